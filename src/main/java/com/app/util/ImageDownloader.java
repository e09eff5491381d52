/*
 * Fetches an image through a URL stream on the calling thread and decodes it into a Bitmap, which
 * can then be wrapped as a Drawable.
 */
package com.app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.InputStream;
import java.net.URL;

/**
 * 下载图片（在子线程调用）
 */
public class ImageDownloader {

    public static Bitmap downloadBitmap(String url) {
        // try-with-resources closes the stream; any failure, such as a bad URL or an I/O error,
        // returns null, as does an image that cannot be decoded.
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }

    public static Drawable toDrawable(Bitmap bitmap, Context context) {
        return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
    }
}
