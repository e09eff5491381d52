/*
 * Base fragment that signs and sends network requests through its own RequestClient and handles
 * login-required responses as the activity base does. On status 406 the user is logged out, and
 * the URL is kept in a static field shared by every instance of this class. The login screen is
 * started with request code 999, and onActivityResult then decides whether the request is resent
 * or reported as failed. Glide loading pauses and resumes with the fragment's resume, pause,
 * hidden and user-visible changes. Its default view is the network-disconnected layout, which
 * setNetworkErrorVisible toggles against the real content, and retries of one URL within two
 * seconds are dropped.
 */
package com.jalnevo.ynf.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.data.UserModel;
import com.app.util.NetworkUtil;
import com.app.util.StringUtils;
import com.jalnevo.ynf.util.net.RequestClient;
import com.jalnevo.ynf.util.net.RequestClient.RequestListener;
import com.jalnevo.ynf.user.UserSession;
import com.jalnevo.ynf.codec.ParamEncoder;

import java.util.ArrayList;
import java.util.List;
import java.security.SecureRandom;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * 扩展YNF的Fragment，需要请求网络的Fragment需要从这里继承
 *
 */
public class YNFFragmentBase extends Fragment implements RequestListener{
	/** 请求客户端 */
	private RequestClient 		requestClient;
	/** 标签 */
	private final String 	 	tag = "YNFFragmentBase";
	/** 重复请求拦截时长（毫秒） */
	private final int 	 		retryDelay = 2000;
	/** 网络重发请求锁 */							
	private final Object 		lock = new Object();
	/** 2秒内已发出的请求，重复请求被拦截 */
	private final List<String> 	pendingRequests = new ArrayList<String>();
	/** 需要等到登录完成之后再重新发送的URL */
	static private				String pendingUrl;
	/** Handler，用于处理网络回调的消息 */
	private  			Handler handler = new MessageHandler2(this);

	/**
	 * 到时清除请求标记
	 */
	private static class RemoveRequestTask2 extends TimerTask {
		/**
		 * The task holds the fragment strongly, so a scheduled removal keeps the fragment
		 * reachable until it has run, at most retryDelay later.
		 */
		private final YNFFragmentBase fragment;
		private final String url;

		public RemoveRequestTask2(YNFFragmentBase fragment, String url) {
			this.fragment = fragment;
			this.url = url;
		}
		@Override
		public void run() {
			// Runs on the Timer thread, which is why removePendingRequest takes the lock.
			fragment.removePendingRequest(url);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestClient exists only from here on, so sendRequest needs the fragment to have been
		// created.
		requestClient = new RequestClient(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Subclasses that do not override this show only the network-disconnected layout.
		return inflater.inflate(R.layout.network_disconnected_layout, container, false);
	}

	@Override
	public void onResume() {
		super.onResume();
		resumeRequests();
	}

	public void resumeRequests() {
		Glide.with(this).onStart();
	}

	@Override
	public void onPause() {
		super.onPause();
		pauseRequests();
	}

	public void pauseRequests() {
		Glide.with(this).onStop();
		// getActivity() is null while the fragment is detached, which is why setUserVisibleHint
		// checks isAdded() before calling this.
		Glide.get(getActivity()).clearMemory();
	}

	@Override
	public void onStop() {
		super.onStop();
		Glide.with(this).onStop();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// A hidden fragment stops Glide work and clears its memory as on pause; showing it again
		// resumes loading.
		if (hidden)
		{
			pauseRequests();
		}
		else
		{
			resumeRequests();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// setUserVisibleHint can be called before the fragment is attached; isAdded() skips the
		// Glide calls then.
		if (isVisibleToUser) {
			if (isAdded()) {
				resumeRequests();
			}
		} else {
			// 判断activity不为空
			if (isAdded()) {
				pauseRequests();
			}
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		Glide.with(getActivity()).onLowMemory();
	}

    public void setNetworkErrorVisible(View v, View content, boolean isErrorVisible) {
        // v must contain a RelativeLayout with id network_disconnected_layout, or setVisibility
        // fails on the result. The error panel is GONE when not shown, while the content is only
        // made INVISIBLE under the error, so it keeps its layout space.
        RelativeLayout panel = (RelativeLayout)v.findViewById(R.id.network_disconnected_layout);
        if (!isErrorVisible) {
            panel.setVisibility(View.GONE);
            content.setVisibility(View.VISIBLE);
        } else {
            panel.setVisibility(View.VISIBLE);
            content.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 登陆上之后的处理逻辑
     */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Same flow as in the activity base: RESULT_OK (-1) for request 999 resends pendingUrl
		// through StringUtils.unsignedUrl and sendRequest; any other result calls onLoginFailed
		// and onRequestFailure with 406. The result arrives here because handleLoginRequired
		// starts the login with the fragment's own startActivityForResult.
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

    public void postMessage(String msg){
    	if (this == null ||
    		!NetworkUtil.isNetworkAvailable(getActivity()))
    		return;
        // Nothing is sent when there is no network, checked against getActivity(); otherwise the
        // string is posted with what 0.
        Message message = handler.obtainMessage(0, msg);
        handler.sendMessage(message);
    }

	/**
	 * 增加待处理请求
	 * @param url
	 */
	public void addPendingRequest(String url, BaseActivity.RetryCallback retry){
		// Same two-second rule as the activity base: an accepted URL is ignored by later calls
		// until its Timer task removes it after retryDelay. An empty URL or null callback throws
		// NullPointerException, and the callback runs outside the lock.
		if (StringUtils.isEmpty(url) || retry == null)
			throw new NullPointerException();
		synchronized (lock) {
			if (pendingRequests.contains(url)) {
				return;
			} else {
				pendingRequests.add(url);
				// 2秒后清除该请求的标记
				Timer timer = new Timer();
				timer.schedule(new RemoveRequestTask2(this, url), retryDelay);
			}
		}
		retry.execute();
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
		url = buildSignedUrl(url, param);
		requestClient.send(url, param);
	}

	public void sendRequestWithFlag(String url, boolean needLogin, String param) {
		url = buildSignedUrl(url, param);
		requestClient.send(url, needLogin, param);
	}

	/**
	 * 构建带签名的URL
	 * @param url
	 * @param param
	 * @return
	 */
	private String buildSignedUrl(String url, String param) {
		// Same signing as the activity base, with the attached activity as context for
		// UserSession. No user leaves the URL unchanged; otherwise random and encode query values
		// are appended, and encode covers the id, the URL with random and the param if present.
		UserModel user = UserSession.getUser(getActivity());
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
		// nextInt(100000) on a fresh SecureRandom gives 0 to 99999.
		return new SecureRandom().nextInt(100000);
	}

	/**
	 * 获取请求的参数（登录后重发请求时用）
	 * @param url
	 * @return 请求参数，没有时返回null
	 */
	public String getRequestParams(String url) {
		// Returns null by default, so a request resent after login carries no params unless
		// overridden.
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

		// Non-406 statuses return false. On 406 the user is logged out through getActivity(). With
		// needLogin the URL is stored and login is started from this fragment; otherwise
		// onRequestFailure gets the status and response with an empty param. This pendingUrl is
		// separate from the activity base's.
		if (statusCode != 406) {
			return false;
		}
		/** 注销现在的登录用户 */
		UserSession.logout(getActivity());

		if (needLogin) {
			/** 记录需要登录的Url */
			pendingUrl = url;
			/** 缺省启动登录页面 */
			Intent login_intent = new Intent();
			login_intent.setAction("android.intent.action.Login");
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
}
