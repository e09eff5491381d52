/*
 * Tests of the Login screen against the backend Store, covering password and SMS sign-in, the
 * no-password prompt, third-party sign-in, session expiry and the policy links. Tests create
 * accounts in the store, start Login, type and click, then check toasts, dialogs, Login's activity
 * result and LoginService's signed-in state. The helpers are public static and take the screen or
 * store as arguments, so they hold no state of this class. Third-party sign-in is driven by
 * reading Login's private authListener field through reflection and calling onComplete with a
 * profile map, so the platform SDK's own screens are never involved.
 */
package com.jalnevo.ynf.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import backend.Store;

import com.alibaba.fastjson.JSONObject;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.data.UserModel;
import com.jalnevo.ynf.service.LoginService;
import com.jalnevo.ynf.tools.BackendListener;
import com.jalnevo.ynf.tools.Screens;
import com.jalnevo.ynf.tools.Session;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** home/Login: the password tab, the SMS-code tab, the 303 prompt, third-party sign-in, the policy links. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private Store store;

    @Before
    public void setUp() throws Exception {
        store = BackendListener.server().store();
    }

    /** A server account with this password (null: an account that has none yet). */
    private JSONObject account(String password) {
        // The mobile from Session.newMobile is both the user name and the phone, and it is the
        // value tests type to sign in.
        JSONObject user = new JSONObject();
        String mobile = Session.newMobile();
        user.put("user_name", mobile);
        user.put("mobile_phone", mobile);
        user.put("password", password);
        // The record addUser returns is the one later read for its id, and changes to it, such as
        // the social entries, are what the server sees.
        return store.addUser(user);
    }

    public static Activity login() {
        return Screens.start(new Intent("android.intent.action.Login"));
    }

    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    public static void click(View view) {
        view.performClick();
        // idle(0) runs the work queued by the click so its effect is visible to the next check.
        Screens.idle(0);
    }

    public static void toast(String text) {
        // String.valueOf turns the null seen before any toast into the string null, so the check
        // does not throw while waiting.
        Screens.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains(text), 10000);
    }

    /** Waits for the code the server made for this purpose and mobile. */
    public static String sms(Store store, String purpose, String mobile) {
        // Codes are keyed purpose:mobile, and the first element of the stored array is the code
        // the user would type.
        Screens.until(() -> store.sms.containsKey(purpose + ":" + mobile), 10000);
        return store.sms.get(purpose + ":" + mobile)[0];
    }

    /** Waits for the latest dialog to be one that holds this view. */
    public static Dialog dialogWith(int viewId) {
        // All three checks are needed: an earlier, closed, or different dialog must not satisfy
        // the wait.
        Screens.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(viewId) != null, 10000);
        return ShadowDialog.getLatestDialog();
    }

    public static void passwordLogin(Activity login, String account, String password) {
        // Login opens on the SMS tab, so the password tab must be chosen before its fields are
        // typed into.
        click(login.findViewById(R.id.btn_login_yunifang));
        type(login, R.id.edt_login_yunifang_name, account);
        type(login, R.id.edt_login_yunifang_password, password);
        click(login.findViewById(R.id.btn_login_login));
    }

    @Test
    public void passwordTabSignsInWithTheStoredPassword() {
        JSONObject user = account("abc123");
        Activity login = login();
        passwordLogin(login, user.getString("mobile_phone"), "abc123");
        // A successful sign-in finishes Login with RESULT_OK.
        Screens.until(login::isFinishing, 10000);

        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(user.getString("id"), LoginService.getUserInfo(login).getId());
        // isCheckLogining reports whether LoginService holds a signed-in user.
        assertTrue(LoginService.isCheckLogining(login));
    }

    @Test
    public void wrongPasswordIsRefused() {
        JSONObject user = account("abc123");
        Activity login = login();
        passwordLogin(login, user.getString("mobile_phone"), "abc124");
        toast("账号或密码错误");

        assertFalse(login.isFinishing());
        // A refused password leaves Login open and the app signed out.
        assertFalse(LoginService.isCheckLogining(login));
    }

    @Test
    public void accountWithoutPasswordGets303PromptThatLeadsToTheSmsTab() {
        JSONObject user = account(null);
        Activity login = login();
        passwordLogin(login, user.getString("mobile_phone"), "abc123");
        Dialog prompt = dialogWith(R.id.tv_prompt_dialog_content);
        assertEquals("该账号尚未设置密码，请使用手机验证码登录",
                ((TextView) prompt.findViewById(R.id.tv_prompt_dialog_content)).getText().toString());
        // The prompt's mobile button switches Login to the SMS tab, showing the mobile field and
        // hiding the password.
        click(prompt.findViewById(R.id.btn_login_dialog_mobile));
        assertEquals(View.VISIBLE, login.findViewById(R.id.edt_login_mobile_name).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.edt_login_yunifang_password).getVisibility());
    }

    @Test
    public void smsTabSignsUpANewMobileWithACodeThatWorksOnce() {
        Activity empty = login();
        // the first view is the SMS tab alone: the password tab's fields are not shown beside it
        assertFalse(empty.findViewById(R.id.edt_login_yunifang_password).isShown());
        // Signing in with no mobile typed is refused with a toast.
        click(empty.findViewById(R.id.btn_login_login));
        toast("请输入手机号");

        // A fresh Login screen is used for the real sign-up, so nothing from the empty attempt
        // carries over.
        Activity login = login();
        String mobile = Session.newMobile();
        type(login, R.id.edt_login_mobile_name, mobile);
        click(login.findViewById(R.id.btn_login_verify_resend));
        String code = sms(store, "login", mobile);
        type(login, R.id.edt_login_verify_verification_code, code);
        click(login.findViewById(R.id.btn_login_login));
        Screens.until(login::isFinishing, 10000);

        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(mobile, LoginService.getUserInfo(login).getMobile_phone());
        // The new mobile now has a server account, so the SMS sign-in also signs up.
        assertNotNull(store.users.get(LoginService.getUserInfo(login).getId()));

        Activity again = login();
        type(again, R.id.edt_login_mobile_name, mobile);
        // The same code is reused, and the server treats it as spent.
        type(again, R.id.edt_login_verify_verification_code, code);
        click(again.findViewById(R.id.btn_login_login));
        toast("验证码已失效");
        assertFalse(again.isFinishing());
    }

    @Test
    public void thirdPartyButtonsSayTheAppIsMissing() {
        Activity login = login();
        click(login.findViewById(R.id.btn_login_weixin));
        toast("未安装微信");
        click(login.findViewById(R.id.btn_login_qq));
        toast("未安装QQ");
        assertFalse(login.isFinishing());
    }

    /** Hands Login the profile the platform's SDK gives back once the user allows the sign-in. */
    public static Activity signInWith(SHARE_MEDIA platform, Map<String, String> profile) throws Exception {
        // The network permissions are granted before Login starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        Activity login = login();
        allow(login, platform, profile);
        return login;
    }

    private static void allow(Activity login, SHARE_MEDIA platform, Map<String, String> profile) throws Exception {
        // authListener is private in Login, so reflection gives the test the callback the SDK
        // would call.
        Field listener = Login.class.getDeclaredField("authListener");
        listener.setAccessible(true);
        ((UMAuthListener) listener.get(login)).onComplete(platform, 2, profile);
    }

    /** Waits for the server to receive a Login event with these properties. */
    public static void loginEventSent(Store store, Predicate<JSONObject> properties) {
        // the SDK sends its events to the server after its flush interval (15 s)
        Screens.idle(15000);
        // Events are streamed while holding the store's lock, so an add made under that lock
        // cannot interleave with the scan.
        Screens.until(() -> {
            synchronized (store) {
                return store.events.stream().anyMatch(e -> "Login".equals(e.getString("event")) && properties.test(e.getJSONObject("properties")));
            }
        }, 10000);
    }

    @Test
    public void thirdPartySignInSendsTheLoginEvent() throws Exception {
        JSONObject user = account("abc123");
        // The account's sex is 1, which the event is expected to report as Gender 女.
        user.put("sex", "1");
        String uid = "qq" + System.nanoTime();
        // A social entry of type 3 with this uid links the QQ profile to the account.
        user.getJSONArray("social").add(JSONObject.parseObject("{\"socialType\":\"3\",\"socialValue\":\"" + uid + "\"}"));
        Map<String, String> profile = new HashMap<>();
        profile.put("uid", uid);
        Activity login = signInWith(SHARE_MEDIA.QQ, profile);
        // Waits until LoginService holds this account's id.
        Screens.until(() -> user.getString("id").equals(LoginService.getUserInfo(login).getId()), 10000);
        // The event must name this user and carry the gender taken from the account.
        loginEventSent(store, p -> user.getString("id").equals(p.getString("userId")) && "女".equals(p.getString("Gender")));
    }

    /** Login's loading dialog. */
    private static Dialog loading(Activity login) throws Exception {
        // loadingDialog is private in Login, so reflection reads the dialog to check that it is
        // hidden.
        Field dialog = Login.class.getDeclaredField("loadingDialog");
        dialog.setAccessible(true);
        return (Dialog) dialog.get(login);
    }

    @Test
    public void thirdPartyProfileWithoutThePlatformIdLeavesNoLoadingShown() throws Exception {
        Map<String, String> qq = new HashMap<>();
        qq.put("name", "小云");
        Map<String, String> weixin = new HashMap<>();
        weixin.put("openid", "o" + System.nanoTime());
        // Neither profile carries uid: the QQ one has only a name and the WEIXIN one only an
        // openid.
        for (Activity login : new Activity[] {signInWith(SHARE_MEDIA.QQ, qq), signInWith(SHARE_MEDIA.WEIXIN, weixin)}) {
            // settle lets the pending work finish before the checks.
            Screens.settle();
            assertFalse("the loading is still shown", loading(login).isShowing());
            assertFalse(login.isFinishing());
            assertFalse(LoginService.isCheckLogining(login));
        }
    }

    @Test
    public void closingLoginBeforeTheThirdPartySignInAnswersLeavesTheUserSignedOut() throws Exception {
        JSONObject user = account("abc123");
        String uid = "qq" + System.nanoTime();
        user.getJSONArray("social").add(JSONObject.parseObject("{\"socialType\":\"3\",\"socialValue\":\"" + uid + "\"}"));
        Map<String, String> profile = new HashMap<>();
        profile.put("uid", uid);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        // An ActivityController is used instead of Screens.start so the test can pause, stop and
        // destroy Login itself.
        ActivityController<Login> controller = Robolectric.buildActivity(Login.class, new Intent("android.intent.action.Login")).setup();
        Screens.settle();
        allow(controller.get(), SHARE_MEDIA.QQ, profile);
        // the user leaves Login while the sign-in is on its way
        controller.pause().stop().destroy();
        // lastLogin on the server record shows the sign-in request reached the server after Login
        // was destroyed.
        Screens.until(() -> user.containsKey("lastLogin"), 10000);
        Screens.settle();

        assertFalse("the closed Login signed the user in", LoginService.isCheckLogining(controller.get()));
    }

    @Test
    public void expiredSessionOpensLoginThenSendsTheRequestAgain() {
        JSONObject user = account("abc123");
        // Id 999999 matches no server account, so the order screen's request is answered as an
        // expired session.
        UserModel gone = new UserModel();
        gone.setId("999999");
        LoginService.updateUserInfo(RuntimeEnvironment.getApplication(), gone);
        Activity order = Screens.start(new Intent("android.intent.action.ConfirmOrder")
                .putExtra("JUMP_CONFIRM_ORDER_GOODS_ID", "101").putExtra("JUMP_CONFIRM_ORDER_GOODS_NUMBER", 1));
        Intent relogin = Screens.nextStarted(order, 10000);
        assertEquals("android.intent.action.Login", relogin.getAction());
        // The stale session is dropped before Login opens.
        assertFalse(LoginService.isCheckLogining(order));

        Activity login = Screens.start(relogin);
        passwordLogin(login, user.getString("mobile_phone"), "abc123");
        Screens.until(login::isFinishing, 10000);
        // Login's result is delivered to the order screen as its activity result, which makes it
        // resend the request that failed.
        shadowOf(order).receiveResult(relogin, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        // The goods name appears once the resent request succeeds.
        Screens.until(() -> Screens.texts(order).contains("玻尿酸补水面膜"), 10000);
    }

    @Test
    public void policyLinksOpenTheTermsAndPrivacyPages() {
        Activity login = login();
        click(login.findViewById(R.id.privacy_link_tv));
        Intent privacy = Screens.nextStarted(login, 5000);
        // Each link starts its own page, so nextStarted is read after each click.
        click(login.findViewById(R.id.contract_link_tv));
        Intent terms = Screens.nextStarted(login, 5000);

        assertEquals("android.intent.action.WebActivity", privacy.getAction());
        // Both links open WebActivity, told apart by the URL's ending.
        assertTrue(privacy.getStringExtra("JUMP_TO_WEBACTIVITY_URL").endsWith("/help/privacy.html"));
        assertEquals("服务协议", terms.getStringExtra("JUMP_TO_WEBACTIVITY_TITLE"));
        assertTrue(terms.getStringExtra("JUMP_TO_WEBACTIVITY_URL").endsWith("/help/service.html"));
    }
}
