/*
 * Shows the community page in a bridge-enabled WebView, with a title bar, a medal button and a
 * post button. onCreateView builds the views and configures the WebView and its two clients. It
 * then sets the shared static currentUrl to the community page and loads it through
 * loadCurrentUrl, which adds a user token and request headers and, for whitelisted addresses,
 * registers JS bridge handlers. The WebViewClient routes each navigation: bridge-scheme URLs go to
 * the bridge, "ynfapp" URLs whose host is "jump" are sent to native screens by action type, and
 * other URLs are reloaded through loadCurrentUrl. onResume refreshes the post button from config
 * and the medal from the logged-in user's post rank.
 */
package com.jalnevo.ynf.home;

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

import com.component.common.log.Logger;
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
import com.app.util.SensorsDataUtil;
import com.app.util.StringUtils;
import com.app.util.LogUtil;
import com.jalnevo.ynf.widget.MyStyleTextView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 社区
 */
public class CommunityFragment extends AppBaseFragment {
    /**
     * Static, so every instance of this fragment shares one address; it is overwritten in
     * onCreateView, in loadCurrentUrl (with the token added), and during navigation handling.
     */
    private static String currentUrl;
    private final String TAG = "CommunityFragment";
    private BridgeWebView webView;// Webview
    private boolean webReady;
    public static final int FLAG_ON = 1;// 开
    public static final int FLAG_OFF = 0;// 关
    /**
     * Action type and payload parsed from the last "ynfapp" jump URL; jumpData keeps its previous
     * value when a jump URL has no "data" in it.
     */
    protected int actionType;
    protected String jumpData;
    private Button vipDedalButton;
    private MyStyleTextView vipDedalText;
    private Button sendPostButton;
    private ImageButton backButton;
    private WebsSettingHelper bridgeHelper;

    private boolean pageLoaded, hasPendingLoad;
    private MyStyleTextView titleView;
    /**
     * Intent action started for the last jump of type 58, 10 or 57; reset to empty at the start of
     * each shouldOverrideUrlLoading call.
     */
    public String pendingAction = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug(TAG, Logger.callerInfo());
        // Precondition: the host activity must be an AppBaseActivity, or this cast throws
        // ClassCastException; onCreateView and loadCurrentUrl depend on this helper existing.
        bridgeHelper = new WebsSettingHelper((AppBaseActivity) getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.web, container, false);
        Logger.debug(TAG, Logger.callerInfo());
        // initViews must run before loadCurrentUrl, which needs webView to be found and configured
        // first.
        initViews(view);
        // Each new view resets the shared address to the community page, so a recreated view
        // starts there rather than at the last address navigated to.
        currentUrl = YNFApplication.PROTOCOL_WAP + StringUtils.getPagePath("meila");

        loadCurrentUrl();

