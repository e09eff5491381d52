/*
 * A two-step password recovery screen: the resend button asks the server to send a code to the
 * entered mobile number, and the next button checks the entered code. getRetryEntity builds both
 * request bodies from format strings, and executeSample posts them unchanged. A successful check
 * opens the reset screen by intent action, passing the number and code as extras. When that screen
 * returns RESULT_OK, this screen also returns RESULT_OK and closes. HTTP callbacks post to a
 * main-thread handler, which hides the loading dialog, runs a one-second resend countdown and
 * animates the sent toast.
 */
package com.jalnevo.ynf.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.base.ActivityBase;
import com.jalnevo.ynf.base.YNFApplication;
import com.app.util.StringUtils;
import com.jalnevo.ynf.widget.LoadingDialog;
import com.jalnevo.ynf.widget.MyStyleTextView;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * <pre>
 * 功能：忘记密码
 *
 *      1.使用校验接口进行验证码校验,成功即认为验证码通过
 *      2.验证的手机号码需要传到输入新密码界面
 * </pre>
 */
public class ForgetPassword extends ActivityBase implements View.OnClickListener {

    //UI组件
    private EditText mobileEdit;

    private EditText codeEdit;
    private Button resendButton;
    private MyStyleTextView sendSucceedToast;
    private Animation toastAnimation;

    private LoadingDialog loadingDialog;
    //请求资源路径
    private final String RESET_PATH = "/user/sendcode/reset";
    private final String VALIDATE_PATH = "/user/validatecode";

    //请求参数
    private String verificationCode;
    /**
     * mobile is set only by the resend branch and verificationCode only by the next branch; both
     * feed getRetryEntity and the reset-screen extras.
     */
    private String mobile;

    //本类常量
    private final int MSG_VERIFY_SUCCESS = 1;
    /**
     * Handler codes; MSG_COUNTDOWN reposts itself until the countdown reaches zero.
     */
    private final int MSG_HIDE_LOADING = 2;
    private final int MSG_SHOW_TOAST = 3;
    private final int MSG_COUNTDOWN = 4;
    /**
     * Request code for the reset screen, checked in onActivityResult.
     */
    private final int REQUEST_CODE_RESET = 1;

