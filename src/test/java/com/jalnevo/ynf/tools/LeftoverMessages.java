package com.jalnevo.ynf.tools;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowPausedLooper;

/**
 * Before each test's application is set up, lets the HTTP calls of the previous test end, then clears the main looper:
 * their answers (a 406 that signs the user out, a user's info that signs another in) must not reach the next test.
 */
public class LeftoverMessages implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        // The order matters. Resetting first would let an answer that ends later post into the
        // next test's looper.
        Screens.awaitAnswers();
        ShadowPausedLooper.resetLoopers();
    }
}
