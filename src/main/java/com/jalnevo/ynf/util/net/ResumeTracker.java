/*
 * Process-wide singleton that records the context last passed to track and the time of that call,
 * under its own lock. It holds the context only weakly, so a recorded activity can still be
 * garbage collected. Each call replaces the previous record and logs the class name.
 */
package com.jalnevo.ynf.util.net;

import android.content.Context;

import com.component.common.log.Logger;

import java.lang.ref.WeakReference;

/**
 * 记录最近回到前台的页面及时间（FragmentActivityBase.onResume 调用）
 */
public class ResumeTracker {
    private static final String TAG = "ResumeTracker";
    private static final ResumeTracker INSTANCE = new ResumeTracker();

    private WeakReference<Context> lastResumed;
    private long lastResumeTime;

    public static ResumeTracker getInstance() {
        return INSTANCE;
    }

    public synchronized void track(Context context) {
        lastResumed = new WeakReference<Context>(context);
        lastResumeTime = System.currentTimeMillis();
        Logger.debug(TAG, Logger.callerInfo() + "resumed:" + context.getClass().getSimpleName() + ",time:" + lastResumeTime);
    }
}
