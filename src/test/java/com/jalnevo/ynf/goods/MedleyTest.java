/*
 * Robolectric tests cover the medley screens: the list with each medley's countdown, starting a
 * medley from its detail, and a friend joining by code until the sponsor can buy. The tests share
 * the backend store and change it directly. Changed seed values are put back in finally blocks,
 * and new groups go into store.coheres keyed by their code. Users come from Session.signIn, and
 * the last test switches the app back to the sponsor through LoginService.updateUserInfo so the
 * detail reloads as that user.
 */
package com.jalnevo.ynf.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import backend.Store;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.data.UserModel;
import com.jalnevo.ynf.service.LoginService;
import com.jalnevo.ynf.tools.Screens;
import com.jalnevo.ynf.tools.Session;
import com.jalnevo.ynf.widget.CountdownView1;

import java.text.SimpleDateFormat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The medley (cohere) group buy: the list and a medley's detail. */
@RunWith(RobolectricTestRunner.class)
public class MedleyTest {
    /**
     * Backend store behind the app's requests; tests read and change it directly.
     */
    private Store store;

    @Before
    public void setUp() throws Exception {
        store = Shop.store();
        Shop.appStarted();
    }

    private static Intent detail() {
        // Explicit-component intent for medley 801, rebuilt on each call so each test starts a
        // fresh screen.
        return new Intent(RuntimeEnvironment.getApplication(), MedleyDetail.class).putExtra("JUMP_TO_MEDLEY_DETAIL_ID", "801");
    }

    @Test
    public void listShowsTheMedleysWithTheirCountdownAndOpensTheGoods() throws Exception {
        Activity a = Shop.open(new Intent("android.intent.action.CohereList"), "氨基酸温和洗面奶");
        CountdownView1 countdown = a.findViewById(R.id.cv_cohere_list_good_countdownview);
        // The end time is read from the first seeded medley in the same text format, so the
        // expected day count follows the data rather than a constant.
        long end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(store.list("coheres").getJSONObject(0).getString("end")).getTime();
        // Whole days left, zero-padded: an end 3.5 days away gives 302400000 / 86400000 = 3, shown
        // as 03, which the first countdown child must then display.
        String days = String.format("%02d", (end - System.currentTimeMillis()) / 86400000L);
        Shop.until(() -> days.equals(((TextView) countdown.getChildAt(0)).getText().toString()));

        // Shop.tap adds the list's header count, so position 0 is the first medley row.
        Intent goods = Shop.tap(a, a.findViewById(R.id.pull_refresh_list_cohere_list), 0);
        assertEquals("android.intent.action.GoodsDetail", goods.getAction());
        assertEquals("105", goods.getStringExtra("jump_to_goods_detail_goods_id"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as a phone draws it
    public void detailStartsAMedleyAndShowsItsCode() throws Exception {
        UserModel u = Session.signIn();
        JSONObject medley = store.list("coheres").getJSONObject(0);
        // Raising the limit to ten changes the layout under test; the finally block puts it back
        // to 2 even if the awaited text never shows, so later tests see that value.
        medley.put("restrict_number", 10);
        Activity a;
        try {
            // Waits for the count label with its value of ten, which shows that the detail loaded
            // the changed medley.
            a = Shop.open(detail(), "凑单人数\n10人");
        } finally {
            medley.put("restrict_number", 2);
        }
        // a medley of ten: beside the counts and the countdown, the postage stays whole
        TextView postage = a.findViewById(R.id.tv_medley_detail_postage);
        assertEquals("¥10", postage.getText().toString());
        // A single line means the postage did not wrap beside the wider counts; native graphics
        // mode measures the text as a device would.
        assertEquals(1, postage.getLineCount());
        Shop.click(a, R.id.btn_medley_detail_btn1);
        // Sponsoring needs the OK in the sponsor dialog before the success dialog appears.
        Shop.click(Shop.dialogWith(R.id.btn_medley_detail_sponsor_dialog_ok), R.id.btn_medley_detail_sponsor_dialog_ok);
        TextView done = Shop.dialogWith(R.id.tv_dlg_medley_succee_left).findViewById(R.id.tv_dlg_medley_succee_left);
        assertEquals("发起成功，快去邀请好友吧", done.getText().toString());
        // The new group is found in the store by the signed-in user's membership; its code must
        // then show on the detail along with the invite text.
        JSONObject group = store.coheres.values().stream().filter(g -> g.getJSONArray("members").contains(u.getId())).findFirst().get();
        Shop.until(() -> Screens.texts(a).contains(group.getString("code")) && Screens.texts(a).contains("邀请好友"));
    }

    @Test
    public void aFriendJoiningWithTheCodeCompletesTheMedleyAndTheSponsorBuysIt() throws Exception {
        UserModel sponsor = Session.signIn();
        JSONObject group = new JSONObject();
        // A code taken from nanoTime keeps groups made in different tests apart in the store's
        // map.
        group.put("code", "C" + System.nanoTime() % 100000000);
        group.put("activity", "801");
        group.put("sponsor", sponsor.getId());
        group.put("members", new JSONArray());
        group.getJSONArray("members").add(sponsor.getId());
        // The group holds only the sponsor; the friend's join brings it to two, the
        // restrict_number this class keeps at 2.
        store.coheres.put(group.getString("code"), group);

        UserModel friend = Session.signIn();
        Activity a = Shop.open(detail(), "氨基酸温和洗面奶");
        Shop.click(a, R.id.btn_medley_detail_btn2);
        ((EditText) Shop.dialogWith(R.id.edt_medley_detail_participat_dialog_code).findViewById(R.id.edt_medley_detail_participat_dialog_code))
                .setText(group.getString("code"));
        // The latest dialog is the participation dialog whose code field was just filled.
        Shop.click(ShadowDialog.getLatestDialog(), R.id.btn_medley_detail_participat_dialog_ok);
        TextView joined = Shop.dialogWith(R.id.tv_dlg_medley_succee_left).findViewById(R.id.tv_dlg_medley_succee_left);
        assertEquals("参与成功，等待凑单完成", joined.getText().toString());
        assertTrue(group.getJSONArray("members").contains(friend.getId()));

        // Writes the sponsor's user view as the app's login info, so the reopened detail loads as
        // the sponsor and shows the medley completed.
        LoginService.updateUserInfo(RuntimeEnvironment.getApplication(), store.userView(store.users.get(sponsor.getId())).toJSONString());
        Activity b = Shop.open(detail(), "凑单完成");
        Shop.click(b, R.id.btn_medley_detail_btn1);
        // The buy button must add the medley's goods to the sponsor's cart, confirmed first by the
        // toast and then by the store.
        Shop.toast(b.getString(R.string.goods_detail_add_succeed));
        JSONObject line = store.cart(store.users.get(sponsor.getId())).get(0);
        assertEquals("105", line.getString("goods_id"));
        Shop.until(() -> Screens.texts(b).contains("凑单成功"));
    }
}
