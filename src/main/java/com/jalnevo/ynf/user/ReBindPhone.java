/*
 * Drives the first step of changing the bound phone. The user enters the old number, requests an
 * SMS code, enters it, and the server checks identity before the new-number screen opens. onClick
 * fills the mobile and verifyCode fields, shows a loading dialog and calls sendRequest.
 * executeSample sends the code request as a GET with a mobile_phone parameter and every other URL
 * as a JSON POST. httpSuccess and httpFailure tell the two calls apart by the path in the URL and
 * post messages to a Handler, which hides the dialog, opens the next screen or runs the
 * once-a-second resend countdown kept in the countdown field.
 */
package com.jalnevo.ynf.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.base.ActivityBase;
import com.jalnevo.ynf.base.YNFApplication;
import com.jalnevo.ynf.data.UserModel;
import com.jalnevo.ynf.server.JumpServices;
import com.jalnevo.ynf.service.LoginService;
import com.app.util.DeviceInfo;
import com.app.util.ImageUtils;
import com.app.util.StringUtils;
import com.jalnevo.ynf.widget.LoadingDialog;
import com.jalnevo.ynf.widget.MyStyleTextView;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * @description 修改手机号。验证旧手机号
 */
public class ReBindPhone extends ActivityBase implements View.OnClickListener {

    private MyStyleTextView successPhoneText;
    private Button resendButton;
    private Button rebindTextButton;
    private Button nextButton;
    private ImageView topImage;

    /** 用户输入的手机号 **/
    private EditText nameEdit;
    /** 用户输入的验证码 **/
    private EditText codeEdit;

    /**
     * Logged-in user read in loadUserAndBackground; a null result ends the activity at once.
     */
    private UserModel userInfo;

    /**
     * Last phone and code read from the inputs. getRetryEntity and executeSample build request
     * bodies and parameters from these, so they must be set before sendRequest is called.
     */
    private String mobile;
    private String verifyCode;

    private LoadingDialog loadingDialog;

    /**
     * What codes for the Handler below; MSG_COUNTDOWN re-posts itself until countdown reaches
     * zero.
     */
    private final int MSG_VERIFY_OK = 1;
    private final int MSG_FAILED = 2;
    private final int MSG_CODE_SENT = 3;
    private final int MSG_COUNTDOWN = 4;
    /**
     * Seconds left before resend is enabled again; set to 59 when a code is sent and decremented
     * once per MSG_COUNTDOWN tick.
     */
    private int countdown;

    /**
     * Delay in milliseconds between countdown ticks.
     */
    private final long COUNTDOWN_INTERVAL = 1000;
    private String TAG = "ReBindPhone";

