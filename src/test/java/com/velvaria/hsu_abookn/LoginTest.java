package com.velvaria.hsu_abookn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Log-in from the app's start: the main screen a role reaches, and the refusals. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Opens the app's own xid_menu database (mode 0 is MODE_PRIVATE) and returns the first column
     * of every row the query yields. The try-with-resources closes the cursor before the database
     * is closed.
     */
    private static List<String> column(String sql) {
        SQLiteDatabase db = org.robolectric.RuntimeEnvironment.getApplication()
                .openOrCreateDatabase("xid_menu", 0, null);
        List<String> out = new ArrayList<>();
        try (Cursor c = db.rawQuery(sql, null)) {
            while (c.moveToNext()) {
                out.add(c.getString(0));
            }
        }
        db.close();
        return out;
    }

    private static List<String> menuLabels(Xidstory_main main) {
        // The menu is shown before its texts are read, because AppDriver.collect skips any view
        // that is not VISIBLE; a hidden menu would yield an empty list.
        SlideMenu menu = main.findViewById(R.id.slideMenu);
        menu.show();
        AppDriver.idle();
        return AppDriver.texts(menu);
    }

    @Test
    public void professorReachesTheProfessorsMainScreen() {
        AppDriver app = new AppDriver().start();
        Xidstory_main main = app.login("prof01", "prof01!pw");
        // The professor account is expected to leave role code 2; the student test expects 1.
        assertEquals(2, Xidstory_main.studentgubun);
        String screen = AppDriver.screen(main);
        assertTrue(screen, screen.contains(main.getString(R.string.main_menu1)));
        assertTrue(screen, screen.contains(main.getString(R.string.main_menu2)));
        List<String> menu = menuLabels(main);
        for (int label : new int[] {R.string.main_menu1, R.string.main_menu2, R.string.main_menu3, R.string.main_menu4}) {
            assertTrue(menu.toString(), menu.contains(main.getString(label)));
        }
        // The codes are read from the local table after log-in, so they show which classes the
        // log-in downloaded for this user.
        List<String> codes = column("select scode from roll_book_subject order by scode");
        assertTrue(codes.toString(), codes.contains("2026-2-R80-3-01-140794"));
        assertTrue(codes.toString(), codes.contains("2026-2-R80-2-01-140521"));
    }

    @Test
    public void studentReachesTheStudentsMainScreen() {
        AppDriver app = new AppDriver().start();
        Xidstory_main main = app.login("20261001", "20261001!pw");
        assertEquals(1, Xidstory_main.studentgubun);
        String screen = AppDriver.screen(main);
        assertTrue(screen, screen.contains(main.getString(R.string.main_menu6)));
        assertTrue(screen, screen.contains("HomePage"));
        List<String> menu = menuLabels(main);
        for (String label : new String[] {main.getString(R.string.main_menu6), main.getString(R.string.main_menu7), "알림보관함"}) {
            assertTrue(menu.toString(), menu.contains(label));
        }
        List<String> codes = column("select scode from roll_book_subject order by scode");
        assertTrue(codes.toString(), codes.contains("2026-2-R80-4-02-140655"));
        // A professor's class code must be absent here, so the table holds only the logged-in
        // user's classes.
        assertFalse(codes.toString(), codes.contains("2026-2-R80-2-01-140521"));
    }

    @Test
    public void wrongPasswordIsRefusedAndStaysOnTheLoginScreen() {
        AppDriver app = new AppDriver().start();
        ActivityController<loginActivity> login = app.typeLogin("prof01", "wrong-pw");
        String expected = login.get().getString(R.string.all_message22);
        // The refusal comes from the server reply, which arrives later on the main looper, so the
        // test waits up to 15 s for the toast text.
        assertTrue(AppDriver.waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(login.get().isFinishing());
        assertEquals("", Xidstory_main.xidname);
    }

    @Test
    public void idShorterThanThreeCharactersIsRefusedBeforeAnyRequest() {
        AppDriver app = new AppDriver().start();
        ActivityController<loginActivity> login = app.typeLogin("pr", "prof01!pw");
        AppDriver.idle();
        assertEquals(login.get().getString(R.string.all_message19), ShadowToast.getTextOfLatestToast());
        // An empty call log proves the short id was rejected on the phone before any server
        // request.
        assertEquals("[]", com.velvaria.hsu_abookn.standin.StandIn.calls().toString());
    }
}
