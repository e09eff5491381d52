/*
 * Robolectric tests drive the search, search-result, all-goods, category, check-more and
 * hot-sale-rank screens against the backend store reached through Shop.store(). They check the
 * texts each screen shows and the goods-detail intent its rows start. Before each test, setUp runs
 * Shop.appStarted, so the stored list sizes exist before any screen opens. Each test opens its
 * screen with Shop.open, which waits for a text from the server's answer, then taps rows through
 * tapGoods, which reads the goods id out of the next started intent. Several tests read seeded
 * goods and categories straight from the store to build their intents or expected values.
 */
package com.jalnevo.ynf.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.bdata.HotSaleRankListModel;
import com.jalnevo.ynf.data.ClassifyInfoModel;
import com.jalnevo.ynf.tools.Screens;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Search and the goods lists. */
@RunWith(RobolectricTestRunner.class)
public class GoodsListsTest {
    /**
     * Action that every tapped goods row is expected to start; tapGoods asserts it before reading
     * the id extra.
     */
    private static final String DETAIL = "android.intent.action.GoodsDetail";

    @Before
    public void setUp() throws Exception {
        Shop.appStarted();
    }

    /** Taps the item of an AdapterView (grid or list) and returns the goods id of the detail it opens. */
    private static String tapGoods(Activity a, AdapterView<?> list, int position) {
        // Rows are added only after the server answers, and getChildAt returns null past the last
        // child, so the tap waits until the list holds at least position + 1 children.
        Shop.until(() -> list.getChildCount() > position);
        list.performItemClick(list.getChildAt(position), position, 0);
        // Waits up to 5000 ms for the activity the tap starts; the goods id travels in that intent
        // as a string extra.
        Intent next = Screens.nextStarted(a, 5000);
        assertEquals(DETAIL, next.getAction());
        return next.getStringExtra("jump_to_goods_detail_goods_id");
    }

    @Test
    public void searchSuggestsWordsAndRemembersThem() throws Exception {
        // Waits for a text the search screen loads from the server before typing, so its lists are
        // already filled.
        Activity search = Shop.open(new Intent("android.intent.action.Search"), "口红");
        EditText edit = search.findViewById(R.id.edt_search);
        // Typing the word is what brings up the fuzzy suggestions; the wait is on one seeded goods
        // name appearing among them.
        edit.setText("面膜");
        Shop.until(() -> Screens.texts(search).contains("玻尿酸补水面膜 10片"));
        AdapterView<?> fuzzy = search.findViewById(R.id.lv_fuzzy);
        // Picking the first suggestion must start the results screen with the chosen word as its
        // extra.
        fuzzy.performItemClick(fuzzy.getChildAt(0), 0, 0);
        Intent results = Screens.nextStarted(search, 5000);
        assertEquals("android.intent.action.SearchResults", results.getAction());
        String word = results.getStringExtra(SearchResults.EXTRA_SEARCH_WORD);
        assertTrue(word.contains("面膜"));

        // Reopening search with the word as the awaited text shows that it was kept in the
        // history; clearing the history must then remove it from the screen.
        Activity again = Shop.open(new Intent("android.intent.action.Search"), word);
        Shop.click(again, R.id.btn_clearhistory);
        assertFalse(Screens.texts(again).contains(word));
    }

    @Test
    public void hotLabelSearchesItsWord() throws Exception {
        Activity search = Shop.open(new Intent("android.intent.action.Search"), "洗面奶");
        ViewGroup tags = search.findViewById(R.id.tf_popular_label);
        // Index 1 picks the second tag; the results intent must carry exactly that tag's word.
        Shop.click(tags.getChildAt(1));
        Intent results = Screens.nextStarted(search, 5000);
        assertEquals("口红", results.getStringExtra(SearchResults.EXTRA_SEARCH_WORD));
    }

