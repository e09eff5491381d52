/*
 * Checks the bundle-price screens. The list opens a bundle's detail with rule id "1". The detail
 * shows the bundle's goods, opens a goods detail, and after a sign-in goes on to order the bundle.
 */
package com.jalnevo.ynf.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.jalnevo.ynf.R;
import com.jalnevo.ynf.tools.Screens;
import com.jalnevo.ynf.tools.Session;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Collocation (bundle price): the list and a bundle's detail. */
@RunWith(RobolectricTestRunner.class)
public class CollocationTest {

    @Before
    public void setUp() throws Exception {
        Shop.appStarted();
    }

    @Test
    public void listShowsTheBundlesAndOpensOne() {
        Activity a = Shop.open(new Intent("android.intent.action.CollocationSale"), "洁面+补水 组合价");
        ListView list = a.findViewById(R.id.lv_collocation_sale);
        // getChildAt skips the list's header views, so the detail button tapped is the first
        // bundle row's.
        Shop.click(list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.btn_collocation_sale_goods_detail));
        Intent next = Screens.nextStarted(a, 5000);
        assertEquals("android.intent.action.CollocationSaleDetail", next.getAction());
        assertEquals("1", next.getStringExtra("JUMP_CONFIRM_ORDER_MYRULE_ID"));
    }

    @Test
    public void detailShowsThePackagePriceOpensItsGoodsAndBuysTheBundle() throws Exception {
        Intent intent = new Intent("android.intent.action.CollocationSaleDetail").putExtra("JUMP_CONFIRM_ORDER_MYRULE_ID", "1");
        Activity a = Shop.open(intent, "氨基酸温和洗面奶");
        ListView list = a.findViewById(R.id.lv_collocation_sale_detail);
        list.setSelection(2); // the second goods, below the first one's picture
        Screens.idle(100);
        String texts = Screens.texts(a);
        assertTrue(texts, texts.contains("玻尿酸补水面膜 10片"));
        assertTrue(texts.contains("89"));
        // Position 1 of the detail list opens goods 105's detail.
        list.performItemClick(list.getChildAt(0), 1, 0);
        Intent goods = Screens.nextStarted(a, 5000);
        assertEquals("105", goods.getStringExtra("jump_to_goods_detail_goods_id"));

        Shop.click(a, R.id.btn_collocation_sale_detail_buy_now);
        // Not signed in, buy now asks for the Login screen first.
        Intent login = Screens.nextStarted(a, 5000);
        assertEquals("android.intent.action.Login", login.getAction());
        Session.signIn();
        shadowOf(a).receiveResult(login, Activity.RESULT_OK, null); // back from the login, the purchase goes on
        Intent buy = Screens.nextStarted(a, 5000);
        assertEquals("android.intent.action.ConfirmOrder", buy.getAction());
        assertEquals("1", buy.getStringExtra("JUMP_CONFIRM_ORDER_MYRULE_ID"));
    }
}
