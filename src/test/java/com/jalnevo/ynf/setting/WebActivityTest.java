/*
 * Robolectric tests for WebActivity. Each test starts the activity with an intent that carries
 * EXTRA_URL and, optionally, one boolean extra, then reaches its WebView through R.id.wbv_web.
 * Tests either drive the shadow WebViewClient directly or send bridge messages through Page. They
 * cover the headers sent with the first load, app-link interception, offline page serving, bridge
 * handlers that depend on the page address, title bar buttons and the commission join flow.
 * Asynchronous results are polled with Screens.until, bounded by WAIT.
 */
package com.jalnevo.ynf.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.base.YNFApplication;
import com.jalnevo.ynf.data.UserModel;
import com.jalnevo.ynf.jsbridge.Page;
import com.jalnevo.ynf.mvp.activity.commission.CommissionHomeActivity;
import com.jalnevo.ynf.service.LoginService;
import com.jalnevo.ynf.tools.BackendListener;
import com.jalnevo.ynf.tools.Screens;
import com.jalnevo.ynf.tools.Session;

import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The H5 container setting.WebActivity: links, the JS bridge handlers, title bar buttons, commission join. */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
    /**
     * Upper bound passed to Screens.until and Screens.nextStarted by every test that waits for
     * server replies, downloads or dialogs.
     */
    private static final long WAIT = 20000;
    /**
     * The bridge tests treat this page as allowed, and the offline test expects it to be served
     * from the device once the splash has run.
     */
    private static final String HELP = YNFApplication.PROTOCOL_WAP + "/help/index.html";

    @Before
    public void setUp() throws Exception {
        Page.dictionary();
    }

    /**
     * The extra argument is the name of a boolean extra set to true, such as
     * WebActivity.EXTRA_SHARE or EXTRA_REFRESH; null adds none.
     */
    private static Activity open(String url, String extra) {
        Intent intent = new Intent("android.intent.action.WebActivity").putExtra(WebActivity.EXTRA_URL, url);
        if (extra != null) {
            intent.putExtra(extra, true);
        }
        return Screens.start(intent);
    }

    private static WebView web(Activity activity) {
        return activity.findViewById(R.id.wbv_web);
    }

    /** The page follows a link: returns whether the app took it over, and the screen it opened (or null). */
    private static Intent link(Activity activity, String url, boolean handled) {
        // Clears earlier starts so the getNextStartedActivity call below reports only what this
        // link opened.
        shadowOf(activity).clearNextStartedActivities();
        // The url is the assertion message, so a failure names the link. Calling
        // shouldOverrideUrlLoading directly stands in for the page following the link.
        assertEquals(url, handled, shadowOf(web(activity)).getWebViewClient().shouldOverrideUrlLoading(web(activity), url));
        // Idles before the check, because the link may open its screen only after
        // shouldOverrideUrlLoading has returned.
        Screens.idle(0);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void loadsThePageWithHeadersAndTakesOverAppLinks() throws Exception {
        // Signing in must come before open, because the user_id header checked below is taken when
        // the page is first loaded.
        UserModel user = Session.signIn();
        Activity activity = open(HELP, null);
        assertEquals(HELP, shadowOf(web(activity)).getLastLoadedUrl());
        assertEquals(user.getId(), shadowOf(web(activity)).getLastAdditionalHttpHeaders().get("user_id"));

        // Action 2 carries its data value as the goods id, so data=103 arrives as the string extra
        // "103".
        Intent goods = link(activity, "ynfapp://jump?action=2&data=103", true);
        assertEquals("android.intent.action.GoodsDetail", goods.getAction());
        assertEquals("103", goods.getStringExtra("jump_to_goods_detail_goods_id"));
        assertEquals("android.intent.action.PubliserTopic", link(activity, "ynfapp://jump?action=72", true).getAction());
        assertEquals("android.intent.action.Login", link(activity, "ynfapp://jump?action=5", true).getAction());
        // Bridge queue URLs are consumed (true) but start no screen.
        assertNull(link(activity, "ynfjbscheme://__QUEUE_MESSAGE__/", true));
        // An ordinary web page under PROTOCOL_WAP is not overridden; the WebView loads it itself
        // and nothing starts.
        assertNull(link(activity, YNFApplication.PROTOCOL_WAP + "/help/policy.html", false));
        // 7: sign out, then log in again
        assertEquals("android.intent.action.Login", link(activity, "ynfapp://jump?action=7", true).getAction());
        // After action 7 the login check is no longer in progress, even though the Login screen
        // has opened.
        assertFalse(LoginService.isCheckLogining(activity));
    }

    @Test
    public void helpPagesDownloadedAtTheStartAreServedFromTheDevice() throws Exception {
        // the splash downloads the offline H5 modules
        Screens.start(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
        Activity activity = open(HELP, null);
        WebView web = web(activity);
        // A one-slot array lets the lambda keep the response, since a captured local must be
        // effectively final.
        WebResourceResponse[] cached = new WebResourceResponse[1];
        // Polls until the client returns a non-null response for HELP, which happens only once the
        // offline modules are on the device.
        Screens.until(() -> (cached[0] = shadowOf(web).getWebViewClient().shouldInterceptRequest(web, HELP)) != null, WAIT);
        // The cached body is decoded as UTF-8 and must contain the help centre title text.
        assertTrue(new String(cached[0].getData().readAllBytes(), StandardCharsets.UTF_8).contains("帮助中心"));
    }

    @Test
    public void withoutAnAddressTheScreenCloses() {
        // With no EXTRA_URL the activity finishes at once.
        assertTrue(Screens.start(new Intent("android.intent.action.WebActivity")).isFinishing());
    }

    @Test
    public void bridgeHandlersAnswerTheWhiteListedPage() throws Exception {
        UserModel user = Session.signIn();
        Activity activity = open(HELP, null);
        WebView web = web(activity);
        // Every bridge test calls Page.loaded before its first Page.call.
        Page.loaded(web);

        // responseData is itself a JSON string, so it is parsed a second time.
        JSONObject client = JSON.parseObject(Page.call(web, "YNF.getClientInfo", "").getString("responseData"));
        assertEquals("android", client.getString("clientType"));
        JSONObject login = JSON.parseObject(Page.call(web, "YNF.getLoginInfo", "").getString("responseData"));
        assertTrue(login.getBooleanValue("isLogin"));
        assertEquals(user.getId(), login.getString("userId"));

        // the page puts its own buttons in the title bar; a tap calls the page's function
        JSONObject config = JSON.parseObject("{progressHidden:0,navRightItems:[{title:'分享',icon:'',action:'onNavShare'}]}");
        // One navRightItems entry makes the title list visible with exactly one item. Tapping
        // position 0 calls the function named by that item's action.
        Page.call(web, "YNF.setupWebViewConfig", config);
        AdapterView<?> nav = activity.findViewById(R.id.hlv_web_title_list);
        assertEquals(View.VISIBLE, nav.getVisibility());
        assertEquals(1, nav.getAdapter().getCount());
        nav.performItemClick(null, 0, 0);
        assertTrue(Page.called(web, "onNavShare"));

        // This handler finishes the activity instead of navigating inside the WebView.
        Page.call(web, "YNF.goToPreviewsPage", "");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pagesOutsideTheWhiteListGetNoHandlers() throws Exception {
        Session.signIn();
        Activity activity = open("https://example.com/page.html", null);
        Page.loaded(web(activity));
        // The same handler that reports login info on HELP answers an empty string here, even
        // though a user is signed in.
        assertEquals("", Page.call(web(activity), "YNF.getLoginInfo", "").getString("responseData"));
    }

    @Test
    public void httpBridgeCallsTheServerForThePage() throws Exception {
        Session.signIn();
        Activity activity = open(HELP, null);
        WebView web = web(activity);
        Page.loaded(web);

        // onSuccess names the page function that is called when the server answers; the test then
        // waits until "added" has been called.
        Page.call(web, "YNF.http.post", JSON.parseObject("{url:'/collect/add',params:{goods_id:'101',is_collect:'1'},onSuccess:'added'}"));
        Screens.until(() -> Page.called(web, "added"), WAIT);
        Page.call(web, "YNF.http.get", JSON.parseObject("{url:'/collect/list',params:{rowNum:0},onSuccess:'listed'}"));
        Screens.until(() -> Page.called(web, "listed"), WAIT);
        // The list's first entry has id 101, the goods id posted above, so the get sees what the
        // post stored.
        assertEquals("101", JSON.parseArray(Page.last(web).getString("data")).getJSONObject(0).getString("id"));

        // An unknown path calls the onFail function rather than onSuccess, and the data passed to
        // it carries code 404.
        Page.call(web, "YNF.http.get", JSON.parseObject("{url:'/no/such/api',onSuccess:'ok',onFail:'failed'}"));
        Screens.until(() -> Page.called(web, "failed"), WAIT);
        assertEquals(404, JSON.parseObject(Page.last(web).getString("data")).getIntValue("code"));
    }

    @Test
    public void shareButtonAsksThePageAndShareMenuReportsBack() throws Exception {
        Session.signIn();
        // EXTRA_SHARE makes btn_title_right_1 act as the share button.
        Activity activity = open(HELP, WebActivity.EXTRA_SHARE);
        WebView web = web(activity);
        Page.loaded(web);

        // A tap sends YNF.getShareInfo to the page and shows a dialog. That dialog is dismissed,
        // so the next getLatestDialog returns the share menu.
        activity.findViewById(R.id.btn_title_right_1).performClick();
        JSONObject ask = Page.last(web);
        assertEquals("YNF.getShareInfo", ask.getString("handlerName"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        Page.call(web, "YNF.showShareMenu", JSON.parseObject(
                "{title:'面膜节',desc:'全场5折',imgUrl:'',link:'" + HELP + "',onSuccess:'shared',onCancel:'notShared'}"));
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        // Cancelling the share menu calls the page function named by onCancel.
        share.findViewById(R.id.btn_share_cancel).performClick();
        assertTrue(Page.called(web, "notShared"));
    }

    @Test
    public void refreshButtonReloadsTheStartPage() throws Exception {
        Activity activity = open(HELP, WebActivity.EXTRA_REFRESH);
        WebView web = web(activity);
        // Navigating away first means a later load of HELP can only come from the refresh.
        web.loadUrl(YNFApplication.PROTOCOL_WAP + "/help/policy.html");
        View refresh = activity.findViewById(R.id.btn_title_right_2);
        assertEquals(View.VISIBLE, refresh.getVisibility());
        // Refresh reloads the address the activity was opened with, not the current page.
        refresh.performClick();
        assertEquals(HELP, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void facePageOffersTheScanAndItsHistory() throws Exception {
        Session.signIn();
        // Camera and storage permissions are granted before opening, so the scan tap below can go
        // on to FaceGuidance.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity activity = open(YNFApplication.PROTOCOL_WAP + "/h/face-intro.html", null);
        View face = activity.findViewById(R.id.iv_web_face_introduce);
        assertEquals(View.VISIBLE, face.getVisibility());
        face.performClick();
        assertEquals("android.intent.action.FaceGuidance", Screens.nextStarted(activity, WAIT).getAction());
        // On the face page btn_title_right_2 opens the scan history; the refresh test uses the
        // same id as its refresh button.
        activity.findViewById(R.id.btn_title_right_2).performClick();
        assertEquals("android.intent.action.FaceHistory", Screens.nextStarted(activity, WAIT).getAction());
    }

    @Test
    public void joinButtonRegistersTheUserAsCommissionOfficer() throws Exception {
        UserModel user = Session.signIn();
        Activity activity = open(YNFApplication.PROTOCOL_WAP + "/commission/join.html", null);
        View join = activity.findViewById(R.id.iv_web_join_commisssion_introduce_net);
        assertEquals(View.VISIBLE, join.getVisibility());
        join.performClick();
        // Joining goes through the server, so the test waits for the result dialog.
        Screens.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), WAIT);
        assertEquals("恭喜您成为分享官", text(ShadowDialog.getLatestDialog(), R.id.tv_dlg_log_prompt_title));
        // The join is checked on the server side too: the user's record in the test server store
        // has commissionUser set.
        assertTrue(BackendListener.server().store().users.get(user.getId()).getBooleanValue("commissionUser"));
        // now an officer (the app asks the server again): the button opens the commission home instead
        Screens.until(() -> YNFApplication.INSTANCE.isCommissionUser(), WAIT);
        // Clears the earlier starts so nextStarted reports only what the second tap opens.
        shadowOf(activity).clearNextStartedActivities();
        join.performClick();
        assertEquals(CommissionHomeActivity.class.getName(), Screens.nextStarted(activity, WAIT).getComponent().getClassName());
    }
}
