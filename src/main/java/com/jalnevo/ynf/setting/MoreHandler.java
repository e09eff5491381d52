/*
 * Main-thread handler for the settings screen. It holds the activity only through a WeakReference
 * and drops messages once the activity is gone or finishing. On what 0 it shows the cache size
 * computed by UpdateCheckThread. On what 1 it resets the label to zero after CacheCleanThread and
 * shows a toast. On what 2 it marks the update item as having a new version.
 */
package com.jalnevo.ynf.setting;

import android.os.Handler;
import android.os.Message;

import com.jalnevo.ynf.R;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;

/**
 * 设置页的界面消息：0 缓存大小已算好，1 缓存已清除，2 有新版本
 */
class MoreHandler extends Handler {
	/** 缓存大小显示上限（MB） */
	private static final double MAX_CACHE_MB = 8.8;
	private static final double BYTES_PER_KB = 1024;

	private final WeakReference<MoreActivity> activityRef;

	MoreHandler(MoreActivity activity) {
		activityRef = new WeakReference<MoreActivity>(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		MoreActivity activity = activityRef.get();
		if (activity == null || activity.isFinishing())
			return;
		switch (msg.what) {
		case 0: {
			// "#.#" keeps at most one decimal and drops a zero fraction, so 5.0 prints as "5".
			DecimalFormat df = new DecimalFormat("#.#");
			// lastCheckTime holds the folder size in bytes written by UpdateCheckThread, and two
			// divisions by 1024 give MB. For example, 3,670,016 bytes is 3.5 MB and prints as
			// "3.5", while 12 MB is capped to 8.8.
			double cacheSizeMb = activity.lastCheckTime / BYTES_PER_KB / BYTES_PER_KB;
			if (cacheSizeMb >= MAX_CACHE_MB) {
				cacheSizeMb = MAX_CACHE_MB;
			}
			activity.cacheCleanItem.description.setText(activity.getString(R.string.more_cache_size_format, df.format(cacheSizeMb)));
			activity.cacheCleanItem.description.setTextColor(activity.getResources().getColor(R.color.text_color_5));
		}
			break;
		case 1:
			activity.cacheCleanItem.description.setText(activity.getString(R.string.more_cache_size_format, 0));
			activity.showToast(activity.getString(R.string.delete_cache_success));
			break;
		case 2:
			activity.checkUpdateItem.description.setText(activity.getString(R.string.versionupdate));
			activity.checkUpdateItem.description.setTextColor(activity.getResources().getColor(R.color.color_main));
			break;
		default:
			break;
		}
	}
}
