/*
 * Lists the user's lottery entries in a pull-to-refresh scroll view and fetches them from the list
 * endpoint in pages. A pull-down, a scroll to the bottom or the first load calls sendRequest.
 * executeSample adds a rowNum offset to the GET, and httpSuccess parses the JSON and posts it to
 * the handler, which updates the shared list and the views. The loading and refreshing flags are
 * shared by all these paths. loading keeps a bottom-scroll load from starting while another
 * request is out. refreshing decides between offset 0 with the list replaced, and offset
 * lotteries.size() with rows appended.
 */
package com.jalnevo.ynf.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.handmark.pulltorefresh.library.extras.OnScrollBottomListener;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.adapter.LotteryListAdapter;
import com.jalnevo.ynf.base.ActivityBase;
import com.jalnevo.ynf.base.YNFApplication;
import com.jalnevo.ynf.data.LotterysBaseModel;
import com.jalnevo.ynf.service.ScrollTopController;
import com.app.util.LogUtil;
import com.app.util.StringUtils;
import com.jalnevo.ynf.widget.LoadingDialog;
import com.jalnevo.ynf.widget.MListView;
import com.jalnevo.ynf.widget.MyStyleTextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * 我的彩票
 */
public class MyLottery extends ActivityBase implements View.OnClickListener {
	private static final String TAG = "MyLottery";

	private RelativeLayout emptyLayout;// 无彩票
	private MListView listView;
	private PullToRefreshScrollView scrollView;
	private LotteryListAdapter adapter;
	private LoadingDialog loadingDialog;
	/**
	 * Set before each request and cleared by the success handler or by httpFailure, so a
	 * scroll-bottom load cannot overlap one already in flight.
	 */
	private boolean loading;// 用来防止快速上拉句子多次同一重复请求url
	/**
	 * Becomes true only when a page comes back with 30 or more rows; an empty response or a short
	 * page sets it false and stops further bottom-scroll loads.
	 */
	private boolean hasMore;// 是否还有更多彩票可加载
	private MyStyleTextView emptyText;
	private boolean refreshing;// true,下拉刷新，收到数据时清空已有列表
	private ImageView imgGotoTop;

	//请求地址
	private final String listPath = "/userlottery/list";

	/**
	 * Message codes for the handler, keyed on message.what.
	 */
	private final int MSG_LOAD_SUCCESS = 1;
	private final int MSG_LOAD_FAILED = 2;

