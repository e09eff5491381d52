/*
 * Tests the goods picker used while writing a post. The first test fills the cart with goods 101
 * to 106 and opens the picker with 101 already chosen. It taps the other five cart rows through
 * the cart fragment's adapter, then checks the counter, the limit toast and the list returned as
 * the activity result. The second test stores a paid two-line order, starts a refresh and reaches
 * the end of the list before the refresh finishes, and then checks the bought list holds the two
 * goods only once. fragment finds a fragment by type among those held by the activity's support
 * manager.
 */
package com.jalnevo.ynf.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.community.data.PostGoodsModel;
import com.jalnevo.ynf.data.UserModel;
import com.jalnevo.ynf.tools.BackendListener;
import com.jalnevo.ynf.tools.Screens;
import com.jalnevo.ynf.tools.Session;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import backend.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Picking goods for a post, community/PostGoods: bought and cart tabs, at most five. */
@RunWith(RobolectricTestRunner.class)
public class PostGoodsTest {
    /**
     * Upper bound in milliseconds for each poll in this class.
     */
    private static final long WAIT = 20000;

    @Test
    public void picksAtMostFiveGoodsFromTheCartAndHandsThemBack() throws Exception {
        UserModel user = Session.signIn();
        Store store = BackendListener.server().store();
        // Six cart lines, one more than the limit of five, so the last selection tap must be
        // refused.
        for (int id = 101; id <= 106; id++) {
            store.cart(store.users.get(user.getId())).add(JSONObject.parseObject(
                    "{id:'c" + id + "',goods_id:'" + id + "',goods_number:1,goods_source:'0'}"));
        }
        // opened from the post screen's goods row, with what the post already has
        PostGoodsModel chosen = new PostGoodsModel();
        // Goods 101 is handed in as already picked, so the counter starts at 1/5.
        chosen.setId("101");
        ArrayList<PostGoodsModel> already = new ArrayList<PostGoodsModel>();
        already.add(chosen);
        // With tabCount 2 only the bought and cart tabs are expected; the absent 我的收藏 label checks
        // that.
        Activity activity = Screens.start(new Intent("android.intent.action.PostGoods").putExtra("tabCount", 2)
                .putExtra(PostGoods.EXTRA_POST_GOODS_LIST, already));
        CartListFragment cart = fragment(activity, CartListFragment.class);
        Screens.until(() -> cart.adapter.getCount() == 6, WAIT);
        // The empty-bought message shows because this test gives the user no orders.
        Screens.until(() -> Screens.texts(activity).contains("您还没有购买过的商品哦~"), WAIT);
        String shown = Screens.texts(activity);
        assertTrue(shown, shown.contains("我买过的") && shown.contains("购物车") && !shown.contains("我的收藏"));
        TextView sure = activity.findViewById(R.id.tv_post_good_sure);
        assertEquals("确定(已选1/5)", sure.getText().toString());

        // Positions 1 to 5 hold goods 102 to 106, and position 0 is the preselected 101. The first
        // four taps raise the count from 1 to 5, and the fifth, on 106, is refused with the toast,
        // leaving 5/5.
        for (int i = 1; i < 6; i++) {
            cart.adapter.getView(i, null, null).findViewById(R.id.iv_post_goods_check).performClick();
        }
        assertEquals("最多只能选择5件商品哦", ShadowToast.getTextOfLatestToast());
        assertEquals("确定(已选5/5)", sure.getText().toString());

        sure.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        @SuppressWarnings("unchecked")
        List<PostGoodsModel> picked = (List<PostGoodsModel>) shadowOf(activity).getResultIntent()
                .getSerializableExtra(PostGoods.EXTRA_POST_GOODS_LIST);
        assertEquals(5, picked.size());
        // The fifth picked item is 105: 101 from the extra plus 102 to 105, while the refused 106
        // is absent.
        assertEquals("105", picked.get(4).getId());
    }

    @Test
    public void boughtGoodsAreListedOnceWhenTheEndIsReachedDuringARefresh() throws Exception {
        UserModel user = Session.signIn();
        // a paid order of two goods
        JSONObject order = JSONObject.parseObject("{\"order_status\":2,\"goods_amount\":188,\"order_amount\":188,\"refunds\":[],"
                + "\"gifts\":[],\"lines\":[{\"order_detail_id\":\"1\",\"goods_id\":\"101\",\"goods_number\":1,\"shop_price\":59},"
                + "{\"order_detail_id\":\"2\",\"goods_id\":\"102\",\"goods_number\":1,\"shop_price\":129}]}");
        // Id, order number and user_id all come from the user's id, so the order belongs to the
        // signed-in user and its id differs per user.
        order.put("id", "bought-" + user.getId());
        order.put("order_sn", "2026" + user.getId());
        order.put("user_id", user.getId());
        // Create and pay times use the current moment, in the same pattern the other fields are
        // formatted with.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        order.put("createtime", now);
        order.put("pay_time", now);
        BackendListener.server().store().orders.put(order.getString("id"), order);

        Activity activity = Screens.start(new Intent("android.intent.action.PostGoods").putExtra("tabCount", 2));
        PurchasedListFragment bought = fragment(activity, PurchasedListFragment.class);
        // There is no wait here, so the assertion relies on Screens.start having let the first
        // load finish.
        assertEquals(2, bought.adapter.getCount());

        // pulled down, and scrolled to the end before the refreshed list arrives
        PullToRefreshListView pull = (PullToRefreshListView) bought.getView().findViewById(R.id.pull_refresh_list_my_order_view);
        // This starts a refresh. The next two calls fake a scroll whose visible rows reach the
        // last item, followed by an idle state, all before the refresh's answer arrives.
        pull.setRefreshing(false);
        ListView list = pull.getRefreshableView();
        // First visible 0 with a visible count equal to the total count means the last row is on
        // screen.
        pull.onScroll(list, 0, list.getCount(), list.getCount());
        pull.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        Screens.settle();
        // After everything settles, a count of two means the refresh and the end-of-list load did
        // not both append the same goods.
        assertEquals(2, bought.adapter.getCount());
    }

    /**
     * Returns the first attached fragment of the given type and fails the test if there is none;
     * the activity must be a FragmentActivity for the cast.
     */
    private static <T> T fragment(Activity activity, Class<T> type) {
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
