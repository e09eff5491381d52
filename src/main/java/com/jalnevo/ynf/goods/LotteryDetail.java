/*
 * Shows one lottery giveaway: it loads the lottery's detail by the id passed in the intent, then
 * fills an image header, three switchable lists (notices, prize description, winners), a join
 * button with a countdown, and the user's own codes or draw result. Each request is routed by URL
 * path: executeSample attaches the parameters for that path, httpSuccess and httpFailure parse the
 * reply, and they post messages to the handler, which changes the views. The detail model, the
 * lists backing the adapters and the flags joinPending, shareFlag and loadingWinners are shared
 * between these steps. Login and confirmation screens return through onActivityResult, which
 * reloads the detail so the handler can resume a pending join or share.
 */
package com.jalnevo.ynf.goods;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.handmark.pulltorefresh.library.extras.OnScrollBottomListener;
import com.loopj.android.http.RequestParams;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.socialize.UMShareAPI;
import com.viewpagerindicator.CirclePageIndicator;
import com.jalnevo.ynf.AppBaseActivity;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.adapter.GoodsDetailDesAdapter;
import com.jalnevo.ynf.adapter.ImageAdapter;
import com.jalnevo.ynf.adapter.WinnerListAdapter;
import com.jalnevo.ynf.base.YNFApplication;
import com.jalnevo.ynf.data.DetailDesDataModel;
import com.jalnevo.ynf.data.ImageDetailDataModel;
import com.jalnevo.ynf.data.LotteryCodeModel;
import com.jalnevo.ynf.data.LotteryDetailModel;
import com.jalnevo.ynf.data.UserModel;
import com.jalnevo.ynf.service.LoginService;
import com.app.util.DeviceInfo;
import com.app.util.LogUtil;
import com.app.util.SensorsDataUtil;
import com.app.util.ShareUtil;
import com.app.util.StringUtils;
import com.jalnevo.ynf.widget.CountdownView;
import com.jalnevo.ynf.widget.LoadingDialog;
import com.jalnevo.ynf.widget.LotteryCodeView;
import com.jalnevo.ynf.widget.MListView;
import com.jalnevo.ynf.widget.MyStyleTextView;
import com.jalnevo.ynf.widget.PagerScrollView;
import com.jalnevo.ynf.widget.YViewPager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * 福利详情
 */
public class LotteryDetail extends AppBaseActivity implements ShareUtil.onShareResultListener {

	/**
	 * Intent extra holding the lottery id; readIntent finishes the activity when it is absent or
	 * empty.
	 */
	public static final String lotteryIdExtra = "JUMP_TO_LOTTERY_DETAIL_ACTIVITY_ID";
	/**
	 * Boolean extra read from the confirm screen's result; when true, the reload that follows ends
	 * by opening the share dialog.
	 */
	public static final String shareExtra = "JUMP_TO_LOTTERY_DETAIL_SHARE";
	/**
	 * Path suffixes appended to PROTOCOL_MOBILE. Requests and responses are told apart with
	 * urlString.contains, so none of these may appear inside another.
	 */
	private final String detailPath = "/lottery/detail";
	private final String getCodePath = "/userlottery/getcode";
	private final String winnersPath = "/lottery/getwinners";
	private final String TAG = "LotteryDetail";
	/**
	 * Handler message codes. They share one switch in dispatchMessage and must stay distinct from
	 * each other.
	 */
	private final int MSG_DETAIL_LOADED = 1;
	private final int MSG_LOAD_FAILED = 2;
	/**
	 * startActivityForResult request codes, matched in onActivityResult; they are a separate space
	 * from the message codes above.
	 */
	private final int REQUEST_CONFIRM_LOTTERY = 1;
	private final int REQUEST_LOGIN = 2;
	private final int MSG_SHOW_SHARE_DIALOG = 3;
	private final int MSG_WINNERS_LOADED = 4;
	private String lotteryId;
	private LoadingDialog loadingView;
	/**
	 * Null until the first successful parseDetail; most fill methods check it first.
	 */
	private LotteryDetailModel detail;
	/**
	 * The four lists below are handed to adapters once and later cleared and refilled in place,
	 * after which only notifyDataSetChanged is called.
	 */
	private List<ImageDetailDataModel> gallery = new ArrayList<>();
	private List<DetailDesDataModel> prizeDescList = new ArrayList<>();
	private List<DetailDesDataModel> noticeList = new ArrayList<>();
	private List<UserModel> winnerList = new ArrayList<>();
	private ShareUtil shareUtil;
	private boolean shareFlag;
	private String shareCode;
	private Dialog shareDialog;
	/**
	 * Set when login returns. It is consumed in MSG_DETAIL_LOADED only once the reloaded detail
	 * shows the user has not yet joined.
	 */
	private boolean joinPending; // 是否有参与活动操作在等候
	/**
	 * Refreshed in every onResume; the join click reads its id to decide between login and
	 * confirmation.
	 */
	private UserModel user;
	/**
	 * Zero means no tab has been clicked yet, so selectDefaultTab falls back to the notice tab;
	 * otherwise the clicked tab survives reloads.
	 */
	private int selectedTabId;
	private boolean hasMoreWinners; // 是否有更多的中奖者
	/**
	 * Also set true in onCreate, so a scroll to the bottom cannot fetch a winners page before the
	 * detail, which carries the first page, arrives and clears it.
	 */
	private boolean loadingWinners; // 是否正在加载
	/**
	 * onResult accepts a share success only if more than 1000 ms have passed since the last
	 * accepted one.
	 */
	private long lastResultTime; // 用来判断是否是连续分享操作
	/**
	 * Sent as the code_type parameter of the getcode request.
	 */
	private int codeType; // 分享结果返回的类型，作为code_type请求参数

