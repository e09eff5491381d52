/*
 * Covers the logistics screen and the rating screen with orders seeded through a fresh Orders
 * helper per test. Each test brings an order into a state by helper calls or by backend calls
 * through orders.call, opens the screen by its intent action with the order model as extra, waits
 * for text loaded from the server, and checks the text shown or the stored order.
 */
package com.jalnevo.ynf.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.service.LoginService;
import com.jalnevo.ynf.tools.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** Following a shipment, the buyer's return shipment, and rating a received order. */
@RunWith(RobolectricTestRunner.class)
public class LogisticsEvaluateTest {
    private Orders orders;

    @Before
    public void setUp() throws Exception {
        orders = new Orders();
    }

    @Test
    public void logisticsShowsTheShipmentsSteps() throws Exception {
        // The string names the goods of the order, as the rating test reads "105" back as the
        // comment's goods_id.
        JSONObject order = orders.shipped("102");
        Activity a = Screens.start(new Intent("android.intent.action.MyOrderLogistics")
                .putExtra("JUMP_FROM_MY_ORDER_LIST_DATA", orders.model(order)));
        Screens.until(() -> Screens.texts(a).contains("卖家已发货，包裹等待揽收"), 15000);
        String shown = Screens.texts(a);
        // The waybill number is expected to be the order_sn behind a fixed prefix.
        assertTrue(shown, shown.contains("物流公司：顺丰速运") && shown.contains("运单号：SF" + order.getString("order_sn")));
    }

    @Test
    public void theReturnShipmentIsFollowedFromTheRefundList() throws Exception {
        JSONObject order = orders.shipped("101");
        JSONObject refund = orders.refund(order, "2", 0);
        // The refund request and hourPasses come before the buyer writes the return delivery, and
        // all three are done before the refund list opens.
        orders.hourPasses(order);
        // The deliveryNumber sent here is the waybill the logistics screen must show at the end.
        orders.call("/order/refund/writeDelivery", "{\"deliveryCompanyName\":\"圆通速递\",\"deliveryNumber\":\"YT20240001\","
                + "\"mobile\":\"13800000001\",\"refundMark\":\"已寄回\",\"refundId\":\"" + refund.getString("refund_id") + "\"}");
        Activity list = Screens.start(new Intent("android.intent.action.MyRefundOrder"));
        // The row is found by the caption of its return-logistics button, then the button inside
        // it is tapped.
        View express = Orders.firstRow(list, "查看退货物流").findViewById(R.id.btn_my_refund_express);
        Orders.tap(express);
        Intent next = Screens.nextStarted(list, 5000);
        // This entry is checked by component class because it is not matched by an action.
        assertEquals(MyOrderLogistics.class.getName(), next.getComponent().getClassName());

        Activity a = Screens.start(next);
        Screens.until(() -> Screens.texts(a).contains("买家已寄出退货，包裹等待揽收"), 15000);
        assertTrue(Screens.texts(a).contains("运单号：YT20240001"));
    }

    @Test
    public void ratingAReceivedOrderCompletesIt() throws Exception {
        JSONObject order = orders.received("105");
        // the profile the rating asks for (age, skin type), as the user has filled it in
        Object profile = orders.call("/user/updateInfo", "{\"birthday\":\"1995-06-01\",\"skinType\":\"2\"}");
        LoginService.updateUserInfo(RuntimeEnvironment.getApplication(), profile.toString());

        Activity a = Screens.start(new Intent("android.intent.action.MyOrderEvaluate")
                .putExtra("JUMP_FROM_MY_ORDER_LIST_DATA", orders.model(order)));
        assertTrue(Screens.texts(a).contains("中性肤质"));
        ListView goods = a.findViewById(R.id.lv_order_evaluation);
        // Child 0 is the order's only goods row.
        View row = goods.getChildAt(0);
        assertTrue(Screens.texts(row).contains("氨基酸温和洗面奶"));
        // The first EditText in the row takes the review text.
        Screens.find(row, EditText.class, v -> true).setText("洗完不紧绷，很温和");
        Orders.tap(a.findViewById(R.id.btn_order_refund_do_request));
        Orders.until(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // Rating moves the stored order to status 5.
        assertEquals(5, order.getIntValue("order_status"));
        // The newest comment is the last one in store.comments.
        JSONObject comment = orders.store.comments.get(orders.store.comments.size() - 1);
        assertEquals("105", comment.getString("goods_id"));
        assertEquals("洗完不紧绷，很温和", comment.getString("content"));
    }
}
