/*
 * Shows a tip banner 130dp high at the top of an activity inside a PopupWindow, built from an
 * inflated layout whose title and content text can be overridden. The banner's TipRelativeLayout
 * runs a slide-in, a pause and a fade-out, then calls back onEnd, which dismisses the popup held
 * in the shared popupWindow field. Tapping the banner or its call button opens the Chat activity
 * and reports the click to the Sensors Data tracker.
 */
package com.jalnevo.common.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.component.common.log.Logger;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.user.Chat;
import com.jalnevo.ynf.widget.MyStyleTextView;

public class PopupWindowUtil implements TipRelativeLayout.AnimationEndListener{
    private static final String TAG = "PopupWindowUtil";
    /**
     * Holds the popup from the latest showTips2 call; onEnd dismisses it, so onEnd relies on
     * showTips2 having run first.
     */
    private PopupWindow popupWindow;

    /**
     * 在Activity最上面显示提示,立即启动客服
     */
    public void showEmptyTips(Activity activity) {
        // Empty strings fail the isEmpty checks in showTips2, so the layout's own default title
        // and content text stay in place.
        showTips2(activity,"", "");
    }

    public void showTips2(Activity activity, String title,String content) {
        Log.d(TAG, "showTips() called with: activity = [" + activity + "], title = [" + title + "], content = [" + content + "]");
        // For example, at density 2.0 this is 130 * 2.0 + 0.5 = 260.5, which the cast truncates to
        // 260 pixels.
        int height = (int) dp2px(activity,130 );

        ViewGroup viewGroup = (ViewGroup) activity.findViewById(android.R.id.content);
        View rootView = viewGroup.getChildAt(0);
        View tipsView=LayoutInflater.from(activity).inflate(R.layout.activity_popupwindow_tips,null);
        MyStyleTextView title_s = (MyStyleTextView) tipsView.findViewById(R.id.title);
        MyStyleTextView content_s = (MyStyleTextView) tipsView.findViewById(R.id.content);
        Button call_btn = (Button) tipsView.findViewById(R.id.call_btn);
        if (!TextUtils.isEmpty(title)) {
            title_s.setText(title);
        }
        if (!TextUtils.isEmpty(content)) {
            content_s.setText(content);
        }

        ViewClick vc = new ViewClick(activity);

        // Used as the distance the banner slides down so that it clears the status bar; it is 0 if
        // the system resource is not found.
        int statusHeight=getStatusBarHeight(activity);

        popupWindow=new PopupWindow(tipsView, ViewGroup.LayoutParams.MATCH_PARENT,height);
        // Anchored to the first child of the content frame and pinned to the top edge with no
        // offset.
        popupWindow.showAtLocation(rootView, Gravity.TOP, 0, 0);

        TipRelativeLayout rl_tips= (TipRelativeLayout) tipsView.findViewById(R.id.rl_tips);
        // The offset and the listener are set before show because show builds its animation from
        // the current offset, while the end callback is read only when the fade finishes.
        rl_tips.setTitleHeight(statusHeight);
        rl_tips.setAnimationEnd(this);
        rl_tips.show();
        rl_tips.setOnClickListener(vc);
        call_btn.setOnClickListener(vc);
    }

    public int getStatusBarHeight(Context context) {
        int result = 0;
        //获取状态栏高度的资源id
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    private float dp2px(Context context,float dp){
        float scale=context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the caller's int cast rounds the result to the nearest pixel.
        return dp*scale+0.5f;
    }

    @Override
    public void onEnd() {
        popupWindow.dismiss();
    }

    /**
     * One instance serves both the banner and the call button, so a tap on either starts the same
     * Chat screen.
     */
    class ViewClick implements View.OnClickListener {

        Activity activity;
        ViewClick(Activity activity) {
            this.activity=activity;
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            Logger.log(TAG,Logger.getMethodName()+">>> tvTips");
            Intent tip=new Intent(activity,Chat.class);
            activity.startActivity(tip);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

}
