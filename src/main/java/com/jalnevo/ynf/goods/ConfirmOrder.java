/*
 * Runs the order confirmation screen: it fetches a checkout quote, renders price, coupon, points,
 * share-money, shipping-card and gift sections, creates the order, and then starts Alipay or
 * WeChat payment. onCreate reads the intent extras and posts either a cart checkout or a buy-now
 * request. Each server reply arrives in httpSuccess or httpFailure and is handed to the Handler,
 * which touches the views on the thread that built it. Edits to quantity, coupon, shipping card,
 * points or share money snapshot the goods into goodsList and post an alterBook request. The reply
 * goes into updatedConfirmData and is merged back into confirmData before the screen re-renders.
 * Busy flags and the changed-goods index link each request to its reply.
 */
package com.jalnevo.ynf.goods;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.component.common.log.Logger;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.alipay.PayResult;
import com.jalnevo.ynf.adapter.ConfirmOrderGoodsAdapter;
import com.jalnevo.ynf.adapter.PaymentMethodAdapter;
import com.jalnevo.ynf.base.ActivityBase;
import com.jalnevo.ynf.base.YNFApplication;
import com.jalnevo.ynf.weixin.OrderStatusTask;
import com.jalnevo.ynf.data.ConfirmDataModel;
import com.jalnevo.ynf.data.ConfirmDataModelTemp;
import com.jalnevo.ynf.data.ConfirmIntegralModel;
import com.jalnevo.ynf.data.ConfirmOrderParamsModel;
import com.jalnevo.ynf.data.ConfirmPriceModel;
import com.jalnevo.ynf.data.ConfirmRebateModel;
import com.jalnevo.ynf.data.CouponsBaseModel;
import com.jalnevo.ynf.data.CreateOrderParamsModel;
import com.jalnevo.ynf.data.GiftBaseModel;
import com.jalnevo.ynf.data.GiftModel;
import com.jalnevo.ynf.data.GoodsModel;
import com.jalnevo.ynf.data.MatchPriceBriefModel;
import com.jalnevo.ynf.data.MyAddressModel;
import com.jalnevo.ynf.data.OrderAddress;
import com.jalnevo.ynf.data.OrderDetailsModel;
import com.jalnevo.ynf.data.OrderListDataModel;
import com.jalnevo.ynf.data.PaymentMethodModel;
import com.jalnevo.ynf.data.ShippingCardModel;
import com.jalnevo.ynf.data.UserCouponBrief;
import com.jalnevo.ynf.mvp.model.CommissionAmount;
import com.jalnevo.ynf.mvp.model.OrderCreateResponse;
import com.app.util.NetFilter;
import com.app.util.PayUtil;
import com.app.util.SensorsDataUtil;
import com.app.util.StringUtils;
import com.app.util.DensityUtil;
import com.app.util.OrderAddressConverter;
import com.app.util.AppGlobals;
import com.app.util.LogUtil;
import com.jalnevo.ynf.util.http.HttpRequestUtil;
import com.jalnevo.ynf.widget.LoadingDialog;
import com.jalnevo.ynf.widget.MListView;
import com.jalnevo.ynf.widget.MyStyleTextView;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONObject;

/**
 * Serves as click listener for the title, rows, pay button and error-dialog button, as item
 * listener for the payment list, and as quantity listener for the goods adapter rows.
 */
public class ConfirmOrder extends ActivityBase implements View.OnClickListener, AdapterView.OnItemClickListener, ConfirmOrderGoodsAdapter.OnGoodsNumChangeListener {

    /**
     * Intent keys read by readIntentExtras. A cart caller supplies the parameter list, while a
     * buy-now caller supplies a goods id with price and quantity, or a rule id.
     */
    public static final String EXTRA_GOODS_ID = "JUMP_CONFIRM_ORDER_GOODS_ID";
    public static final String EXTRA_MYRULE_ID = "JUMP_CONFIRM_ORDER_MYRULE_ID";
    public static final String EXTRA_SHOP_PRICE = "JUMP_CONFIRM_ORDER_SHOP_PRICE";
    public static final String EXTRA_GOODS_NUMBER = "JUMP_CONFIRM_ORDER_GOODS_NUMBER";
    public static final String EXTRA_PARAM_LIST = "JUMP_CONFIRM_ORDER_PARAM_LIST";
    public static final String EXTRA_COME_FROM_SHOPPING = "JUMP_CONFIRM_ORDER_COME_FROM_SHOPPING";

    /**
     * Matches the request code used when opening the add-address screen, whose OK result reloads
     * the whole quote.
     */
    public static final int REQUEST_CODE_RELOAD = 2;
    /**
     * Message codes dispatched by the handler below.
     */
    private static final int MSG_CHECKOUT_LOADED = 1;
    private static final int MSG_ALIPAY_RESULT = 2;
    private static final int MSG_HIDE_LOADING = 3;
    private static final int MSG_PAY_SELECTED = 4;
    private static final int MSG_ALTER_BOOK_DONE = 5;
    /**
     * Request code for the shipping-card picker, handled in onActivityResult.
     */
    private static final int REQUEST_SHIPPING_CARD = 111;
    /**
     * Compared with the pay_code of the checked payment method to pick the payment route.
     */
    private static final String PAY_TYPE_ALIPAY = "alipay";

    private static final String PAY_TYPE_WEIXIN = "weixin";

    /**
     * These codes reuse the values 1, 3, 4 and 5 of the handler codes above. Sending
     * MSG_PAY_SUCCESS (3) therefore runs the MSG_HIDE_LOADING branch, because the handler switches
     * on the number alone.
     */
    private static final int MSG_ORDER_RESULT = 1;
    private static final int MSG_PAY_SUCCESS = 3;
    private static final int MSG_PAY_FAILURE = 4;
    private static final int MSG_SHIPPING_CHANGED = 5;

    /**
     * Posted once the server returns the signed Alipay order string, which launches the SDK
     * payment.
     */
    private final static int MSG_ALIPAY_ORDER_INFO = 6;

    private final static String TAG = "ConfirmOrder";
    /**
     * 滚动视图
     **/
    private ScrollView scrollView;
    /**
     * 购买数量
     **/
    private MyStyleTextView goodsCountView;
    /**
     * 地址视图
     **/
    private MyStyleTextView addressDetailView;
    /**
     * 地址详细布局
     **/
    private View addressDetailLayout;
    /**
     * 留白视图
     **/
    private MyStyleTextView marginView;
    /**
     * 地址设置
     **/
    private View addressSetView;
    /**
     * 收货人
     **/
    private MyStyleTextView consigneeView;
    /**
     * 电话号码
     **/
    private MyStyleTextView mobileView;
    /**
     * 积分抵现布局
     **/
    private LinearLayout integralLayout;
    /**
     * 优惠券布局
     **/
    private LinearLayout couponLayout;
    /**
     * 底部布局
     **/
    private LinearLayout bottomLayout;
    /**
     * 错误提示对话框
     **/
    private Dialog errorDialog;
    private LinearLayout rebateLayout;
    /**
     * 返利金额
     **/
    private MyStyleTextView rebateValueView;

    /**积分抵现开关* */
    private ImageView integralCheckbox;
    /**
     * 优惠券价格
     **/
    private MyStyleTextView couponValueView;
    /**
     * 已选赠品数量
     **/
    private MyStyleTextView giftCountView;
    /**
     * 赠品活动名称
     **/
    private MyStyleTextView giftNameView;
    /**
     * 赠品布局
     **/
    private LinearLayout giftLayout;
    /**
     * 邮费信息布局
     **/
    private LinearLayout postageLayout;
    /**
     * 订单id
     **/
    private String orderId;
    /**
     * 订单号
     **/
    private String orderSn;
    /**
     * 邮费
     **/
    private MyStyleTextView postageView;
    /**
     * 底部价钱视图
     **/
    private MyStyleTextView bottomPriceView;
    /**
     * 总价钱
     **/
    private MyStyleTextView totalPriceView;
    /**
     * 支付按钮
     **/
    private Button payButton;
    /**
     * 显示全部按钮
     **/
    private Button displayAllButton;
    /**
     * 留言视图
     **/
    private EditText messageInput;
    /**
     * 商品list
     **/
    private MListView goodsListView;
    /**
     * 商品名称拼接
     **/
    private String goodsNames;
    /**
     * 支付方式列表
     **/
    private MListView paymentListView;
    /**
     * 加载控件
     **/
    private LoadingDialog loadingDialog;
    /**
     * 地址模型
     **/
    private MyAddressModel selectedAddress;
    /**
     * 所选优惠券id
     **/
    private String couponId;
    /**
     * 所选包邮卡
     **/
    private String shippingCardId;
    /**
     * 优惠券价格
     **/
    private double couponPrice;
    /**
     * 原有优惠券id
     **/
    private String oldCouponId;
    /**
     * 原有优惠券价格
     **/
    private double oldCouponPrice;
    /**
     * 赠品模型
     **/
    private GiftModel giftActivity;
    /**
     * 已选择的赠品
     **/
    private ArrayList<GiftBaseModel> giftList = new ArrayList<GiftBaseModel>();
    private View displayAllLine;
    /**
     * 页面传递参数
     **/
    private String goodsId;
    /**
     * 页面传递参数
     **/
    private String myRuleId;
    /**
     * 页面传递参数
     **/
    private int goodsNumber;
    /**
     * 页面传递参数
     **/
    private double shopPrice;
    /**
     * 页面传递参数
     **/
    private List<ConfirmOrderParamsModel> checkoutParams;

    /**
     * 是否来自购物车
     **/
    private Boolean fromShopping = false;
    /**
     * 是否显示全部
     **/
    private boolean showAllGoods = false;
    /**
     * Display height read in showConfirmData and used to size the spacer under the message box.
     */
    private int screenHeight;
    /**
     * Set after the spacer height is computed once. Showing all goods clears it so the next
     * pre-draw recomputes it.
     */
    private boolean heightAdjusted;
    /**
     * Captured when the adapters are set up and formatted into the order token, so every submit
     * from one screen instance sends the same token.
     */
    private Date orderDate;

    /**
     * 支付宝支付结果
     **/
    private PayResult payResult;

    /**
     * Remembers which goods row an alterBook quantity request changed, and in which direction. The
     * ±1 is applied to confirmData only when the reply is merged, and an index of -1 means nothing
     * is pending.
     */
    private boolean changedIncrease;
    private int changedIndex = -1;
    private MyStyleTextView integralText;
    /**
     * 支付宝订单信息
     **/
    private String alipayOrderInfo;

    private LinearLayout rebateDiscountLayout;
    private MyStyleTextView rebateDiscountValueView;

    /**
     * Card chosen in the shipping-card picker. Only its id is sent to the server.
     */
    private ShippingCardModel shippingCard;

    /**
     * Counts bindPriceInfo runs. The gift-clearing prompts appear only when it is above 1, so the
     * first render never shows them.
     */
    private int loadCount;

    /**
     * True once the user has returned from the shipping-card picker. After that, bindPriceInfo
     * stops copying the server's default card id.
     */
    private boolean shippingCardChanged;
    /**
     * Set when a coupon is picked and cleared when the alterBook reply is handled. While it is
     * set, buildCheckoutParams sends isUpdateshoppingCard "0" for a coupon order.
     */
    private boolean couponChanged;

    /**
     * Set by the points and share-money toggles and cleared with the other flags after an
     * alterBook reply. It decides isUpdateshoppingCard in buildCheckoutParams.
     */
    private boolean goodsChanged;
    /**
     * Set by tapping the postage row. For rule-based orders it switches isUpdateshoppingCard to
     * "1".
     */
    private boolean postageClicked;
    /**
     * 购物车结算
     */
    private final String PATH_CHECKOUT = "/settle/checkout";
    /**
     * 立即购买结算
     */
    private final String PATH_BUY_NOW = "/settle/buyNow";
    /**
     * 创建订单
     */
    private final String PATH_ORDER_CREATE = "/order/create";
    /**
     * 结算参数变更
     */
    private final String PATH_ALTER_BOOK = "/settle/alterBook";
    /**
     * Holds the meet activity's max_num from the previous quote, because updateGiftMaxNum runs
     * before confirmData is replaced. bindPriceInfo compares it with the new max to decide whether
     * chosen gifts must be dropped.
     */
    int giftMaxNum = 0;
    /**
     * 是否需要清空赠品
     */
    boolean needCleanGift = false;
    /**
     * Guards submitOrder against a second create request until the previous one fails or a
     * precondition check rejects it.
     */
    private Boolean orderSubmitting = false;
    /**
     * Guards the points and share-money alterBook requests. Replies of either outcome reset it.
     */
    private Boolean alterBookBusy = false;

