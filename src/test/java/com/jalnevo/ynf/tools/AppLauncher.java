package com.jalnevo.ynf.tools;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app: the backend replacement, then the manifest's launcher (home.Loading) under Robolectric,
 * following the screens it opens until the main tab host, and printing each one.
 * Run with  mvn -q test-compile exec:exec@run-app  (not picked up by mvn test: the name does not end in Test).
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    public static void main(String[] args) throws Exception {
        // JUnitCore runs here without the run listener, so the backend is started first.
        BackendListener.server();
        Result result = new JUnitCore().run(AppLauncher.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // Exit code 0 only when launch passed, 1 otherwise.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // At most 5 screens, so a cycle of screens still ends. A null Intent ends the loop too.
        for (int screen = 0; screen < 5 && intent != null; screen++) {
            Activity activity = Screens.start(intent);
            System.out.println("== " + activity.getClass().getName());
            System.out.print(Screens.texts(activity));
            // Main is the tab host: the walk stops there.
            if (activity.getClass().getSimpleName().equals("Main")) {
                break;
            }
            try {
                // 3 s, scaled by the slack, for screens that move on by themselves.
                intent = Screens.nextStarted(activity, 3000);
            } catch (AssertionError waiting) {
                // a screen that waits for the user (the guide pages): press back, as a person would
                System.out.println("(back)");
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                // After back, a screen must follow within 8 s. Otherwise the AssertionError fails
                // launch.
                intent = Screens.nextStarted(activity, 8000);
            }
        }
    }
}
