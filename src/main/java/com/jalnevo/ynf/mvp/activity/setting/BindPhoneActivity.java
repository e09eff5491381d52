/*
 * Acts as the presenter's view for binding a mobile number to the signed-in account with an SMS
 * code. The resend button checks the number and asks the presenter for a code; the login button
 * checks the number and code and asks the presenter to bind. If the presenter reports that the
 * number already belongs to another social account, a dialog explains this and can ask the
 * presenter to move the binding. When the presenter calls onBindSuccess, a static handler counts
 * down once per second on the resend button using a static counter. The title bar's back action
 * logs the user out, while the system back key only returns RESULT_OK.
 */
package com.jalnevo.ynf.mvp.activity.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.component.common.log.Logger;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalnevo.common.utils.MobileUtils;
import com.jalnevo.common.view.YNFTopBar;
import com.jalnevo.ynf.AppBaseActivity;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.base.YNFApplication;
import com.jalnevo.ynf.mvp.contract.BindMobileContract;
import com.jalnevo.ynf.mvp.contract.MessageContract;
import com.jalnevo.ynf.mvp.model.BindMobileUserResponseBean;
import com.jalnevo.ynf.mvp.model.SocialInfoDataBean;
import com.jalnevo.ynf.mvp.presenter.BindPhonePresenter;
import com.jalnevo.ynf.server.HttpServer;
import com.jalnevo.ynf.service.LoginService;
import com.app.util.AppGlobals;
import com.app.util.SensorsDataUtil;
import com.jalnevo.ynf.widget.LoadingDialog;
import com.jalnevo.ynf.widget.MyStyleTextView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 绑定手机号 页
 */
public class BindPhoneActivity extends AppBaseActivity implements BindMobileContract.View2 {

    private static final String TAG = "BindPhoneActivity";

    /**
     * ButterKnife fills these annotated fields when ButterKnife.bind runs in onCreate; they are
     * null before that call.
     */
    @BindView(R.id.edt_login_mobile_name)
    EditText edt_login_mobile_name;
    @BindView(R.id.edt_login_verify_verification_code)
    EditText edt_login_verify_verification_code;
    @BindView(R.id.btn_binding_rule)
    Button btn_binding_rule;

    @BindView(R.id.btn_login)
    Button btn_login;
    @BindView(R.id.btn_login_verify_resend)
    Button btn_login_verify_resend;
    @BindView(R.id.privacy_link_tv)
    MyStyleTextView privacy_link_tv;

    /**
     * Created when the activity object is constructed, with the activity as both context and view,
     * before any layout or bound views exist.
     */
    private BindPhonePresenter presenter = new BindPhonePresenter(this, this);
    private LoadingDialog loadingDialog;
    private Dialog promptDialog;
    /**
     * Drives the resend-button countdown; it is created only after the layout is set, because its
     * constructor looks up that button.
     */
    private Handler countdownHandler;

    // 登出接口常量
    private static final String LOGOUT_URL = YNFApplication.PROTOCOL_MOBILE + "/user/logout";

    /**
     * The presenter passed in is handed to an empty bindPresenter and not kept; all calls go
     * through the presenter field.
     */
    @Override
    public void setPresenter(BindMobileContract.Presenter presenter) {
        bindPresenter(presenter);
    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_setting_bind_phone);
        // Fields are bound before super.onCreate, so they are already set for any overrides the
        // base class calls during creation.
        ButterKnife.bind(this);
        super.onCreate(savedInstanceState);
        Logger.debug(TAG, Logger.callerInfo());
        // showLoading and dismissLoading delegate to this dialog.
        loadingDialog = new LoadingDialog(this, true);

        privacy_link_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Logger.debug(TAG, Logger.callerInfo() + "隐私政策");
                // Opens the in-app web page through an implicit action; the extras give the page
                // address, turn refresh off, turn sharing on, and set the title.
                Intent intent = new Intent("android.intent.action.WebActivity");
                intent.putExtra("JUMP_TO_WEBACTIVITY_URL", "https://h.store.example/help/privacy.html");
                intent.putExtra("JUMP_TO_WEBACTIVITY_REFRESH", false);
                intent.putExtra("JUMP_TO_WEBACTIVITY_SHARE", true);
                intent.putExtra("JUMP_TO_WEBACTIVITY_TITLE", "隐私政策");
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Must follow setContentView, because CountdownHandler finds btn_login_verify_resend in
        // the activity when it is constructed.
        countdownHandler = new CountdownHandler(this);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        Logger.debug(TAG, Logger.callerInfo());