	/**
	 * This same list instance is handed to the adapter, so rows added or cleared here appear after
	 * notifyDataSetChanged.
	 */
	private List<LotterysBaseModel> lotteries = new ArrayList<LotterysBaseModel>();// 我的彩票

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.my_lottery);

		initTitleBar();
		//实例化listView
		initListView();
		// The first load counts as a refresh, so executeSample sends rowNum 0 and the handler
		// clears the list before filling it.
		refreshing = true;
		loading = true;
		loadingDialog = new LoadingDialog(this, true);
		loadingDialog.showLoading();

		imgGotoTop = (ImageView) findViewById(R.id.img_goto_top);
		ScrollTopController stc = new ScrollTopController(this, imgGotoTop, scrollView);
		stc.bindListeners();


		// Initial page request; the dialog shown above stays up until the handler dismisses it on
		// success or failure.
		sendRequest(YNFApplication.PROTOCOL_MOBILE + listPath, null);
	}

	/**
	 * 初始化顶部TitleBar
	 */
	private void initTitleBar() {
		MyStyleTextView myStyleTextView = (MyStyleTextView) this
				.findViewById(R.id.tv_tilte);
		myStyleTextView.setText(R.string.my_lottery);
		myStyleTextView.setVisibility(View.VISIBLE);
		ImageButton imageButton = (ImageButton) findViewById(R.id.ibtn_title_back);
		imageButton.setVisibility(View.VISIBLE);
		imageButton.setOnClickListener(this);
	}

	/**
	 * 初始化内容区
	 */
	private void initListView() {
		initEmptyView();
		emptyText = (MyStyleTextView) findViewById(R.id.tv_no_lottery_memory);
		//实例化pull-to-refresh
		scrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_list_my_lotterys);
		listView = (MListView) findViewById(R.id.mlistview_my_lottery_list);

		scrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
						if (!loading) {
							loading = true;
							sendRequest(YNFApplication.PROTOCOL_MOBILE + listPath, null);
						}
					}

				});

		//设置下拉刷新监听
		scrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

					@Override
					public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
						// This path does not check loading first; setting refreshing makes
						// executeSample send rowNum 0 and the next success clear the list.
						loading = true;
						refreshing = true;
						sendRequest(YNFApplication.PROTOCOL_MOBILE + listPath, null);
					}

					// Never reached, because the mode below allows only pulling from the start.
					@Override
					public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

					}

				});

		//只允许下拉刷新，加载更多由滚动到底部触发
		scrollView
				.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_START);

		scrollView
				.setonScrollBottomListener(new OnScrollBottomListener() {

					@Override
					public void onScorllBottom() {
						// Loads more only when the last page was full and nothing is in flight;
						// with refreshing false the offset is the current count, e.g. 30 after one
						// full page.
						if (hasMore && !loading) {
							loading = true;
							refreshing = false;
							sendRequest(
									YNFApplication.PROTOCOL_MOBILE + listPath, null);
						}
					}
				});

		//列表点击监听
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reads the row from the adapter itself; a null model opens nothing, but the click
				// is still tracked.
				LotterysBaseModel model = (LotterysBaseModel)parent.getAdapter().getItem(position);
				if(model != null){
					Intent intent = new Intent();
					intent.setAction("android.intent.action.LotteryDetail");
					intent.putExtra( "JUMP_TO_LOTTERY_DETAIL_ACTIVITY_ID", model.getLottery_id());
					MyLottery.this.startActivity(intent);
				}
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});

		//初始化adapter
		adapter = new LotteryListAdapter(this, lotteries);
		//绑定adapter
		listView.setAdapter(adapter);
	}

	/**
	 * 初始化空状态的界面
	 */
	private void initEmptyView() {
		emptyLayout = (RelativeLayout) findViewById(R.id.my_lottery_empty);
		ImageView img = (ImageView) emptyLayout.findViewById(R.id.iv_my_coupons_empty);
		img.setImageResource(R.drawable.mylottery_black_page);
		MyStyleTextView myStyleTextView = (MyStyleTextView) emptyLayout.findViewById(R.id.tv_my_coupons_empty);
		myStyleTextView.setText(getString(R.string.no_lottery_memory_more));
	}

	/**
	 * 更新底部提示文字
	 *
	 * @param hasMore true,还有更多信息加载 false,不再加载
	 */
	private void updateLoadMoreText(boolean hasMore) {
		// emptyText serves as the footer hint under the list, switching between "load more" and
		// "no more" text.
		if (hasMore) {
			emptyText.setText(getString(R.string.lottery_load_more_data));
		} else {
			emptyText.setText(getString(R.string.no_lottery_memory_more));
		}
	}

	@Override
	public RequestHandle executeSample(AsyncHttpClient client, String url, Header[] headers,
											HttpEntity entity, ResponseHandlerInterface responseHandler) {
		// Offset example: after two full pages lotteries.size() is 60, so a bottom-scroll load
		// sends rowNum=60, while a refresh always sends 0.
		RequestParams params = new RequestParams();
		//根据refreshing判断是刷新还是加载更多
		if (!refreshing) {
			//传递已经加载的彩票数量
			params.put("rowNum", lotteries.size());
			LogUtil.log(TAG, params.toString());
		} else {
			params.put("rowNum", 0);
		}
		return client.get(this, url, headers, params, responseHandler);
	}

	@Override
	public void httpSuccess(String url, int statusCode, String headers, String responseString) {
		super.httpSuccess(url, statusCode, headers, responseString);
		// Only responses from the list path are handled here.
		if(url.contains(listPath)){
			List<LotterysBaseModel> lotteryContent = null;
			//根据返回内容判断是否加载到数据
			if (!StringUtils.isEmpty(responseString)) {
				lotteryContent = JSON.parseObject(responseString, new TypeReference<List<LotterysBaseModel>>() {
				});
			}else{
				// An empty body means no rows; the message still goes out with a null obj, so the
				// handler ends the loading state and shows the empty layout if nothing is listed.
				hasMore = false;
			}
			Message message = handler.obtainMessage(MSG_LOAD_SUCCESS, lotteryContent);
			handler.sendMessage(message);
		}
	}

	@Override
	public void httpFailure(String url, int errorNo, String strMsg, String responseString) {
		super.httpFailure(url, errorNo, strMsg, responseString);
		//已有数据时只提示错误，否则显示断网页面
		if (!lotteries.isEmpty()) {
			showToast(strMsg);
		} else {
			showDisconnected(url, null, getString(R.string.my_lottery));
		}
		// Clearing both flags lets the next pull or bottom scroll send a fresh request.
		refreshing = false;
		loading = false;
		handler.sendEmptyMessage(MSG_LOAD_FAILED);
	}

	/**
	 * 取消登录
	 */
	@Override
	public void onLoginCancelled() {
		super.onLoginCancelled();
		finish();
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		//判断当前点击按钮是不是返回按钮
		if(v.getId() == R.id.ibtn_title_back){
			//结束当前activity
			finish();
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}


	//自定义handler来接收处理服务器返回的json数据
	private Handler handler = new Handler() {

		@Override
		public void dispatchMessage(Message message) {
			switch (message.what) {
				case MSG_LOAD_SUCCESS:
					// The list is cleared only when a response arrives, so the old rows stay
					// visible while a refresh is still loading.
					if (refreshing) {
						lotteries.clear();
						refreshing = false;
					}
					if (message.obj != null) {
						emptyLayout.setVisibility(View.GONE);
						scrollView.setVisibility(View.VISIBLE);
						List<LotterysBaseModel> lotteryList = (List<LotterysBaseModel>) message.obj;
						lotteries.addAll(lotteryList);

						// A page shorter than 30 is taken as the last one: 30 rows gives hasMore
						// true, 12 rows gives false.
						if (lotteryList.size() < 30) {
							hasMore = false;
						} else {
							hasMore = true;
						}
					}

					// Checked after any rows are added, so the empty layout shows only when the
					// whole list is empty, not just the latest page.
					if (adapter.getCount() < 1) {
						scrollView.setVisibility(View.GONE);
						emptyLayout.setVisibility(View.VISIBLE);
					}
					updateLoadMoreText(hasMore);
					adapter.notifyDataSetChanged();
					// Stops the pull-to-refresh spinner on both success and failure.
					scrollView.onRefreshComplete();
					loadingDialog.dismissLoading();
					loading = false;
					break;
				case MSG_LOAD_FAILED:
					loadingDialog.dismissLoading();
					scrollView.onRefreshComplete();

					break;
			}
			// All handling runs in the overridden dispatchMessage; the trailing call goes to
			// Handler's default handleMessage.
			super.handleMessage(message);
		}
	};
}
