/*
 * A CountDownTimer that makes a TextView unclickable on each tick and clickable again when the
 * countdown ends; start() begins it.
 */
package com.app.util;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 按钮倒计时：计时期间按钮不可点击，结束后恢复（防止重复提交）
 */
public class CountDownButtonTimer extends CountDownTimer {

    private final TextView button;

    public CountDownButtonTimer(Context context, long millisInFuture, long countDownInterval, TextView button) {
        super(millisInFuture, countDownInterval);
        this.button = button;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setClickable(false);
    }

    @Override
    public void onFinish() {
        // onFinish does not run after cancel(), so a cancelled timer leaves the view unclickable.
        button.setClickable(true);
    }
}