        YNFTopBar titleBar = (YNFTopBar) findViewById(R.id.title_bar);
        titleBar.setOnLeftOnClickListener(new YNFTopBar.OnLeftClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The title bar's back action logs out completely. It clears the cached login
                // value, sends a logout request whose body comes from getBody, clears stored login
                // info and the analytics identity, and then closes.
                AppGlobals.cachedLoginValue = "";

                String registrationID = JPushInterface.getRegistrationID(BindPhoneActivity.this);
                Logger.debug(TAG, Logger.callerInfo() + "返回键 registrationID:" + registrationID);

                //调用登出接口
                HttpServer.loginOut(YNFApplication.INSTANCE.getHeader(), getBody(LOGOUT_URL));

                //退出登录
                LoginService.clearLoginInfo(getApplicationContext());
                SensorsDataUtil.logout(BindPhoneActivity.this);

                BindPhoneActivity.this.finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // The skip label is given text and color but made INVISIBLE, so it stays hidden while its
        // space in the bar is kept.
        titleBar.getRightText().setText("跳过");
        titleBar.getRightText().setVisibility(View.INVISIBLE);
        titleBar.getRightText().setTextColor(getResources().getColor(R.color.color_main));
    }

    @Override
    protected void loadData() {

    }

    @OnClick(R.id.btn_binding_rule)
    public void bindingRule(View view) {
        // Opens the binding-rules page with the same web-activity extras as the privacy link.
        Intent intent = new Intent("android.intent.action.WebActivity");
        intent.putExtra("JUMP_TO_WEBACTIVITY_URL", "https://h.store.example/help/bind-rule.html");
        intent.putExtra("JUMP_TO_WEBACTIVITY_REFRESH", false);
        intent.putExtra("JUMP_TO_WEBACTIVITY_SHARE", true);
        intent.putExtra("JUMP_TO_WEBACTIVITY_TITLE", "绑定细则");
        startActivity(intent);
    }

    @OnClick(R.id.btn_login_verify_resend)
    public void bindingUser(final View view) {
        // The check runs inside the action passed to the base class's doActionAgain, keyed by the
        // button id as a string. The field is read when that action runs, not when the button is
        // tapped.
        doActionAgain(view.getId() + "", new DelayedAction() {
            @Override
            public void doAction() {
                String mobile = edt_login_mobile_name.getText().toString();
                Logger.debug(TAG, Logger.callerInfo() + "mobile:" + mobile + "view.getId() :" + view.getId());
                if (TextUtils.isEmpty(mobile)) {
                    Toast.makeText(BindPhoneActivity.this, "请输入手机号码", Toast.LENGTH_LONG).show();
                    return;
                }

                if (!MobileUtils.isMobileNumber(mobile)) {
                    Toast.makeText(BindPhoneActivity.this, "请输入正确的手机号码", Toast.LENGTH_LONG).show();
                    return;
                }

                // Only a non-empty number that MobileUtils.isMobileNumber accepts reaches the
                // presenter.
                presenter.sendSmsCode(mobile);
            }
        });
    }

    @OnClick(R.id.btn_login)
    public void bindMobileUser(View view) {
        // Checks run in order: the number is present, the number has a valid form, then the code
        // is present. Each failure shows a long toast and stops.
        String mobile = edt_login_mobile_name.getText().toString();
        String code = edt_login_verify_verification_code.getText().toString();
        Logger.debug(TAG, Logger.callerInfo() + "moblie:" + mobile + ",code:" + code);

        if (TextUtils.isEmpty(mobile)) {
            Toast.makeText(BindPhoneActivity.this, "请输入手机号码", Toast.LENGTH_LONG).show();
            return;
        }

        if (!MobileUtils.isMobileNumber(mobile)) {
            Toast.makeText(BindPhoneActivity.this, "请输入正确的手机号码", Toast.LENGTH_LONG).show();
            return;
        }

        if (TextUtils.isEmpty(code)) {
            Toast.makeText(BindPhoneActivity.this, "请输入验证码", Toast.LENGTH_LONG).show();
            return;
        }

        // This JSON text is only written to the debug log below; the presenter receives the mobile
        // number and code directly.
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("mobile_phone", mobile);
        requestMap.put("verificationCode", code);
        String data = JSON.toJSONString(requestMap);

        presenter.bindMobile(mobile, code);

        Logger.debug(TAG, Logger.callerInfo() + "data:" + data);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.debug(TAG, Logger.callerInfo());
    }

