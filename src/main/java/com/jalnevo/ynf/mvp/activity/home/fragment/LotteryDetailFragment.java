/*
 * Shows the detail screen of one prize draw, identified by an activity id taken from the fragment
 * arguments. A GET to the detail path is parsed with fastjson into LotteryDetailModel, then posted
 * through uiHandler so refreshUi can fill the image pager, the three content tabs, the join
 * button, the countdown and the result or my-code area. Joining requires a login round trip:
 * joinPending then reloads the detail and opens the confirm screen. The confirm result may set
 * shareRequested, and a completed share requests a code that is shown in a dialog. The winners
 * list pages in more rows when the scroll view reaches its bottom, guarded by the shared
 * loadingWinners flag.
 */
package com.jalnevo.ynf.mvp.activity.home.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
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
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.socialize.UMShareAPI;
import com.viewpagerindicator.CirclePageIndicator;
import com.jalnevo.ynf.AppBaseActivity;
import com.jalnevo.ynf.AppBaseFragment;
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
import com.app.util.ShareUtil;
import com.app.util.SensorsDataUtil;
import com.app.util.StringUtils;
import com.app.util.DeviceInfo;
import com.app.util.LogUtil;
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
 * Description: 抽奖详情页
 **/
public class LotteryDetailFragment extends AppBaseFragment implements ShareUtil.onShareResultListener {
    /**
     * Inflated in onCreateView; every later findViewById lookup runs against this view.
     */
    View rootView;
    /**
     * Assigned in onCreate, before onCreateView runs; used as the context for dialogs, adapters
     * and requests, and finished to close the screen.
     */
    AppBaseActivity activity;

    /**
     * Read from the arguments in initData and sent as "id" or "lottery_id" in every request built
     * by executeSample.
     */
    private String activityId;
    /**
     * Stays null until a detail response parses; it is replaced on each reload, which is why most
     * UI methods check it for null first.
     */
    private LotteryDetailModel lotteryDetail;

    private LinearLayout winningResultLayout;     //领奖结果
    private LinearLayout myCodeLayout;            //我的号码块

    private LotteryCodeView myCodeView;

    private RelativeLayout bottomLayout;
    private Button joinButton;
    private CountdownView countdownView;
    private MyStyleTextView countdownTitleText;

    private MyStyleTextView winningResultText;
    private ImageView winningResultIcon;

    private PagerScrollView scrollView;
    /**
     * Zero means no tab has been tapped yet; selectDefaultTab then falls back to the notice tab,
     * otherwise the last tapped tab is restored after each reload.
     */
    private int selectedTabId;

    private ImageAdapter imageAdapter;
    private WinnerListAdapter winnerAdapter;
    private GoodsDetailDesAdapter prizeDesAdapter;
    private GoodsDetailDesAdapter noticeAdapter;

    private UserModel userInfo;
    private Dialog succeedDialog;
    private LoadingDialog loadingHelper;

    private ShareUtil shareUtil;

    /**
     * Received from the share callback in onResult and sent as "code_type" with the code request.
     */
    private int codeType;
    /**
     * Milliseconds of the last accepted code request; onResult compares against it to drop
     * repeated callbacks within one second.
     */
    private long lastCodeRequestTime;
    private boolean hasMoreWinners;      //是否还有更多的中将列表
    private boolean joinPending;        //是否登入后需要参加活动
    private boolean shareRequested;     //是否需要分享
    /**
     * Blocks overlapping winners requests: set before the first detail load and before each page
     * request, and cleared on detail success, any detail or winners failure, and each winners
     * result.
     */
    private boolean loadingWinners;
    /**
     * Raw response body of the code request; shown in the success dialog and appended to the
     * user's code list.
     */
    private String myLotteryCode;

    //----------url path 部分------------
    private final String detailPath = "/lottery/detail";       //抽奖详情
    /**
     * The paths are appended to PROTOCOL_MOBILE and matched with contains() in executeSample,
     * httpSuccess and httpFailure to route each request and response.
     */
    private final String getCodePath = "/userlottery/getcode";     //获取抽奖号码
    private final String winnersPath = "/lottery/getwinners";      //中奖列表

    private final String logTag = "LotteryDetail";

    /**
     * The MSG_ constants are uiHandler message codes, while the REQUEST_ constants are
     * startActivityForResult codes, so their shared values 1 and 2 never meet in one switch.
     */
    private final int MSG_DETAIL_LOADED = 1;      //抽奖详情加载完毕
    private final int MSG_LOAD_FAILED = 2;
    private final int REQUEST_CONFIRM_LOTTERY = 1;
    private final int REQUEST_LOGIN = 2;
    private final int MSG_SHOW_SHARE_DIALOG = 3;
    private final int MSG_WINNERS_LOADED = 4;

    //---------数据绑定部分---------
    private List<ImageDetailDataModel> galleryList = new ArrayList<>();
    /**
     * These same list instances are handed to the adapters, so they are refilled with clear/addAll
     * and then notified instead of being reassigned.
     */
    private List<DetailDesDataModel> prizeDesList = new ArrayList<>();
    private List<DetailDesDataModel> noticeList = new ArrayList<>();
    private List<UserModel> winnerList = new ArrayList<>();

