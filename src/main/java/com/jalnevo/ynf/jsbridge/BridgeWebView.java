/*
 * Runs a two-way JSON message bridge between Java and the loaded page. Outgoing messages, from
 * callHandler and from replies, go through queueMessage, which buffers them in startupMessages
 * until onPageLoaded injects the script; after that they go straight to _handleMessageFromNative.
 * Incoming traffic starts with flushMessageQueue, which registers a one-shot callback under the
 * _fetchQueue key and asks the page for its queue. handlerReturnData then hands the returned array
 * to handleMessages. responseCallbacks serves both directions: it holds Java callbacks awaiting
 * page replies as well as the pending queue fetch, and each entry is removed when it fires.
 */
package com.jalnevo.ynf.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.component.common.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 带 JS 桥的 WebView。
 * 页面：WebViewJavascriptBridge.callHandler(name, data, cb) 调用客户端 registerHandler 注册的处理器；
 * WebViewJavascriptBridge.registerHandler(name, fn) 注册的方法可被客户端 callHandler(name, data, callback) 调用。
 * 传输：页面把消息放进队列后打开 ynfjbscheme://__QUEUE_MESSAGE__/，WebViewClient 拦截后调用 flushMessageQueue()，
 * 客户端执行 _fetchQueue()，页面再以 ynfjbscheme://return/_fetchQueue/<消息数组 JSON> 交回（handlerReturnData）。
 * 桥脚本在每页加载完成时由 BridgeWebViewClient.onPageFinished 注入。
 */
public class BridgeWebView extends WebView {
    private static final String TAG = "BridgeWebView";
    static final String SCHEME = "ynfjbscheme://";
    /**
     * Also starts with SCHEME, so URL checks must test this prefix before the bare SCHEME, as
     * BridgeWebViewClient does.
     */
    static final String RETURN_DATA = SCHEME + "return/";
    /**
     * Serves both as the page function that is called and as the responseCallbacks key for the
     * pending fetch, so it must match the name inside BRIDGE_JS.
     */
    private static final String FETCH_QUEUE = "_fetchQueue";

    /** 注入页面的桥脚本 */
    private static final String BRIDGE_JS = "(function(){"
            + "if(window.WebViewJavascriptBridge)return;"
            + "var iframe=document.createElement('iframe');iframe.style.display='none';"
            + "document.documentElement.appendChild(iframe);"
            + "var sendQueue=[],handlers={},callbacks={},uid=1;"
            + "function send(m,cb){if(cb){var id='cb_'+(uid++)+'_'+new Date().getTime();callbacks[id]=cb;m.callbackId=id;}"
            + "sendQueue.push(m);iframe.src='" + SCHEME + "__QUEUE_MESSAGE__/';}"
            + "function dispatch(m){if(m.responseId){var cb=callbacks[m.responseId];"
            + "if(cb){delete callbacks[m.responseId];cb(m.responseData);}return;}"
            + "var reply=function(d){if(m.callbackId)send({responseId:m.callbackId,responseData:d});};"
            + "var h=m.handlerName?handlers[m.handlerName]:bridge._messageHandler;if(h)h(m.data,reply);}"
            + "var bridge=window.WebViewJavascriptBridge={"
            + "init:function(h){bridge._messageHandler=h;},"
            + "send:function(d,cb){send({data:d},cb);},"
            + "registerHandler:function(n,h){handlers[n]=h;},"
            + "callHandler:function(n,d,cb){send({handlerName:n,data:d},cb);},"
            + "_fetchQueue:function(){var s=JSON.stringify(sendQueue);sendQueue=[];"
            + "iframe.src='" + RETURN_DATA + FETCH_QUEUE + "/'+encodeURIComponent(s);},"
            + "_handleMessageFromNative:function(m){dispatch(typeof m==='string'?JSON.parse(m):m);}};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');e.bridge=bridge;"
            + "document.dispatchEvent(e);})();";

    /**
     * Keyed by callback id: JAVA_CB_ ids from callHandler, or _fetchQueue for a queue fetch. An
     * entry leaves the map only when its reply arrives.
     */
    private final Map<String, JsCallback> responseCallbacks = new HashMap<String, JsCallback>();
    /**
     * Maps handler names to client handlers; registering the same name again replaces the earlier
     * handler.
     */
    private final Map<String, BridgeHandler> messageHandlers = new HashMap<String, BridgeHandler>();
    /**
     * Serves page messages with no handler name or an unregistered one; if setDefaultHandler sets
     * it to null, such messages are dropped.
     */
    private BridgeHandler defaultHandler = new DefaultJsHandler();
    /** 首页加载完成前发往页面的消息先放这里 */
    private List<JSONObject> startupMessages = new ArrayList<JSONObject>();
    /**
     * Counter that keeps callback ids distinct even when two calls fall in the same millisecond.
     */
    private long uniqueId = 0;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Enables JavaScript, which the injected script needs, and installs BridgeWebViewClient, which
     * routes bridge URLs and triggers injection when a page finishes loading.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public void setDefaultHandler(BridgeHandler handler) {
        defaultHandler = handler;
    }

