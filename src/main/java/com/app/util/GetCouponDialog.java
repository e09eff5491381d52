/*
 * Builds a coupon notice dialog in code for one CouponsBaseModel: a white rounded vertical layout
 * with a title, the price formatted through R.string.price_format, the coupon name, the validity
 * range and a button that dismisses it. Each createDialog call returns a new Dialog that the
 * caller must show, and touching outside it also closes it.
 */
package com.app.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnevo.ynf.R;
import com.jalnevo.ynf.data.CouponsBaseModel;

/**
 * 推送领到优惠券后的提示框：面值、名称、有效期和“知道了”按钮
 */
public class GetCouponDialog {

    private final Context context;
    private final CouponsBaseModel coupon;

    public GetCouponDialog(Context context, CouponsBaseModel coupon) {
        this.context = context;
        this.coupon = coupon;
    }

    public Dialog createDialog() {
        // final so the button's anonymous listener can dismiss this dialog.
        final Dialog dialog = new Dialog(context, R.style.custom_dialog);
        float density = context.getResources().getDisplayMetrics().density;
        // 20dp in pixels; every size here scales by density the same way.
        int padding = (int) (20 * density);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        content.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(8 * density);
        content.setBackground(background);

        // Views stack top to bottom in the order they are added, so reordering these calls
        // reorders the dialog.
        content.addView(text("恭喜您获得优惠券", 16, Color.parseColor("#333333")));
        content.addView(text(context.getString(R.string.price_format, coupon.getPrice_value()), 28,
                Color.parseColor("#CF0A2C")));
        content.addView(text(coupon.getName(), 14, Color.parseColor("#333333")));
        // String concatenation shows a null date as the text "null".
        content.addView(text("有效期：" + coupon.getBegin_date() + " - " + coupon.getEnd_date(), 12,
                Color.parseColor("#999999")));

        Button okButton = new Button(context);
        okButton.setText("知道了");
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        content.addView(okButton);

        // Fixes the content width at 280dp while the height wraps the children.
        dialog.setContentView(content, new LinearLayout.LayoutParams((int) (280 * density),
                LinearLayout.LayoutParams.WRAP_CONTENT));
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    private TextView text(String value, int sizeSp, int color) {
        TextView textView = new TextView(context);
        textView.setText(value);
        textView.setTextSize(sizeSp);
        textView.setTextColor(color);
        textView.setGravity(Gravity.CENTER);
        // Each line gets 8dp of bottom padding, spacing it from the next.
        textView.setPadding(0, 0, 0, (int) (8 * context.getResources().getDisplayMetrics().density));
        return textView;
    }
}
