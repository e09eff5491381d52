/*
 * Runs the launch splash screen: it reads the launch target from the incoming intent, prepares
 * shared layout values, and starts three HTTP requests: a config-module list and an H5 plugin
 * list, both POSTed with the locally stored versions, and a plain GET to the service URL that
 * decides whether the app may go on. Each listed module is installed on its own background thread:
 * the zip is downloaded into a temp folder, unzipped, and every file is checked against the MD5
 * digests in its CERT file. Only after that check passes are the content and the new version
 * stored in preferences, so a failed update keeps the old version and is requested again on the
 * next launch. The service URL's reply schedules navigation three seconds later through a weakly
 * referenced handler, or opens the server-repair screen on HTTP 500. Navigation picks the
 * loading-ad screen, the guidance screen or home, and passes the intent's type and data along.
 */
package com.jalnevo.ynf.home;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alipay.sdk.app.PayTask;
import com.common.utils.helper.PermissionHelper;
import com.common.utils.helper.ToastUtil;
import com.component.common.log.Logger;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;
import com.tencent.bugly.Bugly;
import com.jalnevo.ynf.AppBaseActivity;
import com.jalnevo.ynf.AppConfig;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.base.YNFApplication;
import com.jalnevo.ynf.crypto.Encryptor;
import com.jalnevo.ynf.data.AdDataModel;
import com.jalnevo.ynf.data.CertModel;
import com.jalnevo.ynf.data.ModuleBrief;
import com.app.util.AppConstants;
import com.app.util.AppInitializer;
import com.app.util.ChannelUtil;
import com.app.util.ConfigUtil;
import com.app.util.FileUtil;
import com.app.util.LayoutParamsUtil;
import com.app.util.LogUtil;
import com.app.util.SensorsDataUtil;
import com.app.util.SharedPreferenceUtil;
import com.app.util.StringUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONObject;

/**
 * Requests go through the inherited onRunButtonPressed with a body from getBody. executeSample,
 * httpSuccess and httpFailure all branch on substrings of the request URL, so the two appconf
 * paths and SERVICE_URL must stay distinguishable by contains().
 */
public class Loading extends AppBaseActivity {

    private static final String TAG = "Loading";

    /**
     * Used as both the preferences name and the key. The value is a JSON object mapping each H5
     * module name to its installed version string, and it is sent as-is as the getH5Plugins body.
     */
    private static final String H5_WEBRES_VERSION_KEY = "URL_DOWNLOAD_H5_WEBRES_VERSION";
    /**
     * Installed dictionary version: sent in the getDataUrl body and written only after a verified
     * dictionary install.
     */
    private static final String JSON_VERSION_KEY = "URL_DOWNLOAD_JSON_VERSION";
    /**
     * Installed theme version: sent in the getDataUrl body and written only after a verified theme
     * install.
     */
    private static final String APPTHEME_VERSION_KEY = "URL_DOWNLOAD_APPTHEME_VERSION";
    /**
     * The only URL requested with GET. Its success or failure, not the appconf requests, decides
     * when the splash moves on.
     */
    private static final String SERVICE_URL = AppConfig.APP_SERVICE_URL;

    /**
     * Installed environment-config version, handled the same way as the theme and dictionary
     * versions.
     */
    private static final String APPENVCONF_VERSION_KEY = "URL_DOWNLOAD_APPENVCONF";

    /**
     * Filled as a side effect of hasLoadingAd and read immediately afterwards in navigateNext.
     */
    private AdDataModel loadingAd;
    /**
     * Launch target type taken from the intent. The extras path uses -1 for none, and
     * launchActivity forwards it only when it is not -1.
     */
    private int mType;
    private String mData;

    /**
     * Message ids handled by LoadingHandler: navigate on, or end the process after the test-build
     * notice.
     */
    private static final int MSG_NAVIGATE = 0x001;
    private static final int MSG_KILL_PROCESS = 0x002;
    /**
     * Created at the end of startLoading and used by the HTTP callbacks to post delayed messages.
     */
    private LoadingHandler handler;

