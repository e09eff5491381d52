/*
 * Resets the logged-in user's password with two requests tied to the current phone number. The
 * resend button asks the server to send a verification code. The title button checks the code and
 * the new password, then posts them together with the push registration id. Both requests go
 * through sendRequest with bodies formatted from string resources in getRetryEntity, using the
 * mobile, newPassword and verificationCode fields. Results return through httpSuccess and
 * httpFailure to a main-thread handler. That handler hides the loading dialog, finishes with
 * RESULT_OK after a reset, and runs a one-second countdown that keeps the resend button disabled
 * after a code is sent.
 */
package com.jalnevo.ynf.user;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import cn.jpush.android.api.JPushInterface;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.base.ActivityBase;
import com.jalnevo.ynf.base.YNFApplication;
import com.jalnevo.ynf.data.UserModel;
import com.jalnevo.ynf.service.LoginService;
import com.app.util.StringUtils;
import com.jalnevo.ynf.widget.LoadingDialog;
import com.jalnevo.ynf.widget.MyStyleTextView;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * <pre>
 * 功能：修改密码（android.intent.action.ChangePassword）
 *
 *      1.向当前绑定的手机号发送验证码
 *      2.验证码 + 新密码提交重置，成功后保存返回的用户信息
 * </pre>
 */
public class ChangePasswordActivity extends ActivityBase implements View.OnClickListener {

    //UI组件
    private MyStyleTextView phoneText;
    private EditText codeEdit;
    private EditText newPasswordEdit;
    private EditText confirmEdit;
    private Button resendButton;

    private LoadingDialog loadingDialog;
    //请求资源路径
    private final String SEND_CODE_PATH = "/user/sendcode/reset";
    private final String RESET_PATH = "/user/resetpassword/1010000";

    //请求参数
    private String mobile;
    private String verificationCode;
    private String newPassword;

    //本类常量
    private final int MSG_CHANGE_SUCCESS = 1;
    private final int MSG_HIDE_LOADING = 2;
    private final int MSG_COUNTDOWN = 3;

