/*
 * Runs the login screen, which has a mobile tab (phone number plus SMS code), a password tab
 * (account plus password) and third-party sign-in through UMShareAPI. onClick checks the inputs,
 * shows the loading dialog and calls onRunButtonPressed with a request path and the body that
 * getBody builds from the current inputs. Replies arrive in httpSuccess or httpFailure, which
 * store the user through LoginService and post message codes to handler. dispatchMessage then
 * shows dialogs, runs the resend countdown and closes the screen. On success the screen sets
 * RESULT_OK and either finishes or, when a JumpPackage came in with the intent, passes it to
 * ApplicationPresenter.shareThenFinish.
 */
package com.jalnevo.ynf.home;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.common.utils.helper.PermissionHelper;
import com.component.common.log.Logger;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.jalnevo.ynf.AppBaseActivity;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.base.YNFApplication;
import com.jalnevo.ynf.data.AdDataModel;
import com.jalnevo.ynf.data.CouponsBaseModel;
import com.jalnevo.ynf.data.UserModel;
import com.jalnevo.ynf.data.UserwithCouponModel;
import com.jalnevo.ynf.mvp.contract.ShareContract;
import com.jalnevo.ynf.mvp.model.JumpPackage;
import com.jalnevo.ynf.mvp.presenter.ApplicationPresenter;
import com.jalnevo.ynf.mvp.presenter.UnionLoginPresenter;
import com.jalnevo.ynf.service.LoginService;
import com.app.util.ActivityStatistics;
import com.app.util.DensityUtil;
import com.app.util.DeviceInfo;
import com.app.util.KeyboardUtils;
import com.app.util.SensorsDataUtil;
import com.app.util.StringUtils;
import com.jalnevo.ynf.widget.LoadingDialog;
import com.jalnevo.ynf.widget.MyStyleTextView;
import com.jalnevo.ynf.widget.MyStyleTextViewFZLTHJW;

import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * Acts as the ShareContract.View2 view. showLoading, dismissLoading, showUserInfo, onShareSuccess
 * and onShareCancel are the callbacks open to the presenters that are built below with this
 * activity.
 */
public class Login extends AppBaseActivity implements OnClickListener, ShareContract.View2 {
    public static final String TAG = "Login";
    /**
     * Extra key with two uses: the coupon result this screen returns after a phone login, and the
     * coupon passed on to the NotifyXJQ screen.
     */
    public static final String COUPON_INFO_KEY = "COUPON_INFO";
    /**
     * Boolean intent extra read in onCreate into isThirdPartyGone; when it is absent the value is
     * false.
     */
    public static final String THIRD_PARTY_GONE_KEY = "is_third_party_gone";
    /**
     * Request code handled in onActivityResult: on RESULT_OK the screen either shares the jump
     * package or finishes.
     */
    public static final int REQUEST_CODE_THIRD_PARTY = 777;
    private static final int DEFAULT_TAB_COUNT = 3;
    private LoadingDialog loadingDialog;
    /**
     * Checked before a login request is started, and cleared again when either login request
     * answers, whether it succeeds or fails.
     */
    private boolean loginInProgress;
    // ----------- 密码登录 / 手机登录 S----------
    private MyStyleTextView passwordTab, mobileTab;
    /**
     * Starts false, so the mobile tab is the default mode. onClick uses it to ignore a tap on the
     * tab already shown and to pick which login request to send.
     */
    private boolean isPasswordLogin; // 密码登录模式
    /**
     * 密码登录
     */
    private EditText accountInput; // 输入框
    private EditText passwordInput; // 输入框
    private View passwordLayout;
    /**
     * 手机登录
     */
    private LinearLayout verifyLayout;
    private EditText mobileInput; // 输入框
    private Button resendButton;
    /**
     * Made visible when a code is sent, and hidden again by the listener on toastAnimation when
     * the animation ends.
     */
    private MyStyleTextView sendSucceedToast; // 验证码已发送Toast
    private MyStyleTextViewFZLTHJW forgetPasswordView;
    private EditText verifyCodeInput; // 输入框

    private TextView privacyText;
    // ----------- 密码登录 / 手机登录 E ----------
    private UMShareAPI shareApi;
    /**
     * Built once, on the first login success whose reply carries an associate message, and reused
     * after that.
     */
    private Dialog correlationDialog; // 关联提示对话框
    /**
     * Rebuilt on each showPromptDialog call. Its two buttons route to onClick, which dismisses it.
     */
    private Dialog promptDialog; // 提醒对话框

    private Dialog pendingDialog;

    /**
     * None of the three request paths contains another, so the url.contains tests in getBody,
     * httpSuccess and httpFailure each match exactly one branch, whatever the order of the tests.
     */
    private final String loginUrl = "/user/login";
    /**
     * Replaced by the stored user after an account login, or by the user inside the coupon reply
     * after a phone login. The success handler reads its associate message.
     */
    private UserModel userModel;
    private AdDataModel registerAd;
    /**
     * Parsed from a phone-login reply and returned to the caller as the COUPON_INFO extra.
     */
    private UserwithCouponModel userWithCoupon;
    private Animation toastAnimation;
    private final String sendCodeUrl = "/user/sendcode/login";
    private final String webLoginUrl = "/user/weblogin";

