/*
 * Tests the settings screen and About us under Robolectric. Each test signs in, then starts the
 * screen, clicks its rows and checks what follows: started intents, shown texts, toasts, dialogs
 * and the signed-in user's record in the backend store. Some tests set up a file or run the splash
 * before the screen opens, which is why the screen is started per test rather than in setUp.
 */
package com.jalnevo.ynf.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;

import com.alibaba.fastjson.JSONObject;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.base.YNFApplication;
import com.jalnevo.ynf.jsbridge.Page;
import com.jalnevo.ynf.service.LoginService;
import com.jalnevo.ynf.tools.BackendListener;
import com.jalnevo.ynf.tools.Screens;
import com.jalnevo.ynf.tools.Session;

import java.io.File;
import java.io.RandomAccessFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Settings (help, feedback, cache, about, call, check update, logout) and About us. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {
    /**
     * The backend store's record for the signed-in user; the logout test writes and watches its
     * registrationID.
     */
    private JSONObject user;
    private Activity more;

    @Before
    public void setUp() throws Exception {
        user = BackendListener.server().store().users.get(Session.signIn().getId());
        Page.dictionary();
    }

    /**
     * Kept out of setUp so each test can prepare files or app state before the screen reads them.
     */
    private void open() {
        more = Screens.start(new Intent("android.intent.action.More"));
    }

    /**
     * Clicks the row, idles the main looper so the click handler runs, and returns the next
     * started intent, which Robolectric hands out once and gives as null when nothing was started.
     */
    private Intent tap(int row) {
        more.findViewById(row).performClick();
        Screens.idle(0);
        return shadowOf(more).getNextStartedActivity();
    }

    @Test
    public void rowsOpenHelpFeedbackAboutAndTheCall() {
        open();
        Intent help = tap(R.id.view_more_help_center);
        assertEquals("android.intent.action.WebActivity", help.getAction());
        assertTrue(help.getStringExtra("JUMP_TO_WEBACTIVITY_URL").endsWith("/help/index.html"));
        assertEquals("android.intent.action.FeedBack", tap(R.id.view_more_feedback).getAction());
        assertEquals("android.intent.action.AboutUs", tap(R.id.view_more_about_us).getAction());
        Intent call = tap(R.id.view_more_customerservice);
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:4008008800", call.getDataString());
    }

    @Test
    public void cacheSizeIsShownAndCleared() throws Exception {
        // External storage is reported removed before the screen opens; the expected sizes count
        // only the file written into the internal cache directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "img-cache.bin");
        try (RandomAccessFile f = new RandomAccessFile(cached, "rw")) {
            // A 2 × 1024 × 1024 byte file, which the screen shows as 2MB.
            f.setLength(2 * 1024 * 1024);
        }
        open();
        Screens.until(() -> Screens.texts(more).contains("2MB"), 10000);

        more.findViewById(R.id.view_more_cache_clean).performClick();
        // After cleaning, the screen shows 0MB and the file has been deleted.
        Screens.until(() -> Screens.texts(more).contains("0MB"), 10000);
        assertFalse(cached.exists());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("缓存清除成功"));
    }

    @Test
    public void checkUpdateSaysTheAppIsTheLatest() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // the splash's start report brings the latest version (its answer also holds the start ad)
        Activity splash = Screens.start(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
        // Waits up to 20 s for the splash's start report to have arrived, since it brings the
        // version information the settings screen shows.
        Screens.until(() -> YNFApplication.INSTANCE.getLoadingAd(splash) != null, 20000);
        open();
        Screens.idle(0);
        // The update row says the app is already the latest, and the label for a newer version is
        // absent.
        assertTrue(Screens.texts(more).contains("已是最新版本"));
        assertFalse(Screens.texts(more).contains("有新版本"));
        more.findViewById(R.id.view_more_checkupdate).performClick();
        Screens.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("当前已是最新版本"), 10000);
        // Checking for updates only shows a toast; no activity is started.
        assertNull(shadowOf(more).getNextStartedActivity());
    }

    @Test
    public void logoutEndsTheSessionOnBothSides() {
        // A device id is put on the server record so its removal can prove that the logout reached
        // the server.
        user.put("registrationID", "device-1");
        open();
        more.findViewById(R.id.btn_more_exit_login).performClick();
        Screens.idle(0);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_dialog_ok).performClick();
        // Waits until the server has cleared the id; then the app no longer counts as logged in
        // and the screen is finishing.
        Screens.until(() -> user.get("registrationID") == null, 10000);
        assertFalse(LoginService.isCheckLogining(more));
        assertTrue(more.isFinishing());
    }

    @Test
    public void aboutUsShowsTheVersionAndShares() {
        Activity about = Screens.start(new Intent("android.intent.action.AboutUs"));
        // The About us screen shows the app's version name the test expects.
        assertTrue(Screens.texts(about).contains("6.5.0"));
        about.findViewById(R.id.btn_title_right_1).performClick();
        Screens.idle(0);
        // The title's right button opens the share sheet as a dialog that is showing.
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
