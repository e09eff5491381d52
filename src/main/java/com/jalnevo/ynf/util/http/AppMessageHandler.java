/*
 * Receives report results on a shared Handler, parses them with fastjson and spreads their parts
 * into the application: ads, slogan and search-hint settings, cache times, a pending app version
 * and a stored message. The last version is kept in fields, so a listener set later still receives
 * it. A pending version opens the update screen once a context whose class name contains "Main" is
 * known, either when the report arrives or on a later setContext. RetryHttpManager posts its retry
 * runnables to this same instance.
 */
package com.jalnevo.ynf.util.http;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.component.common.log.Logger;
import com.jalnevo.ynf.base.YNFApplication;
import com.jalnevo.ynf.data.ReportResultDataModel;
import com.jalnevo.ynf.data.UpdateVersionModel;
import com.app.util.NetFilter;
import com.app.util.AppGlobals;
import com.app.util.ConfigUtil;
import com.app.util.LogUtil;
import com.app.util.SharedPreferenceUtil;
import com.app.util.StringUtils;

public class AppMessageHandler extends Handler {
    private static final String LOG_TAG = "MainHandler";

    public static final int MSG_REPORT_RESULT = 0x00;
    private static final int MSG_SECONDARY = 0x01;
    private static final int MSG_TERTIARY = 0x02;

    /**
     * Shared instance, created lazily by getInstance; it holds a Context, hence the suppressed
     * static-field lint warning.
     */
    @SuppressLint("StaticFieldLeak")
    private static AppMessageHandler instance;

    private Context context;
    /**
     * Last version from a report, replayed to listeners; may be null.
     */
    private UpdateVersionModel version;
    /**
     * Same version while it waits for the update screen; cleared once that screen is started.
     */
    private UpdateVersionModel pendingVersion;
    private UpdateVersionListener listener;


    /**
     * Uses the no-argument Handler constructor, so the handler runs on the looper of the thread
     * that first calls getInstance.
     */
    private AppMessageHandler() {
    }

    public static AppMessageHandler getInstance() {
        if (instance == null) {
            instance = new AppMessageHandler();
        }
        return instance;
    }

    public void setListener(UpdateVersionListener listener) {
        this.listener = listener;
        // A listener set after a report has arrived gets the stored version at once instead of
        // waiting for the next report.
        if (this.listener != null && version != null) {
            this.listener.onVersionUpdated(version);
        }
    }

    public void setContext(Context context) {
        this.context = context;
        // Gives a pending version a chance to open the update screen now that a context exists.
        showUpdateActivityIfNeeded(context);
    }

    private Context getContext() {
        // Falls back to the application object while no context has been set.
        if (context == null) return YNFApplication.INSTANCE;
        return context;
    }

    private void showUpdateActivityIfNeeded(Context context) {
        // The ignored version is read before any check, so it is logged even when nothing is
        // shown.
        String mCurrentIgnoreVersion = SharedPreferenceUtil.getPrefString(context, "com.yujiahui.ynf.application", "user_ignore_updateversion");
        Logger.log(LOG_TAG, Logger.getCallerInfo() + "mCurrentIgnoreVersion:" + mCurrentIgnoreVersion);
        // Returns unless a version needing an update is pending and the context's class name
        // contains "Main"; pendingVersion is then kept for a later call.
        if (pendingVersion == null || !pendingVersion.isNeedUpdate() || context == null
                || !context.getClass().getName().contains("Main")) return;
        // A pending version equal to the ignored one, compared without case, is not shown and
        // stays pending.
        if (!pendingVersion.getLast_version().equalsIgnoreCase(mCurrentIgnoreVersion)) {
            Intent in = new Intent("android.intent.action.UpdateVersion");
            in.setAction("android.intent.action.UpdateVersion");
            in.putExtra("updateversion_info", pendingVersion);
            // Starts through getContext(), the stored context or the application, not the
            // parameter; clearing pendingVersion afterwards opens the screen once per report.
            getContext().startActivity(in);
            pendingVersion = null;
        }
    }

