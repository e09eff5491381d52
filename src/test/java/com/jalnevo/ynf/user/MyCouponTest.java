/*
 * Exercises the coupon screens of a signed-in user against the backend store. A test issues
 * coupons or shipping cards to the user's store record, opens a screen by intent action and waits
 * until the expected row texts appear. It then taps tabs or rows and inspects the next started
 * activity. The open helper waits for several texts at once, because the screen fills its lists
 * from separate requests that may finish in any order.
 */
package com.jalnevo.ynf.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import backend.Store;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.jsbridge.Page;
import com.jalnevo.ynf.tools.BackendListener;
import com.jalnevo.ynf.tools.Screens;
import com.jalnevo.ynf.tools.Session;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My coupons and shipping cards, the goods of a coupon, the new-coupon popup. */
@RunWith(RobolectricTestRunner.class)
public class MyCouponTest {
    private Store store;
    /**
     * The signed-in user's record in the store; the coupons and cards issued to it are what the
     * screens list.
     */
    private JSONObject user;

    @Before
    public void setUp() throws Exception {
        store = BackendListener.server().store();
        user = store.users.get(Session.signIn().getId());
    }

    /** Starts the screen and waits for all the given texts: its lists arrive by separate requests, in any order. */
    private static Activity open(Intent intent, String... loaded) {
        Activity screen = Screens.start(intent);
        // Polls up to 10000 ms until every expected text is in the screen's text; with no texts
        // given, allMatch is true at once and the screen returns immediately.
        Screens.until(() -> java.util.Arrays.stream(loaded).allMatch(Screens.texts(screen)::contains), 10000);
        return screen;
    }

    private static void tapRow(Activity screen, int row) {
        // Rows are tapped on the ListView inside the pull-to-refresh wrapper, which is where the
        // coupon rows are.
        Screens.tapRow(((PullToRefreshListView) screen.findViewById(R.id.pull_refresh_my_coupons)).getRefreshableView(), row);
    }

    @Test
    public void cashCouponsAndShippingCardsInTheirTabs() throws Exception {
        Page.dictionary();
        store.issueCoupon(user, "3");
        // Issues the first card of the store's shippingCards list, so the card tab header shows a
        // count of 1 next to the cash coupon tab's 1.
        store.issueCard(user, store.list("shippingCards").getJSONObject(0));
        // Waits for both tab headers with their counts and the cash coupon row, since they arrive
        // by separate requests.
        Activity screen = open(new Intent("android.intent.action.MyCoupon"), "包邮卡(1)", "优惠券(1)", "无门槛 5元券");
        // the usage guide
        screen.findViewById(R.id.btn_title_right_2).performClick();
        Intent guide = shadowOf(screen).getNextStartedActivity();
        // The guide's URL travels in JUMP_TO_WEBACTIVITY_URL; only its path end is checked, so the
        // host can be the test backend.
        assertTrue(guide.getStringExtra("JUMP_TO_WEBACTIVITY_URL").endsWith("/help/coupon-use.html"));

        screen.findViewById(R.id.tv_header_package_post_card).performClick();
        Screens.idle(0);
        assertTrue(Screens.texts(screen).contains("全场任意订单免运费"));

        screen.findViewById(R.id.tv_header_cash_coupon).performClick();
        Screens.idle(0);
        // On the cash tab, tapping the coupon row leads to the home screen at tab index 0; the
        // default of -1 makes a missing extra fail.
        tapRow(screen, 0);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals("android.intent.action.Home", next.getAction());
        assertEquals(0, next.getIntExtra("JUMP_TO_MAINACTIVITY_INDEX", -1));
    }

    @Test
    public void goodsCouponOpensTheGoodsItAppliesTo() {
        JSONObject coupon = store.issueCoupon(user, "2");
        Activity screen = open(new Intent("android.intent.action.MyCoupon"), "面膜专享 满50减10");
        tapRow(screen, 0);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals("android.intent.action.CouponGoods", next.getAction());
        // The second argument to issueCoupon is the coupon id that the goods screen receives, here
        // "2".
        assertEquals("2", next.getStringExtra(CouponGoods.EXTRA_COUPON_GOODS_ID));

        // Waits for goods 107's name, then expects 101 listed and 103 absent, and the coupon's end
        // date cut to its first 10 characters: "2020-01-01 00:00:00" becomes "2020-01-01".
        Activity goods = open(next, store.goods("107").getString("goods_name"));
        String texts = Screens.texts(goods);
        assertTrue(texts.contains(store.goods("101").getString("goods_name")));
        assertFalse(texts.contains(store.goods("103").getString("goods_name")));
        assertTrue(texts.contains(coupon.getString("end_date").substring(0, 10)));
    }

    @Test
    public void expiredCouponIsMarkedAndCannotBeUsed() {
        // Moving end_date on the stored coupon into the past makes the screen mark the row as
        // expired.
        store.issueCoupon(user, "3").put("end_date", "2020-01-01 00:00:00");
        Activity screen = open(new Intent("android.intent.action.MyCoupon"), "无门槛 5元券");
        assertTrue(Screens.texts(screen).contains("(已过期)"));
        tapRow(screen, 0);
        // Tapping the expired row starts nothing, so the next started activity is null.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void fromAGoodsOnlyTheCouponsUsableForItAreListed() {
        store.issueCoupon(user, "2");
        store.issueCoupon(user, "3");
        // With a goodsId extra, only coupons usable for that goods are listed: coupon 3 is waited
        // for, and coupon 2's text must be absent for goods 103.
        Activity screen = open(new Intent("android.intent.action.MyCoupon").putExtra("goodsId", "103"), "无门槛 5元券");
        assertFalse(Screens.texts(screen).contains("面膜专享"));
    }

    @Test
    public void newCouponPopupLeadsToMyCoupons() {
        // NotifyXJQ shows the coupon the server just gave (Login passes it as COUPON_INFO)
        JSONObject given = store.issueCoupon(user, "1");
        // Round-trips the stored coupon through JSON into the app's model, which is the form the
        // popup takes as its COUPON_INFO extra.
        com.jalnevo.ynf.data.CouponsBaseModel coupon = com.alibaba.fastjson.JSON.parseObject(given.toJSONString(),
                com.jalnevo.ynf.data.CouponsBaseModel.class);
        Activity popup = Screens.start(new Intent("android.intent.action.NotifyXJQ").putExtra("COUPON_INFO", coupon));
        assertTrue(Screens.texts(popup).contains("新人券 满99减20"));
        popup.findViewById(R.id.btn_view_xjq).performClick();
        Screens.idle(0);
        // The view button opens My Coupons and finishes the popup.
        assertEquals("android.intent.action.MyCoupon", shadowOf(popup).getNextStartedActivity().getAction());
        assertTrue(popup.isFinishing());
    }
}
