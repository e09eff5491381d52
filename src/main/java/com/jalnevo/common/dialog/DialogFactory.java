/*
 * Builds, but does not show, a dialog for the given activity: a sized background holding a text
 * block, a close button and a tap region that opens a web page. Its sizes come from two
 * WidthHeightModel objects read from shared preferences. Each way the dialog ends (the close
 * button, a cancel by back press or outside touch, or a hit in the tap region) also finishes the
 * activity. The caller must call show() on the returned dialog.
 */
package com.jalnevo.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.data.WidthHeightModel;
import com.app.util.DeviceInfo;
import com.app.util.SharedPreferenceUtil;
import com.jalnevo.ynf.widget.MyStyleTextView;

public class DialogFactory {
    public static Dialog show(final Activity activity, String content, final String title) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout tipsLayout = (LinearLayout) inflater.inflate(R.layout.dlg_new_people_gift, null);
        final Dialog dialog = new Dialog(activity, R.style.custom_dialog);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(tipsLayout);

        // The window is made as wide as the screen's short side, which is also the basis of the
        // hit-region maths below.
        dialog.getWindow().getAttributes().width = DeviceInfo.getScreenShortSide(activity);  //设置宽度

        RelativeLayout backGround = (RelativeLayout) tipsLayout.findViewById(R.id.rl_dlg_new_people_gift);
        // Both stored models must be present, since their getters are called without a null check.
        WidthHeightModel dlgWidthHeightModel = (WidthHeightModel) SharedPreferenceUtil.getObject(activity, "LOGIN_NEWCOMER_GIFT_DLG_MODEL", WidthHeightModel.class);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
        layoutParams.width = dlgWidthHeightModel.getWidth();
        layoutParams.height = dlgWidthHeightModel.getHeight();
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        backGround.setLayoutParams(layoutParams);
        backGround.setBackground(activity.getResources().getDrawable(R.drawable.dlg_new_people_gift_bg));

        final MyStyleTextView contentTextView = (MyStyleTextView) tipsLayout.findViewById(R.id.tv_dlg_new_people_gift);

        WidthHeightModel dlgText = (WidthHeightModel) SharedPreferenceUtil.getObject(activity, "LOGIN_NEWCOMER_GIFT_TEXT_MODEL", WidthHeightModel.class);
        // Only the width comes from the stored text model; the height stays wrap_content and the
        // text is centred in the background.
        RelativeLayout.LayoutParams textLayoutParams = new RelativeLayout.LayoutParams(-2, -2);
        textLayoutParams.width = dlgText.getWidth();
        textLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        contentTextView.setLayoutParams(textLayoutParams);
        contentTextView.setText(content);
        Button button = (Button) tipsLayout.findViewById(R.id.btn_dlg_new_people_gift_close);
        button.setOnClickListener(new View.OnClickListener() {

            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Dismissing does not fire the cancel listener, so the activity is finished here
                // explicitly.
                activity.finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }


        });
        tipsLayout.setOnTouchListener(new View.OnTouchListener() {
            // With a short side of 1080 px: scaled height 1080*0.86*848/580 = 1357, left edge 75 +
            // 160.14 = 235, right edge 1080 - 235 = 845, vertical band 1357*538/848 - 20 = 840 to
            // 1357*606/848 + 20 = 989; a touch at (500, 900) opens the page.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 背景按 580x848 比例缩放后的高度
                int width = (int) (DeviceInfo.getScreenShortSide(activity) * 0.86 * 848 / 580);
                // 可点击区域距离左边的边距
                int maginLeft = (int) ((int) (DeviceInfo.getScreenShortSide(activity) * 0.14 / 2) +
                        DeviceInfo.getScreenShortSide(activity) * 0.86 * 100 / 580);
                int maginRight = DeviceInfo.getScreenShortSide(activity) - maginLeft;
                int minScrollY = width * 538 / 848 - 20;
                int maxScrollY = width * 606 / 848 + 20;
                // Whatever action reaches this listener counts, so a press inside the band opens
                // the page without waiting for release.
                if (event.getX() > maginLeft && event.getX() < maginRight && event.getY() > minScrollY && event.getY() < maxScrollY) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.WebActivity");
                    intent.putExtra("JUMP_TO_WEBACTIVITY_URL", "https://vip.store.example/member/newuser-zone.html");
                    intent.putExtra("JUMP_TO_WEBACTIVITY_TITLE", title);
                    intent.putExtra("JUMP_TO_WEBACTIVITY_REFRESH", false);
                    activity.startActivity(intent);
                    dialog.dismiss();
                    activity.finish();
                }
                // Returning false leaves the event unconsumed for other handlers.
                return false;
            }
        });

        // Back press and outside touch cancel the dialog, and cancelling also closes the activity.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                activity.finish();
            }
        });
        return dialog;
    }
}
