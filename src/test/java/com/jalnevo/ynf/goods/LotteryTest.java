/*
 * Robolectric tests cover the lottery detail for lottery 501 and the join flow that follows it,
 * run against the backend store. detail() opens the screen and waits for the prize name, so each
 * test starts from a loaded detail. The join test first checks that an anonymous user is sent to
 * login. It then signs in, gives the new user an address, confirms, and checks that a reopened
 * detail shows the user's code and disables joining. The last test covers confirming with no
 * address.
 */
package com.jalnevo.ynf.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.data.LotteryDetailModel;
import com.jalnevo.ynf.data.UserModel;
import com.jalnevo.ynf.tools.Screens;
import com.jalnevo.ynf.tools.Session;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The 0-yuan lottery: its detail and joining it. */
@RunWith(RobolectricTestRunner.class)
public class LotteryTest {
    /**
     * Template intent; detail() copies it on each call, so the shared constant itself is never
     * changed.
     */
    private static final Intent DETAIL = new Intent("android.intent.action.LotteryDetail").putExtra(LotteryDetail.lotteryIdExtra, "501");

    @Before
    public void setUp() throws Exception {
        Shop.appStarted();
    }

    private static Activity detail() {
        return Shop.open(new Intent(DETAIL), "胶原蛋白眼霜 正装");
    }

    @Test
    public void detailShowsThePrizeAndItsImages() {
        Activity a = detail();
        String texts = Screens.texts(a);
        assertTrue(texts, texts.contains("奖品数量：3份"));
        assertTrue(texts.contains(a.getString(R.string.lottery_detail_jion_in)));
        View pager = a.findViewById(R.id.viewpager_lottery_detail_image);
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, make a tap on the image pager, which
        // must open the image viewer.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals("android.intent.action.ImageLook", Screens.nextStarted(a, 5000).getAction());
    }

    @Test
    public void joiningAsksForLoginThenConfirmsWithTheDefaultAddress() throws Exception {
        Activity a = detail();
        Shop.click(a, R.id.btn_lottery_detail_jion_in);
        // With no signed-in user, the join button starts the login screen instead of confirming.
        assertEquals("android.intent.action.Login", Screens.nextStarted(a, 5000).getAction());

        UserModel u = Session.signIn();
        // The new user has no address, so the first address of seeded user 1001 is cloned, given
        // an id of its own and added to the new user's list, for the confirm screen to show.
        JSONObject home = (JSONObject) Shop.store().addresses(Shop.store().users.get("1001")).get(0).clone();
        home.put("id", "lottery-" + u.getId());
        Shop.store().addresses(Shop.store().users.get(u.getId())).add(home);
        // The detail is reopened so that it loads with the signed-in user.
        a = detail();
        Shop.click(a, R.id.btn_lottery_detail_jion_in);
        Intent confirm = Screens.nextStarted(a, 5000);
        assertEquals("android.intent.action.ConfirmLottery", confirm.getAction());
        assertEquals("501", ((LotteryDetailModel) confirm.getSerializableExtra(ConfirmLottery.EXTRA_LOTTERY_MODEL)).getId());

        // Waits for the copied address to appear on the confirm screen before confirming.
        Activity c = Shop.open(confirm, "文三路100号");
        Shop.click(c, R.id.btn_confirm_lottery);
        Dialog done = Shop.dialogWith(R.id.tv_lottery_succeed_dialog_msg);
        assertTrue(((TextView) done.findViewById(R.id.tv_lottery_succeed_dialog_msg)).getText().toString().contains("我的抽奖码"));
        // Sharing from the success dialog must finish the confirm screen and set the share flag in
        // its result intent.
        Shop.click(done, R.id.btn_lottery_succeed_dialog_share);
        assertTrue(c.isFinishing());
        assertTrue(org.robolectric.Shadows.shadowOf(c).getResultIntent().getBooleanExtra("JUMP_TO_LOTTERY_DETAIL_SHARE", false));

        // Once the user has joined, a fresh detail shows the user's code area and keeps the join
        // button disabled.
        Activity again = detail();
        assertTrue(again.findViewById(R.id.ll_lottery_detail_my_code).isShown());
        assertFalse(again.findViewById(R.id.btn_lottery_detail_jion_in).isEnabled());
    }

    @Test
    public void confirmWithoutAnAddressAsksForOne() throws Exception {
        Session.signIn();
        Activity a = detail();
        Shop.click(a, R.id.btn_lottery_detail_jion_in);
        // The confirm screen is started directly from the intent the detail produced; with no
        // address on the user, it shows the set-address row and leaves the confirm button
        // disabled.
        Activity c = Screens.start(Screens.nextStarted(a, 5000));
        Shop.until(() -> c.findViewById(R.id.ll_confirm_lottery_address_set).isShown());
        assertFalse(c.findViewById(R.id.btn_confirm_lottery).isEnabled());
        Shop.click(c, R.id.ll_confirm_lottery_address_set);
        assertEquals("android.intent.action.AddAddress", Screens.nextStarted(c, 5000).getAction());
    }
}
