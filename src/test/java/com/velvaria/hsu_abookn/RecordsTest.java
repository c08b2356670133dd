/*
 * Drives the professor's attendance screens from log-in. Tile 2 leads through classtab and sub2 to
 * sangsenew's week view, tile 3 through sub3 to its student view, and tile 1 to the sub1 roll
 * call. The fields main and weeks are set by week() or a test's own log-in and reused later by
 * open() and tile clicks. Rows are found by the texts of freshly built adapter views. Each change
 * is checked twice: on screen (the maintext2 counts line, row visibility, toasts) and in
 * StandIn.status, keyed by rno and student id; for example, week 9 of 모바일프로그래밍 is rno 1009.
 */
package com.velvaria.hsu_abookn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvaria.hsu_abookn.standin.StandIn;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Attendance records by week, by student and by count, from the app's start: the professor changes
 * them one at a time and together, writes a memo, filters, and is refused outside the edit window.
 * Course 모바일프로그래밍 (rno 1000 + week): in week 9 박민준 and 최서연 are present, 정하준 late;
 * week 12 is in the future.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {
    static final String MOBILE = "모바일프로그래밍";

    /** Picks the first row of the list whose texts contain the text. */
    static void pick(ListView lv, String text) {
        // The row may not be there yet, so the test waits until row() finds it, then looks it up
        // again to get its index.
        assertTrue("no row " + text, AppDriver.waitFor(() -> row(lv, text) >= 0));
        int i = row(lv, text);
        Adapter a = lv.getAdapter();
        // The view is built fresh from the adapter, with no convertView, so the click works even
        // when that row is scrolled off screen.
        lv.performItemClick(a.getView(i, null, lv), i, a.getItemId(i));
        AppDriver.idle();
    }

    static int row(ListView lv, String text) {
        Adapter a = lv.getAdapter();
        // Scans the adapter in order and returns the first index whose joined texts contain the
        // text. It returns -1 when nothing matches or while the list has no adapter yet.
        for (int i = 0; a != null && i < a.getCount(); i++)
            if (String.join(" ", AppDriver.texts(a.getView(i, null, lv))).contains(text)) return i;
        return -1;
    }

    Xidstory_main main;
    ActivityController<sub2> weeks;

    /** Logs in as the professor and opens a week of 모바일프로그래밍: main tile 2, the class, the week. */
    ActivityController<sangsenew> week(String week) {
        main = new AppDriver().start().login("prof01", "prof01!pw");
        main.findViewById(R.id.menu2btn).performClick();
        classtab tab = AppDriver.follow(main, classtab.class).get();
        pick(tab.findViewById(R.id.mlist), MOBILE);
        weeks = AppDriver.follow(tab, sub2.class);
        return open(week);
    }

    /** Picks the week in sub2 and waits for sangsenew's list. */
    ActivityController<sangsenew> open(String week) {
        pick(weeks.get().findViewById(R.id.mlist), week + "주차");
        ActivityController<sangsenew> s = AppDriver.follow(weeks.get(), sangsenew.class);
        // The counts line only shows "출석" once the week's records have loaded.
        assertTrue(AppDriver.waitFor(() -> counts(s.get()).contains("출석")));
        return s;
    }

    static String counts(Activity s) {
        return ((TextView) s.findViewById(R.id.maintext2)).getText().toString();
    }

    /** The shown row (scrolled to) right after the group row that names the student: its class time. */
    static View childOf(ExpandableListView lv, String name) {
        // Each student's group row is followed by its class-time row, so a match at p returns p +
        // 1. The bound keeps p + 1 inside the list, so a name on the last row is never matched.
        for (int p = 0; p + 1 < lv.getCount(); p++) {
            if (String.join(" ", AppDriver.texts(shown(lv, p))).contains(name)) return shown(lv, p + 1);
        }
        throw new AssertionError("no row of " + name);
    }

    static View shown(ExpandableListView lv, int p) {
        // Scrolling p into view first makes getChildAt's index, p minus the first visible
        // position, refer to a real child.
        lv.setSelection(p);
        AppDriver.idle();
        return lv.getChildAt(p - lv.getFirstVisiblePosition());
    }

    static ExpandableListView list(Activity s) {
        return s.findViewById(R.id.mlist);
    }

    @Test
    public void weekViewChangeOfOneStatusChangesTheCountsAndStaysAfterReopening() {
        ActivityController<sangsenew> s = week("9");
        // Before the change, week 9 has two present (박민준, 최서연) and one late (정하준).
        assertTrue(counts(s.get()), counts(s.get()).endsWith("출석: 2  지각: 1  결석: 0"));
        View row = childOf(list(s.get()), "박민준");
        row.findViewById(R.id.statusbtn).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.editline).getVisibility());
        row.findViewById(R.id.statusbtnd).performClick(); // 결석
        assertTrue(counts(s.get()), AppDriver.waitFor(() -> counts(s.get()).endsWith("출석: 1  지각: 1  결석: 1")));
        // 박민준 is student 20261001, and "11" is the status written for 결석.
        assertEquals("11", StandIn.status("1009", "20261001"));

        s.get().findViewById(R.id.backbutton).performClick();
        assertTrue(s.get().isFinishing());
        // The classtime calls are counted before the weeks screen resumes, so the wait below
        // proves that it loaded again.
        long loads = StandIn.calls().stream().filter("/roll/classtime"::equals).count();
        weeks.pause().resume(); // back on the weeks, which reload after the change
        assertTrue(AppDriver.waitFor(() -> StandIn.calls().stream().filter("/roll/classtime"::equals).count() > loads));
        ActivityController<sangsenew> again = open("9");
        // Reopening week 9 reads the stored change, not the screen that was left.
        assertTrue(counts(again.get()), counts(again.get()).endsWith("출석: 1  지각: 1  결석: 1"));
    }

    @Test
    public void twoRowsSelectedAndChangedTogetherBothChange() {
        ActivityController<sangsenew> s = week("9");
        childOf(list(s.get()), "박민준").findViewById(R.id.secheck1).performClick();
        childOf(list(s.get()), "정하준").findViewById(R.id.secheck1).performClick();
        View bar = s.get().findViewById(R.id.meditline);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // The bar's sutext counts the checked rows, here "2건".
        assertEquals("2건", ((TextView) bar.findViewById(R.id.sutext)).getText().toString().trim());
        bar.findViewById(R.id.statusbtnd).performClick(); // 결석 for both
        // 박민준 (present) and 정하준 (late) both become absent: 2/1/0 turns into 1/0/2.
        assertTrue(counts(s.get()), AppDriver.waitFor(() -> counts(s.get()).endsWith("출석: 1  지각: 0  결석: 2")));
        assertEquals("11", StandIn.status("1009", "20261001"));
        assertEquals("11", StandIn.status("1009", "20261003"));
        // 최서연, student 20261002, was not checked and keeps "2", her present status.
        assertEquals("2", StandIn.status("1009", "20261002"));
    }

    @Test
    public void filterHidesTheKindsSwitchedOffAndSelectAllTakesOnlyTheRowsShown() {
        ActivityController<sangsenew> s = week("9");
        childOf(list(s.get()), "박민준").findViewById(R.id.secheck1).performClick();
        s.get().findViewById(R.id.homebutton1).performClick();
        SangseFilter f = AppDriver.follow(s.get(), SangseFilter.class).get();
        ((CheckBox) f.findViewById(R.id.chcheck)).performClick(); // 출석 off
        f.findViewById(R.id.okbutton).performClick();
        assertTrue(f.isFinishing());
        // The new filter takes effect when sangsenew resumes.
        s.pause().resume();
        assertTrue(counts(s.get()), AppDriver.waitFor(() -> counts(s.get()).endsWith("출석: 0  지각: 1  결석: 0")));
        String shown = AppDriver.screen(s.get());
        assertTrue(shown, shown.contains("정하준"));
        assertFalse(shown, shown.contains("박민준") || shown.contains("최서연"));
        View bar = s.get().findViewById(R.id.meditline);
        // Hiding 박민준's row also drops his check, so no rows are selected and the bar is gone.
        assertEquals(View.GONE, bar.getVisibility()); // 박민준's check left with his row
        ((CheckBox) s.get().findViewById(R.id.secheck)).performClick(); // select all
        // Select all takes only the one row left visible, 정하준's.
        assertEquals("1건", ((TextView) bar.findViewById(R.id.sutext)).getText().toString().trim());
        bar.findViewById(R.id.statusbtnd).performClick(); // 결석
        assertTrue(AppDriver.waitFor(() -> "11".equals(StandIn.status("1009", "20261003"))));
        // The hidden, present rows of 박민준 and 최서연 keep "2".
        assertEquals("2 2", StandIn.status("1009", "20261001") + " " + StandIn.status("1009", "20261002"));
    }

    /** Switches the filter's kinds off (their boxes) and reloads the screen. */
    static void filter(ActivityController<sangsenew> s, int... boxes) {
        s.get().findViewById(R.id.homebutton1).performClick();
        SangseFilter f = AppDriver.follow(s.get(), SangseFilter.class).get();
        // Each listed box is clicked once, switching its kind off. Clicking a box that is already
        // off would switch it back on.
        for (int box : boxes) ((CheckBox) f.findViewById(box)).performClick();
        f.findViewById(R.id.okbutton).performClick();
        // Pausing and resuming sangsenew is what reloads it with the filter's choice.
        s.pause().resume();
    }

    /** prof02's 자료구조 is held in two parts, two course codes (rno 4000 + week and 5000 + week). */
    @Test
    public void filterOfAClassInTwoPartsKeepsTheRowsOfEachGroupTogether() {
        // week 9: 임나연 present in part 1 and late in part 2, 송지호 late in part 1 and present in part 2
        main = new AppDriver().start().login("prof02", "prof02!pw");
        main.findViewById(R.id.menu2btn).performClick();
        classtab tab = AppDriver.follow(main, classtab.class).get();
        pick(tab.findViewById(R.id.mlist), "자료구조");
        weeks = AppDriver.follow(tab, sub2.class);
        ActivityController<sangsenew> s = open("9");
        filter(s, R.id.chcheck); // 출석 off: read on part 1, the student's own row
        // Only 송지호 (late in part 1) passes the filter. His group stays whole, so his present
        // part-2 row comes with it: one present, one late.
        assertTrue(AppDriver.waitFor(() -> counts(s.get()).endsWith("출석: 1  지각: 1  결석: 0")));
        ((CheckBox) s.get().findViewById(R.id.secheck)).performClick(); // select all
        s.get().findViewById(R.id.meditline).findViewById(R.id.statusbtnd).performClick(); // 결석
        // Select all changes 송지호 (20261007) in both parts, rno 4009 and 5009, to "11".
        assertTrue(AppDriver.waitFor(() -> "11 11".equals(StandIn.status("4009", "20261007") + " " + StandIn.status("5009", "20261007"))));
        // 임나연 (20261006) was filtered out and keeps "2" in part 1 and "13", late, in part 2.
        assertEquals("2 13", StandIn.status("4009", "20261006") + " " + StandIn.status("5009", "20261006"));

        // 임나연's own view: absent in week 3 of part 1; absent in week 5 and late in week 9 of part 2
        main.findViewById(R.id.menu3btn).performClick();
        classtab tab3 = AppDriver.follow(main, classtab.class).get();
        pick(tab3.findViewById(R.id.mlist), "자료구조");
        ActivityController<sangsenew> one = student(AppDriver.follow(tab3, sub3.class), "임나연");
        filter(one, R.id.chcheck, R.id.micheck); // 출석 and 미확인 off: read on part 1
        TextView sum = one.get().findViewById(R.id.inditext);
        // Judged on part 1 alone, only week 3 (absent) passes. Its part-2 session comes along as
        // present, giving 1 present and 1 absent.
        assertTrue(AppDriver.waitFor(() -> sum.getText().toString().endsWith("출석: 1  지각: 0  결석: 1")));
        // One group row for week 3 plus its session row in each part gives 3; weeks 5 and 9 drop
        // out because their part-1 rows are present.
        assertEquals(3, list(one.get()).getCount()); // week 3 and its session in each part
    }

    @Test
    public void changeOfAFutureSessionIsRefusedWithTheCodesMessage() {
        ActivityController<sangsenew> s = week("12");
        View row = childOf(list(s.get()), "박민준");
        // In a future week the rows have no selection box.
        assertEquals(View.GONE, row.findViewById(R.id.secheck1).getVisibility());
        ((CheckBox) s.get().findViewById(R.id.secheck)).performClick(); // select all: selects nothing here
        // With nothing selectable, select all leaves the bar hidden.
        assertEquals(View.GONE, s.get().findViewById(R.id.meditline).getVisibility());
        row.findViewById(R.id.statusbtn).performClick();
        // A tap on the status button is refused with a toast, and the edit line stays closed.
        assertEquals("출결정보를 변경할수 있는 시간이 아닙니다.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, row.findViewById(R.id.editline).getVisibility());
        // No call containing "sendmchk" went out, and week 12 keeps no record for 박민준 ("NONE").
        assertFalse(StandIn.calls().toString(), StandIn.calls().toString().contains("sendmchk"));
        assertEquals("NONE", StandIn.status("1012", "20261001"));
    }

    /** Main tile 3, the class, the student: sangsenew's student view once its records are loaded. */
    static ActivityController<sangsenew> student(ActivityController<sub3> students, String name) {
        pick(students.get().findViewById(R.id.mlist), name);
        ActivityController<sangsenew> s = AppDriver.follow(students.get(), sangsenew.class);
        // The student view counts as loaded once its list has any rows.
        assertTrue(AppDriver.waitFor(() -> list(s.get()).getCount() > 0));
        return s;
    }

    @Test
    public void memoWrittenInTheStudentViewIsShownOnTheNextLoad() {
        Xidstory_main main = new AppDriver().start().login("prof01", "prof01!pw");
        main.findViewById(R.id.menu3btn).performClick();
        classtab tab = AppDriver.follow(main, classtab.class).get();
        pick(tab.findViewById(R.id.mlist), MOBILE);
        ActivityController<sub3> students = AppDriver.follow(tab, sub3.class);
        ActivityController<sangsenew> s = student(students, "정하준");
        // The memo line shows in the student view.
        assertEquals(View.VISIBLE, s.get().findViewById(R.id.memoline).getVisibility());
        s.get().findViewById(R.id.memobutton).performClick();
        AlertDialog dlg = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's EditText is found by searching its decor view, and the neutral button is
        // the one clicked to save.
        editText(dlg.getWindow().getDecorView()).setText("3주차 병원 진단서 제출");
        dlg.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        TextView memo = s.get().findViewById(R.id.memotext);
        assertTrue(AppDriver.waitFor(() -> memo.getText().toString().equals("3주차 병원 진단서 제출")));

        s.get().findViewById(R.id.backbutton).performClick();
        // Resuming the students screen before reopening makes the memo come from a fresh load, not
        // the view just edited.
        students.pause().resume();
        ActivityController<sangsenew> again = student(students, "정하준");
        TextView memo2 = again.get().findViewById(R.id.memotext);
        assertEquals("3주차 병원 진단서 제출", memo2.getText().toString());
    }

    static EditText editText(View v) {
        // Depth-first search in child order: it returns the first EditText found, or null if the
        // tree has none.
        if (v instanceof EditText) return (EditText) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText e = editText(((ViewGroup) v).getChildAt(i));
            if (e != null) return e;
        }
        return null;
    }

    @Test
    public void countInTheRollCallScreenOpensTheListOfThatKind() {
        ActivityController<sangsenew> s = week("11");
        childOf(list(s.get()), "최서연").findViewById(R.id.statusbtn).performClick();
        childOf(list(s.get()), "최서연").findViewById(R.id.statusbtnc).performClick(); // 조퇴
        // 최서연 (20261002) in week 11 (rno 1011) gets "14" for 조퇴.
        assertTrue(AppDriver.waitFor(() -> "14".equals(StandIn.status("1011", "20261002"))));
        s.get().findViewById(R.id.backbutton).performClick();
        main.findViewById(R.id.menu1btn).performClick();
        classtab tab = AppDriver.follow(main, classtab.class).get();
        pick(tab.findViewById(R.id.mlist), MOBILE);
        sub1 roll = AppDriver.follow(tab, sub1.class).get();
        TextView late = roll.findViewById(R.id.ggsubtn);
        // The roll call's ggsubtn counts late and early-leaving students together; after the
        // change it reads "1".
        assertTrue(AppDriver.waitFor(() -> late.getText().toString().equals("1")));
        late.performClick();
        ActivityController<sangsenew> c = AppDriver.follow(roll, sangsenew.class);
        assertTrue(AppDriver.waitFor(() -> list(c.get()).getCount() > 0));
        String shown = AppDriver.screen(c.get());
        // Tapping the count opens sangsenew as the 지각·조퇴자 명단 list, holding only 최서연 with 조퇴.
        assertTrue(shown, shown.contains("지각·조퇴자 명단") && shown.contains("최서연") && shown.contains("조퇴"));
        assertFalse(shown, shown.contains("박민준") || shown.contains("정하준"));
    }

    @Test
    public void imageViewShowsPhotosAndTheToggleSwitchesToText() {
        ActivityController<sangsenew> s = week("9");
        Button toggle = s.get().findViewById(R.id.homebutton);
        // The toggle names the mode it switches to, so "Text" means the image view is showing now.
        assertEquals("Text", toggle.getText().toString()); // the image view is on
        ImageView photo = shown(list(s.get()), 0).findViewById(R.id.profileimage);
        // Picasso hands decoded photos to the screen in batches, 200 ms later by the phone's clock: let it run.
        assertTrue(AppDriver.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return photo.getDrawable() != null;
        }));
        toggle.performClick();
        assertEquals("Image", toggle.getText().toString());
        // After the toggle, rows are built without profileimage, and the names still show as text.
        assertTrue(AppDriver.waitFor(() -> shown(list(s.get()), 0).findViewById(R.id.profileimage) == null));
        assertTrue(AppDriver.screen(s.get()).contains("박민준"));
    }

    @Test
    public void optionsMenuCollapsesAndExpandsTheRows() {
        ActivityController<sangsenew> s = week("9");
        ExpandableListView lv = list(s.get());
        // Fully expanded, week 9 shows three group rows, each with one child row.
        assertEquals(6, lv.getCount()); // three students, each with its class time
        // Menu item 1 collapses the list to the three group rows, and item 2 expands it again.
        shadowOf(s.get()).clickMenuItem(1); // 접어서보기
        assertEquals(3, lv.getCount());
        shadowOf(s.get()).clickMenuItem(2); // 펼쳐서보기
        assertEquals(6, lv.getCount());
    }
}
