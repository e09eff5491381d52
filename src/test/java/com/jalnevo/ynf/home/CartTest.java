/*
 * Robolectric tests that drive the cart screens against the backend Store exposed by
 * BackendListener.server(). Each test seeds cart lines straight into the signed-in user's server
 * cart with put, opens the cart and waits for it to load, then clicks views. It then checks screen
 * text, the server cart, or the intent the screen starts next. setUp signs in through Session and
 * looks up that user's record, so put, the app and the assertions all work on one cart. Tests that
 * change shared store lists or AppGlobals.shoppingTopGift put them back, because that state
 * outlives a single test.
 */
package com.jalnevo.ynf.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import backend.Store;

import com.alibaba.fastjson.JSONObject;
import com.app.util.AppGlobals;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.data.ConfirmOrderParamsModel;
import com.jalnevo.ynf.data.GoodsModel;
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

/** The cart: lines, selection, count, delete, rebate hints, the way to checkout. */
@RunWith(RobolectricTestRunner.class)
public class CartTest {
    /**
     * The backend's data, read and written directly so tests can seed carts and inspect what the
     * app changed without going through the UI.
     */
    private Store store;
    private JSONObject user;

    @Before
    public void setUp() throws Exception {
        store = BackendListener.server().store();
        // Session.signIn() signs the app in, and the matching record is fetched by the returned
        // id, so lines added by put land in the same cart the app will load.
        user = store.users.get(Session.signIn().getId());
    }

    /** A cart line on the server, as /cart/add leaves it. */
    private JSONObject put(String goodsId, int number) {
        JSONObject line = new JSONObject();
        // nanoTime keeps line ids distinct when one test puts several lines; the settling test
        // matches this id against what ConfirmOrder receives.
        line.put("id", "L" + System.nanoTime());
        line.put("goods_id", goodsId);
        line.put("goods_number", number);
        line.put("goods_source", "0");
        line.put("createtime", "2024-01-01 00:00:00");
        // The line goes straight into the store, so it must be put before openCart for the cart to
        // list it.
        store.cart(user).add(line);
        // Returns the object held in the store, so a test can watch its goods_number change after
        // the app updates the cart.
        return line;
    }

    private Activity openCart() {
        Activity cart = Screens.start(new Intent("android.intent.action.ShoppingCartNoTab"));
        // The title text 购物车( appearing is taken as the cart having loaded; the wait gives up
        // after 10000 ms.
        Screens.until(() -> Screens.texts(cart).contains("购物车("), 10000);
        return cart;
    }

