/*
 * Sends requests through HttpRequestUtil and retries failed ones after a delay, tracking each by
 * URL in a shared map. submitRequest records or updates the entry and counts the attempt; the
 * HttpUtilInterface methods httpSuccess, httpFailure and executeSample look the entry up by URL
 * and hand off to its callback. With the defaults a request gets three attempts ten seconds apart
 * before fail is called, and retryPendingRequests can restart such exhausted requests. Retries are
 * posted to the AppMessageHandler instance, and the public methods touch the map inside
 * synchronized(this).
 */
package com.jalnevo.ynf.util.http;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class RetryHttpManager implements HttpRequestUtil.HttpUtilInterface {
    private static RetryHttpManager instance;
    /**
     * Attempts allowed beyond the first: retryCount must exceed this before fail is reported.
     */
    private int maxRetries;
    private long retryDelay;
    /**
     * Keyed by URL, so two requests to one URL share an entry and the later call replaces its
     * parameter and callback.
     */
    private Map<String, PendingRequest> pendingRequests;
    private HttpRequestUtil requestUtil;

    private RetryHttpManager() {
        maxRetries = 2;
        retryDelay = 10000L;
        pendingRequests = new HashMap<>();
        requestUtil = new HttpRequestUtil(this);
    }

    public static RetryHttpManager getInstance() {
        if (instance == null) {
            instance = new RetryHttpManager();
        }
        return instance;
    }

    public void setMaxRetries(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    /**
     * Milliseconds, taken as an int and widened to the long field used by postDelayed.
     */
    public void setRetryDelay(int retryDelay) {
        this.retryDelay = retryDelay;
    }


    // Re-sends requests that used up their retries and are no longer in flight, starting a fresh retry count.
    public void retryPendingRequests() {
        synchronized (this) {
            for (Map.Entry<String, PendingRequest> entry : pendingRequests.entrySet()) {
                if (entry != null) {
                    String key = entry.getKey();
                    PendingRequest request = entry.getValue();
                    // Only entries that used up their retries and await no response are restarted;
                    // the count is reset because submitRequest adds one again.
                    if (request.retryCount > maxRetries && !request.inFlight) {
                        request.retryCount = 0;
                        // Posted, so submitRequest runs later on the handler's thread rather than
                        // inside this loop over the map.
                        AppMessageHandler.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                submitRequest(key, request.withDialog, request.parameter, request.callback);
                            }
                        });
                    }
                }
            }
        }
    }

    @Override
    public void httpSuccess(String url, int statusCode, String header, String content) {
        synchronized (this) {
            PendingRequest request = pendingRequests.get(url);
            if (request != null && request.callback != null) {
                // The entry is removed before the callback, so success ends all retrying for that
                // URL.
                pendingRequests.remove(url);
                request.callback.success(url, statusCode, header, content);
                request.inFlight = false;
            }
        }
    }

    @Override
    public void httpFailure(String url, int statusCode, String header, String content) {
        synchronized (this) {
            PendingRequest request = pendingRequests.get(url);
            if (request != null && request.callback != null) {
                request.inFlight = false;
                // Example with maxRetries 2: attempts one and two carry retryCount 1 and 2 and are
                // retried; the third carries 3, which exceeds 2, so fail is called and the entry
                // stays for retryPendingRequests.
                if (request.retryCount > maxRetries) {
                    request.callback.fail(url, statusCode, header, content);
                } else {
                    scheduleRetry(url);
                }
            }
        }
    }

    /**
     * Resubmits after retryDelay only if the entry still exists.
     */
    private void scheduleRetry(final String url) {
        AppMessageHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                synchronized (this) {
                    PendingRequest request = pendingRequests.get(url);
                    if (request != null) {
                        submitRequest(url, request.withDialog, request.parameter, request.callback);
                    }
                }
            }
        }, retryDelay);

    }

    @Override
    public RequestHandle executeSample(AsyncHttpClient client, String url,
                                       Header[] headers, HttpEntity entity,
                                       ResponseHandlerInterface responseHandler) {
        synchronized (this) {
            PendingRequest request = pendingRequests.get(url);
            if (request != null && request.callback != null) {
                // The request's callback performs the actual send; without a matching entry or
                // callback null is returned.
                return request.callback.executeSample(client, url, headers, entity, responseHandler);
            }
        }
        return null;
    }


    @Override
    public boolean requestSuccess(String url, int httpStatusCode, boolean showDialog, String respMsg, String respContent) {

        // Returns false whatever the response.
        return false;
    }

    public void sendRequest(String url, String parameter, RequestCallback2 callback) {
        // Same as submitRequest with the dialog flag set.
        submitRequest(url, true, parameter, callback);
    }

    public void submitRequest(String url, boolean withDialog, String parameter, RequestCallback2 callback) {
        synchronized (this) {
            PendingRequest request = pendingRequests.get(url);
            if (request == null) {
                request = new PendingRequest();
                pendingRequests.put(url, request);
            }

            request.parameter = parameter;
            request.callback = callback;
            request.withDialog = withDialog;
            // Counts this attempt before sending; httpFailure compares the count with maxRetries.
            request.retryCount++;
            request.inFlight = true;
            requestUtil.onRunButtonPressed(url, withDialog, parameter);
        }
    }

    public interface RequestCallback2 {
        RequestHandle executeSample(AsyncHttpClient client, String url, Header[] headers, HttpEntity entity, ResponseHandlerInterface responseHandler);

        void fail(String url, int statusCode, String header, String content);

        void success(String url, int statusCode, String header, String content);
    }

    /**
     * Per-URL state: what to resend, whom to notify, attempts so far and whether a response is
     * awaited.
     */
    class PendingRequest {
        boolean withDialog;
        String parameter;
        RequestCallback2 callback;
        int retryCount;
        boolean inFlight;
    }

}
