/*
 * Saves a message list as one JSON string in a private app file and reads that file back as raw
 * text, leaving parsing to the caller.
 */
package com.app.util;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.jalnevo.ynf.message.data.MessageModel;

import java.io.FileNotFoundException;
import java.util.ArrayList;

/**
 * 消息列表的本地缓存（应用私有文件，JSON）
 */
public class FileCacheUtils {

    private static final String TAG = "FileCacheUtils";

    public static void writeCache(Context context, ArrayList<MessageModel> messages, String fileName) {
        try {
            // MODE_PRIVATE replaces any existing file of that name; if opening fails, the error is
            // only logged and nothing is written.
            FileUtil.writeStream(context.openFileOutput(fileName, Context.MODE_PRIVATE), JSON.toJSONString(messages));
        } catch (FileNotFoundException e) {
            LogUtil.warnException(TAG, e);
        }
    }

    /** 没有缓存文件时返回 null */
    public static String readCache(Context context, String fileName) {
        try {
            return FileUtil.readStream(context.openFileInput(fileName));
        } catch (FileNotFoundException e) {
            // A missing file surfaces as FileNotFoundException from openFileInput and becomes
            // null.
            return null;
        }
    }
}
