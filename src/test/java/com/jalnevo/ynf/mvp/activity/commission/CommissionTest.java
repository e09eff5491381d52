/*
 * Checks the share officer's screens against the backend store that runs in this JVM: the home
 * totals, the order list by state, the share-money records, and sharing a goods as an officer or
 * as a user who has not joined. setUp makes the signed-in user an officer with 12.5 available and
 * four orders in states 2, 4, 5 and -1, and the tests assert the sums and counts the screens
 * derive from them. Screens are started by class or action and polled until an expected text
 * shows. They are then checked through their views, the activity they start next or the clipboard.
 */
package com.jalnevo.ynf.mvp.activity.commission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import backend.Store;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.base.YNFApplication;
import com.jalnevo.ynf.data.GoodsDetailModel;
import com.jalnevo.ynf.data.GoodsModel;
import com.jalnevo.ynf.goods.Shop;
import com.jalnevo.ynf.jsbridge.Page;
import com.jalnevo.ynf.mvp.model.JumpPackage;
import com.jalnevo.ynf.setting.WebActivity;
import com.jalnevo.ynf.tools.BackendListener;
import com.jalnevo.ynf.tools.Screens;
import com.jalnevo.ynf.tools.Session;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The share officer: home, orders by state, share-money records, sharing a goods. */
@RunWith(RobolectricTestRunner.class)
public class CommissionTest {
    private Store store;
    /**
     * The signed-in user's store record; setUp writes the officer flag, the available share money
     * and the orders into it before any screen requests them.
     */
    private JSONObject user;

    @Before
    public void setUp() throws Exception {
        store = BackendListener.server().store();
        user = store.users.get(Session.signIn().getId());
        user.put("commissionUser", true);
        // The available share money, shown on the home as 12.50 and passed to the records screen
        // as its "value" extra.
        user.put("commission", 12.5);
        // orders friends bought through the user's shares: paid, received, done, closed
        JSONArray orders = new JSONArray();
        // Expected home numbers: estimated 5.00 is 3.00 + 2.00 from the state 2 and 4 orders,
        // total 6.00 comes from the state-5 order alone, and the 1.00 of the state -1 order counts
        // in neither. Counts are 2 in progress, 1 done, 1 closed and 4 in all.
        orders.add(order("101", "2", 3.00, "2026-06-01 10:00:00"));
        orders.add(order("103", "4", 2.00, "2026-06-02 10:00:00"));
        orders.add(order("105", "5", 6.00, "2026-05-01 10:00:00"));
        orders.add(order("107", "-1", 1.00, "2026-05-02 10:00:00"));
        user.put("commissionOrders", orders);
    }

    /**
     * Every order has the same goods and coupon amounts; only the buyer name, goods, state, share
     * money and pay time differ.
     */
    private static JSONObject order(String goodsId, String status, double commission, String payTime) {
        JSONObject o = new JSONObject();
        o.put("nickName", "好友" + goodsId);
        o.put("goodsId", goodsId);
        o.put("goodsAmount", 99.0);
        o.put("couponAmount", 0.0);
        o.put("commissionAmount", commission);
        o.put("orderStatus", status);
        o.put("payTime", payTime);
        return o;
    }

    /**
     * Screens show goods by name, so tests look the name up in the store by id to match the shown
     * text.
     */
    private String name(String goodsId) {
        return store.goods(goodsId).getString("goods_name");
    }

    /**
     * Starts a screen by class with at most one extra and waits up to 10 seconds for a text that
     * shows its data arrived.
     */
    private static Activity open(Class<? extends Activity> screen, String extra, java.io.Serializable value, String loaded) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        if (extra != null) {
            intent.putExtra(extra, value);
        }
        Activity activity = Screens.start(intent);
        Screens.until(() -> Screens.texts(activity).contains(loaded), 10000);
        return activity;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void homeShowsTheShareMoneyAndTheOrderCounts() {
        Activity home = open(CommissionHomeActivity.class, null, null, "12.50");
        assertEquals("5.00", text(home, R.id.preCommissionAmount));
        assertEquals("6.00", text(home, R.id.totalCommissionAmount));
        String shown = Screens.texts(home);
        // Each label and its amount are expected one after the other with a newline between them
        // in the screen's texts, which ties each amount to its own label.
        assertTrue(shown, shown.contains("可用分享金\n12.50") && shown.contains("预估分享金\n5.00") && shown.contains("累计分享金\n6.00"));
        assertEquals("2", text(home, R.id.proceedOrderCount));
        assertEquals("1", text(home, R.id.finishedOrderCount));
        assertEquals("1", text(home, R.id.closedOrderCount));
        assertEquals("4", text(home, R.id.totalOrderCount));

        // The in-progress block opens the order list with flag "proceed"; the detail link hands
        // the available amount on as "value".
        home.findViewById(R.id.layout_proceed).performClick();
        Intent orders = shadowOf(home).getNextStartedActivity();
        assertEquals(CommissionOrdersActivity.class.getName(), orders.getComponent().getClassName());
        assertEquals("proceed", orders.getStringExtra("flag"));
        home.findViewById(R.id.show_detail).performClick();
        Intent records = shadowOf(home).getNextStartedActivity();
        assertEquals(CommissionRecordActivity.class.getName(), records.getComponent().getClassName());
        assertEquals(12.5, records.getDoubleExtra("value", 0), 0.001);
    }

