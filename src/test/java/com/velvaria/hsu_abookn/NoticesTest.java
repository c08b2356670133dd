/*
 * Drives the notice inbox hgrouptab2 from a fresh log-in through AppDriver, reaching it either by
 * a main-screen tile or by a row of the slide menu. It then reads the ListView back through
 * rows(), which turns each visible child into one "state: texts" line, so a whole inbox can be
 * compared as a single string. The tests check the first listing, opening a notice in hNoticeView
 * and coming back, long-press deletion through a confirming AlertDialog, and the refresh broadcast
 * with its toasts. They also check receiver cleanup on destroy and the empty row. Each test logs
 * in anew, and StandIn.addNotice adds a notice between two refreshes.
 */
package com.velvaria.hsu_abookn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.velvaria.hsu_abookn.standin.StandIn;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The notice inbox (hgrouptab2) and the notice reader (hNoticeView), from log-in on. */
@RunWith(RobolectricTestRunner.class)
public class NoticesTest {
    private static final String N1 = "다음 주 모바일프로그래밍 수업은 공학관 302호에서 진행합니다.";
    private static final String N2 = "기말고사 시간표가 공지되었습니다.";

    /** Logs in and taps the main screen's tile that opens the inbox. */
    private static ActivityController<hgrouptab2> inbox(String id, int tile) {
        // Every account here logs in with its id followed by "!pw" as the password.
        Xidstory_main main = new AppDriver().start().login(id, id + "!pw");
        main.findViewById(tile).performClick();
        return AppDriver.follow(main, hgrouptab2.class);
    }

    /** Logs in, opens the slide menu and taps its row with that label. */
    private static ActivityController<hgrouptab2> inboxFromMenu(String id, String label) {
        Xidstory_main main = new AppDriver().start().login(id, id + "!pw");
        // On the main screen the backbutton opens the slide menu; idle lets it settle before its
        // rows are searched.
        main.findViewById(R.id.backbutton).performClick();
        AppDriver.idle();
        ListView menu = null;
        // Only touchables whose parent is a ListView count as menu rows. The first one whose texts
        // contain the label is clicked, at its index among the visible children.
        for (View v : main.findViewById(R.id.slideMenu).getTouchables()) {
            if (v.getParent() instanceof ListView && AppDriver.texts(v).contains(label)) {
                menu = (ListView) v.getParent();
                menu.performItemClick(v, menu.indexOfChild(v), 0);
                break;
            }
        }
        // menu is still null only when no row carried the label.
        assertTrue(label + " not in the menu", menu != null);
        return AppDriver.follow(main, hgrouptab2.class);
    }

    private static ListView list(hgrouptab2 a) {
        // Idling first lets the adapter lay out its rows, so getChildCount and getChildAt see the
        // current list.
        AppDriver.idle();
        return a.findViewById(R.id.mlist);
    }

