/*
 * Binds a new phone number in two steps: request an SMS code for the typed number, then submit the
 * number and code for verification. Click handling checks the input, stores phone and verifyCode,
 * and calls sendRequest. getRetryEntity builds the JSON body from string-resource templates and
 * those fields. executeSample sends the code request as a GET with mobile_phone and every other
 * request as a JSON POST. Responses post to the handler, which closes the loading dialog, runs a
 * 59-second resend countdown, or on successful verification opens the success screen and finishes.
 * phone must be set before sendRequest, since both request builders read it.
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

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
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
 * 重新绑定手机号码
 */
public class ReBindNewPhone extends ActivityBase implements View.OnClickListener {

	private MyStyleTextView tvPhone;
	private UserModel user;
	private LoadingDialog ld;// 加载中提示
	private ImageView imgTop;
	private Button btnResend;// 重新获取验证码
	private Button btnRebindText;// 绑定帮助
	private Button btnNext;// 下一步
	private EditText edtName;
	private EditText edtCode;
	private String phone;
	private String verifyCode;

	private final int MSG_VERIFY_OK = 1;// 验证新手机成功
	private final int MSG_HIDE_LOADING = 2;// 请求失败
	/**
	 * Despite its name, the handler only dismisses the loading dialog for this code.
	 */
	private final int MSG_SHOW_LOADING = 3;// 验证码发送成功，关闭加载提示
	private final int MSG_COUNTDOWN = 4;// 倒计时
	/**
	 * One countdown tick per second.
	 */
	private final long COUNTDOWN_DELAY = 1000;// 倒计时毫秒
	private String tag = "ReBindNewPhone";
	/**
	 * Counts down from 59 after a code is sent; while it is above 0 the resend button stays
	 * disabled.
	 */
	private int countdown;// 短信验证码倒计时，单位：秒


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rebind_phone);
		ld = new LoadingDialog(this, true);

		initViews();
		setListeners();
		initTitleBar();
		// If no user is logged in this finishes the activity, and the background image is never
		// loaded.
		loadUserAndBackground();
	}

	/**
	 * 初始化界面
	 */
	private void initViews() {
		tvPhone = (MyStyleTextView) findViewById(R.id.tv_bind_success_phone);
		imgTop = (ImageView) findViewById(R.id.img_rebind_phone_top);
		btnResend = (Button) findViewById(R.id.btn_register_verify_resend);
		btnRebindText = (Button) findViewById(R.id.btn_rebind_text);
		btnNext = (Button) findViewById(R.id.btn_rebind_next);
		edtName = (EditText) findViewById(R.id.edt_bind_name);
		edtCode = (EditText) findViewById(R.id.edt_bind_verify_verification_code);

	}

	private void setListeners() {
		btnResend.setOnClickListener(this);
		btnRebindText.setOnClickListener(this);
		btnNext.setOnClickListener(this);
	}

	/**
	 * 载入用户信息和背景图
	 */
	private void loadUserAndBackground() {
		user = LoginService.getUserInfo(this);
		if (user == null) {
			finish();
			return;
		}
		tvPhone.setVisibility(View.GONE);

		try {
			// 加载背景图
			Bitmap source = BitmapFactory.decodeResource(getResources(),
					R.drawable.bg_change_phone_two);
			int sourceMinW = source.getWidth();

			// 根据屏幕大小压缩背景图
			int screenW = DeviceInfo.getScreenShortSide(this);
			// Scales the image to the screen's short side, e.g. 1080 / 720 = 1.5 for a 720 px wide
			// image.
			float scale = screenW / (float) sourceMinW;
			source = ImageUtils.scaleBitmap(source, scale);
			imgTop.setImageBitmap(source);
		} catch (Exception e) {
			// 背景图加载失败时忽略
		}
	}

	/**
	 * 初始化标题
	 */
	private void initTitleBar() {
		MyStyleTextView tvTitle = (MyStyleTextView) findViewById(R.id.tv_tilte);
		tvTitle.setText(getString(R.string.updata_phone));

		ImageButton ibtnBack = (ImageButton) findViewById(R.id.ibtn_title_back);
		ibtnBack.setVisibility(View.VISIBLE);
		ibtnBack.setOnClickListener(this);
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ibtn_title_back:// 返回上级
				finish();
				break;
			case R.id.btn_register_verify_resend:// 重新获取验证码
				phone = edtName.getText().toString();
				if (StringUtils.isEmpty(phone)) {
					showToast(getString(R.string.register_toast_input_name));
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					return;
				}
				// Only the length of 11 is checked here; the characters are not.
				if (phone.length() != 11) {
					showToast(getString(R.string.crrect_phone));
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					return;
				}
				ld.showLoading();
				// Passes no entity, because executeSample sends this url as a GET with
				// mobile_phone taken from the phone field.
				sendRequest(YNFApplication.PROTOCOL_MOBILE + "/userChange/sendMobileValidateCode", null);
				break;
			case R.id.btn_rebind_text:// 账号绑定帮助
			{
				String URL = YNFApplication.PROTOCOL_WAP + StringUtils.getPagePath("accountBindHelp");
				JumpServices.openWebUrlLogged(this, URL);
				break;
			}
			case R.id.btn_rebind_next:// 下一步
				phone = edtName.getText().toString();
				// Only the code is checked for emptiness; the phone is read again here so the body
				// uses the current text.
				verifyCode = edtCode.getText().toString();
				if (StringUtils.isEmpty(verifyCode)) {
					showToast(getString(R.string.register_toast_input_verification_code));
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					return;
				}

				// 点击下一步
				ld.showLoading();
				// The body comes from getRetryEntity, so the first send and any retry through that
				// method build the same JSON.
				sendRequest(YNFApplication.PROTOCOL_MOBILE + "/userChange/verifyNewIdentity",
						getRetryEntity("/userChange/verifyNewIdentity"));
				break;

			default:
				break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Override
	public String getRetryEntity(String relativePath){
		String json = null;
		// Matches by substring on the path; any other path gets null.
		if (relativePath.contains("/userChange/verifyNewIdentity")) {//验证新手机号码
			json = getString(R.string.update_older_phone_format, phone, verifyCode);
		}else if (relativePath.contains("/userChange/sendMobileValidateCode")) {//发送验证码
			json = getString(R.string.register_commit_resend_verification_code_format, phone);
		}
		return json;
	}

	@Override
	public RequestHandle executeSample(AsyncHttpClient client, String url, Header[] headers,
											HttpEntity entity, ResponseHandlerInterface responseHandler) {
		// Both branches send the request but return null, not the client's RequestHandle.
		if (url.contains("/userChange/sendMobileValidateCode")) {//走get协议
			RequestParams params = new RequestParams();
			params.add("mobile_phone",phone);
			client.get(this,url,headers,params,responseHandler);
		}else {//走post，其他全部post
			client.post(this,url, headers, entity, "application/json;charset=utf-8", responseHandler);
		}
		return null;
	}

	@Override
	public void httpSuccess(String url, int statusCode, String headers, String responseString){
		super.httpSuccess(url, statusCode, headers, responseString);
		if (url.contains("/userChange/verifyNewIdentity")) {
			handler.sendEmptyMessage(MSG_VERIFY_OK);
		}else if(url.contains("/userChange/sendMobileValidateCode")) {
			// 返回正确，关闭加载提示并开始倒计时
			countdown = 59;
			handler.sendEmptyMessage(MSG_SHOW_LOADING);
			handler.sendEmptyMessage(MSG_COUNTDOWN);
		}
	}

	@Override
	public void httpFailure(String url, int errorNo, String strMsg, String responseString){
		super.httpFailure(url, errorNo, strMsg, responseString);
		showToast(strMsg);
		// The toast shows for any failure, but the loading dialog closes only for these two paths.
		if (url.contains("/userChange/verifyNewIdentity")||url.contains("/userChange/sendMobileValidateCode")) {
			handler.sendEmptyMessage(MSG_HIDE_LOADING);
		}
	}

	private Handler handler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
				case MSG_VERIFY_OK:
					ld.dismissLoading();
					Intent intent = new Intent("android.intent.action.BindUserSuccess");
					// The extra keyed by BindUserSuccess.userSuccessType is set to 1 before the
					// success screen starts, and this screen then finishes.
					intent.putExtra(BindUserSuccess.userSuccessType, 1);
					startActivity(intent);
					finish();
					break;
				case MSG_HIDE_LOADING:// 请求出错，关闭加载提示
					ld.dismissLoading();
					break;
				case MSG_SHOW_LOADING:
					ld.dismissLoading();
					break;
				case MSG_COUNTDOWN:
					// 显示倒计时
					if (countdown <= 0) {
						btnResend.setEnabled(true);
						btnResend.setText(getString(R.string.register_verification_code_resend));
						btnResend.setTextColor(getResources().getColor(R.color.color_main));
					} else {
						btnResend.setEnabled(false);
						btnResend.setText(getString(R.string.register_verification_code_resend_time, String.valueOf(countdown)));
						btnResend.setTextColor(getResources().getColor(R.color.color_main));
						countdown--;
						handler.sendEmptyMessageDelayed(MSG_COUNTDOWN, COUNTDOWN_DELAY);
					}
					break;
				default:
					break;
			}
		}
	};
}
