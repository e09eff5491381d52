/*
 * Process-wide application object. onCreate publishes itself through INSTANCE, sets debug logging,
 * initializes the image loader and analytics, and registers the Weex native modules and
 * components. Static fields hold base URLs and a shared request header list, in which
 * updateHeaderUid leaves a single user_id header. Instance state covers stored ads read from
 * shared preferences, a cache-time map, the cart delegate and the open activities that exit
 * finishes.
 */
package com.jalnevo.ynf.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.component.common.log.Logger;
import com.jalnevo.ynf.AppConfig;
import com.jalnevo.ynf.cart.ShoppingCartDelegate;
import com.jalnevo.ynf.data.AdDataModel;
import com.app.util.LogUtil;
import com.app.util.SharedPreferenceUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;
import com.jalnevo.ynf.weex.compontent.RichText;
import com.jalnevo.ynf.weex.compontent.TopBarWeex;
import com.jalnevo.ynf.weex.module.WXLoginImpl;
import com.jalnevo.ynf.weex.module.WXNetworkDataImpl;
import com.jalnevo.ynf.weex.module.WXPushNaviImpl;
import com.jalnevo.ynf.weex.module.WeexDataModule;
import com.jalnevo.ynf.weex.module.other.LogModule;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

public class YNFApplication extends Application {
    private static final String TAG = "YNFApplication";
    private static final String ADS_KEY = "ads";

    /**
     * Assigned in onCreate and null until then.
     */
    public static YNFApplication INSTANCE;

    /** 接口地址 */
    public static final String PROTOCOL_MOBILE = AppConfig.M_BASE_URL;
    /** 商城地址（正式环境为 https://m.shop.example/mall） */
    public static final String PROTOCOL = AppConfig.MALL_BASE_URL;
    /** 消息中心接口地址 */
    public static final String PROTOCOL_MESSEAGE = PROTOCOL + "/message";
    /** 社区帖子接口地址 */
    public static final String PROTOCOL_POST = AppConfig.POST_BASE_URL;
    /** 客服接口地址 */
    public static final String PROTOCOL_CHAT = AppConfig.CHAT_BASE_URL;
    /** 清缓存通知地址 */
    public static final String CLEAN_CACHE_URL = AppConfig.API_BASE_URL;
    /** H5 页面地址 */
    public static final String PROTOCOL_WAP = AppConfig.H5_BASE_URL;

    /** 每个请求带的头 */
    public static final List<Header> HEADER_LIST = new ArrayList<Header>();

    public static final String localVersion = String.valueOf(AppConfig.VERSION_CODE);
    public static final String clientVersion = AppConfig.VERSION_NAME;
    public static String netType;
    public static String carrier;
    public static boolean isReLoginSuccess;
    /**
     * Static, so the instance getter and setter below read and write one value for the whole
     * process.
     */
    public static boolean tempIsCommissionUser;

    /**
     * Never null, because updateHeaderUid turns a null id into an empty string.
     */
    private static String userId = "";

    /**
     * Filled by addActivity and drained by removeActivity; exit finishes whatever is still listed.
     */
    private final List<Activity> activities = new ArrayList<Activity>();
    private Map<String, Long> cacheTimeModel;
    private ShoppingCartDelegate shoppingCartDelegate;

    @Override
    public void onCreate() {
        super.onCreate();
        INSTANCE = this;
        LogUtil.debugEnabled = AppConfig.DEBUG;
        // The image loader must be initialized before any display call, so it is set up here at
        // startup.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // 神策统计：SensorsDataUtil 的事件发往 SENSORS_DATA_URL
        SAConfigOptions sensorsOptions = new SAConfigOptions(AppConfig.SENSORS_DATA_URL);
        sensorsOptions.setRemoteConfigUrl(AppConfig.SENSORS_CONFIG_URL);
        // Starts analytics with the collection URL and the remote config URL set just above.
        SensorsDataAPI.startWithConfigOptions(this, sensorsOptions);
        Logger.log(TAG, "PROTOCOL_MOBILE:" + PROTOCOL_MOBILE);
        // Registration failures are logged rather than thrown, so startup continues without the
        // missing modules.
        registerWeex();
    }

