/*
 * Performs one HTTPS GET or POST on a worker thread and delivers the parsed result on the
 * Handler's thread. run() picks the verb from urlData's net type. GET appends the built query to
 * the URL and may answer from the file cache keyed by that full URL. POST sends either a raw JSON
 * parameter or a form-encoded body. The response text goes through toResponse into an ApiResponse,
 * which run() posts to requestCallback as onSuccess, onFail, or onFail followed by
 * onCookieExpired. cancel() only suppresses those posted callbacks; the network call and the cache
 * write still run.
 */
package com.component.infrastructure.net;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.component.common.log.Logger;
import com.component.infrastructure.cache.CacheManager;
import com.component.infrastructure.config.UrlData;
import com.component.infrastructure.ssl.SslUtils;
import com.component.infrastructure.ssl.SslUtils.SslParams;
import com.component.infrastructure.util.CacheKeyUtils;
import com.component.infrastructure.utils.ParamUtils;
import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

/**
 * @description: Http网络请求封装
 */

public class HttpRequest<T> implements Runnable {

    private static final String TAG = "HttpRequest";

    /** get 请求 */
    private static final String REQUEST_GET = "get";

    /** post 请求 */
    private static final String REQUEST_POST = "post";

    /** 编码 */
    private static final String ENCODE_TYPE = "UTF-8";

    /** 超时时间 15s */
    private static final int TIMEOUT_IN_MILLIONS = 15 * 1000;

    /**
     * Gson target type for toResponse; it must describe an ApiResponse<T>, because the parse
     * result is assigned to ApiResponse<T>.
     */
    private final Type returnType;

    private final UrlData urlData;

    /**
     * Base URL read once from urlData at construction; GET builds newUrl from it, and POST uses it
     * unchanged.
     */
    private final String url;

    private final Map<String, String> headParams;

    private final List<RequestParameter> parameter;

    private final RequestCallback requestCallback;

    private final Handler handler;

    /**
     * Written by run() on the worker thread and read later inside the Runnables it posts to
     * handler.
     */
    private ApiResponse<T> apiResponse;

    private final SslParams sslParams;

    /**
     * Full GET URL including the query; it is also the cache key, so the cache read and the cache
     * write use the same string.
     */
    private String newUrl = null;

    /**
     * Its cache is scoped by a key built from the header map, so the same URL sent with different
     * headers can map to separate entries.
     */
    private final CacheManager cacheManager;

    /**
     * 设置登录过期异常状态码
     */
    private int cookieExpireCode = 406;

    /** 页面关闭时取消，之后不再回调 */
    private volatile boolean canceled;

    /**
     * Sets only a flag; the network work keeps going, and handler drops its callbacks once they
     * are dispatched after this call.
     */
    public void cancel() {
        canceled = true;
    }

    public int getCookieExpireCode() {
        return cookieExpireCode;
    }

    /**
     * Must be set before run() reaches the response check, because the comparison reads this field
     * at that moment.
     */
    public void setCookieExpireCode(int cookieExpireCode) {
        this.cookieExpireCode = cookieExpireCode;
    }

