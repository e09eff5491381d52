/*
 * Declares what a request helper provides around an AsyncHttpClient: building the library's
 * request object, entity and headers, a response handler per URL with a dialog flag and parameter,
 * a list of RequestHandles to track, and starting a request by URL and parameter with or without a
 * dialog.
 */
package com.jalnevo.ynf.util.http;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;

import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

public interface HttpRequestDelegate {
    /**
     * Same parameters as YnfAsyncHttpClient.getHttpRequestYNF, so an implementation can serve that
     * hook.
     */
    AsyncHttpRequest getHttpRequest(DefaultHttpClient defaultHttpClient, HttpContext httpContext, HttpUriRequest httpUriRequest, String s, ResponseHandlerInterface responseHandler, Context context);

    HttpEntity getRequestEntity(String s);

    List<RequestHandle> getRequestHandles();

    Header[] getRequestHeaders();

    ResponseHandlerInterface getResponseHandler(String url, boolean showDialog, String parameter);

    boolean isCancelButtonAllowed();

    void onRunButtonPressed(String url, String parameter);

    void onRunButtonPressed(String url, boolean showDialog, String parameter);

    void setAsyncHttpClient(AsyncHttpClient asyncHttpClient);

    void addRequestHandle(RequestHandle requestHandle);

    AsyncHttpClient getAsyncHttpClient();
}
