/*
 * Checks the points screen and both routes into the points mall against the backend store. Credits
 * are added to the signed-in user's store record, and the screen's text is searched for the
 * balance and the recent records. The mall tests capture the next started intent and check that
 * its URL lies on the test backend and ends in the mall page. The Credit screen's WebView must
 * then load that URL unchanged.
 */
package com.jalnevo.ynf.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import backend.Store;

import com.alibaba.fastjson.JSONObject;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.server.JumpIntent;
import com.jalnevo.ynf.tools.BackendListener;
import com.jalnevo.ynf.tools.Screens;
import com.jalnevo.ynf.tools.Session;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** My points: the balance, the records, the points mall. */
@RunWith(RobolectricTestRunner.class)
public class MyIntegralTest {
    private Store store;
    private JSONObject user;

    @Before
    public void setUp() throws Exception {
        store = BackendListener.server().store();
        user = store.users.get(Session.signIn().getId());
    }

    @Test
    public void balanceAndRecentRecords() {
        store.giveCredit(user, 200, "注册");
        store.giveCredit(user, 50, "完善资料");
        // a record older than the recent ones the screen lists first
        store.giveCredit(user, 30, "去年的评价");
        // Index 2 is the third credit given (30 points); back-dating it keeps it out of the recent
        // records, while the balance still counts it: 200 + 50 + 30 = 280.
        user.getJSONArray("creditLog").getJSONObject(2).put("createtime", "2020-01-01 10:00:00");
        Activity screen = Screens.start(new Intent("android.intent.action.MyIntegral"));
        // Waits for the second record's text before reading the whole screen once.
        Screens.until(() -> Screens.texts(screen).contains("完善资料"), 10000);
        String texts = Screens.texts(screen);
        assertTrue(texts.contains("280"));
        assertTrue(texts.contains("+200"));
        assertTrue(texts.contains("注册"));
        assertFalse(texts.contains("去年的评价"));
    }

    @Test
    public void pointsMallOpensTheMallPageTheServerSignedIn() throws Exception {
        Activity screen = Screens.start(new Intent("android.intent.action.MyIntegral"));
        screen.findViewById(R.id.tv_integral_store).performClick();
        // The mall URL needs a server round trip, so the test waits up to 10000 ms for the next
        // started activity.
        Intent mall = Screens.nextStarted(screen, 10000);
        assertEquals("android.intent.action.Credit", mall.getAction());
        String url = mall.getStringExtra("url");
        assertTrue(url.startsWith(BackendListener.server().getBaseUrl()) && url.endsWith("/credit/mall.html"));

        Activity page = Screens.start(mall);
        WebView web = page.findViewById(R.id.wv_credit);
        // The WebView must load exactly the URL that came in the intent.
        assertEquals(url, Shadows.shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void theMallLinkOpensTheSameMallPage() {
        // route 59 (ads, push, ynfapp:// links) signs in to the mall the same way
        Activity from = Robolectric.setupActivity(Activity.class);
        // A bare Activity serves as the context for route 59 with an empty argument; the route
        // must reach the same Credit action and mall page.
        JumpIntent.getIntent(from, 59, "");
        Intent mall = Screens.nextStarted(from, 10000);
        assertEquals("android.intent.action.Credit", mall.getAction());
        assertTrue(mall.getStringExtra("url").endsWith("/credit/mall.html"));
    }
}
