/*
 * Checks the order list screen: its tabs, row contents and row buttons. Each test seeds orders in
 * known states, opens MyOrder on a tab through JUMP_TO_MY_ORDER_LIST_INDEX or swipes the
 * ViewPager, and finds rows by the goods name or caption they show. Actions that change an order
 * go through confirm, which taps the row button and then the dialog's OK, and are checked on the
 * stored order JSON. Buttons that only navigate are checked on the next started intent.
 */
package com.jalnevo.ynf.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.data.OrderListDataModel;
import com.jalnevo.ynf.tools.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My orders and the actions of their rows. */
@RunWith(RobolectricTestRunner.class)
public class MyOrderTest {
    /**
     * Goods names the rows of orders 101 and 102 show.
     */
    private static final String MASK = "玻尿酸补水面膜 10片";
    private static final String SERUM = "烟酰胺亮肤精华 30ml";
    private Orders orders;

    @Before
    public void setUp() throws Exception {
        orders = new Orders();
    }

    /** My orders opened on a tab, as the user centre's entries open it. */
    private static Activity open(int tab) {
        return Screens.start(new Intent("android.intent.action.MyOrder").putExtra("JUMP_TO_MY_ORDER_LIST_INDEX", tab));
    }

    private static void swipeTo(Activity a, int tab) {
        ((ViewPager) a.findViewById(R.id.pager_my_order)).setCurrentItem(tab);
        // Runs pending main-looper work so the page switched to has built its rows.
        Screens.idle(0);
    }

    /** Confirms the row's action in its dialog. */
    private static void confirm(View row, int button) {
        // The row button must open a dialog first; the latest dialog's OK is then tapped.
        Orders.tap(row.findViewById(button));
        Orders.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok));
    }

    @Test
    public void tabsListTheOrdersOfTheirStatusAndTheTitleButtonOpensRefunds() throws Exception {
        orders.unpaid("101");
        orders.shipped("102");
        Activity a = open(1);
        assertTrue(Screens.texts(Orders.firstRow(a, MASK)).contains("待付款"));
        // Tab 1 lists only the unpaid order.
        assertEquals(1, Orders.rows(a));

        swipeTo(a, 3);
        String row = Screens.texts(Orders.firstRow(a, SERUM));
        // Tab 3 lists the shipped order, with its 129.0 total.
        assertTrue(row, row.contains("待收货") && row.contains("合计：¥129.0"));
        assertEquals(1, Orders.rows(a));

        swipeTo(a, 0);
        // Tab 0 lists both orders; it fills after a load, hence the wait for two rows.
        Screens.until(() -> Orders.rows(a) == 2, 15000);

        Orders.tap(a.findViewById(R.id.btn_title_right_2));
        assertEquals("android.intent.action.MyRefundOrder", Screens.nextStarted(a, 5000).getAction());
    }

    @Test
    public void cancellingAnUnpaidOrderClosesItOnTheServer() throws Exception {
        JSONObject order = orders.unpaid("101");
        Activity a = open(1);
        View row = Orders.firstRow(a, MASK);
        assertTrue(Screens.texts(row).contains("取消订单"));
        confirm(row, R.id.btn_my_order_del);
        Screens.until(() -> Orders.rows(a) == 0, 15000);
        // Cancelling sets the stored status to -1 and drops the row from the unpaid tab.
        assertEquals(-1, order.getIntValue("order_status"));

        // all orders: the closed one says so and can be deleted
        swipeTo(a, 0);
        // The closed order stays on tab 0 and can be deleted there, which sets its deleted flag.
        confirm(Orders.firstRow(a, "交易关闭"), R.id.btn_my_order_del);
        Screens.until(() -> Orders.rows(a) == 0, 15000);
        assertTrue(order.getBooleanValue("deleted"));
    }

    @Test
    public void confirmingReceiptMovesTheOrderToRating() throws Exception {
        JSONObject order = orders.shipped("102");
        Activity a = open(3);
        confirm(Orders.firstRow(a, SERUM), R.id.btn_my_order_confirm_receipt);
        Screens.until(() -> Orders.rows(a) == 0, 15000);
        // Confirming receipt sets status 4; the toast grants 129 points, equal to the order's
        // 129.0 total here.
        assertEquals(4, order.getIntValue("order_status"));
        assertEquals("确认收货，获得129积分", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
    }

    @Test
    public void deletingAFinishedOrderRemovesIt() throws Exception {
        JSONObject order = orders.done("101");
        Activity a = open(0);
        View row = Orders.firstRow(a, "交易成功");
        assertTrue(Screens.texts(row).contains("删除订单"));
        confirm(row, R.id.btn_my_order_del);
        Screens.until(() -> Orders.rows(a) == 0, 15000);
        assertTrue(order.getBooleanValue("deleted"));
    }

    @Test
    public void rowsLeadToPaymentLogisticsRatingAndTheDetail() throws Exception {
        JSONObject unpaid = orders.unpaid("101");
        JSONObject shipped = orders.shipped("102");
        JSONObject received = orders.received("105");
        Activity a = open(1);
        Orders.tap(Orders.firstRow(a, MASK).findViewById(R.id.btn_my_order_pay));
        assertOpened(a, "android.intent.action.Payment", unpaid);

        swipeTo(a, 3);
        Orders.tap(Orders.firstRow(a, SERUM).findViewById(R.id.btn_my_order_check_logistics));
        assertOpened(a, "android.intent.action.MyOrderLogistics", shipped);

        swipeTo(a, 4);
        View row = Orders.firstRow(a, "氨基酸温和洗面奶");
        ListView list = Orders.list(a);
        // Tapping the row itself opens the detail with the order id as a string extra, while its
        // buttons pass the whole order model.
        list.performItemClick(row, list.getPositionForView(row), 0);
        Intent detail = Screens.nextStarted(a, 5000);
        assertEquals("android.intent.action.OrderDetail", detail.getAction());
        assertEquals(received.getString("id"), detail.getStringExtra("JUMP_ORDER_DETAIL_ORDER_ID"));

        Orders.tap(row.findViewById(R.id.btn_my_order_evaluate));
        assertOpened(a, "android.intent.action.MyOrderEvaluate", received);
    }

    private static void assertOpened(Activity a, String action, JSONObject order) {
        Intent next = Screens.nextStarted(a, 5000);
        assertEquals(action, next.getAction());
        // The opened screen must carry the same order, compared by the id of the serialized model.
        assertEquals(order.getString("id"), ((OrderListDataModel) next.getSerializableExtra("JUMP_FROM_MY_ORDER_LIST_DATA")).getId());
    }

    @Test
    public void cancellingAnOrderPaidMeanwhileIsRefused() throws Exception {
        JSONObject order = orders.unpaid("101");
        Activity a = open(1);
        View row = Orders.firstRow(a, MASK);
        // The order is paid after the list has loaded, so the row still offers cancelling but the
        // server refuses it.
        orders.pay(order);
        confirm(row, R.id.btn_my_order_del);
        Orders.toast("订单已支付，如需取消请申请退款");
        // Status 2 stays, the paid state.
        assertEquals(2, order.getIntValue("order_status"));
    }

    @Test
    public void aPresaleOrderListedWithoutItsPresaleInfoStillShows() throws Exception {
        JSONObject order = orders.unpaid("101");
        // The edit is made holding the store's monitor, so it cannot interleave with code that
        // synchronizes on the store.
        synchronized (orders.store) {
            order.put("orderType", 2); // a presale order the server lists without its presale activity info
        }
        Activity a = open(1);
        assertTrue(Screens.texts(Orders.firstRow(a, MASK)).contains("取消订单"));
    }
}
