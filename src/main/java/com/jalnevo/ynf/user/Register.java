/*
 * Runs new-account registration. The user enters a phone number, requests an SMS code, enters the
 * code and a password, checks the user-protocol box and submits. onClick checks the inputs, shows
 * a loading dialog and calls sendRequest with a body from getRetryEntity, and executeSample posts
 * every request. httpSuccess and httpFailure match on the two URL paths and post messages to a
 * Handler, which always hides the dialog first. It then either starts the resend countdown and the
 * success toast, or returns the parsed registration model as the activity result and shows a gift
 * dialog or finishes.
 */
package com.jalnevo.ynf.user;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.component.common.log.Logger;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalnevo.common.dialog.DialogFactory;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.base.ActivityBase;
import com.jalnevo.ynf.base.YNFApplication;
import com.jalnevo.ynf.data.AdDataModel;
import com.jalnevo.ynf.data.UserModel;
import com.jalnevo.ynf.data.UserwithCouponModel;
import com.jalnevo.ynf.service.LoginService;
import com.app.util.SensorsDataUtil;
import com.app.util.StringUtils;
import com.jalnevo.ynf.widget.LoadingDialog;
import com.jalnevo.ynf.widget.MyStyleTextView;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class Register extends ActivityBase implements View.OnClickListener {

	/**
	 * Intent extra key under which the parsed registration model is returned to the caller.
	 */
	public static final String EXTRA_COUPON_INFO ="COUPON_INFO";
	private final String TAG = "Register_v5.1";
    /**
     * Paths appended to YNFApplication.PROTOCOL_MOBILE. httpSuccess, httpFailure and
     * getRetryEntity call contains on them to tell the requests apart.
     */
    private final String URL_SEND_CODE = "/user/sendcode/register";
    private final String URL_REGISTER = "/user/register/1010000";

    /**
     * What codes for the Handler. MSG_CODE_SENT is posted after a successful registration, while a
     * code-sent response posts MSG_COUNTDOWN and MSG_SHOW_TOAST.
     */
    private final int MSG_CODE_SENT = 1;
    private final int MSG_REGISTER_FAILED = 2;
    private final int MSG_COUNTDOWN = 3 ;
    private final int MSG_SHOW_TOAST = 4 ;
    private final long COUNTDOWN_INTERVAL = 1000;
    /**
     * Seconds until resend is allowed; the long value is formatted straight into the resend text.
     */
    private long countdown = 0;

    /**
     * Created the first time a gift description must be shown, then reused.
     */
    private Dialog giftDialog;

	private EditText nameEdit;
	private EditText passwordEdit;
	private EditText codeEdit;
	private Button registerButton;
	private Button resendButton;
	private LoadingDialog loadingDialog;
	private MyStyleTextView successToast;
	private Animation toastAnimation;

	// DATA
    private String phone; // 用户输入的手机号
    private String password; // 用户输入的密码
    private String inviteCode; //邀请码
    private String verifyCode; //验证码

    /**
     * Parsed registration response, set in httpSuccess and read by the Handler when MSG_CODE_SENT
     * arrives.
     */
    private UserwithCouponModel couponModel = null;

	/** 注册页广告图片 **/
	private AdDataModel registerAd;

	/**
	 * The success toast hides itself when its animation ends, so it can show again on the next
	 * code request. The ad is read before initViews, which decides whether to show it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.log(TAG, Logger.prefix());
		setContentView(View.inflate(this, R.layout.register, null));
		registerAd = YNFApplication.INSTANCE.getRegisterAd();
		loadingDialog = new LoadingDialog(this, true);

        toastAnimation = AnimationUtils.loadAnimation(this, R.anim.toast_anim);
		toastAnimation.setAnimationListener(new Animation.AnimationListener(){

			@Override
			public void onAnimationEnd(Animation animation) {
				if(successToast != null){
					successToast.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {}

			@Override
			public void onAnimationStart(Animation animation) {}
		});

		initTitleBar();
		initViews();
	}

	/**
	 * 初始化标题栏
	 */
	private void initTitleBar(){
		MyStyleTextView titleText = (MyStyleTextView) findViewById(R.id.tv_tilte);
		titleText.setText(getString(R.string.register));

		ImageButton backButton = (ImageButton)findViewById(R.id.ibtn_title_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
	}


	/**
	 * The register button follows the protocol checkbox and is enabled or disabled each time the
	 * box changes. The promotional image is shown only when the application has a register ad;
	 * otherwise it is removed from the layout.
	 */
	private void initViews(){
	    ImageView bacImageView = (ImageView) findViewById(R.id.iv_register_background);
        Glide.with(this).load(R.drawable.bg_login).dontAnimate()
                .into(bacImageView);

		successToast = (MyStyleTextView) findViewById(R.id.tv_register_verify_code_send_succeed_toast);

		registerButton = (Button)findViewById(R.id.btn_register);
		registerButton.setOnClickListener(this);

        nameEdit = (EditText)findViewById(R.id.edt_register_name);
        passwordEdit = (EditText)findViewById(R.id.edt_register_password);
		resendButton = (Button)findViewById(R.id.btn_register_verify_resend);
		resendButton.setOnClickListener(this);

        codeEdit = (EditText)findViewById(R.id.edt_register_verify_verification_code);

		MyStyleTextView userProtocolText = (MyStyleTextView)findViewById(R.id.tv_register_user_protocol_url);
		userProtocolText.setOnClickListener(this);

		CheckBox checkBox = (CheckBox)findViewById(R.id.cbx_register_user_protocol);
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			@SensorsDataInstrumented
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				registerButton.setEnabled(isChecked);
				SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
			}
		});


		ImageView XjqImg = (ImageView) findViewById(R.id.iv_xjq_activity);

		if(registerAd != null){
			XjqImg.setVisibility(View.VISIBLE);
			Glide.with(Register.this).load(registerAd.getImage()).into(XjqImg);
		}
		else{
			XjqImg.setVisibility(View.GONE);
		}
	}

	/**
	 * The register body holds phone, password, code, the JPush registration ID, the literal
	 * android and the invite code, which onClick sets to null first. Any other URL gives null.
	 */
	@Override
	public String getRetryEntity(String url) {

        if (url.contains(URL_SEND_CODE)) { //发送验证码
            return getString(R.string.register_commit_resend_verification_code_format, phone);
        }
        else if (url.contains(URL_REGISTER)) { //点击注册按钮
            return getString(R.string.register_commit_params_format, phone,
                    password, verifyCode, JPushInterface.getRegistrationID(this), "android", inviteCode);
        }

        return null;
	}

	/**
	 * Every request, the code request included, is posted with the entity and no explicit content
	 * type; the URL and entity are logged first.
	 */
	@Override
	public RequestHandle executeSample(AsyncHttpClient sender,
			String URL, Header[] headers, HttpEntity entity, ResponseHandlerInterface responseHandler) {
        Logger.log(TAG, Logger.prefix() + "URL = [" + URL + "], entity = [" + entity + "], responseHandler = [" + responseHandler +"]");
		return sender.post(this, URL, headers, entity, null, responseHandler);
	}
	/**
	 * 重写按钮点击方法
	 */
	@Override
	@SensorsDataInstrumented
	public void onClick(final View view) {
        // Handling runs inside runOnce, keyed by the view id as a string. The returns below leave
        // only this Action, so the analytics call after it still runs.
        runOnce(view.getId() + "", new Action() {

            @Override
            public void doAction() {
                switch (view.getId()) {
                    case R.id.ibtn_title_back: // 返回按钮
                        Logger.log(TAG, Logger.prefix() + "按下返回键 页面结束");
                        Register.this.finish();
                        break;
                    case R.id.btn_register_verify_resend:
                        Logger.log(TAG, Logger.prefix() + "");
                        // 再次发送验证码
                        if (nameEdit != null) {
                            phone = nameEdit.getText().toString();
                            // Only emptiness is checked before asking for a code; there is no
                            // length check on this screen.
                            if (StringUtils.isEmpty(phone)) {
                                showToast(getString(R.string.register_toast_input_name));
                                return;
                            }

                            // getRetryEntity reads the phone field, so the phone was stored above
                            // before the body is built.
                            loadingDialog.showLoading();
                            // 提交数据到服务器 /user/sendcode/register
                            sendRequest(YNFApplication.PROTOCOL_MOBILE + URL_SEND_CODE, getRetryEntity(URL_SEND_CODE));
                        }

                        break;
                    case R.id.tv_register_user_protocol_url: // 协议
                        Logger.log(TAG, Logger.prefix() + "");
                        // 跳转到协议页面
                        Intent userProtocolIntent = new Intent();
                        userProtocolIntent.setAction("android.intent.action.WebActivity");
                        userProtocolIntent.putExtra("JUMP_TO_WEBACTIVITY_URL",
                                YNFApplication.PROTOCOL_WAP + StringUtils.getWebPath("appPolicy"));
                        startActivity(userProtocolIntent);

                        break;
                    case R.id.btn_register: // 注册 /user/register/1010000

                        Logger.log(TAG, Logger.prefix() + "btn_register");
                        // Checks run in a fixed order and stop at the first failure with a toast:
                        // code, then phone, then password empty, then password format.
                        if (nameEdit == null || passwordEdit == null || codeEdit == null) {
                            return;
                        }

                        // 验证码
                        verifyCode = codeEdit.getText().toString();
                        if (StringUtils.isEmpty(verifyCode)) {
                            showToast(getString(R.string.register_toast_input_verification_code));
                            return;
                        }

                        // 手机号
                        phone = nameEdit.getText().toString();
                        if (StringUtils.isEmpty(phone)) {
                            showToast(getString(R.string.register_toast_input_name));
                            return;
                        }

                        // 密码
                    password = passwordEdit.getText().toString();

                        if (StringUtils.isEmpty(password)) {
                            showToast(getString(R.string.register_toast_input_password));
                            return;
                        }

                        // A password that fails StringUtils.isValidPassword is cleared from its
                        // field, so the user must type it again.
                        if (!StringUtils.isValidPassword(password)) {
                            showToast(getString(R.string.register_toast_input_pwd_illegally));
                            passwordEdit.setText("");
                            return;
                        }

                        // 邀请码
                        inviteCode = null;

                        // 显示对话框
                        loadingDialog.showLoading();
                        // 获取数据体 and 提交数据到服务器
                        String body = getRetryEntity(URL_REGISTER);
                        Logger.log(TAG, Logger.prefix() + "注册按钮按下");
                        // Sent with the body built from phone, password and verifyCode as just
                        // read, and inviteCode as null.
                        sendRequest(YNFApplication.PROTOCOL_MOBILE + URL_REGISTER, body);

                        break;

                    default:
                        break;
                }
            }
        });
        // Tracked for every click once runOnce returns, whatever the branch did.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

	/**
	 * A code-sent response starts the 59-second countdown and the success toast. A register
	 * response is parsed with fastjson. When that gives a model, its user replaces the locally
	 * stored one and its id goes to YNFApplication.updateHeaderUid. Sign-up is then tracked and
	 * MSG_CODE_SENT is posted.
	 */
	@Override
	public void httpSuccess(String url, int code, String msg, String data) {
        super.httpSuccess(url, code, msg, data);
        Logger.log(TAG, Logger.prefix() + "url = [" + url + "], code = [" + code + "], msg = [" + msg + "], data = [" + data + "]");

        if (url.contains(URL_SEND_CODE)) {// 发送验证码 URL
            countdown = 59;
            handler.sendEmptyMessage(MSG_COUNTDOWN); // 开始倒计时
            handler.sendEmptyMessage(MSG_SHOW_TOAST);
        } else if (url.contains(URL_REGISTER)) { // 点击注册成功之后进行的操作

            couponModel = JSON.parseObject(data, UserwithCouponModel.class);

            // 更新本地保存的用户数据
            if (couponModel != null) {
                LoginService.updateUserInfo(this, couponModel.getUser());
                YNFApplication.updateHeaderUid(couponModel.getUser().getId());
            }

            SensorsDataUtil.trackSignUp(this);


            handler.sendEmptyMessage(MSG_CODE_SENT);

        }

    }

	/**
	 * Shows the server message and, for either URL, posts MSG_REGISTER_FAILED. Its only effect is
	 * the dialog hide that every message gets.
	 */
	@Override
	public void httpFailure(String url, int code, String msg, String data) {
        super.httpFailure(url, code, msg, data);
        Logger.log(TAG, Logger.prefix() + "url = [" + url + "], code = [" + code + "], msg = [" + msg + "], data = [" + data + "]");
        showToast(msg);
		if (url.contains(URL_REGISTER) || url.contains(URL_SEND_CODE)) {
			handler.sendEmptyMessage(MSG_REGISTER_FAILED);
		}
	}


	/**
	 * Runs on the thread that built the activity, so it may touch views. hideLoading runs at the
	 * top for every message, so the calls inside each case repeat it.
	 */
	private Handler handler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
            loadingDialog.hideLoading();
            switch (msg.what) {
                // Returns the registration model to the caller with RESULT_OK before deciding
                // whether to close.
                case MSG_CODE_SENT: {
                    Intent intent = new Intent();
                    intent.putExtra(EXTRA_COUPON_INFO, couponModel);
                    setResult(RESULT_OK, intent);

                    loadingDialog.hideLoading();
                    UserModel user = couponModel.getUser();
                    String newUserGiftDesc = user.getNewUserGiftDesc();
                    int user_flag = user.getUser_flag();
                    Logger.log(TAG, Logger.prefix() + "user_flag:" + user_flag + ",newUserGiftDesc:" + newUserGiftDesc);
                    // 新用户注册成功后，弹框提示
                    if (user_flag == 0 && !TextUtils.isEmpty(newUserGiftDesc) && newUserGiftDesc.length() > 0) {
                        if (giftDialog == null) {
                            giftDialog = DialogFactory.show(Register.this, "" + newUserGiftDesc, "");
                        }

                        if (!giftDialog.isShowing()) {
                            giftDialog.show();
                        }
                    } else {
                        Register.this.finish();
                    }
                }
                break;
                case MSG_REGISTER_FAILED: {

                    loadingDialog.hideLoading();
                }
                break;

                case MSG_SHOW_TOAST: {

                    loadingDialog.hideLoading();
                    // Made visible and animated; the listener set in onCreate hides it again when
                    // the animation ends.
                    successToast.setVisibility(View.VISIBLE);
                    successToast.startAnimation(toastAnimation);

                }
                break;

                case MSG_COUNTDOWN: {
                    // Each tick shows the value, decrements it and re-posts itself one second
                    // later, so 59 counts down to 1 over 59 ticks. The next tick, at 0, re-enables
                    // the button with color_main text; text_color_5 is used while counting.
                    if (countdown <= 0) {
                        resendButton.setEnabled(true);
                        resendButton.setText(getString(R.string.register_verification_code_resend));
                        resendButton.setTextColor(getResources().getColor(R.color.color_main));
                    } else {
                        resendButton.setEnabled(false);
                        resendButton.setText(getString(R.string.register_verification_code_resend_time, countdown));
                        resendButton.setTextColor(getResources().getColor(R.color.text_color_5));
                        countdown--;
                        handler.sendEmptyMessageDelayed(MSG_COUNTDOWN, COUNTDOWN_INTERVAL);
                    }
                }
                break;
            }
        }
	};

	/**
	 * Any result other than RESULT_OK is ignored. A RESULT_OK for request code 0 is passed
	 * unchanged to this activity's caller, and the activity closes.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        Logger.log(TAG, Logger.prefix() + "requestCode = [" + requestCode + "], resultCode = [" + resultCode + "], data = [" + data + "]");
		if(resultCode != RESULT_OK){
			return;
		}

		if(requestCode == 0){
			setResult(RESULT_OK, data);
			finish();
			return;
		}
	}

    /**
     * Tells Glide this page has stopped and clears Glide's memory cache each time the page stops.
     */
    @Override
    protected void onStop() {
        Logger.log(TAG, Logger.prefix());
        super.onStop();

        Glide.with(this).onStop();
        Glide.get(this).clearMemory();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.log(TAG, Logger.prefix());
    }
}
