/*
 * Base activity that handles a screen's lifecycle, networking and payment results. In onCreate it
 * registers a broadcast receiver, creates an HttpRequestUtil and adds itself to the application's
 * activity list; onDestroy undoes the receiver and the list entry. Requests are signed in
 * buildSignedUrl and then passed to HttpRequestUtil, whose callbacks come back through
 * requestSuccess, httpSuccess and httpFailure. A 406 response on a login-required request opens
 * the login screen and replays the stored URL from onActivityResult. A no-network overlay can
 * cover the page content, a lock-guarded list suppresses repeated actions for a short window, and
 * the Alipay and WeChat Pay handlers open the order detail screen.
 */
package com.jalnevo.ynf.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.common.utils.helper.ToastUtil;
import com.component.common.log.Logger;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.analytics.MobclickAgent;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.broadcast.YnfBroadCastReceiver;
import com.jalnevo.ynf.crypto.Encryptor;
import com.jalnevo.ynf.data.UserModel;
import com.jalnevo.ynf.alipay.PayResult;
import com.jalnevo.ynf.server.HttpServer;
import com.jalnevo.ynf.service.LoginService;
import com.app.util.ChannelUtil;
import com.app.util.StringUtils;
import com.jalnevo.ynf.util.http.AppMessageHandler;
import com.jalnevo.ynf.util.http.HttpRequestUtil;
import com.jalnevo.ynf.widget.MyStyleTextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class ActivityBase extends Activity implements View.OnClickListener, HttpRequestUtil.HttpUtilInterface {
    /**
     * Default window for runOnce: a key stays blocked for 2000 ms after its action first runs.
     */
    private final int dedupDelayMillis = 2000;
    /**
     * Guards pendingActions, because keys are added on the caller's thread and removed on Timer
     * threads.
     */
    private final Object lock = new Object();
    /**
     * Keys whose actions ran recently; each key is removed by its own Timer task when its delay
     * ends.
     */
    private final List<String> pendingActions = new ArrayList<>();
    /**
     * Request code used for every order detail screen that the payment handlers launch.
     */
    private static final int orderDetailRequestCode = 3;

    /**
     * Intent extra name under which handleAlipayResult passes the raw Alipay result status.
     */
    public static final String payResultKey = "PAY_RESULT";

    private ToastHandler toastHandler;
    protected BroadcastReceiver broadcastReceiver;
    /**
     * Filled in onCreate and registered once per activity, after subclasses add actions through
     * configureReceiverFilter.
     */
    private final IntentFilter actionFilter = new IntentFilter();
    /**
     * 超时显示
     */
    private LinearLayout disconnectedView;
    /**
     * 原始内容
     */
    private View originalContentView;
    /**
     * Cached from R.id.tv_tilte on the first onResume or onPause that needs a page name.
     */
    private MyStyleTextView titleView;
    /**
     * 页面名称
     */
    private String pageTitle;
    /**
     * 用来访问网络
     */
    private HttpRequestUtil httpRequestUtil;
    /**
     * 日志标签
     */
    private String logTag = ActivityBase.class.getSimpleName();
    /**
     * Static, so it is shared by all activities: it holds the URL of the last login-required
     * request for replay in onActivityResult.
     */
    private static String pendingLoginUrl;

    public ActivityBase() {
        // Created in the constructor so the field exists before onCreate registers it; every
        // broadcast is logged and passed to the overridable onBroadcastReceived.
        broadcastReceiver = new YnfBroadCastReceiver() {
            @Override
            public void onBroadcastReceived(String action, Object data) {
                Logger.debug(logTag, Logger.traceInfo() + "action:" + action + ",data:" + data);
                ActivityBase.this.onBroadcastReceived(action, data);
            }
        };
    }

    @SuppressLint("DefaultLocale")
    public static String escapeUnicode(String input) {
        String resultString = "";
        for (int cx = 0; cx < input.length(); cx++) {
            char ch = input.charAt(cx);
            if (ch > 255) {
                resultString += "\\u" + Integer.toHexString(ch);
            } else {
                resultString += input.charAt(cx);
            }
        }

        return resultString;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        long startTime = System.currentTimeMillis();
        super.onCreate(savedInstanceState);
        // Includes the concrete subclass name so log lines can be told apart between screens.
        logTag = "ActivityBase." + this.getClass().getSimpleName();
        getWindow().setFormat(PixelFormat.RGB_565);

        actionFilter.addAction("TestCustomBroadCast");
        actionFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Subclasses add their actions here, before registration, because the filter is only read
        // once, at registerReceiver.
        configureReceiverFilter(actionFilter);
        registerReceiver(broadcastReceiver, actionFilter);
        httpRequestUtil = new HttpRequestUtil(this);
        // Paired with removeActivity in onDestroy, so the application's list holds only activities
        // that have been created and not yet destroyed.
        YNFApplication.INSTANCE.addActivity(this);

        toastHandler = new ToastHandler(this);
        long elapsed = System.currentTimeMillis() - startTime;
        Logger.debug(logTag, Logger.traceInfo() + "elapsed times:" + elapsed + "ms");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.debug(logTag, Logger.traceInfo());
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeImageLoading();

        // Chooses the analytics page name: an explicit pageTitle set through setPageTitle;
        // otherwise the text of the tv_tilte view, cached into pageTitle; otherwise the class
        // name. onPause makes the same choice, so page start and page end use the same name.
        if (!StringUtils.isEmpty(pageTitle)) {
            MobclickAgent.onPageStart(pageTitle);
        } else {
            if (titleView != null) {
                pageTitle = titleView.getText().toString();
            } else {
                titleView = findViewById(R.id.tv_tilte);
                if (titleView != null) {
                    pageTitle = titleView.getText().toString();
                }
            }
            if (!StringUtils.isEmpty(pageTitle)) {
                MobclickAgent.onPageStart(pageTitle);
            } else {
                MobclickAgent.onPageStart(this.getClass().getName());
            }
        }
        MobclickAgent.onResume(this);

        // Points the shared message handler at whichever activity resumed most recently.
        AppMessageHandler.getInstance().setContext(this);

        Logger.debug(logTag, Logger.traceInfo());
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseImageLoading();

        // Same name choice as onResume, so the end event matches the start event.
        if (!StringUtils.isEmpty(pageTitle)) {
            MobclickAgent.onPageEnd(pageTitle);
        } else {
            if (titleView != null) {
                pageTitle = titleView.getText().toString();
            } else {
                titleView = findViewById(R.id.tv_tilte);
                if (titleView != null) {
                    pageTitle = titleView.getText().toString();
                }
            }
            if (!StringUtils.isEmpty(pageTitle)) {
                MobclickAgent.onPageEnd(pageTitle);
            } else {
                MobclickAgent.onPageEnd(this.getClass().getName());
            }
        }
        MobclickAgent.onPause(this);
        Logger.debug(logTag, Logger.traceInfo());

    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.debug(logTag, Logger.traceInfo());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate.
        unregisterReceiver(broadcastReceiver);
        YNFApplication.INSTANCE.removeActivity(this);

        Logger.debug(logTag, Logger.traceInfo());

    }

    /**
     * Call this before onResume so the given name is used for analytics rather than the title view
     * text.
     */
    public void setPageTitle(String pageName) {
        super.setTitle(pageName);
        this.pageTitle = pageName;
    }

    @Override
    public void sendBroadcast(Intent intent) {
        Logger.debug(logTag, Logger.traceInfo());
        // Tags each broadcast with this app's package name; a null intent is dropped without
        // sending.
        if (intent != null) {
            intent.putExtra("KEY_WORD_APP", this.getPackageName());
            super.sendBroadcast(intent);
        }
    }

    /**
     * 唤醒图片加载
     */
    public void resumeImageLoading() {
        Glide.with(this).onStart();
        Logger.debug(logTag, Logger.traceInfo());
    }

    /**
     * 暂停图片加载
     */
    public void pauseImageLoading() {
        Glide.with(this).onStop();
        // Besides pausing requests, this empties Glide's memory cache on every pause, so images
        // are loaded again after resume.
        Glide.get(this).clearMemory();
        Logger.debug(logTag, Logger.traceInfo());
    }

    public void showToast(String info) {
        // The toast is posted through the handler instead of shown directly, and only while the
        // activity is alive.
        if (ChannelUtil.isAlive(this)) {
            Message msg = toastHandler.obtainMessage(0, info);
            toastHandler.sendMessage(msg);
        }
    }

    /**
     * Holds only a weak reference so a queued toast cannot keep a finished activity in memory. It
     * drops the message when the activity has been collected, the text is empty, or the activity
     * is no longer alive.
     */
    private static class ToastHandler extends Handler {
        private final WeakReference<Activity> activityRef;

        public ToastHandler(Activity activity) {
            activityRef = new WeakReference<Activity>(activity);
        }

        @Override
        public void dispatchMessage(Message msg) {
            Activity activity = activityRef.get();
            if (activity == null) return;
            String info = (String) msg.obj;
            if (StringUtils.isEmpty(info)) return;
            if (ChannelUtil.isAlive(activity)) {
                try {
                    // A leading space is prepended to the text; any exception from showing the
                    // toast is printed and swallowed.
                    ToastUtil.show(activity, new StringBuilder().append(" ").append(info).toString(), Toast.LENGTH_SHORT);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 展示普通内容
     */
    public void showContent() {
        // Undoes showDisconnected. Either view may be null when no overlay was ever shown, so both
        // are checked.
        if (originalContentView != null)
            originalContentView.setVisibility(View.VISIBLE);
        if (disconnectedView != null)
            disconnectedView.setVisibility(View.GONE);
    }

    /**
     * 展示没网页面
     *
     * @param url
     * @param entity
     * @param title
     */
    public void showDisconnected(final String url, final String entity, String title) {
        Logger.debug(logTag, Logger.traceInfo() + "called with: url = [" + url + "], entity = [" + entity + "], title = [" + title + "]");
        try {
            // The overlay is inflated once and added on top of the window's content frame. Later
            // calls reuse it and only update its title and retry target.
            FrameLayout layout = this.findViewById(android.R.id.content);
            if (disconnectedView == null) {
                disconnectedView = (LinearLayout) LayoutInflater.from(this)
                        .inflate(R.layout.network_disconnected, null);
                layout.addView(disconnectedView);
            }
            final MyStyleTextView titleView = disconnectedView.findViewById(R.id.tv_tilte);
            titleView.setText(title);

            ((Button) disconnectedView.findViewById(R.id.network_refresh)).setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    retryRequest(url, entity);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            disconnectedView.setVisibility(View.VISIBLE);
            // The frame's first child is taken as the page content. It is captured and hidden only
            // while no content view has been stored yet.
            if (originalContentView == null
                    && layout.getChildCount() > 0) {
                originalContentView = layout.getChildAt(0);
                originalContentView.setVisibility(View.GONE);
            }
            if (originalContentView != null) {
                ImageButton backTitleButton = disconnectedView.findViewById(R.id.ibtn_title_back);
                ImageButton originalTitleButton = originalContentView
                        .findViewById(R.id.ibtn_title_back);
                // The overlay's back button is shown only if the page has a visible back button;
                // its clicks go to this activity's onClick.
                if (originalTitleButton.getVisibility() == View.VISIBLE) {
                    backTitleButton.setVisibility(View.VISIBLE);
                    backTitleButton.setOnClickListener(this);
                }
            }
        } catch (Exception e) {
            // Any failure, such as a missing view, is printed and leaves the overlay partly set
            // up.
            e.printStackTrace();
        }
    }

    /**
     * 访问错误时的响应方法
     *
     * @param url
     *            错误链接
     * @param entity
     *            错误链接参数
     */
    public void retryRequest(String url, String entity) {
        Logger.debug(logTag, Logger.traceInfo() + "called with: url = [" + url + "], entity = [" + entity + "]");
        // Retries through sendRequest, so the URL is signed again with a new nonce.
        sendRequest(url, entity);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.debug(logTag, Logger.traceInfo() + "called with: requestCode = [" + requestCode + "], resultCode = [" + resultCode + "], data = [" + data + "]");
        // Request code 999 is the login screen opened by requestSuccess. If login is cancelled,
        // the subclass is notified and the stored request is reported as a failure with code 406
        // and empty message and data.
        if (resultCode != RESULT_OK) {
            if (requestCode == 999) {
                onLoginCancelled();
                httpFailure(pendingLoginUrl, 406, "", "");
            }
            return;
        }

        if (requestCode == 999) {
            //登陆成功后返回
            String baseUrl = StringUtils.unsignedUrl(pendingLoginUrl);
            sendRequest(baseUrl, getRetryEntity(baseUrl));
            return;
        }
    }

    /**
     * Override to give the request body used when a request is replayed after login or after an
     * Alipay unlock; the default gives null.
     */
    public String getRetryEntity(String url) {
        // Do nothing by default
        return null;
    }

    public void onLoginCancelled() {
        // Do nothing by default
    }

    /**
     * 发起网络访问
     *
     * @param url
     *            链接
     * @param entity
     *            参数
     */
    public void sendRequest(String url, String entity) {
        // Each variant signs the URL first, then calls the matching onRunButtonPressed overload;
        // only the arguments passed on differ.
        url = buildSignedUrl(url, entity);
        Logger.debug(logTag, Logger.traceInfo() + "called with: newUrl = [" + url + "], entity = [" + entity + "]");
        httpRequestUtil.onRunButtonPressed(url, entity);
    }

    public void sendLoginRequest(String url, boolean isLogin, String entity) {
        Logger.debug(logTag, Logger.traceInfo() + "called with: url = [" + url + "], isLogin = [" + isLogin + "], entity = [" + entity + "]");
        url = buildSignedUrl(url, entity);
        httpRequestUtil.onRunButtonPressed(url, isLogin, entity);
    }

    public void sendCachedRequest(String url, boolean isLogin, String entity, String cacheKey) {
        Logger.debug(logTag, Logger.traceInfo() + "called with: url = [" + url + "], isLogin = [" + isLogin + "], entity = [" + entity + "], cacheEntity = [" + cacheKey + "]");
        url = buildSignedUrl(url, entity);
        // Same as sendRequestWithCache with isCache fixed to true.
        httpRequestUtil.onRunButtonPressed(url, isLogin, entity, cacheKey, true);
    }

    public void sendRequestWithCache(String url, boolean isLogin, String entity, String cacheEntity, boolean isCache) {
        Logger.debug(logTag, Logger.traceInfo() + "called with: url = [" + url + "], isLogin = [" + isLogin + "], entity = [" + entity + "], cacheEntity = [" + cacheEntity + "], isCache = [" + isCache + "]");
        url = buildSignedUrl(url, entity);
        httpRequestUtil.onRunButtonPressed(url, isLogin, entity, cacheEntity, isCache);
    }

    /**
     * URLs for which StringUtils.needsEncode is false, or requests made with no stored user, are
     * returned unchanged. Otherwise a random query parameter is appended, and then an encode
     * parameter holding Encryptor's output for "userId:url" or "userId:url:entity". The signed
     * string already includes the random parameter. For example, path /order/list with nonce 34567
     * signs "id:/order/list?random=34567:entity".
     */
    private String buildSignedUrl(String url, String entity) {
        if (!StringUtils.needsEncode(url)) return url;

        UserModel userModel = LoginService.getUserInfo(this);
        if (userModel != null) {
            int nonce = randomNonce();
            url = url + "?random=" + nonce;
            if (entity != null) {
                url += "&encode=" + Encryptor.encode(escapeUnicode(userModel.getId() + ":" + url + ":" + entity));
            } else {
                url += "&encode=" + Encryptor.encode(escapeUnicode(userModel.getId() + ":" + url));
            }
        }
        return url;
    }

    /**
     * A new Random is made on every call. For example, nextInt returning -1234567 gives 1234567
     * after abs, and 34567 after the modulo.
     */
    private int randomNonce() {
        Random random = new Random();
        return Math.abs(random.nextInt()) % 100000;
    }

    @Override
    public RequestHandle executeSample(com.loopj.android.http.AsyncHttpClient client, String URL,
                           Header[] headers, HttpEntity entity, ResponseHandlerInterface responseHandler) {
        Logger.debug(logTag, Logger.traceInfo() + "called with: client = [" + client + "], URL = [" + URL + "], entity = [" + entity + "], responseHandler = [" + responseHandler + "]");
        // Only logs here and returns no handle.
        return null;
    }

    /**
     * 取消访问
     */
    public void cancelRequests() {
        httpRequestUtil.onCancelButtonPressed(this);
    }

    /**
     * Only code 406 is handled here, and for it the method returns true; any other code returns
     * false. Login info is always cleared first. A login-required request stores its URL and opens
     * the login screen with request code 999, which leads on to onActivityResult. A request that
     * does not need login is reported straight to httpFailure.
     */
    @Override
    public boolean requestSuccess(String url, int code, boolean isLogin, String msg, String result) {
        Logger.debug(logTag, Logger.traceInfo() + "called with: url = [" + url + "], code = [" + code + "], isLogin = [" + isLogin + "], msg = [" + msg + "], data = [" + result + "]");

        if (code == 406) {
            LoginService.clearLoginInfo(this);

            if (isLogin) {
                pendingLoginUrl = url;
                Intent intent = new Intent();
                intent.setAction("android.intent.action.Login");
                startActivityForResult(intent, 999);
            } else {
                httpFailure(url, code, "", result);
            }
            return true;
        }
        return false;
    }

    @Override
    public void httpSuccess(String url, int code, String msg, String data) {
        // A successful response removes the no-network overlay and shows the page again.
        showContent();
    }

    @Override
    public void httpFailure(String url, int code, String msg, String data) {
        Logger.debug(logTag, Logger.traceInfo() + "called with: url = [" + url + "], code = [" + code + "], msg = [" + msg + "], data = [" + data + "]");
    }

    protected void configureReceiverFilter(IntentFilter filter) {
        // do nothing by default
    }

    protected void onBroadcastReceived(String action, Object data) {
        // 子类实现此方法，不需要自己创建广播接受者
    }

    public interface Action {
        public void doAction();
    }

    /**
     * Runs the action at once unless the same key ran in the last 2000 ms; a repeat inside that
     * window is dropped, not queued. For example, taps at 0 ms and 500 ms run once, and a tap at
     * 2100 ms runs again. The action runs after the lock is released. Each call that gets through
     * starts its own Timer.
     */
    public void runOnce(final String url, final Action action) {
        // An empty key or null action throws NullPointerException here, before any state changes.
        if (StringUtils.isEmpty(url) || action == null)
            throw new NullPointerException();

        synchronized (lock) {
            if (pendingActions.contains(url))
                return;
            pendingActions.add(url);
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    removePendingAction(url);
                }
            }, dedupDelayMillis);
        }

        action.doAction();
    }

    /**
     * Same as runOnce but with a caller-chosen window and no argument checks.
     */
    protected void runOnceWithDelay(final String url, int delayMillis, final Action action) {
        synchronized (lock) {
            if (pendingActions.contains(url))
                return;
            pendingActions.add(url);
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    removePendingAction(url);
                }
            }, delayMillis);
        }

        action.doAction();
    }

    /**
     * Called from Timer threads, so it takes the same lock as the add path.
     */
    private void removePendingAction(String url) {
        synchronized (lock) {
            pendingActions.remove(url);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Both memory callbacks are passed to Glide so it can free image memory.
        Glide.with(this).onLowMemory();
        Logger.debug(logTag, Logger.traceInfo());
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Glide.get(this).trimMemory(level);
    }

    /**
     * 微信付款返回
     *
     * @param mOrderId
     * @param action
     * @param data
     * @param orderType
     * @param presaleOrderType
     * @param callerTag        调用此方法的页面名称
     */
    public void handleWeixinPayConfirm(String mOrderId, String action, Object data, String orderType, String presaleOrderType, String callerTag) {
        Logger.info(logTag, Logger.traceInfo() + "called with: mOrderId = [" + mOrderId + "], action = [" + action + "], data = [" + data + "], orderType = [" + orderType + "], presaleOrderType = [" + presaleOrderType + "]");

        // Only the WeChat confirm action is handled; any other action does nothing, and a null
        // action throws NullPointerException.
        if (action.equals("ACTION_WEIXIN_PAY_CONFIRM")) {
            boolean isSuccess;
            String result = (String) data;
            // The result text carries the order id next to a true or false marker. Removing the
            // marker gives the id, so "12345true" means success for order 12345. An empty result
            // counts as failure and keeps the caller's mOrderId.
            if (!StringUtils.isEmpty(result)) {
                if (result.contains("true")) {
                    isSuccess = true;
                    mOrderId = result.replace("true", "");
                } else {
                    isSuccess = false;
                    mOrderId = result.replace("false", "");
                }
            } else {
                isSuccess = false;
            }
            Logger.info(logTag, Logger.traceInfo() + "result:" + result + ",mOrderId:" + mOrderId + ",isPaySucceed:" + isSuccess);

            Intent intent = new Intent();
            intent.setAction("android.intent.action.OrderDetail");
            // Clears the activities above an existing order detail screen and opens it with
            // request code 3, passing the order id and the payment outcome.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("JUMP_ORDER_DETAIL_ORDER_ID",
                    mOrderId);
            intent.putExtra("JUMP_ORDER_DETAIL_PAY_SUCCEED", isSuccess);

            putChatMessageExtra(isSuccess, intent, orderType, presaleOrderType, callerTag);
            startActivityForResult(intent, orderDetailRequestCode);
        }
    }

    /**
     * 支付宝支付结果返回
     *
     * @param mOrderId
     * @param mType
     * @param payResult
     * @param orderType
     * @param presaleOrderType
     * @param callerTag        调用此方法的页面名称
     */
    public void handleAlipayResult(String mOrderId, int mType, PayResult payResult, String orderType, String presaleOrderType, String callerTag) {
        Logger.info(logTag, Logger.traceInfo() + "called with: mOrderId = [" + mOrderId + "], mType = [" + mType + "], payResult = [" + payResult + "], orderType = [" + orderType + "], presaleOrderType = [" + presaleOrderType + "]");
        // Starts as success. Only status "9000" reports payment to the server through
        // HttpServer.paySucceed, using the pay_sync_format string. Any other status becomes a
        // failure and sends an order unlock request, whose body comes from
        // getRetryEntity("/order/unlock").
        boolean isSuccess = true;
        Logger.debug(logTag, Logger.traceInfo() + "支付宝支付成功 返回9000");
        if (payResult.getResultStatus().equals("9000")) {
            HttpServer.paySucceed(getString(R.string.pay_sync_format, mOrderId,
                    "PAY_ALIPAY", payResult.getResultStatus(), mType), this);
        } else {
            isSuccess = false;
            sendRequest(YNFApplication.PROTOCOL_MOBILE
                    + "/order/unlock", getRetryEntity("/order/unlock"));
        }

        // The order detail screen is opened only when an order id is known; it also gets the raw
        // status under payResultKey.
        if (!StringUtils.isEmpty(mOrderId)) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.OrderDetail");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("JUMP_ORDER_DETAIL_ORDER_ID",
                    mOrderId);
            intent.putExtra("JUMP_ORDER_DETAIL_PAY_SUCCEED", isSuccess);
            intent.putExtra(payResultKey, payResult.getResultStatus());
            putChatMessageExtra(isSuccess, intent, orderType, presaleOrderType, callerTag);
            startActivityForResult(intent, orderDetailRequestCode);
        }
    }

    /**
     * 追加是否打开IM的入参
     * 是否显示聊天框：orderType为1的普通商品订单，付款成功则显示，失败则不显示。
     * 是否显示聊天框：orderType为2的预售订单，若presaleOrderType为2的预售订单 付款成功则显示，失败则不显示
     *
     * @param isSucceed
     * @param intent
     * @param orderType
     * @param presaleOrderType
     */
    public void putChatMessageExtra(boolean isSucceed, Intent intent, String orderType, String presaleOrderType, String callerTag) {
        Logger.info(logTag, callerTag + "." + Logger.traceInfo() + "isPaySucceed = [" + isSucceed + "], orderType = [" + orderType + "], presaleOrderType = [" + presaleOrderType + "]");
        // TextUtils.equals accepts nulls. When neither rule matches, for example orderType "2"
        // with presaleOrderType "1", no showChatMessage extra is added.
        try {
            //普通商品订单
            if (TextUtils.equals("1", orderType)) {
                intent.putExtra("showChatMessage", isSucceed);
            }
            //预售订单
            else if (TextUtils.equals("2", orderType)) {
                if (TextUtils.equals("2", presaleOrderType)) {
                    intent.putExtra("showChatMessage", isSucceed);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(logTag, Logger.traceInfo(), e);
        }
    }
}
