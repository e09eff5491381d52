/*
 * Hosts a bridged WebView inside a fragment. onCreate reads the target URL, title, flags and jump
 * package from the arguments and picks a config handler by URL. onCreateView then inflates the
 * layout, lets that handler set button visibility, builds the title bar and WebView, and either
 * starts a third-party-login check screen or loads the page. loadPage registers named JS bridge
 * handlers only for white-listed URLs and loads the URL with the user token and request headers.
 * The WebViewClient sends bridge-scheme URLs to the bridge and "ynfapp" links to native screens,
 * and onActivityResult reloads or resumes work after login. The fields url, pendingAction,
 * finishOnCancel and shareInfo carry state between these callbacks.
 */
package com.jalnevo.ynf.mvp.activity.home.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.bumptech.glide.Glide;
import com.component.common.log.Logger;
import com.devsmart.android.ui.HorizontalListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.socialize.UMShareAPI;
import com.jalnevo.ynf.AppBaseActivity;
import com.jalnevo.ynf.AppBaseFragment;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.adapter.WebTitleAdapter;
import com.jalnevo.ynf.base.YNFApplication;
import com.jalnevo.ynf.crypto.Encryptor;
import com.jalnevo.ynf.data.CouponsBaseModel;
import com.jalnevo.ynf.data.Face2FaceModel;
import com.jalnevo.ynf.data.NavRightItemsModel;
import com.jalnevo.ynf.data.UserModel;
import com.jalnevo.ynf.data.WebViewConfigModel;
import com.jalnevo.ynf.jsbridge.BridgeHandler;
import com.jalnevo.ynf.jsbridge.BridgeWebView;
import com.jalnevo.ynf.jsbridge.BridgeWebViewClient;
import com.jalnevo.ynf.jsbridge.DefaultJsHandler;
import com.jalnevo.ynf.jsbridge.HttpBridge;
import com.jalnevo.ynf.jsbridge.JsCallback;
import com.jalnevo.ynf.mvp.ParseUrlUtil;
import com.jalnevo.ynf.mvp.activity.commission.CommissionHomeActivity;
import com.jalnevo.ynf.mvp.activity.commission.CommissionShareHelp;
import com.jalnevo.ynf.mvp.model.JumpPackage;
import com.jalnevo.ynf.mvp.presenter.ApplicationPresenter;
import com.jalnevo.ynf.server.HttpServer;
import com.jalnevo.ynf.server.JumpIntent;
import com.jalnevo.ynf.server.JumpServices;
import com.jalnevo.ynf.service.LoginService;
import com.jalnevo.ynf.setting.WebActivity;
import com.jalnevo.ynf.setting.WebsSettingHelper;
import com.app.util.ConfigUtil;
import com.app.util.DeviceInfo;
import com.app.util.LogUtil;
import com.app.util.SensorsDataUtil;
import com.app.util.ShareUtil;
import com.app.util.StringUtils;
import com.jalnevo.ynf.widget.MyStyleTextView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class WebViewFragment extends AppBaseFragment implements  View.OnClickListener {
    /**
     * Request code for the login and third-party-login screens; a RESULT_OK for it makes
     * onActivityResult call loadPage again.
     */
    public static final int REQUEST_LOGIN = 0;
    /**
     * Request code whose RESULT_OK starts pendingAction when one is set, or reloads the page when
     * it is not.
     */
    public static final int REQUEST_JUMP = 1;
    /**
     * Progress value WebChromeClient reports when a load ends; only this value triggers the
     * share-button check.
     */
    public static final int PROGRESS_COMPLETE = 100;
    public static final String TAG = "WebViewFragment";
    /**
     * Argument keys read in onCreate; callers building the fragment's Bundle must use these exact
     * strings.
     */
    public static final String URL_EXTRA_KEY = "JUMP_TO_WEBACTIVITY_URL";
    public static final String TITLE_EXTRA_KEY = "JUMP_TO_WEBACTIVITY_TITLE";
    public static final String REFRESH_EXTRA_KEY = "JUMP_TO_WEBACTIVITY_REFRESH";
    public static final String SHARE_EXTRA_KEY = "JUMP_TO_WEBACTIVITY_SHARE";
    /**
     * Appended to PROTOCOL_MOBILE to form the register page opened for logged-in users who are not
     * yet commission users.
     */
    public static final String REGISTER_PATH = "/userCommission/register";
    private String url;
    private String title;
    // 是否显示刷新按钮
    private boolean hasRefresh;
    // 展示webview使用
    private BridgeWebView webView;
    // 页面标题
    private MyStyleTextView titleView;
    // 历史记录/刷新按钮
    private Button historyButton;
    private ImageButton backButton;
    private View rootView;
    /**
     * Request codes 2 and 3 choose the face screen in openFaceActivity and are matched again in
     * onActivityResult, so they must differ from REQUEST_LOGIN (0) and REQUEST_JUMP (1), which
     * share the same requestCode switch.
     */
    private final int faceGuidanceType = 2;
    private final int faceHistoryType = 3;
    private AppBaseActivity activity;
    private boolean showShareButton;
    private ImageButton shareButton;
    private WebsSettingHelper webViewHelper;// 用于webview的设置
    private Dialog loadingDialog;
    private ShareUtil shareUtil;
    /**
     * Intent action to start once a REQUEST_JUMP result comes back OK; every URL override in the
     * WebViewClient resets it to empty first.
     */
    public String pendingAction = "";
    protected String jumpData;
    private ApplicationPresenter presenter;
    private ImageView commissionIntroImage;
    private Button commissionIntroButton;
    /**
     * Action type parsed from the last jump link; selects the branch in shouldOverrideUrlLoading.
     */
    protected int jumpActionType;
    String goodsId;
    String activityId;
    /**
     * Stays true until the page navigates through shouldOverrideUrlLoading; while true, any
     * RESULT_CANCELED finishes the host activity, so backing out of the initial login check closes
     * the screen.
     */
    boolean finishOnCancel = true;
    private HorizontalListView navTitleList;
    private WebTitleAdapter navAdapter;
    private JumpPackage jumpPackage;
    /**
     * Defaults to the base handler, which only logs; onCreate may swap in a commission or face
     * handler, and the swap must happen before onCreateView calls applyConfig.
     */
    private WebConfigHandler configHandler = new WebConfigHandler();
    // 导航栏菜单数据
    private ArrayList<NavRightItemsModel> navItems = new ArrayList<NavRightItemsModel>();
    /**
     * Set to true only by FaceConfigHandler; switches the right_2 button between face history and
     * page refresh.
     */
    private boolean faceEntryEnabled = false;
    private boolean commissionConfigApplied = false;
    private boolean fromUserFragment = false;

    /**
     * Page-supplied share JSON; cleared on every loadPage and filled by the YNF.getShareInfo
     * reply, and the share button appears on load completion only when it is non-empty.
     */
    private String shareInfo = "";// h5返回的分享内容的json数据

    private CouponsBaseModel couponModel = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.web, container, false);
        // The layout's own title bar is hidden; the title views are still looked up and filled in
        // initTitleViews.
        rootView
                .findViewById(R.id.rl_title_layout)
                .setVisibility(View.GONE);
        // activity was set in onCreate, which the fragment lifecycle runs before onCreateView, so
        // it is available here.
        presenter = new ApplicationPresenter(activity);
        webViewHelper = new WebsSettingHelper(activity);

        commissionIntroButton = (Button) rootView
                .findViewById(R.id.iv_web_join_commisssion_introduce);
        commissionIntroImage = (ImageView) rootView
                .findViewById(R.id.iv_web_join_commisssion_introduce_net);
        // Must run after the two commission views are found, since the commission and face
        // handlers change their visibility, and before initTitleViews, which reads
        // faceEntryEnabled.
        configHandler.applyConfig();
        // Runs after applyConfig so that a true "noButton" argument hides the buttons the
        // commission handler may have just shown.
        hideCommissionButtonsIfNeeded();
        initTitleViews();
        // init webview settings
        initWebView();
        finishOnCancel = true;
        // 检查第三方登录的情况
        boolean needCheckThirdLogin = false;
        // A login-check value of "2" in the URL asks for the third-party-login test; a missing
        // value becomes "" and, like any other value, loads the page directly.
        String loginCheck = JumpIntent.getLoginCheck(Uri.parse(url));
        loginCheck = StringUtils.isEmpty(loginCheck) ? "" : loginCheck;
        if (loginCheck.equals("2")) {
            needCheckThirdLogin = LoginService.isThirdLogin(getActivity());
        }

        // The page load is deferred: an OK result for REQUEST_LOGIN calls loadPage, while a cancel
        // finishes the activity because finishOnCancel is still true.
        if (needCheckThirdLogin) {
            Intent intent = new Intent("android.intent.action.ThirdLoginEmpty");
            startActivityForResult(intent, REQUEST_LOGIN);
        } else {
            loadPage();
        }
        return rootView;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug(TAG, Logger.callerInfo());
        // The host must be an AppBaseActivity, or this cast throws.
        activity = (AppBaseActivity) getActivity();
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            jumpPackage = (JumpPackage) bundle
                    .getSerializable("package");
            url = bundle.getString(URL_EXTRA_KEY);
            goodsId = bundle.getString("jump_to_goods_detail_goods_id");
            activityId = bundle.getString("activity_id");
            title = bundle.getString(TITLE_EXTRA_KEY);
            hasRefresh = bundle.getBoolean(REFRESH_EXTRA_KEY, false);
            fromUserFragment = bundle
                    .getBoolean("is_jump_to_from_user_fragment", false);
            // Only an exact match with the commission join page selects CommissionConfigHandler.
            if ((YNFApplication.PROTOCOL_WAP + "/commission/join.html")
                    .equals(url)) {// 启用分享赚钱邀请码
                configHandler = new CommissionConfigHandler();
            }
            Logger.debug(TAG, Logger.callerInfo() + "mUrl:" + url + ",mTitle:" + title
                    + ",mHasRefresh:" + hasRefresh + ",jumpPackage:"
                    + jumpPackage);
            // The face intro page selects FaceConfigHandler; this check runs after the commission
            // check, so it replaces whatever handler was chosen before.
            if (url.equals(YNFApplication.PROTOCOL_WAP
                    + StringUtils.getPagePath("scanFaceAdIntro"))) {// 启用人脸配置
                configHandler = new FaceConfigHandler();
            }
             // Member-info pages never show the share button, whatever the argument says.
             if (url.contains(StringUtils.getPagePath("memberInfo"))) {//会员详情
                showShareButton = false;
            } else {
                showShareButton = bundle.getBoolean(SHARE_EXTRA_KEY, false);
            }
        }

        if (!StringUtils.isEmpty(url)) {
            if (url.toLowerCase().indexOf("http") != 0) {
                url = "http:\\" + url;
            }

        }
    }

    private void hideCommissionButtonsIfNeeded() {
        // Only the commission handler honours the "noButton" argument; that handler is chosen only
        // inside the non-null arguments branch of onCreate, so getArguments() is set here.
        if (configHandler != null
                && configHandler instanceof CommissionConfigHandler) {// 启用邀请码分享赚钱
            boolean noButton = getArguments().getBoolean("noButton",
                    false);
            Logger.debug(TAG,
                    Logger.callerInfo() + "显示玩法说明页面，不需要按钮");
            if (noButton) {// 去掉右上按钮
                commissionIntroButton.setVisibility(View.GONE);
                commissionIntroImage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 标题栏相关
     */
    private void initTitleViews() {
        // Items come from navItems, filled by applyWebViewConfig.
        navTitleList = (HorizontalListView) rootView.findViewById(R.id.hlv_web_title_list);
        navTitleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position indexes navItems, the same list the adapter shows, and the
                // item's action is the name of the JS handler called.
                NavRightItemsModel navItem = navItems.get(position);
                webView.callHandler(navItem.getAction(), "data from Java", new JsCallback() {

                    @Override
                    public void onCallBack(String response) {
                        Logger.debug(TAG, Logger.callerInfo() + "reponse data from js " + response);
                    }
                });
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        titleView = (MyStyleTextView) rootView.findViewById(R.id.tv_tilte);
        if (!StringUtils.isEmpty(title)) {
            setTitleText(title);
        }
        backButton = (ImageButton) rootView.findViewById(R.id.ibtn_title_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        // history refresh button
        historyButton = (Button) rootView.findViewById(R.id.btn_title_right_2);
        // In face mode the right_2 button shows the history text; otherwise it is hidden unless
        // hasRefresh is set, in which case it keeps its layout text and reloads the page on click.
        if (faceEntryEnabled) {
            historyButton.setText(R.string.history);
            historyButton.setVisibility(View.VISIBLE);
        } else {
            historyButton.setVisibility(View.GONE);
        }
        if (hasRefresh) {
            historyButton.setVisibility(View.VISIBLE);
        }
        historyButton.setOnClickListener(this);
        // share button
        shareButton = (ImageButton) rootView.findViewById(R.id.btn_title_right_1);
        // Only the listener is set here; the share button becomes visible later in
        // onProgressChanged, and only when share info has arrived.
        if (showShareButton) {
            shareButton.setOnClickListener(this);
        }
    }

    /**
     * 优化相关配置 - WebSettings
     */
    protected void configureWebSettings() {
        // Protected so subclasses can override; an override must still wire the face and
        // commission click listeners set at the end.
        Logger.debug(TAG, Logger.callerInfo());
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);// 支持js
        // Every load goes to the network; white-listed GET requests can still be answered by
        // interceptWebResource in the WebViewClient.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setLoadsImagesAutomatically(true);// 支持自动加载图片
        settings.setUseWideViewPort(true);

        // 自适应屏幕
        settings.setLoadWithOverviewMode(true);

        // 保存表单数据
        settings.setSaveFormData(true);
        // 保存密码
        settings.setSavePassword(true);

        settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        settings.setSupportZoom(true);

        CookieManager.getInstance().setAcceptCookie(true);// 支持cookie

        // Plugin state is set only above SDK level 8.
        if (Build.VERSION.SDK_INT > 8) {
            settings.setPluginState(WebSettings.PluginState.ON);
        }

        // Lets pages open new windows; this class does not override onCreateWindow in its chrome
        // client.
        settings.setSupportMultipleWindows(true);
        webView.setLongClickable(true);
        webView.setScrollbarFadingEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.setDrawingCacheEnabled(true);

        settings.setAppCacheEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        // Click listeners for the face intro and both commission intro views; onClick dispatches
        // on their ids.
        rootView.findViewById(R.id.iv_web_face_introduce).setOnClickListener(
                this);
        commissionIntroButton.setOnClickListener(this);
        commissionIntroImage.setOnClickListener(this);
    }

    /**
     * 初始化webview
     */
    private void initWebView() {
        webView = (BridgeWebView) rootView.findViewById(R.id.wbv_web);
        // The user agent is extended before any load, so even the first request carries it.
        webViewHelper.appendUserAgent(webView);
        configureWebSettings();
        // The clients are set after settings and before loadPage, so the first navigation already
        // goes through the overrides below.
        webView.setWebViewClient(createWebViewClient(webView));
        webView.setWebChromeClient(createChromeClient());
    }

    /**
     * 加载页面
     */
    public void loadPage() {
        // 只为白名单内的页面注册js方法
        if (WebsSettingHelper.isInWhiteList(url)) {
            // 获取客户端的相关信息
            webView.registerHandler("YNF.getClientInfo", new BridgeHandler() {
                @Override
                public void handler(String data, JsCallback callback) {
                    // Returns the helper's client-info JSON; data sent by the page is ignored.
                    callback.onCallBack(webViewHelper.getBaseInfoJson());
                }
            });

            webView.registerHandler("YNF.getLoginInfo", new BridgeHandler() {
                @Override
                public void handler(String data, JsCallback callback) {
                    // The page may have navigated off the white list since registration, so the
                    // current URL is checked again; in that case the callback is never invoked.
                    if (!WebsSettingHelper.isInWhiteList(webView.getUrl())) {
                        return;
                    }
                    callback.onCallBack(webViewHelper.getUserInfoJson());
                }
            });

            webView.registerHandler("YNF.goToPreviewsPage", new BridgeHandler() {
                @Override
                public void handler(String data, JsCallback callback) {
                    // Goes back in WebView history when possible, otherwise closes the host
                    // activity.
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        activity.finish();
                    }
                }
            });

            // 分享功能
            webView.registerHandler("YNF.showShareMenu",
                    new BridgeHandler() {
                        @Override
                        public void handler(String data, JsCallback callback) {
                            shareFromJs(data);
                        }
                    });

            // 设置web页面 需要隐藏的显示内容
            webView.registerHandler("YNF.setupWebViewConfig",
                    new BridgeHandler() {
                        @Override
                        public void handler(String data, JsCallback callback) {
                            // Page-supplied JSON that may replace the right-side menu; see
                            // applyWebViewConfig.
                            applyWebViewConfig(data);
                        }
                    });

            webView.registerHandler("YNF.http.get",
                    new BridgeHandler() {

                        @Override
                        public void handler(String data, JsCallback callback) {
                            // The WebView is passed so HttpBridge can deliver the response itself;
                            // the JS callback is not used here.
                            HttpBridge.get(activity, data, webView);
                        }
                    });

            webView.registerHandler("YNF.http.post",
                    new BridgeHandler() {

                        @Override
                        public void handler(String data, JsCallback callback) {
                            HttpBridge.post(activity, data, webView);
                        }
                    });
        }

        // The url field is overwritten with the token-appended form, which the refresh button and
        // share later reuse.
        url = webViewHelper.appendUserToken(url);
        webView.loadUrl(url, webViewHelper.getRequestHeaders(url));
        // 默认的处理器
        webView.setDefaultHandler(new DefaultJsHandler());
        // Cleared so the share button does not appear for share data left from an earlier page.
        shareInfo = "";
    }

    /**
     * 这是扩展的Web处理过程
     */
    class WebConfigHandler {
        void applyConfig() {
            Logger.debug(TAG, Logger.callerInfo() + "Config");
        }
    }

    /**
     * 应用配置过程
     */
    class CommissionConfigHandler extends WebConfigHandler {
        String commissionImageUrl = "";

        @Override
        void applyConfig() {
            Logger.debug(TAG, Logger.callerInfo() + "CommissionConfig");
            commissionConfigApplied = true;
            // A non-empty configured image URL shows the image view loaded by Glide and hides the
            // plain button; an empty value shows the plain button instead.
            commissionImageUrl = ConfigUtil
                    .getString("kComRegisterButtonImageUrl");
            if (!TextUtils.isEmpty(commissionImageUrl)) {
                commissionIntroButton.setVisibility(View.GONE);
                commissionIntroImage.setVisibility(View.VISIBLE);
                Glide.with(activity)
                        .load(commissionImageUrl)
                        .into(commissionIntroImage);
                Logger.debug(TAG, Logger.callerInfo()
                        + "配置下发按钮");
            } else {
                commissionIntroImage.setVisibility(View.GONE);
                commissionIntroButton.setVisibility(View.VISIBLE);
                Logger.debug(TAG, Logger.callerInfo() + "默认按钮");
            }
            // faceEntryEnabled is only set by FaceConfigHandler, so under this handler the face
            // intro view ends up hidden.
            if (faceEntryEnabled) { // 启用扫码人脸支付
                rootView.findViewById(R.id.iv_web_face_introduce)
                        .setVisibility(View.VISIBLE);
            } else { // 关闭扫码人脸支付
                rootView.findViewById(R.id.iv_web_face_introduce)
                        .setVisibility(View.GONE);
            }
        }
    }

    /**
     * 应用配置过程 - 专门针对人脸
     */
    class FaceConfigHandler extends WebConfigHandler {
        @Override
        void applyConfig() {
            Logger.debug(TAG, Logger.callerInfo() + "CommissionConfig");
            //判断是否是有扫码人脸编码过程
            faceEntryEnabled = true;
            if (faceEntryEnabled) { // 启用扫码人脸识别
                rootView.findViewById(R.id.iv_web_face_introduce)
                        .setVisibility(View.VISIBLE);
                // The face page hides both commission intro views.
                commissionIntroButton.setVisibility(View.GONE);
                commissionIntroImage.setVisibility(View.GONE);
            } else { // 关闭扫码人脸识别
                rootView.findViewById(R.id.iv_web_face_introduce)
                        .setVisibility(View.GONE);
            }
        }
    }

    /**
     * 需要动态改变的内容
     *
     * @param data
     */
    private void applyWebViewConfig(String data) {
        Logger.debug(TAG, Logger.callerInfo());

        // JSON from the page's YNF.setupWebViewConfig call, parsed with fastjson.
        WebViewConfigModel config = JSON.parseObject(data,
                new TypeReference<WebViewConfigModel>() {
                }
        );
        // Only a progressHidden value of 0 changes anything: it hides the refresh and share
        // buttons and replaces the menu; any other value leaves the bar as it is.
        if (config.getProgressHidden() == 0) {
            historyButton.setVisibility(View.GONE);
            navItems.clear();

            if (config.getNavRightItems() != null) {
                navItems.addAll(config.getNavRightItems());
            }
            shareButton.setVisibility(View.GONE);
            navTitleList.setVisibility(View.VISIBLE);// 显示导航菜单
            if (navItems != null) {
                // Starts as WRAP_CONTENT (-2) in both directions before the width and height are
                // set explicitly.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2,
                        -2);
                // Width is 45dp per item and height 45dp; for example 3 items at density 2.0 give
                // 270 by 90 pixels, and an empty list gives width 0.
                layoutParams.width = (int) (navItems.size()
                        * 45
                        * DeviceInfo.getScreenDensity(activity));
                layoutParams.height = (int) (DeviceInfo.getScreenDensity(activity)
                        * 45.0F);
                navTitleList.setLayoutParams(layoutParams);
                // The adapter is created once around navItems; later calls refill that same list
                // and only notify.
                if (navAdapter == null) {
                    navAdapter = new WebTitleAdapter(activity, navItems);
                    navTitleList.setAdapter(navAdapter);
                } else {
                    navAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * 分享功能
     *
     * @param data
     */
    public void shareFromJs(String data) {
        Logger.debug(TAG, Logger.callerInfo() + " called with: data = [" + data + "]");
        // fastjson parse of the page's share request; title, desc, imgUrl, link and callback names
        // are all optional strings.
        JSONObject jsonObject = JSON.parseObject(data);
        String title = jsonObject.getString("title");
        String desc = jsonObject.getString("desc");
        // An empty or missing description becomes "-".
        if (StringUtils.isEmpty(desc)) {
            desc = "-";
        }
        String img = jsonObject.getString("imgUrl");
        String link = jsonObject.getString("link");
        // Names of JS handlers to call back; a missing onSuccess both suppresses the success
        // callback and switches on credit.
        final String onSuccess = jsonObject.getString("onSuccess");
        final String onFail = jsonObject.getString("onFail");
        final String onCancel = jsonObject.getString("onCancel");
        String shareContentTypeStr = "";
        String mpsTypeStr;
        // If either read throws, mpsTypeStr falls back to "" and shareContentTypeStr keeps
        // whatever was assigned before the throw.
        try {
             shareContentTypeStr = jsonObject.getString("shareContentType");
             mpsTypeStr = jsonObject.getString("mpsType");
        } catch (Exception e) {
            e.printStackTrace();
            mpsTypeStr = "";
        }

        // Maps the share result to the page's handlers by name, passing the result code as a
        // string, or "" on cancel.
        ShareUtil.onShareResultListener onShareResultListener = new ShareUtil.onShareResultListener() {

            @Override
            public void onResult(boolean isSuccess, int resultCode) {
                String result = String.valueOf(resultCode);
                if (isSuccess) {
                    if (onSuccess == null) return;
                    callJsCallback(onSuccess, result);
                } else {
                    callJsCallback(onFail, result);
                }
            }

            @Override
            public void onCannel() {
                callJsCallback(onCancel, "");
            }
        };

        // Sets the credit flag on any ShareUtil left from an earlier share; a new instance
        // replaces it below and gets the same flag.
        if (shareUtil != null) {
            if (onSuccess == null) {
                shareUtil.setAddCredit(true);
            } else { //不需要添加积分
                shareUtil.setAddCredit(false);
            }
        }

        //description   拼上地址
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(desc)
                .append(link);

        String description = stringBuilder.toString();
        String shareContentTypeStr1 = String.valueOf(jsonObject.get("extends"));
        List<Face2FaceModel> faceModelList = JSON.parseObject(shareContentTypeStr1, new TypeReference<List<Face2FaceModel>>() {
        });

        if (faceModelList != null && faceModelList.size() > 0) {
            faceModelList.get(0).getData().getTitle();
        }
        try {
            // Any exception while building ShareUtil or showing the dialog is logged and dropped,
            // so the page then gets no callback.
            shareUtil = new ShareUtil(activity, onShareResultListener,
                    title,
                    desc, description, link,
                    true);

            if (onSuccess == null) {
                shareUtil.setAddCredit(true);
            } else { //不需要添加积分
                shareUtil.setAddCredit(false);
            }

            // Special share types use the value the URL parser returns for key "code"; for code
            // "ab12" the mini-program path is "pages/invite/accept?code=ab12".
            if (WebActivity.isSpecialShareType(shareContentTypeStr, mpsTypeStr)) {
                ParseUrlUtil parseUrlUtil = new ParseUrlUtil();

                Map parserMap = parseUrlUtil.parser(link);

                // 使用key值获取value
                String code = (String) parserMap.get("code");
                Logger.debug(TAG, Logger.callerInfo() + "mTitle:" + WebViewFragment.this.title + ",code:" + code);

                String mPath = "pages/invite/accept?code=" + code;

                shareUtil.setMiniProgramPath(mPath);

                // With an empty code the path is still set but no dialog is shown.
                if (!TextUtils.isEmpty(code)) {
                    // 分享链接
                    shareUtil.showShareDialogByType(img, ShareUtil.MpsType.WEB_INVITE, code);

                }

            } else {
                // Ordinary shares show the standard dialog with the page image.
                shareUtil.showShareDialog(img);
            }


        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(TAG, Logger.callerInfo(), e);
        }

    }

    /**
     * 应用回掉
     *
     * @param onJsCallback
     * @param result
     */
    private void callJsCallback(String onJsCallback, String result) {
        // Calls the named JS handler with the result; the page's reply is ignored.
        webView.callHandler(onJsCallback, result, new JsCallback() {

            @Override
            public void onCallBack(String reponse) {
            }
        });
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_title_back: {
                // Loads an empty URL before the activity finishes.
                if (webView != null) {
                    webView.loadUrl("");
                }
                activity.finish();


                break;
            }
            case R.id.btn_title_right_1: {
                // The reply is stored in shareInfo when it arrives; share below uses the value
                // shareInfo holds at the moment of the click.
                webView.callHandler("YNF.getShareInfo", "data from Java", new JsCallback() {

                    @Override
                    public void onCallBack(String response) {
                        Logger.debug(TAG, Logger.callerInfo() + "btn_title_right_1 data:" + response);
                        shareInfo = response;
                    }
                });

                webViewHelper.share(shareInfo, title, url);
                break;
            }
            case R.id.btn_title_right_2: {// 人脸中改变成历史
                // Face mode opens face history (after a login check); otherwise the current url is
                // reloaded with token and headers.
                if (faceEntryEnabled) {
                    openFaceActivity(faceHistoryType);
                } else {
                    url = webViewHelper.appendUserToken(url);
                    webView.loadUrl(url, webViewHelper.getRequestHeaders(url));
                }
                break;
            }
            case R.id.iv_web_face_introduce: {// 人脸注册
                openFaceActivity(faceGuidanceType);
                break;
            }
            case R.id.iv_web_join_commisssion_introduce: {// 加入玩法
                Logger.debug(TAG, Logger.callerInfo() + "iv_web_join_commisssion_introduce");
                onCommissionIntroClick();
                break;
            }
            case R.id.iv_web_join_commisssion_introduce_net: {// 加入玩法
                Logger.debug(TAG, Logger.callerInfo()
                        + "iv_web_join_commisssion_introduce_net");
                onCommissionIntroClick();
                break;
            }
            default: {
                break;
            }

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 加入玩法
     */
    private void onCommissionIntroClick() {
        Logger.debug(TAG, Logger.callerInfo());
        // Continues only when the helper reports a logged-in state; a commission user goes to
        // sharing, anyone else to the register page through onRunButtonPressed.
        if (CommissionShareHelp.checkLoginWithPackage(activity, jumpPackage)) {// 登录状态
            boolean commissionState = ((YNFApplication) activity.getApplication()).isCommissionUser();
            if (commissionState) {
                // 分享
                CommissionShareHelp.openCommissionShare(activity, jumpPackage);
            } else {
                SensorsDataUtil.trackAd(activity,
                        false, "12.1.1", "注册分享街按钮");
                onRunButtonPressed(
                        YNFApplication.PROTOCOL_MOBILE
                                + REGISTER_PATH, null);
            }
        }
    }

    /**
     * 检查并且返回是否需要登录
     *
     * @param requestCode
     * @return true 已登录
     */
    private boolean ensureLoggedIn(int requestCode) {
        // 未登录不能使用
        UserModel userInfo = LoginService.getUserInfo(activity);
        // A missing user or empty id starts the login screen with the caller's request code and
        // returns false; an OK result reaches onActivityResult, which calls openFaceActivity again
        // with that code.
        if (userInfo == null || StringUtils.isEmpty(userInfo.getId())) {
            Intent loginIntent = new Intent("android.intent.action.Login");
            startActivityForResult(loginIntent, requestCode);
            return false;
        }
        return true;
    }

    private void openFaceActivity(int requestCode) {
        // Not logged in: the login screen was already started, and the face screen opens after an
        // OK result.
        if (!ensureLoggedIn(requestCode)) {
            return;
        }
        Intent intent = new Intent();
        switch (requestCode) {
            case faceGuidanceType:
                // Third-party-login users are sent to the ThirdLoginEmpty screen instead of the
                // face screen, for guidance and history alike.
                boolean needCheckThirdLogin = LoginService
                        .isThirdLogin(activity);
                if (!needCheckThirdLogin) {
                    intent.setAction("android.intent.action.FaceGuidance");
                } else {
                    intent.setAction("android.intent.action.ThirdLoginEmpty");
                }
                break;
            case faceHistoryType:
                needCheckThirdLogin = LoginService.isThirdLogin(activity);
                if (!needCheckThirdLogin) {
                    intent.setAction("android.intent.action.FaceHistory");
                } else {
                    intent.setAction("android.intent.action.ThirdLoginEmpty");
                }
                break;
        }
        // A failure to start the screen is logged and shown as a toast rather than thrown.
        try {
            startActivity(intent);
        } catch (Exception e) {
            LogUtil.logException(activity, TAG, e);
            toast(getString(R.string.face_net_mistake));
        }
    }


    /**
     * 将大于0xff的字符转换为unicode转义形式
     */
    public static String escapeUnicode(String input) {
        String str = "";
        for (int i = 0; i < input.length(); i++) {
            char ch = input.charAt(i);
            if (ch > 255) {
                str += "\\u" + Integer.toHexString(ch);
            } else {
                str += input.charAt(i);
            }
        }
        return str;
    }

    private WebChromeClient createChromeClient() {
        return new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At completion and only when the share button is enabled: a right_2 button that
                // is not VISIBLE is forced to GONE, and the share button appears only when
                // shareInfo is non-empty and the menu list is hidden.
                if (newProgress == PROGRESS_COMPLETE) {// 加载完毕
                    LogUtil.debug(TAG, "加载完成");
                    if (showShareButton) {
                        if (historyButton.getVisibility() != View.VISIBLE) {
                            historyButton.setVisibility(View.GONE);
                        }

                        if (!StringUtils.isEmpty(shareInfo) && View.GONE == navTitleList.getVisibility())
                            shareButton.setVisibility(View.VISIBLE);
                    }
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public void onReceivedTitle(WebView view, String newTitle) {
                super.onReceivedTitle(view, newTitle);
                // A page title is used only when no title came from the arguments; once set it
                // fills the title field, so later pages keep the first title.
                if (StringUtils.isEmpty(title)) {
                    title = newTitle;
                    setTitleText(newTitle);
                }

            }
        };
    }

    private void setTitleText(String msg) {
        titleView.setText(msg);
    }

    private BridgeWebViewClient createWebViewClient(BridgeWebView view) {

        return new BridgeWebViewClient(view) {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.debug(TAG, Logger.callerInfo() + "url:" + url);
                // Any navigation clears finishOnCancel and pendingAction, so later cancels no
                // longer close the screen.
                finishOnCancel = false;
                pendingAction = "";
                // Returning false lets the WebView load the URL itself; returning true means the
                // URL was consumed here.
                if (StringUtils.isEmpty(url)) {
                    return false;
                }
                LogUtil.debug(TAG, url);


                try {
                    // The URL is decoded before any prefix test; if decoding fails, the WebView
                    // loads the URL as is.
                    url = URLDecoder.decode(url, "UTF-8");
                } catch (UnsupportedEncodingException | IllegalArgumentException e1) {
                    e1.printStackTrace();
                    return false;
                }
                // The return prefix is tested first because it also starts with the general bridge
                // prefix below.
                if (url.startsWith("ynfjbscheme://return/")) {//js主动调用的url
                    webView.handlerReturnData(url);
                    return true;
                }
                if (url.startsWith("ynfjbscheme://")) {
                    webView.flushMessageQueue();
                    return true;
                }

                // Matches "ynfapp" anywhere in the URL; backslashes become slashes so Uri.parse
                // can find the host.
                if (url.contains("ynfapp")) {
                    try {
                        if (url.contains("\\")) {
                            url = url.replace("\\", "/");
                        }
                        String host = Uri.parse(url).getHost();
                        Uri uri = Uri.parse(url);

                        if (!StringUtils.isEmpty(host)) {
                            String strData = "data";
                            if ("jump".equals(host)) {

                                if (url.contains(strData)) {
                                    jumpData = url.substring(url.indexOf(strData) + strData.length() + 1);
                                }
                                jumpActionType = JumpIntent.getActionType(uri);
                                // Action 5 opens login; 7 logs out on the server and clears local
                                // login first when a login is in place, then opens login; each
                                // uses REQUEST_LOGIN, so an OK result reloads the page.
                                if (jumpActionType == 5) {
                                    Intent intent = new Intent(
                                            "android.intent.action.Login");
                                    startActivityForResult(intent, REQUEST_LOGIN);
                                } else if (jumpActionType == 7) {

                                    if (LoginService
                                            .isCheckLogining(activity)) {
                                        HttpServer
                                                .loginOut(
                                                        YNFApplication.INSTANCE
                                                                .getHeader(),
                                                        JumpIntent
                                                                .getBody(activity));
                                        LoginService.clearLoginInfo(activity);
                                    }
                                    Intent intent = new Intent(
                                            "android.intent.action.Login");
                                    startActivityForResult(intent, REQUEST_LOGIN);
                                } else if (jumpActionType == 1) {
                                    // When handleLoginCheck returns true, jumpData becomes the
                                    // fragment's url, so the next loadPage (for example after
                                    // REQUEST_LOGIN) loads it.
                                    if (!WebsSettingHelper.handleLoginCheck(
                                            jumpData, activity)) {
                                        JumpIntent.getIntent(activity,
                                                jumpActionType, jumpData);
                                    } else {
                                        WebViewFragment.this.url = jumpData;
                                    }
                                } else if (jumpActionType == 58) {// 淘宝关联提示
                                    // These actions store pendingAction and hand it to
                                    // JumpServices, which runs it after login.
                                    pendingAction = "android.intent.action.CorrelationTaoBaoPrompt";
                                    JumpServices.jumpActionAfterLogin(activity, pendingAction);
                                } else if (jumpActionType == 10) {// 淘宝关联
                                    pendingAction = "android.intent.action.CorrelationTaobao";
                                    JumpServices.jumpActionAfterLogin(activity, pendingAction);
                                } else if (jumpActionType == 56) {
                                    JumpServices.openHomeTab(activity);
                                } else if (jumpActionType == 57) {// 应用内积分账号
                                    pendingAction = "android.intent.action.MyIntegral";
                                    JumpServices.jumpActionAfterLogin(activity, pendingAction);
                                } else if (jumpActionType == 72) {
                                    JumpServices.jumpAfterLogin(activity, "android.intent.action.PubliserTopic", jumpData);
                                } else {
                                    JumpIntent.getIntent(activity, jumpActionType,
                                            jumpData);
                                }
                            }
                        }
                        // Every "ynfapp" URL is consumed, including ones with an empty or
                        // non-"jump" host; an exception is logged and the WebView then loads the
                        // URL.
                        return true;
                    } catch (Exception e) {
                        LogUtil.logException(activity, TAG, e);
                        return false;
                    }

                }
                // Any other URL is loaded by the WebView normally.
                return false;
            }



            @Override
            public void onPageFinished(WebView arg0, String arg1) {

                super.onPageFinished(arg0, arg1);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view,
                                                              WebResourceRequest request) {
                // Only GET requests with a URL can be served from the helper; everything else
                // takes the default path.
                if (request == null || request.getUrl() == null || !request.getMethod().equalsIgnoreCase("get")) {
                    return super.shouldInterceptRequest(view, request);
                }
                String addr = request.getUrl().getScheme().trim();
                String url = request.getUrl().toString();
                // Requires both a white-listed URL and an http or https scheme; a null from the
                // helper falls back to a network load.
                if (WebsSettingHelper.isInWhiteList(url) && (addr.equalsIgnoreCase("http") || addr.equalsIgnoreCase("https"))) {
                    WebResourceResponse webResourceResponse = webViewHelper.interceptWebResource(url, activity);
                    if (webResourceResponse == null) {
                        return super.shouldInterceptRequest(view, request);
                    } else {
                        return webResourceResponse;
                    }
                } else {
                    return super.shouldInterceptRequest(view, request);
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view,
                                                              String url) {
                //这里对一些文件请求做拦截，替换缓存
                if (WebsSettingHelper.isInWhiteList(url) && (url.toLowerCase().contains("http") || url.toLowerCase().contains("https"))) {
                    WebResourceResponse webResourceResponse = webViewHelper.interceptWebResource(url, activity);
                    if (webResourceResponse == null) {
                        return super.shouldInterceptRequest(view, url);
                    } else {
                        return webResourceResponse;
                    }
                } else {
                    return super.shouldInterceptRequest(view, url);
                }
            }

            // Load errors are swallowed and super is not called.
            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String failingUrl, String arg3) {
                // 忽略加载错误
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        // The WebView is paused, resumed and destroyed with the fragment so its page timers follow
        // the lifecycle.
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.destroy();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share SDK gets every result first, whatever the request code.
        UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Login finished OK: load the page, which registers the bridge handlers and applies
            // the token again.
            if (requestCode == REQUEST_LOGIN) {
                loadPage();
            }

        }
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_JUMP) {
                // A stored action from a jump link is started instead of reloading the page.
                if (!StringUtils.isEmpty(pendingAction)) {
                    Intent intent = new Intent(pendingAction);
                    startActivity(intent);
                } else {
                    loadPage();
                }
            }

        }

        // While finishOnCancel is true, any cancelled result closes the activity, even after the
        // OK branches above have run for other codes.
        if (finishOnCancel && resultCode == Activity.RESULT_CANCELED) {
            activity.finish();
        }
        // Only OK results for the face codes reach the switch, which retries opening the face
        // screen after login.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case faceGuidanceType:
                openFaceActivity(requestCode);
                break;
            case faceHistoryType:
                openFaceActivity(requestCode);
                break;
            default:
                // do nothing
                break;
        }
    }

    @Override
    public RequestHandle executeSample(AsyncHttpClient client,
                                       String URL, Header[] headers, HttpEntity entity,
                                       ResponseHandlerInterface responseHandler) {
        Logger.info(TAG,
                Logger.callerInfo()
                        + "called with: client = ["
                        + client
                        + "], URL = ["
                        + URL
                        + "], entity = ["
                        + entity
                        + "], responseHandler = ["
                        + responseHandler
                        + "]");
        // Posts through the async client with the activity as context and a null content type; the
        // headers and entity are passed through unchanged.
        return client.post(activity, URL, headers,
                entity, null, responseHandler);
    }

    @Override
    public void httpSuccess(String url, int code, String msg, String data) {
        Logger.info("WebViewFragment.ABC",
                Logger.callerInfo()
                        + " called with: url = ["
                        + url
                        + "], code = ["
                        + code
                        + "]"
                        + ", msg = ["
                        + msg
                        + "], data = ["
                        + data
                        + "]");

        // 弹窗提示
        if (fromUserFragment) {
            // When opened from the user page, a toast is shown and the commission home replaces
            // this screen; otherwise a success dialog is shown.
            toast("恭喜您成为分享官");
            Intent intent = new Intent(activity, CommissionHomeActivity.class);
            startActivity(intent);
            activity.finish();
        } else {
            Dialog dialog = createCommissionSuccessDialog();
            dialog.show();
        }
        // Asks the presenter to refresh the commission-user state in both cases.
        presenter.isCommissionUser();
    }

    @Override
    public void httpFailure(String url, int code, String msg, String data) {
        Logger.info(TAG,
                Logger.callerInfo()
                        + " called with: url = ["
                        + url
                        + "], code = ["
                        + code
                        + "]"
                        + ", msg = ["
                        + msg
                        + "], data = ["
                        + data
                        + "]");
        // 弹窗提示
        createErrorDialog(msg).show();
    }

    /**
     * 弹窗展示
     *
     * @return
     */
    private Dialog createCommissionSuccessDialog() {
        final Dialog dialog = new Dialog(activity, R.style.custom_dialog);
        // Reuses the login prompt layout: the cancel button is hidden and the mobile button is
        // relabelled as the action.
        View view = View.inflate(activity, R.layout.dlg_login_prompt, null);
        MyStyleTextView titleTextView = (MyStyleTextView) view
                .findViewById(R.id.tv_dlg_log_prompt_title);
        titleTextView.setVisibility(View.VISIBLE);
        titleTextView.setText("恭喜您成为分享官");
        view.findViewById(R.id.btn_login_dialog_cancel).setVisibility(
                View.GONE);
        Button cancelButton = (Button) view
                .findViewById(R.id.btn_login_dialog_mobile);
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setText("分享赚钱");
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // 点击以后需要将界面跳转到商品详情页
                Logger.debug(TAG, Logger.callerInfo() + "分享赚钱");
                // Opens the goods detail when the helper can, otherwise the commission share page;
                // the dialog and activity are then closed.
                if (!CommissionShareHelp.openGoodsDetail(activity,
                        goodsId, activityId)) {
                    CommissionShareHelp
                            .openCommissionShare(activity, jumpPackage);
                }
                dialog.dismiss();
                activity.finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        view.findViewById(R.id.v_login_dialog_divider).setVisibility(
                View.VISIBLE);
        view.findViewById(R.id.v_login_dialog_btn_divider).setVisibility(
                View.VISIBLE);
        MyStyleTextView myStyleTextView = (MyStyleTextView) view
                .findViewById(R.id.tv_prompt_dialog_content);
        myStyleTextView.setText("更多玩法可在我的分享金页面查看");
        dialog.setContentView(view);
        return dialog;
    }

    private Dialog createErrorDialog(String errorStr) {
        final Dialog dialog = new Dialog(activity, R.style.custom_dialog);
        // Only the "got it" button dismisses this dialog.
        dialog.setCancelable(false);// 外部点击无效
        View view = View.inflate(activity, R.layout.dlg_login_prompt, null);
        MyStyleTextView titleTextView = (MyStyleTextView) view
                .findViewById(R.id.tv_dlg_log_prompt_title);
        titleTextView.setVisibility(View.GONE);

        view.findViewById(R.id.btn_login_dialog_cancel).setVisibility(
                View.GONE);
        Button cancelButton = (Button) view
                .findViewById(R.id.btn_login_dialog_mobile);
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setText("知道啦");
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        view.findViewById(R.id.v_login_dialog_divider).setVisibility(
                View.VISIBLE);
        view.findViewById(R.id.v_login_dialog_btn_divider).setVisibility(
                View.VISIBLE);
        MyStyleTextView myStyleTextView = (MyStyleTextView) view
                .findViewById(R.id.tv_prompt_dialog_content);
        myStyleTextView.setText(errorStr);
        dialog.setContentView(view);
        return dialog;
    }

    /**
     * 为URL添加随机数与签名
     *
     * @param url
     * @param hq
     * @return
     */
    private String signLoginUrl(String url, String hq) {
        // 需要授权才可以进行下一步操作
        if (!StringUtils.isAuthUrl(url)) {
            // URLs that need no authorization are returned unchanged.
            return url;
        }

        // 登录状态
        UserModel userModel = LoginService.getUserInfo(activity);
        // With no logged-in user the URL is also returned unchanged.
        if (userModel != null) {
            int random = randomNonce();
            // "?random=" is added even when the URL already has a query string.
            String randomUrl = url + "?random=" + random;
            String encode = url;
            if (hq != null) {
                // Signed text is id, URL with nonce and, when present, hq, joined by ":"; for id
                // "42", url "/a", nonce 123 and no hq it is "42:/a?random=123", and the result is
                // "/a?random=123&encode=" followed by the encoded text.
                encode = userModel.getId() + ":" + url + "?random=" + random
                        + ":" + hq;
            } else {
                encode = userModel.getId() + ":" + url + "?random=" + random;
            }
            // Characters above 255 are escaped before encoding, so Encryptor sees only the escaped
            // text.
            encode = escapeUnicode(encode);
            encode = Encryptor.encode(encode);
            url = randomUrl + "&encode=" + encode;
        }
        return url;
    }

    /**
     * 生成随机数
     *
     * @return
     */
    private int randomNonce() {
        Random random = new Random();
        // The remainder by 100000 keeps the nonce to at most five digits.
        return Math.abs(random.nextInt()) % 100000;
    }

}