    /**
     * Views are looked up before listeners are set and before loadUserAndBackground, because both
     * use the fields that initViews fills.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rebind_phone);
        loadingDialog = new LoadingDialog(this, true);
        initViews();
        setListeners();
        initTitleBar();
        loadUserAndBackground();
    }

    private void initViews() {
        successPhoneText = (MyStyleTextView) findViewById(R.id.tv_bind_success_phone);
        topImage = (ImageView) findViewById(R.id.img_rebind_phone_top);
        resendButton = (Button) findViewById(R.id.btn_register_verify_resend);
        rebindTextButton = (Button) findViewById(R.id.btn_rebind_text);
        nextButton = (Button) findViewById(R.id.btn_rebind_next);
        nameEdit = (EditText) findViewById(R.id.edt_bind_name);
        codeEdit = (EditText) findViewById(R.id.edt_bind_verify_verification_code);
    }

    private void setListeners() {
        resendButton.setOnClickListener(this);
        rebindTextButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    /**
     * With no stored user the activity finishes. Otherwise the top picture is scaled so its width
     * matches the screen's short side: a 720-pixel-wide bitmap on a screen whose short side is
     * 1080 gets factor 1080/720 = 1.5. Any exception while decoding or scaling is dropped, and the
     * image view keeps no picture.
     */
    private void loadUserAndBackground() {
        userInfo = LoginService.getUserInfo(this);
        if (userInfo == null) {
            finish();
            return;
        }
        // 加载背景
        try{
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_change_phone_start);
            int originWidth = bitmap.getWidth();
            bitmap = ImageUtils.scaleBitmap(bitmap, (float)DeviceInfo.getScreenShortSide(this)/originWidth);
            topImage.setImageBitmap(bitmap);
        }catch(Exception e){
            // 加载失败时忽略
        }

    }

    private void initTitleBar() {
        MyStyleTextView titleText = (MyStyleTextView) findViewById(R.id.tv_tilte);
        titleText.setText(getString(R.string.updata_phone));

        ImageButton backButton = (ImageButton) findViewById(R.id.ibtn_title_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
    }

    /**
     * Back finishes and the help button opens a web page. Resend and next check the input, show
     * the loading dialog and start a request whose result arrives in httpSuccess or httpFailure.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.ibtn_title_back:
            finish();
            break;
        case R.id.btn_register_verify_resend:
            mobile = nameEdit.getText().toString();
            if (StringUtils.isEmpty(mobile)) {
                showToast(getString(R.string.register_toast_input_name));
                break;
            }
            // The phone must be exactly 11 characters; only the length is checked here.
            if (mobile.length() != 11) {
                showToast(getString(R.string.crrect_phone));
                break;
            }
            loadingDialog.showLoading();
            // No body is passed; executeSample builds the GET query from mobile instead.
            sendRequest(YNFApplication.PROTOCOL_MOBILE + "/userChange/sendMobileValidateCode", null);

            break;

        case R.id.btn_rebind_text:
            JumpServices.openWebUrlLogged(this, YNFApplication.PROTOCOL_WAP + StringUtils.getWebPath("accountBindHelp"));
            break;
        case R.id.btn_rebind_next:
            // Only the verification code is checked for emptiness before the identity request. Its
            // body comes from getRetryEntity using the mobile and verifyCode just read.
            mobile = nameEdit.getText().toString();
            verifyCode = codeEdit.getText().toString();
            if (StringUtils.isEmpty(verifyCode)) {
                showToast(getString(R.string.register_toast_input_verification_code));
                break;
            }
            loadingDialog.showLoading();
            sendRequest(YNFApplication.PROTOCOL_MOBILE + "/userChange/verifyIdentity",
                    getRetryEntity("/userChange/verifyIdentity"));

        default:
            break;
        }
        // Runs after every branch, including those that broke out early on bad input.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Builds the request body for a URL from format strings filled with the current mobile and
     * verifyCode; any other URL gives null.
     */
    @Override
    public String getRetryEntity(String url) {
        if (url.contains("/userChange/verifyIdentity")) { // 修改前的手机号验证
            return getString(R.string.update_older_phone_format, mobile, verifyCode);
        } else if (url.contains("/userChange/sendMobileValidateCode")) { // 发送手机验证码
            return getString(R.string.register_commit_resend_verification_code_format, mobile);
        }
        return null;
    }

    /**
     * The code request goes out as a GET with mobile_phone as a query parameter, and the entity is
     * not used. Any other URL is posted with the given entity as UTF-8 JSON.
     */
    @Override
    public RequestHandle executeSample(AsyncHttpClient sender, String url, Header[] headers, HttpEntity entity,
            ResponseHandlerInterface responseHandler) {

        if (url.contains("/userChange/sendMobileValidateCode")) {
            RequestParams params = new RequestParams();
            params.add("mobile_phone", mobile);
            sender.get(this, url, headers, params, responseHandler);
        } else {
            sender.post(this, url, headers, entity, "application/json;charset=utf-8", responseHandler);
        }
        return null;
    }

    /**
     * Identity success posts MSG_VERIFY_OK. Code-sent success resets countdown to 59, then posts
     * MSG_CODE_SENT and MSG_COUNTDOWN. The queue handles them in that order, so the dialog is
     * hidden before the first tick disables the resend button.
     */
    @Override
    public void httpSuccess(String url, int code, String msg, String data) {
        super.httpSuccess(url, code, msg, data);

        if (url.contains("/userChange/verifyIdentity")) { // 旧手机号验证成功
            handler.sendEmptyMessage(MSG_VERIFY_OK);
        } else if (url.contains("/userChange/sendMobileValidateCode")) { //发送验证码成功
            countdown = 59;
            handler.sendEmptyMessage(MSG_CODE_SENT);
            handler.sendEmptyMessage(MSG_COUNTDOWN);
        }
    }

    /**
     * Shows the server's message, then posts MSG_FAILED for either request so the loading dialog
     * is hidden; the countdown is not started.
     */
    @Override
    public void httpFailure(String url, int code, String msg, String data) {
        super.httpFailure(url, code, msg, data);
        showToast(msg);
        if (url.contains("/userChange/verifyIdentity")) {
            handler.sendEmptyMessage(MSG_FAILED);
        } else if (url.contains("/userChange/sendMobileValidateCode")) { //发送验证码失败之后
            handler.sendEmptyMessage(MSG_FAILED);
        }
    }

    /**
     * Built with the no-argument constructor on the thread that constructs the activity, so its
     * messages run there and may touch views. dispatchMessage is overridden, so every message
     * lands in this switch.
     */
    private Handler handler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {

            switch (msg.what) {
            case MSG_VERIFY_OK: {
                loadingDialog.hideLoading();
                Intent intent = new Intent();
                // Opens the new-number screen through an implicit action. This activity is not
                // finished, so back returns here.
                intent.setAction("android.intent.action.ReBindNewPhone");
                startActivity(intent);
            }
                break;
            case MSG_FAILED: {
                loadingDialog.hideLoading();
            }
                break;
            case MSG_CODE_SENT:{ // 验证码已发送
                loadingDialog.hideLoading();
            }
                break;
            case MSG_COUNTDOWN:
                // Starting from 59, each tick shows the current value, decrements it and re-posts
                // itself one second later. After the tick that shows 1 the value is 0, so the next
                // tick, about 59 seconds after the first, re-enables the button and restores its
                // text.
                if (countdown <= 0) {
                    resendButton.setEnabled(true);
                    resendButton.setText(getString(R.string.register_verification_code_resend));
                    resendButton.setTextColor(getResources().getColor(R.color.color_main));
                } else {
                    resendButton.setEnabled(false);
                    resendButton.setText(getString(R.string.register_verification_code_resend_time,
                            String.valueOf(countdown)));
                    resendButton.setTextColor(getResources().getColor(R.color.color_main));
                    countdown--;
                    handler.sendEmptyMessageDelayed(MSG_COUNTDOWN, COUNTDOWN_INTERVAL);
                }
            }
        }
    };

}
