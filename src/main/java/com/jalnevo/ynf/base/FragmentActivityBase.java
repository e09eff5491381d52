/*
 * Base activity that sends network calls through a RequestClient, first signing each URL with the
 * logged-in user's id and a random nonce. When handleLoginRequired sees status 406, it logs the
 * user out. If the request needs login, it keeps the URL in a static field and starts a login
 * screen with request code 999; onActivityResult then resends or fails that request. A
 * connectivity receiver is registered in onCreate and unregistered in onDestroy, lifecycle and
 * memory events are forwarded to Glide and MobclickAgent, and the activity joins YNFApplication's
 * list for its lifetime. Retries of one URL are deduplicated for two seconds, and posted strings
 * reach onMessage through a Handler.
 */
package com.jalnevo.ynf.base;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.common.utils.helper.ToastUtil;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;
import com.umeng.analytics.MobclickAgent;
import com.jalnevo.ynf.data.UserModel;
import com.app.util.NetworkUtil;
import com.app.util.StringUtils;
import com.jalnevo.ynf.util.net.RequestClient;
import com.jalnevo.ynf.util.net.RequestClient.RequestListener;
import com.jalnevo.ynf.util.net.ResumeTracker;
import com.jalnevo.ynf.user.UserSession;
import com.jalnevo.ynf.codec.ParamEncoder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.security.SecureRandom;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * 扩展FragmentActivity，需要请求网络的Activity需要从这里继承
 * 
 */
public abstract class FragmentActivityBase extends FragmentActivity implements RequestListener{
	/** 请求客户端 */
	private RequestClient 		requestClient;
	/** 标签 */
	private final String 		tag = "FragmentActivityBase";
	/** 重复请求拦截时长（毫秒） */
	private final int 	 		retryDelay = 2000;
	/** 网络重发请求锁 */							
	private final Object 		lock = new Object();
	/** 2秒内已发出的请求，重复请求被拦截 */
	private final List<String> 	pendingRequests = new ArrayList<String>();
	/** 存储注册广播的过滤条件 */
	private final IntentFilter 	intentFilter = new IntentFilter();
	/** 网络接收监听 */
	protected BroadcastReceiver networkReceiver = new NetworkChangeReceiver(this);
	/** 需要等到登录完成之后再重新发送的URL */
	static private				String pendingUrl;
	/** Handler，用于处理网络回调的消息 */
	private  	Handler 		handler = new MessageHandler(this);
	
	/**
	 * Holds the activity only weakly, so a queued message neither keeps a destroyed activity in
	 * memory nor reaches it: handleMessage drops it when get() returns null. Only what == 0, the
	 * value postMessage uses, is dispatched; onMessage gets msg.obj cast to String as the key and
	 * the whole Message as data.
	 */
	private static class MessageHandler extends Handler {
        private final WeakReference<FragmentActivityBase> activity; 

        public MessageHandler(FragmentActivityBase activity) {  
            this.activity = new WeakReference<FragmentActivityBase>(activity);  
        } 
        @Override  
        public void handleMessage(Message msg) {  
        	switch(msg.what)
        	{
        	case 0:
        		FragmentActivityBase act = activity.get();  
        		if (act != null) 
        			act.onMessage((String)msg.obj, msg); 
        		break;
        	}
        }  
	}
	
	/**
	 * 将编码大于0xff的字符转成unicode转义形式，其余字符保持不变
	 */
	public static String escapeUnicode(String string)
	{
		String      str;
		int Index;
		str = "";
		for (Index = 0; Index < string.length(); Index++)
		{
			char symbol = string.charAt(Index);
			if (symbol > 0xff)
				str += "\\u" + Integer.toHexString(symbol);
			else
				str += string.charAt(Index) + "";
		}
		return(str);
	}

    /**
     * 收到子线程消息
     * @param key 消息key
     * @param data 消息数据
     */
    protected void onMessage(String key, Object data){};
	
	/**
	 * 配置IntentFilter
	 * @param filter
	 */
	protected void configureFilter(IntentFilter filter) {
	}

