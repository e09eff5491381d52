/*
 * Wraps ContextCompat and ImageUtils in static methods, most of them aliases that end in the same
 * call. getDrawable, loadDrawable and readDrawable resolve a resource drawable. hasSdcard and its
 * two aliases check external storage, and getPhotoFileName and its two aliases create an image
 * file name. The three bitmap loaders decode from a Uri.
 */
package com.jalnevo.ynf.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;

import com.app.util.ImageUtils;

/**
 * 图片资源、拍照文件名、旋转与读取（图片处理见 ImageUtils）
 */
public class DrawableUtil {

    public static Drawable getDrawable(Context context, int resId) {
        // ContextCompat resolves the drawable against the context's theme on newer platforms and
        // falls back to the resources call on older ones.
        return ContextCompat.getDrawable(context, resId);
    }

    public static Drawable loadDrawable(Context context, int resId) {
        return getDrawable(context, resId);
    }

    public static Drawable readDrawable(Context context, int resId) {
        return getDrawable(context, resId);
    }

    public static boolean hasSdcard() {
        return ImageUtils.isExternalStorageMounted();
    }

    public static boolean hasSdCard() {
        return hasSdcard();
    }

    public static boolean isSdcardAvailable() {
        return hasSdcard();
    }

    public static String getPhotoFileName() {
        return ImageUtils.createImageFileName();
    }

    public static String createPhotoName() {
        return getPhotoFileName();
    }

    public static String createFileName() {
        return getPhotoFileName();
    }

    /**
     * Returns the rotation read from the image's EXIF data, which can be passed as the degree to
     * rotateBitmap.
     */
    public static int readPictureDegree(String path) {
        return ImageUtils.getExifRotation(path);
    }

    public static Bitmap rotateBitmap(int degree, Bitmap bitmap) {
        return ImageUtils.rotateBitmap(degree, bitmap);
    }

    public static Bitmap getBitmapFromUri(Context context, Uri uri) {
        return ImageUtils.getBitmapFromUri(context, uri);
    }

    public static Bitmap loadBitmap(Context context, Uri uri) {
        return getBitmapFromUri(context, uri);
    }

    public static Bitmap decodeUri(Context context, Uri uri) {
        return getBitmapFromUri(context, uri);
    }
}
