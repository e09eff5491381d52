/*
 * Tracks the HttpRequest objects it creates so that they can all be cancelled together.
 * createRequest builds a request, registers it and returns it without running it. cancelRequest
 * marks each tracked request cancelled and removes it from the list.
 */
package com.component.infrastructure.net;

import com.component.infrastructure.activity.BaseActivity;
import com.component.infrastructure.config.UrlData;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 请求任务管理器
 */

public class RequestManager {

    /**
     * Holds requests in creation order; the same request can be added more than once.
     */
    private ArrayList<HttpRequest> requestList = null;

    public RequestManager() {
        requestList = new ArrayList<>();
    }

    public RequestManager(BaseActivity context) {
        requestList = new ArrayList<>();
    }

    public void addRequest(HttpRequest httpRequest) {
        requestList.add(httpRequest);
    }

    public void cancelRequest() {
        if (requestList != null && requestList.size() > 0) {
            // Walks from the end, so removing an element never shifts one that has not been
            // visited yet.
            for (int i = requestList.size() - 1; i >= 0; i--) {
                HttpRequest httpRequest = requestList.get(i);
                try {
                    httpRequest.cancel();
                    requestList.remove(httpRequest);
                } catch (UnsupportedOperationException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    public HttpRequest createRequest(UrlData urlData,
                                     Map<String, String> headParams,
                                     Type returnType,
                                     RequestCallback requestCallback) {
        // A null parameter list sends a POST with no body, because joinParams returns "" and
        // doPost skips writing it.
        HttpRequest httpRequest = new HttpRequest(urlData, headParams, null, returnType, requestCallback);
        addRequest(httpRequest);
        return httpRequest;
    }

    public HttpRequest createRequest(UrlData urlData,
                                     Map<String, String> headParams,
                                     List<RequestParameter> parameter,
                                     Type returnType,
                                     RequestCallback requestCallback) {
        HttpRequest httpRequest = new HttpRequest(urlData, headParams, parameter, returnType, requestCallback);
        addRequest(httpRequest);
        return httpRequest;
    }
}
