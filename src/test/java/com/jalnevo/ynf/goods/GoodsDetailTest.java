/*
 * Exercises the goods detail screen for plain goods: what it shows, its gallery, coupons,
 * comments, sharing, and the bottom bar's chat, cart, buy-now and reserve buttons. Each of these
 * is tested both signed in and through a sign-in. Tests open a goods by id through Shop and go
 * through the SKU dialog with confirmSku. Where a tap needs a user, signInFrom signs in on the
 * Login request and hands RESULT_OK back, after which the detail completes the tap's action.
 * Checks read the shared store afterwards, and tests that add to it remove their additions in
 * finally.
 */
package com.jalnevo.ynf.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import backend.Store;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.data.GoodsModel;
import com.jalnevo.ynf.data.UserModel;
import com.jalnevo.ynf.tools.Screens;
import com.jalnevo.ynf.tools.Session;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The goods detail screen and its bottom bar. */
@RunWith(RobolectricTestRunner.class)
public class GoodsDetailTest {
    private Store store;

    @Before
    public void setUp() throws Exception {
        store = Shop.store();
        Shop.appStarted();
    }

    /**
     * Thin wrappers over Shop that keep the test bodies short.
     */
    private Activity open(String goodsId) throws Exception {
        return Shop.goods(goodsId);
    }

    private static void click(Activity a, int id) {
        Shop.click(a, id);
    }

    private static void toast(String text) {
        Shop.toast(text);
    }

    /** The SKU dialog after a tap on a bottom button: optionally one more, then the confirm button. */
    private static void confirmSku(Activity a, int button, boolean oneMore) {
        // The bottom button opens the SKU dialog; the add button raises the number from 1 to 2,
        // which the cart and order checks then expect.
        click(a, button);
        Dialog sku = Shop.dialogWith(R.id.btn_goods_detail_confirm);
        if (oneMore) {
            Shop.click(sku, R.id.ibtn_goods_detail_add);
        }
        Shop.click(sku, R.id.btn_goods_detail_confirm);
    }

    private JSONObject user(UserModel u) {
        // The store record of a session user, from which cart lines, coupons and appointments are
        // read back.
        return store.users.get(u.getId());
    }

    @Test
    public void detailShowsTheGoodsItsOffersAndCommentsAndOpensRecommendedGoods() throws Exception {
        Activity a = open("101");
        click(a, R.id.ll_goods_detail_comment); // the comments are on their tab
        String texts = Screens.texts(a);
        assertTrue(texts, texts.contains("¥ 59.0"));
        // The sales label and the store's sales volume appear on two lines.
        assertTrue(texts.contains(a.getString(R.string.goods_detail_sales_label) + "\n" + store.goods("101").getString("sales_volume")));
        assertTrue(texts.contains("运费:10元"));
        assertTrue(texts.contains("补水效果很好，敷完脸很润。"));
        assertTrue(texts.contains("掌柜回复：感谢亲的支持～"));
        assertTrue(texts.contains("面膜专享 满50减10"));
        assertTrue(texts.contains("洁面+补水 组合价"));
        AdapterView<?> recommended = a.findViewById(R.id.hsv_recommend_goods);
        assertTrue(recommended.isShown());
        // A null view is enough here: the click listener gets position 0, the first recommended
        // goods.
        recommended.performItemClick(null, 0, 0);
        Intent next = Screens.nextStarted(a, 5000);
        assertEquals("android.intent.action.GoodsDetail", next.getAction());
        String other = next.getStringExtra("jump_to_goods_detail_goods_id");
        assertNotEquals("101", other);
        // The recommendation is another goods whose cat_id starts with "1".
        assertTrue(store.goods(other).getString("cat_id").startsWith("1"));
    }

