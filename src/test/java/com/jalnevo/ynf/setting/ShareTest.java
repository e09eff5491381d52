/*
 * Exercises the share sheet from two entry points: the About us title button, and a web page's
 * YNF.showShareMenu call through the JS bridge. The first test checks the sheet's channels and
 * that a failed share leaves the user's points in the store unchanged. The second checks the
 * face-to-face code panel and that a failed channel share is reported to the page's onFail
 * function.
 */
package com.jalnevo.ynf.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import backend.Store;

import com.alibaba.fastjson.JSON;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.base.YNFApplication;
import com.jalnevo.ynf.data.UserModel;
import com.jalnevo.ynf.jsbridge.Page;
import com.jalnevo.ynf.tools.BackendListener;
import com.jalnevo.ynf.tools.Screens;
import com.jalnevo.ynf.tools.Session;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The share sheet com.app.util.ShareUtil through the UMeng stand-in, which can't share here. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * The backend's store, used to read the user's points before and after a share.
     */
    private Store store;

    @Before
    public void setUp() throws Exception {
        store = BackendListener.server().store();
        Page.dictionary();
    }

    /**
     * Each channel is an item layout whose title sits in tv_home_entry_itme_title.
     */
    private static String title(Dialog sheet, int channel) {
        return ((TextView) sheet.findViewById(channel).findViewById(R.id.tv_home_entry_itme_title)).getText().toString();
    }

    @Test
    public void aboutUsSharesThroughTheSheetAndAFailedShareEarnsNoCredit() throws Exception {
        UserModel user = Session.signIn();
        // Points are read before sharing so the assertion can show a failed share adds none.
        int points = store.users.get(user.getId()).getIntValue("points");
        Activity about = Screens.start(new Intent("android.intent.action.AboutUs"));
        about.findViewById(R.id.btn_title_right_1).performClick();

        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        assertEquals("微信好友", title(sheet, R.id.ll_share_wx));
        // A plain share from About us keeps the face-to-face channel invisible.
        assertEquals(View.INVISIBLE, sheet.findViewById(R.id.ll_share_facetoface).getVisibility());

        // the platform is not installed: the share starts (the sheet closes) and fails
        sheet.findViewById(R.id.ll_share_wx).performClick();
        assertFalse(sheet.isShowing());
        // Gives the failed share a second of app time, so any follow-up request would already have
        // reached the store.
        Screens.idle(1000);
        assertEquals(points, store.users.get(user.getId()).getIntValue("points"));
    }

    @Test
    public void inviteShareBuildsThePosterShowsTheFaceToFaceCodeAndReportsTheFailure() throws Exception {
        Session.signIn();
        String link = YNFApplication.PROTOCOL_WAP + "/h/code.html?code=YN42";
        Activity activity = Screens.start(new Intent("android.intent.action.WebActivity")
                .putExtra(WebActivity.EXTRA_URL, link).putExtra(WebActivity.EXTRA_SHARE, true));
        WebView web = activity.findViewById(R.id.wbv_web);
        Page.loaded(web);
        // The count of dialogs shown so far, so the wait below can notice the sheet as a new
        // dialog.
        int dialogs = ShadowDialog.getShownDialogs().size();
        // onSuccess, onFail and onCancel name the page functions the app calls back; the test
        // watches for "failed".
        Page.call(web, "YNF.showShareMenu", JSON.parseObject("{title:'邀请好友',desc:'送你礼包',imgUrl:'',link:'" + link
                + "',shareContentType:'5',mpsType:'5',onSuccess:'shared',onFail:'failed',onCancel:'notShared'}"));

        // the sheet opens once the template list, the mini-program code and the poster are ready
        Screens.until(() -> ShadowDialog.getShownDialogs().size() > dialogs, 20000);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // For this share the face-to-face channel is visible.
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.ll_share_facetoface).getVisibility());

        sheet.findViewById(R.id.ll_share_facetoface).performClick();
        // Tapping face-to-face shows the sweep-image panel with a bitmap already set on its image
        // view.
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.ll_share_sweep_image).getVisibility());
        assertNotNull(((BitmapDrawable) ((ImageView) sheet.findViewById(R.id.iv_share_sweep_face)).getDrawable()).getBitmap());

        // Moments shares the poster image; the stand-in reports the failure to the page
        sheet.findViewById(R.id.ll_share_wxcircleshare).performClick();
        // Waits up to 10 s for the page's onFail function to be called; its data field must be
        // "3".
        Screens.until(() -> Page.called(web, "failed"), 10000);
        assertEquals("3", Page.last(web).getString("data"));
    }
}
