/*
 * Runs the password-reset step where the user enters a mobile number and a verification code, then
 * taps resend or next. Each tap goes through runOnce under the view id and is handled by a
 * separate click callback. HTTP results come back in httpSuccess and httpFailure, which check
 * whether the request key contains the reset-code path or the validate-code path and post a
 * message to the handler. getRetryEntity builds the request body from the mobile and verifyCode
 * fields, so these must hold current values before a request is sent.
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

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.base.BaseActivity;
import com.jalnevo.ynf.widget.LoadingDialog;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Request keys are matched with contains, so this path only has to appear somewhere within the
	 * key.
	 */
	private final String resetCodePath = "/user/sendcode/reset";//验证码
	private final String validateCodePath = "/user/validatecode";//检查验证码失效
	
	/**
	 * Codes posted to the handler as empty messages by httpSuccess and httpFailure.
	 */
	private final int msgCodeValidated = 1;
	private final int msgRequestFailed = 2;
	private final int msgCountdownTick = 3;
	private final int msgCountdownEnd = 4;
	private final int msgFinish = 1;
	/**
	 * Countdown tick interval, in milliseconds.
	 */
	private final long countdownIntervalMs = 1000;
	
	EditText mobileEdit;
	EditText codeEdit;
	Button resendButton;
	String mobile;
	String verifyCode;
	/**
	 * Built in a field initializer with a reference to this activity, so it exists before onCreate
	 * runs.
	 */
	Handler handler= new ForgetPasswordHandler(this);
	LoadingDialog loadingDialog;
	int countdownSeconds;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_password_layout);
		initTitleBar();
		initViews();
		
		loadingDialog = new LoadingDialog(this, true);
	}

	private void initTitleBar() {
		TextView titleTextview = (TextView) findViewById(R.id.tv_tilte);
		titleTextview.setText(getString(R.string.forget_password));

		ImageButton backButton = (ImageButton) findViewById(R.id.ibtn_title_back);
		backButton.setVisibility(View.VISIBLE);// 设置返回
		
		Button nextButton = (Button) findViewById(R.id.btn_title_right_2);
		nextButton.setText(getString(R.string.next));
		nextButton.setVisibility(View.VISIBLE);// 设置Next
		nextButton.setOnClickListener(this);

		backButton.setOnClickListener(this);
	}
	
	private void initViews() {
		mobileEdit = (EditText) findViewById(R.id.edt_forget_password_mobile);
		codeEdit = (EditText) findViewById(R.id.edt_forget_password_verification_code);
		resendButton = (Button) findViewById(R.id.btn_forget_password_verify_resend);
		resendButton.setOnClickListener(this);
	}

	@Override
	public String getRetryEntity(String key) {
		// Builds the POST body from the request key; a key that contains neither path gets null.
		if(key.contains(validateCodePath)){
			return getString(R.string.forget_password_check_code, mobile, verifyCode);
		}else if(key.contains(resetCodePath)){
			return getString(R.string.register_commit_resend_verification_code_format, mobile);
		}
		return null;
	}

	@Override
	public RequestHandle executeSample(AsyncHttpClient httpClient, String url, Header[] headers, HttpEntity entity,
			com.loopj.android.http.ResponseHandlerInterface ri) {
		// Every request from this screen is a POST; the null argument is the content type, and the
		// body is the entity passed in.
		return httpClient.post(this, url, headers, entity, null, ri);
	}

	@Override
	public void httpFailure(String tvKey, int errorNo, String errorMsg, String content) {
		super.httpFailure(tvKey, errorNo, errorMsg, content);
		// The error message is shown for any failed request, but only the two known paths also
		// notify the handler.
		showToast(errorMsg);
		if(tvKey.contains(validateCodePath)||tvKey.contains(resetCodePath)){
			handler.sendEmptyMessage(msgRequestFailed);
		}
	}

	@Override
	public void httpSuccess(String tvKey, int errorNo, String errorMsg, String content) {
		super.httpSuccess(tvKey, errorNo, errorMsg, content);
		if(tvKey.contains(validateCodePath)){
			handler.sendEmptyMessage(msgCodeValidated);
		}else if(tvKey.contains(resetCodePath)){
			// Resetting to 59 before posting means a second successful resend starts from the full
			// count again, not from whatever value the last countdown left.
			countdownSeconds = 59;
			handler.sendEmptyMessage(msgCountdownTick);
			handler.sendEmptyMessage(msgCountdownEnd);
		}
	}
	
	@Override
	public void onClick(View v) {
		// The clicked view's id becomes the runOnce key, so each button has its own key.
		runOnce(v.getId()+"", new ForgetPasswordClickCallback(this, v));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only RESULT_OK for request code 1 closes this screen and passes RESULT_OK back to the
		// caller; any other result or request code is ignored.
		if(resultCode == RESULT_OK){
			switch(requestCode){
				case 1:
					setResult(RESULT_OK);
					finish();
					break;
			}
		}
	}
}
