/*
 * Turns a picked-image Uri into a file path: a file Uri gives its path directly, a content Uri is
 * queried for the MediaStore DATA column, and any other scheme or an empty result gives null.
 */
package com.app.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 由 Uri 取本地文件路径（相册选图返回的 content:// 或 file://）
 */
public class FilePathUtils {

    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            String[] projection = {MediaStore.Images.Media.DATA};
            Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        // Only the first row is read; getColumnIndexOrThrow throws if the provider
                        // has no DATA column.
                        return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                    }
                } finally {
                    // finally closes the cursor even when the return above runs.
                    cursor.close();
                }
            }
        }
        return null;
    }
}
