/*
 * Covers accounts made through social sign-in and the phone and security screens, all against the
 * backend store. thirdPartyUser builds a phone-less account with one social binding and saves its
 * view as the device's login info, so screens start as that user. signedIn uses an ordinary
 * account with a phone instead. Tests drive the screens with LoginTest's helpers and read SMS
 * codes from the store per purpose (login, change). They then compare the store's user records
 * with the user saved on the device, and hand activity results back by hand with receiveResult.
 */
package com.jalnevo.ynf.user;

import static com.jalnevo.ynf.home.LoginTest.click;
import static com.jalnevo.ynf.home.LoginTest.dialogWith;
import static com.jalnevo.ynf.home.LoginTest.sms;
import static com.jalnevo.ynf.home.LoginTest.text;
import static com.jalnevo.ynf.home.LoginTest.toast;
import static com.jalnevo.ynf.home.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import backend.Store;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.home.Login;
import com.jalnevo.ynf.home.LoginTest;
import com.jalnevo.ynf.mvp.activity.setting.BindPhoneActivity;
import com.jalnevo.ynf.service.LoginService;
import com.jalnevo.ynf.tools.BackendListener;
import com.jalnevo.ynf.tools.Screens;
import com.jalnevo.ynf.tools.Session;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Third-party gate, binding a phone, account & security, changing the phone, closing the account. */
@RunWith(RobolectricTestRunner.class)
public class PhoneBindingTest {
    private Store store;

    @Before
    public void setUp() throws Exception {
        store = BackendListener.server().store();
    }

    private static JSONObject social(String type, String nickName) {
        // userId is "s" plus a new number and socialValue is "open-" plus that userId, so each
        // binding made here differs from the others; the type is a string, "1" or "3" in these
        // tests.
        JSONObject social = new JSONObject();
        social.put("userId", "s" + Session.newMobile());
        social.put("socialType", type);
        social.put("socialValue", "open-" + social.getString("userId"));
        social.put("nickName", nickName);
        return social;
    }

    /** A WeChat account without a phone (as third-party login makes it), signed in on the device. */
    private JSONObject thirdPartyUser(String nickName) {
        // A user with a name and login_type 2 but no phone, added to the store as it is.
        JSONObject user = new JSONObject();
        user.put("user_name", "social_" + Session.newMobile());
        user.put("login_type", 2);
        // addUser returns the stored record, whose social array receives one type "1" binding.
        store.addUser(user).getJSONArray("social").add(social("1", nickName));
        // Saves the store's view of the user as the device's login info, which signs it in without
        // a login screen.
        LoginService.updateUserInfo(RuntimeEnvironment.getApplication(), store.userView(user).toJSONString());
        return user;
    }

    /**
     * Signs in an ordinary account and returns its store record, so a test can change its bindings
     * before a screen reads them.
     */
    private JSONObject signedIn() throws Exception {
        return store.users.get(Session.signIn().getId());
    }

    @Test
    public void thirdPartyGateLogsOutThenRunsThePendingActionAfterLogin() {
        thirdPartyUser("微信用户");
        // The gate gets the action to run after login in third_login_actions.
        Activity gate = Screens.start(new Intent("android.intent.action.ThirdLoginEmpty")
                .putExtra("third_login_actions", "android.intent.action.MyCoupon"));
        click(gate.findViewById(R.id.btn_goto_third_login));
        click(dialogWith(R.id.btn_login_dialog_mobile).findViewById(R.id.btn_login_dialog_mobile));

        Intent login = Screens.nextStarted(gate, 5000);
        assertEquals(Login.class.getName(), login.getComponent().getClassName());
        // The login screen is asked to hide the third-party options, and the device is already
        // signed out before login returns.
        assertTrue(login.getBooleanExtra("is_third_party_gone", false));
        assertFalse(LoginService.isCheckLogining(gate));

        // Returning RESULT_OK from login makes the gate start the pending MyCoupon action and
        // finish.
        shadowOf(gate).receiveResult(login, Activity.RESULT_OK, null);
        assertEquals("android.intent.action.MyCoupon", Screens.nextStarted(gate, 5000).getAction());
        assertTrue(gate.isFinishing());
    }

