/*
 * Runs the app's main tabbed screen: a row of tab buttons switches between per-tab fragments, and
 * the Back key walks back through recently visited tabs before it can leave the app. Tab fragments
 * are created lazily, kept in fields, and then hidden or shown rather than replaced. Theme tab
 * icons and the tab-bar background are downloaded on worker threads and handed to the UI thread
 * through a handler; until that finishes, built-in drawables are used. The screen also polls a
 * notify-action endpoint that schedules its own next poll and decides when to wipe network caches.
 * It also fetches push details when launched from a push of type 3.
 */
package com.jalnevo.ynf.home;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.common.utils.helper.PermissionHelper;
import com.component.common.log.Logger;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.analytics.MobclickAgent;
import com.jalnevo.common.dialog.YesNoDialog;
import com.jalnevo.ynf.AppBaseActivity;
import com.jalnevo.ynf.AppBaseFragment;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.base.YNFApplication;
import com.jalnevo.ynf.base.helper.ActionNotifier;
import com.jalnevo.ynf.data.NavigatiobarModel;
import com.jalnevo.ynf.data.UserModel;
import com.jalnevo.ynf.data.apptheme.ThemeModel;
import com.jalnevo.ynf.data.apptheme.ThemeTabBarModel;
import com.jalnevo.ynf.data.apptheme.ThemeTabChildModel;
import com.jalnevo.ynf.mvp.HttpApi;
import com.jalnevo.ynf.mvp.activity.home.HomeFragment;
import com.jalnevo.ynf.mvp.activity.myvip.MyVipFragment;
import com.jalnevo.ynf.mvp.contract.UserGetInfoContract;
import com.jalnevo.ynf.mvp.engine.RemoteService;
import com.jalnevo.ynf.mvp.presenter.ApplicationPresenter;
import com.jalnevo.ynf.mvp.presenter.UserGetInfoPresenter;
import com.jalnevo.ynf.server.JumpIntent;
import com.jalnevo.ynf.service.LoginService;
import com.app.util.ConfigUtil;
import com.app.util.DensityUtil;
import com.app.util.DeviceInfo;
import com.app.util.FileUtil;
import com.app.util.ImageDownloader;
import com.app.util.LogUtil;
import com.app.util.NetFilter;
import com.app.util.SensorsDataUtil;
import com.app.util.SharedPreferenceUtil;
import com.app.util.StringUtils;
import com.jalnevo.ynf.widget.MyStyleTextView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The tab constants double as child indices of tabLayout, so the order of buttons in the layout
 * must match them.
 */
public class Main extends AppBaseActivity implements View.OnClickListener {

    /**
     * Intent extra holding the tab index to open. onCreate falls back to the home tab when it is
     * absent, and onNewIntent ignores an absent value (-1).
     */
    public static final String EXTRA_JUMP_INDEX = "JUMP_TO_MAINACTIVITY_INDEX";
    public static final String PUSH_DETAIL_PATH = "/pushmessage/getdetail";
    /**
     * Tab indices 0 to 5. findFragment, createFragment, getChildAt on tabLayout and navigationBars
     * positions all rely on these same numbers.
     */
    public static final int TAB_HOME = 0;
    public static final int TAB_CLASSIFY = TAB_HOME + 1;
    public static final int TAB_VIP = TAB_HOME + 2;
    public static final int TAB_ACTIVITY = TAB_HOME + 3;
    public static final int TAB_SHOPPING_CART = TAB_HOME + 4;
    public static final int TAB_USER = TAB_HOME + 5;
    /**
     * Passed as the last argument of the preference calls that record whether the first-launch
     * permission prompt has already happened.
     */
    private static final String SP_NOTICE_FLAG = "sp_notice_flag";

    private final String TAG = "Main";

    /**
     * Feature-switch values: "0" hides a tab button and "2" shows it. Any other value leaves the
     * button's visibility as the layout defines it.
     */
    private static final String SWITCH_HIDDEN = "0";
    private static final String SWITCH_SHOWN = "2";
    private static final String NOTIFY_ACTION_PATH = "/app/notifyAction";
    /**
     * Message codes for uiHandler. The worker threads post the downloaded tab icons with
     * MSG_TAB_ICONS and the tab-bar background with MSG_BACKGROUND.
     */
    private static final int MSG_TAB_ICONS = 0;
    private static final int MSG_BACKGROUND = 9;
    /**
     * A launch intent whose "type" extra equals this value triggers a fetch of the push detail at
     * startup.
     */
    private static final int PUSH_DETAIL_TYPE = 3;

    private final int DEFAULT_INDEX = TAB_HOME;
    /**
     * Back stack of tab indices, with the most recent last. recordTabHistory removes any earlier
     * copy of the tab before appending it, so a tab is not listed twice through that path.
     */
    private final List<Integer> tabHistory = new ArrayList<>();

    private LinearLayout tabLayout;
    private Drawable shoppingTabDrawable;
    private Drawable userTabDrawable;

    /**
     * True for 20 seconds after the first Back press on the home tab. A second press while it is
     * true runs the cache check and exits.
     */
    private boolean backPressArmed;