    public HttpRequest(UrlData urlData,
                       Map<String, String> headParams,
                       List<RequestParameter> parameter,
                       Type returnType,
                       RequestCallback requestCallback) {
        Logger.info(TAG, Logger.getMethodInfo());
        this.urlData = urlData;
        this.returnType = returnType;
        this.url = this.urlData.getUrl();
        this.headParams = headParams;
        this.parameter = parameter;
        this.requestCallback = requestCallback;
        // The no-arg Handler binds to the Looper of the thread running this constructor, so
        // construction must happen on a Looper thread. Callbacks then run on that thread. The
        // override drops any message dispatched after cancel(); one already dispatched still runs.
        handler = new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                if (!canceled) {
                    super.dispatchMessage(msg);
                }
            }
        };
        // If the returned params or their socket factory are null, enableHttps leaves each
        // connection with its default factory.
        sslParams = SslUtils.getSslSocketFactory(null, null, null);
        cacheManager = new CacheManager(CacheKeyUtils.create(headParams));
    }

    @Override
    public void run() {
        try {
            Logger.info(TAG, Logger.getMethodInfo() + "urlData:" + urlData);
            //请求网络
            String response = null;
            // String switch on the net type; any value other than "get" or "post" returns silently
            // with no callback at all.
            switch (urlData.getNetType()) {
                case REQUEST_GET:
                    String result = null;

                    // The query string is appended verbatim to url, so any "?" or "&" separator
                    // must come from url or from buildQuery.
                    String param = ParamUtils.buildQuery(parameter);
                    if (!TextUtils.isEmpty(param)) {
                        result = param;
                        Logger.info(TAG, Logger.getMethodInfo() + "param:" + result);
                        newUrl = url + result;
                    } else {
                        newUrl = url;
                    }

                    // A true result means a cached response has already been posted as onSuccess,
                    // so the network request is skipped.
                    boolean continueRequest = loadLocalCache();
                    if (continueRequest) {
                        Logger.info(TAG, Logger.getMethodInfo() + "run() 读取本地缓存 get newUrl:" + newUrl + ",urlData.getExpires() > 0 return");
                        return;
                    }
                    response = doGet(newUrl, headParams);
                    break;
                case REQUEST_POST:
                    // 设置json参数
                    boolean isJson = false;
                    String json = "";
                    // The first parameter named "json" wins; its value becomes the whole body, and
                    // all other parameters are ignored.
                    if (parameter != null && parameter.size() > 0) {
                        for (RequestParameter requestParameter : parameter) {
                            if ("json".equals(requestParameter.getName())) {
                                json = requestParameter.getValue();
                                isJson = true;
                                break;
                            } else {
                                isJson = false;
                            }
                        }
                    }
                    if (isJson) {
                        response = doPost(url, headParams, json, "application/json");
                    } else {
                        // In a HashMap, a repeated parameter name keeps only its last value, and
                        // the body's field order does not follow the list.
                        Map<String, String> paramsMap = new HashMap<>();
                        if (parameter != null && parameter.size() > 0) {
                            for (RequestParameter requestParameter : parameter) {
                                paramsMap.put(requestParameter.getName(), requestParameter.getValue());
                            }
                        }
                        response = doPost(url, headParams, joinParams(paramsMap), "application/x-www-form-urlencoded");
                    }
                    break;
                default:
                    return;
            }

            // toResponse never returns null: empty or unparsable text becomes an ApiResponse with
            // code -1.
            apiResponse = toResponse(response);

            if (!apiResponse.isSuccess()) {
                // With the default 406, onFail runs first and then onCookieExpired in the same
                // Runnable, so both see the same code and message.
                if (apiResponse.getCode() == cookieExpireCode) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {

                            int code = apiResponse.getCode();
                            String msg = apiResponse.getMsg();
                            requestCallback.onFail(code, msg);
                            requestCallback.onCookieExpired(code, msg);
                        }
                    });
                } else {
                    handleNetworkError(apiResponse.getCode(), apiResponse.getMsg());
                }
            } else {
                // Only successful GET responses with a positive expiry are cached. The raw text is
                // stored, so a later cache hit is re-parsed by toResponse.
                if (urlData.getNetType().equals(REQUEST_GET)) {
                    if (urlData.getExpires() > 0) {
                        String key = newUrl;
                        cacheManager.putFileCache(key, response, urlData.getExpires());
                    }
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        requestCallback.onSuccess(apiResponse);
                    }
                });
            }
        } catch (Exception e) {
            // doGet and doPost wrap every failure, including non-200 status, in a
            // RuntimeException, so all of them end here and report code -1.
            e.printStackTrace();
            Logger.error(TAG, Logger.getMethodInfo(), e);
            handleNetworkError(-1, "网络异常");
        }
    }

    /**
     * The values are captured into finals for the posted Runnable; with a null callback nothing is
     * posted.
     */
    private void handleNetworkError(int apiCode, String apiMsg) {
        if (requestCallback != null) {
            final int resultCode = apiCode;
            final String resultMsg = apiMsg;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    requestCallback.onFail(resultCode, resultMsg);
                }
            });
        }
    }

    /**
     * Returns true only when a cache entry exists for newUrl and its success callback has been
     * posted. Any exception is logged and treated as a miss, so run() falls back to the network.
     */
    private boolean loadLocalCache() {
        try {
            if (urlData.getExpires() > 0) {
                String key = newUrl;
                String content = cacheManager.getFileCache(key);
                if (content != null) {
                    final String result = content;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The cached text is parsed on the handler's thread, not on the
                            // worker.
                            ApiResponse response = toResponse(result);
                            requestCallback.onSuccess(response);
                        }
                    });
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(TAG, Logger.getMethodInfo(), e);
        }
        return false;
    }

    /**
     * Parses with Gson using the "yyyy-MM-dd HH:mm:ss" date pattern and keeps the raw text via
     * setJson. Null or empty input, a parse exception, or a null parse result all yield new
     * ApiResponse(-1, "").
     */
    private ApiResponse<T> toResponse(String json) {
        ApiResponse<T> apiResponse = null;
        try {
            if (!TextUtils.isEmpty(json)) {
                apiResponse = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create().fromJson(json, returnType);
                apiResponse.setJson(json + "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(TAG, Logger.getMethodInfo(), e);
        }

        if (apiResponse == null) {
            apiResponse = new ApiResponse<>(-1, "");
        }
        Logger.info(TAG, Logger.getMethodInfo() + "result:" + json + ",returnType:" + returnType + ",apiResponse:" + apiResponse.toString2());
        return apiResponse;
    }

    /**
     * Returns the body only for HTTP 200; any other status or error is thrown as
     * RuntimeException("Exception").
     */
    private String doGet(String urlStr, Map<String, String> headParams) {
        Logger.info(TAG, Logger.getMethodInfo() + "url:" + urlStr);
        final StringBuffer result = new StringBuffer();
        InputStream in = null;
        ByteArrayOutputStream out = null;
        HttpsURLConnection conn = null;
        try {
            URL url = new URL(urlStr);
            // The cast to HttpsURLConnection means a non-HTTPS URL fails here and is reported like
            // any other network error.
            conn = (HttpsURLConnection) url.openConnection();

            enableHttps(conn);
            conn.setReadTimeout(TIMEOUT_IN_MILLIONS);
            conn.setConnectTimeout(TIMEOUT_IN_MILLIONS);
            //设置请求方式为GET
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Accept", "application/json");
            conn.setRequestProperty("Response-Type", "json");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.setRequestProperty("Connection", "keep-alive");
            if (headParams != null) {
                Set<String> keys = headParams.keySet();
                for (String key : keys) {
                    // Caller headers are applied after the defaults, so a header with the same
                    // name replaces the default value.
                    conn.setRequestProperty(key, headParams.get(key));
                }
            }
            //通过conn去获取输入流
            if (conn.getResponseCode() == HttpsURLConnection.HTTP_OK) {
                in = conn.getInputStream();
                //用ByteArrayOutputStream把输入流赋值给内存

                out = new ByteArrayOutputStream();
                // Copies the body in 128-byte chunks; the total size is bounded only by memory.
                byte[] buffer = new byte[128];
                int len = 0;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);

                }
                out.flush();

                // ByteArrayOutputStream.toString() decodes with the platform default charset.
                result.append(out.toString());

            } else {
                throw new RuntimeException(" responseCode is not 200 ... ");
            }

        } catch (Throwable e) {
            e.printStackTrace();
            Logger.error(TAG, Logger.getMethodInfo(), e);
            // The original exception survives only in the log; callers see a fixed message.
            throw new RuntimeException("Exception");
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {

            }
            try {
                if (conn != null) {
                    conn.disconnect();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result.toString();
    }

    /**
     * 启用https支持
     */
    private void enableHttps(HttpsURLConnection conn) {
        // A null connection is ignored, so callers need not check first.
        if (conn == null) {
            return;
        }

        if (sslParams != null && sslParams.sslSocketFactory != null) {
            conn.setSSLSocketFactory(sslParams.sslSocketFactory);
            Logger.info(TAG, Logger.getMethodInfo() + "enableHttps Success");
        } else {
            Logger.warn(TAG, Logger.getMethodInfo() + "enableHttps Failed");
        }
        // Puts the platform's default hostname verifier on this connection explicitly.
        HostnameVerifier hv = HttpsURLConnection.getDefaultHostnameVerifier();
        conn.setHostnameVerifier(hv);
    }

    /**
     * Returns the response with line breaks removed, and only for HTTP 200; every failure is
     * rethrown as a RuntimeException with an empty message.
     */
    private String doPost(String urlStr, Map<String, String> headParams, String body, String contentType) {

        Logger.info(TAG, Logger.getMethodInfo() + "url:" + urlStr + ",bodyParam:" + body);
        HttpsURLConnection conn;
        PrintWriter out = null;
        BufferedReader in = null;
        String result;
        try {
            URL url = new URL(urlStr);
            conn = (HttpsURLConnection) url.openConnection();

            enableHttps(conn);
            //设置通用的请求属性
            conn.setRequestProperty("connection", "Keep-Alive");
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", contentType);
            conn.setRequestProperty("charset", "utf-8");
            conn.setRequestProperty("Response-Type", "json");
            conn.setRequestProperty("Accept", "application/json");
            conn.setUseCaches(false);
            conn.setDoOutput(true);
            conn.setDoInput(true);

            conn.setReadTimeout(TIMEOUT_IN_MILLIONS);
            conn.setConnectTimeout(TIMEOUT_IN_MILLIONS);

            if (headParams != null) {
                Set<String> keys = headParams.keySet();
                for (String key : keys) {
                    // Caller headers are applied after the fixed ones, so a matching name replaces
                    // the defaults.
                    conn.setRequestProperty(key, headParams.get(key));
                }
            }

            //获取URLConnection对象对应的输出流
            if ((body != null) && (!body.trim().equals(""))) {
                // A null or whitespace-only body means no output stream is opened and nothing is
                // written. PrintWriter encodes with the platform default charset.
                out = new PrintWriter(conn.getOutputStream());
                out.print(body);
                out.flush();
            }

            //读取URL的响应
            int responseCode = conn.getResponseCode();
            Logger.info(TAG, Logger.getMethodInfo() + "responseCode:" + responseCode);
            if (responseCode == HttpsURLConnection.HTTP_OK) {
                //定义BufferedReader输入流来读取URL的输入流
                in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                final StringBuilder sb = new StringBuilder();
                String line;
                // readLine strips line terminators, so a multi-line response is joined into one
                // line.
                while ((line = in.readLine()) != null) {
                    sb.append(line);
                }
                result = sb.toString();
            } else {
                throw new RuntimeException(" responseCode is not 200 ... ");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(TAG, Logger.getMethodInfo(), e);
            throw new RuntimeException("");
        } finally {
            try {
                if (out != null) {
                    out.close();
                }

                if (in != null) {
                    in.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }

        return result;
    }

    /**
     * 请求参数转字符串
     *
     * @param map map
     * @return String
     */
    private String joinParams(Map<String, String> map) {
        // Builds key=value pairs joined by "&". Only values are URL-encoded, so {"q": "a b"}
        // yields "q=a+b". A null or empty map yields "". A null value makes URLEncoder throw,
        // which ends in run()'s catch as a failure.
        String paramJson = "";
        if (map != null && map.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (String key : map.keySet()) {
                sb.append(key).append("=");
                try {
                    sb.append(URLEncoder.encode(map.get(key), ENCODE_TYPE));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                sb.append("&");
            }
            // Drops the trailing "&" left by the loop; the map is known to be non-empty here, so
            // the length is at least 1.
            paramJson = sb.substring(0, sb.length() - 1);
        }
        Logger.info(TAG, Logger.getMethodInfo() + "joinParams() called with: paramsMap = [" + map + "]");
        return paramJson;
    }
}
