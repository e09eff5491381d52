/*
 * A prompt page for linking an external shopping account. It sets the title and tip texts. Its go
 * button opens the linking screen through the action android.intent.action.CorrelationTaobao and
 * then finishes this page, so pressing back on that screen does not return here.
 */
package com.jalnevo.ynf.user;

import android.content.Intent;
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
 * 关联淘宝账号提示页（android.intent.action.CorrelationTaoBaoPrompt，JumpIntent 58 与网页链接 58）
 * 去关联 → android.intent.action.CorrelationTaobao
 */
public class CorrelationTaoBaoPrompt extends ActivityBase implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.correlation_taobao_prompt);

        MyStyleTextView titleText = (MyStyleTextView) findViewById(R.id.tv_tilte);
        titleText.setText(getString(R.string.bound_taobao_account));
        MyStyleTextView tipText = (MyStyleTextView) findViewById(R.id.tv_correlation_taobao_prompt);
        tipText.setText(getString(R.string.correlation_taobao_prompt));

        ImageButton backBtn = (ImageButton) findViewById(R.id.ibtn_title_back);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(this);
        Button goBtn = (Button) findViewById(R.id.btn_correlation_taobao_prompt);
        goBtn.setText(getString(R.string.correlation_taobao_prompt_go));
        goBtn.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_title_back:
                finish();
                break;
            case R.id.btn_correlation_taobao_prompt:
                // The intent names only an action. If no activity declares that action,
                // startActivity throws ActivityNotFoundException before finish runs.
                startActivity(new Intent("android.intent.action.CorrelationTaobao"));
                finish();
                break;
            default:
                break;
        }
        // Every click is tracked after the switch, including clicks on ids the switch ignores.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
