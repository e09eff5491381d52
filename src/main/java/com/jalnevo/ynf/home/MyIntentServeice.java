/*
 * Deletes the previously downloaded install package on the IntentService worker thread. It
 * resolves the apk path from the app name, deletes the file if it exists, and logs the version
 * extra with the outcome.
 */
package com.jalnevo.ynf.home;

import android.app.IntentService;
import android.content.Intent;

import com.app.util.FileUtil;
import com.component.common.log.Logger;
import com.component.infrastructure.activity.BaseActivity;
import com.jalnevo.ynf.R;

/**
 * 不需要升级时删除以前下载的安装包
 */
public class MyIntentServeice extends IntentService {
    private static final String TAG = "MyIntentServeice";

    public MyIntentServeice() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent, which IntentService can deliver after a restart, only leaves the logged
        // version null.
        String newVersion = intent == null ? null : intent.getStringExtra(BaseActivity.DELETE_APK_FILE);
        FileUtil.initApkPath(getString(R.string.app_name));
        if (FileUtil.apkFile != null && FileUtil.apkFile.exists()) {
            boolean deleted = FileUtil.apkFile.delete();
            Logger.log(TAG, "newVer:" + newVersion + ",delete " + FileUtil.apkFile + ":" + deleted);
        }
    }
}
