package com.jalnevo.ynf.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import backend.Store;

import com.alibaba.fastjson.JSONObject;
import com.app.util.FileUtil;
import com.component.infrastructure.activity.BaseActivity;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.data.UpdateVersionModel;
import com.jalnevo.ynf.tools.BackendListener;
import com.jalnevo.ynf.tools.Screens;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Upgrade from Main's personal status and from the onstart report; the APK clean-up. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {
    private Store store;
    private JSONObject latest;
    private JSONObject released;

    @Before
    public void setUp() throws Exception {
        store = BackendListener.server().store();
        latest = store.seed.getJSONObject("version");
        // A copy of the seed's version taken before any test changes it, so tearDown can put the
        // released version back for the next test.
        released = (JSONObject) latest.clone();
    }

    @After
    public void tearDown() {
        // Only code and name are changed by these tests, so putting back the copied keys restores
        // the seed fully.
        latest.putAll(released);
    }

    private void newVersionOut() {
        // Both update tests expect this code back as getLast_version, so the two values must stay
        // in step.
        latest.put("code", 6060000);
        latest.put("name", "6.6.0");
    }

    private static UpdateVersionModel version(Intent update) {
        assertEquals("android.intent.action.UpdateVersion", update.getAction());
        return (UpdateVersionModel) update.getSerializableExtra("updateversion_info");
    }

    private static Activity splash() {
        return Screens.start(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
    }

    @Test
    public void personalStatusWithAnUpdateOpensTheUpdateScreen() {
        // The splash finishes its start report first, so the version published after it is found
        // only by Main's status check.
        Screens.nextStarted(splash(), 20000);
        // released after the start report: Main's status check finds it
        newVersionOut();
        Activity main = Screens.start(new Intent("android.intent.action.Home"));
        assertEquals("6060000", version(Screens.nextStarted(main, 20000)).getLast_version());
    }

    @Test
    public void onstartVersionOpensTheUpdateScreenOnceMainIsShown() {
        newVersionOut();
        Activity loading = splash();
        // the report's answer arrives on the splash, which is no Main: the splash goes on to the start ad
        assertEquals("android.intent.action.TheSecondAd", Screens.nextStarted(loading, 20000).getAction());
        // Main's own status check now finds nothing to update: what opens comes from the onstart report
        latest.putAll(released);
        Activity main = Screens.start(new Intent("android.intent.action.Home"));
        assertEquals("6060000", version(Screens.nextStarted(main, 20000)).getLast_version());
    }

    @Test
    public void noUpdateDeletesTheDownloadedApk() throws Exception {
        Screens.nextStarted(splash(), 20000);
        Activity main = Screens.start(new Intent("android.intent.action.Home"));
        Intent[] started = new Intent[1];
        Screens.until(() -> {
            // the splash's report service comes first
            started[0] = shadowOf(main).getNextStartedService();
            return started[0] != null && started[0].getComponent() != null
                    && started[0].getComponent().getClassName().equals(MyIntentServeice.class.getName());
        }, 20000);
        Intent delete = started[0];
        // With no newer version, the delete request carries the released version's name.
        assertEquals(released.getString("name"), delete.getStringExtra(BaseActivity.DELETE_APK_FILE));

        // the APK an earlier run downloaded (UpdateVersion names it after the app); nothing in this run set its path
        File apk = new File(FileUtil.getStorageDir(), main.getString(R.string.app_name) + ".apk");
        // With no path set, the service has to find the APK by its app-name path; the
        // assertNotNull below shows it fills the path in.
        FileUtil.apkFile = null;
        apk.getParentFile().mkdirs();
        // createNewFile returns false when an earlier run left the file, which exists() covers.
        assertTrue(apk.createNewFile() || apk.exists());
        MyIntentServeice service = Robolectric.buildIntentService(MyIntentServeice.class, delete).create().get();
        // Called directly so the deletion runs on the test thread before the checks below.
        service.onHandleIntent(delete);
        assertNotNull(FileUtil.apkFile);
        assertFalse(apk.exists());
    }
}
