/*
 * Shows one lottery by the id in the launching intent. It fetches the detail record and fills a
 * header with an image pager and prize facts, three tabbed lists (notices, prize description,
 * winners) and a bottom bar with a countdown, a join button and the user's codes or result. HTTP
 * results arrive in httpSuccess and httpFailure, which parse JSON and post messages to handler;
 * handler then calls refreshContent on the main thread, which redraws every section from
 * lotteryModel. Joining goes through login or a confirm screen started for a result, and each OK
 * result reloads the detail. A successful share asks for an extra code, shows a dialog and reloads
 * again; more winners are paged in when the scroll view reaches its bottom after the draw has
 * ended.
 */
package com.jalnevo.ynf.goods;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;
import com.viewpagerindicator.CirclePageIndicator;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.adapter.ImageAdapter;
import com.jalnevo.ynf.adapter.DescriptionAdapter;
import com.jalnevo.ynf.adapter.WinnerAdapter;
import com.jalnevo.ynf.base.BaseActivity;
import com.jalnevo.ynf.base.YNFApplication;
import com.jalnevo.ynf.util.DrawableUtil;
import com.app.util.LogUtil;
import com.jalnevo.ynf.util.PrefUtils;
import com.jalnevo.ynf.util.ShareHelper;
import com.app.util.StringUtils;
import com.jalnevo.ynf.data.DetailDesDataModel;
import com.jalnevo.ynf.data.ImageDetailDataModel;
import com.jalnevo.ynf.data.LotteryDetailModel;
import com.jalnevo.ynf.data.UserModel;
import com.jalnevo.ynf.home.LoginActivity;
import com.jalnevo.ynf.widget.CountdownView;
import com.jalnevo.ynf.widget.LoadingDialog;
import com.jalnevo.ynf.widget.LotteryCodeView;
import com.jalnevo.ynf.widget.MListView;
import com.jalnevo.ynf.widget.PagerScrollView;
import com.jalnevo.ynf.widget.YViewPager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * Acts as its own click listener for the buttons and tabs, and as the ShareHelper listener whose
 * callback starts the code request.
 */