    //本类参数
    private int resendCountdown;
    private final long COUNTDOWN_INTERVAL_MS = 1000L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_password);
        initTitleBar();
        initViews();
        loadingDialog = new LoadingDialog(this, true);

        // A missing user finishes the page before mobile is set, so no request is built without a
        // phone number.
        UserModel user = LoginService.getUserInfo(this);
        if (user == null) {
            finish();
            return;
        }
        mobile = user.getMobile_phone();
        phoneText.setText(getString(R.string.change_password_phone, mobile));
    }

    private void initTitleBar() {
        ((MyStyleTextView) findViewById(R.id.tv_tilte)).setText(getString(R.string.edit_user_info_change_password));
        ImageButton backButton = (ImageButton) findViewById(R.id.ibtn_title_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        Button rightButton = (Button) findViewById(R.id.btn_title_right_2);
        rightButton.setText(getString(R.string.complete));
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(this);
    }

    private void initViews() {
        phoneText = (MyStyleTextView) findViewById(R.id.tv_change_password_phone);
        codeEdit = (EditText) findViewById(R.id.edt_change_password_verification_code);
        newPasswordEdit = (EditText) findViewById(R.id.edt_change_password_new);
        confirmEdit = (EditText) findViewById(R.id.edt_change_password_confirm);
        resendButton = (Button) findViewById(R.id.btn_change_password_verify_resend);
        resendButton.setOnClickListener(this);
    }

    @Override
    public String getRetryEntity(String subPath) {
        // The reset body takes, in order: mobile, new password, code, push registration id and the
        // literal "android". The fields are read at call time, so a retry sends the last submitted
        // values.
        if (subPath.contains(RESET_PATH)) {
            return getString(R.string.forget_resetpassword_format, mobile, newPassword, verificationCode,
                    JPushInterface.getRegistrationID(this), "android");
        }
        if (subPath.contains(SEND_CODE_PATH)) {
            return getString(R.string.register_commit_resend_verification_code_format, mobile);
        }
        return null;
    }

    @Override
    public RequestHandle executeSample(AsyncHttpClient client, String URL, Header[] headers, HttpEntity entity, ResponseHandlerInterface responseHandler) {
        // No content type is given here, unlike the JSON post on the nickname page.
        return client.post(this, URL, headers, entity, null, responseHandler);
    }

    @Override
    public void httpFailure(String url, int code, String msg, String data) {
        super.httpFailure(url, code, msg, data);
        showToast(msg);

        // Any failure shows the server message; the loading dialog is hidden only for the two
        // paths this page sends.
        if (url.contains(RESET_PATH) || url.contains(SEND_CODE_PATH)) handler.sendEmptyMessage(MSG_HIDE_LOADING);
    }

    @Override
    public void httpSuccess(String url, int code, String msg, String data) {
        super.httpSuccess(url, code, msg, data);

        // The reset response carries new login data, which replaces the stored user info when it
        // is not empty.
        if (url.contains(RESET_PATH)) { //修改成功，返回的是新的登录信息
            if (!StringUtils.isEmpty(data)) {
                LoginService.updateUserInfo(this, data);
            }
            handler.sendEmptyMessage(MSG_CHANGE_SUCCESS);
        } else if (url.contains(SEND_CODE_PATH)) { //验证码已发送
            // The countdown starts at 59 with one tick per second. The button shows 59 down to 1,
            // and the tick about 59 seconds after the first one re-enables it.
            resendCountdown = 59;
            handler.sendEmptyMessage(MSG_HIDE_LOADING);
            // MSG_HIDE_LOADING is queued before MSG_COUNTDOWN, so the dialog is hidden before the
            // first tick.
            handler.sendEmptyMessage(MSG_COUNTDOWN);
        }
    }

    /**
     * dispatchMessage handles every message sent to this handler; codes not listed in the switch
     * are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {

            switch (msg.what) {
                case MSG_CHANGE_SUCCESS:
                    loadingDialog.hideLoading();
                    showToast(getString(R.string.change_password_success));
                    setResult(RESULT_OK);
                    finish();
                    break;

                case MSG_HIDE_LOADING:
                    loadingDialog.hideLoading();
                    break;

                case MSG_COUNTDOWN:
                    // When the count reaches zero, the button is restored and the return ends the
                    // chain, because no further tick is scheduled.
                    if (resendCountdown <= 0) {
                        resendButton.setEnabled(true);
                        resendButton.setText(getString(R.string.register_verification_code_resend));
                        return;
                    }
                    resendButton.setEnabled(false);
                    resendButton.setText(getString(R.string.register_verification_code_resend_time, "" + resendCountdown));
                    resendCountdown--;
                    // Each tick posts the next one a second later, so the countdown is a chain of
                    // single delayed messages.
                    handler.sendEmptyMessageDelayed(MSG_COUNTDOWN, COUNTDOWN_INTERVAL_MS);
                    break;
            }
        }
    };

    @Override
    public void onClick(final View v) {
        runOnce(v.getId() + "", new Action() {
            @Override
            public void doAction() {

                switch (v.getId()) {
                    case R.id.btn_change_password_verify_resend:
                        loadingDialog.showLoading();
                        sendRequest(YNFApplication.PROTOCOL_MOBILE + SEND_CODE_PATH, getRetryEntity(SEND_CODE_PATH));
                        break;

                    case R.id.btn_title_right_2:
                        // The checks run in order and stop at the first failure: code present,
                        // password present, password accepted by StringUtils.isValidPassword, and
                        // confirmation identical.
                        verificationCode = codeEdit.getText().toString();
                        String password = newPasswordEdit.getText().toString();
                        if (StringUtils.isEmpty(verificationCode)) {
                            showToast(getString(R.string.register_toast_input_verification_code));
                            return;
                        }
                        if (StringUtils.isEmpty(password)) {
                            showToast(getString(R.string.register_toast_input_password));
                            return;
                        }
                        if (!StringUtils.isValidPassword(password)) {
                            showToast(getString(R.string.register_toast_input_pwd_illegally));
                            return;
                        }
                        if (!password.equals(confirmEdit.getText().toString())) {
                            showToast(getString(R.string.change_password_not_same));
                            return;
                        }
                        // newPassword is set only after every check passes, so the reset body
                        // built from this click always carries a checked password.
                        newPassword = password;
                        loadingDialog.showLoading();
                        sendRequest(YNFApplication.PROTOCOL_MOBILE + RESET_PATH, getRetryEntity(RESET_PATH));
                        break;

                    case R.id.ibtn_title_back:
                        finish();
                        break;
                }
            }
        });
    }
}
