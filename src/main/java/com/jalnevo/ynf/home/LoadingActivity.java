/*
 * Splash screen that sets the analytics channel, reads a deep-link type and data, and posts
 * message 1 to its handler after three seconds. The type and data come either from the query of a
 * link URI or from plain intent extras. navigateNext picks the next screen in a fixed order: the
 * ad screen when its image is already cached, then guidance when the configured guidance code is
 * newer than the stored one, otherwise Main. startTarget forwards the deep link and finishes this
 * screen, and back is swallowed so the splash cannot be dismissed.
 */
package com.jalnevo.ynf.home;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.AnalyticsConfig;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.base.BaseActivity;
import com.jalnevo.ynf.base.YNFApplication;
import com.app.util.ChannelUtil;
import com.app.util.LogUtil;
import com.jalnevo.ynf.util.PrefUtils;
import com.app.util.StringUtils;
import com.jalnevo.ynf.data.AdDataModel;

import java.io.File;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class LoadingActivity extends BaseActivity {
	
	/**
	 * Receives the delayed message posted in onCreate.
	 */
	Handler handler = new LoadingHandler(this);
	
	private int type;
	private String data;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.loading_layout);
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);				

		//获取渠道号并设置友盟U-Mang
		String channel = ChannelUtil.getChannel(LoadingActivity.this);
		// An empty channel leaves the analytics default unchanged.
		if(!StringUtils.isEmpty(channel))
			AnalyticsConfig.setChannel(channel);
		
		setPageTitle(getString(R.string.loading_main));
		
		readIntentExtras();

		// Message 1 arrives after 3 × 1000 = 3000 ms.
		handler.sendEmptyMessageDelayed(1, 3 * 1000);
	}
	
	private void readIntentExtras() {
		Intent intent = getIntent();
		if(intent != null) {
			
			// A scheme means the app was opened from a link, so type and data come from query
			// parameters. For example, ?action=3&data=x gives type 3 and data "x".
			if(!StringUtils.isEmpty(intent.getScheme())) {
				
				Uri uri = intent.getData();
				
				// Backslashes become slashes before the query is parsed, so the parameters can
				// still be read.
				if(uri.toString().contains("\\"))
					uri = Uri.parse(uri.toString().replace("\\", "/"));
	            String action = uri.getQueryParameter("action");
				
				if(uri != null && !StringUtils.isEmpty(action)) {
					
					// A non-numeric action is logged, and type keeps its previous value.
					try {
	            		type = Integer.parseInt(action);
	            	} catch(NumberFormatException e) {
	            		LogUtil.logException(LoadingActivity.this, "LoadingActivity", e);
	            	}
					
					try {
						data = uri.getQueryParameter("data");
	            	} catch(NumberFormatException e) {
	            		LogUtil.logException(LoadingActivity.this, "LoadingActivity", e);
	            	}
				}
				
			} else {
				type = intent.getIntExtra("type", -1);
				data = intent.getStringExtra("data");
			}
		}
	}
	
	final void navigateNext() {
		if(hasCachedAd())
			startTarget(TheSecondAdActivity.class);
		else if(shouldShowGuidance())
			startTarget(GuidanceActivity.class);
		else
			startTarget(Main.class);
	}
	
	private void startTarget(Class<?> target) {
		Intent intent = new Intent(this, target);
		// Type 6 is not forwarded as a type. It is cleared to -1 and replaced by index 2 under
		// JUMP_TO_MAINACTIVITY_INDEX; any other real type is passed on together with non-empty
		// data.
		if(type == 6) {
			type = -1;
			intent.putExtra("JUMP_TO_MAINACTIVITY_INDEX", 2);
		} else if(type != -1) {
			intent.putExtra("type", type);
			if(!StringUtils.isEmpty(data))
				intent.putExtra("data", data);
		}
		startActivity(intent);
		finish();
	}
	
	/**
	 * True only when an ad is configured and its image file already sits in the image loader's
	 * disk cache, so the ad screen opens only for an image that is on disk.
	 */
	private boolean hasCachedAd() {
		AdDataModel adData = YNFApplication.INSTANCE.getLoadingAd(this);
		if(adData != null) {
			File file = ImageLoader.getInstance().getDiskCache().get(adData.getImage());
			if(file != null && file.exists()) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Stores the configured code on every call, so the guide shows on the first launch after the
	 * code rises and not after that. For example, stored 2 and configured 3 returns true and saves
	 * 3. A code of 0 or less never shows it.
	 */
	private boolean shouldShowGuidance() {
		int guidanceCode = ChannelUtil.readValue(this, "guidance_code");
		int savedGuidanceCode = PrefUtils.getInt(this, "com.yujiahui.ynf.application",
				"GUIDANCE_CODE");
		PrefUtils.put(this, "com.yujiahui.ynf.application",
				"GUIDANCE_CODE", guidanceCode);
		return guidanceCode > savedGuidanceCode && guidanceCode > 0;
	}

	@Override
	public com.loopj.android.http.RequestHandle executeSample(
			com.loopj.android.http.AsyncHttpClient client, String url, Header[] headers,
			HttpEntity entity, com.loopj.android.http.ResponseHandlerInterface response) {
		return null;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Back does nothing while the splash is up.
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
}
