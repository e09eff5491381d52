/*
 * Lists all goods in a pull-to-refresh grid with a three-way price sort bar, loading pages on
 * demand. Each request goes through sendRequest; executeSample adds the sort type and, when
 * appending, a start_num taken from the last item's sort value. The flags isRefresh, isLoading and
 * hasMore coordinate the paging: a first load, a pull-down or a sort change sets isRefresh so the
 * handler replaces the list, while reaching the bottom appends only when hasMore is set and no
 * request is pending. httpSuccess posts message 0, which is delayed for load-more requests, and
 * scroll callbacks slide the sort bar and grid and toggle a go-to-top button.
 */
package com.jalnevo.ynf.goods;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.extras.AutoLoadListener;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.adapter.GoodsGridAdapter;
import com.jalnevo.ynf.base.ActivityBase;
import com.jalnevo.ynf.base.YNFApplication;
import com.jalnevo.ynf.data.GoodsBaseModel;
import com.app.util.DensityUtil;
import com.app.util.LogUtil;
import com.app.util.StringUtils;
import com.jalnevo.ynf.widget.MyStyleTextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class AllGoodsList extends ActivityBase {

	private final String tag = "AllGoodsList";
	private final String path = "/goods/getallgoods";

	private final int typeNormal = 0;
	private final int typeAscend = 1;
	private final int typeDescend = 2;
	/**
	 * Holds typeNormal, typeAscend or typeDescend and is sent as the "type" parameter on every
	 * request.
	 */
	private int sortType = 0;

	/**
	 * Set only when a bottom load starts; httpSuccess uses it to hold the result until two seconds
	 * after the request.
	 */
	private long requestTime;
	/**
	 * Throttles the "no more data" footer to at most once every three seconds.
	 */
	private long lastToastTime;

	private Animation fadeInAnim;
	private Animation holdAnim;
	private Animation loadingAnim;

	private boolean hasMore;
	private boolean isRefresh;
	private boolean isLoading;
	/**
	 * Cleared after the first successful response, so later resumes do not reload the grid and a
	 * failed first load is retried on the next resume.
	 */
	private boolean isFirstLoad = true;

	private GoodsGridAdapter adapter;

	private ImageView gotoTopButton;
	private PullToRefreshGridView gridView;
	private MyStyleTextView loadMoreText;

	private RelativeLayout sortLayout;
	private MyStyleTextView priceNormalSort;
	private MyStyleTextView priceAscendSort;
	private MyStyleTextView priceDescendSort;
	private View normalSortLine;
	private View ascendSortLine;
	private View descendSortLine;
	private ObjectAnimator titleAnimator;
	private ObjectAnimator contentAnimator;

	private List<GoodsBaseModel> goodsList = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.all_goods_list);

		initTitle();
		// initViews must run before initAnimations, because initAnimations sets the adapter on
		// gridView, which is assigned in initViews.
		initViews();
		initAnimations();

		isLoading = true;
		isRefresh = true;
		sortType = typeNormal;
	}

	@Override
	protected void onResume() {
		// Only the first successful load is driven by resume; later resumes keep the current list
		// and scroll position.
		if (isFirstLoad) {
			sendRequest(YNFApplication.PROTOCOL_MOBILE + path, null);
		}
		super.onResume();
	}

	private void initTitle() {

		MyStyleTextView title = (MyStyleTextView) findViewById(R.id.tv_tilte);
		title.setText(getString(R.string.all_goods));
		ImageButton back = (ImageButton) findViewById(R.id.ibtn_title_back);
		back.setOnClickListener(this);
		back.setVisibility(View.VISIBLE);

	}

	private void initAnimations() {

		adapter = new GoodsGridAdapter(this, goodsList);
		gridView.setAdapter(adapter);

		fadeInAnim = AnimationUtils.loadAnimation(this, R.anim.fade_long);
		holdAnim = AnimationUtils.loadAnimation(this, R.anim.hold_long);
		loadingAnim = AnimationUtils.loadAnimation(this, R.anim.loader_anim);

		// When the footer fade finishes, the footer is hidden; message 2 starts this animation.
		loadingAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				if (loadMoreText != null) {
					loadMoreText.setVisibility(View.GONE);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		});

	}

	private void toggleGotoTop(boolean isShow) {
		if (isShow) {
			// 显示动画
			if (gotoTopButton.getVisibility() == View.GONE) {
				gotoTopButton.startAnimation(fadeInAnim);
				gotoTopButton.setVisibility(View.VISIBLE);
			}
		} else {
			// 消失动画
			if (gotoTopButton.getVisibility() == View.VISIBLE) {
				gotoTopButton.startAnimation(holdAnim);
				gotoTopButton.setVisibility(View.GONE);
			}
		}
	}

	private void initViews() {

		gridView = (PullToRefreshGridView) findViewById(R.id.prgv_all_goods_list);
		loadMoreText = (MyStyleTextView) findViewById(R.id.tv_all_goods_list_bottom);

		gotoTopButton = (ImageView) findViewById(R.id.img_goto_top);
		gotoTopButton.setOnClickListener(this);

		sortLayout = (RelativeLayout) findViewById(R.id.rl_head_price_sort);
		priceNormalSort = (MyStyleTextView) sortLayout.findViewById(R.id.tv_goods_list_price_normal_sort);
		priceAscendSort = (MyStyleTextView) sortLayout.findViewById(R.id.tv_goods_list_price_ascend_sort);
		priceDescendSort = (MyStyleTextView) sortLayout.findViewById(R.id.tv_goods_list_price_descend_sort);

		priceNormalSort.setOnClickListener(this);
		priceAscendSort.setOnClickListener(this);
		priceDescendSort.setOnClickListener(this);

		normalSortLine = sortLayout.findViewById(R.id.view_line_normal_sort);
		ascendSortLine = sortLayout.findViewById(R.id.view_line_ascend_sort);
		descendSortLine = sortLayout.findViewById(R.id.view_line_descend_sort);

		gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				// isLoading blocks bottom loads while this refresh is pending, and isRefresh makes
				// the handler clear the old list first.
				isLoading = true;
				isRefresh = true;
				sendRequest(YNFApplication.PROTOCOL_MOBILE + path, null);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
			}
		});
		gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		gridView.setonScrollBottomListener(new AutoLoadListener(new AutoLoadListener.AutoLoadCallBack() {

			@Override
			public void execute() {
				// Example: after a page of 30 items, hasMore is true and the next page is
				// requested; after 12 items it is false and the footer shows the "none" text
				// instead.
				if (hasMore && !isLoading) {
					LogUtil.log(tag, "onBottomLoadData");
					requestTime = System.currentTimeMillis();

					loadMoreText.setVisibility(View.VISIBLE);
					loadMoreText.setText(getString(R.string.home_load_more_data));
					isLoading = true;
					sendRequest(YNFApplication.PROTOCOL_MOBILE + path, null);
				} else if (!hasMore && !isLoading) {
					// Only shows the notice when more than 3000 ms have passed since the last one,
					// so bouncing at the bottom does not flash it repeatedly.
					if ((System.currentTimeMillis() - lastToastTime) > 3 * 1000) {
						loadMoreText.setVisibility(View.VISIBLE);
						loadMoreText.setText(getString(R.string.home_load_more_none));
						// Starts the footer fade one second later, and the fade's end listener
						// hides the footer.
						handler.sendEmptyMessageDelayed(2, 1000);
						lastToastTime = System.currentTimeMillis();
					}
				}
			}

			@Override
			public void executeVisiable() {
				toggleSortBar(true);
				// toggleSortBar has just replaced titleAnimator, so this listener belongs to the
				// new show animation and runs when it ends.
				titleAnimator.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						sortLayout.setVisibility(View.VISIBLE);
					}
				});
			}

			@Override
			public void executeTop() {
				toggleGotoTop(false);
			}

			@Override
			public void executeGone() {
				toggleSortBar(false);
				titleAnimator.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						sortLayout.setVisibility(View.GONE);
					}
				});
				// Scrolling away from the top hides the sort bar and offers the go-to-top button.
				toggleGotoTop(true);
			}
		}));

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				GoodsBaseModel goods = (GoodsBaseModel) parent.getAdapter().getItem(position);
				Intent intent = new Intent();
				intent.setAction("android.intent.action.GoodsDetail");
				// The goods detail screen is started by action string, with the id passed under
				// this extra key.
				intent.putExtra("jump_to_goods_detail_goods_id", goods.getId());
				startActivity(intent);
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});

	}

	private void toggleSortBar(boolean isShow) {

		// Running animators are cancelled before new ones are built, so two animations never drive
		// translationY at once.
		if (titleAnimator != null && titleAnimator.isRunning()) {
			titleAnimator.cancel();
		}
		if (contentAnimator != null && contentAnimator.isRunning()) {
			contentAnimator.cancel();
		}

		if (isShow) {
			// Both animations start from the current translation, so a reversal in mid-slide
			// continues smoothly; showing moves the bar to 0 and pushes the grid down by 52dp, the
			// space the bar occupies.
			titleAnimator = ObjectAnimator.ofFloat(sortLayout, "translationY", sortLayout.getTranslationY(), 0f);
			contentAnimator = ObjectAnimator.ofFloat(gridView, "translationY", gridView.getTranslationY(),
					DensityUtil.dip2px(this, 52f));
		} else {
			// Hiding moves the bar up by its own height and returns the grid to 0.
			titleAnimator = ObjectAnimator.ofFloat(sortLayout, "translationY", sortLayout.getTranslationY(),
					-sortLayout.getHeight());
			contentAnimator = ObjectAnimator.ofFloat(gridView, "translationY", gridView.getTranslationY(), 0f);
		}

		titleAnimator.start();
		contentAnimator.start();
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.img_goto_top:
			gridView.getRefreshableView().smoothScrollToPosition(0);

			break;

		case R.id.ibtn_title_back:
			finish();

			break;

		case R.id.tv_goods_list_price_normal_sort:
			// A sort change reloads from the start: isRefresh makes the handler replace the list
			// and omits start_num, and isLoading blocks bottom loads until the reply arrives.
			sortType = typeNormal;
			isLoading = true;
			isRefresh = true;
			updateSortColor(sortType);
			sendRequest(YNFApplication.PROTOCOL_MOBILE + path, null);
			break;

		case R.id.tv_goods_list_price_ascend_sort:
			isLoading = true;
			isRefresh = true;
			sortType = typeAscend;
			updateSortColor(sortType);
			sendRequest(YNFApplication.PROTOCOL_MOBILE + path, null);
			break;

		case R.id.tv_goods_list_price_descend_sort:
			isLoading = true;
			isRefresh = true;
			sortType = typeDescend;
			updateSortColor(sortType);
			sendRequest(YNFApplication.PROTOCOL_MOBILE + path, null);
			break;

		default:
			break;
		}

		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	/**
	 * Highlights the selected sort label and its underline in the main colour and greys the other
	 * two; any other value changes nothing.
	 */
	private void updateSortColor(int sortType) {
		switch (sortType) {
		case typeNormal:
			priceNormalSort.setTextColor(getResources().getColor(R.color.color_main));
			priceAscendSort.setTextColor(getResources().getColor(R.color.text_color_2));
			priceDescendSort.setTextColor(getResources().getColor(R.color.text_color_2));
			normalSortLine.setBackgroundColor(getResources().getColor(R.color.color_main));
			ascendSortLine.setBackgroundColor(getResources().getColor(R.color.gray_enable));
			descendSortLine.setBackgroundColor(getResources().getColor(R.color.gray_enable));
			break;

		case typeAscend:
			priceNormalSort.setTextColor(getResources().getColor(R.color.text_color_2));
			priceAscendSort.setTextColor(getResources().getColor(R.color.color_main));
			priceDescendSort.setTextColor(getResources().getColor(R.color.text_color_2));
			normalSortLine.setBackgroundColor(getResources().getColor(R.color.gray_enable));
			ascendSortLine.setBackgroundColor(getResources().getColor(R.color.color_main));
			descendSortLine.setBackgroundColor(getResources().getColor(R.color.gray_enable));
			break;

		case typeDescend:
			priceNormalSort.setTextColor(getResources().getColor(R.color.text_color_2));
			priceAscendSort.setTextColor(getResources().getColor(R.color.text_color_2));
			priceDescendSort.setTextColor(getResources().getColor(R.color.color_main));
			normalSortLine.setBackgroundColor(getResources().getColor(R.color.gray_enable));
			ascendSortLine.setBackgroundColor(getResources().getColor(R.color.gray_enable));
			descendSortLine.setBackgroundColor(getResources().getColor(R.color.color_main));
			break;

		default:
			break;
		}
	}

	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// A refresh replaces the list; otherwise this is a load-more, whose footer shows a
				// success text that fades one second later.
				if (isRefresh) {
					goodsList.clear();
					isRefresh = false;
				} else {
					loadMoreText.setText(getString(R.string.home_load_more_succeed));
					handler.sendEmptyMessageDelayed(2, 1000);
				}
				if (msg.obj != null) {
					List<GoodsBaseModel> list = (List<GoodsBaseModel>) msg.obj;
					goodsList.addAll(list);
					// A full page of 30 or more suggests more remain; a shorter page or a null
					// result ends paging.
					hasMore = list.size() >= 30;
				} else {
					hasMore = false;
				}

				isLoading = false;
				// The sort bar is slid in only after the first data arrives.
				if (isFirstLoad) {
					toggleSortBar(true);
					sortLayout.setVisibility(View.VISIBLE);
				}
				isFirstLoad = false;
				adapter.notifyDataSetChanged();
				gridView.onRefreshComplete();
				break;

			case 1:
				// Sent by httpFailure to close the pull indicator without touching the list.
				gridView.onRefreshComplete();
				break;

			case 2:
				loadMoreText.startAnimation(loadingAnim);
				break;

			default:
				break;

			}
		};
	};

	@Override
	public void httpFailure(String url, int statusCode, String method, String errorResponse) {
		super.httpFailure(url, statusCode, method, errorResponse);

		// A toast is shown only when goods are already on screen, but the disconnected view with a
		// retry entity is shown in every case.
		if (!goodsList.isEmpty()) {
			showToast(method);
		}
		showDisconnected(url, getRetryEntity(url), getString(R.string.all_goods));
		// Clearing both flags lets the next pull or scroll start a new request.
		isRefresh = false;
		isLoading = false;
		handler.sendEmptyMessage(1);
	}

	@Override
	public void httpSuccess(String url, int statusCode, String method, String response) {
		super.httpSuccess(url, statusCode, method, response);
		if (url.contains(path)) {
			List<GoodsBaseModel> list = null;

			if (!StringUtils.isEmpty(response)) {
				list = JSON.parseObject(response, new TypeReference<List<GoodsBaseModel>>() {
				});
			} else {
				hasMore = false;
			}

			Message msg = handler.obtainMessage(0, list);
			// Example: request at t=1000 and reply at t=1500 give a delay of 1500 ms, so the
			// "loading more" text stays about two seconds; refreshes never set requestTime, so
			// their delay is usually negative and the message is sent at once.
			long dieTime = requestTime + 2000 - System.currentTimeMillis();
			if (dieTime > 0) {
				handler.sendMessageDelayed(msg, dieTime);
			} else {
				handler.sendMessage(msg);
			}
		}
	}

	@Override
	public RequestHandle executeSample(AsyncHttpClient mRequester, String url, Header[] headers, HttpEntity entity, ResponseHandlerInterface callback) {
		RequestParams params = new RequestParams();
		// Appending pages by the sort value of the last item held; a refresh or an empty list
		// sends only the type, so the server starts from the beginning.
		if (!isRefresh && goodsList.size() > 0) {
			params.put("start_num", goodsList.get(goodsList.size() - 1).getSort());
			params.put("type", sortType + "");
			LogUtil.log(tag, params.toString());

		} else {
			params.put("type", sortType + "");
		}

		return mRequester.get(this, url, headers, params, callback);
	}

}
