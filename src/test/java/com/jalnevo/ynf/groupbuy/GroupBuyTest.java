/*
 * Robolectric tests cover group buys against the backend store: the activity list, reserving an
 * activity not yet started, joining a group until it completes and carting its goods, and the list
 * of my groups. groupOf puts a group of seeded activity 601 straight into store.coops, so tests
 * need not start one through the screens. list() unwraps the pull-to-refresh list, and rows are
 * reached past its header views. Users come from Session.signIn.
 */
package com.jalnevo.ynf.groupbuy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import backend.Store;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.data.UserModel;
import com.jalnevo.ynf.goods.Shop;
import com.jalnevo.ynf.tools.Screens;
import com.jalnevo.ynf.tools.Session;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Group buys: the list, a group's detail, joining it, its goods in the cart, my groups. */
@RunWith(RobolectricTestRunner.class)
public class GroupBuyTest {
    /**
     * Backend store behind the app's requests; tests add groups and members to it directly.
     */
    private Store store;

    @Before
    public void setUp() throws Exception {
        store = Shop.store();
        Shop.appStarted();
    }

    /** A group of the seeded activity 601 started by a new user. */
    private String groupOf(UserModel creator) {
        JSONObject c = new JSONObject();
        // The id is nanoTime modulo 100000000, a string of up to eight digits, so groups made in
        // one run are unlikely to share a key.
        c.put("coopId", String.valueOf(System.nanoTime() % 100000000));
        c.put("activityId", "601");
        c.put("creator", creator.getId());
        // The creator is the first and only member, and carted starts empty.
        c.put("members", new JSONArray());
        c.getJSONArray("members").add(creator.getId());
        c.put("carted", new JSONArray());
        c.put("createtime", "2024-01-01 00:00:00");
        // Expires one hour (3600000 ms) after creation, so the group stays open while the test
        // runs.
        c.put("expire", System.currentTimeMillis() + 3600000L);
        store.coops.put(c.getString("coopId"), c);
        return c.getString("coopId");
    }

    private static ListView list(Activity a) {
        // The refreshable view is the inner ListView, whose header views the tests skip.
        return ((PullToRefreshListView) a.findViewById(R.id.refresh_lv)).getRefreshableView();
    }

    @Test
    public void listShowsTheActivitiesAndOpensTheirGoodsAndMyGroups() throws Exception {
        Activity a = Shop.open(new Intent("android.intent.action.GroupBuyList"), "丝绒哑光口红 #06");
        // Child index getHeaderViewsCount() is the first activity row; its join button must open
        // the goods detail for activity 601.
        Shop.click(list(a).getChildAt(list(a).getHeaderViewsCount()).findViewById(R.id.group_buy_goto_coop));
        Intent goods = Screens.nextStarted(a, 5000);
        assertEquals("com.jalnevo.ynf.goods.GoodsDetail", goods.getComponent().getClassName());
        assertEquals("601", goods.getStringExtra("jump_to_group_goods_detail_goods_id"));

        // A user is signed in before the top button is clicked; the button must then open the
        // my-groups screen.
        Session.signIn();
        Shop.click(a, R.id.img_goto_top);
        assertEquals("android.intent.action.MyGroupBuyGoods", Screens.nextStarted(a, 5000).getAction());
    }

    @Test
    public void listReservesAnActivityNotYetStarted() throws Exception {
        JSONObject activity = store.list("coopActivities").getJSONObject(0);
        String start = activity.getString("start");
        // Moving the start far into the future makes the row offer a reservation; the finally
        // block restores the old start so other tests see the seed unchanged.
        activity.put("start", "2099-01-01 00:00:00");
        try {
            UserModel u = Session.signIn();
            Activity a = Shop.open(new Intent("android.intent.action.GroupBuyList"), "丝绒哑光口红 #06");
            Shop.click(list(a).getChildAt(list(a).getHeaderViewsCount()).findViewById(R.id.group_buy_goto_coop_reserve));
            // Reserving is checked in the store: the activity's booked array, absent until then,
            // must come to hold the user.
            Shop.until(() -> activity.getJSONArray("booked") != null && activity.getJSONArray("booked").contains(u.getId()));
        } finally {
            activity.put("start", start);
        }
    }

    @Test
    public void anotherUserJoinsTheGroupAndOnceCompletePutsItInTheCart() throws Exception {
        String coopId = groupOf(Session.signIn());
        UserModel joiner = Session.signIn();
        // The extra key, trailing space included, is the one the my-groups list sends, as the last
        // test checks.
        Intent detail = new Intent(RuntimeEnvironment.getApplication(), GroupBuyDetail.class).putExtra("coopId ", coopId);
        // With only the creator in, the detail shows one joined and two missing, so the group
        // needs three members.
        Activity a = Shop.open(detail, "已有1人参加，还差2人拼团成功");
        Shop.click(a, R.id.btn_group_detail_bottom_tab1);
        android.widget.TextView joined = Shop.dialogWith(R.id.tv_prompt_dialog_content).findViewById(R.id.tv_prompt_dialog_content);
        assertEquals("参团成功，团购进度可到我的—我的团购查看", joined.getText().toString());
        assertTrue(store.coops.get(coopId).getJSONArray("members").contains(joiner.getId()));

        // A third, fresh store user completes the group; reopening the detail then shows it as
        // complete.
        store.coops.get(coopId).getJSONArray("members").add(store.addUser(new JSONObject()).getString("id"));
        Activity done = Shop.open(detail, "恭喜您，已拼团成功，购买时可享受团购价");
        Shop.click(done, R.id.btn_group_detail_bottom_tab);
        Shop.toast(done.getString(R.string.goods_detail_add_succeed));
        // The completed group's goods, 103, must now be the first line of the joiner's cart.
        JSONObject line = store.cart(store.users.get(joiner.getId())).get(0);
        assertEquals("103", line.getString("goods_id"));
    }

    @Test
    public void myGroupBuysListTheGroupsIJoined() throws Exception {
        UserModel u = Session.signIn();
        String coopId = groupOf(u);
        Activity a = Shop.open(new Intent("android.intent.action.MyGroupBuyGoods"), "丝绒哑光口红 #06");
        // The user's own group is the first row; tapping it must open its detail with the same
        // coop id.
        Shop.click(list(a).getChildAt(list(a).getHeaderViewsCount()).findViewById(R.id.ll_my_group_item));
        Intent next = Screens.nextStarted(a, 5000);
        assertEquals(GroupBuyDetail.class.getName(), next.getComponent().getClassName());
        assertEquals(coopId, next.getStringExtra("coopId "));
    }
}
