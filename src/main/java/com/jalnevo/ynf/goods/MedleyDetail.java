/*
 * Shows one group-buy activity whose id comes from the launching intent, and lets the user start
 * one, join one with a code, invite friends, add the prize to the cart, share, or chat. onCreate
 * checks the id, binds views into holder objects and requests the detail endpoint. executeSample
 * chooses GET or POST by matching the URL against the path constants, and getRetryEntity builds
 * the POST bodies. httpSuccess and httpFailure parse responses and post message codes to handler,
 * which runs them on the main thread. The two tab strips, one inside the scroll content and one in
 * the header, are kept in the same state through selectedTabId, tabOffsetTop, targetScrollY and
 * isTabScrolling. Actions that need a login start the login screen with request codes 0 to 3, and
 * onActivityResult resumes them, usually by reloading the detail with needReload set.
 */
package com.jalnevo.ynf.goods;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.loopj.android.http.RequestParams;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.user.UserSession;
import com.jalnevo.ynf.adapter.AttributeAdapter;
import com.jalnevo.ynf.adapter.CommentAdapter;
import com.jalnevo.ynf.adapter.DescAdapter;
import com.jalnevo.ynf.base.BaseActivity;
import com.jalnevo.ynf.base.YNFApplication;
import com.jalnevo.ynf.data.CohereGoodsModel;
import com.jalnevo.ynf.data.CohereJsonModel;
import com.jalnevo.ynf.data.CommentModel;
import com.jalnevo.ynf.data.DetailDesDataModel;
import com.jalnevo.ynf.data.GoodsAttributesModel;
import com.jalnevo.ynf.data.GoodsModel;
import com.jalnevo.ynf.data.UserModel;
import com.jalnevo.ynf.data.WidthHeightModel;
import com.jalnevo.ynf.user.Chat;
import com.jalnevo.ynf.util.CartHelper;
import com.app.util.DensityUtil;
import com.jalnevo.ynf.util.PrefUtils;
import com.jalnevo.ynf.util.ScreenUtil;
import com.jalnevo.ynf.util.ShareHelper;
import com.app.util.StringUtils;
import com.jalnevo.ynf.widget.CircleImageView;
import com.jalnevo.ynf.widget.CountdownTextView;
import com.jalnevo.ynf.widget.LoadingDialog;
import com.jalnevo.ynf.widget.MListView;
import com.jalnevo.ynf.widget.PagerScrollView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * 拼团详情
 */
