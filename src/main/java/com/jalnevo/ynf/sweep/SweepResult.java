/*
 * Shows a web page in a BridgeWebView whose URL, title and refresh and share options come from
 * intent extras. onCreate reads the extras and closes at once if no URL is given. Otherwise it
 * builds the title bar and web view and loads the URL with version and user headers. Links that
 * contain ynfapp and have host jump become in-app navigation through JumpIntent, while other links
 * load in the same view. At full progress a handler message reveals the share button, and a
 * RESULT_OK for request code 0 reloads the page so the headers reflect the current user.
 */
package com.jalnevo.ynf.sweep;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;

import com.component.common.log.Logger;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.socialize.UMShareAPI;
import com.jalnevo.ynf.AppBaseActivity;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.data.UserModel;
import com.jalnevo.ynf.jsbridge.BridgeWebView;
import com.jalnevo.ynf.server.JumpIntent;
import com.jalnevo.ynf.service.LoginService;
import com.app.util.ShareUtil;
import com.app.util.StringUtils;
import com.app.util.DeviceInfo;
import com.app.util.LogUtil;
import com.jalnevo.ynf.widget.MyStyleTextView;

import java.util.HashMap;
import java.util.Map;

public class SweepResult extends AppBaseActivity {

	/** 网页标题栏名称 */
	public static final String EXTRA_TITLE = "JUMP_TO_SWEEPRESULTACTIVITY_TITLE";
	/** 地址 */
	public static final String EXTRA_URL = "JUMP_TO_SWEEPRESULTACTIVITY_URL";
	/** 是否加载刷新按钮 */
	public static final String EXTRA_REFRESH = "JUMP_TO_SWEEPRESULTACTIVITY_REFRESH";
	/** 是否加载分享按钮 */
	public static final String EXTRA_SHARE = "JUMP_TO_SWEEPRESULTACTIVITY_SHARE";
	/**
	 * Intent key for a flag that, when true, hides the title tips text.
	 */
	public static final String EXTRA_IS_YUNIFANG = "JUMP_TO_SWEEPRESULTACTIVITY_ISYUNIFANG";
	private String url;
	private String title;
	/**
	 * Flags read from the intent in onCreate; showShare is forced to false for member-info URLs.
	 */
	private boolean needRefresh, showShare, isYunifang;
	private MyStyleTextView titleView;
	private Button refreshButton;
	private ImageButton shareButton;
	private BridgeWebView webView;
	private static final String TAG = "SweepResult";
	/** 页面加载完成 */
	private static final int PROGRESS_DONE = 100;
	/** 显示分享按钮 */
	private static final int MSG_SHOW_SHARE = 0;
	private UserModel userModel;
	/**
	 * Data and action type of the last jump link, kept in fields after JumpIntent.getIntent is
	 * called.
	 */
	protected String jumpData;
	protected int actionType;
	private ShareUtil shareUtil;
	
