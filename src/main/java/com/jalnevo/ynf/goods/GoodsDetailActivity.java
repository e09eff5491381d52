/*
 * Shows one product, fetched from the server by the id in the launching Intent, and lets the user
 * collect it, add it to the cart, book it, buy it at once, chat or share it. onCreate finds the
 * views and sends the detail request. executeSample shapes each request by matching path fragments
 * inside the URL. httpSuccess and httpFailure parse the replies and post message codes to a
 * Handler. The scroll view holds three detail lists behind two copies of the same tab row, one
 * that scrolls and one that stays fixed, and choosing a tab swaps the visible list while keeping
 * the scroll position near the tabs. A managed dialog picks a quantity, bounded by stock and
 * purchase limit, before cart, booking or checkout, and actions that need a signed-in user go to
 * LoginActivity first and are replayed in onActivityResult by request code.
 */
package com.jalnevo.ynf.goods;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;
import com.viewpagerindicator.CirclePageIndicator;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.adapter.ActivityAdapter;
import com.jalnevo.ynf.adapter.AttributeAdapter;
import com.jalnevo.ynf.adapter.CommentAdapter;
import com.jalnevo.ynf.adapter.DescriptionAdapter;
import com.jalnevo.ynf.adapter.ImageAdapter;
import com.jalnevo.ynf.base.BaseActivity;
import com.jalnevo.ynf.base.YNFApplication;
import com.app.util.LogUtil;
import com.jalnevo.ynf.util.PrefUtils;
import com.jalnevo.ynf.util.ShareHelper;
import com.app.util.StringUtils;
import com.jalnevo.ynf.data.CommentModel;
import com.jalnevo.ynf.data.DetailDesDataModel;
import com.jalnevo.ynf.data.GoodsAttributesModel;
import com.jalnevo.ynf.data.GoodsDetailActivityModel;
import com.jalnevo.ynf.data.GoodsDetailModel;
import com.jalnevo.ynf.data.GoodsModel;
import com.jalnevo.ynf.data.ImageDetailDataModel;
import com.jalnevo.ynf.data.UserModel;
import com.jalnevo.ynf.home.LoginActivity;
import com.jalnevo.ynf.home.Main;
import com.jalnevo.ynf.user.ChatActivity;
import com.jalnevo.ynf.widget.LoadingDialog;
import com.jalnevo.ynf.widget.MListView;
import com.jalnevo.ynf.widget.PagerScrollView;
import com.jalnevo.ynf.widget.YViewPager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * The activity is its own OnClickListener, so one onClick switch on view ids serves the title bar,
 * both tab rows, the bottom bar and the cart dialog buttons. Both tab rows use the same ids, so a
 * click on either row reaches the same case.
 */
public class GoodsDetailActivity extends BaseActivity implements OnClickListener {

    /**
     * Comes from the launching Intent, and an empty value makes the activity finish. It is sent as
     * "id" in the detail request, as "goods_id" in the comment request, and is formatted into the
     * collect, cart and booking request bodies.
     */
    private String goodsId;
    /**
     * Defaults to -1 when the extra is missing. Only the value 0 changes behaviour: the cohere
     * button then finishes this screen instead of opening MedleyDetailActivity.
     */
    private int jumpType;
    /**
     * Each path fragment is matched with contains() against the full URL in executeSample,
     * httpSuccess and httpFailure. Full URLs are built by putting YNFApplication.PROTOCOL_MOBILE
     * in front of the fragment.
     */
    private final String goodsDetailPath = "/goods/detail";
    private final String cartAddPath = "/cart/add";
    private final String appointAddPath = "/appoint/add";
    private final String collectAddPath = "/collect/add";
    private final String commentPath = "/comment";
    /**
     * Built on the WAP base. shareGoods appends "?goods_id=" plus the goods id to it.
     */
    private final String shareUrl = YNFApplication.PROTOCOL_WAP + "/share/goods";
    private final String appointCancelPath = "/appoint/cancel";
    private final String cohereDetailPath = "/cohere/detail";

    /**
     * Uses the same layout id that initFixedTabs searches under, so it is the container of the
     * fixed tab row.
     */
    View headerView;//头部所有view
    PagerScrollView scrollView;//整个scrollview
    TopViews topViews;//上方所有view

    private TabViews productTabViews;//tab页view
    private TabViews fixedTabViews;//固定tab页view

    private ListViews listViews;//所有列表view

    CartDialogViews cartDialogViews;

    /**
     * Per-tab scroll targets. Each holds clampedScrollY() taken at the moment its tab was chosen
     * and is read right away by the matching show*Tab call.
     */
    private int productTabScrollY;
    private int parameterTabScrollY;
    private int commentTabScrollY;

    /**
     * Starts as the product-detail button id, which matches the tab that bindTabs marks selected,
     * so a click on the already active tab does nothing. One value covers both tab rows because
     * they share ids.
     */
    int currentTabId;
    /**
     * Set by every show*Tab call to the Y position it scrolled to.
     */
    int currentScrollY;

    /**
     * Set by the bottom bar buttons just before the dialog opens. submitCartOrBuy resets it to
     * false only on the signed-in buy-now path.
     */
    private boolean buyNowFlag;//true为立即购买,false为购物车

    /**
     * commentRequestPending is cleared here when a comment request fails. hasMoreComments starts
     * true in loadIntentData, turns false when a comment reply is empty, and picks the footer text
     * in updateLoadMoreText. tabChanged is set true by each show*Tab call.
     */
    boolean commentRequestPending;
    boolean hasMoreComments;
    boolean tabChanged;

    /**
     * Each adapter is created on its first bind and then reused. Its backing list below is cleared
     * and refilled in place, so the adapter keeps pointing at the same list object and
     * notifyDataSetChanged is enough to refresh it.
     */
    private ImageAdapter imageAdapter;
    private DescriptionAdapter descAdapter;
    private AttributeAdapter attributeAdapter;
    CommentAdapter commentAdapter;
    private ActivityAdapter activityAdapter;

    /**
     * Read again in onResume, so a sign-in finished in LoginActivity is seen on return. An empty
     * id is how the click handlers decide that nobody is signed in.
     */
    private UserModel currentUser;
    private DisplayMetrics displayMetrics;
    private ShareHelper shareHelper;
    private BottomBarViews bottomBarViews;
    /**
     * The top of the scrolling tab row, captured on the first tab click. 0 means not yet measured.
     * It caps the scroll target used when switching tabs.
     */
    private int detailTopOffset;//图片详情距离顶部

    /**
     * Codes posted to the handler. The values are not contiguous, but each must stay distinct from
     * the others.
     */
    private final int MSG_LOAD_DETAIL = 1;
    private final int MSG_LOAD_FAILED = 2;
    private final int MSG_ADD_SUCCESS = 3;
    private final int MSG_COMMENTS_LOADED = 5;
    private final int MSG_COLLECT_DONE = 7;
    private final int MSG_REQUEST_FAILED = 8;
    private final int MSG_CANCEL_FAILED = 9;
    private final int MSG_CANCEL_SUCCESS = 11;

    /**
     * The id of the managed quantity dialog, handled in onCreateDialog and onPrepareDialog.
     */
    private final int TYPE_DETAIL_DIALOG = 1;
    /**
     * Used as request codes for startActivityForResult and switched on in onActivityResult to
     * replay the action that needed a sign-in. The values must stay distinct.
     */
    private final int RESULT_LOGIN_COLLECT = 0;
    private final int RESULT_LOGIN_CART = 1;
    private final int RESULT_LOGIN_APPOINT = 2;
    private final int RESULT_LOGIN_BUY = 3;
    private final int RESULT_LOGIN_CHAT = 5;
    private final int RESULT_LOGIN_MAIN = 4;
    /**
     * Sales volumes at or above this value are shown divided by it, using the second sales format.
     */
    private final int SALES_THRESHOLD = 10000;