    /** The visibility of the points badge in the search result row of the goods. */
    private static int creditBadge(Activity a, String name) {
        AdapterView<?> list = a.findViewById(R.id.mlv_search_result_goods_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Screens.texts(list.getChildAt(i)).contains(name)) {
                return list.getChildAt(i).findViewById(R.id.iv_search_result_goods_pledge).getVisibility();
            }
        }
        throw new AssertionError("no row of " + name);
    }

    @Test
    public void searchResultsListTheHitsAndOpenThem() throws Exception {
        // Opens the results for the word and waits for the second expected hit, so both rows are
        // laid out before the badge checks.
        Activity a = Shop.open(new Intent("android.intent.action.SearchResults").putExtra(SearchResults.EXTRA_SEARCH_WORD, "面膜"),
                "积雪草舒缓面膜 5片");
        String texts = Screens.texts(a);
        assertTrue(texts.contains("玻尿酸补水面膜 10片"));
        // Goods that do not match the word must not appear among the hits.
        assertFalse(texts.contains("口红"));
        // the points badge: 积雪草舒缓面膜 may not be paid with points
        assertEquals(View.VISIBLE, creditBadge(a, "玻尿酸补水面膜 10片"));
        assertEquals(View.GONE, creditBadge(a, "积雪草舒缓面膜 5片"));
        // Taps the first row, then checks through the store that the opened goods' name holds the
        // search word, whichever hit comes first.
        String id = tapGoods(a, a.findViewById(R.id.mlv_search_result_goods_list), 0);
        assertTrue(Shop.store().goods(id).getString("goods_name").contains("面膜"));
    }

    @Test
    public void searchWithoutHitsSaysSo() throws Exception {
        // Screens.start is used instead of Shop.open because there is no hit text to wait for; the
        // wait below is on the screen's no-result string instead.
        Activity a = Screens.start(new Intent("android.intent.action.SearchResults").putExtra(SearchResults.EXTRA_SEARCH_WORD, "不存在的东西"));
        String none = a.getString(R.string.no_search_result);
        Shop.until(() -> Screens.texts(a).contains(none));
    }

    @Test
    public void allGoodsSortByPrice() throws Exception {
        Activity a = Shop.open(new Intent("android.intent.action.AllGoodsList"), "氨基酸温和洗面奶");
        // The pull-to-refresh wrapper is not an AdapterView; its refreshable grid is what holds
        // the rows.
        AdapterView<?> grid = ((PullToRefreshGridView) a.findViewById(R.id.prgv_all_goods_list)).getRefreshableView();
        assertEquals("105", tapGoods(a, grid, 0)); // the best seller first
        a.findViewById(R.id.tv_goods_list_price_ascend_sort).performClick();
        // After the ascending price click, the adapter's first item must become goods 107; reading
        // the adapter instead of the views keeps the wait independent of layout.
        Shop.until(() -> "107".equals(((com.jalnevo.ynf.data.GoodsBaseModel) grid.getAdapter().getItem(0)).getId()));
        a.findViewById(R.id.tv_goods_list_price_descend_sort).performClick();
        // The descending sort is checked by the first item's shop price, 199.0, rather than by an
        // id.
        Shop.until(() -> ((com.jalnevo.ynf.data.GoodsBaseModel) grid.getAdapter().getItem(0)).getShop_price() == 199.0);
    }

    @Test
    public void categoryTabsListTheGoodsOfEachSubCategory() throws Exception {
        // The first seeded category is round-tripped through its JSON text into a
        // ClassifyInfoModel so it can travel as an intent extra; its children's names become the
        // tab titles.
        ClassifyInfoModel skin = JSON.parseObject(Shop.store().list("categories").getJSONObject(0).toJSONString(), ClassifyInfoModel.class);
        ArrayList<String> titles = new ArrayList<>();
        for (ClassifyInfoModel c : skin.getChildren()) {
            titles.add(c.getCat_name());
        }
        // EXTRA_INDEX 1 asks the screen to open on the second tab, which the pager's current item
        // then confirms.
        Intent intent = new Intent("android.intent.action.MoreClassifyGoods").putExtra(MoreClassifyGoods.EXTRA_TITLE, skin.getCat_name())
                .putExtra(MoreClassifyGoods.EXTRA_INDEX, 1).putStringArrayListExtra(MoreClassifyGoods.EXTRA_TABLE_TITLE, titles)
                .putExtra("model", skin).putExtra("children", new ArrayList<>(skin.getChildren()));
        Activity a = Shop.open(intent, "烟酰胺亮肤精华 30ml");
        assertTrue(Screens.texts(a).contains("面膜"));
        android.support.v4.view.ViewPager pager = a.findViewById(R.id.pager_more_classify_goods);
        assertEquals(1, pager.getCurrentItem());
        // Switching to tab 0 must load that sub-category's goods, so the wait is on one of its
        // goods names.
        pager.setCurrentItem(0);
        Shop.until(() -> Screens.texts(a).contains("积雪草舒缓面膜 5片"));
    }

    @Test
    public void categoryWithoutTabsListsItsGoods() throws Exception {
        // The second seeded category is passed as the model of the screen without tabs.
        ClassifyInfoModel lips = JSON.parseObject(Shop.store().list("categories").getJSONObject(1).toJSONString(), ClassifyInfoModel.class);
        Activity a = Shop.open(new Intent("android.intent.action.MoreClassifyGoodsNoTab").putExtra("model", lips)
                .putExtra("JUMP_TO_MORE_CLASSIFY_LIST_TITLE", "彩妆"), "丝绒哑光口红 #06");
        assertTrue(Screens.texts(a).contains("水润遮瑕粉底液"));
        // The first grid cell of this category must open goods 103.
        assertEquals("103", tapGoods(a, a.findViewById(R.id.mgv_more_classify_list_no_tab), 0));
    }

    @Test
    public void checkMoreListsTheGoodsGroup() throws Exception {
        Activity a = Shop.open(new Intent("android.intent.action.CheckMore").putExtra(CheckMore.EXTRA_ID, "3")
                .putExtra(CheckMore.EXTRA_TITLE, "洗护"), "氨基酸温和洗面奶");
        assertTrue(Screens.texts(a).contains("果酸焕肤身体乳"));
        AdapterView<?> grid = ((PullToRefreshGridView) a.findViewById(R.id.prgv_check_more_list)).getRefreshableView();
        assertEquals("105", tapGoods(a, grid, 0));
    }

    @Test
    public void hotSaleRankShowsTheRankAndOpensItsGoods() throws Exception {
        // Builds the rank model from the stored JSON of goods 103 and 104, in that order, so row 1
        // must open goods 104.
        HotSaleRankListModel rank = JSON.parseObject("{\"id\":\"2\",\"name\":\"彩妆热卖榜\",\"goodsList\":["
                + Shop.store().goods("103").toJSONString() + "," + Shop.store().goods("104").toJSONString() + "]}", HotSaleRankListModel.class);
        Activity a = Shop.open(new Intent("android.intent.action.HotSaleRank").putExtra("model", rank), "彩妆热卖榜");
        assertTrue(Screens.texts(a).contains("水润遮瑕粉底液"));
        assertEquals("104", tapGoods(a, a.findViewById(R.id.mlv_hot_sale_rank_list), 1));
    }
}
