/*
 * Background job run when the settings screen opens. It chooses the same cache directory as
 * CacheCleanThread, stores its size in bytes in activity.lastCheckTime and posts message 0 so
 * MoreHandler can show it. isClearingCache is true while the job runs.
 */
package com.jalnevo.ynf.setting;

import android.os.Environment;

import com.app.util.ChannelUtil;
import com.app.util.FileUtil;

import java.io.File;

/**
 * 设置页进入时在后台计算图片缓存大小，算好后通知 MoreHandler（消息 0）
 */
class UpdateCheckThread extends Thread {
	private final MoreActivity activity;

	UpdateCheckThread(MoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.isClearingCache = true;
		File dir;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			dir = new File(Environment.getExternalStorageDirectory(),
					ChannelUtil.getConfigValue(activity.getApplicationContext(), "image_dir"));
		} else {
			dir = activity.getApplication().getCacheDir();
		}
		// When no directory was found, no size message is posted and the label keeps its text.
		if (dir != null) {
			activity.lastCheckTime = FileUtil.getFolderSize(dir);
			activity.handler.sendEmptyMessage(0);
		}
		activity.isClearingCache = false;
	}
}