    /**
     * Backing lists for the adapters. They are cleared and refilled from each parsed detail, never
     * replaced.
     */
    private List<ImageDetailDataModel> galleryImages = new ArrayList<ImageDetailDataModel>();
    private List<DetailDesDataModel> descList = new ArrayList<DetailDesDataModel>();
    private List<GoodsAttributesModel> attributeList = new ArrayList<GoodsAttributesModel>();
    List<CommentModel> commentList = new ArrayList<CommentModel>();
    private List<GoodsDetailActivityModel> activityList = new ArrayList<GoodsDetailActivityModel>();

    /**
     * Null until a detail reply has been parsed or state has been restored. Most handlers
     * dereference it directly, so they depend on the detail having loaded.
     */
    GoodsDetailModel goodsDetail;
    /**
     * Only used in onActivityResult, to hand sign-on results back to the share SDK.
     */
    private final UMSocialService shareService = UMServiceFactory
            .getUMSocialService("com.umeng.share");

    LoadingDialog loadingDialog;

    /**
     * Receives the message codes sent by httpSuccess, httpFailure and parseGoodsDetail. It is
     * constructed with this activity.
     */
    private Handler handler = new GoodsDetailHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before the init methods run, because they all call
        // findViewById.
        setContentView(R.layout.goods_detail_layout);

