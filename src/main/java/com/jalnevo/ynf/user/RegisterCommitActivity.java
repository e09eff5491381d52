/*
 * Second registration step. It takes the phone number and password from the intent, shows where
 * the SMS code was sent, and submits the typed code. onCreate runs readIntent, initTitle and
 * initViews in that order; initViews starts the resend countdown through a RegisterCommitHandler
 * built with this activity. onClick handles resend, register and back directly. Responses are
 * matched against the two paths and then save the user or restart the countdown.
 */
package com.jalnevo.ynf.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.base.BaseActivity;
import com.jalnevo.ynf.base.YNFApplication;
import com.jalnevo.ynf.util.PrefUtils;
import com.app.util.StringUtils;
import com.jalnevo.ynf.data.UserwithCouponModel;
import com.jalnevo.ynf.widget.LoadingDialog;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class RegisterCommitActivity extends BaseActivity implements View.OnClickListener {
	private final String registerPath = "/user/register/1010000";
	private final String sendCodePath = "/user/sendcode/register";
	/**
	 * Not read anywhere in this code.
	 */
	private final long countdownInterval = 1000;
	
	private String userName;
	private String password;
	private String verifyCode;
	
	Button resendButton;
	private EditText codeEdit;
	private final int msgRegistered = 1;
	private final int msgFailed = 2;
	private final int msgCountdownStart = 3;
	private final int msgCountdownTick = 4;
	long countdown;
	LoadingDialog progressDialog;
	
	Handler handler = new RegisterCommitHandler(this);
	UserwithCouponModel userWithCoupon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_verify_layout);
		readIntent();
		initTitle();
		initViews();
	}
	
	/**
	 * Calling finish() here only schedules the close, so initTitle and initViews still run in
	 * onCreate, even with a null userName.
	 */
	private void readIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			userName = intent.getStringExtra("REGISTER_USER_NAME");
			password = intent.getStringExtra("REGISTER_PASS_WORD");
		}		
		
		if(StringUtils.isEmpty(userName)
			||StringUtils.isEmpty(password)){
			finish();
		}
		
		// The dialog and the first 59-second countdown are set up here, before initViews posts the
		// start message.
		progressDialog = new LoadingDialog(this, true);
		countdown = 59;
	}
	
	private void initTitle() {
		TextView title = (TextView) findViewById(R.id.tv_tilte);
		title.setText(getString(R.string.register));

		ImageButton leftButton = (ImageButton) findViewById(R.id.ibtn_title_back);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(this);
	}
	
	private void initViews() {
		TextView sendMobile = (TextView) findViewById(R.id.tv_register_verify_mobile);
		// The format string receives userName, so the user sees which number the code went to.
		sendMobile.setText(getString(R.string.register_verification_code_send_format,userName));
		codeEdit = (EditText) findViewById(R.id.edt_register_verify_verification_code);
		Button registerButton = (Button) findViewById(R.id.btn_register_verify_register);
		resendButton = (Button) findViewById(R.id.btn_register_verify_resend);
		
		registerButton.setOnClickListener(this);
		resendButton.setOnClickListener(this);
		// Posts only the start message; the resend path in httpSuccess also posts a tick right
		// after it.
		handler.sendEmptyMessage(msgCountdownStart);
	}

    @Override
    public String getRetryEntity(String path) {
        String params=null;
        if(path.contains(registerPath)){
            // Unlike the first registration screen, this body has five arguments and no invite
            // code. An unmatched path returns null.
            params = getString(R.string.register_commit_params_format,userName,password,verifyCode, JPushInterface.getRegistrationID(this),"android");
        }else if(path.contains(sendCodePath)){
            params = getString(R.string.register_commit_resend_verification_code_format,userName);
        }
        return params;
    }

    @Override
    public com.loopj.android.http.RequestHandle executeSample(com.loopj.android.http.AsyncHttpClient client, String url, Header[] headers, HttpEntity entity, com.loopj.android.http.ResponseHandlerInterface res) {
        // Same POST as the other screens, but with an empty string as the content type argument.
        return client.post(this,url,headers,entity,"",res);
    }

    @Override
    public void httpFailure(String tag, int statusCode, String status, String obj) {
        super.httpFailure(tag, statusCode, status, obj);
        showToast(status);
        if(tag.contains(registerPath)||tag.contains(sendCodePath)){
            handler.sendEmptyMessage(msgFailed);
        }
    }

    @Override
    public void httpSuccess(String tag, int statusCode, String status, String obj) {
        super.httpSuccess(tag, statusCode, status, obj);
        
        if(tag.contains(registerPath)){
        	// msgRegistered is sent whether or not parsing produced an object; saving needs a
        	// non-null getUser().
        	userWithCoupon = JSON.parseObject(obj, UserwithCouponModel.class);
        	if(userWithCoupon != null){
        		PrefUtils.saveObject(this, "com.yujiahui.ynf.user", userWithCoupon.getUser());
        		YNFApplication.setUserId(userWithCoupon.getUser().getId());
        	}
        	
        	handler.sendEmptyMessage(msgRegistered);
        }else if(tag.contains(sendCodePath)){
            // Resets the countdown to 59 and queues start, then tick, in that order, for the
            // handler.
            countdown = 59;
            handler.sendEmptyMessage(msgCountdownStart);
            handler.sendEmptyMessage(msgCountdownTick);
        }

    }

    @Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.btn_register_verify_resend:
			// The resend body uses only userName, so verifyCode is not touched here.
			progressDialog.showLoading();
			sendRequest(YNFApplication.PROTOCOL_MOBILE + sendCodePath, getRetryEntity(sendCodePath));
			break;
		case R.id.btn_register_verify_register:
			verifyCode = codeEdit.getText().toString();
			// An empty code shows a prompt and returns before the loading dialog appears or any
			// request is sent.
			if(StringUtils.isEmpty(verifyCode)) {
				showToast(getString(R.string.register_toast_input_verification_code));				
				return;
			}
			progressDialog.showLoading();
			sendRequest(YNFApplication.PROTOCOL_MOBILE + registerPath, getRetryEntity(registerPath));
			break;
		// Back closes this step without sending anything.
		case R.id.ibtn_title_back:
			finish();
			break;
		}
	}

}
