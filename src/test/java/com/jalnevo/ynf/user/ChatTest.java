/*
 * Tests the customer-service chat against the backend replacement's store. setUp signs in a fresh
 * user and keeps that user's server record, so tests can add messages with MessageApi.say and read
 * what the app sent from the record's chat, surveys and csToday arrays. open() waits for the
 * welcome shortcuts before any step; item and waitFor search the adapter's list, and shown finds a
 * view inside a laid-out row. Tests cover polling and paging, sending text, emoji, goods cards and
 * photos, failed sends and resends, rating, gifts, order address changes and the cache kept
 * between visits.
 */
package com.jalnevo.ynf.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import backend.MessageApi;
import backend.Store;

import com.alibaba.fastjson.JSONObject;
import com.devsmart.android.ui.HorizontalListView;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.data.ChatMessageInfoModel;
import com.jalnevo.ynf.data.GoodsModel;
import com.jalnevo.ynf.order.MyAddress;
import com.jalnevo.ynf.service.ChatService;
import com.jalnevo.ynf.tools.BackendListener;
import com.jalnevo.ynf.tools.Screens;
import com.jalnevo.ynf.tools.Session;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.function.Predicate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The customer-service chat, its cache and the chat image viewer. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    private Store store;
    private JSONObject user;

    @Before
    public void setUp() throws Exception {
        store = BackendListener.server().store();
        // The server-side record of the new user; reading it after each step shows what the server
        // received.
        user = store.users.get(Session.signIn().getId());
    }

    /** Opens the chat and waits for its welcome shortcuts. */
    private static Chat open(Intent intent) {
        Chat chat = (Chat) Screens.start(intent);
        // "查物流" is among the welcome shortcuts; the screen counts as ready once it is shown.
        Screens.until(() -> Screens.texts(chat).contains("查物流"), 10000);
        return chat;
    }

    /** The chat item whose content contains the text, or null. */
    private static ChatMessageInfoModel item(Chat chat, String text) {
        // Linear scan returning the first match, so the searched text has to be unique in the
        // list.
        for (ChatMessageInfoModel m : chat.mAdapter.getmListData()) {
            if (m.getContent() != null && m.getContent().contains(text)) {
                return m;
            }
        }
        return null;
    }

    private static void waitFor(Chat chat, String text) {
        Screens.until(() -> item(chat, text) != null, 10000);
    }

    /** Types and sends a text (once per screen: the send button takes a new press two seconds after the last). */
    private static void send(Chat chat, String text) {
        ((EditText) chat.findViewById(R.id.edt_chat)).setText(text);
        chat.findViewById(R.id.btn_send).performClick();
    }

    private static void shortcut(Chat chat, String name) {
        HorizontalListView shortcuts = chat.findViewById(R.id.hlv_chat_i_want);
        for (int i = 0; i < shortcuts.getAdapter().getCount(); i++) {
            // Adapter items are the shortcut names; every position whose name matches is clicked.
            if (name.equals(shortcuts.getAdapter().getItem(i))) {
                shortcuts.performItemClick(shortcuts.getChildAt(i), i, i);
            }
        }
    }

    /** The first view that is itself visible and passes the test (its parents may be hidden). */
    private static View find(View view, Predicate<View> test) {
        return Screens.find(view, View.class, v -> v.getVisibility() == View.VISIBLE && test.test(v));
    }

    private static Predicate<View> text(String text) {
        return v -> v instanceof TextView && ((TextView) v).getText().toString().equals(text);
    }

    /** Waits for the toast the screen shows (the app's toasts start with a space). */
    private static void toast(String text) {
        // The text is trimmed so the leading space of the app's toasts does not spoil the
        // comparison.
        Screens.until(() -> ShadowToast.getTextOfLatestToast() != null && text.equals(ShadowToast.getTextOfLatestToast().trim()), 10000);
    }

    /**
     * The part of the item's own row that passes the test, once the list has laid that row out for the current data.
     * Scrolls to the row again while it isn't laid out: the screen scrolls itself back to the newest message.
     */
    private static View shown(Chat chat, ChatMessageInfoModel item, Predicate<View> test) {
        RecyclerView list = chat.findViewById(R.id.pulltorefresh_chat_info);
        // The index is taken once; the row is looked up by this position on every poll.
        int position = chat.mAdapter.getmListData().indexOf(item);
        Screens.until(() -> {
            // A null holder means the row is not laid out yet, so the list scrolls to it and the
            // poll tries again.
            if (list.findViewHolderForAdapterPosition(position) == null) {
                list.scrollToPosition(position);
                return false;
            }
            return find(list.findViewHolderForAdapterPosition(position).itemView, test) != null;
        }, 10000);
        // Looked up again after the wait, since the holder can be rebound between polls.
        return find(list.findViewHolderForAdapterPosition(position).itemView, test);
    }

    @Test
    public void showsTheLatestPollsForNewOnesLoadsOlderOnPullDownAndOffersShortcuts() {
        // Twenty-five notices are on the server before the screen opens; the first page holds only
        // the latest, so notice 5 is absent.
        for (int i = 1; i <= 25; i++) {
            MessageApi.say(store, user, 1, "第" + i + "条通知", -1);
        }
        Chat chat = open(new Intent("android.intent.action.Chat"));
        waitFor(chat, "第25条通知");
        assertNull(item(chat, "第5条通知"));
        MessageApi.say(store, user, 1, "第26条通知", -1);
        // Idles for 20000 so a poll can run and bring notice 26.
        Screens.idle(20000);
        waitFor(chat, "第26条通知");

        SwipeRefreshLayout pull = chat.findViewById(R.id.swipeRefreshLayout);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(pull, "mListener")).onRefresh();
        waitFor(chat, "第1条通知");
        // newest first, down to the time line, every item once
        assertEquals("第26条通知", chat.mAdapter.getmListData().get(0).getContent());
        // 26 notices plus the time line item make 27, with the time line last as type 2.
        assertEquals(27, chat.mAdapter.getmListData().size());
        assertEquals(2, chat.mAdapter.getmListData().get(26).getType());
        shortcut(chat, "客服电话");
        // The phone shortcut starts a dial intent for the service number.
        assertEquals("tel:4000000000", Screens.nextStarted(chat, 1000).getDataString());
    }

    @Test
    public void textEmojiAndGoodsCardGoToTheServiceWhichAnswers() {
        GoodsModel goods = new GoodsModel();
        goods.setId("101");
        goods.setGoods_name("玻尿酸补水面膜");
        goods.setShop_price(89);
        // Coming from goods shows a goods card that can be sent.
        Chat chat = open(new Intent("android.intent.action.Chat").putExtra(Chat.JUMP_TO_CHAT_IS_FROM_GOODS_INTO, true)
                .putExtra(Chat.JUMP_TO_CHAT_GOODS, goods));
        send(chat, "订单什么时候发货");
        waitFor(chat, "订单支付后会尽快发货");

        chat.findViewById(R.id.ibtn_send_emoji).performClick();
        Screens.idle(0);
        // Finds the first visible GridView inside the emoji pager and clicks its first emoji.
        GridView emoji = (GridView) find(chat.findViewById(R.id.vp_chat_emoji), v -> v instanceof GridView);
        emoji.performItemClick(emoji.getAdapter().getView(0, null, emoji), 0, 0);
        waitFor(chat, "收到您的表情啦");

        View card = chat.findViewById(R.id.ll_chat_info_boon_item);
        card.findViewById(R.id.btn_chat_boon_goods_send).performClick();
        waitFor(chat, "您咨询的「玻尿酸补水面膜」现在有货");
        // The card is hidden once it has been sent.
        assertEquals(View.GONE, card.getVisibility());

        StringBuilder said = new StringBuilder();
        for (Object o : user.getJSONArray("chat")) {
            // Each entry adds its type then its contenttype and a space, so "20" is type 2 with
            // contenttype 0 and "1-1" is type 1 with contenttype -1.
            said.append(((JSONObject) o).getIntValue("type")).append(((JSONObject) o).getIntValue("contenttype")).append(' ');
        }
        // time line, then each thing the user sent and its answer
        assertEquals("20 0-1 1-1 0-1 1-1 02 1-1 ", said.toString());
        // An emoji is sent as an image URL wrapped in the image tag.
        assertNotNull(item(chat, "[ynf_img]https://h.shop.example/static/emoji/01.png"));
        // The goods card's content holds the goods as JSON with id 101, under contenttype 2.
        assertEquals(2, item(chat, "\"id\":\"101\"").getContenttype());
    }

    @Test
    public void photoFromTheGalleryIsUploadedAndOpensFullSize() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        Chat chat = open(new Intent("android.intent.action.Chat"));
        chat.findViewById(R.id.btn_add).performClick();
        chat.findViewById(R.id.btn_chat_send_photo).performClick();
        // Adding a photo asks for a picture with ACTION_PICK and waits for the result.
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 600 by 400 PNG in the cache directory serves as the picked photo.
            Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        waitFor(chat, "图片收到啦");
        // The sent item carries the uploaded file's server path; stripping the tags gives the URL
        // the viewer must get.
        ChatMessageInfoModel sent = item(chat, "/static/upload/chat-");
        String url = sent.getContent().replace("[ynf_img]", "").replace("[/ynf_img]", "");

        shown(chat, sent, v -> v.getId() == R.id.iv_chat_message_content).performClick();
        Intent big = shadowOf(chat).getNextStartedActivity();
        assertEquals("android.intent.action.ChatBigImage", big.getAction());
        assertEquals(url, big.getStringExtra("JUMP_DES_IMAGE_ACTIVITY_DATA"));
        Activity viewer = Screens.start(big);
        // The viewer counts as working once its ImageView holds a drawable.
        Screens.until(() -> ((ImageView) viewer.findViewById(R.id.iv_chat_img)).getDrawable() != null, 10000);
    }

    @Test
    public void sendThatFailsIsResent() {
        Chat chat = open(new Intent("android.intent.action.Chat"));
        // Maintenance makes the store fail requests; the finally block turns it off even if the
        // toast never appears, since the store is shared.
        store.maintenance = true;
        try {
            send(chat, "在吗");
            toast("发送失败");
        } finally {
            store.maintenance = false;
        }
        // Status 1 marks the failed item, and the server's chat has no such text.
        assertEquals(1, item(chat, "在吗").getMsgstatus());
        assertTrue(!String.valueOf(user.get("chat")).contains("在吗"));

        shown(chat, item(chat, "在吗"), v -> v.getId() == R.id.btn_resend).performClick();
        waitFor(chat, "客服小悦已收到您的消息");
        // After the resend the status is 0, and the server's chat holds the time line, the text at
        // index 1 and the answer, three entries.
        assertEquals(0, item(chat, "在吗").getMsgstatus());
        assertEquals("在吗", user.getJSONArray("chat").getJSONObject(1).getString("content"));
        assertEquals(3, user.getJSONArray("chat").size());
    }

    @Test
    public void theKeyboardsSendKeySendsTheText() {
        Chat chat = open(new Intent("android.intent.action.Chat"));
        EditText box = chat.findViewById(R.id.edt_chat);
        box.setText("有优惠吗");
        // the soft keyboard's action key reaches the listener without a key event
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitFor(chat, "客服小悦已收到您的消息");
        assertEquals("有优惠吗", user.getJSONArray("chat").getJSONObject(1).getString("content"));
    }

    @Test
    public void aTextSentWhileTheLastIsOnItsWayStaysInTheBox() {
        Chat chat = open(new Intent("android.intent.action.Chat"));
        // A second send inside the two seconds after the first keeps its text in the box and never
        // reaches the server.
        send(chat, "在吗");
        EditText box = chat.findViewById(R.id.edt_chat);
        box.setText("想问下物流");
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitFor(chat, "客服小悦已收到您的消息");
        assertEquals("想问下物流", box.getText().toString());
        assertTrue(!String.valueOf(user.get("chat")).contains("想问下物流"));
    }

    @Test
    public void ratingTheServiceOfTheDay() {
        Chat chat = open(new Intent("android.intent.action.Chat"));
        chat.findViewById(R.id.btn_add).performClick();
        chat.findViewById(R.id.btn_chat_evaluate).performClick();
        // Before any conversation there is no service to rate.
        toast("当前没有可以评价的客服");

        send(chat, "你好");
        waitFor(chat, "客服小悦已收到您的消息");
        // The rating button is pressed on each poll until a dialog shows.
        Screens.until(() -> {
            chat.findViewById(R.id.btn_chat_evaluate).performClick();
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
        }, 10000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        Screens.until(() -> find(root, text("客服cs1")) != null, 10000);
        // Selects the agent by its shown name.
        find(root, text("客服cs1")).performClick();
        dialog.findViewById(R.id.btn_customer_evaluate_satisfaction).performClick();
        ((EditText) dialog.findViewById(R.id.et_evaluate_customer_services)).setText("回复很快");
        dialog.findViewById(R.id.btn_dlg_chat_confirm).performClick();
        toast("评价成功");

        JSONObject survey = user.getJSONArray("surveys").getJSONObject(0);
        // The satisfaction button is recorded as score 2, with the advice text and the chosen
        // agent's id.
        assertEquals(2, survey.getIntValue("score"));
        assertEquals("回复很快", survey.getString("advise"));
        assertEquals("cs1", survey.getJSONArray("cs_ids").getString(0));
        // Rating empties the day's list of agents to rate.
        assertTrue(user.getJSONArray("csToday").isEmpty());
    }

    @Test
    public void giftOfferedInTheChatIsReceivedOnce() {
        Chat chat = open(new Intent("android.intent.action.Chat"));
        shortcut(chat, "领福利");
        waitFor(chat, "客服专属福利");
        // Receiving turns the button's text to "已领取" and adds one coupon.
        shown(chat, item(chat, "客服专属福利"), text("立即领取")).performClick();
        View received = shown(chat, item(chat, "客服专属福利"), text("已领取"));
        assertEquals(1, store.coupons(user).size());

        // A second tap opens the coupon list instead of receiving again, so the count stays 1.
        received.performClick();
        assertEquals("android.intent.action.MyCoupon", Screens.nextStarted(chat, 1000).getAction());
        assertEquals(1, store.coupons(user).size());
    }

    @Test
    public void orderAddressIsChangedFromTheChat() {
        // A copy of user 1001's first address with a new id and consignee is added to this user,
        // so the picker lists it.
        JSONObject address = (JSONObject) store.addresses(store.users.get("1001")).get(0).clone();
        address.put("id", "a" + user.getString("id"));
        address.put("consignee", "李新");
        store.addresses(user).add(address);
        JSONObject order = paidOrder("chat-", "2024");

        Chat chat = open(new Intent("android.intent.action.Chat"));
        send(chat, "我想修改订单的收货地址");
        waitFor(chat, "\"order_sn\"");
        // Confirming the change opens the address list for a result.
        shown(chat, item(chat, "\"order_sn\""), v -> v.getId() == R.id.chat_confirm_modify).performClick();
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(MyAddress.class.getName(), pick.getComponent().getClassName());

        // The address screen is built from the pick intent so it runs in picking mode.
        Activity addresses = Robolectric.buildActivity(MyAddress.class, pick).setup().get();
        Screens.until(() -> Screens.texts(addresses).contains("李新"), 10000);
        addresses.findViewById(R.id.view_my_address_manager_default).performClick();
        // The picked address is handed back to the chat by hand as its activity result.
        shadowOf(chat).receiveResult(pick, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());

        // The server's order gets the new consignee.
        Screens.until(() -> "李新".equals(order.getString("consignee")), 10000);
        shown(chat, item(chat, "\"order_sn\""), text("修改地址成功"));
        String cache = new ChatService(chat).openChatCacheFile(ChatService.cacheFileName(chat));
        // The cache stores message content as JSON inside JSON, hence the escaped quotes;
        // operateStatus 2 marks the finished change.
        assertTrue(cache.contains("李新") && cache.contains("\\\"operateStatus\\\":\\\"2\\\""));
    }

    @Test
    public void addressConfirmedAfterTheOrderShippedStaysToConfirm() {
        JSONObject order = paidOrder("ship-", "2025");

        Chat chat = open(new Intent("android.intent.action.Chat"));
        send(chat, "我想修改订单的收货地址");
        waitFor(chat, "\"order_sn\"");
        // the order ships before the user confirms its address, so the service refuses the confirmation
        order.put("order_status", 3);
        shown(chat, item(chat, "\"order_sn\""), v -> v.getId() == R.id.chat_confirm_submit).performClick();
        // Nothing visible changes to wait on, so all pending work is run out.
        Screens.settle();
        // The refused confirmation leaves operateStatus at 0 and the submit button enabled for
        // another try.
        assertTrue(item(chat, "\"order_sn\"").getContent().contains("\"operateStatus\":\"0\""));
        assertTrue(shown(chat, item(chat, "\"order_sn\""), v -> v.getId() == R.id.chat_confirm_submit).isEnabled());
    }

    /** A paid order of the user's on the server, not yet shipped. */
    private JSONObject paidOrder(String id, String sn) {
        // order_status 2 is the paid, unshipped state the tests start from; the shipping test
        // moves it to 3.
        JSONObject order = JSONObject.parseObject("{\"order_status\":2,\"goods_amount\":89,\"order_amount\":89,\"consignee\":\"王悦\","
                + "\"mobile\":\"13800000001\",\"member_address\":\"浙江省杭州市西湖区文三路100号\",\"refunds\":[],\"gifts\":[],\"lines\":[{\"order_detail_id\":\"1\",\"goods_id\":\"101\",\"goods_number\":1,\"shop_price\":89}]}");
        // Id and order number end with the user's id, so orders from different tests do not
        // collide in the shared store.
        order.put("id", id + user.getString("id"));
        order.put("order_sn", sn + user.getString("id"));
        order.put("user_id", user.getString("id"));
        // Creation and payment times are the current time in the format the string uses.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        order.put("createtime", now);
        order.put("pay_time", now);
        store.orders.put(order.getString("id"), order);
        return order;
    }

    @Test
    public void conversationIsCachedForTheNextVisit() {
        ActivityController<Chat> first = Robolectric.buildActivity(Chat.class, new Intent("android.intent.action.Chat")).setup();
        send(first.get(), "如何申请退款");
        waitFor(first.get(), "您可以在订单详情中申请退款");
        // Pausing ends the first visit before the second screen starts.
        first.pause();

        MessageApi.say(store, user, 1, "欢迎回来", -1);
        Chat chat = (Chat) Screens.start(new Intent("android.intent.action.Chat"));
        // The earlier question is on screen from the cache.
        assertNotNull(item(chat, "如何申请退款"));
        // the poll brings only what is newer than the cache
        waitFor(chat, "欢迎回来");
        assertEquals(4, chat.mAdapter.getmListData().size());
    }
}
