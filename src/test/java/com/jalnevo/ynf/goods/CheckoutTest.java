/*
 * Robolectric tests of checkout against an in-process backend store, which the tests seed and then
 * inspect: ConfirmOrder, PresaleConfirm, Payment, and the coupon, shipping-card and gift pickers.
 * setUp signs in and gives the user a default address, so each checkout screen has one to show.
 * checkout puts lines into the server cart and opens ConfirmOrder with matching parameters, as a
 * cart checkout does. pick opens a picker from the checkout, lets the test drive it, and feeds its
 * result back. lastOrder finds the order the server made, and amounts are checked both in the
 * shown payable text and in the stored order.
 */
package com.jalnevo.ynf.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import backend.Store;

import com.alibaba.fastjson.JSONObject;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.data.ConfirmOrderParamsModel;
import com.jalnevo.ynf.tools.BackendListener;
import com.jalnevo.ynf.tools.Screens;
import com.jalnevo.ynf.tools.Session;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Checkout: ConfirmOrder, its pickers, order creation and the pay answers. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {
    /**
     * The backend's shared data, the same objects the server answers from, so writes here change
     * what the app sees.
     */
    private Store store;
    /**
     * The signed-in user's server record; points, coupons and cards are given to it directly.
     */
    private JSONObject user;

    @Before
    public void setUp() throws Exception {
        store = BackendListener.server().store();
        user = store.users.get(Session.signIn().getId());
        JSONObject address = new JSONObject();
        // A nanoTime suffix keeps address ids distinct, since the store outlives each test.
        address.put("id", "A" + System.nanoTime());
        address.put("consignee", "林小悦");
        address.put("mobile", "13912345678");
        address.put("region_id", "110105");
        address.put("address_detail", "建国路88号");
        // Marked as default so ConfirmOrder shows it on load without the address picker.
        address.put("isDefault", "1");
        // withRegion fills in region data for region_id before the address is stored.
        store.addresses(user).add(store.withRegion(address));
    }

    /** ConfirmOrder as the cart opens it, for cart lines of the goods and numbers given. */
    private Activity checkout(Object... goodsAndNumbers) {
        // Arguments come in pairs of goods id and count, so ("105", 3) gives one line of three.
        // Each line goes into the server cart and into a ConfirmOrderParamsModel with the same id,
        // which lets the order take those lines out of the cart. The method returns once the
        // address shows, meaning the confirm data has loaded.
        ArrayList<ConfirmOrderParamsModel> params = new ArrayList<>();
        for (int i = 0; i < goodsAndNumbers.length; i += 2) {
            JSONObject line = new JSONObject();
            line.put("id", "L" + System.nanoTime());
            line.put("goods_id", goodsAndNumbers[i]);
            line.put("goods_number", goodsAndNumbers[i + 1]);
            line.put("goods_source", "0");
            line.put("createtime", "2024-01-01 00:00:00");
            store.cart(user).add(line);
            ConfirmOrderParamsModel p = new ConfirmOrderParamsModel();
            p.setId(line.getString("id"));
            p.setGoods_id(line.getString("goods_id"));
            p.setGoods_number(line.getIntValue("goods_number"));
            p.setGoods_source("0");
            params.add(p);
        }
        Activity confirm = Screens.start(new Intent("android.intent.action.ConfirmOrder")
                .putExtra("JUMP_CONFIRM_ORDER_COME_FROM_SHOPPING", true)
                .putExtra("JUMP_CONFIRM_ORDER_PARAM_LIST", params));
        Screens.until(() -> Screens.texts(confirm).contains("建国路88号"), 10000);
        return confirm;
    }

    private JSONObject lastOrder() {
        // Keeps the last order, in store.orders iteration order, whose user_id is this user's;
        // null when there is none.
        JSONObject last = null;
        for (JSONObject o : store.orders.values()) {
            last = user.getString("id").equals(o.getString("user_id")) ? o : last;
        }
        return last;
    }

    @Test
    public void cartCheckoutMakesTheOrderAndAnUnpaidAlipayAnswerReleasesIt() {
        // Stock is read before checkout so it can be compared after the unpaid answer releases the
        // reservation.
        int stock = store.goods("105").getIntValue("stock_number");
        Activity confirm = checkout("105", 3);
        String shown = Screens.texts(confirm);
        // Three of goods 105 at ¥45 each show ¥135.0.
        assertTrue(shown, shown.contains("氨基酸温和洗面奶") && shown.contains("¥135.0") && shown.contains("林小悦"));

        confirm.findViewById(R.id.btn_confirm_order_pay).performClick();
        Intent next = Screens.nextStarted(confirm, 15000);
        JSONObject order = lastOrder();
        assertEquals("android.intent.action.OrderDetail", next.getAction());
        assertEquals(order.getString("id"), next.getStringExtra("JUMP_ORDER_DETAIL_ORDER_ID"));
        // The default pay path ends unpaid, so OrderDetail opens with PAY_SUCCEED false.
        assertFalse(next.getBooleanExtra("JUMP_ORDER_DETAIL_PAY_SUCCEED", true));
        // the order took the lines out of the cart; the unpaid answer unlocked its stock
        assertTrue(store.cart(user).isEmpty());
        assertEquals(1, order.getIntValue("order_status"));
        // The release comes after the pay answer, so the test waits for reserved to clear before
        // checking stock.
        Screens.until(() -> !order.getBooleanValue("reserved"), 10000);
        assertEquals(stock, store.goods("105").getIntValue("stock_number"));
    }

    /** Opens the picker the view starts, lets the test act on it, and hands its result back to the checkout. */
    private Activity pick(Activity confirm, int view, String action, java.util.function.Consumer<Activity> choose) {
        // The picker is started from the very intent the checkout issued, so it sees the same
        // extras. After the test's choice it must be finishing, and its result code and intent are
        // handed back to the checkout. The picker is returned so its texts can still be checked.
        confirm.findViewById(view).performClick();
        Intent request = Screens.nextStarted(confirm, 5000);
        assertEquals(action, request.getAction());
        Activity picker = Screens.start(request);
        choose.accept(picker);
        assertTrue(picker.isFinishing());
        shadowOf(confirm).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        return picker;
    }

    @Test
    public void couponPointsAndShippingCardRepriceTheOrder() {
        // 1000 points, coupon 3 and the store's first shipping card are given before checkout, so
        // ConfirmOrder sees them on load.
        user.put("points", 1000);
        store.issueCoupon(user, "3");
        store.issueCard(user, store.list("shippingCards").getJSONObject(0));
        Activity confirm = checkout("105", 1);
        // ¥45 is below free shipping: the card takes the postage; the best coupon (¥5) applies
        String shown = Screens.texts(confirm);
        // One item at ¥45 is below the ¥99 free-shipping line; the card covers postage and the
        // coupon takes ¥5, giving 45 - 5 = ¥40.0.
        assertTrue(shown, shown.contains("包邮卡已抵消运费") && shown.contains("-¥5.0") && shown.contains("实付款：¥40.0"));

        confirm.findViewById(R.id.tb_confirm_order_integral_tomoney).performClick();
        // Points take ¥9 more, so 40 - 9 = ¥31.0; the user keeps 100 of 1000 points once the order
        // is made.
        Screens.until(() -> Screens.texts(confirm).contains("实付款：¥31.0"), 10000);

        Activity coupons = pick(confirm, R.id.ll_confirm_order_use_coupon, "android.intent.action.Coupon",
                picker -> {
                    // no post-card coupon: its tab shows the empty view, and its list no longer holds the cash coupon
                    picker.findViewById(R.id.tv_header_package_post_card).performClick();
                    Screens.idle(0);
                    String postCard = Screens.texts(picker);
                    assertTrue(postCard, picker.findViewById(R.id.my_coupons_empty).isShown() && !postCard.contains("无门槛 5元券"));
                    assertEquals(0, ((ListView) picker.findViewById(R.id.ls_coupon)).getCount());
                    picker.findViewById(R.id.tv_header_cash_coupon).performClick();
                    Screens.idle(0);
                    // Using no coupon drops the ¥5 discount: 31 + 5 = ¥36.0.
                    picker.findViewById(R.id.ll_not_use_coupon).performClick();
                });
        assertTrue(Screens.texts(coupons).contains("无门槛 5元券"));
        Screens.until(() -> Screens.texts(confirm).contains("实付款：¥36.0"), 10000);

        Activity cards = pick(confirm, R.id.ll_confirm_order_postage_fee_info, "android.intent.action.ShippingCard",
                picker -> picker.findViewById(R.id.ll_not_use_shipping_card).performClick());
        assertTrue(Screens.texts(cards).contains("包邮卡"));
        Screens.until(() -> Screens.texts(confirm).contains("实付款：¥46.0"), 10000);

        confirm.findViewById(R.id.btn_confirm_order_pay).performClick();
        Screens.nextStarted(confirm, 15000);
        JSONObject order = lastOrder();
        assertEquals("46.00", order.getBigDecimal("order_amount").toPlainString());
        assertEquals(100, user.getIntValue("points"));
        assertEquals(0, order.getIntValue("isShippingCard"));
        assertEquals(null, order.getString("coupon_id"));
    }

    @Test
    public void fullGiftIsPickedAndComesWithTheOrder() {
        Activity confirm = checkout("102", 1);
        // One of goods 102 is below the full-gift threshold, so the offer is not shown.
        assertFalse(Screens.texts(confirm).contains("满199赠旅行装面膜"));
        // a second one reaches the gift's threshold: the gifts on offer changed, the checkout asks for a choice
        ((ListView) confirm.findViewById(R.id.mlv_confirm_order_goods_list)).getChildAt(0)
                .findViewById(R.id.ibtn_confirm_order_goods_add).performClick();
        Screens.until(() -> Screens.texts(confirm).contains("满199赠旅行装面膜"), 10000);
        android.app.Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals("可选赠品发生变化，已选赠品将清空，请重新选择赠品",
                ((TextView) prompt.findViewById(R.id.tv_prompt_dialog_content)).getText().toString());
        // Dismissing the prompt keeps the new price: ¥30 off and ¥228.0 to pay.
        prompt.findViewById(R.id.btn_login_dialog_cancel).performClick();
        String shown = Screens.texts(confirm);
        assertTrue(shown, shown.contains("满199赠旅行装面膜") && shown.contains("-¥30.0") && shown.contains("实付款：¥228.0"));

        pick(confirm, R.id.ll_confirm_order_choose_gift, "android.intent.action.Gift", picker -> {
            Screens.until(() -> Screens.texts(picker).contains("旅行装面膜 1片"), 10000);
            ((ListView) picker.findViewById(R.id.lv_gift)).getChildAt(0).findViewById(R.id.cb_gift_is_selected).performClick();
            picker.findViewById(R.id.btn_gift_confirm).performClick();
        });
        assertTrue(Screens.texts(confirm).contains("已选1件"));

        confirm.findViewById(R.id.btn_confirm_order_pay).performClick();
        Screens.nextStarted(confirm, 15000);
        // Gift 901 must be stored on the order, and the amount must not change.
        assertEquals("901", lastOrder().getJSONArray("gifts").getJSONObject(0).getString("id"));
        assertEquals("228.00", lastOrder().getBigDecimal("order_amount").toPlainString());
    }

    @Test
    public void changingANumberKeepsTheGroupPriceOfTheOtherCartLine() {
        ArrayList<ConfirmOrderParamsModel> params = new ArrayList<>();
        // Each row is goods id, goods_source and activity id; the second line is a group buy under
        // activity 601 at ¥59.
        for (String[] goods : new String[][]{{"105", "0", null}, {"103", "1", "601"}}) {
            JSONObject line = new JSONObject();
            line.put("id", "L" + System.nanoTime());
            line.put("goods_id", goods[0]);
            line.put("goods_number", 1);
            line.put("goods_source", goods[1]);
            line.put("activity_id", goods[2]);
            line.put("price", goods[2] == null ? null : 59.0); // the group price of activity 601
            line.put("createtime", "2024-01-01 00:00:00");
            store.cart(user).add(line);
            ConfirmOrderParamsModel p = new ConfirmOrderParamsModel();
            p.setId(line.getString("id"));
            p.setGoods_id(goods[0]);
            p.setGoods_number(1);
            p.setGoods_source(goods[1]);
            p.setActivity_id(goods[2]);
            params.add(p);
        }
        // ¥45 + ¥59 = ¥104 needs no postage. Adding a second 105 on the first row gives 90 + 59 =
        // ¥149 only if the group line keeps its ¥59.
        Activity confirm = Screens.start(new Intent("android.intent.action.ConfirmOrder")
                .putExtra("JUMP_CONFIRM_ORDER_COME_FROM_SHOPPING", true)
                .putExtra("JUMP_CONFIRM_ORDER_PARAM_LIST", params));
        // ¥45 + ¥59, free shipping from ¥99
        Screens.until(() -> Screens.texts(confirm).contains("实付款：¥104.0"), 10000);
        ((ListView) confirm.findViewById(R.id.mlv_confirm_order_goods_list)).getChildAt(0)
                .findViewById(R.id.ibtn_confirm_order_goods_add).performClick();
        // the group line keeps its group price
        Screens.until(() -> Screens.texts(confirm).contains("实付款：¥149.0"), 10000);
    }

    @Test
    public void payingWithoutTheGiftOffersToTakeIt() {
        // Two of goods 102 reach the gift threshold, but no gift is picked before paying.
        Activity confirm = checkout("102", 2);
        confirm.findViewById(R.id.btn_confirm_order_pay).performClick();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("本订单有可领取的赠品，是否领取？", ((TextView) offer.findViewById(R.id.tv_dialog_msg)).getText().toString());
        // Cancel on this dialog is the button that opens the gift picker.
        offer.findViewById(R.id.btn_dialog_cancel).performClick();
        assertEquals("android.intent.action.Gift", Screens.nextStarted(confirm, 5000).getAction());
    }

    @Test
    public void buyNowOverTheStockIsRefusedWithTheServersMessage() {
        JSONObject goods = store.goods("105");
        int stock = goods.getIntValue("stock_number");
        // Buy now passes goods, count and price as extras instead of cart lines; one item at ¥45
        // plus ¥10 postage gives ¥55.0.
        Activity confirm = Screens.start(new Intent("android.intent.action.ConfirmOrder")
                .putExtra("JUMP_CONFIRM_ORDER_GOODS_ID", "105").putExtra("JUMP_CONFIRM_ORDER_GOODS_NUMBER", 1)
                .putExtra("JUMP_CONFIRM_ORDER_SHOP_PRICE", 45.0));
        Screens.until(() -> Screens.texts(confirm).contains("实付款：¥55.0"), 10000);
        ((ListView) confirm.findViewById(R.id.mlv_confirm_order_goods_list)).getChildAt(0)
                .findViewById(R.id.ibtn_confirm_order_goods_add).performClick();
        // Two items come to 90, still under 99, so 90 + 10 = ¥100.0.
        Screens.until(() -> Screens.texts(confirm).contains("实付款：¥100.0"), 10000);

        // Stock falls after the screen has priced the order, so only the server's check at order
        // creation can refuse it.
        goods.put("stock_number", 1); // another buyer took the rest meanwhile
        try {
            confirm.findViewById(R.id.btn_confirm_order_pay).performClick();
            Screens.until(() -> errorText() != null, 10000);
            // The refusal text comes from the error dialog; no order is made and stock stays at 1.
            assertEquals("氨基酸温和洗面奶 库存不足", errorText());
            assertNull(lastOrder());
            assertEquals(1, goods.getIntValue("stock_number"));
        } finally {
            // Restores stock even when an assertion fails, since later tests share the store.
            goods.put("stock_number", stock);
        }
    }

    @Test
    public void weChatPayWithoutWeChatShowsTheAppsOwnMessage() {
        Activity confirm = checkout("105", 3);
        ListView methods = confirm.findViewById(R.id.mlv_confirm_order_payment_model_list);
        // Row 1 of the pay methods is WeChat; row 0 is Alipay.
        methods.performItemClick(methods.getChildAt(1), 1, 1);
        confirm.findViewById(R.id.btn_confirm_order_pay).performClick();
        // Without WeChat, the toast comes with no order made and the cart line kept.
        Screens.idle(500);
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
        assertNull(lastOrder());
        assertEquals(1, store.cart(user).size());
    }

    @Test
    public void presaleDepositNeedsTheAgreementThenMakesTheDepositOrder() {
        // A one-element array lets the anonymous callback hand back the loaded model.
        com.jalnevo.ynf.data.ConfirmDataModel[] loaded = new com.jalnevo.ynf.data.ConfirmDataModel[1];
        // payDeposit loads the deposit confirm data for presale 701, count 1; PresaleConfirm is
        // opened with that model once the success callback has filled it.
        new com.jalnevo.ynf.presale.presenter.PresalePresenter().payDeposit(RuntimeEnvironment.getApplication(),
                new com.jalnevo.ynf.presale.callback.PresaleConfirmCallback() {
                    @Override
                    public void goToComfirPresale(com.jalnevo.ynf.data.ConfirmDataModel model, String presaleId, int number, String orderId) {
                        loaded[0] = model;
                    }

                    @Override
                    public void goToComfirPresaleFail() {
                    }
                }, "701", 1);
        Screens.until(() -> loaded[0] != null, 10000);
        Activity confirm = Screens.start(new Intent("android.intent.action.PresaleConfirm")
                .putExtra("JUMP_CONFIRM_ORDER_PRESALDE_ID", "701").putExtra("JUMP_CONFIRM_ORDER_PRESALDE_NUMBER", 1)
                .putExtra("JUMP_CONFIRM_ORDER_PRESALDE_MODEL", loaded[0]));
        assertTrue(Screens.texts(confirm).contains("建国路88号"));

        // Time of the first tap, used below to wait out the screen's two-second repeat guard.
        long clicked = System.currentTimeMillis();
        confirm.findViewById(R.id.btn_confirm_order_pay).performClick();
        Screens.idle(0);
        // With the agreement unticked, paying only shows the agreement toast and makes no order.
        assertTrue(ShadowToast.getTextOfLatestToast().contains(confirm.getString(R.string.presale_agree_toaster)));
        assertNull(lastOrder());

        confirm.findViewById(R.id.imv_confirm_order_presale_agree).performClick();
        Screens.until(() -> System.currentTimeMillis() > clicked + 2100, 5000); // the screen ignores a 2nd tap within 2 s
        confirm.findViewById(R.id.btn_confirm_order_pay).performClick();
        Intent next = Screens.nextStarted(confirm, 15000);
        assertEquals("android.intent.action.OrderDetail", next.getAction());
        assertFalse(next.getBooleanExtra("JUMP_ORDER_DETAIL_PAY_SUCCEED", true));
        JSONObject order = lastOrder();
        // The deposit order is stored at ¥20.00 with presaleOrderType "0".
        assertEquals("20.00", order.getBigDecimal("order_amount").toPlainString());
        assertEquals("0", order.getString("presaleOrderType"));
    }

    /** The text of the showing 418 error dialog, if any. */
    private static String errorText() {
        // Returns the text of the first showing dialog that has the
        // tv_lottery_succeed_dialog_content view, else null.
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView text = dialog.isShowing() ? dialog.findViewById(R.id.tv_lottery_succeed_dialog_content) : null;
            if (text != null) {
                return text.getText().toString();
            }
        }
        return null;
    }

    @Test
    public void paymentScreenRetriesAnUnpaidOrderAndAlipayAnswersUnpaidAgain() {
        Activity confirm = checkout("105", 3);
        confirm.findViewById(R.id.btn_confirm_order_pay).performClick();
        Screens.nextStarted(confirm, 15000);
        JSONObject order = lastOrder();
        // Waits until the unpaid answer has released the order before Payment opens it.
        Screens.until(() -> !order.getBooleanValue("reserved"), 10000);

        // Opens Payment as the order list does, with the order converted by listed.
        Activity payment = Screens.start(new Intent("android.intent.action.Payment").putExtra("JUMP_FROM_MY_ORDER_LIST_DATA", listed(order)));
        assertTrue(Screens.texts(payment).contains("¥135.0"));
        ListView methods = payment.findViewById(R.id.mlv_confirm_order_payment_model_list);
        // Two rows mean the pay methods have come from the server.
        Screens.until(() -> methods.getChildCount() == 2, 10000); // the pay methods are loaded
        payment.findViewById(R.id.btn_confirm_order_pay).performClick();
        // Polling with idle(100) lets the delayed read of the pay answer run; the unpaid answer
        // closes the screen with RESULT_CANCELED and leaves order_status at 1.
        Screens.until(() -> { // the screen reads the pay answer after a short delay
            Screens.idle(100);
            return payment.isFinishing();
        }, 15000);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(payment).getResultCode());
        assertEquals(1, order.getIntValue("order_status"));
    }

    @Test
    public void paymentScreenByWeChatWithoutWeChatShowsTheAppsOwnMessage() {
        Activity confirm = checkout("105", 3);
        confirm.findViewById(R.id.btn_confirm_order_pay).performClick();
        Screens.nextStarted(confirm, 15000);
        JSONObject order = lastOrder();
        Screens.until(() -> !order.getBooleanValue("reserved"), 10000);
        Activity payment = Screens.start(new Intent("android.intent.action.Payment").putExtra("JUMP_FROM_MY_ORDER_LIST_DATA", listed(order)));
        ListView methods = payment.findViewById(R.id.mlv_confirm_order_payment_model_list);
        Screens.until(() -> methods.getChildCount() == 2, 10000);
        methods.performItemClick(methods.getChildAt(1), 1, 1);
        long clicked = System.currentTimeMillis();
        payment.findViewById(R.id.btn_confirm_order_pay).performClick();
        // Without WeChat the screen shows the toast, stays open and leaves the order unpaid.
        Screens.until(() -> "未安装微信".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertFalse(payment.isFinishing());
        assertEquals(1, order.getIntValue("order_status"));

        // with WeChat there, the app's OrderStatusTask gets the order's prepay record for the SDK
        new com.jalnevo.ynf.weixin.OrderStatusTask(payment, listed(order), "氨基酸温和洗面奶", 1).execute();
        Screens.until(() -> order.getJSONObject("prepay") != null, 10000);
        assertEquals("wx" + order.getString("order_sn"), order.getJSONObject("prepay").getString("prepayid"));

        // Alipay, picked after WeChat was missing, still pays
        methods.performItemClick(methods.getChildAt(0), 0, 0);
        Screens.until(() -> System.currentTimeMillis() > clicked + 2100, 5000); // the screen ignores a 2nd tap within 2 s
        payment.findViewById(R.id.btn_confirm_order_pay).performClick();
        Screens.until(() -> { // the screen reads the pay answer after a short delay
            Screens.idle(100);
            return payment.isFinishing();
        }, 15000);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(payment).getResultCode());
    }

    /** The order as the order list hands it to the Payment screen. */
    private static com.jalnevo.ynf.data.OrderListDataModel listed(JSONObject order) {
        // Builds a JSONObject with id, order number, amount, orderType 1 and one detail line for
        // goods 105, then converts it through fastjson into OrderListDataModel.
        JSONObject model = new JSONObject();
        model.put("id", order.getString("id"));
        model.put("order_sn", order.getString("order_sn"));
        model.put("order_amount", order.get("order_amount"));
        model.put("orderType", 1);
        model.put("orderDetails", com.alibaba.fastjson.JSON.parseArray("[{\"goods_id\":\"105\",\"goods_name\":\"氨基酸温和洗面奶\"}]"));
        return com.alibaba.fastjson.JSON.toJavaObject(model, com.jalnevo.ynf.data.OrderListDataModel.class);
    }
}
