/*
 * Drives the professor's Bluetooth roll call end to end under Robolectric. openClass logs in and
 * walks from the main screen through classtab to sub1, then waits on the server's classhk call.
 * start presses a start button and follows the started intent into chsang. found, started,
 * countdown, tap and end then feed Bluetooth broadcasts, advance the main looper and close chsang,
 * and each test checks the screens and the statuses StandIn keeps for session RNO. The helpers
 * must run in that order: countdown passes only after started has seen the roll call begin, and
 * end restarts the sub1 controller that start paused and stopped.
 */
package com.velvaria.hsu_abookn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velvaria.hsu_abookn.standin.StandIn;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** A professor's Bluetooth roll call from the app's start: classes, a session, the roll call, its result. */
@RunWith(RobolectricTestRunner.class)
public class RollCallTest {
    /**
     * Session number that every StandIn.rollCall and StandIn.status lookup in this class reads;
     * the class opened by name must be the one whose session this is.
     */
    static final String RNO = "1011"; // 모바일프로그래밍's session of today (week 11)

    /** Logs in as the professor, opens the first tile's class list and picks the class by name. */
    static ActivityController<sub1> openClass(String name) {
        // classtime first counts today's new rows as absent (0/3/0); classhk then reads them unchecked
        return openClass(new AppDriver().start().login("prof01", "prof01!pw"), name, "0/0/0");
    }

