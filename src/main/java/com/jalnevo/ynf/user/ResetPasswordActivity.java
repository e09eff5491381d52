/*
 * Final password-reset step. It takes a phone number and verification code from the intent, shows
 * new-password and confirmation fields, and posts the reset. Clicks go through runOnce to a
 * ResetClickListener built with the activity and the view. getRetryEntity builds the body from
 * mobile, pendingPassword and verificationCode, so pendingPassword must be filled before a request
 * is sent. Results reach a ResetPasswordHandler as msgSuccess or msgFailed.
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
import com.jalnevo.ynf.data.UserModel;
import com.jalnevo.ynf.widget.LoadingDialog;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener {
	private final String resetPath = "/user/resetpassword/1010000";
	
	private String mobile;
	private String verificationCode;
	/**
	 * Holds the new password that getRetryEntity puts into the reset body.
	 */
	String pendingPassword;
	
	EditText newPasswordEdit;
	
	EditText confirmEdit;

	LoadingDialog progressDialog;
	
	private final int msgSuccess = 1;
	private final int msgFailed = 2;
	private Handler handler = new ResetPasswordHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reset_password_layout);
		readIntent();
		initTitle();
		initViews();
	}
	
	private void readIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			mobile = intent.getStringExtra("RESET_PASSWORD_MOBILE");
			verificationCode = intent.getStringExtra("RESET_VERIFICATION_CODE");
		}		
		
		// Only the phone number is checked; a missing verification code stays null and still goes
		// into the body.
		if(StringUtils.isEmpty(mobile)) {
			finish();
		}
	}
	
	private void initViews() { 
		// The loading dialog is created here, so it exists only after initViews has run.
		progressDialog = new LoadingDialog(this, true);
		newPasswordEdit = (EditText) findViewById(R.id.edt_reset_password_new);
		confirmEdit = (EditText) findViewById(R.id.edt_reset_password_confrim);
	}

	private void initTitle() {
		TextView title = (TextView) findViewById(R.id.tv_tilte);
		title.setText(getString(R.string.forget_reset_password));

		ImageButton leftButton = (ImageButton) findViewById(R.id.ibtn_title_back);
		leftButton.setVisibility(View.VISIBLE);
		
		// The right title button, labelled "complete", shares the click handler with the back
		// button.
		Button rightButton = (Button) findViewById(R.id.btn_title_right_2);
		rightButton.setText(getString(R.string.complete));
		rightButton.setVisibility(View.VISIBLE);
		
		rightButton.setOnClickListener(this);
		leftButton.setOnClickListener(this);
	}
	
	 @Override
	 public String getRetryEntity(String path) {
	        String params=null;
	        if(path.contains(resetPath)){
	            // Five arguments: phone, new password, code, push registration id and "android".
	            // Any other path gets a null body.
	            params = getString(R.string.forget_resetpassword_format,mobile,pendingPassword,verificationCode,JPushInterface.getRegistrationID(this),"android");
	        }
	        return params;
	    }

	    @Override
	    public com.loopj.android.http.RequestHandle executeSample(com.loopj.android.http.AsyncHttpClient client, String url, Header[] headers, HttpEntity entity,com.loopj.android.http.ResponseHandlerInterface res) {
	        return client.post(this,url,headers,entity,null,res);
	    }

	    @Override
	    public void httpFailure(String tag, int statusCode, String status, String obj) {
	        super.httpFailure(tag, statusCode, status, obj);
	        // The server's status text is shown for every failure; only the reset path notifies
	        // the handler.
	        showToast(status);
	        if(tag.contains(resetPath)){
	                handler.sendEmptyMessage(msgFailed);
	        }
	    }

	    @Override
	    public void httpSuccess(String tag, int statusCode, String status, String obj) {
	        super.httpSuccess(tag, statusCode, status, obj);
	        if(tag.contains(resetPath)) {
	            	// An empty body skips saving the user, but msgSuccess is still sent below.
	            	if(!StringUtils.isEmpty(obj)){
	            		UserModel user = JSON.parseObject(obj,UserModel.class);
	            		if(user!=null){
		                	PrefUtils.saveObject(ResetPasswordActivity.this, "com.yujiahui.ynf.user", user);
		                	YNFApplication.setUserId(user.getId());		                	
		                }
	            	}
	                handler.sendEmptyMessage(msgSuccess);
	        }
	    }

	 @Override
		public void onClick(View v) {
		 // The key is the view id as a string, so the back and complete buttons have separate
		 // runOnce keys.
		 runOnce(v.getId()+"",new ResetClickListener(this, v));
		}
}
