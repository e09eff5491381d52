package com.jalnevo.ynf.jsbridge;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.util.ConfigUtil;
import com.jalnevo.ynf.tools.BackendListener;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The H5 side of the JS bridge, acting as the bridge script does in a page (Robolectric's WebView runs no JS):
 * it queues messages and opens the bridge's ynfjbscheme:// urls, and reads what the app sends into the page.
 */
public final class Page {
    private static final String FROM_NATIVE = "WebViewJavascriptBridge._handleMessageFromNative(";
    /**
     * Callback ids count up across every call in the JVM, "cb_1", "cb_2" and so on, so each
     * message's answer can be told apart.
     */
    private static int nextId;

    private Page() {
    }

    /** Applies the server's config dictionary (white list, page paths) as the start screen does after its download. */
    public static void dictionary() throws Exception {
        for (Map.Entry<String, byte[]> file : BackendListener.server().store().files.entrySet()) {
            if (file.getKey().startsWith("conf/mdDictionary")) {
                ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(file.getValue()));
                for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                    if (entry.getName().equals("mdDictionary.json")) {
                        // The dictionary is JSON text stored as a string under an empty key, hence
                        // the second parse.
                        String dictionary = JSON.parseObject(new String(zip.readAllBytes(), "UTF-8")).getString("");
                        for (Map.Entry<String, Object> e : JSON.parseObject(dictionary).entrySet()) {
                            // Every value is stored as its string form, so numbers and booleans
                            // become text.
                            ConfigUtil.putString(e.getKey(), String.valueOf(e.getValue()));
                        }
                    }
                }
            }
        }
    }

    /** The page has loaded: the app injects the bridge script and sends what it queued before. */
    public static void loaded(WebView web) {
        // Must come before send or call, since the app injects the bridge and flushes its queue
        // only once the page has finished.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
    }

    /** The page calls a native handler with a callback; returns the message the app then sent into the page. */
    public static JSONObject call(WebView web, String handler, Object data) throws Exception {
        JSONObject message = new JSONObject();
        message.put("handlerName", handler);
        message.put("data", data instanceof String ? data : JSON.toJSONString(data));
        message.put("callbackId", "cb_" + (++nextId));
        send(web, message);
        return last(web);
    }

    /** The page hands messages to the app: opens the queue url, and the app fetches the queue. */
    public static void send(WebView web, JSONObject... messages) throws Exception {
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The first url only says that messages wait; the second carries the whole queue,
        // URL-encoded, as the fetch's return value. The client must take over both.
        assertTrue(client.shouldOverrideUrlLoading(web, "ynfjbscheme://__QUEUE_MESSAGE__/"));
        assertTrue(client.shouldOverrideUrlLoading(web, "ynfjbscheme://return/_fetchQueue/"
                + URLEncoder.encode(JSON.toJSONString(messages), "UTF-8")));
    }

    /** Whether the app's last message into the page calls the page's function of that name. */
    public static boolean called(WebView web, String function) {
        JSONObject message = last(web);
        return message != null && function.equals(message.getString("handlerName"));
    }

    /** The last message the app sent into the page, or null. */
    public static JSONObject last(WebView web) {
        String script = shadowOf(web).getLastEvaluatedJavascript();
        // Null also when the last script was something else, such as the injected bridge script.
        if (script == null || !script.startsWith(FROM_NATIVE)) {
            return null;
        }
        // The argument is a JSON string literal: cut the prefix and the two closing characters,
        // unquote it with the first parse, then parse the message itself.
        return JSON.parseObject((String) JSON.parse(script.substring(FROM_NATIVE.length(), script.length() - 2)));
    }
}