public class MedleyDetail extends BaseActivity implements View.OnClickListener,
        CountdownTextView.CountdownListener {

    /**
     * Activity id read from the intent extra; it is sent as the detail "id" query parameter, as
     * cohere_activity_id in every POST body and as the id in the share link.
     */
    private String medleyId;
    private RelativeLayout titleRightLayout;
    private UserModel currentUser;
    private ShareHelper shareHelper;
    private ListHolder listHolder;
    private GoodsHolder goodsHolder;
    private TabHolder detailTabHolder;
    private TabHolder headerTabHolder;
    /**
     * Created in onCreate only after the intent id passes the check; reloads after login or after
     * the countdown ends call showLoading on it.
     */
    LoadingDialog loadingDialog;
    // 拼团详情数据
    CohereJsonModel cohereDetail;
    /**
     * Bottom bar holding the chat button and the two action buttons, whose text and state
     * updateBottomButtons sets from the activity status.
     */
    private BottomHolder bottomHolder;
    ImageButton shoppingCartButton;
    ImageView redDotView;
    // 弹出层:参加拼团，输入code码
    Dialog participateDialog;
    // 弹出层:是否发起拼团
    Dialog sponsorDialog;
    /**
     * Sent as cohere_code in the participate body that getRetryEntity builds; it must be set
     * before that request is sent.
     */
    String cohereCode;

    PagerScrollView scrollView;
    /**
     * Scroll offsets saved when a tab is clicked; each is min(tabOffsetTop, current scrollY) as
     * computed by currentScrollY.
     */
    private int productScrollY;
    private int parameterScrollY;
    private int commentScrollY;
    /**
     * Holds a view id (the product, parameter or comment tab), not one of the tab constants below;
     * tab clicks compare against it to skip re-scrolling the tab that is already shown.
     */
    private int selectedTabId;
    /**
     * Top of the in-content tab strip, measured lazily on the first tab click while it is still 0,
     * because the view has no position before layout.
     */
    private int tabOffsetTop;
    /**
     * Marks the next detail response as a refresh rather than the first load; parseCohereDetail
     * clears it and posts msgDetailRefreshed instead of msgDetailLoaded.
     */
    boolean needReload;
    /**
     * Scroll position that the last tab switch animated to, kept together with isTabScrolling for
     * the scroll listeners.
     */
    int targetScrollY;
    /**
     * Follow-up recorded after a login triggered by the bottom buttons: 1 for the sponsor path
     * (request code 1) and 0 for the participate path (request code 2); -1 means none.
     */
    int pendingAction = -1;

    // 商品ID
    String goodsId;
    /**
     * Each path is appended to the mobile base URL for the request, and the same string is matched
     * with contains() against the request tag to route responses and failures.
     */
    private final String detailPath = "/cohere/detail";
    private final String participatePath = "/userCohere/participate";
    private final String addToCartPath = "/userCohere/addtocart";
    private final String commentPath = "/comment";
    private final String sponsorPath = "/userCohere/sponsor";
    /**
     * Share link base; shareMedley appends ?id=<medleyId> and, for a logged-in user, a temp
     * parameter.
     */
    private final String shareBaseUrl = YNFApplication.PROTOCOL_WAP + "/share/cohere";

    // Handler消息
    private final int msgDetailLoaded = 0;
    /**
     * Message codes for handler: parseCohereDetail posts 0 to 2 and httpSuccess/httpFailure post 3
     * to 7, with comment lists and sponsor codes carried as the message object.
     */
    private final int msgDetailRefreshed = 1;
    private final int msgDetailFailed = 2;
    private final int msgCommentsLoaded = 3;
    private final int msgSponsorCode = 4;
    private final int msgSponsorFailed = 5;
    private final int msgParticipated = 6;
    private final int msgAddedToCart = 7;

    // Tab
    private final int tabProductDetail = 0;
    private final int tabParameter = 1;
    private final int tabComment = 2;
    private final int tabNone = 3;

    /**
     * Set to true by every scrollTo*Tab method so the scroll listeners can tell a tab-driven
     * smooth scroll from a user drag.
     */
    boolean isTabScrolling;

    View headerView;
    /**
     * UMeng social service; onActivityResult uses it only to pass SSO authorization results back
     * to the share SDK.
     */
    private final UMSocialService shareService = UMServiceFactory.getUMSocialService("com.umeng.share");
    /**
     * Backing list for commentAdapter; it is cleared and refilled in place, and its size is sent
     * as the rowNum paging offset for comment requests.
     */
    ArrayList<CommentModel> comments = new ArrayList<CommentModel>();
    private ArrayList<DetailDesDataModel> descList = new ArrayList<DetailDesDataModel>();
    private ArrayList<GoodsAttributesModel> attributeList = new ArrayList<GoodsAttributesModel>();
    private DescAdapter descAdapter;
    private AttributeAdapter attributeAdapter;
    CommentAdapter commentAdapter;
    /**
     * Receives this activity, so the message handling runs against this instance's fields and
     * views.
     */
    private Handler handler = new DetailHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // parseIntentId runs first because it may call finish(); the views, dialog and request are
        // set up only when the id is present.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.medley_detail);
        if (!parseIntentId()) {
            initTitleBar();
            initViews();
            // On a fresh start cohereDetail is still null here, so this call binds nothing; the
            // binding only happens once the detail model is set.
            adjustDetailLayout();
            loadingDialog = new LoadingDialog(this);
            // A null entity makes executeSample send a GET with the id parameter instead of a
            // POST.
            sendRequest(YNFApplication.PROTOCOL_MOBILE + detailPath, null);
        }
    }

    /**
     * Footer text depends only on hasMoreComments, which starts true and becomes false when a
     * comment response body is empty.
     */
    final void updateCommentFooter() {
        if (hasMoreComments) {
            listHolder.loadMoreView.setText(getString(R.string.goods_detail_comment_loader_more));
        } else {
            listHolder.loadMoreView.setText(getString(R.string.goods_detail_comment_no_more_data));
        }
    }
    boolean hasMoreComments;
    /**
     * True while a comment request is in flight, so repeated taps on the comment tab do not send
     * duplicate requests; httpFailure clears it.
     */
    boolean commentLoading;

    @Override
    public void retryRequest(String tag, String errmsg) {
        super.retryRequest(tag, errmsg);
    }

    @Override
    protected void onResume() {
        // The user is re-read on every resume because a login may have happened in another screen;
        // checkLoginThenGo relies on this cached value.
        super.onResume();
        currentUser = UserSession.getUser(this);
        if (cohereDetail != null) {
            // The cart button shows only when the participant count equals restrict_number parsed
            // as an int, e.g. 3 participants with "3" shows it and 2 with "3" hides it.
            if (cohereDetail.getCohere_progress().size() == Integer
                    .parseInt(cohereDetail.getCohere_goods().getRestrict_number())) {
                shoppingCartButton.setVisibility(View.VISIBLE);
            } else {
                shoppingCartButton.setVisibility(View.GONE);
            }
        }
        // The red dot needs both the saved flag, set after a successful add-to-cart, and a visible
        // cart button.
        if (PrefUtils.readBoolean(MedleyDetail.this, "MEDLEY_SHOPPING_CIRCLE_RED_ISVISIABLE",
                        "MEDLEY_SHOPPING_CIRCLE_RED_ISVISIABLE") && shoppingCartButton.getVisibility() == View.VISIBLE) {
            redDotView.setVisibility(View.VISIBLE);
        } else {
            redDotView.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pauses Glide requests for this activity and empties its memory cache whenever the screen
        // stops being visible.
        Glide.with(this).onStop();
        Glide.get(getApplicationContext()).clearMemory();
    }

    /**
     * 从intent中解析拼团活动的id
     *
     * @return 如果失败则返回true
     */
    private boolean parseIntentId() {
        // Inverted result: starts as true (failure) and becomes false only when the id is
        // non-empty, so callers continue on false.
        boolean errorOccured = true;
        // Created before the id check, so it exists even when the activity is finishing.
        shareHelper = new ShareHelper(this);
        Intent intent = getIntent();
        if (intent != null) {
            medleyId = intent.getStringExtra("JUMP_TO_MEDLEY_DETAIL_ID");
        }
        // A missing intent or an empty id finishes the activity at once; otherwise the product tab
        // is marked selected and comment paging is allowed.
        if (StringUtils.isEmpty(medleyId)) {
            finish();
        } else {
            errorOccured = false;
            selectedTabId = R.id.btn_medley_detail_product_detail;
            hasMoreComments = true;
        }
        return errorOccured;
    }

    private void initTitleBar() {
        ((TextView) findViewById(R.id.tv_tilte)).setText(getString(R.string.medley_detail));
        ImageButton backButton = (ImageButton) findViewById(R.id.ibtn_title_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        titleRightLayout = (RelativeLayout) findViewById(R.id.rll_shopping_title_right);
        titleRightLayout.setVisibility(View.VISIBLE);

        shoppingCartButton = (ImageButton) findViewById(R.id.btn_title_right_0);
        shoppingCartButton.setOnClickListener(this);

        redDotView = (ImageView) findViewById(R.id.img_circle_red);

        ImageButton shareButton = (ImageButton) findViewById(R.id.btn_title_right_1);
        shareButton.setVisibility(View.VISIBLE);
        shareButton.setOnClickListener(this);

        ((Button) findViewById(R.id.btn_title_right_2)).setVisibility(View.GONE);
    }

    private void initViews() {
        // The in-content tab strip is the view the scroll view watches; the header listener and
        // pre-draw listener receive this activity so they can act on its state.
        headerView = findViewById(R.id.layout_medley_detail_header);
        View controlView = findViewById(R.id.view_medley_detail_view_2);
        scrollView = (PagerScrollView) findViewById(R.id.pagerscroll_medley_detail);
        scrollView.setListenerView(controlView);
        scrollView.setOnDisHeaderListener(new HeaderDisListener(this));
        scrollView.getViewTreeObserver().addOnPreDrawListener(new PreDrawListener(this));

        initViewHolders();
        // Hidden as INVISIBLE rather than GONE, so the scroll view still takes part in layout
        // until it is shown.
        scrollView.setVisibility(View.INVISIBLE);
        bottomHolder = new BottomHolder();
        bottomHolder.bottomView = findViewById(R.id.ll_medley_detail_bottom_tab);
        bottomHolder.firstButton = (Button) findViewById(R.id.btn_medley_detail_btn1);
        bottomHolder.firstButton.setOnClickListener(this);
        bottomHolder.secondButton = (Button) findViewById(R.id.btn_medley_detail_btn2);
        bottomHolder.secondButton.setOnClickListener(this);
        bottomHolder.chatButton = (Button) findViewById(R.id.btn_medley_detail_chat);
        bottomHolder.chatButton.setOnClickListener(this);
    }

    private void initViewHolders() {
        // Goods views, both tab strips and the lists are bound in that order; adjustDetailLayout
        // needs all of these holders.
        initGoodsViews();
        initDetailTabViews();
        initHeaderTabViews();
        initListViews();

    }

    final void adjustDetailLayout() {
        // Binds only once the detail model exists; it then sizes the placeholder below the tab
        // strip to the scroll view height minus the strip height, e.g. 1600 - 120 = 1480 px. Both
        // heights are 0 before layout.
        if (cohereDetail != null) {
            bindGoodsInfo();
            bindTabs();
            bindListData();
            // 调整高度
            int screenHeight = scrollView.getHeight();
            int tabHeight = detailTabHolder.tabView.getHeight();
            RelativeLayout.LayoutParams lp =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            screenHeight - tabHeight);
            listHolder.bgView.setLayoutParams(lp);

        }

    }

    private void initGoodsViews() {
        goodsHolder = new GoodsHolder();
        goodsHolder.imageView = (ImageView) findViewById(R.id.iv_medley_detail_image);
        goodsHolder.timeView = (CountdownTextView) findViewById(R.id.tv_medley_detail_time);
        goodsHolder.goodsNameView = (TextView) findViewById(R.id.tv_medley_detail_goods_name);
        goodsHolder.medleyPriceView = (TextView) findViewById(R.id.tv_medley_detail_medley_price);
        goodsHolder.goodsPriceView = (TextView) findViewById(R.id.tv_medley_detail_goods_price);
        goodsHolder.goBuyButton = (Button) findViewById(R.id.btn_medley_detail_go_buy);
        goodsHolder.postageView = (TextView) findViewById(R.id.tv_medley_detail_postage);
        goodsHolder.conditionView = (TextView) findViewById(R.id.tv_medley_detail_condition);
        goodsHolder.numView = (TextView) findViewById(R.id.tv_dedley_detail_num);
        goodsHolder.medleyInfoLayout = (LinearLayout) findViewById(R.id.ll_medley_detail_medley_info);
        goodsHolder.codeView = (TextView) findViewById(R.id.tv_medley_detail_code);
        goodsHolder.codeTitleView = (TextView) findViewById(R.id.tv_medley_detail_code_title);
        goodsHolder.userIcon1 = (CircleImageView) findViewById(R.id.iv_medley_detail_user_icon_1);
        goodsHolder.userName1 = (TextView) findViewById(R.id.tv_medley_detail_user_name_1);
        goodsHolder.userIcon2 = (CircleImageView) findViewById(R.id.iv_medley_detail_user_icon_2);
        goodsHolder.userName2 = (TextView) findViewById(R.id.tv_medley_detail_user_name_2);
        goodsHolder.userIcon3 = (CircleImageView) findViewById(R.id.iv_medley_detail_user_icon_3);
        goodsHolder.userName3 = (TextView) findViewById(R.id.tv_medley_detail_user_name_3);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) goodsHolder.imageView.getLayoutParams();
        // Image height comes from a WidthHeightModel saved in preferences under this key, and the
        // width keeps its layout value; readObject must return a model here or the height cannot
        // be read.
        WidthHeightModel whm = (WidthHeightModel) PrefUtils.readObject(MedleyDetail.this, "MEDLEY_DETAIL_IMAGE_MODEL",
                WidthHeightModel.class);
        lp.height = whm.getHeight();
        goodsHolder.imageView.setLayoutParams(lp);
    }

    private void initDetailTabViews() {
        detailTabHolder = new TabHolder();
        // Same view id as the control view given to the scroll view in initViews, so this is the
        // strip the scroll view listens to.
        detailTabHolder.tabView = findViewById(R.id.view_medley_detail_view_2);
        detailTabHolder.productButton = (Button) detailTabHolder.tabView.findViewById(R.id.btn_medley_detail_product_detail);
        detailTabHolder.parameterButton = (Button) detailTabHolder.tabView.findViewById(R.id.btn_medley_detail_parameter);
        detailTabHolder.commentLayout = (LinearLayout) detailTabHolder.tabView.findViewById(R.id.ll_medley_detail_comment);
        detailTabHolder.commentNumView = (TextView) detailTabHolder.tabView.findViewById(R.id.tv_medley_detail_comment_num);
        detailTabHolder.commentTitleView = (TextView) detailTabHolder.tabView.findViewById(R.id.tv_medley_detail_comment_title);

    }

    private void initHeaderTabViews() {
        // Looks up the same ids inside the header, so both strips' buttons share ids and one
        // onClick case serves both; this local shadows the headerView field, and this holder's
        // tabView is never set.
        View headerView = findViewById(R.id.layout_medley_detail_header);
        headerTabHolder = new TabHolder();
        headerTabHolder.productButton = (Button) headerView.findViewById(R.id.btn_medley_detail_product_detail);
        headerTabHolder.parameterButton = (Button) headerView.findViewById(R.id.btn_medley_detail_parameter);
        headerTabHolder.commentLayout = (LinearLayout) headerView.findViewById(R.id.ll_medley_detail_comment);
        headerTabHolder.commentNumView = (TextView) headerView.findViewById(R.id.tv_medley_detail_comment_num);
        headerTabHolder.commentTitleView = (TextView) headerView.findViewById(R.id.tv_medley_detail_comment_title);
    }

    private void initListViews() {
        listHolder = new ListHolder();
        listHolder.productList = (MListView) findViewById(R.id.mlv_medley_detail_product);
        listHolder.parameterList = (MListView) findViewById(R.id.mlv_medley_detail_parameter);
        listHolder.commentList = (MListView) findViewById(R.id.mlv_medley_detail_comment);
        listHolder.bgView = (TextView) findViewById(R.id.tv_medley_detail_view_2_bg);
        listHolder.commentLayout =
                this.findViewById(R.id.ll_medley_detail_comment_list);
        // 评论列表footer
        listHolder.loadMoreView = (TextView) findViewById(R.id.tv_medley_detail_comment_bottom_load_more);
        listHolder.loadMoreView.setOnClickListener(this);
        // Only the product list starts visible, matching the product tab set as selectedTabId in
        // parseIntentId.
        listHolder.parameterList.setVisibility(View.GONE);
        listHolder.commentLayout.setVisibility(View.GONE);
    }

    private void bindGoodsInfo() {
        // Prints at most two decimals with trailing zeros dropped: 12.50 shows as "12.5" and 12.0
        // as "12".
        DecimalFormat df = new DecimalFormat("#.##");

        CohereGoodsModel cohereModel = cohereDetail.getCohere_goods();
        if (cohereModel != null) {
            Glide.with(getApplicationContext()).load(cohereModel.getImage()).into(goodsHolder.imageView);
            goodsHolder.conditionView.setText(getString(R.string.medley_detail_people_format,
                    cohereModel.getRestrict_number()));
            goodsHolder.numView.setText(getString(R.string.medley_detail_people_format,
                    cohereModel.getPcp_number()));
            goodsHolder.medleyPriceView.setText(getString(R.string.price_format_s,df.format(cohereModel.getCohere_price())));

            // Status 0 shows the not-started text; status 1 with seconds left starts the
            // countdown; any other case gets a countdown of 0.
            if (cohereModel.getActivity_status() == 0) {
                goodsHolder.timeView.setText(getString(R.string.medley_detail_not_started));
            } else if (cohereModel.getActivity_status() == 1 && cohereModel.getEnd_seconds() > 0) {
                goodsHolder.timeView.setCountTime(cohereModel.getEnd_seconds());
            } else {
                goodsHolder.timeView.setCountTime(0);
            }
            // Registering this activity means onCountdownOver runs when the timer ends, which
            // reloads the detail as a refresh.
            goodsHolder.timeView.setICountdownOverCallBack(this);
        }

        GoodsModel model = cohereDetail.getGoods();
        if (model != null) {

            // A shipping fee of 0 or less shows the free-shipping text instead of a price.
            if (model.getShipping_fee() > 0) {
                goodsHolder.postageView.setText(getString(R.string.price_format_s, df.format(model.getShipping_fee())));
            } else {
                goodsHolder.postageView.setText(getString(R.string.goods_detail_free_shipping));
            }

            goodsHolder.goodsNameView.setText(model.getGoods_name());
            goodsHolder.goBuyButton.setOnClickListener(this);
            // 原商品的价格
            goodsHolder.goodsPriceView.setText(getString(R.string.medley_detail_goods_price, df.format(model.getShop_price())));
        }
        // Participant-dependent parts are set by refreshBuyState, which can also run alone after a
        // refresh.
        refreshBuyState();
    }

    /**
     * 刷新商品显示
     */
    final void refreshBuyState() {
        // Does nothing until the detail model is loaded; it repeats onResume's cart-button and
        // red-dot rules so they also apply right after data arrives.
        if (cohereDetail != null) {
            CohereGoodsModel cohereModel = cohereDetail.getCohere_goods();
            if (cohereModel != null) {
                goodsHolder.numView.setText(getString(R.string.medley_detail_people_format,
                        cohereModel.getPcp_number()));
            }
            if (cohereDetail.getCohere_progress().size() == Integer
                    .parseInt(cohereDetail.getCohere_goods().getRestrict_number())) {
                shoppingCartButton.setVisibility(View.VISIBLE);
            } else {
                shoppingCartButton.setVisibility(View.GONE);
            }

            if (PrefUtils.readBoolean(MedleyDetail.this, "MEDLEY_SHOPPING_CIRCLE_RED_ISVISIABLE",
                            "MEDLEY_SHOPPING_CIRCLE_RED_ISVISIABLE") && shoppingCartButton.getVisibility() == View.VISIBLE) {
                redDotView.setVisibility(View.VISIBLE);
            } else {
                redDotView.setVisibility(View.GONE);
            }
            // Title precedence: prize achieved first, then already added to the cart, otherwise
            // the plain code title.
            if (cohereDetail.hasAchievePrize()) {
                goodsHolder.codeTitleView.setText(getString(R.string.medley_detail_progress_complete));

            } else if (cohereDetail.hasAddShoppingcart()) {
                goodsHolder.codeTitleView.setText(getString(R.string.medley_detail_succeed));
            } else {
                goodsHolder.codeTitleView.setText(getString(R.string.medley_detail_code));
            }
            // The code and participant area shows only when the user has a code; the code is shown
            // in upper case.
            if (!StringUtils.isEmpty(cohereDetail.getCohere_code())) {
                goodsHolder.medleyInfoLayout.setVisibility(View.VISIBLE);
                goodsHolder.codeView.setText(cohereDetail.getCohere_code().toUpperCase());
                List<UserModel> progresses = cohereDetail.getCohere_progress();
                // Fills at most the first three participants; extra entries are ignored, and slots
                // without a participant keep whatever they showed before.
                if (progresses != null && !progresses.isEmpty()) {
                    UserModel model1 = progresses.get(0);
                    goodsHolder.userName1.setText(model1.getNick_name());
                    loadUserIcon(model1, goodsHolder.userIcon1);
                    if (progresses.size() >= 2) {
                        model1 = progresses.get(1);
                        goodsHolder.userName2.setText(model1.getNick_name());
                        loadUserIcon(model1, goodsHolder.userIcon2);
                    }
                    if (progresses.size() >= 3) {
                        model1 = progresses.get(2);
                        goodsHolder.userName3.setText(model1.getNick_name());
                        loadUserIcon(model1, goodsHolder.userIcon3);
                    }

                }
            }
        }
    }

    private void loadUserIcon(UserModel model, ImageView target) {
        // An empty icon URL falls back to the default drawable; dontAnimate loads the picture
        // without Glide's fade into the circular view.
        if (!StringUtils.isEmpty(model.getIcon())) {
            Glide.with(getApplicationContext()).load(model.getIcon()).dontAnimate()
                    .into(target);
        } else {
            target.setImageResource(R.drawable.user_icon_default);
        }

    }

    /**
     * Both strips get the same listeners and comment count text, e.g. "(12)", and both start with
     * the product tab selected.
     */
    private void bindTabs() {
        detailTabHolder.productButton.setOnClickListener(this);
        detailTabHolder.parameterButton.setOnClickListener(this);
        detailTabHolder.commentLayout.setOnClickListener(this);
        detailTabHolder.commentNumView.setText("(" + cohereDetail.getCommentNumber() + ")");

        headerTabHolder.productButton.setOnClickListener(this);
        headerTabHolder.parameterButton.setOnClickListener(this);
        headerTabHolder.commentLayout.setOnClickListener(this);
        headerTabHolder.commentNumView.setText("(" + cohereDetail.getCommentNumber() + ")");

        detailTabHolder.productButton.setSelected(true);
        headerTabHolder.productButton.setSelected(true);
    }

    private void bindListData() {
        // Lists are cleared and refilled in place so that the adapters, created only on the first
        // bind, keep pointing at the same lists; nothing is rebound when goods is null, and that
        // includes comments.
        GoodsModel goodsModel = cohereDetail.getGoods();
        if (goodsModel != null) {
            descList.clear();
            // The desc list is the one parseCohereDetail parsed from the goods_desc JSON string.
            descList.addAll(goodsModel.getDesc());
            if (descAdapter == null) {
                descAdapter = new DescAdapter(this, descList);
                listHolder.productList.setAdapter(descAdapter);
            }
            descAdapter.notifyDataSetChanged();

            attributeList.clear();
            attributeList.addAll(goodsModel.getAttributes());
            if (attributeAdapter == null) {
                attributeAdapter = new AttributeAdapter(this, attributeList);
                listHolder.parameterList.setAdapter(attributeAdapter);
            }
            attributeAdapter.notifyDataSetChanged();

            // 评论数据
            comments.clear();
            comments.addAll(cohereDetail.getComments());
            if (commentAdapter == null) {
                commentAdapter = new CommentAdapter(this, comments);
                listHolder.commentList.setAdapter(commentAdapter);
            }
            commentAdapter.notifyDataSetChanged();

        }
    }

    final void updateBottomButtons() {
        // Shows the bottom bar and picks the button states: status 2 means ended and status 0
        // means not started, both with disabled buttons; otherwise the state depends on whether
        // the user joined and on the prize and cart flags.
        boolean isPcpFull = false;
        bottomHolder.bottomView.setVisibility(View.VISIBLE);
        ImageView succee = (ImageView) findViewById(R.id.img_medley_succee);
        CohereGoodsModel cohereModel = cohereDetail.getCohere_goods();
        if (cohereModel != null) {
            // Only the prize-achieved and added-to-cart branches set isPcpFull; if the goods model
            // is null the buttons keep their old state and the success icon is hidden.
            if (cohereModel.getActivity_status() == 2) {
                // 拼团活动已结束
                setButtonState(bottomHolder.firstButton, false, R.string.medley_detail_ended,
                        R.drawable.bg_fill_green_drawable);
                bottomHolder.secondButton.setVisibility(View.GONE);
            } else if (cohereModel.getActivity_status() == 0) {
                // 未开始
                setButtonState(bottomHolder.firstButton, false, R.string.medley_detail_initiate,
                        R.drawable.bg_fill_green_drawable);
                setButtonState(bottomHolder.secondButton, false, R.string.medley_detail_take_medley,
                        R.drawable.bg_fill_yellow_drawable);
            } else if (cohereDetail.hasUserPartecipate()) {
                // 已经参加
                if (cohereDetail.hasAchievePrize()) {
                    // 已拼团成功：将商品加入购物车
                    setButtonState(bottomHolder.firstButton, R.string.medley_detail_add_shoppingcart,
                            R.drawable.bg_fill_yellow_drawable);
                    bottomHolder.secondButton.setVisibility(View.GONE);
                    isPcpFull = true;
                } else if (cohereDetail.hasAddShoppingcart()) {
                    setButtonState(bottomHolder.firstButton, false, R.string.medley_detail_succeed,
                            R.drawable.bg_fill_yellow_drawable);
                    bottomHolder.secondButton.setVisibility(View.GONE);
                    isPcpFull = true;
                } else {
                    // 显示邀请好友，直接分享
                    setButtonState(bottomHolder.firstButton, R.string.medley_detail_invite,
                            R.drawable.bg_fill_green_drawable);
                    bottomHolder.secondButton.setVisibility(View.GONE);

                }
            } else {
                // 未参加
                setButtonState(bottomHolder.firstButton, R.string.medley_detail_initiate,
                        R.drawable.bg_fill_green_drawable);
                setButtonState(bottomHolder.secondButton, R.string.medley_detail_take_medley,
                        R.drawable.bg_fill_yellow_drawable);
            }
        }
        //是否显示拼团完成图标
        if (isPcpFull) {
            succee.setVisibility(View.VISIBLE);
        } else {
            succee.setVisibility(View.GONE);
        }
    }

    /**
     * Defaults to enabled and visibility 0, which equals View.VISIBLE.
     */
    private void setButtonState(Button button, int text, int resid) {
        setButtonState(button, true, 0, text, resid);
    }

    private void setButtonState(Button button, boolean enabled, int text, int resid) {
        setButtonState(button, enabled, 0, text, resid);
    }

    /**
     * visibility takes View constants; every shown caller passes 0, which shows the button.
     */
    private void setButtonState(Button button, boolean enabled, int visibility, int text,
                                int resid) {
        button.setVisibility(visibility);
        button.setEnabled(enabled);
        button.setBackgroundResource(resid);
        button.setText(getString(text));
    }

    /**
     * 参加拼团，输入code码的弹出层
     */
    final Dialog createParticipateDialog() {
        // Dialog width is 90% of the screen width, e.g. 1080 px gives 972 px.
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout =
                (LinearLayout) inflater.inflate(R.layout.dlg_participat, null);
        Dialog dialog = new Dialog(this, R.style.custom_dialog);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(layout);
        int screenWidth = ScreenUtil.getScreenWidth(this);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = (int) (0.9 * screenWidth);
        dialog.getWindow().setAttributes(lp);
        Button closeButton = (Button) layout.findViewById(R.id.btn_medley_detail_participat_dialog_close);
        closeButton.setOnClickListener(new ParticipateCloseListener(this, dialog));
        EditText codeEditText = (EditText) layout.findViewById(R.id.edt_medley_detail_participat_dialog_code);
        Button okButton = (Button) layout.findViewById(R.id.btn_medley_detail_participat_dialog_ok);
        // The OK listener gets the code field so it can read what the user typed.
        okButton.setOnClickListener(new ParticipateOkListener(this, codeEditText));

        return dialog;
    }

    /**
     * 发起拼团的弹窗
     */
    final Dialog createSponsorDialog() {
        // Created on the first sponsor click and kept in sponsorDialog, so later clicks show the
        // same instance.
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout =
                (LinearLayout) inflater.inflate(R.layout.dlg_sponsor, null);
        Dialog dialog = new Dialog(this, R.style.custom_dialog);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(layout);
        int screenWidth = ScreenUtil.getScreenWidth(this);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = (int) (0.9 * screenWidth);
        Button closeButton = (Button) layout.findViewById(R.id.btn_medley_detail_sponsor_dialog_close);
        closeButton.setOnClickListener(new SponsorCloseListener(this, dialog));
        Button cancelButton = (Button) layout.findViewById(R.id.btn_medley_detail_sponsor_dialog_cancel);
        cancelButton.setOnClickListener(new SponsorCancelListener(this, dialog));
        Button okButton = (Button) layout.findViewById(R.id.btn_medley_detail_sponsor_dialog_ok);
        // Close, cancel and OK each receive the dialog so they can dismiss it.
        okButton.setOnClickListener(new SponsorOkListener(this, dialog));
        return dialog;
    }

    /**
     * isParticipate picks between two success texts, for joining and for starting a group buy;
     * tapping anywhere in the layout triggers the click listener.
     */
    final Dialog createSucceedDialog(boolean isParticipate) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout =
                (LinearLayout) inflater.inflate(R.layout.dlg_medley_succee, null);
        Dialog dialog = new Dialog(this, R.style.custom_dialog);
        TextView leftView =
                (TextView) layout.findViewById(R.id.tv_dlg_medley_succee_left);
        if (isParticipate) {
            leftView.setText(getResources().getString(R.string.medley_detail_invite_sponsor_succeed2));
        } else {
            leftView.setText(getResources().getString(R.string.medley_detail_invite_sponsor_succeed));
        }
        dialog.setCancelable(true);
        layout.setOnClickListener(new SucceedDialogClickListener(this, dialog));
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(layout);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Anchored at the bottom of the screen and lifted by 35 dp through the window's y offset.
        dialogWindow.setGravity(Gravity.BOTTOM);
        lp.y = DensityUtil.dpToPx(this, 35);

        dialogWindow.setAttributes(lp);
        return dialog;
    }

    /**
     * 显示详情View
     */
    private void scrollToDetailTab(int y) {

        // y is the clamped offset from currentScrollY, so the view scrolls up only when the user
        // is below the tab strip; e.g. tabOffsetTop 800 with scrollY 1200 scrolls to 800, while
        // scrollY 500 stays at 500.
        int scrolly = scrollView.getScrollY();
        listHolder.commentLayout.setVisibility(View.GONE);
        listHolder.parameterList.setVisibility(View.GONE);
        listHolder.productList.setVisibility(View.VISIBLE);
        if (scrolly > y) {
            scrollView.smoothScrollTo(0, y);
            targetScrollY = y;
        } else {
            targetScrollY = scrolly;
            scrollView.smoothScrollTo(0, scrolly);
        }
        isTabScrolling = true;

        com.app.util.LogUtil.log("MedleyDetail", "changeDetailView y:" + y + "  scrolly:" + scrolly);
        // Both strips get the same selection so the header copy and the in-content copy always
        // agree.
        detailTabHolder.parameterButton.setSelected(false);
        detailTabHolder.productButton.setSelected(true);
        detailTabHolder.commentNumView.setSelected(false);
        detailTabHolder.commentTitleView.setSelected(false);

        headerTabHolder.parameterButton.setSelected(false);
        headerTabHolder.productButton.setSelected(true);
        headerTabHolder.commentNumView.setSelected(false);
        headerTabHolder.commentTitleView.setSelected(false);

    }

    /**
     * 显示商品评论的View
     */
    private void scrollToCommentTab(int y, boolean checkY) {
        // With checkY false this behaves like the other tabs and stays in place when scrollY <= y;
        // with checkY true it always scrolls to y.
        int scrolly = scrollView.getScrollY();
        listHolder.productList.setVisibility(View.GONE);
        listHolder.parameterList.setVisibility(View.GONE);
        listHolder.commentLayout.setVisibility(View.VISIBLE);

        if (!checkY && scrolly <= y) {
            targetScrollY = scrolly;
            scrollView.smoothScrollTo(0, scrolly);
        } else {
            scrollView.smoothScrollTo(0, y);
            targetScrollY = y;
        }
        isTabScrolling = true;
        com.app.util.LogUtil.log("MedleyDetail", "changeCommentView  y:" + y + "  scrolly:" + scrolly);
        detailTabHolder.parameterButton.setSelected(false);
        detailTabHolder.productButton.setSelected(false);
        detailTabHolder.commentNumView.setSelected(true);
        detailTabHolder.commentTitleView.setSelected(true);

        headerTabHolder.parameterButton.setSelected(false);
        headerTabHolder.productButton.setSelected(false);
        headerTabHolder.commentNumView.setSelected(true);
        headerTabHolder.commentTitleView.setSelected(true);
    }

    /**
     * 显示参数的View
     */
    private void scrollToParameterTab(int y) {

        // Same clamping as the product tab, but only the parameter list is shown.
        int scrolly = scrollView.getScrollY();
        listHolder.parameterList.setVisibility(View.VISIBLE);
        listHolder.commentLayout.setVisibility(View.GONE);
        listHolder.productList.setVisibility(View.GONE);

        if (scrolly > y) {
            targetScrollY = y;
            scrollView.smoothScrollTo(0, y);
        } else {
            targetScrollY = scrolly;

            scrollView.smoothScrollTo(0, scrolly);
        }

        isTabScrolling = true;

        com.app.util.LogUtil.log("MedleyDetail", "changeParameterView  y:" + y + "  scrolly:" + scrolly);
        detailTabHolder.parameterButton.setSelected(true);
        detailTabHolder.productButton.setSelected(false);
        detailTabHolder.commentNumView.setSelected(false);
        detailTabHolder.commentTitleView.setSelected(false);

        headerTabHolder.parameterButton.setSelected(true);
        headerTabHolder.productButton.setSelected(false);
        headerTabHolder.commentNumView.setSelected(false);
        headerTabHolder.commentTitleView.setSelected(false);
    }

    private int currentScrollY() {
        // Returns min(tabOffsetTop, scrollY), so switching tabs never leaves the view scrolled
        // past the top of the tab strip.
        int scrolly = scrollView.getScrollY();
        if (tabOffsetTop <= scrolly) {
            return tabOffsetTop;
        } else {
            return scrolly;
        }

    }

    /**
     * 分享
     */
    private void shareMedley() {
        // For a logged-in user the link gets "&temp=" plus a random number below 100000000, then
        // "_" and the user id, e.g. "&temp=12345678_42".
        String tempInfo = "";

        if (currentUser != null && !StringUtils.isEmpty(currentUser.getId())) {
            tempInfo = "&temp=" + (int) (100000000 * Math.random()) + "_" + currentUser.getId();
        }
        // Does nothing before the detail is loaded; the share text is title, description and link
        // joined by spaces.
        if (cohereDetail != null) {
            CohereGoodsModel cohereModel = cohereDetail.getCohere_goods();
            String title = cohereModel.getShare_title();
            String desc = cohereModel.getShare_content();
            String content = title + " " + desc + " " + shareBaseUrl + "?id=" + medleyId + tempInfo;//分享的的内容
            String imageUrl = cohereModel.getImage();//分享的列表图片
            String url = shareBaseUrl + "?id=" + medleyId + tempInfo;//分享的链接
            shareHelper.share(title, desc, content, imageUrl, url, false);
        }

    }

    /**
     * 检查是否已经登录
     *
     * @return 已经登录返回true;未登录返回false
     */
    private boolean checkLoginThenGo(int requestCode, Class<?> cls) {

        // Uses currentUser as cached in onResume; when no user id is present it starts the login
        // screen with requestCode so that onActivityResult can resume the action, and it returns
        // false.
        boolean rv = true;
        if (currentUser == null || StringUtils.isEmpty(currentUser.getId())) {
            Intent i = new Intent();
            i.setAction("android.intent.action.Login");
            startActivityForResult(i, requestCode);
            rv = false;
        } else {
            // A null cls only checks the login, which is how the bottom buttons use it.
            if (cls != null) {
                startActivity(new Intent(this, cls));
            }

        }
        return rv;
    }

    private boolean isLoggedIn() {
        // Reads the session directly instead of the cached currentUser.
        return UserSession.getUser(this) != null;
    }

    /**
     * 打开购物车界面
     */
    private void openShoppingCart() {
        // Opening the cart clears the red-dot flag, so the dot stays hidden until the next
        // add-to-cart.
        PrefUtils.save(MedleyDetail.this, "MEDLEY_SHOPPING_CIRCLE_RED_ISVISIABLE",
                "MEDLEY_SHOPPING_CIRCLE_RED_ISVISIABLE", false);
        Intent intent = new Intent();
        intent.setAction("android.intent.action.ShoppingCartNoTab");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("JUMP_TO_SHOPPINGCARTNOTAB_INDEX", 0);
        startActivity(intent);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_title_back:
                finish();
                break;
            case R.id.btn_title_right_0:
                // Request code 3 makes onActivityResult open the cart after a successful login.
                if (!isLoggedIn()) {
                    Intent i = new Intent();
                    i.setAction("android.intent.action.Login");
                    startActivityForResult(i, 3);

                } else {
                    openShoppingCart();
                }
                break;
            case R.id.btn_title_right_1:
                shareMedley();
                break;
            case R.id.btn_medley_detail_chat:
                // Request code 0 opens the chat screen through onActivityResult after a successful
                // login.
                checkLoginThenGo(0, Chat.class);
                break;
            case R.id.btn_medley_detail_btn1:

                // For a user who already joined, an achieved prize sends the add-to-cart POST and
                // otherwise the button shares as an invite; a user who has not joined is offered
                // the sponsor dialog after the login check.
                if (cohereDetail.hasUserPartecipate()) {

                    if (cohereDetail.hasAchievePrize()) {
                        // 获得拼团资格，则把礼物添加到购物车
                        sendRequest(YNFApplication.PROTOCOL_MOBILE + addToCartPath,
                                getRetryEntity(addToCartPath));
                    } else {
                        shareMedley();

                    }
                } else {
                    // 自己的拼团
                    if (checkLoginThenGo(1, null)) {
                        if (sponsorDialog == null) {
                            sponsorDialog = createSponsorDialog();

                        }
                        if (!isFinishing() && !sponsorDialog.isShowing()) {
                            sponsorDialog.show();

                        }
                    }

                }
                break;
            case R.id.btn_medley_detail_btn2:
                // The participate dialog is rebuilt on every click, so the code field starts empty
                // each time.
                if (checkLoginThenGo(2, null)) {
                    // 参加拼团，则输入code码
                    participateDialog = createParticipateDialog();
                    if (!isFinishing() && !participateDialog.isShowing()) {
                        participateDialog.show();
                    }
                }
                break;

            case R.id.btn_medley_detail_go_buy:

                if (cohereDetail != null) {
                    GoodsModel goodsModel = cohereDetail.getGoods();
                    if (goodsModel != null) {

                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.GoodsDetail");
                        intent.putExtra("jump_to_goods_detail_goods_id",
                                goodsModel.getId());
                        intent.putExtra("JUMP_TO_GOODS_DETAIL_JUMP_TYPE", 0);
                        startActivity(intent);
                    }
                }

                break;
            case R.id.btn_medley_detail_product_detail:
                // Clicking the tab that is already selected does nothing; tabOffsetTop is measured
                // on the first tab click.
                if (selectedTabId != R.id.btn_medley_detail_product_detail) {
                    if (tabOffsetTop == 0) {
                        tabOffsetTop = detailTabHolder.tabView.getTop();
                    }
                    productScrollY = currentScrollY();
                    scrollToDetailTab(productScrollY);
                    selectedTabId = v.getId();
                }
                break;
            case R.id.btn_medley_detail_parameter:
                if (selectedTabId != R.id.btn_medley_detail_parameter) {
                    if (tabOffsetTop == 0) {
                        tabOffsetTop = detailTabHolder.tabView.getTop();
                    }
                    parameterScrollY = currentScrollY();
                    scrollToParameterTab(parameterScrollY);
                    selectedTabId = v.getId();
                }
                break;
            case R.id.ll_medley_detail_comment:
                // Unlike the other tabs, the comment tab re-scrolls even when it is already
                // selected, and it requests comments unless a request is already running.
                Glide.get(this).clearMemory();
                if (!commentLoading) {
                    commentLoading = true;
                    sendRequest(YNFApplication.PROTOCOL_MOBILE + commentPath, null);
                }
                if (tabOffsetTop == 0) {
                    tabOffsetTop = detailTabHolder.tabView.getTop();
                }
                commentScrollY = currentScrollY();
                scrollToCommentTab(commentScrollY, false);
                selectedTabId = v.getId();

                break;
            case R.id.tv_medley_detail_comment_bottom_load_more:
                // Navigates to all comments only when the footer text equals this exact literal;
                // the goods id is passed as the extra.
                if (listHolder.loadMoreView.getText().equals("查看更多评论")) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.AllComments");
                    intent.putExtra("goods_id", goodsId);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public com.loopj.android.http.RequestHandle executeSample(com.loopj.android.http.AsyncHttpClient client, String url, Header[] headers,
                                      HttpEntity entity, com.loopj.android.http.ResponseHandlerInterface resHandler) {
        com.loopj.android.http.RequestHandle rv;
        // Requests are routed by URL substring: detail is a GET with the id, comment is a GET with
        // paging, and everything else is a POST with the entity from the caller or getRetryEntity.
        if (url.contains(detailPath)) {
            RequestParams params = new RequestParams();
            params.add("id", medleyId);
            rv = client.get(this, url, headers, params, resHandler);
        } else if (url.contains(commentPath) && !StringUtils.isEmpty(goodsId)) {
            RequestParams params = new RequestParams();
            params.add("goods_id", goodsId);
            // rowNum is the number of comments already held, e.g. 10 loaded sends "10"; a comment
            // URL with an empty goodsId falls through to the POST branch.
            params.add("rowNum", "" + comments.size());
            rv = client.get(this, url, headers, params, resHandler);
        } else {
            rv = client.post(this, url, headers, entity, null, resHandler);
        }

        return rv;
    }

    @Override
    public void httpSuccess(String tag, int statusCode, String errmsg, String body) {
        super.httpSuccess(tag, statusCode, errmsg, body);
        // The tag is matched with contains() against each path, in this order, to choose the
        // parser.
        if (tag.contains(detailPath)) {
            parseCohereDetail(body);
        } else if (tag.contains(commentPath)) {
            List<CommentModel> ls = null;
            // An empty body stops further paging and still posts a message with a null list, so
            // the handler runs either way.
            if (!StringUtils.isEmpty(body)) {
                ls = JSON.parseObject(body, new CommentListType(this));

            } else {
                hasMoreComments = false;
            }
            Message msg = handler.obtainMessage(msgCommentsLoaded, ls);
            handler.sendMessage(msg);

        } else if (tag.contains(sponsorPath)) {
            // The sponsor response must be a JSON object; its cohere_code is passed to handler as
            // the message object.
            JSONObject json = JSON.parseObject(body);
            String cc = json.getString("cohere_code");
            Message msg = handler.obtainMessage(msgSponsorCode, cc);
            handler.sendMessage(msg);
        } else if (tag.contains(participatePath)) {
            handler.sendEmptyMessage(msgParticipated);
        } else if (tag.contains(addToCartPath)) {
            // CartHelper handles the add-to-cart body; the red-dot flag is then saved as true
            // before the handler is notified.
            CartHelper cartHelper =
                    new CartHelper(this);
            cartHelper.handleResponse(body);
            PrefUtils.save(MedleyDetail.this,
                    "MEDLEY_SHOPPING_CIRCLE_RED_ISVISIABLE",
                    "MEDLEY_SHOPPING_CIRCLE_RED_ISVISIABLE", true);
            handler.sendEmptyMessage(msgAddedToCart);

        }
    }

    private void parseCohereDetail(String body) {
        // An empty body sends no message at all, so neither the loaded nor the failed path runs.
        if (!com.app.util.StringUtils.isEmpty(body)) {
            try {
                CohereJsonModel jsonModel = JSON.parseObject(body, CohereJsonModel.class);
                GoodsModel goods = jsonModel.getGoods();
                if (goods != null) {
                    // goods_desc is itself a JSON string and is parsed a second time into the desc
                    // list that bindListData shows.
                    String desc = goods.getGoods_desc();
                    com.app.util.LogUtil.log("MedleyDetail", desc);
                    ArrayList<DetailDesDataModel> desclist =
                            JSON.parseObject(desc, new DescListType(this));
                    jsonModel.getGoods().setDesc(desclist);
                }
                cohereDetail = jsonModel;
                // needReload is consumed here, so only the first response after a reload request
                // is treated as a refresh.
                if (needReload) {
                    needReload = false;
                    handler.sendEmptyMessage(msgDetailRefreshed);
                } else {
                    handler.sendEmptyMessage(msgDetailLoaded);
                }
            } catch (Exception e) {
                com.app.util.LogUtil.logException(this, "MedleyDetail", e);
                handler.sendEmptyMessage(msgDetailFailed);
            }
        }
    }

    @Override
    public void httpFailure(String tag, int statusCode, String errmsg, String body) {
        super.httpFailure(tag, statusCode, errmsg, body);
        // Clearing commentLoading lets the next comment-tab click retry.
        if (tag.contains(commentPath)) {
            commentLoading = false;
            showToast(errmsg);

        } else if (tag.contains(detailPath)) {
            // A failed first load shows the disconnected screen with a retry action; a failed
            // refresh only posts msgDetailFailed.
            if (!needReload) {
                showDisconnected(tag, getRetryEntity(tag), getString(R.string.medley_detail));

            } else {
                handler.sendEmptyMessage(msgDetailFailed);
            }
        } else if (tag.contains(sponsorPath)) {
            handler.sendEmptyMessage(msgSponsorFailed);
            showToast(errmsg);
        } else {
            showToast(errmsg);
        }

    }

    @Override
    public String getRetryEntity(String tag) {
        // Builds the JSON POST bodies, e.g. {"cohere_activity_id":"15"} for add-to-cart and
        // sponsor, and participate also adds cohere_code; detail and comment tags get null and are
        // sent as GET.
        String rv = null;
        if (tag.contains(addToCartPath) || tag.contains(sponsorPath)) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("cohere_activity_id", medleyId);
            rv = JSON.toJSONString(params);
        } else if (tag.contains(participatePath)) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("cohere_activity_id", medleyId);
            params.put("cohere_code", cohereCode);
            rv = JSON.toJSONString(params);
        }
        return rv;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The SSO result goes to the share SDK first, for every request code and result.
        super.onActivityResult(requestCode, resultCode, data);
        // SSO授权回调
        UMSsoHandler ssoHandler =
                shareService.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        // Only a successful login resumes the action: 0 opens chat, 1 and 2 reload the detail as a
        // refresh with pendingAction set to 1 or 0, and 3 opens the cart.
        if (resultCode == RESULT_OK) {
            // 需要登录后刷新数据
            switch (requestCode) {
                case 0:
                    Intent i = new Intent();
                    i.setAction("android.intent.action.Chat");
                    startActivity(i);
                    break;
                case 1:
                    loadingDialog.showLoading();
                    needReload = true;
                    pendingAction = 1;
                    sendRequest(YNFApplication.PROTOCOL_MOBILE + detailPath, null);
                    break;
                case 2:
                    loadingDialog.showLoading();
                    pendingAction = 0;
                    needReload = true;
                    sendRequest(YNFApplication.PROTOCOL_MOBILE + detailPath, null);
                    break;
                case 3:
                    if (resultCode == RESULT_OK) {
                        openShoppingCart();
                    }
                    break;
                default:
                    break;
            }

        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the detail model as Serializable under the class name; onRestoreInstanceState
        // reads it back with the same key.
        outState.putSerializable("MedleyDetail", cohereDetail);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // This runs after onCreate, which has already sent a fresh detail request, so the restored
        // model is used by onResume before that response arrives.
        if (savedInstanceState != null) {
            cohereDetail = (CohereJsonModel) savedInstanceState
                    .getSerializable("MedleyDetail");
        }
    }

    @Override
    public void onCountdownOver() {
        // When the countdown ends, the detail is reloaded as a refresh so the new activity status
        // is shown.
        loadingDialog.showLoading();
        needReload = true;
        sendRequest(YNFApplication.PROTOCOL_MOBILE + detailPath, null);
    }

    /**
     * 详情列表View的管理类
     */
    class ListHolder {
        /**
         * Views for the three lists below the tab strip; the scrollTo*Tab methods show exactly one
         * of them at a time.
         */
        MListView productList; // 商品描述
        MListView parameterList; // 参数
        MListView commentList; // 评论
        View commentLayout; // 评论列表的布局
        TextView bgView; // 占位背景
        TextView loadMoreView; // 评论列表的"加载更多"尾部
    }

    /**
     * Used for both tab strips; only detailTabHolder has tabView set, because the header copy is
     * found through the header view.
     */
    class TabHolder {
        View tabView;
        Button productButton, parameterButton;// 商品详情、参数
        LinearLayout commentLayout; // 评论整个布局(包括前面的小图标和文字"评论"和"(数字)")
        TextView commentNumView;// (数字)
        TextView commentTitleView;// "评论"
    }

    /**
     * Views in the goods section; the three icon and name pairs show the first three participants.
     */
    class GoodsHolder {

        ImageView imageView;

        CountdownTextView timeView;

        TextView goodsNameView;

        TextView medleyPriceView;

        TextView goodsPriceView;

        Button goBuyButton;

        TextView postageView;

        TextView conditionView;

        TextView numView;

        LinearLayout medleyInfoLayout;

        TextView codeTitleView;

        TextView codeView;

        CircleImageView userIcon1;

        TextView userName1;

        CircleImageView userIcon2;

        TextView userName2;

        CircleImageView userIcon3;

        TextView userName3;

    }

    /**
     * Bottom action bar; firstButton and secondButton change meaning with the activity status, as
     * set in updateBottomButtons.
     */
    class BottomHolder {
        View bottomView;
        Button chatButton, firstButton, secondButton;
    }
}
