/*
 * Hosts a bridge-enabled WebView that loads a URL taken from the launching intent, sometimes only
 * after a third-party-login screen returns successfully. When the starting URL passes the helper's
 * allow list, loadPage registers named JavaScript handlers for client info, login info, back
 * navigation, the share menu, title-bar config and HTTP get/post. readIntent picks a BaseConfig
 * subclass by matching the URL against two configured paths; that config toggles the join and
 * intro views or requests camera and storage permission, which sets faceEnabled. Link clicks pass
 * through shouldOverrideUrlLoading, which hands bridge-scheme URLs to the bridge and app "jump"
 * URLs to login, logout or jump services. Login and jump results come back through
 * onActivityResult, which reloads the page, launches the pending jumpAction or reopens the face
 * screens.
 */
package com.jalnevo.ynf.setting;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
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
import com.common.utils.helper.PermissionHelper;
import com.common.utils.helper.ToastUtil;
import com.component.common.log.Logger;
import com.devsmart.android.ui.HorizontalListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.socialize.UMShareAPI;
import com.jalnevo.ynf.AppBaseActivity;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.adapter.WebTitleAdapter;
import com.jalnevo.ynf.base.YNFApplication;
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

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class WebActivity extends AppBaseActivity implements View.OnClickListener {
    /**
     * Request code given to PermissionHelper by FacePermissionConfig; onRequestPermissionsResult
     * forwards every result to the helper, which then runs the matching callback.
     */
    private static final int PERMISSION_REQUEST_CODE = 2;
    /**
     * Intent extra keys read by readIntent; an empty EXTRA_URL makes readIntent finish the
     * activity before any view is set up.
     */
    public static final String EXTRA_URL = "JUMP_TO_WEBACTIVITY_URL";
    public static final String EXTRA_TITLE = "JUMP_TO_WEBACTIVITY_TITLE";
    public static final String EXTRA_REFRESH = "JUMP_TO_WEBACTIVITY_REFRESH";
    public static final String EXTRA_SHARE = "JUMP_TO_WEBACTIVITY_SHARE";
    /**
     * Appended to PROTOCOL_MOBILE in joinCommission when the user is not yet a commission user.
     */
    public static final String REGISTER_PATH = "/userCommission/register";
    /**
     * Request code for login screens; a RESULT_OK result for it makes onActivityResult call
     * loadPage again.
     */
    public static final int REQUEST_LOGIN = 0;
    /**
     * On RESULT_OK with this code, onActivityResult starts jumpAction if one is set, otherwise it
     * reloads the page.
     */
    public static final int REQUEST_JUMP_ACTION = 1;
    public static final String TAG = "WebActivity";
    /**
     * Progress value reported by WebChromeClient when a page has fully loaded; only then may the
     * share button appear.
     */
    public static final int PROGRESS_COMPLETE = 100;
    private String title;//标题
    private boolean hasRefresh;//是否有刷新按钮
    private boolean qqOpenEnabled;//是否允许跳转mqqopensdkapi链接
    private boolean shareEnabled;//是否支持分享

    private MyStyleTextView titleView;
    private Button historyButton;
    private ImageButton shareButton;
    private BridgeWebView webView;
    /**
     * Supplies the user agent, allow-list checks, token appending, request headers, resource
     * interception and sharing used throughout this activity.
     */
    private WebsSettingHelper webHelper;
    private ShareUtil shareUtil;
    private ImageButton backButton;
    /**
     * Read from the "package" extra and passed to CommissionShareHelp for its login check and for
     * opening the share screen.
     */
    private JumpPackage jumpPackage;
    private Button introduceButton;
    private ImageView introduceImage;
    /**
     * Set in shouldOverrideUrlLoading from an app "jump" URL; actionData keeps the text that
     * follows the first "data" and one more character.
     */
    protected int actionType;
    protected String actionData;
    /**
     * Read from the intent; the success dialog uses them to try opening a goods detail page before
     * falling back to the commission share screen.
     */
    String goodsId, activityId;
    private ApplicationPresenter presenter;
    private HorizontalListView navList;
    private WebTitleAdapter navAdapter;

    private String url;

    /**
     * Request codes that also select the target in openFaceScreen; when the login started by
     * ensureLoggedIn returns RESULT_OK with one of them, onActivityResult reopens the same face
     * screen.
     */
    private final int faceCode = 2;
    private final int historyCode = 3;
    /**
     * Intent action picked for some jump types; cleared at the start of every overridden
     * navigation and launched by onActivityResult after a successful REQUEST_JUMP_ACTION result.
     */
    public String jumpAction = "";

    /**
     * While true, any RESULT_CANCELED result finishes the activity, for example when the user
     * backs out of the login screen started in onCreate; the first navigation handled in
     * shouldOverrideUrlLoading turns it off.
     */
    boolean finishOnCancel = true;
    /**
     * The default config only logs; readIntent may replace it with RegisterButtonConfig or
     * FacePermissionConfig before calling configure.
     */
    private BaseConfig config = new BaseConfig();
    /**
     * Backing list for navAdapter; setupWebViewConfig clears and refills this same instance so the
     * adapter and the click handler always index the same items.
     */
    private ArrayList<NavRightItemsModel> navItems = new ArrayList<NavRightItemsModel>();
    /**
     * Set to true only when FacePermissionConfig's permission request is granted; it decides
     * whether the right title button opens face history or reloads the page.
     */
    private boolean faceEnabled = false;
    private boolean fromUserFragment = false;

    /**
     * Last share payload returned by the page's YNF.getShareInfo handler; loadPage resets it,
     * which keeps the share button hidden until the page answers again.
     */
    private String shareInfo = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the intro views must be found before readIntent, because the config's
        // configure call inside readIntent changes their visibility.
        super.onCreate(savedInstanceState);
        Logger.i(TAG, Logger.getPrefix());
        setContentView(R.layout.web);

        presenter = new ApplicationPresenter(this);
        webHelper = new WebsSettingHelper(this);
        introduceButton = (Button) findViewById(R.id.iv_web_join_commisssion_introduce);
        introduceImage = (ImageView) findViewById(R.id.iv_web_join_commisssion_introduce_net);
        readIntent();
        // readIntent finishes the activity when no URL was supplied, so setup stops here instead
        // of building views around a null URL.
        if (isFinishing()) {
            return;
        }
        // Runs after readIntent so the "noButton" extra can hide the intro views that
        // RegisterButtonConfig has just shown.
        initIntroButtons();

        initTitleBar();

        initWebView();

        // Set before the optional login screen so that cancelling it closes this activity instead
        // of leaving an empty page.
        finishOnCancel = true;
        // Reads the login-check value from the URL through JumpIntent; a null value becomes "" so
        // the equals test below cannot throw.
        String login = JumpIntent.getLoginCheck(Uri.parse(url));
        if (StringUtils.isEmpty(login)) {
            login = "";
        }
        // For value "2" with a third-party login, the page is not loaded yet: the login screen
        // runs with REQUEST_LOGIN, and onActivityResult loads the page only on RESULT_OK.
        if (login.equals("2") && LoginService.isThirdLogin(this)) {
            Intent intent = new Intent("android.intent.action.ThirdLoginEmpty");
            startActivityForResult(intent, REQUEST_LOGIN);
        } else {
            loadPage();
        }


    }

    /**
     * Has an effect only when readIntent chose RegisterButtonConfig; with the "noButton" extra
     * set, both the text button and the image button are hidden.
     */
    private void initIntroButtons() {
        if (config != null && config instanceof RegisterButtonConfig) {
            boolean noButton = getIntent().getBooleanExtra("noButton", false);
            Logger.i(TAG, Logger.getPrefix() + "显示玩法说明页面，不需要按钮");
            if (noButton) {
                introduceButton.setVisibility(View.GONE);
                introduceImage.setVisibility(View.GONE);
            }

        }
    }

    @Override
    protected void onStart() {

        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    @Override
    protected void initVariables() {
        jumpPackage = (JumpPackage) getIntent().getSerializableExtra("package");

    }

    @Override
    protected void loadData() {
    }

    /**
     * Copies the launch extras into fields, chooses the config from the URL and runs its
     * configure, then checks and normalizes the URL.
     */
    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            jumpPackage = (JumpPackage) intent.getSerializableExtra("package");
            url = intent.getStringExtra(EXTRA_URL);
            goodsId = intent.getStringExtra("jump_to_goods_detail_goods_id");
            activityId = intent.getStringExtra("activity_id");
            title = intent.getStringExtra(EXTRA_TITLE);
            hasRefresh = intent.getBooleanExtra(EXTRA_REFRESH, false);
            fromUserFragment = intent.getBooleanExtra("is_jump_to_from_user_fragment", false);
            Logger.i(TAG, Logger.getPrefix() + "mUrl:" + url + ",mTitle:" + title + ",mHasRefresh:" + hasRefresh);
            Logger.i(TAG, Logger.getPrefix() + "用户中心---》注册---》用户中心 mIsFromUserFragment:" + fromUserFragment);
            Logger.i(TAG, Logger.getPrefix() + "商品佣金详情---》注册---》商品佣金详情 jumpPackage:" + jumpPackage);
            Logger.i(TAG, Logger.getPrefix() + "商品详情页面---》 商品佣金详情 mGoods_Id:" + goodsId +
                    ",activity_id:" + activityId);

            //佣金注册信息
            if ((YNFApplication.PROTOCOL_WAP + "/commission/join.html").equals(url))
                config = new RegisterButtonConfig();

            // This check runs after the join-page check, so if both paths matched, the face config
            // would replace the register config.
            if ((YNFApplication.PROTOCOL_WAP + StringUtils.getConfigPath("scanFaceAdIntro")).equals(url)) {
                config = new FacePermissionConfig();
            }

            // Pages whose URL contains the configured memberInfo path never get sharing, whatever
            // EXTRA_SHARE says.
            if (url != null && url.contains(StringUtils.getConfigPath("memberInfo"))) {
                shareEnabled = false;
            } else {
                shareEnabled = intent.getBooleanExtra(EXTRA_SHARE, false);
            }


            // configure runs before initTitleBar; if FacePermissionConfig's grant callback arrives
            // after initTitleBar, the history button keeps the visibility chosen there.
            config.configure();

        }
        // Also reached when the intent is null, because url then stays unset.
        if (StringUtils.isEmpty(url)) {
            finish();
            return;
        }

        if (url.toLowerCase().indexOf("http") != 0) {
            url = "http:\\" + url;
        }
    }

    /**
     * Finds the title-bar views and wires them up; it must run after readIntent because the title,
     * faceEnabled, hasRefresh and shareEnabled decide what is shown.
     */
    private void initTitleBar() {
        navList = (HorizontalListView) findViewById(R.id.hlv_web_title_list);
        navList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes navItems, which the adapter shares; the item's action
                // string is the name of the JavaScript handler to call, and the page's reply is
                // only logged.
                NavRightItemsModel data = navItems.get(position);
                webView.callHandler(data.getAction(), "data from Java", new JsCallback() {

                    @Override
                    public void onCallBack(String data) {
                        Logger.i(TAG, Logger.getPrefix() + "reponse data from js " + data);
                    }

                });
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }

        });
        titleView = (MyStyleTextView) findViewById(R.id.tv_tilte);
        // With no title extra, the page's own title fills the bar later through onReceivedTitle.
        if (!StringUtils.isEmpty(title)) {
            setTitleText(title);
        }
        backButton = (ImageButton) findViewById(R.id.ibtn_title_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        historyButton = (Button) findViewById(R.id.btn_title_right_2);
        // faceEnabled gives the button the history label; hasRefresh then forces it visible
        // anyway, and onClick treats it as a reload when faceEnabled is false.
        if (faceEnabled) {
            historyButton.setText(R.string.history);
            historyButton.setVisibility(View.VISIBLE);
        } else {
            historyButton.setVisibility(View.GONE);
        }
        if (hasRefresh) {
            historyButton.setVisibility(View.VISIBLE);
        }
        historyButton.setOnClickListener(this);

        shareButton = (ImageButton) findViewById(R.id.btn_title_right_1);
        // The share button gets a listener only when sharing is enabled; whether it is visible is
        // decided later, once a page has finished loading.
        if (shareEnabled) {
            shareButton.setOnClickListener(this);
        }

    }


    @SuppressLint("NewApi")
    protected void initWebSettings() {
        Logger.i(TAG, Logger.getPrefix());
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setLoadsImagesAutomatically(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSaveFormData(true);
        settings.setSavePassword(true);
        settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);

        settings.setSupportZoom(true);
        CookieManager.getInstance().setAcceptCookie(true);
        // Plugin state is only set on API levels above 8.
        if (Build.VERSION.SDK_INT > 8) {
            settings.setPluginState(WebSettings.PluginState.ON);// 设置启用或禁用插件
        }
        settings.setSupportMultipleWindows(true);
        webView.setLongClickable(true);
        webView.setScrollbarFadingEnabled(true);
        //设置滚动条风格
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.setDrawingCacheEnabled(true);
        settings.setAppCacheEnabled(true);

        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        // The intro views get their click listeners here, so they respond only once initWebView
        // has run.
        findViewById(R.id.iv_web_face_introduce).setOnClickListener(this);
        introduceButton.setOnClickListener(this);
        introduceImage.setOnClickListener(this);
    }

    /**
     * The user agent is extended before the settings and clients are installed; the bridge client
     * needs the BridgeWebView itself to deliver bridge messages.
     */
    private void initWebView() {
        webView = (BridgeWebView) findViewById(R.id.wbv_web);
        webHelper.appendUserAgent(webView);
        initWebSettings();
        webView.setWebViewClient(createWebViewClient(webView));
        webView.setWebChromeClient(createChromeClient());

    }

    public void loadPage() {

        // Handlers are registered only when the URL being loaded is on the allow list; other pages
        // get only the default handler set below.
        if (webHelper.isInWhiteList(url)) {
            webView.registerHandler("YNF.getClientInfo", new BridgeHandler() {

                @Override
                public void handler(String data, JsCallback callback) {

                    // Returns the helper's client-info JSON to the page through the bridge
                    // callback.
                    callback.onCallBack(webHelper.getBaseInfoJson());
                }

            });
            webView.registerHandler("YNF.getLoginInfo", new BridgeHandler() {

                @Override
                public void handler(String data, JsCallback callback) {

                    // Checks the page's current URL again, since the page may have navigated off
                    // the allow list after registration; in that case the callback is never
                    // answered.
                    if (!webHelper.isInWhiteList(webView.getUrl())) {
                        return;
                    }
                    callback.onCallBack(webHelper.getUserInfoJson());
                }

            });
            webView.registerHandler("YNF.goToPreviewsPage", new BridgeHandler() {

                @Override
                public void handler(String data, JsCallback callback) {
                    // Steps back in the WebView history when it can, and otherwise closes the
                    // activity.
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        finish();
                    }
                }
            });
            webView.registerHandler("YNF.showShareMenu", new BridgeHandler() {

                @Override
                public void handler(String data, JsCallback callback) {

                    showShareMenu(data);
                }

            });

            webView.registerHandler("YNF.setupWebViewConfig", new BridgeHandler() {

                @Override
                public void handler(String data, JsCallback callback) {

                    setupWebViewConfig(data);
                }

            });

            webView.registerHandler("YNF.http.get", new BridgeHandler() {

                @Override
                public void handler(String data, JsCallback callback) {

                    // HttpBridge does the request itself and is handed the WebView, presumably to
                    // deliver the answer; the bridge callback is not used here.
                    HttpBridge.get(WebActivity.this, data, webView);
                }

            });
            webView.registerHandler("YNF.http.post", new BridgeHandler() {

                @Override
                public void handler(String data, JsCallback callback) {

                    HttpBridge.post(WebActivity.this, data, webView);

                }

            });



        }
        // The token-bearing URL is stored back into the field, so later reloads and onKeyDown see
        // the same value.
        url = webHelper.appendUserToken(url);
        webView.loadUrl(url, webHelper.getRequestHeaders(url));

        // Set after loading starts; messages whose handler name is not registered go to
        // DefaultJsHandler.
        webView.setDefaultHandler(new DefaultJsHandler());
        // Cleared so the share button stays hidden until YNF.getShareInfo supplies new data.
        shareInfo = "";
    }

    /**
     * Applies title-bar settings sent by the page; a progressHidden value of 0 swaps the history
     * and share buttons for a row of page-defined buttons.
     */
    private void setupWebViewConfig(String data) {
        Logger.i(TAG, Logger.getPrefix());

        final WebViewConfigModel config = JSON.parseObject(data, new TypeReference<WebViewConfigModel>() {
        });
        // Any other value leaves the title bar untouched.
        int hidden = config.getProgressHidden();
        if (hidden == 0) {
            historyButton.setVisibility(View.GONE);
            navItems.clear();
            if (config.getNavRightItems() != null) {
                navItems.addAll(config.getNavRightItems());
            }
            shareButton.setVisibility(View.GONE);
            navList.setVisibility(View.VISIBLE);
            if (navItems != null) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Each item gets 45 dp of width, so 3 items at density 2.0 give 45*3*2 = 270 px
                // wide and 45*2 = 90 px tall.
                layoutParams.width = (int) (45 * navItems.size() * DeviceInfo.getScreenDensity(WebActivity.this));
                layoutParams.height = (int) (45 * DeviceInfo.getScreenDensity(WebActivity.this));
                navList.setLayoutParams(layoutParams);
                // The adapter is created once over navItems; later calls only refill the list and
                // notify it.
                if (navAdapter == null) {
                    navAdapter = new WebTitleAdapter(this, navItems);
                    navList.setAdapter(navAdapter);
                } else {
                    navAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Parses the page's share request, connects the share result to JavaScript callbacks the page
     * names, and shows either the mini-program invite dialog or the normal share dialog.
     */
    public void showShareMenu(String data) {
        Logger.i(TAG, Logger.getPrefix() + "data:" + data);
        JSONObject json = JSON.parseObject(data);
        final String title = json.getString("title");
        String tmp = json.getString("desc");
        // A missing or empty desc becomes "-".
        final String desc = StringUtils.isEmpty(tmp) ? "-" : tmp;
        final String imgUrl = json.getString("imgUrl");
        final String link = json.getString("link");
        final String onSuccess = json.getString("onSuccess");
        final String onFail = json.getString("onFail");
        final String onCancel = json.getString("onCancel");
        String shareContentType = "";
        String mpsType = "";
        // Both fields are optional; if reading them fails, they stay "" and the normal share
        // dialog is used.
        try {
            shareContentType = json.getString("shareContentType");
            mpsType = json.getString("mpsType");
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        ShareUtil.onShareResultListener listener = new ShareUtil.onShareResultListener() {

            @Override
            public void onResult(boolean result, int platform) {
                String code = String.valueOf(platform);
                if (result) {
                    // With no onSuccess name, a successful share is not reported to the page;
                    // failure and cancel are always reported, and the platform id is sent as text.
                    if (onSuccess == null)
                        return;
                    invokeJsCallback(onSuccess, code);
                } else {
                    invokeJsCallback(onFail, code);
                }

            }

            @Override
            public void onCannel() {
                invokeJsCallback(onCancel, "");
            }
        };
        // The long description is desc followed directly by the link, for example desc "abc" and
        // link "L" give "abcL".
        String _desc = desc + link;

        // The "extends" value is turned into text and parsed as a Face2FaceModel list; only the
        // first element's data title is read.
        String face2Facedata = json.get("extends") + "";
        String smallLink = "";
        final List<Face2FaceModel> resultList = JSON.parseObject(face2Facedata, new TypeReference<List<Face2FaceModel>>() {
        });
        if (resultList != null && resultList.size() > 0) {
            smallLink = resultList.get(0).getData().getTitle();
        }


        try {
            shareUtil = new ShareUtil(this, listener, title, desc, _desc, link, true);
            // When the page supplies no onSuccess callback, the share util adds the credit itself;
            // when it does, credit is not added here.
            if (onSuccess == null) {
                shareUtil.setAddCredit(true);
            } else {
                shareUtil.setAddCredit(false);
            }

            Logger.i(TAG, Logger.getPrefix() + "mTitle:" + WebActivity.this.title);

            // For the special type, the invite code comes from the link's "code" query value, so
            // link "...?code=AB12" gives the path "pages/invite/accept?code=AB12".
            if (isSpecialShareType(shareContentType, mpsType)) {
                ParseUrlUtil urlUtil = new ParseUrlUtil();
                String code = urlUtil.parser(link).get("code");
                Logger.i(TAG, Logger.getPrefix() + "code:" + code);
                String miniPath = "pages/invite/accept?code=" + code;

                shareUtil.setMiniProgramPath(miniPath);
                shareUtil.showShareDialogByType(imgUrl, ShareUtil.MpsType.WEB_INVITE, code);
            } else {
                shareUtil.showShareDialog(imgUrl);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(TAG, Logger.getPrefix(), e);
        }

    }

    /**
     * Both values must be exactly "5"; TextUtils.equals returns false for null against "5", so
     * missing fields lead to the normal dialog.
     */
    public static boolean isSpecialShareType(String shareContentType, String mpsType) {
        return TextUtils.equals(shareContentType, "5") && TextUtils.equals(mpsType, "5");
    }

    /**
     * 调用JS的函数
     *
     * @param func   要调用的js方法
     * @param params 要传递的参数
     */
    private void invokeJsCallback(String func, String params) {
        // Calls the named page function and ignores its reply.
        webView.callHandler(func, params, new JsCallback() {

            @Override
            public void onCallBack(String data) {
            }

        });
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Handles every click listener this activity registers; each branch ends at the tracking
        // call below.
        switch (v.getId()) {
            case R.id.ibtn_title_back:
                if (webView != null) {
                    // Loads an empty URL before finishing the activity.
                    webView.loadUrl("");
                }
                WebActivity.this.finish();
                break;
            case R.id.btn_title_right_1:
                // callHandler answers asynchronously through the callback, which stores the reply
                // in shareInfo; the share call below uses whatever shareInfo holds when it runs.
                webView.callHandler("YNF.getShareInfo", "data from Java", new JsCallback() {

                    @Override
                    public void onCallBack(String data) {
                        Logger.i(TAG, Logger.getPrefix() + "btn_title_right_1 data:" + data);
                        shareInfo = data;
                    }

                });

                webHelper.share(shareInfo, title, url);

                break;
            // Opens face history when faceEnabled, otherwise reloads the current URL with the
            // token and headers, which is the refresh behavior enabled by hasRefresh.
            case R.id.btn_title_right_2:
                if (faceEnabled) {
                    openFaceScreen(historyCode);
                } else {
                    url = webHelper.appendUserToken(url);
                    webView.loadUrl(url, webHelper.getRequestHeaders(url));
                }
                break;
            case R.id.iv_web_face_introduce:
                openFaceScreen(faceCode);
                break;
            case R.id.iv_web_join_commisssion_introduce:
                Logger.i(TAG, Logger.getPrefix() + "iv_web_join_commisssion_introduce");
                joinCommission();
                break;
            case R.id.iv_web_join_commisssion_introduce_net:
                Logger.i(TAG, Logger.getPrefix() + "iv_web_join_commisssion_introduce_net");

                joinCommission();
                break;


        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * The package-aware login check may redirect and return false; logged-in commission users go
     * to the share screen, others are tracked and sent to the register URL.
     */
    private void joinCommission() {
        Logger.i(TAG, Logger.getPrefix());
        if (!CommissionShareHelp.checkLoginWithPackage(WebActivity.this, jumpPackage)) {
            return;
        }
        if (((YNFApplication) getApplication()).isCommissionUser()) {
            CommissionShareHelp.openCommissionShare(WebActivity.this, jumpPackage);
        } else {
            SensorsDataUtil.trackAd(this, false, "12.1.1", "注册分享街按钮");
            onRunButtonPressed(YNFApplication.PROTOCOL_MOBILE + REGISTER_PATH, null);
        }
    }

    /**
     * A stored user with a non-empty id counts as logged in; otherwise the login screen starts
     * with the caller's request code and this returns false.
     */
    private boolean ensureLoggedIn(int requestCode) {
        UserModel userInfo = LoginService.getUserInfo(this);
        if (userInfo != null && !StringUtils.isEmpty(userInfo.getId())) {
            return true;
        }

        Intent intent = new Intent("android.intent.action.Login");
        startActivityForResult(intent, requestCode);
        return false;
    }

    /**
     * Only runs after ensureLoggedIn passes; otherwise the login result brings control back here
     * through onActivityResult with the same code.
     */
    private void openFaceScreen(int requestCode) {
        if (!ensureLoggedIn(requestCode)) {
            return;
        }


        Intent intent = new Intent();
        switch (requestCode) {
            case faceCode:
                // Third-party-login users get the ThirdLoginEmpty screen instead of the face
                // guidance or face history screen.
                if (!LoginService.isThirdLogin(WebActivity.this)) {
                    intent.setAction("android.intent.action.FaceGuidance");
                } else {
                    intent.setAction("android.intent.action.ThirdLoginEmpty");
                }
                break;
            case historyCode:
                if (!LoginService.isThirdLogin(WebActivity.this)) {
                    intent.setAction("android.intent.action.FaceHistory");
                } else {
                    intent.setAction("android.intent.action.ThirdLoginEmpty");
                }
                break;
            default:
                break;
        }


        // If no activity can be started for the chosen action, the error is logged and a toast
        // shown instead of a crash.
        try {
            startActivity(intent);
        } catch (Exception e) {
            LogUtil.e(this, TAG, e);
            toast(getString(R.string.face_net_mistake));
        }
    }

    private WebChromeClient createChromeClient() {
        return new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Only a finished load counts; the share button appears only when sharing is on,
                // the page has given shareInfo and the page-defined button row is hidden.
                if (newProgress == PROGRESS_COMPLETE) {
                    LogUtil.d(TAG, "加载完成");
                    if (shareEnabled) {
                        if (historyButton.getVisibility() != View.VISIBLE) {
                            historyButton.setVisibility(View.GONE);
                        }
                        if (!StringUtils.isEmpty(shareInfo)
                                && View.GONE == navList.getVisibility())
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
            public void onReceivedTitle(WebView view, String _title) {
                super.onReceivedTitle(view, _title);
                // The first page title is used only when no title was given; after that title is
                // non-empty, so later pages keep it.
                if (StringUtils.isEmpty(title)) {
                    title = _title;
                    setTitleText(title);
                }
            }
        };
    }

    private void setTitleText(String text) {
        titleView.setText(text);

    }

    /**
     * Routes navigation, resource requests and bridge traffic for the WebView; false from
     * shouldOverrideUrlLoading lets the WebView load the URL itself.
     */
    private BridgeWebViewClient createWebViewClient(final BridgeWebView webView) {
        return new BridgeWebViewClient(webView) {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String _url) {
                Logger.i(TAG, Logger.getPrefix() + "url:" + _url);
                // Any handled navigation means the first page is showing, so later cancelled
                // results no longer close the activity.
                finishOnCancel = false;
                jumpAction = "";
                if (StringUtils.isEmpty(_url)) return false;
                LogUtil.d(TAG, _url);
                try {
                    // The URL is decoded once; malformed escapes raise IllegalArgumentException
                    // and let the WebView load it normally.
                    _url = URLDecoder.decode(_url, "UTF-8");
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                    e.printStackTrace();
                    return false;
                }
                // The return prefix is more specific and must be tested before the general bridge
                // prefix, or return data would be taken for a queue signal.
                if (_url.startsWith("ynfjbscheme://return/")) {
                    webView.handlerReturnData(_url);
                    return true;
                }
                if (_url.startsWith("ynfjbscheme://")) {
                    webView.flushMessageQueue();
                    return true;
                }

                // Any URL containing "ynfapp" is consumed, returning true; only those whose host
                // is "jump" trigger an action.
                if (_url.contains("ynfapp")) {
                    try {
                        // Backslashes become slashes before parsing so Uri can read the host.
                        if (_url.contains("\\")) {
                            _url = _url.replace("\\", "/");
                        }
                        Uri uri = Uri.parse(_url);
                        String processName = uri.getHost();

                        if (!StringUtils.isEmpty(processName) && processName.equals("jump")) {
                            uri = Uri.parse(_url);
                            if (_url.contains("data")) {
                                // Keeps the text after the first "data" plus one character, so
                                // "...&data=abc" gives "abc".
                                actionData = _url.substring(_url.indexOf("data") + "data".length()
                                        + 1);
                            }
                            actionType = JumpIntent.getActionType(uri);
                            // Type 5 opens login; type 7 first logs out on the server and clears
                            // local login if a login is active, then opens login.
                            if (actionType == 5) {
                                Intent intent = new Intent("android.intent.action.Login");
                                startActivityForResult(intent, REQUEST_LOGIN);
                            } else if (actionType == 7) {
                                if (LoginService.isCheckLogining(WebActivity.this)) {
                                    HttpServer.loginOut(YNFApplication.INSTANCE.getHeader(),
                                            JumpIntent.getBody(WebActivity.this));
                                    LoginService.clearLoginInfo(WebActivity.this);
                                }

                                Intent intent = new Intent("android.intent.action.Login");
                                startActivityForResult(intent, REQUEST_LOGIN);
                            } else if (actionType == 1) {
                                // If handleLoginCheck returns true, the target is kept in url, so
                                // a later loadPage, such as after a successful REQUEST_LOGIN
                                // result, loads it.
                                if (!webHelper.handleLoginCheck(actionData, WebActivity.this)) {
                                    JumpIntent.getIntent(WebActivity.this, actionType, actionData);

                                } else {
                                    url = actionData;
                                }
                            } else if (actionType == 58) {
                                jumpAction = "android.intent.action.CorrelationTaoBaoPrompt";
                                JumpServices.jumpActionAfterLogin(WebActivity.this, jumpAction);
                            } else if (actionType == 10) {
                                jumpAction = "android.intent.action.CorrelationTaobao";
                                JumpServices.jumpActionAfterLogin(WebActivity.this, jumpAction);
                            } else if (actionType == 56) {
                                JumpServices.openHomeTab(WebActivity.this);
                            } else if (actionType == 57) {
                                jumpAction = "android.intent.action.MyIntegral";
                                JumpServices.jumpActionAfterLogin(WebActivity.this, jumpAction);
                            } else if (actionType == 72) {
                                JumpServices.jumpAfterLogin(WebActivity.this, "android.intent.action.PubliserTopic", actionData);
                            } else {

                                JumpIntent.getIntent(WebActivity.this, actionType, actionData);
                            }
                        }
                    } catch (Exception e) {

                        // A failure during jump handling is logged and the URL goes back to the
                        // WebView to load.
                        LogUtil.e(WebActivity.this, TAG, e);
                        return false;
                    }
                    return true;

                } else if (qqOpenEnabled && _url.contains("mqqopensdkapi")) {
                    try {
                        // Tries to open the URL in an external app and closes this activity; if
                        // that fails, the WebView loads it with the current page's headers.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(_url));
                        startActivity(intent); //执行跳转操作的语句
                        finish();
                    } catch (Exception e) {
                        LogUtil.e(WebActivity.this, TAG, e);
                        url = webHelper.appendUserToken(url);
                        webView.loadUrl(_url, webHelper.getRequestHeaders(url));
                    }
                    return true;
                }

                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                super.onPageFinished(view, url);
            }

            @SuppressLint("NewApi")
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

                // Only GET requests for allow-listed http or https URLs go to the helper; a null
                // answer falls back to the normal network load.
                if (request != null && request.getUrl() != null && request.getMethod().equalsIgnoreCase("get")) {
                    String scheme = request.getUrl().getScheme().trim();
                    String _url = request.getUrl().toString();


                    if (webHelper.isInWhiteList(_url) && (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"))) {
                        WebResourceResponse res = webHelper.interceptWebResource(_url, WebActivity.this);
                        if (res == null) {
                            return super.shouldInterceptRequest(view, request);
                        } else {
                            return res;
                        }
                    }
                }
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String _url) {
                if (webHelper.isInWhiteList(_url) && (_url.toLowerCase().contains("http") || _url.toLowerCase().contains("https"))) {
                    WebResourceResponse res = webHelper.interceptWebResource(_url, WebActivity.this);
                    if (res == null) {
                        return super.shouldInterceptRequest(view, _url);
                    } else {
                        return res;
                    }
                }
                return super.shouldInterceptRequest(view, _url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
            }
        };
    }

    /**
     * Back walks the WebView history first; the test uses the url field, not the page currently
     * shown.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //jq.qq.com页面不拦截返回键
        if (!url.contains("jq.qq.com")) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (webView.canGoBack()) {
                    webView.goBack();
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passes the activity's pause and resume on to the WebView.
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        // Destroys the WebView together with the activity.
        super.onDestroy();
        if (webView != null) {
            webView.destroy();
        }
    }

    /**
     * Handles login, jump and face results; the share SDK sees each result first so share
     * callbacks can complete.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // A successful login loads the page, using url as set by onCreate or by a type-1 jump.
        if (resultCode == RESULT_OK && requestCode == REQUEST_LOGIN) {
            loadPage();
        }
        if (resultCode == RESULT_OK && requestCode == REQUEST_JUMP_ACTION) {
            if (!StringUtils.isEmpty(jumpAction)) {
                Intent intent = new Intent(jumpAction);
                startActivity(intent);
            } else {
                loadPage();
            }
        }
        // Cancelling before any navigation closes the activity; the checks below then run only for
        // RESULT_OK.
        if (finishOnCancel && resultCode == RESULT_CANCELED) {
            finish();
        }
        if (resultCode != RESULT_OK) {
            return;
        }
        // A successful login started by ensureLoggedIn retries the face screen, which now passes
        // the login check.
        switch (requestCode) {
            case faceCode:
                openFaceScreen(requestCode);
                break;

            case historyCode:
                openFaceScreen(requestCode);
                break;

            default:
                break;
        }
    }

    /**
     * Posts the given entity and headers through the async client with this activity as context
     * and no explicit content type.
     */
    @Override
    public RequestHandle executeSample(AsyncHttpClient client, String URL, Header[] headers,
                                       HttpEntity entity, ResponseHandlerInterface responseHandler) {
        Logger.e(TAG, Logger.getPrefix() + "called with: client = [" + client + "], URL = [" + URL + "], entity = [" + entity + "], responseHandler = [" + responseHandler + "]");
        return client.post(this, URL, headers, entity, null, responseHandler);
    }

    @Override
    public void httpSuccess(String URL, int code, String codeInfo, String data) {
        Logger.e("WebActivity.ABC", Logger.getPrefix() + " called with: url = [" + URL + "], code = [" + code + "], msg = [" + codeInfo + "], data = [" + data + "]");
        if (fromUserFragment) {
            toast("恭喜您成为分享官");
            startActivity(new Intent(this, CommissionHomeActivity.class));
            finish();
        } else {
            Dialog dialog = createShareSuccessDialog();
            dialog.show();
        }
        presenter.isCommissionUser();
    }

    /**
     * Shows the server's message in a modal dialog.
     */
    @Override
    public void httpFailure(String URL, int code, String codeInfo, String data) {
        Logger.e(TAG, Logger.getPrefix() + " called with: url = [" + URL + "], code = [" + code + "], msg = [" + codeInfo + "], data = [" + data + "]");
        Dialog dialog = createPromptDialog(codeInfo);
        dialog.show();
    }

    /**
     * Reuses the login prompt layout with the cancel button hidden; the confirm button opens goods
     * detail when possible, otherwise the commission share screen, then closes this activity.
     */
    private Dialog createShareSuccessDialog() {
        final Dialog dialog = new Dialog(this, R.style.custom_dialog);

        View contentView = View.inflate(this, R.layout.dlg_login_prompt, null);
        MyStyleTextView titleView = (MyStyleTextView) contentView.findViewById(R.id.tv_dlg_log_prompt_title);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText("恭喜您成为分享官");

        Button cancelButton = (Button) contentView.findViewById(R.id.btn_login_dialog_cancel);
        cancelButton.setVisibility(View.GONE);

        Button commitButton = (Button) contentView.findViewById(R.id.btn_login_dialog_mobile);
        commitButton.setVisibility(View.VISIBLE);
        commitButton.setText("分享赚钱");
        commitButton
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        Logger.i(TAG, Logger.getPrefix() + "分享赚钱");
                        boolean openGoods = CommissionShareHelp.openGoodsDetail(WebActivity.this, goodsId, activityId);
                        if (!openGoods) {
                            CommissionShareHelp.openCommissionShare(WebActivity.this, jumpPackage);
                        }
                        dialog.dismiss();
                        WebActivity.this.finish();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);

                    }

                });
        View divider = contentView.findViewById(R.id.v_login_dialog_divider);
        divider.setVisibility(View.VISIBLE);
        View divider2 = contentView.findViewById(R.id.v_login_dialog_btn_divider);
        divider2.setVisibility(View.VISIBLE);
        MyStyleTextView contentTextView = (MyStyleTextView) contentView.findViewById(R.id.tv_prompt_dialog_content);
        contentTextView.setText("更多玩法可在我的分享金页面查看");

        dialog.setContentView(contentView);
        return dialog;
    }

    /**
     * Not cancelable, so the confirm button is the only way to dismiss it.
     */
    private Dialog createPromptDialog(String content) {
        final Dialog dialog = new Dialog(this, R.style.custom_dialog);
        dialog.setCancelable(false);

        View contentView = View.inflate(this, R.layout.dlg_login_prompt, null);
        MyStyleTextView titleView = (MyStyleTextView) contentView.findViewById(R.id.tv_dlg_log_prompt_title);
        titleView.setVisibility(View.GONE);

        Button cancelButton = (Button) contentView.findViewById(R.id.btn_login_dialog_cancel);
        cancelButton.setVisibility(View.GONE);

        Button commitButton = (Button) contentView.findViewById(R.id.btn_login_dialog_mobile);
        commitButton.setVisibility(View.VISIBLE);
        commitButton.setText("知道啦");
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        View divider = contentView.findViewById(R.id.v_login_dialog_divider);
        divider.setVisibility(View.VISIBLE);
        View divider2 = contentView.findViewById(R.id.v_login_dialog_btn_divider);
        divider2.setVisibility(View.VISIBLE);
        ((MyStyleTextView) contentView.findViewById(R.id.tv_prompt_dialog_content)).setText(content);
        dialog.setContentView(contentView);
        return dialog;
    }

    /**
     * Every result goes to PermissionHelper, which calls back into FacePermissionConfig.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionHelper.handleResult(requestCode, permissions, grantResults);
    }

    /**
     * Config for the commission join page: a remote image URL shows the image button through
     * Glide, otherwise the default text button is shown.
     */
    class RegisterButtonConfig extends BaseConfig {
        String imageUrl = "";

        @Override
        void configure() {
            Logger.i(TAG, Logger.getPrefix() + "CommissionConfig");
            imageUrl = ConfigUtil.getString("kComRegisterButtonImageUrl");
            if (!TextUtils.isEmpty(imageUrl)) {
                introduceButton.setVisibility(View.GONE);
                introduceImage.setVisibility(View.VISIBLE);
                Glide.with(WebActivity.this)
                        .load(imageUrl)
                        .into(introduceImage);
                Logger.i(TAG, Logger.getPrefix() + "配置下发按钮");
            } else {
                introduceImage.setVisibility(View.GONE);
                introduceButton.setVisibility(View.VISIBLE);
                Logger.i(TAG, Logger.getPrefix() + "默认按钮");
            }


            // When readIntent calls this, faceEnabled still has its initial value, so the face
            // intro view is hidden.
            if (faceEnabled) {
                findViewById(R.id.iv_web_face_introduce).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.iv_web_face_introduce).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Default config; it only logs, and subclasses override configure to change the page's
     * buttons.
     */
    class BaseConfig {
        void configure() {
            Logger.i(TAG, Logger.getPrefix() + "Config");
        }
    }

    /**
     * Config for the face intro page: asks for camera and storage access; granting shows the face
     * intro and hides the join buttons, denying shows a toast and closes the activity.
     */
    class FacePermissionConfig extends BaseConfig {
        @Override
        void configure() {
            Logger.i(TAG, Logger.getPrefix() + "CommissionConfig");
            String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest
                    .permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            PermissionHelper.requestPermissions(WebActivity.this, PERMISSION_REQUEST_CODE, permissions, new PermissionHelper.PermissionCallback() {
                @Override
                public void onPermissionGranted() {
                    faceEnabled = true;
                    if (faceEnabled) {
                        findViewById(R.id.iv_web_face_introduce).setVisibility(View.VISIBLE);
                        introduceButton.setVisibility(View.GONE);
                        introduceImage.setVisibility(View.GONE);
                    } else {
                        findViewById(R.id.iv_web_face_introduce).setVisibility(View.GONE);
                    }
                }

                @Override
                public void onPermissionDenied() {
                    Logger.i(TAG, Logger.getPrefix() + "权限不足，无法启动应用");
                    ToastUtil.show(WebActivity.this, getResources().getString(R.string.request_camera_toast), 1);
                    WebActivity.this.finish();
                }
            });
        }
    }
}