    /**
     * Current quote that the views are built from. alterBook replies are merged into it rather
     * than replacing it.
     */
    private ConfirmDataModel confirmData;
    /**
     * Built from the order-create reply and read by both payment routes and their result handlers.
     */
    private OrderListDataModel orderResult;
    /**
     * Copies of the address fields taken by buildCreateOrderParams and checked by
     * isAddressComplete.
     */
    private String orderAddressText;
    private String consignee;
    private String mobile;
    private CreateOrderParamsModel createOrderParams;
    private PaymentMethodAdapter paymentAdapter;
    private ConfirmOrderGoodsAdapter goodsAdapter;
    /**
     * Rows actually shown in the goods list: either all goods or the first two.
     */
    private List<GoodsModel> displayGoods;
    /**
     * Snapshot of confirmData's goods taken just before an alterBook request. It shares the
     * GoodsModel objects, and the parameter builders read quantities from it.
     */
    private List<GoodsModel> goodsList;
    private List<PaymentMethodModel> paymentMethods;
    /**
     * Latest alterBook reply. Some sections are merged into confirmData, and its shipping card and
     * delivery fee steer the postage logic.
     */
    private ConfirmDataModel updatedConfirmData;
    private boolean commissionShown;  // 分享金抵现是否显示
    /**
     * Makes the points and share-money conflict toast appear at most once per screen instance.
     */
    private boolean conflictToastShown;


    /**
     * A no-argument Handler binds to the Looper of the thread that creates the activity field.
     * Messages posted from network callbacks and the Alipay thread are therefore handled there.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void dispatchMessage(android.os.Message msg) {
            switch (msg.what) {
                // The payment list and goods rows are filled before showConfirmData, and then the
                // initial loading dialog is closed.
                case MSG_CHECKOUT_LOADED:
                    bindPaymentMethods();
                    showConfirmData();
                    loadingDialog.dismissLoading();
                    break;
                // The Alipay thread supplies the SDK result map. It is wrapped in PayResult and
                // handed to the base class together with the order type taken from orderResult.
                case MSG_ALIPAY_RESULT:
                    loadingDialog.dismissLoading();
                    payResult = new PayResult((Map<String, String>) msg.obj);
                    int orderType = orderResult.getOrderType();
                    String presaleOrderType = orderResult.getPresaleOrderType();
                    handleAlipayResult(orderId, 1, payResult, "" + orderType, presaleOrderType,
                            "ConfirmOrder.java");
                    break;
                case MSG_HIDE_LOADING:
                    if (loadingDialog != null) {
                        loadingDialog.dismissLoading();
                    }
                    break;
                // Runs after order creation succeeds. Alipay only starts an async request here,
                // and the follow-up code 3 lands in the hide-loading branch. WeChat posts that
                // code one second later.
                case MSG_PAY_SELECTED:
                    if (getSelectedPayCode().equals(PAY_TYPE_ALIPAY)) {
                        payByAlipay();
                        handler.sendEmptyMessage(MSG_PAY_SUCCESS);
                    } else if (getSelectedPayCode().equals(PAY_TYPE_WEIXIN)) {
                        payByWeixin();
                        handler.sendEmptyMessageDelayed(MSG_PAY_SUCCESS, 1000);
                    }
                    break;
                // Clears the change flags before re-rendering, so the next alterBook body is
                // computed from a clean state. randomNonce then merges updatedConfirmData into
                // confirmData.
                case MSG_ALTER_BOOK_DONE:
                    couponChanged = false;
                    goodsChanged = false;
                    postageClicked = false;
                    refreshGoodsList();
                    randomNonce();

                    loadingDialog.dismissLoading();
                    break;
                // alipayOrderInfo was set by the Alipay order-info callback just before this
                // message was posted.
                case MSG_ALIPAY_ORDER_INFO:
                    removePendingAction(alipayOrderInfo);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.confirm_order);
        initTitleBar();
        // Extras are read before initAdapters because the goods adapter's status flag depends on
        // myRuleId. The quote request is posted only after the views exist.
        readIntentExtras();
        initAdapters();
        initViews();
        loadConfirmData();
        Logger.debug(TAG, Logger.methodInfo());
    }

    private void initTitleBar() {
        ((MyStyleTextView) findViewById(R.id.tv_tilte)).setText(getString(R.string.confirm_order));
        ImageButton imageButton = ((ImageButton) findViewById(R.id.ibtn_title_back));
        imageButton.setVisibility(View.VISIBLE);
        imageButton.setOnClickListener(this);
        Logger.debug(TAG, Logger.methodInfo());
    }

    private void initAdapters() {

        paymentMethods = new ArrayList<>();
        displayGoods = new ArrayList<>();
        goodsList = new ArrayList<>();

        // Rows show status only for rule-based (collocation) purchases.
        boolean showStatus = !StringUtils.isEmpty(myRuleId);
        goodsAdapter = new ConfirmOrderGoodsAdapter(this, displayGoods, this, showStatus);
        paymentAdapter = new PaymentMethodAdapter(this, paymentMethods);
        // The loading dialog stays up from here until the first quote reply or a failure hides it.
        loadingDialog = new LoadingDialog(this, true);
        loadingDialog.showLoading();
        orderDate = new Date(System.currentTimeMillis());
        Logger.debug(TAG, Logger.methodInfo());
    }

    private void initViews() {
        Logger.debug(TAG, Logger.methodInfo());
        scrollView = (ScrollView) findViewById(R.id.scrollview_confirm_order);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_buttom_info);
        payButton = (Button) findViewById(R.id.btn_confirm_order_pay);
        displayAllButton = (Button) findViewById(R.id.btn_confirm_order_display_all);
        displayAllLine = findViewById(R.id.v_confirm_order_display_all_line);
        totalPriceView = (MyStyleTextView) findViewById(R.id.tv_confirm_order_account_price);
        addressDetailView = (MyStyleTextView) findViewById(R.id.tv_confirm_order_address_detail);
        consigneeView = (MyStyleTextView) findViewById(R.id.tv_confirm_order_consignee);
        postageView = (MyStyleTextView) findViewById(R.id.tv_confirm_order_post_value);
        goodsCountView = (MyStyleTextView) findViewById(R.id.tv_confirm_order_account_goods_num);
        messageInput = (EditText) findViewById(R.id.edt_confirm_order_message);
        mobileView = (MyStyleTextView) findViewById(R.id.tv_confirm_order_mobile);
        bottomPriceView = (MyStyleTextView) findViewById(R.id.tv_confirm_order_accout_price_botoom);
        addressDetailLayout = findViewById(R.id.ll_confirm_order_address_detail);
        addressSetView = findViewById(R.id.ll_confirm_order_address_set);
        rebateLayout = (LinearLayout) findViewById(R.id.ll_confirm_order_rebate);
        rebateValueView = (MyStyleTextView) findViewById(R.id.tv_confirm_order_rebate_value);
        addressSetView = findViewById(R.id.ll_confirm_order_address_set);
        marginView = (MyStyleTextView) findViewById(R.id.tv_confirm_order_margin);
        integralText = (MyStyleTextView) findViewById(R.id.tv_confirm_order_integral_tomoney);
        integralCheckbox = (ImageView) findViewById(R.id.tb_confirm_order_integral_tomoney);
        couponValueView = (MyStyleTextView) findViewById(R.id.tv_confirm_order_coupon_value);
        giftCountView = (MyStyleTextView) findViewById(R.id.tv_confirm_order_gift_num);
        giftNameView = (MyStyleTextView) findViewById(R.id.tv_gift_name);
        integralLayout = (LinearLayout) findViewById(R.id.ll_confirm_order_integral_tomoney);
        couponLayout = (LinearLayout) findViewById(R.id.ll_confirm_order_use_coupon);
        giftLayout = (LinearLayout) findViewById(R.id.ll_confirm_order_choose_gift);
        postageLayout = (LinearLayout) findViewById(R.id.ll_confirm_order_postage_fee_info);
        goodsListView = (MListView) findViewById(R.id.mlv_confirm_order_goods_list);
        paymentListView = (MListView) findViewById(R.id.mlv_confirm_order_payment_model_list);
        // Both lists are bound to adapters backed by lists that start empty. Later code only
        // mutates those lists and notifies the adapters.
        goodsListView.setAdapter(goodsAdapter);
        paymentListView.setAdapter(paymentAdapter);
        rebateDiscountLayout = (LinearLayout) findViewById(R.id.ll_confirm_order_rebate_discount);
        rebateDiscountValueView = (MyStyleTextView) findViewById(R.id.ll_confirm_order_rebate_discount_value);

        bindClickListeners();
    }

    private void bindClickListeners() {
        integralCheckbox.setOnClickListener(this);
        postageLayout.setOnClickListener(this);
        couponLayout.setOnClickListener(this);
        giftLayout.setOnClickListener(this);
        rebateLayout.setOnClickListener(this);
        payButton.setOnClickListener(this);
        displayAllButton.setOnClickListener(this);
        addressSetView.setOnClickListener(this);
        addressDetailLayout.setOnClickListener(this);
        paymentListView.setOnItemClickListener(this);
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            goodsId = intent.getStringExtra(EXTRA_GOODS_ID);
            myRuleId = intent.getStringExtra(EXTRA_MYRULE_ID);
            goodsNumber = intent.getIntExtra(EXTRA_GOODS_NUMBER, 0);
            shopPrice = intent.getDoubleExtra(EXTRA_SHOP_PRICE, 0);
            // Unchecked cast of the serialized cart parameters. A non-null list selects the cart
            // checkout path in loadConfirmData.
            checkoutParams = (List<ConfirmOrderParamsModel>) intent.getSerializableExtra(EXTRA_PARAM_LIST);
            fromShopping = intent.getBooleanExtra(EXTRA_COME_FROM_SHOPPING, false);
        }
    }

    /**
     * Cart parameters take priority over buy-now ids. With neither present, the screen closes
     * itself, because no quote can be requested.
     */
    private void loadConfirmData() {
        if (checkoutParams != null) {//购物车
            String checkBody = getRetryEntity(PATH_CHECKOUT);
            Logger.debug(TAG, Logger.methodInfo() + PATH_CHECKOUT + ",checkBody:" + checkBody);
            sendLoginRequest(YNFApplication.PROTOCOL_MOBILE + PATH_CHECKOUT, true, checkBody);
        } else if (myRuleId != null || goodsId != null) {//立即购买
            String bodyParam = getRetryEntity(PATH_BUY_NOW);
            Logger.debug(TAG, Logger.methodInfo() + PATH_BUY_NOW + ",bodyParam:" + bodyParam);
            sendLoginRequest(YNFApplication.PROTOCOL_MOBILE + PATH_BUY_NOW, true, bodyParam);
        } else {
            finish();
        }
    }