    /** One line per row: "read|unread|empty: its texts". */
    private static List<String> rows(hgrouptab2 a) {
        ListView l = list(a);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < l.getChildCount(); i++) {
            View row = l.getChildAt(i), mark = row.findViewById(R.id.cyline1);
            // A row without cyline1 is the empty row. Otherwise the mark's background tells the
            // state: one created from noread_icon is unread, and any other is read.
            String state = mark == null ? "empty"
                    : shadowOf(mark.getBackground()).getCreatedFromResId() == R.drawable.noread_icon ? "unread" : "read";
            // For example, an unread row from 김한서 becomes "unread: 보낸사람: 김한서 / " followed by N1.
            out.add(state + ": " + String.join(" / ", AppDriver.texts(row)));
        }
        return out;
    }

    @Test
    public void afterLoginTheInboxListsTheUsersNoticesUnread() {
        hgrouptab2 a = inbox("20261001", R.id.menu4btn).get();
        // The list comes newest first in this order: N2 from 학사지원팀, then N1 from 김한서.
        assertEquals("[unread: 보낸사람: 학사지원팀 / " + N2 + ", unread: 보낸사람: 김한서 / " + N1 + "]", rows(a).toString());
    }

    @Test
    public void openingANoticeShowsItAndMarksItRead() {
        ActivityController<hgrouptab2> box = inboxFromMenu("20261001", "알림보관함");
        ListView l = list(box.get());
        // Row 1 is N1 from 김한서, so the reader should show that sender and text.
        l.performItemClick(l.getChildAt(1), 1, 1);
        // Pausing here and resuming below makes the inbox run its resume path, so it redraws with
        // the new read state.
        box.pause();
        ActivityController<hNoticeView> view = AppDriver.follow(box.get(), hNoticeView.class);
        String screen = AppDriver.screen(view.get());
        assertTrue(screen, screen.contains("보낸사람: 김한서") && screen.contains(N1));
        // The reader must show a timestamp on its own line in the form yyyy-MM-dd HH:mm:ss.
        assertTrue(screen, screen.matches("(?s).*\\n\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\n.*"));
        view.get().findViewById(R.id.backbutton).performClick();
        assertTrue(view.get().isFinishing());
        box.resume();
        List<String> rows = rows(box.get());
        // Only the opened notice turns read; row 0 (N2) stays unread.
        assertTrue(rows.toString(), rows.get(0).startsWith("unread: ") && rows.get(1).startsWith("read: "));
    }

    @Test
    public void longPressDeletesANoticeAfterConfirming() {
        hgrouptab2 a = inbox("20261001", R.id.menu4btn).get();
        ListView l = list(a);
        l.getChildAt(0).performLongClick();
        // The long press raises a confirming dialog, and its positive button carries out the
        // deletion.
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("[unread: 보낸사람: 김한서 / " + N1 + "]", rows(a).toString());
    }

    @Test
    public void closingTheInboxLeavesNoReceiverBehind() {
        ActivityController<hgrouptab2> inbox = inbox("20261001", R.id.menu4btn);
        inbox.get().findViewById(R.id.backbutton).performClick();
        // Only after the full pause, stop and destroy is the check run: no receiver may still
        // match the refresh action with gubun "refresh".
        inbox.pause().stop().destroy();
        Intent refresh = new Intent("com.velvaria.hsu_abookn.hgrouptab2").putExtra("gubun", "refresh");
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(refresh).isEmpty());
    }

    @Test
    public void refreshFetchesOnlyTheNewNoticeAndADeletedOneStaysDeleted() {
        hgrouptab2 a = inbox("20261001", R.id.menu4btn).get();
        list(a).getChildAt(0).performLongClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent refresh = new Intent("com.velvaria.hsu_abookn.hgrouptab2").putExtra("gubun", "refresh");
        // Clearing the toasts makes sure the latest toast comes from this refresh.
        ShadowToast.reset();
        a.sendBroadcast(refresh);
        // With nothing new, the refresh toasts that there is no news, and N2, deleted above, is
        // not fetched back.
        assertTrue(AppDriver.waitFor(() -> "새로운 소식이 없습니다.".equals(ShadowToast.getTextOfLatestToast())));
        StandIn.addNotice("20261001", "김한서", "보강은 금요일 3교시입니다.");
        a.sendBroadcast(refresh);
        // The toast counts only the one notice added since the last refresh.
        assertTrue(AppDriver.waitFor(() -> "1건의 새로운 소식이 있습니다.".equals(ShadowToast.getTextOfLatestToast())));
        // The added notice goes on top, next to N1, and N2 stays gone.
        assertEquals("[unread: 보낸사람: 김한서 / 보강은 금요일 3교시입니다., unread: 보낸사람: 김한서 / " + N1 + "]", rows(a).toString());
    }

    @Test
    public void tappingTheEmptyRowLeftByDeletingTheLastNoticeOpensNothing() {
        // prof01 starts with a single notice, so deleting row 0 leaves only the empty row.
        hgrouptab2 a = inbox("prof01", R.id.menu4btn).get();
        ListView l = list(a);
        l.getChildAt(0).performLongClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("[empty: 새로운 소식이 없습니다.]", rows(a).toString());
        l.performItemClick(l.getChildAt(0), 0, 0);
        l.getChildAt(0).performLongClick();
        // Neither a tap nor a long press on the empty row starts hNoticeView. The latest dialog is
        // still the one already dismissed, so no new confirm is shown.
        assertNull(AppDriver.next(a, hNoticeView.class));
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void inboxWithoutNoticesShowsItsEmptyRow() {
        // staff02 reaches the inbox through menu1btn, not menu4btn, and has no notices.
        hgrouptab2 a = inbox("staff02", R.id.menu1btn).get();
        assertEquals("[empty: 새로운 소식이 없습니다.]", rows(a).toString());
    }
}