        return view;
    }

    /**
     * 初始化view
     *
     * @param view
     */
    private void initViews(View view) {
        Logger.debug(TAG, Logger.callerInfo());

        // 隐藏返回键
        backButton = (ImageButton) view.findViewById(R.id.ibtn_title_back);
        backButton.setVisibility(View.GONE);

        // 显示vip
        vipDedalButton = (Button) view.findViewById(R.id.btn_vip_dedal);
        vipDedalButton.setVisibility(View.VISIBLE);
        vipDedalText = (MyStyleTextView) view.findViewById(R.id.tv_vip_dedal);
        vipDedalText.setVisibility(View.VISIBLE);

        titleView = (MyStyleTextView) view.findViewById(R.id.tv_tilte);

        // 初始化webview
        webView = (BridgeWebView) view.findViewById(R.id.wbv_web);
        // The user agent, settings and both clients are all set here, before the first load in
        // onCreateView, so the first page already goes through them.
        bridgeHelper.appendUserAgent(webView);
        configureWebSettings();
        webView.setWebViewClient(createWebViewClient(webView));
        webReady = false;
        webView.setWebChromeClient(createChromeClient());


        // The medal text and the medal button open the same login-dependent flow.
        vipDedalText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openVipDedal();
            }
        });

        vipDedalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openVipDedal();
            }
        });

        sendPostButton = (Button)view.findViewById(R.id.btn_title_right_2);
        sendPostButton.setText(getString(R.string.send_post));
        sendPostButton.setTextColor(getActivity().getResources().getColor(R.color.text_color_2));
        sendPostButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tracking event is recorded before any navigation, whichever branch follows.
                SensorsDataUtil.trackAd(getActivity(), false, "3.1.1", "APP发帖");
                String pubPost = StringUtils.getConfig("pubPost");
                // A "pubPost" config value longer than one character is treated as a web address;
                // anything shorter goes to the native post screen. For example, "0" has length 1
                // and takes the native branch, and onResume also hides the button for that value.
                if (pubPost.length() > 1) {
                    //发帖打开H5
                    JumpServices.openWebUrlLogged(getActivity(), pubPost);
                } else {
                    JumpServices.startActionAfterLogin(getActivity(), "android.intent.action.PubliserTopic");
                }
            }
        });


    }

    /**
     * Builds one intent with a three-way choice. If isCheckLogining returns false, the login
     * screen opens with "is_third_party_gone" set. If isThirdLogin returns false, WebActivity
     * opens the vipDedal page with refresh off. Otherwise the ThirdLoginEmpty action is used.
     */
    private void openVipDedal() {
        Logger.debug(TAG, Logger.callerInfo() + "###");
        Intent intent = new Intent();
        if (!LoginService.isCheckLogining(getActivity())) {
            Logger.debug(TAG, Logger.callerInfo() + ">>>");
            intent.putExtra("is_third_party_gone", true);
            intent.setAction("android.intent.action.Login");
        } else if(!LoginService.isThirdLogin(getActivity())){
            Logger.debug(TAG, Logger.callerInfo() + ">>>跳转到 WebActivity");
            intent.setAction("android.intent.action.WebActivity");
            intent.putExtra("JUMP_TO_WEBACTIVITY_URL", YNFApplication.PROTOCOL_WAP + StringUtils.getPagePath("vipDedal"));
            intent.putExtra("JUMP_TO_WEBACTIVITY_REFRESH", false);
        }else{
            intent.setAction("android.intent.action.ThirdLoginEmpty");
        }
        startActivity(intent);
    }

    /**
     * Picks the medal drawable that matches post rank 0 to 6; any other rank leaves the current
     * background as it is. It always returns an empty string, and onResume ignores that value.
     */
    private String setMedalBackground(UserModel user){
        switch (user.getPostRank()) {
            case 0:
                vipDedalButton.setBackground(getResources().getDrawable(R.drawable.medal_0));
                break;
            case 1:
                vipDedalButton.setBackground(getResources().getDrawable(R.drawable.medal_1));
                break;
            case 2:
                vipDedalButton.setBackground(getResources().getDrawable(R.drawable.medal_2));
                break;
            case 3:
                vipDedalButton.setBackground(getResources().getDrawable(R.drawable.medal_3));
                break;
            case 4:
                vipDedalButton.setBackground(getResources().getDrawable(R.drawable.medal_4));
                break;
            case 5:
                vipDedalButton.setBackground(getResources().getDrawable(R.drawable.medal_5));
                break;
            case 6:
                vipDedalButton.setBackground(getResources().getDrawable(R.drawable.medal_6));
                break;
        }
        return "";
    }

    /**
     * 处理加载进度和页面标题
     *
     * @return
     */
    private WebChromeClient createChromeClient() {
        // Logs when progress reaches 100, passes console messages to the default handling, and
        // copies non-empty page titles into the title bar.
        return new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                if (progress == 100) {
                    LogUtil.log(TAG, "加载完成");
                }
                super.onProgressChanged(view, progress);
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

                // Empty titles are skipped, so the title bar keeps the previous page's title.
                if (!StringUtils.isEmpty(title)) {
                    updateTitle(title);

                }
            }
        };
    }

    private void updateTitle(String title) {
        titleView.setText(title);
    }

    /**
     * 加载当前地址
     */
    public void loadCurrentUrl() {
        Logger.debug(TAG, Logger.callerInfo());
        // The token is appended to the stored address itself, so after this call currentUrl holds
        // the tokenised form used below.
        currentUrl = bridgeHelper.appendUserToken(currentUrl);
        Logger.debug(TAG, Logger.callerInfo() + ">>> mUrl:" + currentUrl);
        // Request headers are derived from the tokenised address, not the bare one.
        webView.loadUrl(currentUrl, bridgeHelper.getRequestHeaders(currentUrl));
        webView.setDefaultHandler(new DefaultJsHandler());
        // The whitelist check runs on the address at load time; a page outside the whitelist gets
        // only the default handler.
        if (WebsSettingHelper.isInWhiteList(currentUrl)) {
            webView.registerHandler("YNF.getClientInfo", new BridgeHandler() {
                @Override
                public void handler(String date, JsCallback jsCallback) {
                    jsCallback.onCallBack(bridgeHelper.getBaseInfoJson());
                }
            });
            webView.registerHandler("YNF.getLoginInfo", new BridgeHandler() {

                @Override
                public void handler(String data, JsCallback jsCallback) {
                    // The current WebView address is checked again when JS asks, because the page
                    // may have left the whitelist after registration; in that case the callback is
                    // never invoked.
                    if (!WebsSettingHelper.isInWhiteList(webView.getUrl())) {
                        return;
                    }
                    jsCallback.onCallBack(bridgeHelper.getUserInfoJson());
                }
            });
            webView.registerHandler("YNF.http.get", new BridgeHandler() {
                @Override
                public void handler(String date, JsCallback jsCallback) {
                    // The JS callback is not called here; HttpBridge receives the raw request data
                    // and the WebView.
                    HttpBridge.get(getActivity(), date, webView);
                }
            });
            webView.registerHandler("YNF.http.post", new BridgeHandler() {
                @Override
                public void handler(String date, JsCallback jsCallback) {
                    HttpBridge.post(getActivity(), date, webView);
                }
            });
        }
    }

    /**
     * webviewclient控制
     *
     * @param webView
     * @return
     */
    private BridgeWebViewClient createWebViewClient(BridgeWebView webView) {
        return new BridgeWebViewClient(webView) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.debug(TAG, Logger.callerInfo() + "url:" + url);
                pendingAction = "";
                if (StringUtils.isEmpty(url)) {
                    return false;
                }
                LogUtil.log(TAG, url);

                //URl解码
                String decode_url = null;
                try {
                    // The URL is decoded once before matching. Malformed escapes such as "%zz"
                    // throw IllegalArgumentException, and the method returns false so the WebView
                    // loads the raw URL.
                    decode_url = URLDecoder.decode(url, "UTF-8");
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                    e.printStackTrace();
                    return false;
                }

                // 处理协议
                if (decode_url.startsWith("ynfjbscheme://return/")) {
                    webView.handlerReturnData(decode_url);
                    return true;
                } else if (decode_url.startsWith("ynfjbscheme://")) {
                    webView.flushMessageQueue();
                    return true;
                } else if (decode_url.contains("ynfapp")) { // jump限制
                    try {
                        if (decode_url.contains("\\")) {
                            decode_url = decode_url.replace("\\", "/");
                        }

                        Uri localUri = Uri.parse(decode_url);
                        String host = localUri.getHost();
                        // The double negation means: continue only when the host is non-empty and
                        // equals "jump"; otherwise nothing is dispatched.
                        if (!(StringUtils.isEmpty(host) || !host.equals("jump"))) {
                            Uri uri = Uri.parse(decode_url);
                            if (decode_url.contains("data")) {
                                // The payload is everything after the first "data" plus one more
                                // character, usually the '='; for example, "...&data=abc" yields
                                // "abc". The first occurrence anywhere in the URL is used.
                                int tmp = decode_url.indexOf("data");
                                jumpData = decode_url.substring(tmp + "data".length() + 1);
                            }

                            actionType = JumpIntent.getActionType(uri);

                            // APP退出重新登录、退出登录
                            if (actionType == 5) {
                                Intent intent = new Intent("android.intent.action.Login");
                                startActivity(intent);
                            } else if (actionType == 7) {// 退出登录
                                // The logout request is sent and local login info cleared only
                                // while logged in; the login screen opens in either case.
                                if (LoginService.isCheckLogining(getActivity())) {
                                    HttpServer.loginOut(YNFApplication.INSTANCE.getHeader(), JumpIntent.getBody(getActivity()));
                                    LoginService.clearLoginInfo(getActivity());
                                }
                                Intent intent = new Intent("android.intent.action.Login");
                                startActivity(intent);
                            } else if (actionType == 1) {// 打开网站
                                // If handleLoginCheck returns false, the generic jump intent is
                                // started; if it returns true, the payload is only stored as
                                // currentUrl and is not loaded here.
                                if(!WebsSettingHelper.handleLoginCheck(jumpData, getActivity(), true)){
                                    JumpIntent.getIntent(getActivity(), actionType, jumpData);
                                }else {
                                    currentUrl = jumpData;
                                }
                            } else if (actionType == 58) {// 绑定提示加入淘小铺
                                pendingAction = "android.intent.action.CorrelationTaoBaoPrompt";
                                JumpServices.startActionAfterLogin(getActivity(), "android.intent.action.CorrelationTaoBaoPrompt");
                            } else if (actionType == 10) {// 授权淘宝
                                pendingAction = "android.intent.action.CorrelationTaobao";
                                JumpServices.startActionAfterLogin(getActivity(), "android.intent.action.CorrelationTaobao");
                            } else if (actionType == 56) {// 返回首页
                                JumpServices.openHomeTab(getActivity());
                            } else if (actionType == 57) {// 我的积分
                                pendingAction = "android.intent.action.MyIntegral";
                                JumpServices.startActionAfterLogin(getActivity(), "android.intent.action.MyIntegral");
                            } else if (actionType == 72) {// 登录发贴
                                JumpServices.jumpAfterLogin(getActivity(), "android.intent.action.PubliserTopic",jumpData);
                            } else {
                                JumpIntent.getIntent(getActivity(), actionType, jumpData);
                            }
                        }
                        // Any "ynfapp" URL that parses without an exception is consumed, even when
                        // its host is not "jump". If an exception occurs, it is logged and control
                        // falls through to return false.
                        return true;
                    } catch (Exception localException) {
                        LogUtil.logException(getActivity(), TAG, localException);
                    }
                } else {
                    // Compared with the raw URL, not the decoded one. The bare community address
                    // is left for the WebView to load itself; every other address is stored and
                    // reloaded so it gets the token, the headers and the bridge handlers.
                    if (url.equals(YNFApplication.PROTOCOL_WAP + StringUtils.getPagePath("meila"))) {
                        return false;
                    }
                    currentUrl = url;
                    loadCurrentUrl();
                    return true;
                }
                return false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view,
                                                              String url) {
                // String overload: for whitelisted addresses containing "http", the helper may
                // supply the response; a null result falls back to the default network load.
                if (WebsSettingHelper.isInWhiteList(url)) {
                    if (url.toLowerCase().contains("http")
                            || url.toLowerCase().contains("https")) {
                        WebResourceResponse resourceResponse = bridgeHelper
                                .interceptWebResource(url, getActivity());
                        if (resourceResponse == null) {
                            return super.shouldInterceptRequest(view, url);
                        } else {
                            return resourceResponse;
                        }
                    }
                }
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view,
                                                              WebResourceRequest request) {
                // Only GET requests with a URL are considered; all others go straight to the
                // default handling.
                if (request == null || request.getUrl() == null
                        || !request.getMethod().equalsIgnoreCase("get")) {
                    return super.shouldInterceptRequest(view, request);
                }
                String url = "";
                String scheme = request.getUrl().getScheme().trim();
                url = request.getUrl().toString();
                // Only whitelisted http or https requests are offered to the helper, and a null
                // result falls back to the default load.
                if (WebsSettingHelper.isInWhiteList(url)) {
                    if ((scheme.equalsIgnoreCase("http") || scheme
                            .equalsIgnoreCase("https"))
                            && (scheme.equalsIgnoreCase("http") || scheme
                            .equalsIgnoreCase("https"))) {
                        WebResourceResponse resourceResponse = bridgeHelper
                                .interceptWebResource(url, getActivity());
                        if (resourceResponse == null) {
                            return super.shouldInterceptRequest(view, request);
                        } else {
                            return resourceResponse;
                        }
                    }
                }
                return super.shouldInterceptRequest(view, request);
            }
        };
    }

    /*
     * 设置webview参数
     */
    protected void configureWebSettings() {
        Logger.debug(TAG, Logger.callerInfo());
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true); // 支持js
        // LOAD_NO_CACHE makes the WebView fetch pages from the network instead of its HTTP cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 设置缓存模式
        webSettings.setLoadsImagesAutomatically(true);// 加载图片
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSaveFormData(true);
        webSettings.setSavePassword(true);
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);

        webSettings.setSupportZoom(true);
        CookieManager.getInstance().setAcceptCookie(true);

        // The plugin state is set only on API levels above FROYO.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            webSettings.setPluginState(WebSettings.PluginState.ON);
        }
        webSettings.setSupportMultipleWindows(true);
        webView.setLongClickable(true);
        webView.setScrollbarFadingEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.setDrawingCacheEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        // 设置支持javascript localStorage
        webSettings.setDomStorageEnabled(true);// localStorage
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.debug(TAG, Logger.callerInfo());
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.debug(TAG, Logger.callerInfo());
        // The button is shown again on each resume and hidden only when the config value is
        // exactly "0".
        sendPostButton.setVisibility(View.VISIBLE);
        String pubPost = StringUtils.getConfig("pubPost");

        if(pubPost.equals("0")){
            sendPostButton.setVisibility(View.GONE);
        }

        UserModel user = LoginService.getUserInfo(getActivity());

        // The rank medal is used only for a user with a non-empty id; otherwise medal_0 is shown.
        if(user != null && !StringUtils.isEmpty(user.getId())){
            setMedalBackground(user);
        }else{
            vipDedalButton.setBackground(getResources().getDrawable(R.drawable.medal_0));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.debug(TAG, Logger.callerInfo());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger.debug(TAG, Logger.callerInfo());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Logger.debug(TAG, Logger.callerInfo());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.debug(TAG, Logger.callerInfo());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug(TAG, Logger.callerInfo());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Logger.debug(TAG, Logger.callerInfo());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
    }

}
