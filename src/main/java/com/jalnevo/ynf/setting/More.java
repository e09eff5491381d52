/*
 * Builds the settings screen: six rows (help, feedback, cache clearing, about us, customer-service
 * call, update check) plus a logout button that is shown only while signed in. Row texts come from
 * moreItems, which initListData fills and initItemViews binds by position, so both methods must
 * keep the same order. Cache size is counted and cleared on worker threads, which post message
 * codes to handler so the cache row is updated on the main thread. The update check asks for
 * permissions first; executeSample builds the GET for the version URL, and httpSuccess parses the
 * reply and may open the update screen.
 */
package com.jalnevo.ynf.setting;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.common.utils.helper.PermissionHelper;
import com.common.utils.helper.ToastUtil;
import com.component.common.log.Logger;
import com.component.infrastructure.cache.CacheManager;
import com.component.infrastructure.util.CacheKeyUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.analytics.MobclickAgent;
import com.jalnevo.ynf.AppBaseActivity;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.base.ActivityBase;
import com.jalnevo.ynf.base.YNFApplication;
import com.jalnevo.ynf.data.MoreListDataModel;
import com.jalnevo.ynf.data.UpdateVersionModel;
import com.jalnevo.ynf.mvp.HeaderUtil;
import com.jalnevo.ynf.mvp.engine.RemoteService;
import com.jalnevo.ynf.server.HttpServer;
import com.jalnevo.ynf.service.LoginService;
import com.app.util.AppGlobals;
import com.app.util.ChannelUtil;
import com.app.util.FileUtil;
import com.app.util.NetFilter;
import com.app.util.SensorsDataUtil;
import com.app.util.StringUtils;
import com.jalnevo.ynf.util.http.AppMessageHandler;
import com.jalnevo.ynf.widget.MyStyleTextView;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class More extends AppBaseActivity implements View.OnClickListener, AppMessageHandler.UpdateVersionListener {

    private static final String TAG = "More";

    /**
     * Byte total written by the counting thread and read by handler when it receives
     * cacheSizeWhat.
     */
    private long cacheSize;
    private Dialog exitDialog;
    private Button exitButton;
    /**
     * Login state. It is read again in onCreate and onResume and set to false on logout;
     * updateExitButton uses it to show or hide the logout button.
     */
    private boolean isLoggedIn;
    private NetFilter netFilter;
    /**
     * False until the first no-update reply arrives or the user starts a check. While it is true,
     * a reply saying no update is needed shows the latest-version toast.
     */
    private boolean hasCheckedUpdate;
    private UpdateVersionModel updateVersionModel;
    /**
     * Request code handed to PermissionHelper for the permissions asked for by the update-check
     * row.
     */
    private static final int REQUEST_PERMISSION_CODE = 3;

    private ItemViews mHelpItem;
    private ItemViews mAboutUsItem;
    private ItemViews mFeedbackItem;
    private ItemViews mCacheItem;
    private ItemViews mCheckUpdateItem;
    private ItemViews mCustomerServiceItem;

    /**
     * Busy flags, set and cleared inside the worker threads. countCache2 and cleanCache2 read them
     * to skip or refuse new work while a count or a clean is running.
     */
    private boolean isCountingCache;
    private boolean isCleaningCache;

    /**
     * Message codes posted to handler: cache counted, cache deleted, and a newer version found.
     */
    private final int cacheSizeWhat = 0;
    private final int delCacheWhat = 1;
    private final int checkVersionWhat = 2;

    /**
     * Cap for the displayed cache size in MB; any larger total is shown as 8.8.
     */
    private final double maxCacheSizeMb = 8.8;

    /**
     * Applied twice to turn bytes into MB (1024 × 1024 bytes per MB).
     */
    private final double bytesPerMb = 1024;

    private static final String VERSION_URL = YNFApplication.PROTOCOL_MOBILE + "/version";
    private static final String LOGOUT_URL = YNFApplication.PROTOCOL_MOBILE + "/user/logout";

    private boolean needUpdate = false;

    /**
     * Row data read by index in initItemViews: 0 help, 1 feedback, 2 cache, 3 about us, 4 customer
     * service, 5 check update.
     */
    private List<MoreListDataModel> moreItems = new ArrayList<MoreListDataModel>();

    @Override
    protected void initVariables() {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more);

        exitButton = (Button) this.findViewById(R.id.btn_more_exit_login);
        exitButton.setOnClickListener(this);

        isLoggedIn = LoginService.isCheckLogining(this);

        // initListData also creates the six ItemViews holders that initItemViews fills, so it has
        // to run before initItemViews. The list starts empty on each new instance.
        if (moreItems.size() <= 0) {
            initListData();
        }

        netFilter = new NetFilter(this);

        cacheSize = 0;

        // Registers this activity so AppMessageHandler delivers onVersionUpdated calls here.
        AppMessageHandler.getInstance().setListener(this);

        initTitleBar();

        initItemViews();

        updateExitButton();

        Logger.info(TAG, Logger.getCallerInfo());
    }

    @Override
    public void httpSuccess(String requestUrl, int statusCode, String headers, String content) {
        super.httpSuccess(requestUrl, statusCode, headers, content);

        // An empty reply does nothing. Otherwise the JSON is parsed into UpdateVersionModel, and
        // its needUpdate flag picks the branch below.
        if (!StringUtils.isEmpty(content)) {
            updateVersionModel = JSON.parseObject(content, UpdateVersionModel.class);
            needUpdate = updateVersionModel.isNeedUpdate();

            // Marks the check-update row through handler, then opens the update screen by implicit
            // action with the parsed model as an extra.
            if (needUpdate) {
                handler.sendEmptyMessage(checkVersionWhat);

                Intent intent = new Intent();
                intent.setAction("android.intent.action.UpdateVersion");
                intent.putExtra("updateversion_info", updateVersionModel);
                this.startActivity(intent);
            } else {
                // The first no-update reply only sets the flag, with no toast. Later replies show
                // the toast, and so does a manual check, because it sets the flag before sending
                // the request.
                if (hasCheckedUpdate) {
                    toast(getString(R.string.latestversion_toast));
                } else {
                    hasCheckedUpdate = true;
                }
            }
        }

        Logger.info(TAG, Logger.getCallerInfo());
    }

    @Override
    public void httpFailure(String requestUrl, int statusCode, String headers, String content) {
        super.httpFailure(requestUrl, statusCode, headers, content);

        Logger.info(TAG, Logger.getCallerInfo());
    }

    /**
     * Counts the cache on a new thread. If external storage is mounted it measures the configured
     * image_dir there; otherwise it measures the app cache dir. It stores the byte total in
     * cacheSize and posts cacheSizeWhat so the text is set on the main thread. onResume calls it
     * each time, and the busy flag skips a call while a count is running.
     */
    private void countCache2() {
        if (isCountingCache) {
            return;
        }

        new Thread() {
            @Override
            public void run() {
                Logger.info(TAG, "countCache() Thread()" + Logger.getCallerInfo());

                isCountingCache = true;

                File file = null;
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    file = new File(Environment.getExternalStorageDirectory(),
                            ChannelUtil.getConfigValue(getApplicationContext(), "image_dir"));
                } else {
                    file = getApplication().getCacheDir();
                }

                if (file != null) {
                    cacheSize = FileUtil.getFolderSize(file);
                    handler.sendEmptyMessage(cacheSizeWhat);
                }

                isCountingCache = false;
            }
        }.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.isLoggedIn = LoginService.isCheckLogining(this);
        this.updateExitButton();

        countCache2();

        MobclickAgent.onPageStart(getString(R.string.more));

        Logger.info(TAG, Logger.getCallerInfo());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getString(R.string.more));

        Logger.info(TAG, Logger.getCallerInfo());
    }

    /**
     * Created with the activity, so it runs on the main thread's looper. Worker threads only post
     * codes here, and every view change happens in this handler.
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {

            int messageWhat = msg.what;

            switch (messageWhat) {
                case cacheSizeWhat:
                    Logger.info(TAG, Logger.getCallerInfo() + "CACHE_SIZE");

                    DecimalFormat df = new DecimalFormat("#.#");
                    // Converts bytes to MB and caps the result. Examples: 3,670,016 bytes / 1024 /
                    // 1024 = 3.5, shown as "3.5"; 5,242,880 bytes gives 5.0, which the "#.#"
                    // pattern prints as "5"; 20 MB is capped and shown as 8.8.
                    double cacheSizeMb = cacheSize / bytesPerMb / bytesPerMb;
                    if (cacheSizeMb >= maxCacheSizeMb) {
                        cacheSizeMb = maxCacheSizeMb;
                    }
                    mCacheItem.des.setText(getString(R.string.more_cache_size_format, df.format(cacheSizeMb)));
                    mCacheItem.des.setTextColor(getResources().getColor(R.color.text_color_5));

                    break;

                case delCacheWhat:
                    Logger.info(TAG, Logger.getCallerInfo() + "DEL_CACHE");

                    // Shows zero straight away without measuring again, and then shows the success
                    // toast.
                    mCacheItem.des.setText(getString(R.string.more_cache_size_format, 0));

                    toast(getString(R.string.delete_cache_success));

                    break;

                case checkVersionWhat:
                    Logger.info(TAG, Logger.getCallerInfo() + "CHECK_VERSION");
                    // Replaces the row description with the update-available text in the main
                    // colour. The case then falls into default, which only breaks.
                    mCheckUpdateItem.des.setText(getString(R.string.versionupdate));
                    mCheckUpdateItem.des.setTextColor(getResources().getColor(R.color.color_main));
                default:
                    break;
            }

        }
    };

    /**
     * Refuses with a toast while a count is running, so a count and a deletion never run together,
     * and returns quietly if a clean is already running. Otherwise it shows the cleaning text,
     * then on a worker thread deletes the same directory countCache2 measures. It also clears the
     * NetFilter cache and the acme folder under the storage path, then posts delCacheWhat.
     */
    private void cleanCache2() {
        if (isCountingCache) {
            toast(getString(R.string.more_clear_cache_counting));
            return;
        }

        if (isCleaningCache) {
            return;
        }

        mCacheItem.des.setText(getString(R.string.more_cache_cleaning));

        new Thread() {
            @Override
            public void run() {
                Logger.info(TAG, "cleanCache() Thread()" + Logger.getCallerInfo());
                super.run();

                isCleaningCache = true;
                try {
                    File dir = null;
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        dir = new File(Environment.getExternalStorageDirectory(),
                                ChannelUtil.getConfigValue(getApplicationContext(), "image_dir"));
                    } else {
                        dir = getApplication().getCacheDir();
                    }

                    FileUtil.deleteDir(dir);
                    netFilter.cleanCacheAll();
                    FileUtil.clearDir(YNFApplication.INSTANCE, FileUtil.getStoragePath() + "/acme");

                    handler.sendEmptyMessage(delCacheWhat);

                    isCleaningCache = false;

                } catch (Exception e) {

                }

            }
        }.start();
    }

    /**
     * Creates the six row holders and appends the rows in the index order that initItemViews
     * relies on. The customer-service row starts with the phone number as its description, and the
     * update row starts with the latest-version text.
     */
    private void initListData() {
        mHelpItem = new ItemViews();
        mAboutUsItem = new ItemViews();
        mFeedbackItem = new ItemViews();
        mCacheItem = new ItemViews();
        mCheckUpdateItem = new ItemViews();
        mCustomerServiceItem = new ItemViews();

        moreItems.add(new MoreListDataModel(R.string.buy_notice, null, ActivityBase.class, 1));
        moreItems.add(new MoreListDataModel(R.string.more_text_feedback, null, ActivityBase.class, 1));
        moreItems.add(new MoreListDataModel(R.string.more_text_clear_cache, null, ActivityBase.class, 3));
        moreItems.add(new MoreListDataModel(R.string.more_text_about_us, null, ActivityBase.class, 1));
        moreItems.add(new MoreListDataModel(R.string.more_make_call, getString(R.string.customerservice_call_number), ActivityBase.class, 1));
        moreItems.add(new MoreListDataModel(R.string.more_check_update, getString(R.string.latestversion), ActivityBase.class, 1));

    }

    /**
     * Shows the logout button only while signed in, and returns early if the button has not been
     * looked up yet.
     */
    private void updateExitButton() {
        if (exitButton == null) {
            return;
        }

        if (isLoggedIn) {
            exitButton.setVisibility(View.VISIBLE);
        } else {
            exitButton.setVisibility(View.GONE);
        }
    }

    private void initTitleBar() {
        ((MyStyleTextView) findViewById(R.id.tv_tilte)).setText(getString(R.string.settings));

        ImageButton backbBtn = (ImageButton) findViewById(R.id.ibtn_title_back);
        backbBtn.setVisibility(View.VISIBLE);
        backbBtn.setOnClickListener(this);
    }

    /**
     * For each row it binds the subviews, fills the name and description from the matching list
     * position, and sends clicks to onClick. The cache, customer-service and update rows hide
     * their arrow. The about-us description gets an image background, and the customer-service
     * number is drawn in the main colour.
     */
    private void initItemViews() {

        View helpView = findViewById(R.id.view_more_help_center);
        bindItemViews(mHelpItem, helpView);
        bindItemData(mHelpItem, moreItems.get(0));
        helpView.setOnClickListener(this);

        View feedbackView = findViewById(R.id.view_more_feedback);
        bindItemViews(mFeedbackItem, feedbackView);
        bindItemData(mFeedbackItem, moreItems.get(1));
        feedbackView.setOnClickListener(this);

        View cleanCacheView = findViewById(R.id.view_more_cache_clean);
        bindItemViews(mCacheItem, cleanCacheView);
        bindItemData(mCacheItem, moreItems.get(2));
        mCacheItem.arrowRight.setVisibility(View.GONE);

        cleanCacheView.setOnClickListener(this);

        View aboutUsView = findViewById(R.id.view_more_about_us);
        bindItemViews(mAboutUsItem, aboutUsView);
        bindItemData(mAboutUsItem, moreItems.get(3));
        mAboutUsItem.des.setBackgroundResource((R.drawable.about_us_code));
        aboutUsView.setOnClickListener(this);

        View customerServiceView = findViewById(R.id.view_more_customerservice);
        bindItemViews(mCustomerServiceItem, customerServiceView);
        bindItemData(mCustomerServiceItem, moreItems.get(4));
        mCustomerServiceItem.arrowRight.setVisibility(View.GONE);
        mCustomerServiceItem.des.setTextColor(getResources().getColor(R.color.color_main));
        customerServiceView.setOnClickListener(this);

        View checkUpdateView = findViewById(R.id.view_more_checkupdate);
        bindItemViews(mCheckUpdateItem, checkUpdateView);
        bindItemData(mCheckUpdateItem, moreItems.get(5));
        mCheckUpdateItem.arrowRight.setVisibility(View.GONE);
        checkUpdateView.setOnClickListener(this);

    }

    private void bindItemViews(ItemViews item, View view) {
        item.icon = (ImageView) view.findViewById(R.id.iv_more_list_item_icon);
        item.name = (MyStyleTextView) view.findViewById(R.id.tv_more_list_item_name);
        item.des = (MyStyleTextView) view.findViewById(R.id.tv_more_list_item_des);
        item.arrowRight = (ImageView) view.findViewById(R.id.iv_more_list_item_arrow);
    }

    /**
     * A null model leaves the row as laid out. getText returns a string resource id, which is
     * resolved here.
     */
    private void bindItemData(ItemViews item, MoreListDataModel model) {
        if (model == null) {
            return;
        }

        item.name.setText(getString(model.getText()));
        item.des.setText(model.getDes());
    }

    /**
     * Holds the four subviews of one row layout, filled by bindItemViews.
     */
    class ItemViews {
        ImageView icon;
        MyStyleTextView name;
        MyStyleTextView des;
        ImageView arrowRight;
    }

    /**
     * Builds the logout confirmation dialog. Both buttons send clicks to onClick, which handles
     * them in the btn_dialog_ok and btn_dialog_cancel cases.
     */
    private Dialog createExitDialog() {
        Dialog dialog = new Dialog(this, R.style.dialog);
        View dialogView = View.inflate(this, R.layout.dlg_delete, null);

        ((MyStyleTextView) dialogView.findViewById(R.id.tv_dialog_msg)).setText(getString(R.string.more_text_exit_msg));

        Button okButton = (Button) dialogView.findViewById(R.id.btn_dialog_ok);
        okButton.setText(getString(R.string.more_text_exit_confirm));

        Button cancelButton = (Button) dialogView.findViewById(R.id.btn_dialog_cancel);
        cancelButton.setOnClickListener(this);

        okButton.setOnClickListener(this);

        dialog.setContentView(dialogView);

        return dialog;
    }

    @Override
    public String getBody(String url) {
        if (url.contains(LOGOUT_URL)) {
            return getString(R.string.logout, JPushInterface.getRegistrationID(this));
        }
        return null;
    }

    @Override
    public RequestHandle executeSample(AsyncHttpClient module, String url, Header[] headers,
                           HttpEntity entity, ResponseHandlerInterface callback) {
        if (url.contains(VERSION_URL)) {
            String version = YNFApplication.localVersion;

            RequestParams params = new RequestParams();
            params.add("clientVersion", version);
            params.add("clientType", "android");
            module.get(getApplicationContext(), url, headers, params, callback);
        }
        return null;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(final View v) {
        // The switch runs inside the DelayedAction passed to doActionAgain, keyed by the view id
        // as text.
        doActionAgain("" + v.getId(), new DelayedAction() {
            @Override
            public void doAction() {
                switch (v.getId()) {
                    case R.id.view_more_help_center:
                        Intent jumpHelp = new Intent();
                        jumpHelp.setAction("android.intent.action.WebActivity");
                        jumpHelp.putExtra("JUMP_TO_WEBACTIVITY_URL", YNFApplication.PROTOCOL_WAP + StringUtils.getPagePath("help"));
                        jumpHelp.putExtra("JUMP_TO_WEBACTIVITY_TITLE", getString(R.string.buy_notice));
                        jumpHelp.putExtra("JUMP_TO_WEBACTIVITY_REFRESH", false);
                        More.this.startActivity(jumpHelp);
                        break;

                    case R.id.view_more_feedback:
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.FeedBack");
                        More.this.startActivity(intent);
                        break;
                    case R.id.view_more_cache_clean:

                        // Starts the file cleanup, then clears the CacheManager store keyed on the
                        // current request headers. A failure in that second step is only printed.
                        cleanCache2();
                        try {
                            CacheManager cacheManager = new CacheManager(
                                    CacheKeyUtils.create(HeaderUtil.buildHeaders()));
                            cacheManager.clearAllData();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case R.id.view_more_about_us:
                        Intent about = new Intent();
                        about.setAction("android.intent.action.AboutUs");
                        More.this.startActivity(about);
                        break;
                    case R.id.btn_more_exit_login:
                        // The dialog is built on first use and reused after that. It is not shown
                        // if the activity is already finishing.
                        if (exitDialog == null) {
                            exitDialog = createExitDialog();
                        }

                        if (!isFinishing()) {
                            exitDialog.show();
                        }
                        break;

                    case R.id.ibtn_title_back:
                        finish();
                        break;
                    case R.id.view_more_customerservice:
                        // ACTION_DIAL opens the dialer with the number filled in but does not
                        // place the call, so no call permission is requested.
                        Intent callUp = new Intent(Intent.ACTION_DIAL,
                                Uri.parse("tel:" + getString(R.string.customerservice_call_number)));
                        callUp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(callUp);
                        break;
                    case R.id.view_more_checkupdate:
                        // The update check needs these permissions first. If they are denied, a
                        // toast explains that storage is needed to save the temporary upgrade
                        // file, and no request is sent.
                        String[] permissions = new String[]{
                                Manifest.permission.INTERNET,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                android.Manifest.permission.READ_EXTERNAL_STORAGE
                        };

                        PermissionHelper.requestPermissions(More.this, REQUEST_PERMISSION_CODE, permissions, new PermissionHelper.PermissionCallback() {
                            @Override
                            public void onPermissionGranted() {

                                Logger.debug(TAG, Logger.getCallerInfo());
                                // Set before the request so that httpSuccess shows the
                                // latest-version toast when no update is needed.
                                hasCheckedUpdate = true;
                                //运行时权限授予，执行逻辑
                                onRunButtonPressed(VERSION_URL, null);
                            }

                            @Override
                            public void onPermissionDenied() {
                                ToastUtil.showToast(More.this, "更新需要【存储】权限来保存临时升级文件", Toast.LENGTH_LONG);
                                Logger.debug(TAG, Logger.getCallerInfo());
                            }
                        });
                        break;
                    case R.id.btn_dialog_cancel:
                        // This button exists only inside exitDialog, which is created before it
                        // can be shown, so exitDialog is set here.
                        exitDialog.dismiss();
                        break;

                    case R.id.btn_dialog_ok:
                        Logger.info(TAG, Logger.getCallerInfo() + "\u9000\u51fa\u767b\u5f55");
                        try {
                            // Logout steps, in order: drop the RemoteService cache (errors are
                            // only printed), close the dialog, clear the session value, and send
                            // the logout request with the app header and the push-ID body from
                            // getBody. It then clears the stored login, marks this screen logged
                            // out, reports the logout to analytics, hides the button and closes
                            // the screen.
                            RemoteService.getInstance().cleanAllCache();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        exitDialog.dismiss();

                        AppGlobals.sessionValue = "";
                        HttpServer.loginOut(YNFApplication.INSTANCE.getHeader(), getBody(LOGOUT_URL));

                        LoginService.clearLoginInfo(getApplicationContext());

                        isLoggedIn = false;

                        //神策退出登录
                        SensorsDataUtil.logout2(More.this);

                        updateExitButton();
                        finish();
                        break;

                }
            }
        });
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onVersionUpdated(UpdateVersionModel versionModel) {
        updateVersionModel = versionModel;

        String lastVersion = versionModel.getLast_version();
        Logger.info(TAG, Logger.getCallerInfo());

        if (lastVersion != null && !lastVersion.equals(YNFApplication.localVersion)) {
            handler.sendEmptyMessage(checkVersionWhat);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.info(TAG, Logger.getCallerInfo());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
