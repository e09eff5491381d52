package com.jalnevo.ynf.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import backend.Store;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.data.OrderListDataModel;
import com.jalnevo.ynf.tools.BackendListener;
import com.jalnevo.ynf.tools.Screens;
import com.jalnevo.ynf.tools.Session;

import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

import org.robolectric.shadows.ShadowToast;

/**
 * A signed-in user's orders, made and moved along on the server through its own endpoints,
 * and the steps the order tests share on the screens.
 */
final class Orders {
    /**
     * The store's own record objects, so anything the in-process server changes later shows here
     * without a fetch.
     */
    final Store store;
    final JSONObject user;

    /**
     * Signs in first; the user is then the store's record for that session's id.
     */
    Orders() throws Exception {
        store = BackendListener.server().store();
        user = store.users.get(Session.signIn().getId());
    }

    /** Calls an endpoint of the server as the user and returns the envelope's data (failing on any other code). */
    Object call(String path, String body) throws Exception {
        // Every path lives under "/shop" on the in-process server, and every call is a JSON POST.
        HttpsURLConnection c = (HttpsURLConnection) new URL(BackendListener.server().getBaseUrl() + "/shop" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        // The user_id header is what makes the call act as this user.
        c.setRequestProperty("user_id", user.getString("id"));
        // The body must be written and the stream closed before reading the answer.
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        JSONObject answer = JSON.parseObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        // Any code other than 200 fails the test, with the server's message as the failure text.
        assertEquals(answer.getString("msg"), 200, answer.getIntValue("code"));
        return answer.get("data");
    }

    /** An unpaid order of one of each goods, as the checkout creates it (/order/create). */
    JSONObject unpaid(String... goodsIds) throws Exception {
        JSONArray details = new JSONArray();
        for (String id : goodsIds) {
            // One of each goods, whatever ids are passed; duplicate ids give separate lines.
            details.add(JSON.parseObject("{\"goods_id\":\"" + id + "\",\"goods_number\":1,\"goods_source\":\"0\"}"));
        }
        JSONObject body = JSON.parseObject("{\"consignee\":\"张三\",\"mobile\":\"13800000001\",\"region_id\":\"330106\","
                + "\"member_address\":\"浙江省杭州市西湖区文三路100号\",\"is_credit\":\"0\",\"isCommission\":\"0\"}");
        body.put("orderDetails", details);
        // A fresh token on every call, so two orders made in one test never share one.
        body.put("token", "T" + System.nanoTime());
        // Returns the store's record rather than the response, so later steps change what the
        // caller holds.
        return store.orders.get(((JSONObject) call("/order/create", body.toJSONString())).getString("id"));
    }

    /** Paid (the Alipay result reported by /notify/paySync). */
    JSONObject paid(String... goodsIds) throws Exception {
        return pay(unpaid(goodsIds));
    }

    JSONObject pay(JSONObject o) throws Exception {
        // Returns the same record, which now reflects the payment.
        call("/notify/paySync", "{\"orderId\":\"" + o.getString("id") + "\",\"payCode\":\"PAY_ALIPAY\",\"resultStatus\":\"9000\",\"orderType\":\"1\"}");
        return o;
    }

    /** Shipped: paid, then the warehouse sends it off as time passes. */
    JSONObject shipped(String... goodsIds) throws Exception {
        return hourPasses(paid(goodsIds));
    }

    /** Received (confirmed by /order/update/received), waiting for a rating. */
    JSONObject received(String... goodsIds) throws Exception {
        JSONObject o = shipped(goodsIds);
        call("/order/update/received", "{\"id\":\"" + o.getString("id") + "\"}");
        return o;
    }

    /** Rated (/comment/batch/multi): the deal is done. */
    JSONObject done(String goodsId) throws Exception {
        JSONObject o = received(goodsId);
        call("/comment/batch/multi", "{\"csScore\":5,\"deliveryScore\":5,\"content\":[{\"goods_id\":\"" + goodsId
                + "\",\"order_detail_id\":\"" + line(o, 0) + "\",\"content\":\"很好\",\"goodsScore\":5,\"smellScore\":5}]}");
        return o;
    }

    /**
     * The i-th entry of the order's "lines"; an index past the end throws.
     */
    static String line(JSONObject o, int i) {
        return o.getJSONArray("lines").getJSONObject(i).getString("order_detail_id");
    }

    /** A refund of the order's lines (type "1" refund only, "2" return of the goods) as the refund form submits it. */
    JSONObject refund(JSONObject o, String type, int... lines) throws Exception {
        StringBuilder ids = new StringBuilder();
        for (int i : lines) {
            ids.append(ids.length() == 0 ? "" : ",").append(line(o, i));
        }
        call("/order/refund/refundSubmit", "{\"orderId\":\"" + o.getString("id") + "\",\"orderDetailList\":\"[" + ids
                + "]\",\"reason\":\"不想要了\",\"refund_type\":\"" + type + "\",\"apply_amount\":\"\"}");
        // Taken as the last entry of the order's refunds, the one this call added.
        JSONArray refunds = o.getJSONArray("refunds");
        return refunds.getJSONObject(refunds.size() - 1);
    }

    /** An hour passes for the order: the warehouse ships it, the seller reviews its refunds and receives returned goods. */
    JSONObject hourPasses(JSONObject o) throws Exception {
        // The shifts run under the store's lock so they land together on records the server also
        // works on.
        synchronized (store) {
            // Moving recorded times back an hour stands in for an hour passing.
            earlier(o, "pay_time");
            for (Object rf : o.getJSONArray("refunds")) {
                earlier((JSONObject) rf, "createtime");
                earlier((JSONObject) rf, "deliveryTime");
            }
        }
        // Fetching the order is what lets the server act on the shifted times before it is
        // returned.
        call("/order/getbyid", "{\"orderId\":\"" + o.getString("id") + "\"}");
        return o;
    }

    private static void earlier(JSONObject x, String key) throws Exception {
        // A new formatter on each call, since SimpleDateFormat is not thread-safe.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Times not set yet (no payment, no shipment) stay unset; 10:30:00 becomes 09:30:00.
        if (x.getString(key) != null) {
            x.put(key, f.format(f.parse(x.getString(key)).getTime() - 3600000L));
        }
    }

    /** The order as the screens pass it along (OrderListDataModel of /order/getbyid). */
    OrderListDataModel model(JSONObject o) throws Exception {
        // The answer goes through a JSON string to map it onto the model the screens take.
        return JSON.parseObject(JSON.toJSONString(call("/order/getbyid", "{\"orderId\":\"" + o.getString("id") + "\"}")),
                OrderListDataModel.class);
    }

    // ---------------------------------------------------------------- screens

    /** The order list a screen shows: MyOrder's current tab (FragmentPagerAdapter's tag), or MyRefundOrder's list. */
    static ListView list(Activity a) {
        FragmentManager fm = ((FragmentActivity) a).getSupportFragmentManager();
        ViewPager pager = a.findViewById(R.id.pager_my_order);
        // Only MyOrder has the pager; FragmentPagerAdapter tags its pages "android:switcher:<pager
        // id>:<position>".
        Fragment f = pager == null ? fm.findFragmentById(R.id.fragment_my_refund_order_list)
                : fm.findFragmentByTag("android:switcher:" + R.id.pager_my_order + ":" + pager.getCurrentItem());
        assertTrue("no order list", f != null && f.getView() != null);
        // The inner ListView, whose rows and headers the other helpers count.
        return ((PullToRefreshListView) f.getView().findViewById(R.id.pull_refresh_list_my_order_view)).getRefreshableView();
    }

    /** The list's first row (after the pull-to-refresh header) once it shows the text; the newest order comes first. */
    static View firstRow(Activity a, String text) {
        // Re-reads the list on each check, since it may be rebuilt while it loads.
        Screens.until(() -> first(list(a)) != null && Screens.texts(first(list(a))).contains(text), 15000);
        return first(list(a));
    }

    private static View first(ListView list) {
        // Child indexes count only visible views: with one header and nothing scrolled, 1 - 0 = 1
        // is the first order's row.
        return list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition());
    }

    /** The number of rows the list shows (headers aside). */
    static int rows(Activity a) {
        ListView list = list(a);
        // getCount includes headers and footers, so both are taken off.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Waits, letting app time pass for the screens' delayed messages, until the condition holds. */
    static void until(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            // Fails after 15 seconds of wall time rather than hanging.
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            // Each round lets 100 ms of app time pass so delayed messages run.
            Screens.idle(100);
        }
    }

    /** Waits until the latest toast says the text. */
    static void toast(String text) {
        // String.valueOf turns a missing toast into "null" instead of throwing, and the wait goes
        // on.
        until(() -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast()).trim()));
    }

    /** Taps a visible view (a button of a row, a dialog's button). */
    static void tap(View v) {
        // A tap on a hidden view fails here instead of clicking something the user couldn't reach.
        assertTrue(v.isShown());
        v.performClick();
        // Runs the work the click posted before the caller looks at the result.
        Screens.idle(0);
    }
}