    //本类参数
    private int resendCountdown;
    /**
     * Delay between countdown ticks; resendCountdown holds the seconds still shown on the resend
     * button.
     */
    private final long COUNTDOWN_INTERVAL_MS = 1000L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forget_password);
        initTitleBar();
        initViews();

        // Created in onCreate, so the dialog exists before any click can show it.
        loadingDialog = new LoadingDialog(this,true);
        toastAnimation = AnimationUtils.loadAnimation(this,R.anim.toast_anim);
        toastAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hides the sent toast when its animation ends; the animation is started by
                // MSG_SHOW_TOAST.
                if(sendSucceedToast != null) sendSucceedToast.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    private void initTitleBar(){
        ((MyStyleTextView)findViewById(R.id.tv_tilte)).setText(getString(R.string.forget_password));
        ImageButton ib_left = (ImageButton)findViewById(R.id.ibtn_title_back);
        ib_left.setVisibility(View.VISIBLE);

        Button btn_right = (Button)findViewById(R.id.btn_title_right_2);
        btn_right.setText(getString(R.string.next));
        btn_right.setVisibility(View.VISIBLE);
        btn_right.setOnClickListener(this);
        ib_left.setOnClickListener(this);
    }

    private void initViews(){
        mobileEdit = (EditText)findViewById(R.id.edt_forget_password_mobile);
        codeEdit = (EditText)findViewById(R.id.edt_forget_password_verification_code);
        resendButton = (Button)findViewById(R.id.btn_forget_password_verify_resend);
        sendSucceedToast = (MyStyleTextView)findViewById(R.id.tv_forget_password_verify_code_send_succeed_toast);
        resendButton.setOnClickListener(this);
    }

    @Override
    public String getRetryEntity(String subPath) {
        // The validate body uses mobile and verificationCode, the resend body uses only mobile,
        // and any other path gets null.
        if (subPath.contains(VALIDATE_PATH)){
            return getString(R.string.forget_password_check_code,mobile,verificationCode);
        }
        if (subPath.contains(RESET_PATH)){
            return getString(R.string.register_commit_resend_verification_code_format,mobile);
        }
        return null;
    }

    @Override
    public RequestHandle executeSample(AsyncHttpClient client, String URL, Header[] headers, HttpEntity entity, ResponseHandlerInterface responseHandler) {
        // Posts the prepared entity with a null content type.
        return client.post(this,URL,headers,entity,null,responseHandler);
    }

    @Override
    public void httpFailure(String url, int code, String msg, String data) {
        super.httpFailure(url, code, msg, data);
        // The server message is shown for any failing URL, but the loading dialog is hidden only
        // for the two paths this screen sends.
        showToast(msg);

        if (url.contains(VALIDATE_PATH) || url.contains(RESET_PATH)) handler.sendEmptyMessage(MSG_HIDE_LOADING);
    }

    @Override
    public void httpSuccess(String url, int code, String msg, String data) {
        super.httpSuccess(url, code, msg, data);

        if (url.contains(VALIDATE_PATH)){ //验证码校验
            handler.sendEmptyMessage(MSG_VERIFY_SUCCESS);
        }else if (url.contains(RESET_PATH)){ //重发验证码
            // Set before the messages are queued, so the first tick shows 59.
            resendCountdown = 59;
            // Queued in this order, so the loading dialog is hidden and the toast shown before the
            // countdown starts.
            handler.sendEmptyMessage(MSG_SHOW_TOAST);
            handler.sendEmptyMessage(MSG_COUNTDOWN);
        }
    }

    private Handler handler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {

            // dispatchMessage is overridden, so every message is handled here and handleMessage is
            // not used.
            switch (msg.what){
                case MSG_VERIFY_SUCCESS:
                    loadingDialog.hideLoading();

                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.ResetPassword");
                    // The mobile number and code go to the reset screen under these extra keys.
                    intent.putExtra("RESET_PASSWORD_MOBILE", mobile);
                    intent.putExtra("RESET_VERIFICATION_CODE", verificationCode);
                    startActivityForResult(intent, REQUEST_CODE_RESET);
                    break;

                case MSG_HIDE_LOADING:
                    loadingDialog.hideLoading();
                    break;

                case MSG_COUNTDOWN:
                    // Trace: the first tick shows 59 and stores 58, and later ticks show 58 down
                    // to 1; the tick that finds 0 re-enables the button, so the label counts about
                    // 59 seconds.
                    if (resendCountdown <= 0){
                        resendButton.setEnabled(true);
                        resendButton.setText(getString(R.string.register_verification_code_resend));
                        resendButton.setTextColor(getResources().getColor(R.color.color_main));

                        return;
                    }

                    resendButton.setEnabled(false);
                    resendButton.setText(getString(R.string.register_verification_code_resend_time,""+resendCountdown));
                    resendButton.setTextColor(getResources().getColor(R.color.color_main));
                    resendCountdown--;
                    // Each tick schedules the next one a second later until the zero check stops
                    // it.
                    handler.sendEmptyMessageDelayed(MSG_COUNTDOWN,COUNTDOWN_INTERVAL_MS);

                    break;

                case MSG_SHOW_TOAST:
                    loadingDialog.hideLoading();

                    sendSucceedToast.setVisibility(View.VISIBLE);
                    sendSucceedToast.startAnimation(toastAnimation);
                    break;
            }
        }
    };

    @Override
    public void onClick(final View v) {
        // Each click runs inside runOnce, with the view id as the key.
        runOnce(v.getId()+"",new Action() {
            @Override
            public void doAction() {

                switch (v.getId()){
                    case R.id.btn_forget_password_verify_resend:

                        // The number is read only here, so a resend must come before validation.
                        mobile = mobileEdit.getText().toString();
                        if (StringUtils.isEmpty(mobile)) {
                            showToast(ForgetPassword.this.getString(R.string.register_toast_input_name));
                            return;
                        }
                        loadingDialog.showLoading();
                        sendRequest(YNFApplication.PROTOCOL_MOBILE+RESET_PATH,getRetryEntity(RESET_PATH));
                        break;

                    case R.id.btn_title_right_2:

                        // Validation sends the mobile from the last resend; editing the number
                        // field afterwards has no effect until resend is tapped again.
                        verificationCode = codeEdit.getText().toString();
                        if (StringUtils.isEmpty(verificationCode)) {
                            showToast(ForgetPassword.this.getString(R.string.register_toast_input_verification_code));
                            return;
                        }
                        loadingDialog.showLoading();
                        sendRequest(YNFApplication.PROTOCOL_MOBILE+VALIDATE_PATH,getRetryEntity(VALIDATE_PATH));
                        break;

                    case R.id.ibtn_title_back:
                        finish();
                        break;
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful reset closes this screen and passes RESULT_OK up to its caller.
        if (resultCode == RESULT_OK){
            if (requestCode == REQUEST_CODE_RESET){ //重置密码成功,退出输入验证码界面
                setResult(RESULT_OK);
                finish();
            }
        }
    }
}