    /**
     * Unlike the title bar's back action, the system back key does not log out; it reports
     * RESULT_OK and closes.
     */
    @Override
    public void onBackPressed() {
        Logger.debug(TAG, Logger.callerInfo());
        closeWithResult();
    }

    private void closeWithResult() {
        Logger.debug(TAG, Logger.callerInfo());
        setResult(RESULT_OK);
        finish();
    }

    /**
     * For any url that contains LOGOUT_URL, returns the logout string resource filled in with the
     * push registration id; for every other url it returns null.
     */
    @Override
    public String getBody(String url) {
        if (url.contains(LOGOUT_URL)) {
            return getString(R.string.logout, JPushInterface.getRegistrationID(this));
        }
        return null;
    }

    public void bindPresenter(BindMobileContract.Presenter presenter) {

    }

    @Override
    public void showLoading() {
        loadingDialog.showLoading();
    }

    @Override
    public void dismissLoading() {
        loadingDialog.dismissLoading();
    }

    @Override
    public void showSocialInfo(SocialInfoDataBean socialInfo) {

    }

    @Override
    public void showBindFailure(BindMobileUserResponseBean.FailureResultBean failureResult) {
        // The failure result supplies the social user id and full phone number that the rebind
        // confirmation later passes to checkCaptcha.
        String socialUserId = failureResult.getSocialUserId();
        String mobilePhone = failureResult.getMobilePhone();
        String phoneNo = mobilePhone;
        try {
            // Keeps the last four digits, so "13812345678" gives "5678". If the number is shorter
            // than four characters or null, the exception is caught and phoneNo keeps the raw
            // value.
            phoneNo = mobilePhone.substring(mobilePhone.length() - 4, mobilePhone.length());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String nickName = failureResult.getNickName();
        String type = failureResult.getSocialType();
        String socialType = "";
        // Type codes "1", "2" and "3" each map to a label for one kind of social account; any
        // other code leaves the label empty.
        if (TextUtils.equals("1", type)) {
            socialType = "微信号";
        } else if (TextUtils.equals("2", type)) {
            socialType = "新浪微博号";
        } else if (TextUtils.equals("3", type)) {
            socialType = "QQ号";
        }
        // The message names the last four digits, the nickname and the account kind, and warns
        // that after rebinding the number can sign in to this account but not to the old one.
        String errMsg = "尾号" + phoneNo + "的手机号已绑定账号【" + nickName + "】" + socialType +
                "，您可以更换绑定账号将其绑定至当前账号。 更换后，手机号可以登录当前账号，但无法登录原账号";

        createUnbindDialog(errMsg, socialUserId, mobilePhone).show();
    }

    /**
     * Stores the dialog in promptDialog so the button listeners can dismiss it; each call replaces
     * the previous dialog held in that field.
     */
    private Dialog createUnbindDialog(String message, final String userId, final String mobilePhone) {
        Logger.debug(TAG, Logger.callerInfo() + "called with: " + "message = [" + message + "], userId = [" + userId + "], mobilePhone = [" + mobilePhone + "]");
        promptDialog = new Dialog(this, R.style.custom_dialog);
        View dialogView = View.inflate(this, R.layout.dlg_login_prompt, null);
        MyStyleTextView titleTextView = (MyStyleTextView) dialogView.findViewById(R.id.tv_dlg_log_prompt_title);
        titleTextView.setText("解除绑定");
        // The title text is set but hidden, so only the message body and the two buttons show.
        titleTextView.setVisibility(View.GONE);

        Button cancelButton = (Button) dialogView.findViewById(R.id.btn_login_dialog_cancel);
        cancelButton.setText("取消");
        cancelButton.setTextColor(Color.parseColor("#80B4E2"));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                promptDialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        Button verifyButton = (Button) dialogView.findViewById(R.id.btn_login_dialog_mobile);
        verifyButton.setText("确认换绑");
        verifyButton.setTextColor(getResources().getColor(R.color.color_main));
        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                promptDialog.dismiss();
                // The dialog is dismissed first, then the presenter is asked to move the binding
                // using the ids taken from the failure result.
                presenter.checkCaptcha(userId, mobilePhone);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Both divider views are hidden.
        dialogView.findViewById(R.id.v_login_dialog_divider).setVisibility(View.GONE);
        dialogView.findViewById(R.id.v_login_dialog_btn_divider).setVisibility(View.GONE);
        MyStyleTextView myStyleTextView = (MyStyleTextView) dialogView.findViewById(R.id.tv_prompt_dialog_content);
        myStyleTextView.setText(message);

        promptDialog.setContentView(dialogView);
        return promptDialog;
    }

    @Override
    public void onBindSuccess() {
        // Resets the shared counter and starts the countdown at once rather than after one
        // interval.
        countdownSeconds = 59;
        countdownHandler.sendEmptyMessage(MSG_COUNTDOWN);
    }

    /**
     * A static nested class holding only a weak reference, so pending delayed messages do not keep
     * a destroyed activity alive. It reads and decrements the outer class's static counter.
     */
    static class CountdownHandler extends Handler {
        WeakReference<Activity> activityRef;
        Button resendButton;

        CountdownHandler(Activity activity) {
            activityRef = new WeakReference<>(activity);
            // The button is looked up once here and reused for every tick.
            resendButton = (Button) activityRef.get().findViewById(R.id.btn_login_verify_resend);
        }

        @Override
        public void handleMessage(Message msg) {
            Activity activity = activityRef.get();
            // Once the activity has been collected, the tick stops and no further message is
            // scheduled.
            if (activity == null) {
                return;
            }

            switch (msg.what) {
                case MSG_COUNTDOWN:
                    Logger.debug(TAG, Logger.callerInfo() + "WHAT_TIMING");
                    // Trace from 59: the first tick shows 59 and stores 58, then each later tick
                    // shows the next lower number one second apart. The tick that finds 0 enables
                    // the button and restores its resend text, which happens about 59 seconds
                    // after the start.
                    if (countdownSeconds <= 0) {
                        resendButton.setEnabled(true);
                        resendButton.setText(activity.getString(R.string.register_verification_code_resend));
                        resendButton.setTextColor(activity.getResources().getColor(R.color.color_main));
                    } else {
                        resendButton.setEnabled(false);
                        resendButton.setText(activity.getString(R.string.register_verification_code_resend_time,
                                String.valueOf(countdownSeconds)));
                        resendButton.setTextColor(activity.getResources().getColor(R.color.color_main));
                        countdownSeconds--;
                        // Schedules the next tick one INTERVAL_MILLIS later; the chain ends only
                        // when the counter reaches zero or the activity is gone.
                        sendEmptyMessageDelayed(MSG_COUNTDOWN, INTERVAL_MILLIS);
                    }
                    break;
            }
        }
    }

    /**
     * An implementation of MessageContract.View2 in which every method is empty; setPresenter
     * forwards to an empty bindPresenter.
     */
    class LoginViewCallback implements MessageContract.View2 {

        public void bindPresenter(MessageContract.Presenter presenter) {

        }

        @Override
        public void setPresenter(MessageContract.Presenter presenter) {
            bindPresenter(presenter);
        }

        @Override
        public void showLoading() {

        }

        @Override
        public void dismissLoading() {

        }

    }

    /**
     * The message code the countdown handler switches on.
     */
    private static final int MSG_COUNTDOWN = 8;
    private static final long INTERVAL_MILLIS = 1000;    // 1s间隔
    /**
     * A static field, so one counter is shared by every instance of this activity and outlives any
     * single instance.
     */
    private static long countdownSeconds;
}