    /**
     * Read from the "package" extra. When it is set, the success paths pass it to shareThenFinish
     * instead of only finishing.
     */
    private JumpPackage jumpPackage;

    @Override
    public void setPresenter(ShareContract.Presenter presenter) {
        this.bindPresenter(presenter);
    }

    /**
     * One drawable shared by both tabs and moved to whichever tab is selected.
     */
    private Drawable tabIndicator;

    /**
     * setCompoundDrawables draws a drawable only within its own bounds, so the bounds (38 by 3 dp
     * converted to pixels) are set before it is attached. Both tabs are cleared first so the
     * single indicator ends up under the selected tab only; clearing the other tab's selected
     * state is left to the switch methods.
     */
    private void updateTabIndicator(TextView selectedTab) {
        int drawableW = DensityUtil.dip2px(this, 38.0F);
        int drawableH = DensityUtil.dip2px(this, 3.0F);
        tabIndicator.setBounds(0, 0, drawableW, drawableH);
        passwordTab.setCompoundDrawables(null, null, null, null);
        mobileTab.setCompoundDrawables(null, null, null, null);
        selectedTab.setSelected(true);
        selectedTab.setCompoundDrawables(null, null, null, tabIndicator);
    }

    private boolean isThirdPartyGone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.debug(TAG, Logger.methodName());
        super.onCreate(savedInstanceState);
        // Loaded before bindViews and updateTabIndicator because the indicator code uses it.
        tabIndicator = getResources().getDrawable(R.drawable.shape_nav_indicator);
        setContentView(View.inflate(this, R.layout.login, null));
        // Short side of the screen; showPromptDialog sizes its content from this value.
        screenWidth = DeviceInfo.getScreenShortSide(this);
        registerAd = YNFApplication.INSTANCE.getRegisterAd();
        toastAnimation = AnimationUtils.loadAnimation(this, R.anim.toast_anim);
        // Hides the sent-code notice when the animation ends, so the notice stays visible only for
        // one run of toast_anim.
        toastAnimation.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (sendSucceedToast != null)
                    sendSucceedToast.setVisibility(View.INVISIBLE);
            }
        });
        // Read here and kept in a field.
        isThirdPartyGone = getIntent().getBooleanExtra(THIRD_PARTY_GONE_KEY, false);
        // Must run before updateTabIndicator, which uses both tab views.
        bindViews();
        userModel = new UserModel();
        loadingDialog = new LoadingDialog(this, true);
        shareApi = UMShareAPI.get(this);
        // Mobile login is the starting mode, which matches the default of isPasswordLogin (false).
        updateTabIndicator(mobileTab);
    }

    @Override
    protected void initVariables() {
        // A missing "package" extra leaves jumpPackage null; the success paths then simply finish
        // instead of sharing.
        jumpPackage = (JumpPackage) getIntent().getSerializableExtra("package");
        Logger.debug(TAG, Logger.methodName() + "jumpPackage:" + jumpPackage);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.debug(TAG, Logger.methodName());
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pauses Glide requests for this activity and empties Glide's memory cache each time the
        // screen leaves view.
        com.bumptech.glide.Glide.with(this).onStop();
        com.bumptech.glide.Glide.get(this).clearMemory();
        Logger.debug(TAG, Logger.methodName());
    }

    private View privacyLink, contractLink;

    private ImageView closeButton;

    /**
     * Looks up the views and attaches listeners. The tab, resend, forget-password and login
     * buttons all route to this activity's onClick; the policy links, close button and password
     * toggle have their own listeners.
     */
    private void bindViews() {
        sendSucceedToast = (MyStyleTextView) findViewById(R.id.tv_login_verify_code_send_succeed_toast);
        // tab
        passwordTab = (MyStyleTextView) findViewById(R.id.btn_login_yunifang);
        passwordTab.setOnClickListener(this);
        mobileTab = (MyStyleTextView) findViewById(R.id.btn_login_mobile);
        mobileTab.setOnClickListener(this);
        mobileTab.setSelected(true);

        verifyLayout = (LinearLayout) findViewById(R.id.ll_login_verify);
        // mobile sign in
        mobileInput = (EditText) findViewById(R.id.edt_login_mobile_name);
        resendButton = (Button) findViewById(R.id.btn_login_verify_resend);
        resendButton.setOnClickListener(this);
        verifyCodeInput = (EditText) findViewById(R.id.edt_login_verify_verification_code);
        forgetPasswordView = (MyStyleTextViewFZLTHJW) findViewById(R.id.btn_login_forget_password);
        forgetPasswordView.setOnClickListener(this);
        ((Button) findViewById(R.id.btn_login_login)).setOnClickListener(this);
        accountInput = (EditText) findViewById(R.id.edt_login_yunifang_name);
        passwordInput = (EditText) findViewById(R.id.edt_login_yunifang_password);
        passwordLayout = (RelativeLayout) findViewById(R.id.edt_login_yunifang_password_layout);
        privacyLink = findViewById(R.id.privacy_link_tv);
        // Opens the privacy page in WebActivity by intent action. The extras give the page
        // address, no refresh, sharing allowed, and the title.
        privacyLink.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.debug(TAG, Logger.methodName());
                Intent intent = new Intent("android.intent.action.WebActivity");
                intent.putExtra("JUMP_TO_WEBACTIVITY_URL", "https://h.shop.example/help/privacy.html");
                intent.putExtra("JUMP_TO_WEBACTIVITY_REFRESH", false);
                intent.putExtra("JUMP_TO_WEBACTIVITY_SHARE", true);
                intent.putExtra("JUMP_TO_WEBACTIVITY_TITLE", "隐私政策");
                startActivity(intent);
            }
        });
        contractLink = findViewById(R.id.contract_link_tv);
        // Same as the privacy link, but for the service agreement page and title.
        contractLink.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.debug(TAG, Logger.methodName());
                Intent intent = new Intent("android.intent.action.WebActivity");
                intent.putExtra("JUMP_TO_WEBACTIVITY_URL", "https://h.shop.example/help/service.html");
                intent.putExtra("JUMP_TO_WEBACTIVITY_REFRESH", false);
                intent.putExtra("JUMP_TO_WEBACTIVITY_SHARE", true);
                intent.putExtra("JUMP_TO_WEBACTIVITY_TITLE", "服务协议");
                startActivity(intent);
            }
        });
        privacyText = (TextView) findViewById(R.id.new_privacy_text);
        // 9-16 and 17-24 are the positions of the two policy titles in the text
        SpannableString spannableString = new SpannableString("登录即代表您同意 花语堂服务协议和花语堂隐私政策");
        spannableString.setSpan(new PolicyLinkSpan(this, "花语堂服务协议"), 9, 16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new PolicyLinkSpan(this, "花语堂隐私政策"), 17, 24, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new UnderlineSpan(), 9, 16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new UnderlineSpan(), 17, 24, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new URLSpan("https://h.shop.example/help/service.html"), 9, 16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new URLSpan("https://h.shop.example/help/privacy.html"), 17, 24, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_red_cf0a2c)), 9, 16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_red_cf0a2c)), 17, 24, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod is what makes the clickable spans react to taps. The transparent
        // highlight keeps a pressed link from being tinted.
        privacyText.setMovementMethod(LinkMovementMethod.getInstance());
        privacyText.setHighlightColor(Color.TRANSPARENT);
        privacyText.setText(spannableString);

        closeButton = (ImageView) findViewById(R.id.title_bar_close);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        pwdToggleButton = (ImageButton) findViewById(R.id.iv_login_pwd_show_hide);
        // Each press flips passwordVisible and swaps both the icon and the input type of
        // passwordInput.
        pwdToggleButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first press after start, when passwordVisible is false, sets it to true and
                // applies the masked text-password type; the next press applies the
                // visible-password type.
                if (!passwordVisible) {
                    passwordVisible = true;
                    pwdToggleButton.setImageResource(R.drawable.login_password_hide);
                    passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                } else {
                    passwordVisible = false;
                    pwdToggleButton.setImageResource(R.drawable.login_password_show);
                    passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
            }
        });

    }

    /**
     * Message codes for handler. Every code must differ from the others, because dispatchMessage
     * chooses its branch by msg.what alone.
     */
    private final int MSG_LOGIN_SUCCESS = 1;
    private final int MSG_LOGIN_FAIL = 2;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            String content;
            switch (msg.what) {
                case MSG_LOGIN_SUCCESS:
                    loadingDialog.dismissProgress();
                    setResult(RESULT_OK);
                    // A non-empty associate message from the logged-in user shows the correlation
                    // dialog before anything else happens.
                    String canNotBindCorrelation = userModel.getAssociate_tb_msg();
                    if (!StringUtils.isEmpty(canNotBindCorrelation)) {
                        if (correlationDialog == null) {
                            correlationDialog = createCorrelationDialog(canNotBindCorrelation);
                        }
                        if (!correlationDialog.isShowing()) {
                            correlationDialog.show();
                        }
                        // With no jump package, the screen stays open behind the correlation
                        // dialog; its buttons and its cancel listener finish the screen.
                        if (null == jumpPackage) {
                            YNFApplication.isReLoginSuccess = true;
                            break;
                        }
                    }
                    // Reached when there is no associate message, or when there is one and a jump
                    // package is also set.
                    Logger.debug(TAG, Logger.methodName() + "帐号登录成功 jumpPackage:" + jumpPackage);
                    loadingDialog.dismissProgress();
                    if (null != jumpPackage) {
                        applicationPresenter.shareThenFinish(Login.this, jumpPackage);
                    } else {
                        finish();
                    }
                    YNFApplication.isReLoginSuccess = true;
                    break;
                case 2:
                    Logger.debug(TAG, Logger.methodName() + "WHAT_LOGIN_FIAL");
                    loadingDialog.dismissProgress();
                    break;
                case 5:
                    Logger.debug(TAG, Logger.methodName() + "WHAT_GET_LOGIN_INFO_ERROR");
                    toast(getString(R.string.login_fail));
                    loadingDialog.dismissProgress();
                    break;
                case 6:
                    Logger.debug(TAG, Logger.methodName() + "WHAT_SHOW_PROGRESS");
                    loadingDialog.showProgress();
                    break;
                case 7:
                    Logger.debug(TAG, Logger.methodName() + "WHAT_DISMISS_PROGRESS");
                    loadingDialog.dismissProgress();
                    break;
                case MSG_TIMING:
                    Logger.debug(TAG, Logger.methodName() + "WHAT_TIMING");
                    // httpSuccess sets countdownSeconds to 59, so the first tick shows 59 and the
                    // last shows 1. The tick after that, about 59 seconds later, finds 0 and
                    // enables the button again.
                    if (countdownSeconds <= 0) {
                        resendButton.setEnabled(true);
                        resendButton.setText(getString(R.string.register_verification_code_resend));
                        resendButton.setTextColor(getResources().getColor(R.color.color_main));
                    } else {
                        resendButton.setEnabled(false);
                        resendButton.setText(getString(R.string.register_verification_code_resend_time, String.valueOf(countdownSeconds)));
                        resendButton.setTextColor(Login.this.getResources().getColor(R.color.color_main));
                        countdownSeconds--;
                        // Each tick posts the next tick one second later. The chain stops only
                        // when the count reaches zero.
                        handler.sendEmptyMessageDelayed(MSG_TIMING, ONE_SECOND_MS);
                    }
                    break;
                // Sent right after the first countdown tick when a code goes out. It shows the
                // notice, and toastAnimation's listener hides it again.
                case MSG_SEND_SUCCEED:
                    Logger.debug(TAG, Logger.methodName() + "WHAT_SEND_SUCCEED");
                    loadingDialog.dismissProgress();
                    sendSucceedToast.setVisibility(View.VISIBLE);
                    sendSucceedToast.startAnimation(toastAnimation);
                    break;
                case MSG_FAIL:
                    Logger.debug(TAG, Logger.methodName() + "WHAT_FAIL");
                    loadingDialog.dismissProgress();
                    break;
                // Phone-login success: returns userWithCoupon to the caller as the COUPON_INFO
                // extra, then shares or finishes the same way as the account login.
                case MSG_NEWCOMER_GIFT_SUCCESS:
                    Intent intent = new Intent();
                    intent.putExtra(COUPON_INFO_KEY, userWithCoupon);
                    setResult(RESULT_OK, intent);
                    loadingDialog.dismissProgress();
                    Logger.debug(TAG, Logger.methodName() + "手机快速登录成功 WHAT_NEWCOMER_GIFT_FAIL jumpPackage:" + jumpPackage);

                    loadingDialog.dismissProgress();
                    if (null != jumpPackage) {
                        applicationPresenter.shareThenFinish(Login.this, jumpPackage);
                    } else {
                        finish();
                    }
                    YNFApplication.isReLoginSuccess = true;
                    break;
                case MSG_SHOW_PROMPT_DIALOG:
                    Logger.debug(TAG, Logger.methodName() + "WHAT_SHOW_PROMPT_DIALOG");
                    loadingDialog.dismissProgress();
                    // msg.obj holds the server message, which httpFailure attaches for code 303.
                    content = (String) msg.obj;
                    showPromptDialog(content);
                    break;
            }
        }
    };

    /**
     * Phone number saved when resend is tapped. getBody reads this field, not the input box, for
     * the send-code body, so the field must be set before getBody is called.
     */
    private String mobile;
    private final int MODE_PASSWORD = 1;
    private final int MODE_MOBILE = 2;
    private final int MSG_NEWCOMER_GIFT_SUCCESS = 11;
    private final int MSG_SHOW_PROMPT_DIALOG = 12;
    private final int MSG_GET_LOGIN_INFO_ERROR = 5;
    private final int MSG_SHOW_PROGRESS = 6;
    private final int MSG_DISMISS_PROGRESS = 7;
    /**
     * Seconds left before resend is allowed again; each MSG_TIMING tick lowers it by one.
     */
    private long countdownSeconds;
    private final int MSG_TIMING = 8;
    private final int MSG_SEND_SUCCEED = 9;
    private final int MSG_FAIL = 10;
    private final long ONE_SECOND_MS = 1000;
    /**
     * Server code on a login failure that shows the prompt dialog, with the server message,
     * instead of a toast.
     */
    private final int CODE_NEED_PROMPT = 303;
    private int screenWidth;
    /**
     * Both presenters are built when the activity is constructed, before onCreate, and are given
     * this activity.
     */
    private ApplicationPresenter applicationPresenter = new ApplicationPresenter(this);
    private UnionLoginPresenter thirdPartyPresenter = new UnionLoginPresenter(this, this);

    /**
     * Builds the body for a path by filling a format string resource with the current inputs, the
     * push registration ID from JPushInterface, and "android". A missing input view gives an empty
     * string; a path that matches none of the three branches returns null.
     */
    @Override
    public String getBody(String url) {
        String requestBody = null;
        if (url.contains(loginUrl)) {
            String uname = "";
            if (accountInput != null) {
                uname = accountInput.getText().toString();
            }
            String upw = "";
            if (passwordInput != null) {
                upw = passwordInput.getText().toString();
            }
            requestBody = String.format(getString(R.string.register_params_format), uname, upw,
                    JPushInterface.getRegistrationID(this), "android");
        } else if (url.contains(webLoginUrl)) {
            String mobileNumber = "";
            if (mobileInput != null) {
                mobileNumber = mobileInput.getText().toString();
            }
            String verifyCode = "";
            if (verifyCodeInput != null) {
                verifyCode = verifyCodeInput.getText().toString();
            }
            requestBody = String.format(getString(R.string.login_mobile_params_format), mobileNumber, verifyCode,
                    JPushInterface.getRegistrationID(this), "android");
        } else if (url.contains(sendCodeUrl)) {
            // Uses the saved mobile field. For example, tapping resend with 13800000000 typed in
            // fills that number into the send-code format.
            requestBody = getString(R.string.login_commit_resend_verification_code_format, mobile);
        }
        return requestBody;
    }

    /**
     * Maps the numeric sex to the stored string: 0 becomes "1", 1 becomes "2", and null or any
     * other value becomes "0".
     */
    private void updateSex(Integer sex) {
        if (sex != null) {
            if (sex == 0) {
                userModel.setSex("1");
            } else if (sex == 1) {
                userModel.setSex("2");
            } else {
                userModel.setSex("0");
            }
        } else {
            userModel.setSex("0");
        }
    }

    // 创建关联提示对话框
    private Dialog createCorrelationDialog(String message) {
        // Builds the dialog that shows the server's associate message. Each way out of it finishes
        // this activity: close, cancel, OK (which first starts the correlation screen by its
        // intent action), and cancelling by back or by a touch outside.
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout correlationDialogView = (LinearLayout) inflater.inflate(R.layout.dlg_correlation, null);
        final Dialog dialog = new Dialog(this, R.style.custom_dialog);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(correlationDialogView);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Width is 0.9 of the screen's short side; a short side of 1080 gives 972.
        double widthScale = DeviceInfo.getScreenShortSide(this) * 0.9;
        params.width = (int) widthScale;

        MyStyleTextView messageText = (MyStyleTextView) correlationDialogView.findViewById(R.id.tv_correlation_dialog_text);
        messageText.setText(message);
        Button closeButton = (Button) correlationDialogView.findViewById(R.id.btn_correlation_dialog_close);
        closeButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                finish();
            }
        });

        Button cancelButton = (Button) correlationDialogView.findViewById(R.id.btn_dialog_cancel);
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                finish();
            }
        });
        Button okButton = (Button) correlationDialogView.findViewById(R.id.btn_dialog_ok);
        okButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent("android.intent.action.CorrelationTaobao");
                startActivity(intent);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                finish();
            }
        });
        // Cancelling is enabled above for both back and an outside touch, so this covers both;
        // without it the user could be left on the login screen after the dialog closes.
        dialog.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface paramDialogInterface) {
                finish();

            }
        });
        return dialog;
    }

    @Override
    public com.loopj.android.http.RequestHandle executeSample(com.loopj.android.http.AsyncHttpClient utils, String url, Header[] headers,
                                                  HttpEntity entity, com.loopj.android.http.ResponseHandlerInterface responseCallback) {
        // Each request goes out as a POST through the given AsyncHttpClient, with this activity as
        // context and no explicit content type.
        return utils.post(this, url, headers, entity, null, responseCallback);
    }

    //================ 密码登录 / 手机登录 S ================
    private void switchToPasswordLogin() {
        // Shows the account, password and forget-password views, hides the mobile views, restyles
        // both tabs and moves the indicator. switchToMobileLogin is the mirror image, so a view
        // added to one mode must be handled in both methods.
        Logger.debug(TAG, Logger.methodName());
        isPasswordLogin = true;
        mobileTab.setSelected(false);
        mobileTab.setBackgroundResource(R.color.color_inside_frame);
        mobileTab.setTextColor(Color.parseColor("#222222"));
        passwordTab.setSelected(true);
        passwordTab.setBackgroundResource(R.drawable.login_tab_background);
        passwordTab.setTextColor(Color.parseColor("#CF0A2C"));
        mobileInput.setVisibility(View.GONE);
        verifyLayout.setVisibility(View.GONE);
        accountInput.setVisibility(View.VISIBLE);
        passwordInput.setVisibility(View.VISIBLE);
        passwordLayout.setVisibility(View.VISIBLE);
        forgetPasswordView.setText(getString(R.string.forget_password));
        forgetPasswordView.setEnabled(true);
        forgetPasswordView.setVisibility(View.VISIBLE);
        updateTabIndicator(passwordTab);
    }

    /**
     * Mirror of switchToPasswordLogin. The forget-password link loses its text and is disabled as
     * well as hidden, so it cannot fire in mobile mode.
     */
    private void switchToMobileLogin() {
        Logger.debug(TAG, Logger.methodName());
        isPasswordLogin = false;
        passwordTab.setSelected(false);
        passwordTab.setBackgroundResource(R.color.color_inside_frame);
        passwordTab.setTextColor(Color.parseColor("#222222"));
        mobileTab.setSelected(true);
        mobileTab.setBackgroundResource(R.drawable.login_tab_background);
        mobileTab.setTextColor(Color.parseColor("#CF0A2C"));
        accountInput.setVisibility(View.GONE);
        passwordInput.setVisibility(View.GONE);
        passwordLayout.setVisibility(View.GONE);
        forgetPasswordView.setText(null);
        forgetPasswordView.setEnabled(false);
        forgetPasswordView.setVisibility(View.GONE);
        mobileInput.setVisibility(View.VISIBLE);
        verifyLayout.setVisibility(View.VISIBLE);
        updateTabIndicator(mobileTab);
    }

    //================ 密码登录 / 手机登录 E ================

    @Override
    public void onClick(final View view) {
        // All click work runs inside doActionAgain, keyed by the view id as a string. view is
        // final because the inner action reads its id again.
        doActionAgain(String.valueOf(view.getId()), new DelayedAction() {
            @Override
            public void doAction() {
                switch (view.getId()) {
                    // Saves the typed number into the mobile field before getBody reads it. An
                    // empty number shows a toast and sends nothing.
                    case R.id.btn_login_verify_resend: // 重新发送验证码
                        if (mobileInput != null) {
                            mobile = mobileInput.getText().toString();
                            if (StringUtils.isEmpty(mobile)) {
                                toast(getString(R.string.register_toast_input_name));
                                return;
                            }
                            loadingDialog.showProgress();
                            onRunButtonPressed(YNFApplication.PROTOCOL_MOBILE + sendCodeUrl, getBody(sendCodeUrl));
                        }
                        break;
                    case R.id.btn_login_forget_password: // 跳转忘记密码
                        Intent intent = new Intent("android.intent.action.ForgetPassword");
                        // Request code 2 is matched in onActivityResult, where a successful reset
                        // closes this screen with RESULT_OK.
                        startActivityForResult(intent, 2);
                        break;
                    // ----------- 密码登录 / 手机登录 S ----------
                    case R.id.btn_login_dialog_cancel:
                        promptDialog.dismiss();
                        break;
                    case R.id.btn_login_dialog_mobile:
                        switchToMobileLogin();
                        promptDialog.dismiss();
                        break;
                    case R.id.btn_login_mobile:
                        // A tap on the tab already active does nothing, so the views are not
                        // restyled again.
                        if (!isPasswordLogin) {
                            return;
                        }
                        switchToMobileLogin();
                        break;
                    case R.id.btn_login_yunifang:
                        if (isPasswordLogin) {
                            return;
                        }
                        switchToPasswordLogin();
                        break;
                    case R.id.btn_login_login:
                        if (loginInProgress) {
                            return;
                        }
                        // Password mode checks the account name first and then the password. The
                        // first empty field shows its toast and stops the login.
                        if (isPasswordLogin) {
                            if (accountInput != null && passwordInput != null) {
                                String upw = passwordInput.getText().toString();
                                String uname = accountInput.getText().toString();
                                if (StringUtils.isEmpty(uname)) {
                                    toast(getString(R.string.register_toast_input_name));
                                    return;
                                }
                                if (StringUtils.isEmpty(upw)) {
                                    toast(getString(R.string.register_toast_input_password));
                                    return;
                                }
                                KeyboardUtils.hideSoftInput(Login.this);
                                loadingDialog.showProgress();
                                onRunButtonPressed(YNFApplication.PROTOCOL_MOBILE + loginUrl, getBody(loginUrl));
                                ActivityStatistics.trackLoginType(Login.this, ActivityStatistics.LOGIN_ACCOUNT);
                            }
                        } else {
                            // Mobile mode checks the number and then the code in the same way.
                            // This reads the input box directly, not the saved mobile field.
                            if (mobileInput != null && verifyCodeInput != null) {
                                String mobile = mobileInput.getText().toString();
                                String verifyCode = verifyCodeInput.getText().toString();
                                if (StringUtils.isEmpty(mobile)) {
                                    toast(getString(R.string.register_toast_input_name));
                                    return;
                                }
                                if (StringUtils.isEmpty(verifyCode)) {
                                    toast(getString(R.string.register_toast_input_verification_code));
                                    return;
                                }
                                KeyboardUtils.hideSoftInput(Login.this);
                                loadingDialog.showProgress();
                                onRunButtonPressed(YNFApplication.PROTOCOL_MOBILE + webLoginUrl, getBody(webLoginUrl));
                                ActivityStatistics.trackLoginType(Login.this, ActivityStatistics.LOGIN_MOBILE);
                            }
                        }
                        break;
                    // ----------- 密码登录 / 手机登录 E ----------
                    case R.id.btn_login_weixin: // 微信快速登录
                        // When the app is installed, deleteOauth first clears any stored
                        // authorization for the platform, then getPlatformInfo runs the sign-in
                        // and reports to authListener. Otherwise a toast is shown.
                        if (shareApi.isInstall(Login.this, SHARE_MEDIA.WEIXIN)) {
                            shareApi.deleteOauth(Login.this, SHARE_MEDIA.WEIXIN, null);
                            shareApi.getPlatformInfo(Login.this, SHARE_MEDIA.WEIXIN, authListener);
                            ActivityStatistics.trackLoginType(Login.this, ActivityStatistics.LOGIN_WEIXIN);
                        } else {
                            toast(getString(R.string.user_text_login_wx_not_install));
                        }
                        break;
                    case R.id.btn_login_qq: // QQ快速登录
                        if (shareApi.isInstall(Login.this, SHARE_MEDIA.QQ)) {
                            shareApi.deleteOauth(Login.this, SHARE_MEDIA.QQ, null);
                            shareApi.getPlatformInfo(Login.this, SHARE_MEDIA.QQ, authListener);
                            ActivityStatistics.trackLoginType(Login.this, ActivityStatistics.LOGIN_QQ);
                        } else {
                            toast(getString(R.string.user_text_login_qq_not_install));
                        }
                        break;
                    case R.id.btn_login_xinlang: // 新浪微博快速登录
                        if (shareApi.isInstall(Login.this, SHARE_MEDIA.SINA)) {
                            shareApi.deleteOauth(Login.this, SHARE_MEDIA.SINA, null);
                            shareApi.getPlatformInfo(Login.this, SHARE_MEDIA.SINA, authListener);
                            ActivityStatistics.trackLoginType(Login.this, ActivityStatistics.LOGIN_WEIXIN);
                        } else {
                            toast(getString(R.string.user_text_login_wx_not_install));
                        }
                        break;
                    default:
                        break;
                }
            }
        });


    }

    @Override
    public void httpSuccess(String url, int code, String msg, String data) {
        // Account login: a non-empty reply is stored through LoginService and read back into
        // userModel before the success message. An empty reply sends code 2, which only hides the
        // loading dialog.
        super.httpSuccess(url, code, msg, data);
        Logger.debug(TAG, Logger.methodName() + "called with: url = [" + url + "], code = [" + code + "], msg = [" + msg + "], data = [" + data + "]");
        if (url.contains(loginUrl)) {
            loginInProgress = false;
            if (!StringUtils.isEmpty(data)) {
                LoginService.updateUserInfo(this, data);
                userModel = LoginService.getUserInfo(Login.this);
                SensorsDataUtil.trackLogin(this, "account");
                handler.sendEmptyMessage(MSG_LOGIN_SUCCESS);
            } else {
                handler.sendEmptyMessage(2);
            }
        } else if (url.contains(webLoginUrl)) {
            loginInProgress = false;
            // Phone login: the reply is parsed into UserwithCouponModel, and its user is stored,
            // set as the header uid and kept in userModel. Any non-empty reply leads to the
            // phone-success message.
            if (!StringUtils.isEmpty(data)) {
                userWithCoupon = JSON.parseObject(data, UserwithCouponModel.class);
                if (userWithCoupon != null) {
                    LoginService.updateUserInfo(this, userWithCoupon.getUser());
                    YNFApplication.updateHeaderUid(userWithCoupon.getUser().getId());
                    userModel = userWithCoupon.getUser();
                    SensorsDataUtil.trackLogin(this, "phone");
                }
                handler.sendEmptyMessage(MSG_NEWCOMER_GIFT_SUCCESS);
            } else {
                handler.sendEmptyMessage(MSG_LOGIN_FAIL);
            }
        } else if (url.contains(sendCodeUrl)) {
            // MSG_TIMING is queued before MSG_SEND_SUCCEED, so the handler starts the countdown
            // and then shows the sent notice.
            countdownSeconds = 59;
            handler.sendEmptyMessage(MSG_TIMING);
            handler.sendEmptyMessage(MSG_SEND_SUCCEED);
        }
        // Runs after every successful reply, the send-code reply included.
        applicationPresenter.isCommissionUser();
    }

    // 展示提醒对话框
    private void showPromptDialog(String msg) {

        // Builds a new dialog on each call. The content width comes from screenWidth minus the
        // layout margins and padding, times 0.9.
        Logger.debug(TAG, Logger.methodName());
        promptDialog = new Dialog(this, R.style.custom_dialog);
        View promptDialogView = View.inflate(this, R.layout.dlg_login_prompt, null);
        LinearLayout linearLayout = (LinearLayout) promptDialogView.findViewById(R.id.ll_login_prompt_dialog);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) linearLayout.getLayoutParams();
        // Example: screenWidth 1080 with margins of 30 and padding of 20 on each side gives 980,
        // and 0.9 of that sets the width to 882.
        int realContentWidth = screenWidth - layoutParams.leftMargin - layoutParams.rightMargin
                - linearLayout.getPaddingLeft() - linearLayout.getPaddingRight();
        double widthMultiple = 1.0;
        double linearLayoutWidth = realContentWidth * widthMultiple * 0.9;
        layoutParams.width = (int) linearLayoutWidth;

        promptDialogView.setLayoutParams(layoutParams);
        MyStyleTextView contentText = (MyStyleTextView) promptDialogView.findViewById(R.id.tv_prompt_dialog_content);
        contentText.setText(msg);
        Button cancelButton = (Button) promptDialogView.findViewById(R.id.btn_login_dialog_cancel);
        Button mobileLoginButton = (Button) promptDialogView.findViewById(R.id.btn_login_dialog_mobile);
        cancelButton.setOnClickListener(this);
        mobileLoginButton.setOnClickListener(this);
        promptDialog.setContentView(promptDialogView);
        promptDialog.show();
    }

    @Override
    public void httpFailure(String url, int code, String msg, String data) {
        // Toasts the server message unless the code is 303, where the prompt dialog shows it
        // instead.
        super.httpFailure(url, code, msg, data);
        Logger.debug(TAG, Logger.methodName() + "called with: url = [" + url + "], code = [" + code + "], msg = [" + msg + "], data = [" + data + "]");
        if (code != CODE_NEED_PROMPT) {
            toast(msg);
        }
        // Failed logins clear loginInProgress. Code 303 opens the prompt dialog; other codes only
        // hide the loading dialog.
        if (url.contains(loginUrl) || url.contains(webLoginUrl)) {
            loginInProgress = false;
            if (code == CODE_NEED_PROMPT) {
                Message handleMessage = this.handler.obtainMessage(MSG_SHOW_PROMPT_DIALOG, msg);
                this.handler.sendMessage(handleMessage);
            } else {
                this.handler.sendEmptyMessage(MSG_LOGIN_FAIL);
            }
        } else if (url.contains(sendCodeUrl)) {
            // A failed send only hides the loading dialog. The countdown is not started.
            this.handler.sendEmptyMessage(MSG_FAIL);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards the result to UMShareAPI before checking resultCode, so the auth SDK also sees
        // results that are not OK.
        super.onActivityResult(requestCode, resultCode, data);
        Logger.debug(TAG, Logger.methodName());
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // A result carrying COUPON_INFO with a coupon opens the NotifyXJQ screen. This screen
            // then closes with RESULT_OK, or with RESULT_CANCELED when the extra is missing.
            case 1:
                UserwithCouponModel userModel = (UserwithCouponModel) data.getSerializableExtra(COUPON_INFO_KEY);
                if (null != userModel) {
                    CouponsBaseModel coupon = userModel.getCoupon();
                    if (null != coupon) {
                        Intent intent = new Intent("android.intent.action.NotifyXJQ");
                        intent.putExtra(COUPON_INFO_KEY, coupon);
                        startActivity(intent);
                    }
                    setResult(RESULT_OK);
                    finish();
                } else {
                    setResult(RESULT_CANCELED);
                    finish();
                }
                break;
            case 2:
                setResult(RESULT_OK);
                finish();
                break;
            // With a jump package the share path runs; without one the screen finishes with
            // RESULT_OK.
            case REQUEST_CODE_THIRD_PARTY:
                setResult(RESULT_OK);
                if (null != jumpPackage) {
                    onShareSuccess();
                } else {
                    onShareCancel();
                }
            default:
                break;
        }

    }

    /**
     * Receives the third-party sign-in result. Platform data goes on to thirdPartyPresenter, while
     * an error or a cancel shows the login-fail toast through message 5.
     */
    private UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            Logger.debug(TAG, "UMAuthListener." + Logger.methodName() + "platform:" + platform);
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            Logger.debug(TAG, "UMAuthListener." + Logger.methodName() + " called with: platform = [" + platform + "], action = [" + action + "], info = [" + data + "]");
            // Hands the platform, its user data map and the jump package to
            // thirdPartyPresenter.shareContent.
            thirdPartyPresenter.shareContent(platform, data, jumpPackage);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Logger.debug(TAG, "UMAuthListener." + Logger.methodName() + "platform:" + platform + ",action:" + action + "," + t);
            handler.sendEmptyMessage(5);
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Logger.debug(TAG, "UMAuthListener." + Logger.methodName() + "platform:" + platform + ",action:" + action);
            handler.sendEmptyMessage(5);

        }
    };

    @Override
    public void showLoading() {
        loadingDialog.showProgress();
    }

    @Override
    public void dismissLoading() {
        loadingDialog.dismissProgress();
    }

    @Override
    public void onShareSuccess() {
        // Passes the jump package to shareThenFinish, which handles the rest.
        applicationPresenter.shareThenFinish(this, jumpPackage);
    }

    @Override
    public void onShareCancel() {
        // Sets RESULT_OK and finishes; the third-party result path calls this when there is no
        // jump package.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void showUserInfo(UserModel user) {
        // Replaces userModel with the user the presenter supplies.
        userModel.setId(user.getId());
        userModel = user;

    }

    public void bindPresenter(ShareContract.Presenter presenter) {
    }

    /**
     * Clickable span that opens the policy page matching its title in WebActivity. updateDrawState
     * paints its text red with no underline.
     */
    class PolicyLinkSpan extends ClickableSpan {
        private Context context;
        private String linkTitle;

        public PolicyLinkSpan(Context context, String title) {
            this.context = context;
            this.linkTitle = title;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(Color.RED);
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View view) {
            String url = "";
            String title = "";
            // A title that matches neither case leaves url empty, so the check below opens
            // nothing.
            switch (linkTitle) {
                case "花语堂隐私政策":
                    url = "https://h.shop.example/help/privacy.html";
                    title = "隐私政策";
                    break;
                case "花语堂服务协议":
                    url = "https://h.shop.example/help/service.html";
                    title = "服务协议";
                    break;
            }
            if (!TextUtils.isEmpty(url)) {
                Intent intent = new Intent("android.intent.action.WebActivity");
                intent.putExtra("JUMP_TO_WEBACTIVITY_URL", url);
                intent.putExtra("JUMP_TO_WEBACTIVITY_REFRESH", false);
                intent.putExtra("JUMP_TO_WEBACTIVITY_SHARE", true);
                intent.putExtra("JUMP_TO_WEBACTIVITY_TITLE", title);
                startActivity(intent);
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Passes the permission results to PermissionHelper.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private ImageButton pwdToggleButton;
    /**
     * Starts false; the toggle listener flips it on each press.
     */
    private boolean passwordVisible = false;
}
