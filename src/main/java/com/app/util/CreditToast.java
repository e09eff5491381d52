/*
 * Shows a short prompt from either a JSON ToastModel or plain text. show(String) picks the form,
 * show(ToastModel) maps the isGiveCredit flag, and show(String, boolean) shows either a standard
 * Toast or, for credit prompts, a centered white-on-dark rounded TextView built in code and shown
 * as a custom Toast.
 */
package com.app.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.jalnevo.ynf.data.ToastModel;

/**
 * 获得积分等提示：送积分时显示居中的醒目提示，否则显示普通 Toast
 */
public class CreditToast {

    private final Context context;

    public CreditToast(Context context) {
        this.context = context;
    }

    /**
     * @param data 接口返回的 ToastModel JSON（{isGiveCredit, text}）或提示文字
     */
    public void show(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        // Trimmed text starting with a brace is parsed as JSON, e.g.
        // {"isGiveCredit":"1","text":"+10"} gives a centered credit prompt; fastjson parse errors
        // are not caught here.
        if (data.trim().startsWith("{")) {
            show(JSON.parseObject(data, ToastModel.class));
        } else {
            show(data, false);
        }
    }

    public void show(ToastModel model) {
        if (model == null) {
            return;
        }
        // Only the exact string "1" counts as a credit prompt; null or any other value gives a
        // plain Toast.
        show(model.getText(), "1".equals(model.getIsGiveCredit()));
    }

    /**
     * @param isCredit 是否为赠送积分的提示
     */
    public void show(String text, boolean isCredit) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (!isCredit) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            return;
        }
        // Sizes below are dp values scaled by density, e.g. 24dp padding becomes 72px at density
        // 3.
        float density = context.getResources().getDisplayMetrics().density;
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setTextSize(16);
        view.setGravity(Gravity.CENTER);
        view.setPadding((int) (24 * density), (int) (16 * density), (int) (24 * density), (int) (16 * density));
        GradientDrawable background = new GradientDrawable();
        // Alpha 0xCC is 204 of 255, a mostly opaque black behind the white text.
        background.setColor(Color.argb(0xCC, 0, 0, 0));
        background.setCornerRadius(8 * density);
        view.setBackground(background);

        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}
