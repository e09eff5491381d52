/*
 * Runs a full checkout against the in-JVM backend store. It seeds the signed-in user's address and
 * one cart line for goods 105 and sets PayTask's static result status to 9000. It then opens the
 * confirm-order screen with a matching parameter list and taps pay. It checks that the next screen
 * is the order detail, carrying the pay-succeeded and chat-message flags, and that the stored
 * order reaches status 2. The override is static, so tearDown must clear it.
 */
package com.alipay.sdk.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import backend.Store;

import com.alibaba.fastjson.JSONObject;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.data.ConfirmOrderParamsModel;
import com.jalnevo.ynf.tools.BackendListener;
import com.jalnevo.ynf.tools.Screens;
import com.jalnevo.ynf.tools.Session;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The paid Alipay answer. Only this test's own call makes the PayTask stand-in answer 9000,
 * which is why it lives in the stand-in's package.
 */
@RunWith(RobolectricTestRunner.class)
public class AlipayPaidTest {

    @After
    public void tearDown() {
        // Clears the status set in the test so later tests running in this JVM do not inherit the
        // 9000 answer.
        PayTask.setResultStatusForTest(null);
    }

    @Test
    public void paidAnswerIsReportedAndTheOrderIsPaid() throws Exception {
        Store store = BackendListener.server().store();
        JSONObject user = store.users.get(Session.signIn().getId());
        JSONObject address = new JSONObject();
        // A nanoTime suffix gives each run a fresh id, so this record never shares an id with
        // others already added to the store.
        address.put("id", "A" + System.nanoTime());
        address.put("consignee", "林小悦");
        address.put("mobile", "13912345678");
        address.put("region_id", "110105");
        address.put("address_detail", "建国路88号");
        store.addresses(user).add(store.withRegion(address));
        JSONObject line = new JSONObject();
        line.put("id", "L" + System.nanoTime());
        line.put("goods_id", "105");
        line.put("goods_number", 3);
        line.put("goods_source", "0");
        store.cart(user).add(line);
        ConfirmOrderParamsModel param = new ConfirmOrderParamsModel();
        // The parameter repeats the cart line's id, goods, count and source, as if the screen had
        // been opened from that cart line.
        param.setId(line.getString("id"));
        param.setGoods_id("105");
        param.setGoods_number(3);
        param.setGoods_source("0");
        ArrayList<ConfirmOrderParamsModel> params = new ArrayList<>();
        params.add(param);

        PayTask.setResultStatusForTest("9000");
        Activity confirm = Screens.start(new Intent("android.intent.action.ConfirmOrder")
                .putExtra("JUMP_CONFIRM_ORDER_COME_FROM_SHOPPING", true).putExtra("JUMP_CONFIRM_ORDER_PARAM_LIST", params));
        // Waiting for the seeded address text ensures the screen has loaded the address before pay
        // is pressed.
        Screens.until(() -> Screens.texts(confirm).contains("建国路88号"), 10000);
        confirm.findViewById(R.id.btn_confirm_order_pay).performClick();
        Intent next = Screens.nextStarted(confirm, 15000);

        assertEquals("android.intent.action.OrderDetail", next.getAction());
        assertTrue(next.getBooleanExtra("JUMP_ORDER_DETAIL_PAY_SUCCEED", false));
        assertTrue(next.getBooleanExtra("showChatMessage", false));
        JSONObject order = store.orders.get(next.getStringExtra("JUMP_ORDER_DETAIL_ORDER_ID"));
        // The status is polled rather than read once, since it may change only after the detail
        // screen has been started.
        Screens.until(() -> order.getIntValue("order_status") == 2, 10000);
    }
}
