/*
 * Registration screen: it collects a phone number, password, SMS code and invite code, and can
 * show a registration ad image held by the application. Clicks go through runOnce to a
 * RegisterClickListener built with the activity and the view. Responses come back through
 * httpSuccess and httpFailure, which match the tag against the two endpoint paths and post message
 * codes to a RegisterHandler built with this activity. getRetryEntity builds the request body from
 * the userName, password, verifyCode and inviteCode fields, so whatever sends a request must fill
 * these first. A child activity finishing with RESULT_OK under request code 0 passes its result up
 * and closes this screen.
 */
package com.jalnevo.ynf.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.base.BaseActivity;
import com.jalnevo.ynf.base.YNFApplication;
import com.jalnevo.ynf.util.DrawableUtil;
import com.jalnevo.ynf.util.PrefUtils;
import com.jalnevo.ynf.data.AdDataModel;
import com.jalnevo.ynf.data.UserwithCouponModel;
import com.jalnevo.ynf.widget.LoadingDialog;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	private final String tag = "RegisterActivity";
	private final String clauseUrl = "/help/clause";
	/**
	 * Both paths are matched with contains, so a bare path or any longer string that includes it,
	 * such as a full URL, counts as a match.
	 */
	private final String sendCodePath = "/user/sendcode/register";
	private final String registerPath = "/user/register/1010000";
	
	TextView sendSucceedToast;
	Animation toastAnim;
	Button resendButton;
	Button registerButton;
	EditText nameEdit;	
	EditText passwordEdit;	
	EditText verifyCodeEdit;
	EditText inviteCodeEdit;
	
	String userName;
	String password;
	String verifyCode;
	String inviteCode;
	
	/**
	 * Message codes posted to handler: registered, failed, countdown start and countdown tick.
	 */
	private final int msgRegistered = 1;
	private final int msgFailed = 2;
	private final int msgCountdownStart = 3;
	private final int msgCountdownTick = 4;
	private final long countdownInterval = 1000;
	
	/**
	 * Seconds left before another code may be requested; set to 59 each time a code is sent
	 * successfully.
	 */
	long countdown;
	LoadingDialog progressDialog;
	
	/**
	 * Built during field initialisation with this activity, so it exists before onCreate runs.
	 */
	Handler handler = new RegisterHandler(this);
	private AdDataModel adData;
	private ImageView xjqImage;
	UserwithCouponModel userWithCoupon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View root = View.inflate(this,R.layout.register_layout, null);
		root.setBackgroundDrawable(DrawableUtil.loadDrawable(this, R.drawable.bg_login));
		setContentView(root);
		// May be null; initViews reads it to decide whether the ad image is shown, so it must be
		// fetched before initViews.
		adData=YNFApplication.INSTANCE.getRegisterAd();
		progressDialog = new LoadingDialog(this, true);
		// Loaded once and reused; its listener gets the activity so it can act on the toast view.
		toastAnim = AnimationUtils.loadAnimation(this, R.anim.toast_anim);
		toastAnim.setAnimationListener(new ToastAnimationListener(this));
		initTitle();
		initViews();
	}
	
	private void initTitle() {
		TextView title = (TextView) findViewById(R.id.tv_tilte);
		title.setText(getString(R.string.register));

		ImageButton leftButton = (ImageButton) findViewById(R.id.ibtn_title_back);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(this);
	}
	
	
	private void initViews() {
		sendSucceedToast = (TextView) findViewById(R.id.tv_register_verify_code_send_succeed_toast);
		registerButton = (Button) findViewById(R.id.btn_register);
		registerButton.setOnClickListener(this);
		nameEdit = (EditText) findViewById(R.id.edt_register_name);
		passwordEdit = (EditText) findViewById(R.id.edt_register_password);
		resendButton = (Button) findViewById(R.id.btn_register_verify_resend);
		resendButton.setOnClickListener(this);
		verifyCodeEdit = (EditText) findViewById(R.id.edt_register_verify_verification_code);
		inviteCodeEdit = (EditText) findViewById(R.id.edt_invite_code);
		
		TextView userProtocol = (TextView) findViewById(R.id.tv_register_user_protocol_url);
		userProtocol.setOnClickListener(this);
		CheckBox checkbox =  (CheckBox) findViewById(R.id.cbx_register_user_protocol);
		checkbox.setOnCheckedChangeListener(new ProtocolCheckListener(this));
		
		xjqImage = (ImageView) findViewById(R.id.iv_xjq_activity);
		// When an ad exists, the image is shown and loaded asynchronously from its URL; otherwise
		// it is removed from the layout with GONE.
		if (adData!=null){
			xjqImage.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(adData.getImage(),xjqImage);
		}else{
			xjqImage.setVisibility(View.GONE);
		}
	}

    @Override
    public String getRetryEntity(String path) {
        String params = null;
        if(path.contains(sendCodePath)){
            // The resend body carries only the phone number.
            params = getString(R.string.register_commit_resend_verification_code_format,userName);
        }else if(path.contains(registerPath)){
            // The register body has six arguments: name, password, code, the push registration id,
            // the fixed platform name "android" and the invite code. A path that matches neither
            // endpoint gets a null body.
            params = getString(R.string.register_commit_params_format,userName,password,verifyCode,JPushInterface.getRegistrationID(this),"android",inviteCode);
        }
        return params;
    }

    @Override
    public com.loopj.android.http.RequestHandle executeSample(com.loopj.android.http.AsyncHttpClient client, String url, Header[] headers, HttpEntity entity, com.loopj.android.http.ResponseHandlerInterface res) {
        // Every request from this screen goes out as a POST with the given headers and entity, and
        // a null content type argument.
        return client.post(this,url,headers,entity,null,res);
    }

    @Override
	public void onClick(View v) {
		runOnce(v.getId()+"", new RegisterClickListener(this, v));
	}



    @Override
    public void httpSuccess(String tag, int statusCode, String status, String obj) {
        super.httpSuccess(tag, statusCode, status, obj);
        if(tag.contains(sendCodePath)){
            // Message delivery follows the send order, so the handler processes the start message
            // before the first tick.
            countdown = 59;
            handler.sendEmptyMessage(msgCountdownStart);
            handler.sendEmptyMessage(msgCountdownTick);
        } else if(tag.contains(registerPath)){  
        	// Even when parsing yields null, msgRegistered is still sent below; the user is saved
        	// only for a parsed result.
        	userWithCoupon = JSON.parseObject(obj, UserwithCouponModel.class);
        	if(userWithCoupon != null){
        		PrefUtils.saveObject(RegisterActivity.this, "com.yujiahui.ynf.user", userWithCoupon.getUser());
        		// Requires getUser() to be non-null whenever the parsed object is non-null.
        		YNFApplication.setUserId(userWithCoupon.getUser().getId());
        	}
        	
        	handler.sendEmptyMessage(msgRegistered);
        } 
    }

    @Override
    public void httpFailure(String tag, int statusCode, String status, String obj) {
        super.httpFailure(tag, statusCode, status, obj);
        // The server's status text is shown for every failed request; only the two registration
        // endpoints also notify the handler.
        showToast(status);
        if(tag.contains(registerPath)||tag.contains(sendCodePath)){
            handler.sendEmptyMessage(msgFailed);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code or result is ignored and the screen stays open.
        if (resultCode==RESULT_OK && requestCode==0){
                setResult(RESULT_OK,data);
            	finish();
        }
    }
}
