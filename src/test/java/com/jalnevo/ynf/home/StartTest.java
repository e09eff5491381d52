/*
 * Follows the app's start against the test backend: the splash initialising the app and choosing
 * the next screen (start ad, guide pages or the repair screen), the start ad and guide pages
 * handing on, Main's tab bar, and the md5 check on the config zip. Screens.start opens each screen
 * and Screens.nextStarted catches the intent it starts next. Tests that change the shared store,
 * whether maintenance, ads or files, put it back in tearDown or in a finally block, because the
 * store is kept between tests.
 */
package com.jalnevo.ynf.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import backend.Server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.util.ConfigUtil;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.base.YNFApplication;
import com.jalnevo.ynf.tools.BackendListener;
import com.jalnevo.ynf.tools.Screens;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.http.Header;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: app init, the splash, the start ad, maintenance, the tab host. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private Server server;

    @Before
    public void setUp() throws Exception {
        server = BackendListener.server();
    }

    @After
    public void tearDown() {
        // Reset here because with maintenance on, every splash opens the repair screen.
        server.store().maintenance = false;
    }

    private static Intent launcher() {
        // The package's launch intent, the same one a tap on the app icon sends; it opens the
        // splash.
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    @Test
    public void splashInitialisesTheAppThenOpensTheStartAd() {
        Activity loading = Screens.start(launcher());
        Intent next = Screens.nextStarted(loading, 20000);

        // OR-ing over every header means one clientType header valued android anywhere in the list
        // is enough.
        boolean clientType = false;
        for (Header header : YNFApplication.HEADER_LIST) {
            clientType |= header.getName().equals("clientType") && header.getValue().equals("android");
        }
        assertTrue("request headers", clientType);
        // the device report's answer stored the start ad, which the splash then shows
        assertEquals("android.intent.action.TheSecondAd", next.getAction());
        assertNotNull(YNFApplication.INSTANCE.getLoadingAd(loading));
        // the config download passed its md5 check and was applied
        assertNotNull(ConfigUtil.getThemeModel());
    }

    @Test
    public void startAdCountsDownToTheGuidePages() {
        // The splash runs first, so the app is initialised and the start ad stored before the ad
        // screen opens.
        Screens.nextStarted(Screens.start(launcher()), 20000);
        Activity ad = Screens.start(new Intent("android.intent.action.TheSecondAd"));
        Intent next = Screens.nextStarted(ad, 20000);
        assertEquals("android.intent.action.Guidance", next.getAction());
    }

    @Test
    public void guidePagesLeadToMain() {
        Activity guidance = Screens.start(new Intent("android.intent.action.Guidance").putExtra("type", 2).putExtra("data", "1"));
        // A back press makes the guide pages move on to Main, carrying the type extra 2 from the
        // start intent.
        guidance.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent next = Screens.nextStarted(guidance, 5000);
        assertEquals("android.intent.action.Home", next.getAction());
        assertEquals(2, next.getIntExtra("type", -1));
    }

    @Test
    public void firstStartFromTheVipLinkReachesTheVipTab() {
        // without a start ad (the onstart answer's ads[0]), a first start passes the guide pages on its way to Main
        JSONArray ads = server.store().list("ads");
        // The ad list is the store's live list, so the clone keeps its entries for the finally
        // block to put back.
        JSONArray kept = (JSONArray) ads.clone();
        // Removing both the loading and register ads leaves the onstart answer without a start ad.
        ads.removeIf(ad -> ((JSONObject) ad).getString("position").matches("loading|register"));
        try {
            // A view intent for an app link, as a browser would send it, starting the splash on a
            // first start.
            Activity loading = Screens.start(new Intent(Intent.ACTION_VIEW, Uri.parse("ynfapp://jump?action=6")));
            Intent guide = Screens.nextStarted(loading, 20000);
            assertEquals("android.intent.action.Guidance", guide.getAction());
            Activity guidance = Screens.start(guide);
            guidance.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            Activity main = Screens.start(Screens.nextStarted(guidance, 5000));
            // The selected state of this tab button shows which tab Main opened on.
            assertTrue(main.findViewById(R.id.btn_main_shopping_community).isSelected());
        } finally {
            ads.clear();
            ads.addAll(kept);
        }
    }

    @Test
    public void maintenanceOpensServerRepairWithTheServersMessage() {
        server.store().maintenance = true;
        server.store().maintenanceMsg = "系统升级中，请稍后再来";
        Intent next = Screens.nextStarted(Screens.start(launcher()), 20000);
        assertEquals("android.intent.action.ServerRepair", next.getAction());

        Activity repair = Screens.start(next);
        assertTrue(Screens.texts(repair).contains("系统升级中，请稍后再来"));
    }

    @Test
    public void mainShowsItsTabBar() {
        Activity main = Screens.start(new Intent("android.intent.action.Home"));
        LinearLayout tabs = main.findViewById(R.id.ll_mainlayout_tab);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        assertTrue(tabs.getChildCount() >= 5);
    }

    @Test
    public void configZipWhoseMd5DoesNotMatchIsNotUsed() throws Exception {
        // Keeps the last stored file name that starts with conf/mdAppTheme; if there is none, name
        // stays null.
        String name = null;
        for (String file : server.store().files.keySet()) {
            if (file.startsWith("conf/mdAppTheme")) {
                name = file;
            }
        }
        byte[] original = server.store().files.get(name);
        // Swaps in a zip whose CERT lists a digest that the theme file does not have, so the check
        // must reject it and leave no theme model.
        server.store().files.put(name, zip("{\"themeRegion\":{}}", "00000000000000000000000000000000"));
        try {
            Screens.nextStarted(Screens.start(launcher()), 20000);
            assertNull(ConfigUtil.getThemeModel());
        } finally {
            // Restored even when an assertion fails, so later tests download the real config.
            server.store().files.put(name, original);
        }
    }

    private static byte[] zip(String theme, String md5) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the stream before toByteArray writes the zip's closing records; bytes taken
        // earlier would not form a complete archive.
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("mdAppTheme.json"));
            zip.write(theme.getBytes(StandardCharsets.UTF_8));
            // CERT holds JSON whose res field is a string that itself contains a JSON array; with
            // md5 abc the entry reads
            // {"res":"[{\"fileName\":\"mdAppTheme.json\",\"md5Digest\":\"abc\"}]"}, one file name
            // with its digest.
            zip.putNextEntry(new ZipEntry("CERT"));
            zip.write(("{\"res\":\"[{\\\"fileName\\\":\\\"mdAppTheme.json\\\",\\\"md5Digest\\\":\\\"" + md5 + "\\\"}]\"}")
                    .getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }
}
