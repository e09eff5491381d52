/*
 * Shows a pull-to-refresh grid of all goods, fetched page by page, with a price sort bar and a
 * back-to-top button. Each fetch goes through onRunButtonPressed to executeSample, which builds
 * the query. The reply then goes to httpSuccess or httpFailure, which post messages to the
 * handler, and the handler changes goodsList and the views. The refreshing and loading flags are
 * shared across these steps. Refreshing makes executeSample ask for the first page and makes the
 * handler clear the list, while loading blocks another load-more until a reply is handled.
 */
package com.jalnevo.ynf.mvp.activity.home.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.jalnevo.ynf.AppBaseActivity;
import com.jalnevo.ynf.AppBaseFragment;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.adapter.GoodsGridAdapter;
import com.jalnevo.ynf.base.YNFApplication;
import com.jalnevo.ynf.data.GoodsBaseModel;
import com.app.util.StringUtils;
import com.app.util.DensityUtil;
import com.app.util.LogUtil;
import com.jalnevo.ynf.widget.MyStyleTextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * 全部商品列表
 * 
 */
public class AllGoodsListFragment extends AppBaseFragment {

	/**
	 * Inflated in onCreateView; every view lookup below searches this tree, so initViews has to
	 * run after the inflate.
	 */
	View rootView;
	/**
	 * Host activity cast to AppBaseActivity; used as the context for animations, the dp
	 * conversion, HTTP calls and the error view, and finished by the back button.
	 */
	AppBaseActivity activity;

	/** 日志标记 */
	private final String logTag = "AllGoodsList";

	/** 全部商品列表的网络路径 */
	private final String goodsPath = "/goods/getallgoods";

	/** 商品默认排序 */
	private final int sortNormal = 0;

	/** 商品升序 */
	private final int sortAscend = 1;

	/** 商品降序 */
	private final int sortDescend = 2;

	/** 筛选类型 */
	private int sortType = sortNormal;

	/** 全部商品列表 */
	private PullToRefreshGridView goodsGridView;

	/** 商品的适配器 */
	private GoodsGridAdapter adapter;

	/** 页面底部加载数据文字 */
	private MyStyleTextView bottomLoadingText;

	/** 上次加载更多的时间**/
	private long lastLoadMoreTime;

	/** 上次数据全部加载完毕的时间**/
	private long lastNoMoreTime;

	/** 回到顶部按钮 */

	private ImageView goToTopButton;

	/** 头部的排序工具栏 */
	private RelativeLayout priceSortBar;

	/** 按默认价格排序 */
	private MyStyleTextView normalSortText;
	
	/** 按升序排序 */
	private MyStyleTextView ascendSortText;
	
	/** 按降序排序 */
	private MyStyleTextView descendSortText;
	
	/** 默认排序的线 */
	private View normalSortLine;
	
	/** 按升序排序的线 */
	private View ascendSortLine;
	
	/** 按降序排序的线 */
	private View descendSortLine;

	/** 正在刷新数据 */
	private boolean refreshing;

	/** 加载更多中 */
	private boolean loading;

	/** 是否第一次加载数据 */
	private boolean firstLoad = true;

	/** 是否还有更多数据可加载 */
	private boolean hasMore;

	/**
	 * Slides the sort bar; it is rebuilt on every animatePriceBar call, so listeners added by the
	 * scroll callbacks attach only to the current run.
	 */
	private ObjectAnimator priceBarAnimator;

	/**
	 * Moves the grid down by 52 dp while the sort bar shows and back to 0 when it hides, so the
	 * bar does not cover the first row.
	 */
	private ObjectAnimator gridAnimator;

	/** 商品的数据 */
	private List<GoodsBaseModel> goodsList = new ArrayList<GoodsBaseModel>();

	/** 页面底部数据加载动画 */
	private Animation loaderAnimation;

	/** 回到顶部按钮出现的动画 */
	private Animation fadeInAnimation;

	/** 回到顶部按钮消失的动画 */
	private Animation holdAnimation;

