/*
 * Keeps a shared message list for a logged-in user. The list is first filled from a per-user cache
 * file and then refreshed from the server by a self-reposting polling task. loadMessages reads the
 * cache, honours a one-time flag that wipes it, shows the list and posts refreshTask. Each server
 * reply, success or failure, posts the task again after 20 seconds. refreshMessages removes the
 * pending task, which stops the loop between polls, and deletes a cache file.
 */
package com.jalnevo.ynf.mvp.presenter.message;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.component.common.log.Logger;
import com.component.infrastructure.net.ApiResponse;
import com.jalnevo.ynf.AppBaseActivity;
import com.jalnevo.ynf.message.data.MessageModel;
import com.jalnevo.ynf.mvp.HttpApi;
import com.jalnevo.ynf.mvp.message.MessageContract;
import com.jalnevo.ynf.service.LoginService;
import com.app.util.SharedPreferenceUtil;
import com.app.util.StringUtils;
import com.app.util.FileCacheUtils;
import com.app.util.FileUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MessageListPresenter implements MessageContract.MessagePresenter {

    private static final String TAG = "MessageListPresenter_v520";

    /**
     * Suffix of the cache file; the user name is prepended, so a user "abc" reads
     * "abchomemessage.dat".
     */
    private static final String CACHE_FILE_NAME = "homemessage.dat";

    /**
     * Delay between polls: 20000 ms, which is 20 seconds.
     */
    private final int REFRESH_INTERVAL_MS = 20000;
    private AppBaseActivity activity;
    private MessageContract.MessageView view;
    /**
     * The list comes from the caller and is cleared and refilled in place, never replaced, so a
     * view holding the same instance sees each update.
     */
    private ArrayList<MessageModel> messages;

    public MessageListPresenter(AppBaseActivity appBaseActivity, MessageContract.MessageView messageView, ArrayList<MessageModel> messageModels) {
        this.activity = appBaseActivity;
        this.view = messageView;
        this.view.setPresenter(this);
        this.messages = messageModels;
        // The handler is created in the constructor before start, so loadMessages can post to it
        // right away.
        handler = new MessageHandler(activity);
        start();
    }


    @Override
    public void start() {

    }

    @Override
    public void loadMessages() {
        // When logged in, the cached list is shown at once while refreshTask is posted with zero
        // delay, and the server result replaces the list when it arrives.
        Logger.debug(TAG, Logger.getCallerInfo());
            
            // 判断登陆状态
            if(LoginService.isCheckLogining(activity)) {
                // 登陆成功后加载缓存数据
                String messageStr = FileCacheUtils.readCache(activity, LoginService.getUserInfo(activity).getUser_name()+CACHE_FILE_NAME);
                
                // A non-empty cache string replaces the current entries with the parsed messages.
                if (!StringUtils.isEmpty(messageStr)) {
                    
                    messages.clear();
                    ArrayList<MessageModel> cacheMessage = (ArrayList<MessageModel>) JSON.parseArray(messageStr,MessageModel.class);
                    messages.addAll(cacheMessage);
                    
                } else {// 没有读取到缓存时清空列表
                    // A null read clears the list; an empty string leaves the existing entries as
                    // they are.
                    if (messageStr == null) {
                        messages.clear();
                    }
                }
                // When the flag stored under the user name plus "HAVE_TO_MSG_CENTER" is true, the
                // list is emptied, the empty list is written over the cache, and the flag is reset
                // to false, so the wipe happens once.
                if(SharedPreferenceUtil.getPrefBoolean(activity, LoginService.getUserInfo(activity).getUser_name()+ "HAVE_TO_MSG_CENTER", "mHaveToMsgCenter")){
                    
                    messages.clear();
                    // 清除缓存
                    FileCacheUtils.writeCache(activity, messages, LoginService.getUserInfo(activity).getUser_name() + CACHE_FILE_NAME);
                    SharedPreferenceUtil.setPrefValue(activity, LoginService.getUserInfo(activity).getUser_name() + "HAVE_TO_MSG_CENTER", "mHaveToMsgCenter", false);
                    
                }
                // 登陆成功后开始获取数据
                handler.postDelayed(refreshTask, 0);
    
                // 展示消息列表
                view.showMessages(messages);
            } else {
                // When logged out, a new empty list is shown, the shared list is left untouched
                // and no polling starts.
                view.showMessages(new ArrayList<MessageModel>()); //未登陆执行展示操作
            }
    }



    @Override
    public void refreshMessages() {
        Logger.debug(TAG, Logger.getCallerInfo());
        // Removing the callbacks stops only a pending post; a request already in flight posts the
        // task again when it returns.
        handler.removeCallbacks(refreshTask);
        // 删除缓存文件

        FileUtil.deleteFile(activity,CACHE_FILE_NAME);
    }

    private MessageHandler handler;

    /**
     * The handler is built with the no-argument constructor, so it uses the Looper of the thread
     * that creates the presenter.
     */
    static class MessageHandler extends Handler {
        /**
         * Holding the activity weakly keeps the handler from keeping it alive, and handleMessage
         * returns early once the activity is gone.
         */
        WeakReference<Activity> activityRef;

        MessageHandler(Activity homeMainActivity) {
            super();
            activityRef = new WeakReference<Activity>(homeMainActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            Logger.debug(TAG, Logger.getCallerInfo() + "msg:" + msg);
            Activity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            int what = msg.what;
        }
    }

    /** 消息刷新请求信息 */
    private Runnable refreshTask = new Runnable() {

        @Override
        public void run() {
            // Each run sends one messageList request, and the anonymous callback is bound to the
            // activity as its enclosing instance.
            HttpApi.messageList(activity, activity.new BaseRequestCallback<ArrayList<MessageModel>>() {
    
                @Override
                public void onSuccess(ApiResponse<ArrayList<MessageModel>> apiResponse) {
                    Logger.debug(TAG, Logger.getCallerInfo() + "apiResponse:" + apiResponse);
    
                    ArrayList<MessageModel> newMsgList = apiResponse.getData();
    
                    // A null or empty server list leaves the current messages, the cache and the
                    // display unchanged.
                    if (newMsgList != null && newMsgList.size() != 0) {
    
                        messages.clear();
                        messages.addAll(newMsgList);
                        // 缓存到homemsg
                        FileCacheUtils.writeCache(activity, messages, LoginService.getUserInfo(activity).getUser_name() + CACHE_FILE_NAME);
                        // 展示消息列表
                        view.showMessages(messages);
                        
                    }
                    // The next poll is scheduled whether or not new messages arrived.
                    handler.postDelayed(refreshTask, REFRESH_INTERVAL_MS);
                }
    
                @Override
                public void onFail(int resultCode, String errorMessage) {
                    Logger.debug(TAG, Logger.getCallerInfo() + "called with: resultCode = [" + resultCode + "], errorMessage = [" + errorMessage
                        + "]");
                    super.onFail(resultCode, errorMessage);
                    // Failures also repost the task, so polling continues after a failed request.
                    handler.postDelayed(refreshTask, REFRESH_INTERVAL_MS);
                }
    
            });
        }
    };
}
