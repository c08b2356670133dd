/*
 * These tests cover the main screen for professors and staff, entered from the app's start through
 * AppDriver and checked against Robolectric shadows: scheduled alarms, posted notifications,
 * started intents and the moptions table. The helpers act as a user would. professor logs in and
 * waits for the current-class panel. pickMenuRow and choose tap slide-menu rows and spinner
 * entries. back closes a child screen and resumes the main screen, so its onResume logic runs as
 * it would on return. reminderMinute turns the panel's end time into the minute where a reminder
 * is expected, and alarmAt looks for an alarm at that minute.
 */
package com.velvaria.hsu_abookn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.velvaria.hsu_abookn.standin.StandIn;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowBluetoothAdapter;

/** The main screen of professors and staff from the app's start: today's session, reminders, slide menu, options. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * The course code the professor tests expect to see as the session running at the test's
     * current time; it is looked up in StandIn.currentRno.
     */
    private static final String DB = "2026-2-R80-2-01-140521"; // 데이터베이스, policy 17, runs now

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static String text(Xidstory_main main, int id) {
        // Assumes the view with that id is a TextView; any other view type fails the cast.
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** Logs the professor in and waits until the current-class panel shows a session. */
    private static Xidstory_main professor(AppDriver app) {
        Xidstory_main main = app.login("prof01", "prof01!pw");
        // The panel is made visible and subtext1 is filled only after the server reply, so waiting
        // here keeps later assertions from reading an empty panel. If 15 s pass first, assertTrue
        // fails.
        assertTrue(AppDriver.waitFor(() -> main.findViewById(R.id.topmainlinetwo).getVisibility() == View.VISIBLE
                && !text(main, R.id.subtext1).isEmpty()));
        return main;
    }

    /** Minute (epoch minutes) of today at the panel's end time minus the lead. */
    private static long reminderMinute(Xidstory_main main, int lead) {
        String t = text(main, R.id.subtext2); // 시간: HH:mm~HH:mm
        // For "시간: 09:00~10:15" everything after '~' is "10:15", which gives hour 10 and minute 15
        // minus the lead.
        String end = t.substring(t.indexOf('~') + 1);
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(end.substring(0, 2)));
        // Calendar is lenient by default, so a negative minute rolls back into the previous hour.
        // With end 10:05 and lead 10, the minute is -5 and the result is 09:55.
        c.set(Calendar.MINUTE, Integer.parseInt(end.substring(3, 5)) - lead);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // Working in whole minutes makes the seconds of an alarm's trigger time irrelevant;
        // alarmAt divides the trigger time the same way.
        return c.getTimeInMillis() / 60000;
    }

    private static List<ScheduledAlarm> alarms() {
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    private static ScheduledAlarm alarmAt(long minute) {
        // Returns the first scheduled alarm inside that minute, or null; tests use both outcomes.
        for (ScheduledAlarm a : alarms()) if (a.getTriggerAtMs() / 60000 == minute) return a;
        return null;
    }

    private static String option(String key) {
        SQLiteDatabase db = app().openOrCreateDatabase("xid_menu", 0, null);
        // Returns null when no row has the key. The cursor closes before the finally block closes
        // the database.
        try (Cursor c = db.rawQuery("select ovalue from moptions where okey=?", new String[] {key})) {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            db.close();
        }
    }

    /** Opens the slide menu with the menu button and picks the row with that sun_num (an entry, or a header). */
    private static void pickMenuRow(Xidstory_main main, String sunNum, boolean header) {
        // On the main screen the view with id backbutton works as the menu button; the next
        // assertion checks that the menu became visible.
        main.findViewById(R.id.backbutton).performClick();
        SlideMenu menu = main.findViewById(R.id.slideMenu);
        assertEquals(View.VISIBLE, menu.getVisibility());
        // The row list is taken to be the menu's second child.
        ListView rows = (ListView) menu.getChildAt(1);
        for (int i = 0; i < rows.getCount(); i++) {
            SlideMenu.SlideMenuItem item = (SlideMenu.SlideMenuItem) rows.getItemAtPosition(i);
            // A row is a header when its id is negative. Headers and entries can share a gubun
            // (both 1, 2 and 3 appear as each), so the header flag must match as well as sunNum.
            if (item.gubun.equals(sunNum) && item.id < 0 == header) {
                // performItemClick with a freshly built row view fires the list's item listener
                // the way a tap would.
                rows.performItemClick(rows.getAdapter().getView(i, null, rows), i, rows.getItemIdAtPosition(i));
                AppDriver.idle();
                return;
            }
        }
        throw new AssertionError("no menu row " + sunNum);
    }

    /** Forgets the screens the activity started so far. */
    private static void drain(android.app.Activity a) {
        // Empties the queue of started intents, so the next lookup sees only screens started after
        // this point.
        while (shadowOf(a).getNextStartedActivity() != null) { }
    }

    /** Picks a spinner entry of the options screen, as the user does in its drop-down. */
    private static void choose(MyOption2 options, int spinnerId, String label) {
        Spinner sp = options.findViewById(spinnerId);
        for (int i = 0; i < sp.getCount(); i++) {
            // Spinner items are compared to the label with equals, so only an entry whose item
            // equals the label string is selected. Idling afterwards lets the selection listener
            // store the choice.
            if (label.equals(sp.getItemAtPosition(i))) {
                sp.setSelection(i);
                AppDriver.idle();
                return;
            }
        }
        throw new AssertionError("no option " + label);
    }

    /** Back from a screen the main screen opened: that screen closes, the main screen resumes. */
    private static void back(AppDriver app, ActivityController<?> shown) {
        shown.get().findViewById(R.id.backbutton).performClick();
        assertTrue(shown.get().isFinishing());
        // Pausing and resuming the main screen stands in for the user coming back to it, so its
        // onResume work runs again.
        app.main.pause().resume();
        AppDriver.idle();
    }

    private static List<Notification> reminders() {
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getAllNotifications();
    }

    private static String title(Notification n) {
        // String.valueOf turns a missing title into "null" instead of throwing, so reminderOf can
        // still compare and list it.
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    @Test
    public void professorSeesTheSessionRunningNowAndItsReminderIsScheduled() {
        AppDriver app = new AppDriver().start();
        Xidstory_main main = professor(app);
        assertEquals("데이터베이스", text(main, R.id.subtext1));
        String time = text(main, R.id.subtext2);
        assertTrue(time, time.matches("시간: \\d\\d:\\d\\d~\\d\\d:\\d\\d"));
        String now = new java.text.SimpleDateFormat("HH:mm").format(new java.util.Date());
        // The prefix "시간: " is four characters, so substring(4, 9) is the start and substring(10)
        // the end: "09:00" and "10:15" in the example above. Zero-padded HH:mm strings compare
        // correctly as text.
        assertTrue(time + " runs at " + now, time.substring(4, 9).compareTo(now) <= 0 && now.compareTo(time.substring(10)) <= 0);
        assertEquals("강의실: 온라인 강의실", text(main, R.id.subtext4));
        assertEquals("교수님: 김한서", text(main, R.id.subtext3));
        assertTrue(StandIn.calls().contains("/roll/classtime2"));
        assertNotNull(StandIn.currentRno(DB));
        // With the default options, the reminder is expected ten minutes before the session's end.
        assertNotNull("reminder 10 minutes (autotime 2) before the end", alarmAt(reminderMinute(main, 10)));
    }

    @Test
    public void firingTheReminderShowsItSilentlyByDefault() {
        AppDriver app = new AppDriver().start();
        Xidstory_main main = professor(app);
        ScheduledAlarm alarm = alarmAt(reminderMinute(main, 10));
        assertTrue(reminders().isEmpty());
        // Sending the alarm's PendingIntent runs exactly what the alarm would deliver when it goes
        // off.
        send(alarm.operation);
        Notification n = reminderOf("데이터베이스");
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Sound belongs to the notification channel, so the default is checked on the channel the
        // reminder was posted to.
        assertNull(nm.getNotificationChannel(n.getChannelId()).getSound());
        // Turns "09:00~10:15" into "09:00 ~ 10:15", the spacing the reminder text uses inside
        // parentheses.
        String times = text(main, R.id.subtext2).substring(4).replace("~", " ~ "); // 시간: HH:mm~HH:mm
        String shown = n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
        assertTrue(shown, shown.contains("(" + times + ")"));
    }

    @Test
    public void withPushSoundChosenInTheOptionsTheReminderHasSound() {
        AppDriver app = new AppDriver().start();
        Xidstory_main main = professor(app);
        main.findViewById(R.id.homebutton).performClick();
        ActivityController<MyOption2> options = AppDriver.follow(main, MyOption2.class);
        choose(options.get(), R.id.pushsoundspinner, "소리");
        // The chosen entry is stored at once, as "1" under the key pushsound.
        assertEquals("1", option("pushsound"));
        back(app, options);
        // The alarm is looked up again after the main screen resumes, at the same ten-minute mark
        // as before.
        send(alarmAt(reminderMinute(main, 10)).operation);
        Notification n = reminderOf("데이터베이스");
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(nm.getNotificationChannel(n.getChannelId()).getSound());
    }

    private static void send(PendingIntent operation) {
        try {
            operation.send();
        } catch (PendingIntent.CanceledException e) {
            throw new AssertionError("the scheduled reminder was cancelled", e);
        }
        AppDriver.idle();
    }

    private static Notification reminderOf(String course) {
        List<String> titles = new ArrayList<>();
        for (Notification n : reminders()) {
            // Returns the first notification whose title is the course; the other titles are
            // collected for the failure message.
            if (title(n).equals(course)) return n;
            titles.add(title(n));
        }
        throw new AssertionError("no reminder for " + course + ": " + titles);
    }

    @Test
    public void slideMenuRowsOpenTheClassListWithTheirGubun() {
        AppDriver app = new AppDriver().start();
        Xidstory_main main = professor(app);
        for (String gubun : new String[] {"1", "2", "3"}) {
            pickMenuRow(main, gubun, false);
            Intent next = AppDriver.next(main, classtab.class);
            assertNotNull("row " + gubun, next);
            // Each entry row starts the class list with the row's own gubun and hides the menu.
            assertEquals(gubun, next.getStringExtra("gubun"));
            assertEquals(View.GONE, main.findViewById(R.id.slideMenu).getVisibility());
            // Resuming without launching the class list keeps the loop on the main screen for the
            // next row.
            app.main.pause().resume(); // back from the class list
        }
        pickMenuRow(main, "2", false);
        // Launching the class list from the intent shows that its title and rows come from the
        // gubun passed in.
        ActivityController<classtab> classes = AppDriver.follow(main, classtab.class);
        List<String> shown = AppDriver.texts(classes.get().getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains(main.getString(R.string.main_menu2)));
        assertTrue(shown.toString(), String.join("\n", shown).contains("데이터베이스"));
    }

    @Test
    public void slideMenuOpensNoticesHelpAndPrivacy() {
        AppDriver app = new AppDriver().start();
        Xidstory_main main = professor(app);
        pickMenuRow(main, "4", false);
        assertEquals("4", AppDriver.next(main, hgrouptab2.class).getStringExtra("gubun"));
        app.main.pause().resume();
        // Clears the started intents so the next lookup returns the help intent itself.
        drain(main);
        pickMenuRow(main, "5", false);
        Intent help = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        // Help is opened as an ACTION_VIEW intent on the helpurl resource followed by index.html,
        // which leaves the app for a viewer.
        assertEquals(main.getString(R.string.helpurl) + "index.html", help.getDataString());
        app.main.pause().resume();
        drain(main);
        pickMenuRow(main, "77", false);
        Intent privacy = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertTrue(privacy.getDataString(), privacy.getDataString().endsWith("privacy.html"));
    }

    @Test
    public void headerRowsOfTheSlideMenuOpenNothing() {
        AppDriver app = new AppDriver().start();
        Xidstory_main main = professor(app);
        drain(main);
        for (String gubun : new String[] {"1", "2", "3"}) {
            pickMenuRow(main, gubun, true);
            // A header row starts nothing, yet it still closes the menu.
            assertNull(shadowOf(main).getNextStartedActivity());
            assertEquals(View.GONE, main.findViewById(R.id.slideMenu).getVisibility());
        }
    }

    @Test
    public void optionsOpenFromTheMenuRowAndTheHomeButton() {
        AppDriver app = new AppDriver().start();
        Xidstory_main main = professor(app);
        pickMenuRow(main, "7", false);
        ActivityController<MyOption2> options = AppDriver.follow(main, MyOption2.class);
        List<String> shown = AppDriver.texts(options.get().getWindow().getDecorView());
        // Bluetooth reads as on because AppDriver gave the shadow adapter an address; the autotime
        // spinner's default matches the ten-minute reminder above.
        assertTrue(shown.toString(), shown.contains("블루투스 : 켜짐"));
        assertEquals("10분 전", ((Spinner) options.get().findViewById(R.id.autotimespinner)).getSelectedItem());
        back(app, options);
        main.findViewById(R.id.homebutton).performClick();
        // The home button opens the same options screen as the menu row.
        assertNotNull(AppDriver.follow(main, MyOption2.class).get().findViewById(R.id.autotimespinner));
    }

    @Test
    public void onAPhoneWithoutBluetoothTheOptionsShowItOff() {
        professor(new AppDriver().start());
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        // A new main screen is built after Bluetooth support is switched off. The log-in state of
        // the earlier call is kept, because no reset runs in between.
        Xidstory_main main = Robolectric.buildActivity(Xidstory_main.class).setup().get();
        AppDriver.idle();
        pickMenuRow(main, "7", false);
        List<String> shown = AppDriver.texts(AppDriver.follow(main, MyOption2.class).get().getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("블루투스 : 꺼짐"));
    }

    /** The last request to make the phone discoverable that the activity started, or null; forgets the rest. */
    private static Intent discoverableRequest(Activity a) {
        Intent last = null;
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) {
            // Reads every started intent and keeps only the last discoverable request, so the
            // queue is empty afterwards.
            if (BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE.equals(i.getAction())) last = i;
        }
        return last;
    }

    @Test
    public void theDiscoverableRequestIsAskedAgainWhenCancelledAndNotOnceAccepted() {
        Xidstory_main main = professor(new AppDriver().start());
        Intent asked = discoverableRequest(main);
        // A cancelled answer makes the main screen ask again; the next lookup must find a new
        // request.
        shadowOf(main).receiveResult(asked, Activity.RESULT_CANCELED, null);
        asked = discoverableRequest(main);
        assertNotNull(asked);
        // The scan mode is set before the result arrives, so the main screen sees the phone as
        // discoverable and asks no more.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setScanMode(BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE);
        shadowOf(main).receiveResult(asked, 0, null); // accepted for duration 0
        assertNull(discoverableRequest(main));
    }

    @Test
    public void byLectureTimeEachClassRowShowsItsSection() {
        AppDriver app = new AppDriver().start();
        Xidstory_main main = professor(app);
        main.findViewById(R.id.homebutton).performClick();
        ActivityController<MyOption2> options = AppDriver.follow(main, MyOption2.class);
        // With this spinner entry, each class row shows its section after the course name, as the
        // assertion below expects.
        choose(options.get(), R.id.timespinner, "강의 시간별로");
        back(app, options);
        drain(main);
        pickMenuRow(main, "2", false);
        String shown = String.join("\n", AppDriver.texts(AppDriver.follow(main, classtab.class).get().getWindow().getDecorView()));
        assertTrue(shown, shown.contains("캡스톤디자인 (02분반)") && shown.contains("데이터베이스 (01분반)"));
    }

    @Test
    public void autotimeChangedInTheOptionsIsStoredAndMovesTheReminder() {
        AppDriver app = new AppDriver().start();
        Xidstory_main main = professor(app);
        int before = alarms().size();
        long tenBefore = reminderMinute(main, 10);
        main.findViewById(R.id.homebutton).performClick();
        ActivityController<MyOption2> options = AppDriver.follow(main, MyOption2.class);
        choose(options.get(), R.id.autotimespinner, "20분 전");
        // The spinner entry is stored as autotime "3".
        assertEquals("3", option("autotime"));
        back(app, options);
        long twentyBefore = reminderMinute(main, 20);
        // The new alarm is expected twenty minutes before the end. The old one must be gone and
        // the count unchanged, so the reminder was replaced and not added.
        assertTrue(AppDriver.waitFor(() -> alarmAt(twentyBefore) != null));
        assertNull("the 10-minute reminder is replaced", alarmAt(tenBefore));
        assertEquals(before, alarms().size());
    }

    @Test
    public void reminderOffInTheOptionsSchedulesNone() {
        AppDriver app = new AppDriver().start();
        Xidstory_main main = professor(app);
        assertFalse(alarms().isEmpty());
        main.findViewById(R.id.homebutton).performClick();
        ActivityController<MyOption2> options = AppDriver.follow(main, MyOption2.class);
        choose(options.get(), R.id.autotimespinner, "알림 안 함");
        // The call count is taken before returning, so the wait requires a new server request
        // after resume as well as an empty alarm list.
        int calls = StandIn.calls().size();
        back(app, options);
        assertTrue(AppDriver.waitFor(() -> StandIn.calls().size() > calls && alarms().isEmpty()));
    }

    @Test
    public void staffSeesOnlyTheNoticesButton() {
        AppDriver app = new AppDriver().start();
        Xidstory_main main = app.login("staff01", "staff01!pw");
        // The staff account leaves role code 0. Only the first tile has a label, and the other
        // three start nothing when tapped.
        assertEquals(0, Xidstory_main.studentgubun);
        int[] tiles = {R.id.menu1btn, R.id.menu2btn, R.id.menu3btn, R.id.menu4btn};
        assertEquals(main.getString(R.string.main_menu4), text(main, tiles[0]).trim());
        for (int i = 1; i < 4; i++) assertEquals("", text(main, tiles[i]).trim());
        drain(main);
        for (int i = 1; i < 4; i++) main.findViewById(tiles[i]).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        main.findViewById(tiles[0]).performClick();
        assertNotNull(AppDriver.next(main, hgrouptab2.class));
        // Staff never triggers the classtime2 request that fills the professor's session panel.
        assertFalse(StandIn.calls().contains("/roll/classtime2"));
    }

    @Test
    public void permissionGuideAsksForLocationUntilItIsGranted() {
        AppDriver app = new AppDriver().start();
        Xidstory_main main = app.login("prof01", "prof01!pw");
        // After a professor logs in without location permission, the main screen opens the
        // permission guide.
        ActivityController<PermissionGuide> guide = AppDriver.follow(main, PermissionGuide.class);
        String shown = AppDriver.screen(guide.get());
        assertTrue(shown, shown.contains("블루투스") && shown.contains("위치 권한"));
        guide.get().findViewById(R.id.okbutton).performClick();
        List<String> asked = java.util.Arrays.asList(shadowOf(guide.get()).getLastRequestedPermission().requestedPermissions);
        assertTrue(asked.toString(), asked.contains(Manifest.permission.ACCESS_FINE_LOCATION));
        drain(main);
        // Location is still not granted, so resuming the main screen opens the guide again.
        back(app, guide); // not granted: the guide comes back
        assertNotNull(AppDriver.next(main, PermissionGuide.class));
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        drain(main);
        app.main.pause().resume();
        // Once both location permissions are granted, a resume opens no guide.
        assertNull(AppDriver.next(main, PermissionGuide.class));
    }
}