    /** From the professor's main screen, opens the class and waits for classhk's counts of its session. */
    static ActivityController<sub1> openClass(Xidstory_main main, String name, String counts) {
        // menu1btn starts classtab, and follow gives back a live controller for it so its list can
        // be read.
        main.findViewById(R.id.menu1btn).performClick();
        classtab tab = AppDriver.follow(main, classtab.class).get();
        ListView list = tab.findViewById(R.id.mlist);
        // Each row view is built fresh through getView and clicked when its nametext equals the
        // name exactly; unlike tap, the loop does not stop at the first match, and with no match
        // no click happens, so follow below finds no sub1.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (((TextView) row.findViewById(R.id.nametext)).getText().toString().equals(name)) {
                list.performItemClick(row, i, i);
            }
        }
        ActivityController<sub1> s = AppDriver.follow(tab, sub1.class);
        // Both conditions must hold together, classhk having been called and the three counts
        // reading exactly the expected text such as "0/0/0"; the waitFor result is asserted, so a
        // timeout fails the test here rather than later.
        assertTrue(AppDriver.waitFor(() -> StandIn.calls().contains("/roll/classhk") && counts(s.get()).equals(counts)));
        return s;
    }

    /** sub1's attended / absent / late counts. */
    static String counts(sub1 s) {
        // Joins the three button texts with slashes, so 2 attended, 1 absent and 0 late read
        // "2/1/0", the form every count assertion compares.
        return text(s, R.id.chsubtn) + "/" + text(s, R.id.ghsubtn) + "/" + text(s, R.id.ggsubtn);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Presses a start button of sub1 (answering its Wi-Fi dialog with "just start") and opens chsang. */
    static ActivityController<chsang> start(ActivityController<sub1> s, int button) {
        s.get().findViewById(button).performClick();
        // The latest dialog may be an older one already dismissed, so the negative button is
        // pressed only while it is showing; with no dialog the click has gone straight on.
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        if (d != null && d.isShowing()) d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // sub1 is paused before its started chsang is followed and stopped after, as when a new
        // screen covers it; end later brings this same controller back through restart.
        s.pause();
        ActivityController<chsang> ch = AppDriver.follow(s.get(), chsang.class);
        s.stop();
        return ch;
    }

    /** A student's phone seen by the discovery, as the radio reports it. */
    static void found(String mac) {
        Intent i = new Intent(BluetoothDevice.ACTION_FOUND);
        // The device is built from the MAC alone, and the intent carries the same extras a real
        // ACTION_FOUND does, with a fixed RSSI of -50.
        i.putExtra(BluetoothDevice.EXTRA_DEVICE, BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac));
        i.putExtra(BluetoothDevice.EXTRA_RSSI, (short) -50);
        RuntimeEnvironment.getApplication().sendBroadcast(i);
        // Idles so the receiver has handled the broadcast before the caller reads chtext.
        AppDriver.idle();
    }

    /** Waits until sendroolbook's reply has started the scan and the countdown. */
    static void started() {
        // Needs both the server's "started" for RNO and the adapter's discovery flag, so
        // countdown's idling begins after the scan and its countdown are running.
        assertTrue(AppDriver.waitFor(() -> StandIn.rollCall(RNO).equals("started") && BluetoothAdapter.getDefaultAdapter().isDiscovering()));
    }

    /** Lets the 40 s countdown run out and waits for the result to reach the server. */
    static void countdown() {
        // 41 s is one second past the 40 s countdown, so its last tick has run; the server must
        // then report "done" for RNO.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(41));
        assertTrue(AppDriver.waitFor(() -> StandIn.rollCall(RNO).equals("done")));
    }

    /** Taps the student's row in one of chsang's two lists. */
    static void tap(chsang ch, int listId, String name) {
        ListView list = ch.findViewById(listId);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Matches by prefix, since a row's nametext may hold more than the name; the first
            // match is clicked and the method returns, and no match fails with the name in the
            // message.
            if (((TextView) row.findViewById(R.id.nametext)).getText().toString().startsWith(name)) {
                list.performItemClick(row, i, i);
                return;
            }
        }
        throw new AssertionError(name + " not in the list");
    }

    /** "End and send", then back in sub1. */
    static void end(ActivityController<chsang> ch, ActivityController<sub1> s) {
        // pbutton ends the roll call; after chsang finishes, its controller is taken through
        // pause, stop and destroy, and sub1's from restart to resume.
        ch.get().findViewById(R.id.pbutton).performClick();
        assertTrue(AppDriver.waitFor(() -> ch.get().isFinishing()));
        ch.pause().stop().destroy();
        s.restart().start().resume();
    }

    @Test
    public void rollCallMarksTheFoundPhonesPresentAndTheOtherAbsent() {
        ActivityController<sub1> s = openClass("모바일프로그래밍");
        ActivityController<chsang> ch = start(s, R.id.chstartbtn1);
        started();
        BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
        assertEquals(1, shadowOf(bt.getBluetoothLeAdvertiser()).getAdvertisementRequestCount()); // XidAdvertise's beacon
        found("AA:BB:CC:00:00:01");
        found("AA:BB:CC:00:00:03");
        found("5A:00:00:00:00:77"); // nobody's phone
        // chtext is also the failure message; the leading space in " 2" keeps it from matching the
        // 2 inside a number such as 12, so two known MACs count and the unknown one does not.
        assertTrue(text(ch.get(), R.id.chtext), text(ch.get(), R.id.chtext).contains(" 2"));
        countdown();
        // Zero once the countdown ends, against one while it ran, so the advertising stops with
        // the roll call.
        assertEquals(0, shadowOf(bt.getBluetoothLeAdvertiser()).getAdvertisementRequestCount());
        end(ch, s);
        // The two found students count attended and the third absent, 2/1/0; the server keeps
        // status 2 for 20261001 and 20261003 and 1 for 20261002.
        assertTrue(AppDriver.waitFor(() -> counts(s.get()).equals("2/1/0")));
        assertEquals("2 1 2", StandIn.status(RNO, "20261001") + " " + StandIn.status(RNO, "20261002") + " " + StandIn.status(RNO, "20261003"));
    }

    @Test
    public void manualChangeDuringTheRollCallIsUploadedWithin30Seconds() {
        ActivityController<sub1> s = openClass("모바일프로그래밍");
        ActivityController<chsang> ch = start(s, R.id.chstartbtn1);
        started();
        countdown();
        // The tap comes after the countdown, on mlist2; right after it no sendmchk4 call has been
        // logged, so the change is not uploaded at once.
        tap(ch.get(), R.id.mlist2, "정하준");
        assertFalse(StandIn.calls().contains("/roll/sendmchk4"));
        // Advancing 30 s lets the delayed upload run; the tapped student reaches 12 while 20261001
        // keeps 1, so only the tapped row is sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(AppDriver.waitFor(() -> StandIn.status(RNO, "20261003").equals("12")));
        assertEquals("1", StandIn.status(RNO, "20261001"));
    }

    @Test
    public void resettingTheWeekSetsEveryStudentBack() {
        ActivityController<sub1> s = openClass("모바일프로그래밍");
        ActivityController<chsang> ch = start(s, R.id.chstartbtn2); // start now, by hand
        // tap reads mlist2's adapter directly, so the rows must have loaded first.
        assertTrue(AppDriver.waitFor(() -> ((ListView) ch.get().findViewById(R.id.mlist2)).getAdapter() != null));
        tap(ch.get(), R.id.mlist2, "박민준");
        tap(ch.get(), R.id.mlist2, "최서연");
        end(ch, s);
        // The two tapped students and the untouched one give 2/1/0, the same counts the scan test
        // reaches.
        assertTrue(AppDriver.waitFor(() -> counts(s.get()).equals("2/1/0")));
        // homebutton asks for confirmation, and its positive button resets the week: sub1 then
        // reads 0/3/0 and the server holds 0 for each of the three ids.
        s.get().findViewById(R.id.homebutton).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppDriver.waitFor(() -> counts(s.get()).equals("0/3/0")));
        for (String id : new String[] {"20261001", "20261002", "20261003"}) assertEquals(id, "0", StandIn.status(RNO, id));
    }

    @Test
    public void onlineSessionFromTheMainScreensStartButtonOpensNoRollCall() {
        Xidstory_main main = new AppDriver().start().login("prof01", "prof01!pw");
        // The wait is needed because sub1btn is not shown right after login.
        assertTrue(AppDriver.waitFor(() -> main.findViewById(R.id.sub1btn).isShown()));
        main.findViewById(R.id.sub1btn).performClick();
        Intent online = null;
        // Drains every sub1 intent the click started, keeping the one for 데이터베이스; the loop ends
        // when next returns null.
        for (Intent i; (i = AppDriver.next(main, sub1.class)) != null; ) {
            if ("데이터베이스".equals(i.getStringExtra("classname"))) online = i; // both current sessions open
        }
        // windex and timet must both be present, because sub1 is built straight from this intent
        // below.
        assertTrue(online != null && online.getStringExtra("windex") != null && online.getStringExtra("timet") != null);
        ActivityController<sub1> s = Robolectric.buildActivity(sub1.class, online).setup();
        // With the start button enabled and counts at 0/0/0, the refusal below comes from the
        // click itself, not from a disabled button or an unloaded screen.
        assertTrue(AppDriver.waitFor(() -> s.get().findViewById(R.id.chstartbtn1).isEnabled() && counts(s.get()).equals("0/0/0")));
        s.get().findViewById(R.id.chstartbtn1).performClick();
        assertEquals("온라인수업 입니다. 해당 메뉴를 사용할수 없습니다.\n출결정보 수정은 주차별 출결현황을 이용하세요", ShadowToast.getTextOfLatestToast());
        // The click shows only the toast; no chsang is started.
        assertNull(AppDriver.next(s.get(), chsang.class));
    }

    @Test
    public void studentsCheckInReachesTheRollCallThroughTheServer() throws Exception {
        AppDriver phones = new AppDriver().start();
        Xidstory_main student = phones.login("20261002", "20261002!pw");
        StudentTest.professorSets(RNO, "20261002", "11"); // absent so far
        StudentTest.refresh(student);
        student.findViewById(R.id.sub1btn).performClick();
        chsangstunew c = StudentTest.opened(student, chsangstunew.class);
        // The professor's MAC, reported to the student's check-in screen, makes it call
        // setresearchresult, yet the status stays 11, so the check-in alone does not change it.
        c.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE,
                BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:00:00:99"))); // the professor's phone
        assertTrue(AppDriver.waitFor(() -> StandIn.calls().contains("/roll/setresearchresult")));
        assertEquals("11", StandIn.status(RNO, "20261002"));

        // A second phone from the same AppDriver logs in as the professor, and sub1 opens at 0/1/0
        // with the status set above.
        ActivityController<sub1> s = openClass(phones.newPhone().login("prof01", "prof01!pw"), "모바일프로그래밍", "0/1/0");
        ActivityController<chsang> ch = start(s, R.id.chstartbtn1);
        started();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6)); // the first poll of getresearchresult
        // chtext reaching 1 shows that the result arrived through the server's poll, since no
        // Bluetooth device was reported on this phone.
        assertTrue(AppDriver.waitFor(() -> text(ch.get(), R.id.chtext).contains(" 1")));
        countdown();
        // After the countdown the checked-in student holds 2, the status the found phones get in
        // the first test, and sub1 reads 1/2/0.
        assertEquals("2", StandIn.status(RNO, "20261002"));
        end(ch, s);
        assertTrue(AppDriver.waitFor(() -> counts(s.get()).equals("1/2/0")));
    }

    @Test
    public void aPhoneKnownByANameWithQuotesTakesPartInTheRollCall() throws Exception {
        AppDriver phones = new AppDriver().start();
        // The device name holds an apostrophe and double quotes; the roll call must still run and
        // leave 20261001 at status 2.
        StandIn.phone("20261001", "iPhone", "Minjun's \"mini\"");
        StudentTest.professorSets(RNO, "20261001", "2");
        // With status 2 already set for one student, sub1 opens at 1/0/0.
        ActivityController<sub1> s = openClass(phones.login("prof01", "prof01!pw"), "모바일프로그래밍", "1/0/0");
        start(s, R.id.chstartbtn1);
        started();
        countdown();
        assertEquals("2", StandIn.status(RNO, "20261001"));
    }

    @Test
    public void aPastWeekShowsItsOwnCountsAndCannotBeStarted() {
        ActivityController<sub1> s = openClass("모바일프로그래밍");
        assertTrue(s.get().findViewById(R.id.chstartbtn1).isEnabled());
        s.get().findViewById(R.id.ju7).performClick(); // week 7: 2, 21 and 92
        assertTrue(AppDriver.waitFor(() -> counts(s.get()).equals("2/1/0")));
        // On a past week both start and home buttons are disabled.
        assertFalse(s.get().findViewById(R.id.chstartbtn1).isEnabled());
        assertFalse(s.get().findViewById(R.id.homebutton).isEnabled());
        s.get().findViewById(R.id.ju8).performClick(); // week 8: 2, 2 and 4 (조퇴)
        assertTrue(AppDriver.waitFor(() -> counts(s.get()).equals("2/0/1")));
    }

    @Test
    public void combinedClassWhosePartHasNoSessionTodayOpensAndItsWeekCanBePicked() {
        // 자료구조 is held in two parts; the second ends after week 10, so today's week 11 has the first part only
        ActivityController<sub1> s = openClass(new AppDriver().start().login("prof02", "prof02!pw"), "자료구조", "0/0/0");
        assertTrue(s.get().findViewById(R.id.chstartbtn1).isEnabled());
        // Week 9 disables start and week 11 enables it again, so the button follows the picked
        // week and not only the first load.
        s.get().findViewById(R.id.ju9).performClick();
        assertFalse(s.get().findViewById(R.id.chstartbtn1).isEnabled());
        s.get().findViewById(R.id.ju11).performClick();
        assertTrue(s.get().findViewById(R.id.chstartbtn1).isEnabled());
    }

    @Test
    public void newPhoneListsTheSessionsStudentsWithTheirPhones() {
        ActivityController<sub1> s = openClass("모바일프로그래밍");
        s.get().findViewById(R.id.newbutton).performClick();
        // newbutton starts NewPhone, and its whole screen text must list a student's name, an id
        // and a device line with its MAC.
        String screen = AppDriver.screen(AppDriver.follow(s.get(), NewPhone.class).get());
        for (String line : new String[] {"박민준", "20261002", "기기 : AA:BB:CC:00:00:03"}) assertTrue(screen, screen.contains(line));
    }
}
