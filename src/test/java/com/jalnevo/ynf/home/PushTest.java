package com.jalnevo.ynf.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import backend.Store;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalnevo.ynf.data.UserModel;
import com.jalnevo.ynf.tools.BackendListener;
import com.jalnevo.ynf.tools.Screens;
import com.jalnevo.ynf.tools.Session;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Opening a push: the splash passes the push on, Main shows a pushed coupon. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private Store store;

    @Before
    public void setUp() throws Exception {
        store = BackendListener.server().store();
    }

    @Test
    public void splashPassesThePushsTypeAndDataOn() {
        // without a start ad (the onstart answer's ads[0]) the splash goes on itself, carrying the push
        JSONArray ads = store.list("ads");
        // The copy lets the finally block put back the ads removed here, so later tests see the
        // full list.
        JSONArray kept = (JSONArray) ads.clone();
        // Both positions go, so the onstart answer has no start ad for the splash to open.
        ads.removeIf(ad -> ((JSONObject) ad).getString("position").matches("loading|register"));
        try {
            Intent push = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName())
                    .putExtra("type", 4).putExtra("data", "501");
            // Waits up to 20 s for the screen the splash starts next.
            Intent next = Screens.nextStarted(Screens.start(push), 20000);
            // Either Guidance or Home is accepted, because the push only has to be carried on,
            // whichever screen comes next.
            assertTrue(next.getAction().matches(".*(Guidance|Home)"));
            assertEquals(4, next.getIntExtra("type", -1));
            assertEquals("501", next.getStringExtra("data"));
        } finally {
            ads.clear();
            ads.addAll(kept);
        }
    }

    @Test
    public void couponPushOpensTheCouponDialog() throws Exception {
        UserModel user = Session.signIn();
        // The coupon is issued to the signed-in user, so its id in the push resolves to one of
        // that user's coupons.
        JSONObject coupon = store.issueCoupon(store.users.get(user.getId()), "3");
        Screens.start(new Intent("android.intent.action.Home").putExtra("type", 3).putExtra("data", coupon.getString("id")));
        // Main's pop-up ad may come over it: look through the showing dialogs
        Screens.until(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && holds(d, "无门槛 5元券")), 20000);
        // The wait above already saw a showing dialog with this text, so get() finds one here.
        Dialog dialog = ShadowDialog.getShownDialogs().stream().filter(d -> holds(d, "无门槛 5元券")).findFirst().get();
        assertTrue(holds(dialog, "恭喜您获得优惠券"));
    }

    /** Whether a text view of the dialog (hidden ones too) holds the text. */
    private static boolean holds(Dialog dialog, String text) {
        // A null result from Screens.find means no text view matched.
        return Screens.find(dialog.getWindow().getDecorView(), TextView.class, t -> t.getText().toString().contains(text)) != null;
    }
}
