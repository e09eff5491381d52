/*
 * Checks the web tab inside the home screen. The launcher runs first so its downloads and setup
 * are done, then Main starts and checkWebTab switches to the "活动" tab, finds the WebViewFragment
 * once it has a view, and checks that it loaded the activity page, answers the bridge with the
 * signed-in user and takes over an app link. The finally block pauses Main even when a check
 * fails.
 */
package com.jalnevo.ynf.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.data.UserModel;
import com.jalnevo.ynf.jsbridge.Page;
import com.jalnevo.ynf.mvp.activity.home.HomeFragment;
import com.jalnevo.ynf.mvp.activity.home.fragment.WebViewFragment;
import com.jalnevo.ynf.tools.Screens;
import com.jalnevo.ynf.tools.Session;

import java.util.List;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home web tab mvp/.../WebViewFragment (home top tab type 1): the H5 container inside a fragment. */
@RunWith(RobolectricTestRunner.class)
public class WebViewFragmentTest {
    private static final long WAIT = 20000;

    @Test
    public void homeWebTabAnswersThePageAndTakesOverAppLinks() throws Exception {
        // Signing in before launch lets the home screens and the bridge see this user.
        UserModel user = Session.signIn();
        // the app's start screen downloads the config (white list) and sizes the home pages, then Main opens
        Application app = RuntimeEnvironment.getApplication();
        // Waits for the start screen to hand on to its next screen; that intent is not used, as
        // Main is started by its action below.
        Screens.nextStarted(Screens.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())), WAIT);
        Activity main = Screens.start(new Intent("android.intent.action.Home"));
        try {
            checkWebTab(main, user);
        } finally {
            // leave Main as the user would, so its banner stops scrolling
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        }
    }

    private static void checkWebTab(Activity main, UserModel user) throws Exception {
        Fragment home = find(((FragmentActivity) main).getSupportFragmentManager().getFragments(), HomeFragment.class);
        View indicator = home.getView().findViewById(R.id.magic_indicator);
        // The tab titles arrive later, so the test polls until a TextView with the tab's text
        // exists before clicking it.
        Screens.until(() -> Screens.find(indicator, TextView.class, t -> "活动".contentEquals(t.getText())) != null, WAIT);
        Screens.find(indicator, TextView.class, t -> "活动".contentEquals(t.getText())).performClick();
        // Runs the work the tab switch posted, so the child fragment can be created.
        Screens.idle(0);
        // find skips fragments without a view, so this waits until the web fragment is actually
        // shown.
        Screens.until(() -> find(home.getChildFragmentManager().getFragments(), WebViewFragment.class) != null, WAIT);
        WebView web = find(home.getChildFragmentManager().getFragments(), WebViewFragment.class).getView()
                .findViewById(R.id.wbv_web);
        // Only the path is checked, as the host part is not fixed here.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/h/activity.html"));

        Page.loaded(web);
        assertEquals(user.getId(), JSON.parseObject(Page.call(web, "YNF.getLoginInfo", "").getString("responseData"))
                .getString("userId"));
        shadowOf(main).clearNextStartedActivities();
        // The app scheme is taken over (true); action 2 with data 103 opens goods detail with that
        // goods id.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "ynfapp://jump?action=2&data=103"));
        Intent goods = Screens.nextStarted(main, WAIT);
        assertEquals("android.intent.action.GoodsDetail", goods.getAction());
        assertEquals("103", goods.getStringExtra("jump_to_goods_detail_goods_id"));
    }

    /**
     * Returns the first fragment of the type whose view exists, or null, which the polling callers
     * treat as not yet.
     */
    private static <T> T find(List<Fragment> fragments, Class<T> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f) && f.getView() != null) {
                return type.cast(f);
            }
        }
        return null;
    }
}
