package com.jalnevo.ynf.goods;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import backend.Store;

import com.app.util.LayoutParamsUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalnevo.ynf.tools.BackendListener;
import com.jalnevo.ynf.tools.Screens;

import java.lang.reflect.Method;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Test steps shared by the goods, group-buy and sale screens. */
public final class Shop {
    private Shop() {
    }

    public static Store store() throws Exception {
        // Tests read and change this store directly to arrange data and check what the app sent.
        return BackendListener.server().store();
    }

    /** The list sizes the splash (home.Loading.initUtils) stores before any other screen opens. */
    public static void appStarted() throws Exception {
        // Every public method whose name matches init...Params is invoked statically with the
        // application, so one added with such a name runs too.
        for (Method m : LayoutParamsUtil.class.getMethods()) {
            if (m.getName().matches("init\\w+Params")) {
                m.invoke(null, RuntimeEnvironment.getApplication());
            }
        }
    }

    /** Waits for the condition while app time runs on (screens post their list updates with delays). */
    public static void until(java.util.function.BooleanSupplier condition) {
        // 15 seconds of wall time; each turn also advances app time by 100 ms, so delayed posts
        // come due.
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            Screens.idle(100);
        }
    }

    /** Starts the screen and waits until it shows the text (the server's answer). */
    public static Activity open(Intent intent, String text) {
        Activity a = Screens.start(intent);
        until(() -> Screens.texts(a).contains(text));
        return a;
    }

    public static Activity goods(String id) throws Exception {
        return open(new Intent("android.intent.action.GoodsDetail").putExtra("jump_to_goods_detail_goods_id", id),
                store().goods(id).getString("goods_name"));
    }

    public static void click(View v) {
        // Clicking a view that isn't shown fails the test rather than running a listener the user
        // could not reach.
        assertTrue(v.isShown());
        v.performClick();
        // Runs the tasks the click posted that are already due.
        Screens.idle(0);
    }

    public static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    public static void click(Dialog d, int id) {
        click(d.findViewById(id));
    }

    /** Taps the item of a list (a pull-to-refresh list or a plain one) and waits for the screen it opens. */
    public static Intent tap(Activity a, View list, int position) {
        ListView lv = list instanceof PullToRefreshListView ? ((PullToRefreshListView) list).getRefreshableView() : (ListView) list;
        // The adapter position counts header views, so with one header item 0 is position 1.
        lv.performItemClick(lv.getChildAt(position), position + lv.getHeaderViewsCount(), 0);
        return Screens.nextStarted(a, 5000);
    }

    /** Waits for the dialog (the latest shown) that holds the view, and returns it. */
    public static Dialog dialogWith(int viewId) {
        // Only the latest dialog is checked; an earlier one still showing does not count.
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(viewId) != null);
        return ShadowDialog.getLatestDialog();
    }

    public static void toast(String text) {
        // valueOf turns a missing toast's null into "null", so trim never throws while waiting.
        until(() -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast()).trim()));
    }
}
