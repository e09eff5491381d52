/*
 * Click action for the group-buy list's title bar, run through the RetryCallback interface and
 * chosen by the stored view's id.
 */
package com.jalnevo.ynf.goods;

import android.content.Intent;
import android.view.View;

import com.app.util.StringUtils;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.base.BaseActivity;
import com.jalnevo.ynf.base.YNFApplication;

/**
 * 拼团列表的点击：返回、拼团说明
 */
class CohereClickListener implements BaseActivity.RetryCallback {
	private final CohereListActivity activity;
	private final View view;

	CohereClickListener(CohereListActivity activity, View view) {
		this.activity = activity;
		this.view = view;
	}

	@Override
	public void execute() {
		// Ids other than back and the right title button do nothing.
		switch (view.getId()) {
		case R.id.ibtn_title_back:
			activity.finish();
			break;
		case R.id.btn_title_right_2:
			Intent intent = new Intent();
			intent.setAction("android.intent.action.WebActivity");
			// The page URL is PROTOCOL_WAP plus the config value medleyDirection, and refresh is
			// turned off for that page.
			intent.putExtra("JUMP_TO_WEBACTIVITY_URL", YNFApplication.PROTOCOL_WAP + StringUtils.getConfig("medleyDirection"));
			intent.putExtra("JUMP_TO_WEBACTIVITY_TITLE", activity.getString(R.string.cohere_instruct));
			intent.putExtra("JUMP_TO_WEBACTIVITY_REFRESH", false);
			activity.startActivity(intent);
			break;
		}
	}
}
