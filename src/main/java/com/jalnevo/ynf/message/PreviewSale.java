/*
 * Shows the paged record list for one message type, fetched from the message server. onCreate and
 * pull-down request from offset 0 and replace the list, while pull-up requests from the current
 * record count and appends. The HTTP callbacks post results to handler, which updates the shared
 * list, ends the refresh and loading indicators, and fades in a bottom hint when a reply is empty.
 * Tapping a record opens its target through JumpIntent when it has a usable skip type.
 */
package com.jalnevo.ynf.message;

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
 * 预售活动提醒
 *
 */
public class PreviewSale extends ActivityBase implements View.OnClickListener 
{
	/**
	 * Appended to PROTOCOL_MESSEAGE for the request, and matched with contains to route replies
	 * and failures.
	 */
	private final String recordListPath = "/messageCenter/messageRecordList";
	
	private final int whatLoadSuccess = 0;
	private final int whatLoadFailed = 1;
	private final int whatShowBottom = 2;
	
	private LoadingDialog loadingDialog;
	
	/**
	 * Handles results: it replaces or appends records, ends the pull-to-refresh and loading
	 * indicators, and shows the fading bottom hint.
	 */
	private Handler handler = new Handler(){
		@Override
		public void dispatchMessage(Message msg) 
		{
			super.dispatchMessage(msg);
			switch (msg.what) 
			{
				case whatLoadSuccess:
					// Old records are cleared here, when the reply arrives, rather than when the
					// pull starts.
					if(refreshingFromStart)
					{
						messageRecords.clear();
					}
					// obj is null only when the response body was empty. In that case the no-more
					// text is set and shown two seconds later through whatShowBottom.
					if (msg.obj != null)
					{
						ArrayList<MessageInfoRecordModel> tempDatas = (ArrayList<MessageInfoRecordModel>) msg.obj;
						messageRecords.addAll(tempDatas);
					}
					else
					{
						bottomText.setText(getString(R.string.home_load_more_none));
						handler.sendEmptyMessageDelayed(whatShowBottom, 2000);
					}
					recordAdapter.notifyDataSetChanged();
					listView.onRefreshComplete();
					loadingDialog.dismissLoading();
					break;
				// There is no break, so after a failure this case falls through to whatShowBottom
				// and the bottom text is shown and faded with whatever it last held.
				case whatLoadFailed:
					loadingDialog.dismissLoading();
					listView.onRefreshComplete();
				case whatShowBottom:
					bottomText.setVisibility(View.VISIBLE);
					bottomText.startAnimation(fadeAnimation);
					break;
			}
		}
	};
	
	private PullToRefreshListView listView;
	
	private MyStyleTextView bottomText;
	
	private List<MessageInfoRecordModel> messageRecords = new ArrayList<>();
	
	/**
	 * True for onCreate and pull-down, false for pull-up. handler reads it to decide whether to
	 * clear, and getRetryEntity reads it to pick the offset.
	 */
	private boolean refreshingFromStart;
	
