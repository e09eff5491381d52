/*
 * Shows the comments for one goods item, whose id comes from the launching intent, as a list that
 * grows at its end. Both onResume and a pull-up at the list bottom call sendRequest; for the
 * comment path, executeSample sends a GET with goods_id and rowNum, which is the number of
 * comments already held. httpSuccess parses the JSON array and posts it as message 1, and the
 * handler appends the rows, refreshes the adapter and closes the loading dialog and the pull
 * indicator. httpFailure reports the error and posts message 2, which closes the same indicators
 * without adding rows.
 */
package com.jalnevo.ynf.goods;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.adapter.GoodsCommentAdapter;
import com.jalnevo.ynf.base.ActivityBase;
import com.jalnevo.ynf.base.YNFApplication;
import com.jalnevo.ynf.data.CommentModel;
import com.app.util.StringUtils;
import com.jalnevo.ynf.widget.LoadingDialog;
import com.jalnevo.ynf.widget.MyStyleTextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class AllComments extends ActivityBase implements View.OnClickListener {

	private final String tag = "AllComments";
	/**
	 * Used both to build the request URL and, through contains, to recognise this screen's
	 * responses in executeSample and httpSuccess.
	 */
	private final String path = "/comment";

	private boolean isRefreshing = true;

	private LoadingDialog loadingDialog;
	public RelativeLayout emptyView;

	private PullToRefreshListView listView;
	/**
	 * The adapter wraps this same list instance, and rows are only appended, so its size doubles
	 * as the offset sent as rowNum.
	 */
	private List<CommentModel> comments = new ArrayList<>();
	private GoodsCommentAdapter adapter;

	private String goodsId;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_comment);
		if (getIntent() != null) {
			// goodsId stays null when the extra is absent, and it is passed on to the request
			// unchanged.
			goodsId = getIntent().getStringExtra("goods_id");
		}

		// The dialog is shown before the first request and is dismissed only by handler message 1
		// or 2.
		loadingDialog = new LoadingDialog(this, true);
		loadingDialog.showLoading();
		initTitle();
		initViews();

	}

	@Override
	protected void onResume() {
		super.onResume();
		isRefreshing = true;
		// Runs on every resume, not only the first, and each time asks for the rows after those
		// already held.
		sendRequest(YNFApplication.PROTOCOL_MOBILE + path, null);
	}

	private void initTitle() {

		ImageButton backButton = (ImageButton) findViewById(R.id.ibtn_title_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		MyStyleTextView title = (MyStyleTextView) findViewById(R.id.tv_tilte);
		title.setText(getString(R.string.my_comment));

	}

	private void initViews() {
		emptyView = (RelativeLayout) findViewById(R.id.rl_collocation_sale_empty);
		emptyView.setVisibility(View.GONE);
		MyStyleTextView emptyTextView = (MyStyleTextView) emptyView.findViewById(R.id.tv_my_coupons_empty);
		emptyTextView.setText(getString(R.string.cohere_list_empty));
		listView = (PullToRefreshListView) findViewById(R.id.refresh_lv);

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// This is the only active gesture, because the mode set below allows pulling only
				// from the list end.
				isRefreshing = true;
				sendRequest(YNFApplication.PROTOCOL_MOBILE + path, null);
			}

		});

		// PULL_FROM_END leaves onPullDownToRefresh unreachable.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		// Because the adapter shares the comments list, addAll plus notifyDataSetChanged is enough
		// to show new rows.
		adapter = new GoodsCommentAdapter(this, comments);
		listView.setAdapter(adapter);


	}

	@Override
	public RequestHandle executeSample(AsyncHttpClient mRequester, String url, Header[] headers, HttpEntity entity, ResponseHandlerInterface callback) {
		// Only the comment path gets parameters; for example, with 10 comments loaded the GET
		// carries rowNum "10", so the next page starts after them.
		if (url.contains(path)) {
			RequestParams params = new RequestParams();
			params.add("goods_id", goodsId);
			params.add("rowNum", comments.size() + "");
			mRequester.get(this, url, headers, params, callback);
		}
		return null;
	}

	@Override
	public void httpSuccess(String url, int statusCode, String method, String response) {
		super.httpSuccess(url, statusCode, method, response);
		if (url.contains(path)) {
			List<CommentModel> list = null;
			// An empty response leaves list null, so the handler adds nothing but still closes the
			// indicators.
			if (!StringUtils.isEmpty(response)) {
				list = JSON.parseObject(response, new TypeReference<List<CommentModel>>() {
				});
			}

			Message msg = handler.obtainMessage(1, list);
			handler.sendMessage(msg);
		}
	}

	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 1:
				List<CommentModel> list = (List<CommentModel>) msg.obj;
				if (list != null) {
					// New rows go after existing ones, so the list keeps growing across pages.
					comments.addAll(list);
				}

				adapter.notifyDataSetChanged();
				loadingDialog.dismissLoading();
				isRefreshing = false;
				listView.onRefreshComplete();

				break;
			case 2:
				loadingDialog.dismissLoading();
				isRefreshing = false;
				listView.onRefreshComplete();
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		};
	};



	@Override
	public void httpFailure(String url, int statusCode, String method, String errorResponse) {
		super.httpFailure(url, statusCode, method, errorResponse);
		// When rows are already on screen, only a toast built from method is shown; with nothing
		// loaded, the disconnected view replaces the list.
		if (!comments.isEmpty()) {
			showToast(method);
		} else {
			showDisconnected(url, null, getString(R.string.all_comments));
		}
		// Message 2 closes the dialog and the pull indicator so the user can pull again.
		handler.sendEmptyMessage(2);

	}

	@Override
	@SensorsDataInstrumented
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

}