    @Test
    public void firstWeChatSignInBindsANewPhoneThenSendsTheLoginEvent() throws Exception {
        Map<String, String> profile = new HashMap<>();
        // A nanoTime-based unionid is new to the store, which makes this a first sign-in with that
        // account.
        profile.put("unionid", "wx" + System.nanoTime());
        profile.put("name", "微信用户");
        // the first sign-in with this WeChat: the server makes an account without a phone, which must bind one
        Activity login = LoginTest.signInWith(SHARE_MEDIA.WEIXIN, profile);
        Intent next = Screens.nextStarted(login, 10000);
        // That first sign-in leaves an account without a phone, so the next screen is
        // BindPhoneActivity.
        assertEquals(BindPhoneActivity.class.getName(), next.getComponent().getClassName());
        Activity bind = Screens.start(next);
        String mobile = Session.newMobile();
        type(bind, R.id.edt_login_mobile_name, mobile);
        click(bind.findViewById(R.id.btn_login_verify_resend));
        type(bind, R.id.edt_login_verify_verification_code, sms(store, "login", mobile));
        click(bind.findViewById(R.id.btn_login));
        Screens.until(bind::isFinishing, 10000);

        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        // Looks up the store user by the id the device now holds, so the bound phone is checked on
        // the account that is signed in.
        JSONObject user = store.users.get(LoginService.getUserInfo(bind).getId());
        assertEquals(mobile, user.getString("mobile_phone"));
        assertEquals(mobile, LoginService.getUserInfo(bind).getMobile_phone());
        assertEquals("2", LoginService.getUserInfo(bind).getLogin_type());
        // The login event must carry this user's id and the newly bound phone.
        LoginTest.loginEventSent(store, p -> user.getString("id").equals(p.getString("userId")) && mobile.equals(p.getString("Mobile")));
    }

    @Test
    public void phoneWhoseAccountHasTheSamePlatformIsRebindAfterConfirming() throws Exception {
        // The phone's owner already has a type "1" binding, while the signed-in account is a
        // separate third-party one with another binding of the same type; binding that phone
        // brings up the rebind prompt.
        JSONObject owner = signedIn();
        owner.getJSONArray("social").add(social("1", "旧微信"));
        JSONObject user = thirdPartyUser("新微信");
        String mobile = owner.getString("mobile_phone");

        Activity bind = Screens.start(new Intent(RuntimeEnvironment.getApplication(), BindPhoneActivity.class));
        type(bind, R.id.edt_login_mobile_name, mobile);
        click(bind.findViewById(R.id.btn_login_verify_resend));
        type(bind, R.id.edt_login_verify_verification_code, sms(store, "login", mobile));
        click(bind.findViewById(R.id.btn_login));
        Dialog rebind = dialogWith(R.id.tv_prompt_dialog_content);
        assertTrue(((TextView) rebind.findViewById(R.id.tv_prompt_dialog_content)).getText().toString()
                .startsWith("尾号" + mobile.substring(7) + "的手机号已绑定账号【旧微信】微信号"));
        // Confirming the prompt goes ahead with the rebind and lets the bind screen finish.
        click(rebind.findViewById(R.id.btn_login_dialog_mobile));
        Screens.until(bind::isFinishing, 10000);

        // the phone's account now has the new WeChat instead of the old one; the third-party account joined it
        JSONArray socials = owner.getJSONArray("social");
        // Confirming replaced the old binding instead of adding a second one, removed the
        // third-party account and signed the device in as the phone's owner.
        assertEquals(1, socials.size());
        assertEquals("新微信", socials.getJSONObject(0).getString("nickName"));
        assertNull(store.users.get(user.getString("id")));
        assertEquals(owner.getString("id"), LoginService.getUserInfo(bind).getId());
    }