	/**
	 * 创建activity
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The filter gets its two fixed actions first, then subclasses add theirs through
		// configureFilter, and only then is the receiver registered, since actions added after
		// registerReceiver are not picked up.
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.RGB_565);
		intentFilter.addAction("TestCustomBroadCast");
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		configureFilter(intentFilter);
		registerReceiver(networkReceiver, intentFilter);  
		// requestClient exists only from here on, so sendRequest and sendRequestWithFlag need
		// onCreate to have run; the activity is also added to YNFApplication's list, and onDestroy
		// removes it.
		requestClient = new RequestClient(this);
		/** 注册收集器 */
		YNFApplication.INSTANCE.addActivity(FragmentActivityBase.this);
	}
	
    @Override
    public void sendBroadcast(Intent intent) {
    	// A null intent is dropped without broadcasting; every other broadcast from this activity
    	// carries its package name under KEY_WORD_APP.
    	if (intent!= null)
    	{
    		String packageName = getPackageName();
    		intent.putExtra("KEY_WORD_APP", packageName);
    		super.sendBroadcast(intent);
    	}
    }
	
	/**
	 * 启动activity
	 */
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	/**
	 * 重新开始activity
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Glide requests resume and the MobclickAgent session opens on each resume; onPause undoes
		// both.
		resumeRequests();
		MobclickAgent.onResume(this);
		ResumeTracker.getInstance().track(this);
	}
	
    public void resumeRequests() {
    	Glide.with(this).onStart();
	}
    
    /**
     * 暂停activity
     */
	@Override
	protected void onPause() {
		super.onPause();
		// pauseRequests also clears Glide's memory cache, so decoded images must be loaded again
		// after the activity resumes.
		pauseRequests();
		MobclickAgent.onPause(this);
	}
	
    public void pauseRequests() {
    	Glide.with(this).onStop();
    	Glide.get(this).clearMemory();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		Glide.with(this).onStop();
	}
	
	@Override
	protected void onDestroy() {
		// 注销广播接收者
		unregisterReceiver(networkReceiver);
		// Pairs with addActivity in onCreate, just as the receiver unregistered above pairs with
		// registerReceiver there.
		YNFApplication.INSTANCE.removeActivity(FragmentActivityBase.this);
		super.onDestroy();
	}
	
    public void postMessage(String msg){
    	if (this == null ||
    		!NetworkUtil.isNetworkAvailable(this))
    		return;
        // Nothing is sent when NetworkUtil reports no network. The message uses what 0, the only
        // value MessageHandler dispatches, and runs on the Looper of the thread that created this
        // activity.
        Message message = handler.obtainMessage(0, msg);      
        handler.sendMessage(message);    
    }
    
    /**
     * 提示文字
     * @param info
     */
    public void showToast(String info) {
    	// Empty text, or an activity that is finishing, shows nothing.
    	if (StringUtils.isEmpty(info) || isFinishing())
    		return;
    	ToastUtil.show(this, info, Toast.LENGTH_SHORT);
    }
    
    /**
     * 登陆上之后的处理逻辑
     */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode -1 is Activity.RESULT_OK. Only request code 999, the one handleLoginRequired
		// starts login with, is handled. On success the stored pendingUrl goes through
		// StringUtils.unsignedUrl and then sendRequest, which signs it again with a new nonce and
		// the params from getRequestParams. Any other result calls onLoginFailed, then
		// onRequestFailure with status 406 and an empty param and response.
		switch (resultCode) {
		case -1:
			switch (requestCode) {
			case 999:
				/** 登录完成，返回，发送之前的网络申请 */
				String baseUrl = StringUtils.unsignedUrl(pendingUrl);
				sendRequest(baseUrl, getRequestParams(baseUrl));
				break;
			}
			break;
        default:
            switch (requestCode) {
            case 999:
               	onLoginFailed();
            	onRequestFailure(pendingUrl, 406, "", "");
				break;
            }
            break;
		}
	}
	
	/**
     * 登陆失败返回处理
     */
    public void onLoginFailed() {
	}
	
	/**
	 * 增加待处理请求
	 * @param url
	 */
	public void addPendingRequest(String url, BaseActivity.RetryCallback retry){
		// An empty URL or a null callback throws NullPointerException. Within retryDelay (2000 ms)
		// of an accepted call, the same URL returns without running the callback: a call at 0 ms
		// runs, one at 1500 ms is dropped, one at 2500 ms runs again. Each accepted URL gets its
		// own Timer whose task removes it, and the check and add happen under lock because that
		// removal runs on the Timer thread.
		if (StringUtils.isEmpty(url) || retry == null)
			throw new NullPointerException();
		synchronized (lock) {
			if (pendingRequests.contains(url)) {
				return;
			} else {
				pendingRequests.add(url);
				// 2秒后清除该请求的标记
				Timer timer = new Timer();
				timer.schedule(new RetryTask(url), retryDelay);
			}
		}
		// The callback runs outside the lock, so a slow retry does not block other callers or the
		// timer's removal.
		retry.execute();
	}
	
	/**
	 * 到时清除请求标记
	 */
	private class RetryTask extends TimerTask{
		private String url;
		
		public RetryTask(String url) {
			this.url = url;
		}
		@Override
		public void run() {
			FragmentActivityBase.this.removePendingRequest(url);
		}
	}
	
	private void removePendingRequest(String url){
		synchronized (lock) {
			pendingRequests.remove(url);
		}
	}
	
	/**
	 * 发送网络请求
	 * @param url
	 * @param param
	 */
	public void sendRequest(String url, String param) {
		// The URL is signed only when a user is logged in; param goes to the client unchanged.
		url = buildSignedUrl(url, param);
		requestClient.send(url, param);
	}
	
	public void sendRequestWithFlag(String url, boolean needLogin, String param) {
		url = buildSignedUrl(url, param);
		// Same as sendRequest, but needLogin is handed to the client; handleLoginRequired's
		// needLogin decides between starting the login screen and reporting failure.
		requestClient.send(url, needLogin, param);
	}
	
	/**
	 * 构建带签名的URL
	 * @param url
	 * @param param
	 * @return
	 */
	private String buildSignedUrl(String url, String param) {
		// With no logged-in user the URL comes back unchanged. Otherwise a random query value and
		// an encode value are appended. The encode value is built by joining with colons the user
		// id, the URL with that same random query, and param when non-null, then escaping the
		// result and passing it to ParamEncoder. Example: id 7, url /list, nonce 42 and param p=1
		// give /list?random=42&encode= followed by ParamEncoder.encode of "7:/list?random=42:p=1".
		UserModel user = UserSession.getUser(this);
		if (user != null) {
			int nounce = randomNonce();
			String randomUrl = url + "?random=" + nounce;
			if(param != null){
				url = randomUrl + "&encode=" + ParamEncoder.encode(escapeUnicode(user.getId() + ":" + url + "?random=" + nounce + ":" + param));
			}
			else{
				url = randomUrl + "&encode=" + ParamEncoder.encode(escapeUnicode(user.getId() + ":" + url + "?random=" + nounce));
			}
		}
		return url;
	}
	
	/**
	 * 生成randomNonc
	 * @return
	 */
	private int randomNonce() {
		// A fresh SecureRandom per call; nextInt(100000) gives 0 to 99999.
		return new SecureRandom().nextInt(100000);
	}
	
	/**
	 * 获取请求的参数（登录后重发请求时用）
	 * @param url
	 * @return 请求参数，没有时返回null
	 */
	public String getRequestParams(String url) {
		// Returns null by default, so a request resent after login goes out without params, and is
		// signed without the param part, unless a subclass overrides this.
		return null;
	}

	@Override
	public RequestHandle startRequest(com.loopj.android.http.AsyncHttpClient context, String url,
			Header[] headers, HttpEntity entity, ResponseHandlerInterface responseHandler) {
		return null;
	}

	@Override
	public boolean handleLoginRequired(String url, int statusCode,
			boolean needLogin, String param, String response) {

		// Any status other than 406 returns false, leaving it to the caller. On 406 the user is
		// logged out in every case, and true is returned. pendingUrl is static, so when several
		// activities wait for login, the URL stored last is the one resent.
		if (statusCode != 406) {
			return false;
		}
		/** 注销现在的登录用户 */
		UserSession.logout(this);
		
		if (needLogin) {
			/** 记录需要登录的Url */
			pendingUrl = url;
			/** 缺省启动登录页面 */
			Intent login_intent = new Intent();
			login_intent.setAction("android.intent.action.Login");
			// Request code 999 links this launch to the branch in onActivityResult that resends or
			// fails the request.
			startActivityForResult(login_intent, 999);
		} else {
			/** 登录失败的后续处理 */
			onRequestFailure(url, statusCode, "", response);
        }

		return true;
	}

	@Override
	public void onRequestFailure(String url, int statusCode,
			String param, String response) {
	}
	
	@Override
	public void onRequestSuccess(String url, int statusCode,
			String param, String response) {

	}
	
	@Override
    public void onLowMemory() {
        super.onLowMemory();
        // Memory pressure is forwarded to Glide so it can release its caches.
        Glide.with(this).onLowMemory();
    }
	
	 @Override
    public void onTrimMemory(int level) {
		 super.onTrimMemory(level);
		 // Glide trims its caches according to the given level.
		 Glide.get(this).trimMemory(level);
	 }
	
}
