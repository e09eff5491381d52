/*
 * Gathers static image and file helpers: it checks for external storage and a camera, builds
 * timestamped image file names, gzips a file, writes byte arrays to disk and maps image URLs to
 * cache files. It also reads EXIF rotation, scales, crops and rotates bitmaps, and offers Glide
 * shortcuts that load into an ImageView with center crop. Many public methods are aliases that
 * forward to one implementation, such as the four storage checks and the four name builders. No
 * state is shared. Failures are mostly reported through LogUtil and turned into null, zero or an
 * early return rather than thrown. scaleBitmapByFactor recycles its input, so callers must not
 * touch the source bitmap afterwards.
 */
package com.app.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.GZIPOutputStream;

public class ImageUtils {


    public static final String TAG = "ImageUtil";
    /**
     * Chunk size, in bytes, for the copy loop in compressFile.
     */
    public static final int BUFFER_SIZE = 1024;
    public static final int MAX_SIZE = 10000;

    public static boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        // Only the read-write MEDIA_MOUNTED state counts; storage that is mounted read-only,
        // removed or unmounted gives false.
        return state.equals(Environment.MEDIA_MOUNTED);
    }

    public static boolean hasSdcard() {
        return isExternalStorageMounted();
    }

    public static boolean hasSdCard() {
        return isExternalStorageMounted();
    }

    public static boolean isSdcardAvailable() {
        return isExternalStorageMounted();
    }

    public static boolean isSdCardAvailable() {
        return isExternalStorageMounted();
    }

    public static String createImageFileName() {
        // Create an image file name
        Date now = new Date(System.currentTimeMillis());

        // The quoted 'IMG' is a literal, so a name is IMG_ followed by an eight-digit date, an
        // underscore, a six-digit time and ".jpg". The fixed locale keeps the digits ASCII. Two
        // calls within the same second yield the same name.
        SimpleDateFormat df = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss", Locale.CHINA);
        String fn = df.format(now);
        fn += ".jpg";
        return fn;


    }

    public static String createImageName() {
        return createImageFileName();
    }

    public static String newTempFileName() {
        return createImageFileName();
    }

    public static String createFileName() {
        return createImageFileName();
    }

    /** "/" + file name, to be appended to a directory path */
    public static String createTempPath() {
        return "/" + createImageFileName();
    }

    public static boolean hasCamera(Context ctx) {
        PackageManager pm = ctx.getPackageManager();

        // FEATURE_CAMERA refers to a back-facing camera, so a device with only a front camera
        // reports false.
        return pm.hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }





    public static void compressFile(final Context ctx, File bmpFile, File outFile) {
        try {

            // An existing output is removed first so the gzip stream starts a fresh file.
            if (outFile != null && outFile.exists()) {
                outFile.delete();
            }

            GZIPOutputStream gzipOS = null;
            try {
                // If the output cannot be opened, the error is logged at debug level and the
                // method returns without reading the input.
                gzipOS = new GZIPOutputStream(new FileOutputStream(outFile));
            } catch (FileNotFoundException e) {
                LogUtil.logDebugMessage(TAG, e.toString());
                return;
            }

            FileInputStream fin = null;


            try {
                fin = new FileInputStream(bmpFile);


                // transfer bytes from the file to the gzip file output

                byte[] buf = new byte[BUFFER_SIZE];

                int len;

                // Copies in BUFFER_SIZE chunks until read returns -1 at end of file.
                while ((len = fin.read(buf)) > 0) {

                    gzipOS.write(buf, 0, len);

                }


            } catch (FileNotFoundException e) {
                // A missing input is only logged. The finally block still finishes and closes the
                // gzip stream, so the output holds an empty gzip stream.
                LogUtil.logDebugMessage(TAG, e.toString());
            } finally {
                if (fin != null)
                    fin.close();
                // finish writes the gzip trailer, then close releases the file.
                gzipOS.finish();
                gzipOS.close();
            }

        } catch (IOException e) {
            // Any other IOException from reading, writing or closing is reported through LogUtil
            // rather than thrown.
            LogUtil.reportException(ctx, TAG, e);
        }


    }

    /**
     * Scales the bitmap to the given width and height.
     */
    public static Bitmap scale(Bitmap bitmap, int newW, int newH) {
        return scaleBitmap(bitmap, newW, newH);
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, float factor) {
        return scaleBitmapByFactor(bitmap, factor);
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int newW, int newH) {

        // Scale factors are target over source on each axis, so the aspect ratio can change: a
        // 200x100 bitmap asked for 100x100 gets 0.5 horizontally and 1.0 vertically. The input
        // bitmap is not recycled here.
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidth = ((float) newW) / w;
        float scaleHeight = ((float) newH) / h;
        matrix.postScale(scaleWidth, scaleHeight);

        Bitmap newbm = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
        return newbm;
    }

    public static Bitmap cropBitmap(Context ctx,Bitmap bitmap, int newW, int newH) {

        try {

            // Scales to the full newW by newH first, then keeps a strip from the top of that
            // result.
            Bitmap sizeSatifiedBitmap = scaleBitmap(bitmap, newW, newH);

            // keep the top 17/25 of the scaled height plus 10dp
            int newH2 = 17 * newH;
            // The math is integer: for newH 500 this is 8500 / 25 = 340 pixels plus the pixel
            // value of 10dp, with the division truncating. When the sum exceeds newH, as with
            // small heights, createBitmap throws and the catch returns null.
            newH2 = newH2 / 25 + DensityUtil.dpToPx(ctx, 10.0F);

            Bitmap newbm = Bitmap.createBitmap(sizeSatifiedBitmap, 0, 0, newW, newH2);

            // Only the intermediate scaled bitmap is recycled; the caller's original bitmap stays
            // usable.
            sizeSatifiedBitmap.recycle();

            return newbm;
        } catch (Exception e) {
            return null;
        }

    }


    /**
     * Writes the bytes to baseDirPath/fileName.
     *
     * @return the target file, or null if it could not be created; a failed write still returns the file.
     */
    public static File saveBytesToFile(Context context,final byte[] buffer, final String baseDirPath, final String fileName) {


        File fileToReturn = null;


        BufferedOutputStream bos = null;
        FileOutputStream fos = null;


        try {

            File dir = new File(baseDirPath);

            // The result of mkdirs is ignored. If the directory cannot be made, opening the stream
            // fails and the catch reports it.
            if (!dir.exists()) {
                dir.mkdirs();
            }


            // The name is joined with "/", so fileName is expected to be a bare name relative to
            // baseDirPath.
            fileToReturn = new File(baseDirPath + "/" + fileName);

            fos = new FileOutputStream(fileToReturn);

            bos = new BufferedOutputStream(fos);
            bos.write(buffer);

        } catch (Exception e) {
            LogUtil.reportException(context, TAG, e);

        } finally {
            try {
                // Closing bos flushes its buffer and also closes fos. Each close has its own try,
                // so a failure in the first still lets the second run.
                if (bos != null)
                    bos.close();
            } catch (IOException e) {
                LogUtil.reportException(context, TAG, e);
            }
            try {
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
                LogUtil.reportException(context, TAG, e);
            }
        }

        return fileToReturn;

    }


    public static Bitmap decodeUri(Context ctx, Uri uri) {
        return getBitmapFromUri(ctx, uri);
    }

    public static Bitmap getBitmapFromUri(Context ctx, Uri uri) {
        // from path to new bitmap
        try {
            // getBitmap decodes the whole image at full size with no sampling. Any failure, such
            // as an unreadable uri, is reported and yields null.
            Bitmap bitmapFromPath = MediaStore.Images.Media.getBitmap(ctx.getContentResolver(), uri);
            return bitmapFromPath;
        } catch (Exception e) {
            LogUtil.reportException(ctx, TAG, e);
            return null;
        }

    }


    /**
     * Builds the local cache file for an image url (the part between the last "/" and the last "?").
     */
    public static File getCacheImageFile(Context ctx, String imgSrcUrl) {


        // For a URL ending in "/img/b.png?w=1", the name is taken between the last "/" before the
        // "?" and the "?" itself.
        File returnFile = null;


        String imgFileName = null;

        if (null != imgSrcUrl) {

            // Find the index of "?"
            int questionMarkIndex = imgSrcUrl.lastIndexOf("?");


            // Searching back from the "?" ignores slashes inside the query. Without a "?" the
            // index is -1, this search also gives -1, and the method returns null, so URLs without
            // a query string get no cache file.
            int sep = imgSrcUrl.lastIndexOf("/", questionMarkIndex);


            if (questionMarkIndex >= 0 && sep >= 0) {

                // The substring keeps the leading slash, such as "/b.png"; File(dir, child) still
                // places it under cacheDir.
                imgFileName = imgSrcUrl.substring(sep, questionMarkIndex);

            }

        } else {
            return null;

        }

        if (null == imgFileName) {
            return null;
        }


        boolean availabe = false;
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            availabe = true;
        }

        File cacheDir;
        if (availabe) {
            // On mounted storage the directory is the configured "image_dir" value under the
            // external storage root; otherwise it is the app's internal cache directory.
            cacheDir = new File(Environment.getExternalStorageDirectory(), ChannelUtil.getConfigValue(ctx, "image_dir"));
        } else {
            cacheDir = ctx.getCacheDir();
        }


        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }

        // Only a path is built here; apart from the directory, nothing is created or downloaded.
        returnFile = new File(cacheDir, imgFileName);


        return returnFile;
    }


    /**
     * Get the drawable from resource in local.
     */

    public static BitmapDrawable getDrawableFromResource(Context context, int resId) {

        Bitmap btm;

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes at full ARGB_8888 quality; the purgeable and input-shareable flags are hints
        // that newer platform versions ignore.
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inPurgeable = true;
        options.inInputShareable = true;

        InputStream is = context.getResources().openRawResource(resId);

        btm = BitmapFactory.decodeStream(is, null, options);

        // Passing the resources lets the drawable take its density from them.
        return new BitmapDrawable(context.getResources(), btm);

    }


    /**
     * Rotates the bitmap by the given degrees.
     */
    public static Bitmap rotate(int orientation, Bitmap preRotatedBitmap) {
        return rotateBitmap(orientation, preRotatedBitmap);
    }

    public static Bitmap rotateBitmap(int orientation, Bitmap preRotatedBitmap) {


        Matrix matrix = new Matrix();

        // The first argument is degrees, not an EXIF orientation constant; for 90 or 270 the
        // result has width and height swapped.
        matrix.postRotate(orientation);


        Bitmap rotatedBitmap = Bitmap.createBitmap(preRotatedBitmap, 0, 0,
                preRotatedBitmap.getWidth(), preRotatedBitmap.getHeight(),
                matrix, true);

        return rotatedBitmap;


    }





    public static void loadImage(Context ctx, String url, ImageView iv) {
        // Each overload hands its source to Glide with centerCrop, so the image fills the view and
        // any overflow is cut off.
        Glide.with(ctx).load(url).centerCrop().into(iv);
    }


    public static void loadImage(Context ctx, Uri urlId, ImageView iv) {
        Glide.with(ctx).load(urlId).centerCrop().into(iv);
    }


    public static void loadImage(Context ctx, Integer resId, ImageView iv) {
        Glide.with(ctx).load(resId).centerCrop().into(iv);
    }

    public static void loadImage(Context ctx, File f, ImageView iv) {
        Glide.with(ctx).load(f).centerCrop().into(iv);
    }


    public static void loadImage(Context ctx, Byte[] bytes, ImageView iv) {
        Glide.with(ctx).load(bytes).centerCrop().into(iv);
    }


    public static int readPictureDegree(String imgPath) {
        return getExifRotation(imgPath);
    }

    public static int getRotationDegree(String imgPath) {
        return getExifRotation(imgPath);
    }

    public static int getExifRotation(String imgPath) {
        // Starts at 0, so an image with no orientation tag, an unreadable file or a mirrored
        // orientation reports no rotation.
        int exifRotation = 0;

        try {
            ExifInterface exif = new ExifInterface(imgPath);
            // A missing tag defaults to ORIENTATION_NORMAL, which falls into the default branch
            // and keeps 0.
            int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            switch (exifOrientation) {

                case ExifInterface.ORIENTATION_ROTATE_90:
                    exifRotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    exifRotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    exifRotation = 270;
                    break;
                default:
                    break;
            }

        } catch (IOException e) {
            // Uses the reporter that takes no Context, because none is passed in.
            LogUtil.reportException(TAG, e);
        }

        return exifRotation;

    }


    public static Bitmap scaleBitmapByFactor(Bitmap source, float factor) {

        // A factor of exactly 1 returns the same instance with no copy and no recycling.
        if (factor == 1) {
            return source;
        }


        int w = source.getWidth();
        int h = source.getHeight();
        Matrix matrix = new Matrix();

        System.out.println("**************************************" + factor);
        // The same factor applies to both axes, so 0.5 turns 400x300 into 200x150.
        matrix.postScale(factor, factor);

        Bitmap newbm = Bitmap.createBitmap(source, 0, 0, w, h, matrix, true);


        // The source is recycled after the copy, so callers must use only the returned bitmap from
        // here on.
        if (source != null && !source.isRecycled()) {

            source.recycle();

        }


        return newbm;

    }

}