    @Test
    public void galleryOpensTheFullScreenImages() throws Exception {
        Activity a = open("101");
        View pager = a.findViewById(R.id.viewpager_goods_detail_image);
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, make a tap on the pager.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        Intent next = Screens.nextStarted(a, 5000);
        assertEquals("android.intent.action.ImageLook", next.getAction());

        // With the counter flag on, the image screen shows the first of three images.
        Activity look = Screens.start(next.putExtra("JUMP_GOODS_IMAGE_ACTIVITY_ISNUMVISIBLE", true));
        assertTrue(Screens.texts(look).contains("1 / 3"));
    }

    @Test
    public void goodsWithAVideoPlaysItFirstInTheGallery() throws Exception {
        // The video URL is goods 101's image URL with its path swapped, so it uses the same host;
        // it is removed in finally because the store is shared.
        store.goods("102").put("video", store.goods("101").getString("goods_img").replace("img/goods-101.png", "video/102.mp4"));
        try {
            Activity a = open("102");
            android.support.v4.view.ViewPager pager = a.findViewById(R.id.viewpager_goods_detail_image);
            // With the video there are four pages, and one of the pager's children is the video
            // player.
            assertEquals(4, pager.getAdapter().getCount());
            boolean video = false;
            for (int i = 0; i < pager.getChildCount(); i++) {
                video |= pager.getChildAt(i) instanceof com.jalnevo.ynf.goods.videoPlayer.YNFVideoPlayer;
            }
            assertTrue(video);
        } finally {
            store.goods("102").remove("video");
        }
    }

    @Test
    public void drawsACouponOfTheGoods() throws Exception {
        UserModel u = Session.signIn();
        int before = store.coupons(user(u)).size();
        Activity a = open("101");
        // The coupon entry shows only once the goods' coupons have loaded.
        Shop.until(() -> a.findViewById(R.id.goods_coupon_type_event).isShown());
        click(a, R.id.goods_coupon_type_event);
        com.handmark.pulltorefresh.library.PullToRefreshListView refresh =
                Shop.dialogWith(R.id.goods_detail_get_coupon_recycler_view).findViewById(R.id.goods_detail_get_coupon_recycler_view);
        android.widget.ListView lv = refresh.getRefreshableView();
        // At least two rows; the tap at position 1 draws a coupon.
        assertTrue(lv.getAdapter().getCount() >= 2);
        String shown = Screens.texts(lv);
        // Each validity reads as month-day hour:minute to month-day.
        assertTrue(shown, shown.matches("(?s).*有效期：\\d\\d-\\d\\d \\d\\d:\\d\\d至\\d\\d-.*"));
        lv.performItemClick(null, 1, 0);
        toast("恭喜您，领取成功");
        // The draw adds exactly one coupon to the user.
        assertEquals(before + 1, store.coupons(user(u)).size());
    }

    @Test
    public void collocationOpensItsPackage() throws Exception {
        Activity a = open("101");
        click(a, R.id.btn_collocation_sale_goods_detail);
        Intent next = Screens.nextStarted(a, 5000);
        assertEquals("android.intent.action.CollocationSaleDetail", next.getAction());
        assertEquals("1", next.getStringExtra("JUMP_CONFIRM_ORDER_MYRULE_ID"));
    }

