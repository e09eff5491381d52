/*
 * Shows one product's detail page inside an activity and coordinates its scrolling sections, tab
 * bars, dialogs and follow-up screens. onCreateView reads the arguments, builds the views and asks
 * GoodsDetailPresenter for one of three detail variants. The inner GoodsDetailCallback receives
 * the result, stores it in goodsDetail and calls renderGoodsDetail to fill the activity list,
 * bundle-sale block, recommendations, tabs, detail lists and post preview. It also hands the model
 * to four subviews. Scroll and touch listeners, together with DetailHandler, pause or resume the
 * gallery video and track when scrolling stops. onActivityResult continues cart, order, presale,
 * chat and commission flows after login or other screens return.
 */
package com.jalnevo.ynf.mvp.activity.home.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.component.common.log.Logger;
import com.devsmart.android.ui.HorizontalListView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.socialize.UMShareAPI;
import com.jalnevo.common.dialog.YesNoDialog;
import com.jalnevo.ynf.AppBaseActivity;
import com.jalnevo.ynf.AppBaseFragment;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.adapter.GoodsAttributesAdapter;
import com.jalnevo.ynf.adapter.GoodsCommentAdapter;
import com.jalnevo.ynf.adapter.GoodsDetailActivityAdapter;
import com.jalnevo.ynf.adapter.GoodsDetailDesAdapter;
import com.jalnevo.ynf.base.ActivityBase;
import com.jalnevo.ynf.base.YNFApplication;
import com.jalnevo.ynf.community.data.MyPostModel;
import com.jalnevo.ynf.data.CommentModel;
import com.jalnevo.ynf.data.ConfirmDataModel;
import com.jalnevo.ynf.data.CouponsBaseModel;
import com.jalnevo.ynf.data.DetailDesDataModel;
import com.jalnevo.ynf.data.GoodsAttributesModel;
import com.jalnevo.ynf.data.GoodsBriefModel;
import com.jalnevo.ynf.data.GoodsDetailActivityModel;
import com.jalnevo.ynf.data.GoodsDetailModel;
import com.jalnevo.ynf.data.GoodsModel;
import com.jalnevo.ynf.data.GoodsSpreeModel;
import com.jalnevo.ynf.data.MatchPriceRuleModel;
import com.jalnevo.ynf.data.WidthHeightModel;
import com.jalnevo.ynf.goods.GoodsDetail;
import com.jalnevo.ynf.goods.adapter.CollocationSaleHorAdapter;
import com.jalnevo.ynf.goods.adapter.RecommendGoodsAdapter;
import com.jalnevo.ynf.goods.videoPlayer.VideoPlayerManager;
import com.jalnevo.ynf.mvp.activity.subview.goodsdetail.GoodsBottomView;
import com.jalnevo.ynf.mvp.activity.subview.goodsdetail.GoodsInfoView;
import com.jalnevo.ynf.mvp.activity.subview.goodsdetail.GoodsPicGalleryView;
import com.jalnevo.ynf.mvp.activity.subview.goodsdetail.RebateCouponView;
import com.jalnevo.ynf.mvp.contract.GoodsDetailContract;
import com.jalnevo.ynf.mvp.presenter.GoodsDetailPresenter;
import com.jalnevo.ynf.presale.callback.PresaleConfirmCallback;
import com.jalnevo.ynf.presale.presenter.PresalePresenter;
import com.jalnevo.ynf.server.JumpServices;
import com.jalnevo.ynf.service.LoginService;
import com.app.util.ActivityStatistics;
import com.app.util.DensityUtil;
import com.app.util.LogUtil;
import com.app.util.SensorsDataUtil;
import com.app.util.ShareUtil;
import com.app.util.SharedPreferenceUtil;
import com.app.util.StringUtils;
import com.jalnevo.ynf.widget.CircleImageView;
import com.jalnevo.ynf.widget.LoadingDialog;
import com.jalnevo.ynf.widget.MListView;
import com.jalnevo.ynf.widget.MyStyleTextView;
import com.jalnevo.ynf.widget.PagerScrollView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class GoodsDetailFragment extends AppBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Replaced by the goods id from the loaded model when the page was opened by group id, so
     * later coupon, comment and share requests use the real goods id.
     */
    private String goodsId;//商品id
    /**
     * Set from KEY_GROUP_GOODS_ID; a non-empty value switches loading to the group detail request
     * and turns on isGroupBuy.
     */
    private String groupGoodsId;
    /**
     * Filled only when shareGoods runs: taken from the presale info for presale goods, otherwise
     * from a string resource and the goods name.
     */
    private String shareTitle;
    private String shareContent;
    private GoodsDetailPresenter presenter;
    /**
     * Argument keys read in readArguments; the activity id is read under the literal key
     * "activity_id" rather than a constant.
     */
    public static final String KEY_IS_FROM_HOME = "key_is_from_home";
    public static final String KEY_SHOW_TITLE = "jump_to_goods_detail_show_title";
    public static final String KEY_GOODS_ID = "jump_to_goods_detail_goods_id";
    /**
     * Defaults to -1 when absent and is only passed on to GoodsBottomView.
     */
    public static final String KEY_JUMP_TYPE = "JUMP_TO_GOODS_DETAIL_JUMP_TYPE";
    /**
     * Request codes matched in onActivityResult; each branch there runs only when the result code
     * is RESULT_OK.
     */
    public static final int REQUEST_BUY_NOW = 1;
    public static final int REQUEST_PRESALE = 2;
    public static final int REQUEST_CONFIRM_ORDER = 3;
    /**
     * Used when the cart button needs a login first; a successful result then opens the cart.
     */
    private static final int REQUEST_CART_LOGIN = 4;
    public static final int REQUEST_CHAT = 5;
    public static final String KEY_GROUP_GOODS_ID = "jump_to_group_goods_detail_goods_id";
    /**
     * SharedPreferences name and key at once, holding whether the cart red dot should show; set
     * true after adding to cart and false when the cart is opened.
     */
    private static final String KEY_RED_DOT_VISIBLE = "shopping_circle_red_isvisiable";
    /**
     * Message codes handled by DetailHandler: pause the gallery video, resume it, and poll whether
     * the scroll view has stopped moving.
     */
    private static final int MSG_COLLAPSE_SUBVIEW = 20;
    private static final int MSG_EXPAND_SUBVIEW = 21;
    private static final int MSG_CHECK_SCROLL_STOP = 22;
    private AppBaseActivity activity;
    private int jumpType;
    /**
     * Login request code for the commission flow; a successful result re-runs
     * checkCommissionAndOpen.
     */
    private static final int REQUEST_LOGIN_COMMISSION = 1001;
    private LoadingDialog loadingDialog;
    private boolean isGroupBuy;
    private View rootView;
    private View headerView;
    private PagerScrollView scrollView;
    private GoodsDetailModel goodsDetail;
    private ImageView redDotView;
    private GoodsCommentAdapter commentAdapter;
    private ShareUtil shareUtil;
    private GoodsDetailDesAdapter descAdapter;
    private GoodsAttributesAdapter attributesAdapter;
    /**
     * Kept as a field because the recommendation click listener looks items up by position in this
     * list.
     */
    private List<GoodsBriefModel> relatedGoods;
    private GoodsDetailActivityAdapter activityAdapter;
    /**
     * True while a comment page request is in flight; cleared by both the success and failure
     * callbacks so the comment tab cannot stack duplicate requests.
     */
    private boolean commentLoading;
    /**
     * Id of the selected tab button; product and parameter taps on the already selected tab return
     * early.
     */
    private int currentTabId;
    /**
     * Top of the inline tab header inside the scroll content, captured lazily on the first tab
     * tap; 0 means not measured yet.
     */
    private int tabScrollTop;
    /**
     * Controls the load-more footer text and whether it is clickable; recalculated from each
     * comment page size.
     */
    private boolean hasMoreComments;
    /**
     * When true, the pre-draw listener scrolls once to savedScrollY on the next draw and then
     * clears the flag.
     */
    private boolean scrollPending;
    private DetailHandler handler;
    /**
     * Two TabViews copies are kept in step: detailTabs sits inside the scroll content and
     * stickyDetailTabs is the pinned copy shown once the inline one leaves the screen.
     */
    private TabViews detailTabs;
    private PostViews postViews;
    private TabViews stickyDetailTabs;
    private DetailListViews detailListViews;
    private CollocationViews collocationViews;
    private RecommendViews recommendViews;
    /**
     * Backing lists that stay the same instances for the life of the fragment; adapters are built
     * on them once and refreshed with notifyDataSetChanged after clear and addAll.
     */
    private final List<DetailDesDataModel> descList = new ArrayList<DetailDesDataModel>();
    private final List<GoodsAttributesModel> attributesList = new ArrayList<GoodsAttributesModel>();
    private final List<CommentModel> commentsList = new ArrayList<CommentModel>();
    private final List<GoodsDetailActivityModel> activitiesList = new ArrayList<GoodsDetailActivityModel>();
    private MListView activityList;
    /**
     * Quantity set from outside through setGoodsNumber; parsed as an int when an order or deposit
     * screen is opened.
     */
    private String goodsNumber;
    private GoodsPicGalleryView productSubview;
    private GoodsInfoView infoSubview;
    private RebateCouponView couponSubview;
    private GoodsBottomView buySubview;
    private String logTag = "GoodsDetailFragment";
    /**
     * Target for the deferred scroll that the pre-draw listener applies when scrollPending is set.
     */
    private int savedScrollY = 0;
    /**
     * Last scroll position seen by the scroll-stop poll; equal consecutive readings mean scrolling
     * has stopped.
     */
    private int lastScrollY = 0;
    private String activityId;
    private boolean showTitle = false;
    @SuppressLint("HandlerLeak")
    private boolean isFromHome;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Creates the handler and presenter here, before onCreateView, because the views and the
        // presenter's callbacks rely on both.
        super.onCreate(savedInstanceState);
        Logger.info(logTag, Logger.currentMethod());
        activity = (AppBaseActivity) getActivity();
        handler = new DetailHandler(this);
        presenter = new GoodsDetailPresenter(activity, new GoodsDetailCallback());
    }

    /**
     * Volume up or down tears down the gallery subview; the method returns true for every key,
     * including keys it does not act on.
     */
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        Logger.info(logTag, Logger.methodName() + " called with: keyCode = [" + keyCode + "], event = [" + event + "]");
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                productSubview.onDestroy();
                break;
        }
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Logger.info(logTag, Logger.currentMethod());
        activity = (AppBaseActivity) getActivity();
        // Arguments must be read before the title bar and logTag, since the tag appends goodsId
        // and later steps branch on activityId and groupGoodsId.
        rootView = inflater.inflate(R.layout.goods_detail_fragment, container, false);
        // 获取传递过来的参数
        readArguments();
        // 初始化标题栏
        initTitleBar();
        logTag = logTag + "." + goodsId;
        // 初始化活动促销专区
        activityList = (MListView) rootView.findViewById(R.id.mlv_goods_detail_activity_list);
        // 初始化商品详情页
        initViews();
        // goodsDetail is still null on a fresh instance, so this returns at once; it only renders
        // when this instance already holds a model from an earlier view.
        renderGoodsDetail();
        loadingDialog = new LoadingDialog(activity);
        // 加载详情中的商品数据
        loadGoodsDetail();
        rootView.findViewById(R.id.layout_goods_detail_title).setVisibility(showTitle ? View.VISIBLE : View.GONE);

        // Subviews get the ids read from the arguments; the booking subviews also get the
        // presenter so they can issue their own requests.
        productSubview = new GoodsPicGalleryView(rootView, this, goodsId, isFromHome);
        infoSubview = new GoodsInfoView(rootView, this, goodsId, activityId);
        couponSubview = new RebateCouponView(rootView, this, presenter, goodsId);
        buySubview = new GoodsBottomView(rootView, this, goodsId, activityId, jumpType, presenter);
        // With a commission activity id the share button is hidden, otherwise shown; this
        // overrides the VISIBLE set in initTitleBar.
        try {
            ImageButton img = (ImageButton) rootView.findViewById(R.id.btn_title_right_1);
            if (!TextUtils.isEmpty(activityId)) {
                img.setVisibility(View.GONE);
            } else {
                img.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.info(logTag, Logger.methodName() + "isShowTitle:" + showTitle);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Releases any player left from another page before this one starts.
        VideoPlayerManager.getInstance().release();
        Logger.info(logTag, Logger.currentMethod());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the red-dot flag on each resume, so a change made while the cart screen was
        // open shows up here.
        boolean isVisiable = SharedPreferenceUtil.getBoolean(activity, KEY_RED_DOT_VISIBLE, KEY_RED_DOT_VISIBLE);
        redDotView.setVisibility(isVisiable ? View.VISIBLE : View.GONE);
        Logger.info(logTag, Logger.currentMethod());

        // Coupons are fetched again on every resume so the coupon subview reflects changes made on
        // other screens.
        if (!StringUtils.isEmpty(goodsId)) {
            presenter.loadCoupons(goodsId);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        VideoPlayerManager.getInstance().pause();
        Logger.info(logTag, Logger.currentMethod());
    }


    @Override
    public void onStop() {
        super.onStop();
        Logger.info(logTag, Logger.currentMethod());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops queued collapse, expand and scroll-check messages so none runs against a destroyed
        // view.
        handler.removeCallbacksAndMessages(null);
        VideoPlayerManager.getInstance().release();
        Logger.info(logTag, Logger.currentMethod());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VideoPlayerManager.getInstance().release();
        Logger.info(logTag, Logger.currentMethod());
    }

    /**
     * 判断是不是预售商品
     *
     * @return true  预售商品
     * false 普通商品
     */
    public boolean isPresale(GoodsDetailModel goodsDetailModel) {
        // Returns true only when the goods type is "7" and presale activity info is present; a
        // null model gives false.
        if (goodsDetailModel == null) {
            return false;
        }

        if (("7".equals(goodsDetailModel.getGoods().getGoods_type())
                && goodsDetailModel.getPresaleActivityInfo() != null)) {
            return true;
        }
        return false;
    }

    /**
     * 判断是不是特殊商品
     *
     * @return true  特殊商品
     * false 普通商品
     */
    public boolean isSpecialGoods(GoodsDetailModel goodsDetailModel) {
        // Returns true only when the goods type is "9"; a null model gives false.
        if (goodsDetailModel == null) {
            return false;
        }

        if (TextUtils.equals("9", goodsDetailModel.getGoods().getGoods_type())) {
            return true;
        }
        return false;
    }

    public void loadGoodsDetail() {

        // Priority: activity id plus goods id loads the commission variant, else a group id loads
        // the group variant, else the plain detail by goods id.
        if (!TextUtils.isEmpty(activityId) && !TextUtils.isEmpty(goodsId)) {
            presenter.loadCommissionGoodsDetail(goodsId, activityId);
        } else if (!TextUtils.isEmpty(groupGoodsId)) {
            presenter.loadGroupGoodsDetail(groupGoodsId);
        } else {
            presenter.loadGoodsDetail(goodsId);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the page becomes hidden the video is paused; showing it again does not resume
        // playback here.
        boolean isVisible = true;
        if (getUserVisibleHint()) {
            isVisible = true;
        } else {
            isVisible = false;
            try {
                VideoPlayerManager.getInstance().pause();
            } catch (Exception e) {
                e.printStackTrace();
                Logger.error(logTag, Logger.methodName(), e);
            }
        }
        Logger.info(logTag, Logger.currentMethod() + "isVisible:" + isVisible);
    }

    @Override
    public void networkRefresh(final String action, final String data) {
        super.networkRefresh(action, data);

    }

    /**
     * Returns true when no goods id was passed; otherwise selects the product tab as current and
     * assumes more comments exist until a page size says otherwise.
     */
    private boolean readArguments() {
        final Bundle args = getArguments();
        if (args != null) {
            isFromHome = args.getBoolean(KEY_IS_FROM_HOME, false);
            jumpType = args.getInt(KEY_JUMP_TYPE, -1);
            goodsId = args.getString(KEY_GOODS_ID);
            showTitle = args.getBoolean(KEY_SHOW_TITLE);
            activityId = args.getString("activity_id");
            groupGoodsId = args.getString(KEY_GROUP_GOODS_ID);
            // A non-empty group id is the only thing that sets isGroupBuy, which later makes
            // applyGoodsDetail switch goodsId to the id in the model.
            if (!TextUtils.isEmpty(groupGoodsId)) {
                isGroupBuy = true;
            }
        }
        Logger.info(logTag, Logger.methodName() + "isFromHomePage:" + isFromHome);
        Logger.info(logTag, Logger.methodName() + "mGoods_Id:" + goodsId + ",isShowTitle:" + showTitle+",bundle:"+args);
        Logger.info(logTag, Logger.methodName() + "mGroupId:" + groupGoodsId);
        Logger.info(logTag, Logger.methodName() + "commissionActId:" + activityId);
        if (StringUtils.isEmpty(goodsId)) {
            return true;
        }
        currentTabId = R.id.btn_goods_detail_product_detail;
        hasMoreComments = true;
        return false;
    }

    private void initTitleBar() {
        final MyStyleTextView titleView = (MyStyleTextView) rootView
                .findViewById(R.id.tv_tilte);
        titleView.setText(getString(R.string.goods_detail));

        ImageButton ibtnTitleBack = (ImageButton) rootView.findViewById(R.id.ibtn_title_back);
        ibtnTitleBack.setVisibility(View.VISIBLE);
        ibtnTitleBack.setOnClickListener(this);

        // right_0 is the cart button, right_1 the share button; both route to onClick, and right_2
        // is hidden.
        ImageButton btnTitleRight = (ImageButton) rootView.findViewById(R.id.btn_title_right_0);
        btnTitleRight.setImageResource(R.drawable.goods_shopping_cart);
        btnTitleRight.setVisibility(View.VISIBLE);
        btnTitleRight.setOnClickListener(this);

        RelativeLayout rllRightOne = (RelativeLayout) rootView.findViewById(R.id.rll_shopping_title_right);
        rllRightOne.setVisibility(View.VISIBLE);
        redDotView = (ImageView) rootView.findViewById(R.id.img_circle_red);

        //右边分享
        ImageButton btnTitleRight2 = (ImageButton) rootView.findViewById(R.id.btn_title_right_1);
        btnTitleRight2.setVisibility(View.VISIBLE);
        btnTitleRight2.setOnClickListener(this);

        Button btnTitleRight3 = (Button) rootView.findViewById(R.id.btn_title_right_2);
        btnTitleRight3.setVisibility(View.GONE);
    }

    /**
     * True only when the loaded goods has a non-empty gallery video URL; false before any detail
     * is loaded.
     */
    public boolean hasGalleryVideo() {
        if (goodsDetail != null && goodsDetail.getGoods() != null) {
            return !StringUtils.isEmpty(goodsDetail.getGoods().getGalleryVideoUrl());
        }
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        // 置顶标题view
        headerView = rootView.findViewById(R.id.layout_goods_detail_header);
        // 需要屏幕顶端的view
        final View viewTwoHeader = rootView
                .findViewById(R.id.view_goods_detail_view_2_header);

        scrollView = (PagerScrollView) rootView
                .findViewById(R.id.pagerscroll_goods_detail);
        // The scroll view watches the inline tab header and reports when it leaves or returns,
        // which drives the pinned header below.
        scrollView.setListenerView(viewTwoHeader);
        scrollView
                .setOnDisHeaderListener(new PagerScrollView.OnDisHeaderListener() {

                    @Override
                    public void onDisHeaderVisible(boolean isVisiable) {
                        if (isVisiable) {
                            headerView.setVisibility(View.VISIBLE);
                        } else {
                            headerView.setVisibility(View.GONE);
                        }
                    }

                });
        // Collapse or expand messages are only sent for goods with a gallery video; at the top of
        // the page the video is paused, away from it resumed.
        scrollView.setOnScrollTopListener(new PagerScrollView.OnScrollTopListener() {

            @Override
            public void onScrollTopChanged(boolean isTop) {
                if (productSubview == null) {
                    return;
                }

                if (hasGalleryVideo()) {
                    if (isTop) {
                        handler.sendEmptyMessageAtTime(MSG_COLLAPSE_SUBVIEW, 1000);
                    } else {
                        handler.sendEmptyMessageAtTime(MSG_EXPAND_SUBVIEW, 1000);
                    }
                }
            }
        });
        // Returns false so the scroll view still handles every touch. DOWN and MOVE mark scrolling
        // as not idle; MOVE also updates video playback by position. UP starts a 5 ms poll in
        // DetailHandler that sets scrollIdle once the position stops changing.
        scrollView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {            //抬起
                    handler.sendMessageDelayed(handler.obtainMessage(MSG_CHECK_SCROLL_STOP, v),5l);
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {   //手指移动
                    VideoPlayerManager.scrollIdle = false;
                    updateScrollTopButton(v);
                } else if(event.getAction() == MotionEvent.ACTION_DOWN){
                    VideoPlayerManager.scrollIdle = false;
                }
                return false;
            }
        });
        // Re-applies a pending scroll right before the next draw, after tab switches or a new
        // model have changed visibility and content height; returning true lets the draw proceed.
        scrollView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (scrollPending) {
                    scrollView.smoothScrollTo(0, savedScrollY);
                    scrollPending = false;
                }
                return true;
            }
        });

        initSubViews();
    }

    /**
     * The threshold is 338 dp in pixels, for example 1014 px at density 3. Past it
     * productSubview.onResume is called, at or above it onPause; goods without a gallery video are
     * ignored.
     */
    private void updateScrollTopButton(View top) {
        int maxProductHeight = DensityUtil.dip2px(YNFApplication.INSTANCE, 338.0F);
        if (productSubview == null) {
            return;
        }

        if (hasGalleryVideo()) {
            if (top.getScrollY() > maxProductHeight) {
                productSubview.onResume();
            } else {  //暂停播放
                productSubview.onPause();
            }
        }
    }

    /**
     * Each init only looks up views and sets listeners; data is filled later by the render
     * methods.
     */
    private void initSubViews() {
        // 初始化tab view
        initTabHeader();
        // 初始化搭配销售view
        initCollocationSale();
        // 初始化推荐view
        initRecommendViews();
        // 初始化 固定头部
        initStickyTabHeader();
        // 产品view
        initDetailLists();
        // 种草帖view初始化
        initPostViews();
    }

    private void initRecommendViews() {
        recommendViews = new RecommendViews();
        recommendViews.recommendLayout = (LinearLayout) rootView.findViewById(R.id.view_goods_detail_recommend_list);
        recommendViews.recommendList = (HorizontalListView) recommendViews.recommendLayout
                .findViewById(R.id.hsv_recommend_goods);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The list height comes from a WidthHeightModel stored in shared preferences under a fixed
        // key, so the row fits the stored item size.
        int height = ((WidthHeightModel) SharedPreferenceUtil.getObject(activity,
                "RECOMMEND_GOODS_ITEM_HEIGHT_MODEL", WidthHeightModel.class)).getHeight();
        params.height = height;
        recommendViews.recommendList.setLayoutParams(params);
        recommendViews.recommendNameText = (MyStyleTextView) recommendViews.recommendLayout.
                findViewById(R.id.tv_collocation_sale_goods_name);
    }

    /**
     * 展现商品详情页面
     */
    private void renderGoodsDetail() {
        Logger.info(logTag, Logger.methodName());
        // Sections render in a fixed order and each reads goodsDetail, so this must run only after
        // goodsDetail is assigned.
        if (goodsDetail == null) {
            return;
        }

        renderActivities();

        renderMatchPrice();

        renderRelatedGoods();

        renderTabs();

        renderDetailLists();

        renderPost();

        //留言板bg铺满评论列表
        int commentHeight = scrollView.getHeight();
        int tabheadheight = detailTabs.headerView.getHeight();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                commentHeight - tabheadheight);
        detailListViews.commentBgText.setLayoutParams(params);
    }

    private void renderActivities() {
        // Refills the shared list in place; the adapter and its click listener are created only on
        // the first render and reused afterwards.
        activitiesList.clear();
        activitiesList.addAll(goodsDetail.getActivity());
        if (activityAdapter == null) {
            activityAdapter = new GoodsDetailActivityAdapter(activity, activitiesList);
            activityList.setAdapter(activityAdapter);
            activityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Each activity item opens the web screen, passing the item's description as
                    // the URL, and reports position-based tracking.
                    SensorsDataUtil.trackAd(activity, false, "8.5." + position, "促销模块");
                    GoodsDetailActivityModel detailActivityModel = (GoodsDetailActivityModel) parent.getAdapter().getItem(position);
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.WebActivity");
                    intent.putExtra("JUMP_TO_WEBACTIVITY_URL", detailActivityModel.getDescription());
                    startActivity(intent);
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                }
            });
        }

        // An empty activity list hides the whole block instead of showing an empty list.
        if (activitiesList.isEmpty()) {
            activityList.setVisibility(View.GONE);
        } else {
            activityList.setVisibility(View.VISIBLE);
            activityAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 初始化tab view
     */
    private void initTabHeader() {
        // Binds the inline tab header, the same view the scroll view listens to, and keeps it in
        // headerView so its top can be measured for tab scrolling.
        detailTabs = new TabViews();
        detailTabs.headerView = rootView.findViewById(R.id.view_goods_detail_view_2_header);
        detailTabs.productButton = (Button) detailTabs.headerView
                .findViewById(R.id.btn_goods_detail_product_detail);
        detailTabs.parameterButton = (Button) detailTabs.headerView
                .findViewById(R.id.btn_goods_detail_parameter);
        detailTabs.commentButton = (LinearLayout) detailTabs.headerView
                .findViewById(R.id.ll_goods_detail_comment);
        detailTabs.commentNumText = (MyStyleTextView) detailTabs.headerView
                .findViewById(R.id.tv_goods_detail_comment_num);
        detailTabs.commentTitleText = (MyStyleTextView) detailTabs.headerView
                .findViewById(R.id.tv_goods_detail_comment_title);
    }

    private void initCollocationSale() {
        collocationViews = new CollocationViews();
        collocationViews.collocationLayout = (LinearLayout) rootView.findViewById(R.id.view_goods_detail_collocation_sale);
        collocationViews.collocationNameText = (MyStyleTextView) collocationViews.collocationLayout.findViewById(R.id.tv_collocation_sale_goods_name);
        collocationViews.collocationPriceText = (MyStyleTextView) collocationViews.collocationLayout.findViewById(R.id.tv_collocation_sale_goods_price);
        collocationViews.collocationSalePriceText = (MyStyleTextView) collocationViews.collocationLayout.findViewById(R.id.tv_collocation_sale_goods_sale_price);
        collocationViews.collocationDetailButton = (Button) collocationViews.collocationLayout.findViewById(R.id.btn_collocation_sale_goods_detail);
        collocationViews.collocationList = (HorizontalListView) collocationViews.collocationLayout.findViewById(R.id.hsv_collocation_sale);
        // The detail button and the horizontal list both use this fragment as listener, handled in
        // onClick and onItemClick.
        collocationViews.collocationDetailButton.setOnClickListener(this);
        collocationViews.collocationList.setOnItemClickListener(this);
    }

    /**
     * 初始化 固定头部
     */
    private void initStickyTabHeader() {
        View headerLayout = rootView.findViewById(R.id.layout_goods_detail_header);

        // The pinned copy binds the same ids inside the header layout; its headerView stays null
        // because only the inline header is measured.
        stickyDetailTabs = new TabViews();
        stickyDetailTabs.productButton = (Button) headerLayout
                .findViewById(R.id.btn_goods_detail_product_detail);
        stickyDetailTabs.parameterButton = (Button) headerLayout
                .findViewById(R.id.btn_goods_detail_parameter);
        stickyDetailTabs.commentButton = (LinearLayout) headerLayout
                .findViewById(R.id.ll_goods_detail_comment);
        stickyDetailTabs.commentNumText = (MyStyleTextView) headerLayout
                .findViewById(R.id.tv_goods_detail_comment_num);
        stickyDetailTabs.commentTitleText = (MyStyleTextView) headerLayout
                .findViewById(R.id.tv_goods_detail_comment_title);
    }

    private void initDetailLists() {
        detailListViews = new DetailListViews();
        detailListViews.productList = (MListView) rootView
                .findViewById(R.id.mlv_goods_detail_product);
        detailListViews.parameterList = (MListView) rootView
                .findViewById(R.id.mlv_goods_detail_parameter);

        detailListViews.commentList = (MListView) rootView
                .findViewById(R.id.mlv_goods_detail_comment);
        detailListViews.commentBgText = (MyStyleTextView) rootView
                .findViewById(R.id.tv_goods_detail_view_2_bg);
        detailListViews.commentContainer = rootView.findViewById(R.id.ll_goods_detail_comment_list);
        detailListViews.loadMoreText = (MyStyleTextView) rootView
                .findViewById(R.id.tv_goods_detail_comment_bottom_load_more);
        // Parameter list and comment container start hidden so only the product list shows until a
        // tab is switched.
        detailListViews.loadMoreText.setOnClickListener(this);

        detailListViews.parameterList.setVisibility(View.GONE);
        detailListViews.commentContainer.setVisibility(View.GONE);
    }

    private void initPostViews() {
        postViews = new PostViews();
        postViews.nicknameView = (MyStyleTextView) rootView.findViewById(R.id.tv_goods_detail_post_nickname);
        postViews.postTitleView = (MyStyleTextView) rootView.findViewById(R.id.tv_goods_detail_post_title);
        postViews.postNumView = (MyStyleTextView) rootView.findViewById(R.id.tv_goods_detail_post_num);
        postViews.postLayout = (LinearLayout) rootView.findViewById(R.id.layout_goods_detail_post);
        postViews.avatarView = (CircleImageView) rootView.findViewById(R.id.iv_goods_detail_post_user_icon);
        postViews.rankIconView = (CircleImageView) rootView.findViewById(R.id.iv_goods_detail_post_user_rank_icon);
        postViews.postImageView = (ImageView) rootView.findViewById(R.id.tv_goods_detail_pic);
    }

    /**
     * Pauses the gallery subview.
     */
    public void hideProductSubview() {
        productSubview.onPause();
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    /**
     * A positive post count shows the block. If the brief is null it returns with the block
     * visible and its texts unset. Ranks 0 to 6 pick the matching medal; any other rank falls back
     * to medal_0.
     */
    private void renderPost() {
        int postCount = goodsDetail.getGoodsPostNum();
        if (postCount > 0) {
            postViews.postLayout.setVisibility(View.VISIBLE);
            MyPostModel post = goodsDetail.getPostBrief();
            if (post == null) {
                return;
            }
            postViews.postTitleView.setText(post.getTitle());
            postViews.nicknameView.setText(post.getNickName());
            // Renders e.g. "查看全部\n(12)" for 12 posts, putting the count on a second line.
            postViews.postNumView.setText("查看全部\n(" + postCount + ")");
            postViews.postLayout.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    SensorsDataUtil.trackAd(activity, false, "8.7.1", "种草帖");
                    // Opens the post page for the current goodsId through a logged URL built from
                    // the wap protocol and a configured path.
                    JumpServices.openWebUrlLogged(activity, YNFApplication.PROTOCOL_WAP + StringUtils.getUrlPath("goodsPostH5")
                            +goodsId);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            Glide.with(activity)
                    .load(post.getIcon())
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(postViews.avatarView);

            Glide.with(activity)
                    .load(post.getImageUrl())
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(postViews.postImageView);

            switch (post.getPostRank()) {
                case 0:
                    postViews.rankIconView.setBackground(getResources().getDrawable(R.drawable.medal_0));
                    break;
                case 1:
                    postViews.rankIconView.setBackground(getResources().getDrawable(R.drawable.medal_1));
                    break;
                case 2:
                    postViews.rankIconView.setBackground(getResources().getDrawable(R.drawable.medal_2));
                    break;
                case 3:
                    postViews.rankIconView.setBackground(getResources().getDrawable(R.drawable.medal_3));
                    break;
                case 4:
                    postViews.rankIconView.setBackground(getResources().getDrawable(R.drawable.medal_4));
                    break;
                case 5:
                    postViews.rankIconView.setBackground(getResources().getDrawable(R.drawable.medal_5));
                    break;
                case 6:
                    postViews.rankIconView.setBackground(getResources().getDrawable(R.drawable.medal_6));
                    break;
                default:
                    postViews.rankIconView.setBackground(getResources().getDrawable(R.drawable.medal_0));
                    break;
            }
        } else {
            postViews.postLayout.setVisibility(View.GONE);
        }

    }

    /**
     * 渲染相关商品
     */
    private void renderRelatedGoods() {
        // A new adapter and listener are created on every render, unlike the activity list, which
        // reuses its adapter.
        relatedGoods = goodsDetail.getGoodsRelDetails();

        if (relatedGoods.size() <= 0) {
            recommendViews.recommendLayout.setVisibility(View.GONE);
        } else {
            recommendViews.recommendLayout.setVisibility(View.VISIBLE);
            RecommendGoodsAdapter adapter = new RecommendGoodsAdapter(relatedGoods, getActivity(), true);
            recommendViews.recommendList.setAdapter(adapter);
            recommendViews.recommendList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    SensorsDataUtil.trackAd(activity, false, "8.4." + position, "商品推荐");
                    // Empty ids are skipped; otherwise the click is recorded and a new goods
                    // detail screen opens for the chosen item.
                    final String recommendGoodsId = relatedGoods.get(position).getId();
                    if (!StringUtils.isEmpty(recommendGoodsId)) {
                        ActivityStatistics.recordGoodsClick(activity, recommendGoodsId,
                                false);
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.GoodsDetail");
                        intent.putExtra(KEY_GOODS_ID, recommendGoodsId);
                        startActivity(intent);
                    }
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                }
            });
        }
    }

    /**
     * 渲染搭配销售
     */
    private void renderMatchPrice() {
        // A null rule leaves the block's visibility untouched; an empty id or an inactive status
        // hides it.
        MatchPriceRuleModel matchPriceRule = goodsDetail.getMatchPriceRule();
        if (matchPriceRule != null) {
            boolean actStatus = StringUtils.parseBoolean(matchPriceRule.getActStatus());
            if (StringUtils.isEmpty(matchPriceRule.getId()) || !actStatus) {
                collocationViews.collocationLayout.setVisibility(View.GONE);
            } else {
                collocationViews.collocationLayout.setVisibility(View.VISIBLE);
                CollocationSaleHorAdapter collocationAdapter = new CollocationSaleHorAdapter(matchPriceRule.getGoodsList(), activity, true, true);
                collocationViews.collocationList.setAdapter(collocationAdapter);
                collocationViews.collocationNameText.setText(matchPriceRule.getTitle());
                // Both amounts are passed as Double into format strings for the bundle price and
                // the rebate.
                collocationViews.collocationPriceText.setText(getString(R.string.price_collocation_sale_detail_format, Double.valueOf(matchPriceRule.getAmount())));
                collocationViews.collocationSalePriceText.setText(getString(R.string.price_collocation_sale_detail_format2, Double.valueOf(matchPriceRule.getRebate_money())));
            }

        }
    }


    /**
     * Both tab bars share this fragment as click listener and show the same comment count, such as
     * "(25)", with the product tab preselected.
     */
    private void renderTabs() {
        Logger.info(logTag, Logger.methodName());
        detailTabs.productButton.setOnClickListener(this);
        detailTabs.parameterButton.setOnClickListener(this);
        detailTabs.commentButton.setOnClickListener(this);
        detailTabs.commentNumText.setText("(" + goodsDetail.getCommentNumber() + ")");

        stickyDetailTabs.productButton.setOnClickListener(this);
        stickyDetailTabs.parameterButton.setOnClickListener(this);
        stickyDetailTabs.commentButton.setOnClickListener(this);
        stickyDetailTabs.commentNumText.setText("(" + goodsDetail.getCommentNumber() + ")");

        detailTabs.productButton.setSelected(true);
        stickyDetailTabs.productButton.setSelected(true);

    }

    /**
     * All three lists, including attributes and comments, are only filled when goods and its
     * parsed description are non-null; otherwise they keep their previous contents.
     */
    private void renderDetailLists() {
        GoodsModel goods = goodsDetail.getGoods();
        Logger.info(logTag, Logger.currentMethod() + "goods:" + goods);
        if (goods != null && goods.getDesc() != null) {
            descList.clear();
            descList.addAll(goods.getDesc());
            if (descAdapter == null) {
                descAdapter = new GoodsDetailDesAdapter(activity, descList, true);

            }
            // The adapter is set again on each render even when reused, so the list rebinds after
            // a new model.
            detailListViews.productList.setAdapter(descAdapter);
            descAdapter.notifyDataSetChanged();
            Logger.info(logTag, Logger.currentMethod() + "mDesList:" + descList);
            attributesList.clear();
            attributesList.addAll(goods.getAttributes());
            if (attributesAdapter == null) {
                attributesAdapter = new GoodsAttributesAdapter(
                        activity, attributesList);
            }
            detailListViews.parameterList
                    .setAdapter(attributesAdapter);
            attributesAdapter.notifyDataSetChanged();
            Logger.info(logTag, Logger.currentMethod() + "mAttributesList:" + attributesList);
            commentsList.clear();
            commentsList.addAll(goodsDetail.getComments());
            if (commentAdapter == null) {
                commentAdapter = new GoodsCommentAdapter(activity,
                        commentsList);
            }
            detailListViews.commentList.setAdapter(commentAdapter);
            commentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * When no more comments exist the footer switches to the no-more text and stops accepting
     * clicks.
     */
    private void updateCommentLoadMore() {
        if (hasMoreComments) {
            detailListViews.loadMoreText.setText(activity.getResources().getString(R.string.goods_detail_comment_loader_more));
            detailListViews.loadMoreText.setClickable(true);
        } else {
            detailListViews.loadMoreText
                    .setText(activity.getResources().getString(R.string.goods_detail_comment_no_more_data));
            detailListViews.loadMoreText.setClickable(false);
        }
    }


    /**
     * 质保报告弹出框
     */
    private void showPledgeDialog(List<String> data) {
        Logger.info(logTag, Logger.methodName() + "data:" + data);
        final Dialog dialog = new Dialog(activity, R.style.dialog);
        View view = View.inflate(activity, R.layout.dlg_goods_pledg, null);
        MyStyleTextView mtvVipInfo = (MyStyleTextView) view.findViewById(R.id.tv_dlg_pledg_vip_info);
        MyStyleTextView mtvVipLevel = (MyStyleTextView) view.findViewById(R.id.tv_dlg_pledg_vip_level);

        ImageView ivCancel = (ImageView) view.findViewById(R.id.img_dlg_cannel);
        try {
            if (data != null && data.size() != 0) {
                String level = "";
                String levelInfo = "";
                int lastPosition = data.size() - 1;
                for (int i = 0; i < data.size(); i++) {
                    if (i == lastPosition) {
                        level = data.get(i);
                        break;
                    }
                    if (!StringUtils.isEmpty(levelInfo)) {
                        levelInfo = levelInfo + "\n";
                    }
                    levelInfo = levelInfo + data.get(i);
                }
                mtvVipLevel.setText(level);
                mtvVipInfo.setText(levelInfo);
            } else {
                return;
            }
        } catch (Exception e) {
        }

        ivCancel.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                //在对话框销毁时，播放器恢复播放
                VideoPlayerManager.getInstance().resume();
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Returns the smaller of the tab header top and the current scroll, for example tab top 900
     * with scroll 1200 gives 900 and with scroll 400 gives 400, so a tab switch never scrolls
     * below the tabs.
     */
    private int currentScrollTarget() {
        int currentScrollViewY = scrollView.getScrollY();
        if (tabScrollTop <= currentScrollViewY) { // tab未滑出顶部
            return tabScrollTop;
        } else {
            return currentScrollViewY;
        }
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_title_back:
                activity.finish();
                break;
            case R.id.btn_title_right_1:   //分享
                // The share action is wrapped with the view id as key through doActionAgain. Goods
                // type "10" only shows a notice dialog; other goods pause the video and open
                // sharing, and any failure is logged.
                doActionAgain(v.getId() + "", new ActivityBase.Action() {
                    @Override
                    public void doAction() {
                        try {
                            if (TextUtils.equals("10", goodsDetail.getGoods().getGoods_type())) { //新人商品
                                YesNoDialog prompt = YesNoDialog.newInstance("提示", "新人商品不能分享哦", "知道了", "");
                                prompt.setCallback(new YesNoDialog.ConfirmCallback() {
                                    @Override
                                    public void onConfirm() {
                                        Logger.debug(logTag,Logger.methodName());
                                    }

                                    @Override
                                    public void onReject() {
                                        Logger.debug(logTag,Logger.methodName());
                                    }
                                });
                                prompt.setCancelable(true);
                                prompt.show(activity.getFragmentManager(), "yesNoDialog");
                            } else {
                                VideoPlayerManager.getInstance().pause();
                                SensorsDataUtil.trackAd(activity, false, "8.2.2", "分享");
                                shareGoods();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Logger.error(logTag, Logger.methodName(), e);
                        }
                    }
                });
                break;
            case R.id.btn_title_right_0:
                SensorsDataUtil.trackAd(activity, false, "8.2.1", "购物车");
                // Logged-out users go to login with REQUEST_CART_LOGIN; the cart opens after a
                // successful result.
                if (!isLoggedIn()) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.Login");
                    activity.startActivityForResult(intent, REQUEST_CART_LOGIN);
                } else {
                    goToShoppingCart();
                }
                break;
            case R.id.btn_collocation_sale_goods_detail:
                //将搭配销售所对应的ID传到下一页面
                Intent intent = new Intent("android.intent.action.CollocationSaleDetail");
                intent.putExtra("JUMP_CONFIRM_ORDER_MYRULE_ID", goodsDetail.getMatchPriceRule().getId());
                startActivity(intent);
                break;
            case R.id.tv_goods_detail_comment_bottom_load_more:
                // The comparison uses a literal text, so the all-comments screen opens only when
                // the footer shows exactly that text.
                if (detailListViews.loadMoreText.getText().equals("查看更多评论")) {
                    intent = new Intent();
                    intent.setAction("android.intent.action.AllComments");
                    intent.putExtra("goods_id", goodsId);
                    startActivity(intent);
                }
                break;
            case R.id.btn_goods_detail_product_detail:
                SensorsDataUtil.trackAd(activity, false, "8.6.1", "产品详情");
                // Tapping the already selected tab only records the click; the early return skips
                // the shared tracking call at the end.
                if (currentTabId == R.id.btn_goods_detail_product_detail) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                // The header top is read on first use, when layout has positioned it; later taps
                // reuse the stored value.
                if (tabScrollTop == 0) {
                    tabScrollTop = detailTabs.headerView.getTop();
                }
                scrollToProductDetail(currentScrollTarget());
                currentTabId = v.getId();
                break;
            case R.id.btn_goods_detail_parameter:
                SensorsDataUtil.trackAd(activity, false, "8.6.2", "产品参数");
                if (currentTabId == R.id.btn_goods_detail_parameter) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                } else {
                    if (tabScrollTop == 0) {
                        tabScrollTop = detailTabs.headerView.getTop();
                    }
                    scrollToParameter(currentScrollTarget());
                    currentTabId = v.getId();
                }

                break;
            case R.id.ll_goods_detail_comment:
                SensorsDataUtil.trackAd(activity, false, "8.6.3", "评论");
                // Requests the next comment page using the loaded count as offset, for example 16
                // after the first page; the flag blocks a second request until a callback arrives.
                if (!commentLoading) {
                    commentLoading = true;
                    presenter.loadComments(goodsId, commentsList.size());
                }

                if (tabScrollTop == 0) {
                    tabScrollTop = detailTabs.headerView.getTop();
                }
                // Unlike the other tabs the comment tab has no early return, so repeated taps keep
                // requesting further pages.
                scrollToComment(currentScrollTarget(), false);
                currentTabId = v.getId();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * The result arrives in GoodsDetailCallback.showPledge, which pauses the video and opens the
     * pledge dialog.
     */
    public void showPledgeInfo() {
        presenter.loadPledgeInfo(goodsId);
    }

    /**
     * 查询是否为分佣用户
     * ------------------------------------------
     * 1. 未登录时先进入登录页面；
     * 2. 如果是分佣用户，打开商品分享详情，否则弹出加入提示框；
     */
    private void checkCommissionAndOpen() {
        Logger.info(logTag, Logger.methodName());
        // Order matters: a logged-out user goes to login with REQUEST_LOGIN_COMMISSION; a
        // third-party login is sent to a separate screen that returns to goods detail; only then
        // is commission status checked.
        if (!LoginService.isCheckLogining(activity)) {
            Intent intent = new Intent("android.intent.action.Login");
            activity.startActivityForResult(intent, REQUEST_LOGIN_COMMISSION);
            return;
        } else if (LoginService.isThirdLogin(this.activity)) {
            Intent intent = new Intent("android.intent.action.ThirdLoginEmpty");
            intent.putExtra("third_login_actions", "android.intent.action.GoodsDetail");
            activity.startActivity(intent);
            return;
        }

        YNFApplication app = (YNFApplication) activity.getApplication();
        if (app != null) {
            // Commission users open the GoodsDetail screen with goods and activity ids; others get
            // a prompt to join.
            if (app.isCommissionUser()) {  //是分佣用户,进入分享详细
                Intent intent = new Intent(this.activity, GoodsDetail.class);
                intent.putExtra(KEY_GOODS_ID, goodsId);
                intent.putExtra("activity_id", goodsDetail.getGoods().getActivity_id());
                activity.startActivity(intent);

            } else {   //不是分佣用户
                createCommissionDialog().show();
            }
        }
    }

    /**
     * Builds but does not show the dialog. The cancel button only dismisses it; the join button
     * opens the join page in the web screen with goods and activity ids, then dismisses it.
     */
    private Dialog createCommissionDialog() {
        final Dialog promptDlg = new Dialog(activity, R.style.custom_dialog);
        View v = View.inflate(activity, R.layout.dlg_login_prompt, null);
        ((MyStyleTextView) v.findViewById(R.id.tv_dlg_log_prompt_title)).setVisibility(View.GONE);
        Button promptDlgCancelBtn = (Button) v
                .findViewById(R.id.btn_login_dialog_cancel);
        promptDlgCancelBtn.setVisibility(View.VISIBLE);
        promptDlgCancelBtn.setText("算了算了");
        promptDlgCancelBtn.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View arg0) {
                promptDlg.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
            }
        });
        Button promptDlgReNewBtn = (Button) v
                .findViewById(R.id.btn_login_dialog_mobile);
        promptDlgReNewBtn.setVisibility(View.VISIBLE);
        promptDlgReNewBtn.setText("马上加入");
        promptDlgReNewBtn.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.WebActivity");
                intent.putExtra("JUMP_TO_WEBACTIVITY_URL", YNFApplication.PROTOCOL_WAP + "/commission/join.html");
                intent.putExtra("JUMP_TO_WEBACTIVITY_TITLE", "玩法说明");
                intent.putExtra("JUMP_TO_WEBACTIVITY_REFRESH", false);
                intent.putExtra(KEY_GOODS_ID, goodsId);
                intent.putExtra("activity_id", goodsDetail.getGoods().getActivity_id());
                activity.startActivity(intent);
                promptDlg.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        v.findViewById(R.id.v_login_dialog_divider).setVisibility(View.VISIBLE);
        v.findViewById(R.id.v_login_dialog_btn_divider).setVisibility(View.VISIBLE);

        ((MyStyleTextView) v.findViewById(R.id.tv_prompt_dialog_content))
                .setText("您需要加入成为分享官，才能拿到分享金哦");
        promptDlg.setContentView(v);
        return promptDlg;
    }

    private void goToShoppingCart() {
        // Clears the red-dot flag before leaving, so onResume hides the dot when the user comes
        // back.
        SharedPreferenceUtil.putPref(activity, KEY_RED_DOT_VISIBLE,
                KEY_RED_DOT_VISIBLE, false);
        Intent intent = new Intent();
        intent.setAction("android.intent.action.ShoppingCartNoTab");
        // 清除activity栈
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("JUMP_TO_SHOPPINGCARTNOTAB_INDEX", 0);
        activity.startActivity(intent);
    }

    private boolean isLoggedIn() {
        return LoginService.isCheckLogining(activity);
    }

    /**
     * 分享
     */
    private void shareGoods() {
        // Presale goods take title and content from the presale info; other goods use the string
        // resource and the goods name.
        if (goodsDetail != null) {
            GoodsModel goods = goodsDetail.getGoods();
            if (isPresale(goodsDetail)) {
                if (goodsDetail.getPresaleActivityInfo() != null) {
                    shareTitle = goodsDetail.getPresaleActivityInfo().getShareTitle();
                    shareContent = goodsDetail.getPresaleActivityInfo().getShareContent();
                }
            } else {
                shareTitle = getString(R.string.share_title);
                shareContent = goods.getGoods_name();
            }
            // The share text joins title, content and the goods share URL with spaces; the
            // thumbnail is the first gallery thumb, or null when the gallery is empty.
            String shareLink = shareTitle + " " + shareContent + " " + YNFApplication.PROTOCOL_WAP + StringUtils
                    .getUrlPath("goodsShare") + goods.getId();
            String thumbUrl = goods.getGallery().isEmpty() ? null : goods.getGallery().get(0).getThumb_url();
            String goodUrl = YNFApplication.PROTOCOL_WAP + StringUtils.getUrlPath("goodsShare") + goods.getId();
            String wxMpsPath = "pages/goods?id=" + goods.getId();
            String goodsType = goods.getGoods_type();
            FragmentActivity fragmentActivity = getActivity();
            shareUtil = new ShareUtil((AppBaseActivity) fragmentActivity, null, shareTitle,
                    shareContent, shareLink, goodUrl, false);
            // wxMpsPath always has the fixed prefix, so the choice rests on isShareable: shareable
            // goods get the mini-program share dialog with the goods model, all others the plain
            // dialog.
            if (!isShareable(goodsDetail) || TextUtils.isEmpty(wxMpsPath)) {
                shareUtil.showShareDialog(thumbUrl);
            } else {
                shareUtil.setMiniProgramPath(wxMpsPath);
                shareUtil.showShareDialogByType(thumbUrl, ShareUtil.MpsType.GOODS_DETAIL, goods.getId() + "", goods);
            }
            SensorsDataUtil.trackShareProduct(activity, goods.getId(), goods.getGoods_name(), goods.getShop_price());
            SensorsDataUtil.trackShare(activity, "product");
        }
    }


    /**
     * 切换到产品详情页面
     */
    private void scrollToProductDetail(int y) {

        int currentScrollViewY = scrollView.getScrollY();
        detailListViews.commentContainer.setVisibility(View.GONE);
        detailListViews.parameterList.setVisibility(View.GONE);
        detailListViews.productList.setVisibility(View.VISIBLE);
        if (currentScrollViewY > y) {
            scrollView.smoothScrollTo(0, y);
            savedScrollY = y;
        } else {
            savedScrollY = currentScrollViewY;
            scrollView.smoothScrollTo(0, currentScrollViewY);
        }
        scrollPending = true;
        LogUtil.debug(logTag, "changeDetailView" + " y:" + y + "  scrolly:" + currentScrollViewY);

        detailTabs.parameterButton.setSelected(false);
        detailTabs.productButton.setSelected(true);
        detailTabs.commentNumText.setSelected(false);
        detailTabs.commentTitleText.setSelected(false);

        stickyDetailTabs.parameterButton.setSelected(false);
        stickyDetailTabs.productButton.setSelected(true);
        stickyDetailTabs.commentNumText.setSelected(false);
        stickyDetailTabs.commentTitleText.setSelected(false);
    }

    /**
     * 切换到评论页面
     */
    private void scrollToComment(int y, boolean mustToY) {

        int currentScrollViewY = scrollView.getScrollY();
        detailListViews.productList.setVisibility(View.GONE);
        detailListViews.parameterList.setVisibility(View.GONE);
        detailListViews.commentContainer.setVisibility(View.VISIBLE);

        if (currentScrollViewY > y || mustToY) {
            scrollView.smoothScrollTo(0, y);
            savedScrollY = y;
        } else {
            savedScrollY = currentScrollViewY;
            scrollView.smoothScrollTo(0, currentScrollViewY);
        }

        scrollPending = true;
        LogUtil.debug(logTag, "changeCommentView" + "  y:"
                + y + "  scrolly:" + currentScrollViewY);

        detailTabs.parameterButton.setSelected(false);
        detailTabs.productButton.setSelected(false);
        detailTabs.commentNumText.setSelected(true);
        detailTabs.commentTitleText.setSelected(true);

        stickyDetailTabs.parameterButton.setSelected(false);
        stickyDetailTabs.productButton.setSelected(false);
        stickyDetailTabs.commentNumText.setSelected(true);
        stickyDetailTabs.commentTitleText.setSelected(true);
    }

    /**
     * 切换到产品参数页面
     */
    private void scrollToParameter(int y) {

        int currentScrollViewY = scrollView.getScrollY();
        detailListViews.parameterList.setVisibility(View.VISIBLE);
        detailListViews.commentContainer.setVisibility(View.GONE);
        detailListViews.productList.setVisibility(View.GONE);
        if (currentScrollViewY > y) {
            savedScrollY = y;
            scrollView.smoothScrollTo(0, y);
        } else {
            savedScrollY = currentScrollViewY;
            scrollView.smoothScrollTo(0, currentScrollViewY);
        }

        scrollPending = true;
        LogUtil.debug(logTag, "changeParameterView" +
                "  y:" + y + "  scrolly:" + currentScrollViewY);

        detailTabs.parameterButton.setSelected(true);
        detailTabs.productButton.setSelected(false);
        detailTabs.commentNumText.setSelected(false);
        detailTabs.commentTitleText.setSelected(false);

        stickyDetailTabs.parameterButton.setSelected(true);
        stickyDetailTabs.productButton.setSelected(false);
        stickyDetailTabs.commentNumText.setSelected(false);
        stickyDetailTabs.commentTitleText.setSelected(false);
    }


    public void setGoodsNumber(String goodsNumber) {
        this.goodsNumber = goodsNumber;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwarded before the result check so the share SDK also sees cancelled and failed
        // results.
        UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_BUY_NOW:
                // 立即购买
                presenter.addToCart(goodsId, String.valueOf(goodsDetail.getGoods().getShop_price()), goodsNumber);
                break;
            case REQUEST_PRESALE:
                presenter.reserveGoods(goodsId, goodsNumber);
                break;
            // Presale goods with status "4" start balance payment and status "2" deposit payment;
            // other statuses open nothing. Non-presale goods open order confirmation, and the
            // quantity is reset in every case.
            case REQUEST_CONFIRM_ORDER:
                // 进入确认订单页面
                if (goodsDetail != null) {
                    GoodsModel goods = goodsDetail.getGoods();
                    if (isPresale(goodsDetail)) {
                        PresalePresenter presalePresenter = new PresalePresenter();
                        if (goodsDetail.getPresaleActivityInfo() != null && goodsDetail.getPresaleActivityInfo().getActivityStatus().equals("4")) {
                            presalePresenter.payBalance(activity,
                                    new PresaleConfirmCallback() {
                                        @Override
                                        public void goToComfirPresale(ConfirmDataModel confirmDataModel, String presaleDetailId, int number, String presaleId) {
                                            // 进入尾款支付确认页面
                                            Intent intent = new Intent("android.intent.action.PresaleConfirm");
                                            intent.putExtra(
                                                    "JUMP_CONFIRM_ORDER_PRESALDE_ID",
                                                    presaleDetailId);
                                            intent.putExtra(
                                                    "JUMP_CONFIRM_ORDER_PRESALDE_NUMBER",
                                                    number);
                                            intent.putExtra("JUMP_CONFIRM_ORDER_PRESALDE_MODEL", confirmDataModel);
                                            intent.putExtra("JUMP_CONFIRM_ORDER_PRESALE_ID", presaleId);
                                            activity.startActivityForResult(intent, REQUEST_PRESALE);

                                        }

                                        @Override
                                        public void goToComfirPresaleFail() {

                                        }
                                    }, goods.getId());
                        } else if (goodsDetail.getPresaleActivityInfo() != null && goodsDetail.getPresaleActivityInfo().
                                getActivityStatus().equals("2")) {
                            presalePresenter.payDeposit(activity,
                                    new PresaleConfirmCallback() {
                                        @Override
                                        public void goToComfirPresale(ConfirmDataModel confirmDataModel, String presaleDetailId, int number, String presaleId) {
                                            // 进入订金支付确认页面
                                            Intent intent = new Intent("android.intent.action.PresaleConfirm");
                                            intent.putExtra(
                                                    "JUMP_CONFIRM_ORDER_PRESALDE_ID",
                                                    presaleDetailId);
                                            intent.putExtra(
                                                    "JUMP_CONFIRM_ORDER_PRESALDE_NUMBER",
                                                    number);
                                            intent.putExtra("JUMP_CONFIRM_ORDER_PRESALDE_MODEL", confirmDataModel);
                                            intent.putExtra("JUMP_CONFIRM_ORDER_PRESALE_ID", presaleId);
                                            activity.startActivityForResult(intent, REQUEST_PRESALE);
                                        }

                                        @Override
                                        public void goToComfirPresaleFail() {

                                        }
                                    }, goods.getId(), Integer.valueOf(goodsNumber));
                        }
                    } else {
                        //跳转到确认订单页面
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.ConfirmOrder");
                        intent.putExtra("JUMP_CONFIRM_ORDER_GOODS_ID", goods.getId());
                        intent.putExtra("JUMP_CONFIRM_ORDER_GOODS_NUMBER", Integer.parseInt(goodsNumber));
                        intent.putExtra("JUMP_CONFIRM_ORDER_SHOP_PRICE", goods
                                .getShop_price());
                        activity.startActivity(intent);
                    }
                    buySubview.resetNumber();
                }
                break;
            case REQUEST_CART_LOGIN:
                // Repeats the RESULT_OK check already done above the switch.
                if (resultCode == Activity.RESULT_OK) {
                    goToShoppingCart();
                }
                break;
            case REQUEST_LOGIN_COMMISSION:
                Logger.info(logTag, Logger.methodName() + "登录成功，跳转到佣金详情页面");
                checkCommissionAndOpen();
                break;
            case REQUEST_CHAT:
               if (goodsDetail != null) {
                    GoodsModel goods = goodsDetail.getGoods();
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.Chat");
                    // 是从商品详情跳转到聊天页面
                    intent.putExtra("JUMP_TO_CHAT_IS_FROM_GOODS_INTO", true);
                    intent.putExtra("JUMP_TO_CHAT_GOODS", goods);
                    activity.startActivity(intent);
                }
                break;
            default:
                break;

        }
    }

    @SensorsDataInstrumented
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Looks the item up in the bundle rule's goods list by position; choosing the goods
        // already shown does nothing but record the click.
        String goodsId = goodsDetail.getMatchPriceRule().getGoodsList().get(position).getId();
        if (goodsId.equals(this.goodsId)) {   //当前页面的id，就什么也不做
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            return;
        }

        Intent intent = new Intent();
        intent.setAction("android.intent.action.GoodsDetail");
        intent.putExtra(KEY_GOODS_ID, goodsId);
        startActivity(intent);
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);

    }

    /**
     * Follows the same login and commission checks as checkCommissionAndOpen. After opening
     * GoodsDetail it finishes the calling activity when that activity is itself a GoodsDetail, so
     * only one such screen stays open.
     */
    public void openCommissionGoodsDetail(Activity currentActivity) {
        Logger.info(logTag, Logger.methodName());
        if (!LoginService.isCheckLogining(activity)) {
            Intent intent = new Intent("android.intent.action.Login");
            activity.startActivityForResult(intent, REQUEST_LOGIN_COMMISSION);
            return;
        }
        if (LoginService.isThirdLogin(activity)) {
            Intent intent = new Intent("android.intent.action.ThirdLoginEmpty");
            intent.putExtra("third_login_actions", "android.intent.action.GoodsDetail");
            activity.startActivity(intent);
            return;
        }

        YNFApplication app = (YNFApplication) activity.getApplication();
        if (app != null) {
            Logger.info(logTag, Logger.methodName() + "###");
            if (app.isCommissionUser()) {
                Intent intent = new Intent(activity, GoodsDetail.class);
                intent.putExtra(KEY_GOODS_ID, goodsId);
                intent.putExtra("activity_id", goodsDetail.getGoods().getActivity_id());
                activity.startActivity(intent);
                try {
                    String currentName = currentActivity.getClass().getSimpleName();
                    String detailName = GoodsDetail.class.getSimpleName();
                    // 当前页面已是GoodsDetail时关闭
                    if (TextUtils.equals(currentName, detailName)) {
                        currentActivity.finish();
                    }
                    Logger.info(logTag, Logger.methodName() + ">>>>>>>>>>>>>>> name:" + currentName + ",name2:" + detailName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                createCommissionDialog().show();
            }
        }
    }

    /**
     * Holders for looked-up views, grouped by page section so the render and scroll methods can
     * reach them without repeated findViewById calls.
     */
    class DetailListViews {
        MListView productList;
        MListView parameterList;
        MListView commentList;
        MyStyleTextView commentBgText;
        View commentContainer;
        MyStyleTextView loadMoreText;
    }

    class TabViews {
        View headerView;
        Button productButton;
        Button parameterButton;
        LinearLayout commentButton;
        MyStyleTextView commentNumText;
        MyStyleTextView commentTitleText;
    }

    class RecommendViews {
        LinearLayout recommendLayout;
        HorizontalListView recommendList;
        MyStyleTextView recommendNameText;
    }

    class CollocationViews {
        LinearLayout collocationLayout;
        MyStyleTextView collocationNameText;
        MyStyleTextView collocationPriceText;
        MyStyleTextView collocationSalePriceText;
        Button collocationDetailButton;
        HorizontalListView collocationList;
    }

    class PostViews {
        LinearLayout postLayout;
        MyStyleTextView postTitleView;
        MyStyleTextView nicknameView;
        CircleImageView avatarView;
        CircleImageView rankIconView;
        MyStyleTextView postNumView;
        ImageView postImageView;

    }

    /**
     * Presenter callbacks. Load results go through applyGoodsDetail; failures show a toast and an
     * error view whose retry repeats the matching request; comment pages extend commentsList.
     */
    class GoodsDetailCallback implements GoodsDetailContract.View2 {

        @Override
        public void showCoupons(List<CouponsBaseModel> couponsList) {
            couponSubview.setCouponList(couponsList);
        }

        @Override
        public void onBookSuccess() {
            toast(getString(R.string.goods_detail_book_succeed));
        }

        @Override
        public void onBookFailed(int code, String msg) {
            toast(msg);
        }

        @Override
        public void onSubscribeSuccess() {
            toast(getString(R.string.goods_detail_book_succeed));
        }

        @Override
        public void onSubscribeFailed(int code, String msg) {
            // Prefixing with an empty string turns a null message into the text "null" instead of
            // passing null to toast.
            toast("" + msg);
        }

        @Override
        public void onAddCartSuccess() {
            toast(getString(R.string.goods_detail_add_succeed));
            // Writes the red-dot flag, reads it back and sets the dot from the stored value, then
            // resets the chosen quantity.
            SharedPreferenceUtil.putPref(activity, KEY_RED_DOT_VISIBLE,
                    KEY_RED_DOT_VISIBLE, true);
            boolean isPresable = SharedPreferenceUtil.getBoolean(activity,
                    KEY_RED_DOT_VISIBLE, KEY_RED_DOT_VISIBLE);
            if (isPresable) {
                redDotView.setVisibility(View.VISIBLE);
            } else {
                redDotView.setVisibility(View.GONE);
            }
            buySubview.resetNumber();
        }

        @Override
        public void showPledge(List<String> data) {
            VideoPlayerManager.getInstance().pause();
            showPledgeDialog(data);
        }

        @Override
        public void onRequestFailed(int code, String msg, String msgCode) {
            toast(msg);
        }

        @Override
        public void showComments(List<CommentModel> commentList) {
            // The final value comes from the second check: more comments are assumed only when the
            // page held at least 30 items. For example 20 items gives false, 30 gives true, and
            // null gives false.
            if (commentList != null) {
                if (commentList.size() < 16) {
                    hasMoreComments = false;
                }
            } else {
                hasMoreComments = false;
            }
            if (commentList != null) {
                commentsList.addAll(commentList);
                hasMoreComments = commentList.size() >= 30;
            } else {
                hasMoreComments = false;
            }
            commentAdapter.notifyDataSetChanged();
            updateCommentLoadMore();
            commentLoading = false;
        }

        @Override
        public void onLoadCommentsFailed(int code, String msg, String msgCode) {
            commentLoading = false;
        }

        @Override
        public void onGoodsDetailLoaded(GoodsDetailModel goodsDetailModel) {
            isNormalGoods(goodsDetailModel);
            Logger.info(logTag, Logger.methodName() + "goodsDetailModel:" + goodsDetailModel);
            // Skips rendering when the activity is finishing; the reload callback below has no
            // such check.
            if (!activity.isFinishing()) {
                setNetWorkNormally(rootView);
                applyGoodsDetail(goodsDetailModel);

            }
        }

        @Override
        public void onGoodsDetailFailed(int code, String msg, String data) {
            Logger.info(logTag, Logger.methodName() + "called with: code = [" + code + "], msg = [" + msg + "], data = [" + data + "]");
            toast(msg);
            setNetWorkErrorView(rootView, "", new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    // The retry always calls the plain detail request by goodsId, whichever
                    // variant was requested first.
                    presenter.loadGoodsDetail(goodsId);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        @Override
        public void onGroupGoodsDetailLoaded(GoodsDetailModel goodsDetailModel) {
            isNormalGoods(goodsDetailModel);
            Logger.info(logTag, Logger.methodName() + "goodsDetailModel:" + goodsDetailModel);
            if (!activity.isFinishing()) {
                setNetWorkNormally(rootView);
                applyGoodsDetail(goodsDetailModel);
            }
        }

        @Override
        public void onGoodsDetailReloaded(GoodsDetailModel goodsDetailModel) {
            isNormalGoods(goodsDetailModel);
            setNetWorkNormally(rootView);
            applyGoodsDetail(goodsDetailModel);
        }

        @Override
        public void onGroupGoodsDetailFailed(int code, String msg, String data) {
            Logger.info(logTag, Logger.methodName() + "called with: code = [" + code + "], msg = [" + msg + "], data = [" + data + "]");
            toast(msg);
            setNetWorkErrorView(rootView, "", new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    presenter.loadGroupGoodsDetail(groupGoodsId);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

        }

        @Override
        public void onCommissionGoodsDetailFailed(int code, String msg, String data) {
            Logger.info(logTag, Logger.methodName() + "called with: code = [" + code + "], msg = [" + msg + "], data = [" +
                    data + "]");
            toast(msg);
            setNetWorkErrorView(rootView, "", new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    presenter.loadCommissionGoodsDetail(goodsId, activityId);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        @Override
        public void showLoading() {
            loadingDialog.showLoading();
        }

        @Override
        public void hideLoading() {
            loadingDialog.dismissLoading();
        }

        private void applyGoodsDetail(GoodsDetailModel goodsDetailModel) {
            Logger.info(logTag, Logger.methodName() + "called with: goodsDetailModel = [" + goodsDetailModel + "]");
            if (goodsDetailModel != null) {
                /**
                 * 如果是Groupid加载获取商品id进行切换数据，再请求优惠券
                 */
                if (isGroupBuy && !StringUtils.isEmpty(goodsDetailModel.getGoodsId())) {
                    goodsId = goodsDetailModel.getGoodsId();
                    //请求优惠券
                    presenter.loadCoupons(goodsId);
                }

                GoodsModel g = goodsDetailModel.getGoods();
                if (g != null) {
                    // The description arrives as a JSON string, taken from getGoodsDesc for
                    // commission users ("1") and from getGoods_desc otherwise, and is parsed into
                    // the list that renderDetailLists shows.
                    ArrayList<DetailDesDataModel> desList = JSON.parseObject(TextUtils.equals("1", goodsDetailModel.getIsCommissionUser()) ?
                            g.getGoodsDesc() : g.getGoods_desc(), new TypeReference<ArrayList<DetailDesDataModel>>() {
                    });
                    goodsDetailModel.getGoods().setDesc(desList);
                }

                goodsDetail = goodsDetailModel;
                //神策数据统计
                GoodsModel goodsModel = goodsDetail.getGoods();
                if (goodsModel != null) {
                    SensorsDataUtil.trackViewProduct(activity, goodsModel.getCategorys(), goodsModel.getGoods_sn(), goodsModel.getGoods_name(), goodsModel.getShop_price(), goodsModel.getId());
                }
                // After rendering, the page is sent to the top and the pending flag makes the
                // pre-draw listener apply position 0 again after layout.
                renderGoodsDetail();
                savedScrollY = 0;
                scrollPending = true;
                scrollView.smoothScrollTo(0, 0);

                if (goodsDetail != null && goodsDetail.getGoods() != null) { // 有商品详情请求到数据才给子view
                    productSubview.bindData(goodsDetailModel);
                    infoSubview.bindData(goodsDetailModel);
                    couponSubview.bindData(goodsDetailModel);
                    buySubview.bindData(goodsDetailModel);
                    // The first comment page comes with the detail; fewer than 16 comments means
                    // no more to load and updates the footer at once.
                    if (goodsDetail.getComments().size() < 16) {
                        hasMoreComments = false;
                        updateCommentLoadMore();
                    } else {
                        hasMoreComments = true;
                    }
                } else {
                    hasMoreComments = true;
                }
            }
        }

        public void bindPresenter(GoodsDetailContract.Presenter presenter) {

        }

        @Override
        public void setPresenter(GoodsDetailContract.Presenter presenter) {
            bindPresenter(presenter);
        }

        @Override
        public void onCollectFailed(int code, String msg) {
        }
    }

    /**
     * Holds the fragment weakly so queued messages do not keep it alive; a cleared reference drops
     * the message.
     */
    static class DetailHandler extends Handler {
        private final WeakReference<GoodsDetailFragment> fragmentRef;

        DetailHandler(GoodsDetailFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void dispatchMessage(Message msg) {
            GoodsDetailFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            // Every message, whatever its code, first dismisses the loading dialog.
            fragment.loadingDialog.dismissLoading();
            switch (msg.what) {
                case MSG_COLLAPSE_SUBVIEW:
                    fragment.productSubview.onPause();
                    break;
                case MSG_EXPAND_SUBVIEW:
                    fragment.productSubview.onResume();
                    break;
                case MSG_CHECK_SCROLL_STOP:
                    View targetView = (View) msg.obj;
                    // 滚动位置不再变化时视为停止滚动
                    if(fragment.lastScrollY == targetView.getScrollY()){
                        VideoPlayerManager.scrollIdle = true;
                    }else{
                        fragment.handler.sendMessageDelayed(fragment.handler.obtainMessage(MSG_CHECK_SCROLL_STOP, targetView), 5l);
                        fragment.lastScrollY = targetView.getScrollY();
                        VideoPlayerManager.scrollIdle = false;
                    }
                    break;
            }
        }
    }

    /**
     * True only for goods type "0"; a model or goods that throws is logged and counted as false.
     */
    private boolean isNormalGoods(GoodsDetailModel goodsDetailModel) {
        try {
            String goodsType = goodsDetailModel.getGoods().getGoods_type();
            Logger.info(logTag, Logger.methodName() + "goodsType:" + goodsType);
            // 普通商品
            if (TextUtils.equals(goodsType, "0")) {
                return true;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            Logger.error(logTag, Logger.methodName(), ex);
        }
        return false;
    }

    /**
     * Types "0" and "9" are shareable. Type "6" is not when the spree status is "0" or "1", read
     * from the goodsDetail field; a missing spree counts as shareable. Type "8" is not when a coop
     * brief exists. Any other type, or any exception, including a null type, gives false.
     */
    private boolean isShareable(GoodsDetailModel goodsDetailModel) {
        Logger.verbose(logTag, Logger.methodName());
        try {
            String goodsType = goodsDetailModel.getGoods().getGoods_type();
            switch (goodsType) {
                case "0":// 普通商品
                case "9":// 特卖商品
                    return true;
                case "6":
                    GoodsSpreeModel goods = goodsDetail.getGoodsSpreeActivity();
                    if (goods != null) {
                        Logger.verbose(logTag, Logger.methodName() + "goods.getStatus():" + goods.getStatus());
                        if (TextUtils.equals("0", goods.getStatus()) ||
                                TextUtils.equals("1", goods.getStatus())) {
                            return false;
                        }
                    }
                    return true;
                case "8":   //合作商品
                    if (goodsDetailModel.getCoopActivityBrief() != null) {
                        return false;
                    }
                    return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Logger.error(logTag, Logger.methodName(), ex);
        }
        return false;
    }

}
