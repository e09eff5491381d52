/*
 * Shows a pull-to-refresh list of evaluation messages, fetched page by page by posting a JSON body
 * with message_type 6 and a row offset. Two flags steer it: refreshing makes a pull do nothing
 * while a pull request is out, and pullDown picks offset 0 and whether a non-empty reply replaces
 * or extends records. httpSuccess parses the reply and updates records itself, then posts
 * msgLoadOk so handler redraws the list, closes the header and spinner and clears refreshing.
 * Empty replies lead to a bottom hint that an animation shows and then hides.
 */
package com.jalnevo.ynf.message;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.base.ActivityBase;
import com.jalnevo.ynf.base.YNFApplication;
import com.jalnevo.ynf.message.adapter.RefundLogisticsAdapter;
import com.jalnevo.ynf.message.data.RefundLogisticModel;
import com.jalnevo.ynf.server.JumpIntent;
import com.app.util.StringUtils;
import com.jalnevo.ynf.widget.LoadingDialog;
import com.jalnevo.ynf.widget.MyStyleTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * 评价消息通知
 */
public class EvaluateMsg extends ActivityBase {
	
	/**
	 * Shown before the first request; handler dismisses it on msgLoadOk and msgLoadFailed.
	 */
	private LoadingDialog loadingDialog; //加载
	
	private PullToRefreshListView listView;
	private MyStyleTextView bottomText;
	
	/**
	 * Set by a pull just before it sends; cleared by handler on success or failure and in
	 * httpFailure, which lets the next pull through.
	 */
	private boolean refreshing; //是否刷新
	/**
	 * True for pull-down, false for pull-up. It starts false, so the first load asks from
	 * records.size(), which is 0 then.
	 */
	private boolean pullDown; //下拉刷新
	
	private Animation loadAnimation;
	
	private RefundLogisticsAdapter adapter;
	
	@SuppressWarnings("unused")
	private final String tag = EvaluateMsg.class.getSimpleName();
	
	/**
	 * Joined to YNFApplication.PROTOCOL for the URL; the callbacks use contains() on it to pick
	 * this screen's replies.
	 */
	private final String messageListPath = "/message/messageCenter/messageRecordList";
	
	private final int msgLoadOk = 0;
	
	private final int msgLoadFailed = 1;
	
	private final int msgShowEmpty = 2;
	
