/*
 * Hosts the activity tab as a bridge web view and turns its links into either page reloads or
 * native screens. onCreate makes the settings helper, then onCreateView builds the views, sets the
 * static currentUrl to the tab page and calls loadPage. loadPage adds the user token, loads the
 * page with the helper's headers and, only for whitelisted URLs, registers the JS handlers. The
 * web view client sends bridge-scheme links to the web view and "ynfapp" jump links to native
 * actions. Other links become the new currentUrl and go back through loadPage.
 */
package com.jalnevo.ynf.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;

import com.app.util.LogUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalnevo.ynf.AppBaseActivity;
import com.jalnevo.ynf.AppBaseFragment;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.base.YNFApplication;
import com.jalnevo.ynf.data.UserModel;
import com.jalnevo.ynf.jsbridge.BridgeHandler;
import com.jalnevo.ynf.jsbridge.BridgeWebView;
import com.jalnevo.ynf.jsbridge.BridgeWebViewClient;
import com.jalnevo.ynf.jsbridge.DefaultJsHandler;
import com.jalnevo.ynf.jsbridge.HttpBridge;
import com.jalnevo.ynf.jsbridge.JsCallback;
import com.jalnevo.ynf.server.HttpServer;
import com.jalnevo.ynf.server.JumpIntent;
import com.jalnevo.ynf.server.JumpServices;
import com.jalnevo.ynf.service.LoginService;
import com.jalnevo.ynf.setting.WebsSettingHelper;
import com.app.util.StringUtils;
import com.app.util.LogUtil;
import com.jalnevo.ynf.widget.MyStyleTextView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 活动标签页，用 BridgeWebView 加载网页
 */
public class ActiveFragment extends AppBaseFragment  {

	/**
	 * Bridge view filled in initViews; loadPage and the JS handlers need it, so loadPage must not
	 * run before onCreateView.
	 */
	private BridgeWebView webView;
	private final String logTag = "ActiveFragment";
	/**
	 * Static, so every instance of this fragment shares one current URL; loadPage rewrites it with
	 * the token each time it runs.
	 */
	private static String currentUrl;
	/**
	 * Action type parsed from the last "jump" link; the URL handler reads it to pick a branch.
	 */
	protected int jumpActionType;
	/**
	 * Text after "data" plus one character in the last jump link that contained "data"; a jump
	 * link without "data" leaves the previous value in place.
	 */
	protected String jumpData;
	private ImageButton backButton;
	private Button medalButton;
	private MyStyleTextView vipDedalView;
	private MyStyleTextView titleView;
	private boolean isResumed;
	private boolean isPageReady;
	private boolean isLoadingStarted;
    private WebsSettingHelper webSettingsHelper;
    private Button extraButton;