    /**
     * Fires timerTask on the timer's own thread. The task only posts message 1, so the refresh
     * itself runs on the main thread through MainHandler.
     */
    private final Timer timer = new Timer();
    private final TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            // The task reads handler only when it runs. onCreate assigns handler before scheduling
            // the timer, so it is never read before assignment.
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    };
    private ActionNotifier actionNotifier;
    /**
     * Referenced weakly by MainHandler, so a pending timer message does not keep a finished
     * activity reachable.
     */
    private MainHandler handler;
    private NetFilter netFilter;
    /**
     * Theme tab models with downloaded drawables, in tab order. While it is null, the
     * shopping-cart and user tabs use built-in drawables; once set, positions 4 and 5 supply those
     * tabs' icons.
     */
    private List<NavigatiobarModel> navigationBars;
    private FragmentManager fragmentManager;
    private HomeFragment homeFragment;
    private CommunityFragment communityFragment;
    private ActiveFragment activeFragment;
    private ShoppingCartFragment shoppingCartFragment;
    private UserFragment userFragment;
    private MyVipFragment myVipFragment;
    /**
     * currentTab is the index that is shown now. targetTab is the last index passed to
     * switchToTab, and refreshUserTabBadge reads it.
     */
    private int currentTab = 0;
    private int targetTab = 0;
    /**
     * Set to true by user taps and read by createTabTransaction and switchToTab. switchToTab
     * clears it after each switch, so programmatic switches are not animated unless a caller sets
     * it first.
     */
    private boolean animateTransition = false;
    /**
     * Once the exit path has checked the cache, this stays true and every later Back press is
     * swallowed.
     */
    private boolean cacheChecked;
    /**
     * Push extras from the launch intent. executeSample adds them as query parameters to the
     * push-detail request.
     */
    private int pushType;
    private String pushData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keep the layout set before super.onCreate. Reordering changes which views exist when the
        // base class's onCreate runs.
        setContentView(R.layout.main);
        super.onCreate(savedInstanceState);
        handler = new MainHandler(this);

        // This config value is read only to be logged.
        String kComRegisterButtonImageUrl = ConfigUtil.getString("kComRegisterButtonImageUrl");
        Logger.info(TAG, Logger.currentMethod() + "kComRegisterButtonImageUrl:" + kComRegisterButtonImageUrl);
        netFilter = new NetFilter(this);

        int initialTab = DEFAULT_INDEX;
        Intent intent = getIntent();
        if (intent != null) {
            // An invalid or absent extra falls back to the home tab. pushType defaults to -1,
            // which never matches PUSH_DETAIL_TYPE.
            initialTab = intent.getIntExtra(EXTRA_JUMP_INDEX, DEFAULT_INDEX);
            pushType = intent.getIntExtra("type", -1);
            pushData = intent.getStringExtra("data");
            // The reply to this request arrives in httpSuccess, which opens the push target.
            if (pushType == PUSH_DETAIL_TYPE) {
                onRunButtonPressed(YNFApplication.PROTOCOL_MOBILE + PUSH_DETAIL_PATH, false, null);
            }
        }

        // 初始化首页Fragment,默认是首页
        backPressArmed = false;
        fragmentManager = getSupportFragmentManager();
        // On a fresh create every fragment field is null, so this adds a new fragment for
        // initialTab to the container.
        addInitialFragment(initialTab);

        tabLayout = (LinearLayout) findViewById(R.id.ll_mainlayout_tab);
        bindTabClicks();
        // Must be set before any tab switch: switchToTab hides findFragment(currentTab) and slides
        // left or right relative to it.
        currentTab = initialTab;
        // Example: a launch with index 4 leaves tabHistory as [0], so the first Back press returns
        // to home instead of arming exit.
        if (initialTab != DEFAULT_INDEX) {// 返回键先回到首页
            tabHistory.add(DEFAULT_INDEX);
        }
        ((Button) tabLayout.getChildAt(initialTab)).setSelected(true);

        // A stored message is shown once and then deleted from preferences, so it does not appear
        // again on the next launch.
        String tb_message = SharedPreferenceUtil.getPrefString(this, "com.yujiahui.ynf.application", "associate_tb_msg");
        if (!StringUtils.isEmpty(tb_message)) {
            buildAssociateDialog(tb_message).show();
            SharedPreferenceUtil.removePref(this, "com.yujiahui.ynf.application", "associate_tb_msg");
        }

        // Both calls return at once when no theme model is configured. Otherwise the downloads run
        // on worker threads and finish later through uiHandler.
        applyThemeTabs();
        applyThemeBackground();

        // Refreshed once now and then once a minute by the timer through MainHandler.
        actionNotifier = new ActionNotifier();
        actionNotifier.refresh(YNFApplication.INSTANCE);

        // First run after 1 second, then every 60 seconds, until timer.cancel.
        timer.schedule(timerTask, 1000, 60000);

        // 运营事件通知接口：用来控制app定时清理缓存,接口里面接收着两个参数：接口下次请求时间和接口清理缓存时间
        onRunButtonPressed(YNFApplication.CLEAN_CACHE_URL + NOTIFY_ACTION_PATH, null);

        // 获取用户信息
        new UserGetInfoPresenter(this, new UserInfoCallback()).userGetInfo();

        // 判断用户是否有分销权限
        new ApplicationPresenter(this).isCommissionUser();

        // On the first launch the flag is false: if storage or phone-state access is missing, the
        // explanatory dialog is shown, and the flag is stored as true in either case. On every
        // later launch the permissions are requested directly.
        boolean first_request_permission = SharedPreferenceUtil.getPrefBoolean(this, "is_first_request_permission", SP_NOTICE_FLAG);
        if (!first_request_permission) {// 没有问过用户
            // The rationale dialog is shown only when one of these two permissions is missing. Its
            // confirm button then requests the full set in askPermissions.
            if (!PermissionHelper.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    || !PermissionHelper.hasPermission(this, Manifest.permission.READ_PHONE_STATE)) {
                showPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            SharedPreferenceUtil.putPref(this, "is_first_request_permission", SP_NOTICE_FLAG, true);
        } else {
            // The argument is only logged; the request always covers the same five permissions.
            askPermissions("");
        }

    }

    /**
     * Requests the five permissions under request code 3. The grant and deny callbacks only log.
     * The results reach PermissionHelper through onRequestPermissionsResult.
     */
    private void askPermissions(final String permission) {
        Logger.info(TAG, Logger.currentMethod() + "myPermission:" + permission);
        PermissionHelper.requestPermissions(this, 3, new String[] { Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.INTERNET, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE },
                new PermissionHelper.PermissionCallback() {

                    @Override
                    public void onPermissionGranted() {
                        Logger.warn(TAG, Logger.currentMethod());
                    }

                    @Override
                    public void onPermissionDenied() {
                        Logger.warn(TAG, Logger.currentMethod());
                    }
                });
    }

    /**
     * Shows the non-cancelable notice dialog. Confirming requests the permissions, and rejecting
     * only logs, so the user sees no request in that case.
     */
    private void showPermissionRationale(final String permission) {
        String alertTitle = getString(R.string.request_permission_ask_title);
        String msg = "";
        if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
            msg = getString(R.string.request_permission_ask_content_with_sdcard);
        } else if (Manifest.permission.READ_PHONE_STATE.equals(permission)) {
            msg = getString(R.string.request_permission_ask_content_with_phone);
        }

        msg = getString(R.string.request_permission_ask_content_with_all);

        Logger.info(TAG, Logger.currentMethod());

        final YesNoDialog dialog = YesNoDialog.newInstance("提示", msg, "知道了", "");

        dialog.setCallback(new YesNoDialog.ConfirmCallback() {

            @Override
            public void onConfirm() {
                Logger.debug(TAG, Logger.currentMethod());
                askPermissions(permission);
            }

            @Override
            public void onReject() {
                Logger.debug(TAG, Logger.currentMethod());
            }

        });
        // With cancel disabled, Back and outside touches cannot close the dialog; only its buttons
        // can.
        dialog.setCancelable(false);
        dialog.show(getFragmentManager(), "yesNoDialog");

    }

    /**
     * Sets the shopping-cart icon on each resume, then asks the server whether an upgrade is
     * needed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Without theme icons, a preference flag chooses between the shopping-cart drawable with
        // the update marker and the plain one. onTabSelected clears that flag when the user opens
        // the cart.
        if (navigationBars == null) {
            boolean isShow = SharedPreferenceUtil.getPrefBoolean(this, "shopping_circle_red_isvisiable", "shopping_circle_red_isvisiable");
            if (isShow) {
                shoppingTabDrawable = getResources().getDrawable(R.drawable.bottpom_tab_shopping_update);
                shoppingTabDrawable.setBounds(0, 0, shoppingTabDrawable.getMinimumWidth(), shoppingTabDrawable.getMinimumHeight());
                ((Button) tabLayout.getChildAt(Main.TAB_SHOPPING_CART)).setCompoundDrawables(null, shoppingTabDrawable, null, null);
            } else {
                shoppingTabDrawable = getResources().getDrawable(R.drawable.shopping_tab_drawable);
                shoppingTabDrawable.setBounds(0, 0, shoppingTabDrawable.getMinimumWidth(), shoppingTabDrawable.getMinimumHeight());
                ((Button) tabLayout.getChildAt(Main.TAB_SHOPPING_CART)).setCompoundDrawables(null, shoppingTabDrawable, null, null);
            }
        } else {
            ((Button) tabLayout.getChildAt(Main.TAB_SHOPPING_CART)).setCompoundDrawables(null, navigationBars.get(4).getDrawable(), null, null);
        }

        // If "isNeedUpdate" is "1", an upgrade check is started. Any other value starts a service
        // with "newVer" under DELETE_APK_FILE. A JSON error or an HTTP failure changes nothing.
        HttpApi.personalStatus(this, new HttpApi.CallbackInterface(this) {
            @Override
            public void httpSuccess(String url, int code, String msg, String data) {
                try {
                    JSONObject json = new JSONObject(data);
                    JSONObject result = json.getJSONObject("result");
                    String isNeedUpdateJson = result.getString("isNeedUpdate");
                    final String newVerJson = result.getString("newVer");
                    if (isNeedUpdateJson.equals("1")) {
                        AppUpgradeManager.checkUpgrade(Main.this, false);
                    } else {
                        Intent intent = new Intent(Main.this, MyIntentServeice.class);
                        intent.putExtra(DELETE_APK_FILE, newVerJson);
                        startService(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }

            @Override
            public void httpFailure(int statusCode, String error_msg) {
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reports the process end to the analytics agent before the process is killed on the next
        // line.
        MobclickAgent.onKillProcess(this);
        Process.killProcess(Process.myPid());

        timer.cancel();
        onCancelButtonPressed();
        Logger.info(TAG, Logger.currentMethod());
    }

    /**
     * Receives work from the icon and background download threads and applies it to views on the
     * main thread.
     */
    @SuppressLint("HandlerLeak")
    private final Handler uiHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);

            switch (msg.what) {
            case MSG_TAB_ICONS:
                if (msg.obj != null) {
                    @SuppressWarnings("unchecked")
                    List<NavigatiobarModel> tempNavigationModels = ((List<NavigatiobarModel>) msg.obj);
                    // Storing the list switches the shopping-cart and user tabs over to theme
                    // icons in onResume, onTabSelected, selectTab and refreshUserTabBadge.
                    navigationBars = tempNavigationModels;
                    applyTabBarIcons(navigationBars);
                }
                break;
            case MSG_BACKGROUND:
                Drawable drawable = (Drawable) msg.obj;
                tabLayout.setBackground(drawable);
                break;
            default:
                break;
            }
        }
    };

    /**
     * Applies the theme models to the buttons at the same positions. A model with no drawable
     * leaves its button unchanged. The text is replaced only when the name is non-empty, and the
     * color only when both colors are set.
     */
    private void applyTabBarIcons(List<NavigatiobarModel> navigationBars) {
        for (int i = 0; i < navigationBars.size(); i++) {
            NavigatiobarModel navigationModel = navigationBars.get(i);
            Drawable drawableNormal = navigationModel.getDrawable();
            if (drawableNormal != null) {
                // Theme icons are drawn as 25dp squares, whatever the size of the downloaded
                // bitmap.
                int temHeight = DensityUtil.dp2px(this, 25);
                if (!StringUtils.isEmpty(navigationModel.getBar_name())) {
                    ((Button) tabLayout.getChildAt(i)).setText(navigationModel.getBar_name());
                }
                if (buildTabTextColor(navigationModel) != null) {
                    ((Button) tabLayout.getChildAt(i)).setTextColor(buildTabTextColor(navigationModel));
                }
                drawableNormal.setBounds(0, 0, temHeight, temHeight);
                ((Button) tabLayout.getChildAt(i)).setCompoundDrawables(null, navigationModel.getDrawable(), null, null);
            }
        }
    }

    /**
     * Returns null unless both color strings are non-empty. The strings must be in a form
     * Color.parseColor accepts, such as "#FF3366".
     */
    private ColorStateList buildTabTextColor(NavigatiobarModel navigationModel) {
        ColorStateList tabTextColor = null;
        // The selected state comes first, because a ColorStateList uses the first state set that
        // matches the view.
        int[][] states = new int[][] { new int[] { android.R.attr.state_selected }, // 选中
                new int[] { -android.R.attr.state_selected } // 不选中
        };
        if (!StringUtils.isEmpty(navigationModel.getSelected_word_color()) && !StringUtils.isEmpty(navigationModel.getWord_color())) {
            int[] colors = new int[] { Color.parseColor(navigationModel.getSelected_word_color()), Color.parseColor(navigationModel.getWord_color()) };
            tabTextColor = new ColorStateList(states, colors);
        }
        return tabTextColor;
    }

    /**
     * Builds the six models in tab-constant order with ids 0 to 5. Other code reads positions 4
     * and 5 as the shopping-cart and user tabs, so this order must not change.
     */
    private List<NavigatiobarModel> buildNavigationModels(ThemeTabBarModel tabBarModel) {
        List<NavigatiobarModel> navigationModels = new ArrayList<>();

        NavigatiobarModel navigationHome;
        NavigatiobarModel navigationCategory;
        NavigatiobarModel navigationMeila;
        NavigatiobarModel navigationActivity;
        NavigatiobarModel navigationShoppingCart;
        NavigatiobarModel navigationUserCenter;

        ThemeTabChildModel tabHome = tabBarModel.getTabHome();
        ThemeTabChildModel tabCategory = tabBarModel.getTabCategory();
        ThemeTabChildModel tabMeila = tabBarModel.getTabMeila();
        ThemeTabChildModel tabActivity = tabBarModel.getTabActivity();
        ThemeTabChildModel tabShoppingCart = tabBarModel.getTabShoppingCart();
        ThemeTabChildModel tabUserCenter = tabBarModel.getTabUserCenter();
        navigationHome = buildNavigationModel(0, tabHome);
        navigationCategory = buildNavigationModel(1, tabCategory);
        navigationMeila = buildNavigationModel(2, tabMeila);
        navigationActivity = buildNavigationModel(3, tabActivity);
        navigationShoppingCart = buildNavigationModel(4, tabShoppingCart);
        navigationUserCenter = buildNavigationModel(5, tabUserCenter);

        navigationModels.add(navigationHome);
        navigationModels.add(navigationCategory);
        navigationModels.add(navigationMeila);
        navigationModels.add(navigationActivity);
        navigationModels.add(navigationShoppingCart);
        navigationModels.add(navigationUserCenter);

        return navigationModels;
    }

    /**
     * Copies the theme tab's text, image URLs and colors. The drawables are filled in later by
     * loadTabIcons.
     */
    private NavigatiobarModel buildNavigationModel(int index, ThemeTabChildModel tabChild) {
        NavigatiobarModel navigation = new NavigatiobarModel();
        navigation.setId(index);
        navigation.setBar_name(tabChild.getText());
        navigation.setImage(tabChild.getImageUrl());
        navigation.setSelected_image(tabChild.getSelectedImageUrl());
        navigation.setWord_color(tabChild.getTextColor());
        navigation.setSelected_word_color(tabChild.getSelectedTextColor());
        return navigation;
    }

    private void applyThemeTabs() {
        ThemeModel themeModel = ConfigUtil.getThemeModel();
        if (themeModel != null) {
            // Assumes the theme region and its tab bar are present whenever a theme model exists.
            List<NavigatiobarModel> navigationModels = buildNavigationModels(themeModel.getThemeRegion().getTabBar());
            loadTabIcons(navigationModels);
        }
    }

    /**
     * Applies the feature switches to button visibility and routes every tab tap to onClick.
     * Hidden buttons are GONE but stay children of tabLayout, so the child indices still match the
     * tab constants.
     */
    private void bindTabClicks() {

        // 首页
        final Button btnHome = (Button) findViewById(R.id.btn_main_home);
        // 分类
        final Button btnClassify = (Button) findViewById(R.id.btn_main_classify);
        // 购物车
        final Button btnShoppingCart = (Button) findViewById(R.id.btn_main_shopping_trolley);

        // 美啦社区
        final Button btnCommunity = (Button) findViewById(R.id.btn_main_shopping_community);
        // 活动
        final Button btnActive = (Button) findViewById(R.id.btn_main_activity);
        // 我的
        final Button btnUser = (Button) findViewById(R.id.btn_main_user);

        if (TextUtils.equals(StringUtils.getSwitchValue("community"), SWITCH_HIDDEN)) {
            btnCommunity.setVisibility(View.GONE);
        } else if (TextUtils.equals(StringUtils.getSwitchValue("community"), SWITCH_SHOWN)) {
            btnCommunity.setVisibility(View.VISIBLE);
        }
        // Whatever the switch chose, the community button ends up hidden here.
        btnCommunity.setVisibility(View.GONE);

        if (TextUtils.equals(StringUtils.getSwitchValue("category"), SWITCH_HIDDEN)) {
            btnClassify.setVisibility(View.GONE);
        } else if (TextUtils.equals(StringUtils.getSwitchValue("category"), SWITCH_SHOWN)) {
            btnClassify.setVisibility(View.VISIBLE);
        }
        if (TextUtils.equals(StringUtils.getSwitchValue("activity"), SWITCH_SHOWN)) {
            btnActive.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals(StringUtils.getSwitchValue("activity"), SWITCH_HIDDEN)) {
            btnActive.setVisibility(View.GONE);
        }

        btnHome.setOnClickListener(this);
        btnClassify.setOnClickListener(this);
        btnShoppingCart.setOnClickListener(this);
        btnCommunity.setOnClickListener(this);
        btnUser.setOnClickListener(this);
        btnActive.setOnClickListener(this);
    }

    /**
     * Each tab tap logs an analytics event (the activity tab has none), turns on animation, and
     * then runs the reselect and select steps.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.btn_main_home:// 首页
            SensorsDataUtil.trackAd(this, true, "1.10.1", "首页");
            animateTransition = true;
            // The reselect check must run first: onTabSelected changes currentTab, and after that
            // a repeat tap on home could not be recognised.
            onTabReselected(view.getId());
            onTabSelected(view.getId());
            break;
        case R.id.btn_main_shopping_community:// 美啦社区
            SensorsDataUtil.trackAd(this, true, "1.10.3", "美啦");
            animateTransition = true;
            onTabReselected(view.getId());
            onTabSelected(view.getId());
            break;
        case R.id.btn_main_classify:// 分类
            SensorsDataUtil.trackAd(this, true, "1.10.2", "分类");
            animateTransition = true;
            onTabReselected(view.getId());
            onTabSelected(view.getId());
            break;
        case R.id.btn_main_activity:
            animateTransition = true;
            onTabReselected(view.getId());
            onTabSelected(view.getId());
            break;
        case R.id.btn_main_shopping_trolley:// 购物车
            SensorsDataUtil.trackAd(this, true, "1.10.4", "购物车");
            animateTransition = true;
            onTabReselected(view.getId());
            onTabSelected(view.getId());
            break;
        case R.id.btn_main_user:// 我的
            SensorsDataUtil.trackAd(this, true, "1.10.5", "我的");
            animateTransition = true;
            onTabReselected(view.getId());
            onTabSelected(view.getId());
            break;
        default:
            break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * A tap on the tab that is already shown does nothing, except on home, where it scrolls the
     * home fragment back to the top.
     */
    private void onTabReselected(int viewId) {
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            if (tabLayout.getChildAt(i).getId() == viewId) {
                if (currentTab == i) {
                    if (i == Main.TAB_HOME && homeFragment != null) {
                        homeFragment.toTop();
                    }
                }
                break;
            }
        }
    }

    /**
     * Switches to the tapped tab if it is not already current. The shopping-cart and VIP tabs
     * first require a logged-in user.
     */
    private void onTabSelected(int viewId) {
        for (int i = 0; i < tabLayout.getChildCount(); i++) {

            if (tabLayout.getChildAt(i).getId() == viewId && currentTab != i) {
                if (i == TAB_SHOPPING_CART || i == TAB_VIP) {
                    // When logged out, the login screen opens with request code 0 and the current
                    // tab keeps its selected state. onActivityResult opens the shopping-cart tab
                    // after a successful login, whichever of the two tabs was tapped.
                    if (!isLoggedIn()) {
                        Intent mIntent = new Intent("android.intent.action.Login");
                        startActivityForResult(mIntent, 0);
                        ((Button) tabLayout.getChildAt(currentTab)).setSelected(true);

                        // Clears the flag so the next programmatic switch, such as the one after
                        // login, is not animated.
                        animateTransition = false;
                        break;
                    } else {
                        if (i == TAB_SHOPPING_CART) {
                            // Without theme icons, opening the cart stores the update marker as
                            // hidden and swaps in the plain cart drawable.
                            if (navigationBars == null) {
                                // 用户点击购物车红点就设置为不显示
                                SharedPreferenceUtil.putPref(this, "shopping_circle_red_isvisiable", "shopping_circle_red_isvisiable", false);
                                ((Button) tabLayout.getChildAt(Main.TAB_SHOPPING_CART)).setCompoundDrawables(null, shoppingTabDrawable, null, null);
                                shoppingTabDrawable = getResources().getDrawable(R.drawable.shopping_tab_drawable);
                                shoppingTabDrawable.setBounds(0, 0, shoppingTabDrawable.getMinimumWidth(), shoppingTabDrawable.getMinimumHeight());
                                ((Button) tabLayout.getChildAt(Main.TAB_SHOPPING_CART)).setCompoundDrawables(null, shoppingTabDrawable, null, null);
                            } else {
                                ((Button) tabLayout.getChildAt(Main.TAB_SHOPPING_CART)).setCompoundDrawables(null, navigationBars.get(4).getDrawable(), null, null);
                            }

                        }
                        // The tab being left is pushed onto tabHistory before the switch, so Back
                        // can return to it.
                        recordTabHistory();
                        selectTab(i);

                    }
                } else {

                    recordTabHistory();
                    selectTab(i);
                }
                if (i == 0)// 如果点击首页时把tabHistroy清空，点击返回时就可以直接退出了
                {
                    tabHistory.clear();
                }
                break;
            }
        }
    }

    /**
     * Moves currentTab to the end of tabHistory. Example: with history [0,1,4] and currentTab 1,
     * the result is [0,4,1].
     */
    private void recordTabHistory() {
        for (int i = 0; i < tabHistory.size(); i++) {
            if (currentTab == tabHistory.get(i)) {
                tabHistory.remove(i);
                break;
            }
        }
        tabHistory.add(currentTab);
    }

    /**
     * Used once in onCreate. It shows an existing fragment or creates one. Any exception is
     * reported together with the tab index instead of crashing startup.
     */
    private void addInitialFragment(int index) {
        AppBaseFragment fragment = findFragment(index);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        try {
            if (fragment == null) {
                transaction.add(R.id.fragment_container, createFragment(index));
            } else {
                transaction.show(fragment);
            }
            // State loss is allowed, so the commit does not throw if the state has already been
            // saved.
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            LogUtil.reportError(this, TAG, index + "  " + e.getMessage());
        }
    }

    private boolean isLoggedIn() {
        return LoginService.isCheckLogining(this);
    }

    /**
     * Example: moving from tab 0 to tab 4 uses the push-left animations, and from 4 to 0 the
     * push-right ones. Without animateTransition there is no animation.
     */
    private FragmentTransaction createTabTransaction(int newTab) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (animateTransition) {
            if (newTab > currentTab) {
                transaction.setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out);
            } else {
                transaction.setCustomAnimations(R.anim.push_right_in, R.anim.push_right_out);
            }
        }
        return transaction;
    }

    /**
     * Hides the current fragment and shows the target one, adding it the first time it is needed.
     * It then resets the animation flag and makes the target current.
     */
    private void switchToTab(int newTab) {
        // Stored before the switch so refreshUserTabBadge knows where the last switch went.
        targetTab = newTab;
        AppBaseFragment fragment = findFragment(newTab);
        AppBaseFragment currentFragment = findFragment(currentTab);
        FragmentTransaction transaction = createTabTransaction(newTab);
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        if (fragment != null) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.fragment_container, createFragment(newTab));
        }
        try {
            // Animated switches come from user taps and use a plain commit. Programmatic switches
            // use commitAllowingStateLoss, so they can run after the state is saved. Either
            // failure is only logged.
            if (animateTransition) {
                transaction.commit();
            } else {
                transaction.commitAllowingStateLoss();
            }
        } catch (Exception e) {
            Logger.error(TAG, Logger.currentMethod(), e);
        }
        animateTransition = false;
        currentTab = newTab;
    }

    /**
     * Index 1 returns the community fragment field. Any index outside 1 to 5 falls through to
     * home. The result is null until createFragment has built that tab.
     */
    private AppBaseFragment findFragment(int index) {
        switch (index) {
        case TAB_CLASSIFY:
            return communityFragment;
        case TAB_VIP:
            return myVipFragment;
        case TAB_ACTIVITY:
            return activeFragment;
        case TAB_SHOPPING_CART:
            return shoppingCartFragment;
        case TAB_USER:
            return userFragment;
        case TAB_HOME:
        default:
            return homeFragment;
        }
    }

    /**
     * Builds a new fragment and stores it in its field, so findFragment finds it on the next
     * switch. It is called only when findFragment returned null, so each tab is built at most once
     * per activity.
     */
    private AppBaseFragment createFragment(int index) {
        Logger.info(TAG, Logger.currentMethod() + "index:" + index);
        switch (index) {
        case TAB_CLASSIFY:
            communityFragment = new CommunityFragment();
            return communityFragment;
        case TAB_VIP:
            myVipFragment = new MyVipFragment();
            return myVipFragment;
        case TAB_ACTIVITY:
            activeFragment = new ActiveFragment();
            return activeFragment;
        case TAB_SHOPPING_CART:
            shoppingCartFragment = new ShoppingCartFragment();
            return shoppingCartFragment;
        case TAB_USER:
            userFragment = new UserFragment();
            return userFragment;
        case TAB_HOME:
        default:
            homeFragment = new HomeFragment();
            return homeFragment;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 0 is the login screen started by onTabSelected. A successful login always
        // lands on the shopping-cart tab.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            recordTabHistory();
            selectTab(TAB_SHOPPING_CART);
        }
    }

    /** 切到首页 Tab */
    public void showHomeTab() {
        selectTab(TAB_HOME);
    }

    /**
     * Updates the selected state of the buttons and switches fragments only when the index
     * changes. Selecting the user tab always resets its icon, replacing any icon set by
     * refreshUserTabBadge.
     */
    private void selectTab(int index) {
        Logger.info(TAG, Logger.currentMethod() + ">>> index:" + index);
        // The old button is deselected before switchToTab, because switchToTab overwrites
        // currentTab.
        if (index != currentTab) {
            // 改变底部导航的点击效果(形参index为选中项)
            ((Button) tabLayout.getChildAt(currentTab)).setSelected(false);
            switchToTab(index);
            ((Button) tabLayout.getChildAt(index)).setSelected(true);
        }
        // Without theme icons the plain user drawable is used; otherwise the theme model at
        // position 5.
        if (index == TAB_USER) {// 用户点击了我的Tab页面
            Logger.warn(TAG, Logger.currentMethod() + "点击了 Main.USER_INDEX ");
            if (navigationBars == null) {
                userTabDrawable = getResources().getDrawable(R.drawable.user_tab_drawable);
                userTabDrawable.setBounds(0, 0, userTabDrawable.getMinimumWidth(), userTabDrawable.getMinimumHeight());
                ((Button) tabLayout.getChildAt(Main.TAB_USER)).setCompoundDrawables(null, userTabDrawable, null, null);
            } else {
                ((Button) tabLayout.getChildAt(Main.TAB_USER)).setCompoundDrawables(null, navigationBars.get(5).getDrawable(), null, null);
            }
        }
    }

    /**
     * Lets an activity that is already running jump to a tab given in a new intent, without
     * animation and with the left tab recorded for Back.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (intent != null) {
            // -1 marks a missing extra.
            int index = intent.getIntExtra(EXTRA_JUMP_INDEX, -1);
            if (index != -1) {
                animateTransition = false;
                recordTabHistory();
                selectTab(index);
            }
        }
    }

    /**
     * Back key handling: it pops tabHistory on non-home tabs, asks for a second press on home, and
     * on the confirmed exit trims the cache.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // After the exit path has run once, all further Back presses are consumed.
            if (cacheChecked) {
                return true;
            }

            if (!backPressArmed && currentTab == DEFAULT_INDEX) {
                backPressArmed = true;
                // The Runnable clears backPressArmed after 20000 ms, so the two presses must fall
                // within 20 seconds.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        backPressArmed = false;
                    }
                }, 20000);
                toast(getString(R.string.exit_app));
            } else if (currentTab != DEFAULT_INDEX) {
                // Example: with history [0,1] while on tab 5, Back shows tab 1 and leaves [0]. The
                // next Back shows tab 0 and leaves an empty history.
                popTabHistory(true);
            } else {
                // Second press on home: the cache size is computed before the default Back
                // handling finishes the activity.
                cacheChecked = true;
                File cacheDir = getCacheDir();
                long cacheSize = FileUtil.getDirSize(cacheDir);
                LogUtil.log(TAG, "cacheSize:" + cacheSize / (1024 * 1024));
                // The limit is 50 MiB (52,428,800 bytes). The log above uses integer division, so
                // 73,400,320 bytes is logged as 70.
                if (cacheSize > (50 * 1024 * 1024)) {
                    FileUtil.deleteDirRecursive(cacheDir);
                    LogUtil.log(TAG, "deleteDirRecursive:true");
                }
                // The default handling runs only here. Every other Back path returns true and
                // stays on this screen.
                return super.onKeyDown(keyCode, event);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Removes currentTab from tabHistory, shows the newest remaining entry, and then drops that
     * entry. It does nothing when the history is empty.
     */
    private void popTabHistory(boolean animate) {

        if (tabHistory.size() > 0) {
            for (int i = 0; i < tabHistory.size(); i++) {
                if (tabHistory.get(i) == currentTab) {
                    tabHistory.remove(i);
                    break;
                }
            }

            animateTransition = animate;
            // The entry is read before selectTab and removed after it.
            int index = tabHistory.get(tabHistory.size() - 1);
            selectTab(index);
            tabHistory.remove(tabHistory.size() - 1);
        }
    }

    /**
     * Builds, but does not show, a dialog at 90% of the screen's short side that displays the
     * given message. The close and cancel buttons only dismiss it; the OK button starts the
     * linking screen through an implicit intent and then dismisses it.
     */
    private Dialog buildAssociateDialog(String message) {

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        LinearLayout dialogLayout = (LinearLayout) inflater.inflate(R.layout.dlg_correlation, null);
        final Dialog dialog = new Dialog(this, R.style.custom_dialog);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(dialogLayout);

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // The width is changed on the window's attributes object, which takes effect if the dialog
        // applies these attributes when it is shown.
        lp.width = (int) (DeviceInfo.getScreenShortSide(this) * 0.9);

        MyStyleTextView textMessage = (MyStyleTextView) dialogLayout.findViewById(R.id.tv_correlation_dialog_text);
        textMessage.setText(message);

        Button closeBtn = (Button) dialogLayout.findViewById(R.id.btn_correlation_dialog_close);
        Button negativeBtn = (Button) dialogLayout.findViewById(R.id.btn_dialog_cancel);
        Button positiveBtn = (Button) dialogLayout.findViewById(R.id.btn_dialog_ok);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View arg0) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
            }
        });
        negativeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View arg0) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
            }
        });
        positiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Intent intent = new Intent("android.intent.action.CorrelationTaobao");
                startActivity(intent);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        return dialog;
    }

    /**
     * Public back hook: it pops tabHistory without animation and always reports the press as
     * handled, even when the history is empty.
     */
    public boolean handleBackPress() {
        popTabHistory(false);
        return true;
    }

    /**
     * When the last switch did not go to the user tab, the user tab gets the dot drawable, or its
     * theme icon once theme icons are loaded. selectTab restores the plain icon when the user tab
     * is opened.
     */
    final void refreshUserTabBadge() {
        if (targetTab != TAB_USER) {
            if (navigationBars == null) {
                userTabDrawable = getResources().getDrawable(R.drawable.bottom_tab_user_normal_dot);
                userTabDrawable.setBounds(0, 0, userTabDrawable.getMinimumWidth(), userTabDrawable.getMinimumHeight());
                ((Button) tabLayout.getChildAt(Main.TAB_USER)).setCompoundDrawables(null, userTabDrawable, null, null);
            } else {
                ((Button) tabLayout.getChildAt(Main.TAB_USER)).setCompoundDrawables(null, navigationBars.get(5).getDrawable(), null, null);
            }
        }
    }

    /**
     * Runs requests for the base class as GETs. Push-detail URLs carry the launch intent's type
     * and data as parameters; all other URLs have none. Notify-action URLs are not logged, because
     * they are polled repeatedly.
     */
    @Override
    public RequestHandle executeSample(AsyncHttpClient client, String URL, Header[] headers, HttpEntity entity, ResponseHandlerInterface handler) {
        if (TextUtils.isEmpty(URL) || !URL.contains(NOTIFY_ACTION_PATH)) {
            Logger.info(TAG, Logger.currentMethod() + "URL:" + URL);
        }

        if (URL.contains(PUSH_DETAIL_PATH)) {
            RequestParams params = new RequestParams();
            params.put("type", pushType);
            params.put("data", pushData);
            return client.get(null, URL, headers, params, handler);
        } else {
            return client.get(null, URL, headers, null, handler);
        }

    }

    /**
     * Routes responses by URL: push details open their target through JumpIntent, and
     * notify-action replies reschedule the poll and may clear the caches.
     */
    @Override
    public void httpSuccess(String url, int code, String msg, String data) {
        super.httpSuccess(url, code, msg, data);

        if (url.contains(PUSH_DETAIL_PATH)) {
            Logger.info(TAG, Logger.currentMethod() + "called with: " + "url = [" + url + "], code = [" + code + "], msg = [" + msg + "], data = [" + data + "]");
            JumpIntent.getIntent(this, PUSH_DETAIL_TYPE, data);
        } else if (url.contains(NOTIFY_ACTION_PATH)) {
            Logger.info(TAG, Logger.currentMethod() + "URL_NOTIFYACTION called with: " + "url = [" + url + "], code = [" + code + "], msg = [" + msg + "], data = [" + data + "]");
            // An empty body neither reschedules the poll nor clears anything.
            if (!StringUtils.isEmpty(data)) {
                try {
                    JSONObject jsonObject = new JSONObject(data);

                    // 接口下次的请求时间
                    String reqInterval = jsonObject.getString("reqInterval");
                    // reqInterval is in seconds. Example: "300" schedules the next poll after
                    // 300000 ms. The poll is posted before the time checks, so the early return
                    // below does not stop polling.
                    long requestTime = Long.parseLong(reqInterval);
                    JSONObject clearApiCache = jsonObject.getJSONObject("clearApiCache");
                    // 缓存清理的开始时间
                    String begin = clearApiCache.getString("begin");
                    // 缓存清理的结束时间
                    String end = clearApiCache.getString("end");
                    // A value of 0 is treated as never cleared. Any stored time earlier than
                    // beginTime counts as not yet cleared in this window.
                    long cleanCacheTime = SharedPreferenceUtil.getPrefLong(this, "com.yujiahui.ynf.application", "cleanCacheTime");

                    long beginTime = Long.parseLong(begin);
                    long endTime = Long.parseLong(end);
                    // begin and end are compared directly with System.currentTimeMillis, so they
                    // are milliseconds since the epoch. A current time exactly equal to beginTime
                    // or endTime matches no branch and clears nothing.
                    long currentTime = System.currentTimeMillis();
                    // 1，需要定时请求运营事件通知接口
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onRunButtonPressed(YNFApplication.CLEAN_CACHE_URL + NOTIFY_ACTION_PATH, null);
                        }
                    }, requestTime * 1000);

                    /*
                     * 缓存清理规则：当前时间晚于开始时间，且开始时间之后还没有清理过缓存时，清理所有缓存
                     */
                    if (currentTime < beginTime) {
                        // 1，当前时间<开始时间--->不清理缓存
                        return;
                    } else if (currentTime > beginTime && currentTime < endTime) {
                        // 2，开始时间<当前时间<结束时间，且开始时间之后未清理过 --->清理所有缓存
                        if (cleanCacheTime == 0 || cleanCacheTime < beginTime) {
                            // Example: with begin 1000, end 2000, now 1500 and a last clearing at
                            // 800, both caches are cleared and 1500 is stored. A later poll at
                            // 1600 sees 1500 ≥ 1000 and skips the clearing.
                            Logger.info(TAG, Logger.currentMethod() + "1" + "清理所有缓存(currentTime > beginTime && currentTime < endTime)");
                            netFilter.cleanCacheAll();
                            RemoteService.getInstance().cleanAllCache();
                            // 保存最近一次的清理缓存的时间
                            SharedPreferenceUtil.putPref(this, "com.yujiahui.ynf.application", "cleanCacheTime", currentTime);
                        }
                    } else if (currentTime > endTime) {
                        // 3，当前时间>结束时间，且开始时间之后未清理过 --->清理所有缓存
                        if (cleanCacheTime == 0 || cleanCacheTime < beginTime) {
                            // Past the end time the rule is the same: the caches are cleared only
                            // if no clearing has been stored since beginTime.
                            Logger.info(TAG, Logger.currentMethod() + "2" + "清理所有缓存(cleanCacheTime == 0 || cleanCacheTime < beginTime)");
                            netFilter.cleanCacheAll();
                            RemoteService.getInstance().cleanAllCache();
                            // 保存最近一次的清理缓存的时间
                            SharedPreferenceUtil.putPref(this, "com.yujiahui.ynf.application", "cleanCacheTime", currentTime);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Logger.error(TAG, Logger.currentMethod(), e);
                }
            }
        }
    }

    /**
     * Only failures of the notify-action poll are retried; all other URLs are just logged and
     * passed to the base class.
     */
    @Override
    public void httpFailure(String url, int code, String msg, String data) {
        Logger.info(TAG, Logger.currentMethod() + "called with: " + "url = [" + url + "], code = [" + code + "], msg = [" + msg + "], data = [" + data + "]");
        super.httpFailure(url, code, msg, data);

        // Without this return, failures of other requests would also trigger notify-action polls.
        if (TextUtils.isEmpty(url) || !url.contains(NOTIFY_ACTION_PATH))
            return;

        // 如果调用接口失败延迟10分钟再次调用该接口
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Logger.info(TAG, Logger.currentMethod() + "httpFailure() onRunButtonPressed(" + "CLEAN_CACHE_URL + URL_NOTIFYACTION");
                onRunButtonPressed(YNFApplication.CLEAN_CACHE_URL + NOTIFY_ACTION_PATH, null);
            }
        }, 600000);
    }

    /**
     * Downloads the normal and selected bitmaps for each tab on a new thread. The result is all or
     * nothing: the list is posted to uiHandler only if every download succeeds.
     */
    private void loadTabIcons(final List<NavigatiobarModel> navigationModels) {
        if (navigationModels == null || navigationModels.isEmpty()) {
            return;
        }
        new Thread() {
            @Override
            public void run() {
                super.run();
                for (int i = 0; i < navigationModels.size(); i++) {
                    NavigatiobarModel navigationModel = navigationModels.get(i);
                    Bitmap bitmapSelected = ImageDownloader.downloadBitmap(navigationModel.getSelected_image());
                    Bitmap bitmapNormal = ImageDownloader.downloadBitmap(navigationModel.getImage());
                    // A single failed download ends the thread without posting, so navigationBars
                    // stays null and the built-in drawables remain. Earlier models may already
                    // hold drawables, but they are never applied.
                    if (bitmapNormal == null || bitmapSelected == null) {
                        return;
                    }
                    Drawable drawableSelected = ImageDownloader.toDrawable(bitmapSelected, Main.this);
                    Drawable drawableNormal = ImageDownloader.toDrawable(bitmapNormal, Main.this);
                    navigationModel.setDrawable(drawableNormal, drawableSelected);
                }
                // The same list object is passed to the main thread through the message; this
                // thread does not touch it after posting.
                Message msgRefreshIcon = uiHandler.obtainMessage(MSG_TAB_ICONS, navigationModels);
                uiHandler.sendMessage(msgRefreshIcon);
            }
        }.start();

    }

    /**
     * Starts the background download only when a theme model exists and its tab bar has a
     * non-empty background URL.
     */
    private void applyThemeBackground() {
        ThemeModel themeModel = ConfigUtil.getThemeModel();
        if (themeModel != null) {
            ThemeTabBarModel tabBarModel = themeModel.getThemeRegion().getTabBar();
            loadBackgroundImage(tabBarModel.getBackgroundImageUrl());
        }
    }

    private void loadBackgroundImage(final String imageUrl) {
        if (StringUtils.isEmpty(imageUrl)) {
            return;
        }
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    // Any exception during the download or conversion is reported, and the tab bar
                    // keeps its current background.
                    Bitmap bitmap = ImageDownloader.downloadBitmap(imageUrl);
                    Drawable drawable = ImageDownloader.toDrawable(bitmap, Main.this);
                    Message msgRefreshIcon = uiHandler.obtainMessage(MSG_BACKGROUND, drawable);
                    uiHandler.sendMessage(msgRefreshIcon);
                } catch (Exception e) {
                    LogUtil.reportException(Main.this, TAG, e);
                }
            }
        }.start();
    }

    /** 用户信息回调 */
    class UserInfoCallback implements UserGetInfoContract.View2 {

        /**
         * Every callback is empty, so the user-info request started in onCreate has no visible
         * effect on this screen.
         */
        @Override
        public void setPresenter(UserGetInfoContract.Presenter o) {
            bindPresenter(o);

        }

        public void bindPresenter(UserGetInfoContract.Presenter mPresenter) {
        }

        @Override
        public void showLoading() {
        }

        @Override
        public void dismissLoading() {
        }

        @Override
        public void userGetInfoFailure() {

        }

        @Override
        public void userGetInfoSuccess(UserModel userModel) {
        }
    }

    /**
     * Forwards permission results to PermissionHelper, which runs the callbacks registered in
     * askPermissions.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Runs the timer's message 1 on the main thread. The weak reference lets the activity be
     * collected while messages are pending; once it is gone, messages are ignored.
     */
    private static class MainHandler extends Handler {

        final WeakReference<Main> activityRef;

        MainHandler(Main activity) {
            activityRef = new WeakReference<Main>(activity);
        }

        @Override
        public void handleMessage(Message message) {

            // The reference is null after the activity has been collected; in that case the
            // message is dropped.
            Main activity = activityRef.get();
            if (activity != null) {
                switch (message.what) {
                case 1:
                    // 定时任务触发
                    activity.actionNotifier.refresh(activity);
                    break;

                default:
                    break;
                }
            }

            super.handleMessage(message);
        }
    }

    /**
     * The base class's setup hooks are left empty here; all setup happens in onCreate.
     */
    @Override
    protected void loadData() {

    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }
}
