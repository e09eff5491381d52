/*
 * Shows the about screen: a QR code image loaded from a fixed URL, the installed version name and
 * a share action. Sharing passes ShareHelper a snapshot of a layout view taken from its drawing
 * cache. onActivityResult forwards results to the Umeng SSO handler so sign-in during sharing can
 * complete. This screen makes no HTTP requests of its own, and executeSample returns null.
 */
package com.jalnevo.ynf.setting;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.base.BaseActivity;
import com.app.util.LogUtil;
import com.jalnevo.ynf.util.ShareHelper;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * Function:设置里的关于
 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

	private ImageView qrCodeView;

	// 友盟登陆
	private final UMSocialService socialService = UMServiceFactory.getUMSocialService("com.umeng.share");
	private ShareHelper shareHelper;

	private View shareView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us_layout);
		qrCodeView = (ImageView) findViewById(R.id.iv_url_code);
		shareHelper = new ShareHelper(this);
		// 取图
		ImageLoader.getInstance().displayImage("http://mobile.shop.example:7900/shop/web/apk/QR_Code_Android_1.0.0_400.png", qrCodeView);
		initTitleBar();// 标题栏

		// 显示版本信息
		PackageManager pm = getPackageManager();
		PackageInfo packageInfo = null;
		try {
			// If the package lookup throws NameNotFoundException, the exception is logged and the
			// version text keeps its layout value.
			packageInfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
			String version = packageInfo.versionName;
			((TextView) findViewById(R.id.tv_version_info)).setText(version);
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.logException(this, "AboutUsActivity", e);
		}

		// This field is the layout view used as the share image. The title-bar button in
		// initTitleBar is a separate local variable with the same name.
		shareView = findViewById(R.id.orderlist_empty_layout);
		shareView.buildDrawingCache(true);
	}

	private void initTitleBar() {
		// 设置标题
		((TextView) findViewById(R.id.tv_tilte)).setText(getString(R.string.about_us));
		// 返回
		ImageButton backView = (ImageButton) findViewById(R.id.ibtn_title_back);
		backView.setVisibility(View.VISIBLE);
		backView.setOnClickListener(this);

		// This local variable shadows the shareView field and refers to the title share button,
		// not the snapshot view.
		ImageButton shareView = (ImageButton) findViewById(R.id.btn_title_right_1);
		shareView.setVisibility(View.VISIBLE);
		shareView.setOnClickListener(this);

		Button breadRightButton = (Button) findViewById(R.id.btn_title_right_2);
		breadRightButton.setVisibility(View.GONE);

	}

	@Override
	public RequestHandle executeSample(AsyncHttpClient client, String url, Header[] headers,
			HttpEntity entity, ResponseHandlerInterface responseHandler) {
		// Returns null, because this screen never issues requests through the base class.
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_title_back:
			finish();
			break;
		case R.id.btn_title_right_1:
			// Rebuilds the cache so the shared bitmap matches what the view shows now.
			shareView.buildDrawingCache();
			// Arguments are the title, a single-space string, a fixed prefix followed by the app
			// link, the view snapshot and the same link again.
			shareHelper.share(getString(R.string.share_about_us_title) , " ",
					"\u5e94\u7528\u5206\u4eab " + "http://mobile.shop.example:7900/shop/web/app?ch=10000",
					shareView.getDrawingCache(), "http://mobile.shop.example:7900/shop/web/app?ch=10000");
			break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/**
		 * 使用SSO授权必须添加如下代码
		 */
		UMSsoHandler ssoHandler = socialService.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

}