    //---------视图缓存-------------
    private ImageHolder imageHolder = new ImageHolder();
    /**
     * noticeTabHolder wraps the tab row inside the scroll content, and tabHeaderHolder wraps the
     * copy in the list head that PagerScrollView shows when the inner row scrolls away; selectTab
     * keeps both rows' selection in step.
     */
    private TabHolder noticeTabHolder = new TabHolder();
    private ContentHolder contentHolder = new ContentHolder();
    private TabHolder tabHeaderHolder = new TabHolder();

    /**
     * Argument key holding the activity id; without it initData finishes the host activity.
     */
    public static final String JUMP_TO_LOTTERY_DETAIL_ACTIVITY_ID = "JUMP_TO_LOTTERY_DETAIL_ACTIVITY_ID";      //跳转到抽奖详情页
    /**
     * Boolean extra in the confirm screen's result; when true, the reloaded detail triggers a
     * share.
     */
    public static final String JUMP_TO_LOTTERY_DETAIL_SHARE = "JUMP_TO_LOTTERY_DETAIL_SHARE";       //抽奖单返回后是否需要分享

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.lottery_detail, container, false);
        // The shared title bar layout includes a list title that this screen does not use.
        rootView.findViewById(R.id.all_goods_list_title).setVisibility(View.GONE);
        // initData must run first: initViews and the load below rely on loadingHelper and
        // activityId.
        initData();
        initViews();

        // Skipped when initData found no id. The views are still built, even though the activity
        // has been told to finish.
        if (!StringUtils.isEmpty(activityId)) {
            //外部传入了活动id时加载详情数据
            loadingHelper.show();
            // Set here so a scroll-to-bottom cannot start a winners request before the detail
            // (which carries the first winners page) has arrived.
            loadingWinners = true;
            onRunButtonPressed(YNFApplication.PROTOCOL_MOBILE + detailPath, null);
        }

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Cast before super.onCreate so the field is ready for initData and initViews in
        // onCreateView.
        activity = (AppBaseActivity) getActivity();
        super.onCreate(savedInstanceState);
    }


    private void initData() {
        loadingHelper = new LoadingDialog(activity);
        Bundle bd = getArguments();
        if (null != bd) {
            activityId = bd.getString(JUMP_TO_LOTTERY_DETAIL_ACTIVITY_ID);
        }

        // A missing or empty id leaves nothing to load, so the hosting activity is closed.
        if (StringUtils.isEmpty(activityId)) {
            activity.finish();
        }
    }

    //--------------UI处理---------------
    //初始化视图
    private void initViews() {
        initTitleBar();
        View noticeTabIncludedView = rootView.findViewById(R.id.lottery_include_1);
        View tabIncludedView = rootView.findViewById(R.id.lottery_include_2);
        View tabIncludedView2 = rootView.findViewById(R.id.lottery_include_3);
        View contentIncludedView = rootView.findViewById(R.id.lottery_detail_list_head);
        // The image block lives in include_1, the in-scroll tab row in include_2, the pinned tab
        // copy in the list head, and the three content lists in include_3.
        bindImageHolder(imageHolder, noticeTabIncludedView);    //绑定抽奖详情
        bindTabHolder(noticeTabHolder, tabIncludedView);        //绑定Tab视图
        bindTabHolder(tabHeaderHolder, contentIncludedView);    //绑定列表头部的tab
        bindContentHolder(contentHolder, tabIncludedView2);     //绑定内容视图

        countdownTitleText = (MyStyleTextView) rootView.findViewById(R.id.tv_lottery_detail_countdown_text);
        countdownView = (CountdownView) rootView.findViewById(R.id.cdv_lottery_detail);       //倒计时
        winningResultIcon = (ImageView) rootView.findViewById(R.id.iv_lottery_detail_winning_result);       //是否中奖 ICON
        winningResultText = (MyStyleTextView) rootView.findViewById(R.id.tv_lottery_detail_winning_result);       //是否中奖 文字
        winningResultLayout = (LinearLayout) rootView.findViewById(R.id.ll_lottery_detail_winning_result);       //是否中奖
        myCodeLayout = (LinearLayout) rootView.findViewById(R.id.ll_lottery_detail_my_code);       //我的抽奖号码块
        myCodeView = (LotteryCodeView) rootView.findViewById(R.id.lcv_lottery_my_code);       //我的抽奖号码控件

        joinButton = (Button) rootView.findViewById(R.id.btn_lottery_detail_jion_in);
        // The join, back, share and tab views all route to this fragment's onClick, which
        // dispatches on the view id.
        joinButton.setOnClickListener(this);

        bottomLayout = (RelativeLayout) rootView.findViewById(R.id.rl_lottery_detail_bottom);
        scrollView = (PagerScrollView) rootView.findViewById(R.id.pagerscroll_lottery_detail);
        // The scroll view watches the in-scroll tab row and reports through onDisHeaderVisible
        // whether the pinned copy should show.
        scrollView.setListenerView(tabIncludedView);
        scrollView.setOnDisHeaderListener(new PagerScrollView.OnDisHeaderListener() {
            @Override
            public void onDisHeaderVisible(boolean isShow) {
                if (tabHeaderHolder != null && tabHeaderHolder.root != null){
                    // Visibility is changed only when it differs, so repeated scroll callbacks do
                    // not set the same state again.
                    if (isShow && tabHeaderHolder.root.getVisibility() != View.VISIBLE){
                        tabHeaderHolder.root.setVisibility(View.VISIBLE);
                    } else if (!isShow && tabHeaderHolder.root.getVisibility() != View.GONE){
                        tabHeaderHolder.root.setVisibility(View.GONE);
                    }
                }
            }
        });

        //倒计时结束的监听
        countdownView.setOnCountdownFinished(new CountdownView.OnCountdownFinishedListener() {
            @Override
            public void onCountdownFinished() {
                // When a running or not-yet-started countdown reaches zero, the detail is reloaded
                // to pick up the new state; an ended lottery does not trigger another reload.
                if (lotteryDetail != null && (lotteryDetail.isStarted() || lotteryDetail.isNotStarted())) {
                    loadingHelper.show();
                    onRunButtonPressed(YNFApplication.PROTOCOL_MOBILE + detailPath, null);      //如果倒计时正在进行中 或者 未开始，那么当倒计时结束后，重新请求详情
                }
            }
        });

        scrollView.setonScrollBottomListener(new OnScrollBottomListener() {
            @Override
            public void onScorllBottom() {
                // Loads the next winners page only when the last page was full and no request is
                // in flight.
                if (hasMoreWinners && !loadingWinners) {         //如果中奖列表还有更多数据并且没有在加载数据中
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
        // Both areas stay hidden until MSG_DETAIL_LOADED has a parsed detail to show, so empty
        // views never flash.
        scrollView.setVisibility(View.INVISIBLE);
        bottomLayout.setVisibility(View.INVISIBLE);
    }

    //初始化标题
    private void initTitleBar() {
        MyStyleTextView tvTitle = (MyStyleTextView) rootView.findViewById(R.id.tv_tilte);
        tvTitle.setText(getString(R.string.lottery_detail));
        ImageButton btn = (ImageButton) rootView.findViewById(R.id.ibtn_title_back);
        btn.setVisibility(View.VISIBLE);
        // Back and share reach onClick as ibtn_title_back and btn_title_right_1.
        btn.setOnClickListener(this);

        ImageButton shareButton = (ImageButton) rootView.findViewById(R.id.btn_title_right_1);
        shareButton.setVisibility(View.VISIBLE);
        shareButton.setOnClickListener(this);

        Button button2 = (Button) rootView.findViewById(R.id.btn_title_right_2);
        button2.setVisibility(View.GONE);
    }



    /**
     * Fills the views from lotteryDetail in order: image block, content lists (which also
     * recompute hasMoreWinners), tab selection, join button and countdown. It then picks the
     * result area: not joined hides both blocks; joined and drawn shows the win or lose result;
     * joined but ended with no draw, or still running, shows the user's codes.
     */
    private void refreshUi() {
        fillImageHolder(imageHolder);
        fillContentHolder(contentHolder);
        selectDefaultTab();
        updateJoinButton();

        //处理领奖的UI
        if (lotteryDetail != null && lotteryDetail.hasParticipated()) {     //如果参加了
            if (lotteryDetail.isEnded()) {       //如果已结束
                if (!lotteryDetail.isNoLottery()) {  //如果有开奖
                    myCodeLayout.setVisibility(View.GONE);
                    winningResultLayout.setVisibility(View.VISIBLE);
                    if (lotteryDetail.hasWinning()) {
                        winningResultText.setText(getString(R.string.lottery_detail_result_winner));
                        winningResultIcon.setImageResource(R.drawable.winning_bottle);
                    } else {
                        winningResultText.setText(getString(R.string.lottery_detail_result_not_winner));
                        winningResultIcon.setImageResource(R.drawable.not_winning_bottle);
                    }
                } else {
                    showMyCode();       //无开奖则显示我的抽奖号码
                }
            } else {
                showMyCode();       //正常进行中则显示我的抽奖号码
            }
        } else {
            myCodeLayout.setVisibility(View.GONE);
            winningResultLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Called only once lotteryDetail is known to be non-null. The code block appears only when the
     * user's code list has at least one entry.
     */
    private void showMyCode() {
        winningResultLayout.setVisibility(View.GONE);
        if (lotteryDetail.getUser_lottery_code() != null && !lotteryDetail.getUser_lottery_code().isEmpty()) {
            myCodeLayout.setVisibility(View.VISIBLE);
            myCodeView.setData(lotteryDetail.getUser_lottery_code());
        } else {
            myCodeLayout.setVisibility(View.GONE);
        }
    }

    class ImageHolder {
        View root;
        YViewPager viewPager;
        CirclePageIndicator indicator;
        MyStyleTextView titleText;
        MyStyleTextView prizeValueText;
        MyStyleTextView lotteryTimeText;
        MyStyleTextView lotteryNumText;
        MyStyleTextView participantsText;
    }

    //绑定抽奖详情视图
    private void bindImageHolder(ImageHolder holder, View root) {
        // Returns without binding when either argument is null, leaving the holder's fields null.
        if (root == null || holder == null) {
            return;
        }
        holder.root = root;
        holder.viewPager = (YViewPager) root.findViewById(R.id.viewpager_lottery_detail_image);
        holder.indicator = (CirclePageIndicator) root.findViewById(R.id.indicator_lottery_detail);
        holder.titleText = (MyStyleTextView) root.findViewById(R.id.tv_lottery_detail_title);
        holder.prizeValueText = (MyStyleTextView) root.findViewById(R.id.tv_lottery_detail_prize_value);
        holder.lotteryNumText = (MyStyleTextView) root.findViewById(R.id.tv_lottery_detail_lottery_num);
        holder.lotteryTimeText = (MyStyleTextView) root.findViewById(R.id.tv_lottery_detail_lottery_time);
        holder.participantsText = (MyStyleTextView) root.findViewById(R.id.tv_lottery_detail_participants);

        // The adapter is built over galleryList, which stays empty until MSG_DETAIL_LOADED copies
        // in the gallery.
        imageAdapter = new ImageAdapter(activity, galleryList);       //初始化图片适配器
        holder.viewPager.setAdapter(imageAdapter);
        holder.indicator.setViewPager(holder.viewPager);

        //修改ViewPager的高度
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.viewPager.getLayoutParams();
        // The pager height is fifteen sixteenths of the screen's short side; for example, a 1080
        // px short side gives 1080 * 15 / 16 = 1012.5, truncated to 1012.
        int realHeight = (int) ((double) DeviceInfo.getScreenShortSide(activity) * 15 / 16);
        params.height = realHeight;
        holder.viewPager.setLayoutParams(params);

        // Tapping an image opens the image viewer through an implicit action, passing the whole
        // gallery and the tapped index; taps before the detail loads are ignored.
        holder.viewPager.setOnViewPagerItemClickListener(new YViewPager.OnViewPagerItemClickListener() {
            @Override
            public void onViewPagerItemClick(int position) {
                if (lotteryDetail != null) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.ImageLook");
                    intent.putExtra("JUMP_GOODS_IMAGE_ACTIVITY_DATA", lotteryDetail.getGallery());
                    intent.putExtra("JUMP_GOODS_IMAGE_ACTIVITY_INDEX", position);
                    startActivity(intent);
                }
            }
        });
    }

    //填充抽奖详情视图
    private void fillImageHolder(ImageHolder holder) {
        if (lotteryDetail != null) {
            holder.lotteryNumText.setText(getString(R.string.lottery_detail_lottery_num_format, lotteryDetail.getPrize_number()));
            holder.prizeValueText.setText(getString(R.string.price_format, lotteryDetail.getMarket_price()));
            // Every space in the draw time becomes a line break, so a "day time" string shows on
            // two lines.
            holder.lotteryTimeText.setText(lotteryDetail.getDraw_time().replace(" ", "\n"));
            holder.titleText.setText(lotteryDetail.getPrize_name());
            holder.participantsText.setText(getString(R.string.lottery_detail_lottery_participants_format, lotteryDetail.getPcp_number()));

            // A new adapter is created whenever the detail has a video url, so the url reaches the
            // adapter; without one, the adapter from bindImageHolder is reused and only notified.
            if (imageAdapter == null || lotteryDetail.getGalleryVideoUrl() != null) {
                imageAdapter = new ImageAdapter(activity, galleryList, lotteryDetail.getGalleryVideoUrl());
                holder.viewPager.setAdapter(imageAdapter);
            }
            imageAdapter.notifyDataSetChanged();

            // The page indicator is hidden when there are zero or one images.
            if (galleryList.size() <= 1) {
                holder.indicator.setVisibility(View.GONE);
            } else {
                holder.indicator.setVisibility(View.VISIBLE);
            }
        }
    }

    class TabHolder {
        View root;
        MyStyleTextView noticeTab;
        MyStyleTextView prizeDesTab;
        MyStyleTextView winnerTab;
    }

    //绑定Tab视图
    private void bindTabHolder(TabHolder holder, View root) {
        // Returns without binding when either argument is null.
        if (holder == null || root == null) {
            return;
        }
        holder.root = root;
        holder.noticeTab = (MyStyleTextView)root.findViewById(R.id.tv_lottery_notice_tab);
        holder.prizeDesTab = (MyStyleTextView)root.findViewById(R.id.tv_lottery_prize_des_tab);
        holder.winnerTab = (MyStyleTextView)root.findViewById(R.id.tv_lottery_winner_tab);
        // All three tabs in both rows share one click handler, which tells them apart by view id,
        // so either row can switch tabs.
        holder.noticeTab.setOnClickListener(this);
        holder.prizeDesTab.setOnClickListener(this);
        holder.winnerTab.setOnClickListener(this);
    }

    //选择默认的Tab
    private void selectDefaultTab() {
        // With no detail, or before any tab is tapped, the notice tab is shown; otherwise the last
        // tapped tab is re-applied after a reload.
        if (lotteryDetail != null) {
            if (selectedTabId == 0) {
                selectTab(R.id.tv_lottery_notice_tab);
            } else {
                selectTab(selectedTabId);
            }
        } else {
            selectTab(R.id.tv_lottery_notice_tab);
        }
    }

    class ContentHolder {
        MListView noticeListView;
        MListView prizeDesListView;
        MyStyleTextView backgroundText;
        View winnerListLayout;
        LinearLayout winnerEmptyView;
        MyStyleTextView emptyText;
        MListView winnerListView;
        MyStyleTextView winnerLoadMoreText;
    }

    //绑定内容视图
    private void bindContentHolder(ContentHolder holder, View root) {
        if (holder == null || root == null) {
            return;
        }
        holder.noticeListView = (MListView) root.findViewById(R.id.mlv_lottery_notice);
        holder.prizeDesListView = (MListView) root.findViewById(R.id.mlv_lottery_des);
        holder.backgroundText = (MyStyleTextView)root.findViewById(R.id.tv_lottery_detail_bg);
        holder.winnerListLayout = root.findViewById(R.id.ll_lottery_detail_winner_list);
        holder.winnerListView = (MListView)root.findViewById(R.id.mlv_lottery_winner_list);
        holder.winnerLoadMoreText = (MyStyleTextView) root.findViewById(R.id.tv_lottery_winner_list_load_more);
        holder.winnerEmptyView = (LinearLayout) root.findViewById(R.id.ll_lottery_detail_winner_empty_view);
        holder.emptyText = (MyStyleTextView) root.findViewById(R.id.tv_lottery_detail_empty);

        noticeAdapter = new GoodsDetailDesAdapter(activity, noticeList);
        holder.noticeListView.setAdapter(noticeAdapter);
        prizeDesAdapter = new GoodsDetailDesAdapter(activity, prizeDesList);
        holder.prizeDesListView.setAdapter(prizeDesAdapter);

        winnerAdapter = new WinnerListAdapter(activity, winnerList);
        holder.winnerListView.setAdapter(winnerAdapter);
        // The list's empty view is the same layout that selectTab shows or hides, with the right
        // text, for the winners tab.
        holder.winnerListView.setEmptyView(holder.winnerEmptyView);
    }

    //填充内容视图
    private void fillContentHolder(ContentHolder holder) {
        if (lotteryDetail != null) {
            // The description and notice lists come from the JSON strings that parseDetail already
            // turned into lists.
            prizeDesList.clear();
            prizeDesList.addAll(lotteryDetail.getPrize_desc_list());
            if (prizeDesAdapter == null) {
                prizeDesAdapter = new GoodsDetailDesAdapter(activity, prizeDesList);
                contentHolder.prizeDesListView.setAdapter(prizeDesAdapter);
            }
            prizeDesAdapter.notifyDataSetChanged();

            noticeList.clear();
            noticeList.addAll(lotteryDetail.getNotice_list());
            if (noticeAdapter == null) {
                noticeAdapter = new GoodsDetailDesAdapter(activity, noticeList);
                contentHolder.noticeListView.setAdapter(noticeAdapter);
            }
            noticeAdapter.notifyDataSetChanged();

            List<UserModel> winners = lotteryDetail.getWinners();
            winnerList.clear();
            winnerList.addAll(winners);
            // The first winners page arrives with the detail. A full page of 16 or more rows means
            // more may exist; for example, 16 rows enables paging, while 10 marks the end.
            hasMoreWinners = winners.size() >= 16;

            if (winnerAdapter == null) {
                winnerAdapter = new WinnerListAdapter(activity, winnerList);
                holder.winnerListView.setAdapter(winnerAdapter);
            }
            winnerAdapter.notifyDataSetChanged();
        }

        //修改背景的高度
        int scrollHeight = scrollView.getHeight();
        int tabHeight = noticeTabHolder.root.getHeight();
        int finalHeight = scrollHeight - tabHeight;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, finalHeight);
        holder.backgroundText.setLayoutParams(params);

        //修改没有中奖者列表的提示视图的高度
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.winnerEmptyView.getLayoutParams();
        layoutParams.height = finalHeight;
        holder.winnerEmptyView.setLayoutParams(layoutParams);

        // Runs even without a detail, which shows the no-more-data text because hasMoreWinners is
        // still false.
        showLoadMore(hasMoreWinners);
    }


    /**
     * Sets the join button, countdown title and countdown target for three states: started
     * (enabled unless already joined, counting to the end), ended (disabled, no-draw or ended
     * text, zero time), and otherwise not started (disabled, counting to the start).
     */
    private void updateJoinButton() {
        if (lotteryDetail == null || countdownTitleText == null) {
            return;
        }
        if (lotteryDetail.isStarted()) {
            if (lotteryDetail.hasParticipated()) {
                joinButton.setText(getString(R.string.lottery_detail_participated));
                joinButton.setEnabled(false);
            } else {
                joinButton.setText(getString(R.string.lottery_detail_jion_in));
                joinButton.setEnabled(true);
            }
            countdownTitleText.setText(getString(R.string.countdown_text_end));
            countdownView.setCountdownTime(lotteryDetail.getEnd_seconds());
        } else if (lotteryDetail.isEnded()) {
            joinButton.setEnabled(false);
            if (lotteryDetail.isNoLottery()) {
                joinButton.setText(getString(R.string.lottery_detail_no_lottery));
            } else {
                joinButton.setText(getString(R.string.lottery_detail_is_ended));
            }
            countdownTitleText.setText(getString(R.string.countdown_text_end));
            countdownView.setCountdownTime(0L);
        } else {
            joinButton.setEnabled(false);
            joinButton.setText(getString(R.string.lottery_detail_not_started));
            countdownTitleText.setText(getString(R.string.countdown_text_begin));
            countdownView.setCountdownTime(lotteryDetail.getStart_seconds());
        }
        // Started after the target time is set, so it always counts toward the value chosen above.
        countdownView.start();
    }

    //根据是否中奖者列表数据是否加载完成，改变loader more文案
    private void showLoadMore(boolean hasMore) {
        // The text switches between load-more and no-more-data following the latest page size
        // check.
        if (hasMore) {
            contentHolder.winnerLoadMoreText.setText(getString(R.string.lottery_detail_winner_list_loader_more));
        } else {
            contentHolder.winnerLoadMoreText.setText(getString(R.string.lottery_detail_no_more_data));
        }
    }

    //选择tab
    private void selectTab(int clickId) {
        // The scroll position is read before any list is hidden, because changing visibility
        // changes the content height.
        int y = scrollView.getScrollY();
        contentHolder.noticeListView.setVisibility(View.GONE);
        contentHolder.prizeDesListView.setVisibility(View.GONE);
        contentHolder.winnerListLayout.setVisibility(View.GONE);
        contentHolder.winnerEmptyView.setVisibility(View.GONE);
        noticeTabHolder.noticeTab.setSelected(false);
        noticeTabHolder.prizeDesTab.setSelected(false);
        noticeTabHolder.winnerTab.setSelected(false);
        tabHeaderHolder.noticeTab.setSelected(false);
        tabHeaderHolder.prizeDesTab.setSelected(false);
        tabHeaderHolder.winnerTab.setSelected(false);
        switch (clickId) {
            case R.id.tv_lottery_notice_tab:
                contentHolder.noticeListView.setVisibility(View.VISIBLE);
                noticeTabHolder.noticeTab.setSelected(true);
                tabHeaderHolder.noticeTab.setSelected(true);
                break;
            case R.id.tv_lottery_prize_des_tab:
                contentHolder.prizeDesListView.setVisibility(View.VISIBLE);
                noticeTabHolder.prizeDesTab.setSelected(true);
                tabHeaderHolder.prizeDesTab.setSelected(true);
                break;
            case R.id.tv_lottery_winner_tab:
                // An empty winners list shows the empty view, with the no-winner text once the
                // lottery has ended and the no-draw text before that; the list layout is made
                // visible either way.
                if (lotteryDetail != null && winnerList.isEmpty() && lotteryDetail.isEnded()) {
                    contentHolder.winnerEmptyView.setVisibility(View.VISIBLE);
                    contentHolder.emptyText.setText(getString(R.string.lottery_detail_no_winner_text));
                } else if (winnerList.isEmpty()) {
                    contentHolder.emptyText.setText(getString(R.string.lottery_detail_no_lottery_text));
                    contentHolder.winnerEmptyView.setVisibility(View.VISIBLE);
                }
                contentHolder.winnerListLayout.setVisibility(View.VISIBLE);
                noticeTabHolder.winnerTab.setSelected(true);
                tabHeaderHolder.winnerTab.setSelected(true);
                break;
        }

        // If the user had scrolled past the tab row, the view returns to the row's top so the new
        // tab's content starts in view; for example, with tabTop 900, y 1500 scrolls to 900, while
        // y 400 stays at 400.
        int tabTop = noticeTabHolder.root.getTop();
        if (y > tabTop) {
            scrollView.smoothScrollTo(0, tabTop);
        } else {
            scrollView.smoothScrollTo(0, y);
        }
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // The base class handles the click first; the analytics call at the end runs for every
        // click.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_lottery_succeed_dialog_cancel:        //抽奖码提示dialog的确定按钮
                // The OK button of the code dialog has this id, and the dialog is dismissed only
                // if it is still showing.
                if (succeedDialog != null && succeedDialog.isShowing()) {
                    succeedDialog.dismiss();
                }
                break;
            case R.id.btn_lottery_detail_jion_in:           //立即参与
                // userInfo is refreshed in onResume; an empty id sends the user to login, and
                // REQUEST_LOGIN resumes the join in onActivityResult.
                if (StringUtils.isEmpty(userInfo.getId())) {       //如果点击的时候没有登入
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.Login");
                    startActivityForResult(intent, REQUEST_LOGIN);
                } else {
                    openConfirmLottery();
                }
                break;
            case R.id.tv_lottery_notice_tab:
            case R.id.tv_lottery_prize_des_tab:
            case R.id.tv_lottery_winner_tab:
                // Tapping the already selected tab does nothing; otherwise the id is stored so
                // reloads keep this tab.
                if (v.getId() != selectedTabId) {
                    selectedTabId = v.getId();
                    selectTab(v.getId());
                }
                break;
            case R.id.ibtn_title_back:
                activity.finish();
                break;
            case R.id.btn_title_right_1:    //点击分享
                shareLottery();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    //分享抽奖活动
    private void shareLottery(){
        // Sharing needs the loaded detail, so taps before it arrives are ignored.
        if (lotteryDetail != null) {
            String title = lotteryDetail.getShare_title();
            String content = lotteryDetail.getShare_content();
            // The share text is the content, a space, then the share link; for example, content
            // "X" and id 42 give "X " + PROTOCOL_WAP + share path + "42".
            String url = content + " " + YNFApplication.PROTOCOL_WAP + StringUtils.getSharePath("lotteryShare") + lotteryDetail.getId();
            // The first image's thumbnail becomes the share logo; with no images, null is passed.
            String logoImgURL = lotteryDetail.getGallery().isEmpty() ? null : lotteryDetail.getGallery().get(0).getThumb_url();
            String link = YNFApplication.PROTOCOL_WAP + StringUtils.getSharePath("lotteryShare") + lotteryDetail.getId();

            // Passing this as the listener routes the share outcome to onResult, which requests
            // the lottery code.
            shareUtil = new ShareUtil(activity, this, title, content, url, link, false);
            shareUtil.showShareDialog(logoImgURL);
            SensorsDataUtil.trackShare(activity, " lottery0");
        }
    }

    //生成抽奖成功的dialog
    private Dialog createSucceedDialog() {
        // The OK button is wired to this fragment's onClick, which dismisses succeedDialog by the
        // button's id.
        final Dialog dialog = new Dialog(activity, R.style.dialog);
        View v = View.inflate(activity, R.layout.dlg_lottery_share, null);
        MyStyleTextView title = (MyStyleTextView) v.findViewById(R.id.tv_lottery_succeed_dialog_title);
        title.setText(getString(R.string.lottery_share_succeed_dialog_title));
        MyStyleTextView msg = (MyStyleTextView) v.findViewById(R.id.tv_lottery_succeed_dialog_msg);
        // The code message is set only when a code was received; otherwise the layout's default
        // text stays.
        if (!StringUtils.isEmpty(myLotteryCode)) {
            msg.setText(getString(R.string.lottery_share_succeed_dialog_msg, myLotteryCode));
        }
        //内容
        MyStyleTextView content = (MyStyleTextView) v.findViewById(R.id.tv_lottery_succeed_dialog_content);
        content.setText(getString(R.string.lottery_share_dialog_content));
        //button
        Button btn = (Button) v.findViewById(R.id.btn_lottery_succeed_dialog_cancel);
        btn.setText(getString(R.string.lottery_share_succeed_dialog_ok));
        btn.setOnClickListener(this);

        // The divider and share button are hidden, leaving OK as the only action.
        v.findViewById(R.id.v_lottery_succeed_dialog_btn_divider).setVisibility(View.GONE);
        Button shareButton = (Button) v.findViewById(R.id.btn_lottery_succeed_dialog_share);
        shareButton.setVisibility(View.GONE);

        dialog.setContentView(v);
        return dialog;
    }

    //打开填写抽奖单
    private void openConfirmLottery(){
        Intent intent = new Intent();
        intent.setAction("android.intent.action.ConfirmLottery");
        // The whole detail model is passed to the confirm screen, whose result returns under
        // REQUEST_CONFIRM_LOTTERY.
        intent.putExtra("JUMP_TO_CONFIRM_LOTTERY_ACTIVITY_MODEL", lotteryDetail);
        startActivityForResult(intent, REQUEST_CONFIRM_LOTTERY);
    }


    /**
     * Network callbacks never touch views directly; they post these message codes here, and the
     * handler updates the UI.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case MSG_DETAIL_LOADED:
                    loadingHelper.hide();
                    // A null detail means the load or parse failed, so the network error view is
                    // shown with the detail path for retry.
                    if (lotteryDetail != null) {
                        galleryList.clear();
                        galleryList.addAll(lotteryDetail.getGallery());
                        scrollView.setVisibility(View.VISIBLE);
                        bottomLayout.setVisibility(View.VISIBLE);
                        refreshUi();
                    } else {
                        setNetWorkErrorView(activity, rootView, YNFApplication.PROTOCOL_MOBILE + detailPath, null,
                                getString(R.string.lottery_detail));
                    }

                    // A pending join opens the confirm screen only when the reloaded detail shows
                    // the user has not joined; joinPending is cleared only when that screen opens.
                    if (joinPending) {          //登入后打开抽奖单
                        if (lotteryDetail != null) {
                            if (!lotteryDetail.hasParticipated()) {
                                openConfirmLottery();
                                joinPending = false;
                            }
                        }
                    } else if (shareRequested) {   //点击分享
                        shareRequested = false;
                        shareLottery();
                    }
                    break;
                case MSG_LOAD_FAILED:       //请求加载详情失败
                    loadingHelper.hide();
                    break;
                case MSG_SHOW_SHARE_DIALOG:     //显示获取抽奖码成功的提示
                    // Any open dialog is dismissed and a new one built, so the message shows the
                    // current myLotteryCode.
                    Dialog dialog = succeedDialog;

                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    dialog = createSucceedDialog();
                    succeedDialog = dialog;
                    if (!dialog.isShowing() && !activity.isFinishing()) {
                        dialog.show();
                    }

                    // Adds the new code to the user's list unless already present; for example,
                    // codes ["A","B"] and "C" end the loop at i == 2, so "C" is appended and the
                    // view updated, while "B" returns early.
                    if (lotteryDetail != null) {
                        List<LotteryCodeModel> list = lotteryDetail.getUser_lottery_code();
                        if (list != null) {
                            int i = 0;
                            for (; i < list.size(); i++) {
                                LotteryCodeModel model = list.get(i);
                                if (model.getLottery_code().equals(myLotteryCode)) {
                                    return;
                                }
                            }

                            if (i == list.size()) {
                                list.add(new LotteryCodeModel(myLotteryCode));
                                myCodeView.setData(list);
                            }
                        } else {
                            list = new ArrayList<>();
                        }
                    }
                    break;
                case MSG_WINNERS_LOADED:
                    loadingWinners = false;
                    if (msg.obj != null) {
                        // The page is appended to the winners already shown, and a full page of 16
                        // or more keeps paging enabled.
                        List<UserModel> newList = (List<UserModel>) msg.obj;
                        winnerList.addAll(newList);
                        winnerAdapter.notifyDataSetChanged();
                        hasMoreWinners = newList.size() >= 16;
                        showLoadMore(hasMoreWinners);
                    } else {
                        // A null page (parse failure or empty body) ends paging.
                        hasMoreWinners = false;
                        showLoadMore(hasMoreWinners);
                    }
                    break;
            }
        }
    };

    @Override
    public void httpFailure(String path, int statusCode, String errorHint, String body) {
        super.httpFailure(path, statusCode, errorHint, body);
        if (path.contains(detailPath) || path.contains(winnersPath)) {
            loadingWinners = false;
            toast(errorHint);
            uiHandler.sendEmptyMessage(MSG_LOAD_FAILED);
        } else if (path.contains(getCodePath)) {      //获取抽奖码失败时也提示分享成功
            toast(getString(R.string.share_successful));
        }
    }

    @Override
    public void httpSuccess(String path, int statusCode, String suc, String body) {
        super.httpSuccess(path, statusCode, suc, body);
        if (path.contains(detailPath)) {
            loadingWinners = false;
            // An empty body hides the loading dialog through MSG_LOAD_FAILED, without an error
            // view.
            if (!StringUtils.isEmpty(body)) {
                parseDetail(path, body);
            } else {
                LogUtil.log(activity, logTag, path + "data is null");
                uiHandler.sendEmptyMessage(MSG_LOAD_FAILED);
            }
        } else if (path.contains(getCodePath)) {
            if (!StringUtils.isEmpty(body)) {
                // The body itself is the code string, with no JSON parsing.
                myLotteryCode = body;       //纪录抽奖码
                uiHandler.sendEmptyMessage(MSG_SHOW_SHARE_DIALOG);
            }
        } else if (path.contains(winnersPath)) {
            // If parsing throws, list stays null and MSG_WINNERS_LOADED treats that as the end of
            // the list.
            List<UserModel> list = null;
            try {
                list = JSON.parseObject(body, new TypeReference<ArrayList<UserModel>>() {
                });
            } catch (Exception e) {
                LogUtil.log(activity, logTag, path + "  " + e.getMessage());
            }
            Message msg1 = uiHandler.obtainMessage(MSG_WINNERS_LOADED, list);
            uiHandler.sendMessage(msg1);
        }
    }

    /**
     * The detail carries prize description and notice as JSON strings inside the JSON. Each
     * non-empty one is parsed into a list, and the raw string is nulled. Any exception leaves
     * lotteryDetail at its previous value (null on first load), and MSG_DETAIL_LOADED is always
     * sent so the handler can show data or the error view.
     */
    private void parseDetail(String path, String json) {
        try {
            LotteryDetailModel detailModel = JSON.parseObject(json, LotteryDetailModel.class);
            String prizeDes = detailModel.getPrize_desc();
            if (!StringUtils.isEmpty(prizeDes)) {
                List<DetailDesDataModel> desList = JSON.parseObject(prizeDes, new TypeReference<ArrayList<DetailDesDataModel>>() {
                });
                detailModel.setPrize_desc_list(desList);
                detailModel.setPrize_desc(null);
            }
            String notice = detailModel.getNotice();
            if (!StringUtils.isEmpty(notice)) {
                List<DetailDesDataModel> noticeList = JSON.parseObject(notice, new TypeReference<ArrayList<DetailDesDataModel>>() {
                });
                detailModel.setNotice_list(noticeList);
                detailModel.setNotice(null);
            }
            lotteryDetail = detailModel;
        } catch (Exception e) {
            LogUtil.log(activity, logTag, path + "  " + e.getMessage());
        }
        uiHandler.sendEmptyMessage(MSG_DETAIL_LOADED);
    }

    @Override
    public RequestHandle executeSample(AsyncHttpClient client, String path, Header[] headers, HttpEntity httpEntity, ResponseHandlerInterface callback) {
        if (path.contains(detailPath)) {     //抽奖详情
            RequestParams params = new RequestParams();
            params.put("id", activityId);
            return client.get(activity, path, headers, params, callback);
        } else if (path.contains(getCodePath)) {        //分享或者活动接口的code
            RequestParams params = new RequestParams();
            params.put("lottery_id", activityId);
            params.put("code_type", codeType);
            return client.get(activity, path, headers, params, callback);
        } else if (path.contains(winnersPath)) {        //更新中奖列表
            RequestParams params = new RequestParams();
            params.add("id", activityId);
            // rowNum is the count of winners already shown and acts as the offset; after one full
            // first page it is "16".
            params.add("rowNum", "" + winnerList.size());
            client.get(activity, path, headers, params, callback);
        }
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share SDK gets every result before the RESULT_OK check, so its callbacks run even
        // when the user cancels.
        UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_LOGIN:     //登入页面返回
                // After login the detail is reloaded, and MSG_DETAIL_LOADED then opens the confirm
                // screen if the user has not joined yet.
                joinPending = true;
                onRunButtonPressed(YNFApplication.PROTOCOL_MOBILE + detailPath, null);
                break;
            case REQUEST_CONFIRM_LOTTERY:       //填写抽奖单页面返回
                if (data != null) {
                    // A missing result intent keeps shareRequested unchanged, and the detail is
                    // still reloaded to show the new participation state.
                    shareRequested = data.getBooleanExtra(JUMP_TO_LOTTERY_DETAIL_SHARE, false);
                }
                loadingHelper.show();
                onRunButtonPressed(YNFApplication.PROTOCOL_MOBILE + detailPath, null);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume, so returning from the login screen sees the newly logged-in
        // user.
        userInfo = LoginService.getUserInfo(activity);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    //分享回调
    @Override
    public synchronized void onResult(boolean share, int codeType) {
        if (share) {
            long current = System.currentTimeMillis();      //防止分享后这个方法被调用多次
            if ((current - lastCodeRequestTime) > 1000) {
                lastCodeRequestTime = current;
                this.codeType = codeType;
                onRunButtonPressed(YNFApplication.PROTOCOL_MOBILE + getCodePath, null);
            }
        }
    }

    @Override
    public void onCannel() {

    }
}
