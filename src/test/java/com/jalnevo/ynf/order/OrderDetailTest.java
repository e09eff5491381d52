/*
 * Tests the order detail, paying an existing order, and the presale balance flow. Alipay's answer
 * is set through a static setResultStatusForTest on PayTask reached by reflection. depositPaid
 * changes the first presale's times in the backend store, so it saves that record as JSON and
 * tearDown clears the answer and restores the record. detail() opens an order by id and waits for
 * a text, payment() opens Payment, and balance() goes from the detail to the balance confirmation
 * screen.
 */
package com.jalnevo.ynf.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.data.OrderListDataModel;
import com.jalnevo.ynf.tools.Screens;

import java.lang.reflect.Method;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/** The order detail and paying an existing order. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailTest {
    private Orders orders;
    private JSONObject presale;
    /**
     * The presale record's JSON before depositPaid changed it; null when a test never called
     * depositPaid.
     */
    private String presaleTimes;

    @Before
    public void setUp() throws Exception {
        orders = new Orders();
    }

    @After
    public void tearDown() throws Exception {
        // Clears any Alipay answer so it does not carry into the next test.
        alipayAnswers(null);
        if (presale != null) {
            // Clearing before putAll also drops any keys added since the snapshot.
            presale.clear();
            presale.putAll(JSON.parseObject(presaleTimes));
        }
    }

    /** What the Alipay stand-in answers the next payments ("9000" paid, null cancelled). */
    private static void alipayAnswers(String resultStatus) throws Exception {
        // The method is looked up as declared and made accessible; being static, it is invoked
        // with a null target.
        Method set = PayTask.class.getDeclaredMethod("setResultStatusForTest", String.class);
        set.setAccessible(true);
        set.invoke(null, resultStatus);
    }

    private static Activity detail(JSONObject order, String text) {
        Activity a = Screens.start(new Intent("android.intent.action.OrderDetail").putExtra("JUMP_ORDER_DETAIL_ORDER_ID", order.getString("id")));
        // Waits up to 15 s for a text that shows the screen has loaded the order.
        Screens.until(() -> Screens.texts(a).contains(text), 15000);
        return a;
    }

    @Test
    public void detailShowsTheShippedOrderAndLeadsToItsRefundAndLogistics() throws Exception {
        JSONObject order = orders.shipped("102");
        // Written directly on the stored order before the detail loads it.
        order.put("couponAmount", 10); // as if it had used a 10 yuan coupon
        Activity a = detail(order, "待收货");
        String shown = Screens.texts(a);
        assertTrue(shown, shown.contains("张三") && shown.contains("浙江省杭州市西湖区文三路100号") && shown.contains("付款时间：")
                && shown.contains("订单编号：" + order.getString("order_sn")) && shown.contains("查看物流") && shown.contains("确认收货"));
        // the money rows: the coupon's caption beside its amount; a row the order has no amount for is hidden whole
        assertTrue(shown, shown.contains("优惠券\n-¥10.0") && !shown.contains("返现"));

        // The detail's title button opens refund goods selection, passing the order id as a
        // string.
        Orders.tap(a.findViewById(R.id.btn_title_right_2));
        Intent refund = Screens.nextStarted(a, 5000);
        assertEquals("android.intent.action.SelectRequestRefundGoods", refund.getAction());
        assertEquals(order.getString("id"), refund.getStringExtra("jump_to_select_refund_order_id"));

        // (its cancel / receipt / delete confirmations are Activity.showDialog dialogs, which Robolectric does not create)
        Orders.tap(a.findViewById(R.id.btn_order_detail_bottom_btn1));
        Intent logistics = Screens.nextStarted(a, 5000);
        assertEquals("android.intent.action.MyOrderLogistics", logistics.getAction());
        assertEquals(order.getString("id"), ((OrderListDataModel) logistics.getSerializableExtra("JUMP_FROM_MY_ORDER_LIST_DATA")).getId());
    }

    @Test
    public void unpaidDetailLeadsToPaymentAndADeletedOrderClosesTheScreen() throws Exception {
        JSONObject order = orders.unpaid("101");
        Activity a = detail(order, "取消订单");
        // On an unpaid order the second bottom button opens Payment.
        Orders.tap(a.findViewById(R.id.btn_order_detail_bottom_btn2));
        Intent pay = Screens.nextStarted(a, 5000);
        assertEquals("android.intent.action.Payment", pay.getAction());
        assertEquals(order.getString("id"), ((OrderListDataModel) pay.getSerializableExtra("JUMP_FROM_MY_ORDER_LIST_DATA")).getId());

        // Cancelled on the server first, so the reopened detail shows the closed state with a
        // delete button.
        orders.call("/order/cancel", "{\"id\":\"" + order.getString("id") + "\"}");
        Activity closed = detail(order, "交易关闭");
        assertTrue(Screens.texts(closed).contains("删除订单"));
        orders.call("/order/delete", "{\"id\":\"" + order.getString("id") + "\"}");
        Activity gone = Screens.start(new Intent("android.intent.action.OrderDetail").putExtra("JUMP_ORDER_DETAIL_ORDER_ID", order.getString("id")));
        // Once the order is deleted, the detail finishes itself and shows the toast checked next.
        Screens.until(gone::isFinishing, 15000);
        Orders.toast("订单不存在");
    }

    private Activity payment(JSONObject order) throws Exception {
        Activity a = Screens.start(new Intent("android.intent.action.Payment").putExtra("JUMP_FROM_MY_ORDER_LIST_DATA", orders.model(order)));
        Screens.until(() -> Screens.texts(a).contains("支付宝"), 15000);
        return a;
    }

    @Test
    public void payingAnExistingOrderWithAlipay() throws Exception {
        JSONObject order = orders.unpaid("101");
        // Set before the payment screen starts, so its payment gets this answer.
        alipayAnswers("9000");
        Activity a = payment(order);
        // The unpaid order 101 is shown with its 69.0 amount.
        assertTrue(Screens.texts(a).contains("69.0"));
        Orders.tap(a.findViewById(R.id.btn_confirm_order_pay));
        // Waits for both the finished screen and the stored status 2, which may come in either
        // order.
        Orders.until(() -> a.isFinishing() && order.getIntValue("order_status") == 2);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The result intent carries the paid order's id under mOrderId.
        assertEquals(order.getString("id"), shadowOf(a).getResultIntent().getStringExtra("mOrderId"));
    }

    /** A presale order with its deposit paid, its balance due now (the presale's times are put back after the test). */
    private JSONObject depositPaid() throws Exception {
        // The snapshot is taken before anything below changes the presale record.
        presale = orders.store.list("presales").getJSONObject(0);
        presaleTimes = presale.toJSONString();
        JSONObject address = JSON.parseObject("{\"consignee\":\"张三\",\"mobile\":\"13800000001\",\"region_id\":\"330106\","
                + "\"address_detail\":\"文三路100号\",\"isDefault\":\"1\"}");
        address.put("id", "A" + System.nanoTime());
        orders.store.addresses(orders.user).add(orders.store.withRegion(address));
        // The reserve order is made for presale activity 701 with the address just seeded; its
        // returned orderId is the key into store.orders, and paying that order pays the deposit.
        JSONObject made = (JSONObject) orders.call("/presaleOrder/createReserveOrder", "{\"presaleActivityId\":\"701\",\"goodsNumber\":1,"
                + "\"consignee\":\"张三\",\"mobile\":\"13800000001\",\"memberAddress\":\"文三路100号\",\"region\":\"330106\"}");
        JSONObject order = orders.pay(orders.store.orders.get(made.getString("orderId")));
        // Overwriting the reserve end and retain start puts the presale in its balance time; the
        // snapshot undoes both.
        presale.put("reserveEnd", "2024-06-30 23:59:59");
        presale.put("retainStart", "2024-07-01 00:00:00");
        return order;
    }

    /** PresaleConfirm as the detail's 支付尾款 opens it, showing the balance. */
    private static Activity balance(JSONObject order) {
        Activity a = detail(order, "定金支付完成");
        // On a deposit-paid order the second bottom button pays the balance.
        Orders.tap(a.findViewById(R.id.btn_order_detail_bottom_btn2));
        // The intent the detail starts is started as a real activity, which then waits for the
        // seeded address line.
        Activity confirm = Screens.start(Screens.nextStarted(a, 10000));
        Screens.until(() -> Screens.texts(confirm).contains("文三路100号"), 15000);
        return confirm;
    }

    @Test
    public void aBalanceLeftUnpaidKeepsThePresaleOrderDepositPaid() throws Exception {
        JSONObject order = depositPaid();
        Activity confirm = balance(order);
        // in the balance time the deposit payer's amounts are settled: discount, deposit, balance (179 - 20 - 30)
        String stages = Screens.texts(confirm);
        assertTrue(stages, stages.contains("￥ 30.0") && stages.contains("￥ 20.0") && stages.contains("￥ 129.0") && !stages.contains("尚未确认"));
        Orders.tap(confirm.findViewById(R.id.btn_confirm_order_pay));
        Intent after = Screens.nextStarted(confirm, 15000);
        assertEquals("android.intent.action.OrderDetail", after.getAction());
        // presaleOrderType is still "1" after the balance was left unpaid.
        assertEquals("1", order.getString("presaleOrderType"));
        // Alipay answered unpaid: the order still has its deposit paid and its balance due
        Activity again = detail(order, "支付尾款");
        String shown = Screens.texts(again);
        assertTrue(shown, shown.contains("定金支付完成") && shown.contains("阶段1：定金\n已完成\n￥ 30.0(预定人数:") && shown.contains("阶段2：尾款\n进行中\n￥ 129.0")
                && !shown.contains("尚未确认") && !shown.contains("预定人数:0"));
        // the order's own postage and total are not shown for a presale, nor their captions
        assertTrue(shown, !shown.contains("运费") && !shown.contains("实付款"));
        // back in the deposit time, the balance is not settled yet
        presale.putAll(JSON.parseObject(presaleTimes));
        // With the original times back, the same order shows its balance stage as not started.
        Activity early = detail(order, "未开始");
        assertTrue(Screens.texts(early), Screens.texts(early).contains("阶段2：尾款\n未开始\n尚未确认\n尚未确认"));
    }

    @Test
    public void aBalancePricedAgainOffersTheUCoinsItsUnpaidAttemptHeld() throws Exception {
        JSONObject order = depositPaid();
        // 500 points for the balance order to use.
        orders.user.put("points", 500);
        orders.call("/presaleOrder/createRetainOrder", "{\"orderId\":\"" + order.getString("id") + "\",\"isCredit\":\"1\",\"isCommission\":\"0\"}");
        // The retain order made with isCredit "1" takes all 500 points from the user.
        assertEquals(0, orders.user.getIntValue("points"));

        Activity confirm = balance(order);
        // A fresh balance screen offers those same 500 points again as ¥5.00 off.
        Orders.until(() -> Screens.texts(confirm).contains("可用500积分抵扣¥5.00"));
        Orders.tap(confirm.findViewById(R.id.tb_confirm_order_integral_tomoney));
        // With the points switched on, the 129 balance drops by 5 to 124.
        Orders.until(() -> Screens.texts(confirm).contains("¥124"));
        Orders.tap(confirm.findViewById(R.id.btn_confirm_order_pay));
        Screens.nextStarted(confirm, 15000);
        // The stored order amount is 124 and the user's points stay at 0.
        assertEquals(124, order.getBigDecimal("order_amount").intValue());
        assertEquals(0, orders.user.getIntValue("points"));
    }

    @Test
    public void anOrderCancelledMeanwhileCannotBePaid() throws Exception {
        JSONObject order = orders.unpaid("101");
        Activity a = payment(order);
        // The order is cancelled after the payment screen has loaded, so the pay tap is refused.
        orders.call("/order/cancel", "{\"id\":\"" + order.getString("id") + "\"}");
        Orders.tap(a.findViewById(R.id.btn_confirm_order_pay));
        Orders.toast("该订单无法支付");
        // Status stays -1, the cancelled state.
        assertEquals(-1, order.getIntValue("order_status"));
    }

    @Test
    public void aDepositPaidOrderSentWithoutItsPresaleInfoShowsItsDetail() throws Exception {
        JSONObject order = depositPaid();
        // The same lock on the store as in MyOrderTest keeps this edit from interleaving with code
        // that synchronizes on it.
        synchronized (orders.store) {
            order.remove("presale"); // the server sends the order without its presale activity info
        }
        // The detail still loads and shows the order's order_sn.
        assertTrue(Screens.texts(detail(order, "支付尾款")).contains(order.getString("order_sn")));
    }
}