    @Test
    public void ordersFollowTheChosenState() {
        // Opened on the proceed state: the in-progress orders 101 and 103 show, the done order 105
        // does not.
        Activity screen = open(CommissionOrdersActivity.class, "flag", "proceed", name("103"));
        assertTrue(Screens.texts(screen).contains(name("101")));
        assertFalse(Screens.texts(screen).contains(name("105")));

        // the tab's own row takes the tap
        ((ViewGroup) screen.findViewById(R.id.tab_finish)).getChildAt(0).performClick();
        // After the switch to the finished tab, the list reloads with 105 in place of the
        // in-progress orders.
        Screens.until(() -> Screens.texts(screen).contains(name("105")), 10000);
        assertFalse(Screens.texts(screen).contains(name("101")));
        // The first row is the state-5 order, so its tap opens that goods' detail with id 105.
        Screens.tapRow(((PullToRefreshListView) screen.findViewById(R.id.list_commission_order)).getRefreshableView(), 0);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals("105", detail.getStringExtra("jump_to_goods_detail_goods_id"));
    }

    @Test
    public void recordsListTheShareMoneyOfDoneOrders() {
        // Only done orders become records: 105's share money 6.00 appears as 6.0, while 101, still
        // in progress, does not.
        Activity screen = open(CommissionRecordActivity.class, "value", 12.5, "订单返佣 " + name("105"));
        assertEquals("12.50", text(screen, R.id.commissionAmountValue));
        assertTrue(Screens.texts(screen).contains("6.0"));
        assertFalse(Screens.texts(screen).contains(name("101")));
    }

    /**
     * Builds the JumpPackage the not-registered share screen reads: goods id, share activity id
     * "1", and a goods detail whose name (both setters) and shop price come from the store.
     */
    private JumpPackage sharing(String goodsId) {
        GoodsModel goods = new GoodsModel();
        goods.setId(goodsId);
        goods.setGoods_name(name(goodsId));
        goods.setGoodsName(name(goodsId));
        goods.setShop_price(store.goods(goodsId).getDoubleValue("shop_price"));
        GoodsDetailModel detail = new GoodsDetailModel();
        detail.setGoods(goods);
        JumpPackage jp = new JumpPackage();
        jp.setmGoods_Id(goodsId);
        jp.setCommissionActId("1");
        jp.setmGoodsDetailModel(detail);
        return jp;
    }

    private static String copied(Activity screen) {
        // Clicks position 5 of the share-type grid and returns the clipboard's text; both share
        // tests read the link that this entry copies.
        AdapterView<?> grid = screen.findViewById(R.id.gridview_share_commission_type);
        grid.performItemClick(grid.getChildAt(5), 5, 5);
        return ((ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
    }

    @Test
    public void officerSharesTheGoodsWithTheirOwnLinkAndSeesTheShareMoney() throws Exception {
        // the officer's home learns that the user is one; then the goods of a share-officer activity, as its link opens
        // it (JumpIntent), and its 分享赚钱
        open(CommissionHomeActivity.class, null, null, "12.50");
        // The goods detail is opened only after the home's request has set the application-wide
        // officer flag.
        Screens.until(() -> YNFApplication.INSTANCE.isCommissionUser(), 10000);
        Shop.appStarted();
        Activity detail = Screens.start(new Intent("android.intent.action.GoodsDetail")
                .putExtra("jump_to_goods_detail_goods_id", "101").putExtra("activity_id", "1"));
        TextView share = detail.findViewById(R.id.btn_goods_detail_buy_now);
        Screens.until(() -> "分享赚钱".equals(share.getText().toString()), 10000);
        share.performClick();
        // The intent the share button started is run as a screen of its own, which must be the
        // officer's share detail.
        Activity screen = Screens.start(Screens.nextStarted(detail, 5000));
        assertEquals(CommissionShareDetailActivity.class, screen.getClass());
        // The QR code image is set once the share data is in, so it marks the screen as loaded.
        Screens.until(() -> ((ImageView) screen.findViewById(R.id.iv_share_detail_code)).getDrawable() != null, 10000);
        assertEquals("分享金比例10%", text(screen, R.id.tv_share_detail_commission_percent));
        assertEquals("(预计5.9元)", text(screen, R.id.tv_share_detail_commission_amount));
        String text = copied(screen);
        // The copied link must carry recId=1 from the activity, a comSecId that is not empty (not
        // followed at once by &), and the goods id.
        assertTrue(text, text.contains("/commission/share.html?recId=1&comSecId="));
        assertFalse(text, text.contains("comSecId=&"));
        assertTrue(text, text.contains("&goodsId=101"));
    }

    @Test
    public void notYetAnOfficerCopiesThePlainLinkOrJoins() throws Exception {
        // Loads the server's config dictionary into ConfigUtil, including the page paths that the
        // plain share link and the join url below end with.
        Page.dictionary();
        // Not an officer: the screen offers the plain goods link and a way to join.
        user.put("commissionUser", false);
        JumpPackage jp = sharing("101");
        Activity screen = Screens.start(new Intent(RuntimeEnvironment.getApplication(),
                CommissionShareNotRegisterActivity.class).putExtra("package", jp));
        assertTrue(copied(screen).contains("/h/goods-share.html?id=101"));

        // Joining opens the join page in a WebActivity and hands the same package on.
        screen.findViewById(R.id.tv_share_not_register_join).performClick();
        Intent join = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), join.getComponent().getClassName());
        assertTrue(join.getStringExtra("JUMP_TO_WEBACTIVITY_URL").endsWith("/commission/join.html"));
        assertNotNull(join.getSerializableExtra("package"));
    }
}
