/*
 * Shows a full-screen guidance pager, then opens the home screen with the same deep-link extras
 * this screen was started with. readIntentExtras runs in onCreate and builds nextIntent once.
 * goToMain, which the back key calls, starts that intent and finishes. The adapter and the pager
 * each get a listener object that holds this activity.
 */
package com.jalnevo.ynf.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.jalnevo.ynf.R;
import com.jalnevo.ynf.adapter.GuidanceAdapter;
import com.jalnevo.ynf.base.BaseActivity;
import com.app.util.StringUtils;
import com.jalnevo.ynf.widget.YViewPager;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class GuidanceActivity extends BaseActivity {
	
	/**
	 * Deep-link type from the launching intent, where -1 means none was passed. With no launching
	 * intent it keeps its default 0, and that value is then forwarded as a type.
	 */
	private int type;
	private String data;
	
	/**
	 * Built once in readIntentExtras and reused by goToMain, so every exit from this screen
	 * carries the same extras.
	 */
	private Intent nextIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.guidance_layout);
		
		// 隐藏顶部状态栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);			

		setPageTitle(getString(R.string.guidance));
		
		// Runs before the pager is wired up, so nextIntent already exists when goToMain is
		// reached, for example from the back key.
		readIntentExtras();

		GuidanceAdapter adapter = new GuidanceAdapter(this);
		YViewPager viewPager = (YViewPager) findViewById(R.id.viewpager_guidance);
		viewPager.setAdapter(adapter);
		adapter.setListener(new GuidanceEnterListener(this));
		viewPager.setOnLeftSlipListener(new GuidanceSlipListener(this));
	}
	
	private void readIntentExtras() {
		Intent intent = getIntent();
		if(intent != null) {
			type = intent.getIntExtra("type", -1);
			data = intent.getStringExtra("data");
		}
		
		// Targets the home screen by action string, not by class. The tab index falls back to
		// Main.TAB_HOME when the caller gave none.
		nextIntent = new Intent("android.intent.action.Home");
		if(intent != null)
			nextIntent.putExtra(Main.EXTRA_JUMP_INDEX, intent.getIntExtra(Main.EXTRA_JUMP_INDEX, Main.TAB_HOME));
		// Type and data are forwarded only for a real type. Empty data is left out, so the
		// receiver sees no data key at all.
		if(type != -1) {
			nextIntent.putExtra("type", type);
			if(!StringUtils.isEmpty(data))
				nextIntent.putExtra("data", data);
		}
	}
	
	/**
	 * Finishing after the start keeps this screen out of the back stack behind Main.
	 */
	final void goToMain() {
		startActivity(nextIntent);
		finish();
	}

	@Override
	public com.loopj.android.http.RequestHandle executeSample(
			com.loopj.android.http.AsyncHttpClient client, String url, Header[] headers,
			HttpEntity entity, com.loopj.android.http.ResponseHandlerInterface response) {
		// Makes no network request.
		return null;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and handled like finishing the guide, not like leaving the app.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			goToMain();
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
}
