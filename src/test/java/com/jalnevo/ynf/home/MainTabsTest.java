/*
 * Robolectric tests drive the activity opened by the "android.intent.action.Home" action through
 * its bottom tabs and the home fragment's top tabs, clicking views and checking the Intent each
 * click starts. Each test starts from the splash in startTheApp, which also leaves the device
 * signed out; a test then signs in through Session.signIn or the local signIn helper, which writes
 * a user into the BackendListener server store. The tab and child helpers find fragments by class,
 * shown flattens a view's visible texts into one newline-separated string for the assertions, and
 * opens and link clear the recorded started activities before acting so that Screens.nextStarted
 * returns the Intent that action caused.
 */
package com.jalnevo.ynf.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.base.YNFApplication;
import com.jalnevo.ynf.goods.Shop;
import com.jalnevo.ynf.mvp.activity.home.HomeFragment;
import com.jalnevo.ynf.mvp.activity.home.fragment.AllGoodsListFragment;
import com.jalnevo.ynf.mvp.activity.home.fragment.CollocationSaleFragment;
import com.jalnevo.ynf.mvp.activity.home.fragment.GoodsDetailFragment;
import com.jalnevo.ynf.mvp.activity.home.fragment.GroupBuyListFragment;
import com.jalnevo.ynf.mvp.activity.home.fragment.HomeRecommendFragment;
import com.jalnevo.ynf.mvp.activity.home.fragment.LotteryDetailFragment;
import com.jalnevo.ynf.mvp.activity.home.fragment.MoreClassifyGoodsNoTabFragment;
import com.jalnevo.ynf.mvp.activity.home.fragment.WebViewFragment;
import com.jalnevo.ynf.mvp.activity.myvip.MyVipFragment;
import com.jalnevo.ynf.service.LoginService;
import com.jalnevo.ynf.tools.BackendListener;
import com.jalnevo.ynf.tools.Screens;
import com.jalnevo.ynf.tools.Session;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The tabs of home.Main: home and its top-tab pages, community, VIP, activity, user. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {
    /**
     * Timeout shared by every Screens.until and Screens.nextStarted call in this class, including
     * the splash wait in startTheApp.
     */
    private static final long WAIT = 20000;

    /** The app always passes the splash first: it sets the screen sizes the home pages lay out with. */
    @Before
    public void startTheApp() {
        Application app = RuntimeEnvironment.getApplication();
        // Starts the package's launch intent and hands the activity to Screens.nextStarted, so the
        // test goes on only once the splash has started its next screen.
        Screens.nextStarted(Screens.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())), WAIT);
        // Login data is cleared after the splash, so every test begins signed out unless it signs
        // in itself.
        LoginService.clearLoginInfo(app);
    }

    @Test
    public void homeTabOpensSearchScanMessagesAndThePopupsTarget() throws Exception {
        // Signed in before the home starts, because signed out the message button opens Login
        // instead (see signedOutEntriesOpenLoginAndGoOnAfterIt).
        Session.signIn();
        Activity main = Screens.start(new Intent("android.intent.action.Home"));
        View home = tab(main, HomeFragment.class).getView();
        TextView badge = home.findViewById(R.id.iv_title_home_msg_red);
        // the unread badge counts the message list of K:messageList
        Screens.until(() -> badge.getVisibility() == View.VISIBLE, WAIT);
        // The badge text is kept so it can be compared with the size of the list the message
        // button hands to MessageCenter.
        String unread = badge.getText().toString();

        // the activity popup of K:popWindowGetPop jumps to its goods
        Dialog popup = ShadowDialog.getLatestDialog();
        Screens.until(popup::isShowing, WAIT);
        Intent goods = opens(main, popup.findViewById(R.id.imv_new_man_gift));
        assertEquals("android.intent.action.GoodsDetail", goods.getAction());
        assertEquals("101", goods.getStringExtra("jump_to_goods_detail_goods_id"));

        assertEquals("android.intent.action.Search", opens(main, home.findViewById(R.id.btn_search_frame)).getAction());
        assertEquals("android.intent.action.SweepCode", opens(main, home.findViewById(R.id.ibtn_title_home_sweep)).getAction());
        Intent messages = opens(main, home.findViewById(R.id.ibtn_title_home_msg));
        assertEquals("android.intent.action.MessageCenter", messages.getAction());
        // The badge count and the cached message list must agree: the list's size, printed as a
        // string, must equal the badge text taken earlier.
        assertEquals(unread, String.valueOf(((List<?>) messages.getSerializableExtra("mCacheListData")).size()));
        // Opening the message centre hides the badge.
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void homeTopTabsShowTheirPages() throws Exception {
        Session.signIn();
        Activity main = Screens.start(new Intent("android.intent.action.Home"));
        Fragment home = tab(main, HomeFragment.class);
        // Each row holds a top-tab label, the fragment class its page must be, and a text that
        // page must show; null in the third column marks a web page, which is checked by its URL
        // instead.
        Object[][] pages = {
                {"全部商品", AllGoodsListFragment.class, "玻尿酸补水面膜 10片"},
                {"面膜", MoreClassifyGoodsNoTabFragment.class, "积雪草舒缓面膜 5片"},
                {"拼团", GroupBuyListFragment.class, "丝绒哑光口红 #06"},
                {"搭配购", CollocationSaleFragment.class, "洁面+补水 组合价"},
                {"活动", WebViewFragment.class, null},
                {"爆款", GoodsDetailFragment.class, "玻尿酸补水面膜 10片"},
                {"抽奖", LotteryDetailFragment.class, "胶原蛋白眼霜 正装"},
        };
        // Waiting for "抽奖", the last label, makes sure every top tab exists before the recommend
        // page is checked.
        Screens.until(() -> shown(home.getView()).contains("抽奖"), WAIT);
        // the recommend page: goods/activity ads, the newcomer zone and the banner, which leads to its goods
        View recommend = child(home, HomeRecommendFragment.class).getView();
        Screens.until(() -> shown(recommend).contains("亮肤精华") && shown(recommend).contains("新人礼"), WAIT);
        assertEquals("android.intent.action.WebActivity", opens(main, recommend.findViewById(R.id.image)).getAction());
        AdapterView<?> banner = recommend.findViewById(R.id.picgallery_home_ad1);
        // Cleared so that nextStarted returns the banner click's Intent and not the one from the
        // ad image click above.
        shadowOf(main).clearNextStartedActivities();
        banner.performItemClick(null, 2000, 0); // the first ad: the gallery starts at ads × 1000
        assertEquals("101", Screens.nextStarted(main, WAIT).getStringExtra("jump_to_goods_detail_goods_id"));
        banner.performItemClick(null, 2001, 0); // the second: 口红节, route 18 to the category it names
        // The Intent the second ad starts is passed to Shop.open with the goods name its category
        // must list.
        Shop.open(Screens.nextStarted(main, WAIT), "丝绒哑光口红 #06");

        for (Object[] page : pages) {
            // Each page is reached by clicking its label inside magic_indicator, the top-tab bar.
            clickText(home.getView().findViewById(R.id.magic_indicator), (String) page[0]);
            // The fragment is looked up again on every poll, because the page may be created only
            // after the click and its getView stays null until then.
            Screens.until(() -> child(home, (Class<?>) page[1]) != null
                    && child(home, (Class<?>) page[1]).getView() != null, WAIT);
            View view = child(home, (Class<?>) page[1]).getView();
            if (page[2] == null) {
                // The predicate v -> true takes the first WebView under the page.
                WebView web = Screens.find(view, WebView.class, v -> true);
                assertTrue(shadowOf(web).getLastLoadedUrl().contains("/h5/h/activity.html"));
            } else {
                Screens.until(() -> shown(view).contains((String) page[2]), WAIT);
            }
        }
    }

    @Test
    public void homeLeavesOutAWebPageTopTabWithoutItsAddress() throws Exception {
        // The test edits the server store's shared "ads" array in place, so the finally block must
        // take the added ad out again for the other tests.
        JSONArray ads = BackendListener.server().store().list("ads");
        JSONObject noAddress = JSONObject.parseObject("{id: 18, position: 'homeTop', title: '新品', image: '', ad_type_dynamic: '1'}");
        int first = 0;
        // Finds the index of the first homeTop ad; this loop assumes the store holds at least one.
        while (!"homeTop".equals(ads.getJSONObject(first).getString("position"))) {
            first++;
        }
        // Inserted before the first existing homeTop ad, the address-less ad comes right after 推荐
        // in the tab order.
        ads.add(first, noAddress); // the tab next to 推荐: the home makes its page at once
        try {
            Activity main = Screens.start(new Intent("android.intent.action.Home"));
            View tabs = tab(main, HomeFragment.class).getView().findViewById(R.id.magic_indicator);
            Screens.until(() -> shown(tabs).contains("抽奖"), WAIT);
            // The exact string proves 新品 is left out while the other labels keep their order;
            // shown ends every label with a newline.
            assertEquals("推荐\n全部商品\n面膜\n拼团\n搭配购\n活动\n爆款\n抽奖\n", shown(tabs));
        } finally {
            // remove(Object) takes out the same JSONObject that was inserted.
            ads.remove(noAddress);
        }
    }

    @Test
    public void communityTabLoadsItsPageAndFollowsAppLinks() {
        // No sign-in: the medal and points checks below rely on the signed-out state.
        Activity main = Screens.start(new Intent("android.intent.action.Home"));
        main.findViewById(R.id.btn_main_classify).performClick();
        // Screens.idle(0) lets the tab switch run before the fragment is looked up.
        Screens.idle(0);
        View community = tab(main, CommunityFragment.class).getView();
        WebView web = Screens.find(community, WebView.class, v -> true);
        // The loaded URL is the assertion message, so a failure prints it.
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().contains("/h/meila.html"));

        Intent goods = link(main, web, "ynfapp://jump?action=2&data=103");
        assertEquals("android.intent.action.GoodsDetail", goods.getAction());
        assertEquals("103", goods.getStringExtra("jump_to_goods_detail_goods_id"));
        Intent vip = link(main, web, "ynfapp://jump?action=56");
        assertEquals("android.intent.action.Home", vip.getAction());
        // Link 56 comes back to Home carrying the VIP tab's index.
        assertEquals(Main.TAB_VIP, vip.getIntExtra(Main.EXTRA_JUMP_INDEX, -1));
        // signed out, the medal button opens Login and the points link asks to log in first
        assertEquals("android.intent.action.Login", opens(main, community.findViewById(R.id.btn_vip_dedal)).getAction());
        // Called directly rather than through link, because this link opens a dialog, not a
        // screen.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "ynfapp://jump?action=57"));
        View goLogin = ShadowDialog.getLatestDialog().findViewById(R.id.btn_login_dialog_mobile);
        assertEquals("android.intent.action.Login", opens(main, goLogin).getAction());
    }

    @Test
    public void communityTabOpensAnOrdinaryLinkOfItsPage() {
        Activity main = Screens.start(new Intent("android.intent.action.Home"));
        main.findViewById(R.id.btn_main_classify).performClick();
        Screens.idle(0);
        WebView web = Screens.find(tab(main, CommunityFragment.class).getView(), WebView.class, v -> true);
        String topic = YNFApplication.PROTOCOL_WAP + "/h/topic.html?id=1";
        // An ordinary page of the site is also overridden, and the tab then loads it into the same
        // WebView itself.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, topic));
        assertEquals(topic, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void activityTabLeavesALinkWithAPercentSignToTheWebView() {
        Activity main = Screens.start(new Intent("android.intent.action.Home"));
        main.findViewById(R.id.btn_main_activity).performClick();
        Screens.idle(0);
        WebView web = Screens.find(tab(main, ActiveFragment.class).getView(), WebView.class, v -> true);
        // false: a link with a percent sign is left for the WebView to load.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                YNFApplication.PROTOCOL_WAP + "/h/sale.html?title=50%off"));
    }

    @Test
    public void activityTabLoadsItsPageAndItsLogoutLinkSignsOut() throws Exception {
        Session.signIn();
        Activity main = Screens.start(new Intent("android.intent.action.Home"));
        main.findViewById(R.id.btn_main_activity).performClick();
        Screens.idle(0);
        WebView web = Screens.find(tab(main, ActiveFragment.class).getView(), WebView.class, v -> true);
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().contains("/h/activity.html"));

        assertEquals("android.intent.action.LotteryDetail", link(main, web, "ynfapp://jump?action=4&data=501").getAction());
        // Link 7 opens Login, and afterwards LoginService no longer reports a logged-in check.
        assertEquals("android.intent.action.Login", link(main, web, "ynfapp://jump?action=7").getAction());
        assertFalse(LoginService.isCheckLogining(main));
    }

    @Test
    public void vipTabShowsLevelPointsAndRightsAndOpensThePointsMall() throws Exception {
        // Every figure checked on the VIP page below comes from the 1200 points given to this
        // user.
        signIn(1200);
        // Main.EXTRA_JUMP_INDEX makes Main open straight on the VIP tab.
        Activity main = Screens.start(new Intent("android.intent.action.Home").putExtra(Main.EXTRA_JUMP_INDEX, Main.TAB_VIP));
        View vip = tab(main, MyVipFragment.class).getView();
        Screens.until(() -> shown(vip).contains("银卡会员"), WAIT);
        String shown = shown(vip);
        assertTrue(shown, shown.contains("成长值 1200/5000") && shown.contains("可用积分 1200") && shown.contains("积分1.2倍"));

        // Cleared so that nextStarted returns the points mall's Intent only.
        shadowOf(main).clearNextStartedActivities();
        clickText(vip, "积分商城");
        Intent mall = Screens.nextStarted(main, WAIT);
        assertEquals("android.intent.action.WebActivity", mall.getAction());
        // The mall is a web page, handed to WebActivity through the JUMP_TO_WEBACTIVITY_URL extra.
        assertTrue(mall.getStringExtra("JUMP_TO_WEBACTIVITY_URL").endsWith("/h5/credit/mall.html"));
    }

    @Test
    public void mainShowsTheTabItIsAskedForWhenCreatedAndWhenStartedAgain() {
        // created on the VIP tab (deep link action=6, the community's link 56): its button is on, and back goes to 首页,
        // then arms the exit
        Main main = (Main) Screens.start(new Intent("android.intent.action.Home").putExtra(Main.EXTRA_JUMP_INDEX, Main.TAB_VIP));
        assertTrue(main.findViewById(R.id.btn_main_shopping_community).isSelected());
        // The first back press switches to the home tab instead of finishing.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Screens.idle(500);
        assertTrue(tab(main, HomeFragment.class).isVisible());
        assertTrue(tab(main, MyVipFragment.class).isHidden());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Screens.idle(0);
        // The second back press only shows this toast, and Main stays open.
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast().trim());
        assertFalse(main.isFinishing());
        // the callers start act:Home with CLEAR_TOP: singleTask hands it to this Main, which shows the tab asked for
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, main.getPackageManager()
                .resolveActivity(new Intent("android.intent.action.Home"), 0).activityInfo.launchMode);
        // Delivers the Intent the way the system hands it to the running singleTask instance; the
        // tab index in it decides which tab is shown.
        main.onNewIntent(new Intent("android.intent.action.Home").putExtra(Main.EXTRA_JUMP_INDEX, Main.TAB_USER));
        Screens.idle(0);
        assertTrue(tab(main, UserFragment.class).isVisible());
        assertTrue(tab(main, HomeFragment.class).isHidden());
    }

    @Test
    public void userTabShowsTheUsersDataAndOpensEachEntry() throws Exception {
        signIn(1200);
        Activity main = Screens.start(new Intent("android.intent.action.Home"));
        main.findViewById(R.id.btn_main_user).performClick();
        Screens.idle(0);
        View user = tab(main, UserFragment.class).getView();
        TextView points = user.findViewById(R.id.tv_vip_points);
        Screens.until(() -> "1200".equals(points.getText().toString()), WAIT);
        assertTrue(shown(user).contains(LoginService.getUserInfo(main).getNick_name()));
        assertTrue(shown(user).contains("会员日：全场满199减30")); // the notice banner of the user's detail

        // Each row holds a view id and the expected action, or the component class name for an
        // explicit Intent, which has no action.
        Object[][] entries = {
                {R.id.ibtn_user_info_setting, "android.intent.action.More"},
                {R.id.rl_user_info, "android.intent.action.EditUserInfo"},
                {R.id.ll_coupon_num, "android.intent.action.MyCoupon"},
                {R.id.ll_vip_points, "com.jalnevo.ynf.user.MyIntegral"},
                {R.id.ll_commission_amount, "com.jalnevo.ynf.setting.WebActivity"},
                {R.id.btn_user_my_lottery, "android.intent.action.MyLottery"},
                {R.id.btn_user_my_group_buying, "android.intent.action.MyGroupBuyGoods"},
                {R.id.ll_user_chat, "android.intent.action.Chat"},
                {R.id.btn_user_my_order, "android.intent.action.MyOrder"},
                {R.id.btn_user_my_post, "android.intent.action.WebActivity"},
                {R.id.btn_user_exchange_area, "android.intent.action.WebActivity"},
                {R.id.btn_user_invite_gift, "android.intent.action.WebActivity"},
                {R.id.btn_user_face_distinguish, "android.intent.action.WebActivity"},
                {R.id.tv_medal_rank, "android.intent.action.WebActivity"},
                {R.id.user_notice_text, "android.intent.action.WebActivity"},
        };
        for (Object[] entry : entries) {
            Intent next = opens(main, user.findViewById((Integer) entry[0]));
            // Falls back to the component's class name when the Intent has no action.
            assertEquals(entry[1], next.getAction() != null ? next.getAction() : next.getComponent().getClassName());
        }
        AdapterView<?> orderTypes = user.findViewById(R.id.mgv_user_order_type);
        shadowOf(main).clearNextStartedActivities();
        // The order-type grid item at position 1 opens MyOrder with list index 2, one above its
        // position.
        orderTypes.performItemClick(null, 1, 1);
        Intent toShip = Screens.nextStarted(main, WAIT);
        assertEquals("android.intent.action.MyOrder", toShip.getAction());
        assertEquals(2, toShip.getIntExtra("JUMP_TO_MY_ORDER_LIST_INDEX", -1));
    }

    @Test
    public void signedOutEntriesOpenLoginAndGoOnAfterIt() throws Exception {
        Activity main = Screens.start(new Intent("android.intent.action.Home"));
        View home = tab(main, HomeFragment.class).getView();
        assertEquals("android.intent.action.Login", opens(main, home.findViewById(R.id.ibtn_title_home_msg)).getAction());

        main.findViewById(R.id.btn_main_user).performClick();
        Screens.idle(0);
        View user = tab(main, UserFragment.class).getView();
        assertTrue(shown(user).contains("未登录"));
        // Signed out, the coupon entry opens Login instead of MyCoupon.
        Intent login = opens(main, user.findViewById(R.id.ll_coupon_num));
        assertEquals("android.intent.action.Login", login.getAction());
        // the login screen signs in and answers OK: the coupon entry goes on to its screen
        Session.signIn();
        // Robolectric delivers RESULT_OK for the login request back to Main.
        shadowOf(main).receiveResult(login, Activity.RESULT_OK, null);
        assertEquals("android.intent.action.MyCoupon", Screens.nextStarted(main, WAIT).getAction());
    }

    // ---------------------------------------------------------------- helpers

    /** A new server user with the given points, signed in on the device (as Session.signIn does). */
    private static void signIn(int points) throws Exception {
        // Builds the user record that Store.addUser takes; only the fields set here are given.
        JSONObject user = new JSONObject();
        // Session.newMobile supplies the mobile number, used as both the user name and the phone.
        String mobile = Session.newMobile();
        user.put("user_name", mobile);
        user.put("mobile_phone", mobile);
        user.put("password", "123456");
        user.put("points", points);
        backend.Store store = BackendListener.server().store();
        // The server's view of the new user is stored as the device's login info, so the device
        // and the server hold the same user.
        LoginService.updateUserInfo(RuntimeEnvironment.getApplication(), store.userView(store.addUser(user)).toJSONString());
    }

    /** Clicks the view and returns the screen it opens. */
    private static Intent opens(Activity main, View view) {
        // Clearing first makes nextStarted return this click's Intent rather than one recorded
        // earlier.
        shadowOf(main).clearNextStartedActivities();
        view.performClick();
        return Screens.nextStarted(main, WAIT);
    }

    /** The web page follows a link: returns the screen the tab opens for it. */
    private static Intent link(Activity main, WebView web, String url) {
        shadowOf(main).clearNextStartedActivities();
        // The client must take the link; if it returned false the WebView would load the link
        // itself and no screen would start.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
        return Screens.nextStarted(main, WAIT);
    }

    /**
     * Returns the first fragment of the given class in the activity's support fragment manager,
     * and fails the test with the class name if none exists.
     */
    private static Fragment tab(Activity main, Class<?> type) {
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError("no tab " + type.getSimpleName());
    }

    /**
     * Unlike tab, returns null when no child fragment matches, so callers can poll until the page
     * is created.
     */
    private static Fragment child(Fragment parent, Class<?> type) {
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        return null;
    }

    private static void clickText(View root, String text) {
        // contentEquals requires the whole text to match, so a label inside a longer text is not
        // clicked.
        Screens.find(root, TextView.class, t -> text.contentEquals(t.getText())).performClick();
        Screens.idle(0);
    }

    /** The texts a view shows, with every row of its lists (rendered from their adapters). */
    private static String shown(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A hidden or gone view is skipped together with its whole subtree, lists included.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts add nothing, so no blank lines appear in the result.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        // Adapter views are read through their adapters with a null convertView rather than
        // through their children, so rows off screen are read too, capped at 20.
        if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            Adapter adapter = ((AdapterView<?>) view).getAdapter();
            for (int i = 0; i < Math.min(adapter.getCount(), 20); i++) { // the banner gallery loops endlessly
                collect(adapter.getView(i, null, (ViewGroup) view), out);
            }
        } else if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            // Each RecyclerView item gets a fresh holder, created and bound for its position, with
            // no cap on the count.
            @SuppressWarnings("unchecked")
            RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = ((RecyclerView) view).getAdapter();
            for (int i = 0; i < adapter.getItemCount(); i++) {
                RecyclerView.ViewHolder holder = adapter.createViewHolder((RecyclerView) view, adapter.getItemViewType(i));
                adapter.bindViewHolder(holder, i);
                collect(holder.itemView, out);
            }
        } else if (view instanceof ViewGroup) {
            // Only plain view groups are read through their children; adapter views and
            // RecyclerViews are read through their adapters instead.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
