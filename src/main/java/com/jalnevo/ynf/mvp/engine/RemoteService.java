/*
 * Singleton that turns a request id into a call. getUrlData looks up the configured UrlData,
 * prefixes its URL and copies it, and YNFCacheService.checkCache may then override its expiry. If
 * the entry names a mock class, mockResponse parses that class's JSON and delivers it after a
 * one-second delay. Otherwise prepareHeaders merges the static header list with a ReferSource
 * header, and an HttpRequest from a RequestManager runs on DefaultThreadPool. The cleaning methods
 * build a CacheManager keyed from HeaderUtil's headers and clear either all entries or one URL's
 * entry.
 */
package com.jalnevo.ynf.mvp.engine;

import android.annotation.SuppressLint;
import android.app.Application;
import android.os.AsyncTask;
import android.support.annotation.NonNull;

import com.component.common.log.Logger;
import com.component.infrastructure.activity.BaseActivity;
import com.component.infrastructure.config.UrlData;
import com.component.infrastructure.config.UrlDataParser;
import com.component.infrastructure.util.CacheKeyUtils;
import com.component.infrastructure.cache.CacheManager;
import com.component.infrastructure.net.ApiResponse;
import com.component.infrastructure.net.DefaultThreadPool;
import com.component.infrastructure.net.HttpRequest;
import com.component.infrastructure.net.RequestCallback;
import com.component.infrastructure.net.RequestManager;
import com.component.infrastructure.net.RequestParameter;
import com.google.gson.Gson;
import com.jalnevo.ynf.base.YNFApplication;
import com.jalnevo.ynf.mvp.HeaderUtil;
import com.jalnevo.ynf.mvp.mockdata.MockService;
import com.app.util.SensorsDataUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

public class RemoteService {
    /**
     * Created lazily by getInstance, and reset clears it so the next call makes a fresh instance;
     * both methods synchronize on the class.
     */
    private static RemoteService service;
    private final String TAG = "RemoteService";

    private RemoteService() {
    }

    public static synchronized void reset() {
        service = null;
    }

    public static synchronized RemoteService getInstance() {
        if (service == null) {
            service = new RemoteService();
        }
        return service;
    }

    /**
     * 删除所有缓存
     */
    public void cleanAllCache() {
        try {
            // Any failure while building the cache key or clearing the data is logged and
            // swallowed.
            CacheManager manager = new CacheManager(CacheKeyUtils.create(HeaderUtil.buildHeaders()));
            manager.clearAllData();
        } catch (Exception e) {
            Logger.error(TAG, Logger.getCallerInfo(),e);
        }
    }

    /**
     * 删除指定缓存数据
     * @param application
     * @param id
     */
    public void cleanCache(Application application, String id){
        // A null application makes this a no-op.
        if (application != null) {
            try {
                UrlData urlData = getUrlData(application, id);
                CacheManager manager = new CacheManager(CacheKeyUtils.create(HeaderUtil.buildHeaders()));
                // Clears by the prefixed URL that getUrlData builds, not by the raw configured
                // one.
                manager.clearCacheByKey(urlData.getUrl());
                Logger.info(TAG, "cleanCache called with: application = ["
                        + application + "], urlData.getUrl() = ["
                        +urlData.getUrl()+ "]");
            } catch (Exception e) {
                Logger.error(TAG, Logger.getCallerInfo(), e);
            }
        }
    }

    /**
     * Uses the activity's Application and its own RequestManager; apart from that it matches the
     * overload below.
     */
    public void invoke(BaseActivity baseActivity, String id, List<RequestParameter> parameters, Type
            type, RequestCallback callBack) {
        Application application = baseActivity.getApplication();
        UrlData urlData = getUrlData(application, id);
        // checkCache may overwrite the expiry on this copy before it reaches createRequest.
        YNFCacheService.checkCache(urlData);

        // A configured mock class skips the network entirely, so headers and parameters are not
        // used on this path.
        if (urlData.getMockClass() != null) {
            // mock
            mockResponse(type, callBack, urlData);
        } else {
            Map<String, String> headers = prepareHeaders();
            RequestManager requestManager = baseActivity.getRequestManager();
            HttpRequest httpRequest = requestManager.createRequest
                    (urlData, headers, parameters, type, callBack);

            DefaultThreadPool.getInstance().execute(httpRequest);
        }
    }

