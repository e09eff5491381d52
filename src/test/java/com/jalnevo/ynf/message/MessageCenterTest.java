/*
 * Robolectric tests of the message centre and of each message type's list, against the
 * BackendListener server store. setUp signs in a fresh user and keeps that user's record from the
 * store, so a test can post messages with MessageApi.post and later check the read and deleted
 * flags the screens set on that same record. center, open and openCenter start a screen and poll
 * until it has loaded; titles and row read the centre's list through its adapter and its visible
 * children; contents and pullUp do the same for the type lists, which share one pull-to-refresh
 * list id.
 */
package com.jalnevo.ynf.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import backend.MessageApi;
import backend.Store;

import com.alibaba.fastjson.JSONObject;
import com.app.util.LayoutParamsUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.message.data.MessageModel;
import com.jalnevo.ynf.message.data.RefundLogisticModel;
import com.jalnevo.ynf.tools.BackendListener;
import com.jalnevo.ynf.tools.Screens;
import com.jalnevo.ynf.tools.Session;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The message centre and the message lists by type. */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest {
    /**
     * The server store shared with the app, from BackendListener.
     */
    private Store store;
    /**
     * The signed-in user's record in the store, so changes the screens make on the server show up
     * here.
     */
    private JSONObject user;

    @Before
    public void setUp() throws Exception {
        store = BackendListener.server().store();
        // The record is looked up by the id of the user Session.signIn creates.
        user = store.users.get(Session.signIn().getId());
        // the list item sizes home.Loading stores at start
        LayoutParamsUtil.getMessageCenterItemImageModel(RuntimeEnvironment.getApplication());
    }

    /** As the home page's message button opens it, with the messages it has seen. */
    private static Intent center() {
        // An empty cached list: the centre starts as if it had seen no messages.
        return new Intent("android.intent.action.MessageCenter").putExtra("mCacheListData", new ArrayList<MessageModel>());
    }

    private static Activity open(Intent intent, String loaded) {
        Activity screen = Screens.start(intent);
        // open waits for the text anywhere on the screen, while openCenter waits for it among the
        // list's titles.
        Screens.until(() -> Screens.texts(screen).contains(loaded), 10000);
        return screen;
    }

    private static Activity openCenter(String loaded) {
        Activity screen = Screens.start(center());
        Screens.until(() -> titles(screen).contains(loaded), 10000);
        return screen;
    }

    /** The titles the centre's list holds, in order. */
    private static String titles(Activity screen) {
        ListView list = screen.findViewById(R.id.swipelv_refresh_message_center);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Titles are joined with single spaces, trailing one included, so contains checks can
            // also match part of a longer title.
            out.append(((MessageModel) list.getAdapter().getItem(i)).getTitle()).append(' ');
        }
        return out.toString();
    }

    /** The row of the centre's list that shows a type's title, scrolled into view. */
    private static View row(Activity screen, String title) {
        ListView list = screen.findViewById(R.id.swipelv_refresh_message_center);
        // The title's position is its index among the space-split titles, and selecting it scrolls
        // that row into view.
        list.setSelection(java.util.Arrays.asList(titles(screen).split(" ")).indexOf(title));
        // Polled because the selected row is laid out only later.
        Screens.until(() -> rowNow(list, title) != null, 5000);
        return rowNow(list, title);
    }

    private static View rowNow(ListView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // A row matches when some TextView in it shows exactly the title.
            if (Screens.find(list.getChildAt(i), TextView.class, t -> t.getText().toString().equals(title)) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static int count(String texts, String text) {
        // split with limit -1 keeps empty pieces, so the count is pieces minus one: "会员消息 会员消息 "
        // split on "会员消息" gives "", " ", " ", which is 3 pieces and a count of 2. The text is used
        // as a regular expression.
        return texts.split(text, -1).length - 1;
    }

    @Test
    public void listsTypesWithNewMessagesAndOpensEachByType() {
        // A type-9 message posted before the centre opens makes the 拼团消息 row appear.
        MessageApi.post(store, user.getString("id"), 9, "拼团成功", "您参与的拼团已成团", 20, "");
        Activity screen = openCenter("拼团消息");
        assertTrue(titles(screen), titles(screen).contains("会员消息") && titles(screen).contains("活动推荐"));

        View row = row(screen, "拼团消息");
        ListView list = screen.findViewById(R.id.swipelv_refresh_message_center);
        // The child's index plus the first visible position turns the row into its adapter
        // position.
        list.performItemClick(row, list.indexOfChild(row) + list.getFirstVisiblePosition(), 0);
        assertEquals("android.intent.action.GroupBuy", Screens.nextStarted(screen, 1000).getAction());
    }

    @Test
    public void swipeMenuDeletesTheTypeOnTheServer() {
        Activity screen = openCenter("活动推荐");
        // Taps the 删除 text of the row's swipe menu.
        Screens.find(row(screen, "活动推荐"), TextView.class, t -> t.getText().toString().equals("删除")).performClick();
        Screens.until(() -> !titles(screen).contains("活动推荐"), 10000);
        for (Object m : user.getJSONArray("messages")) {
            // Every type-1 message on the user's server record must be marked deleted.
            if (((JSONObject) m).getIntValue("message_type") == 1) {
                assertTrue(((JSONObject) m).getBooleanValue("deleted"));
            }
        }
        assertTrue(titles(screen).contains("会员消息"));
    }

    @Test
    public void cachedListShowsOnceWhenNothingIsNew() {
        // A first centre loads the list once and is paused, so that a later centre starts with
        // something already cached.
        ActivityController<MessageCenter> first = Robolectric.buildActivity(MessageCenter.class, center()).setup();
        Screens.until(() -> titles(first.get()).contains("会员消息"), 10000);
        first.pause();
        // every message read: the server lists nothing new
        for (Object m : user.getJSONArray("messages")) {
            ((JSONObject) m).put("read", true);
        }

        Activity screen = Screens.start(center());
        // Checked once right after start and again after the loading dialog closes: with nothing
        // new on the server, the cached row must not be added a second time.
        assertEquals(1, count(titles(screen), "会员消息"));
        Screens.until(() -> !ShadowDialog.getLatestDialog().isShowing(), 10000);
        assertEquals(1, count(titles(screen), "会员消息"));
    }

    @Test
    public void eachTypeListsItsMessagesAndOpensWhereTheyPoint() {
        String id = user.getString("id");
        MessageApi.post(store, id, 2, "组合拼团成功", "您的组合拼团已成团", 2, "105");
        MessageApi.post(store, id, 4, "恭喜中奖", "您的抽奖码中奖了", 4, "501");
        MessageApi.post(store, id, 5, "订单已发货", "您的订单已发货", 27, "9");
        MessageApi.post(store, id, 6, "待评价", "您的订单已签收，快来评价吧", 25, "9");
        MessageApi.post(store, id, 7, "优惠券即将过期", "无门槛 5元券 即将过期", 40, "");
        MessageApi.post(store, id, 8, "预售开始", "您预约的眼霜开始付尾款了", 2, "108");
        MessageApi.post(store, id, 9, "拼团成功", "您参与的拼团已成团", 20, "");
        // Each case holds the action suffix of a type screen, a content text to wait for and the
        // action suffix the first message must open; RecommendEvent and MemberMessage use messages
        // the store already holds.
        String[][] cases = {{"RecommendEvent", "补水季", "GoodsDetail"}, {"MedleyGroup", "您的组合拼团已成团", "GoodsDetail"},
                {"MemberMessage", "欢迎加入悦你商城", "WebActivity"}, {"LotteryResult", "您的抽奖码中奖了", "LotteryDetail"},
                {"RefundLogistics", "您的订单已发货", "OrderDetail"}, {"EvaluateMsg", "您的订单已签收，快来评价吧", "MyOrder"},
                {"CouponShipCardWarn", "无门槛 5元券 即将过期", "MyCoupon"}, {"PreviewSale", "您预约的眼霜开始付尾款了", "GoodsDetail"},
                {"GroupBuy", "您参与的拼团已成团", "GroupBuyList"}};
        for (String[] c : cases) {
            Activity screen = open(new Intent("android.intent.action." + c[0]), c[1]);
            // Every type screen uses the same list id, pull_refresh_refund_logistics.
            ListView list = ((PullToRefreshListView) screen.findViewById(R.id.pull_refresh_refund_logistics)).getRefreshableView();
            // The first message comes right after the header views; subtracting the first visible
            // position turns that into a child index.
            int position = list.getHeaderViewsCount();
            list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
            // The type's action is the assertion message, so a failure names the case.
            assertEquals(c[0], "android.intent.action." + c[2], Screens.nextStarted(screen, 1000).getAction());
        }
        // what the lists showed is read: nothing is new any more
        for (Object m : user.getJSONArray("messages")) {
            // Each message is printed on failure; opening the lists must have marked every one
            // read.
            assertTrue(((JSONObject) m).toJSONString(), ((JSONObject) m).getBooleanValue("read"));
        }
    }

    @Test
    public void pullingUpReviewRemindersAddsTheNextPageBelowTheFirst() {
        // 25 review reminders are posted, and after one pull up the test requires all 25 in the
        // list.
        for (int i = 1; i <= 25; i++) {
            MessageApi.post(store, user.getString("id"), 6, "待评价", "订单" + i + "已签收，快来评价吧", 25, "9");
        }
        Activity screen = Screens.start(new Intent("android.intent.action.EvaluateMsg"));
        PullToRefreshListView pull = screen.findViewById(R.id.pull_refresh_refund_logistics);
        Screens.until(() -> contents(pull.getRefreshableView()).contains("已签收"), 10000);
        pullUp(pull);
        Screens.until(() -> !pull.isRefreshing(), 10000);
        String listed = contents(pull.getRefreshableView());
        for (int i = 1; i <= 25; i++) {
            assertTrue(listed, listed.contains("订单" + i + "已签收"));
        }
    }

    /** A finger drags the end of the list up past its footer and lets go. */
    private static void pullUp(PullToRefreshListView pull) {
        ListView list = pull.getRefreshableView();
        // Scrolls to the last item so the drag starts at the end of the list.
        list.setSelection(list.getCount() - 1);
        Screens.idle(100);
        long t = SystemClock.uptimeMillis();
        float x = pull.getWidth() / 2f;
        float bottom = pull.getHeight() - 10;
        // The finger goes down 10 pixels above the view's bottom, moves up 100 and 110 pixels,
        // then to y = 10, and lifts there.
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bottom, 0));
        for (float y : new float[] {bottom - 100, bottom - 110, 10}) {
            // Each move's event time is 20 later than the last.
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t += 20, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, 10, 0));
    }

    /** The contents of the messages a list holds, in order. */
    private static String contents(ListView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Only RefundLogisticModel items add their content; any other item is skipped.
            if (item instanceof RefundLogisticModel) {
                out.append(((RefundLogisticModel) item).getMessage_content()).append(' ');
            }
        }
        return out.toString();
    }
}
