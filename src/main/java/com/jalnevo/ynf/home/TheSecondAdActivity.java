/*
 * Full-screen ad shown after the splash: it displays the cached loading ad with a fade-in and a
 * seconds countdown label. The back key and a tap on the ad area both call skipAd. skipAd acts
 * only once, then opens the guidance screen when the configured guidance code is newer than the
 * stored one, otherwise Main. In both cases it forwards the deep-link type and data this screen
 * was started with.
 */
package com.jalnevo.ynf.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.base.BaseActivity;
import com.jalnevo.ynf.base.YNFApplication;
import com.app.util.StringUtils;
import com.jalnevo.ynf.util.PrefUtils;
import com.app.util.ChannelUtil;
import com.jalnevo.ynf.data.AdDataModel;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class TheSecondAdActivity extends BaseActivity {

	private ImageView adImage;
	private TextView countView;
	
	private int type;
	private String data;
	
	/**
	 * Seconds shown in the label. It starts at 4 and is set before initViews first draws it.
	 */
	long countdown;
	
	/**
	 * Guards skipAd so that repeated calls open the next screen only once.
	 */
	private boolean started;
	
	Handler handler = new AdCountdownHandler(this);

	final void skipAd() {
		if(!started) {
			started = true;
			
			//判断版本号，控制引导页显示
			int guidanceCode = ChannelUtil.readValue(this, "guidance_code");
			int savedGuidanceCode = PrefUtils.getInt(this, "com.yujiahui.ynf.application",
					"GUIDANCE_CODE");
			// The new code is saved only when the guide is about to be shown. For example, stored
			// 2 and configured 3 saves 3 and opens guidance.
			if(guidanceCode > savedGuidanceCode && guidanceCode > 0) {
				PrefUtils.put(this, "com.yujiahui.ynf.application",
						"GUIDANCE_CODE", guidanceCode);
				
				goToGuidance();
			} else
				goToMain();
		}
	}
	
	final void showCountdown() {
		// For example, countdown 4 is shown as a coloured "4" followed by "s".
		String count = "<font color='#f27473'>" + countdown + "</font>s";
		countView.setText(Html.fromHtml(count));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView, because a window feature cannot be requested once the
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		setContentView(R.layout.second_ad_layout);
		
		// Set before initViews, because showCountdown inside it reads this value.
		countdown = 4;
		loadAd();
		initViews();
		
		// The first message 0 is posted one second after creation.
		handler.sendEmptyMessageDelayed(0, 1000);
		
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
		alphaAnimation.setDuration(500);
		adImage.startAnimation(alphaAnimation);
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
	
	private void loadAd() {
		Intent intent = getIntent();
		if(intent != null) {
			type = intent.getIntExtra("type", -1);
			data = intent.getStringExtra("data");
		}
		
		// Looked up here, so loadAd must run before onCreate starts the fade on adImage.
		adImage = (ImageView) findViewById(R.id.iv_second_view);
		
		AdDataModel adData = YNFApplication.INSTANCE.getLoadingAd(this);
		if(adData != null){
			ImageLoader.getInstance().displayImage(adData.getImage(), adImage);
		} else {
			// With no ad configured, message 0 is posted at once instead of after one second.
			handler.sendEmptyMessage(0);
		}
	}

	private void initViews() {
		countView = (TextView) findViewById(R.id.tv_second_view_count);
		showCountdown();
		
		// The click reaches this activity's onClick, which calls skipAd.
		findViewById(R.id.ll_second_view).setOnClickListener(this);
	}
	
	private void goToMain() {
		Intent intent = new Intent(this, Main.class);
		if(type != -1) {
			intent.putExtra("type", type);
			intent.putExtra("data", data);
		}
		startActivity(intent);
		finish();
	}
	
	private void goToGuidance() {
		Intent intent = new Intent(this, GuidanceActivity.class);
		if(type != -1) {
			intent.putExtra("type", type);
			if(!StringUtils.isEmpty(data))
				intent.putExtra("data", data);
		}
		startActivity(intent);
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Back skips the ad instead of leaving the app.
			skipAd();
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public com.loopj.android.http.RequestHandle executeSample(
			com.loopj.android.http.AsyncHttpClient client, String url, Header[] headers,
			HttpEntity entity, com.loopj.android.http.ResponseHandlerInterface response) {
		// Makes no network request.
		return null;
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		switch(v.getId()) {
			case R.id.ll_second_view:
				skipAd();
				break;
		}
	}
}