    /** Weex 页面按名字调用的原生模块和组件 */
    private void registerWeex() {
        try {
            WXSDKEngine.registerModule("WXLoginImpl", WXLoginImpl.class);
            WXSDKEngine.registerModule("WXPushNaviImpl", WXPushNaviImpl.class);
            WXSDKEngine.registerModule("WeexDataModule", WeexDataModule.class);
            WXSDKEngine.registerModule("WXNetworkDataImpl", WXNetworkDataImpl.class);
            WXSDKEngine.registerModule("LogModule", LogModule.class);
            WXSDKEngine.registerComponent("richtext", RichText.class);
            WXSDKEngine.registerComponent("topbar", TopBarWeex.class);
        } catch (WXException e) {
            Logger.error(TAG, "registerWeex", e);
        }
    }

    /** 登录用户 id，放进请求头 user_id */
    public static void setUserId(String id) {
        updateHeaderUid(id);
    }

    public static synchronized void updateHeaderUid(String id) {
        userId = id == null ? "" : id;
        // Walks backwards so removals do not shift the indices still to visit. Any number of old
        // user_id headers are dropped before exactly one new one is added.
        for (int i = HEADER_LIST.size() - 1; i >= 0; i--) {
            if ("user_id".equals(HEADER_LIST.get(i).getName())) {
                HEADER_LIST.remove(i);
            }
        }
        HEADER_LIST.add(new BasicHeader("user_id", userId));
    }

    public Header getHeader() {
        // Builds a new header from the current userId on each call instead of reading HEADER_LIST.
        return new BasicHeader("user_id", userId);
    }

    public boolean isCommissionUser() {
        return tempIsCommissionUser;
    }

    public void setCommissionUser(boolean commissionUser) {
        tempIsCommissionUser = commissionUser;
    }

    /** 启动上报返回的广告：第一个是启动广告，第二个是注册页广告 */
    public void addAdsList(List<AdDataModel> ads) {
        if (ads != null) {
            // A null list leaves the previously stored ads in place.
            SharedPreferenceUtil.putAdList(this, SharedPreferenceUtil.adListPrefsName, ADS_KEY, ads);
        }
    }

    /**
     * Reads with the caller's context, while getRegisterAd uses the application itself.
     */
    public AdDataModel getLoadingAd(Context context) {
        return getAd(context, 0);
    }

    public AdDataModel getRegisterAd() {
        return getAd(this, 1);
    }

    private AdDataModel getAd(Context context, int index) {
        List<AdDataModel> ads = SharedPreferenceUtil.getAdList(context, SharedPreferenceUtil.adListPrefsName);
        // Returns null when nothing is stored or the list is too short: index 0 needs one ad,
        // index 1 needs two.
        return ads != null && ads.size() > index ? ads.get(index) : null;
    }

    public Map<String, Long> getCacheTimeModel() {
        return cacheTimeModel;
    }

    public void setCacheTimeModel(Map<String, Long> cacheTimeModel) {
        this.cacheTimeModel = cacheTimeModel;
    }

    public ShoppingCartDelegate getShoppingCartDelegate() {
        return shoppingCartDelegate;
    }

    public void setShoppingCartDelegate(ShoppingCartDelegate shoppingCartDelegate) {
        this.shoppingCartDelegate = shoppingCartDelegate;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** 退出应用：关闭所有页面 */
    public void exit() {
        // Iterates over a copy, because finishing an activity may call removeActivity and change
        // the list during the loop.
        for (Activity activity : new ArrayList<Activity>(activities)) {
            activity.finish();
        }
        activities.clear();
    }
}
