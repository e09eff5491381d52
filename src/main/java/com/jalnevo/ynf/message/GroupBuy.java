/*
 * Shows a pull-to-refresh list of message records of type 9, fetched page by page from the
 * message-center list endpoint, with title and row style taken from the protected fields
 * messageType, title and itemType. onCreate and both pull gestures set refreshing and call
 * sendRequest, and getRetryEntity fills the body with the type and either offset 0 or the current
 * record count. httpSuccess parses the reply and hands it in a msgLoadOk message to handler, which
 * alone changes records and clears them first on a refresh. Failures and empty replies show a
 * bottom hint that loadAnimation hides again when it ends.
 */
package com.jalnevo.ynf.message;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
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
import com.jalnevo.ynf.data.MessageInfoRecordModel;
import com.jalnevo.ynf.message.adapter.MessageTypeAdapter;
import com.jalnevo.ynf.server.JumpIntent;
import com.app.util.StringUtils;
import com.jalnevo.ynf.widget.LoadingDialog;
import com.jalnevo.ynf.widget.MyStyleTextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * 拼团消息
 */
public class GroupBuy extends ActivityBase implements OnClickListener {
	
	/**
	 * Shown in onCreate; handler dismisses it on msgLoadOk and msgLoadFailed.
	 */
	private LoadingDialog loadingDialog; //加载
	
	private PullToRefreshListView listView;
	private MyStyleTextView bottomText;
	
	/**
	 * True makes the next body ask from offset 0 and a successful reply replace records; false
	 * asks from the current count and appends.
	 */
	private boolean refreshing; //是否刷新
	
	private Animation loadAnimation;
	
	private MessageTypeAdapter adapter;
	
	/**
	 * Builds the URL, and the callbacks use contains() on it to spot this screen's replies.
	 */
	private final String messageListPath = "/messageCenter/messageRecordList";
	
	/**
	 * Message codes for handler; msgLoadOk carries the parsed list, or null, in obj.
	 */
	private final int msgLoadOk = 0;
	
	private final int msgLoadFailed = 1;
	
	private final int msgShowEmpty = 2;
	
	/**
	 * Shared with the adapter; only handler changes it, and its size is the next page offset.
	 */
	private List<MessageInfoRecordModel> records = new ArrayList<MessageInfoRecordModel>();
	
	/**
	 * Read by getRetryEntity on each request, so a change takes effect from the next request.
	 */
	protected String messageType = "9"; //消息类型
	
	/**
	 * Read once in initTitleBar, so it must hold its value before onCreate runs; empty by default.
	 */
	protected String title = ""; //标题
	