    /**
     * On API 23 and above, Context.checkSelfPermission is called through reflection, and any
     * reflective failure counts as not granted. Below 23, PackageManager is asked about this app's
     * own package. Only PERMISSION_GRANTED yields true.
     */
    public static boolean hasPermission(Context context, String permission) {
        boolean result = false;
        if (Build.VERSION.SDK_INT >= 23) {
            try {
                Class<?> clazz = Class.forName("android.content.Context");
                Method method = clazz.getMethod("checkSelfPermission", String.class);
                int rest = (Integer) method.invoke(context, permission);
                if (rest == PackageManager.PERMISSION_GRANTED) {
                    result = true;
                } else {
                    result = false;
                }
            } catch (Exception e) {
                result = false;
            }
        } else {
            PackageManager pm = context.getPackageManager();
            if (pm.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                result = true;
            }
        }
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.log(TAG, Logger.getPrefix());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading);
        setTitleStr(getString(R.string.loading_main));
        // Fullscreen is applied after the layout is set. startLoading then starts all the work, so
        // nothing else needs doing in onCreate.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        startLoading();
    }

    /**
     * Order matters: handleIntent fills mType and mData before any navigation can happen, and
     * initUtils runs before the requests go out. The requests run asynchronously, so startLoading
     * returns while they are still pending.
     */
    private void startLoading() {

        String chanel = ChannelUtil.getChannel(this);

        // App-wide initialization runs with this activity as context before anything reads from
        // it.
        AppInitializer.init(this);

        handleIntent();

        initUtils();

        // 加载数据列表URL
        onRunButtonPressed(YNFApplication.PROTOCOL_MOBILE + "/appconf/getDataUrl", getBody("/appconf/getDataUrl"));
        // 先请求更新数据模块
        onRunButtonPressed(YNFApplication.PROTOCOL_MOBILE + "/appconf/getH5Plugins", getBody("/appconf/getH5Plugins"));
        // 拉取服务器维护状态
        onRunButtonPressed(SERVICE_URL, null);


        // In debug builds, this device is marked as a Bugly development device, and a toast
        // confirms it.
        if (Logger.isDebug) {
            Bugly.setIsDevelopmentDevice(getApplicationContext(), true);
            Logger.log(TAG, Logger.getPrefix() + "已设置本机为开发设备");
            ToastUtil.show(this, "已设置本机为Bugly开发设备", 1);
        }

        // Holds only a weak reference to this activity, so a message still queued after the
        // activity is gone does nothing.
        handler = new LoadingHandler(this);

        Logger.log(TAG, Logger.getPrefix() + "alipay version:" + getAlipayVersion() + ",chanel:" + chanel);
    }

    @Override
    protected void onDestroy() {
        // Dropping every pending message means a destroyed splash never navigates or kills the
        // process later.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
        Logger.log(TAG, Logger.getPrefix());
    }

    /**
     * Returns an empty string if creating PayTask or reading its version throws. The value is used
     * only in the startup log line.
     */
    private String getAlipayVersion() {
        String version = "";
        try {
            PayTask alipay = new PayTask(this);
            version = alipay.getVersion();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }


    /**
     * All three base hooks are empty, because all of this screen's work starts from onCreate
     * through startLoading.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected void loadData() {

    }

    /**
     * Builds the POST body for each endpoint. For getDataUrl, it formats the app_conf string with
     * the three stored versions; for getH5Plugins, it sends the cached module-version map. Any
     * other URL gets null.
     */
    @Override
    public String getBody(String url) {
        if (url.contains("/appconf/getDataUrl")) {

            // Each version is read with its own key used as both the preferences name and the key,
            // which matches how the download threads write them.
            int jsonVersion = SharedPreferenceUtil.getPrefInt(this, JSON_VERSION_KEY, JSON_VERSION_KEY);
            int appThemeVersion = SharedPreferenceUtil.getPrefInt(this, APPTHEME_VERSION_KEY, APPTHEME_VERSION_KEY);
            int appEnvConfVersion = SharedPreferenceUtil.getPrefInt(this,APPENVCONF_VERSION_KEY,APPENVCONF_VERSION_KEY);

            // Negative stored values are clamped to 0 so the server never gets a negative version;
            // a stored -1, for example, is sent as "0".
            if (appThemeVersion < 0) {
                appThemeVersion = 0;
            }

            if (appEnvConfVersion<0){

                appEnvConfVersion = 0;
            }

            if (jsonVersion < 0) {

                jsonVersion = 0;
            }

            // Arguments are passed in the order dictionary, theme, environment config, and the
            // placeholders in the app_conf string must follow that order.
            String data = getString(R.string.app_conf, jsonVersion + "", appThemeVersion + "",appEnvConfVersion+"");
            Logger.log(TAG, Logger.getPrefix() + "data:" + data);

            return data;

        } else if (url.contains("/appconf/getH5Plugins")) {

            //先从本地获取各模块已保存的版本号

            String data = getH5PluginsCache();

            // The cached map goes out unchanged, for example {"mdHome":"3"} after one module
            // install, or "{}" before any.
            Logger.log(TAG, Logger.getPrefix() + "data:" + data);

            return data;
        }

        return null;
    }

    /**
     * Runs each LayoutParamsUtil initializer in turn with this activity as context, once per
     * splash launch and before the requests start.
     */
    private void initUtils() {
        LayoutParamsUtil.initFirstParams(this);
        LayoutParamsUtil.initSecondParams(this);
        LayoutParamsUtil.initThirdParams(this);
        LayoutParamsUtil.initFourthParams(this);
        LayoutParamsUtil.initFifthParams(this);
        LayoutParamsUtil.initSixthParams(this);
        LayoutParamsUtil.initSeventhParams(this);
        LayoutParamsUtil.initEighthParams(this);
        LayoutParamsUtil.initNinthParams(this);
        LayoutParamsUtil.initTenthParams(this);
        LayoutParamsUtil.initEleventhParams(this);
        LayoutParamsUtil.initTwelfthParams(this);
        LayoutParamsUtil.initThirteenthParams(this);
        LayoutParamsUtil.initFourteenthParams(this);
        LayoutParamsUtil.initFifteenthParams(this);
        LayoutParamsUtil.initSixteenthParams(this);
        LayoutParamsUtil.initSeventeenthParams(this);
        LayoutParamsUtil.initEighteenthParams(this);
        LayoutParamsUtil.initNineteenthParams(this);
        LayoutParamsUtil.initTwentiethParams(this);
        LayoutParamsUtil.initTwentyFirstParams(this);
        LayoutParamsUtil.initTwentySecondParams(this);
        LayoutParamsUtil.initTwentyThirdParams(this);
        LayoutParamsUtil.initTwentyFourthParams(this);
        LayoutParamsUtil.initTwentyFifthParams(this);
        LayoutParamsUtil.initTwentySixthParams(this);
        LayoutParamsUtil.initTwentySeventhParams(this);
        LayoutParamsUtil.initTwentyEighthParams(this);
        LayoutParamsUtil.initTwentyNinthParams(this);
        LayoutParamsUtil.initThirtiethParams(this);
        LayoutParamsUtil.initThirtyFirstParams(this);
        LayoutParamsUtil.initThirtySecondParams(this);
        LayoutParamsUtil.initThirtyThirdParams(this);
        LayoutParamsUtil.initThirtyFourthParams(this);
        LayoutParamsUtil.initThirtyFifthParams(this);
        LayoutParamsUtil.initThirtySixthParams(this);
        LayoutParamsUtil.initThirtySeventhParams(this);
        LayoutParamsUtil.initThirtyEighthParams(this);
        LayoutParamsUtil.initThirtyNinthParams(this);
        LayoutParamsUtil.initFortiethParams(this);
        LayoutParamsUtil.initFortyFirstParams(this);
        LayoutParamsUtil.initFortySecondParams(this);
        LayoutParamsUtil.initFortyThirdParams(this);
        LayoutParamsUtil.initFortyFourthParams(this);
        LayoutParamsUtil.initFortyFifthParams(this);
        LayoutParamsUtil.initFortySixthParams(this);
    }

    /**
     * Two launch paths. An intent with a scheme carries "action" and "data" as query parameters.
     * Any other intent uses the "type" int extra (default -1) and the "data" string extra. On the
     * scheme path, data is read only when action is non-empty, and a non-numeric action is logged
     * and leaves mType unchanged.
     */
    private void handleIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            if (!StringUtils.isEmpty(intent.getScheme())) {
                Uri uri = intent.getData();

                // 链接中的反斜杠替换为斜杠后再解析
                if (uri!=null){

                    // Backslashes are turned into forward slashes and the link is parsed again
                    // before its query parameters are read.
                    if (uri.toString().contains("\\")) {
                        String uriString = uri.toString().replace("\\","/");
                        uri = Uri.parse(uriString);
                    }
                }
                String strType = uri.getQueryParameter("action");
                if (!StringUtils.isEmpty(strType)) {
                    try {
                        // For a link ending in ?action=3&data=abc, mType becomes 3 and mData
                        // becomes "abc".
                        mType = Integer.parseInt(strType);
                    } catch (NumberFormatException e) {
                        LogUtil.logException(this, TAG, e);
                    }
                    try {
                        mData = uri.getQueryParameter("data");
                    } catch (NumberFormatException e) {
                        LogUtil.logException(this, TAG, e);
                    }
                }
            } else {
                mType = intent.getIntExtra("type", -1);
                mData = intent.getStringExtra("data");
            }
        }
        Logger.log(TAG, Logger.getPrefix() + "mType:" + mType + ",mData:" + mData);
    }

    /**
     * Picks the next screen in priority order: loading ad, then guidance, then home.
     * shouldShowGuidance runs only when there is no ad, and it records the guidance code as seen,
     * so launching the ad does not use up the guidance screen.
     */
    private void navigateNext() {
        if (hasLoadingAd()) {
            Intent intent = new Intent("android.intent.action.TheSecondAd");
            // On the ad path, the ad's own type and detail become the extras; the intent's mType
            // and mData are not passed on from here.
            int type = Integer.parseInt(loadingAd.getAd_type_dynamic());
            intent.putExtra("type", type);
            intent.putExtra("data", loadingAd.getAd_type_dynamic_detail());
            startActivity(intent);
            finish();
            Logger.log(TAG, Logger.getPrefix() + "");
        } else if (shouldShowGuidance()) {
            launchActivity("android.intent.action.Guidance");
            Logger.log(TAG, Logger.getPrefix() + "");
        } else {
            launchActivity("android.intent.action.Home");
            Logger.log(TAG, Logger.getPrefix() + "");
        }
    }

    /**
     * Type 6 is not forwarded: mType is reset to -1 and the target gets JUMP_TO_MAINACTIVITY_INDEX
     * 2 instead. Any other type except -1 goes out as "type", with "data" added only when
     * non-empty.
     */
    private void launchActivity(String action) {
        Intent intent = new Intent(action);
        if (mType == 6) {
            mType = -1;
            intent.putExtra("JUMP_TO_MAINACTIVITY_INDEX", 2);
        } else if (mType != -1) {
            intent.putExtra("type", mType);
            if (!StringUtils.isEmpty(mData)) {
                intent.putExtra("data", mData);
            }
        }
        startActivity(intent);
        // Finishing here takes the splash off the back stack, so going back from the next screen
        // does not return to it.
        finish();
    }

    /**
     * The ad object is stored in loadingAd, not just tested, because navigateNext reads its type
     * and detail right after.
     */
    private boolean hasLoadingAd() {
        loadingAd = YNFApplication.INSTANCE.getLoadingAd(this);
        return loadingAd != null;
    }

    /**
     * Compares the channel's guidance_code with the last stored one, and stores the new value
     * before returning. For example, stored 1 and channel 2 gives true and saves 2; the next
     * launch compares 2 > 2 and gives false. A code of 0 or less never shows guidance.
     */
    private boolean shouldShowGuidance() {
        int guidance_code = ChannelUtil.readValue(this, "guidance_code");
        int local_guidance_code = SharedPreferenceUtil.getPrefInt(this, "", "GUIDANCE_CODE");
        SharedPreferenceUtil.putPref(this, "", "GUIDANCE_CODE", guidance_code);
        return guidance_code > local_guidance_code && guidance_code > 0;
    }

    /**
     * Both appconf endpoints are POSTed with the supplied entity as UTF-8 JSON. Every other URL,
     * here the service URL, is sent as a GET without any entity.
     */
    @Override
    public RequestHandle executeSample(AsyncHttpClient client, String URL,
                                       Header[] header, HttpEntity entity, ResponseHandlerInterface responseCallback) {
        Logger.log(TAG, Logger.getPrefix() + "URL:" + URL);

        if (URL.contains("/appconf/getDataUrl") || URL.contains("/appconf/getH5Plugins")) {
            // 先请求更新数据模块
            return client.post(this, URL, header, entity, "application/json;charset=utf-8", responseCallback);
        } else {
            // 拉取服务器维护状态
            return client.get(this, URL, header, null, responseCallback);
        }
    }

    /**
     * Dispatches on URL substring. The data-URL list starts the config installs, success of the
     * service URL schedules navigation, and the plugin list starts one background download per
     * module.
     */
    @Override
    public void httpSuccess(String URL, int code, String msg, String data) {
        super.httpSuccess(URL, code, msg, data);
        Logger.log(TAG, Logger.getPrefix() + " url = [" + URL + "], code = [" + code + "], msg = [" + msg + "], data = [" + data + "]");

        if (URL.contains("/appconf/getDataUrl")) {

            handleModuleList(data);

        } else if (URL.contains(SERVICE_URL)) {
            // The three-second delay keeps the splash on screen. Navigation itself happens in
            // LoadingHandler, which may stop the app instead on a non-production build.
            handler.sendEmptyMessageDelayed(MSG_NAVIGATE, 3000);

        } else if (URL.contains("/appconf/getH5Plugins")) {

            List<ModuleBrief> mdList = null;

            // An empty body leaves mdList null, so nothing is downloaded.
            if (!StringUtils.isEmpty(data)) {

                mdList = JSON.parseObject(data, new TypeReference<List<ModuleBrief>>() {
                });
            }
            if (mdList != null) {

                // The base folder must exist before the per-module threads create their own
                // subfolders under it.
                String path = FileUtil.getBasePath();

                if (!FileUtil.exists(path + "")) {

                    FileUtil.mkdirs(path + "");
                }

                int mdListSize = mdList.size();

                for (int i = 0; i < mdListSize; i++) {
                    ModuleBrief module = mdList.get(i);
                    String url = module.getMdUrl();
                    // The file name is the last URL segment; for example, a URL ending in
                    // /pkg/mdHome.zip gives mdHome.zip, the name the unzip step looks for in the
                    // temp folder.
                    String fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
                    // The version string is parsed here on the callback thread, before the
                    // download thread starts.
                    downloadModule(module.getMdUrl(), module.getMdName(), fileName, Integer.parseInt(module.getMdVersion()));
                }
            }
        }
    }

    /**
     * Only service-URL failures change the flow; failures of the appconf requests are just logged,
     * and the splash moves on with the versions already installed.
     */
    @Override
    public void httpFailure(String URL, int code, String msg, String data) {
        super.httpFailure(URL, code, msg, data);

        Logger.log(TAG, Logger.getPrefix() + "url = [" + URL + "], code = [" + code + "], msg = [" + msg + "], data = [" + data + "]");

        if (URL.contains(SERVICE_URL)) {

            // HTTP 500 opens the server-repair screen with the server's message and ends the
            // splash. Any other failure code still navigates after three seconds.
            if (code == 500) {

                Intent intent = new Intent("android.intent.action.ServerRepair");
                intent.putExtra("server_repair_msg", msg);
                startActivity(intent);
                finish();
            } else {

                handler.sendEmptyMessageDelayed(MSG_NAVIGATE, 3000);
            }
        }
    }

    /**
     * 文件名--版本号  modeulName--version
     *
     * @param modeulName
     * @param version
     */

    private void saveH5Version(String modeulName, String version) {
        // Read-modify-write of the whole cached map: this module's entry is added or replaced, and
        // the map is written back. Any exception is swallowed, so a parse failure leaves the
        // stored map as it was.
        Logger.log(TAG, Logger.getPrefix() + "called with: modeulName = [" + modeulName + "], version = [" + version + "]");

        String oldH5Version = getH5PluginsCache();

        try {

            Map<String, String> mapVersions = JSON.parseObject(oldH5Version, new TypeReference<Map<String, String>>() {
            });

            mapVersions.put(modeulName, version);

            SharedPreferenceUtil.putPref(this, H5_WEBRES_VERSION_KEY, H5_WEBRES_VERSION_KEY, JSON.toJSONString(mapVersions));
            // Integer.valueOf runs after the write, so a non-numeric version is still saved in the
            // map and only the tracking call is skipped.
            SensorsDataUtil.trackDcm(this, modeulName, Integer.valueOf(version));

        } catch (Exception e) {
        }
    }

    /**
     * Falls back to "{}" when nothing is stored, so both the request body and saveH5Version always
     * start from a JSON object.
     */
    private String getH5PluginsCache() {
        String oldH5Version = SharedPreferenceUtil.getPrefString(this, H5_WEBRES_VERSION_KEY, H5_WEBRES_VERSION_KEY);

        return StringUtils.isEmpty(oldH5Version) ? "{}" : oldH5Version;
    }

    /**
     * Installs the theme module on a new thread: it resets the temp folder, downloads the zip,
     * unzips it in place and verifies it. Only when verification passes and mdAppTheme.json exists
     * is its text stored under the theme config name and the version saved. The temp folder is
     * deleted on both the normal and the exception path.
     */
    private void downloadAppTheme(final String webresUrl, final String webFile, final String modeulName, final int version) {

        Logger.log(TAG, Logger.getPrefix() + "called with: webresUrl = [" + webresUrl + "], webFile = [" + webFile + "], modeulName = [" + modeulName + "], version = [" + version + "]");

        new Thread() {

            @Override
            public void run() {
                super.run();

                String path = FileUtil.getBasePath();

                try {
                    if (!FileUtil.exists(path + "/shopapp/appthemecache")) {
                        FileUtil.mkdirs(path + "/shopapp/appthemecache");
                    }

                    // Clearing a temp folder left from an earlier attempt keeps its old files from
                    // being checked against this download's CERT list.
                    if (!FileUtil.exists(path + "/shopapp/appthemecache/appthemetemp/")) {
                        FileUtil.mkdirs(path + "/shopapp/appthemecache/appthemetemp/");
                    } else {

                        File tempfiles = new File(path + "/shopapp/appthemecache/appthemetemp/");
                        FileUtil.deleteDir(tempfiles);
                        FileUtil.mkdirs(path + "/shopapp/appthemecache/appthemetemp/");
                    }

                    long download = FileUtil.downloadFile(webresUrl, path + "/shopapp/appthemecache/appthemetemp/");

                    // A result of 0 or less is treated as a failed download, and nothing is
                    // installed.
                    if (download > 0) {

                        FileUtil.unzip(path + "/shopapp/appthemecache/appthemetemp/" + webFile, path + "/shopapp/appthemecache/appthemetemp/");

                        // The path is relative: verifyCerts adds the base path itself.
                        boolean isTrue = verifyCerts("/shopapp/appthemecache/appthemetemp/");

                        Logger.log(TAG, Logger.getPrefix() + ">>>> isTrue:" + isTrue);

                        if (isTrue && FileUtil.exists(FileUtil.getBasePath() + "/shopapp/appthemecache/appthemetemp/" + "mdAppTheme.json")) {

                            String data = FileUtil.readFile(FileUtil.getBasePath() + "/shopapp/appthemecache/appthemetemp/" + "mdAppTheme.json");

                            ConfigUtil.putString(SharedPreferenceUtil.appThemePrefsName, data);

                            // The version is written only after the theme text is stored. If the
                            // thread dies in between, the old version stays and the module is
                            // offered again next launch.
                            SharedPreferenceUtil.putPref(Loading.this, APPTHEME_VERSION_KEY, APPTHEME_VERSION_KEY, version);

                            SensorsDataUtil.trackDcm(Loading.this, modeulName, version);
                        }
                    }

                    File tempfiles = new File(path + "/shopapp/appthemecache/appthemetemp/");
                    FileUtil.deleteDir(tempfiles);

                } catch (Exception e) {

                    File tempfiles = new File(path + "/shopapp/appthemecache/appthemetemp/");
                    FileUtil.deleteDir(tempfiles);
                }
            }

            ;

        }.start();

    }

    /**
     * Same flow as the theme install, but for the environment config: mdAppEnvConf.json goes under
     * the env-config name and APPENVCONF_VERSION_KEY is updated.
     */
    private void downloadAppEnvConf(final String webresUrl, final String webFile, final String modeulName, final int version) {
        Logger.log(TAG, Logger.getPrefix() + "called with: webresUrl = [" + webresUrl + "], webFile = [" + webFile + "], modeulName = [" + modeulName + "], version = [" + version + "]");

        new Thread() {

            @Override
            public void run() {
                super.run();

                String path = FileUtil.getBasePath();

                try {

                    if (!FileUtil.exists(path + "/shopapp/appenvconfcache")) {

                        FileUtil.mkdirs(path + "/shopapp/appenvconfcache");
                    }

                    if (!FileUtil.exists(path + "/shopapp/appenvconfcache/appenvconftemp/")) {

                        FileUtil.mkdirs(path + "/shopapp/appenvconfcache/appenvconftemp/");

                    } else {

                        File tempfiles = new File(path + "/shopapp/appenvconfcache/appenvconftemp/");

                        FileUtil.deleteDir(tempfiles);

                        FileUtil.mkdirs(path + "/shopapp/appenvconfcache/appenvconftemp/");
                    }

                    String downloadUrl = path + "/shopapp/appenvconfcache/appenvconftemp/";

                    Logger.log(TAG, "runAppEnvConfCache() " + Logger.getPrefix() + "path:" + downloadUrl);

                    long zipFile = FileUtil.downloadFile(webresUrl, downloadUrl);

                    Logger.log(TAG, "runAppEnvConfCache() " + Logger.getPrefix() + "zipFile:" + zipFile);

                    if (zipFile > 0) {

                        // The zip is expected in the temp folder under webFile, the last segment
                        // of the download URL.
                        FileUtil.unzip(path + "/shopapp/appenvconfcache/appenvconftemp/" + webFile, path + "/shopapp/appenvconfcache/appenvconftemp/");

                        boolean isTrue = verifyCerts("/shopapp/appenvconfcache/appenvconftemp/");

                        Logger.log(TAG, "runAppEnvConfCache() " + Logger.getPrefix() + ">>>> 是否加解密验证通过 isTrue:" + isTrue);

                        if (isTrue && FileUtil.exists(FileUtil.getBasePath() + "/shopapp/appenvconfcache/appenvconftemp/" + "mdAppEnvConf.json")) {

                            String data = FileUtil.readFile(FileUtil.getBasePath() + "/shopapp/appenvconfcache/appenvconftemp/" + "mdAppEnvConf.json");
                            ConfigUtil.putString(SharedPreferenceUtil.envConfigPrefsName, data);
                            Logger.log(TAG, "runAppEnvConfCache() " + Logger.getPrefix() + "SharedPreferenceUtil.APP_ENVCONF_MODEL:com.shopapp.ynf.envoonfcertData:" + data);

                            // The version is saved only after the verified file content is stored,
                            // so a failure before this point leads to a retry on the next launch.
                            SharedPreferenceUtil.putPref(Loading.this, APPENVCONF_VERSION_KEY, APPENVCONF_VERSION_KEY, version);

                            SensorsDataUtil.trackDcm(Loading.this, modeulName, version);
                        }
                    }

                    File tempfiles = new File(path + "/shopapp/appenvconfcache/appenvconftemp/");

                    FileUtil.deleteDir(tempfiles);

                } catch (Exception e) {

                    File tempfiles = new File(path + "/shopapp/appenvconfcache/appenvconftemp/");

                    FileUtil.deleteDir(tempfiles);
                }
            }

            ;
        }.start();
    }

    /**
     * Same download-and-verify flow for the dictionary. Here, one member of mdDictionary.json
     * holds a JSON map as a string, and each key/value pair is written into ConfigUtil separately
     * before the dictionary version is saved.
     */
    private void downloadJsonDictionary(final String webresUrl, final String webFile, final String modeulName, final int version) {

        Logger.log(TAG, Logger.getPrefix() + "called with: webresUrl = [" + webresUrl + "], webFile = [" + webFile + "], modeulName = [" + modeulName + "], version = [" + version + "]");

        new Thread() {

            @Override
            public void run() {

                super.run();

                String path = FileUtil.getBasePath();

                try {

                    if (!FileUtil.exists(path + "")) {

                        FileUtil.mkdirs(path + "");
                    }

                    if (!FileUtil.exists(path + "/shopapp/jsoncache/jsontemp/")) {
                        FileUtil.mkdirs(path + "/shopapp/jsoncache/jsontemp/");
                    } else {

                        File tempfiles = new File(path + "/shopapp/jsoncache/jsontemp/");
                        FileUtil.deleteDir(tempfiles);
                        FileUtil.mkdirs(path + "/shopapp/jsoncache/jsontemp/");
                    }

                    long download = FileUtil.downloadFile(webresUrl, path + "/shopapp/jsoncache/jsontemp/");

                    if (download > 0) {

                        FileUtil.unzip(path + "/shopapp/jsoncache/jsontemp/" + webFile, path + "/shopapp/jsoncache/jsontemp/");

                        boolean isTrue = verifyCerts("/shopapp/jsoncache/jsontemp/");

                        if (isTrue && FileUtil.exists(FileUtil.getBasePath() + "/shopapp/jsoncache/jsontemp/" + "mdDictionary.json")) {

                            String data = FileUtil.readFile(FileUtil.getBasePath() + "/shopapp/jsoncache/jsontemp/" + "mdDictionary.json");
                            JSONObject jsonObject;
                            // Parse failures inside this block are swallowed and the version is
                            // not saved. Keys already written before the failure stay in
                            // ConfigUtil.
                            try {

                                jsonObject = new JSONObject(data);

                                String dataS = jsonObject.getString("");
                                Logger.log(TAG, "runDictionaryCache()" + Logger.getPrefix() + "dataS:" + dataS);
                                Map<String, String> mapVersions = (Map<String, String>) JSON.parse(dataS);

                                // Pairs are written one by one, so a map like {"a":"1","b":"2"}
                                // results in two ConfigUtil entries, a and b.
                                for (String key : mapVersions.keySet()) {

                                    ConfigUtil.putString(key, mapVersions.get(key));
                                    Logger.log(TAG, "runDictionaryCache()" + Logger.getPrefix() + "key:" + key + "," + "value:" + mapVersions.get(key));
                                }

                                Logger.log(TAG, "runDictionaryCache()" + Logger.getPrefix() + "version:" + version);

                                SharedPreferenceUtil.putPref(Loading.this, JSON_VERSION_KEY, JSON_VERSION_KEY, version);

                                SensorsDataUtil.trackDcm(Loading.this, modeulName, version);

                            } catch (Exception e) {
                            }
                        }
                        android.util.Log.d("111", "------");

                    } else {
                        // A failed download is only logged; the temp folder is still removed
                        // below.
                        LogUtil.logError("0000", "download-----fail");
                    }

                    File tempfiles = new File(path + "/shopapp/jsoncache/jsontemp/");
                    FileUtil.deleteDir(tempfiles);

                } catch (Exception e) {

                    File tempfiles = new File(path + "/shopapp/jsoncache/jsontemp/");
                    FileUtil.deleteDir(tempfiles);
                }
            }

            ;

        }.start();

    }

    /**
     * Each module gets its own folder under the base path, with a temp subfolder for the zip.
     * After verification passes, the zip is removed from temp, the extracted files are copied over
     * the module folder, and the version is merged into the H5 cache. If verification fails, the
     * module folder and the cached version stay as they were, so the next getH5Plugins request
     * reports the old version.
     */
    private void downloadModule(final String webresUrl, final String modeulName, final String fileName, final int version) {
        Logger.log(TAG, Logger.getPrefix() + "called with: webresUrl = [" + webresUrl + "], modeulName = [" + modeulName + "], version = [" + version + "]");

        new Thread() {
            @Override
            public void run() {
                super.run();
                String path = FileUtil.getBasePath();
                String downloadPath = path + "" + modeulName + "/";//模块资源存储地址
                String downLoadPathTemp = path + "" + modeulName + "/temp/";//zip包路径

                try {

                    if (!FileUtil.exists(downloadPath)) {
                        FileUtil.mkdirs(downloadPath);//创建： 模块资源存储地址
                    }

                    if (!FileUtil.exists(downLoadPathTemp)) {
                        FileUtil.mkdirs(downLoadPathTemp);//创建： zip包路径
                    } else {

                        File tempfiles = new File(downLoadPathTemp);
                        FileUtil.deleteDir(tempfiles);
                        FileUtil.mkdirs(downLoadPathTemp);//创建： zip包路径
                    }

                    long download = FileUtil.downloadFile(webresUrl, downLoadPathTemp);

                    if (download > 0) {

                        FileUtil.unzip(downLoadPathTemp + fileName, downLoadPathTemp);//解压zip包到zip包路径
                        // The path given is relative to the base path, matching how
                        // downLoadPathTemp was built.
                        boolean isTrue = verifyCerts(modeulName + "/temp/");

                        if (isTrue) {

                            // Deleting the zip first means only the extracted files get copied
                            // into the module folder.
                            FileUtil.deleteFolder(Loading.this, downLoadPathTemp + fileName);
                            FileUtil.copyDir(downLoadPathTemp, downloadPath + "");
                            // Saving the version after the copy means the cache never claims a
                            // version whose files were not copied.
                            saveH5Version(modeulName, version + "");

                            SensorsDataUtil.trackDcm(Loading.this, modeulName, version);
                        }
                        android.util.Log.d("111", "------");
                    } else {
                        LogUtil.logError("0000", "download-----fail");
                    }
                    // Temp is removed after every attempt, and also in the exception path below.
                    FileUtil.deleteFolder(Loading.this, downLoadPathTemp);

                } catch (Exception e) {
                    FileUtil.deleteFolder(Loading.this, downLoadPathTemp);
                }
            }
        }.start();
    }

    /**
     * Reads the CERT file in the given folder (relative to the base path), takes its "res" member
     * as a JSON array of CertModel entries, and requires every listed file to match. It returns
     * false as soon as one entry fails, or when CERT is missing or cannot be parsed.
     */
    private boolean verifyCerts(String downloadUrl) {

        try {

            boolean verifyPath = FileUtil.exists(FileUtil.getBasePath() + downloadUrl + "/CERT");

            if (verifyPath) {

                String data = FileUtil.readFile(FileUtil.getBasePath() + downloadUrl + "CERT");
                JSONObject jsonObject = new JSONObject(data);

                String dataS = jsonObject.getString("res");

                List<CertModel> mapVersions = JSON.parseArray(dataS, CertModel.class);

                for (int i = 0; i < mapVersions.size(); i++) {

                    boolean resultFile = verifyCertFile(mapVersions.get(i), downloadUrl);
                    if (!resultFile) {
                        Log.d("Loading", i + "===ISNO---" + mapVersions.get(i).getFileName());
                        return false;
                    }
                }
                return true;
            }
        } catch (Exception e) {
        }

        return false;
    }

    /**
     * Computes the MD5 of the extracted file and compares it, as an exact string, with the value
     * AppConstants derives from the entry's md5Digest. Any exception while hashing or deriving
     * counts as a mismatch.
     */
    private boolean verifyCertFile(CertModel cm, String downloadUrl) {

        try {   //校验文件MD5与证书中的摘要是否一致

            String md5String = Encryptor.getFileMd5(FileUtil.getBasePath() + downloadUrl + cm.getFileName());//生成当前MD5
            String password = AppConstants.getInstance().getDigest((cm.getMd5Digest()));
            Log.d("Loading", "NAME--" + cm.getFileName() + "" + md5String + "" + password);
            if (md5String.equals(password)) {
                return true;
            }

        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * Parses the data-URL list and routes only the three known module names to their installers.
     * Entries without a URL, or with any other name, are ignored. Each installer runs on its own
     * thread, so the three may finish in any order.
     */
    private void handleModuleList(String data) {
        Logger.log(TAG, Logger.getPrefix() + "data:" + data);

        if (!StringUtils.isEmpty(data)) {

            if (!StringUtils.isEmpty(data)) {

                List<ModuleBrief> list = JSON.parseObject(data, new TypeReference<List<ModuleBrief>>() {
                });

                Logger.log(TAG, Logger.getPrefix() + "list:" + list);

                int listSize = list.size();

                for (int i = 0; i < listSize; i++) {

                    ModuleBrief module = list.get(i);

                    if (!StringUtils.isEmpty(module.getMdUrl())) {

                        String url = module.getMdUrl();

                        // As with the plugin list, the zip file name is the last segment of the
                        // module URL.
                        String fileName = url.substring(url.lastIndexOf("/") + 1, url.length());

                        if (module.getMdName().equals("mdDictionary")) {

                            downloadJsonDictionary(url, fileName, module.getMdName(), Integer.parseInt(module.getMdVersion()));  //保存到本地

                        } else if (module.getMdName().equals("mdAppTheme")) {

                            downloadAppTheme(url, fileName, module.getMdName(), Integer.parseInt(module.getMdVersion()));  //保存到本地
                        } else if (module.getMdName().equals("mdAppEnvConf")) {

                            downloadAppEnvConf(url, fileName, module.getMdName(), Integer.parseInt(module.getMdVersion()));
                        }
                    }
                }
            }
        }
    }

    /**
     * The back key is swallowed so the user cannot leave while the requests and the delayed
     * navigation are pending. Every other key goes to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // 不执行父类点击事件
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Permission results are passed straight to PermissionHelper, which matches them by request
     * code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, final int[] grantResults) {
        PermissionHelper.handleResult(requestCode, permissions, grantResults);
    }

    /**
     * Static, with a weak reference, so queued delayed messages do not keep the activity alive. A
     * message that arrives after the activity has been collected is ignored.
     */
    static class LoadingHandler extends Handler {

        WeakReference<Loading> activityRef;

        LoadingHandler(Loading activtiyRef) {
            this.activityRef = new WeakReference<>(activtiyRef);
        }

        @Override
        public void handleMessage(Message msg) {
            Loading activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {

                    case MSG_KILL_PROCESS:
                        // Ends the whole app process, three seconds after the test-build notice is
                        // shown.
                        android.os.Process.killProcess(android.os.Process.myPid());
                        break;

                    case MSG_NAVIGATE:
                        // 非正式环境且非调试时提示后3s退出应用
                        if (YNFApplication.PROTOCOL.equals("https://m.shop.example/mall") || LogUtil.debugEnabled) {
                            activity.navigateNext();
                        } else {
                            ToastUtil.show(activity, activity.getString(R.string.test_app), 1);
                            sendEmptyMessageDelayed(MSG_KILL_PROCESS, 3000);
                        }
                        break;

                    default:
                        break;
                }
            }
        }
    }
}
