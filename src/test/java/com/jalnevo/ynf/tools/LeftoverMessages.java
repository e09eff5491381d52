package com.jalnevo.ynf.tools;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowPausedLooper;

/**
 * Clears the main looper before each test's application is set up: an HTTP answer of the previous test that arrives
 * after its teardown must not reach that test's screens while the next test's instrumentation is being made.
 */
public class LeftoverMessages implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        ShadowPausedLooper.resetLoopers();
    }
}