	/**
	 * Shared with the adapter; its size is the offset for the next pull-up page.
	 */
	private List<RefundLogisticModel> records = new ArrayList<RefundLogisticModel>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.refund_logistics);
		
		loadingDialog = new LoadingDialog(this);
		loadingDialog.showLoading();
		
		initTitleBar();
		
		initListView();
		// First load: pullDown is false and records is empty, so the body carries rowNum 0.
		sendRequest(YNFApplication.PROTOCOL + messageListPath , getRetryEntity(messageListPath));
	}
	
	/**初始化列表*/
	private void initListView() {
		listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_refund_logistics);
		bottomText = (MyStyleTextView) findViewById(R.id.tv_refund_logistics_list_bottom);
		listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
				// Ignores a pull while one is outstanding; otherwise marks it as a pull-down so
				// the body asks from 0.
				if (!refreshing) {
					refreshing = true;
					pullDown = true;
					sendRequest(YNFApplication.PROTOCOL + messageListPath , getRetryEntity(messageListPath));
				}
			}
			@Override
			public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
				// Pull-up asks from the current count; with 10 rows held the body carries rowNum
				// 10.
				if (!refreshing) {
					refreshing = true;
					pullDown = false;
					sendRequest(YNFApplication.PROTOCOL + messageListPath , getRetryEntity(messageListPath));
				}
			}
		});
		
		listView.setMode(Mode.BOTH);
		listView.setShowIndicator(false);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				RefundLogisticModel itemM = (RefundLogisticModel) parent.getAdapter().getItem(position);
				Intent itent = new Intent();
				// Skip types 0 and -1 open nothing; other types go to JumpIntent with the skip
				// data as text.
				if (itemM.getSkip_type() != 0 && itemM.getSkip_type() != -1) {
					JumpIntent.getIntent(EvaluateMsg.this, itemM.getSkip_type(), String.valueOf(itemM.getSkip_data()));
				}
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});
		
		// The adapter reads records directly, so handler's notifyDataSetChanged is what shows
		// changes; it is set to expanded before being attached.
		adapter = new RefundLogisticsAdapter(this, records);
		adapter.setExpanded(true);
		listView.setAdapter(adapter);
		
		// The hint stays only while this animation runs, since its end hides bottomText.
		loadAnimation = AnimationUtils.loadAnimation(this, R.anim.loader_anim);
		loadAnimation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				if (bottomText != null) {
					bottomText.setVisibility(View.GONE);
				}
			}
		});
	}
	
	/**标头*/
	private void initTitleBar() {
		MyStyleTextView textView = (MyStyleTextView) findViewById(R.id.tv_tilte);
		// Title comes from a string resource; the back button is shown and handled in onClick.
		textView.setText(getString(R.string.goods_detail_evaluate));
		ImageButton imageButton = (ImageButton) findViewById(R.id.ibtn_title_back);
		imageButton.setVisibility(View.VISIBLE);
		imageButton.setOnClickListener(this);
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Back closes the screen; each click is still reported to the tracking helper after the
		// switch.
		case R.id.ibtn_title_back:
			finish();
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	@Override
	public String getRetryEntity(String url) {
		// Builds a JSON object with string values, for example message_type "6" with rowNum "0" on
		// a pull-down, or rowNum "10" on a pull-up with 10 rows held; other URLs get null.
		String entity = null;
		if (url.contains(messageListPath)) {
			if (pullDown) {
				Map<String, String> param = new HashMap<String, String>();
				param.put("message_type", "6");
				param.put("rowNum", "0");
				entity = JSON.toJSONString(param);
			} else {
				Map<String, String> param = new HashMap<String, String>();
				param.put("message_type", "6");
				param.put("rowNum", String.valueOf(records.size()));
				entity = JSON.toJSONString(param);
			}
			
		}
		return entity;
	}

	
	@Override
	public RequestHandle executeSample(com.loopj.android.http.AsyncHttpClient requestSender, String url, Header[] headers, HttpEntity entity, ResponseHandlerInterface responseCallback) {
		// Sends each request as a POST with the given headers and entity, content type left null.
		return requestSender.post(this, url, headers, entity, null, responseCallback);
	}

	@Override
	public void httpSuccess(String url, int arg1, String arg2, String jsonObject) {
		super.httpSuccess(url, arg1, arg2, jsonObject);
		if (url.contains(messageListPath)) {
			// An empty body, or an empty or null list, leaves records as they are and sets the "no
			// more" text, showing the hint 2000 ms later. A non-empty list replaces records on
			// pull-down and is appended on pull-up.
			if (!StringUtils.isEmpty(jsonObject)) {
				List<RefundLogisticModel> listRecords = JSON.parseObject(jsonObject, new TypeReference<List<RefundLogisticModel>>(){});
				if (null != listRecords && listRecords.size() > 0) {
					if (pullDown) {
						records.clear();
					}
					records.addAll(listRecords);
				} else {
					bottomText.setText(getString(R.string.home_load_more_none));
					handler.sendEmptyMessageDelayed(msgShowEmpty, 2000);
				}
				
			} else {
				bottomText.setText(getString(R.string.home_load_more_none));
				handler.sendEmptyMessageDelayed(msgShowEmpty, 2000);
			}
			// Sent in every branch, so the adapter, header, spinner and refreshing flag are
			// updated even when nothing was added; it is handled before the delayed hint.
			handler.sendEmptyMessage(msgLoadOk);
		}
	}

	@Override
	public void httpFailure(String url, int arg1, String arg2, String arg3) {
		super.httpFailure(url, arg1, arg2, arg3);
		if (url.contains(messageListPath)) {
			// Clears the guard at once; handler clears it again on msgLoadFailed.
			refreshing = false;
			// With no rows yet, showDisconnected gets the URL, the retry body and a text;
			// otherwise the error text in arg2 is toasted.
			if (records.isEmpty()) {
				showDisconnected(url, getRetryEntity(messageListPath), getString(R.string.logistic_refund));
			} else {
				showToast(arg2);
			}
			handler.sendEmptyMessage(msgLoadFailed);
		} else {
			showToast(arg2);
		}
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case msgShowEmpty: 
				//提示界面没有更多的数据啦
				bottomText.setVisibility(View.VISIBLE);
				bottomText.startAnimation(loadAnimation);
				break;
			case msgLoadOk: 
				refreshing = false;
				adapter.notifyDataSetChanged();
				listView.onRefreshComplete();
				loadingDialog.dismissLoading();
				break;
			// A failure closes the header and spinner but leaves records and the hint as they are.
			case msgLoadFailed:
				refreshing = false;
				listView.onRefreshComplete();
				loadingDialog.dismissLoading();
				break;
			}
		}
	};
}
