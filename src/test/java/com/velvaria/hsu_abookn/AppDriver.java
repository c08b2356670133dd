package com.velvaria.hsu_abookn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.velvaria.hsu_abookn.standin.StandIn;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Drives the app the way a user does, for the tests and the README's start command: starts the
 * stand-in server, launches the launcher activity, follows the screens it opens, types and taps.
 */
public class AppDriver {
    /** The app's static fields as they were before the first run, restored before each run. */
    private static final Map<Field, Object> initialStatics = new HashMap<>();
    /**
     * Only these classes have their statics reset. A static of a class not listed keeps its value
     * from one run to the next.
     */
    private static final Class<?>[] APP_CLASSES = {Xidstory_main.class, loginActivity.class, sub1.class,
            chsang.class, sangse.class, sangsenew.class, hgrouptab2.class, timetable.class, sub2.class, sub3.class,
            sangsesub.class, chsangstunew.class, classtab.class};

    public ActivityController<Xidstory_main> main;

    /** Fresh server data, fresh app statics, a phone with Bluetooth; then the launcher activity starts. */
    public AppDriver start() {
        StandIn.start();
        // start is called before reset, so the server is running and its data is fresh before the
        // launcher activity asks for anything.
        StandIn.reset();
        return newPhone();
    }

    /** Another phone on the same server: no app data, fresh app statics; then the launcher activity starts. */
    public AppDriver newPhone() {
        if (main != null) {
            // The former launcher activity is torn down first, so whatever it runs while closing
            // lands before this phone's data is wiped.
            main.pause().stop().destroy();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // its Bluetooth switch-off
        }
        Context app = RuntimeEnvironment.getApplication();
        for (String db : app.databaseList()) {
            app.deleteDatabase(db);
        }
        // list returns null when the directory does not exist yet, hence the null check. The
        // ".xml" is stripped because deleteSharedPreferences takes the preferences name.
        String[] prefs = new File(app.getDataDir(), "shared_prefs").list();
        for (int i = 0; prefs != null && i < prefs.length; i++) {
            app.deleteSharedPreferences(prefs[i].replace(".xml", ""));
        }
        resetStatics();
        // Each phone gets the same fixed Bluetooth address.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setAddress("AA:BB:CC:11:22:33");
        main = Robolectric.buildActivity(Xidstory_main.class).setup();
        idle();
        return this;
    }

    private static void resetStatics() {
        try {
            // The snapshot is taken once, on the first call. Reading a static field initializes
            // its class, so the values recorded are those of the static initializers.
            if (initialStatics.isEmpty()) {
                for (Class<?> c : APP_CLASSES) {
                    for (Field f : c.getDeclaredFields()) {
                        int m = f.getModifiers();
                        // Final fields cannot be set back, and synthetic fields are left alone.
                        if (Modifier.isStatic(m) && !Modifier.isFinal(m) && !f.isSynthetic()) {
                            f.setAccessible(true);
                            initialStatics.put(f, f.get(null));
                        }
                    }
                }
            }
            for (Map.Entry<Field, Object> e : initialStatics.entrySet()) {
                // Only references are restored. An initial object that a run mutated keeps its
                // mutations.
                e.getKey().set(null, e.getValue());
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs what is due on the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (server replies arrive on it), at most 15 s. */
    public static boolean waitFor(BooleanSupplier condition) {
        // The deadline is wall-clock time, because replies come from the server on another thread
        // and are posted to the main looper.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // One last check after the deadline, so a condition met during the final sleep still
        // counts.
        return condition.getAsBoolean();
    }

    /** The next activity the given one started, of the wanted class, launched the way Android would. */
    public static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> wanted) {
        Intent intent = next(from, wanted);
        if (intent == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started no " + wanted.getSimpleName());
        }
        ActivityController<T> c = Robolectric.buildActivity(wanted, intent).setup();
        idle();
        return c;
    }

    /** The next intent the given activity started for the wanted class, or null. */
    public static Intent next(Activity from, Class<?> wanted) {
        Intent intent;
        // getNextStartedActivity consumes intents. Intents for other classes are dropped while
        // searching, and a later next or follow will not see them.
        while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
            // Implicit intents (no component, such as ACTION_VIEW) are skipped.
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(wanted.getName())) {
                return intent;
            }
        }
        return null;
    }

    /** The log-in screen the main screen opens, with its privacy notice accepted. */
    public ActivityController<loginActivity> openLogin() {
        ActivityController<loginActivity> login = follow(main.get(), loginActivity.class);
        AlertDialog consent = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The dialog is clicked only while it shows, so a later openLogin with the notice already
        // accepted does nothing here.
        if (consent != null && consent.isShowing()) {
            consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
        }
        return login;
    }

    /** Accepts the privacy notice, types id and password and presses the log-in button. */
    public ActivityController<loginActivity> typeLogin(String id, String password) {
        ActivityController<loginActivity> login = openLogin();
        loginActivity a = login.get();
        ((EditText) a.findViewById(R.id.idedit)).setText(id);
        ((EditText) a.findViewById(R.id.passedit)).setText(password);
        a.findViewById(R.id.loginbuttonb).performClick();
        return login;
    }

    /** Logs in and comes back to the main screen, which then loads what its role shows. */
    public Xidstory_main login(String id, String password) {
        ActivityController<loginActivity> login = typeLogin(id, password);
        // A finished log-in screen means log-in succeeded. On timeout, the latest toast explains
        // the refusal.
        if (!waitFor(() -> login.get().isFinishing())) {
            throw new AssertionError("log-in did not finish: " + ShadowToast.getTextOfLatestToast());
        }
        // Pause and resume by hand make the main screen run onResume, as on return from the log-in
        // screen.
        main.pause().resume();
        idle();
        return main.get();
    }

    /** Every text the activity's screen shows, in order, one per line. */
    public static String screen(Activity a) {
        StringBuilder sb = new StringBuilder();
        collect(a.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        // GONE and INVISIBLE views are skipped with all their children.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            TextView tv = (TextView) v;
            // An empty field with a hint shows as "[hint]".
            String t = tv.getText().length() == 0 && tv.getHint() != null ? "[" + tv.getHint() + "]" : tv.getText().toString().trim();
            if (!t.isEmpty()) {
                // Newlines are flattened and runs of spaces collapsed, so each view gives exactly
                // one line.
                sb.append(t.replace('\n', ' ').replaceAll(" +", " ")).append('\n');
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), sb);
            }
        }
    }

    /** The texts of every visible TextView under the view, for assertions. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        for (String line : screenOf(root).split("\n")) {
            if (!line.isEmpty()) {
                out.add(line);
            }
        }
        return out;
    }

    private static String screenOf(View root) {
        StringBuilder sb = new StringBuilder();
        collect(root, sb);
        return sb.toString();
    }
}
