/*
 * Shows the title bar's scan button. A tap records an analytics event and starts whatever activity
 * answers a custom action string. The view takes no data, so bindData does nothing.
 */
package com.jalnevo.ynf.mvp.activity.subview;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageButton;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalnevo.ynf.R;
import com.app.util.SensorsDataUtil;

public class ScanButtonView extends SubView{

    public ScanButtonView(View rootView, Fragment fragment) {
        super(rootView, fragment);
    }

    @Override
    public void initView() {
        ImageButton imageButton = (ImageButton)rootView.findViewById(R.id.ibtn_title_home_sweep);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataUtil.trackAd(activity, true, "1.1.1", "扫一扫");
                // The intent carries only an action, so the system picks the activity that
                // declares it; if none does, startActivity throws ActivityNotFoundException.
                Intent scanIntent = new Intent("android.intent.action.SweepCode");
                activity.startActivity(scanIntent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        imageButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void bindData(Object obj) {

    }
}