	/**
	 * Views come first, then the adapter and animations, which need goodsGridView from initViews;
	 * the flags make the first reply, from the request in onResume, count as a refresh rather than
	 * a load-more.
	 */
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.all_goods_list, null);
		// Hides the layout's own title block on this page.
		rootView.findViewById(R.id.view_all_goods_title).setVisibility(View.GONE);
		activity = (AppBaseActivity) getActivity();

		initTitleBar();
		initViews();
		initAdapterAndAnimations();

		loading = true;
		refreshing = true;
		sortType = sortNormal;
		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		activity = (AppBaseActivity) getActivity();
	}

	@Override
	public void onResume() {
		// Fetches the first page each time the fragment resumes; with refreshing set, the handler
		// clears the old list before adding the reply.
		loading = true;
		refreshing = true;
		onRunButtonPressed(YNFApplication.PROTOCOL_MOBILE + goodsPath, null);
		super.onResume();
	}

	/**
	 * 初始化标题栏
	 */
	private void initTitleBar() {
		MyStyleTextView titleText = (MyStyleTextView) rootView.findViewById(R.id.tv_tilte);
		titleText.setText(getString(R.string.all_goods));
		ImageButton back = (ImageButton) rootView.findViewById(R.id.ibtn_title_back);
		back.setOnClickListener(this);
		back.setVisibility(View.VISIBLE);
	}

	/**
	 * 初始化适配器和动画
	 */
	private void initAdapterAndAnimations() {
		// The adapter holds this same goodsList, so the handler only changes the list and calls
		// notifyDataSetChanged.
		adapter = new GoodsGridAdapter(this, goodsList);
		goodsGridView.setAdapter(adapter);

		fadeInAnimation = AnimationUtils.loadAnimation(activity, R.anim.fade_long);
		holdAnimation = AnimationUtils.loadAnimation(activity, R.anim.hold_long);
		loaderAnimation = AnimationUtils.loadAnimation(activity, R.anim.loader_anim);
		// When the bottom text's animation ends, the text is hidden; the handler starts this
		// animation with message 2 one second after a load-more or no-more note appears.
		loaderAnimation.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				if (null != bottomLoadingText) {
					bottomLoadingText.setVisibility(View.GONE);
				}
			}

			public void onAnimationRepeat(Animation animation) {
			}

		});
	}

	/**
	 * 设置回到顶部按钮的显示情况
	 * 
	 */
	private void toggleGoToTop(boolean show) {
		// Acts only on a real change of state, so repeated scroll callbacks do not replay the fade
		// on a button already shown or hidden.
		if (show) {
			if (View.GONE == goToTopButton.getVisibility()) {
				goToTopButton.startAnimation(fadeInAnimation);
				goToTopButton.setVisibility(View.VISIBLE);
			}
		} else {
			if (View.VISIBLE == goToTopButton.getVisibility()) {
				goToTopButton.startAnimation(holdAnimation);
				goToTopButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 初始化View
	 */
	private void initViews() {
		goodsGridView = (PullToRefreshGridView) rootView.findViewById(R.id.prgv_all_goods_list);
		bottomLoadingText = (MyStyleTextView) rootView.findViewById(R.id.tv_all_goods_list_bottom);
		goToTopButton = (ImageView) rootView.findViewById(R.id.img_goto_top);
		goToTopButton.setOnClickListener(this);

		priceSortBar = (RelativeLayout) rootView.findViewById(R.id.rl_head_price_sort);

		normalSortText = (MyStyleTextView) priceSortBar.findViewById(R.id.tv_goods_list_price_normal_sort);
		ascendSortText = (MyStyleTextView) priceSortBar.findViewById(R.id.tv_goods_list_price_ascend_sort);
		descendSortText = (MyStyleTextView) priceSortBar.findViewById(R.id.tv_goods_list_price_descend_sort);
		normalSortText.setOnClickListener(this);
		ascendSortText.setOnClickListener(this);
		descendSortText.setOnClickListener(this);

		normalSortLine = priceSortBar.findViewById(R.id.view_line_normal_sort);
		ascendSortLine = priceSortBar.findViewById(R.id.view_line_ascend_sort);
		descendSortLine = priceSortBar.findViewById(R.id.view_line_descend_sort);

		// A pull-down reloads the first page in the current sort order. Pull-up does nothing, and
		// the mode set below allows pulling only from the start; further pages come from the
		// scroll-bottom listener.
		goodsGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				loading = true;
				refreshing = true;
				onRunButtonPressed(YNFApplication.PROTOCOL_MOBILE + goodsPath, null);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
			}
		});
		goodsGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		goodsGridView.setonScrollBottomListener(new AutoLoadListener(new AutoLoadListener.AutoLoadCallBack() {
			@Override
			public void execute() {
				// Reaching the bottom loads the next page only if the last reply was a full page
				// and no request is pending. Loading is set before the call, so further bottom
				// events are ignored until the handler clears it. lastLoadMoreTime starts the
				// two-second minimum that httpSuccess keeps for the loading note.
				if (hasMore && !loading) {
					LogUtil.log(logTag, "onBottomLoadData");
					lastLoadMoreTime = System.currentTimeMillis();
					bottomLoadingText.setVisibility(View.VISIBLE);
					bottomLoadingText.setText(getString(R.string.home_load_more_data));
					loading = true;
					onRunButtonPressed(YNFApplication.PROTOCOL_MOBILE + goodsPath, null);
				} else if (!hasMore && !loading) {
					// With no more pages, the no-more note shows at most once per 3000 ms; for
					// example, hitting the bottom again 1000 ms later shows nothing. Message 2
					// fades the note out after one second.
					if (System.currentTimeMillis() - lastNoMoreTime > 3000) {
						bottomLoadingText.setVisibility(View.VISIBLE);
						bottomLoadingText.setText(getString(R.string.home_load_more_none));
						handler.sendEmptyMessageDelayed(2, 1000);
						lastNoMoreTime = System.currentTimeMillis();
					}
				}
			}

			@Override
			public void executeVisiable() {
				// animatePriceBar has to run before addListener, because it replaces
				// priceBarAnimator and the listener must go on the new animator.
				animatePriceBar(true);
				priceBarAnimator.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						priceSortBar.setVisibility(View.VISIBLE);
					}
				});
			}

			@Override
			public void executeGone() {
				animatePriceBar(false);
				priceBarAnimator.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						priceSortBar.setVisibility(View.GONE);
					}
				});
				// Hiding the bar while scrolling away also brings up the back-to-top button;
				// executeTop hides the button again.
				toggleGoToTop(true);
			}

			@Override
			public void executeTop() {
				toggleGoToTop(false);
			}
		}));

		goodsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Opens the goods detail screen by intent action, passing the tapped item's id.
				GoodsBaseModel goods = (GoodsBaseModel) parent.getAdapter().getItem(position);
				Intent intent = new Intent();
				intent.setAction("android.intent.action.GoodsDetail");
				intent.putExtra("jump_to_goods_detail_goods_id", goods.getId());
				startActivity(intent);
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});
	}

	/**
	 * 设置价格排序条的显示或隐藏动画
	 */
	private void animatePriceBar(boolean visiable) {

		// Running animators are cancelled and the new ones start from the current translationY, so
		// a reversal midway continues from where the bar and grid are instead of jumping.
		if (null != priceBarAnimator && priceBarAnimator.isRunning()) {
			priceBarAnimator.cancel();
		}

		if (null != gridAnimator && gridAnimator.isRunning()) {
			gridAnimator.cancel();
		}

		if (visiable) {
			priceBarAnimator = ObjectAnimator.ofFloat(priceSortBar, "translationY",
					new float[]{priceSortBar.getTranslationY(), 0});
			// 52 dp converted to pixels for the screen density; the grid is pushed down to leave
			// room for the visible bar.
			gridAnimator = ObjectAnimator.ofFloat(goodsGridView, "translationY",
					new float[]{goodsGridView.getTranslationY(), DensityUtil.dip2px(activity, 52.0F)});
		} else {
			// Hiding moves the bar up by its own height, so a 150 px bar ends at -150, and the
			// grid returns to 0 to fill the space.
			priceBarAnimator = ObjectAnimator.ofFloat(priceSortBar, "translationY",
					new float[]{priceSortBar.getTranslationY(), -priceSortBar.getHeight()});
			gridAnimator = ObjectAnimator.ofFloat(goodsGridView, "translationY",
					new float[]{goodsGridView.getTranslationY(), 0});
		}

		priceBarAnimator.start();
		gridAnimator.start();
	}

	@SensorsDataInstrumented
	@Override
	public void onClick(View view) {
		super.onClick(view);
		// Each sort tab sets sortType and both flags before the request, so executeSample asks for
		// the first page in the new order and the handler replaces the list.
		switch (view.getId()) {
		case R.id.img_goto_top:
			goodsGridView.getRefreshableView().smoothScrollToPosition(0);
			break;

		case R.id.ibtn_title_back:
			activity.finish();
			break;
		case R.id.tv_goods_list_price_normal_sort:
			sortType = sortNormal;
			loading = true;
			refreshing = true;
			updateSortTabs(sortType);
			onRunButtonPressed(YNFApplication.PROTOCOL_MOBILE + goodsPath, null);
			break;
		case R.id.tv_goods_list_price_ascend_sort:
			loading = true;
			refreshing = true;
			sortType = sortAscend;
			updateSortTabs(sortType);
			onRunButtonPressed(YNFApplication.PROTOCOL_MOBILE + goodsPath, null);
			break;
		case R.id.tv_goods_list_price_descend_sort:
			loading = true;
			refreshing = true;
			sortType = sortDescend;
			updateSortTabs(sortType);
			onRunButtonPressed(YNFApplication.PROTOCOL_MOBILE + goodsPath, null);
			break;
		default:
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(view);
	}
	
	/**
	 * 跟随选择排序分页，修改字体和下划线的颜色，便于辨识
	 * @param sortType
	 */
	private void updateSortTabs(int sortType) {
		// Gives the chosen tab's text and underline the main color and turns the other two gray; a
		// value other than the three sort constants changes nothing.
		switch (sortType) {
		case sortNormal:
			normalSortText.setTextColor(getResources().getColor(R.color.color_main));
			ascendSortText.setTextColor(getResources().getColor(R.color.text_color_6));
			descendSortText.setTextColor(getResources().getColor(R.color.text_color_6));
			normalSortLine.setBackgroundColor(getResources().getColor(R.color.color_main));
			ascendSortLine.setBackgroundColor(getResources().getColor(R.color.gray_enable));
			descendSortLine.setBackgroundColor(getResources().getColor(R.color.gray_enable));
			break;
		case sortAscend:
			normalSortText.setTextColor(getResources().getColor(R.color.text_color_6));
			ascendSortText.setTextColor(getResources().getColor(R.color.color_main));
			descendSortText.setTextColor(getResources().getColor(R.color.text_color_6));
			normalSortLine.setBackgroundColor(getResources().getColor(R.color.gray_enable));
			ascendSortLine.setBackgroundColor(getResources().getColor(R.color.color_main));
			descendSortLine.setBackgroundColor(getResources().getColor(R.color.gray_enable));
			break;
		case sortDescend:
			normalSortText.setTextColor(getResources().getColor(R.color.text_color_6));
			ascendSortText.setTextColor(getResources().getColor(R.color.text_color_6));
			descendSortText.setTextColor(getResources().getColor(R.color.color_main));
			normalSortLine.setBackgroundColor(getResources().getColor(R.color.gray_enable));
			ascendSortLine.setBackgroundColor(getResources().getColor(R.color.gray_enable));
			descendSortLine.setBackgroundColor(getResources().getColor(R.color.color_main));
			break;
		default:break;
		}
	}
	
	@Override
	public void httpFailure(String url, int code, String msg, String arg) {
		super.httpFailure(url, code, msg, arg);
		// A toast shows only when old items remain on screen; the error view is set in every case.
		if (!goodsList.isEmpty()) {// 列表有原始数据，Toast报错提示
			toast(msg);
		}
		setNetWorkErrorView(activity, rootView, url, getBody(url), getString(R.string.all_goods));

		// Clearing both flags lets pull-down and load-more run again; message 1 only ends the
		// pull-to-refresh spinner and leaves the list as it was.
		refreshing = false;
		loading = false;
		handler.sendEmptyMessage(1);
	}

	@Override
	public void httpSuccess(String url, int code, String msg, String arg) {
		super.httpSuccess(url, code, msg, arg);

		setNetWorkNormally(rootView);
		
		// 提取临时数据
		if (url.contains(goodsPath)) {// 全部商品数据
			// An empty body leaves tmp null and ends paging; message 0 is still posted so the
			// handler resets the flags and ends the spinner.
			List<GoodsBaseModel> tmp=null;
			if(!StringUtils.isEmpty(arg)){
				tmp=JSON.parseObject(arg,new TypeReference<List<GoodsBaseModel>>() { });
			}else {
				hasMore = false;
			}
			
			Message message = handler.obtainMessage(0, tmp);
			// Keeps the load-more note visible for at least 2000 ms. If the page was requested 500
			// ms ago, the message waits 1500 ms. If no load-more started in the last 2000 ms, the
			// value is zero or negative and the message goes at once.
			long loadTime = lastLoadMoreTime + 2000 - System.currentTimeMillis();// 加载更多提示的最短显示时间

			if (loadTime > 0) {
				handler.sendMessageDelayed(message, loadTime);
			} else {
				handler.sendMessage(message);
			}
		}
	}

	@Override
	public RequestHandle executeSample(AsyncHttpClient client, String url, Header[] headers, HttpEntity entity,
			ResponseHandlerInterface responseHandler) {
		RequestParams params = new RequestParams();
		// A load-more sends the last item's sort value as start_num so the server continues after
		// it; a refresh or an empty list sends only the sort type, which asks for the first page.
		if (!refreshing && goodsList.size() > 0) {// 加载更多
			params.put("start_num", goodsList.get(goodsList.size() - 1).getSort());
			params.put("type", sortType + "");
			LogUtil.log(logTag, params.toString());
		} else {
			params.put("type", sortType + "");
		}
		
		return client.get(activity, url, headers, params, responseHandler);
	}

	/**
	 * Message 0 carries a parsed page or null, message 1 ends the pull spinner after a failure,
	 * and message 2 starts the fade that hides the bottom note.
	 */
	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 0: {// 有数据返回
				// A refresh replaces the list. A load-more appends and switches the note to a
				// success text, which fades out one second later.
				if (refreshing) {// 点击刷新的
					goodsList.clear();
					refreshing = false;
				} else {// 加载更多的
					bottomLoadingText.setText(getString(R.string.home_load_more_succeed));
					handler.sendEmptyMessageDelayed(2, 1000);
				}
				@SuppressWarnings("unchecked") List<GoodsBaseModel> tmp = (List<GoodsBaseModel>) msg.obj;
				if (null != tmp) {// 代表成功获取了下一页这个状态
					goodsList.addAll(tmp);
					// A page of 30 or more items means another may follow, so 30 items keep
					// hasMore true while 12 end paging.
					hasMore = tmp.size() >= 30;// 有可能加载完毕
				} else {
					hasMore = false;// 已经没有下一页数据
				}
				loading = false;
				// On the first reply the sort bar slides in and is shown; after that, it appears
				// and hides through the scroll callbacks.
				if (firstLoad) {
					animatePriceBar(true);
					priceSortBar.setVisibility(View.VISIBLE);
				}
				firstLoad = false;
				adapter.notifyDataSetChanged();
				goodsGridView.onRefreshComplete();
	}
				break;
			case 1:
				goodsGridView.onRefreshComplete();
				break;
			case 2:
				bottomLoadingText.startAnimation(loaderAnimation);
				break;
			default:break;
			}
		}
	};
}
