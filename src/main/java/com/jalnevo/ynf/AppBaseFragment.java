/*
 * Base fragment that signs API requests with the logged-in user's id, sends them through the
 * HttpRequestUtil it owns, and recovers from a 406 response by clearing login data, opening the
 * login screen and resending the waiting URL when login returns OK. Every request goes out through
 * an onRunButtonPressed overload, which first passes the URL through AddPsw. Results come back
 * through the HttpUtilInterface callbacks requestSuccess, httpSuccess and httpFailure, which
 * subclasses can override. The fragment also debounces actions by key, shows centered toasts
 * through a handler, toggles network-error views, and forwards lifecycle, visibility and click
 * events to the Sensors Data auto-track helper.
 */
package com.jalnevo.ynf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.component.common.log.Logger;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalnevo.ynf.base.ActivityBase;
import com.jalnevo.ynf.crypto.Encryptor;
import com.jalnevo.ynf.data.UserModel;
import com.jalnevo.ynf.service.LoginService;
import com.app.util.ChannelUtil;
import com.app.util.StringUtils;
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

public class AppBaseFragment extends Fragment implements View.OnClickListener, HttpRequestUtil.HttpUtilInterface {

    /**
     * Cooling window in milliseconds for the two-argument doActionAgain: a key stays blocked this
     * long after its call is accepted.
     */
    private final int DEFAUTL_COOLING_TIME = 2000;

    private final static String TAG = "AppBaseFragment";
    private HttpRequestUtil httpConnect;
    private ToastHandler mToastHandler;
    /**
     * Lock for ACTION_LIST. The list is read and changed both by callers of doActionAgain and by
     * the Timer threads that remove expired keys.
     */
    private final Object mSync = new Object();
    private final List<String> ACTION_LIST = new ArrayList<>();
    /**
     * Static, so one slot is shared by every instance. It holds the URL that got a 406 and waits
     * for login, and a later 406 anywhere overwrites it before onActivityResult reads it.
     */
    private static String mUrlRun;

    public AppBaseFragment() {
    }

    public static String stringToUnicode(String string) {
        StringBuilder unicode = new StringBuilder();
        for (int i = 0; i < string.length(); i++) {
            char c = string.charAt(i);
            if (c > 255) {
                unicode.append("\\u").append(Integer.toHexString(c));
            } else {
                unicode.append(string.charAt(i));
            }
        }
        return unicode.toString();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.info(TAG, Logger.methodName());
        super.onCreate(savedInstanceState);
        // Both helpers are built here, so toast, the onRunButtonPressed overloads and
        // onCancelButtonPressed need onCreate to have run first. The handler binds to the looper
        // of the thread running onCreate, and its toasts are shown on that thread.
        httpConnect = new HttpRequestUtil(this);
        mToastHandler = new ToastHandler(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.info(TAG, Logger.methodName());
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.network_disconnected_layout, container, false);
        return v;
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        Logger.info(TAG, Logger.methodName());
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.info(TAG, Logger.methodName());
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.info(TAG, Logger.methodName());
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        Logger.info(TAG, Logger.methodName() + "hidden:" + hidden);
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Logger.info(TAG, Logger.methodName() + "isVisibleToUser:" + isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            final boolean add = this.isAdded();
        }
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Logger.info(TAG, Logger.methodName());
    }

