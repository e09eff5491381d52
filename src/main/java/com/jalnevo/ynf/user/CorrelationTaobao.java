/*
 * Screen that links a Taobao account to one of the mobile numbers registered with it, in three
 * server steps. The typed account name is sent as a GET to fetch its mobiles, and the returned
 * list fills a wheel dialog from which one number is picked into mobile. A verification code is
 * then requested for that number, which starts a 59-second resend countdown. Finally the account,
 * the number and the typed code are posted for association. httpSuccess hands each result to
 * messageHandler as a message, and its cases update the list, dialogs and countdown, or finish
 * with RESULT_OK.
 */
package com.jalnevo.ynf.user;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.adapter.AreaWheelAdapter2;
import com.jalnevo.ynf.base.ActivityBase;
import com.jalnevo.ynf.base.YNFApplication;
import com.jalnevo.ynf.server.HttpServer;
import com.jalnevo.ynf.server.JumpIntent;
import com.jalnevo.ynf.service.LoginService;
import com.jalnevo.ynf.setting.ThirdLoginCallback;
import com.jalnevo.ynf.setting.WebsSettingHelper;
import com.app.util.DeviceInfo;
import com.app.util.KeyboardUtils;
import com.app.util.StringUtils;
import com.jalnevo.ynf.widget.MyStyleTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kankan.wheel.widget.WheelView;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class CorrelationTaobao extends ActivityBase implements View.OnClickListener{
	/**
	 * Number picked from mobiles; getRetryEntity sends it as mobile_phone and as associate_mobile
	 * in the request bodies.
	 */
	private String mobile;
	private String verificationCode;
	private String taobaoAccount;
	private EditText taobaoAccountInput;
	private EditText verificationCodeInput;

	private WheelView addressWheel;
	private Dialog addressDialog;
	private Dialog emptyMobileDialog;
	private Dialog loginPromptDialog;

	private LinearLayout correlationLayout;
	private Button getCodeButton;
	private Button addressButton;
	/**
	 * Short side of the screen in pixels, read once in onCreate and used to size both the address
	 * dialog and the prompt dialog.
	 */
	private int screenWidth;
	private final String getMobilesPath = "/member/getmoblies";
	private final String associatePath = "/member/associate";
	private final String sendCodePath = "/user/sendcode/associate";
	/**
	 * Message codes for messageHandler; each one matches a case of its switch.
	 */
	private final int mobileListWhat = 1;
	private final int associateFailWhat = 2;
	private final int associateSuccessWhat = 3;
	private final int countdownWhat = 4;
	private final long tickIntervalMs = 1000L;
	/**
	 * Seconds left before the code button is enabled again; set to 59 after a successful send and
	 * decremented once per tick.
	 */
	private long countdownSeconds;
	/**
	 * Mobiles returned by the lookup. The wheel adapter gets this same list object, so it is
	 * cleared and refilled rather than replaced.
	 */
	private ArrayList<String> mobiles = new ArrayList<String>();
	/**
	 * Set before the mobile lookup and cleared by both http callbacks; the three request buttons
	 * do nothing while it is true.
	 */
	private boolean isRequesting;
	/**
	 * Non-empty body of a failed association, shown as the text of the login prompt dialog.
	 */
	private String responseMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.correlation_taobao);
		screenWidth=DeviceInfo.getScreenShortSide(this);
		initTitle();
		initViews();
	}

	private void initTitle() {
		MyStyleTextView title=(MyStyleTextView)findViewById(R.id.tv_tilte);
		title.setText(getString(R.string.bound_taobao_account));			
		ImageButton back =(ImageButton)findViewById(R.id.ibtn_title_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		
	}

	private void initViews() {
		correlationLayout = (LinearLayout) findViewById(R.id.ll_correlation_taobao);
		taobaoAccountInput = (EditText) findViewById(R.id.edt_correlation_input_taobao_account);
		Button button = (Button) findViewById(R.id.btn_correlation_taobao_account_ok);
		button.setOnClickListener(this);

		addressButton = (Button) findViewById(R.id.btn_correlation_selecte_address);
		addressButton.setOnClickListener(this);

		getCodeButton = (Button) findViewById(R.id.btn_correlation_get_verification_code);
		getCodeButton.setOnClickListener(this);

		verificationCodeInput = (EditText) findViewById(R.id.edt_correlation_input_verification_code);
		
		button = (Button) findViewById(R.id.btn_correlation_apply);
		button.setOnClickListener(this);
	}

	/**
	 * Builds the bottom sheet for picking a mobile by reusing the new-address dialog layout. The
	 * area wheel is hidden and the mobile wheel is shown over the current mobiles, with three rows
	 * visible and the first entry selected; its cancel and ok buttons route back to onClick.
	 */
	private Dialog createAddressDialog() {
		Dialog dialog = new Dialog(CorrelationTaobao.this, R.style.custom_dialog);
		View innerView = View.inflate(CorrelationTaobao.this, R.layout.dlg_new_address_info, null);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.gravity = Gravity.BOTTOM | Gravity.LEFT;
		lp.x = screenWidth;
		lp.y = 0;
		// A minimum width equal to the short side makes the sheet span the screen in portrait.
		innerView.setMinimumWidth(screenWidth);
		dialog.onWindowAttributesChanged(lp);
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		
		Button button = (Button) innerView.findViewById(R.id.btn_new_address_dialog_cancel);
		button.setOnClickListener(this);
		button.setText(getString(R.string.correlation_select_address_mobile_cancel));
		
		MyStyleTextView title = (MyStyleTextView) innerView.findViewById(R.id.tv_new_address_dialog_title);
		title.setText(getString(R.string.correlation_select_address_mobile));

		button = (Button) innerView.findViewById(R.id.btn_new_address_dialog_ok);
		button.setText(getString(R.string.correlation_select_address_mobile_ok));
		button.setOnClickListener(this);
		
		LinearLayout area = (LinearLayout) innerView.findViewById(R.id.ll_new_address_wheel);
		area.setVisibility(View.GONE);
		addressWheel = (WheelView) innerView.findViewById(R.id.wheel_edit_address_mobile);
		addressWheel.setVisibility(View.VISIBLE);
		// The adapter receives the mobiles list itself. messageHandler throws this dialog away
		// whenever the list changes, so the next open builds a new one.
		addressWheel.setViewAdapter(new AreaWheelAdapter2(this, mobiles));
		addressWheel.setVisibleItems(3);
		int index = 0;
		addressWheel.setCurrentItem(index);
		dialog.setContentView(innerView);
		return dialog;
	}
	
	/**
	 * Reuses the lottery result layout as a one-button notice that the account has no mobiles. The
	 * message line, divider and share button are hidden, leaving the content text and an ok button
	 * that onClick handles.
	 */
	private Dialog createEmptyMobileDialog() {
		Dialog dialog = new Dialog(CorrelationTaobao.this, R.style.dialog);
		View innerView = View.inflate(CorrelationTaobao.this, R.layout.dlg_lottery_share, null);
		MyStyleTextView title = (MyStyleTextView) innerView.findViewById(R.id.tv_lottery_succeed_dialog_title);
		title.setText(getString(R.string.correlation_mobile_list_empty_title));
		
		MyStyleTextView tip = (MyStyleTextView) innerView.findViewById(R.id.tv_lottery_succeed_dialog_msg);
		tip.setVisibility(View.GONE);
		
		tip = (MyStyleTextView) innerView.findViewById(R.id.tv_lottery_succeed_dialog_content);
		tip.setText(getString(R.string.correlation_mobile_list_empty));
		
		Button button = (Button) innerView.findViewById(R.id.btn_lottery_succeed_dialog_cancel);
		button.setText(getString(R.string.ok));
		button.setOnClickListener(this);
		
		View v = innerView.findViewById(R.id.v_lottery_succeed_dialog_btn_divider);
		v.setVisibility(View.GONE);
		button = (Button) innerView.findViewById(R.id.btn_lottery_succeed_dialog_share);
		button.setVisibility(View.GONE);
		
		dialog.setContentView(innerView);
		return dialog;
	}
	
	/**
	 * Shows responseMessage with a single ok button; a click on it dismisses the dialog, sets
	 * RESULT_OK and finishes.
	 */
	private Dialog createLoginPromptDialog() {
		Dialog dialog = new Dialog(CorrelationTaobao.this, R.style.custom_dialog);
		View view = View.inflate(CorrelationTaobao.this, R.layout.dlg_login_prompt, null);
		LinearLayout loginLayout = (LinearLayout) view.findViewById(R.id.ll_login_prompt_dialog);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) loginLayout.getLayoutParams();
		// Width is 90% of the screen width minus the layout's horizontal margins and padding. For
		// example, 1080 with 20+20 margins and 10+10 padding gives (1080-60)*0.9 = 918.
		params.width = (int) ((screenWidth - params.leftMargin - params.rightMargin - loginLayout.getPaddingLeft() - loginLayout.getPaddingRight()) * 1.0 * 0.9);
		view.setLayoutParams(params);

		MyStyleTextView prompt = (MyStyleTextView) view.findViewById(R.id.tv_prompt_dialog_content);
		// The text is set only when the dialog is first built; after that the cached dialog is
		// shown as it is.
		prompt.setText(responseMessage.toString());
		Button cancel = (Button) view.findViewById(R.id.btn_login_dialog_cancel);
		cancel.setText(getString(R.string.ok));
		cancel.setOnClickListener(this);
		view.findViewById(R.id.v_login_dialog_btn_divider).setVisibility(View.GONE);
		view.findViewById(R.id.btn_login_dialog_mobile).setVisibility(View.GONE);
		dialog.setContentView(view);

		return dialog;
	}

	/**
	 * Picks the HTTP call by path. The mobile lookup is a GET with tb_user_name as a query
	 * parameter; code sending and association both post the prepared entity, with null passed for
	 * the content type.
	 */
	@Override
	public RequestHandle executeSample(AsyncHttpClient client, String url, Header[] headers, HttpEntity entity, ResponseHandlerInterface responseHandler) {
		if(url.contains(getMobilesPath)) {
			RequestParams params = new RequestParams();
			params.put("tb_user_name", taobaoAccount);
			return client.get(this, url, headers, params, responseHandler);
		} else if(url.contains(sendCodePath)) {
			return client.post(this, url, headers, entity, null, responseHandler);
		} else {
			return client.post(this, url, headers, entity, null, responseHandler);
		}
	}

	/**
	 * Shows the failure content as a toast and clears isRequesting so the buttons respond again.
	 */
	@Override
	public void httpFailure(String api, int responseCode, String content, String url) {
		super.httpFailure(api, responseCode, content, url);
		showToast(content);
		isRequesting = false;
	}

	/**
	 * Routes each successful response by path, and the parameter named url carries the value that
	 * is read. For the lookup, an empty value sends a message with no list, and anything else is
	 * parsed as a JSON array of strings. For association, an empty value means success, and
	 * anything else is passed on as the failure text.
	 */
	@Override
	public void httpSuccess(String api, int responseCode, String content, String url) {
		super.httpSuccess(api, responseCode, content, url);
		isRequesting = false;
		if(api.contains(getMobilesPath)) {
			if(com.devsmart.android.StringUtils.isEmptyString(url)) {
				messageHandler.sendEmptyMessage(mobileListWhat);
			} else {
				ArrayList<String> data = new ArrayList<String>(JSON.parseArray(url, String.class));
				Message msg = messageHandler.obtainMessage(mobileListWhat, data);
				messageHandler.sendMessage(msg);
			}
		} else if(api.contains(sendCodePath)) {
			// Starts the countdown; the first tick runs at once and shows 59.
			countdownSeconds = 59L;
			messageHandler.sendEmptyMessage(countdownWhat);
			showToast(getString(R.string.correlation_code_send_succeed_toast));
		} else if(api.contains(associatePath)) {
			if(StringUtils.isEmpty(url)) {
				messageHandler.sendEmptyMessage(associateSuccessWhat);
			} else {
				responseMessage = url;
				Message msg = messageHandler.obtainMessage(associateFailWhat, responseMessage);
				messageHandler.sendMessage(msg);
			}
		}
	}
	/**
	 * Builds JSON bodies for the code and association requests from the current fields. onClick
	 * also calls it for the first body, so mobile, taobaoAccount and verificationCode must be set
	 * beforehand; other paths go to the base class.
	 */
	@Override
	public String getRetryEntity(String url) {
		if(url.contains(sendCodePath)) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("mobile_phone", mobile);
			return JSON.toJSONString(params);
		} else if(url.contains(associatePath)) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("tb_user_name", taobaoAccount);
			params.put("associate_mobile", mobile);
			params.put("verification_code", verificationCode);
			return JSON.toJSONString(params);
		}
		return super.getRetryEntity(url);
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(final View view) {
		super.onClick(view);
		// The click runs inside runOnce, keyed by the view id as a string; the tracking call after
		// it runs outside that block.
		runOnce(view.getId() + "",new Action() {
			
			@Override
			public void doAction() {
				switch (view.getId()) {
					case R.id.btn_lottery_succeed_dialog_cancel:
						if(emptyMobileDialog != null && emptyMobileDialog.isShowing()) {
							emptyMobileDialog.dismiss();
						}
						break;
					case R.id.ibtn_title_back:
						finish();
						break;
					case R.id.btn_new_address_dialog_cancel:
						if(addressDialog != null && addressDialog.isShowing()) {
							addressDialog.dismiss();
						}
						// Clearing the reference makes the next open rebuild the dialog.
						addressDialog = null;
						break;
					case R.id.btn_new_address_dialog_ok:
						int selectedIndex = addressWheel.getCurrentItem();
						// Guards against a wheel position past the end of the list.
						if(selectedIndex < mobiles.size()) {
							mobile = mobiles.get(selectedIndex);
							addressButton.setText(StringUtils.formatMobile(mobile));
						}
						if(addressDialog != null && addressDialog.isShowing()) {
							addressDialog.dismiss();
						}
						addressDialog = null;
						break;
					case R.id.btn_correlation_taobao_account_ok:
						// Reads the account and rejects an empty one. Then it marks a request in
						// flight, hides the keyboard and asks the server for the account's
						// mobiles.
						if(!isRequesting) {
							taobaoAccount = taobaoAccountInput.getText().toString();
							if(StringUtils.isEmpty(taobaoAccount)) {
								showToast(getString(R.string.correlation_taobao_account_null_toast));
								return;
							}
							KeyboardUtils.hideKeyboard(CorrelationTaobao.this);
							isRequesting = true;
							sendRequest(YNFApplication.PROTOCOL_MOBILE + getMobilesPath, null);
						}
						break;
					case R.id.btn_correlation_selecte_address:
						// The dialog is built only once mobiles has entries, so before a
						// successful lookup this click shows nothing.
						if(!mobiles.isEmpty() && addressDialog == null) {
							addressDialog = createAddressDialog();
						}
						if(addressDialog != null && !addressDialog.isShowing()) {
							addressDialog.show();
						}
						break;
					case R.id.btn_correlation_get_verification_code:
						if(!isRequesting) {
							// mobile is set only after a successful lookup, either defaulted to
							// the first entry or picked on the wheel.
							if(StringUtils.isEmpty(mobile)) {
								showToast(getString(R.string.correlation_mobile_null_toast));
								return;
							}
							sendRequest(YNFApplication.PROTOCOL_MOBILE + sendCodePath, getRetryEntity(sendCodePath));
						}
						break;
					case R.id.btn_correlation_apply:
						if(!isRequesting) {
							verificationCode = verificationCodeInput.getText().toString();
							if(StringUtils.isEmpty(verificationCode)) {
								showToast(getString(R.string.correlation_code_null_toast));
								return;
							}
							KeyboardUtils.hideKeyboard(CorrelationTaobao.this);
							sendRequest(YNFApplication.PROTOCOL_MOBILE + associatePath, getRetryEntity(associatePath));
						}
						break;
					// The ok button on the association failure prompt still returns RESULT_OK to
					// the caller and closes the screen.
					case R.id.btn_login_dialog_cancel:
						if(loginPromptDialog != null && loginPromptDialog.isShowing()) {
							loginPromptDialog.dismiss();
						}
						setResult(RESULT_OK);
						finish();
						break;
					case R.id.btn_goto_third_login:
						// Third-party login path. On login the prompt closes, the server session
						// is logged out, stored login info is cleared, and the login screen opens
						// for request code 1 with is_third_party_gone set. Cancel only closes the
						// prompt.
						final Dialog dialog=new Dialog(CorrelationTaobao.this, R.style.custom_dialog);
						WebsSettingHelper.showLoginDialog(dialog,CorrelationTaobao.this,new ThirdLoginCallback() {

							@Override
							public void login() {
								if(dialog!=null&&dialog.isShowing()){
									dialog.dismiss();
								}
								HttpServer.loginOut(YNFApplication.INSTANCE.getHeader(), JumpIntent.getBody(CorrelationTaobao.this));
						        LoginService.clearLoginInfo(CorrelationTaobao.this);
						        Intent intent = new Intent("android.intent.action.Login");
						        intent.putExtra(("is_third_party_gone"), true);
					            startActivityForResult(intent, 1);											
							}

							@Override
							public void cannel() {
								if(dialog!=null&&dialog.isShowing()){
									dialog.dismiss();
								}
								
							}
						});
						break;
					default:
						break;
				}
			}
		});
		SensorsDataAutoTrackHelper.trackViewOnClick(view);
	}

	/**
	 * Created on the thread that constructs the activity, so the cases below run there.
	 * super.dispatchMessage runs first, then the switch acts on msg.what.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
				case mobileListWhat:
					// A null object means the lookup body was empty. Both null and an empty list
					// show the no-mobiles notice and leave the old list as it was.
					if(msg.obj != null) {
						List<String> data = (List<String>) msg.obj;
						if(data == null || data.isEmpty()) {
							if(emptyMobileDialog == null) {
								emptyMobileDialog = createEmptyMobileDialog();
							}
							if(emptyMobileDialog != null && !emptyMobileDialog.isShowing()) {
								emptyMobileDialog.show();
							}
							return;
						}
						// A new list drops the cached address dialog and replaces the list in
						// place. It also preselects the first number, shows it on the button, and
						// clears the code field so a code typed for the old number is not sent.
						if(addressDialog != null && addressDialog.isShowing()) {
							addressDialog.dismiss();
						}
						addressDialog = null;
						showToast(getString(R.string.correlation_get_address_mobile_succeed));
						mobiles.clear();
						mobiles.addAll(data);
						addressButton.setText(StringUtils.formatMobile(mobiles.get(0)));
						verificationCodeInput.setText(null);
						mobile = mobiles.get(0);
					} else {
						if(emptyMobileDialog == null) {
							emptyMobileDialog = createEmptyMobileDialog();
						}
						if(emptyMobileDialog != null && !emptyMobileDialog.isShowing()) {
							emptyMobileDialog.show();
						}
					}
					break;
				case associateFailWhat:
					if(msg.obj != null) {
						String string = (String) msg.obj;
						// An empty string here takes the success path, the same as
						// associateSuccessWhat.
						if(!string.equals(null) && !string.isEmpty()) {
							if(loginPromptDialog == null) {
								loginPromptDialog = createLoginPromptDialog();
							}
							if(loginPromptDialog != null && !loginPromptDialog.isShowing()) {
								loginPromptDialog.show();
							}
						} else {
							setResult(RESULT_OK);
							showToast(getString(R.string.correlation_succeed));
							finish();
						}
					}
					break;
				case associateSuccessWhat:
					setResult(RESULT_OK);
					showToast(getString(R.string.correlation_succeed));
					finish();
					break;
				case countdownWhat:
					// Resend countdown: tick once per interval until it reaches zero
					if(countdownSeconds <= 0) {
						getCodeButton.setEnabled(true);
						getCodeButton.setText(getString(R.string.register_verification_code_resend));
						getCodeButton.setTextColor(getResources().getColor(R.color.color_main));
						break;
					} else {
						getCodeButton.setEnabled(false);
						// The string resource takes the remaining seconds as its format argument.
						getCodeButton.setText(getString(R.string.register_verification_code_resend_time, countdownSeconds));
						getCodeButton.setTextColor(getResources().getColor(R.color.text_color_5));
						countdownSeconds--;
						// Each tick schedules the next one, so only one countdown message is
						// pending at a time while the count is above zero.
						messageHandler.sendEmptyMessageDelayed(countdownWhat, tickIntervalMs);
					}
					break;
			}
		}
	};
}
