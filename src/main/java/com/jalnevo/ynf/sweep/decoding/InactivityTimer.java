/*
 * Finishes the given activity after five minutes with no call to onActivity, using one Runnable
 * posted on the main looper. The constructor starts the countdown, each onActivity call restarts
 * it, and shutdown cancels it.
 */
package com.jalnevo.ynf.sweep.decoding;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 扫码界面长时间没有识别到内容时关闭界面，省电
 */
public final class InactivityTimer {

    /**
     * 5 * 60 * 1000 = 300000 ms.
     */
    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finisher;

    public InactivityTimer(final Context context) {
        finisher = new Runnable() {
            @Override
            public void run() {
                ((Activity) context).finish();
            }
        };
        onActivity();
    }

    /** 有识别结果时重新计时 */
    public void onActivity() {
        // Removing the Runnable before posting it keeps at most one finisher pending.
        handler.removeCallbacks(finisher);
        handler.postDelayed(finisher, INACTIVITY_DELAY_MS);
    }

    public void shutdown() {
        handler.removeCallbacks(finisher);
    }
}