    /**
     * Cleared at the start of every intercepted navigation and set only by jump types 58, 10 and
     * 57, so it names the after-login action of the latest such link.
     */
    public String pendingAction = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.log(logTag, LogUtil.callerInfo());
		// Built here, not in onCreateView, because initViews already calls it for the user agent;
		// the cast throws ClassCastException if the host activity is not an AppBaseActivity.
		webSettingsHelper = new WebsSettingHelper((AppBaseActivity) this.getActivity());
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.web, container, false);
        LogUtil.log(logTag, LogUtil.callerInfo());
		initViews(view);

		// Tab URL is the wap prefix plus the path stored under "tabActivity"; it must be set
		// before loadPage, which reads and rewrites it.
		currentUrl = YNFApplication.PROTOCOL_WAP + StringUtils.getUrlPath("tabActivity");

		loadPage();

		return view;
	}

	/**
	 * 初始化view
	 */
	private void initViews(View view) {
        LogUtil.log(logTag, LogUtil.callerInfo());
		backButton = (ImageButton) view.findViewById(R.id.ibtn_title_back);
		// Title-bar back button, medal button and medal text are all hidden on this tab; only the
		// title and web view stay visible.
		backButton.setVisibility(View.GONE);
        medalButton = (Button) view.findViewById(R.id.btn_vip_dedal);
		medalButton.setVisibility(View.GONE);
		vipDedalView = (MyStyleTextView) view.findViewById(R.id.tv_vip_dedal);
		vipDedalView.setVisibility(View.GONE);
		titleView = (MyStyleTextView) view.findViewById(R.id.tv_tilte);
		webView = (BridgeWebView) view.findViewById(R.id.wbv_web);
		// User agent is extended before any page is loaded so that the first request already
		// carries it.
		webSettingsHelper.appendUserAgent(webView);
		configureWebSettings();
		// The client gets the bridge view so bridge-scheme links can be routed back to it.
		webView.setWebViewClient(createWebViewClient(webView));
		isPageReady = false;
		webView.setWebChromeClient(createChromeClient());

		vipDedalView.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
                jumpToVipDedal();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

	}


    /**
     * 根据登录状态跳转到VIP勋章页
     */
    private void jumpToVipDedal() {
        LogUtil.log(logTag, LogUtil.callerInfo() + "###");
        Intent intent = new Intent();
        // Logged-out users go to the login screen with third-party login hidden. Logged-in users
        // with a normal account open the medal page in WebActivity without forced refresh.
        // Third-party logins get the ThirdLoginEmpty screen.
        if(!LoginService.isCheckLogining(getActivity())){
            LogUtil.log(logTag, LogUtil.callerInfo() + ">>>");
            intent.putExtra("is_third_party_gone",true);
            intent.setAction("android.intent.action.Login");
        }else{
            if (!LoginService.isThirdLogin(getActivity())) {//不是第三方登录进入
                LogUtil.log(logTag, LogUtil.callerInfo() + ">>>跳转到 WebActivity");
                intent.setAction("android.intent.action.WebActivity");
                intent.putExtra("JUMP_TO_WEBACTIVITY_URL", YNFApplication.PROTOCOL_WAP + StringUtils.getUrlPath("vipDedal"));
                intent.putExtra("JUMP_TO_WEBACTIVITY_REFRESH", false);
            }else{//是第三方登录
                intent.setAction("android.intent.action.ThirdLoginEmpty");
            }
        }
        startActivity(intent);
    }

    /**
     * Maps post rank 0 to 6 onto drawables medal_0 to medal_6. Any other rank, for example 7 or
     * -1, leaves the current background unchanged. The returned string is always empty.
     */
    private String updateMedalBackground(UserModel userDto){
		int rank = userDto.getPostRank();
        switch (rank) {
            case 0:
                medalButton.setBackground(getResources().getDrawable(R.drawable.medal_0));
                break;
            case 1:
                medalButton.setBackground(getResources().getDrawable(R.drawable.medal_1));
                break;
            case 2:
                medalButton.setBackground(getResources().getDrawable(R.drawable.medal_2));
                break;
            case 3:
                medalButton.setBackground(getResources().getDrawable(R.drawable.medal_3));
                break;
            case 4:
                medalButton.setBackground(getResources().getDrawable(R.drawable.medal_4));
                break;
            case 5:
                medalButton.setBackground(getResources().getDrawable(R.drawable.medal_5));
                break;
            case 6:
                medalButton.setBackground(getResources().getDrawable(R.drawable.medal_6));
                break;
        }
        return "";
    }

    /**
	 * 创建ChromeClient
	 */
	private WebChromeClient createChromeClient() {
		return new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Progress runs from 0 to 100; only the finished state is logged.
				if (newProgress == 100) {
                    LogUtil.log(logTag, "加载完成");
                }
				super.onProgressChanged(view, newProgress);
			}
			
			@Override
			public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
				return super.onConsoleMessage(consoleMessage);
			}
			
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// Empty titles, for example before the page's title tag is parsed, are ignored so
				// the bar keeps its last text.
				if (!StringUtils.isEmpty(title)){
					setTitle(title);
				}
			}
			
		};
	}
	
	/**
	 * 设置title
	 * 
	 * @param title
	 */
	private void setTitle(String title) {
		titleView.setText(title);
	}
	
	public void loadPage() {
        LogUtil.log(logTag, LogUtil.callerInfo());
      	// Token is added to the stored URL itself, so the exact URL sent is the one kept in
      	// currentUrl.
      	currentUrl = webSettingsHelper.appendUserToken(currentUrl);
        LogUtil.log(logTag, LogUtil.callerInfo() + ">>> mUrl:" + currentUrl);
        webView.loadUrl(currentUrl, webSettingsHelper.getRequestHeaders(currentUrl));
        webView.setDefaultHandler(new DefaultJsHandler());
        // Handlers are registered only when the URL being loaded is whitelisted; each
        // non-whitelisted load registers none of them.
        if (WebsSettingHelper.isInWhiteList(currentUrl)) {
            webView.registerHandler("YNF.getClientInfo", new BridgeHandler() {
                @Override
                public void handler(String data, JsCallback jsCallback) {
                    jsCallback.onCallBack(webSettingsHelper.getBaseInfoJson());
                }
            });
            webView.registerHandler("YNF.getLoginInfo", new BridgeHandler() {

                @Override
                public void handler(String data, JsCallback jsCallback) {
                    // Whitelist is checked again against the page shown at call time, since the
                    // view may have navigated after registration. If the check fails, the callback
                    // is never invoked.
                    if (!WebsSettingHelper.isInWhiteList(webView.getUrl())) {
                        return;
                    }
                    jsCallback.onCallBack(webSettingsHelper.getUserInfoJson());
                }
            });
            webView.registerHandler("YNF.http.get", new BridgeHandler() {
                @Override
                public void handler(String data, JsCallback jsCallback) {
                    // The JS callback is not used; HttpBridge receives the raw request data and
                    // the web view itself.
                    HttpBridge.get(ActiveFragment.this.getActivity(), data, webView);
                }
            });
            webView.registerHandler("YNF.http.post", new BridgeHandler() {
                @Override
                public void handler(String data, JsCallback jsCallback) {
                    HttpBridge.post(ActiveFragment.this.getActivity(), data, webView);
                }
            });
        }
	}
	
	/**
	 * 设置WebViewClient
	 */
	private BridgeWebViewClient createWebViewClient(BridgeWebView webView) {
        return new BridgeWebViewClient(webView) {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String urlStr) {

                LogUtil.log(logTag, LogUtil.callerInfo() + "url:" + urlStr);
                // Reset before any branch so a link that is not a tracked jump leaves no stale
                // action behind.
                pendingAction = "";
                if (StringUtils.isEmpty(urlStr))
                    return false;
                LogUtil.log(logTag, urlStr);
                try {
                    String url = URLDecoder.decode(urlStr, "UTF-8");
                    // "return/" must be tested first because it also starts with the general
                    // bridge scheme tested next.
                    if (url.startsWith("ynfjbscheme://return/")) {
                        ActiveFragment.this.webView.handlerReturnData(url);
                        return true;
                    } else if (url.startsWith("ynfjbscheme://")) {
                        ActiveFragment.this.webView.flushMessageQueue();
                        return true;
                    } else if (url.contains("ynfapp")) {
                        try {
                            if (url.contains("\\")) {
                                url = url.replace("\\", "/");
                            }
                            String host = Uri.parse(url).getHost();
                            if (!StringUtils.isEmpty(host)) {
                                if (host.equals("jump")) {
                                    Uri uri = Uri.parse(url);
                                    if (url.contains("data"))
                                        jumpData = url.substring(url.indexOf("data")
                                                + "data".length() + 1);
                                    jumpActionType = JumpIntent.getActionType(uri);
                                    if (jumpActionType == 5) {
                                        Intent intent = new Intent("android.intent.action.Login");
                                        startActivity(intent);
                                    } else if (jumpActionType == 7) {
                                        // Logout runs only while a session exists: the server is
                                        // told, local login data is cleared, then the login screen
                                        // opens in both cases.
                                        if (LoginService.isCheckLogining(getActivity())) {
                                            HttpServer.loginOut(YNFApplication.INSTANCE.getHeader(), JumpIntent.getBody(getActivity()));
                                            LoginService.clearLoginInfo(getActivity());
                                        }
                                        Intent intent = new Intent("android.intent.action.Login");
                                        startActivity(intent);
                                    } else if (jumpActionType == 1) {
                                        // If the login check returns false, the target opens
                                        // through JumpIntent. Otherwise the data is only stored as
                                        // currentUrl and is not loaded here.
                                        if (!WebsSettingHelper.handleLoginCheck(jumpData, getActivity(), true)) {
                                            JumpIntent.getIntent(getActivity(), jumpActionType, jumpData);
                                        } else {
                                            currentUrl = jumpData;
                                        }
                                    } else if (jumpActionType == 58) {
                                        // Types 58, 10 and 57 record the action in pendingAction
                                        // and hand it to startActionAfterLogin.
                                        pendingAction = "android.intent.action.CorrelationTaoBaoPrompt";
                                        JumpServices.startActionAfterLogin(getActivity(), "android.intent.action.CorrelationTaoBaoPrompt");
                                    } else if (jumpActionType == 10) {
                                        pendingAction = "android.intent.action.CorrelationTaobao";
                                        JumpServices.startActionAfterLogin(getActivity(), "android.intent.action.CorrelationTaobao");
                                    } else if (jumpActionType == 56) {
                                        JumpServices.openHomeTab(getActivity());
                                    } else if (jumpActionType == 57) {
                                        pendingAction = "android.intent.action.MyIntegral";
                                        JumpServices.startActionAfterLogin(getActivity(), "android.intent.action.MyIntegral");
                                    } else if(jumpActionType == 72) {
                                        // Type 72 passes the jump data along with the action,
                                        // unlike the three types above.
                                        JumpServices.jumpAfterLogin(getActivity(), "android.intent.action.PubliserTopic", jumpData);
                                    } else {
                                        JumpIntent.getIntent(getActivity(), jumpActionType, jumpData);
                                    }
                                }
                            }
                            // Every "ynfapp" link is consumed, even one whose host is not "jump",
                            // so the view never loads it. Only an exception in this block yields
                            // false.
                            return true;
                        } catch (Exception e) {
                            LogUtil.logException(getActivity(), logTag, e);
                        }
                        return false;
                    } else if (urlStr.equals(YNFApplication.PROTOCOL_WAP + StringUtils.getUrlPath("meila"))) {
                        return false;
                    }
                } catch (UnsupportedEncodingException | IllegalArgumentException e1) {
                    e1.printStackTrace();
                    return false;
                }
				// Remaining links are reloaded through loadPage so they get the token, headers and
				// handlers. Returning true stops the view's own load.
				currentUrl = urlStr;
				loadPage();
				return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
            }

            @Override
            public WebResourceResponse shouldInterceptRequest (WebView view, String url) {
                // Only whitelisted URLs containing "http" are offered to the helper; a null result
                // falls back to a normal network fetch.
                if (WebsSettingHelper.isInWhiteList(url) && (url.toLowerCase().contains("http") || url.toLowerCase().contains("https"))) {
                    WebResourceResponse response = webSettingsHelper.interceptWebResource(url, getActivity());
                    return response == null ? super.shouldInterceptRequest(view, url) : response;
                }

                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest (WebView view, WebResourceRequest request) {
                // Only GET requests are checked, and the scheme must be exactly http or https,
                // ignoring case.
                if (request != null && request.getUrl() != null && request.getMethod().equalsIgnoreCase("get")) {
                    String scheme = request.getUrl().getScheme().trim();
                    String url = request.getUrl().toString();
                    if (WebsSettingHelper.isInWhiteList(url) && (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"))) {
                        if (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https")) {
                            WebResourceResponse response = webSettingsHelper.interceptWebResource(url, getActivity());
                            return response == null ? super.shouldInterceptRequest(view, request) : response;
                        }
                    }
                }

                return super.shouldInterceptRequest(view, request);
            }
        };
	}

	
	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	protected void configureWebSettings() {
        LogUtil.log(logTag, LogUtil.callerInfo());
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// Every load bypasses the HTTP cache, so each page comes fresh from the network.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		webSettings.setLoadsImagesAutomatically(true); // 加载图片

		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setSaveFormData(true);
		webSettings.setSavePassword(true);
		webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);// 设置默认缩放方式尺寸是中

		webSettings.setSupportZoom(true);// 支持缩放

		CookieManager.getInstance().setAcceptCookie(true);
		// Plugin state is set only above API level 8.
		if (Build.VERSION.SDK_INT > 8) {
			webSettings.setPluginState(WebSettings.PluginState.ON);
		}

		webSettings.setSupportMultipleWindows(true);
		webView.setLongClickable(true);
		webView.setScrollbarFadingEnabled(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.setDrawingCacheEnabled(true);

        // 开启Application Cache存储机制
        webSettings.setAppCacheEnabled(true);
        // 开启数据库存储
        webSettings.setDatabaseEnabled(true);
        // 开启DOM存储
        webSettings.setDomStorageEnabled(true);

	}

	@Override
	public void onResume() {
		// These lifecycle overrides only log the call after delegating to super.
		super.onResume();
        LogUtil.log(logTag, LogUtil.callerInfo());
	}
	
	@Override
	public void onPause() {
		super.onPause();
        LogUtil.log(logTag, LogUtil.callerInfo());
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
        LogUtil.log(logTag, LogUtil.callerInfo());
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
        LogUtil.log(logTag, LogUtil.callerInfo());
	}

	@Override
	public void onStart() {
		super.onStart();
        LogUtil.log(logTag, LogUtil.callerInfo());
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
        LogUtil.log(logTag, LogUtil.callerInfo());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
        LogUtil.log(logTag, LogUtil.callerInfo());
	}

	@Override
	public void onDetach() {
		super.onDetach();
        LogUtil.log(logTag, LogUtil.callerInfo());
	}

	public static final int MODE_DEFAULT = 0;

	public static final int MODE_ALTERNATE = 1;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
	}

}
