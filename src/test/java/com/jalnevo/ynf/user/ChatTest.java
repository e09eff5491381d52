package com.jalnevo.ynf.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import backend.MessageApi;
import backend.Store;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalnevo.ynf.R;
import com.devsmart.android.ui.HorizontalListView;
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

/** The customer-service chat, its cache and the chat image viewer (jobs.md §7, jobs 11–12). */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    private Store store;
    private JSONObject user;

    @Before
    public void setUp() throws Exception {
        store = BackendListener.server().store();
        user = store.users.get(Session.signIn().getId());
    }

    private static Chat open(Intent intent) {
        Chat chat = (Chat) Screens.start(intent);
        Screens.until(() -> Screens.texts(chat).contains("查物流"), 10000);
        return chat;
    }

    private static Chat open() {
        return open(new Intent("android.intent.action.Chat"));
    }

    /** The chat item whose content contains the text, or null. */
    private static ChatMessageInfoModel item(Chat chat, String text) {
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

    /** Types and sends a text (the send button takes a new press two seconds after the last). */
    private static void send(Chat chat, String text) {
        int before = chat.mAdapter.getmListData().size();
        Screens.until(() -> {
            ((EditText) chat.findViewById(R.id.edt_chat)).setText(text);
            chat.findViewById(R.id.btn_send).performClick();
            return chat.mAdapter.getmListData().size() > before;
        }, 5000);
    }

    private static View find(View view, Predicate<View> test) {
        if (view.getVisibility() == View.VISIBLE && test.test(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), test);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Waits for the toast the screen shows (the app's toasts start with a space). */
    private static void toast(String text) {
        Screens.until(() -> ShadowToast.getTextOfLatestToast() != null && text.equals(ShadowToast.getTextOfLatestToast().trim()), 10000);
    }

    /** Scrolls the chat list to the item and waits until it lays out a view of it that passes the test. */
    private static View shown(Chat chat, ChatMessageInfoModel item, Predicate<View> test) {
        RecyclerView list = chat.findViewById(R.id.pulltorefresh_chat_info);
        list.scrollToPosition(chat.mAdapter.getmListData().indexOf(item));
        Screens.until(() -> find(list, test) != null, 10000);
        return find(list, test);
    }

    private static Predicate<View> text(String text) {
        return v -> v instanceof TextView && ((TextView) v).getText().toString().equals(text);
    }

    /** The server's copy of the conversation. */
    private JSONArray server() {
        return user.getJSONArray("chat");
    }

    @Test
    public void showsTheLatestMessagesPollsForNewOnesAndLoadsOlderOnPullDown() {
        for (int i = 1; i <= 25; i++) {
            MessageApi.say(store, user, 1, "第" + i + "条通知", -1);
        }
        Chat chat = open();
        waitFor(chat, "第25条通知");
        assertTrue(Screens.texts(chat).contains("第25条通知"));
        assertTrue(item(chat, "第5条通知") == null);
        MessageApi.say(store, user, 1, "第26条通知", -1);
        Screens.idle(20000);
        waitFor(chat, "第26条通知");

        SwipeRefreshLayout pull = chat.findViewById(R.id.swipeRefreshLayout);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(pull, "mListener")).onRefresh();
        waitFor(chat, "第1条通知");
        // newest first, every item once, in seq order
        String last = "9999999999";
        for (ChatMessageInfoModel m : chat.mAdapter.getmListData()) {
            assertTrue(m.getSeq().compareTo(last) < 0);
            last = m.getSeq();
        }
    }

    @Test
    public void textAndEmojiGoToTheServiceWhichAnswers() {
        Chat chat = open();
        send(chat, "订单什么时候发货");
        waitFor(chat, "订单支付后会尽快发货");

        chat.findViewById(R.id.ibtn_send_emoji).performClick();
        GridView emoji = (GridView) find(chat.findViewById(R.id.vp_chat_emoji), v -> v instanceof GridView);
        emoji.performItemClick(emoji.getAdapter().getView(0, null, emoji), 0, 0);
        waitFor(chat, "收到您的表情啦");

        String[] said = {"订单什么时候发货", "订单支付后会尽快发货", "[ynf_img]", "收到您的表情啦"};
        int next = 0;
        for (Object o : server()) {
            JSONObject m = (JSONObject) o;
            if (next < said.length && m.getString("content").contains(said[next])) {
                assertEquals(next % 2 == 0 ? 0 : 1, m.getIntValue("type"));
                next++;
            }
        }
        assertEquals(said.length, next);
        assertNotNull(item(chat, "[ynf_img]https://h.shop.example/static/emoji/01.png"));
    }

    @Test
    public void photoFromTheGalleryIsUploadedAndOpensFullSize() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        Chat chat = open();
        chat.findViewById(R.id.btn_add).performClick();
        chat.findViewById(R.id.btn_chat_send_photo).performClick();
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        waitFor(chat, "图片收到啦");
        ChatMessageInfoModel sent = item(chat, "/static/upload/chat-");
        String url = sent.getContent().replace("[ynf_img]", "").replace("[/ynf_img]", "");
        assertTrue(store.files.get(url.substring(url.indexOf("/static/") + 8)).length > 0);

        shown(chat, sent, v -> v.getId() == R.id.iv_chat_message_content).performClick();
        Intent big = shadowOf(chat).getNextStartedActivity();
        assertEquals("android.intent.action.ChatBigImage", big.getAction());
        assertEquals(url, big.getStringExtra("JUMP_DES_IMAGE_ACTIVITY_DATA"));
        Activity viewer = Screens.start(big);
        Screens.until(() -> ((ImageView) viewer.findViewById(R.id.iv_chat_img)).getDrawable() != null, 10000);
    }

    @Test
    public void goodsCardFromTheGoodsPageIsSent() {
        GoodsModel goods = new GoodsModel();
        goods.setId("101");
        goods.setGoods_name("玻尿酸补水面膜");
        goods.setShop_price(89);
        Chat chat = open(new Intent("android.intent.action.Chat").putExtra(Chat.JUMP_TO_CHAT_IS_FROM_GOODS_INTO, true)
                .putExtra(Chat.JUMP_TO_CHAT_GOODS, goods));
        View card = chat.findViewById(R.id.ll_chat_info_boon_item);
        assertEquals(View.VISIBLE, card.getVisibility());
        card.findViewById(R.id.btn_chat_boon_goods_send).performClick();
        waitFor(chat, "您咨询的「玻尿酸补水面膜」现在有货");
        assertEquals(View.GONE, card.getVisibility());
        assertEquals(2, item(chat, "\"id\":\"101\"").getContenttype());
    }

    @Test
    public void sendThatFailsIsResent() {
        Chat chat = open();
        store.maintenance = true;
        try {
            send(chat, "在吗");
            toast("发送失败");
        } finally {
            store.maintenance = false;
        }
        assertEquals(1, item(chat, "在吗").getMsgstatus());
        assertTrue(server() == null || server().isEmpty());

        shown(chat, item(chat, "在吗"), v -> v.getId() == R.id.btn_resend).performClick();
        waitFor(chat, "客服小悦已收到您的消息");
        assertEquals(0, item(chat, "在吗").getMsgstatus());
        assertEquals("在吗", server().getJSONObject(1).getString("content"));
        assertEquals(3, server().size());
        Screens.until(() -> find(chat.findViewById(R.id.pulltorefresh_chat_info), v -> v.getId() == R.id.btn_resend) == null, 10000);
    }

    @Test
    public void ratingTheServiceOfTheDay() {
        Chat chat = open();
        chat.findViewById(R.id.btn_add).performClick();
        chat.findViewById(R.id.btn_chat_evaluate).performClick();
        toast("当前没有可以评价的客服");

        send(chat, "你好");
        waitFor(chat, "客服小悦已收到您的消息");
        Screens.until(() -> {
            chat.findViewById(R.id.btn_chat_evaluate).performClick();
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
        }, 10000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        Screens.until(() -> find(root, text("客服cs1")) != null, 10000);
        find(root, text("客服cs1")).performClick();
        dialog.findViewById(R.id.btn_customer_evaluate_satisfaction).performClick();
        ((EditText) dialog.findViewById(R.id.et_evaluate_customer_services)).setText("回复很快");
        dialog.findViewById(R.id.btn_dlg_chat_confirm).performClick();
        toast("评价成功");

        JSONObject survey = user.getJSONArray("surveys").getJSONObject(0);
        assertEquals(2, survey.getIntValue("score"));
        assertEquals("回复很快", survey.getString("advise"));
        assertEquals("cs1", survey.getJSONArray("cs_ids").getString(0));
        assertTrue(user.getJSONArray("csToday").isEmpty());
    }

    @Test
    public void giftOfferedInTheChatIsReceivedOnce() {
        Chat chat = open();
        HorizontalListView shortcuts = chat.findViewById(R.id.hlv_chat_i_want);
        for (int i = 0; i < shortcuts.getAdapter().getCount(); i++) {
            if ("领福利".equals(shortcuts.getAdapter().getItem(i))) {
                shortcuts.performItemClick(shortcuts.getChildAt(i), i, i);
            }
        }
        waitFor(chat, "客服专属福利");
        shown(chat, item(chat, "客服专属福利"), text("立即领取")).performClick();
        View received = shown(chat, item(chat, "客服专属福利"), text("已领取"));
        assertEquals(1, store.coupons(user).size());

        received.performClick();
        assertEquals("android.intent.action.MyCoupon", Screens.nextStarted(chat, 1000).getAction());
        assertEquals(1, store.coupons(user).size());
    }

    @Test
    public void orderAddressIsChangedFromTheChat() {
        JSONObject address = (JSONObject) store.addresses(store.users.get("1001")).get(0).clone();
        address.put("id", "a" + user.getString("id"));
        address.put("consignee", "李新");
        store.addresses(user).add(address);
        JSONObject order = paidOrder();

        Chat chat = open();
        send(chat, "我想修改订单的收货地址");
        waitFor(chat, "\"order_sn\"");
        shown(chat, item(chat, "\"order_sn\""), v -> v.getId() == R.id.chat_confirm_modify).performClick();
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(MyAddress.class.getName(), pick.getComponent().getClassName());

        Activity addresses = Robolectric.buildActivity(MyAddress.class, pick).setup().get();
        Screens.until(() -> Screens.texts(addresses).contains("李新"), 10000);
        addresses.findViewById(R.id.view_my_address_manager_default).performClick();
        shadowOf(chat).receiveResult(pick, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());

        Screens.until(() -> "李新".equals(order.getString("consignee")), 10000);
        shown(chat, item(chat, "\"order_sn\""), text("修改地址成功"));
        String cache = new ChatService(chat).openChatCacheFile(ChatService.cacheFileName(chat));
        assertTrue(cache.contains("李新") && cache.contains("\\\"operateStatus\\\":\\\"2\\\""));
    }

    @Test
    public void conversationIsCachedForTheNextVisit() {
        ActivityController<Chat> first = Robolectric.buildActivity(Chat.class, new Intent("android.intent.action.Chat")).setup();
        send(first.get(), "如何申请退款");
        waitFor(first.get(), "您可以在订单详情中申请退款");
        first.pause();

        MessageApi.say(store, user, 1, "欢迎回来", -1);
        Chat chat = (Chat) Screens.start(new Intent("android.intent.action.Chat"));
        assertNotNull(item(chat, "如何申请退款"));
        // the poll brings only what is newer than the cache
        waitFor(chat, "欢迎回来");
        int copies = 0;
        for (ChatMessageInfoModel m : chat.mAdapter.getmListData()) {
            copies += m.getContent().equals("如何申请退款") ? 1 : 0;
        }
        assertEquals(1, copies);
    }

    /** A paid order of the user, not yet shipped. */
    private JSONObject paidOrder() {
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        String id = "9" + user.getString("id");
        JSONObject line = new JSONObject();
        line.put("goods_id", "101");
        line.put("order_detail_id", id + "1");
        line.put("goods_number", 1);
        line.put("shop_price", 89);
        JSONObject o = new JSONObject(true);
        o.put("id", id);
        o.put("order_sn", "2024" + id);
        o.put("user_id", user.getString("id"));
        o.put("order_status", 2);
        o.put("createtime", now);
        o.put("pay_time", now);
        o.put("goods_amount", 89);
        o.put("order_amount", 89);
        o.put("consignee", "王悦");
        o.put("mobile", "13800000001");
        o.put("member_address", "浙江省杭州市西湖区文三路100号");
        o.put("lines", new JSONArray(java.util.Collections.singletonList(line)));
        o.put("refunds", new JSONArray());
        o.put("gifts", new JSONArray());
        store.orders.put(id, o);
        return o;
    }
}
