/*
 * Tests the goods detail's bottom button for goods in a presale, a group buy or share-to-earn
 * activity. The button's text follows the activity's phase. A tap opens the presale checkout, a
 * group, a booking or the commission page. Tests move phases by editing the shared store's presale
 * and group activity records, so setUp keeps copies of those records and tearDown puts them back.
 */
package com.jalnevo.ynf.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import backend.Store;

import com.alibaba.fastjson.JSONObject;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.data.UserModel;
import com.jalnevo.ynf.tools.Screens;
import com.jalnevo.ynf.tools.Session;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The goods detail of activity goods: presale, group buy, share-to-earn. */
@RunWith(RobolectricTestRunner.class)
public class GoodsActivitiesTest {
    private Store store;
    private JSONObject presale;
    private JSONObject coop;
    private String presaleTimes;
    private String coopStart;

    @Before
    public void setUp() throws Exception {
        store = Shop.store();
        Shop.appStarted();
        presale = store.list("presales").getJSONObject(0);
        // The whole presale record as JSON text, so tearDown can undo changes to its times and
        // booked list.
        presaleTimes = presale.toJSONString();
        coop = store.list("coopActivities").getJSONObject(0);
        // Only the group activity's start is saved.
        coopStart = coop.getString("start");
    }

    @After
    public void tearDown() {
        // clear followed by putAll drops any key a test added that the snapshot lacks and restores
        // every other key.
        presale.clear();
        presale.putAll(JSONObject.parseObject(presaleTimes));
        // Only start is put back; any other change to the group activity, such as a booked list,
        // stays.
        coop.put("start", coopStart);
    }

    private Button buyNow(Activity a) {
        return a.findViewById(R.id.btn_goods_detail_buy_now);
    }

    /** The buy-now button, then the SKU dialog's confirm button. */
    private void buy(Activity a) {
        Shop.click(buyNow(a));
        // The buy-now tap opens the SKU dialog, and its confirm button goes on with the purchase.
        Shop.click(ShadowDialog.getLatestDialog(), R.id.btn_goods_detail_confirm);
    }

    @Test
    public void presaleGoodsTakeTheDepositInPresaleConfirm() throws Exception {
        Session.signIn();
        Activity a = Shop.goods("109");
        // Goods 109 is the goods of presale 701, and before the deposit is paid its button ends
        // with the deposit label.
        assertTrue(Screens.texts(a).contains("预售价:￥179.0"));
        assertTrue(buyNow(a).getText().toString().endsWith("立即付定金"));
        buy(a);
        Intent next = Screens.nextStarted(a, 10000);
        assertEquals(PresaleConfirm.class.getName(), next.getComponent().getClassName());
        assertEquals("701", next.getStringExtra("JUMP_CONFIRM_ORDER_PRESALDE_ID"));
        assertNotNull(next.getSerializableExtra("JUMP_CONFIRM_ORDER_PRESALDE_MODEL"));
    }

    @Test
    public void presaleGoodsTakeTheBalanceOfThePaidDeposit() throws Exception {
        UserModel u = Session.signIn();
        // A reserve period that has ended and a balance period that has begun put presale 701 in
        // its balance phase.
        presale.put("reserveEnd", "2024-06-30 23:59:59");
        presale.put("retainStart", "2024-07-01 00:00:00");
        // A deposit order of this user for presale 701 and goods 109, with status 7, is put into
        // the store; with it, the button offers the balance.
        JSONObject order = JSONObject.parseObject("{\"order_sn\":\"P1\",\"orderType\":2,\"presaleOrderType\":\"0\",\"presale\":\"701\","
                + "\"order_status\":7,\"refunds\":[],\"gifts\":[],\"lines\":[{\"order_detail_id\":\"1\",\"goods_id\":\"109\","
                + "\"goods_number\":1,\"shop_price\":179,\"goods_source\":\"1\",\"activity_id\":\"701\"}]}");
        order.put("id", "balance-" + u.getId());
        order.put("user_id", u.getId());
        store.orders.put(order.getString("id"), order);
        Activity a = Shop.goods("109");
        assertTrue(buyNow(a).getText().toString().endsWith("立即付尾款"));
        buy(a);
        Intent next = Screens.nextStarted(a, 10000);
        assertEquals(PresaleConfirm.class.getName(), next.getComponent().getClassName());
        assertEquals("701", next.getStringExtra("JUMP_CONFIRM_ORDER_PRESALE_ID"));
    }

    @Test
    public void presaleNotYetStartedRemindsTheUser() throws Exception {
        UserModel u = Session.signIn();
        // A start far in the future puts the presale before its reserve period, so the button
        // offers a reminder.
        presale.put("reserveStart", "2099-01-01 00:00:00");
        Activity a = Shop.goods("109");
        assertTrue(buyNow(a).getText().toString().endsWith("预约提醒"));
        Shop.click(buyNow(a));
        Shop.toast(a.getString(R.string.goods_detail_book_succeed));
        assertTrue(presale.getJSONArray("booked").contains(u.getId()));
    }

    private Activity groupGoods() throws Exception {
        // Opens the goods detail by group goods id 601 and waits for the "3人团" text.
        return Shop.open(new Intent("android.intent.action.GoodsDetail").putExtra("jump_to_group_goods_detail_goods_id", "601"), "3人团");
    }

    @Test
    public void groupBuyGoodsStartAGroupAndShowIt() throws Exception {
        Session.signIn();
        Activity a = groupGoods();
        assertTrue(Screens.texts(a).contains("¥ 59.0"));
        Shop.click(a, R.id.btn_group_goods_detail_join);
        // The join tap first shows a prompt, and its btn_login_dialog_mobile button is the one
        // that starts the group.
        Shop.click(Shop.dialogWith(R.id.tv_prompt_dialog_content), R.id.btn_login_dialog_mobile);
        Intent next = Screens.nextStarted(a, 5000);
        assertEquals("com.jalnevo.ynf.groupbuy.GroupBuyDetail", next.getComponent().getClassName());
        // Read under the key exactly as written, including its trailing space.
        String coopId = next.getStringExtra("coopId ");
        assertNotNull(coopId);
    }

    @Test
    public void groupBuyNotYetStartedCanBeReserved() throws Exception {
        UserModel u = Session.signIn();
        // A future start lets the group be reserved rather than joined.
        coop.put("start", "2099-01-01 00:00:00");
        Activity a = groupGoods();
        Shop.click(a, R.id.btn_group_goods_detail_reserve);
        Shop.toast("预约成功");
        assertTrue(coop.getJSONArray("booked").contains(u.getId()));
    }

    @Test
    public void shareToEarnOpensTheCommissionJoinPageForOtherUsers() throws Exception {
        Session.signIn();
        // Opened with activity id "1", the detail turns buy now into the share-to-earn button.
        Activity a = Shop.open(new Intent("android.intent.action.GoodsDetail").putExtra("jump_to_goods_detail_goods_id", "102")
                .putExtra("activity_id", "1"), store.goods("102").getString("goods_name"));
        assertEquals("分享赚钱", buyNow(a).getText().toString());
        Shop.click(buyNow(a));
        Intent next = Screens.nextStarted(a, 5000);
        assertEquals("com.jalnevo.ynf.mvp.activity.commission.CommissionShareNotRegisterActivity", next.getComponent().getClassName());
    }
}
