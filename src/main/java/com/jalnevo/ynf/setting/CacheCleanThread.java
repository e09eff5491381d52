/*
 * Background job behind the clear-cache setting. It picks the configured image directory on
 * external storage when storage is mounted, and otherwise the app's internal cache directory. It
 * deletes that directory, clears all NetFilter caches, then posts message 1 to the activity's
 * handler. isCacheCleaned is true while the job runs.
 */
package com.jalnevo.ynf.setting;

import android.os.Environment;

import com.app.util.ChannelUtil;
import com.app.util.FileUtil;
import com.app.util.NetFilter;

import java.io.File;

/**
 * 设置页“清除缓存”：后台删除图片缓存和接口缓存，完成后通知 MoreHandler（消息 1）
 */
class CacheCleanThread extends Thread {
	private final MoreActivity activity;

	CacheCleanThread(MoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.isCacheCleaned = true;
		File dir;
		// This is the same directory choice as UpdateCheckThread, so the size shown and the data
		// deleted refer to the same folder.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			dir = new File(Environment.getExternalStorageDirectory(),
					ChannelUtil.getConfigValue(activity.getApplicationContext(), "image_dir"));
		} else {
			dir = activity.getApplication().getCacheDir();
		}
		FileUtil.deleteDir(dir);
		new NetFilter(activity.getApplicationContext()).cleanCacheAll();
		// The result goes through the handler so that the label and toast updates run on the main
		// thread.
		activity.handler.sendEmptyMessage(1);
		activity.isCacheCleaned = false;
	}
}
