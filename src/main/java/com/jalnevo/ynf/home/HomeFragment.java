/*
 * Home screen fragment that fetches one home JSON document over HTTP, parses it into a
 * HomeDataModel and fills the on-screen sections from it: ad gallery, quick-entry grid,
 * best-seller list, promotion pager, subjects list and goods grid. Each adapter is built once in
 * initViews over a list field, and later data is copied into those same list objects. Network
 * callbacks post integer codes to messageHandler; bindHomeData copies homeData into the lists, and
 * updateViews then refreshes the adapters and section visibility. A background thread drives the
 * ad gallery's auto-play by posting to autoPlayHandler, and the lifecycle and visibility callbacks
 * start and stop that thread.
 */
package com.jalnevo.ynf.home;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.adapter.AdGalleryAdapter;
import com.jalnevo.ynf.adapter.EntryAdapter;
import com.jalnevo.ynf.base.YNFApplication;
import com.jalnevo.ynf.base.YNFFragmentBase;
import com.jalnevo.ynf.bdata.HotSaleRankListModel;
import com.jalnevo.ynf.bdata.HotSaleRankModel;
import com.jalnevo.ynf.bdata.SubjectModel;
import com.jalnevo.ynf.server.JumpIntent;
import com.jalnevo.ynf.data.ActivityInfo;
import com.jalnevo.ynf.data.ActivityInfoObj;
import com.jalnevo.ynf.data.AdDataModel;
import com.jalnevo.ynf.data.HomeDataModel;
import com.jalnevo.ynf.data.WidthHeightModel;
import com.jalnevo.ynf.util.ActivityUtil;
import com.app.util.DensityUtil;
import com.app.util.LogUtil;
import com.jalnevo.ynf.util.PrefUtils;
import com.jalnevo.ynf.util.ScreenUtil;
import com.app.util.StringUtils;
import com.jalnevo.ynf.home.adapter.ClassifyGoodsAdapter;
import com.jalnevo.ynf.home.adapter.HotSaleRankListAdapter;
import com.jalnevo.ynf.home.adapter.PromotionSalesAdapater;
import com.jalnevo.ynf.home.adapter.ScaleInTransformer;
import com.jalnevo.ynf.home.adapter.SubjectAdapter;
import com.jalnevo.ynf.widget.CircleFlowIndicator;
import com.jalnevo.ynf.widget.LoadingDialog;
import com.jalnevo.ynf.widget.MGridView;
import com.jalnevo.ynf.widget.MListView;
import com.jalnevo.ynf.widget.PicGallery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class HomeFragment extends YNFFragmentBase implements View.OnClickListener {
	private final String tag3 = "HomeFragment";
	private final String homePath = "/home";
	View rootView;
	PullToRefreshScrollView refreshView;
	MGridView goodsGrid;
	PicGallery adGallery;
	ClassifyGoodsAdapter goodsAdapter;
	private AdGalleryAdapter adGalleryAdapter;
	private CircleFlowIndicator adIndicator;
	private LinearLayout subjectContainer;
	private LinearLayout promotionContainer;
	private LinearLayout hotSaleContainer;
	MListView hotSaleListView;
	private MGridView entryGrid;
	private EntryAdapter entryAdapter;
	private HotSaleRankListAdapter hotSaleRankAdapter;
	private PromotionSalesAdapater promotionSalesAdapter;
	private SubjectAdapter subjectAdapter;
	/**
	 * Shared with PromotionSalesAdapater and refilled in place by bindHomeData, so the pager
	 * always reads the current activity items.
	 */
	private ArrayList<ActivityInfoObj> activityInfoList = new ArrayList<>();
	MListView subjectsListView;

	private ViewPager promotionPager;
	private GalleryAutoPlayThread autoPlayThread;

	private Handler autoPlayHandler;
	/**
	 * Multiplied by the ad count to pick the gallery's starting selection, e.g. 3 ads give
	 * position 3000, which is a whole multiple of the ad count.
	 */
	private final int galleryLoopOffset = 1000;
	/**
	 * Milliseconds that must pass after the last finger-up before auto-play sends another scroll.
	 */
	private final int fingerUpDelay = 4000;
	/**
	 * Starting pager page used only when there is more than one promotion item.
	 */
	private final int promotionStartPosition = 601;
	private final int galleryAnimationDuration = 500;

	/**
	 * Codes sent to messageHandler from the request callbacks.
	 */
	private final int messageSuccess = 1;
	private final int messageFailure = 2;
	/**
	 * Sent to autoPlayHandler as arg1; the thread switches between them at the two ends of the
	 * gallery.
	 */
	private final int directionLeft = 1;
	private final int directionRight = 2;
	private final int messageMore = 3;
	private final int messageGoodsFailed = 4;

	private int autoPlayDirection;
	int screenWidth;
	/**
	 * Cleared by bindHomeData and by both failure paths.
	 */
	boolean refreshing;
	private TextView loadMoreView;

	private ActivityInfo activityInfo;
	HomeDataModel homeData;
	private int adType;
	private String adTypeDetail;

	/* data */
	private List<AdDataModel> adList = new ArrayList<>();
	private List<AdDataModel> entryList = new ArrayList<>();
	private List<HotSaleRankListModel> hotSaleRankList = new ArrayList<>();
	private List<SubjectModel> subjectList = new ArrayList<>();
	private List<HotSaleRankModel> goodsList = new ArrayList<>();

	/**
	 * Shown before the first home request, dismissed when the fragment is hidden and resumed when
	 * it is shown again.
	 */
	LoadingDialog pageTracker;

	public HomeFragment() {
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must be set before onCreateView, because initViews derives the promotion pager margins
		// from it.
		screenWidth = ScreenUtil.getScreenWidth(getActivity());
		// The auto-play handler has to exist before any GalleryAutoPlayThread can post to it.
		initState();

		adList.clear();
		goodsList.clear();
		hotSaleRankList.clear();
		subjectList.clear();

		pageTracker = new LoadingDialog(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.home, container, false);
		initViews(rootView);
		initTitleBar(rootView);
		setItemClickListeners();
		// The URL ends in homePath, so startRequest and the success and failure callbacks take
		// their home-page branch for it.
		pageTracker.show();

		sendRequest(YNFApplication.PROTOCOL_MOBILE + homePath, (String) null);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Skips starting when a thread is already running, so only one thread posts scroll
		// messages at a time.
		if (autoPlayThread == null || !autoPlayThread.running) {
			startGalleryAutoPlay();
		}
		notifyAdapters();
	}

	/**
	 * Each adapter is null-checked because adapters exist only once initViews has run.
	 */
	private void notifyAdapters() {
		if (this.adGalleryAdapter != null)
			adGalleryAdapter.notifyDataSetChanged();
		if (this.entryAdapter != null)
			entryAdapter.notifyDataSetChanged();
		if (this.hotSaleRankAdapter != null)
			hotSaleRankAdapter.notifyDataSetChanged();
		if (this.promotionSalesAdapter != null)
			promotionSalesAdapter.notifyDataSetChanged();
		if (this.subjectAdapter != null)
			subjectAdapter.notifyDataSetChanged();
		if (this.goodsAdapter != null)
			goodsAdapter.notifyDataSetChanged();
	}

	@Override
	public void onPause() {
		super.onPause();
		stopGalleryAutoPlay();
	}

	/**
	 * Reads the lists filled by bindHomeData, so it must run after it; it also requires initViews
	 * to have created the adapters and views.
	 */
	final void updateViews() {
		// 广告位部分
		if (adList.isEmpty()) {
			adGallery.setVisibility(View.GONE);
			this.adIndicator.setVisibility(View.GONE);
		} else {
			// The page indicator is shown only when there is more than one ad to page between.
			if (adList.size() > 1) {
				adIndicator.setVisibility(View.VISIBLE);
			} else {
				adIndicator.setVisibility(View.GONE);
			}
			// Places the gallery far from position 0, at a multiple of the ad count.
			this.adGallery.setSelection(adList.size() * galleryLoopOffset);
			// 显示那个gallery
			adGallery.setVisibility(View.VISIBLE);
			adGalleryAdapter.notifyDataSetChanged();
		}

		// 快速入口
		if (entryGrid != null) {
			if (entryList.isEmpty()) {
				entryGrid.setVisibility(View.GONE);
			} else {
				entryGrid.setVisibility(View.VISIBLE);
			}
		}

		// 热销排行
		hotSaleRankAdapter.notifyDataSetChanged();
		if (hotSaleListView != null) {
			if (hotSaleRankList.isEmpty()) {
				hotSaleContainer.setVisibility(View.GONE);
			} else {
				hotSaleContainer.setVisibility(View.VISIBLE);
			}
		}

		promotionSalesAdapter.notifyDataSetChanged();
		// A display flag of "0" hides the promotion area; when activityInfo is null the container
		// keeps whatever visibility it had before.
		if (activityInfo != null) {
			if (activityInfo.getActivityAreaDisplay().equals("0")) {
				promotionContainer.setVisibility(View.GONE);
			} else {
				promotionContainer.setVisibility(View.VISIBLE);
			}
		}

		// 促销的假的起始位置
		if (activityInfoList.size() > 1) {
			this.promotionPager.setCurrentItem(promotionStartPosition);
		} else {
			promotionPager.setCurrentItem(0);
		}

		// 今日感悟
		subjectAdapter.notifyDataSetChanged();
		if (subjectsListView != null) {
			if (subjectList.isEmpty()) {
				subjectContainer.setVisibility(View.GONE);
			} else {
				subjectContainer.setVisibility(View.VISIBLE);
			}
		}

		// 商品列表
		goodsAdapter.notifyDataSetChanged();
		if (goodsGrid != null) {
			if (goodsList.isEmpty()) {
				goodsGrid.setVisibility(View.GONE);
			} else {
				goodsGrid.setVisibility(View.VISIBLE);
			}
		}
		entryAdapter.notifyDataSetChanged();

		// 轮播
		if (autoPlayThread == null || !autoPlayThread.running) {
			LogUtil.log(tag3, "setGalleryAutoPlay");
			startGalleryAutoPlay();
		}

		// A successful bind hides the network-error view and ends any pull-to-refresh in progress.
		setNetworkErrorVisible(rootView, refreshView, false);
		refreshView.onRefreshComplete();
	}

	/**
	 * Builds a cancelable dialog whose background spins continuously; tapping the gift layout goes
	 * to BirthdayGiftClickListener, which receives both this fragment and the dialog.
	 */
	final Dialog createBirthdayGiftDialog() {
		Dialog dialog = new Dialog(getActivity(), R.style.dialog);
		View dialogView = View.inflate(getActivity(),
				R.layout.dlg_birthday_gift, null);
		RelativeLayout giftLayout = (RelativeLayout) dialogView
				.findViewById(R.id.lil_birthday_gift);
		giftLayout.setOnClickListener(new BirthdayGiftClickListener(this,
				dialog));
		ImageView giftBackground = (ImageView) dialogView
				.findViewById(R.id.img_bg_birthday_gift);
		// 背景持续旋转
		Animation rotateAnimation = AnimationUtils.loadAnimation(getContext(),
				R.anim.rotate);
		// A linear interpolator keeps the rotation speed constant instead of easing at the start
		// and end of each cycle.
		rotateAnimation.setInterpolator(new LinearInterpolator());
		giftBackground.startAnimation(rotateAnimation);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(dialogView);
		return dialog;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);

		// Hiding stops auto-play and ends the analytics page; showing again refreshes the
		// adapters, restarts auto-play when needed and starts the page.
		if (hidden) {
			pageTracker.dismiss();
			stopGalleryAutoPlay();
			MobclickAgent.onPageEnd(getString(R.string.home));
		} else {
			notifyAdapters();
			pageTracker.resume();
			if (autoPlayThread == null || !autoPlayThread.running) {
				LogUtil.log(tag3, "setGalleryAutoPlay");
				startGalleryAutoPlay();
			}

			MobclickAgent.onPageStart(getString(R.string.home));
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Each list is cleared and refilled rather than replaced, because the adapters hold references
	 * to these exact list objects.
	 */
	final void bindHomeData() {
		adList.clear();
		adList.addAll(homeData.getAd1());

		entryList.clear();
		if (homeData.getAd5() != null) {
			entryList.addAll(homeData.getAd5());
		}

		hotSaleRankList.clear();
		if (homeData.getBestSellers() != null) {
			hotSaleRankList.addAll(homeData.getBestSellers());
		}

		if (homeData.getActivityInfo() != null) {
			activityInfo = null;// 换数据之前
			activityInfo = homeData.getActivityInfo();
			activityInfoList.clear();
			activityInfoList.addAll(activityInfo.getActivityInfoList());
			// One timestamp is shared by every activity item, so all of them are set from the same
			// moment.
			Date currentTime = new Date(System.currentTimeMillis());
			for (ActivityInfoObj activityInfoObj : activityInfoList) {
				activityInfoObj.setNowTime(currentTime);
			}
		} else {
			activityInfo = null;// 置为空
		}
		subjectList.clear();
		if (homeData.getSubjects() != null) {
			subjectList.addAll(homeData.getSubjects());
		}

		goodsList.clear();

		if (homeData.getDefaultGoodsList() != null) {
			goodsList.addAll(homeData.getDefaultGoodsList());
		}

		refreshing = false;
	}

	private void initTitleBar(View view) {
		ImageButton ibtnTitleLeft = (ImageButton) view
				.findViewById(R.id.ibtn_title_home_sweep);
		ibtnTitleLeft.setOnClickListener(this);
		ibtnTitleLeft.setVisibility(View.GONE);

		TextView tvTitle = (TextView) view.findViewById(R.id.tv_tilte_home);
		tvTitle.setText(getString(R.string.home_title));
		tvTitle.setOnClickListener(this);
	}

	private void initViews(View rootView) {
		adGallery = (PicGallery) rootView
				.findViewById(R.id.picgallery_home_ad1);
		RelativeLayout.LayoutParams galleryParams = (RelativeLayout.LayoutParams) adGallery
				.getLayoutParams();
		// Gallery height comes from a WidthHeightModel stored in preferences under HOME_PIC_MODEL.
		int galleryHeight = ((WidthHeightModel) PrefUtils.getObject(
				getActivity(), "HOME_PIC_MODEL",
				WidthHeightModel.class, null)).getHeight();
		galleryParams.height = galleryHeight;
		adGallery.setLayoutParams(galleryParams);
		adGalleryAdapter = new AdGalleryAdapter(this, adList);
		adGallery.setAdapter(adGalleryAdapter);

		adIndicator = (CircleFlowIndicator) rootView
				.findViewById(R.id.indicator_home_ad1);
		adGallery.setFlowIndicator(adIndicator);

		entryGrid = (MGridView) rootView.findViewById(R.id.mgv_home_entry);
		entryAdapter = new EntryAdapter(this, entryList);
		entryGrid.setAdapter(entryAdapter);

		hotSaleContainer = (LinearLayout) rootView
				.findViewById(R.id.ll_home_hot_sale_rank_list);
		hotSaleListView = (MListView) rootView
				.findViewById(R.id.lv_home_hot_sale_rank_list);
		hotSaleRankAdapter = new HotSaleRankListAdapter(this, hotSaleRankList);
		hotSaleListView.setAdapter(hotSaleRankAdapter);

		FrameLayout rlPromotionSales = (FrameLayout) rootView
				.findViewById(R.id.fl_include_home_promotion_sales);
		LinearLayout.LayoutParams rlPromotionSalesParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Promotion frame width and height are read from preferences rather than measured.
		WidthHeightModel modelPromotion = (WidthHeightModel) PrefUtils
				.getObject(getActivity(), "HOME_PROMOTION_MODEL",
						WidthHeightModel.class);
		rlPromotionSalesParams.width = modelPromotion.getWidth();
		rlPromotionSalesParams.height = modelPromotion.getHeight();
		rlPromotionSales.setLayoutParams(rlPromotionSalesParams);

		promotionContainer = (LinearLayout) rootView
				.findViewById(R.id.ll_home_promotion_sales);
		Button desPromotionSaleTitle = (Button) rootView
				.findViewById(R.id.tv_home_promotion_sale_title);
		desPromotionSaleTitle.setText(getString(R.string.home_promotion_sale));
		promotionPager = (ViewPager) rootView
				.findViewById(R.id.vp_home_promotion_sale);

		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		WidthHeightModel model = (WidthHeightModel) PrefUtils.getObject(
				getActivity(), "HOME_PROMOTION_PAGER_MODEL",
				WidthHeightModel.class);
		layoutParams.width = model.getWidth();
		layoutParams.height = model.getHeight();
		// Margins of three twentieths of the screen on each side let neighbouring pages show, e.g.
		// a 1080 px screen gives 162 px margins and a page margin of 1080*3/80 = 40 px after
		// integer division.
		layoutParams.setMargins(
				screenWidth * 3 / 20, 0,
				screenWidth * 3 / 20,
				0);
		promotionPager.setLayoutParams(layoutParams);
		promotionPager.setPageMargin(screenWidth * 3 / 80);
		// Keeps up to three pages on each side alive, so the side pages the transformer scales
		// stay attached.
		promotionPager.setOffscreenPageLimit(3);
		promotionSalesAdapter = new PromotionSalesAdapater(
				getChildFragmentManager(), activityInfoList);
		promotionPager.setAdapter(promotionSalesAdapter);
		ScaleInTransformer transformer = new ScaleInTransformer();
		promotionPager.setPageTransformer(true, transformer);

		subjectContainer = (LinearLayout) rootView
				.findViewById(R.id.ll_home_subject_list);
		Button subjectsTitle = (Button) rootView
				.findViewById(R.id.btn_home_subjects_list);
		subjectsTitle.setText(getString(R.string.home_today_subjects));
		subjectsListView = (MListView) rootView
				.findViewById(R.id.lv_home_subjects_list);
		subjectAdapter = new SubjectAdapter(this, subjectList);
		subjectsListView.setAdapter(subjectAdapter);

		goodsGrid = (MGridView) rootView.findViewById(R.id.mgv_home_goods_list);
		goodsGrid.setFocusable(false);
		goodsAdapter = new ClassifyGoodsAdapter(this, goodsList);
		goodsGrid.setAdapter(goodsAdapter);
		DensityUtil.fixGridHeight(goodsGrid);

		loadMoreView = (TextView) rootView
				.findViewById(R.id.tv_home_bottom_tab_load_more);
		loadMoreView.setOnClickListener(this);

		refreshView = (PullToRefreshScrollView) rootView
				.findViewById(R.id.refresh_view);
		// Only pulling down from the top triggers a refresh.
		refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		setRefreshListener();

		// 点击重试
		Button refreshNetWorkData = (Button) rootView
				.findViewById(R.id.network_refresh);
		refreshNetWorkData.setOnClickListener(this);
	}

	private void setRefreshListener() {
		refreshView.setOnRefreshListener(new RefreshListener(this));
	}

	private void setItemClickListeners() {
		adGallery.setOnItemClickListener(new AdItemClickListener(this));
		goodsGrid.setOnItemClickListener(new GoodsItemClickListener(this));
		entryGrid.setOnItemClickListener(new EntryItemClickListener(this));
	}

	/**
	 * adType stays -1 when the ad has no dynamic type; a non-numeric type makes Integer.parseInt
	 * throw NumberFormatException.
	 */
	void onAdItemClick(AdapterView<?> adapterView, int position) {
		AdDataModel model = (AdDataModel) adapterView.getAdapter().getItem(
				position);

		adType = -1;
		adTypeDetail = null;
		if (!StringUtils.isBlank(model.getAd_type_dynamic())) {
			adType = Integer.parseInt(model.getAd_type_dynamic());
		}
		if (!StringUtils.isBlank(model.getAd_type_dynamic_detail())) {
			adTypeDetail = model.getAd_type_dynamic_detail();
		}

		if (adType != -1) {
			JumpIntent.getIntent(getActivity(), adType, adTypeDetail);
		}
		// The click is tracked even when no jump happens, in which case the type is sent as "-1".
		ActivityUtil.trackAdClick(getActivity(), String.valueOf(adType),
				model.getAd_type_dynamic_detail(), adTypeDetail);

	}

	/********************
	 * GALLERY AUTO SCROLL PART
	 ********************/
	private void initState() {
		autoPlayDirection = directionLeft;
		autoPlayHandler = new AutoPlayHandler(this);
	}

	/**
	 * Auto-play starts only with at least two ads; the gallery scroll animation is set to 500 ms.
	 */
	private void startGalleryAutoPlay() {
		if (adList.size() > 1) {
			LogUtil.log(tag3, "setGalleryAutoPlay  " + "start");
			adGallery.setAnimationDuration(galleryAnimationDuration);
			autoPlayThread = new GalleryAutoPlayThread();
			autoPlayThread.start();
		}
	}

	/**
	 * Only clears the flag, so the old thread exits after its current sleep of up to about a
	 * second; dropping the reference lets the next start create a fresh thread.
	 */
	private void stopGalleryAutoPlay() {
		if (autoPlayThread != null) {
			LogUtil.log(tag3, "stopAutoThread");
			autoPlayThread.running = false;
			autoPlayThread = null;
		}
	}

	/**
	 * Background loop that checks once per second whether the user has been idle long enough and,
	 * if so, posts a message with what=1 and the current direction to autoPlayHandler.
	 */
	class GalleryAutoPlayThread extends Thread {
		public boolean running = true;

		public GalleryAutoPlayThread() {
			// Runs on the thread that creates the object, resetting the gallery's finger state
			// before the loop begins.
			adGallery.resetFingerState();
		}

		@Override
		public void run() {
			while (running) {
				// scroll only when the finger is up and the last touch is
				// older than the delay
				if (!adGallery.isFingerDown()
						&& Math.abs(System.currentTimeMillis()
								- adGallery.getFingerUpTime()) >= fingerUpDelay) {
					if (adGallery.isFingerDown() && !running) {
						continue;
					}
					// Index of the last gallery position, e.g. a count of 5 gives 4.
					int adCount = adGallery.getCount() - 1;
					// Reaching position 0 sets directionLeft and reaching the last index sets
					// directionRight, so the direction reverses at each end.
					if (adGallery.getSelectedItemPosition() == 0) {
						autoPlayDirection = directionLeft;
					}
					if (adGallery.getSelectedItemPosition() == adCount) {
						autoPlayDirection = directionRight;
					}

					Message message = autoPlayHandler.obtainMessage();
					message.what = 1;
					message.arg1 = autoPlayDirection;
					autoPlayHandler.sendMessage(message);
					try {
						// Sleeping after every message limits auto-play to at most one scroll
						// message per second.
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						LogUtil.log(getActivity(), tag3, e);
					}
					continue;
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					LogUtil.log(getActivity(), tag3, e);
				}
			}
		}
	}

	/********************
	 * EVENT PART
	 ********************/
	public ScrollView getScrollView() {
		// Returns null before initViews has created the refresh view.
		return refreshView == null ? null : refreshView.getRefreshableView();
	}

	public void scrollToTop() {
		ScrollView scrollView = getScrollView();
		if (scrollView != null) {
			scrollView.smoothScrollTo(0, 0);
		}
	}

	/********************
	 * REQUEST PART
	 ********************/
	@Override
	public RequestHandle startRequest(AsyncHttpClient httpClient, String url,
                                      Header[] headers, HttpEntity entity, ResponseHandlerInterface handler) {
		RequestHandle requestHandle;
		// Home requests are plain GETs without parameters; any other URL sends the id of the last
		// goods item, or no id when the goods list is empty.
		if (url.contains(homePath)) {
			requestHandle = httpClient.get(getActivity(), url, headers,
					null, handler);
		} else {
			RequestParams params = new RequestParams();
			if (goodsList.size() > 0) {
				params.put("id", goodsList.get((goodsList.size() - 1)).getId());
			}
			LogUtil.log(tag3, params.toString());
			requestHandle = httpClient.get(getActivity(), url, headers,
					params, handler);

		}
		return requestHandle;
	}

	@Override
	public void onRequestSuccess(String url, int statusCode, String message,
                                 String data) {
		super.onRequestSuccess(url, statusCode, message, data);
		// Only home responses are parsed; a blank body or a parse exception both send
		// messageFailure.
		if (url.contains(homePath)) {
			if (!StringUtils.isBlank(data)) {
				try {
					homeData = JSON.parseObject(data,
							HomeDataModel.class);
					messageHandler.sendEmptyMessage(messageSuccess);
				} catch (Exception e) {
					LogUtil.log(getActivity(), tag3, e.getMessage() + " ");
					messageHandler.sendEmptyMessage(messageFailure);
				}
			} else {
				messageHandler.sendEmptyMessage(messageFailure);
			}
		}
	}

	@Override
	public void onRequestFailure(String url, int statusCode, String message,
                                 String data) {
		super.onRequestFailure(url, statusCode, message, data);
		// The server message is posted only when earlier content is already on screen; home and
		// goods failures send different codes.
		if (url.contains(homePath)) {
			if (hasData()) {
				postMessage(message);
			}
			refreshing = false;
			this.messageHandler.sendEmptyMessage(messageFailure);
		} else {
			if (!goodsList.isEmpty()) {
				postMessage(message);
			}
			refreshing = false;
			this.messageHandler.sendEmptyMessage(messageGoodsFailed);
		}
	}

	/**
	 * True when any section list or the gallery adapter holds items.
	 */
	final boolean hasData() {
		return goodsList.size() != 0 || adList.size() != 0
				|| adGalleryAdapter.getCount() != 0
				|| hotSaleRankList.size() != 0 || subjectList.size() != 0;
	}

	/**
	 * Created as the fragment is constructed, so it exists before any request callback can use it.
	 */
	private Handler messageHandler = new MessageHandler(this);

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_tilte_home: {
			scrollToTop();
		}
			break;
		case R.id.ibtn_title_home_sweep: {
			// Both navigation actions use implicit intents with custom action strings.
			startActivity(new Intent("android.intent.action.SweepCode"));
		}
			break;
		case R.id.network_refresh: {
			sendRequest(YNFApplication.PROTOCOL_MOBILE + homePath, (String) null);
		}
			break;
		case R.id.tv_home_bottom_tab_load_more: {
			ActivityUtil.trackActivity(getActivity());
			startActivity(new Intent("android.intent.action.AllGoodsList"));

		}
			break;
		default:
			break;
		}
	}

	/**
	 * 商品图第一次显示时淡入
	 */
	public static class GridImageLoadingListener extends SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so all listener instances share one record of URIs already
		 * faded in; it only grows, so each URI fades at most once while the class stays loaded.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// Fades the image in over 500 ms on its first display; later loads of the same
					// URI appear without the animation.
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
