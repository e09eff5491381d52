/*
 * Fetches the user's invitation code once in onCreate and shows it next to a QR image, so the user
 * can share a link built from the code together with a snapshot of the code panel. The share
 * button starts invisible and becomes visible only after a successful response with a non-empty
 * code. A 304 failure on the code URL shows the server's message in place of the code panel, and
 * any other failure shows the disconnected page. onActivityResult passes results to the social
 * service's SSO handler for the matching request code.
 */
package com.jalnevo.ynf.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.base.BaseActivity;
import com.jalnevo.ynf.base.YNFApplication;
import com.jalnevo.ynf.util.ShareHelper;
import com.app.util.StringUtils;
import com.jalnevo.ynf.widget.LoadingDialog;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/** 我的邀请码页面*/
public class MyInvitationCodeActivity  extends BaseActivity implements View.OnClickListener {
	
	private ImageButton shareButton;//分享
	private TextView codeText;
	private TextView errorText;
	private LinearLayout codeContainer;
	private ImageView qrImage;
	
	private String inviteCode;//邀请码
	/**
	 * Both HTTP callbacks compare this URL with equals, unlike the contains matching on other
	 * screens, so the request key must match it exactly.
	 */
	private String codeUrl = YNFApplication.PROTOCOL_MOBILE+"/useractivity/getcode";
	private LoadingDialog loadingDialog;
	private ShareHelper shareHelper;
	
	/**
	 * Used only in onActivityResult, to look up the SSO handler for a request code.
	 */
	private UMSocialService socialService = UMServiceFactory.getUMSocialService("com.umeng.share");
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_invitation_code_layout);
		initTitleBar();
		initViews();
		shareHelper = new ShareHelper(this);
		loadingDialog = new LoadingDialog(this);
		loadingDialog.showLoading();
		sendRequest(codeUrl, null);
	}
	
	/** 初始化标题栏*/
	private void initTitleBar() {
		// 中间标题
		TextView titleTextview = (TextView) findViewById(R.id.tv_tilte);
		titleTextview.setText(getString(R.string.my_invitation_code));

		ImageButton backButton = (ImageButton) findViewById(R.id.ibtn_title_back);
		backButton.setVisibility(View.VISIBLE);// 设置返回
		backButton.setOnClickListener(this);// 设置返回的监听

		shareButton = (ImageButton) findViewById(R.id.btn_title_right_1);
		// INVISIBLE rather than GONE keeps the button's space in the title bar while the code
		// loads.
		shareButton.setVisibility(View.INVISIBLE);// 设置分享
		shareButton.setOnClickListener(this);

		Button rightBtn = (Button) findViewById(R.id.btn_title_right_2);
		rightBtn.setVisibility(View.GONE);
	}

	/**初始化view*/
	private void initViews() {
		qrImage = (ImageView) findViewById(R.id.iv_url_code);
		codeText = (TextView) findViewById(R.id.tv_my_invitation_code_num);
		errorText = (TextView) findViewById(R.id.tv_my_invitation_code_error_text);
		codeContainer = (LinearLayout) findViewById(R.id.ll_my_invitation_code);
		// Turns on the drawing cache so the panel can later be captured as a bitmap for sharing.
		codeContainer.buildDrawingCache(true);
		ImageLoader.getInstance().displayImage("http://mobile.shop.example:7900/app/web/apk/qr_code_android_400.png", qrImage);
	}
	
	@Override
	public void httpFailure(String tvKey, int errorNo, String errorMsg, String content) {
		super.httpFailure(tvKey, errorNo, errorMsg, content);
		// A 304 on the code request is treated as a message to show the user, not as a connection
		// failure. The loading dialog is hidden in both branches.
		if (304 == errorNo && tvKey.equals(codeUrl)) {
			loadingDialog.hideLoading();
			shareButton.setVisibility(View.GONE);
			errorText.setVisibility(View.VISIBLE);
			errorText.setText(errorMsg);
			codeContainer.setVisibility(View.GONE);
		} else {
			loadingDialog.hideLoading();
			showDisconnected(tvKey, null, getResources().getString(R.string.my_invitation_code));
		}
	}
	
	/**网络请求成功回调*/
	@Override
	public void httpSuccess(String tvKey, int errorNo, String errorMsg, String content) {
		super.httpSuccess(tvKey, errorNo, errorMsg, content);
		if (tvKey.equals(codeUrl)) {
			loadingDialog.hideLoading();
			
			// The raw response body is used as the code without parsing. It is displayed even when
			// empty, but then the share button stays hidden.
			inviteCode = content;
			errorText.setVisibility(View.GONE);
			codeContainer.setVisibility(View.VISIBLE);
			codeText.setText(getString(R.string.my_invitation_code_format, content));
			if(StringUtils.isEmpty(inviteCode)){
				shareButton.setVisibility(View.INVISIBLE);
			}else{
				shareButton.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public RequestHandle executeSample(AsyncHttpClient httpClient, String url, Header[] headers, HttpEntity entity,
			com.loopj.android.http.ResponseHandlerInterface ri) {
		return httpClient.get(this, url, headers, null, ri);
	}

	@Override
	public void onClick(View v) {
		// The base class handles every click first, before these cases run.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ibtn_title_back:// 返回按钮
			finish();
			break;
		case R.id.btn_title_right_1:
			// Before a code has loaded, tapping share does nothing. Example: code AB12 gives the
			// WAP base followed by /h/code.html?code=AB12.
			if(!StringUtils.isEmpty(inviteCode)){
				String shareUrl = YNFApplication.PROTOCOL_WAP+"/h/code.html?code="+inviteCode;
				// Rebuilds the cache so the shared bitmap shows the panel's current text.
				codeContainer.buildDrawingCache();
				shareHelper.share(getString(R.string.share_about_us_title), " ", "应用分享 "+shareUrl, codeContainer.getDrawingCache(), shareUrl);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		/** 使用SSO授权必须添加如下代码 */
		UMSsoHandler ssoHandler = socialService.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
}
