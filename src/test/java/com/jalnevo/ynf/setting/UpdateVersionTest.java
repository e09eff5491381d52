/*
 * Drives the app-update flow end to end against the backend replacement's in-memory store. setUp
 * edits the store's seeded version record in place so the server reports a newer release with an
 * apk file, and tearDown copies the saved fields back. Each test reaches the update screen through
 * update(), which taps the check button, waits for the screen that answer starts and then starts
 * that intent itself. The tests cover downloading to an install intent, remembering an ignored
 * release, and a forced release that cannot be closed.
 */
package com.jalnevo.ynf.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;

import backend.Store;

import com.alibaba.fastjson.JSONObject;
import com.app.util.FileUtil;
import com.app.util.SharedPreferenceUtil;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.tools.BackendListener;
import com.jalnevo.ynf.tools.Screens;

import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The update flow: CheckUpdate asks the server, UpdateVersion shows the notes and downloads. */
@RunWith(RobolectricTestRunner.class)
public class UpdateVersionTest {
    /**
     * The backend replacement's store is shared by the whole run, so any edit made here reaches
     * later tests unless it is undone.
     */
    private Store store;
    /**
     * The live "version" object inside the store's seed; the server answers from it, so the puts
     * below change what the check request returns.
     */
    private JSONObject latest;
    private JSONObject released;

    @Before
    public void setUp() throws Exception {
        store = BackendListener.server().store();
        latest = store.seed.getJSONObject("version");
        // The clone has to be taken before the puts so it keeps the seeded values; tearDown
        // restores from it.
        released = (JSONObject) latest.clone();
        // a newer version is out (the app is 6.5.0, code 6050000) with its apk
        latest.put("code", 6060000);
        latest.put("name", "6.6.0");
        latest.put("description", "1. 新增积分商城\n2. 修复已知问题");
        // A 300 KiB zero-filled file under the apk path; the download test compares the bytes
        // written on the device with this same array.
        store.files.put("apk/ynf-6.6.0.apk", new byte[300 * 1024]);
        // Network and storage permissions are granted up front so the download does not stop at a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        // Writes every field of the saved copy back into the shared record.
        latest.putAll(released);
    }

    /** CheckUpdate's button → the server's answer → the update screen it opens. */
    private Activity update() {
        // The check screen is started by its action; the click sends the version request to the
        // server.
        Activity check = Screens.start(new Intent("android.intent.action.CheckUpdate"));
        check.findViewById(R.id.btn_check_update).performClick();
        // Blocks until the check screen starts its next activity; the action check that follows
        // proves the server's answer led to the update screen.
        Intent next = Screens.nextStarted(check, 10000);
        assertEquals("android.intent.action.UpdateVersion", next.getAction());
        return Screens.start(next);
    }

    @Test
    public void newVersionIsDownloadedWithProgressAndInstalled() throws Exception {
        Activity update = update();
        // The shown texts must carry the name and the description first line that setUp put into
        // the record.
        String texts = Screens.texts(update);
        assertTrue(texts.contains("发现新版本:6.6.0"));
        assertTrue(texts.contains("新增积分商城"));

        update.findViewById(R.id.btn_dialog_ok).performClick();
        // The install intent appears only after the whole file has arrived, hence the longer wait.
        Intent install = Screens.nextStarted(update, 20000);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        ProgressBar progress = update.findViewById(R.id.pgb_download);
        assertEquals(View.VISIBLE, progress.getVisibility());
        // A visible bar at 100 shows the progress followed the download to its end.
        assertEquals(100, progress.getProgress());
        // Byte-for-byte comparison of the server's file with the apk the app wrote.
        assertArrayEquals(store.files.get("apk/ynf-6.6.0.apk"), Files.readAllBytes(FileUtil.apkFile.toPath()));
    }

    @Test
    public void ignoringTheVersionIsRemembered() {
        Activity update = update();
        update.findViewById(R.id.btn_dialog_cancel).performClick();
        assertTrue(update.isFinishing());
        // Cancelling stores the new release's code from setUp as a string, under the preferences
        // name and key the app reads.
        assertEquals("6060000", SharedPreferenceUtil.getPrefString(update, "com.yujiahui.ynf.application",
                "user_ignore_updateversion"));
    }

    @Test
    public void forcedUpdateCannotBeDismissed() {
        // Set before update() so the server's answer carries the flag.
        latest.put("forcibly", true);
        Activity update = update();
        assertEquals(View.GONE, update.findViewById(R.id.btn_dialog_cancel).getVisibility());
        update.onBackPressed();
        assertFalse(update.isFinishing());
    }
}