    /** The list row showing the goods name. */
    private static View row(Activity cart, String name) {
        // Only children currently attached to the RecyclerView are searched, so a row that is not
        // laid out is not found.
        RecyclerView list = cart.findViewById(R.id.x_recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.tv_shopping_trolley_goods_name);
            if (text != null && text.getText().toString().equals(name)) {
                return list.getChildAt(i);
            }
        }
        // Fails the test at once instead of returning null, so a missing row never surfaces later
        // as a NullPointerException.
        throw new AssertionError("no row " + name);
    }

    @Test
    public void listsLinesWithRebateHintsAndTotalsTheSelection() {
        put("101", 1);
        JSONObject serum = put("102", 1);
        Activity cart = openCart();
        String shown = Screens.texts(cart);
        assertTrue(shown, shown.contains("玻尿酸补水面膜 10片") && shown.contains("烟酰胺亮肤精华 30ml"));
        // The rebate hint must be listed alongside the lines.
        assertTrue(shown, shown.contains("满199.0元减30.0元"));

        cart.findViewById(R.id.tv_shopping_cart_selected_all).performClick();
        // idle(0) runs queued main-thread work so the totals have been redrawn before the text is
        // read.
        Screens.idle(0);
        shown = Screens.texts(cart);
        // Both lines are now selected and total 188.0.
        assertTrue(shown, shown.contains("合计：¥188.0") && shown.contains("还差70") && shown.contains("去凑单"));

        // Adding one serum raises the total from 188.0 to 287.0, so one serum costs 99.0, and 287
        // is past the 199 threshold, hence 已满199.
        row(cart, "烟酰胺亮肤精华 30ml").findViewById(R.id.btn_shopping_trolley_goods_add).performClick();
        // Waits for both the server count and the refreshed hint, so the totals read next reflect
        // the new count.
        Screens.until(() -> serum.getIntValue("goods_number") == 2 && Screens.texts(cart).contains("再逛逛"), 10000);
        shown = Screens.texts(cart);
        assertTrue(shown, shown.contains("已满199") && shown.contains("合计：¥287.0"));
    }

    @Test
    public void cartTabOfMainShowsTheCartOnceSignedIn() {
        put("105", 1);
        // Signing out first makes the cart tab send the user to Login instead of showing the cart.
        LoginService.clearLoginInfo(RuntimeEnvironment.getApplication());
        Activity main = Screens.start(new Intent("android.intent.action.Home"));
        android.widget.LinearLayout tabs = main.findViewById(R.id.ll_mainlayout_tab);
        // Main.TAB_SHOPPING_CART indexes the tab layout's children.
        tabs.getChildAt(Main.TAB_SHOPPING_CART).performClick();
        assertEquals("android.intent.action.Login", Screens.nextStarted(main, 5000).getAction());

        // Writing the user view into LoginService signs the app in without the Login screen, so
        // the second tap shows the cart with goods 105.
        LoginService.updateUserInfo(RuntimeEnvironment.getApplication(), store.userView(user).toJSONString());
        tabs.getChildAt(Main.TAB_SHOPPING_CART).performClick();
        Screens.until(() -> Screens.texts(main).contains("氨基酸温和洗面奶"), 10000);
    }

    @Test
    public void deletesALineAfterConfirming() {
        put("101", 1);
        put("105", 1);
        Activity cart = openCart();
        row(cart, "氨基酸温和洗面奶").findViewById(R.id.btnDelete).performClick();
        // The row's delete only asks for confirmation; the line is removed once OK is pressed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_dialog_ok).performClick();
        // Waits for the server cart and the screen both to drop the line.
        Screens.until(() -> store.cart(user).size() == 1 && !Screens.texts(cart).contains("氨基酸温和洗面奶"), 10000);
        // The remaining line is the one not deleted.
        assertEquals("101", store.cart(user).get(0).getString("goods_id"));
    }

    @Test
    public void deletingTheCheckedLinesAfterCancellingARowsDeleteKeepsThatRow() {
        put("101", 1);
        put("105", 1);
        put("102", 1);
        Activity cart = openCart();
        row(cart, "氨基酸温和洗面奶").findViewById(R.id.btnDelete).performClick();
        // Cancelling keeps the line on the server.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_cancel).performClick();

        // in edit mode: untick the kept line (ticked by its delete), tick the two others and delete them
        cart.findViewById(R.id.btn_title_right_2).performClick();
        Screens.idle(0);
        row(cart, "氨基酸温和洗面奶").findViewById(R.id.iv_shopping_trolley_goods_check).performClick();
        row(cart, "玻尿酸补水面膜 10片").findViewById(R.id.iv_shopping_trolley_goods_check).performClick();
        row(cart, "烟酰胺亮肤精华 30ml").findViewById(R.id.iv_shopping_trolley_goods_check).performClick();
        // In edit mode this bottom button deletes the ticked lines; outside it the same button
        // settles the selection.
        cart.findViewById(R.id.btn_shopping_cart_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok).performClick();
        Screens.until(() -> store.cart(user).size() == 1, 10000);
        // Only goods 105 remains, so the row whose delete was cancelled was not among the deleted
        // lines.
        assertEquals("105", store.cart(user).get(0).getString("goods_id"));
        // edit mode cleared the gift package's check, which the app keeps for its whole run: later carts choose afresh
        AppGlobals.shoppingTopGift = null;
    }

    @Test
    public void settlingTheSelectionOpensConfirmOrderWithItsLines() {
        JSONObject serum = put("102", 2);
        put("105", 1);
        Activity cart = openCart();
        // Ticking only the serum leaves goods 105 out of the order.
        row(cart, "烟酰胺亮肤精华 30ml").findViewById(R.id.iv_shopping_trolley_goods_check).performClick();
        // Outside edit mode this button settles rather than deletes.
        cart.findViewById(R.id.btn_shopping_cart_del).performClick();
        // Waits up to 10000 ms for the next intent the cart starts and returns it.
        Intent next = Screens.nextStarted(cart, 10000);
        assertEquals("android.intent.action.ConfirmOrder", next.getAction());
        assertTrue(next.getBooleanExtra("JUMP_CONFIRM_ORDER_COME_FROM_SHOPPING", false));
        @SuppressWarnings("unchecked")
        List<ConfirmOrderParamsModel> lines = (List<ConfirmOrderParamsModel>) next.getSerializableExtra("JUMP_CONFIRM_ORDER_PARAM_LIST");
        // the selected line, and the gift package the order reaches (checked by default); not the other line
        assertEquals(2, lines.size());
        // The selected line comes first in the list, matched by the server line id that put
        // returned.
        assertEquals(serum.getString("id"), lines.get(0).getId());
        // The gift package, goods 901, comes after the cart lines.
        assertEquals("901", lines.get(1).getGoods_id());
    }

    @Test
    public void settlingBelowTheGiftThresholdPromptsFirst() {
        // Goods 101 alone stays below the gift threshold, 还差¥140 short of it, so settling shows a
        // prompt before ConfirmOrder.
        put("101", 1);
        Activity cart = openCart();
        cart.findViewById(R.id.tv_shopping_cart_selected_all).performClick();
        cart.findViewById(R.id.btn_shopping_cart_del).performClick();
        Screens.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000);
        Dialog prompt = ShadowDialog.getLatestDialog();
        String shown = ((TextView) prompt.findViewById(R.id.tv_prompt_dialog_rebate)).getText().toString();
        assertTrue(shown, shown.contains("还差¥140"));
        // Closing the prompt still goes on to ConfirmOrder and dismisses the dialog.
        prompt.findViewById(R.id.iv_dialog_close).performClick();
        assertEquals("android.intent.action.ConfirmOrder", Screens.nextStarted(cart, 5000).getAction());
        assertFalse(prompt.isShowing());
    }

    @Test
    public void emptyCartLeadsToTheHomeTab() {
        // No line is put, so the cart is empty; it is started directly because openCart waits for
        // text an empty cart may not show.
        Activity cart = Screens.start(new Intent("android.intent.action.ShoppingCartNoTab"));
        Screens.until(() -> cart.findViewById(R.id.shopping_empty).getVisibility() == View.VISIBLE, 10000);
        cart.findViewById(R.id.btn_my_coupons_empty).performClick();
        Intent next = Screens.nextStarted(cart, 5000);
        assertEquals(Main.class.getName(), next.getComponent().getClassName());
        // The -1 default shows whether the extra is missing at all; 0 picks Main's first tab.
        assertEquals(0, next.getIntExtra("JUMP_TO_MAINACTIVITY_INDEX", -1));
    }

    @Test
    public void giftPackageIsPickedOnItsOwnScreen() {
        put("102", 2);
        Activity cart = openCart();
        // Tapping the gift entry starts the gift screen rather than choosing inline.
        cart.findViewById(R.id.mtv_gift_receive).performClick();
        Intent next = Screens.nextStarted(cart, 5000);
        assertEquals(ShoppingCartGiftActivity.class.getName(), next.getComponent().getClassName());

        // The recorded intent is launched so the gift screen itself can be driven.
        Activity gifts = Screens.start(next);
        assertTrue(Screens.texts(gifts).contains("旅行装面膜 1片"));
        android.widget.ListView list = gifts.findViewById(R.id.listView);
        list.getChildAt(0).findViewById(R.id.iv_shopping_trolley_goods_check).performClick();
        gifts.findViewById(R.id.btn_shopping_cart_del).performClick();
        Screens.idle(0);
        assertTrue(gifts.isFinishing());
        // The gift screen finishes with result code 9 and the chosen GoodsModel under GiftGoods.
        assertEquals(9, shadowOf(gifts).getResultCode());
        assertEquals("901", ((GoodsModel) shadowOf(gifts).getResultIntent().getSerializableExtra("GiftGoods")).getGoods_id());
    }

    @Test
    public void aSwipedGiftDeleteTakesThatGiftAloneAndWhenCancelledChoosesNoGift() {
        JSONObject activity = store.list("giftActivities").getJSONObject(0);
        // The first gift is cloned so changing the id and name does not alter the gift already in
        // the list.
        JSONObject essence = (JSONObject) store.list("gifts").getJSONObject(0).clone();
        essence.put("id", "902");
        essence.put("goods_name", "旅行装精华 5ml");
        store.list("gifts").add(essence);
        // The activity now offers two gifts, 901 and 902.
        activity.getJSONArray("gifts").add("902");
        Activity gifts;
        try {
            put("102", 2);
            Activity cart = openCart();
            cart.findViewById(R.id.mtv_gift_receive).performClick();
            gifts = Screens.start(Screens.nextStarted(cart, 5000));
        } finally {
            // The finally block restores the shared lists even if opening fails; the gift screen
            // has already loaded its list by then.
            activity.getJSONArray("gifts").remove("902");
            store.list("gifts").remove(essence);
            AppGlobals.shoppingTopGift = null; // the cart's default gift, kept for the app's run: later carts choose afresh
        }
        android.widget.ListView list = gifts.findViewById(R.id.listView);
        assertTrue(Screens.texts(gifts).contains("旅行装精华 5ml"));

        // the delete swiped on a row, then cancelled: the bottom button has no gift to take
        swipeDelete(list, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_cancel).performClick();
        gifts.findViewById(R.id.btn_shopping_cart_del).performClick();
        Screens.idle(0);
        assertFalse(gifts.isFinishing());
        // Nothing is ticked, so the bottom button only shows this toast.
        assertEquals("您还没有选择商品", ShadowToast.getTextOfLatestToast().trim());

        // the chosen gift stays when the other one is swiped away
        list.getChildAt(0).findViewById(R.id.iv_shopping_trolley_goods_check).performClick();
        swipeDelete(list, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok).performClick();
        // The swiped gift leaves the list, while the ticked first gift stays.
        Screens.until(() -> !Screens.texts(gifts).contains("旅行装精华 5ml"), 10000);
        assertTrue(Screens.texts(gifts).contains("旅行装面膜 1片"));
    }

    /** Taps 删除 in the swipe menu beside the row's content, as after swiping the row open. */
    private static void swipeDelete(android.widget.ListView list, int row) {
        // Child 1 of the row holds the swipe menu; its 删除 text view is clicked without any swipe.
        Screens.find(((android.view.ViewGroup) list.getChildAt(row)).getChildAt(1), TextView.class,
                t -> "删除".contentEquals(t.getText())).performClick();
    }

    @Test
    public void rebateSearchAddsGoodsTowardsTheRebate() {
        put("102", 1);
        Activity cart = openCart();
        // The rebate entry on the row opens a search screen for that rebate.
        row(cart, "烟酰胺亮肤精华 30ml").findViewById(R.id.mtv_rebate_receive).performClick();
        Intent next = Screens.nextStarted(cart, 5000);
        assertEquals("1", next.getStringExtra("rebateActivityId"));

        Activity search = Screens.start(next);
        Screens.until(() -> Screens.texts(search).contains("水润遮瑕粉底液"), 10000);
        assertTrue(Screens.texts(search).contains("满199.0元减30.0元"));
        // The result list is the ListView inside the pull-to-refresh wrapper.
        android.widget.ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) search
                .findViewById(R.id.prgv_all_goods_list)).getRefreshableView();
        // Every attached row whose name matches has its buy button clicked.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_search_result_goods_name);
            if (name != null && name.getText().toString().equals("水润遮瑕粉底液")) {
                list.getChildAt(i).findViewById(R.id.image_buy).performClick();
            }
        }
        // The hint drops to 还差40.0元 once the foundation is in the cart.
        Screens.until(() -> Screens.texts(search).contains("还差40.0元"), 10000);
        // The new line is appended after the serum's, at index 1.
        assertEquals("104", store.cart(user).get(1).getString("goods_id"));
    }
}