    @Test
    public void manyCommentsLeadToAllCommentsWhichPagesThem() throws Exception {
        List<JSONObject> added = new ArrayList<>();
        // Fifty comments on goods 104, each with its own minute, so the detail offers "查看更多评论" and
        // the all-comments list has to page.
        for (int i = 0; i < 50; i++) {
            JSONObject c = new JSONObject();
            c.put("goods_id", "104");
            c.put("user", "1001");
            c.put("content", "第" + i + "条评价");
            c.put("createtime", String.format("2024-07-01 10:%02d:00", i));
            c.put("picture", new JSONArray());
            c.put("reply", "");
            added.add(c);
        }
        store.comments.addAll(added);
        try {
            Activity a = open("104");
            click(a, R.id.ll_goods_detail_comment);
            Shop.until(() -> Screens.texts(a).contains("查看更多评论"));
            click(a, R.id.tv_goods_detail_comment_bottom_load_more);
            Intent next = Screens.nextStarted(a, 5000);
            assertEquals("android.intent.action.AllComments", next.getAction());
            assertEquals("104", next.getStringExtra("goods_id"));

            Activity all = Screens.start(next);
            android.widget.ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView)
                    all.findViewById(R.id.refresh_lv)).getRefreshableView();
            // The list holds at least 30 rows, and comment 49 is shown.
            Shop.until(() -> list.getAdapter().getCount() >= 30);
            assertTrue(Screens.texts(all).contains("第49条评价"));
        } finally {
            // Removed in finally, since the shared store would otherwise keep them for later
            // tests.
            store.comments.removeAll(added);
        }
    }

    @Test
    public void shareShowsTheShareChoices() throws Exception {
        Activity a = open("101");
        click(a, R.id.btn_title_right_1);
        // The share dialog must show a WeChat entry.
        Shop.dialogWith(R.id.ll_share_wx);
    }

    @Test
    public void chatAndCartAskForLoginThenOpenForAUser() throws Exception {
        Activity a = open("101");
        // While signed out, chat opens Login instead.
        click(a, R.id.btn_goods_detail_chat);
        assertEquals("android.intent.action.Login", Screens.nextStarted(a, 5000).getAction());

        Session.signIn();
        click(a, R.id.btn_goods_detail_chat);
        Intent chat = Screens.nextStarted(a, 5000);
        assertEquals("android.intent.action.Chat", chat.getAction());
        // The chat receives the goods model of 101.
        assertEquals("101", ((GoodsModel) chat.getSerializableExtra("JUMP_TO_CHAT_GOODS")).getId());
        click(a, R.id.btn_title_right_0);
        // The title's right button 0 opens the cart.
        assertEquals("android.intent.action.ShoppingCartNoTab", Screens.nextStarted(a, 5000).getAction());
    }

    @Test
    public void addsTheChosenNumberToTheCart() throws Exception {
        UserModel u = Session.signIn();
        Activity a = open("101");
        confirmSku(a, R.id.btn_goods_detail_add_shopping_cart, true);
        toast(a.getString(R.string.goods_detail_add_succeed));
        assertTrue(Screens.texts(a).startsWith(((TextView) a.findViewById(R.id.tv_tilte)).getText() + "\n")); // the red dot leaves the title its width
        JSONObject line = store.cart(user(u)).get(0);
        assertEquals("101", line.getString("goods_id"));
        // The added line holds 2, the number chosen in the SKU dialog.
        assertEquals(2, line.getIntValue("goods_number"));
    }

    /** Signs in from the Login screen the last tap opened and hands its result back to the goods detail. */
    private UserModel signInFrom(Activity a) throws Exception {
        Intent login = Screens.nextStarted(a, 5000);
        assertEquals("android.intent.action.Login", login.getAction());
        UserModel u = Session.signIn();
        // Robolectric does not run the Login screen, so its OK result is delivered by hand, and
        // the detail then completes the action the tap started.
        shadowOf(a).receiveResult(login, Activity.RESULT_OK, null);
        return u;
    }

    @Test
    public void signingInFromTheCartButtonGoesOnToAddTheGoods() throws Exception {
        Activity a = open("101");
        confirmSku(a, R.id.btn_goods_detail_add_shopping_cart, true);
        UserModel u = signInFrom(a);
        // After the sign-in, the cart add goes through with the number 2 chosen before it.
        toast(a.getString(R.string.goods_detail_add_succeed));
        assertEquals("101", store.cart(user(u)).get(0).getString("goods_id"));
        assertEquals(2, store.cart(user(u)).get(0).getIntValue("goods_number"));
    }

    @Test
    public void signingInFromBuyNowConfirmsAnOrderOfTheChosenNumber() throws Exception {
        Activity a = open("101");
        confirmSku(a, R.id.btn_goods_detail_buy_now, true);
        signInFrom(a);
        // After the sign-in, buy now continues to ConfirmOrder with the number 2.
        Intent next = Screens.nextStarted(a, 5000);
        assertEquals("android.intent.action.ConfirmOrder", next.getAction());
        assertEquals(2, next.getIntExtra("JUMP_CONFIRM_ORDER_GOODS_NUMBER", 0));
    }

    @Test
    public void signingInFromTheDepositButtonKeepsTheNumberAndItsResultRemindsNoOne() throws Exception {
        Activity a = open("109");
        // Goods 109 is a presale goods, so after the sign-in buy now leads to PresaleConfirm.
        confirmSku(a, R.id.btn_goods_detail_buy_now, true);
        UserModel u = signInFrom(a);
        Intent next = Screens.nextStarted(a, 10000);
        assertEquals("android.intent.action.PresaleConfirm", next.getAction());
        assertEquals(2, next.getIntExtra("JUMP_CONFIRM_ORDER_PRESALDE_NUMBER", 0));
        // The presale checkout is started and closed without paying, and its result goes back to
        // the detail.
        Activity confirm = Screens.start(next);
        confirm.finish();
        shadowOf(a).receiveResult(next, shadowOf(confirm).getResultCode(), shadowOf(confirm).getResultIntent());
        Screens.settle();
        JSONArray booked = store.list("presales").getJSONObject(0).getJSONArray("booked");
        // Coming back from PresaleConfirm must not book the user for the presale reminder.
        assertFalse(booked != null && booked.contains(u.getId()));
    }

    @Test
    public void buyNowConfirmsAnOrderOfTheChosenNumber() throws Exception {
        Session.signIn();
        Activity a = open("101");
        confirmSku(a, R.id.btn_goods_detail_buy_now, true);
        Intent next = Screens.nextStarted(a, 5000);
        assertEquals("android.intent.action.ConfirmOrder", next.getAction());
        assertEquals("101", next.getStringExtra("JUMP_CONFIRM_ORDER_GOODS_ID"));
        assertEquals(2, next.getIntExtra("JUMP_CONFIRM_ORDER_GOODS_NUMBER", 0));
    }

    @Test
    public void soldOutGoodsCannotBeBought() throws Exception {
        // Goods 107 is sold out, so the label shows and both buttons are disabled.
        Activity a = open("107");
        assertEquals(a.getString(R.string.goods_detail_all_sold_out), ((TextView) a.findViewById(R.id.tv_goods_detail_sold_out)).getText().toString());
        assertFalse(a.findViewById(R.id.btn_goods_detail_buy_now).isEnabled());
        assertFalse(a.findViewById(R.id.btn_goods_detail_add_shopping_cart).isEnabled());
    }

    @Test
    public void goodsNotYetOnSaleCanBeReserved() throws Exception {
        UserModel u = Session.signIn();
        // Goods 108 is not yet on sale, so the cart button reserves it instead.
        Activity a = open("108");
        assertEquals(a.getString(R.string.goods_detail_wait_on_sale), ((TextView) a.findViewById(R.id.tv_goods_detail_sold_out)).getText().toString());
        // A reservation takes no extra unit.
        confirmSku(a, R.id.btn_goods_detail_add_shopping_cart, false);
        toast(a.getString(R.string.goods_detail_book_succeed));
        // The reservation lands in the user's appoints list.
        assertTrue(user(u).getJSONArray("appoints").contains("108"));
    }

    @Test
    public void signingInFromTheReserveButtonReservesTheGoods() throws Exception {
        Activity a = open("108");
        confirmSku(a, R.id.btn_goods_detail_add_shopping_cart, false);
        // The sign-in from the reserve tap goes on to reserve the goods.
        UserModel u = signInFrom(a);
        toast(a.getString(R.string.goods_detail_book_succeed));
        assertTrue(user(u).getJSONArray("appoints").contains("108"));
    }
}
