/*
 * Extends the loopj AsyncHttpClient so subclasses can supply their own request objects and JSON
 * posts carry a JSON content type. newAsyncHttpRequest asks the abstract getHttpRequestYNF first
 * and falls back to the library's request when it returns null. The GET overloads log their
 * parameters before delegating. The header-taking POST overloads append a Content-Type header for
 * JSON or unspecified content types, and the entity POST without headers defaults the content type
 * to JSON; the other POST overloads pass straight to the base class.
 */
package com.jalnevo.ynf.util.http;

import android.content.Context;

import com.component.common.log.Logger;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.app.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HttpContext;

public abstract class YnfAsyncHttpClient extends AsyncHttpClient {

    /**
     * Tag for the debug output of debugParame.
     */
    private final String LOG_TAG = "YNFAsyncHttpClient";
    /**
     * Value of the Content-Type header appended by the header-taking post overloads.
     */
    private final String CONTENT_TYPE = "application/json;charset=UTF-8";

    public YnfAsyncHttpClient() {
        super();
    }

    @Override
    protected AsyncHttpRequest newAsyncHttpRequest(final DefaultHttpClient client,
                                                   final HttpContext httpContext,
                                                   final HttpUriRequest uriRequest,
                                                   final String contentType,
                                                   final ResponseHandlerInterface responseHandler,
                                                   final Context context) {
        // The subclass hook comes first and receives every argument the library would use.
        AsyncHttpRequest httpRequest = getHttpRequestYNF(client, httpContext, uriRequest, contentType, responseHandler, context);
        if (null == httpRequest) {
            // A null result means the subclass declines, so the library builds its own request.
            httpRequest = super.newAsyncHttpRequest(client, httpContext, uriRequest, contentType, responseHandler, context);
        }
        return httpRequest;
    }

    /**
     * Return null to keep the default request; the String is the content type given to
     * newAsyncHttpRequest.
     */
    public abstract AsyncHttpRequest getHttpRequestYNF(DefaultHttpClient defaultHttpClient, HttpContext httpContext,
                                                       HttpUriRequest httpUriRequest, String s,
                                                       ResponseHandlerInterface responseHandler, Context context);

    @Override
    public RequestHandle get(final Context context,
                             final String url,
                             final Header[] headers,
                             final RequestParams params,
                             final ResponseHandlerInterface responseHandler) {
        // Parameters are logged only when present; the request itself is unchanged.
        if (null != params) {
            debugParame(params.toString());
        }
        return super.get(context, url, headers, params, responseHandler);
    }

    @Override
    public RequestHandle get(final Context context,
                             final String url,
                             final RequestParams params,
                             final ResponseHandlerInterface responseHandler) {
        if (null != params) {
            debugParame(params.toString());
        }
        return super.get(context, url, params, responseHandler);
    }

    @Override
    public RequestHandle get(final String url,
                             final RequestParams params,
                             final ResponseHandlerInterface responseHandler) {
        if (null != params) {
            debugParame(params.toString());
        }
        return super.get(url, params, responseHandler);
    }

    @Override
    public RequestHandle post(final Context context,
                              final String url,
                              final Header[] headers,
                              final HttpEntity entity,
                              final String contentType,
                              final ResponseHandlerInterface responseHandler) {
        // The header is added only when headers is non-null and the content type is empty or JSON;
        // a null header array goes on without it.
        if (null != headers &&
                (StringUtils.isEmpty(contentType) || contentType.contains("application/json"))) {
            // Arrays.asList gives a fixed-size view, so the headers are copied into an ArrayList
            // before one is appended; the caller's array is not changed.
            List<Header> headerList = Arrays.asList(headers);
            List<Header> headerList2 = new ArrayList<>(headerList);
            // Example: headers [Accept: text/plain] with a null content type become [Accept:
            // text/plain, Content-Type: application/json;charset=UTF-8].
            headerList2.add(new BasicHeader("Content-Type", CONTENT_TYPE));
            // Sized exactly to the list, so toArray fills this array instead of allocating
            // another.
            Header[] header2 = new Header[headerList2.size()];
            return super.post(context, url, headerList2.toArray(header2), entity, contentType, responseHandler);
        } else {
            return super.post(context, url, headers, entity, contentType, responseHandler);
        }
    }

    @Override
    public RequestHandle post(final Context context,
                              final String url,
                              final Header[] headers,
                              final RequestParams params,
                              final String contentType,
                              final ResponseHandlerInterface responseHandler) {
        // Same header rule as the entity overload, applied to form parameters.
        if (null != headers && (StringUtils.isEmpty(contentType) || contentType.contains("application/json"))) {
            List<Header> headerList = Arrays.asList(headers);
            List<Header> headerList2 = new ArrayList<>(headerList);
            headerList2.add(new BasicHeader("Content-Type", CONTENT_TYPE));
            Header[] header = new Header[headerList2.size()];
            return super.post(context, url, headerList2.toArray(header), params, contentType, responseHandler);
        } else {
            return super.post(context, url, headers, params, contentType, responseHandler);
        }
    }

    @Override
    public RequestHandle post(final Context context,
                              final String url,
                              final HttpEntity entity,
                              final String contentType,
                              final ResponseHandlerInterface responseHandler) {
        // Only an empty or null content type is replaced, here with a lowercase utf-8 charset
        // unlike CONTENT_TYPE; other values pass through.
        return super.post(context, url, entity, StringUtils.isEmpty(contentType) ? "application/json;charset=utf-8" : contentType, responseHandler);
    }

    @Override
    public RequestHandle post(final Context context,
                              final String url,
                              final RequestParams params,
                              final ResponseHandlerInterface responseHandler) {
        // No logging and no header change on this and the following overloads.
        return super.post(context, url, params, responseHandler);
    }

    @Override
    public RequestHandle post(final String url,
                              final RequestParams params,
                              final ResponseHandlerInterface responseHandler) {
        return super.post(url, params, responseHandler);
    }

    @Override
    public RequestHandle post(final String url,
                              final ResponseHandlerInterface responseHandler) {
        return super.post(url, responseHandler);
    }

    /**
     * Formats with Locale.US so the text does not depend on the device locale.
     */
    protected final void debugParame(String parame) {
        Logger.debug(LOG_TAG, Logger.getCallerInfo() + "msg:" + String.format(Locale.US, "request parame: %s", parame));
    }
}
