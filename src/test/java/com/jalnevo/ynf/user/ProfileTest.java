/*
 * Runs the profile editing, avatar upload and Taobao link screens under Robolectric, against the
 * server returned by BackendListener. Each test signs in with Session.signIn and takes that user's
 * record from the server's Store. It drives the screens with click, type and dialogWith from
 * LoginTest and with Screens, then checks both the Store record and the user info the app keeps
 * through LoginService. Assertions read the record only after a wait on the screen, so the app's
 * request has been answered before the Store is checked.
 */
package com.jalnevo.ynf.user;

import static com.jalnevo.ynf.home.LoginTest.click;
import static com.jalnevo.ynf.home.LoginTest.dialogWith;
import static com.jalnevo.ynf.home.LoginTest.passwordLogin;
import static com.jalnevo.ynf.home.LoginTest.sms;
import static com.jalnevo.ynf.home.LoginTest.text;
import static com.jalnevo.ynf.home.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.PopupWindow;
import android.widget.TextView;

import backend.Store;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.home.LoginTest;
import com.jalnevo.ynf.service.LoginService;
import com.jalnevo.ynf.tools.BackendListener;
import com.jalnevo.ynf.tools.Screens;
import com.jalnevo.ynf.tools.Session;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Edit profile (avatar through ClipPicture, nickname, sex, birthday, skin type) and the Taobao link. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * Taken from the server again before every test; tests seed it and read it to see what the
     * app's requests did.
     */
    private Store store;

    @Before
    public void setUp() throws Exception {
        store = BackendListener.server().store();
    }

    /**
     * Returns the record the Store holds for the signed-in user; tests read it again after the
     * app's requests to see their effect.
     */
    private JSONObject signedIn() throws Exception {
        return store.users.get(Session.signIn().getId());
    }

    private static Activity editUserInfo() {
        return Screens.start(new Intent("android.intent.action.EditUserInfo"));
    }

    @Test
    public void sexSkinBirthdayAndNicknameAreSaved() throws Exception {
        JSONObject user = signedIn();
        Activity edit = editUserInfo();
        click(edit.findViewById(R.id.li_edit_user_info_sex));
        // Picks the first entry of the selection dialog, which the record must hold as "1". The
        // wait is on the label, so the Store is read only after the screen has shown the saved
        // value.
        click(dialogWith(R.id.tv_edit_user_info_selection_1).findViewById(R.id.tv_edit_user_info_selection_1));
        Screens.until(() -> text(edit, R.id.tv_edit_user_info_sex).equals("女"), 10000);
        assertEquals("1", user.getString("sex"));

        click(edit.findViewById(R.id.li_edit_user_info_skin));
        // The skin dialog is confirmed without changing its selection, so the choice it opens with
        // is saved; the record must hold it as "4".
        click(dialogWith(R.id.btn_new_address_dialog_ok).findViewById(R.id.btn_new_address_dialog_ok));
        Screens.until(() -> text(edit, R.id.tv_edit_user_info_skin).equals("混合性肤质"), 10000);
        assertEquals("4", user.getString("skinType"));

        click(edit.findViewById(R.id.li_edit_user_info_birthday));
        // The birthday picker is a PopupWindow, not a Dialog, so dialogWith cannot find it; the
        // application shadow's latest popup is used instead.
        PopupWindow picker = shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(picker.getContentView().findViewById(R.id.btn_selectbirthday_ok));
        // The test sets no date, so whatever the picker offers is confirmed; record and label are
        // compared to each other rather than to a fixed date.
        Screens.until(() -> !edit.findViewById(R.id.li_edit_user_info_birthday).isEnabled(), 10000);
        assertEquals(user.getString("birthday"), text(edit, R.id.tv_edit_user_info_birthday));

        click(edit.findViewById(R.id.li_edit_user_info_nick_name));
        // Robolectric records the nickname screen's start intent but does not launch it, so the
        // test takes that intent from the edit screen and starts the activity itself.
        Activity nickName = Screens.start(Screens.nextStarted(edit, 5000));
        type(nickName, R.id.edt_change_nick_name, "小悦");
        click(nickName.findViewById(R.id.btn_title_right_2));
        Screens.until(nickName::isFinishing, 10000);
        assertEquals("小悦", user.getString("nick_name"));
        // The new name must reach the user info kept on the device as well as the server record.
        assertEquals("小悦", LoginService.getUserInfo(edit).getNick_name());
    }

    @Test
    public void completedProfileEarnsThePromised100Points() throws Exception {
        JSONObject user = signedIn();
        // Sex, birthday and skin type are set directly in the Store, so the screen has no edits to
        // make before the gift is offered.
        user.put("sex", "1");
        user.put("birthday", "1995-06-01");
        user.put("skinType", "4");
        // the profile is complete (as the edits of sex, birthday and skin type store the user)
        LoginService.updateUserInfo(RuntimeEnvironment.getApplication(), store.userView(user).toJSONString());
        // Read before the claim, so the last assert checks a rise of exactly 100 whatever the seed
        // holds; e.g. 30 must become 130.
        int points = user.getIntValue("points");
        // Granted before the avatar row is tapped, so the gallery choice does not stop at a
        // permission request.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Built with an ActivityController rather than Screens.start, so the test can drive the
        // screen's lifecycle itself below.
        ActivityController<EditUserInfo> controller = Robolectric.buildActivity(EditUserInfo.class,
                new Intent("android.intent.action.EditUserInfo")).setup();
        Activity edit = controller.get();
        // off to the gallery for an avatar and back: the screen reads the user again and offers the profile's gift
        click(edit.findViewById(R.id.li_edit_user_info_icon));
        click(dialogWith(R.id.tv_edit_user_info_selection_2).findViewById(R.id.tv_edit_user_info_selection_2));
        // No picture is sent back; only the pause, stop, restart and resume sequence runs, and the
        // gift label must appear after it.
        controller.pause().stop().restart().resume();
        Screens.until(() -> text(edit, R.id.edt_user_news_task).equals("您有U币待领取"), 10000);
        click(edit.findViewById(R.id.edt_user_news_task));
        Dialog promise = dialogWith(R.id.btn_no);
        // The dialog is found by its btn_no button; tapping that same button claims the gift, as
        // the toast and the point total then show.
        assertTrue(((TextView) promise.findViewById(R.id.tv_prompt_dialog_content)).getText().toString().contains("100U币"));
        click(promise.findViewById(R.id.btn_no));
        LoginTest.toast("领取成功");
        assertEquals(points + 100, user.getIntValue("points"));
    }

    @Test
    public void avatarFromTheGalleryIsCroppedThenUploaded() throws Exception {
        JSONObject user = signedIn();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity edit = editUserInfo();
        click(edit.findViewById(R.id.li_edit_user_info_icon));
        click(dialogWith(R.id.tv_edit_user_info_selection_2).findViewById(R.id.tv_edit_user_info_selection_2));
        // The same Intent is later passed to receiveResult, which lets Robolectric match the
        // result to the request the screen made.
        Intent pick = Screens.nextStarted(edit, 5000);
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // A real 600 by 800 PNG is written so the cropping screen gets an image it can decode
        // behind the returned file Uri.
        File photo = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The screen answers the picked image by starting the cropping activity, which the test
        // launches itself and confirms with the sure button.
        Intent crop = Screens.nextStarted(edit, 5000);
        Activity clip = Screens.start(crop);
        click(clip.findViewById(R.id.sure));
        Screens.until(clip::isFinishing, 5000);
        assertEquals(Activity.RESULT_OK, shadowOf(clip).getResultCode());

        // Kept so the wait below can tell when the upload has replaced the icon URL.
        String before = user.getString("icon");
        // The cropper's own result Intent goes back to the edit screen unchanged, as the answer to
        // the crop request.
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, shadowOf(clip).getResultIntent());
        Screens.until(() -> !user.getString("icon").equals(before), 10000);
        // The Store key is the text after the first "/static/", whose length is 8; e.g. an icon
        // ending in /static/upload/avatar-7-42.jpg gives upload/avatar-7-42.jpg.
        String name = user.getString("icon").substring(user.getString("icon").indexOf("/static/") + 8);
        assertTrue(store.files.get(name).length > 0);
        // The device's user info must then catch up with the server's new icon.
        Screens.until(() -> user.getString("icon").equals(LoginService.getUserInfo(edit).getIcon()), 5000);
    }

    @Test
    public void loginOffersTheTaobaoLinkWhichIsMadeWithTheMembersPhone() throws Exception {
        JSONObject user = signedIn();
        String mobile = user.getString("mobile_phone");
        // A Taobao member named "tb" plus the phone, listing the user's own phone, makes the login
        // answer carry the offer to link.
        JSONObject member = new JSONObject();
        member.put("tb_user_name", "tb" + mobile);
        member.put("mobiles", new JSONArray());
        member.getJSONArray("mobiles").add(mobile);
        store.list("taobaoMembers").add(member);

        Activity login = LoginTest.login();
        passwordLogin(login, mobile, "123456");
        click(dialogWith(R.id.tv_correlation_dialog_text).findViewById(R.id.btn_dialog_ok));
        Activity link = Screens.start(Screens.nextStarted(login, 5000));
        assertTrue(link instanceof CorrelationTaobao);

        type(link, R.id.edt_correlation_input_taobao_account, "tb" + mobile);
        click(link.findViewById(R.id.btn_correlation_taobao_account_ok));
        // The picked phone shows as its first three digits, four stars and its last four; e.g.
        // 13812345678 becomes 138****5678.
        String masked = mobile.substring(0, 3) + "****" + mobile.substring(7);
        Screens.until(() -> text(link, R.id.btn_correlation_selecte_address).equals(masked), 10000);
        click(link.findViewById(R.id.btn_correlation_get_verification_code));
        // The code is taken from the Store under purpose "associate", the purpose the link request
        // checks it against.
        type(link, R.id.edt_correlation_input_verification_code, sms(store, "associate", mobile));
        click(link.findViewById(R.id.btn_correlation_apply));
        Screens.until(link::isFinishing, 10000);

        assertEquals("tb" + mobile, user.getString("tb_user_name"));
        // A fresh view of the record, taken after linking, must carry no offer to link.
        assertFalse(store.userView(user).containsKey("associate_tb_msg"));
    }

    @Test
    public void taobaoPromptOfLink58LeadsOnToTheTaobaoLink() throws Exception {
        signedIn();
        Activity prompt = Screens.start(new Intent("android.intent.action.CorrelationTaoBaoPrompt"));
        // Only the prompt's text and its button's target are checked; the link screen itself is
        // not started here.
        assertTrue(Screens.texts(prompt).contains(prompt.getString(R.string.correlation_taobao_prompt)));
        click(prompt.findViewById(R.id.btn_correlation_taobao_prompt));
        assertEquals("android.intent.action.CorrelationTaobao", Screens.nextStarted(prompt, 5000).getAction());
    }
}
