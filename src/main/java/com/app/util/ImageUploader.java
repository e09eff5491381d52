/*
 * Uploads a local file with HTTP PUT to the token's domain name followed by objectKey, starting a
 * new thread per call and posting the outcome to the main thread. put opens the connection, sends
 * the token's security token in a header, streams the file in 8 KB chunks and maps a 2xx reply to
 * a PutObjectResult carrying status and ETag. Any non-2xx status or Exception yields null, which
 * upload turns into onFailure.
 */
package com.app.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.component.common.log.Logger;
import com.component.infrastructure.ssl.SslUtils;
import com.jalnevo.ynf.mvp.model.GetUploadTokenResponse;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * 图片上传：按上传凭证把本地图片 PUT 到 domainName + objectKey（对象存储的 PutObject），
 * 在子线程上传，结果回调到主线程
 */
public class ImageUploader {

    private static final String TAG = "ImageUploader";

    private final GetUploadTokenResponse uploadToken;
    /**
     * Bound to the main Looper, so callbacks run on the UI thread whichever thread called upload.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ImageUploader(Context context, GetUploadTokenResponse uploadToken) {
        // The token supplies the domain name and security token for each upload made by this
        // instance.
        this.uploadToken = uploadToken;
    }

    /**
     * @param objectKey 存储路径，上传后的地址为 domainName + objectKey
     * @param localPath 本地图片路径
     */
    public void upload(final String objectKey, final String localPath, final UploadCallback callback) {
        // Built on the calling thread and only handed back in onSuccess; put itself uses objectKey
        // and localPath directly.
        final PutObjectRequest request = new PutObjectRequest("", objectKey, localPath);
        // Each call starts its own thread named TAG, so several uploads can run at once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final PutObjectResult result = put(objectKey, localPath);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null result covers every failure path in put.
                        if (result != null) {
                            callback.onSuccess(request, result);
                        } else {
                            callback.onFailure();
                        }
                    }
                });
            }
        }, TAG).start();
    }

    private PutObjectResult put(String objectKey, String localPath) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(uploadToken.getDomainName() + objectKey).openConnection();
            // Only HTTPS connections get the SslUtils factory; with all-null arguments it trusts
            // the system's default certificates.
            if (conn instanceof HttpsURLConnection) {
                ((HttpsURLConnection) conn).setSSLSocketFactory(SslUtils.getSslSocketFactory(null, null, null).sslSocketFactory);
                ((HttpsURLConnection) conn).setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
            }
            conn.setRequestMethod("PUT");
            conn.setDoOutput(true);
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            // Content-Type is image/jpeg regardless of the file's real type.
            conn.setRequestProperty("Content-Type", "image/jpeg");
            conn.setRequestProperty("x-oss-security-token", uploadToken.getSecurityToken());
            // A missing file throws FileNotFoundException, caught below, so the upload reports
            // failure.
            InputStream in = new FileInputStream(localPath);
            OutputStream out = conn.getOutputStream();
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                // Closing the output stream finishes the request body before the response code is
                // read.
                in.close();
                out.close();
            }
            int code = conn.getResponseCode();
            // Any status outside 200..299, such as 403, is logged and reported as failure.
            if (code < 200 || code >= 300) {
                Logger.error(TAG, Logger.getMethodTag() + "upload " + objectKey + " failed, http " + code);
                return null;
            }
            PutObjectResult result = new PutObjectResult();
            result.setStatusCode(code);
            // ETag is null when the response carries no such header.
            result.setETag(conn.getHeaderField("ETag"));
            return result;
        } catch (Exception e) {
            Logger.error(TAG, Logger.getMethodTag(), e);
            return null;
        } finally {
            if (conn != null) {
                // Runs on success and failure alike so the connection is released.
                conn.disconnect();
            }
        }
    }

    /**
     * Both methods are invoked on the main thread through mainHandler.
     */
    public interface UploadCallback {
        void onSuccess(PutObjectRequest request, PutObjectResult result);

        void onFailure();
    }
}
