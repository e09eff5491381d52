/*
 * Displays the refund order screen. It sets the my_order_all layout and a title bar whose back
 * button finishes the activity. The AppBaseActivity hooks are left empty, so all of this screen's
 * own setup is the title bar built in onCreate.
 */
package com.jalnevo.ynf.order;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalnevo.ynf.AppBaseActivity;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.widget.MyStyleTextView;

/**
 * 我的退款订单界面
 */
public class MyRefundOrder extends AppBaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_order_all);
        initTitleBar();
    }

    /**
     * Empty: no variables, views or data are prepared through these base-class hooks.
     */
    @Override
    protected void initVariables() {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    @Override
    protected void loadData() {

    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        MyStyleTextView text = (MyStyleTextView) findViewById(R.id.tv_tilte);
        text.setText(getString(R.string.refund_order));
        ImageButton backBtn = (ImageButton) findViewById(R.id.ibtn_title_back);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_title_back:
                finish();
                break;

            default:
                break;
        }
        // Tracking is recorded for every click, whether or not a case handled it.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