    /**
     * Returns early until a quote with a price exists, which also protects the bind methods that
     * dereference price and credit data.
     */
    private void showConfirmData() {
        if (confirmData == null || confirmData.getPrice() == null) {
            return;
        }
        scrollView.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
        bindCouponView();
        bindRebateView();
        bindRebateDiscountView();
        bindIntegralView();
        bindCommissionView();
        bindPriceInfo();
        // The server default address is used only while the user has not picked one, so a
        // re-render after alterBook keeps the chosen address.
        if (selectedAddress == null) {
            showAddress(confirmData.getDefaultAddress());
        }
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();

        // Sizes the spacer so the message box, payment section and bottom bar fit the screen.
        // heightAdjusted limits the work to one pass per reset. The listener stays attached and
        // returns true so drawing proceeds.
        messageInput.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (!heightAdjusted) {
                    heightAdjusted = true;
                    View paymentView = findViewById(R.id.view_payment_view);
                    int paymentViewHeight = paymentView.getMeasuredHeight();
                    int bottomLayoutHeight = bottomLayout.getMeasuredHeight();
                    int messageInputHeight = messageInput.getMeasuredHeight();
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) marginView.getLayoutParams();
                    // Example: a screen of 1920 px, a message box of 200, a payment view of 300
                    // and a bottom bar of 150, with dip2px returning 165, give
                    // 1920−200−300−150−165−76 = 1029 px.
                    layoutParams.height = screenHeight - messageInputHeight - paymentViewHeight - bottomLayoutHeight - DensityUtil.dip2px(ConfirmOrder.this, 55.0F) - 76;
                    marginView.setLayoutParams(layoutParams);
                }
                return true;
            }
        });

        // Logs an analytics event on every touch. On finger-up it scrolls so the message box sits
        // near the top above the keyboard.
        messageInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                SensorsDataUtil.trackAd(ConfirmOrder.this, false, "5.1.6", "\u7ed3\u7b97\u7559\u8a00");

                if (event.getAction() == MotionEvent.ACTION_UP) {

                    View paymentView = findViewById(R.id.view_payment_view);
                    View mScrollLayout = findViewById(R.id.ll_confirm_order_scroll);
                    int paymentViewHeight = paymentView.getMeasuredHeight();
                    int marginViewHeight = marginView.getMeasuredHeight();
                    int messageInputHeight = messageInput.getMeasuredHeight();
                    // Target scroll offset: the full content height minus the heights of the
                    // message box, payment view, spacer and a 15 dp margin. This leaves the
                    // message box near the top of the viewport.
                    int mscrollheight = mScrollLayout.getMeasuredHeight() - messageInputHeight - paymentViewHeight - marginViewHeight - DensityUtil.dip2px(ConfirmOrder.this, 15.0F);
                    LogUtil.debug(TAG, "mscrollheight:" + mscrollheight);
                    scrollView.smoothScrollTo(0, mscrollheight);
                }
                // Returning false lets the EditText still receive the touch and gain focus.
                return false;
            }
        });

    }

    /**
     * The handler calls this after an alterBook reply. It folds the new quote into confirmData and
     * then re-runs every bind step.
     */
    protected void randomNonce() {
        mergeAlterBookResult();
        showConfirmData();
    }

    @Override
    public String getRetryEntity(String path) {
        return buildSignedUrl(path, "");
    }



    /**
     * Returns the request body, not a URL, chosen by which path the given string contains. flag is
     * used only for alterBook, where it carries the goods list JSON. Unknown paths, and buy-now
     * with both ids empty, yield null.
     */
    public String buildSignedUrl(String baseUrl, String flag) {
        Logger.debug(TAG, Logger.methodInfo() + "url:" + baseUrl);
        String entity = null;
        // Buy-now from a single product fills price and quantity from the extras. Buy-now from a
        // rule sends only the rule id.
        if (baseUrl.contains(PATH_BUY_NOW)) {
            if (!StringUtils.isEmpty(goodsId)) {// buy from goods
                entity = getString(R.string.confirm_order_buynow_format_from_goods, goodsId, String.valueOf(shopPrice), String.valueOf(goodsNumber));
            } else if (!StringUtils.isEmpty(myRuleId)) {// buy from mix collocation sale
                entity = getString(R.string.confirm_order_buynow_format_from_collocation_sale, myRuleId);
            }
        } else if (baseUrl.contains(PATH_CHECKOUT)) {
            entity = getString(R.string.confirm_order_checkout_format, JSON.toJSONString(checkoutParams));
        } else if (baseUrl.contains("/order/unlock")) {
            entity = getString(R.string.unlock_stock, orderId);
        } else if (baseUrl.contains(PATH_ORDER_CREATE)) {
            String rootParam = JSON.toJSONString(createOrderParams);
            Logger.debug(TAG, Logger.methodInfo() + rootParam);
            entity = rootParam;
        } else if (baseUrl.contains(PATH_ALTER_BOOK)) {
            entity = buildAlterBookBody(flag);
            Logger.debug(TAG, Logger.methodInfo() + " " + entity);
        }
        return entity;
    }

    @NonNull
    private String buildAlterBookBody(String addNumberIndex) {
        Logger.debug(TAG, Logger.methodInfo());

        OrderParamsBuilder orderParamsBuilder = new OrderParamsBuilder();

        // Read from confirmData after the toggle handlers have already flipped it, so the request
        // asks for the new state.
        String credit = confirmData.getCreditAmount().getIs_credit();
        String matchInfo = JSON.toJSONString(confirmData.getMatchPriceBrief());
        String isCommission = confirmData.getCommissionAmount() == null ? null : confirmData.getCommissionAmount().getIsCommission();
        // With no shipping card chosen, the cart variant is used. Otherwise the buy-now variant is
        // used and the card id is sent as shoppingCartId.
        if (StringUtils.isEmpty(shippingCardId)) {
            orderParamsBuilder = buildCheckoutParams(addNumberIndex, "0", credit, matchInfo);
        } else {
            orderParamsBuilder = buildBuyNowParams(addNumberIndex, "0", credit, matchInfo);
            orderParamsBuilder.setShoppingCartId(shippingCardId);
        }
        Logger.debug(TAG, Logger.methodInfo() + "isCommission:" + isCommission + ",积分抵现 is_credit：" + credit);
        // isCommission is sent only when it is "1". A cleared share-money flag is expressed by
        // leaving the key out.
        if (TextUtils.equals(isCommission, "1")) {
            orderParamsBuilder.setIsCommission2(isCommission);
            Logger.debug(TAG, Logger.methodInfo() + "用户选择了分享金抵现:isCommission:" + isCommission + ",积分抵现 is_credit：" + credit);
        }
        return orderParamsBuilder.toJsonString();
    }

    /**
     * Always writes shoppingCartId, is_credit and isUpdateshoppingCard, and adds either goods_list
     * or matchPriceBrief. isUpdate starts as "0" from the caller and is overridden by the flags
     * below.
     */
    private OrderParamsBuilder buildCheckoutParams(String addNumberIndex, String isUpdate, String creditAmount, String matchPriceBrief) {
        OrderParamsBuilder orderParamsBuilder = new OrderParamsBuilder();
        orderParamsBuilder.setShoppingCartId(shippingCardId);
        orderParamsBuilder.setIsCredit(creditAmount);

        // With a coupon, "1" is sent only when neither the coupon nor the goods changed since the
        // last reply. Example: right after picking a coupon, couponChanged is true and "0" is
        // sent.
        if (!StringUtils.isEmpty(couponId)) {
            orderParamsBuilder.setCouponId(couponId);
            if (!couponChanged && !goodsChanged) {
                isUpdate = "1";
            } else {
                isUpdate = "0";
            }
        } else if (!StringUtils.isEmpty(myRuleId)) {
            if (postageClicked)
                isUpdate = "1";
        } else if (!goodsChanged) {
            isUpdate = "1";
        } else {
            isUpdate = "0";
        }

        // Rule orders send their bundle description instead of individual goods.
        if (!StringUtils.isEmpty(myRuleId)) {
            orderParamsBuilder.setMatchPriceBrief(matchPriceBrief);
        } else {
            orderParamsBuilder.setGoodsList(addNumberIndex);
        }

        orderParamsBuilder.setUpdateShoppingCart(isUpdate);


        return orderParamsBuilder;
    }

    /**
     * Same shape as the cart variant, except that the coupon branch does not touch isUpdate and
     * only the rule branch reacts to postageClicked.
     */
    private OrderParamsBuilder buildBuyNowParams(String addNumberIndex, String isUpdate, String creditAmount, String matchPriceBrief) {
        OrderParamsBuilder orderParamsBuilder = new OrderParamsBuilder();
        orderParamsBuilder.setIsCredit(creditAmount);
        if (!StringUtils.isEmpty(couponId)) {
            orderParamsBuilder.setCouponId(couponId);
        } else if (!StringUtils.isEmpty(myRuleId)) {
            if (postageClicked)
                isUpdate = "1";
            orderParamsBuilder.setShoppingCartId(shippingCardId);
        }

        if (!StringUtils.isEmpty(myRuleId)) {
            orderParamsBuilder.setMatchPriceBrief(matchPriceBrief);
        } else {
            orderParamsBuilder.setGoodsList(addNumberIndex);
        }

        orderParamsBuilder.setUpdateShoppingCart(isUpdate);

        return orderParamsBuilder;
    }

    /**
     * An address counts as complete only if consignee, mobile and detail text are all non-empty.
     */
    private boolean isAddressComplete(String consignee, String mobile, String detailAddress) {
        return !StringUtils.isEmpty(consignee) && !StringUtils.isEmpty(mobile) && !StringUtils.isEmpty(detailAddress);
    }

    @Override
    public RequestHandle executeSample(AsyncHttpClient client, String url,
                                       Header[] headers, HttpEntity entity,
                                       final ResponseHandlerInterface callback) {
        Logger.debug(TAG, Logger.methodInfo());
        if (url.contains(PATH_ORDER_CREATE) && fromShopping) {
            List headersList = new ArrayList<>(YNFApplication.HEADER_LIST);
            return client.post(this, url, (Header[]) headersList.toArray(new Header[headersList.size()]), entity, null, callback);
        } else {
            return client.post(this, url, headers, entity, null, callback);
        }
    }

    /**
     * A missing quote or missing meet activity gives 0, so any later activity max looks like a
     * change.
     */
    private void updateGiftMaxNum() {
        if (confirmData == null) {
            giftMaxNum = 0;
        } else if (confirmData.getMeetActivity() == null) {
            giftMaxNum = 0;
        } else {
            giftMaxNum = confirmData.getMeetActivity().getMax_num();
        }
    }

    @Override
    public void httpSuccess(String url, int code, String msg, String data) {
        super.httpSuccess(url, code, msg, data);
        Logger.debug(TAG, Logger.methodInfo() + "url = [" + url + "], code = [" + code + "], msg = [" + msg + "], data = [" + data + "]");
        if (url.contains(PATH_BUY_NOW) || url.contains(PATH_CHECKOUT)) {
            if (!StringUtils.isEmpty(data)) {
                // Must run before confirmData is overwritten so that giftMaxNum keeps the previous
                // maximum.
                updateGiftMaxNum();
                confirmData = JSON.parseObject(data, ConfirmDataModel.class);
                // is_allow_credit arrives as a boolean in JSON and is rewritten as the "1"/"0"
                // string that the goods model stores.
                applyAllowCreditFlags(data, confirmData);
                handler.sendEmptyMessage(MSG_CHECKOUT_LOADED);
            }
        } else if (url.contains(PATH_ORDER_CREATE)) {
            if (!StringUtils.isEmpty(data)) {

                // Copies the create reply into an OrderListDataModel, which the payment code and
                // result handlers expect.
                OrderCreateResponse orderCreateResponse = JSON.parseObject(data, OrderCreateResponse.class);
                String order_sn = orderCreateResponse.getOrder_sn();
                String id = orderCreateResponse.getId();
                int order_status = orderCreateResponse.getOrder_status();
                double order_amount = orderCreateResponse.getOrder_amount();
                double goods_amount = orderCreateResponse.getGoods_amount();
                String orderType = orderCreateResponse.getOrderType();
                String presaleOrderType = orderCreateResponse.getPresaleOrderType();

                orderResult = new OrderListDataModel();
                orderResult.setOrder_sn(order_sn);
                orderResult.setId(id);
                orderResult.setOrder_status(order_status);
                orderResult.setOrder_amount(order_amount);
                orderResult.setGoods_amount(goods_amount);
                // Order types "1" to "3" are mapped to ints. Any other string leaves the model's
                // default order type.
                if (TextUtils.equals("1", orderType)) {
                    orderResult.setOrderType(1);
                } else if (TextUtils.equals("2", orderType)) {
                    orderResult.setOrderType(2);
                } else if (TextUtils.equals("3", orderType)) {
                    orderResult.setOrderType(3);
                }
                orderResult.setPresaleOrderType(presaleOrderType);
                orderId = orderResult.getId();
                orderSn = orderResult.getOrder_sn();

                StringBuffer goodsName = new StringBuffer();
                GoodsIdComparator goodidComparator = new GoodsIdComparator();
                // Sorts the quote's goods in place by numeric goods id before joining the names,
                // so the goods list order also changes. The names are concatenated with no
                // separator and passed to the WeChat task.
                Collections.sort(confirmData.getGoodsList(), goodidComparator);

                for (int i = 0; i < confirmData.getGoodsList().size(); i++) {
                    goodsName.append(confirmData.getGoodsList().get(i).getGoods_name());
                }
                goodsNames = goodsName.toString();

                Logger.debug(TAG, Logger.methodInfo() + "responseDataModel:" + orderResult.crateOrderResultToString());
                // The cache is cleared after this message is posted, because the create has
                // succeeded.
                handler.sendEmptyMessage(MSG_PAY_SELECTED);
                // 清除缓存
                new NetFilter(this).cleanCacheAll();
            }
        } else if (url.contains(PATH_ALTER_BOOK)) {
            if (!StringUtils.isEmpty(data)) {
                // Same ordering need as for the quote: capture the old gift max before the new
                // reply is read.
                updateGiftMaxNum();
                // Writes the picked coupon into confirmData so a later bind shows it. The failure
                // path writes back the previous one.
                applyCouponSelection(false);
                updatedConfirmData = JSON.parseObject(data, ConfirmDataModel.class);
                applyAllowCreditFlags(data, updatedConfirmData);

                // Freed here so that another points or share-money toggle can send a request.
                synchronized (alterBookBusy) {
                    alterBookBusy = false;
                }
                // Compares the gift list in confirmData, which is not merged yet, with the new
                // reply's list. bindPriceInfo then clears the selection if they differ.
                needCleanGift = isGiftListChanged();
                handler.sendEmptyMessage(MSG_ALTER_BOOK_DONE);
            }
        }
    }

    /**
     * Parses the same JSON a second time into a model whose goods carry is_allow_credit as a
     * boolean, then copies it onto target by position. Both lists are assumed to be in the same
     * order.
     */
    private void applyAllowCreditFlags(String data, ConfirmDataModel target) {
        try {
            ConfirmDataModelTemp tempModel = JSON.parseObject(data, ConfirmDataModelTemp.class);
            if (tempModel != null) {
                List<GoodsModel> goodsList = target.getGoodsList();
                if (goodsList != null && goodsList.size() > 0) {
                    for (int i = 0; i < goodsList.size(); i++) {
                        GoodsModel currentGoods = goodsList.get(i);
                        // If the temporary list is shorter or missing, the exception ends the loop
                        // and is caught below. Goods already processed keep their new flag, and
                        // the rest keep whatever was parsed.
                        boolean isAllowCredit = tempModel.getGoodsList().get(i).isIs_allow_credit();
                        if (isAllowCredit) {
                            currentGoods.setIs_allow_credit("1");
                        } else {
                            currentGoods.setIs_allow_credit("0");
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void httpFailure(String url, int code, String msg, String data) {
        resetChangedGoods();
        Logger.debug(TAG, Logger.methodInfo() + " called with: " + "url = [" + url + "], code = [" + code
                + "], msg = [" + msg + "], data = [" + data + "]");

        super.httpFailure(url, code, msg, data);

        Logger.debug(TAG, Logger.methodInfo());

        // Code 418 is shown in a modal dialog, and every other failure as a toast.
        if (code == 418) {
            errorDialog = buildErrorDialog(msg);
            if (errorDialog != null && !errorDialog.isShowing()) {
                errorDialog.show();
            }
        } else {
            showToast(msg);
        }
        // Frees the guard of the request that failed, so the user can retry.
        if (url.contains(PATH_ORDER_CREATE)) {
            synchronized (orderSubmitting) {
                orderSubmitting = false;
            }
        } else if (url.contains(PATH_ALTER_BOOK)) {
            synchronized (alterBookBusy) {
                alterBookBusy = false;
            }
            // Puts the coupon that was in effect before the failed change back into confirmData.
            applyCouponSelection(true);
        }
        handler.sendEmptyMessage(MSG_HIDE_LOADING);
    }

    /**
     * Reuses the share-dialog layout with the title, message, divider and share button hidden.
     * Only the content text and a single button remain.
     */
    private Dialog buildErrorDialog(String errorMessage) {
        Logger.debug(TAG, Logger.methodInfo());
        Dialog errorDialog = new Dialog(this, R.style.dialog);
        View dialogView = View.inflate(this, R.layout.dlg_lottery_share, null);
        ((MyStyleTextView) dialogView.findViewById(R.id.tv_lottery_succeed_dialog_title)).setVisibility(View.GONE);
        ((MyStyleTextView) dialogView.findViewById(R.id.tv_lottery_succeed_dialog_msg)).setVisibility(View.GONE);
        MyStyleTextView messageTextView = (MyStyleTextView) dialogView.findViewById(R.id.tv_lottery_succeed_dialog_content);
        if (!StringUtils.isEmpty(errorMessage)) {
            messageTextView.setText(errorMessage);
        }
        Button cancelButton = (Button) dialogView.findViewById(R.id.btn_lottery_succeed_dialog_cancel);
        cancelButton.setText(getString(R.string.lottery_share_succeed_dialog_ok));
        // The button routes to this activity's onClick, whose cancel case dismisses errorDialog.
        cancelButton.setOnClickListener(this);
        dialogView.findViewById(R.id.v_lottery_succeed_dialog_btn_divider).setVisibility(View.GONE);
        ((Button) dialogView.findViewById(R.id.btn_lottery_succeed_dialog_share)).setVisibility(View.GONE);
        errorDialog.setContentView(dialogView);
        return errorDialog;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.debug(TAG, Logger.methodInfo() + "called with: " + "requestCode = [" + requestCode + "], resultCode = [" + resultCode
                + "], data = [" + data + "]");
        // Request code 3 closes this screen whatever the result code is.
        if (requestCode == 3) {
            finish();
            return;
        }
        // Every other code needs RESULT_OK, and the branches below then read extras from data.
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            // Code 1: the address picker returned a chosen address, which replaces the shown one
            // without a new quote.
            case 1:
                // 地址相关
                MyAddressModel addressModel = (MyAddressModel) data.getSerializableExtra("JUMP_SELECTED_ADDRESS_MODEL");
                if (addressModel != null)
                    showAddress(addressModel);
                break;
            // Code 2: after a new address was added, the quote is requested again so the server
            // default address can be picked up.
            case 2:
                // 新增地址后重新加载
                loadConfirmData();
                break;
            // Code 4: applies the coupon choice and asks for a new quote with the current
            // quantities.
            case 4:
                loadingDialog.showLoading();
                readCouponResult(data);
                copyConfirmGoods();
                sendRequest(YNFApplication.PROTOCOL_MOBILE + PATH_ALTER_BOOK, buildSignedUrl(PATH_ALTER_BOOK, getOrderParamJson()));
                break;
            case 5:
                // 赠品相关
                if (data.getSerializableExtra("GiftList") != null) {
                    giftList = (ArrayList<GiftBaseModel>) data.getSerializableExtra("GiftList");
                    if (giftList.size() > 0) {
                        giftCountView.setText(getString(R.string.gift_num_selected_fomat, Integer.valueOf(giftList.size())));
                    } else {
                        giftCountView.setText(getString(R.string.gift_not_select));
                    }
                }
                break;
            // Marks the card as user-chosen, so bindPriceInfo stops restoring the server default.
            // It then takes the returned card's id or clears it, and requests a new quote.
            case REQUEST_SHIPPING_CARD:
                shippingCardChanged = true;
                if (data.getSerializableExtra("ShippingCardModel") != null) {
                    shippingCard = (ShippingCardModel) data.getSerializableExtra("ShippingCardModel");
                    shippingCardId = shippingCard.getId();
                } else if (data.getStringExtra("ShippingCardId").equals("")) {
                    shippingCardId = "";
                } else if (data == null) {
                    shippingCardId = "";
                }
                copyConfirmGoods();
                sendRequest(YNFApplication.PROTOCOL_MOBILE + PATH_ALTER_BOOK, buildSignedUrl(PATH_ALTER_BOOK, getOrderParamJson()));
                break;
            // Code 999 reloads the whole quote.
            case 999:
                loadConfirmData();
                break;
            default:
                break;
        }
    }

    /**
     * Snapshots the quote's goods just before an alterBook request, because the parameter builders
     * read from goodsList, not from confirmData.
     */
    private void copyConfirmGoods() {
        goodsList.clear();
        goodsList.addAll(confirmData.getGoodsList());
    }


    private int getChangedIndex() {
        return changedIndex;
    }

    private boolean isChangedIncrease() {
        return changedIncrease;
    }

    /**
     * Records the pending quantity change so mergeAlterBookResult can apply it after the server
     * accepts it.
     */
    private void setChangedGoods(int changedIndex, boolean changedIncrease) {
        this.changedIndex = changedIndex;
        this.changedIncrease = changedIncrease;
    }

    private void resetChangedGoods() {
        this.changedIndex = -1;
        this.changedIncrease = false;
    }

    /**
     * 构造商品数量变更后的商品列表参数
     */
    private String buildGoodsNumberParams(int index, boolean isIncrease) {
        // The change is recorded before the request is sent. Only the row at index is adjusted in
        // the request, and confirmData keeps its old quantities until the reply is merged.
        setChangedGoods(index, isIncrease);
        String goodsListStr = "";
        List<ConfirmOrderParamsModel> goodsListModels = new ArrayList<ConfirmOrderParamsModel>();
        if (goodsList != null) {
            for (int i = 0; i < goodsList.size(); i++) {
                GoodsModel goodsModel = goodsList.get(i);
                ConfirmOrderParamsModel orderParamsModel = new ConfirmOrderParamsModel();
                if (!StringUtils.isEmpty(goodsModel.getId())) {
                    orderParamsModel.setId(goodsModel.getId());
                }
                // Example: goods [A×2, B×1] with index 0 and isIncrease false send [A×1, B×1].
                if (index == i) {
                    if (isIncrease) {
                        orderParamsModel.setGoods_number(goodsModel.getGoods_number() + 1);
                    } else {
                        orderParamsModel.setGoods_number(goodsModel.getGoods_number() - 1);
                    }
                } else {
                    orderParamsModel.setGoods_number(goodsModel.getGoods_number());
                }
                orderParamsModel.setGoods_id(goodsModel.getGoods_id());
                orderParamsModel.setShop_price(goodsModel.getShop_price());
                orderParamsModel.setGoods_source(goodsModel.getGoods_source());
                // Only goods sources "1" and "2" carry an activity id.
                if (goodsModel.getGoods_source().equals("1") || goodsModel.getGoods_source().equals("2")) {
                    orderParamsModel.setActivity_id(goodsModel.getActivity_id());
                }
                goodsListModels.add(orderParamsModel);
            }
        }
        // An empty goods list yields an empty string instead of "[]".
        if (goodsListModels.size() > 0) {
            goodsListStr = JSON.toJSONString(goodsListModels);
        }
        return goodsListStr;
    }

    private ArrayList<ConfirmOrderParamsModel> getOrderParamList() {
        ArrayList<ConfirmOrderParamsModel> goodsListModels = new ArrayList<ConfirmOrderParamsModel>();
        if (goodsList != null) {
            for (int i = 0; i < goodsList.size(); i++) {
                GoodsModel goodsModel = goodsList.get(i);
                ConfirmOrderParamsModel orderParamsModel = new ConfirmOrderParamsModel();
                if (StringUtils.isEmpty(goodsModel.getId())) {
                    orderParamsModel.setId(goodsModel.getId());
                }
                orderParamsModel.setGoods_id(goodsModel.getGoods_id());
                orderParamsModel.setShop_price(goodsModel.getShop_price());
                orderParamsModel.setGoods_number(goodsModel.getGoods_number());
                orderParamsModel.setGoods_source(goodsModel.getGoods_source());
                if (goodsModel.getGoods_source().equals("1") || goodsModel.getGoods_source().equals("2")) {
                    orderParamsModel.setActivity_id(goodsModel.getActivity_id());
                }
                goodsListModels.add(orderParamsModel);
            }
        }
        if (goodsListModels.size() > 0) {
            JSON.toJSONString(goodsListModels);
        }
        return goodsListModels;
    }

    /**
     * Serializes the current snapshot without any quantity change. Coupon, card, points and
     * share-money requests use it.
     */
    private String getOrderParamJson() {
        String goodsListStr = "";
        List<ConfirmOrderParamsModel> goodsListModels = new ArrayList<ConfirmOrderParamsModel>();
        if (goodsList != null) {
            for (GoodsModel goodsModel : goodsList) {
                ConfirmOrderParamsModel orderParamsModel = new ConfirmOrderParamsModel();
                if (!StringUtils.isEmpty(goodsModel.getId())) {
                    orderParamsModel.setId(goodsModel.getId());
                }
                orderParamsModel.setGoods_id(goodsModel.getGoods_id());
                orderParamsModel.setShop_price(goodsModel.getShop_price());
                orderParamsModel.setGoods_number(goodsModel.getGoods_number());
                orderParamsModel.setGoods_source(goodsModel.getGoods_source());
                if (goodsModel.getGoods_source().equals("1") || goodsModel.getGoods_source().equals("2")) {
                    orderParamsModel.setActivity_id(goodsModel.getActivity_id());
                }
                goodsListModels.add(orderParamsModel);
            }
        }
        if (goodsListModels.size() > 0) {
            goodsListStr = JSON.toJSONString(goodsListModels);
        }
        return goodsListStr;
    }

    /**
     * Turns each chosen gift into a goods row with quantity 1, shop and market price equal to its
     * worth value, and is_gift set to 1. This lets them travel in the order details.
     */
    private ArrayList<GoodsModel> giftsToGoods(List<GiftBaseModel> models) {
        ArrayList<GoodsModel> goodsModels = new ArrayList<GoodsModel>();
        for (GiftBaseModel model : models) {
            GoodsModel m = new GoodsModel();
            m.setGoods_id(model.getId());
            m.setGoods_name(model.getGoods_name());
            m.setGoods_number(1);
            m.setMarket_price(model.getWorth_value());
            m.setShop_price(model.getWorth_value());
            m.setIs_gift(1);
            goodsModels.add(m);
        }
        return goodsModels;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(final View v) {
        // The work is wrapped in runOnce, keyed by the view id as a string.
        runOnce(v.getId() + "", new ActivityBase.Action() {

            @Override
            public void doAction() {
                switch (v.getId()) {
                    case R.id.ibtn_title_back:
                        finish();
                        break;
                    case R.id.ll_confirm_order_address_set:// 设置地址
                        SensorsDataUtil.trackAd(ConfirmOrder.this, false, "5.1.1", "\u7ed3\u7b97\u5730\u5740");
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.AddAddress");
                        startActivityForResult(intent, 2);
                        break;
                    case R.id.btn_confirm_order_display_all:// 显示全部
                        // Shows every goods row and clears heightAdjusted so the spacer is
                        // recomputed for the taller list.
                        showAllGoods = true;
                        refreshGoodsList();
                        heightAdjusted = false;
                        break;
                    case R.id.btn_confirm_order_pay:// 显示付款确认
                        Logger.debug(TAG, Logger.methodInfo() + ">>>>>>>>>>>");
                        SensorsDataUtil.trackAd(ConfirmOrder.this, false, "5.1.9", "\u4ed8\u6b3e");
                        if (confirmData != null) {
                            // Example: with max_num 3, one chosen gift shows the reminder dialog,
                            // none shows the confirm dialog, and three go straight to submitOrder.
                            // Without a meet activity the order is submitted at once.
                            if (confirmData.getMeetActivity() != null && (giftList == null || giftList.size() < confirmData.getMeetActivity().getMax_num()) && giftList.size() > 0) {
                                showGiftPayHintDialog();
                            } else if (confirmData.getMeetActivity() != null && (giftList == null || giftList.size() < confirmData.getMeetActivity().getMax_num()) && giftList.size() == 0) {
                                showGiftConfirmDialog();
                            } else {
                                submitOrder();
                            }
                        }
                        break;
                    case R.id.ll_confirm_order_address_detail:// 选择地址
                        Intent intent1 = new Intent();
                        intent1.setAction("android.intent.action.SelectAddress");
                        // The picker is told which address is current: the chosen one, or else the
                        // quote's default.
                        if (selectedAddress == null) {
                            intent1.putExtra("default_address_id", confirmData.getDefaultAddress().getId());
                        } else {
                            intent1.putExtra("default_address_id", selectedAddress.getId());
                        }
                        startActivityForResult(intent1, 1);
                        break;
                    case R.id.ll_confirm_order_postage_fee_info:// 显示配送方式
                        SensorsDataUtil.trackAd(ConfirmOrder.this, false, "5.1.3", "\u7ed3\u7b97\u914d\u9001\u65b9\u5f0f");
                        // Without a chosen card, and if the picker was never used, the logistics
                        // web page opens. After an alterBook reply, a returned card or a non-zero
                        // fee opens the card picker. Otherwise the initial quote's card decides.
                        if (StringUtils.isEmpty(shippingCardId) && !shippingCardChanged) {
                            openLogisticsPage();
                        } else if (updatedConfirmData != null) {
                            if (updatedConfirmData.getShippingCard() != null || updatedConfirmData.getPrice().getDeliveryFee() != 0) {
                                startShippingCardActivity();
                            } else {
                                openLogisticsPage();
                            }
                        } else if (confirmData != null && confirmData.getShippingCard() != null) {
                            startShippingCardActivity();
                        } else {
                            openLogisticsPage();
                        }
                        // Set whichever page opened, so that rule orders send isUpdateshoppingCard
                        // "1" next time.
                        postageClicked = true;
                        break;
                    case R.id.ll_confirm_order_use_coupon:// 显示优惠券选择
                        SensorsDataUtil.trackAd(ConfirmOrder.this, false, "5.1.5", "\u7ed3\u7b97\u73b0\u91d1\u52b5");
                        Intent couponIntent = new Intent("android.intent.action.Coupon");
                        // The picker gets the current coupon id and both coupon lists as JSON of
                        // CouponsBaseModel.
                        if (!StringUtils.isEmpty(couponId))
                            couponIntent.putExtra("coupon_id", couponId);
                        if (confirmData != null && confirmData.getEnableCouponList() != null) {
                            couponIntent.putExtra("goodsIdStr", JSON.toJSONString(couponsToModels(confirmData.getEnableCouponList())));
                        }
                        if (confirmData != null && confirmData.getDisableCouponList() != null) {
                            List<CouponsBaseModel> disableCouponList = couponsToModels(confirmData.getDisableCouponList());
                            couponIntent.putExtra("notUseGoodsIdStr", JSON.toJSONString(disableCouponList));
                        }
                        startActivityForResult(couponIntent, 4);
                        break;
                    case R.id.ll_confirm_order_choose_gift:// 显示赠品选择
                        SensorsDataUtil.trackAd(ConfirmOrder.this, false, "5.1.4", "\u7ed3\u7b97\u8d60\u54c1");
                        // A null giftActivity means gifts are shown but not selectable, the state
                        // bindPriceInfo sets for isEnabled "2".
                        if (giftActivity == null || confirmData.getPrice() == null) {
                            return;
                        }
                        Intent giftIntent = new Intent("android.intent.action.Gift");
                        giftIntent.putExtra("realPrice", confirmData.getPrice().getTotalRealPay());
                        giftIntent.putExtra("maxSelectedNum", giftActivity.getMax_num());
                        giftIntent.putExtra("activity_id", giftActivity.getId());
                        if (giftList != null && giftList.size() > 0) {
                            giftIntent.putExtra("GiftList", giftList);
                        }
                        startActivityForResult(giftIntent, 5);
                        break;
                    case R.id.tb_confirm_order_integral_tomoney:// 积分抵现
                        // 提示积分和分享金不能同时使用
                        showConflictToast();
                        loadingDialog.showLoading();
                        ConfirmIntegralModel integralModel = confirmData.getCreditAmount();
                        // Points and share money are mutually exclusive. Turning points on clears
                        // the share-money flag before the request, while turning points off leaves
                        // share money alone.
                        if (StringUtils.isTrue(integralModel.getIs_credit())) {
                            integralModel.setIs_credit(StringUtils.toFlag(false));
                        } else {
                            setCommissionChecked(false);
                            integralModel.setIs_credit(StringUtils.toFlag(true));
                        }
                        requestAlterBookForIntegral();
                        break;
                    case R.id.btn_lottery_succeed_dialog_cancel:// 关闭错误提示
                        // Closes the 418 error dialog, whose button was wired to this listener.
                        if (errorDialog != null && errorDialog.isShowing()) {
                            errorDialog.dismiss();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }

    /**
     * The card list comes from the latest alterBook reply when there is one, and from the initial
     * quote otherwise. The current card id is passed so the picker can preselect it.
     */
    private void startShippingCardActivity() {
        Intent shippingCardIntent = new Intent("android.intent.action.ShippingCard");
        if (updatedConfirmData != null) {
            shippingCardIntent.putExtra("Ship_card_list", (Serializable) updatedConfirmData.getEnableShippingCardList());
        } else {
            shippingCardIntent.putExtra("Ship_card_list", (Serializable) confirmData.getEnableShippingCardList());
        }
        shippingCardIntent.putExtra("ShippingCardId", shippingCardId);
        startActivityForResult(shippingCardIntent, REQUEST_SHIPPING_CARD);
    }

    /**
     * Opens the logistics info page in the app's web screen. It does not wait for a result.
     */
    private void openLogisticsPage() {
        Intent intent = new Intent("android.intent.action.WebActivity");
        String skipUrl = StringUtils.getWebPath("logistics");
        intent.putExtra("JUMP_TO_WEBACTIVITY_URL", YNFApplication.PROTOCOL_WAP + skipUrl);
        startActivity(intent);
    }

    // 优惠券转换为列表模型
    private List<CouponsBaseModel> couponsToModels(ArrayList<UserCouponBrief> models) {
        // Both id and coupon_id are set from the brief's id, and every model starts unselected
        // with state 0.
        List<CouponsBaseModel> couponsBaseModels = new ArrayList<CouponsBaseModel>();
        for (int i = 0; i < models.size(); i++) {
            UserCouponBrief brief = models.get(i);
            CouponsBaseModel model = new CouponsBaseModel();
            model.setId(brief.getId());
            model.setBegin_date(brief.getBegin_date());
            model.setCoupon_id(brief.getId());
            model.setEnd_date(brief.getEnd_date());
            model.setIs_selected(false);
            model.setName(brief.getName());
            model.setPrice_value(brief.getPrice_value());
            model.setState(0);
            model.setType(brief.getType());
            if (!StringUtils.isEmpty(brief.getUnavailableDesc())) {
                model.setUnavailableDesc(brief.getUnavailableDesc());
            }
            if (!StringUtils.isEmpty(brief.getCouponTypeDesc())) {
                model.setCouponTypeDesc(brief.getCouponTypeDesc());
            }
            couponsBaseModels.add(model);
        }
        return couponsBaseModels;
    }

    /**
     * 显示确定赠品dialog
     */
    private void showGiftConfirmDialog() {
        // Shown when the activity allows gifts but none were chosen. The button with id
        // btn_dialog_ok carries the cancel label and submits the order. The other button carries
        // the receive-gift label and opens the gift picker.
        final Dialog exitDialog = new Dialog(this, R.style.dialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dlg_delete, null);
        MyStyleTextView textView = (MyStyleTextView) view.findViewById(R.id.tv_dialog_msg);
        textView.setText(getString(R.string.no_gift_pay_msg));
        Button btnCancle = (Button) view.findViewById(R.id.btn_dialog_ok);
        btnCancle.setText(getString(R.string.cancel));
        Button btnConfirm = (Button) view.findViewById(R.id.btn_dialog_cancel);
        btnConfirm.setText(getString(R.string.receive_gift));
        // Submits without gifts.
        btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                submitOrder();
                exitDialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Opens the picker without the current gift list, because this dialog appears only
                // when none is chosen.
                Intent giftIntent = new Intent();
                giftIntent.setAction("android.intent.action.Gift");
                giftIntent.putExtra("realPrice", confirmData.getPrice().getTotalRealPay());
                giftIntent.putExtra("maxSelectedNum", giftActivity.getMax_num());
                giftIntent.putExtra("activity_id", giftActivity.getId());
                startActivityForResult(giftIntent, 5);
                exitDialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        exitDialog.setContentView(view);
        if (!isFinishing()) {
            exitDialog.show();
        }

    }

    /**
     * 提示赠品未选满时确认付款
     */
    private void showGiftPayHintDialog() {
        // Shown when some gifts but fewer than the maximum are chosen. The btn_dialog_ok button
        // confirms and submits, and the other button only closes the dialog.
        final Dialog exitDialog = new Dialog(this, R.style.dialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dlg_delete, null);
        MyStyleTextView textView = (MyStyleTextView) view.findViewById(R.id.tv_dialog_msg);
        textView.setText(getString(R.string.no_gift_pay_message));
        Button btnCancle = (Button) view.findViewById(R.id.btn_dialog_ok);
        btnCancle.setText(getString(R.string.shopping_cart_dialog_comfri));
        Button btnConfirm = (Button) view.findViewById(R.id.btn_dialog_cancel);
        // Dismissing returns to the screen so the user can add more gifts.
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                exitDialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                submitOrder();
                exitDialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        exitDialog.setContentView(view);
        if (!isFinishing()) {
            exitDialog.show();
        }
    }

    /**
     * Posts an alterBook request after the points toggle. If one is already in flight, the toggle
     * stays applied locally but no new request is sent.
     */
    private synchronized void requestAlterBookForIntegral() {
        // Set even when the request is skipped, so the next cart alterBook sends
        // isUpdateshoppingCard "0".
        goodsChanged = true;
        synchronized (alterBookBusy) {
            if (alterBookBusy) {
                return;
            }
            alterBookBusy = true;
        }
        copyConfirmGoods();
        sendRequest(YNFApplication.PROTOCOL_MOBILE + PATH_ALTER_BOOK, buildSignedUrl(PATH_ALTER_BOOK, getOrderParamJson()));
    }

    /**
     * 提交订单（用于立即购买和购物车生成订单）
     */
    private synchronized void submitOrder() {
        // Builds the create body from the views and current quote, then validates it. Each
        // rejected precondition clears orderSubmitting so the user can try again.
        Logger.debug(TAG, Logger.methodInfo());
        // Reset on every tap, before the busy check.
        AppGlobals.pendingOrderInfo = "";

        // A second tap while a create request is pending returns here.
        synchronized (orderSubmitting) {
            if (orderSubmitting) {
                return;
            }
            orderSubmitting = true;
        }
        // Must run before the checks, because it fills consignee, mobile and orderAddressText from
        // the views.
        buildCreateOrderParams();
        if (!isAddressComplete(consignee, mobile, orderAddressText)) {
            orderSubmitting = false;
            showToast(getString(R.string.my_address_check));
            return;
        }
        String userMsg = createOrderParams.getPostscript();
        if (StringUtils.isEmpty(userMsg)) {
            userMsg = "";
        }
        // Messages longer than 200 characters are refused locally. An empty postscript counts as
        // length 0.
        if (userMsg.length() > 200) {
            orderSubmitting = false;
            showToast(getString(R.string.confirm_order_send_message_to_seller_200));
            return;
        }
        loadingDialog.showLoading();
        // WeChat payment needs the WeChat app, so the order is not created when it is missing.
        // Alipay has no such check here.
        if (getSelectedPayCode().equals(PAY_TYPE_WEIXIN)) {
            if (!PayUtil.isWeixinInstalled(ConfirmOrder.this)) {
                Toast.makeText(ConfirmOrder.this, R.string.wx_not_install, Toast.LENGTH_SHORT).show();
                loadingDialog.dismissLoading();
                orderSubmitting = false;
                return;
            }
            sendRequest(YNFApplication.PROTOCOL_MOBILE + PATH_ORDER_CREATE, getRetryEntity(PATH_ORDER_CREATE));
        } else {
            sendRequest(YNFApplication.PROTOCOL_MOBILE + PATH_ORDER_CREATE, getRetryEntity(PATH_ORDER_CREATE));
        }
    }

    /**
     * 检查可选赠品列表是否变化，变化时需要清空已选赠品
     */
    private boolean isGiftListChanged() {

        // Reports whether the selectable gifts differ between the current quote and the alterBook
        // reply, first by size and then by list equality. A missing list on either side counts as
        // unchanged. Any exception, such as a missing activity, is logged and yields false.
        Logger.debug(TAG, Logger.methodInfo() + "开始检查Gift数据");
        boolean isNeedClean = false;

        try {
            if (confirmData != null && updatedConfirmData != null) {

                GiftModel oldModel = confirmData.getMeetActivity();// 原有的满赠活动
                GiftModel newModel = updatedConfirmData.getMeetActivity();// 最新的满赠活动

                List oldList = oldModel.getGifts();
                List newList = newModel.getGifts();

                Logger.debug(TAG, Logger.methodInfo() + "#oldList:" + oldList);
                Logger.debug(TAG, Logger.methodInfo() + "#newList:" + newList);

                if (oldList != null && newList != null) {
                    int oldSize = oldList.size();
                    int newSize = newList.size();

                    if (oldSize != newSize) {
                        Logger.debug(TAG, Logger.methodInfo() + "Size 不相符");
                        isNeedClean = true;
                    } else {
                        // With equal sizes, list equality depends on the gift elements' equals and
                        // on their order.
                        if (!oldList.equals(newList)) {
                            Logger.debug(TAG, Logger.methodInfo() + "equals 不相符");
                            isNeedClean = true;
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(TAG, Logger.methodInfo(), e);
        }

        Logger.debug(TAG, Logger.methodInfo() + "isNeedClean:" + isNeedClean);
        return isNeedClean;

    }

    /**
     * Hands the created order and joined goods names to OrderStatusTask. The outcome comes back as
     * the ACTION_WEIXIN_PAY_CONFIRM broadcast.
     */
    private void payByWeixin() {
        Logger.debug(TAG, Logger.methodInfo() + "微信支付");
        new OrderStatusTask(this, orderResult, goodsNames, 1).execute();
    }

    /**
     * First step of Alipay: asks the server for a signed order string for the created order. The
     * callback then posts MSG_ALIPAY_ORDER_INFO, which starts the SDK.
     */
    private void payByAlipay() {
        Logger.debug(TAG, Logger.methodInfo() + "支付宝支付");

        try {

            PayUtil.payConfirmOrder(confirmData, orderResult.getOrder_amount(), orderSn, "1", new HttpRequestUtil.HttpUtilInterface() {
                @Override
                public void httpSuccess(String url, int code, String msg, String data) {
                    if (url.contains("/alipayapp/payAppOpenApi") && !StringUtils.isEmpty(data)) {

                        try {
                            JSONObject jsonObject = new JSONObject(data.toString());
                            // resultText holds the order string passed to PayTask. If parsing
                            // fails, the stack trace is printed and the message is still posted
                            // with the previous value.
                            alipayOrderInfo = jsonObject.getString("resultText");
                            Logger.debug("ABC", Logger.methodInfo() + "resultText:" + alipayOrderInfo);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Handing off to the handler keeps the SDK start out of this network
                        // callback.
                        handler.sendEmptyMessage(MSG_ALIPAY_ORDER_INFO);
                    }
                }

                @Override
                public void httpFailure(String url, int code, String msg, String data) {
                    if (url.contains("/alipayapp/payAppOpenApi")) {
                        Toast.makeText(ConfirmOrder.this, msg, Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public RequestHandle executeSample(AsyncHttpClient client, String url, Header[] headers, HttpEntity entity, ResponseHandlerInterface callback) {
                    return client.post(ConfirmOrder.this, url, headers, entity, null, callback);
                }

                // Always reports that no error was handled here.
                @Override
                public boolean requestSuccess(String url, int code, boolean existError, String msg, String data) {
                    return false;
                }
            });

        } catch (Exception e) {
            LogUtil.error(this, TAG, e);
        }
    }

    /**
     * Runs the Alipay SDK with the given order string and posts the result map to the handler as
     * MSG_ALIPAY_RESULT.
     */
    public void removePendingAction(final String orderInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                Logger.debug("ConfirmOrder.ABC", Logger.methodInfo() + "orderInfo:" + orderInfo);
                PayTask alipay = new PayTask(ConfirmOrder.this);
                // payV2 blocks until the Alipay flow ends. The true argument asks the SDK to show
                // its loading UI.
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = MSG_ALIPAY_RESULT;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };
        // A new thread is started for each payment because payV2 must not run on the main thread.
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    protected void onBroadcastReceived(String action, Object data) {
        Logger.info(TAG, Logger.methodInfo() + "action:" + action + ",data:" + data);
        super.onBroadcastReceived(action, data);
        // Only the WeChat confirmation broadcast is handled. It uses orderResult, which the create
        // reply set.
        if (action.equals("ACTION_WEIXIN_PAY_CONFIRM")) {
            loadingDialog.dismissLoading();

            int orderType = orderResult.getOrderType();
            String presaleOrderType = orderResult.getPresaleOrderType();
            handleWeixinPayConfirm(orderId, action, data, "" + orderType, presaleOrderType, "ConfireOrder.java");
        }
    }

    @Override
    public void onAddClick(int position, int number) {
        updateGoodsNumber(position, number, true);
    }

    @Override
    public void onReduceClick(int position, int number) {
        updateGoodsNumber(position, number, false);
    }

    /**
     * Any quantity button sends an alterBook request that changes that row by one. The displayed
     * quantity changes only after the reply is merged.
     */
    private void updateGoodsNumber(int position, int number, boolean isIncrease) {
        loadingDialog.showLoading();
        copyConfirmGoods();
        sendRequest(YNFApplication.PROTOCOL_MOBILE + PATH_ALTER_BOOK, buildSignedUrl(PATH_ALTER_BOOK, buildGoodsNumberParams(position, isIncrease)));
    }

    /**
     * A null address shows the "set address" row and hides the detail row. Otherwise the detail
     * row shows the joined province, city, region and street text.
     */
    private void showAddress(MyAddressModel defaultAddress) {
        Logger.debug(TAG, Logger.methodInfo() + "################################");
        selectedAddress = defaultAddress;
        if (defaultAddress == null) {
            addressSetView.setVisibility(View.VISIBLE);
            addressDetailLayout.setVisibility(View.GONE);
        } else {
            addressDetailLayout.setVisibility(View.VISIBLE);
            addressSetView.setVisibility(View.GONE);
            // The parts are joined without separators.
            String address = defaultAddress.getProvince_name() + defaultAddress.getCity_name() + defaultAddress.getRegion_name()
                    + defaultAddress.getAddress_detail();
            addressDetailView.setText(address);
            mobileView.setText(defaultAddress.getMobile());
            consigneeView.setText(defaultAddress.getConsignee());
        }
    }

    /**
     * Fills counts, prices and postage, and decides whether chosen gifts survive the latest quote.
     * loadCount increases on every call.
     */
    private void bindPriceInfo() {
        int goodsAccount = 0;
        for (int i = 0; i < confirmData.getGoodsList().size(); i++) {
            goodsAccount += confirmData.getGoodsList().get(i).getGoods_number();
        }
        ConfirmPriceModel priceModel = confirmData.getPrice();
        goodsCountView.setText(getString(R.string.confirm_order_account_num, String.valueOf(goodsAccount)));

        // The bottom bar shows the amount to pay, and the summary shows the total before
        // discounts.
        bottomPriceView.setText(getString(R.string.confirm_order_account_real_price) + getString(R.string.price_format, priceModel.getTotalRealPay()));
        totalPriceView.setText(getString(R.string.price_format, priceModel.getTotalPrice()));
        // With a zero or negative delivery fee, the text depends on whether a shipping card covers
        // it. A positive fee is simply shown.
        if (priceModel.getDeliveryFee() <= 0) {// 免运费
            // Until the user opens the card picker, the quote's default card becomes the chosen
            // card.
            if (!shippingCardChanged && confirmData.getShippingCard() != null) {
                shippingCardId = confirmData.getShippingCard().getId();
            }
            // If a card was chosen but the latest reply has none, the card is dropped and plain
            // free shipping is shown.
            if (!StringUtils.isEmpty(shippingCardId)) {
                if (updatedConfirmData != null && updatedConfirmData.getShippingCard() == null) {
                    postageView.setText(getString(R.string.goods_detail_free_shipping));
                    shippingCardId = "";
                } else {
                    postageView.setText("包邮卡已抵消运费");
                }
            } else {
                // If no card was chosen but the reply applied one, its id is adopted so later
                // requests and the order include it.
                if (updatedConfirmData != null && updatedConfirmData.getShippingCard() != null) {
                    postageView.setText("包邮卡已抵消运费");
                    shippingCardId = updatedConfirmData.getShippingCard().getId();
                } else {
                    postageView.setText(getString(R.string.goods_detail_free_shipping));
                    shippingCardId = "";
                }
            }
        } else {
            postageView.setText(getString(R.string.confirm_order_distribution_price, priceModel.getDeliveryFee()));
        }

        loadCount++;

        // isEnabled "0" or no activity hides the gift row. "2" shows it as unavailable. Any other
        // value makes gifts selectable.
        if (confirmData.getMeetActivity() != null && !confirmData.getMeetActivity().getIsEnabled().equals("0")) {
            if (confirmData.getMeetActivity().getIsEnabled().equals("2")) {
                giftLayout.setVisibility(View.VISIBLE);
                giftActivity = null;
                giftCountView.setText(getString(R.string.gift_can_not_select));
                giftNameView.setText(getString(R.string.confirm_order_choose_gift));
                // A selection made before the activity became unavailable is dropped with a
                // prompt, except on the first render.
                if (giftMaxNum > 0 && loadCount > 1 && giftList.size() > 0) {
                    showPromptDialog(getString(R.string.gift_num_selected_clear));
                    if (giftList != null)
                        giftList.clear();
                }
            } else {
                Logger.debug(TAG, Logger.methodInfo() + "订单满足满赠 isNeedClean:" + needCleanGift);
                giftLayout.setVisibility(View.VISIBLE);
                giftActivity = confirmData.getMeetActivity();
                giftNameView.setText(giftActivity.getName() + "");
                // needCleanGift came from the alterBook reply. The selection is cleared and the
                // user is asked to choose again.
                if (needCleanGift) {
                    Logger.debug(TAG, Logger.methodInfo() + "Gift 清理");
                    needCleanGift = false;
                    giftActivity.setOrder_value(priceModel.getTotalRealPay());
                    giftCountView.setText(getString(R.string.gift_not_select));

                    showPromptDialog("可选赠品发生变化，已选赠品将清空，请重新选择赠品");
                    if (giftList != null)
                        giftList.clear();
                } else {
                    // Example: the previous quote allowed 2 gifts and this one allows 3, so the
                    // selection is cleared. The prompt appears only after the first render and
                    // only if something was chosen.
                    if (giftMaxNum != giftActivity.getMax_num()) {
                        giftActivity.setOrder_value(priceModel.getTotalRealPay());
                        giftCountView.setText(getString(R.string.gift_not_select));
                        if (giftList.size() > 0 && loadCount > 1) {
                            showPromptDialog(getString(R.string.gift_num_selected_updata));
                        }
                        if (giftList != null)
                            giftList.clear();
                    }
                }
            }
        } else {
            giftLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 合并结算参数变更后的返回数据
     */
    private void mergeAlterBookResult() {
        // Copies each section the reply contains onto confirmData. Sections the reply lacks keep
        // their old values, and the goods list itself is kept.
        if (updatedConfirmData.getPrice() != null) {
            confirmData.setPrice(updatedConfirmData.getPrice());
        }
        if (updatedConfirmData.getRebate() != null) {
            confirmData.setRebate(updatedConfirmData.getRebate());
        }
        if (updatedConfirmData.getCreditAmount() != null) {
            confirmData.setCreditAmount(updatedConfirmData.getCreditAmount());
        }
        if (updatedConfirmData.getMatchPriceBrief() != null) {
            confirmData.setMatchPriceBrief(updatedConfirmData.getMatchPriceBrief());
        }
        if (updatedConfirmData.getEnableCouponList() != null) {
            confirmData.setEnableCouponList(updatedConfirmData.getEnableCouponList());
        }
        if (updatedConfirmData.getCommissionAmount() != null) {
            confirmData.setCommissionAmount(updatedConfirmData.getCommissionAmount());
        }
        // The meet activity is copied even when null, so an activity that disappeared also
        // disappears from confirmData.
        confirmData.setMeetActivity(updatedConfirmData.getMeetActivity());

        // Applies the pending ±1 recorded when the request was built. Example: a pending index 1
        // with increase changes row 1 from 2 to 3, then the pending state resets.
        int idx = getChangedIndex();
        if (idx >= 0) {
            GoodsModel model = confirmData.getGoodsList().get(idx);
            if (isChangedIncrease()) {
                model.setGoods_number(model.getGoods_number() + 1);
            } else {
                model.setGoods_number(model.getGoods_number() - 1);
            }
            resetChangedGoods();
        }
    }

    /**
     * 读取优惠券返回结果
     *
     * @param data
     */
    private void readCouponResult(Intent data) {
        // Saves the previous coupon for rollback on failure. A returned model replaces the coupon,
        // and an empty coupon_id extra clears it.
        oldCouponPrice = couponPrice;
        oldCouponId = couponId;
        if (data.getSerializableExtra("COUPON_MODEL") != null) {
            CouponsBaseModel createCouponModel = (CouponsBaseModel) data.getSerializableExtra("COUPON_MODEL");
            couponId = createCouponModel.getId();
            couponPrice = createCouponModel.getPrice_value();
        } else if (data.getStringExtra("coupon_id").equals("")) {
            couponId = "";
            couponPrice = 0;
        }
        couponChanged = true;
    }

    /**
     * 应用优惠券参数
     */
    private void applyCouponSelection(boolean isRestore) {
        // Writes either the new or the saved previous coupon into confirmData, creating the coupon
        // holder first if the quote had none.
        if (confirmData == null) {
            return;
        }
        if (confirmData.getCoupon() == null) {
            confirmData.setCoupon(new UserCouponBrief());
        }
        if (confirmData.getCoupon() == null) {
            return;
        }
        if (isRestore) {
            confirmData.getCoupon().setId(oldCouponId);
            confirmData.getCoupon().setPrice_value(oldCouponPrice);
        } else {
            confirmData.getCoupon().setId(couponId);
            confirmData.getCoupon().setPrice_value(couponPrice);
        }
    }

    /**
     * 显示提示对话框
     */
    public void showPromptDialog(String content) {
        // Reuses the login prompt layout with the title and mobile-login button hidden, so only
        // the content and an "understand" button remain.
        final Dialog dialog = new Dialog(this, R.style.custom_dialog);
        View mView = View.inflate(this, R.layout.dlg_login_prompt, null);
        MyStyleTextView messageTextView = (MyStyleTextView) mView.findViewById(R.id.tv_dlg_log_prompt_title);
        messageTextView.setText(getString(R.string.login_prompt_dialog_title));

        MyStyleTextView messageInfoTv = (MyStyleTextView) mView.findViewById(R.id.tv_prompt_dialog_content);
        messageInfoTv.setText(content);
        Button canButton = (Button) mView.findViewById(R.id.btn_login_dialog_cancel);
        canButton.setText(getString(R.string.understand));
        canButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);

            }
        });
        Button mobileLoginBtn = (Button) mView.findViewById(R.id.btn_login_dialog_mobile);
        mobileLoginBtn.setVisibility(View.GONE);
        messageTextView.setVisibility(View.GONE);
        dialog.setContentView(mView);
        dialog.show();
    }

    /**
     * Hides the coupon row when no coupon is usable. Otherwise it shows the chosen coupon's value
     * or "not used".
     */
    private void bindCouponView() {
        if (confirmData.getEnableCouponList() == null || confirmData.getEnableCouponList().size() == 0) { // 没有可用的优惠券，隐藏可用优惠券栏
            couponLayout.setVisibility(View.GONE);
        } else {// 有可用优惠券，显示可用优惠券栏
            couponLayout.setVisibility(View.VISIBLE);
            if (confirmData.getCoupon() == null) {
                couponValueView.setText(getString(R.string.confirm_order_not_use_coupon));
            } else {
                // A coupon id from the server overrides the local choice. An empty server id keeps
                // whatever couponId already holds.
                if (!StringUtils.isEmpty(confirmData.getCoupon().getId())) {
                    couponId = confirmData.getCoupon().getId();
                    couponPrice = confirmData.getCoupon().getPrice_value();
                }

                if (StringUtils.isEmpty(couponId)) {
                    couponValueView.setText(getString(R.string.confirm_order_not_use_coupon));
                } else {
                    couponValueView.setText(getString(R.string.confirm_order_rebate_price, couponPrice));
                }
            }
        }
    }

    /**
     * Shows the points row only when the quote allows it, with a checked or unchecked image from
     * is_credit. It needs a non-null credit amount.
     */
    private void bindIntegralView() {
        ConfirmIntegralModel integralDataModel = confirmData.getCreditAmount();
        boolean canUseIntegral = StringUtils.isTrue(integralDataModel.getIs_show_credit());
        if (canUseIntegral) {// 可使用积分抵现
            integralLayout.setVisibility(View.VISIBLE);
            String integralEnable = integralDataModel.getIs_credit();
            integralText.setText(getString(R.string.confirm_order_integral_tomoney, integralDataModel.getCredit_amount_descript()));
            if (StringUtils.isTrue(integralEnable)) {
                integralCheckbox.setImageResource(R.drawable.confirm_order_credit_checked);
            } else {
                integralCheckbox.setImageResource(R.drawable.confirm_order_credit_unchecked);
            }
        } else {// 不可使用积分抵现
            integralLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows all goods when asked or when there are at most two. Otherwise it shows the first two
     * plus the "show all" button and divider.
     */
    private void refreshGoodsList() {
        List<GoodsModel> allGoods = confirmData.getGoodsList();
        displayGoods.clear();
        if (showAllGoods || allGoods.size() <= 2) {// 显示全部或显不足兩個
            displayGoods.addAll(allGoods);
            setGoodsListVisibility(View.GONE);
        } else {// 默认显示两个
            displayGoods.add(allGoods.get(0));
            displayGoods.add(allGoods.get(1));
            setGoodsListVisibility(View.VISIBLE);
        }
        goodsAdapter.notifyDataSetChanged();
    }

    private void setGoodsListVisibility(int visibility) {
        displayAllLine.setVisibility(visibility);
        displayAllButton.setVisibility(visibility);
    }

    /**
     * The rebate row appears only when the quote has an enabled rebate.
     */
    private void bindRebateView() {
        ConfirmRebateModel rebateModel = confirmData.getRebate();
        if (rebateModel != null && rebateModel.isRebateEnable()) {
            rebateValueView.setText(getString(R.string.confirm_order_rebate_price, rebateModel.getRebateAmount()));
            rebateLayout.setVisibility(View.VISIBLE);
        } else {
            rebateLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Same rule as the rebate row, driven by the discount rebate section.
     */
    private void bindRebateDiscountView() {
        ConfirmRebateModel rebateForDiscount = confirmData.getRebateForDiscount();
        if (rebateForDiscount != null && rebateForDiscount.isRebateEnable()) {
            rebateDiscountValueView.setText(getString(R.string.confirm_order_rebate_price, rebateForDiscount.getRebateAmount()));
            rebateDiscountLayout.setVisibility(View.VISIBLE);
        } else {
            rebateDiscountLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the payment methods with the quote's list and checks the first one. This needs a
     * non-empty list and resets any earlier choice.
     */
    private void bindPaymentMethods() {
        if (confirmData != null) {
            refreshGoodsList();
            paymentMethods.clear();
            paymentMethods.addAll(confirmData.getPaymentMethodList());
            paymentMethods.get(0).setIsCheck(true);
            paymentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The last checked method wins, and Alipay is the default when none is checked.
     */
    private String getSelectedPayCode() {
        String payCode = PAY_TYPE_ALIPAY;
        if (paymentMethods != null) {
            for (int i = 0; i < paymentMethods.size(); i++) {
                PaymentMethodModel model = paymentMethods.get(i);
                if (model.isCheck()) {
                    payCode = model.getPay_code();
                }
            }
        }
        return payCode;
    }

    @SensorsDataInstrumented
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Keeps exactly one method checked: the tapped row.
        for (int i = 0; i < paymentMethods.size(); i++) {
            PaymentMethodModel model = paymentMethods.get(i);
            if (i == position) {
                model.setIsCheck(true);
            } else {
                model.setIsCheck(false);
            }
        }
        paymentAdapter.notifyDataSetChanged();
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);

    }

    /**
     * Joins goods ids with commas and then drops the trailing comma. Example: ids 12 and 7 give
     * "12,7". Needs at least one goods row.
     */
    protected String getGoodsIds() {
        StringBuffer goodsIdsStr = new StringBuffer();
        List<GoodsModel> goodsModels = confirmData.getGoodsList();
        for (int i = 0; i < goodsModels.size(); i++) {
            goodsIdsStr.append(goodsModels.get(i).getGoods_id());
            goodsIdsStr.append(",");
        }
        goodsIdsStr.replace(goodsIdsStr.length() - 1, goodsIdsStr.length(), "");
        return goodsIdsStr.toString();
    }

    /**
     * Fills createOrderParams from the visible address texts, the current coupon and card, the
     * quote's price, points, bundle and share-money flags, and the goods plus gift rows. It also
     * stores the address fields for validation.
     */
    private CreateOrderParamsModel buildCreateOrderParams() {
        createOrderParams = new CreateOrderParamsModel();
        createOrderParams.setConsignee(consigneeView.getText().toString());
        createOrderParams.setMobile(mobileView.getText().toString());
        createOrderParams.setMember_address(addressDetailView.getText().toString());
        if (!StringUtils.isEmpty(shippingCardId)) {
            createOrderParams.setShoppingCartId(shippingCardId);
        }
        if (!StringUtils.isEmpty(couponId)) {
            createOrderParams.setCoupon_id(couponId);
        }
        if (selectedAddress != null) {
            createOrderParams.setRegion_id(selectedAddress.getRegion_id());
        }
        // These copies are what isAddressComplete checks in submitOrder.
        consignee = consigneeView.getText().toString();
        mobile = mobileView.getText().toString();
        orderAddressText = addressDetailView.getText().toString();
        if (confirmData.getPrice() != null) {
            createOrderParams.setGoods_amount(confirmData.getPrice().getTotalPrice());
        }
        // The token is orderDate formatted with this pattern, and orderDate is fixed for the
        // screen's lifetime.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMDDhhmmss");
        if (orderDate == null) {
            orderDate = new Date(System.currentTimeMillis());
        }
        String orderToken = sdf.format(orderDate);
        createOrderParams.setToken(orderToken);
        createOrderParams.setPostscript(messageInput.getText().toString());
        createOrderParams.setOrderDetails(buildOrderDetails());

        if (confirmData.getCreditAmount() != null) {
            createOrderParams.setIs_credit(confirmData.getCreditAmount().getIs_credit());
        }
        if (confirmData.getMatchPriceBrief() != null) {
            createOrderParams.setMatchPriceBrief(confirmData.getMatchPriceBrief());
        }
        if (confirmData.getCommissionAmount() != null) {
            createOrderParams.setIsCommission(confirmData.getCommissionAmount().getIsCommission());
        }

        // The structured address is built from the chosen address and the quote.
        OrderAddress orderAddress = OrderAddressConverter.toOrderAddress(selectedAddress, confirmData);
        createOrderParams.setOrderAddress(orderAddress);

        return createOrderParams;
    }

    /**
     * Puts the quote's goods first, then each chosen gift converted to a goods row with is_gift 1.
     */
    private ArrayList<OrderDetailsModel> buildOrderDetails() {
        ArrayList<OrderDetailsModel> goodsDetailModels = new ArrayList<OrderDetailsModel>();
        for (GoodsModel goodsModel : confirmData.getGoodsList()) {
            goodsDetailModels.add(goodsModel.getCreateOrderDetailsModel());
        }
        if (giftList != null && giftList.size() > 0) {
            for (GoodsModel goodsModel : giftsToGoods(giftList)) {// is_gift=1
                goodsDetailModels.add(goodsModel.getCreateOrderDetailsModel());
            }
        }
        return goodsDetailModels;
    }

    /**
     * Orders goods by their numeric goods id. A non-numeric id throws NumberFormatException.
     */
    public class GoodsIdComparator implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            GoodsModel goodsModel1 = (GoodsModel) o1;
            GoodsModel goodsModel2 = (GoodsModel) o2;
            // Example: ids "12" and "7" give 5, so "7" sorts first.
            int diff = Integer.parseInt(goodsModel1.getGoods_id()) - Integer.parseInt(goodsModel2.getGoods_id());
            return diff;
        }

    }

    /**
     * Collects alterBook fields in a map that fastjson serializes. Empty string values are stored
     * as "" so each key set by the caller is present.
     */
    class OrderParamsBuilder {
        private HashMap params = new HashMap();

        public OrderParamsBuilder() {
            params = new HashMap();
        }

        /**
         * The key is spelled isUpdateshoppingCard, as the server expects it here.
         */
        public OrderParamsBuilder setUpdateShoppingCart(String updateShoppingCart) {
            if (StringUtils.isEmpty(updateShoppingCart)) {
                updateShoppingCart = "";
            }
            params.put("isUpdateshoppingCard", updateShoppingCart);
            return this;
        }

        public OrderParamsBuilder setShoppingCartId(String shoppingCartId) {
            if (StringUtils.isEmpty(shoppingCartId)) {
                shoppingCartId = "";
            }
            params.put("shoppingCartId", shoppingCartId);
            return this;
        }

        public OrderParamsBuilder setCouponId(String couponId) {
            if (StringUtils.isEmpty(couponId)) {
                couponId = "";
            }
            params.put("coupon_id", couponId);
            return this;
        }

        public OrderParamsBuilder setIsCredit(String isCredit) {
            if (StringUtils.isEmpty(isCredit)) {
                isCredit = "";
            }
            params.put("is_credit", isCredit);
            return this;
        }

        public OrderParamsBuilder setIsCommission2(String isCommission) {
            if (StringUtils.isEmpty(isCommission)) {
                isCommission = "";
            }
            params.put("isCommission", isCommission);
            return this;
        }

        public String toJsonString() {
            String data = JSON.toJSONString(params);
            Logger.debug(TAG, Logger.methodInfo() + "data:" + data);
            return data;
        }

        /**
         * Parses the goods JSON back into model objects, so goods_list is sent as a nested array
         * and not as a string.
         */
        public OrderParamsBuilder setGoodsList(String goodsListStr) {
            ArrayList<ConfirmOrderParamsModel> goodsList = (ArrayList<ConfirmOrderParamsModel>) JSON.parseArray(goodsListStr, ConfirmOrderParamsModel.class);
            params.put("goods_list", goodsList);
            return this;
        }

        /**
         * Parses the bundle JSON into a model. If parsing throws, the freshly created empty model
         * is sent instead.
         */
        public OrderParamsBuilder setMatchPriceBrief(String object) {
            if (StringUtils.isEmpty(object)) {
                object = "";
            }
            MatchPriceBriefModel model = new MatchPriceBriefModel();
            try {
                model = JSON.parseObject(object, MatchPriceBriefModel.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            params.put("matchPriceBrief", model);
            return this;
        }
    }

    /**
     * Shows the share-money row only when the quote allows it and sets its checked image. The tap
     * listener is re-attached on every bind, and commissionShown is updated each time.
     */
    private void bindCommissionView() {
        Logger.debug(TAG, Logger.methodInfo());
        View commissionLayout = findViewById(R.id.ll_confirm_order_commission_amount);
        MyStyleTextView commissionTextView = (MyStyleTextView) findViewById(R.id.tv_confirm_order_commission_amount);
        commissionTextView.setText("");
        ImageView commissionCheckbox = (ImageView) findViewById(R.id.tb_confirm_order_commission_amount);
        // The row starts hidden so a quote without share-money data leaves it hidden.
        commissionLayout.setVisibility(View.GONE);
        CommissionAmount commissionAmount = confirmData.getCommissionAmount();
        if (commissionAmount == null) {
            Logger.debug(TAG, Logger.methodInfo() + "commissionAmount:" + commissionAmount);
            return;
        }
        boolean canUseCommissionAmount = StringUtils.isTrue(commissionAmount.getIsShowCommission());
        if (canUseCommissionAmount) {// 可使用分享金抵现
            commissionShown = true;
            commissionLayout.setVisibility(View.VISIBLE);
            String integralEnable = commissionAmount.getIsCommission();
            commissionTextView.setText(getString(R.string.confirm_order_integral_tomoney, commissionAmount.getCommissionDescript()));
            if (StringUtils.isTrue(integralEnable)) {
                commissionCheckbox.setImageResource(R.drawable.confirm_order_credit_checked);
            } else {
                commissionCheckbox.setImageResource(R.drawable.confirm_order_credit_unchecked);
            }
        } else {// 不可使用分享金抵现
            commissionLayout.setVisibility(View.GONE);
            commissionShown = false;
        }
        // Toggles share money. Turning it on clears points first, then an alterBook request is
        // sent through the busy guard.
        commissionCheckbox.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                showConflictToast();
                loadingDialog.showLoading();
                // The row is only tappable when commission data existed at bind time, which this
                // dereference relies on.
                if (StringUtils.isTrue(confirmData.getCommissionAmount().getIsCommission())) {
                    setCommissionChecked(false);
                } else {
                    setCreditChecked(false);
                    setCommissionChecked(true);
                }
                requestAlterBookForCommission();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);

            }
        });
    }


    /**
     * Writes the share-money flag as the string StringUtils.toFlag produces. buildAlterBookBody
     * reads it on the next request.
     */
    public void setCommissionChecked(boolean checked) {
        confirmData.getCommissionAmount().setIsCommission(StringUtils.toFlag(checked));
    }

    public void setCreditChecked(boolean checked) {
        confirmData.getCreditAmount().setIs_credit(StringUtils.toFlag(checked));
    }

    /**
     * Same pattern as the points request, sharing the same busy flag. A second toggle while a
     * reply is pending changes only the local flag.
     */
    private synchronized void requestAlterBookForCommission() {
        goodsChanged = true;
        synchronized (alterBookBusy) {
            if (alterBookBusy) {
                return;
            }
            alterBookBusy = true;
        }
        copyConfirmGoods();
        sendRequest(YNFApplication.PROTOCOL_MOBILE + PATH_ALTER_BOOK, buildSignedUrl(PATH_ALTER_BOOK, getOrderParamJson()));
    }

    /**
     * Runs before a toggle is applied. It warns once per screen, and only if the share-money row
     * is visible and either option is currently on. Any exception, such as missing data, is
     * swallowed.
     */
    private void showConflictToast() {
        try {
            if (!commissionShown) {
                return;
            }
            String commissionFlag = confirmData.getCommissionAmount().getIsCommission();
            String creditFlag = confirmData.getCreditAmount().getIs_credit();
            if ((TextUtils.equals("1", commissionFlag) || TextUtils.equals("1", creditFlag)) && !conflictToastShown) {
                conflictToastShown = true; // 标记Toast已显示
                Toast.makeText(this, "积分和分享金不能同时使用", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
