/*
 * Base for FragmentActivity screens: it gives each screen a broadcast receiver and an analytics
 * page session, signs and sends HTTP requests through one HttpRequestUtil, and can swap the page
 * for a "no network" view. sendRequest and sendLoginRequest sign the URL and hand it to
 * HttpRequestUtil. That helper calls back executeSample to issue the call, then requestSuccess,
 * httpSuccess or httpFailure with the answer. A 406 answer clears the stored login; for login
 * requests it also opens the login screen with request code 999, and onActivityResult then resends
 * the remembered URL or reports the failure. onCreate must run before any request, because it
 * builds the HttpRequestUtil.
 */
package com.jalnevo.ynf.base;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.common.utils.helper.ToastUtil;
import com.component.common.log.Logger;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.analytics.MobclickAgent;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.broadcast.YnfBroadCastReceiver;
import com.jalnevo.ynf.crypto.Encryptor;
import com.jalnevo.ynf.data.UserModel;
import com.jalnevo.ynf.service.LoginService;
import com.app.util.StringUtils;
import com.jalnevo.ynf.util.http.HttpRequestUtil;
import com.jalnevo.ynf.widget.MyStyleTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * 旧版页面（XxxActivity）的基类：FragmentActivity 版的 {@link ActivityBase}，同一套网络模板
 * （sendRequest → HttpRequestUtil → executeSample / httpSuccess / httpFailure，406 → 登录(999) → 重发）。
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener, HttpRequestUtil.HttpUtilInterface {
    /**
     * Window in milliseconds during which runOnce drops repeat calls for the same key.
     */
    private final int clickDelayMillis = 2000;
    /**
     * Guards pendingClicks, which is touched both by the caller's thread and by the Timer threads
     * that expire keys.
     */
    private final Object lock = new Object();
    /**
     * Keys used within the last clickDelayMillis; each stays until its own Timer removes it.
     */
    private final List<String> pendingClicks = new ArrayList<>();

    protected BroadcastReceiver broadcastReceiver;
    /**
     * 超时显示
     */
    private LinearLayout disconnectedView;
    /**
     * 原始内容
     */
    private View originalContentView;
    /**
     * 页面名称
     */
    private String pageTitle;
    /**
     * 用来访问网络
     */
    private HttpRequestUtil httpRequestUtil;
    private String logTag = BaseActivity.class.getSimpleName();
    /**
     * Static, so the URL of the last request that needed login is shared by every instance;
     * whichever screen gets result code 999 resends or fails it.
     */
    private static String pendingLoginUrl;

    /**
     * 防重复点击时执行的动作
     */
    public interface RetryCallback {
        void execute();
    }

    /**
     * The receiver exists from construction, before onCreate registers it, and forwards every
     * broadcast to onBroadcastReceived, so subclasses only override that method.
     */
    public BaseActivity() {
        broadcastReceiver = new YnfBroadCastReceiver() {
            @Override
            public void onBroadcastReceived(String action, Object data) {
                BaseActivity.this.onBroadcastReceived(action, data);
            }
        };
    }

    @SuppressLint("DefaultLocale")
    public static String escapeUnicode(String input) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < input.length(); i++) {
            char ch = input.charAt(i);
            if (ch > 255) {
                result.append("\\u").append(Integer.toHexString(ch));
            } else {
                result.append(ch);
            }
        }
        return result.toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logTag = "BaseActivity." + getClass().getSimpleName();
        // Connectivity changes are always listened for; a subclass adds its own actions in
        // configureReceiverFilter, which runs before the single registerReceiver call.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        configureReceiverFilter(filter);
        registerReceiver(broadcastReceiver, filter);
        // Built here, so sendRequest, sendLoginRequest and cancelRequests work only once onCreate
        // has run.
        httpRequestUtil = new HttpRequestUtil(this);
        YNFApplication.INSTANCE.addActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name is pageTitle when set, else the full class name; onPause ends the page
        // under the same rule, so the two calls pair up only if the title does not change in
        // between.
        MobclickAgent.onPageStart(StringUtils.isEmpty(pageTitle) ? getClass().getName() : pageTitle);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(StringUtils.isEmpty(pageTitle) ? getClass().getName() : pageTitle);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
        YNFApplication.INSTANCE.removeActivity(this);
    }

    /**
     * 页面名称（统计用）
     */
    public void setPageTitle(String pageName) {
        super.setTitle(pageName);
        this.pageTitle = pageName;
    }

    protected void configureReceiverFilter(IntentFilter filter) {
        // do nothing by default
    }

    protected void onBroadcastReceived(String action, Object data) {
        // 子类实现此方法，不需要自己创建广播接受者
    }

    public void showToast(final String info) {
        // Empty text or a finishing screen shows nothing. The toast is posted to the UI thread, so
        // worker threads may call this, and the text gets a leading space.
        if (StringUtils.isEmpty(info) || isFinishing()) return;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(BaseActivity.this, " " + info, Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * 展示普通内容
     */
    public void showContent() {
        if (originalContentView != null)
            originalContentView.setVisibility(View.VISIBLE);
        if (disconnectedView != null)
            disconnectedView.setVisibility(View.GONE);
    }

    /**
     * 展示没网页面，点“刷新”重发 url
     */
    public void showDisconnected(final String url, final String entity, String title) {
        // The no-network view is inflated once and added over android.R.id.content; later calls
        // only update its title and its refresh handler, which captures the latest url and entity.
        // The content's first child is taken as the page and hidden only on the first call;
        // showContent shows it again. Any exception is printed and swallowed.
        try {
            FrameLayout layout = findViewById(android.R.id.content);
            if (disconnectedView == null) {
                disconnectedView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.network_disconnected, null);
                layout.addView(disconnectedView);
            }
            ((MyStyleTextView) disconnectedView.findViewById(R.id.tv_tilte)).setText(title);
            ((Button) disconnectedView.findViewById(R.id.network_refresh)).setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    retryRequest(url, entity);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            disconnectedView.setVisibility(View.VISIBLE);
            if (originalContentView == null && layout.getChildCount() > 0) {
                originalContentView = layout.getChildAt(0);
                originalContentView.setVisibility(View.GONE);
            }
            // The error view shows its own back button only when the page has a visible one, and
            // that button goes to this screen's onClick.
            if (originalContentView != null) {
                ImageButton originalBack = originalContentView.findViewById(R.id.ibtn_title_back);
                if (originalBack != null && originalBack.getVisibility() == View.VISIBLE) {
                    ImageButton back = disconnectedView.findViewById(R.id.ibtn_title_back);
                    back.setVisibility(View.VISIBLE);
                    back.setOnClickListener(this);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 没网页面“刷新”：重发请求
     */
    public void retryRequest(String url, String entity) {
        sendRequest(url, entity);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only code 999, the login screen started by requestSuccess, is handled here.
        if (requestCode != 999) return;
        if (resultCode == RESULT_OK) {
            //登陆成功后重发
            String baseUrl = StringUtils.unsignedUrl(pendingLoginUrl);
            sendRequest(baseUrl, getRetryEntity(baseUrl));
        } else {
            // A cancelled login first calls onLoginCancelled, then reaches httpFailure as code 406
            // with empty msg and data.
            onLoginCancelled();
            httpFailure(pendingLoginUrl, 406, "", "");
        }
    }

    /**
     * 请求参数（POST 体），登录后重发时也用它
     */
    public String getRetryEntity(String url) {
        return null;
    }

    /**
     * 需要登录而用户取消了登录
     */
    public void onLoginCancelled() {
        // Do nothing by default
    }

    /**
     * 发起网络访问
     */
    public void sendRequest(String url, String entity) {
        httpRequestUtil.onRunButtonPressed(buildSignedUrl(url, entity), entity);
    }

    /**
     * 发起网络访问，isLogin 为 true 时 406 会先打开登录页
     */
    public void sendLoginRequest(String url, boolean isLogin, String entity) {
        httpRequestUtil.onRunButtonPressed(buildSignedUrl(url, entity), isLogin, entity);
    }

    private String buildSignedUrl(String url, String entity) {
        // A URL for which needsEncode is false goes out unchanged, and so does any URL while no
        // user is signed in. Otherwise a random value below 100000 is appended, and encode is
        // computed over "id:url" with the random part included, plus ":entity" when a body exists.
        // For example, user 7 and url u give 7:u?random=123 before escaping and encoding.
        if (!StringUtils.needsEncode(url)) return url;
        UserModel userModel = LoginService.getUserInfo(this);
        if (userModel != null) {
            url = url + "?random=" + Math.abs(new Random().nextInt()) % 100000;
            if (entity != null) {
                url += "&encode=" + Encryptor.encode(escapeUnicode(userModel.getId() + ":" + url + ":" + entity));
            } else {
                url += "&encode=" + Encryptor.encode(escapeUnicode(userModel.getId() + ":" + url));
            }
        }
        return url;
    }

    /**
     * 取消访问
     */
    public void cancelRequests() {
        httpRequestUtil.onCancelButtonPressed(this);
    }

    /**
     * 子类用 client 发出请求（get/post 及参数）
     */
    @Override
    public RequestHandle executeSample(AsyncHttpClient client, String url, Header[] headers, HttpEntity entity,
                                       ResponseHandlerInterface responseHandler) {
        // The default issues nothing and returns null; a screen that sends requests overrides this
        // to call get or post on the client.
        return null;
    }

    @Override
    public boolean requestSuccess(String url, int code, boolean isLogin, String msg, String result) {
        // Returns false for any code but 406; for 406 it clears the stored login and returns true.
        if (code != 406) return false;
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

    @Override
    public void httpSuccess(String url, int code, String msg, String data) {
        // A successful answer shows the page again in case showDisconnected had hidden it.
        showContent();
    }

    @Override
    public void httpFailure(String url, int code, String msg, String data) {
        Logger.debug(logTag, Logger.traceInfo() + "url = [" + url + "], code = [" + code + "], msg = [" + msg + "]");
    }

    /**
     * 同一 key（一般是控件 id）2 秒内只执行一次
     */
    public void runOnce(final String key, RetryCallback callback) {
        // The check and the add happen under the lock, so two close calls with one key cannot both
        // pass; a new Timer frees the key after 2000 ms. The callback runs after the lock is
        // released, on the caller's thread.
        synchronized (lock) {
            if (pendingClicks.contains(key))
                return;
            pendingClicks.add(key);
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    synchronized (lock) {
                        pendingClicks.remove(key);
                    }
                }
            }, clickDelayMillis);
        }
        callback.execute();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Only records the click for analytics; subclasses override this to handle their views,
        // including the no-network back button.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
