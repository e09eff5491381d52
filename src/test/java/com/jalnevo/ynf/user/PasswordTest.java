/*
 * Walks the password flows end to end with helpers shared from LoginTest. type fills a field,
 * click taps, sms reads the code the backend holds for a purpose (register, reset) and a phone,
 * and dialogWith and toast check what the screen showed. Each flow is checked on the device
 * (signed-in user, result codes, finishing) and in the store. There, serverUser finds the account
 * by phone and the password is compared as it is stored.
 */
package com.jalnevo.ynf.user;

import static com.jalnevo.ynf.home.LoginTest.click;
import static com.jalnevo.ynf.home.LoginTest.dialogWith;
import static com.jalnevo.ynf.home.LoginTest.sms;
import static com.jalnevo.ynf.home.LoginTest.toast;
import static com.jalnevo.ynf.home.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import backend.Store;

import com.alibaba.fastjson.JSONObject;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.data.UserModel;
import com.jalnevo.ynf.service.LoginService;
import com.jalnevo.ynf.tools.BackendListener;
import com.jalnevo.ynf.tools.Screens;
import com.jalnevo.ynf.tools.Session;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Register, forgot password then reset, change password. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {
    private Store store;

    @Before
    public void setUp() throws Exception {
        store = BackendListener.server().store();
    }

    private JSONObject serverUser(String mobile) {
        // Idles first, so any pending request reaches the store before the search.
        Screens.idle(0);
        // Scans every stored user by mobile_phone and returns the first match, or null when no
        // account has the number.
        for (JSONObject user : store.users.values()) {
            if (mobile.equals(user.getString("mobile_phone"))) {
                return user;
            }
        }
        return null;
    }

    @Test
    public void registerCreatesTheAccountAndShowsTheNewcomerGift() {
        Activity register = Screens.start(new Intent("android.intent.action.Register"));
        // A new number from Session, so the registration does not reuse the signed-in test
        // account's phone.
        String mobile = Session.newMobile();
        type(register, R.id.edt_register_name, mobile);
        click(register.findViewById(R.id.btn_register_verify_resend));
        type(register, R.id.edt_register_verify_verification_code, sms(store, "register", mobile));
        type(register, R.id.edt_register_password, "abc123");
        click(register.findViewById(R.id.cbx_register_user_protocol));
        click(register.findViewById(R.id.btn_register));

        // Registering must show the newcomer gift dialog, sign the new user in on the device and
        // store the password as typed.
        Dialog gift = dialogWith(R.id.tv_dlg_new_people_gift);
        assertTrue(((TextView) gift.findViewById(R.id.tv_dlg_new_people_gift)).getText().toString().startsWith("新人注册送"));
        assertEquals(mobile, LoginService.getUserInfo(register).getMobile_phone());
        assertEquals("abc123", serverUser(mobile).getString("password"));
    }

    @Test
    public void forgotPasswordChecksTheCodeThenResetsThePassword() throws Exception {
        // Signs in only to get a phone whose account exists in the store; the forgot flow works
        // from the typed number.
        String mobile = Session.signIn().getMobile_phone();
        Activity forget = Screens.start(new Intent("android.intent.action.ForgetPassword"));
        type(forget, R.id.edt_forget_password_mobile, mobile);
        click(forget.findViewById(R.id.btn_forget_password_verify_resend));
        type(forget, R.id.edt_forget_password_verification_code, sms(store, "reset", mobile));
        click(forget.findViewById(R.id.btn_title_right_2));
        // A correct code moves on to the reset screen instead of changing the password here.
        Intent next = Screens.nextStarted(forget, 10000);
        assertEquals("android.intent.action.ResetPassword", next.getAction());

        Activity reset = Screens.start(next);
        type(reset, R.id.edt_reset_password_new, "xyz789");
        type(reset, R.id.edt_reset_password_confrim, "xyz789");
        click(reset.findViewById(R.id.btn_title_right_2));
        Screens.until(reset::isFinishing, 10000);
        // The reset screen finishes with RESULT_OK once the store holds the new password.
        assertEquals(Activity.RESULT_OK, shadowOf(reset).getResultCode());
        assertEquals("xyz789", serverUser(mobile).getString("password"));

        // Hands the reset result back to the forgot screen by hand, since Robolectric does not
        // deliver results between started activities; the forgot screen must then finish.
        shadowOf(forget).receiveResult(next, Activity.RESULT_OK, null);
        assertTrue(forget.isFinishing());
    }

    @Test
    public void changePasswordSendsACodeToTheBoundPhone() throws Exception {
        UserModel user = Session.signIn();
        Activity change = Screens.start(new Intent("android.intent.action.ChangePassword"));
        // The change screen shows the bound phone, and the code is requested for that phone with
        // the reset purpose, the same purpose as forgot-password.
        assertTrue(Screens.texts(change).contains(user.getMobile_phone()));
        click(change.findViewById(R.id.btn_change_password_verify_resend));
        type(change, R.id.edt_change_password_verification_code, sms(store, "reset", user.getMobile_phone()));
        type(change, R.id.edt_change_password_new, "new456");
        type(change, R.id.edt_change_password_confirm, "new456");
        click(change.findViewById(R.id.btn_title_right_2));
        Screens.until(change::isFinishing, 10000);

        // The success toast is checked after the screen finishes, then the stored password.
        toast("密码修改成功");
        assertEquals("new456", serverUser(user.getMobile_phone()).getString("password"));
    }
}
