/*
 * Login screen that supports account-and-password login as well as third-party OAuth login, all
 * through the base activity's HTTP callbacks. Three server calls are told apart by URL path:
 * password login, union login, and a profile update. The profile update is sent after a union
 * login that is a first login or whose user has no nickname. Each outcome is reported by posting a
 * message code to handler, and the shared user model collects the id, nickname, icon and sex that
 * the update body is built from. onActivityResult passes SSO results to the social service and
 * closes the screen when a child screen returns OK.
 */
package com.jalnevo.ynf.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.base.BaseActivity;
import com.jalnevo.ynf.base.YNFApplication;
import com.jalnevo.ynf.util.DrawableUtil;
import com.jalnevo.ynf.util.PrefUtils;
import com.app.util.StringUtils;
import com.jalnevo.ynf.data.AdDataModel;
import com.jalnevo.ynf.data.CouponsBaseModel;
import com.jalnevo.ynf.data.ThridPartyModel;
import com.jalnevo.ynf.data.UserModel;
import com.jalnevo.ynf.data.UserwithCouponModel;
import com.jalnevo.ynf.user.NotifyXJQActivity;
import com.jalnevo.ynf.widget.LoadingDialog;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class LoginActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Paths are matched with contains() in the HTTP callbacks, so each must be a distinct
	 * substring of its request URL. The message codes 1–7 are what those callbacks post to
	 * handler.
	 */
	public LoginActivity() {
		// 登录url
	 loginPath = "/user/login";
	 unionLoginPath = "/user/unionlogin";
	 updateInfoPath = "/user/updateInfo";
	 tag = "LoginActivity";
	 typeWeixin = 1;
	 typeSina = 2;
	 typeTencent = 1;
	 typeOther = 2;
	 loginTypeA = 3;
	 loginTypeB = 4;
	 msgSuccess = 1;
	 msgFailure = 2;
	 msgUnionSuccess = 3;//关联用户成功
	 msgError = 4;//表示关联错误
	 msgCancel = 5;
	 msgLoading = 6;
	 msgUnused = 7;
	 // Created in the constructor, before onCreate, so it exists before any callback can post to
	 // it.
	 handler = new LoginHandler(this);
	}

	private final String loginPath;
	private final String unionLoginPath;
	private final String updateInfoPath;
	private final String tag;
	private final int typeWeixin ;
	private final int typeSina ;
	private final int typeTencent ;
	private final int typeOther ;
	private final int loginTypeA;
	private final int loginTypeB;
	private final int msgSuccess;
	private final int msgFailure;
	private final int msgUnionSuccess;
	private final int msgError;
	private final int msgCancel;
	private final int msgLoading;
	private final int msgUnused;
	
	EditText nameEdit;
	EditText passwordEdit;
	
	/**
	 * Holds the server id and the profile fields taken from the social platform. getRetryEntity
	 * reads sex, nick name and icon from it to build the update body.
	 */
	UserModel user;
	LoadingDialog loadingDialog;
	/**
	 * Social login service, set up in onCreate with its toasts turned off.
	 */
	UMSocialService socialService;

	private ImageView adImage;
	private AdDataModel adData;
	
	Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		View contentView = View.inflate(this, R.layout.login_layout, null);
		contentView.setBackgroundDrawable(DrawableUtil.readDrawable(this, R.drawable.bg_login));
		setContentView(contentView);

		// 初始化顶部标题栏
		adData = YNFApplication.INSTANCE.getRegisterAd();
		initTitleBar();
		initViews();
		
		user = new UserModel();

		loadingDialog = new LoadingDialog(this, true);
		
		socialService = UMServiceFactory.getUMSocialService("com.umeng.login");
		socialService.getConfig().closeToast();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initTitleBar() {
		TextView titleView = (TextView) findViewById(R.id.tv_tilte);
		titleView.setText(getString(R.string.user_text_login));
		
		ImageButton leftBtn = (ImageButton) findViewById(R.id.ibtn_title_back);
		leftBtn.setVisibility(View.VISIBLE);
		
		Button rightBtn = (Button) findViewById(R.id.btn_title_right_2);
		rightBtn.setText(getString(R.string.user_text_register));
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setOnClickListener(this);
		
		leftBtn.setOnClickListener(this);
	}

	private void initViews() {
		Button forgetPwBtn = (Button) findViewById(R.id.btn_login_forget_password);
		forgetPwBtn.setOnClickListener(this);

		Button loginBtn = (Button) findViewById(R.id.btn_login_login);
		loginBtn.setOnClickListener(this);
		
		nameEdit = (EditText) findViewById(R.id.edt_login_name);
		passwordEdit = (EditText) findViewById(R.id.edt_login_password);
		
		adImage = (ImageView) findViewById(R.id.iv_xjq_activity);
		if(adData != null) {
			adImage.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(adData.getImage(), adImage);
		} else {
			adImage.setVisibility(View.GONE);
		}
	}
	
	private void oauthLogin(final SHARE_MEDIA platform){
		// msgLoading is posted before the OAuth flow starts for the given platform.
		handler.sendEmptyMessage(msgLoading);
		socialService.doOauthVerify(this, platform, new OauthListener(this, platform));
	}

	final void fetchPlatformInfo(final SHARE_MEDIA platform, final String uid){
		// The listener receives this activity, the platform and the uid for the profile request.
		socialService.getPlatformInfo(this, platform, new PlatformInfoListener(this, platform, uid));
	}
	
	/**
	 * Reset to false in both httpSuccess and httpFailure when the login path answers.
	 */
	boolean loggingIn;

	@Override
	public String getRetryEntity(String path) {
		String params = null;
		if (path.contains(updateInfoPath))
		{
			params = getString(R.string.edit_user_info_format, 
					user.getSex(), user.getNick_name(),user.getIcon());
		}else if(path.contains(loginPath)){
			String account = nameEdit != null ? nameEdit.getText().toString() : "";
			String passwd =  passwordEdit != null ? passwordEdit.getText().toString() : "";
			params = String.format(getString(R.string.register_params_format), 
					account, passwd, JPushInterface.getRegistrationID(this), "android");
		}
		
		return params;
	}
	
	final void setNickName(final String nick){
		// An empty nickname is ignored, so an earlier value stays.
		if(! StringUtils.isEmpty(nick)){
			user.setNick_name(nick);
		}
	}
	
	final void setIconUrl(final String url){
		// An empty URL is ignored, so an earlier icon stays.
		if(! StringUtils.isEmpty(url)){
			user.setIcon(url);
		}
	}
	
	/**
	 * Maps a platform sex value to server codes: 0 gives "1", 1 gives "2", and any other value or
	 * null gives "0".
	 */
	final void setSexFromSocialType(final Integer sex){
		if(sex != null){
			if(sex == 0){
				user.setSex("1");
			}else if (sex == 1){
				user.setSex("2");
			} else {
				user.setSex("0");
			}
		}else{
			user.setSex("0");
		}
	}
	
	/**
	 * Same mapping, keyed on login type: typeOther (2) gives "1", typeTencent (1) gives "2", and
	 * anything else or null gives "0".
	 */
	private void setSexFromLoginType(final Integer type){
		if(type != null){
			if(type == typeOther){
				user.setSex("1");
			}else if (type == typeTencent){
				user.setSex("2");
			} else {
				user.setSex("0");
			}
		}else{
			user.setSex("0");
		}
	}

	@Override
	public com.loopj.android.http.RequestHandle executeSample(com.loopj.android.http.AsyncHttpClient client, String url, Header[] headers,
			HttpEntity entity, com.loopj.android.http.ResponseHandlerInterface response) {
		// Every request from this screen is a POST of the given entity, with a null content type
		// argument.
		return client.post(this, url, headers, entity, null, response);
	}
	
	/**
	 * SINA gives 2, WEIXIN gives 1, QQ gives 3, and any other platform gives 4.
	 */
	final int platformCode(final SHARE_MEDIA platform){
		return platform == SHARE_MEDIA.SINA ? 2 :
	 		(platform == SHARE_MEDIA.WEIXIN ? 1 : 
	 			(platform == SHARE_MEDIA.QQ ? 3 : 4));
	}
	
	final String buildThirdPartyParams(final String id, final String token, final int type){
		// Fills the format with token, id, type, the push registration ID and "android", in that
		// order.
		return String.format(getString(R.string.login_for_third_party_format), token, id, type,JPushInterface.getRegistrationID(this), "android");
	}
	
	@Override
	public void onClick(View v) {
		// The view id as a string is the key passed to runOnce, so each button has its own key.
		runOnce(v.getId() + "", new LoginClickListener(this, v));
	}
	
	@Override
	public void httpSuccess(String path, int code, String message, String responseStr) {
		// Base handling runs first, then the path decides which of the three requests answered.
		super.httpSuccess(path, code, message, responseStr);
		
		if(path.contains(loginPath)) {
			loggingIn = false;

			if (! StringUtils.isEmpty(responseStr)){
				UserModel user = JSON.parseObject(responseStr, UserModel.class);
				// The login counts as successful only when the parsed user has a non-empty id. The
				// user is then saved and the global user id set before msgSuccess is posted.
				if(user != null && !StringUtils.isEmpty(user.getId())) {
					PrefUtils.putObject(this, "com.yujiahui.ynf.user", user);
					YNFApplication.setUserId(user.getId());
					handler.sendEmptyMessage(msgSuccess);
				} else {
					handler.sendEmptyMessage(msgFailure);
				}
				
			}
			else
				handler.sendEmptyMessage(msgFailure);
		} else if (path.contains(unionLoginPath)) { 
			if(!StringUtils.isEmpty(responseStr)) {
				ThridPartyModel userWithCoupon = JSON.parseObject(responseStr, ThridPartyModel.class);
				
				// The id is stored on user and set globally before either branch below runs.
				if(userWithCoupon != null && userWithCoupon.getUser() != null){
					UserModel userInfo = userWithCoupon.getUser();
					user.setId(userInfo.getId());
					YNFApplication.setUserId(user.getId());
					
					// 非首次登录且昵称存在时直接保存，否则先更新用户信息
					if(!userWithCoupon.isFirstLogin() && !StringUtils.isEmpty(userInfo.getNick_name())){
						userInfo.setLogin_type(1);
						PrefUtils.putObject(this, "com.yujiahui.ynf.user", userInfo);
						handler.sendEmptyMessage(msgUnionSuccess);
					}else{
						// The body comes from the profile fields gathered from the platform. The
						// reply to this request is handled by the updateInfoPath branch below.
						sendLoginRequest(YNFApplication.PROTOCOL_MOBILE + updateInfoPath, false, getRetryEntity(updateInfoPath));
					} 
				} else {
					handler.sendEmptyMessage(msgError);
				}
			}else{ 
				handler.sendEmptyMessage(msgError);
			}
		
		} else if(path.contains(updateInfoPath)) { 
			if(!StringUtils.isEmpty(responseStr)) {
				// After a profile update, the saved user is the server's reply, not the local user
				// model.
				UserModel userInfo = JSON.parseObject(responseStr, UserModel.class);
				if(userInfo != null){
					userInfo.setLogin_type(1);
					PrefUtils.putObject(this, "com.yujiahui.ynf.user", userInfo);
					YNFApplication.setUserId(userInfo.getId());
					handler.sendEmptyMessage(msgUnionSuccess);
				}else{
					handler.sendEmptyMessage(msgError);
				}
			}else{
				handler.sendEmptyMessage(msgError);
			}
		
		}
	}
	
	@Override
	public void httpFailure(String path, int code, String message, String responseStr) {
		super.httpFailure(path, code, message, responseStr);
		
		// The server message is shown for every failure, before the path-specific code is posted.
		showToast(message);
		if(path.contains(loginPath)) {
			loggingIn = false;
			handler.sendEmptyMessage(msgFailure);
		} else if (path.contains(unionLoginPath)) { 
			handler.sendEmptyMessage(msgError);
		} else if(path.contains(updateInfoPath)) { 
			handler.sendEmptyMessage(msgError);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// SSO results are passed on before resultCode is checked, so a cancelled or failed
		// authorization also reaches the social service.
		UMSsoHandler ssoHandler = socialService.getConfig().getSsoHandler(requestCode) ;
		if(ssoHandler != null){
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		
		if (resultCode == RESULT_OK)
		{
			switch(requestCode) {
				// Request 1 returns coupon info. With a coupon, the coupon screen opens and login
				// closes with OK; with no coupon extra, login closes as cancelled.
				case 1:
					//跳转到推送 小惊奇优惠券页面
					UserwithCouponModel usercoupon = (UserwithCouponModel) data.getSerializableExtra("COUPON_INFO");
					if (usercoupon != null) {
						CouponsBaseModel coupon = usercoupon.getCoupon();
						if(coupon != null){
							Intent intent =  new Intent(this,
									NotifyXJQActivity.class);
							intent.putExtra("COUPON_INFO", coupon);
							startActivity(intent);
						}
						setResult(RESULT_OK);
						finish();
					} else{
						setResult(RESULT_CANCELED);
						finish();
					}
					break;
				// Request 2 closes login as successful without any further checks.
				case 2:
					setResult(RESULT_OK);
					finish();
					break;
			}
		}
	}
}
