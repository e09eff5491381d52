/*
 * Checks three app behaviours against the in-process test backend: the splash starting the report
 * service with a device report, Main clearing its caches only when the server's clearing window
 * holds the current time, and the payment screen closing with its order when the app's own
 * broadcast reports a payment. Each test drives screens through Screens and reads the results from
 * Robolectric shadows. The cache window lives on the shared store, so tearDown zeroes it for later
 * tests.
 */
package com.jalnevo.ynf.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import backend.Store;

import com.app.util.SharedPreferenceUtil;
import com.jalnevo.ynf.data.OrderListDataModel;
import com.jalnevo.ynf.mvp.engine.BackgroundTaskService;
import com.jalnevo.ynf.tools.BackendListener;
import com.jalnevo.ynf.tools.Screens;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Background service, the app's own broadcast and the ops cache control. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    private Store store;
    private Application app;

    @Before
    public void setUp() throws Exception {
        store = BackendListener.server().store();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // The store outlives each test, so a window left set here would change what Main does in
        // tests that run later.
        store.clearCacheBegin = 0;
        store.clearCacheEnd = 0;
    }

    @Test
    public void splashStartsTheReportServiceWithTheDeviceReport() {
        Screens.nextStarted(Screens.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())), 20000);
        // Robolectric queues the services a screen starts, so the report must already be there
        // once the splash has moved on.
        Intent report = shadowOf(app).getNextStartedService();
        assertEquals(BackgroundTaskService.ACTION_REPORT_ON_START, report.getAction());
        assertEquals(BackgroundTaskService.class.getName(),
                app.getPackageManager().resolveService(report, 0).serviceInfo.name);
        // The param extra carries the device report, which is expected to name the platform.
        assertTrue(report.getStringExtra("param").contains("android"));
    }

    /**
     * Reads the time of the last cache clear that the app stored in its preferences; the first
     * check expects no clear yet, read as zero or less.
     */
    private long cleanCacheTime() {
        return SharedPreferenceUtil.getPrefLong(app, "com.yujiahui.ynf.application", "cleanCacheTime");
    }

    @Test
    public void mainClearsTheCachesOnceInsideTheServersWindow() {
        long now = System.currentTimeMillis();
        // a window that has not begun: nothing is cleared
        store.clearCacheBegin = now + 3600000;
        store.clearCacheEnd = now + 7200000;
        Activity main = Screens.start(new Intent("android.intent.action.Home"));
        Screens.idle(3000);
        assertTrue(cleanCacheTime() <= 0);
        // Finishing the first Main makes the next start go through a new Main, which checks the
        // window again.
        main.finish();

        // Moving the start to one hour before now, with the end still two hours ahead, puts now
        // inside the window.
        store.clearCacheBegin = now - 3600000;
        Screens.start(new Intent("android.intent.action.Home"));
        // A stored time at or after now proves the clear happened during this second start and not
        // earlier.
        Screens.until(() -> cleanCacheTime() >= now, 20000);
    }

    @Test
    public void weChatPayBroadcastEndsThePaymentScreenWithTheOrder() {
        OrderListDataModel order = new OrderListDataModel();
        order.setId("9001");
        order.setOrder_sn("SN9001");
        // Empty order details give the payment screen a list to read.
        order.setOrderDetails(new ArrayList<>());
        Activity payment = Screens.start(new Intent("android.intent.action.Payment")
                .putExtra("JUMP_FROM_MY_ORDER_LIST_DATA", order));

        // The broadcast goes to the app's own custom action, and its payload names order 9001; the
        // screen should then finish with RESULT_OK and that id in its result.
        app.sendBroadcast(new Intent("TestCustomBroadCast").putExtra("action", "ACTION_WEIXIN_PAY_PAYMENT").putExtra("data", "true9001"));
        Screens.idle(1000);
        assertTrue(payment.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(payment).getResultCode());
        assertEquals("9001", shadowOf(payment).getResultIntent().getStringExtra("mOrderId"));
    }
}