	/**
	 * 页面加载完成后更新标题栏按钮
	 */
	private Handler handler = new Handler() {
		// Runs for every message, whatever its what value: the refresh button stays hidden unless
		// it is already visible, and the share button is shown only once a title is known, either
		// from the intent or from onReceivedTitle.
		@Override
		public void dispatchMessage(Message msg) {
			//除非是需要刷新的可以显示，否则不显示
			if(refreshButton.getVisibility()!=View.VISIBLE){
				refreshButton.setVisibility(View.GONE);
			}
			//如果需要分享功能的标题不能为空，否则不显示
			if (!StringUtils.isEmpty(title)) {
				shareButton.setVisibility(View.VISIBLE);
			}
		}
	};

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web);
		Intent intent = getIntent();
		if (intent != null) {
			url = intent.getStringExtra(EXTRA_URL);
			title = intent.getStringExtra(EXTRA_TITLE);
			title = intent.getStringExtra(EXTRA_TITLE);
			needRefresh = intent.getBooleanExtra(EXTRA_REFRESH, false);
			isYunifang = intent.getBooleanExtra(EXTRA_IS_YUNIFANG, false);
			//会员信息页面不需要显示分享按钮
			if(url != null && url.contains(StringUtils.getKey("memberInfo"))){
				// Member-info pages never get a share button, whatever EXTRA_SHARE says.
				showShare =false;
			}else{
				showShare = intent.getBooleanExtra(EXTRA_SHARE, false);
			}
		}
		// Without a URL the activity closes before any view is set up, so the code after this
		// point can rely on url being non-null.
		if (StringUtils.isEmpty(url)) {
			finish();
			return;
		}

		if (url.toLowerCase().indexOf("http") != 0) {
			url = "http:" + "\\" + url;
		}
		initTitleBar();
		initWebView();
		Logger.debug(TAG, Logger.callerInfo() + "mUrl:" + url);
		
		//下载链接交给系统处理
		if (!TextUtils.isEmpty(url) && url.contains("yunifang")) {
			// Only URLs that contain this keyword pass downloads to an external app through
			// ExternalDownloadListener.
			webView.setDownloadListener(new ExternalDownloadListener());
		}
	}

	@Override
	protected void initVariables() {
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
	}

	/**
	 * 初始化标题栏
	 */
	private void initTitleBar() {
		titleView = (MyStyleTextView) findViewById(R.id.tv_tilte);
		if (!StringUtils.isEmpty(title)) {
			titleView.setText(title);
		}

		ImageButton back = (ImageButton) findViewById(R.id.ibtn_title_back);
		back.setVisibility(View.VISIBLE);
		// The activity handles clicks for back, close, refresh and share itself; see onClick.
		back.setOnClickListener(this);
		findViewById(R.id.ibtn_title_close).setVisibility(View.VISIBLE);
		findViewById(R.id.ibtn_title_close).setOnClickListener(this);

		refreshButton = (Button) findViewById(R.id.btn_title_right_2);
		// Unless needRefresh is set, the refresh button keeps its layout visibility and has no
		// listener.
		if (needRefresh) {
			refreshButton.setVisibility(View.VISIBLE);
			refreshButton.setOnClickListener(this);
		}

		shareButton = (ImageButton) findViewById(R.id.btn_title_right_1);
		// The share button only gets its listener here; it is made visible later by the handler,
		// once the page has finished loading.
		if (showShare) {
			shareButton.setOnClickListener(this);
		}

		MyStyleTextView titleTipsText = (MyStyleTextView) findViewById(R.id.tv_title_tips);
		if (isYunifang) {
			titleTipsText.setVisibility(View.GONE);
		} else {
			titleTipsText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 初始化webview设置
	 */
	private void initWebView() {
		webView = (BridgeWebView) findViewById(R.id.wbv_web);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUseWideViewPort(true);// 设置此属性，可任意比例缩放
		// 不使用缓存，始终从网络加载
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		// 如果不设置WebViewClient，请求会跳转系统浏览器
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY); // 取消滚动条白边
		// The custom client keeps navigation inside this view; see createWebViewClient.
		webView.setWebViewClient(createWebViewClient());
		webView.setWebChromeClient(new WebChromeClient() {
			// 当前加载进度
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100 percent a share-enabled page posts MSG_SHOW_SHARE to the handler.
				if (newProgress == PROGRESS_DONE) {
					LogUtil.print("SweepResult", "加载完成");
					//发送显示分享按钮的消息
					if (showShare) {
						handler.sendEmptyMessage(MSG_SHOW_SHARE);
					}
				}
				super.onProgressChanged(view, newProgress);
			}

			// 载入的网页标题
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// 若客户端传入的title为空，则自动适应网页的title
				if (StringUtils.isEmpty(SweepResult.this.title)) {
					SweepResult.this.title = title;
					titleView.setText(title);
				}
			}
		});
		// The first load happens here, so the title bar and both clients must already be in place.
		reloadWithHeaders();
	}

	/**
	 * Loads url with a clientVersion header, plus a user_id header for a user with a non-empty id.
	 * The user model is read again on each call, so a reload after login sends the new id. No
	 * whitelist check is made, unlike WebsSettingHelper.getRequestHeaders.
	 */
	public void reloadWithHeaders() {
		String version = DeviceInfo.getVersionName(this);
		userModel = LoginService.getUserInfo(this);
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("clientVersion", version);
		if (null != userModel && !StringUtils.isEmpty(userModel.getId())) {
			headers.put("user_id", userModel.getId());
		}
		webView.loadUrl(url, headers);
	}

	private WebViewClient createWebViewClient() {
		WebViewClient webViewClient = new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {

			}

			// 开始加载网页时要做的工作
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String mUrl) {
				if (!StringUtils.isEmpty(mUrl)) {
					LogUtil.print("SweepResult", mUrl);
					//-----------webView与js通信--------------
					if (mUrl.contains("ynfapp")||mUrl.contains("mqqopensdkapi")) {
						if (mUrl.contains("ynfapp")) {
							try {
								// Backslashes become slashes before parsing so that Uri.parse can
								// find the host.
								if (mUrl.contains("\\")) {
									mUrl = mUrl.replace("\\", "/");
								}
								String host = Uri.parse(mUrl).getHost();
								// Only host jump triggers navigation; other ynfapp links are still
								// consumed with true but do nothing.
								if (!StringUtils.isEmpty(host)&&host.equals("jump")) {
									Uri uri = Uri.parse(mUrl);
									jumpData = JumpIntent.getDataFromUri(uri);
									actionType = JumpIntent.getActionType(uri);
									JumpIntent.getIntent(SweepResult.this,
											actionType, jumpData);
								}

							} catch (Exception e) {
								// A parse or jump failure is logged and returns false, which
								// leaves the URL to the WebView.
								LogUtil.printException(SweepResult.this, "SweepResult", e);
								return false;
							}
							return true;
						}
						
						return false;
					}
					//-----------webView加载http请求,打开具体相应连接的每一步操作--------------
					webView.loadUrl(mUrl);
				} else {
					return false;
				}
				// Ordinary links were loaded by hand in this view without the custom headers; true
				// tells the WebView the load is handled.
				return true;
			}
		};
		return webViewClient;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 加入QQ群页面不回退网页历史
		if (!url.contains("jq.qq.com")) {
			if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
				webView.goBack();// 返回前一个页面
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		switch (v.getId()) {
		// Share uses the current title, which may be a page title received later, and always the
		// start url rather than the page now shown.
		case R.id.btn_title_right_1:
			// 直接调用分享工具UM分享平台
			shareUtil = new ShareUtil(this, null, title, " ", title + " "
					+ url, url, false);
			shareUtil.showShareDialog(R.drawable.ic_launcher);
			break;
		case R.id.ibtn_title_back:
			finish();
			break;
		case R.id.ibtn_title_close:
			if (null != webView) {
				// Loading an empty URL clears the page, then the Home action is started and this
				// activity finishes.
				webView.loadUrl("");
			}
			Intent goHome = new Intent();
			goHome.setAction("android.intent.action.Home");
			startActivity(goHome);
			finish();

			break;
		case R.id.btn_title_right_2:
			// Refresh reloads the start url without the custom headers.
			webView.loadUrl(url);
			break;
		default:
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Override
	protected void loadData() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (null != webView) {
			webView.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (null != webView) {
			webView.onPause();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		//-----解决WebView在Activity结束调用destroy的内存泄漏-----
		if (null != webView) {
			// The null check covers the early finish in onCreate, where initWebView never ran.
			webView.destroy();
		}
	}

	private class ExternalDownloadListener implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			// 解析下载地址并跳转android浏览器，调用android系统中的第三方功能
			Uri uri = Uri.parse(url);
			// Opens the download URL with ACTION_VIEW so another app, such as a browser, takes it;
			// the other download parameters are not used.
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is also handed to the share SDK, whatever its request code.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
		// Request code 0 is the code WebsSettingHelper uses for its login screens; a RESULT_OK for
		// it reloads the page so the headers carry the current user.
		if (resultCode == RESULT_OK && requestCode == 0 ) {
			reloadWithHeaders();
		}
	}
}