    /**
     * For callers without an activity, such as a service, which supply their own RequestManager.
     */
    public void invoke(Application application, RequestManager requestManager, String id,
                       List<RequestParameter> parameters, Type type, RequestCallback callBack) {
        UrlData urlData = getUrlData(application, id);
        YNFCacheService.checkCache(urlData);

        if (urlData.getMockClass() != null) {
            // mock
            mockResponse(type, callBack, urlData);
        } else {
            Map<String, String> headers = prepareHeaders();
            HttpRequest httpRequest = requestManager.createRequest
                    (urlData, headers, parameters, type, callBack);

            DefaultThreadPool.getInstance().execute(httpRequest);
        }
    }

    @NonNull
    private UrlData getUrlData(Application application, String id) {
        // The five fields are copied into a new UrlData, so the prefix and any later expiry change
        // apply to the copy, not to the instance the parser returned.
        UrlData ud = UrlDataParser.getUrlData(application, id);
        String url = ud.getUrl();
        String headerUrlPrefix = YNFApplication.PROTOCOL_MOBILE;
        // Plain concatenation with no separator added: a configured url "/a/b" becomes
        // PROTOCOL_MOBILE followed by "/a/b".
        url = headerUrlPrefix + url;

        UrlData urlData = new UrlData();
        urlData.setUrl(url);
        urlData.setExpires(ud.getExpires());
        urlData.setKey(ud.getKey());
        urlData.setMockClass(ud.getMockClass());
        urlData.setNetType(ud.getNetType());
        return urlData;
    }

    @NonNull
    private Map<String, String> prepareHeaders() {
        //准备http headers的数据
        Map<String, String> headerMaps = new HashMap<String, String>();
        // Copying into a new list keeps the added ReferSource header from growing HEADER_LIST on
        // every call.
        List<Header> headers = new ArrayList<>(YNFApplication.HEADER_LIST);

        //后续是准备的动态变化的内容，需要另外一个方法处理
        String referSource = SensorsDataUtil.getReferSource();
        Header referSourceHeader = new BasicHeader("ReferSource", referSource);
        headers.add(referSourceHeader);

        // Later entries overwrite earlier ones with the same name, so the ReferSource added last
        // replaces any ReferSource already in HEADER_LIST.
        if (headers != null && headers.size() > 0) {
            for (Header header : headers) {
                headerMaps.put(header.getName(), header.getValue());
            }
        }

        printInfo(headerMaps);
        return headerMaps;
    }

    private void printInfo(Map<String, String> headerMaps) {
        if (headerMaps != null && headerMaps.size() > 0) {
            // Builds "key:k,value:v," for each header. An empty or null map logs nothing.
            StringBuffer stringBuffer = new StringBuffer();
            for (Map.Entry<String, String> stringStringEntry : headerMaps.entrySet()) {
                stringBuffer.append("key:"+ stringStringEntry.getKey() + ",value:"+stringStringEntry.getValue() +",");
            }
            Logger.info(TAG, Logger.getCallerInfo() + "stringBuffer:" + stringBuffer);
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void mockResponse(Type type, final RequestCallback callBack, UrlData urlData) {
        try {
            //noinspection unchecked
            final MockService service = (MockService) Class.forName(urlData.getMockClass()).newInstance();
            String jsonData = service.getJsonData();

            Logger.info(TAG, Logger.getCallerInfo());
            // 由于此是为Mock数据，为模拟真实使用中线程的异步执行而使用AsyncTask，不可用与其它异步执行处理的地方，
            // 否则可能会出现不可预知的错误。
            final ApiResponse mockApiResponse = new Gson().fromJson(jsonData, type);
            new AsyncTask<Void, Integer, String>() {
                @Override
                protected String doInBackground(Void... params) {
                    // 此处故意阻塞一定时长以模仿真实情况下的网络延迟
                    try {
                        // Runs off the main thread, so the one-second sleep delays delivery
                        // without blocking the UI.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);
                    if (callBack != null) {
                        if (!mockApiResponse.isSuccess()) {
                            callBack.onFail(mockApiResponse.getCode(), mockApiResponse.getMsg());
                        } else {
                            callBack.onSuccess(mockApiResponse);
                        }
                    }
                }
            }.execute();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

    }
}