	/**
	 * The type id sent with every list request.
	 */
	private String messageTypeId = "8";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_message);
		loadingDialog = new LoadingDialog(this);
		loadingDialog.showLoading();
		initTitleBar();
		initListView();
		refreshingFromStart = true;
		sendRequest(YNFApplication.PROTOCOL_MESSEAGE + recordListPath,getRetryEntity(recordListPath));
	}
	
	private void initTitleBar() 
	{
		MyStyleTextView textTitle = (MyStyleTextView) this.findViewById(R.id.tv_tilte);
		textTitle.setText("预售活动提醒");
		
		ImageButton btnBackHome = (ImageButton) this.findViewById(R.id.ibtn_title_back);
		btnBackHome.setVisibility(View.VISIBLE);
		btnBackHome.setOnClickListener(this);
	}
	
	private Animation fadeAnimation;
	
	private void initListView()
	{
		// When the fade animation ends, the bottom text is hidden again, so each showing of the
		// hint lasts one run of the animation.
		this.fadeAnimation = AnimationUtils.loadAnimation(this, R.anim.loader_anim);
		this.fadeAnimation.setAnimationListener(new Animation.AnimationListener() 
		{
			
			@Override
			public void onAnimationStart(Animation animation) 
			{}
			
			@Override
			public void onAnimationRepeat(Animation animation) 
			{}
			
			@Override
			public void onAnimationEnd(Animation animation) 
			{
				if (bottomText != null)
				{
					bottomText.setVisibility(View.GONE);
				}
			}
		});
		this.bottomText = (MyStyleTextView) findViewById(R.id.tv_all_list_bottom);
		listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_refund_logistics);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() 
		{
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				refreshingFromStart = true;
				sendRequest(YNFApplication.PROTOCOL_MESSEAGE + recordListPath,getRetryEntity(recordListPath));
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) 
			{
				refreshingFromStart = false;
				sendRequest(YNFApplication.PROTOCOL_MESSEAGE + recordListPath,getRetryEntity(recordListPath));
			}
		});
		// BOTH enables pull-down, which reloads from 0, and pull-up, which loads the next page.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setShowIndicator(false);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MessageInfoRecordModel item = (MessageInfoRecordModel) parent.getAdapter().getItem(position);
				// Null items and skip types 0 and -1 open nothing; any other skip type is passed
				// with its skip data to JumpIntent.
				if (item != null && item.getSkip_type() != 0 && item.getSkip_type() != -1 ) {
					JumpIntent.getIntent(PreviewSale.this, item.getSkip_type(), String.valueOf(item.getSkip_data()));
				}
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});

		// The adapter is built over messageRecords, which the handler clears or appends to before
		// notifyDataSetChanged.
		recordAdapter = new MessageTypeAdapter(this, this.messageRecords, "PreviewSale");
		listView.setAdapter(recordAdapter);
	}
	
	private MessageTypeAdapter recordAdapter;
	
	@Override
	public com.loopj.android.http.RequestHandle executeSample(com.loopj.android.http.AsyncHttpClient client, String getPath, Header[] headers, HttpEntity entity,com.loopj.android.http.ResponseHandlerInterface responseHandler)
	{
		return client.post(this, getPath, headers, entity, null, responseHandler);
	}

	/**
	 * Builds the body from a string resource formatted with the type id and a row offset. The
	 * offset is 0 when refreshing from the start, and otherwise the number of records held; for
	 * example, "20" when 20 records are already listed.
	 */
	@Override
	public String getRetryEntity(String path)
	{
		if(path.contains(recordListPath))
		{
			if(refreshingFromStart == false)
			{
				return this.getString(R.string.refund_logistics_type_rownum,
						messageTypeId, String.valueOf(messageRecords.size()));
			}
			else 
			{
				return this.getString(R.string.refund_logistics_type_rownum,
						messageTypeId, "0");
			}
		}
		return null;
	}
	
	@Override
	@SensorsDataInstrumented
	public void onClick(View view)
	{
		super.onClick(view);
		if (view.getId() == R.id.ibtn_title_back)
        { 
        	this.finish();
        }
		SensorsDataAutoTrackHelper.trackViewOnClick(view);
	}
	
	@Override
	public void httpSuccess(String responseUrl, int statusCode, String headers, String responseMessage)
	{
		super.httpSuccess(responseUrl, statusCode, headers, responseMessage);
		if(responseUrl.contains(recordListPath))
		{
			List<MessageInfoRecordModel> tempDatas = null;
			if(!StringUtils.isEmpty(responseMessage))
			{
				// Parses the body as a JSON array of records. An empty body leaves tempDatas null,
				// which the handler treats as no more data.
				tempDatas = JSONObject.parseArray(responseMessage, MessageInfoRecordModel.class);
			}
			Message message = handler.obtainMessage(whatLoadSuccess, tempDatas);
			handler.sendMessage(message);
		}
	}
	
	/**
	 * A list failure with nothing listed shows the disconnected page, with the retry body for the
	 * current offset; otherwise a toast is shown. Failures on other paths only show a toast.
	 */
	@Override
	public void httpFailure(String responseUrl, int statusCode, String headers, String errorMsg)
	{
		super.httpFailure(responseUrl, statusCode, headers, errorMsg);
		if(responseUrl.contains(recordListPath))
		{
			if (messageRecords.isEmpty())
			{
				showDisconnected(responseUrl, getRetryEntity(recordListPath), "预售活动提醒");
			}
			else
			{
				showToast(errorMsg);
			}
			handler.sendEmptyMessage(whatLoadFailed);
		}
		else
		{
			showToast(errorMsg);
		}
	}
}