    @Override
    public void dispatchMessage(Message msg) {
        // The base class runs posted callbacks and handleMessage first; the switch then acts on
        // the message code.
        super.dispatchMessage(msg);
        switch (msg.what) {
            case MSG_REPORT_RESULT:
                ReportResultDataModel mResultCommon = null;
                try {
                    // A parse failure is logged and leaves the result null, so the rest of the
                    // message is skipped.
                    mResultCommon = JSON.parseObject((String) msg.obj, ReportResultDataModel.class);
                } catch (Exception e) {
                    LogUtil.logError(YNFApplication.INSTANCE, LOG_TAG, e);
                }
                if (mResultCommon != null) {
                    YNFApplication.INSTANCE.addAdsList(mResultCommon.getAds());
                    if (!StringUtils.isEmpty(mResultCommon.getShoppingCartSlogan())) {
                        SharedPreferenceUtil.putPref(getContext(), "shopping_gift_tips", "shopping_gift_tips", mResultCommon.getShoppingCartSlogan());
                    }
                    if (!StringUtils.isEmpty(mResultCommon.getSearchSlogan())) {
                        ConfigUtil.putString(AppGlobals.SEARCH_HINT, mResultCommon.getSearchSlogan());
                    }
                    if (mResultCommon.getCacheTimeModel() != null) {
                        // Cache times go both to a new NetFilter and to the application object.
                        final NetFilter netFilter = new NetFilter(YNFApplication.INSTANCE);
                        netFilter.setSpaceTime(mResultCommon.getCacheTimeModel());
                        YNFApplication.INSTANCE.setCacheTimeModel(mResultCommon.getCacheTimeModel());
                    }
                    version = mResultCommon.getVersion();
                    // Both fields hold the same object here; only pendingVersion is cleared when
                    // the update screen opens.
                    pendingVersion = version;
                    String tbmsg = mResultCommon.getAssociate_tb_msg();
                    // Message kept from an earlier report, used when the server sends none
                    String storedMsg = null;
                    // Both stored messages are read and removed; when both exist, the one under
                    // associate_tb_msg wins because it is assigned last.
                    String tbmsg2 = SharedPreferenceUtil.getPrefString(getContext(), "com.yujiahui.ynf.application", "associate_tb_msg_next");
                    String tbmsg4 = SharedPreferenceUtil.getPrefString(getContext(), "com.yujiahui.ynf.application", "associate_tb_msg");
                    if (!StringUtils.isEmpty(tbmsg2)) {
                        SharedPreferenceUtil.removePref(getContext(), "com.yujiahui.ynf.application", "associate_tb_msg_next");
                        storedMsg = tbmsg2;
                    }
                    if (!StringUtils.isEmpty(tbmsg4)) {
                        SharedPreferenceUtil.removePref(getContext(), "com.yujiahui.ynf.application", "associate_tb_msg");
                        storedMsg = tbmsg4;
                    }
                    // A message from the server takes priority over a stored one.
                    if (StringUtils.isEmpty(tbmsg)) tbmsg = storedMsg;
                    if (!StringUtils.isEmpty(tbmsg)) {
                        // Example: an update is needed and its version is not the ignored one, so
                        // the screen will open and the message goes under associate_tb_msg_next;
                        // if that version was ignored, or no update is needed, it goes under
                        // associate_tb_msg.
                        if (version != null && pendingVersion.isNeedUpdate()) {
                            String mCurrentIgnoreVersion = SharedPreferenceUtil.getPrefString(getContext(), "com.yujiahui.ynf.application", "user_ignore_updateversion");
                            if (!pendingVersion.getLast_version().equalsIgnoreCase(mCurrentIgnoreVersion)) {
                                SharedPreferenceUtil.putPref(getContext(), "com.yujiahui.ynf.application", "associate_tb_msg_next", tbmsg);
                            } else {
                                SharedPreferenceUtil.putPref(getContext(), "com.yujiahui.ynf.application", "associate_tb_msg", tbmsg);
                            }
                        } else {
                            SharedPreferenceUtil.putPref(getContext(), "com.yujiahui.ynf.application", "associate_tb_msg", tbmsg);
                        }
                    }
                    // Tries to open the update screen, then tells the listener even when the
                    // report carried no version.
                    showUpdateActivityIfNeeded(getContext());
                    if (listener != null) listener.onVersionUpdated(version);
                }
                break;
        }
    }

    public interface UpdateVersionListener {
        void onVersionUpdated(UpdateVersionModel model);
    }
}
