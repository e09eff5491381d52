/*
 * Keeps string payloads as files under an app folder on external storage, with one subfolder per
 * instance named by the constructor's cachePath. Keys are passed through CacheHelper.md5 and the
 * result is used as the file name. Reads deserialize a CacheItem and treat it as missing once its
 * time stamp has passed; writes serialize one only while more than 10 MiB is free. The folder is
 * created at construction and again before each get or put, because a low-space clear can remove
 * it in between.
 */
package com.component.infrastructure.cache;

import android.os.Environment;
import android.text.TextUtils;

import com.app.util.FileUtil;
import com.component.common.log.Logger;
import com.component.infrastructure.utils.CacheHelper;

import java.io.File;

/**
 * 缓存管理
 */

public class CacheManager {

    private static final String TAG = "CacheManager";

    /**
     * 程序的储存位置
     */
    private static final String ROOT_PATH = Environment.getExternalStorageDirectory()
            .getPath() + "/exampleco/appdata/";

    /**
     * 存储大小的最小限制 10M
     */
    private static final long SDCARD_MIN_SPACE = 10 * 1024 * 1024;

    /**
     * app文件缓存地址
     */
    private String APP_CACHE_PATH = null;

    public CacheManager(String cachePath) {
        if (!TextUtils.isEmpty(cachePath)) {
            APP_CACHE_PATH = ROOT_PATH + cachePath + "/";
        }
        initCacheDir();
    }

    /**
     * 获取缓存数据
     *
     * @param key key
     */
    public String getFileCache(String key) {
        // Recreates the folder in case clearAllData removed it after construction.
        checkPath();
        CacheItem cacheItem = null;
        String md5Key = CacheHelper.md5(key);
        String result = null;
        // A missing file, an unreadable item and an expired item all give null, so callers cannot
        // tell them apart.
        if (contains(md5Key)) {
            cacheItem = getFromCache(md5Key);
            if (cacheItem != null) {
                result = cacheItem.getData();
            }
        }

        Logger.debug(TAG, Logger.getMethodInfo() + "called with: key = [" + key + "],result:" + result);
        return result;
    }

    /**
     * 缓存set数据
     */
    public void putFileCache(String key, String data, long expiredTime) {
        checkPath();
        Logger.debug(TAG, Logger.getMethodInfo() + "called with: key = [" + key + "], expiredTime = [" + expiredTime + "]");
        key = CacheHelper.md5(key);
        CacheItem cacheitem = new CacheItem(key, data, expiredTime);
        putIntoCache(cacheitem);
    }

    /**
     * 清除app缓存
     */
    public void clearAllData() {
        // Deletes every entry directly under ROOT_PATH, so the folders of all instances are
        // removed, not only this one's; nothing happens when storage is not mounted.
        if (CacheHelper.isSdcardMounted()) {
            File file = new File(ROOT_PATH);
            Logger.info(TAG, Logger.getMethodInfo() + "ROOT_PATH：" + ROOT_PATH);
            File[] files = file.listFiles();
            if (files != null) {
                for (File file1 : files) {
                    String absPath = file1.getAbsolutePath();
                    if (file1.isDirectory()) {
                        Logger.info(TAG, Logger.getMethodInfo() + "删除文件夹：" + absPath);
                        FileUtil.deleteDirectory(file1.getAbsolutePath());
                    } else {
                        Logger.info(TAG, Logger.getMethodInfo() + "删除文件：" + absPath);
                        file1.delete();
                    }
                }
            }
        }
    }

    private boolean contains(String key) {
        File file = new File(APP_CACHE_PATH + key);
        return file.exists();
    }

    private void initCacheDir() {

        if (CacheHelper.isSdcardMounted()) {
            // With too little free space, everything is cleared and this folder is not created;
            // checkPath creates it later on the first get or put.
            if (CacheHelper.getSdcardAvailableSize() < SDCARD_MIN_SPACE) {
                clearAllData();
            } else {
                File file = new File(APP_CACHE_PATH);
                if (!file.exists()) {
                    file.mkdirs();
                }
            }
        }
    }

    private void checkPath() {
        File file = new File(APP_CACHE_PATH);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * Both file accessors are synchronized on this instance, so a read and a write through the
     * same manager never overlap.
     */
    private synchronized CacheItem getFromCache(String key) {
        CacheItem cacheItem = (CacheItem) CacheHelper.readObject(APP_CACHE_PATH + key);
        if (cacheItem == null)
            return null;
        long now = System.currentTimeMillis();// 获取当前系统时间
        // An item counts as expired once the current time in ms is past its time stamp; the
        // expired file stays on disk until a later put overwrites it or a clear removes it.
        if (now > cacheItem.getTimeStamp()) {
            return null;
        }
        return cacheItem;
    }

    private synchronized boolean putIntoCache(CacheItem cacheItem) {
        boolean flag = false;
        // Writes nothing and returns false when free space is 10 MiB or less; putFileCache ignores
        // the result, so a skipped write is silent.
        if (CacheHelper.getSdcardAvailableSize() > SDCARD_MIN_SPACE) {
            CacheHelper.saveObject(APP_CACHE_PATH + cacheItem.getKey(), cacheItem);
            flag = true;
        }
        return flag;
    }


    /**
     * Transforms the key the same way as get and put so the same file is found; unlike them it
     * does not recreate the folder and is not synchronized.
     */
    public void clearCacheByKey(String key) {
        String md5key = CacheHelper.md5(key);
        File file = new File(APP_CACHE_PATH + md5key);
        if (file.exists()) {
            Logger.debug(TAG, Logger.getMethodInfo() + "key:" + key + ",md5Key:" + md5key + ",Path:" + file.getAbsolutePath() + " deleted!");
            file.delete();
        } else {
            Logger.debug(TAG, Logger.getMethodInfo() + "key:" + key + ",md5Key:" + md5key + ",Not Found cache File.");
        }
    }
}
