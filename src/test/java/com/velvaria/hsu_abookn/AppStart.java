package com.velvaria.hsu_abookn;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: starts the stand-in server, launches the launcher activity under
 * Robolectric and prints what the screen it reaches shows. With -Dapp.user and -Dapp.pass it logs in and
 * prints the main screen. Not a test: surefire only runs it when asked for by name.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void run() {
        AppDriver app = new AppDriver().start();
        String user = System.getProperty("app.user", "");
        Activity shown;
        // Without -Dapp.user the log-in screen is printed, with the privacy notice accepted.
        if (user.isEmpty()) {
            shown = app.openLogin().get();
        } else {
            shown = app.login(user, System.getProperty("app.pass", ""));
            // The main screen's requests and timers get 3 s to fill it before it is printed.
            sleepIdle(3000);
        }
        System.out.println("==== " + shown.getClass().getSimpleName() + " ====");
        System.out.print(AppDriver.screen(shown));
        System.out.println("====");
    }

    /** Lets the screen's own timers and server replies run for a while. */
    private static void sleepIdle(long ms) {
        long end = System.currentTimeMillis() + ms;
        // Only time can satisfy the condition. waitFor gives up after 15 s, so longer waits end at
        // about 15 s.
        AppDriver.waitFor(() -> System.currentTimeMillis() > end);
    }
}