	/**
	 * Given to the adapter when initListView creates it, to choose the row style.
	 */
	protected String itemType = "GroupBuy"; //列表项样式
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_message);
		
		loadingDialog = new LoadingDialog(this);
		loadingDialog.showLoading();
		
		initTitleBar();
		
		initListView();
		
		// The first load counts as a refresh and asks from offset 0.
		refreshing = true;
		sendRequest(YNFApplication.PROTOCOL_MESSEAGE + messageListPath , getRetryEntity(messageListPath));
	}
	
	/**初始化标头*/
	private void initTitleBar(){
		MyStyleTextView textView = (MyStyleTextView) findViewById(R.id.tv_tilte);
		textView.setText(title);
		ImageButton imageButton = (ImageButton) findViewById(R.id.ibtn_title_back);
		imageButton.setVisibility(View.VISIBLE);
		imageButton.setOnClickListener(this);
	}
	
	/**初始化listview*/
	private void initListView(){
		// The hint stays only while this animation runs; its end hides bottomText, and the null
		// check covers the listener being set before the lookup.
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
		
		bottomText = (MyStyleTextView) findViewById(R.id.tv_all_list_bottom);
		listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_refund_logistics);
		listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
				// Pull-down asks from 0, and the reply replaces records.
				refreshing = true;
				sendRequest(YNFApplication.PROTOCOL_MESSEAGE + messageListPath , getRetryEntity(messageListPath));
			}
			@Override
			public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
				// Pull-up asks from records.size(); with 20 rows held the body carries 20 and the
				// reply is appended.
				refreshing = false;
				sendRequest(YNFApplication.PROTOCOL_MESSEAGE + messageListPath , getRetryEntity(messageListPath));
			}
		});
		
		listView.setMode(Mode.BOTH);
		listView.setShowIndicator(false);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MessageInfoRecordModel itemM = (MessageInfoRecordModel) parent.getAdapter().getItem(position);
				if (null != itemM) {
					// Skip types 0 and -1 open nothing; others go to JumpIntent with the skip data
					// as text.
					if (itemM.getSkip_type() != 0 && itemM.getSkip_type() != -1) {
						JumpIntent.getIntent(GroupBuy.this, itemM.getSkip_type(), String.valueOf(itemM.getSkip_data()));
					}
				}
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});
		
		// The adapter reads records directly, so notifyDataSetChanged is what redraws the rows.
		adapter = new MessageTypeAdapter(this, records, itemType);
		listView.setAdapter(adapter);
	}
	
	@Override
	public RequestHandle executeSample(com.loopj.android.http.AsyncHttpClient requestSender,String url, Header[] headers, HttpEntity entity,ResponseHandlerInterface responseCallback) {
		// Sends each request as a POST with the given headers and entity, content type left null.
		return requestSender.post(this, url, headers, entity, null, responseCallback);
	}
	
	@Override
	public String getRetryEntity(String url) {
		String entity = null;
		// Fills a formatted string resource with messageType and an offset; other URLs get null.
		// With 12 records and refreshing false the offset is 12.
		if (url.contains(messageListPath)) {
			if (!refreshing) {
				entity = getString(R.string.refund_logistics_type_rownum, messageType, String.valueOf(records.size()));
			} else {
				entity = getString(R.string.refund_logistics_type_rownum, messageType, "0");
			}
		}
		return entity;
	}
	
	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.ibtn_title_back:
				finish();
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		public void dispatchMessage(android.os.Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
				// Failure closes the spinner and header, then falls through to show the bottom
				// hint too.
				case msgLoadFailed:
					loadingDialog.dismissLoading();
					listView.onRefreshComplete();
					//继续显示底部提示
				case msgShowEmpty: 
					bottomText.setVisibility(View.VISIBLE);
					bottomText.startAnimation(loadAnimation);
					break;
				case msgLoadOk: 
					// Refresh replaces records; a page load appends to them.
					if (refreshing) {
						records.clear();
					}
					// A null obj means httpSuccess got an empty body; the "no more" text is set
					// and the hint shown 2000 ms later.
					if (null != msg.obj) {
						ArrayList<MessageInfoRecordModel> itemList = (ArrayList<MessageInfoRecordModel>) msg.obj;
						records.addAll(itemList);
					} else {
						bottomText.setText(getString(R.string.home_load_more_none));
						handler.sendEmptyMessageDelayed(msgShowEmpty, 2000);
					} 
					// Runs in both branches so the header and spinner always close after a reply.
					adapter.notifyDataSetChanged();
					listView.onRefreshComplete();
					loadingDialog.dismissLoading();
				break;
			}
		};
	};
	
	@SuppressWarnings("unchecked")
	@Override
	public void httpSuccess(String url, int arg1, String arg2, String jsonObject) {
		super.httpSuccess(url, arg1, arg2, jsonObject);
		if (url.contains(messageListPath)) {
			List<MessageInfoRecordModel> listRecords = null;
			if (!StringUtils.isEmpty(jsonObject)) {
				// Only parsing happens here; records changes inside handler when the message is
				// handled.
				listRecords = JSONObject.parseArray(jsonObject, MessageInfoRecordModel.class); 
			}
			Message message = handler.obtainMessage(msgLoadOk, listRecords);
			handler.sendMessage(message);
			
		}
	}
	
	@Override
	public void httpFailure(String url, int arg1, String arg2, String arg3) {
		super.httpFailure(url, arg1, arg2, arg3);
		if (url.contains(messageListPath)) {
			// With no rows yet, showDisconnected gets the URL, the retry body and an empty text;
			// otherwise arg2 is toasted.
			if (records.isEmpty()) {
				showDisconnected(url, getRetryEntity(messageListPath), "");
			} else {
				showToast(arg2);
			}
			// Sent in both branches, so the spinner and header close after any list failure.
			handler.sendEmptyMessage(msgLoadFailed);
		} else {
			showToast(arg2);
		}
	}
}
