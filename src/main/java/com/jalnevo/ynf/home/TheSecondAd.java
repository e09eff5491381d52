/*
 * Shows a full-screen ad image with a skip button counting down from 4, then moves on to either
 * the guidance screen or the home screen. AdHandler treats every message as a one-second tick: it
 * decrements countdownSeconds, refreshes the label and calls onAdFinished once the count has
 * reached 1. Timeout, the skip button and the back key all end in onAdFinished, which uses
 * navigationStarted so that only the first of them navigates. Tapping the image instead opens home
 * and then the ad's jump target, using the intent's type and data extras.
 */
package com.jalnevo.ynf.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.component.common.log.Logger;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalnevo.ynf.AppBaseActivity;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.base.YNFApplication;
import com.jalnevo.ynf.data.AdDataModel;
import com.jalnevo.ynf.server.JumpIntent;
import com.app.util.ChannelUtil;
import com.app.util.LayoutParamsUtil;
import com.app.util.SharedPreferenceUtil;
import com.app.util.StringUtils;

import java.lang.ref.WeakReference;

public class TheSecondAd extends AppBaseActivity {

    private static final String TAG = "TheSecondAd";

    private ImageView adImageView;
    private Button skipButton;

    /**
     * Seconds shown on the skip button. Starting at 4, ticks at 1, 2 and 3 seconds show 3, 2 and
     * 1, and the tick at 4 seconds ends the ad.
     */
    private long countdownSeconds;

    /**
     * Set by the first onAdFinished call, so later ticks, skip taps or back presses cannot start a
     * second navigation.
     */
    private boolean navigationStarted;

    private AdHandler adHandler;

    /**
     * extraData and adType come from the launching intent. adType -1 means no type extra was
     * given, and then neither value is forwarded.
     */
    private String extraData;
    // 广告类型
    private int adType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.second_ad);
        super.onCreate(savedInstanceState);

        adHandler = new AdHandler(this);

        countdownSeconds = 4;

        initAdView();

        initSkipButton();

        adHandler.sendEmptyMessageDelayed(0, 1000);

        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(500);
        adImageView.startAnimation(animation);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without an ad model no image loads, and an extra tick is posted at once; it decrements
        // the countdown straight away and starts a second one-second chain alongside the first.
        AdDataModel adDataModel = YNFApplication.INSTANCE.getLoadingAd(this);
        if (adDataModel != null && adImageView != null) {
            String adUrl = StringUtils.buildImageUrl(LayoutParamsUtil.screenWidth,
                    LayoutParamsUtil.screenHeight, adDataModel.getImage());
            Logger.info(TAG, Logger.getLocation() + "url:" + adUrl);
            Glide.with(this).load(adUrl).into(adImageView);
        } else {
            adHandler.sendEmptyMessage(0);
        }
    }

    @Override
    protected void onDestroy() {
        if (adHandler != null) {
            // Drops pending ticks so none arrive after the activity is destroyed.
            adHandler.removeMessages(0);
        }

        super.onDestroy();
    }

    private void onAdFinished() {
        if (navigationStarted) {
            return;
        }

        navigationStarted = true;

        int guidanceCode = ChannelUtil.readValue(TheSecondAd.this,
                "guidance_code");
        int loadedCode = SharedPreferenceUtil.getPrefInt(TheSecondAd.this,
                "com.yujiahui.ynf.application",
                "GUIDANCE_CODE");

        // Guidance is shown only for a positive channel code above the stored one, and that code
        // is saved first. Example: channel 3 and stored 2 save 3 and show guidance; on the next
        // launch 3 is not above 3, so home opens.
        if (guidanceCode > loadedCode && guidanceCode > 0) {
            SharedPreferenceUtil.putPref(TheSecondAd.this,
                    "com.yujiahui.ynf.application",
                    "GUIDANCE_CODE", guidanceCode);
            goGuidance();
        } else {
            goHome();
        }

    }

    private void updateSkipText() {
        // The countdown number is coloured by an HTML font tag rendered through Html.fromHtml.
        String text = "跳过<font color='#f27473'>" + countdownSeconds + "</font>s";
        skipButton.setText(Html.fromHtml(text));
    }

    private void initAdView() {
        Intent intent = getIntent();
        if (intent != null) {
            adType = intent.getIntExtra("type", -1);
            extraData = intent.getStringExtra("data");
        }
        adImageView = (ImageView) findViewById(R.id.iv_second_view);
        adImageView.setOnClickListener(this);
    }

    private void initSkipButton() {
        skipButton = (Button) findViewById(R.id.ll_second_view);
        skipButton.setOnClickListener(this);

        updateSkipText();
    }

    private void goHome() {
        Intent intent = new Intent("android.intent.action.Home");
        if (adType != -1) {
            intent.putExtra("type", adType);
            intent.putExtra("data", extraData);
        }
        startActivity(intent);
        finish();
    }

    private void goGuidance() {
        Intent intent = new Intent("android.intent.action.Guidance");
        if (adType != -1) {
            intent.putExtra("type", adType);
            // Unlike goHome, an empty data value is not forwarded here.
            if (!StringUtils.isEmpty(extraData)) {
                intent.putExtra("data", extraData);
            }
        }
        startActivity(intent);
        finish();
    }

    private boolean canFinish() {
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and treated like the skip button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onAdFinished();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()) {
            case R.id.iv_second_view:
                // Starts home first and then the ad target from type and data, so the target
                // screen opens on top of home.
                goHome();
                JumpIntent.getIntent(TheSecondAd.this, adType, extraData);
                finish();
                break;
            case R.id.ll_second_view:
                onAdFinished();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Holds the activity weakly so delayed ticks do not keep a destroyed activity alive. Because
     * it overrides dispatchMessage, every message counts as a tick whatever its what-code.
     */
    static class AdHandler extends Handler {

        private final WeakReference<TheSecondAd> activityRef;

        AdHandler(TheSecondAd activity) {
            activityRef = new WeakReference<TheSecondAd>(activity);
        }

        @Override
        public void dispatchMessage(Message msg) {
            TheSecondAd activity = activityRef.get();
            if (activity == null) {
                return;
            }

            if (activity.countdownSeconds > 1) {
                activity.countdownSeconds--;
                activity.updateSkipText();

                activity.adHandler.sendEmptyMessageDelayed(0, 1000);
                return;
            }

            // canFinish always returns true here, so this gate never blocks onAdFinished.
            if (!activity.canFinish()) {
                return;
            }

            activity.onAdFinished();
        }
    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    @Override
    protected void loadData() {

    }
}