    @Test
    public void accountAndSecurityShowsBindingsAndUnbindsQq() throws Exception {
        JSONObject user = signedIn();
        user.getJSONArray("social").add(social("3", "我的QQ"));
        Activity safe = Screens.start(new Intent("android.intent.action.UserAndSafe"));
        // Waits on the QQ status, because the bindings arrive after the screen starts.
        Screens.until(() -> text(safe, R.id.tv_bind_status_qq).equals("已绑定"), 10000);
        assertEquals("(" + user.getString("mobile_phone") + ")", text(safe, R.id.tv_user_safe_update_phone));
        assertEquals("QQ(我的QQ)", text(safe, R.id.tv_orders_qq_name));
        assertEquals("未绑定", text(safe, R.id.tv_bind_status_weixing));

        click(safe.findViewById(R.id.tv_bind_status_weixing));
        // With no WeChat app present, tapping its bind only shows the not-installed toast.
        toast("未安装微信");
        click(safe.findViewById(R.id.tv_bind_status_qq));
        // Unbinding asks for confirmation first; afterwards the store record's social array is
        // empty.
        click(dialogWith(R.id.btn_login_dialog_mobile).findViewById(R.id.btn_login_dialog_mobile));
        Screens.until(() -> text(safe, R.id.tv_bind_status_qq).equals("未绑定"), 10000);
        assertTrue(user.getJSONArray("social").isEmpty());

        click(safe.findViewById(R.id.lil_user_safe_update_phone));
        // The remaining rows only start their screens; the intents are checked without starting
        // those screens.
        assertEquals("android.intent.action.ReBindPhone", Screens.nextStarted(safe, 5000).getAction());
        click(safe.findViewById(R.id.li_user_safe_update_pwd));
        assertEquals("android.intent.action.ChangePassword", Screens.nextStarted(safe, 5000).getAction());
        click(safe.findViewById(R.id.li_user_safe_destroy));
        assertEquals("android.intent.action.DestroyUser", Screens.nextStarted(safe, 5000).getAction());
    }

    @Test
    public void changingThePhoneVerifiesTheOldThenTheNewNumber() throws Exception {
        JSONObject user = signedIn();
        String old = user.getString("mobile_phone");
        Activity verifyOld = Screens.start(new Intent("android.intent.action.ReBindPhone"));
        type(verifyOld, R.id.edt_bind_name, old);
        click(verifyOld.findViewById(R.id.btn_register_verify_resend));
        // The old number and the new one both take codes with the change purpose.
        type(verifyOld, R.id.edt_bind_verify_verification_code, sms(store, "change", old));
        click(verifyOld.findViewById(R.id.btn_rebind_next));
        // The old number is verified first, and only then does the flow move to entering the new
        // one.
        Intent next = Screens.nextStarted(verifyOld, 10000);
        assertEquals("android.intent.action.ReBindNewPhone", next.getAction());

        Activity verifyNew = Screens.start(next);
        String mobile = Session.newMobile();
        type(verifyNew, R.id.edt_bind_name, mobile);
        click(verifyNew.findViewById(R.id.btn_register_verify_resend));
        type(verifyNew, R.id.edt_bind_verify_verification_code, sms(store, "change", mobile));
        click(verifyNew.findViewById(R.id.btn_rebind_next));
        Intent done = Screens.nextStarted(verifyNew, 10000);

        // The store record holds the new phone once it is verified, and the done intent opens the
        // success screen.
        assertEquals(mobile, user.getString("mobile_phone"));
        assertTrue(Screens.texts(Screens.start(done)).contains("手机号更换成功"));
    }

    @Test
    public void closingTheAccountRemovesItAndSignsOut() throws Exception {
        JSONObject user = signedIn();
        Activity destroy = Screens.start(new Intent("android.intent.action.DestroyUser"));
        assertTrue(Screens.texts(destroy).contains(user.getString("user_name")));
        click(destroy.findViewById(R.id.btn_destroy_user));
        // The account is closed only after the dialog shown by the destroy button is answered.
        click(dialogWith(R.id.tv_dialog_msg).findViewById(R.id.btn_dialog_cancel));
        Intent done = Screens.nextStarted(destroy, 10000);

        toast("注销成功");
        // The success screen is started with type 2 in BindUserSuccess.userSuccessType; the
        // default of 0 makes a missing extra fail.
        assertEquals(2, done.getIntExtra(BindUserSuccess.userSuccessType, 0));
        // The account is gone from the store and the device is signed out.
        assertNull(store.users.get(user.getString("id")));
        assertFalse(LoginService.isCheckLogining(destroy));
        assertEquals(View.VISIBLE, Screens.start(done).findViewById(R.id.btn_bind_user_success).getVisibility());
    }
}