	private RelativeLayout bottomBar;
	private MyStyleTextView countdownText;
	/**
	 * Counts down to the start or the end, as chosen in updateJoinButton; when it finishes, the
	 * listener in initViews2 may reload the detail.
	 */
	private CountdownView countdownView;
	private Button joinButton;
	// 我的号码View
	private LinearLayout myCodeLayout;
	private LotteryCodeView myCodeView;

	// 中奖结果View
	private LinearLayout winningResultLayout;
	private ImageView winningResultImage;
	private MyStyleTextView winningResultText;
	
	/**
	 * Reports floating-header visibility and reaching the bottom, which drive the floating tabs
	 * and winner paging.
	 */
	private PagerScrollView scrollView;

	private GoodsDetailDesAdapter noticeAdapter;
	private ImageAdapter imageAdapter;
	private GoodsDetailDesAdapter prizeDesAdapter;
	private WinnerListAdapter winnersAdapter;

	/**
	 * Holds the header widgets; bindImageHeader finds them and fillImageHeader writes the detail
	 * into them.
	 */
	class ImageHeaderViews {
		View root;
		YViewPager imagePager;
		CirclePageIndicator pageIndicator;
		MyStyleTextView titleText;// 标题
		MyStyleTextView prizeValueText;// 奖品价值
		MyStyleTextView drawTimeText;// 抽奖时间
		MyStyleTextView lotteryNumText;// 抽礼份数
		MyStyleTextView participantsText; // 参与人数
	}

	/**
	 * The same tab layout is bound twice, inline and floating. selectTab sets the selected state
	 * on both copies, so they always agree.
	 */
	class TabViews {
		View root;
		MyStyleTextView noticeTab; // 注意事项选项卡
		MyStyleTextView prizeDesTab; // 奖品描述选项卡
		MyStyleTextView winnerTab; // 中奖者选项卡
	}

	/**
	 * Widgets of the list area; selectTab makes one list, or the winners empty view, visible at a
	 * time.
	 */
	class ListViews {
		MyStyleTextView backgroundText;
		MListView winnerListView;
		View winnerLayout; // 中奖人layout
		MyStyleTextView loadMoreText;
		MListView noticeListView;
		MListView prizeDesListView;
		LinearLayout emptyView;
		MyStyleTextView emptyText;
	}

