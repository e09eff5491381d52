/*
 * Static helpers for the cache. md5 produces a hex digest used as a key, two methods check
 * external storage, and saveObject and readObject store objects to a file path with Java
 * serialization.
 */
package com.component.infrastructure.utils;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * 缓存文件读写
 */
public class CacheHelper {

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
            // The signum 1 keeps the digest's BigInteger positive. %032x restores leading zeros,
            // so the result is always 32 hex digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            // If MD5 is not available, the fallback is a decimal hashCode. It is shorter and in a
            // different format from the hex digest.
            return String.valueOf(text.hashCode());
        }
    }

    public static boolean isSdcardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** 外部存储可用空间（字节） */
    public static long getSdcardAvailableSize() {
        // Reads free space on the primary external storage volume. Call isSdcardMounted first.
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return stat.getAvailableBytes();
    }

    public static void saveObject(String path, Serializable object) {
        File file = new File(path);
        // The path must have a parent directory. getParentFile returns null for a bare file name,
        // and this line sits outside the try block.
        file.getParentFile().mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(object);
        } catch (Exception e) {
            // A failed write is only printed. The caller is not told, and a partial file may
            // remain.
            e.printStackTrace();
        }
    }

    public static Object readObject(String path) {
        File file = new File(path);
        if (!file.exists()) {
            // A missing file and any read or class failure below both return null, so callers
            // cannot tell them apart.
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (Exception e) {
            return null;
        }
    }
}