        // loadIntentData returns true on error and has already called finish() by then, so all
        // view setup and the network request are skipped.
        if (!loadIntentData()) {
            initTitleBar();
            initHeaderViews();
            // goodsDetail is still null at this point, because the field starts null and
            // onRestoreInstanceState runs after onCreate, so this call does nothing here.
            adjustDetailLayout();
            loadingDialog = new LoadingDialog(this);
            // The entity is null. executeSample adds goodsId as the GET parameter "id" for this
            // path.
            sendRequest(YNFApplication.PROTOCOL_MOBILE + goodsDetailPath, null);
        }
    }

    @Override
    public void retryRequest(String apiName, String result) {
        super.retryRequest(apiName, result);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the saved user under this preference key on every resume.
        currentUser = (UserModel) PrefUtils.getObject(this, "com.yujiahui.ynf.user",
                UserModel.class);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private boolean loadIntentData() {
        // Despite the name of the return value, true means the screen cannot be shown.
        boolean hasError = false;
        shareHelper = new ShareHelper(this);
        displayMetrics = new DisplayMetrics();
        Intent intent = getIntent();
        if (intent != null) {

            // Falls back to -1 when the extra is absent. The extra keys must match the ones used
            // by the screens that launch this one.
            jumpType = intent.getIntExtra(
                    "JUMP_TO_GOODS_DETAIL_JUMP_TYPE", -1);
            goodsId = intent
                    .getStringExtra("jump_to_goods_detail_goods_id");
        }

        // A missing Intent, a missing extra or an empty id all end here and close the screen.
        if (StringUtils.isEmpty(goodsId)) {
            finish();
            hasError = true;
        } else {
            currentTabId = R.id.btn_goods_detail_product_detail;
            // Fills displayMetrics, which initTopViews needs for the pager height and
            // bindDetailLists needs for the description adapter width. It must run before
            // initHeaderViews.
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            hasMoreComments = true;
            hasError = false;
        }

        return hasError;
    }

    private void initTitleBar() {
        TextView title = (TextView) findViewById(R.id.tv_tilte);
        title.setText(getString(R.string.goods_detail));

        ImageButton backBtn = (ImageButton) findViewById(R.id.ibtn_title_back);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(this);

        // This right-hand button is the share action: onClick sends btn_title_right_1 to
        // shareGoods.
        ImageButton rightBtn1 = (ImageButton) findViewById(R.id.btn_title_right_1);
        rightBtn1.setVisibility(View.VISIBLE);
        rightBtn1.setOnClickListener(this);

        Button rightBtn2 = (Button) findViewById(R.id.btn_title_right_2);
        rightBtn2.setVisibility(View.GONE);

    }

    private void initHeaderViews() {
        headerView = findViewById(R.id.layout_goods_detail_header);
        // This is the same view that initHeaderTabs stores as productTabViews.header, the tab row
        // inside the scrolling content.
        View listenerView = findViewById(R.id.view_goods_detail_view_2_header);
        scrollView = (PagerScrollView) findViewById(R.id.pagerscroll_goods_detail);

        scrollView.setListenerView(listenerView);

        // Both listener objects get this activity so they can reach its package-visible fields and
        // methods.
        scrollView.setOnDisHeaderListener(new HeaderDisappearListener(this));
        scrollView.setonScrollBottomListener(new ScrollBottomListener(this));

        // Registered on the scroll view's tree observer, so it is called before every draw pass.
        scrollView.getViewTreeObserver().addOnPreDrawListener(
                new PreDrawListener(this));

        // Must run before the scroll view is hidden and before the bottom bar is captured. It
        // relies on displayMetrics already being filled.
        initAllViews();

        // The content stays invisible until the detail has loaded. Nothing in this method makes it
        // visible again.
        scrollView.setVisibility(View.INVISIBLE);

        bottomBarViews = new BottomBarViews();

        // Only the views are captured here. Their click listeners are attached in updateBottomBar.
        bottomBarViews.bottomTab = findViewById(R.id.ll_goods_detail_bottom_tab);
        bottomBarViews.addToCart = (Button) findViewById(R.id.btn_goods_detail_add_shopping_cart);
        bottomBarViews.buyNow = (Button) findViewById(R.id.btn_goods_detail_buy_now);
        bottomBarViews.soldOut = (TextView) findViewById(R.id.tv_goods_detail_sold_out);
        bottomBarViews.chat = (Button) findViewById(R.id.btn_goods_detail_chat);
    }

    private void initAllViews() {
        initTopViews();//初始化上方所有view
        initHeaderTabs();
        initFixedTabs();
        initListViews();
    }

    //绑定商品数据并调整列表背景高度
    final void adjustDetailLayout() {
        // Does nothing until a detail model exists. Binding and resizing happen together so the
        // lists are filled before the background height is set.
        if (goodsDetail != null) {

            bindGoodsInfo();
            bindTabs();
            bindDetailLists();

            // Both heights are 0 before the first layout pass. Example: a scroll view 1800 px tall
            // and a tab row 120 px tall give a background 1680 px tall.
            int height = scrollView.getHeight();
            int coherHeight = productTabViews.header.getHeight();

            int tempHeight = height - coherHeight;
            // A new RelativeLayout.LayoutParams replaces the view's current params, so any rules
            // from the XML are dropped. This assumes the background's parent is a RelativeLayout.
            RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, tempHeight);
            listViews.background.setLayoutParams(rl);

        }
    }

    private void initCartDialogViews(View cart) {
        // Called only from createCartDialog, so cartDialogViews stays null until the dialog is
        // first shown. The cart and booking request bodies read numText from it, and those
        // requests are only reachable after the dialog exists.
        cartDialogViews = new CartDialogViews();

        cartDialogViews.root = cart;
        cartDialogViews.icon = (ImageView) cart
                .findViewById(R.id.iv_goods_detail_goods_icon);
        cartDialogViews.inventory = (TextView) cart
                .findViewById(R.id.tv_goods_detail_inventory);
        cartDialogViews.restrictText = (TextView) cart
                .findViewById(R.id.tv_goods_detail_des);
        cartDialogViews.price = (TextView) cart
                .findViewById(R.id.tv_goods_detail_goods_price);
        cartDialogViews.numTitle = (TextView) cart
                .findViewById(R.id.tv_goods_detail_add_shopping_num_title);
        cartDialogViews.numText = (TextView) cart
                .findViewById(R.id.tv_goods_detail_num);
        cartDialogViews.addButton = (ImageButton) cart
                .findViewById(R.id.ibtn_goods_detail_add);
        cartDialogViews.closeButton = (ImageButton) cart
                .findViewById(R.id.ibtn_goods_detail_cart_close);
        cartDialogViews.confirmButton = (Button) cart
                .findViewById(R.id.btn_goods_detail_confirm);
        cartDialogViews.reduceButton = (ImageButton) cart
                .findViewById(R.id.ibtn_goods_detail_reduce);
    }

    private void initTopViews() {
        topViews = new TopViews();
        topViews.cohereButton = (Button) findViewById(R.id.btn_goods_detail_view_1_cohering);
        topViews.imagePager = (YViewPager) findViewById(R.id.viewpager_goods_detail_image);
        topViews.indicator = (CirclePageIndicator) findViewById(R.id.indicator_goods_detail);
        topViews.name = (TextView) findViewById(R.id.tv_goods_detail_name);
        topViews.curPrice = (TextView) findViewById(R.id.tv_goods_detail_cur_price);
        topViews.coupon = (TextView) findViewById(R.id.tv_goods_coupon);
        topViews.originalPrice = (TextView) findViewById(R.id.tv_goods_detail_original_price);
        topViews.freight = (TextView) findViewById(R.id.tv_goods_detail_freight);
        topViews.sales = (TextView) findViewById(R.id.tv_goods_detail_sales);
        topViews.collection = (TextView) findViewById(R.id.tv_goods_detail_collection);
        topViews.activityListView = (MListView) findViewById(R.id.mlv_goods_detail_activity_list);
        topViews.collectButton = (Button) findViewById(R.id.btn_goods_detail_collecte);

        // Keeps the pager's existing params and changes only the height, so the other layout rules
        // stay in place.
        RelativeLayout.LayoutParams rlPager = (RelativeLayout.LayoutParams) topViews.imagePager
                .getLayoutParams();
        // The pager height is 15/16 of the screen width. Example: 1080 px wide gives 1012.5, which
        // is cut to 1012 px.
        double h = (displayMetrics.widthPixels * 15.0 / 16.0);
        rlPager.height = (int) h;
        topViews.imagePager.setLayoutParams(rlPager);
    }

    private void initHeaderTabs() {
        productTabViews = new TabViews();
        // The tab row inside the scrolling content. Its top is what the tab clicks later capture
        // as detailTopOffset.
        productTabViews.header = findViewById(R.id.view_goods_detail_view_2_header);
        productTabViews.productDetailButton = (Button) productTabViews.header
                .findViewById(R.id.btn_goods_detail_product_detail);
        productTabViews.parameterButton = (Button) productTabViews.header
                .findViewById(R.id.btn_goods_detail_parameter);
        productTabViews.commentLayout = (LinearLayout) productTabViews.header
                .findViewById(R.id.ll_goods_detail_comment);
        productTabViews.commentNumText = (TextView) productTabViews.header
                .findViewById(R.id.tv_goods_detail_comment_num);
        productTabViews.commentTitleText = (TextView) productTabViews.header
                .findViewById(R.id.tv_goods_detail_comment_title);

    }

    private void initFixedTabs() {
        // The fixed copy of the tab row under the header layout. Its header field is left null,
        // and only its buttons and texts are used.
        View root = findViewById(R.id.layout_goods_detail_header);
        fixedTabViews = new TabViews();
        fixedTabViews.productDetailButton = (Button) root
                .findViewById(R.id.btn_goods_detail_product_detail);
        fixedTabViews.parameterButton = (Button) root
                .findViewById(R.id.btn_goods_detail_parameter);
        fixedTabViews.commentLayout = (LinearLayout) root
                .findViewById(R.id.ll_goods_detail_comment);
        fixedTabViews.commentNumText = (TextView) root
                .findViewById(R.id.tv_goods_detail_comment_num);
        fixedTabViews.commentTitleText = (TextView) root
                .findViewById(R.id.tv_goods_detail_comment_title);
    }

    private void initListViews() {
        listViews = new ListViews();

        listViews.productListView = (MListView) findViewById(R.id.mlv_goods_detail_product);

        listViews.parameterListView = (MListView) findViewById(R.id.mlv_goods_detail_parameter);

        listViews.commentListView = (MListView) findViewById(R.id.mlv_goods_detail_comment);

        listViews.background = (TextView) findViewById(R.id.tv_goods_detail_view_2_bg);

        listViews.commentLayout = findViewById(R.id.ll_goods_detail_comment_list);

        listViews.loadMoreText = (TextView) findViewById(R.id.tv_goods_detail_comment_bottom_load_more);
        // Only the product description list starts visible, which matches the initial
        // currentTabId.
        listViews.parameterListView.setVisibility(View.GONE);
        listViews.commentLayout.setVisibility(View.GONE);

    }

    private void bindCartDialog() {
        // Runs once, when the managed dialog is first created, so the price, stock and limit show
        // the values from that moment.
        if (goodsDetail != null) {

            GoodsModel goods = goodsDetail.getGoods();
            cartDialogViews.reduceButton.setOnClickListener(this);
            cartDialogViews.addButton.setOnClickListener(this);
            cartDialogViews.closeButton.setOnClickListener(this);
            cartDialogViews.confirmButton.setOnClickListener(this);

            if (goods != null) {
                List<ImageDetailDataModel> image = goods.getGallery();
                // The icon is the first gallery thumbnail. An empty gallery leaves whatever the
                // layout shows.
                if (image.size() > 0) {
                    ImageLoader.getInstance().displayImage(
                            image.get(0).getThumb_url(), cartDialogViews.icon);
                }

                cartDialogViews.price.setText(getString(R.string.price_format,
                        goods.getShop_price()));

                // "#.##" prints at most two decimals and drops trailing zeros. For example 12.0
                // becomes "12" and 3.456 becomes "3.46".
                DecimalFormat decimalFormat = new DecimalFormat("#.##");

                cartDialogViews.inventory.setText(getString(
                        R.string.goods_detail_stock_num_format,
                        decimalFormat.format(goods.getStock_number())));

                // A positive limit shows the restriction line, while 0 or less hides it.
                if (goods.getRestrict_purchase_num() > 0) {
                    cartDialogViews.restrictText
                            .setText(getString(
                                    R.string.goods_detail_restriction_format,
                                    goods.getRestrict_purchase_num()));
                    cartDialogViews.restrictText.setVisibility(View.VISIBLE);
                } else {
                    cartDialogViews.restrictText.setVisibility(View.GONE);

                }
            }
            // For goods that can be booked, the labels change to a booking count and a "next"
            // button instead of a purchase count and a confirm button.
            if (goods.isReservable()) {
                cartDialogViews.numTitle
                        .setText(getString(R.string.goods_detail_shopping_cart_book_num));
                cartDialogViews.confirmButton.setText(getString(R.string.goods_detail_next));
            } else {
                cartDialogViews.confirmButton.setText(getString(R.string.goods_detail_confrim));
                cartDialogViews.numTitle
                        .setText(getString(R.string.goods_detail_shopping_cart_buy_num));
            }
        }
    }

    private void bindGoodsInfo() {
        GoodsModel goods = goodsDetail.getGoods();
        // The collect button listener is set on every bind. Setting it again only replaces the
        // same listener.
        topViews.collectButton.setOnClickListener(this);

        // 活动列表
        activityList.clear();
        // Replaces the activity list in place so the existing adapter sees the new rows.
        activityList.addAll(goodsDetail.getActivity());

        if (activityAdapter == null) {
            initActivityList();
        }

        // The list view is hidden when there are no activities. The adapter is only notified when
        // there is something to show.
        if (activityList.isEmpty()) {
            topViews.activityListView.setVisibility(View.GONE);
        } else {
            topViews.activityListView.setVisibility(View.VISIBLE);
            activityAdapter.notifyDataSetChanged();
        }
        if (goods != null) {

            galleryImages.clear();
            galleryImages.addAll(goods.getGallery());//图片

            // initImageGallery runs only on the first bind, so the indicator visibility and the
            // cohere button are decided from the first loaded detail.
            if (imageAdapter == null) {
                initImageGallery();
            }

            // Text fields are filled before the pager is notified of the new images.
            showGoodsInfo(goods);
            imageAdapter.notifyDataSetChanged();

            // The selected state and label follow the collected flag, which httpSuccess flips
            // after a successful collect request.
            topViews.collectButton.setSelected(goodsDetail.isCollected());
            if (goodsDetail.isCollected()) {
                topViews.collectButton
                        .setText(getString(R.string.goods_detail_goods_collected));
            } else {
                topViews.collectButton
                        .setText(getString(R.string.goods_detail_goods_collect));
            }
        }
    }

    private void initImageGallery() {
        imageAdapter = new ImageAdapter(this, galleryImages);
        topViews.imagePager.setAdapter(imageAdapter);
        // The indicator is attached to the pager after the adapter has been set on it.
        topViews.indicator.setViewPager(topViews.imagePager);
        // With 0 or 1 image there is nothing to page through, so the dots are hidden.
        if (galleryImages.size() <= 1) {
            topViews.indicator.setVisibility(View.GONE);
        } else {
            topViews.indicator.setVisibility(View.VISIBLE);
        }

        topViews.imagePager.setOnViewPagerItemClickListener(new ImagePagerClickListener(this));

        // The cohere button appears only when the goods source equals 1. It uses this activity as
        // its click listener.
        if (goodsDetail.getGoods().getGoods_source() == 1) {
            topViews.cohereButton.setVisibility(View.VISIBLE);
            topViews.cohereButton.setOnClickListener(this);
        } else {
            topViews.cohereButton.setVisibility(View.GONE);
        }
    }

    private void initActivityList() {
        activityAdapter = new ActivityAdapter(this, activityList);
        topViews.activityListView.setAdapter(activityAdapter);
        // Clicks on activity rows go to a separate listener object that holds this activity.
        topViews.activityListView.setOnItemClickListener(new ActivityItemClickListener(this));
    }

    private void showGoodsInfo(GoodsModel goods) {

        DecimalFormat decimalFormat = new DecimalFormat("#.##");

        topViews.name.setText(goods.getGoods_name());
        topViews.curPrice.setText(getString(R.string.price_format,
                goods.getShop_price()));
        // The coupon label is only ever made visible here and never hidden, so for goods without
        // coupons it relies on the layout default.
        if (goods.getIs_coupon_allowed()) {
            topViews.coupon.setVisibility(View.VISIBLE);
        }

        // The market price is shown struck through only when it is positive. Otherwise the view is
        // hidden.
        if (goods.getMarket_price() > 0) {
            topViews.originalPrice.setVisibility(View.VISIBLE);
            topViews.originalPrice.setText(getString(R.string.price_format,
                    goods.getMarket_price()));
            // setFlags replaces every paint flag with the strike-through flag, which is why
            // anti-aliasing has to be switched back on in the next line.
            topViews.originalPrice.getPaint().setFlags(
                    Paint.STRIKE_THRU_TEXT_FLAG);
            topViews.originalPrice.getPaint().setAntiAlias(true);
        } else {
            topViews.originalPrice.setVisibility(View.GONE);
        }

        // A fee of 0 or less shows the free-shipping text instead of a price.
        if (goods.getShipping_fee() > 0) {
            topViews.freight.setText(getString(R.string.price_format,
                    goods.getShipping_fee()));
        } else {
            topViews.freight
                    .setText(getString(R.string.goods_detail_free_shipping));
        }

        // At 10000 or more, the volume is shown divided by the threshold. For 25000 the value
        // passed is 25000 / 10000, which is 2 if the volume is an integer type and 2.5 if it is a
        // floating type, and it is then printed with at most two decimals.
        if (goods.getSales_volume() >= SALES_THRESHOLD) {
            topViews.sales
                    .setText(getString(
                            R.string.goods_detail_sales_farmat2,
                            decimalFormat.format(goods.getSales_volume()
                                    / SALES_THRESHOLD)));
        } else {
            topViews.sales.setText(getString(
                    R.string.goods_detail_sales_farmat1,
                    decimalFormat.format(goods.getSales_volume())));
        }
        // Concatenating with "" turns the count into a string, so the int overload of setText,
        // which expects a resource id, is not used.
        topViews.collection.setText("" + goods.getCollect_count());
    }

    private void bindTabs() {
        // Both tab rows get the same listener and the same comment count, so they behave as one
        // control whichever copy is on screen.
        productTabViews.productDetailButton.setOnClickListener(this);
        productTabViews.parameterButton.setOnClickListener(this);
        productTabViews.commentLayout.setOnClickListener(this);
        productTabViews.commentNumText.setText("("
                + goodsDetail.getCommentNumber() + ")");

        fixedTabViews.productDetailButton.setOnClickListener(this);
        fixedTabViews.parameterButton.setOnClickListener(this);
        fixedTabViews.commentLayout.setOnClickListener(this);
        fixedTabViews.commentNumText.setText("("
                + goodsDetail.getCommentNumber() + ")");

        // The product tab starts selected in both rows, matching the initial value of
        // currentTabId.
        productTabViews.productDetailButton.setSelected(true);
        fixedTabViews.productDetailButton.setSelected(true);
    }

    private void bindDetailLists() {
        GoodsModel goods = goodsDetail.getGoods();

        if (goods != null) {
            descList.clear();
            // getDesc returns the list that parseGoodsDetail built from goods_desc. The
            // description adapter is created with the screen width.
            descList.addAll(goods.getDesc());
            if (descAdapter == null) {
                descAdapter = new DescriptionAdapter(this, descList,
                        displayMetrics.widthPixels);
                listViews.productListView.setAdapter(descAdapter);
            }
            descAdapter.notifyDataSetChanged();

            attributeList.clear();
            attributeList.addAll(goods.getAttributes());
            if (attributeAdapter == null) {
                attributeAdapter = new AttributeAdapter(this, attributeList);
                listViews.parameterListView.setAdapter(attributeAdapter);
            }
            attributeAdapter.notifyDataSetChanged();

            commentList.clear();
            // The comment list is replaced by the comments embedded in the detail. This also
            // resets the rowNum offset for the next comment page to the size of that first batch.
            commentList.addAll(goodsDetail.getComments());
            if (commentAdapter == null) {
                commentAdapter = new CommentAdapter(this, commentList);
                listViews.commentListView.setAdapter(commentAdapter);
            }
            commentAdapter.notifyDataSetChanged();
        }
    }

    final void updateBottomBar() {
        // Final visibility: addToCart is shown unless the user has already reserved, and buyNow is
        // hidden only when the user has reserved, the goods cannot be booked and they are on sale
        // with stock.
        bottomBarViews.bottomTab.setVisibility(View.VISIBLE);
        boolean isReserveAble = goodsDetail.getGoods().isReservable();
        boolean isReserved = goodsDetail.isReserved();

        // Buying is possible only when the goods are on sale and the stock is above 0. For
        // example, on sale with stock 0 gives false.
        boolean isonsalse = (goodsDetail.getGoods().isOnSale() && goodsDetail
                .getGoods().getStock_number() > 0);
        LogUtil.debug("GoodsDetailActivity", "isReserveAble----" + isReserveAble
                + "isReserved----" + isReserved + "isonsalse---" + isonsalse);
        //预订商品
        if (goodsDetail.getGoods().isReservable()) {
            bottomBarViews.addToCart.setVisibility(View.GONE);
            bottomBarViews.buyNow.setVisibility(View.GONE);
        } else {//非预订商品
            bottomBarViews.addToCart.setVisibility(View.VISIBLE);
            bottomBarViews.buyNow.setVisibility(View.VISIBLE);
        }

        // Whatever the block above set, addToCart ends up hidden exactly when isReserved is true.
        if (isReserved) {
            bottomBarViews.addToCart.setVisibility(View.GONE);
        } else {
            bottomBarViews.addToCart.setVisibility(View.VISIBLE);
        }

        // Both buttons stay visible but are greyed out when the goods cannot be bought.
        bottomBarViews.addToCart.setEnabled(isonsalse);
        bottomBarViews.buyNow.setEnabled(isonsalse);

        if (!isonsalse) {
            bottomBarViews.soldOut.setVisibility(View.VISIBLE);
            // On sale with no stock shows the all-sold-out text. Not on sale at all shows the
            // plain sold-out text.
            if (goodsDetail.getGoods().isOnSale()) {
                bottomBarViews.soldOut
                        .setText(getString(R.string.goods_detail_all_sold_out));
            } else {
                bottomBarViews.soldOut
                        .setText(getString(R.string.goods_detail_sold_out));
            }

        } else {
            bottomBarViews.soldOut.setVisibility(View.GONE);
        }
        // Trace: reserved, not bookable and buyable hides buyNow. Reserved and bookable, or
        // reserved and not buyable, shows it. Not reserved always shows it.
        if (isReserved) {
            if (isReserveAble || !isonsalse) {
                bottomBarViews.buyNow.setVisibility(View.VISIBLE);
            } else {
                bottomBarViews.buyNow.setVisibility(View.GONE);
            }
        } else {
            bottomBarViews.buyNow.setVisibility(View.VISIBLE);
        }

        // The listeners are attached only here, so the bottom buttons do nothing until this has
        // run.
        bottomBarViews.addToCart.setOnClickListener(this);
        bottomBarViews.buyNow.setOnClickListener(this);
        bottomBarViews.chat.setOnClickListener(this);
    }

    final void updateLoadMoreText() {
        // The footer text follows hasMoreComments, which only turns false when a comment reply
        // comes back empty.
        if (hasMoreComments) {
            listViews.loadMoreText.setText(getString(R.string.goods_detail_comment_loader_more));
        } else {
            listViews.loadMoreText.setText(getString(R.string.goods_detail_comment_no_more_data));
        }
    }

    /**
     * 显示购物车界面
     */
    private void showCartDialog() {
        // Skips showing while the activity is finishing, because a window cannot be attached then.
        // The first show builds the dialog through onCreateDialog.
        if (!isFinishing()) {
            showDialog(TYPE_DETAIL_DIALOG);
        }
    }

    /**
     * 关闭购物车界面
     */
    private void dismissCartDialog() {
        if (!isFinishing()) {
            // Both callers are reached from buttons inside the dialog, so it has already been
            // created by showDialog.
            dismissDialog(TYPE_DETAIL_DIALOG);
        }
    }

    private Dialog createCartDialog() {
        LayoutInflater factory = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated with a null parent, so its root layout params are not applied.
        // The minimum width set below makes the content span the display instead.
        LinearLayout cart = (LinearLayout) factory.inflate(
                R.layout.goods_detail_add_shopping_cart_layout, null);
        Dialog dialog = new Dialog(this, R.style.custom_dialog);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams attr = window.getAttributes();
        // Anchoring to the bottom-left at offset 0 with full width makes the dialog a sheet along
        // the bottom edge.
        attr.gravity = Gravity.LEFT | Gravity.BOTTOM;
        attr.x = 0;
        attr.y = 0;
        attr.width = WindowManager.LayoutParams.FILL_PARENT;
        cart.setMinimumWidth(getWindowManager().getDefaultDisplay().getWidth());

        // Pushes the edited attributes to the dialog's window.
        dialog.onWindowAttributesChanged(attr);

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(cart);
        // The views must be captured before binding, because bindCartDialog writes into
        // cartDialogViews.
        initCartDialogViews(cart);
        bindCartDialog();
        return dialog;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;

        // As a managed dialog, this is built only on the first showDialog for the id. Later shows
        // reuse the same Dialog and go through onPrepareDialog.
        switch (id) {
            case TYPE_DETAIL_DIALOG:
                dialog = createCartDialog();
                break;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }

        return dialog;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        switch (id) {
            case TYPE_DETAIL_DIALOG:
                // onPrepareDialog runs before every show. It reads the quantity still in the
                // dialog and updates the plus and minus buttons. parseInt throws if the text is
                // not a whole number.
                TextView numText = (TextView) dialog
                        .findViewById(R.id.tv_goods_detail_num);
                String num = numText.getText().toString();
                int currentNum = Integer.parseInt(num);
                if (goodsDetail != null) {
                    updateQuantityButtons(currentNum, goodsDetail.getGoods());
                }
                break;

            default:
                break;
        }
    }

    @Override
    public RequestHandle executeSample(AsyncHttpClient client, String url,
                                        Header[] headers, HttpEntity entity,
                                        com.loopj.android.http.ResponseHandlerInterface handler) {

        // Chooses the request shape by which path fragment the URL contains. A URL that matches
        // none of them sends nothing.
        if (url.contains(goodsDetailPath)) {//商品详情
            RequestParams params = new RequestParams();
            params.add("id", goodsId);
            client.get(this, url, headers, params, handler);
        } else if (url.contains(appointCancelPath) || url.contains(collectAddPath)
                || url.contains(appointAddPath) || url.contains(cartAddPath)) {
            // The four action endpoints are POSTs that send the given entity as the body, with a
            // null content type.
            client.post(this, url, headers, entity, null, handler);
        } else if (url.contains(commentPath)) {

            RequestParams params = new RequestParams();
            params.add("goods_id", goodsId);
            // rowNum is the number of comments already held, so it works as the offset of the next
            // page. For example, 10 comments held sends rowNum "10".
            params.add("rowNum", ""
                    + commentList.size());
            client.get(this, url, headers, params, handler);
        }

        // Always returns null, so callers get no handle to cancel the request.
        return null;
    }

    @Override
    public void httpSuccess(String url, int statusCode, String message,
                                 String result) {
        // The base class handles the reply first, then this method dispatches by path.
        super.httpSuccess(url, statusCode, message, result);

        if (url.contains(goodsDetailPath)) {
            parseGoodsDetail(result);
        } else if (url.contains(collectAddPath)) {
            // The flag is flipped locally on success and not read from the reply. getRetryEntity
            // builds the request from the opposite of the current flag, so the two stay in step.
            goodsDetail.setCollected(!goodsDetail.isCollected());
            handler.sendEmptyMessage(MSG_COLLECT_DONE);
        } else if (url.contains(cartAddPath)) {
            showToast(getString(R.string.goods_detail_add_succeed));

            handler.sendEmptyMessage(MSG_ADD_SUCCESS);

        } else if (url.contains(commentPath)) {
            // An empty reply leaves comments null and ends paging. The message then carries a null
            // object.
            List<CommentModel> comments = null;
            if (!StringUtils.isEmpty(result)) {
                comments = JSON.parseObject(result,
                        new CommentTypeReference(this));
            } else {
                hasMoreComments = false;
            }
            Message msg = handler.obtainMessage(MSG_COMMENTS_LOADED, comments);
            handler.sendMessage(msg);
        } else if (url.contains(appointAddPath)) {
            showToast(getString(R.string.goods_detail_book_succeed));
            handler.sendEmptyMessage(MSG_ADD_SUCCESS);
        } else if (url.contains(appointCancelPath)) {
            handler.sendEmptyMessage(MSG_CANCEL_SUCCESS);
        }

    }

    private void parseGoodsDetail(String result) {
        // An empty reply sends no message at all, so nothing tells the UI that the load ended.
        if (!StringUtils.isEmpty(result)) {
            try {
                GoodsDetailModel detail = JSON.parseObject(result,
                        GoodsDetailModel.class);
                GoodsModel goods = detail.getGoods();
                if (goods != null) {
                    // goods_desc holds JSON text for the description blocks. It is parsed into a
                    // list and stored back on the model so bindDetailLists can read it with
                    // getDesc.
                    String desc = goods.getGoods_desc();
                    LogUtil.log("GoodsDetailActivity", desc);
                    ArrayList<DetailDesDataModel> list = JSON.parseObject(
                            desc, new DescTypeReference(this));
                    detail.getGoods().setDesc(list);
                }
                // The field is assigned only after parsing has worked, so a failed parse leaves
                // the previous model in place.
                goodsDetail = detail;
                handler.sendEmptyMessage(MSG_LOAD_DETAIL);
            } catch (Exception e) {
                LogUtil.logError(this, "GoodsDetailActivity", e);
                handler.sendEmptyMessage(MSG_LOAD_FAILED);
            }
        }
    }

    @Override
    public void httpFailure(String url, int statusCode, String message,
                                 String result) {
        super.httpFailure(url, statusCode, message, result);
        // Every failure shows the server message as a toast before the path-specific handling.
        showToast(message);

        if (url.contains(commentPath)) {
            // Clearing the flag allows the next comment page to be requested again.
            commentRequestPending = false;
        } else if (url.contains(appointCancelPath)) {
            handler.sendEmptyMessage(MSG_CANCEL_FAILED);
        } else if (url.contains(goodsDetailPath)) {
            // getRetryEntity matches only the collect, cart and booking paths, so the detail URL
            // gets a null retry entity, just like the first request.
            showDisconnected(url, getRetryEntity(url),
                    getString(R.string.goods_detail));
        } else {
            handler.sendEmptyMessage(MSG_REQUEST_FAILED);
        }
    }

    private int clampedScrollY() {
        // Returns the current scroll position capped at detailTopOffset. With an offset of 600, a
        // scroll of 900 gives 600 and a scroll of 300 gives 300.
        int y = scrollView.getScrollY();
        if (detailTopOffset <= y) {
            y = detailTopOffset;
        }
        return y;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_right_1:
                shareGoods();
                break;
            case R.id.ibtn_title_back:
                finish();
                break;
            case R.id.btn_goods_detail_product_detail:
                if (currentTabId != R.id.btn_goods_detail_product_detail) {
                    // The tab row's top is measured lazily on the first tab switch. A value of 0
                    // stands for "not measured yet".
                    if (detailTopOffset == 0) {
                        detailTopOffset = productTabViews.header.getTop();
                    }
                    productTabScrollY = clampedScrollY();
                    showDetailTab(productTabScrollY);
                    // currentTabId is updated after the switch, so clicking the same tab again is
                    // ignored.
                    currentTabId = v.getId();
                }
                break;
            case R.id.btn_goods_detail_parameter:
                if (currentTabId != R.id.btn_goods_detail_parameter) {
                    if (detailTopOffset == 0) {
                        detailTopOffset = productTabViews.header.getTop();
                    }
                    parameterTabScrollY = clampedScrollY();
                    showParameterTab(parameterTabScrollY);
                    currentTabId = v.getId();
                }
                break;
            case R.id.ll_goods_detail_comment:
                if (currentTabId != R.id.ll_goods_detail_comment) {
                    if (detailTopOffset == 0) {
                        detailTopOffset = productTabViews.header.getTop();
                    }
                    commentTabScrollY = clampedScrollY();
                    showCommentTab(commentTabScrollY, false);
                    currentTabId = v.getId();
                }
                break;
            case R.id.btn_goods_detail_collecte:
                // Without a signed-in user, the login screen opens. A RESULT_OK return replays the
                // collect request in onActivityResult.
                if (StringUtils.isEmpty(currentUser.getId())) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivityForResult(intent, RESULT_LOGIN_COLLECT);
                } else {
                    loadingDialog.showLoading();
                    // The body is built now from the current collected flag. httpSuccess flips
                    // that flag when the request succeeds.
                    sendRequest(YNFApplication.PROTOCOL_MOBILE + collectAddPath,
                            getRetryEntity(collectAddPath));
                }
                break;
            case R.id.btn_goods_detail_view_1_cohering:
                // jumpType 0 just closes this screen. Any other value opens the medley detail for
                // the goods' activity id.
                if (jumpType == 0) {
                    finish();
                } else {
                    GoodsModel goods = goodsDetail.getGoods();
                    Intent intent = new Intent(this, MedleyDetailActivity.class);
                    intent.putExtra(
                            "JUMP_TO_MEDLEY_DETAIL_ID",
                            goods.getActivity_id());
                    startActivity(intent);
                }
                break;
            case R.id.ibtn_goods_detail_cart_close:
                // Closes only the dialog and leaves the quantity as it was.
                if (!isFinishing()) {
                    dismissCartDialog();
                }
                break;
            case R.id.btn_goods_detail_confirm:
                submitCartOrBuy();
                break;
            case R.id.ibtn_goods_detail_reduce:
                // Subtracts one and applies it only when the result stays at 1 or more, so the
                // quantity never drops below 1.
                int num = Integer
                        .parseInt(cartDialogViews.numText.getText().toString()) - 1;
                GoodsModel model = goodsDetail.getGoods();
                if (num > 0) {
                    cartDialogViews.numText.setText("" + num);
                    updateQuantityButtons(num, model);
                }
                break;
            case R.id.ibtn_goods_detail_add:

                int addNum = Integer
                        .parseInt(cartDialogViews.numText.getText().toString()) + 1;
                GoodsModel addmodel = goodsDetail.getGoods();
                // Adds one only within stock and, when a limit is set, within the limit. Example:
                // with stock 5 and limit 3, going from 3 to 4 is refused, while with limit 0 only
                // the stock bound applies.
                if ((addNum <= addmodel.getStock_number())
                        && ((addmodel.getRestrict_purchase_num() <= 0) || (addNum <= addmodel
                        .getRestrict_purchase_num()))) {
                    cartDialogViews.numText.setText("" + addNum);
                    updateQuantityButtons(addNum, addmodel);
                }
                break;
            case R.id.btn_goods_detail_add_shopping_cart:
                // The flag records which bottom button opened the dialog. submitCartOrBuy reads it
                // when the user confirms.
                buyNowFlag = false;
                showCartDialog();
                break;
            case R.id.btn_goods_detail_buy_now:
                buyNowFlag = true;
                showCartDialog();
                break;
            case R.id.btn_goods_detail_chat:
                openLoginOrChat(RESULT_LOGIN_CHAT);
                break;

            default:
                break;
        }
    }

    private void openLoginOrChat(int resultCode) {
        // An empty user id opens the login screen with the given request code. Otherwise the chat
        // opens straight away.
        if (StringUtils.isEmpty(currentUser
                .getId())) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivityForResult(intent, resultCode);
        } else {
            Intent intent = new Intent(this, ChatActivity.class);
            startActivity(intent);
        }

    }

    public void updateQuantityButtons(int number, GoodsModel goodsModel) {
        if (cartDialogViews != null) {
            // The plus button is disabled once the quantity reaches the stock, or reaches a
            // positive purchase limit. Example: with stock 10 and limit 2, a quantity of 2
            // disables it.
            if (number >= goodsModel.getStock_number()) {
                cartDialogViews.addButton.setEnabled(false);
            } else {
                if ((goodsModel.getRestrict_purchase_num() > 0)
                        && (number >= goodsModel.getRestrict_purchase_num())) {
                    cartDialogViews.addButton.setEnabled(false);
                } else {
                    cartDialogViews.addButton.setEnabled(true);
                }
            }

            // The minus button is disabled at 1 or below, which matches the guard in the reduce
            // click handler.
            if (number <= 1) {
                cartDialogViews.reduceButton.setEnabled(false);
            } else {
                cartDialogViews.reduceButton.setEnabled(true);
            }
        }
    }

    private void submitCartOrBuy() {
        // Read before the dialog closes, so the flow below can branch on whether the goods can be
        // booked.
        boolean isReserveAble = goodsDetail.getGoods().isReservable();

        if (!isFinishing()) {
            // The dialog is closed before any branch, including the login redirect.
            dismissCartDialog();
        }

        if (StringUtils.isEmpty(currentUser
                .getId())) {//未登陆
            Intent intent = new Intent(this, LoginActivity.class);
            // Without a user, the request code records what to replay: buy-now gives
            // RESULT_LOGIN_BUY, booking gives RESULT_LOGIN_APPOINT, and a plain cart add gives
            // RESULT_LOGIN_CART.
            if (isReserveAble || buyNowFlag) {
                if (!buyNowFlag) {
                    startActivityForResult(intent, RESULT_LOGIN_APPOINT);
                } else {
                    startActivityForResult(intent, RESULT_LOGIN_BUY);
                }
            } else {
                startActivityForResult(intent, RESULT_LOGIN_CART);
            }
        } else {//已登录
            // Signed in: a plain cart add POSTs to the cart, a bookable item without buy-now POSTs
            // a booking, and buy-now goes to order confirmation.
            if (!isReserveAble && !buyNowFlag) {//不是预订也不是立即购买
                loadingDialog.showLoading();
                sendRequest(YNFApplication.PROTOCOL_MOBILE + cartAddPath,
                        getRetryEntity(cartAddPath));
            } else {
                if (!buyNowFlag) {
                    loadingDialog.showLoading();
                    sendRequest(YNFApplication.PROTOCOL_MOBILE + appointAddPath,
                            getRetryEntity(appointAddPath));
                } else {
                    // buyNowFlag is cleared only on this path. The other paths leave it for the
                    // next bottom-bar click to overwrite.
                    buyNowFlag = false;
                    GoodsModel goodsModel = goodsDetail.getGoods();
                    int num = 1;
                    if (cartDialogViews != null
                            && cartDialogViews.numText != null) {
                        num = Integer.parseInt(cartDialogViews.numText.getText()
                                .toString());
                        // The chosen quantity is read, then the field is reset to "1", so the next
                        // dialog opens at 1. Example: choosing 3 sends 3 and leaves "1" showing.
                        cartDialogViews.numText.setText("1");
                    }
                    // The confirm screen gets the goods id, the chosen quantity and the unit shop
                    // price through these extra keys.
                    Intent intent = new Intent(this, ConfirmOrderActivity.class);
                    intent.putExtra(
                            "JUMP_CONFIRM_ORDER_GOODS_ID",
                            goodsModel.getId());
                    intent.putExtra(
                            "JUMP_CONFIRM_ORDER_GOODS_NUMBER",
                            num);
                    intent.putExtra(
                            "JUMP_CONFIRM_ORDER_SHOP_PRICE",
                            goodsModel.getShop_price());

                    startActivity(intent);
                }
            }
        }

    }

    private void shareGoods() {
        if (goodsDetail != null) {
            GoodsModel goods = goodsDetail.getGoods();
            String shareTitle = getString(R.string.share_title);
            String shareContent = goods.getGoods_name();
            // The share subject joins the title, the goods name and the product link, separated by
            // spaces.
            String mShareSubject = shareTitle + " " + shareContent + " "
                    + shareUrl + "?goods_id=" + goods.getId();
            // The first gallery thumbnail is shared as the image, or null when the gallery is
            // empty.
            String mShareImageUrl = goods.getGallery().isEmpty() ? null
                    : goods.getGallery().get(0).getThumb_url();
            String mWebUrl = shareUrl + "?goods_id=" + goods.getId();
            shareHelper.share(shareTitle, shareContent, mShareSubject,
                    mShareImageUrl, mWebUrl);
        }
    }

    private void showDetailTab(int y) {
        // If the page has scrolled past y, it scrolls back to y so the tab row sits at its capped
        // position. Otherwise it stays where it is. Either way currentScrollY records the target.
        int scrollY = scrollView.getScrollY();
        listViews.commentLayout.setVisibility(View.GONE);
        listViews.parameterListView.setVisibility(View.GONE);
        listViews.productListView.setVisibility(View.VISIBLE);
        if (scrollY > y) {
            scrollView.smoothScrollTo(0, y);
            currentScrollY = y;
        } else {
            currentScrollY = scrollY;
            scrollView.smoothScrollTo(0, scrollY);
        }
        tabChanged = true;
        LogUtil.log("GoodsDetailActivity", "changeDetailView y:" + y + "  scrolly:" + scrollY);

        // The selected state is set the same way on both tab rows, so the fixed and scrolling
        // copies always match.
        fixedTabViews.parameterButton.setSelected(false);
        fixedTabViews.productDetailButton.setSelected(true);
        fixedTabViews.commentNumText.setSelected(false);
        fixedTabViews.commentTitleText.setSelected(false);

        productTabViews.parameterButton.setSelected(false);
        productTabViews.productDetailButton.setSelected(true);
        productTabViews.commentNumText.setSelected(false);
        productTabViews.commentTitleText.setSelected(false);
    }

    private void showCommentTab(int y, boolean preLoad) {
        int scrollY = scrollView.getScrollY();
        listViews.productListView.setVisibility(View.GONE);
        listViews.parameterListView.setVisibility(View.GONE);
        listViews.commentLayout.setVisibility(View.VISIBLE);
        // preLoad true always scrolls to y. With false it behaves like the other tabs. Every call
        // shown passes false.
        if (scrollY <= y && !preLoad) {
            currentScrollY = scrollY;
            scrollView.smoothScrollTo(0, scrollY);
        } else {
            scrollView.smoothScrollTo(0, y);
            currentScrollY = y;
        }
        tabChanged = true;
        LogUtil.log("GoodsDetailActivity", "changeCommentView  y:" + y + "  scrolly:" + scrollY);

        fixedTabViews.parameterButton.setSelected(false);
        fixedTabViews.productDetailButton.setSelected(false);
        fixedTabViews.commentNumText.setSelected(true);
        fixedTabViews.commentTitleText.setSelected(true);

        productTabViews.parameterButton.setSelected(false);
        productTabViews.productDetailButton.setSelected(false);
        productTabViews.commentNumText.setSelected(true);
        productTabViews.commentTitleText.setSelected(true);
    }

    private void showParameterTab(int y) {
        int scrollY = scrollView.getScrollY();
        // Same scroll rule as showDetailTab. Only the visible list and the selected tab differ.
        listViews.parameterListView.setVisibility(View.VISIBLE);
        listViews.commentLayout.setVisibility(View.GONE);
        listViews.productListView.setVisibility(View.GONE);
        if (scrollY > y) {
            currentScrollY = y;
            scrollView.smoothScrollTo(0, y);
        } else {
            currentScrollY = scrollY;
            scrollView.smoothScrollTo(0, scrollY);
        }
        tabChanged = true;
        LogUtil.log("GoodsDetailActivity", "changeParameterView  y:" + y + "  scrolly:"
                + scrollY);

        fixedTabViews.parameterButton.setSelected(true);
        fixedTabViews.productDetailButton.setSelected(false);
        fixedTabViews.commentNumText.setSelected(false);
        fixedTabViews.commentTitleText.setSelected(false);

        productTabViews.parameterButton.setSelected(true);
        productTabViews.productDetailButton.setSelected(false);
        productTabViews.commentNumText.setSelected(false);
        productTabViews.commentTitleText.setSelected(false);
    }

    @Override
    public String getRetryEntity(String apiName) {
        String msg = null;
        // Builds the request body string for the action endpoints from format resources. Any other
        // path returns null.
        if (apiName.contains(collectAddPath)) {
            // getCollected is given the flag value the collect request will produce, and its
            // result goes into the body with the goods id.
            int count = goodsDetail.getCollected(!goodsDetail.isCollected());
            msg = getString(R.string.goods_detail_collect_format, goodsId,
                    count);
        } else if (apiName.contains(cartAddPath)) {
            GoodsModel goods = goodsDetail.getGoods();
            // The cart body holds the goods id, the shop price and the quantity taken from the
            // dialog, so the dialog must have been created first.
            String num = cartDialogViews.numText.getText().toString();
            String price = getString(R.string.goods_detail_add_format, goodsId,
                    goods.getShop_price(), num
            );

            msg = price;
        } else if (apiName.contains(appointAddPath)) {
            // The booking body holds only the goods id and the dialog quantity.
            String num = cartDialogViews.numText.getText().toString();
            msg = getString(R.string.goods_detail_book_format, goodsId, num
            );
        }
        return msg;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the detail model is saved. Views, comment paging and scroll state are not.
        outState.putSerializable("GoodsDetailActivity", goodsDetail);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // This only restores the field. It runs after onCreate, which has already sent a new
            // detail request.
            goodsDetail = (GoodsDetailModel) savedInstanceState
                    .getSerializable("GoodsDetailActivity");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result on to the share SDK's sign-on handler when one is registered for this
        // request code.
        UMSsoHandler ssoHandler = shareService.getConfig().getSsoHandler(
                requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);

        }

        // Only a RESULT_OK return replays the action. A cancelled login does nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case RESULT_LOGIN_COLLECT:
                    loadingDialog.showLoading();
                    sendRequest(YNFApplication.PROTOCOL_MOBILE + collectAddPath,
                            getRetryEntity(collectAddPath));
                    break;
                case RESULT_LOGIN_CART:
                    loadingDialog.showLoading();
                    sendRequest(YNFApplication.PROTOCOL_MOBILE + cartAddPath,
                            getRetryEntity(cartAddPath));
                    break;
                case RESULT_LOGIN_APPOINT:
                    loadingDialog.showLoading();
                    sendRequest(YNFApplication.PROTOCOL_MOBILE + appointAddPath,
                            getRetryEntity(appointAddPath));
                    break;

                case RESULT_LOGIN_BUY:
                    // Repeats the signed-in buy-now path of submitCartOrBuy: it reads the
                    // quantity, resets it to "1" and opens order confirmation.
                    if (goodsDetail != null) {
                        GoodsModel goodsModel = goodsDetail.getGoods();
                        int num = 1;
                        if (cartDialogViews != null
                                && cartDialogViews.numText != null) {
                            num = Integer.parseInt(cartDialogViews.numText
                                    .getText().toString());
                            cartDialogViews.numText.setText("1");
                        }
                        Intent intent = new Intent(this,
                                ConfirmOrderActivity.class);
                        intent.putExtra(
                                "JUMP_CONFIRM_ORDER_GOODS_ID",
                                goodsModel.getId());
                        intent.putExtra(
                                "JUMP_CONFIRM_ORDER_GOODS_NUMBER",
                                num);
                        intent.putExtra(
                                "JUMP_CONFIRM_ORDER_SHOP_PRICE",
                                goodsModel.getShop_price());

                        startActivity(intent);
                    }

                    break;
                case RESULT_LOGIN_CHAT:
                    Intent intent = new Intent(this, ChatActivity.class);
                    startActivity(intent);
                    break;

                // Opens Main with CLEAR_TOP and tab index 2, so Main is brought to the front
                // rather than stacked on top of this screen.
                case RESULT_LOGIN_MAIN:
                    Intent intentMain = new Intent(this, Main.class);
                    intentMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intentMain.putExtra(
                            "JUMP_TO_MAINACTIVITY_INDEX",
                            2);

                    startActivity(intentMain);

            }
        }
    }

    /**
     * Holds the three detail lists, only one of which the show*Tab methods keep visible at a time,
     * plus the background sized by adjustDetailLayout and the comment footer.
     */
    class ListViews {
        MListView productListView;//产品列表
        MListView parameterListView;//参数列表
        MListView commentListView;//评论列表

        TextView background;
        View commentLayout;
        TextView loadMoreText;
    }

    /**
     * One instance is used for the scrolling tab row and one for the fixed copy. header is set
     * only on the scrolling one.
     */
    class TabViews {
        View header;
        Button productDetailButton;
        Button parameterButton;
        LinearLayout commentLayout;
        TextView commentNumText;
        TextView commentTitleText;
    }

    /**
     * Views above the tabs: the gallery, price lines, counts, activity list and collect button,
     * filled by bindGoodsInfo and showGoodsInfo.
     */
    class TopViews {
        YViewPager imagePager;//图片照廊
        CirclePageIndicator indicator;//图片下方小圆点
        Button cohereButton;
        TextView name;//商品名称
        TextView curPrice;//当前价格
        TextView originalPrice;//原价
        TextView coupon;//优惠券
        TextView freight;//邮费
        TextView sales;//销售量
        TextView collection;//收藏数
        MListView activityListView;//活动列表
        Button collectButton;//收藏按钮
    }

    /**
     * Views of the quantity dialog, captured once when it is created and reused on every later
     * show.
     */
    class CartDialogViews {
        View root;
        ImageView icon;
        TextView price;
        TextView inventory;
        TextView restrictText;
        ImageButton closeButton;

        ImageButton addButton;
        TextView numTitle;
        TextView numText;
        ImageButton reduceButton;
        Button confirmButton;
    }

    /**
     * The bottom action bar. updateBottomBar sets its visibility, enabled state and listeners.
     */
    class BottomBarViews {
        View bottomTab;
        Button addToCart;
        Button buyNow;
        TextView soldOut;
        public Button chat;
    }
}
