/*
 * Keeps a per-user chat message cache in the app's private storage and prepares photos for sending
 * in chat. getCacheData reads messages back from a JSON file. saveDatatoCacheFile writes the last
 * 20 of them under the name built by cacheFileName, so a read finds them only when the caller
 * passes that same name. cacheUpData edits a loaded list and writes it back. Picked or captured
 * images are downscaled and written as JPEG into a caller-supplied file.
 */
package com.jalnevo.ynf.service;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.component.common.log.Logger;
import com.jalnevo.ynf.data.ChatMessageInfoModel;
import com.jalnevo.ynf.data.ChatSender;
import com.app.util.StringUtils;
import com.app.util.FileUtil;
import com.app.util.ImageUtils;
import com.app.util.LogUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChatService {
    final private static String TAG = "ChatService";
    /**
     * The constructor stores its argument in the static context field, so every instance and the
     * static helpers use the context from the most recent construction.
     */
    public ChatService(Context context) {
        this.context = context;
    }

    final private static String cacheFileName = "ynf_chat_cache_0120";

    private static Context context;

    /**
     * Appends the stored user name to the base name, e.g. user name abc gives
     * ynf_chat_cache_0120abc; with no user name, or if reading the user throws, the bare base name
     * is used, so all logged-out sessions share one file.
     */
    public static String cacheFileName(Context context) {
        String fileName = cacheFileName;
        try {
            String userName = "";
            if (LoginService.getUserInfo(context) != null) {
                userName = LoginService.getUserInfo(context).getUser_name();
            }
            if (!TextUtils.isEmpty(userName)) {
                fileName = cacheFileName + userName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.debug(TAG, Logger.callerInfo() + "fileName:" + fileName);
        return fileName;
    }

    /**
     * 聊天里修改订单地址成功：该 seq 的确认地址消息并入返回的订单信息、标为已修改（operateStatus 2），再写入缓存
     */
    public static void cacheUpData(Context context, ArrayList<ChatMessageInfoModel> list, String seq, String json, ChatSender sender) {
        Logger.debug(TAG, Logger.callerInfo() + "seq:" + seq + ",json:" + json + ",sender:" + sender);
        // Every message whose seq matches is updated, not just the first, and its content must be
        // a JSON object string for the merge to work.
        for (ChatMessageInfoModel model : list) {
            if (TextUtils.equals(seq, model.getSeq())) {
                JSONObject order = JSON.parseObject(model.getContent());
                // Only a reply that begins with a brace is merged, so a null or non-object reply
                // still marks the message as modified.
                if (json != null && json.startsWith("{")) {
                    order.putAll(JSON.parseObject(json));
                }
                order.put("operateStatus", "2");
                model.setContent(order.toJSONString());
            }
        }
        // The whole list is saved, which keeps only its last 20 entries in the file.
        new ChatService(context).saveDatatoCacheFile(list);
    }

    public ArrayList<ChatMessageInfoModel> getCacheData(String cacheFileName, ArrayList<ChatMessageInfoModel> mCacheListData) {

        String chatCache = openChatCacheFile(cacheFileName);

        // An empty or unreadable file leaves the caller's list untouched; otherwise the list is
        // cleared and refilled in place, so the returned reference is the list that was passed in.
        if (mCacheListData != null && !StringUtils.isEmpty(chatCache)) {
            mCacheListData.clear();
            mCacheListData.addAll(JSON.parseArray(chatCache, ChatMessageInfoModel.class));
        }
        int size = 0;
        if (mCacheListData != null) {
            size = mCacheListData.size();
        }

        Logger.debug(TAG, Logger.callerInfo() + "mCacheListData:" + mCacheListData);


        return mCacheListData;
    }

    public String openChatCacheFile(String cacheFileName) {
        String str = null;
        try {
            // A missing file is a FileNotFoundException, caught by the IOException branch, so null
            // is returned and getCacheData treats it as no cache.
            str = FileUtil.readStream(context.openFileInput(cacheFileName));
        } catch (IOException e) {
            LogUtil.logMessage(TAG, e.getMessage());
        }
        return str;
    }

    /**
     * 获取所有SEQ
     */
    public List<String> getAllSeqs(List<ChatMessageInfoModel> list) {
        List<String> seqs = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                String seq = list.get(i).getSeq();
                if (!StringUtils.isEmpty(seq)) {
                    seqs.add(seq);
                }
            }
        }
        return seqs;
    }


    /**
     * 获取最大的 SEQ值
     */
    public String getMaxSeq(List<ChatMessageInfoModel> list) {
        List<String> seqs = getAllSeqs(list);
        Logger.debug(TAG, Logger.callerInfo() + " called with: " + "list = [" + seqs + "]");
        if (seqs != null && seqs.size() > 0) {
            // Seqs are compared in String natural order, character by character; an empty list
            // yields an empty string instead of letting Collections.max throw.
            String seq2 = Collections.max(seqs);
            return seq2;
        } else {
            return "";
        }
    }

    /**
     * 获取最小的 SEQ值
     */
    public String getMinSeq(List<ChatMessageInfoModel> list) {
        List<String> seqs = getAllSeqs(list);
        Logger.debug(TAG, Logger.callerInfo() + " called with: " + "list = [" + seqs + "]");
        if (seqs != null && seqs.size() > 0) {
            String seq2 =  Collections.min(seqs);
            return seq2;
        } else {
            return "";
        }
    }


    public synchronized void saveDatatoCacheFile(ArrayList<ChatMessageInfoModel> cacheData) {
        Logger.debug(TAG, Logger.callerInfo());
        ArrayList<ChatMessageInfoModel> cacheDataList = new ArrayList<>();
        // With 25 entries, subList(5, 25) copies indices 5 to 24; copying into a new list leaves
        // the caller's list unchanged.
        if (cacheData.size() > 20) {
            int size = cacheData.size();
            cacheDataList.addAll(cacheData.subList(size - 20, cacheData.size()));
        } else {
            cacheDataList.addAll(cacheData);
        }
        String json = JSON.toJSONString(cacheDataList);
        try {
            Context context = this.context;
            // The name comes from cacheFileName at save time, and MODE_PRIVATE replaces any
            // earlier contents.
            FileUtil.writeStream(context.openFileOutput(cacheFileName(this.context), Context.MODE_PRIVATE), json);
        } catch (FileNotFoundException e) {
            LogUtil.logMessage(TAG, e.getMessage());
        } catch (IOException e) {
            LogUtil.logException(this.context,TAG,e);
        }
    }

    public File photoBitmap(String picturePath, File cropedFile){
        int degree = ImageUtils.readPictureDegree(picturePath);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes at a quarter of each dimension, e.g. 4000 by 3000 becomes 1000 by 750, then
        // rotates by the degree read from the file.
        options.inSampleSize = 4;
        Bitmap bitmap = BitmapFactory.decodeFile(picturePath, options);
        if (bitmap == null) {
            return null;
        }
        Bitmap rotatedBitmap = ImageUtils.rotateBitmap(degree, bitmap);
        File bitmapFile;
        bitmapFile = compressPhoto(rotatedBitmap, cropedFile);
        if (bitmap != null) {
            bitmap.recycle();
        }
        return bitmapFile;
    }


    /**
     * 对照片进行处理
     */
    private File compressPhoto(Bitmap srcBitmap, File cropedFile) {
        // 进行压缩到480*?
        if (srcBitmap.getWidth() > 480) {
            // Integer division: width 1000 gives ss 2 and a 500-wide bitmap with the height
            // halved, while any width from 481 to 959 gives ss 1 and keeps the size.
            int ss = srcBitmap.getWidth() / 480;
            int hh = srcBitmap.getHeight() / ss;
            srcBitmap = ImageUtils.scaleBitmap(srcBitmap, srcBitmap.getWidth() / ss, hh);
        }
        try {
            //切图保存
            BufferedOutputStream bos = new BufferedOutputStream(
                    new FileOutputStream(cropedFile));
            // On a write failure the exception is only logged and cropedFile is still returned;
            // the bitmap is recycled either way, so callers must not reuse it.
            srcBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
        } catch (Exception e) {
            LogUtil.logException(context, TAG, e);
        } finally {
            srcBitmap.recycle();
        }
        return cropedFile;
    }

    public File imagePickBitmap(Intent data, File cropedFile) {
        // Unlike photoBitmap, no rotation is applied, and null is returned when decoding fails.
        Bitmap bitmap = ImageUtils.decodeUri(context, data.getData());
        if (bitmap != null) {
            File bitmapFile = compressPhoto(bitmap, cropedFile);
            return bitmapFile;
        }
        return null;
    }

    public String removeYnfImgLocal(String content) {
        // Removes both markers wherever they occur, e.g.
        // [ynf_img_local]/sdcard/a.jpg[/ynf_img_local] becomes /sdcard/a.jpg.
        String temp = content.replace("[ynf_img_local]", "");
        return temp.replace("[/ynf_img_local]", "");
    }

    public File getFileFromPath(String fileUrl) {
        String temp = removeYnfImgLocal(fileUrl);
        File file = new File(temp);
        return file;
    }
}
