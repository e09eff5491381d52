/*
 * Shows the result page after an account change, picking the title and tip text from the int extra
 * userSuccessType. The back button and the done button both just finish the page. Every click is
 * reported to Sensors Data analytics.
 */
package com.jalnevo.ynf.user;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.base.ActivityBase;
import com.jalnevo.ynf.widget.MyStyleTextView;

/**
 * 账号操作成功页（android.intent.action.BindUserSuccess）
 * extra userSuccessType：1 更换手机号成功（ReBindNewPhone），2 注销账号成功（DestroyUser）
 */
public class BindUserSuccess extends ActivityBase implements View.OnClickListener {

    /** intent extra 的 key，值为成功类型 */
    public static final String userSuccessType = "userSuccessType";

    private static final int TYPE_REBIND_PHONE = 1;
    private static final int TYPE_DESTROY_USER = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bind_user_success);

        // A missing extra defaults to 1. Any value other than 2 takes the phone-change texts, so
        // an unknown type is shown as a phone rebind success.
        int type = getIntent().getIntExtra(userSuccessType, TYPE_REBIND_PHONE);
        MyStyleTextView titleText = (MyStyleTextView) findViewById(R.id.tv_tilte);
        MyStyleTextView tipText = (MyStyleTextView) findViewById(R.id.tv_bind_user_success_tip);
        if (type == TYPE_DESTROY_USER) {
            titleText.setText(getString(R.string.destroy_user));
            tipText.setText(getString(R.string.bind_user_success_destroy));
        } else {
            titleText.setText(getString(R.string.updata_phone));
            tipText.setText(getString(R.string.bind_user_success_phone));
        }

        ImageButton backBtn = (ImageButton) findViewById(R.id.ibtn_title_back);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(this);
        Button doneBtn = (Button) findViewById(R.id.btn_bind_user_success);
        doneBtn.setText(getString(R.string.complete));
        doneBtn.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The two ids fall through to the same finish call, so back and done behave the same.
        switch (v.getId()) {
            case R.id.ibtn_title_back:
            case R.id.btn_bind_user_success:
                finish();
                break;
            default:
                break;
        }
        // Tracking runs after the switch for every clicked view, including ids the switch ignores.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