	// 选项卡栏、悬浮选项卡栏、列表区和图片头部的View持有者
	private TabViews noticeTabs = new TabViews();
	/**
	 * Floating copy of the tab bar; the scroll view's header listener shows or hides its root.
	 */
	private TabViews headerTabs = new TabViews();
	private ListViews listHolder = new ListViews();
	private ImageHeaderViews headerHolder = new ImageHeaderViews();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lottery_detail);
		readIntent();
		initViews2();
		// Without an id nothing is requested. The loading dialog stays up until MSG_DETAIL_LOADED
		// or MSG_LOAD_FAILED dismisses it.
		if(!StringUtils.isEmpty(lotteryId)){
			loadingView.show();
			loadingWinners = true;
			onRunButtonPressed(YNFApplication.PROTOCOL_MOBILE + detailPath, null);
		}
	}

	/**
	 * Creates the loading dialog before the id check because onCreate shows it right after this
	 * returns.
	 */
	private void readIntent() {
		loadingView = new LoadingDialog(this);
		Intent intent = getIntent();
		if (intent != null) {
			lotteryId = intent.getStringExtra(lotteryIdExtra);
		}
		if (StringUtils.isEmpty(lotteryId)) {
			finish();
		}
	}

	/**
	 * Base class hooks left empty; setup runs from onCreate through readIntent and initViews2.
	 */
	@Override
	protected void initVariables() {
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
	}

	@Override
	protected void loadData() {
	}

	/**
	 * Binds every holder and widget and registers the scroll and countdown listeners. It leaves
	 * the scroll content and bottom bar invisible until MSG_DETAIL_LOADED makes them visible.
	 */
	private void initViews2() {
		initTitleBar();

		View imageHeaderView = findViewById(R.id.lottery_include_1);
		View tabView = findViewById(R.id.lottery_include_2);
		View listView = findViewById(R.id.lottery_include_3);
		View floatingTabView = findViewById(R.id.lottery_detail_list_head);

		bindImageHeader(headerHolder, imageHeaderView);
		bindTabs(noticeTabs, tabView);
		bindTabs(headerTabs, floatingTabView);
		bindListViews(listHolder, listView);

		countdownText = (MyStyleTextView) findViewById(R.id.tv_lottery_detail_countdown_text);
		countdownView = (CountdownView) findViewById(R.id.cdv_lottery_detail);

		// 中奖结果
		winningResultImage = (ImageView) findViewById(R.id.iv_lottery_detail_winning_result);
		winningResultText = (MyStyleTextView) findViewById(R.id.tv_lottery_detail_winning_result);
		winningResultLayout = (LinearLayout) findViewById(R.id.ll_lottery_detail_winning_result);
		// 我的号码
		myCodeLayout = (LinearLayout) findViewById(R.id.ll_lottery_detail_my_code);
		myCodeView = (LotteryCodeView) findViewById(R.id.lcv_lottery_my_code);

		joinButton = (Button) findViewById(R.id.btn_lottery_detail_jion_in);
		joinButton.setOnClickListener(this);

		bottomBar = (RelativeLayout) findViewById(R.id.rl_lottery_detail_bottom);
		scrollView = (PagerScrollView) findViewById(R.id.pagerscroll_lottery_detail);
		// The inline tab bar is the view the scroll view measures against when it reports
		// floating-header visibility.
		scrollView.setListenerView(tabView);
		scrollView.setOnDisHeaderListener(new PagerScrollView.OnDisHeaderListener() {
			@Override
			public void onDisHeaderVisible(boolean isVisible) {
				// Visibility is changed only when it differs from the requested state.
				if (headerTabs != null && headerTabs.root != null) {
					if (isVisible && headerTabs.root.getVisibility() != View.VISIBLE) {
						headerTabs.root.setVisibility(View.VISIBLE);
					} else if (!isVisible && headerTabs.root.getVisibility() != View.GONE) {
						headerTabs.root.setVisibility(View.GONE);
					}
				}
			}
		});
		countdownView.setOnCountdownFinished(new CountdownView.OnCountdownFinishedListener() {
			@Override
			public void onCountdownFinished() {
				// Reloads only while the lottery is started or not started, so the screen fetches
				// the next phase from the server; ended lotteries are not reloaded.
				if (detail != null && (detail.isStarted() || detail.isNotStarted())) {
					loadingView.show();
					onRunButtonPressed(YNFApplication.PROTOCOL_MOBILE + detailPath, null);
				}
			}
		});
		scrollView.setonScrollBottomListener(new OnScrollBottomListener() {
			@Override
			public void onScorllBottom() {
				// Requests one more winners page only when the last page was full and no request
				// is in flight.
				if (hasMoreWinners && !loadingWinners) {
					loadingWinners = true;
					onRunButtonPressed(YNFApplication.PROTOCOL_MOBILE + winnersPath, null);
				}
			}
		});

		scrollView.setOnScrollTopListener(new PagerScrollView.OnScrollTopListener() {
			@Override
			public void onScrollTopChanged(boolean isTop) {
			}
		});

		scrollView.setVisibility(View.INVISIBLE);
		bottomBar.setVisibility(View.INVISIBLE);
	}

	/**
	 * Shows the title, the back button and the share button, all handled in onClick; the second
	 * right button is hidden.
	 */
	private void initTitleBar() {
		((MyStyleTextView) findViewById(R.id.tv_tilte)).setText(getString(R.string.lottery_detail));
		ImageButton leftButton = (ImageButton) findViewById(R.id.ibtn_title_back);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(this);
		ImageButton right1Button = (ImageButton) findViewById(R.id.btn_title_right_1);
		right1Button.setVisibility(View.VISIBLE);
		right1Button.setOnClickListener(this);
		Button right2Button = (Button) findViewById(R.id.btn_title_right_2);
		right2Button.setVisibility(View.GONE);
	}

	/**
	 * Fills the header, lists, tab choice and join button, then picks the bottom panel. Example: a
	 * participant in an ended lottery that was drawn and who won sees the winning bottle; if the
	 * lottery ended without a draw, or is still running, their codes are shown instead;
	 * non-participants see neither panel.
	 */
	private void refreshContent() {
		fillImageHeader(headerHolder);
		fillListViews(listHolder);
		selectDefaultTab();
		updateJoinButton();

		if (detail != null && detail.hasParticipated()) {
			if (detail.isEnded()) {
				if (!(detail.isNoLottery())) {
					// 显示中奖结果
					myCodeLayout.setVisibility(View.GONE);
					winningResultLayout.setVisibility(View.VISIBLE);
					if (detail.hasWinning()) {
						winningResultText.setText(getString(R.string.lottery_detail_result_winner));
						winningResultImage.setImageResource(R.drawable.winning_bottle);
					} else {
						winningResultText.setText(getString(R.string.lottery_detail_result_not_winner));
						winningResultImage.setImageResource(R.drawable.not_winning_bottle);
					}
				} else {
					// 显示我的福利码
					showMyCode();
				}
			} else {
				// 显示我的福利码
				showMyCode();
			}
		} else {
			myCodeLayout.setVisibility(View.GONE);
			winningResultLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Hides the result panel and shows the code panel only when the user's code list is non-null
	 * and non-empty.
	 */
	private void showMyCode() {
		winningResultLayout.setVisibility(View.GONE);
		if (detail.getUser_lottery_code() == null || detail.getUser_lottery_code().isEmpty()) {
			myCodeLayout.setVisibility(View.GONE);
		} else {
			myCodeLayout.setVisibility(View.VISIBLE);
			myCodeView.setData(detail.getUser_lottery_code());
		}
	}

	/**
	 * Binds header widgets, attaches the image adapter and indicator, sizes the pager and opens
	 * the image viewer on tap. Returns early on a null holder or view.
	 */
	private void bindImageHeader(ImageHeaderViews holder, View imageHeaderView) {
		if (imageHeaderView == null || holder == null) {
			return;
		}
		holder.root = imageHeaderView;
		holder.imagePager = (YViewPager) imageHeaderView.findViewById(R.id.viewpager_lottery_detail_image);
		holder.pageIndicator = (CirclePageIndicator) imageHeaderView.findViewById(R.id.indicator_lottery_detail);
		holder.titleText = (MyStyleTextView) imageHeaderView.findViewById(R.id.tv_lottery_detail_title);
		holder.prizeValueText = (MyStyleTextView) imageHeaderView.findViewById(R.id.tv_lottery_detail_prize_value);
		holder.lotteryNumText = (MyStyleTextView) imageHeaderView.findViewById(R.id.tv_lottery_detail_lottery_num);
		holder.drawTimeText = (MyStyleTextView) imageHeaderView.findViewById(R.id.tv_lottery_detail_lottery_time);
		holder.participantsText = (MyStyleTextView) imageHeaderView.findViewById(R.id.tv_lottery_detail_participants);

		imageAdapter = new ImageAdapter(this, gallery);
		holder.imagePager.setAdapter(imageAdapter);
		holder.pageIndicator.setViewPager(holder.imagePager);

		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.imagePager.getLayoutParams();
		// Pager height is 15/16 of the screen's short side, e.g. a 1080 px short side gives
		// 1012.5, truncated to 1012 px.
		double vpheight = DeviceInfo.getScreenShortSide(this) * 15.0 / 16.0;
		layoutParams.height = (int) (vpheight);
		holder.imagePager.setLayoutParams(layoutParams);

		holder.imagePager.setOnViewPagerItemClickListener(new YViewPager.OnViewPagerItemClickListener() {
			@Override
			public void onItemClick(int position) {
				// The viewer receives the detail's full gallery and the tapped index; taps before
				// the detail loads are ignored.
				if (detail != null) {
					Intent intent = new Intent();
					intent.setAction("android.intent.action.ImageLook");
					intent.putExtra("JUMP_GOODS_IMAGE_ACTIVITY_DATA", detail.getGallery());
					intent.putExtra("JUMP_GOODS_IMAGE_ACTIVITY_INDEX", position);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Writes the detail's text into the header and refreshes the pager. Does nothing until a
	 * detail exists.
	 */
	private void fillImageHeader(ImageHeaderViews holder) {
		if (detail != null) {
			holder.lotteryNumText.setText(getString(R.string.lottery_detail_lottery_num_format, detail.getPrize_number()));
			holder.prizeValueText.setText(getString(R.string.price_format, detail.getMarket_price()));
			// A draw time whose parts are separated by spaces prints each part on its own line.
			holder.drawTimeText.setText(detail.getDraw_time().replace(" ", "\n"));
			holder.titleText.setText(detail.getPrize_name());
			holder.participantsText.setText(getString(R.string.lottery_detail_lottery_participants_format, detail.getPcp_number()));
			// A new adapter is built whenever the detail has a gallery video URL, so the pager
			// gets one that includes it; otherwise the existing adapter is reused.
			if (imageAdapter == null || detail.getGalleryVideoUrl() != null) {
				imageAdapter = new ImageAdapter(this, gallery, detail.getGalleryVideoUrl());
				holder.imagePager.setAdapter(imageAdapter);
			}
			imageAdapter.notifyDataSetChanged();
			// The page indicator is hidden for zero or one image.
			if (gallery.size() <= 1) {
				holder.pageIndicator.setVisibility(View.GONE);
			} else {
				holder.pageIndicator.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Finds the three tabs in one tab bar copy and routes their clicks to onClick.
	 */
	private void bindTabs(TabViews holder, View tabView) {
		if (holder == null || tabView == null) {
			return;
		}
		holder.root = tabView;
		holder.noticeTab = (MyStyleTextView) tabView.findViewById(R.id.tv_lottery_notice_tab);
		holder.prizeDesTab = (MyStyleTextView) tabView.findViewById(R.id.tv_lottery_prize_des_tab);
		holder.winnerTab = (MyStyleTextView) tabView.findViewById(R.id.tv_lottery_winner_tab);

		holder.noticeTab.setOnClickListener(this);
		holder.prizeDesTab.setOnClickListener(this);
		holder.winnerTab.setOnClickListener(this);
	}

	/**
	 * Reapplies the last clicked tab after each refresh, or the notice tab when none was clicked
	 * or no detail exists.
	 */
	private void selectDefaultTab() {
		if (detail != null) {
			if (selectedTabId == 0) {
				selectTab(R.id.tv_lottery_notice_tab);
			} else {
				selectTab(selectedTabId);
			}
		} else {
			selectTab(R.id.tv_lottery_notice_tab);
		}
	}

	/**
	 * Binds the list widgets and creates the three adapters over the activity's lists; the winner
	 * list uses emptyView as its empty view.
	 */
	private void bindListViews(ListViews holder, View listView) {
		if (holder == null || listView == null) {
			return;
		}
		holder.noticeListView = (MListView) listView.findViewById(R.id.mlv_lottery_notice);
		holder.prizeDesListView = (MListView) listView.findViewById(R.id.mlv_lottery_des);
		holder.backgroundText = (MyStyleTextView) listView.findViewById(R.id.tv_lottery_detail_bg);

		holder.winnerLayout = listView.findViewById(R.id.ll_lottery_detail_winner_list);
		holder.winnerListView = (MListView) listView.findViewById(R.id.mlv_lottery_winner_list);
		holder.loadMoreText = (MyStyleTextView) listView.findViewById(R.id.tv_lottery_winner_list_load_more);
		holder.emptyView = (LinearLayout) listView.findViewById(R.id.ll_lottery_detail_winner_empty_view);
		holder.emptyText = (MyStyleTextView) listView.findViewById(R.id.tv_lottery_detail_empty);

		noticeAdapter = new GoodsDetailDesAdapter(this, noticeList);
		holder.noticeListView.setAdapter(noticeAdapter);
		prizeDesAdapter = new GoodsDetailDesAdapter(this, prizeDescList);
		holder.prizeDesListView.setAdapter(prizeDesAdapter);

		winnersAdapter = new WinnerListAdapter(this, winnerList);
		holder.winnerListView.setAdapter(winnersAdapter);
		holder.winnerListView.setEmptyView(holder.emptyView);
	}

	/**
	 * Replaces the notice, prize and winner lists with the detail's data, then sizes the list
	 * background and empty view. The sizing runs even without a detail.
	 */
	private void fillListViews(ListViews holder) {
		if (detail != null) {
			prizeDescList.clear();
			prizeDescList.addAll(detail.getPrize_desc_list());
			if (prizeDesAdapter == null) {
				prizeDesAdapter = new GoodsDetailDesAdapter(this, prizeDescList);
				listHolder.prizeDesListView.setAdapter(prizeDesAdapter);
			}
			prizeDesAdapter.notifyDataSetChanged();

			noticeList.clear();
			noticeList.addAll(detail.getNotice_list());
			if (noticeAdapter == null) {
				noticeAdapter = new GoodsDetailDesAdapter(this, noticeList);
				listHolder.noticeListView.setAdapter(noticeAdapter);
			}
			noticeAdapter.notifyDataSetChanged();

			List<UserModel> winnerList = detail.getWinners();
			this.winnerList.clear();
			this.winnerList.addAll(winnerList);
			// The detail carries the first winners page; 16 or more entries means more may exist,
			// e.g. 16 gives true and 10 gives false.
			hasMoreWinners = (winnerList.size() >= 16);
			if (winnersAdapter == null) {
				winnersAdapter = new WinnerListAdapter(this, this.winnerList);
				holder.winnerListView.setAdapter(winnersAdapter);
			}
			winnersAdapter.notifyDataSetChanged();
		}

		int scrollViewHeight = scrollView.getHeight();
		int tabViewHeight = noticeTabs.root.getHeight();
		// Minimum list area height is the scroll view minus the tab bar, e.g. 1600 - 120 = 1480
		// px, so content under the tabs fills at least one screen.
		int minHeight = scrollViewHeight - tabViewHeight;

		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, minHeight);
		listHolder.backgroundText.setLayoutParams(params1);
		RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) listHolder.emptyView.getLayoutParams();
		params2.height = minHeight;
		listHolder.emptyView.setLayoutParams(params2);

		updateLoadMoreText(hasMoreWinners);
	}

	/** 更新参与按钮和上面的倒计时 */
	private void updateJoinButton() {
		// Three phases. While started, the button is enabled only for users who have not joined,
		// and the countdown runs to end_seconds. When ended, the button is disabled with the ended
		// or no-draw label and the countdown is zero. Otherwise the lottery has not started: the
		// button is disabled and the countdown runs to start_seconds.
		if (detail != null && countdownText != null) {
			if (detail.isStarted()) {
				if (detail.hasParticipated()) {
					joinButton.setText(getString(R.string.lottery_detail_participated));
					joinButton.setEnabled(false);
				} else {
					joinButton.setText(getString(R.string.lottery_detail_jion_in));
					joinButton.setEnabled(true);
				}
				countdownText.setText(getString(R.string.countdown_text_end));
				countdownView.setCountdownTime(detail.getEnd_seconds());
			} else if (detail.isEnded()) {
				joinButton.setEnabled(false);
				if (detail.isNoLottery()) {
					joinButton.setText(getString(R.string.lottery_detail_no_lottery));
				} else {
					joinButton.setText(getString(R.string.lottery_detail_is_ended));
				}
				countdownText.setText(getString(R.string.countdown_text_end));
				countdownView.setCountdownTime(0L);
			} else {
				joinButton.setEnabled(false);
				joinButton.setText(getString(R.string.lottery_detail_not_started));
				countdownText.setText(getString(R.string.countdown_text_begin));
				countdownView.setCountdownTime(detail.getStart_seconds());
			}
			// Restarts the countdown in every phase after its time was set.
			countdownView.start();
		}
	}

	/** 更新加载更多的text */
	private void updateLoadMoreText(boolean hasMore) {
		if (hasMore) {
			listHolder.loadMoreText.setText(getString(R.string.lottery_detail_winner_list_loader_more));
		} else {
			listHolder.loadMoreText.setText(getString(R.string.lottery_detail_no_more_data));
		}
	}

	/**
	 * Hides every list and clears both tab bars' selection, then shows the chosen list and selects
	 * the matching tab in both bars.
	 */
	private void selectTab(int tabId) {
		// Read before the visibility changes, since the content height changes with the shown
		// list.
		int scrollY = scrollView.getScrollY();
		listHolder.noticeListView.setVisibility(View.GONE);
		listHolder.prizeDesListView.setVisibility(View.GONE);
		listHolder.winnerLayout.setVisibility(View.GONE);
		listHolder.emptyView.setVisibility(View.GONE);

		noticeTabs.noticeTab.setSelected(false);
		noticeTabs.prizeDesTab.setSelected(false);
		noticeTabs.winnerTab.setSelected(false);
		headerTabs.noticeTab.setSelected(false);
		headerTabs.prizeDesTab.setSelected(false);
		headerTabs.winnerTab.setSelected(false);
		switch (tabId) {
		case R.id.tv_lottery_notice_tab:
			listHolder.noticeListView.setVisibility(View.VISIBLE);
			noticeTabs.noticeTab.setSelected(true);
			headerTabs.noticeTab.setSelected(true);
			break;
		case R.id.tv_lottery_prize_des_tab:
			listHolder.prizeDesListView.setVisibility(View.VISIBLE);
			noticeTabs.prizeDesTab.setSelected(true);
			headerTabs.prizeDesTab.setSelected(true);
			break;
		case R.id.tv_lottery_winner_tab:
			// An ended lottery with no winners gets the no-winner text; any other empty case gets
			// the not-yet-drawn text. The winner layout is shown either way.
			if (detail != null && winnerList.isEmpty() && detail.isEnded()) {
				listHolder.emptyView.setVisibility(View.VISIBLE);
				listHolder.emptyText.setText(getString(R.string.lottery_detail_no_winner_text));
			} else if (winnerList.isEmpty()) {
				listHolder.emptyText.setText(getString(R.string.lottery_detail_no_lottery_text));
				listHolder.emptyView.setVisibility(View.VISIBLE);
			}
			listHolder.winnerLayout.setVisibility(View.VISIBLE);
			noticeTabs.winnerTab.setSelected(true);
			headerTabs.winnerTab.setSelected(true);
			break;
		default:
			break;
		}
		// If the page is scrolled past the inline tab bar, it snaps back to the bar's top so the
		// new list starts under the tabs; e.g. scrollY 900 with the bar at 600 scrolls to 600,
		// while scrollY 300 stays at 300.
		int tabViewY = noticeTabs.root.getTop();
		if (scrollY > tabViewY) {
			scrollView.smoothScrollTo(0, tabViewY);
		} else {
			scrollView.smoothScrollTo(0, scrollY);
		}
	}

	@SensorsDataInstrumented
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// 活动参与成功-取消按钮
		case R.id.btn_lottery_succeed_dialog_cancel:
			if (shareDialog != null && shareDialog.isShowing()) {
				shareDialog.dismiss();
			}
			break;
		// 参与按钮
		case R.id.btn_lottery_detail_jion_in:
			// user comes from onResume. Without an id the login screen opens for result; otherwise
			// the confirm screen opens.
			if (StringUtils.isEmpty(user.getId())) {
				// 去登录
				Intent loginIntent = new Intent();
				loginIntent.setAction("android.intent.action.Login");
				startActivityForResult(loginIntent, REQUEST_LOGIN);
			} else {
				openConfirmLottery();
			}
			break;
		// 滑动顶部的tabs
		case R.id.tv_lottery_notice_tab:
		case R.id.tv_lottery_prize_des_tab:
		case R.id.tv_lottery_winner_tab:
			// Clicking the already selected tab does nothing.
			if (v.getId() != selectedTabId) {
				selectedTabId = v.getId();
				selectTab(v.getId());
			}
			break;
		// ----------------titlebar----------------
		// 返回
		case R.id.ibtn_title_back:
			finish();
			break;
		// 分享
		case R.id.btn_title_right_1:
			share();
			break;
		default:
			break;
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	/**
	 * Builds the share text from the detail. The link is the content, a space and the WAP base +
	 * share suffix + lottery id; the extra title is that bare URL. The icon is the first gallery
	 * thumbnail, or null for an empty gallery. Does nothing before the detail loads.
	 */
	private void share() {
		if (detail != null) {
			String title = detail.getShare_title();
			String content = detail.getShare_content();
			String link = content + " " + YNFApplication.PROTOCOL_WAP + StringUtils.getShareSuffix("lotteryShare") + detail.getId();
			String iconUrl = detail.getGallery().isEmpty() ? null : detail.getGallery().get(0).getThumb_url();
			String moreTitle = YNFApplication.PROTOCOL_WAP + StringUtils.getShareSuffix("lotteryShare") + detail.getId();
			shareUtil = new ShareUtil(this, this, title, content, link, moreTitle, false);
			shareUtil.showShareDialog(iconUrl);
			SensorsDataUtil.trackShare(this, " lottery0");
		}
	}

	/**
	 * Builds the share-success dialog, showing shareCode in the message when it is non-empty. Only
	 * the button with the cancel id is kept, and onClick dismisses the dialog through it; the
	 * divider and share button are hidden.
	 */
	private Dialog createShareSucceedDialog() {
		final Dialog dialog = new Dialog(this, R.style.dialog);
		View root = View.inflate(this, R.layout.dlg_lottery_share, null);

		MyStyleTextView title = (MyStyleTextView) root.findViewById(R.id.tv_lottery_succeed_dialog_title);
		title.setText(getString(R.string.lottery_share_succeed_dialog_title));
		MyStyleTextView msg = (MyStyleTextView) root.findViewById(R.id.tv_lottery_succeed_dialog_msg);
		if (!StringUtils.isEmpty(shareCode)) {
			msg.setText(getString(R.string.lottery_share_succeed_dialog_msg, shareCode));
		}

		MyStyleTextView content = (MyStyleTextView) root.findViewById(R.id.tv_lottery_succeed_dialog_content);
		content.setText(getString(R.string.lottery_share_dialog_content));
		Button button = (Button) root.findViewById(R.id.btn_lottery_succeed_dialog_cancel);
		button.setText(getString(R.string.lottery_share_succeed_dialog_ok));
		button.setOnClickListener(this);

		root.findViewById(R.id.v_lottery_succeed_dialog_btn_divider).setVisibility(View.GONE);
		root.findViewById(R.id.btn_lottery_succeed_dialog_share).setVisibility(View.GONE);

		dialog.setContentView(root);
		return dialog;
	}

	@Override
	public void onResult(boolean shareSucc, int codeType) {
		if (shareSucc) {
			//每次分享成功都去请求一次福利码，获取新的号码
			synchronized(LotteryDetail.this){
				long now = System.currentTimeMillis();
				if(now - lastResultTime > 1000){
					lastResultTime = now;
					LotteryDetail.this.codeType = codeType;
					onRunButtonPressed(YNFApplication.PROTOCOL_MOBILE + getCodePath, null);
				}
			}
		}
	}

	@Override
	public void onCannel() {
	}

	/**
	 * Passes the whole detail model to the confirm screen; its result returns as
	 * REQUEST_CONFIRM_LOTTERY.
	 */
	private void openConfirmLottery() {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.ConfirmLottery");
		intent.putExtra("JUMP_TO_CONFIRM_LOTTERY_ACTIVITY_MODEL", detail);
		startActivityForResult(intent, REQUEST_CONFIRM_LOTTERY);
	}

	@Override
	public void httpFailure(String urlString, int errorNo, String responseDes, String errorString) {
		super.httpFailure(urlString, errorNo, responseDes, errorString);
		if (urlString.contains(detailPath) || urlString.contains(winnersPath)) {
			loadingWinners = false;
			toast(responseDes);
			handler.sendEmptyMessage(MSG_LOAD_FAILED);
		} else if(urlString.contains(getCodePath)){
			toast(getString(R.string.share_successful));
		}
	}

	@Override
	public void httpSuccess(String urlString, int errorNo, String responseDes, String data) {
		super.httpSuccess(urlString, errorNo, responseDes, data);
		// loadingWinners is cleared here too, because onCreate set it while the first detail load
		// was in flight.
		if (urlString.contains(detailPath)) {
			loadingWinners = false;
			if (!StringUtils.isEmpty(data)) {
				parseDetail(urlString, data);
			} else {
				LogUtil.log(this, TAG, urlString + "data is null");
				handler.sendEmptyMessage(MSG_LOAD_FAILED);
			}
		} else if (urlString.contains(getCodePath)) {
			if (!StringUtils.isEmpty(data)) {
				shareCode = data;
				handler.sendEmptyMessage(MSG_SHOW_SHARE_DIALOG);
			}
		} else if (urlString.contains(winnersPath)) {
			ArrayList<UserModel> winners = null;
			try {
				winners = JSON.parseObject(data, new TypeReference<ArrayList<UserModel>>() {
				});
			} catch (Exception e) {
				LogUtil.log(this, TAG, urlString + "  " + e.getMessage());
			}
			Message msg = handler.obtainMessage(MSG_WINNERS_LOADED, winners);
			handler.sendMessage(msg);
		}
	}

	/**
	 * prize_desc and notice arrive as JSON strings; each is parsed into its list and the raw
	 * string is cleared.
	 */
	private void parseDetail(String urlString, String data) {
		LotteryDetailModel detail = null;
		try {
			detail = JSON.parseObject(data, LotteryDetailModel.class);
			String prize_desc = detail.getPrize_desc();
			if (!StringUtils.isEmpty(prize_desc)) {
				List<DetailDesDataModel> prizeDescList = JSON.parseObject(prize_desc, new TypeReference<ArrayList<DetailDesDataModel>>() {
				});
				detail.setPrize_desc_list(prizeDescList);
				detail.setPrize_desc(null);
			}
			String notice = detail.getNotice();
			if (!StringUtils.isEmpty(notice)) {
				List<DetailDesDataModel> noticeList = JSON.parseObject(notice, new TypeReference<ArrayList<DetailDesDataModel>>() {
				});
				detail.setNotice_list(noticeList);
				detail.setNotice(null);
			}
			// Assigned only after all parsing succeeds, so an exception keeps the previous detail.
			// MSG_DETAIL_LOADED is sent in both cases; with no detail it shows the network error
			// view.
			this.detail = detail;
		} catch (Exception e) {
			LogUtil.log(this, TAG, urlString + "  " + e.getMessage());
		}
		handler.sendEmptyMessage(MSG_DETAIL_LOADED);
	}

	@Override
	public com.loopj.android.http.RequestHandle executeSample(com.loopj.android.http.AsyncHttpClient sender, String urlString, Header[] header, HttpEntity requestEntity, com.loopj.android.http.ResponseHandlerInterface callback) {
		if (urlString.contains(detailPath)) {
			RequestParams params = new RequestParams();
			params.put("id", lotteryId);
			return sender.get(this, urlString, header, params, callback);
		} else if (urlString.contains(getCodePath)) {
			RequestParams params = new RequestParams();
			params.put("lottery_id", lotteryId);
			params.put("code_type", codeType);
			return sender.get(this, urlString, header, params, callback);
		} else if (urlString.contains(winnersPath)) {
			RequestParams params = new RequestParams();
			params.add("id", lotteryId);
			params.add("rowNum", "" + winnerList.size());
			sender.get(this, urlString, header, params, callback);
		}
		return null;
	}

	/**
	 * Created while the activity is constructed, so it runs on the main thread and applies every
	 * view change there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(android.os.Message msg) {
			switch (msg.what) {
			// The gallery list is refilled before refreshContent so fillImageHeader shows the new
			// images.
			case MSG_DETAIL_LOADED:
				loadingView.dismiss();
				if (detail != null) {
					gallery.clear();
					gallery.addAll(detail.getGallery());
					scrollView.setVisibility(View.VISIBLE);
					bottomBar.setVisibility(View.VISIBLE);
					refreshContent();
				} else {
					setNetWorkErrorView(YNFApplication.PROTOCOL_MOBILE + detailPath, null, getString(R.string.lottery_detail));
				}

				// A pending join takes priority over a pending share. The join flag stays set if
				// the user has already joined.
				if (joinPending) {
					if (detail != null && !detail.hasParticipated()) { // 参与活动
						openConfirmLottery();
						joinPending = false;
					}
				} else if (shareFlag) {// 分享
					shareFlag = false;
					share();
				}
				break;
			case MSG_LOAD_FAILED:
				loadingView.dismiss();
				break;
			case MSG_SHOW_SHARE_DIALOG:
				// Any dialog still showing is dismissed before a new one is built with the latest
				// shareCode.
				if (shareDialog != null && shareDialog.isShowing()) {
					shareDialog.dismiss();
				}
				shareDialog = createShareSucceedDialog();
				if (!shareDialog.isShowing() && !isFinishing()) {
					shareDialog.show();
				}
				if(detail != null){
					List<LotteryCodeModel> myCode = detail.getUser_lottery_code();
					if(myCode == null){
						myCode = new ArrayList<>();
					}else{
						// Linear search; i reaches the list size only when shareCode is not yet
						// among the user's codes, and only then is the code appended and the code
						// view redrawn.
						int i = 0;
						for(; i < myCode.size(); i++){
							if(myCode.get(i).getLottery_code().equals(shareCode)){
								break;
							}
						}
						if(i == myCode.size()){
							myCode.add(new LotteryCodeModel(shareCode));
							myCodeView.setData(myCode);
						}
					}
				}
				break;
			// Appends one page. A page of 16 or more keeps paging on; a null page, from a failed
			// parse, ends it.
			case MSG_WINNERS_LOADED:
				loadingWinners = false;
				if(msg.obj != null){
					List<UserModel> winners = (List<UserModel>) msg.obj;
					LotteryDetail.this.winnerList.addAll(winners);
					winnersAdapter.notifyDataSetChanged();
					hasMoreWinners = (winners.size() >= 16) ? true : false;
					updateLoadMoreText(hasMoreWinners);
				}else{
					hasMoreWinners = false;
					updateLoadMoreText(hasMoreWinners);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UMShareAPI.get( this ).onActivityResult( requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case REQUEST_CONFIRM_LOTTERY:
			// Reads the share flag from the confirm screen, then reloads the detail so the joined
			// state and codes are current.
			if (data != null) {
				shareFlag = data.getBooleanExtra(shareExtra, false);
			}
			loadingView.show();
			onRunButtonPressed(YNFApplication.PROTOCOL_MOBILE + detailPath, null);
			break;
		case REQUEST_LOGIN:// 然后调用检查用户信息方法onResume
			// The detail is reloaded after login; MSG_DETAIL_LOADED opens the confirm screen if
			// the reloaded detail shows the user has not joined.
			joinPending = true;
			onRunButtonPressed(YNFApplication.PROTOCOL_MOBILE + detailPath, null);
			break;
		default:
			break;
		}
	}

	/**
	 * 获取当前登录用户信息
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Reloaded here so a login finished in another screen is seen when this one returns.
		user = LoginService.getUserInfo(this);
	}
	
	@Override
	protected void onStop() {
		// Stops Glide requests tied to this activity and clears Glide's memory cache.
		super.onStop();
		//退出当前Activity或者跳转到新Activity图片停止加载
		com.bumptech.glide.Glide.with(this).onStop();
		com.bumptech.glide.Glide.get(this).clearMemory();
	}
}
