/*
 * Checks the user-centre screens for collected goods, lottery entries, member rights and the
 * invitation code. Each test seeds the signed-in user's data in the server's Store, opens the
 * screen by intent and reads its visible texts. open waits for a text that only shows once the
 * screen's data has arrived. tapRow taps a list row and returns the intent the screen asked to
 * start, which Robolectric records but does not launch.
 */
package com.jalnevo.ynf.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import backend.Store;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.jsbridge.Page;
import com.jalnevo.ynf.tools.BackendListener;
import com.jalnevo.ynf.tools.Screens;
import com.jalnevo.ynf.tools.Session;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** My collection, my lottery entries, member rights, my invitation code. */
@RunWith(RobolectricTestRunner.class)
public class UserCentreTest {
    private Store store;
    /**
     * Changed by some tests before a screen opens, so the screen's request sees the change.
     */
    private JSONObject user;

    @Before
    public void setUp() throws Exception {
        store = BackendListener.server().store();
        user = store.users.get(Session.signIn().getId());
    }

    /**
     * loaded must be a text that shows only once the data has arrived; a text present from the
     * start would let the wait pass at once.
     */
    private static Activity open(Intent intent, String loaded) {
        Activity screen = Screens.start(intent);
        Screens.until(() -> Screens.texts(screen).contains(loaded), 10000);
        return screen;
    }

    /**
     * Gives null when the tap started nothing; the callers then fail on reading the intent's
     * action.
     */
    private static Intent tapRow(Activity screen, int list, int row) {
        Screens.tapRow(screen.findViewById(list), row);
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void collectionListsTheCollectedGoodsAndDropsRemovedOnes() {
        // The order matters: 103 is added last and is expected in row 0 below.
        store.collects(user).add("101");
        store.collects(user).add("103");
        String kept = store.goods("103").getString("goods_name");
        String removed = store.goods("101").getString("goods_name");
        Activity screen = open(new Intent("android.intent.action.MyCollection"), kept);
        assertTrue(Screens.texts(screen).contains(removed));
        // newest first
        Intent detail = tapRow(screen, R.id.mgridview_my_collection_list, 0);
        assertEquals("android.intent.action.GoodsDetail", detail.getAction());
        assertEquals("103", detail.getStringExtra("jump_to_goods_detail_goods_id"));

        // The removal is made in the Store behind the screen, so only a reload of the list can
        // drop the name.
        store.collects(user).remove("101");
        // pull to refresh
        ((PullToRefreshScrollView) screen.findViewById(R.id.pull_refresh_grid_my_collection)).setRefreshing();
        Screens.until(() -> !Screens.texts(screen).contains(removed), 10000);
        assertTrue(Screens.texts(screen).contains(kept));
    }

    @Test
    public void lotteryEntriesOpenTheirLottery() {
        JSONObject entry = new JSONObject();
        entry.put("lottery_id", "501");
        entry.put("user_id", user.getString("id"));
        entry.put("lottery_code", "10007919");
        entry.put("createtime", "2024-05-01 10:00:00");
        store.lotteryEntries.add(entry);
        // The screen is awaited on a product title the entry does not carry, so it must come from
        // the Store's data for lottery 501.
        Activity screen = open(new Intent("android.intent.action.MyLottery"), "胶原蛋白眼霜 正装");
        Intent detail = tapRow(screen, R.id.mlistview_my_lottery_list, 0);
        assertEquals("android.intent.action.LotteryDetail", detail.getAction());
        assertEquals("501", detail.getStringExtra("JUMP_TO_LOTTERY_DETAIL_ACTIVITY_ID"));
    }

    @Test
    public void memberRightsShowEveryLevelAndMarkTheUsers() throws Exception {
        Page.dictionary();
        // Level "2" must put the current-level mark on the V2 block.
        user.put("member_level", "2");
        Activity screen = open(new Intent(RuntimeEnvironment.getApplication(), MoreRights.class), "专属客服");
        String texts = Screens.texts(screen);
        assertTrue(texts.contains("V2会员权益（当前等级）"));
        assertTrue(texts.contains("积分1.5倍"));
        screen.findViewById(R.id.tv_title_right_2).performClick();
        Intent info = shadowOf(screen).getNextStartedActivity();
        // The title's right button opens a web screen whose URL extra must end with the
        // member-info page path.
        assertTrue(info.getStringExtra("JUMP_TO_WEBACTIVITY_URL").endsWith("/h/member-info.html"));
    }

    @Test
    public void invitationCodeIsShownAndShared() {
        // The expected code is "YN" followed by the user's id; e.g. id 7 gives YN7.
        Activity screen = open(new Intent("android.intent.action.MyInvitationCode"), "YN" + user.getString("id"));
        assertTrue(Screens.texts(screen).contains("我的邀请码：YN" + user.getString("id")));
        screen.findViewById(R.id.btn_title_right_1).performClick();
        Screens.idle(0);
        Dialog share = ShadowDialog.getLatestDialog();
        assertNotNull(share);
        assertTrue(share.isShowing());
    }

    @Test
    public void userWithoutAPhoneGetsNoInvitationCode() {
        // With no mobile phone, the screen shows the phone-binding hint instead of a code.
        user.remove("mobile_phone");
        Activity screen = open(new Intent("android.intent.action.MyInvitationCode"), "绑定手机号后才能获取邀请码");
        assertFalse(Screens.texts(screen).contains("我的邀请码："));
    }
}
