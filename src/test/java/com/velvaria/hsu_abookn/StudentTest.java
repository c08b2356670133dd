/*
 * Runs the student's screens under Robolectric from login, and also plays the professor's side
 * without a second UI. professorSets talks HTTP directly to StandIn's local server, encrypting
 * each request and decrypting each reply with Kisa_seed_cbc_Util, and reuses the login cookie for
 * the following post. Each test logs in through AppDriver, uses opened to turn the next started
 * intent into a set-up activity, then reads row texts, view texts and background resource ids.
 * StandIn.placeNow moves a session in time before the screens are checked, and RollCallTest reuses
 * professorSets, refresh and opened.
 */
package com.velvaria.hsu_abookn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvaria.hsu_abookn.standin.StandIn;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The student's side from the app's start: absence warning, current-class panel, check-in, timetable, own record. */
@RunWith(RobolectricTestRunner.class)
public class StudentTest {
    /**
     * Course key passed to StandIn.currentRno and placeNow, which return the rno that
     * professorSets takes.
     */
    static final String MOBILE = "2026-2-R80-3-01-140794";

    /** Waits until the activity has started one of the wanted class, then launches it. */
    static <T extends Activity> T opened(Activity from, Class<T> wanted) {
        // A one-slot array lets the lambda keep the intent it found, since a lambda can capture
        // only effectively final locals.
        Intent[] it = new Intent[1];
        assertTrue(from + " opened no " + wanted.getSimpleName(),
                AppDriver.waitFor(() -> (it[0] = AppDriver.next(from, wanted)) != null));
        // setup runs create through resume, and the idle after it lets posted work finish before
        // the caller reads views.
        T a = Robolectric.buildActivity(wanted, it[0]).setup().get();
        AppDriver.idle();
        return a;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static int background(View v) {
        // Returns the resource id the background drawable was created from, so tests compare
        // R.drawable ids instead of pixels.
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    /** Taps the refresh button and waits for the panel's status reply (subtext5). */
    static void refresh(Xidstory_main main) {
        main.findViewById(R.id.refreshbtn).performClick();
        // subtext5 starting with 출석현황은 marks the status reply as drawn; refresh fails if it never
        // appears.
        assertTrue(AppDriver.waitFor(() -> text(main, R.id.subtext5).startsWith("출석현황은")));
    }

    /** The texts of every row of a list, as its adapter draws them. */
    static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        Adapter ad = list.getAdapter();
        // A null adapter gives an empty list instead of throwing; each row is a freshly built view
        // whose texts are joined with spaces, so tests match substrings such as "경고 단계: 2".
        for (int i = 0; ad != null && i < ad.getCount(); i++) out.add(String.join(" ", AppDriver.texts(ad.getView(i, null, list))));
        return out;
    }

    /** The professor's phone, a second client of the server: logs in and changes one student's status (sendmchk). */
    static void professorSets(String rno, String studentId, String code) throws Exception {
        // Logs in as prof01 with MAC AA:BB:CC:00:00:99, the same MAC the check-in tests report as
        // the professor's phone; the password appears percent-encoded in the JSON.
        String cookie = post("rb_login.php", "{\"duser_id\":\"prof01\",\"duser_pw\":\"prof01%21pw\",\"device_id\":\"1\","
                + "\"device_gubun\":\"Android\",\"mac_id\":\"AA:BB:CC:00:00:99\",\"receive\":\"1.0\",\"mac_name\":\"Galaxy-prof01\"}", null);
        // The login cookie authenticates this sendmchk post, with dsayu sent as 0.
        post("sendmchk", "{\"drno\":\"" + rno + "\",\"drid\":\"" + studentId + "\",\"dstatus\":\"" + code + "\",\"dsayu\":\"0\"}", cookie);
        // Reads the status back from StandIn, so a change the server refused fails here.
        assertEquals(code, StandIn.status(rno, studentId));
    }

    static String post(String path, String json, String cookie) throws Exception {
        // Every path sits under /roll/ on the local port StandIn listens on.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + StandIn.port() + "/roll/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        if (cookie != null) c.setRequestProperty("Cookie", cookie);
        try (OutputStream o = c.getOutputStream()) {
            // The body is one form field, key, holding the JSON encrypted by Kisa_seed_cbc_Util
            // and then URL-encoded.
            o.write(("key=" + URLEncoder.encode(Kisa_seed_cbc_Util.getEncryptCipherText(json), "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            // The reply is decrypted with getOriginalString3 and must contain "xmsg":"Ok";
            // otherwise the assertion fails with the reply as its message.
            String reply = Kisa_seed_cbc_Util.getOriginalString3(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            assertTrue(reply, reply.contains("\"xmsg\":\"Ok\""));
        }
        String set = c.getHeaderField("Set-Cookie");
        // Keeps only the name=value part before the first semicolon; with no Set-Cookie the given
        // cookie is returned, so sendmchk reuses the login cookie.
        return set == null ? cookie : set.split(";")[0];
    }

    @Test
    public void absencesAtLevelTwoOpenAbsenceStatus() {
        Xidstory_main main = new AppDriver().start().login("20261002", "20261002!pw");
        // Absence_Status opens on its own after this student's login, with no menu tap.
        Absence_Status status = opened(main, Absence_Status.class);
        List<String> rows = rows((ListView) status.findViewById(R.id.mlist));
        assertTrue(rows.toString(), rows.stream().anyMatch(r -> r.contains("모바일프로그래밍") && r.contains("결석 2") && r.contains("경고 단계: 2")));
        assertTrue(rows.toString(), rows.stream().anyMatch(r -> r.contains("캡스톤디자인") && r.contains("경고 단계: 0")));
    }

    @Test
    public void belowLevelTwoNothingOpensButTheMenuShowsTheCounts() {
        Xidstory_main main = new AppDriver().start().login("20261001", "20261001!pw");
        // Waits for two rows in the app's local jido_student table, so the no-launch check below
        // runs after login has stored its data.
        assertTrue(AppDriver.waitFor(() -> count("select count(*) from jido_student") == 2));
        // No Absence_Status is started for this student; the slide menu opens it instead.
        assertNull(AppDriver.next(main, Absence_Status.class));
        SlideMenu menu = main.findViewById(R.id.slideMenu);
        menu.show();
        AppDriver.idle();
        click(menu, main.getString(R.string.main_menu12));
        Absence_Status status = opened(main, Absence_Status.class);
        List<String> rows = rows((ListView) status.findViewById(R.id.mlist));
        assertTrue(rows.toString(), rows.stream().anyMatch(r -> r.contains("모바일프로그래밍") && r.contains("출석 9") && r.contains("경고 단계: 0")));
    }

    static int count(String sql) {
        android.database.sqlite.SQLiteDatabase db = org.robolectric.RuntimeEnvironment.getApplication().openOrCreateDatabase("xid_menu", 0, null);
        try (android.database.Cursor c = db.rawQuery(sql, null)) {
            // Returns 0 when the query yields no row and -1 when it throws, for instance before
            // the table exists, so a waiting caller keeps polling.
            return c.moveToFirst() ? c.getInt(0) : 0;
        } catch (android.database.sqlite.SQLiteException e) {
            return -1;
        } finally {
            // Closed on every call, since each call opens the database afresh.
            db.close();
        }
    }

    /** Taps the slide menu's row that shows the label, through its list as a user does. */
    static void click(SlideMenu menu, String label) {
        // The menu's list is its second child, and each item is a SlideMenuItem matched on its
        // exact label.
        ListView rows = (ListView) menu.getChildAt(1);
        for (int i = 0; i < rows.getCount(); i++) {
            if (label.equals(((SlideMenu.SlideMenuItem) rows.getItemAtPosition(i)).label)) {
                // Clicks with the adapter's row view and the list's item id, so the list's item
                // listener runs as it would for a tap.
                rows.performItemClick(rows.getAdapter().getView(i, null, rows), i, rows.getItemIdAtPosition(i));
                AppDriver.idle();
                return;
            }
        }
        throw new AssertionError(label + " not in the menu");
    }

    @Test
    public void refreshShowsTheRunningSessionAndPresentOnceTheProfessorMarksIt() throws Exception {
        Xidstory_main main = new AppDriver().start().login("20261001", "20261001!pw");
        refresh(main);
        assertEquals(View.VISIBLE, main.findViewById(R.id.topmainlinetwo).getVisibility());
        assertEquals("모바일프로그래밍", text(main, R.id.subtext1));
        assertEquals("교수님: 김한서", text(main, R.id.subtext3));
        assertEquals(R.drawable.mainmibtn, background(main.findViewById(R.id.sub2btn)));
        // The status changes on the server; the panel shows it only after the second refresh.
        professorSets(StandIn.currentRno(MOBILE), "20261001", "12");
        refresh(main);
        // Status 12 turns sub2btn from mainmibtn to maincsbtn, and the check-in button is gone.
        assertEquals(R.drawable.maincsbtn, background(main.findViewById(R.id.sub2btn)));
        assertEquals(View.GONE, main.findViewById(R.id.sub1btn).getVisibility());
    }

    @Test
    public void checkingInFindsTheProfessorsPhoneAndThePanelShowsIt() throws Exception {
        Xidstory_main main = new AppDriver().start().login("20261001", "20261001!pw");
        professorSets(StandIn.currentRno(MOBILE), "20261001", "11"); // the roll call did not find this phone
        refresh(main);
        // With status 11 the panel shows maingsbtn.
        assertEquals(R.drawable.maingsbtn, background(main.findViewById(R.id.sub2btn)));
        View checkin = main.findViewById(R.id.sub1btn);
        assertTrue(checkin.isShown() && checkin.isEnabled());
        checkin.performClick();
        chsangstunew c = opened(main, chsangstunew.class);
        assertEquals("모바일프로그래밍", text(c, R.id.classtext));
        Intent ask = shadowOf(c).getNextStartedActivityForResult().intent; // keeps this phone discoverable for the roll call
        assertEquals(0, ask.getIntExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, -1));
        // Cancelling the request makes the screen ask again, so the next started activity is
        // another discoverable request.
        shadowOf(c).receiveResult(ask, Activity.RESULT_CANCELED, null);
        assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, shadowOf(c).getNextStartedActivityForResult().intent.getAction());
        BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
        c.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, bt.getRemoteDevice("AA:BB:CC:00:00:02")));
        AppDriver.idle();
        assertFalse(c.isFinishing()); // another student's phone is not the professor's
        c.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, bt.getRemoteDevice("AA:BB:CC:00:00:99")));
        AppDriver.idle();
        // Only the MAC that professorSets logs in with finishes the screen.
        assertTrue(c.isFinishing());
        // Ten seconds let the panel update: the check-in button then shows mainsend and is
        // disabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(R.drawable.mainsend, background(checkin));
        assertFalse(checkin.isEnabled());
    }

    @Test
    public void timetableShowsTheCoursesUnderTheirWeekdays() {
        Xidstory_main main = new AppDriver().start().login("20261001", "20261001!pw");
        main.findViewById(R.id.menu2btn).performClick();
        timetable t = opened(main, timetable.class);
        ListView list = t.findViewById(R.id.mlist);
        // The list loads after the screen opens, so the rows are waited for before being read.
        assertTrue(AppDriver.waitFor(() -> rows(list).size() == 2));
        // getValue runs from 1 for Monday to 7 for Sunday, the range day() indexes.
        int today = LocalDate.now().getDayOfWeek().getValue();
        List<String> rows = rows(list);
        assertTrue(rows.toString(), rows.stream().anyMatch(r -> r.startsWith(day(t, today) + " 모바일프로그래밍")));
        // (today + 1) % 7 + 1 is two days on with wrap-around: Saturday 6 gives 7 % 7 + 1 = 1
        // (Monday), Sunday 7 gives 2 (Tuesday).
        assertTrue(rows.toString(), rows.stream().anyMatch(r -> r.startsWith(day(t, (today + 1) % 7 + 1) + " 캡스톤디자인")));
    }

    static String day(Activity a, int weekday) {
        // Index weekday - 1 maps 1 to timetable_string1 through 7 to timetable_string7; a value
        // outside 1 to 7 throws.
        return a.getString(new int[] {R.string.timetable_string1, R.string.timetable_string2, R.string.timetable_string3,
                R.string.timetable_string4, R.string.timetable_string5, R.string.timetable_string6, R.string.timetable_string7}[weekday - 1]);
    }

    @Test
    public void ownRecordListsTheSessionsWithTheirStatuses() throws Exception {
        Xidstory_main main = new AppDriver().start().login("20261001", "20261001!pw");
        professorSets(StandIn.currentRno(MOBILE), "20261001", "12"); // today's roll call
        main.findViewById(R.id.menu3btn).performClick();
        classtab tab = opened(main, classtab.class);
        ListView classes = tab.findViewById(R.id.mlist);
        // Index of the first row starting with the course name; get() throws if no row does.
        int pos = rows(classes).indexOf(rows(classes).stream().filter(r -> r.startsWith("모바일프로그래밍")).findFirst().get());
        classes.performItemClick(classes.getAdapter().getView(pos, null, classes), pos, pos);
        // The record is reached in two steps: the class click starts sub3, which starts sangsenew.
        sangsenew record = opened(opened(tab, sub3.class), sangsenew.class);
        ExpandableListView list = record.findViewById(R.id.mlist);
        // 16 groups, one per week, so group 5 is week 6 and group 10 is week 11.
        assertTrue(AppDriver.waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 16));
        ExpandableListAdapter ad = list.getExpandableListAdapter();
        String week6 = String.join(" ", AppDriver.texts(ad.getGroupView(5, true, null, list)));
        assertTrue(week6, week6.startsWith("6 6주차") && week6.endsWith("출석:0 지각:1 결석:0"));
        List<String> child = AppDriver.texts(ad.getChildView(5, 0, true, null, list));
        assertTrue(child.toString(), child.contains("지각"));
        String week11 = String.join(" ", AppDriver.texts(ad.getGroupView(10, true, null, list)));
        // Week 11 shows the status set above, and maintext2 totals the term as 10, 1 and 0.
        assertTrue(week11, week11.endsWith("출석:1 지각:0 결석:0"));
        assertTrue(text(record, R.id.maintext2), text(record, R.id.maintext2).endsWith("출석: 10  지각: 1  결석: 0"));
    }

    @Test
    public void onlineSessionCheckInShowsTheStatusTheServerGives() {
        Xidstory_main main = new AppDriver().start().login("20261004", "20261004!pw");
        refresh(main);
        assertEquals("데이터베이스", text(main, R.id.subtext1));
        main.findViewById(R.id.sub1btn).performClick();
        chsangstunew c = opened(main, chsangstunew.class);
        assertEquals("데이터베이스", text(c, R.id.classtext));
        assertTrue(AppDriver.waitFor(() -> text(c, R.id.statustext).startsWith("출결상태: 미확인")));
    }

    @Test
    public void checkInOutsideAnySessionsTimeOpensNothing() {
        Xidstory_main main = new AppDriver().start().login("20261001", "20261001!pw");
        StandIn.placeNow(MOBILE, 30, 90); // the professor moved today's class to later
        main.findViewById(R.id.refreshbtn).performClick();
        // Waits on the timetable call, as there is no panel text to wait for: with no current
        // session topmainlinetwo stays gone.
        assertTrue(AppDriver.waitFor(() -> StandIn.calls().contains("/roll/timetable")));
        assertEquals(View.GONE, main.findViewById(R.id.topmainlinetwo).getVisibility());
        main.findViewById(R.id.sub1btn).performClick();
        AppDriver.idle();
        // The click starts no check-in screen.
        assertNull(AppDriver.next(main, chsangstunew.class));
    }

    @Test
    public void checkInJustAfterTheDaysLastClassEndedOpensNothing() throws Exception {
        AppDriver phone = new AppDriver().start();
        String rno = StandIn.placeNow(MOBILE, -90, -2); // ended two minutes ago
        Xidstory_main main = phone.login("20261002", "20261002!pw");
        professorSets(rno, "20261002", "11");
        main.findViewById(R.id.refreshbtn).performClick(); // the reply lists only ended classes: the panel's next tick shows it
        // Each poll advances the main looper by one second so the panel's timer can tick and draw
        // the status.
        assertTrue(AppDriver.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return text(main, R.id.subtext5).startsWith("출석현황은");
        }));
        assertEquals("모바일프로그래밍", text(main, R.id.subtext1));
        View checkin = main.findViewById(R.id.sub1btn);
        assertTrue(checkin.isShown() && checkin.isEnabled());
        checkin.performClick();
        AppDriver.idle();
        // The button is shown and enabled, yet the click starts no chsangstunew, since the session
        // has already ended.
        assertNull(AppDriver.next(main, chsangstunew.class));
    }
}
