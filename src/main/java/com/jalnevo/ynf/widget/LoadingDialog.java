/*
 * Builds its spinner and message in code on a translucent rounded panel, and wraps Dialog show,
 * dismiss and isShowing in guarded calls that can be repeated without effect. The many show and
 * dismiss aliases all go to showLoading or dismissLoading, which act only when the dialog is
 * hidden or showing respectively. pause and resume let a page hide a visible dialog while the page
 * is away and bring it back afterwards.
 */
package com.jalnevo.ynf.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalnevo.ynf.R;

/**
 * 加载中对话框：半透明圆角底 + 转圈 + “加载中...”文字
 */
public class LoadingDialog extends Dialog {

    private static final String MESSAGE = "加载中...";

    private final TextView messageView;

    /** pause() 时正在显示，resume() 时需要重新显示 */
    private boolean showingBeforePause;

    public LoadingDialog(Context context) {
        this(context, false);
    }

    public LoadingDialog(Context context, boolean cancelable) {
        super(context, R.style.custom_dialog);
        // Padding and corner radius are given in dp and scaled by density, so 20 dp becomes 60
        // pixels at density 3.
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (20 * density);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        // Black at alpha 0xCC, about 80 percent opaque.
        background.setColor(Color.argb(0xCC, 0, 0, 0));
        background.setCornerRadius(8 * density);
        content.setBackground(background);

        ProgressBar progressBar = new ProgressBar(context);
        content.addView(progressBar);

        messageView = new TextView(context);
        messageView.setText(MESSAGE);
        messageView.setTextColor(Color.WHITE);
        // The one-argument setTextSize takes sp, so the message follows the user's font size
        // setting.
        messageView.setTextSize(14);
        messageView.setPadding(0, padding / 2, 0, 0);
        content.addView(messageView);

        setContentView(content);
        setLoadingCancelable(cancelable);
    }

    public void setLoadingCancelable(boolean cancelable) {
        setCancelable(cancelable);
        // Touching outside never cancels, even when cancelling with the back key is enabled.
        setCanceledOnTouchOutside(false);
    }

    public void showLoading() {
        // The guard stops repeated calls from showing an already visible dialog again.
        if (!isShowing()) {
            show();
        }
    }

    /** 显示指定的提示文字 */
    public void show(String message) {
        // The new text stays for later shows, because the other show calls never restore the
        // default message.
        messageView.setText(message);
        showLoading();
    }

    public void dismissLoading() {
        // Dismissing only when showing means repeated dismiss calls have no effect.
        if (isShowing()) {
            dismiss();
        }
    }

    public boolean isLoadingShowing() {
        return isShowing();
    }

    public void hideLoading() {
        dismissLoading();
    }

    public void showProgress() {
        showLoading();
    }

    public void dismissProgress() {
        dismissLoading();
    }

    public void startLoading() {
        showLoading();
    }

    public void stopLoading() {
        dismissLoading();
    }

    public void showDialog() {
        showLoading();
    }

    public void dismissDialog() {
        dismissLoading();
    }

    public boolean isDialogShowing() {
        return isShowing();
    }

    /** 页面隐藏时暂时收起 */
    public void pause() {
        // Records the current state on every call. Once a pause has hidden the dialog, isShowing
        // is false, so a second pause before resume clears the flag and resume then shows nothing.
        showingBeforePause = isShowing();
        if (showingBeforePause) {
            // hide keeps the dialog's window, so resume can show it again, whereas dismiss would
            // end it.
            hide();
        }
    }

    /** 页面重新显示时恢复 pause() 前的状态 */
    public void resume() {
        if (showingBeforePause) {
            // The flag is cleared before showing, so a second resume does nothing.
            showingBeforePause = false;
            show();
        }
    }
}
