/*
 * Shows a pull-to-refresh list of message records fetched by POST from the message-center
 * record-list path, and opens a detail screen when a record is tapped. onCreate and both pull
 * gestures set the refreshing flag and then call sendRequest, whose body comes from getRetryEntity
 * as offset 0 or the current record count. httpSuccess parses the reply and posts it to the
 * handler, which replaces or extends records and refreshes the adapter. httpFailure shows a retry
 * screen or a toast, then posts a failure message. records is shared by the adapter, the request
 * body and the handler, and only the handler changes it.
 */
package com.jalnevo.ynf.message;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.base.ActivityBase;
import com.jalnevo.ynf.base.YNFApplication;
import com.jalnevo.ynf.data.MessageInfoRecordModel;
import com.app.util.StringUtils;
import com.jalnevo.ynf.message.adapter.MessageTypeAdapter;
import com.jalnevo.ynf.widget.LoadingDialog;
import com.jalnevo.ynf.widget.MyStyleTextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class LotteryResult extends ActivityBase implements View.OnClickListener {
	
	private LoadingDialog loadingDialog;
	private PullToRefreshListView refreshListView;
	/**
	 * True means the next response replaces records and the request starts at offset 0; false
	 * means a page is appended starting at records.size(). The flag is read both when the body is
	 * built and when the response is handled, so it must be set before sendRequest.
	 */
	private boolean refreshing;
	/**
	 * Played on the bottom tip; its end listener hides the tip again, so the tip stays visible for
	 * one run of the animation.
	 */
	private Animation loaderAnimation;//加载更多动画
	private MyStyleTextView bottomTipView;//底部加载文字显示
	
	private final String recordListPath = "/messageCenter/messageRecordList";
	/**
	 * Handler message codes; msgShowTip is also posted with a 2000 ms delay after an empty
	 * response.
	 */
	private final int msgDataLoaded = 0;// 加载数据
	private final int msgLoadFailed = 1;// 加载失败
	private final int msgShowTip = 2;// 显示加载下一页提示
	
	private MessageTypeAdapter recordAdapter;
	
	/**
	 * Passed as the first argument of the request-body format string.
	 */
	private String typeCode = "4";
	
	/**
	 * The adapter gets this list by reference, so it is changed in place and followed by
	 * notifyDataSetChanged; assigning a new list here would detach the adapter.
	 */
	private List<MessageInfoRecordModel> records = new ArrayList<MessageInfoRecordModel>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_message);
		loadingDialog = new LoadingDialog(this);
		loadingDialog.showLoading();
		
		initTitle();
		initListView();
		// Set before getRetryEntity runs, so the first request starts at offset 0.
		refreshing = true;
		sendRequest(YNFApplication.PROTOCOL_MESSEAGE + recordListPath, getRetryEntity(recordListPath));
	}

	@SensorsDataInstrumented
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ibtn_title_back:
			finish();
			break;
		default:
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	private void initTitle() {
		MyStyleTextView titleTexView = (MyStyleTextView) findViewById(R.id.tv_tilte);
		titleTexView.setText(getString(R.string.lottery_result));
		ImageButton backBtn = (ImageButton) findViewById(R.id.ibtn_title_back);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);

	}

	private void initListView(){
		loaderAnimation = AnimationUtils.loadAnimation(this, R.anim.loader_anim);
		loaderAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The listener is attached before bottomTipView is looked up below, which is why
				// the null check is needed.
				if(bottomTipView != null){
					bottomTipView.setVisibility(View.GONE);
				}
			}
		});

		bottomTipView = (MyStyleTextView) findViewById(R.id.tv_all_list_bottom);
		refreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_refund_logistics);
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				refreshing = true;// 刷新状态
				sendRequest(YNFApplication.PROTOCOL_MESSEAGE + recordListPath,
						getRetryEntity(recordListPath));
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Cleared before sendRequest so getRetryEntity uses records.size() as the offset;
				// with 20 records loaded, the body gets "20".
				refreshing = false;// 加载状态
				sendRequest(YNFApplication.PROTOCOL_MESSEAGE + recordListPath,
						getRetryEntity(recordListPath));
			}
		});
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		refreshListView.setShowIndicator(false);
		refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The item is read from the parent's adapter rather than from records, so it
				// matches the position the list view reports.
				MessageInfoRecordModel messageInfoRecordModel = (MessageInfoRecordModel) parent.getAdapter().getItem(position);				// 跳转至哪一期数

				Intent intent=new Intent();
				intent.setAction("android.intent.action.LotteryDetail");
				// A record without skip_data opens nothing, but the click is still tracked below.
				if (messageInfoRecordModel.getSkip_data()!=null){
					intent.putExtra("JUMP_TO_LOTTERY_DETAIL_ACTIVITY_ID",messageInfoRecordModel.getSkip_data());
					startActivity(intent);
				}
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);

			}
		});
		recordAdapter = new MessageTypeAdapter(this, records,"LotteryResult");
		refreshListView.setAdapter(recordAdapter);
	}

	@Override
	public RequestHandle executeSample(com.loopj.android.http.AsyncHttpClient client,String url, Header[] headers, HttpEntity entity,ResponseHandlerInterface responseHandler) {
		// Posts the prepared entity with a null content type and passes this activity as the
		// request context.
		return client.post(this, url, headers, entity, null,responseHandler);
	}

	@Override
	public String getRetryEntity(String url) {
		// Only the record-list path has a body; any other url gets null.
		if (url.contains(recordListPath)) {
			if (!refreshing) {
				return getString(R.string.refund_logistics_type_rownum, typeCode,
						String.valueOf(records.size()));
			} else {
				return getString(R.string.refund_logistics_type_rownum, typeCode,
						"0");
			}

		}

		return null;
	}
	private Handler handler = new Handler() {
		public void dispatchMessage(android.os.Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case msgDataLoaded:
				// A first load or pull-down drops the old records before the new page is added; a
				// pull-up keeps them.
				if (refreshing) {
					records.clear();
				}
				if (msg.obj != null) {
					List<MessageInfoRecordModel> recordsTemp = (ArrayList<MessageInfoRecordModel>) msg.obj;
					records.addAll(recordsTemp);
				} else {
					// obj is null only when the response content was empty; the no-more text is
					// set now, and the tip appears 2000 ms later through msgShowTip.
					bottomTipView.setText(getString(R.string.home_load_more_none));
					handler.sendEmptyMessageDelayed(msgShowTip, 2000);
				}
				// Runs for every loaded response, including an empty one, so neither the refresh
				// spinner nor the loading dialog stays open after a success.
				recordAdapter.notifyDataSetChanged();
				refreshListView.onRefreshComplete();
				loadingDialog.dismissLoading();
				break;
			case msgLoadFailed:
				loadingDialog.dismissLoading();
				refreshListView.onRefreshComplete();
				// falls through to show the bottom tip
			case msgShowTip:
				bottomTipView.setVisibility(View.VISIBLE);
				bottomTipView.startAnimation(loaderAnimation);
				break;
			default:
				break;
			}
		};
	};
	@Override
	public void httpSuccess(String urlPath, int headStatusCode, String headMessage,
			String content) {
		super.httpSuccess(urlPath, headStatusCode, headMessage, content);
		// 数据请求成功
		if(urlPath.contains(recordListPath)){
			List<MessageInfoRecordModel> tempRecords = null;

			// Empty content leaves tempRecords null, and the handler reads null as no more data.
			if (!StringUtils.isEmpty(content)) {
				tempRecords = JSONObject.parseArray(content,MessageInfoRecordModel.class);
			}
			// The parsed list goes to the handler as msg.obj; records itself changes only when the
			// handler runs.
			Message handlerMessage = handler.obtainMessage(msgDataLoaded,
					tempRecords);
			handler.sendMessage(handlerMessage);
		}
	}
	@Override
	public void httpFailure(String urlPath, int headStatusCode,
			String headMessage, String content) {
		super.httpFailure(urlPath, headStatusCode, headMessage, content);
		if (urlPath.contains(recordListPath)) {
			// With nothing loaded, a disconnected view with the same retry body and screen title
			// is shown; otherwise the loaded records stay and only a toast appears.
			if (records.isEmpty()) {
				showDisconnected(urlPath, getRetryEntity(recordListPath),getString(R.string.lottery_result));
			} else {
				showToast(headMessage);
			}
			// Posted on both branches so the dialog and spinner close and the bottom tip plays.
			handler.sendEmptyMessage(msgLoadFailed);
		} else {
			showToast(headMessage);
		}
	}
}