    /**
     * A status of true means there is no connection: the disconnected layout is shown and
     * networkView is made INVISIBLE, which keeps its space in the layout. False hides the
     * disconnected layout with GONE and shows networkView.
     */
    public void HandleNetWorkView(View layout, View networkView, boolean status) {
        RelativeLayout relativeLayout = layout.findViewById(R.id.network_disconnected_layout);
        if (status) {
            //无网络连接，跳转到无网络连接视图
            relativeLayout.setVisibility(View.VISIBLE);
            networkView.setVisibility(View.INVISIBLE);
        } else {
            //有网络连接
            relativeLayout.setVisibility(View.GONE);
            networkView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 999 is the login screen started by requestSuccess. On RESULT_OK, mUrlRun is
        // passed through StringUtils.unsignedUrl and resent with the body that getBody returns for
        // it, so AddPsw appends a fresh random and encode.
        if (resultCode == Activity.RESULT_OK) {
            //登陆成功
            if (requestCode == 999) {
                String baseUrl = StringUtils.unsignedUrl(mUrlRun);
                onRunButtonPressed(baseUrl, getBody(baseUrl));
            }
        } else {
            // Any other result for 999 calls the onLoginCancel hook first, then reports the stored
            // URL to httpFailure as a 406 with empty strings.
            if (requestCode == 999) {
                onLoginCancel();
                httpFailure(mUrlRun, 406, "", "");
            }
        }
    }

    public void toast(String msg) {
        // Toasts are dropped when ChannelUtil.isAlive rejects the activity. Otherwise the text
        // travels to ToastHandler as the message object.
        if (ChannelUtil.isAlive(getActivity())) {
            Message msgObj = mToastHandler.obtainMessage(0, msg);
            mToastHandler.sendMessage(msgObj);
        }
    }


    @Override
    public RequestHandle executeSample(AsyncHttpClient client, String url, Header[] headers, HttpEntity entity, final ResponseHandlerInterface callback) {
        return null;

    }

    /**
     * Runs action at most once per key within DEFAUTL_COOLING_TIME. For example, calls with key
     * "pay" at 0 ms and 500 ms run it once, but a call at 2100 ms runs it again because the timer
     * removed the key at 2000 ms. An empty key or a null action throws NullPointerException.
     */
    public void doActionAgain(final String actionKey, ActivityBase.Action action) {
        if (StringUtils.isEmpty(actionKey) || action == null)
            throw new NullPointerException();
        synchronized (mSync) {
            if (ACTION_LIST.contains(actionKey)) {
                return;
            }
            ACTION_LIST.add(actionKey);
            // Each accepted call starts its own Timer, whose thread removes the key after the
            // delay. removeAction takes the same lock, so the removal cannot interleave with a
            // check-and-add.
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    removeAction(actionKey);
                }
            }, DEFAUTL_COOLING_TIME);
        }
        // The action runs outside the lock on the caller's thread, so a slow action does not hold
        // up other keys. Its key is already reserved, so a repeat call returns early even while
        // the action runs.
        action.doAction();
    }

    /**
     * Same debounce with a caller-chosen window in milliseconds. Unlike the public overload it
     * checks no arguments, so a null action throws only when doAction is reached.
     */
    protected void doActionAgain(final String actionKey, int time, ActivityBase.Action action) {
        synchronized (mSync) {
            if (ACTION_LIST.contains(actionKey)) {
                return;
            }
            ACTION_LIST.add(actionKey);
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    removeAction(actionKey);
                }
            }, time);
        }
        action.doAction();
    }

    private void removeAction(String actionKey) {
        synchronized (mSync) {
            ACTION_LIST.remove(actionKey);
        }
    }


    /**
     * Every overload passes the URL through AddPsw with the same body before handing it to
     * httpConnect. The four-argument form always sends isReset as true.
     */
    public void onRunButtonPressed(String url, String body) {
        url = AddPsw(url, body);
        httpConnect.onRunButtonPressed(url, body);
    }

    public void onRunButtonPressed(String url, boolean isRest, String body) {
        url = AddPsw(url, body);
        httpConnect.onRunButtonPressed(url, isRest, body);
    }

    public void onRunButtonPressed(String url, boolean isRest, String body, String other) {
        url = AddPsw(url, body);
        httpConnect.onRunButtonPressed(url, isRest, body, other, true);
    }

    public void onRunButtonPressed(String url, boolean isRest, String body, String other, boolean isReset) {
        url = AddPsw(url, body);
        httpConnect.onRunButtonPressed(url, isRest, body, other, isReset);
    }

    public void onCancelButtonPressed() {
        httpConnect.onCancelButtonPressed(getContext());
    }

    /**
     * Treats 406 as not logged in and clears the stored login. If relogin is true, the URL is kept
     * in mUrlRun and the login screen opens for request code 999; otherwise httpFailure reports it
     * with an empty message. Returns true only for 406, telling the caller the response was
     * handled here.
     */
    @Override
    public boolean requestSuccess(String url, int code, boolean relogin, String serviceUrl, String body) {
        // 未登录，登录后再获取
        if (code == 406) {
            LoginService.clearLoginInfo(getActivity());
            if (relogin) {
                mUrlRun = url;
                Intent intent = new Intent();
                intent.setAction("android.intent.action.Login");
                startActivityForResult(intent, 999);
            } else {
                // 登陆前已登录失效
                httpFailure(url, code, "", body);
            }
            //未登录
            return true;
        }
        return false;
    }

    public void onLoginCancel() {
        Logger.info(TAG, Logger.methodName());
    }

    /**
     * Only URLs that StringUtils.isApiUrl accepts get extra parameters, and only while a user is
     * logged in; all other URLs return as is. For user id 42, URL U, body B and random 34567, the
     * result is U?random=34567&encode=E, where E is Encryptor.encode of the escaped text
     * 42:U?random=34567:B.
     */
    private String AddPsw(String url, String param) {
        Logger.info(TAG, Logger.methodName() + "called with: url = [" + url + "], entity = [" + param + "]");
        if (!StringUtils.isApiUrl(url)) {
            return url;
        }
        UserModel user = LoginService.getUserInfo(getActivity());
        if (user == null) {
            return url;
        }
        int random = random();
        // The random parameter is added before the text is built, so the encoded value covers it
        // and changes on each call.
        url += ("?random=" + random);
        String encode;
        // A null body leaves the third part out, so the encoded text is just id:url.
        if (param != null) {
            encode = Encryptor.encode(stringToUnicode(user.getId() + ":" + url + ":" + param));
            url += ("&encode=" + encode);
        } else {
            encode = Encryptor.encode(stringToUnicode(user.getId() + ":" + url));
            url += ("&encode=" + encode);
        }
        return url;
    }

    /**
     * Takes the absolute value of a random int and reduces it modulo 100000; for example, 1234567
     * gives 34567.
     */
    private int random() {
        Random r = new Random();
        return Math.abs(r.nextInt()) % 100000;
    }

    @Override
    public void httpSuccess(String url, int code, String body, String resultBody) {
        Logger.info(TAG, Logger.methodName() + "called with: url = [" + url + "], code = [" + code + "], msg = [" + body + "], data = [" + resultBody + "]");
    }

    @Override
    public void httpFailure(String url, int code, String body, String resultBody) {
        Logger.info(TAG, Logger.methodName() + "called with: url = [" + url + "], code = [" + code + "], msg = [" + body + "], data = [" + resultBody + "]");
    }

    /**
     * The default returns null. onActivityResult asks this method for the body to resend with a
     * URL after login, so a subclass that posts bodies supplies them here.
     */
    public String getBody(final String url) {
        return null;
    }

    public void setNetWorkNormally(View v) {
        // Hides the error panel only; nothing is resent.
        LinearLayout errorLayout = v.findViewById(R.id.error_layout);
        errorLayout.setVisibility(View.GONE);
    }

    /**
     * Shows the error panel and wires its refresh button to resend url with body through
     * networkRefresh and then hide the panel. context and errorText are only logged.
     */
    public void setNetWorkErrorView(Context context, View v, final String url, final String body, String errorText) {
        Logger.info(TAG, Logger.methodName() + " called with: context = [" + context + "], view = [" + v + "], url = [" + url + "], entity = [" + body + "], title = [" + errorText + "]");
        final LinearLayout errorLayout = v.findViewById(R.id.error_layout);
        MyStyleTextView textView = v.findViewById(R.id.fragment_tv_network_disconnected);
        MyStyleTextView networkRefresh = v.findViewById(R.id.fragment_network_refresh);
        networkRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                testFlag = true;
                networkRefresh(url, body);
                errorLayout.setVisibility(View.GONE);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        errorLayout.setVisibility(View.VISIBLE);
    }

    /**
     * A null listener leaves the refresh button's existing listener in place. The panel is shown
     * either way.
     */
    public void setNetWorkErrorView(View v, String text, View.OnClickListener l) {
        LinearLayout errorLayout = v.findViewById(R.id.error_layout);
        MyStyleTextView textView = v.findViewById(R.id.fragment_tv_network_disconnected);
        MyStyleTextView networkRefresh = v.findViewById(R.id.fragment_network_refresh);
        if (l != null) {
            networkRefresh.setOnClickListener(l);
        }
        errorLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Set to true by the refresh button in setNetWorkErrorView; nothing in this class resets it.
     */
    public boolean testFlag = false;

    /**
     * Resends through the two-argument onRunButtonPressed, so the URL goes through AddPsw again
     * and gets a new random and encode.
     */
    public void networkRefresh(String url, String body) {
        Logger.info(TAG, Logger.methodName() + "networkRefresh() called with: url = [" + url + "], entity = [" + body + "]");
        onRunButtonPressed(url, body);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Holds the activity only weakly, so queued toasts do not keep a finished activity in memory.
     */
    static class ToastHandler extends Handler {

        private WeakReference<Activity> activityRef;

        ToastHandler(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void dispatchMessage(Message msg) {
            Activity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // msg.obj must be a String. Empty text, or an activity that ChannelUtil.isAlive
            // rejects, shows nothing.
            String text = (String) msg.obj;
            if (activity != null && !StringUtils.isEmpty(text) && ChannelUtil.isAlive(activity)) {
                Toast toast = Toast.makeText(activity, text, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }
}