    /**
     * A null handler is ignored, so any existing registration under that name stays in place.
     */
    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            messageHandlers.put(handlerName, handler);
        }
    }

    /**
     * 调用页面注册的方法，页面的回复交给 callback
     */
    public void callHandler(String handlerName, String data, JsCallback callback) {
        JSONObject message = new JSONObject();
        message.put("handlerName", handlerName);
        // A null data leaves the key out, so the page handler receives undefined.
        if (data != null) {
            message.put("data", data);
        }
        if (callback != null) {
            // Combines the counter and the current time. For example, the third call at time 1700
            // gets JAVA_CB_3_1700. The page echoes this id back as responseId, which
            // handleMessages uses to find this callback.
            String callbackId = "JAVA_CB_" + (++uniqueId) + "_" + System.currentTimeMillis();
            responseCallbacks.put(callbackId, callback);
            message.put("callbackId", callbackId);
        }
        queueMessage(message);
    }

    /**
     * 处理 ynfjbscheme://return/<函数名>/<数据>：把数据交给等待该函数结果的回调
     */
    public void handlerReturnData(String url) {
        String rest = url.substring(RETURN_DATA.length());
        int slash = rest.indexOf('/');
        String functionName = slash < 0 ? rest : rest.substring(0, slash);
        String data = slash < 0 ? "" : rest.substring(slash + 1);
        // Removing the entry makes each callback fire at most once; a return for a name with no
        // waiting callback is ignored.
        JsCallback callback = responseCallbacks.remove(functionName);
        if (callback != null) {
            callback.onCallBack(data);
        }
    }

    /**
     * 页面有待发送的消息：取出页面队列并逐条处理
     */
    public void flushMessageQueue() {
        // Only runs on the main thread; a call from any other thread returns without requesting
        // the queue.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            return;
        }
        // Registered before the script runs so the callback is already waiting when the page
        // answers. A second flush before the answer replaces this entry, and only the latest
        // callback receives the data.
        responseCallbacks.put(FETCH_QUEUE, new JsCallback() {
            @Override
            public void onCallBack(String data) {
                handleMessages(data);
            }
        });
        runScript("WebViewJavascriptBridge." + FETCH_QUEUE + "();");
    }

    /**
     * Parse errors are logged and the whole batch is dropped; a null array means there is nothing
     * to handle.
     */
    private void handleMessages(String data) {
        JSONArray messages;
        try {
            messages = JSON.parseArray(data);
        } catch (Exception e) {
            Logger.error(TAG, Logger.callerInfo() + "data:" + data, e);
            return;
        }
        if (messages == null) {
            return;
        }
        for (int i = 0; i < messages.size(); i++) {
            JSONObject message = messages.getJSONObject(i);
            // A message with a responseId is the page's reply to an earlier callHandler. Its
            // callback is removed and called with responseData, and no handler runs.
            String responseId = message.getString("responseId");
            if (!TextUtils.isEmpty(responseId)) {
                JsCallback callback = responseCallbacks.remove(responseId);
                if (callback != null) {
                    callback.onCallBack(message.getString("responseData"));
                }
                continue;
            }
            final String callbackId = message.getString("callbackId");
            // Each page request gets its own reply callback that captures its callbackId. If the
            // page passed no callback, the reply is discarded. Otherwise it is queued back as a
            // message whose responseId is that id.
            JsCallback response = new JsCallback() {
                @Override
                public void onCallBack(String responseData) {
                    if (TextUtils.isEmpty(callbackId)) {
                        return;
                    }
                    JSONObject reply = new JSONObject();
                    reply.put("responseId", callbackId);
                    reply.put("responseData", responseData);
                    queueMessage(reply);
                }
            };
            String handlerName = message.getString("handlerName");
            // An empty or unknown handler name falls back to defaultHandler; this also covers
            // messages from WebViewJavascriptBridge.send, which carry no handler name.
            BridgeHandler handler = TextUtils.isEmpty(handlerName) ? null : messageHandlers.get(handlerName);
            if (handler == null) {
                handler = defaultHandler;
            }
            if (handler != null) {
                handler.handler(message.getString("data"), response);
            }
        }
    }

    private void queueMessage(JSONObject message) {
        // startupMessages is non-null only until the first onPageLoaded; messages wait until then
        // because the receiving script is not injected yet.
        if (startupMessages != null) {
            startupMessages.add(message);
        } else {
            dispatchMessage(message);
        }
    }

    private void dispatchMessage(JSONObject message) {
        // The message is serialized to JSON text and then encoded again as a JSON string literal,
        // so quotes and backslashes survive inside the script. For example, {"a":"x"} becomes
        // "{\"a\":\"x\"}", which the page side parses back.
        final String script = "WebViewJavascriptBridge._handleMessageFromNative("
                + JSON.toJSONString(message.toJSONString()) + ");";
        // Scripts are run on the main thread; calls from other threads are posted to this view's
        // message queue.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            runScript(script);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    runScript(script);
                }
            });
        }
    }

    /**
     * 页面加载完成：注入桥脚本，发出等待中的消息
     */
    void onPageLoaded() {
        // Runs on every finished page; the script returns early when
        // window.WebViewJavascriptBridge already exists, so a page keeps the bridge it has.
        runScript(BRIDGE_JS);
        List<JSONObject> pending = startupMessages;
        // Cleared before dispatching so later messages go straight out; nothing sets it back, so
        // buffering happens only before the first page load.
        startupMessages = null;
        if (pending != null) {
            for (JSONObject message : pending) {
                dispatchMessage(message);
            }
        }
    }

    /**
     * 执行脚本；4.4 起用 evaluateJavascript，数据中的 % 不会被当作 URL 转义
     */
    private void runScript(String script) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            evaluateJavascript(script, null);
        } else {
            // Below KITKAT the script is run through a javascript: URL instead.
            loadUrl("javascript:" + script);
        }
    }
}
