/*
 * Helpers for photo files. They choose a DCIM path, name images by capture time, expose a file as
 * a content URI, ask the media scanner to index it, and shrink an image to a JPEG in Glide's photo
 * cache. getFileUri builds on getDcimPath, which creates the DCIM folder before returning a path
 * inside it.
 */
package com.jalnevo.ynf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import com.bumptech.glide.Glide;
import com.component.common.log.Logger;
import com.app.util.ImageUtils;
import com.app.util.LogUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileProviderUtils {

    private static final String TAG = "FileProviderUtils";

    /**
     * Creates the folder, and any missing parents, when it does not exist yet.
     */
    private static void ensureDirectory(String path) {
        File f = new File(path);
        if (!f.exists()) {
            f.mkdirs();
        }
    }

    public static String getDcimPath(String fileName) {
        String absolutePath;
        // Uses the external storage root when it is mounted, and otherwise the app's folder under
        // the data directory. Either way the file lands in a DCIM subfolder there.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            absolutePath = Environment.getExternalStorageDirectory().getPath();
        } else {
            absolutePath = Environment.getDataDirectory().getPath() + "/data/" + AppConfig.APPLICATION_ID;
        }
        ensureDirectory(absolutePath + "/DCIM/");
        return absolutePath + "/DCIM/" + fileName;
    }

    public static String createImageFileName() {
        long timeStamp = System.currentTimeMillis();
        Date currentTime = new Date(timeStamp);
        // The quoted IMG is literal text, so names are IMG_, an eight-digit date, an underscore, a
        // six-digit time and .jpg. Two calls in the same second return the same name.
        String timeFormat = "'IMG'_yyyyMMdd_HHmmss";
        SimpleDateFormat sdf = new SimpleDateFormat(timeFormat, Locale.CHINA);
        return sdf.format(currentTime) + ".jpg";
    }

    public static Uri getFileUri(Context context, String fileName) {
        String path = getDcimPath(fileName);
        File file = new File(path);
        // FileProvider.getUriForFile throws IllegalArgumentException when the file is outside the
        // paths configured for this authority.
        Uri uri = FileProvider.getUriForFile(context, "com.jalnevo.ynf.fileProvider", file);
        Logger.info(TAG, Logger.methodName() + "uri:" + uri);
        return uri;
    }

    public static void scanMediaFile(Context context, Uri data) {
        try {
            // Any failure while broadcasting is logged and swallowed, so callers get no signal of
            // it.
            Intent intent = new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(data);
            context.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(TAG, Logger.methodName(), e);
        }
    }



    /**
     * 压缩图片
     *
     * @param bitmapPath 原图路径
     */
    public static String compressImage(Context context, String bitmapPath) {
        Logger.info(TAG, Logger.methodName() + "called with: bitmapPath = [" + bitmapPath + "]");
        // Images wider than this are scaled down by a whole-number factor. A 2000 px wide image
        // gives factor 2 and ends 1000 px wide with half its height, while a 1000 px wide image
        // gives factor 1 and keeps its size.
        int max_width = 720;
        String writePath;
        String path = ImageUtils.createTempPath();
        // 存放照片的文件夹
        writePath = Glide.getPhotoCacheDir(context).getAbsolutePath() + path; // 图片的路径
        // The rotation is read from the source file and applied before scaling, so the width check
        // uses the upright image.
        int digree = ImageUtils.getRotationDegree(bitmapPath);
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap originalBitmap = BitmapFactory.decodeFile(bitmapPath, options);
        // An image that cannot be decoded returns the original path, so callers still get a path
        // they can use.
        if (originalBitmap == null) {
            Logger.info(TAG, Logger.methodName() + "decode failed: bitmapPath = [" + bitmapPath + "]");
            return bitmapPath;
        }
        Bitmap bitmap = ImageUtils.rotate(digree, originalBitmap);
        // 按整数倍缩小超过最大宽度的图片
        if (bitmap.getWidth() > max_width) {
            int ssc = bitmap.getWidth() / max_width;
            int height = bitmap.getHeight() / ssc;
            bitmap = ImageUtils.scale(bitmap, bitmap.getWidth() / ssc, height);
        }
        try {
            FileOutputStream fos = new FileOutputStream(writePath);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            // Writes JPEG at quality 80. A write error is only logged, and writePath is still
            // returned.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            bos.flush();
            bos.close();
        } catch (Exception e) {
            LogUtil.logException(context, TAG, e);
        } finally {
            originalBitmap.recycle();
        }
        return writePath;
    }
}
