/*
 * Serves as the shared parent for the app's screens. It registers one broadcast receiver per
 * activity, reports page views to MobclickAgent, pauses and resumes Glide with the lifecycle, and
 * routes HTTP calls through HttpRequestUtil. Each request first goes through AddPsw, which appends
 * a random number and an encoded signature to internal URLs when a user is logged in. A 406 result
 * clears the stored login; if that request needed login, its URL is kept in a static field, a
 * login screen is started with request code 999, and onActivityResult then replays or fails the
 * request. Payment callbacks turn their results into an order-detail intent, and doActionAgain
 * drops repeats of one action key inside a cooling window.
 */
package com.jalnevo.ynf;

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
import com.component.infrastructure.activity.BaseActivity;
import com.component.infrastructure.net.ApiResponse;
import com.component.infrastructure.net.RequestCallback;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.analytics.MobclickAgent;
import com.jalnevo.ynf.base.YNFApplication;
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

/**
 * Subclasses override the empty or base hooks (addIntentFilter, getBody, processBroadReceiver,
 * onLoginCancel, httpFailure, onClick) to join the shared flows; the activity itself is the
 * callback given to HttpRequestUtil.
 */
public abstract class AppBaseActivity extends BaseActivity implements View.OnClickListener,
    HttpRequestUtil.HttpUtilInterface {

  // 2秒防护响应时间
  private final int DEFAUTL_COOLING_TIME = 2000;
  /**
   * Extra key under which alipaySuccess passes the raw result status to the order-detail screen.
   */
  public static final String PAY_RESULT = "PAY_RESULT";
  /**
   * Created in the instance initializer, registered in onCreate and unregistered in onDestroy.
   */
  protected BroadcastReceiver mGlobalReceiver;
  /**
   * Static, so it is shared by every instance: it holds the URL of the latest request that hit 406
   * with login required, which onActivityResult replays after the login screen returns.
   */
  private static String mUrlRun;
  /**
   * Lock for ACTION_LIST, which is touched both by callers of doActionAgain and by Timer threads.
   */
  private final Object mSync = new Object();
  /**
   * Action keys still in their cooling window; a key is added when its action runs and removed by
   * a timer task after the delay.
   */
  private final List<String> ACTION_LIST = new ArrayList<>();
  /**
   * Page name for MobclickAgent, set by setTitleStr or filled lazily from the title view in
   * onResume or onPause.
   */
  private String mStrTitle;
  /**
   * 支付后跳转订单详情的请求码
   */
  private static final int REQUEST_CODE_PAY = 0X03;


  /**
   * Inner, non-static class, so each callback keeps its activity, which onCookieExpired uses to
   * clear login data; only onSuccess must be written, and failures are ignored unless onFail is
   * overridden.
   */
  public abstract class BaseRequestCallback<T> implements RequestCallback<T> {

    @Override
    public abstract void onSuccess(ApiResponse<T> response);

    @Override
    public void onFail(int code, String message) {

    }

    @Override
    public void onCookieExpired(int code, String message) {
      // Only code 406 clears the stored login; any other code passed here is ignored.
      if (code == 406) {
        LoginService.clearLoginInfo(AppBaseActivity.this);
        Logger.debug(TAG, Logger.callerInfo() + "406 cookie 失效 LoginService.clearLoginInfo(AppBaseActivity.this)");
      }
    }
  }

  /**
   * Title view, looked up by id tv_tilte only while mStrTitle is still empty.
   */
  private MyStyleTextView vTvTitle;
  /**
   * Error layout, inflated on the first setNetWorkErrorView call and afterwards only shown or
   * hidden.
   */
  private LinearLayout vViewNetWorkDisconnected;
  /**
   * The page view hidden while the error layout shows; setNormalView makes it visible again.
   */
  private View vCurrentView;

  // 添加过滤器
  protected void addIntentFilter(IntentFilter intentFilter) {

  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    long start = System.currentTimeMillis();
    super.onCreate(savedInstanceState);
    TAG = "AppBaseActivity." + getClass().getSimpleName();
    getWindow().setFormat(PixelFormat.RGB_565);
    // Base actions are added first, then the addIntentFilter hook lets subclasses add theirs, and
    // only then is the receiver registered, so every action is in the filter at registration.
    mIntentFilter.addAction("TestCustomBroadCast");
    mIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
    addIntentFilter(mIntentFilter);
    registerReceiver(mGlobalReceiver, mIntentFilter);
    // httpConnect and mToastHandler are created here, so onRunButtonPressed, onCancelButtonPressed
    // and toast can be used only after onCreate has run.
    httpConnect = new HttpRequestUtil(this);
    // Added to the application's activity list here and removed in onDestroy.
    YNFApplication.INSTANCE.addActivity(this);
    mToastHandler = new ToastHandler(this);
    long elapsed = System.currentTimeMillis() - start;
    Logger.debug(TAG, Logger.callerInfo() + "elapsed times:" + elapsed + "ms");
  }

  @Override
  protected void onStart() {
    super.onStart();
    Logger.debug(TAG, Logger.callerInfo());
  }

  /**
   * umeng统计功能，让所有页面的pv和uv不需要自己设置，直接就统计到友盟里了
   */
  @Override
  protected void onResume() {
    super.onResume();
    // Restarts the Glide requests that pauseImage stopped in onPause.
    resumeImage();
    // The page name is resolved in order: mStrTitle, then the cached title view's text, then the
    // text of the view with id tv_tilte; if all are empty, the full class name is used, so a
    // screen without a title view is reported under its class name.
    if (!StringUtils.isEmpty(mStrTitle)) {
      //umeng统计功能
      MobclickAgent.onPageStart(mStrTitle);
    } else {
      if (null != vTvTitle) {
        mStrTitle = vTvTitle.getText().toString();
      } else {
        MyStyleTextView viewById = (MyStyleTextView) findViewById(R.id.tv_tilte);
        vTvTitle = viewById;
        if (null != vTvTitle) {
          mStrTitle = vTvTitle.getText().toString();
        }
      }
      if (!StringUtils.isEmpty(mStrTitle)) {
        MobclickAgent.onPageStart(mStrTitle);
        Logger.debug(TAG, Logger.callerInfo() + "mStrTitle:" + mStrTitle);
      } else {
        MobclickAgent.onPageStart(this.getClass().getName());
        Logger.debug(TAG, Logger.callerInfo() + "this.getClass().getName():" + this.getClass().getName());
      }
    }
    // Session-level resume call, made whichever page name was chosen.
    MobclickAgent.onResume(this);
    // Points the shared message handler at the activity now in front.
    AppMessageHandler.getInstance().setContext(this);
    Logger.debug(TAG, Logger.callerInfo());
  }

  /**
   * umeng统计功能，让所有页面的pv和uv不需要自己设置，直接就统计到友盟里了
   */
  @Override
  protected void onPause() {
    super.onPause();
    // Stops Glide and clears its memory cache each time the screen leaves the foreground.
    pauseImage();
    // Mirrors the name resolution in onResume; since a found title is cached in mStrTitle,
    // onPageEnd normally gets the same name that onPageStart did.
    if (!StringUtils.isEmpty(mStrTitle)) {
      //umeng统计功能
      MobclickAgent.onPageEnd(mStrTitle);
    } else {
      if (null != vTvTitle) {
        mStrTitle = vTvTitle.getText().toString();
      } else {
        MyStyleTextView viewById = (MyStyleTextView) findViewById(R.id.tv_tilte);
        vTvTitle = viewById;
        if (null != vTvTitle) {
          mStrTitle = vTvTitle.getText().toString();
        }
      }
      if (!StringUtils.isEmpty(mStrTitle)) {
        MobclickAgent.onPageEnd(mStrTitle);
      } else {
        MobclickAgent.onPageEnd(this.getClass().getName());
      }
    }
    MobclickAgent.onPause(this);
    Logger.debug(TAG, Logger.callerInfo());
  }

  @Override
  protected void onStop() {
    super.onStop();
    Logger.debug(TAG, Logger.callerInfo());
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Pairs with registerReceiver in onCreate.
    unregisterReceiver(mGlobalReceiver);
    YNFApplication.INSTANCE.removeActivity(this);
    Logger.debug(TAG, Logger.callerInfo());
  }

  // Title
  public void setTitleStr(String title) {
    // Also caches the title, so MobclickAgent uses it instead of looking up the title view.
    super.setTitle(title);
    mStrTitle = title;
  }

  @Override
  public void sendBroadcast(Intent intent) {
    Logger.debug(TAG, Logger.callerInfo());
    // A null intent is dropped without sending; any other is tagged with this app's package name
    // under KEY_WORD_APP before it goes out.
    if (intent != null) {
      intent.putExtra("KEY_WORD_APP", this.getPackageName());
      super.sendBroadcast(intent);
    }
  }

  /**
   * 恢复加载图片
   */
  public void resumeImage() {
    Glide.with(this).onStart();
    Logger.debug(TAG, Logger.callerInfo());
  }

  /**
   * 暂停加载图片
   */
  public void pauseImage() {
    Glide.with(this).onStop();
    // Clearing the memory cache frees decoded images while paused; they must be loaded again after
    // resume.
    Glide.get(this).clearMemory();
    Logger.debug(TAG, Logger.callerInfo());
  }

  /**
   * Static, with a weak reference, so queued toast messages do not keep a finished activity alive.
   */
  private static class ToastHandler extends Handler {

    private final WeakReference<Activity> activityRef;

    public ToastHandler(Activity activity) {
      activityRef = new WeakReference<>(activity);
    }

    /**
     * dispatchMessage is overridden rather than handleMessage, so every message on this handler is
     * treated as a toast whose obj is a String.
     */
    @Override
    public void dispatchMessage(Message msg) {
      Activity activity = activityRef.get();
      if (null == activity) {
        return;
      }
      String message = (String) msg.obj;
      // Liveness is checked again on delivery because the activity may have finished after toast
      // posted the message; empty text is skipped.
      if (!StringUtils.isEmpty(message) && ChannelUtil.isAlive(activity)) {
        try {
          // A leading space is added to every message; any exception while showing it is printed
          // and swallowed.
          ToastUtil.show(activity, " " + message, Toast.LENGTH_SHORT);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * Posts through the handler created on the main thread in onCreate, so it can be called from any
   * thread and the toast still shows on the main thread.
   */
  public void toast(String content) {
    if (ChannelUtil.isAlive(this)) {
      Message message = mToastHandler.obtainMessage(0, content);
      mToastHandler.sendMessage(message);
    }
  }

  private ToastHandler mToastHandler;


  /**
   * Reverses setNetWorkErrorView by showing the saved page view and hiding the error layout;
   * httpSuccess calls it after each successful request.
   */
  public void setNormalView() {
    if (null != vCurrentView) {
      vCurrentView.setVisibility(View.VISIBLE);
    }
    if (null != vViewNetWorkDisconnected) {
      vViewNetWorkDisconnected.setVisibility(View.GONE);
    }
  }

  public void setNetWorkErrorView(final String url, final String entity, String title) {
    Logger.debug(TAG, Logger.callerInfo() + "called with: url = [" + url + "], entity = [" + entity + "], title = [" + title + "]");
    try {
      // android.R.id.content is the frame that holds the layout set by setContentView; the error
      // layout is added to it as a sibling.
      FrameLayout viewById = (FrameLayout) findViewById(android.R.id.content);
      // The title and retry listener are bound only on first inflation, so later calls keep the
      // first title, url and entity.
      if (null == vViewNetWorkDisconnected) {
        vViewNetWorkDisconnected = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.network_disconnected, null);
        MyStyleTextView tv_tilte = (MyStyleTextView) vViewNetWorkDisconnected.findViewById(R.id.tv_tilte);
        tv_tilte.setText(title);
        Button aButton = (Button) vViewNetWorkDisconnected.findViewById(R.id.network_refresh);
        aButton.setOnClickListener(new View.OnClickListener() {
          @Override
          @SensorsDataInstrumented
          public void onClick(View v) {
            networkRefresh(url, entity);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
          }
        });
        viewById.addView(vViewNetWorkDisconnected);
      }
      vViewNetWorkDisconnected.setVisibility(View.VISIBLE);
      // The first child of the content frame is taken as the page view, hidden, and remembered
      // once for setNormalView.
      if (null == vCurrentView) {
        if (viewById.getChildCount() > 0) {
          vCurrentView = viewById.getChildAt(0);
          vCurrentView.setVisibility(View.GONE);
        }
      }
      // The error layout's back button copies the page's back-button visibility and routes its
      // clicks to this activity's onClick.
      if (null != vCurrentView) {
        ImageButton ibtn_title_back2 = (ImageButton) vViewNetWorkDisconnected.findViewById(R.id.ibtn_title_back);
        ImageButton ibtn_title_back = (ImageButton) vCurrentView.findViewById(R.id.ibtn_title_back);
        if (ibtn_title_back.getVisibility() == View.VISIBLE) {
          ibtn_title_back2.setVisibility(View.VISIBLE);
          ibtn_title_back2.setOnClickListener(this);
        }
      }
    } catch (Exception e) {
      // Any failure here, such as a missing view or a wrong cast, is printed and the screen is
      // left as it is.
      e.printStackTrace();
    }
  }

  /**
   * A retry goes back through onRunButtonPressed, so the request is signed again with a new random
   * number.
   */
  public void networkRefresh(String url, String entity) {
    Logger.debug(TAG, Logger.callerInfo() + "called with: url = [" + url + "], entity = [" + entity + "]");
    onRunButtonPressed(url, entity);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    Logger.debug(TAG, Logger.callerInfo() + "called with: requestCode = [" + requestCode + "], resultCode = [" + resultCode + "], data = [" + data + "]");
    // Request code 999 is the login screen started by requestSuccess.
    if (resultCode == Activity.RESULT_OK) {
      if (requestCode == 999) {
        //收到登录成功资料，
        String baseUrl = StringUtils.unsignedUrl(mUrlRun);
        onRunButtonPressed(baseUrl, getBody(baseUrl));
      }
    } else {
      if (requestCode == 999) {
        //收到登录取消信号
        onLoginCancel();
        // A cancelled login goes to the subclass hook and is then reported as a 406 failure for
        // the stored URL.
        httpFailure(mUrlRun, 406, "", "");
      }
    }
  }

  /**
   * Hook for the body of a replayed request; the base returns null, so replays send no body unless
   * a subclass overrides it.
   */
  public String getBody(String URL) {
    return null;
  }


  private HttpRequestUtil httpConnect;

  /**
   * Each overload signs the URL with AddPsw and passes the body unchanged; this one leaves login
   * and cache settings to HttpRequestUtil's defaults.
   */
  public void onRunButtonPressed(String URL, String body) {
    String newURL = AddPsw(URL, body);
    Logger.debug(TAG, Logger.callerInfo() + "called with: newUrl = [" + newURL + "], entity = [" + body + "]");
    httpConnect.onRunButtonPressed(newURL, body);
  }

  public void onRunButtonPressed(String URL, boolean isNeedLogin, String body) {
    Logger.debug(TAG, Logger.callerInfo() + "called with: url = [" + URL + "], isLogin = [" + isNeedLogin + "], entity = [" + body + "]");
    String newURL = AddPsw(URL, body);
    httpConnect.onRunButtonPressed(newURL, isNeedLogin, body);
  }

  /**
   * Same as the five-argument overload, with isCacheTime fixed to true.
   */
  public void onRunButtonPressed(String URL, boolean isNeedLogin, String body,
                                 String cacheTag) {
    Logger.debug(TAG, Logger.callerInfo() + "called with: url = [" + URL + "], isLogin = [" + isNeedLogin + "], entity = [" + body + "], cacheEntity = [" + cacheTag + "]");
    String newURL = AddPsw(URL, body);
    httpConnect.onRunButtonPressed(newURL, isNeedLogin, body, cacheTag, true);
  }

  public void onRunButtonPressed(String URL, boolean isNeedLogin, String body,
                                 String cacheTag, boolean isCacheTime) {
    Logger.debug(TAG, Logger.callerInfo() + "called with: url = [" + URL + "], isLogin = [" + isNeedLogin + "], entity = [" + body + "], cacheEntity = [" + cacheTag + "], isCache = [" + isCacheTime + "]");
    String newURL = AddPsw(URL, body);
    httpConnect.onRunButtonPressed(newURL, isNeedLogin, body, cacheTag, isCacheTime);
  }

  public static String stringToUnicode(String string) {
    StringBuffer unicode = new StringBuffer();
    for (int i = 0; i < string.length(); i++) {
      char c = string.charAt(i);
      if (c > 255) {
        unicode.append("\\u" + Integer.toHexString(c));
      } else {
        unicode.append(string.charAt(i));
      }
    }
    return unicode.toString();
  }

  /**
   * Only internal URLs are signed, and only while a user is logged in. For user id 7, random 123
   * and body b, URL U becomes U?random=123&encode=E, where E is Encryptor.encode of the escaped
   * text 7:U?random=123:b, with the ':b' part left off when body is null.
   */
  private String AddPsw(String URL, String body) {
    if (!StringUtils.isInternalUrl(URL)) {
      //外部地址不加密
      return URL;
    } else {
      UserModel user = LoginService.getUserInfo(this);
      if (user != null) {
        int random = random();
        // ?random= is appended directly, so the signed form assumes the URL has no query string
        // yet.
        String newURL = URL + "?random=" + random;
        //用户id:随机数(0-99999):链接:body
        String encode;
        if (body != null) {
          encode = user.getId() + ":" + URL + "?random=" + random + ":" + body;
        } else {
          encode = user.getId() + ":" + URL + "?random=" + random;
        }
        String encode2 = Encryptor.encode(stringToUnicode(encode));
        newURL = newURL + "&encode=" + encode2;
        return newURL;
      } else {
        return URL;
      }

    }
  }

  /**
   * Uses a fresh Random on each call; abs followed by modulo 100000 keeps the number to at most
   * five digits.
   */
  private int random() {
    return Math.abs(new Random().nextInt()) % 100000;
  }

  /**
   * Required by HttpRequestUtil.HttpUtilInterface; here it only logs and returns null without
   * sending anything.
   */
  @Override
  public RequestHandle executeSample(AsyncHttpClient client,
                         String URL, Header[] headers, HttpEntity entity, ResponseHandlerInterface responseHandler) {
    Logger.debug(TAG, Logger.callerInfo() + "called with: client = [" + client + "], URL = [" + URL + "], entity = [" + entity + "], responseHandler = [" + responseHandler + "]");
    return null;
  }

  /**
   * Hook run when the login screen returns without success; empty in the base.
   */
  public void onLoginCancel() {
  }

  /**
   * Asks HttpRequestUtil to cancel, passing this activity as the context.
   */
  public void onCancelButtonPressed() {
    httpConnect.onCancelButtonPressed(this);
  }

  // 收到消息
  @Override
  public boolean requestSuccess(String URL, int statusCode, boolean isLogin, String content,
                                String otherInfo) {
    Logger.debug(TAG, Logger.callerInfo() + "called with: url = [" + URL + "], code = [" + statusCode + "], isLogin = [" + isLogin + "], msg = [" + content + "], data = [" + otherInfo + "]");
    // Only 406 is handled here: login is cleared and true marks the call as handled, while any
    // other code returns false.
    if (statusCode == 406) {
      LoginService.clearLoginInfo(this);
      // When the request needed login, its URL is stored and the login screen is started with code
      // 999; otherwise the call is reported as a failure with the server data.
      if (isLogin) {
        //弹跳到登录界面
        mUrlRun = URL;
        Intent intent = new Intent();
        intent.setAction("android.intent.action.Login");
        this.startActivityForResult(intent, 999);
      } else {
        httpFailure(URL, statusCode, "", otherInfo);
      }
      return true;
    }
    return false;
  }

  @Override
  public void httpSuccess(String url, int code, String msg, String data) {
    setNormalView();
  }

  /**
   * The base failure handler only logs; subclasses supply the reaction.
   */
  @Override
  public void httpFailure(String url, int code, String msg, String data) {
    Logger.debug(TAG, Logger.callerInfo() + "called with: url = [" + url + "], code = [" + code + "], msg = [" + msg + "], data = [" + data + "]");
  }

  public interface DelayedAction {
    void doAction();
  }

  public void doActionAgain(final String action, DelayedAction TODO) {
    if (StringUtils.isEmpty(action) || TODO == null) {
      throw new NullPointerException();
    }
    // The check and the add happen under one lock, so two threads cannot both pass for the same
    // key.
    synchronized (mSync) {
      if (ACTION_LIST.contains(action)) {
        return;
      }
      ACTION_LIST.add(action);
      // Each call starts its own Timer, whose thread removes the key after the delay.
      new Timer().schedule(new TimerTask() {
        @Override
        public void run() {
          removeAction(action);
        }
      }, DEFAUTL_COOLING_TIME);
    }
    // Called outside the lock, so a slow action does not hold up other keys.
    TODO.doAction();
  }

  /**
   * Same as the other overload with a caller-given window in ms, but without the empty or null
   * argument check.
   */
  protected void doActionAgain(final String action, int time, DelayedAction todo) {

    synchronized (mSync) {
      if (ACTION_LIST.contains(action)) {
        return;
      }
      ACTION_LIST.add(action);
      new Timer().schedule(new TimerTask() {
        @Override
        public void run() {
          removeAction(action);
        }
      }, time);
    }
    todo.doAction();
  }

  private void removeAction(String action) {
    synchronized (mSync) {
      ACTION_LIST.remove(action);
    }
  }

  /**
   * The base click handler only reports the click to SensorsDataAutoTrackHelper; it also receives
   * clicks from the error view's back button.
   */
  @Override
  @SensorsDataInstrumented
  public void onClick(View v) {
    SensorsDataAutoTrackHelper.trackViewOnClick(v);
  }

  /**
   * 处理广播
   *
   * @param action
   * @param obj
   */
  protected void processBroadReceiver(String action, Object obj) {
  }


  /**
   * Filled in onCreate and used for the single registration of mGlobalReceiver.
   */
  private final IntentFilter mIntentFilter = new IntentFilter();
  /**
   * Replaced in onCreate with a name that includes the runtime subclass.
   */
  private String TAG = AppBaseActivity.class.getSimpleName();


  {
    // Built in an instance initializer, so the receiver exists before onCreate registers it; every
    // broadcast is logged and handed to processBroadReceiver.
    mGlobalReceiver = new YnfBroadCastReceiver() {
      @Override
      public void onBroadcastReceived(String action, Object obj) {
        Logger.debug(TAG, Logger.callerInfo() + "action:" + action + ",data:" + obj);
        processBroadReceiver(action, obj);
      }
    };
  }

  @Override
  public void onLowMemory() {
    super.onLowMemory();
    // Passes the low-memory signal on to Glide so it can shrink its caches.
    Glide.with(this).onLowMemory();
    Logger.debug(TAG, Logger.callerInfo());
  }

  @Override
  public void onTrimMemory(int level) {
    super.onTrimMemory(level);
    // Lets Glide trim its caches by the same level.
    Glide.get(this).trimMemory(level);
  }

  /**
   * 微信支付回调
   *
   * @param action
   * @param result
   */
  public void weixinPaySuccess(String mOrderId, String action, Object result, String orderType, String orderType2, String tag) {

    // Only action ACTION_WEIXIN_PAY_CONFIRM is handled, and result must then be a String. A result
    // containing 'true' counts as paid and the id is the string with 'true' removed, so '8812true'
    // gives id 8812 and success; otherwise 'false' is removed and the payment counts as failed. An
    // empty result keeps the given mOrderId and counts as failed.
    Logger.log(TAG, Logger.callerInfo() + "called with: mOrderId = [" + mOrderId + "], action = [" + action + "], data = [" + result + "], orderType = [" + orderType + "], presaleOrderType = [" + orderType2 + "]");
    if (action.equals("ACTION_WEIXIN_PAY_CONFIRM")) {
      String data = (String) result;
      boolean isPaySucceed = false;
      if (!StringUtils.isEmpty(data)) {
        if (data.contains("true")) {
          isPaySucceed = true;
          mOrderId = data.replace("true", "");
        } else {
          isPaySucceed = false;
          mOrderId = data.replace("false", "");
        }
      }
      Logger.log(TAG, Logger.callerInfo() + "result:" + data + ",mOrderId:" + mOrderId + ",isPaySucceed:" + isPaySucceed);
      // Order detail opens with CLEAR_TOP and REQUEST_CODE_PAY, carrying the id, the outcome and
      // any chat flag set by checkOrderTypeForCustomService.
      Intent intent = new Intent();
      intent.setAction("android.intent.action.OrderDetail");
      intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      intent.putExtra("JUMP_ORDER_DETAIL_ORDER_ID", mOrderId);
      intent.putExtra("JUMP_ORDER_DETAIL_PAY_SUCCEED", isPaySucceed);
      checkOrderTypeForCustomService(isPaySucceed, intent, orderType, orderType2, tag);
      startActivityForResult(intent, REQUEST_CODE_PAY);
    }
  }

  /**
   * 支付宝回调
   *
   * @param mOrderId
   * @param mType
   * @param payResult
   */
  public void alipaySuccess(String mOrderId, int mType, PayResult payResult, String orderType, String orderType2, String tag) {
    Logger.log(TAG, Logger.callerInfo() + "called with: mOrderId = [" + mOrderId + "], mType = [" + mType + "], payResult = [" + payResult + "], orderType = [" + orderType + "], presaleOrderType = [" + orderType2 + "]");
    Logger.debug(TAG, Logger.callerInfo() + "支付宝支付成功 返回9000");
    boolean isPaySucceed = false;
    // Status "9000" counts as success and sends a string built from R.string.pay_sync_format
    // through HttpServer.paySucceed; any other status requests /order/unlock under
    // PROTOCOL_MOBILE, signed through onRunButtonPressed.
    if (payResult.getResultStatus().equals("9000")) {
      isPaySucceed = true;

      HttpServer.paySucceed(getString(R.string.pay_sync_format,
          mOrderId, "PAY_ALIPAY", payResult.getResultStatus(),
          mType), this);
    } else {
      isPaySucceed = false;
      onRunButtonPressed(YNFApplication.PROTOCOL_MOBILE + "/order/unlock", getBody("/order/unlock"));
    }
    // Order detail opens only when an order id is known, and it also carries the raw status under
    // PAY_RESULT.
    if (!StringUtils.isEmpty(mOrderId)) {
      Intent intent = new Intent();
      intent.setAction("android.intent.action.OrderDetail");
      intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      intent.putExtra("JUMP_ORDER_DETAIL_ORDER_ID", mOrderId);
      intent.putExtra("JUMP_ORDER_DETAIL_PAY_SUCCEED", isPaySucceed);
      intent.putExtra(PAY_RESULT, payResult.getResultStatus());
      checkOrderTypeForCustomService(isPaySucceed, intent, orderType, orderType2, tag);
      startActivityForResult(intent, REQUEST_CODE_PAY);
    }
  }

  /**
   * Adds showChatMessage equal to isPaySucceed for orderType "1", or for orderType "2" only when
   * orderType2 is also "2"; other types leave the intent unchanged, so type "2" with orderType2
   * "1" adds nothing.
   */
  public void checkOrderTypeForCustomService(boolean isPaySucceed, Intent intent, String orderType, String orderType2, String tag) {
    Logger.log(TAG, tag + "." + Logger.callerInfo() + "isPaySucceed = [" + isPaySucceed + "], orderType = [" + orderType + "], presaleOrderType = [" + orderType2 + "]");
    try {
      if (TextUtils.equals("1", orderType)) {
        //全款的开通客服会话
        //support:在线客服
        intent.putExtra("showChatMessage", isPaySucceed);
      } else if (TextUtils.equals("2", orderType)) {
        //定金的开通客服会话
        if (TextUtils.equals("2", orderType2)) {
          //尾款的开通客服
          intent.putExtra("showChatMessage", isPaySucceed);
        }
      }
    } catch (Exception e) {
      // Failures are printed and logged with the tag, and they do not stop the payment flow.
      e.printStackTrace();
      Logger.error(TAG, Logger.callerInfo(), e);
    }
  }
}