public class LotteryDetailActivity extends BaseActivity implements
        ShareHelper.ShareListener {
    /**获取抽奖详情 */
    private final String detailUrl = "/lottery/detail";
    /**获取抽奖码 */
    private final String getCodeUrl = "/userlottery/getcode";
    /**获取中奖用户 */
    private final String winnersUrl = "/lottery/getwinners";
    /**
     * Public page address used for sharing; share() appends ?id= and the lottery id to it, both in
     * the share text and as the target link.
     */
    private final String shareUrl = YNFApplication.PROTOCOL_WAP
            + "/h/lottery.html";
    private final String logTag = "LotteryDetailActivity";
    /**加入抽奖 */
    private final int requestConfirmLottery = 1;
    /**登陆 */
    private final int requestLogin = 2;
    // handler 消息定义
    private final int msgDetailReady = 1;
    /**
     * msgDetailFailed is also sent when the winners request fails, and its only effect is to
     * dismiss the loading dialog.
     */
    private final int msgDetailFailed = 2;
    private final int msgCodeReady = 3;
    private final int msgWinnersReady = 4;

    /** 商品展示图片 */
    List<ImageDetailDataModel> imageList = new ArrayList<ImageDetailDataModel>();
    /** 奖品描述列表 */
    private List<DetailDesDataModel> prizeDesList = new ArrayList<DetailDesDataModel>();
    /** 公告列表 */
    private List<DetailDesDataModel> noticeList = new ArrayList<DetailDesDataModel>();
    /** 中奖用户列表 */
    List<UserModel> winnerList = new ArrayList<UserModel>();
    /** headerViews中包含商品详情图片展示 */
    private HeaderHolder headerHolder = new HeaderHolder();
    /** tab选择indicator */
    private TabHolder tabHolder = new TabHolder();
    /**
     * Holds the three lists below the tabs, the winners load-more text and the empty view; bound
     * once in initViews and resized in fillListViews.
     */
    private DetailListHolder listHolder = new DetailListHolder();
    /** 列表顶部悬浮的tab */
    TabHolder listTabHolder = new TabHolder();

    /** 自定义PagerScrollView，在viewpager滚动时禁用垂直滚动 */
    PagerScrollView contentScrollView;
    /** 商品详情图片展示适配器 */
    private ImageAdapter imageAdapter;
    /**
     * These adapters are created in bindListViews over the list fields above, which are later
     * cleared and refilled in place, so notifyDataSetChanged is enough to refresh them.
     */
    private DescriptionAdapter prizeDesAdapter;
    private DescriptionAdapter noticeAdapter;
    WinnerAdapter winnerAdapter;

    /** 参与活动 */
    private Button joinInButton;

    /**
     * Filled from the default display in initData before any view is bound; its width sizes the
     * image pager and is passed to both description adapters.
     */
    private DisplayMetrics displayMetrics;
    LoadingDialog loadingDialog;

    /**
     * Reloaded from preferences in each onResume, so a login finished in LoginActivity is seen by
     * the next tap on join.
     */
    private UserModel currentUser;
    /**
     * Latest successfully parsed detail; null until the first parse succeeds, and fillHeader,
     * fillListViews and updateCountdown read it only after a null check.
     */
    LotteryDetailModel lotteryModel;
    /** true表示从登录页面返回 */
    boolean joinReturned;
    /** 从确认参加活动界面返回时携带的分享标记 */
    boolean shareFlag;
    /** 是否还有更多中奖用户 */
    boolean hasMoreWinners;

    /** 分享即送码文字 */
    String shareSucceedText;
    /** 分享即送码对话框 */
    Dialog shareSucceedDialog;
    /** 判断是否正在获取数据 */
    boolean loading;
    /** 底层layout */
    RelativeLayout bottomLayout;
    /** 下方倒计时 */
    private CountdownView countdownView;
    /** 开始倒计时和结束倒计时 */
    private TextView countdownTextView;
    /** 我的抽奖码 */
    private LinearLayout myCodeLayout;
    LotteryCodeView myCodeView;
    /** 中奖结果 */
    private LinearLayout winningResultLayout;
    private TextView winningResultText;
    private ImageView winningResultImage;

	/**
	 * Id of the tab the user last tapped; 0 means none yet, which restoreSelectedTab treats as the
	 * notice tab.
	 */
	private int selectedTabId;
	private FadeInImageListener imageLoadingListener;
	/**
	 * Used only in onActivityResult, to forward single sign-on results for the share platforms.
	 */
	private UMSocialService socialService = UMServiceFactory
			.getUMSocialService("com.umeng.share");
	private ShareHelper shareHelper;
    /**
     * Required id from the launching intent; without it the activity finishes and no request is
     * sent.
     */
    private String lotteryId;
    /**
     * Share platform type from the last accepted share result; sent as code_type in the code
     * request.
     */
    private int codeType;
    /**
     * Time in milliseconds of the last accepted share result, used to drop results that arrive
     * within one second of it.
     */
    private long lastCodeRequestTime;
    /** 处理网络请求结果 */
    private Handler handler = new Handler() {
        // The handler is created as a field, so it is bound to the main looper and every case runs
        // on the UI thread. msg.obj is cast without a check because only httpSuccess posts
        // msgWinnersReady, with a List of UserModel or null.
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case msgDetailReady:
                loadingDialog.dismiss();
                // If the parse failed, lotteryModel keeps its previous value (null on first load),
                // and the views are still revealed and refreshed from it.
                if (lotteryModel != null) {
                    imageList.clear();
                    imageList.addAll(lotteryModel.getGallery());
                }
                contentScrollView.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
                refreshContent();
                // Set after returning from login: once the fresh detail shows the lottery is
                // running and this user has not joined, the confirm screen opens without a second
                // tap.
                if (joinReturned) {
                    joinReturned = false;
                    if (lotteryModel != null && lotteryModel.isStarted() && !lotteryModel.hasParticipated()) {
                        goToConfirmLottery();
                    }
                }
                // Set from the confirm screen's result; the share sheet opens only after the
                // reload, so share() reads the updated model.
                if (shareFlag) {
                    shareFlag = false;
                    share();
                }
                break;
            case msgDetailFailed:
                loadingDialog.dismiss();
                break;
            case msgCodeReady:
                // A new dialog is built each time so its message picks up the shareSucceedText
                // just stored; the detail is then fetched again so the page is redrawn from the
                // server's current data.
                shareSucceedDialog = createShareSucceedDialog();
                shareSucceedDialog.show();
                sendRequest(YNFApplication.PROTOCOL_MOBILE + detailUrl, null);
                break;
            case msgWinnersReady:
                loading = false;
                List<UserModel> winners = (List<UserModel>) msg.obj;
                // A page of 16 or more winners is taken to mean more may follow. A null list from
                // a failed parse leaves the list and the flag as they were, but the load-more text
                // is still refreshed.
                if (winners != null) {
                    winnerList.addAll(winners);
                    hasMoreWinners = winners.size() >= 16;
                    winnerAdapter.notifyDataSetChanged();
                }
                updateLoadMoreText(hasMoreWinners);
                break;
            default:
                break;
            }
        }
    };

	/**
	 * Fades each image in for 500 ms only the first time its URI finishes loading. The static list
	 * is shared by every instance and cleared in onDestroy, so images seen again before then
	 * appear without the animation.
	 */
	public static class FadeInImageListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews looks up views; initData runs first because
		// bindHeader and bindListViews read displayMetrics.
		setContentView(R.layout.lottery_detail_layout);
		// 初始化数据
		initData();
		initViews();
		// 获取数据
		if (!StringUtils.isEmpty(lotteryId)) {
			// loading marks the detail request as in flight; either HTTP callback for the detail
			// url clears it.
			loadingDialog.show();
			loading = true;
			sendRequest(YNFApplication.PROTOCOL_MOBILE + detailUrl, null);
		}
	}

	/**
	 * finish() only schedules the close, so onCreate still goes on to bind the views but skips the
	 * request because the id is empty.
	 */
	private void initData() {
		displayMetrics = new DisplayMetrics();
		loadingDialog = new LoadingDialog(this);
		shareHelper = new ShareHelper(this, this);
		imageLoadingListener = new FadeInImageListener();

		// 获取屏幕信息
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		Intent intent = getIntent();
		if (intent != null) {
            lotteryId = intent.getStringExtra("JUMP_TO_LOTTERY_DETAIL_ACTIVITY_ID");
		}
		if (StringUtils.isEmpty(lotteryId)) {
			finish();
		}
	}

	/**
	 * Binds every view once. Two copies of the tab bar exist, one inline under the header and one
	 * pinned over the list, and both are wired to this activity's onClick.
	 */
	private void initViews() {
		initTitleBar();

        View headerView = findViewById(R.id.lottery_include_1);
		View tabView = findViewById(R.id.lottery_include_2);
		View listView = findViewById(R.id.lottery_include_3);
        View listTabView = findViewById(R.id.lottery_detail_list_head);
		bindHeader(headerHolder, headerView);
		bindTabs(tabHolder, tabView);
		bindTabs(listTabHolder, listTabView);
        // 绑定底部ListView
        bindListViews(listHolder, listView);
		// 底部倒计时
		countdownTextView = (TextView) findViewById(R.id.tv_lottery_detail_countdown_text);
		countdownView = (CountdownView) findViewById(R.id.cdv_lottery_detail);
		// 中奖结果
		winningResultImage = (ImageView) findViewById(R.id.iv_lottery_detail_winning_result);
		winningResultText = (TextView) findViewById(R.id.tv_lottery_detail_winning_result);
		winningResultLayout = (LinearLayout) findViewById(R.id.ll_lottery_detail_winning_result);

		myCodeLayout = (LinearLayout) findViewById(R.id.ll_lottery_detail_my_code);
		myCodeView = (LotteryCodeView) findViewById(R.id.lcv_lottery_my_code);
		// 参加活动
		joinInButton = (Button) findViewById(R.id.btn_lottery_detail_jion_in);
		joinInButton.setOnClickListener(this);

        bottomLayout = (RelativeLayout) findViewById(R.id.rl_lottery_detail_bottom);
		contentScrollView = (PagerScrollView) findViewById(R.id.pagerscroll_lottery_detail);
		// The inline tab bar is handed to the scroll view, which reports through
		// onDisHeaderVisible when the pinned copy should be shown instead.
		contentScrollView.setListenerView(tabView);
		contentScrollView
				.setOnDisHeaderListener(new PagerScrollView.OnDisHeaderListener() {
					@Override
					public void onDisHeaderVisible(boolean dis) {
						if (dis) {
							listTabHolder.rootView.setVisibility(View.VISIBLE);
						} else {
							listTabHolder.rootView.setVisibility(View.GONE);
						}
					}
				});
		// When the countdown reaches zero the page is redrawn from lotteryModel, and
		// updateCountdown sets and starts the countdown again.
		countdownView
				.setOnCountdownFinished(new CountdownView.OnCountdownFinishedListener() {
					@Override
					public void onCountdownFinished() {
						refreshContent();
					}
				});
		contentScrollView
				.setonScrollBottomListener(new com.handmark.pulltorefresh.library.extras.OnScrollBottomListener() {

					@Override
					public void onScorllBottom() {
						// Winners are paged only after the draw has ended, when the list is
						// non-empty, more may follow and no request is in flight; loading is
						// cleared again in msgWinnersReady or httpFailure.
						if (!loading
								&& hasMoreWinners
								&& winnerList != null
								&& !winnerList.isEmpty()
								&& (lotteryModel != null && lotteryModel
										.isEnded())) {
							loading = true;
							sendRequest(YNFApplication.PROTOCOL_MOBILE + winnersUrl, null);
						}
					}
				});
		// Hidden until the first detail arrives; INVISIBLE rather than GONE keeps them laid out,
		// so fillListViews reads measured heights.
		contentScrollView.setVisibility(View.INVISIBLE);
		bottomLayout.setVisibility(View.INVISIBLE);
	}


	/**
	 * 初始化titleBar
	 */
	private void initTitleBar() {
		// The back button and the first right button are shown and routed to onClick; the second
		// right button is hidden.
		TextView textView = (TextView) findViewById(R.id.tv_tilte);
		textView.setText(getString(R.string.lottery_detail));
		ImageButton backButton = (ImageButton) findViewById(R.id.ibtn_title_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
        ImageButton shareButton = (ImageButton) findViewById(R.id.btn_title_right_1);
		shareButton.setVisibility(View.VISIBLE);
		shareButton.setOnClickListener(this);
		Button btn = (Button) findViewById(R.id.btn_title_right_2);
		btn.setVisibility(View.GONE);
	}

	/**
	 * Redraws the header, lists, tab, bottom bar and then the code or result panel; called after
	 * each detail load and when the countdown ends. For a participant, an ended draw with a result
	 * shows the win or lose panel, while a draw still open, or one marked as no lottery, shows the
	 * user's codes; non-participants see neither panel.
	 */
	final void refreshContent() {
		fillHeader(headerHolder);
		fillListViews(listHolder);
        restoreSelectedTab();
        updateCountdown();

        if (lotteryModel != null && lotteryModel.hasParticipated()) {
            if (lotteryModel.isEnded()) {
                if (!lotteryModel.isNoLottery()) {
                    myCodeLayout.setVisibility(View.GONE);
                    winningResultLayout.setVisibility(View.VISIBLE);
                    if (lotteryModel.hasWinning()) {
                        winningResultText.setText(getString(R.string.lottery_detail_result_winner));
                        winningResultImage.setImageDrawable(DrawableUtil.getDrawable(this, R.drawable.winning_bottle));
                    } else {
                        winningResultImage.setImageDrawable(DrawableUtil.getDrawable(this, R.drawable.not_winning_bottle));
                        winningResultText.setText(getString(R.string.lottery_detail_result_not_winner));
                    }
                } else {
                    showMyCode();
                }
            } else {
                // 显示我的抽奖码
                showMyCode();
            }
        } else {
            myCodeLayout.setVisibility(View.GONE);
            winningResultLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Called only from refreshContent once lotteryModel is known to be non-null; the code panel
     * appears only when the user's code value is non-empty.
     */
    private void showMyCode() {
        winningResultLayout.setVisibility(View.GONE);
        if (lotteryModel.getUser_lottery_code() != null && !lotteryModel.getUser_lottery_code().isEmpty()) {
            myCodeLayout.setVisibility(View.VISIBLE);
            myCodeView.setData(lotteryModel.getUser_lottery_code());
        } else {
            myCodeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定HeaderHolder中布局的控件
     *
     * @param headerHolder
     * @param headerView
     *            存放控件的View
     */
    private void bindHeader(HeaderHolder headerHolder, View headerView) {
        // Returns early if the view or the holder is missing, in which case the pager adapter and
        // height are never set.
        if (headerView == null || headerHolder == null) {
            return;
        }
        headerHolder.rootView = headerView;
        headerHolder.imagePager = (YViewPager) headerView.findViewById(R.id.viewpager_lottery_detail_image);
        headerHolder.indicator = (CirclePageIndicator) headerView.findViewById(R.id.indicator_lottery_detail);
        headerHolder.titleText = (TextView) headerView.findViewById(R.id.tv_lottery_detail_title);
        headerHolder.prizeValueText = (TextView) headerView.findViewById(R.id.tv_lottery_detail_prize_value);
        headerHolder.lotteryNumText = (TextView) headerView.findViewById(R.id.tv_lottery_detail_lottery_num);
        headerHolder.drawTimeText = (TextView) headerView.findViewById(R.id.tv_lottery_detail_lottery_time);
        headerHolder.participantsText = (TextView) headerView
                .findViewById(R.id.tv_lottery_detail_participants);

        // The adapter wraps imageList itself, so msgDetailReady only has to refill that list
        // before fillHeader calls notifyDataSetChanged.
        imageAdapter = new ImageAdapter(this, imageList);
		imageAdapter.setImageLoadingListener(imageLoadingListener);
        headerHolder.imagePager.setAdapter(imageAdapter);
        headerHolder.indicator.setViewPager(headerHolder.imagePager);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) headerHolder.imagePager
                .getLayoutParams();
        // Pager height is 15/16 of the screen width; on a 1080-pixel-wide screen that is 1080 * 15
        // / 16 = 1012.5, truncated to 1012.
        params.height = (int) (displayMetrics.widthPixels * 15.0 / 16.0);
        headerHolder.imagePager.setLayoutParams(params);
        // viewpager滑动禁用垂直滚动事件
        headerHolder.imagePager.setOnViewPagerItemClickListener(new YViewPager.OnViewPagerItemClickListener() {
            @Override
            public void onMotionEvent(MotionEvent ev) {
                //判断 是否为滑动事件
                switch (ev.getAction()) {
                    // While a finger moves on the pager the scroll view is told not to intercept,
                    // so horizontal swipes are not taken as vertical scrolls.
                    case MotionEvent.ACTION_MOVE:
                        contentScrollView.requestDisallowInterceptTouchEvent(true);
                        break;
                }
            }
        });
    }

    /** 填充商品详情 */
	private void fillHeader(HeaderHolder holder) {
        if (lotteryModel != null) {
            holder.lotteryNumText.setText(getString(R.string.lottery_detail_lottery_num_format, lotteryModel.getPrize_number()));
            holder.prizeValueText.setText(getString(R.string.price_format,lotteryModel.getMarket_price()));
            // A draw time whose date and time are separated by a space is shown on two lines.
            holder.drawTimeText.setText(lotteryModel.getDraw_time().replace(" ", "\n"));
            holder.titleText.setText(lotteryModel.getPrize_name());
            holder.participantsText.setText(getString(R.string.lottery_detail_lottery_participants_format, lotteryModel.getPcp_number()));

            if (imageAdapter == null) {
                imageAdapter = new ImageAdapter(this, imageList);
            }
            imageAdapter.notifyDataSetChanged();
            // The dot indicator is shown only when there are at least two images.
            if (imageList.size() <= 1) {
                holder.indicator.setVisibility(View.GONE);
            } else {
                holder.indicator.setVisibility(View.VISIBLE);
            }
        }
	}

	/** 绑定tab控件，用于切换公告、奖品描述、中奖名单 */
	private void bindTabs(TabHolder holder, View view) {
		if (holder == null || view == null) {
			return;
		}
        holder.rootView = view;
		holder.noticeTab = (TextView) view
                .findViewById(R.id.tv_lottery_notice_tab);
        holder.prizeDesTab = (TextView) view.findViewById(R.id.tv_lottery_prize_des_tab);
        holder.winnerTab = (TextView) view.findViewById(R.id.tv_lottery_winner_tab);
        // Both tab bars use these same view ids, so onClick handles a tap from either copy the
        // same way.
        holder.noticeTab.setOnClickListener(this);
        holder.prizeDesTab.setOnClickListener(this);
        holder.winnerTab.setOnClickListener(this);
    }

    /**
	 * 恢复选中的tab
	 *
	 */
    private void restoreSelectedTab(){
	// Before any detail has loaded the notice tab is forced; afterwards the user's last tab is
	// kept across reloads, so a reload after sharing stays on the winners tab if that was chosen.
	if(lotteryModel != null){
		if (selectedTabId == 0) {
            selectTab(R.id.tv_lottery_notice_tab);
		}else{
            selectTab(selectedTabId);
		}
	}else{
        selectTab(R.id.tv_lottery_notice_tab);
	}
	}

	/**
	 * 绑定ListView控件
	 *
	 * @param listHolder
	 * @param view
	 */
	private void bindListViews(DetailListHolder listHolder, View view) {
		if (listHolder == null || view == null) {
            return;
        }
		listHolder.noticeListView = (MListView) view.findViewById(R.id.mlv_lottery_notice);
		listHolder.prizeDesListView = (MListView) view.findViewById(R.id.mlv_lottery_des);
		listHolder.backgroundText = (TextView) view.findViewById(R.id.tv_lottery_detail_bg);
		listHolder.winnerListLayout = view.findViewById(R.id.ll_lottery_detail_winner_list);
		listHolder.winnerListView = (MListView) view
                .findViewById(R.id.mlv_lottery_winner_list);
		listHolder.loadMoreText = (TextView) view
                .findViewById(R.id.tv_lottery_winner_list_load_more);
        listHolder.emptyLayout = (LinearLayout) view.findViewById(R.id.ll_lottery_detail_winner_empty_view);
        listHolder.emptyText = (TextView) view.findViewById(R.id.tv_lottery_detail_empty);

		// Both description adapters receive the screen width in pixels.
		noticeAdapter = new DescriptionAdapter(this, noticeList,
				displayMetrics.widthPixels);
		listHolder.noticeListView.setAdapter(noticeAdapter);
		prizeDesAdapter = new DescriptionAdapter(this, prizeDesList,
				displayMetrics.widthPixels);
		listHolder.prizeDesListView.setAdapter(prizeDesAdapter);
        winnerAdapter = new WinnerAdapter(this, winnerList);
        listHolder.winnerListView.setAdapter(winnerAdapter);
        // The empty layout is the winner list's empty view, and selectTab also toggles it directly
        // for the winners tab.
        listHolder.winnerListView.setEmptyView(listHolder.emptyLayout);
    }

    /**
     * 填充ListView内容
     *
     * @param holder
     */
    private void fillListViews(DetailListHolder holder) {
        if (lotteryModel != null) {
            prizeDesList.clear();
            prizeDesList.addAll(lotteryModel.getPrize_desc_list());
			if (prizeDesAdapter == null) {
				prizeDesAdapter = new DescriptionAdapter(this, prizeDesList,
						displayMetrics.widthPixels);
                holder.prizeDesListView.setAdapter(prizeDesAdapter);
			}
			prizeDesAdapter.notifyDataSetChanged();
            noticeList.clear();
            noticeList.addAll(lotteryModel.getNotice_list());
			if (noticeAdapter == null) {
				noticeAdapter = new DescriptionAdapter(this, noticeList,
						displayMetrics.widthPixels);
                holder.noticeListView.setAdapter(noticeAdapter);
			}
			noticeAdapter.notifyDataSetChanged();

            // The detail response carries the first page of winners, which replaces the list; the
            // same rule as in msgWinnersReady decides whether more can be paged in, so 16 entries
            // set hasMoreWinners and 15 clear it.
            List<UserModel> winners = lotteryModel.getWinners();
			winnerList.clear();
            winnerList.addAll(winners);
            hasMoreWinners = winners.size() >= 16;
            if (winnerAdapter == null) {
                winnerAdapter = new WinnerAdapter(this, winnerList);
                holder.winnerListView.setAdapter(winnerAdapter);
            }
            winnerAdapter.notifyDataSetChanged();
		}
		// 设置listview和listEmpty的高度
		int contentHeight = contentScrollView.getHeight();
        // Sizing runs outside the null check, so the list area fills the scroll view below the tab
        // bar even without data; with a 1600-pixel scroll view and a 120-pixel tab bar, both the
        // background and the empty layout become 1480 pixels tall.
        int tabHeight = tabHolder.rootView.getHeight();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, contentHeight
                - tabHeight);
		listHolder.backgroundText.setLayoutParams(params);
        RelativeLayout.LayoutParams textParam = (RelativeLayout.LayoutParams) listHolder.emptyLayout
                .getLayoutParams();
        textParam.height = contentHeight - tabHeight;
        listHolder.emptyLayout.setLayoutParams(textParam);
		updateLoadMoreText(hasMoreWinners);
	}

	/** 更新底部信息 */
	private void updateCountdown() {
		// Three states decide the join button and the countdown. A running lottery counts down to
		// its end and lets only non-participants join; an ended one disables the button, labels it
		// as no lottery or ended, and sets the countdown to zero; otherwise it has not started, so
		// the button is disabled and the countdown runs to the start.
		if (lotteryModel != null && countdownTextView != null) {
			if (lotteryModel.isStarted()) {
                if (lotteryModel.hasParticipated()) {
                    joinInButton.setText(getString(R.string.lottery_detail_participated));
                    joinInButton.setEnabled(false);
                } else {
                    joinInButton.setText(getString(R.string.lottery_detail_jion_in));
                    joinInButton.setEnabled(true);
                }
                countdownTextView.setText(getString(R.string.countdown_text_end));
                countdownView.setCountdownTime(lotteryModel.getEnd_seconds());
            } else if (lotteryModel.isEnded()) {
				// 更改按钮文字
                joinInButton.setEnabled(false);
                if (lotteryModel.isNoLottery()) {
                    joinInButton.setText(getString(R.string.lottery_detail_no_lottery));
				} else {
                    joinInButton.setText(getString(R.string.lottery_detail_is_ended));
				}
                countdownTextView.setText(getString(R.string.countdown_text_end));
				countdownView.setCountdownTime(0L);
			} else {
                joinInButton.setEnabled(false);
                joinInButton.setText(getString(R.string.lottery_detail_not_started));
                countdownTextView.setText(getString(R.string.countdown_text_begin));
				countdownView.setCountdownTime(lotteryModel.getStart_seconds());
			}
			// start() is called in every state, including the ended state with zero seconds, and
			// always after a new time has been set.
			countdownView.start();
		}
    }

    /** 设置更多文字 */
	private void updateLoadMoreText(boolean hasMore) {
		if (hasMore) {
            listHolder.loadMoreText.setText(getString(R.string.lottery_detail_winner_list_loader_more));
		} else {
            listHolder.loadMoreText.setText(getString(R.string.lottery_detail_no_more_data));
		}
	}

	/**
	 * Shows the list for the given tab id and marks that tab on both tab bars; an unknown id
	 * leaves every list hidden and no tab selected. The scroll position is read first so it can be
	 * restored after the visibility changes.
	 */
	private void selectTab(int selectTabId) {
		int currentScroll = contentScrollView.getScrollY();
		// 重置所有控件
        listHolder.noticeListView.setVisibility(View.GONE);
        listHolder.prizeDesListView.setVisibility(View.GONE);
        listHolder.winnerListLayout.setVisibility(View.GONE);
        listHolder.emptyLayout.setVisibility(View.GONE);

        // Both tab bars are cleared and then set together, so their selection stays in step.
        tabHolder.noticeTab.setSelected(false);
        tabHolder.prizeDesTab.setSelected(false);
        tabHolder.winnerTab.setSelected(false);

        listTabHolder.noticeTab.setSelected(false);
        listTabHolder.prizeDesTab.setSelected(false);
        listTabHolder.winnerTab.setSelected(false);

		switch (selectTabId) {
        case R.id.tv_lottery_notice_tab:
            listHolder.noticeListView.setVisibility(View.VISIBLE);
            tabHolder.noticeTab.setSelected(true);
            listTabHolder.noticeTab.setSelected(true);
			break;
        case R.id.tv_lottery_prize_des_tab:
            listHolder.prizeDesListView.setVisibility(View.VISIBLE);
            tabHolder.prizeDesTab.setSelected(true);
            listTabHolder.prizeDesTab.setSelected(true);
			break;
        case R.id.tv_lottery_winner_tab:
            // With no winners, the winners tab shows the empty layout: a no-winner text once the
            // draw has ended, and a no-lottery text before that or when no detail has loaded.
            if (lotteryModel != null && winnerList.isEmpty() && lotteryModel.isEnded()) {
                listHolder.emptyLayout.setVisibility(View.VISIBLE);
                listHolder.emptyText.setText(getString(R.string.lottery_detail_no_winner_text));
            } else if (winnerList.isEmpty()) {
                listHolder.emptyText.setText(getString(R.string.lottery_detail_no_lottery_text));
                listHolder.emptyLayout.setVisibility(View.VISIBLE);
            }
            listHolder.winnerListLayout.setVisibility(View.VISIBLE);
            tabHolder.winnerTab.setSelected(true);
            listTabHolder.winnerTab.setSelected(true);
			break;

		default:
			break;
		}
		// The scroll is capped at the top of the inline tab bar, so the newly shown list starts
		// right below it; with the tab bar at 600, a scroll of 900 moves back to 600, while a
		// scroll of 300 stays at 300.
		int headerHeight = tabHolder.rootView.getTop();
		if (currentScroll > headerHeight) {
			contentScrollView.smoothScrollTo(0, headerHeight);
		} else {
			contentScrollView.smoothScrollTo(0, currentScroll);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_lottery_detail_jion_in:
            // An empty user id counts as logged out; the login screen's result comes back to
            // onActivityResult as requestLogin.
            if (StringUtils.isEmpty(currentUser.getId())) {
                // 用户未登录,跳转到登录页面
				startActivityForResult(new Intent(this, LoginActivity.class),
						requestLogin);
			} else {
                goToConfirmLottery();
			}
			break;
        case R.id.tv_lottery_notice_tab:
        case R.id.tv_lottery_prize_des_tab:
        case R.id.tv_lottery_winner_tab:
            // Tapping the tab already shown does nothing, so the lists are not reset and the page
            // does not scroll.
            if (v.getId() != selectedTabId) {
                selectedTabId = v.getId();
            selectTab(v.getId());
			}
			break;
        // OK button of the share-success dialog, which registers this activity as its click
        // listener.
        case R.id.btn_lottery_share_succeed_dialog_ok:
            if (shareSucceedDialog != null) {
                shareSucceedDialog.dismiss();
            }
            break;
        case R.id.ibtn_title_back:
            finish();
            break;
        case R.id.btn_title_right_1:
            share();
			break;
		default:
			break;
		}
	}

    /** 分享 */
    final void share() {
        // Does nothing until a detail has loaded. With id 42 the link is shareUrl followed by
        // ?id=42, and the text is the share content, a space, then that link; the image is the
        // first gallery thumbnail, or null for an empty gallery.
        if (lotteryModel != null) {
            String title = lotteryModel.getShare_title();
            String content = lotteryModel.getShare_content();
            String text = content + " " + shareUrl + "?id=" + lotteryModel.getId();
            String imgUrl = lotteryModel.getGallery().isEmpty() ? null
                    : lotteryModel.getGallery().get(0).getThumb_url();
            String targetUrl = shareUrl + "?id=" + lotteryModel.getId();
            shareHelper.share(title, content, text, imgUrl, targetUrl);
        }
    }

    /** 分享即送抽奖码对话框 */
    final Dialog createShareSucceedDialog() {
        // Built fresh for each code result; if shareSucceedText is empty, the message keeps the
        // layout's own text.
        Dialog dialog = new Dialog(this, R.style.dialog);
        View dialogView = View.inflate(this, R.layout.lottery_share_succeed_dialog, null);
        TextView msgView = (TextView) dialogView.findViewById(R.id.tv_lottery_share_succeed_dialog_msg);
        if (!StringUtils.isEmpty(shareSucceedText)) {
            msgView.setText(getString(R.string.lottery_share_succeed_dialog_msg, shareSucceedText));
        }
        Button button = (Button) dialogView.findViewById(R.id.btn_lottery_share_succeed_dialog_ok);
        button.setOnClickListener(this);
        dialog.setContentView(dialogView);
        return dialog;
    }

    /**
     * The model is passed as an extra to the screen registered for this action, whose result comes
     * back to onActivityResult as requestConfirmLottery.
     */
    final void goToConfirmLottery() {
        Intent intent = new Intent("android.intent.action.ConfirmLottery");
        intent.putExtra("JUMP_TO_CONFIRM_LOTTERY_ACTIVITY_MODEL", lotteryModel);
        startActivityForResult(intent, requestConfirmLottery);
    }

	/**
	 * Detail and winners failures clear loading, show the server's status text and dismiss the
	 * dialog through msgDetailFailed; a failed code request still shows the share-success toast,
	 * because a code is only requested after a successful share.
	 */
	@Override
	public void httpFailure(String url, int statusCode, String rawStatusText, String msg) {
		super.httpFailure(url, statusCode, rawStatusText, msg);
        if (url.contains(detailUrl) || url.contains(winnersUrl)) {
            loading = false;
            showToast(rawStatusText);
            handler.sendEmptyMessage(msgDetailFailed);
        } else if (url.contains(getCodeUrl)) {
            showToast(getString(R.string.share_successful));
        }
    }

	/**
	 * Routes each response by the endpoint path its URL contains.
	 */
	@Override
	public void httpSuccess(String url, int statusCode, String rawStatusText, String data) {
		super.httpSuccess(url, statusCode, rawStatusText, data);
        if (url.contains(detailUrl)) {
			loading = false;
			if (!StringUtils.isEmpty(data)) {
				parseDetail(url, data);
			} else {
				LogUtil.log(this, logTag, url + "data is null");
				handler.sendEmptyMessage(msgDetailFailed);
			}
        } else if (url.contains(getCodeUrl)) {
            // Non-empty data is the text shown in the dialog; an empty reply only shows the
            // share-success toast, with no dialog and no reload.
            if (!StringUtils.isEmpty(data)) {
                shareSucceedText = data;
                handler.sendEmptyMessage(msgCodeReady);
            } else {
                showToast(getString(R.string.share_successful));
            }
        } else if (url.contains(winnersUrl)) {
            List<UserModel> list = null;
            try {
                // A parse failure is logged and a null list is posted, which msgWinnersReady
                // treats as no new winners.
                list = JSON.parseObject(data, new TypeReference<List<UserModel>>() {
                });
            } catch (Exception e) {
                LogUtil.log(this, logTag, url + "  " + e.getMessage());
            }
            Message msg = handler.obtainMessage(msgWinnersReady, list);
            handler.sendMessage(msg);
		}
	}

    /**
     * 解析抽奖详情数据
     *
     * @param url
     *            请求地址
     * @param data
     *            返回数据
     */
    private void parseDetail(String url, String data) {
        // The detail carries prize_desc and notice as JSON array text; each is decoded into its
        // list and the raw string cleared, so fillListViews works from the lists alone.
        try {
            LotteryDetailModel firstModel = JSON.parseObject(data, LotteryDetailModel.class);
            String desText = firstModel.getPrize_desc();
            if (!StringUtils.isEmpty(desText)) {
                List<DetailDesDataModel> desList = JSON.parseObject(desText,
                        new TypeReference<List<DetailDesDataModel>>() {
                        });
                firstModel.setPrize_desc_list(desList);
                firstModel.setPrize_desc(null);
            }

            String noticeText = firstModel.getNotice();
            if (!StringUtils.isEmpty(noticeText)) {
                List<DetailDesDataModel> noticeList = JSON.parseObject(
                        noticeText, new TypeReference<List<DetailDesDataModel>>() {
                });
                firstModel.setNotice_list(noticeList);
                firstModel.setNotice(null);
			}
            // Assigned only after both nested parses succeed, so a failure leaves the previous
            // model in place.
            lotteryModel = firstModel;
        } catch (Exception e) {
            LogUtil.log(this, logTag, url + "  " + e.getMessage());
        }
		// Sent after both success and failure, so the loading dialog is dismissed either way.
		handler.sendEmptyMessage(msgDetailReady);
    }

    /**
     * Builds the GET request for each endpoint from the current state: the detail and winners
     * queries carry lotteryId, and the code query adds the codeType saved in onShareResult.
     */
    @Override
    public com.loopj.android.http.RequestHandle executeSample(com.loopj.android.http.AsyncHttpClient httpClient, String url, Header[] headers,
            HttpEntity entity, com.loopj.android.http.ResponseHandlerInterface responseHandler) {
        com.loopj.android.http.RequestHandle handle = null;
        if (url.contains(detailUrl)) {
            RequestParams params = new RequestParams();
            params.put("id", lotteryId);
            // 获取抽奖详情
            handle = httpClient.get(this, url, headers, params, responseHandler);
        } else if (url.contains(getCodeUrl)) {
            RequestParams params = new RequestParams();
            params.put("lottery_id", lotteryId);
            params.put("code_type", codeType);
            // 获取分享码
            handle = httpClient.get(this, url, headers, params, responseHandler);

        } else if (url.contains(winnersUrl)) {
            RequestParams params = new RequestParams();
            params.add("id", lotteryId);
            // rowNum is the count of winners already held, for example 16 after the first page and
            // 32 after one more full page.
            params.add("rowNum", winnerList.size() + "");
            httpClient.get(this, url, headers, params,
                    responseHandler);
        }
        return handle;
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Share platforms that sign in through their own apps get their result forwarded first,
		// whatever the request code.
		UMSsoHandler ssoHandler = socialService.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		// Any result other than OK does nothing, leaving the page as it was.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
            case requestConfirmLottery:
                // 确认参与活动
				if (data != null) {
                    // A missing data intent leaves shareFlag false; the reload shows the loading
                    // dialog, and the flag is acted on in msgDetailReady.
                    shareFlag = data.getBooleanExtra("JUMP_TO_LOTTERY_DETAIL_SHARE",
							false);
                }
                loadingDialog.show();
                sendRequest(YNFApplication.PROTOCOL_MOBILE + detailUrl, null);
				break;
            case requestLogin:
                // 返回详情界面，重新获取数据
				joinReturned = true;
                // No loading dialog is shown for this reload; msgDetailReady may then open the
                // confirm screen because joinReturned is set.
                sendRequest(YNFApplication.PROTOCOL_MOBILE + detailUrl, null);
				break;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Android calls onActivityResult before onResume, so a user saved by the login screen is
		// read here before the next tap on join.
		currentUser = (UserModel) PrefUtils.getObject(this, "com.yujiahui.ynf.user",
				UserModel.class);
	}

	/**
	 * The fade record is static, so it is cleared here to let images fade in again the next time
	 * the page opens.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 清除imageloader显示过的内容
		FadeInImageListener.displayedImages.clear();
	}

    /**
     * A successful share asks for a code at most once per second; results at 5000 ms and 5600 ms
     * send one request, since 600 is not above 1000. Failed shares are ignored.
     */
    @Override
    public synchronized void onShareResult(boolean success, int type) {
        if (success) {
            long currentRequestTime = System.currentTimeMillis();
            if (currentRequestTime - lastCodeRequestTime > 1000L) {
                lastCodeRequestTime = currentRequestTime;
                codeType = type;
                sendRequest(YNFApplication.PROTOCOL_MOBILE + getCodeUrl, null);
            }
        }
    }

    /**
     * View references for the header, filled by bindHeader and written by fillHeader.
     */
    class HeaderHolder {
        /** headerView */
		View rootView;
        /** 详情图片 */
        YViewPager imagePager;
        /** 图片指示器 */
        CirclePageIndicator indicator;
        /** 商品标题 */
		TextView titleText;
        /** 价值 */
		TextView prizeValueText;
        /** 开奖时间 */
		TextView drawTimeText;
        /** 奖品数量 */
		TextView lotteryNumText;
        /** 参与人数 */
		TextView participantsText;
	}

    /**
     * One tab bar; there are two instances, inline and pinned, and selectTab keeps their selection
     * in step.
     */
    class TabHolder {
        /** tabView */
        View rootView;
        /** 公告 */
		TextView noticeTab;
        /** 奖品描述 */
		TextView prizeDesTab;
        /** 中奖名单 */
		TextView winnerTab;
	}

    /**
     * Views of the list area under the tabs; selectTab hides all of them and then shows the one
     * for the chosen tab.
     */
    class DetailListHolder {
        /** 中奖名单布局 */
        View winnerListLayout;
        /** 公告列表 */
		MListView noticeListView;
        /** 奖品描述列表 */
		MListView prizeDesListView;
        /** 加载更多 */
		TextView loadMoreText;
        /** 中奖用户列表 */
		MListView winnerListView;
		/**
		 * Sized in fillListViews to the scroll view's height minus the tab bar's height.
		 */
		TextView backgroundText;
        /** 列表为空时的提示文字 */
        TextView emptyText;
        /**
         * Empty view of the winner list, sized like backgroundText.
         */
        LinearLayout emptyLayout;
    }
}
