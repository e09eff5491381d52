/*
 * Presale order-confirmation screen. It receives a ConfirmDataModel through the launching Intent
 * and shows goods, payment methods and address, plus either the deposit-stage panel or the
 * balance-stage panel. It then creates the order and hands off to payment. Coupon, shipping-card,
 * U-coin credit and share-commission changes are written into the shared alterOrderModel,
 * serialized with fastjson and posted to /presaleOrder/checkRetainOrder; a non-empty reply
 * replaces confirmData and the page is redrawn from it. Pressing pay runs submitOrder, which holds
 * submitLock while it posts createReserveOrder or createRetainOrder according to the activity
 * status. The create reply stores createResult and orderId, which payHandler and
 * onBroadcastReceived read once the Alipay result or the weixin confirmation broadcast arrives.
 */
package com.jalnevo.ynf.goods;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.jalnevo.ynf.data.ConfirmIntegralModel;
import com.jalnevo.ynf.data.ConfirmOrderParamsModel;
import com.jalnevo.ynf.data.ConfirmPriceModel;
import com.jalnevo.ynf.data.CouponsBaseModel;
import com.jalnevo.ynf.data.GoodsModel;
import com.jalnevo.ynf.data.MyAddressModel;
import com.jalnevo.ynf.data.OrderListDataModel;
import com.jalnevo.ynf.data.PaymentMethodModel;
import com.jalnevo.ynf.data.ShippingCardModel;
import com.jalnevo.ynf.data.UserCouponBrief;
import com.jalnevo.ynf.mvp.model.CommissionAmount;
import com.jalnevo.ynf.presale.model.PresaleActivityInfoModel;
import com.jalnevo.ynf.presale.model.PresaleAlterOrderModel;
import com.jalnevo.ynf.presale.model.PresaleCreateOrderResultModel;
import com.app.util.NetFilter;
import com.app.util.PayUtil;
import com.app.util.SensorsDataUtil;
import com.app.util.StringUtils;
import com.app.util.DensityUtil;
import com.app.util.ConfirmDataCache;
import com.app.util.AppGlobals;
import com.app.util.LogUtil;
import com.jalnevo.ynf.util.http.HttpRequestUtil;
import com.jalnevo.ynf.widget.LoadingDialog;
import com.jalnevo.ynf.widget.MListView;
import com.jalnevo.ynf.widget.MyStyleTextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONObject;

/**
 * 预售确认订单页面
 */
public class PresaleConfirm extends ActivityBase implements AdapterView.OnItemClickListener, ConfirmOrderGoodsAdapter.OnGoodsNumChangeListener {
    /**
     * Intent extra keys read in readIntentExtras. EXTRA_CONFIRM_DATA must carry a Serializable
     * ConfirmDataModel, otherwise the activity finishes at once. EXTRA_PRESALE_ACTIVITY_ID and
     * EXTRA_PRESALE_ORDER_ID are separate keys whose strings differ only slightly, so a launcher
     * must use the constants and not retype the text.
     */
    public static final String EXTRA_PRESALE_ACTIVITY_ID = "JUMP_CONFIRM_ORDER_PRESALDE_ID";// 预售活动id
    public static final String EXTRA_PRESALE_NUMBER = "JUMP_CONFIRM_ORDER_PRESALDE_NUMBER";//下单数目
    public static final String EXTRA_CONFIRM_DATA = "JUMP_CONFIRM_ORDER_PRESALDE_MODEL";//订单确认model
    public static final String EXTRA_PRESALE_ORDER_ID = "JUMP_CONFIRM_ORDER_PRESALE_ID";//预售订单id
    /**
     * Mode value passed both to handleAlipayResult and to OrderStatusTask, so both payment routes
     * report this screen's orders the same way.
     */
    public static final int MODE_RESERVE = 2;
    private static final String TAG = "PresaleConfirm";
    /**
     * These codes are compared with PaymentMethodModel.getPay_code(). getSelectedPayCode falls
     * back to "alipay" when no method is checked, so an unchecked list still pays through Alipay.
     */
    private static final String PAY_CODE_ALIPAY = "alipay";// 支付宝支付的唯一标示用于判断后期的支付方式
    private static final String PAY_CODE_WEIXIN = "weixin";// 微信支付的唯一标示
    /**
     * Request codes dispatched in onActivityResult. REQUEST_FINISH closes the screen whatever the
     * result code; the others are handled only on RESULT_OK.
     */
    private static final int REQUEST_SELECT_ADDRESS = 1;
    private static final int REQUEST_ADD_ADDRESS = 2;
    private static final int REQUEST_FINISH = 3;
    private static final int REQUEST_COUPON = 4;
    private static final int REQUEST_SHIPPING_CARD = 111;
    private static final int STATE_DEFAULT = 1;
    /**
     * Message codes handled by payHandler. The Alipay result itself travels under the literal what
     * value 2, set in removePendingAction, so any new code must not reuse 2.
     */
    private static final int WHAT_DISMISS_DIALOG = 3;
    private static final int STATE_UNUSED_FOUR = 4;
    private static final int STATE_UNUSED_FIVE = 5;
    private static final int WHAT_OPEN_PAGE = 6;
    private MyStyleTextView giftNameText;
    private Dialog errorDialog;
    /**
     * Order string taken from the resultText field of the /alipayapp/payAppOpenApi reply and
     * handed to PayTask.payV2. It is kept so a WHAT_OPEN_PAGE message can launch the same payment
     * again.
     */
    private String payResultText;//支付宝支付订单信息
    private String presaleId; // 预售ID
    private String goodsId; //商品ID
    private String goodsName; //商品名称
    private int presaleNumber; //下单数目
    /**
     * Flipped only by the agreement check image in onClick. submitOrder refuses to create a
     * deposit-stage order while it is false; the balance stage does not read it.
     */
    private boolean addressUpdatedFlag = false;//预售协议是否已勾选
    private boolean isDataReady = false;
    /**
     * Set once an address is added through REQUEST_ADD_ADDRESS, and never reset.
     * buildAlterOrderBody turns it into isUpdateAddress "1" or "0" on every option-check request.
     */
    private boolean addressUpdated = false;//地址是否更新过
    /**
     * Submission guard. submitOrder sets it and returns early while it is true. It is set back to
     * false only on the validation failures inside submitOrder and in httpFailure for the two
     * create URLs, so after a successful create, later pay taps return without sending.
     */
    private Boolean submitLock = false;
    /**
     * Handler on the thread that builds the activity, normally the main thread. It overrides
     * dispatchMessage, so every message lands here directly. Work posted from the payment thread
     * and from httpFailure therefore touches views on the UI thread.
     */
    private Handler payHandler = new Handler() {
        @Override
        public void dispatchMessage(android.os.Message msg) {
            switch (msg.what) {
                // Sent by the worker thread in removePendingAction with the payV2 result map.
                // createResult is set before this point, because payment only starts from a
                // create-order reply. Its order types are forwarded together with orderId.
                case 2:
                    loadingDialog.dismiss();
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String orderType = createResult.getOrderType();
                    String presaleOrderType = createResult.getPresaleOrderType();
                    handleAlipayResult(orderId, MODE_RESERVE, payResult, orderType, presaleOrderType, "PresaleConfirm.java");
                    break;
                // Launches the Alipay payment again with the last stored order string.
                case WHAT_OPEN_PAGE:
                    removePendingAction(payResultText);
                    break;
                // httpFailure posts this message instead of dismissing directly. The null check
                // covers a message that arrives before initAdapters has created the dialog.
                case WHAT_DISMISS_DIALOG:
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    break;
            }
        }
    };
    /**
     * Set in setupCommissionView. While it is false, showCreditConflictToast returns at once, so
     * the conflict hint only appears when the commission row is visible.
     */
    private boolean commissionShown = false; // 用来否判断是否显示分享金
    /**
     * Latched to true after the first conflict toast, so the hint shows at most once per activity
     * instance.
     */
    private boolean creditConflictToastShown = false; // 分享金和U币同时选中提示信息
    private ScrollView scrollView;
    private View addressSetView;
    private View addressDetailView;
    private MyStyleTextView consigneeText;
    private MyStyleTextView mobileText;
    private MyStyleTextView addressDetailText;
    private View displayAllLine;
    private MListView goodsListView;
    private MyStyleTextView postValueText;
    private EditText messageEdit;
    private MyStyleTextView goodsNumText;
    private MyStyleTextView accountPriceText;
    private MListView paymentListView;
    private MyStyleTextView accountPriceBottomText;
    private MyStyleTextView marginText;
    private Button payButton;
    private LinearLayout integralToMoneyLayout;
    private LinearLayout useCouponLayout;
    private LinearLayout postageFeeLayout;
    private LinearLayout bottomInfoLayout;
    private LinearLayout detailLayout;
    private MyStyleTextView giftNumText;
    private MyStyleTextView integralToMoneyText;
    private ImageView integralToggleImage;
    private MyStyleTextView couponValueText;
    private String presaleOrderId;//预售订单id
    /**
     * Captured in the deposit stage just before setupScrollLayout. Its pre-draw listener subtracts
     * the measured views from this height on every frame.
     */
    private int screenHeight;
    /**
     * Shared request state for option checks. buildAlterOrderBody serializes the whole model, so a
     * coupon, credit, card or commission value set earlier rides along in every later request
     * until it is overwritten. The update* methods re-seed it from each server reply.
     */
    PresaleAlterOrderModel alterOrderModel;
    ConfirmDataModel confirmData;
    /**
     * Stays null until a createReserveOrder or createRetainOrder reply is parsed. payHandler and
     * onBroadcastReceived read it without a null check.
     */
    PresaleCreateOrderResultModel createResult;
    String pendingOrderHint = "";
    String orderId = "";
    String pendingOrderSn = "";
    /**
     * The adapters hold the goodsList and paymentMethodList objects by reference. Those lists are
     * filled in place and must not be reassigned.
     */
    private ConfirmOrderGoodsAdapter goodsAdapter;
    private PaymentMethodAdapter paymentAdapter;
    private List<ConfirmOrderParamsModel> orderParamsList;
    private List<GoodsModel> goodsList;
    private List<GoodsModel> goodsListCache;
    private List<PaymentMethodModel> paymentMethodList;
    private LoadingDialog loadingDialog;
    private MyAddressModel selectedAddress;
    private Date currentDate;
    private LinearLayout presaleFirstLayout;//预售第一阶段布局
    private LinearLayout orderDetailPreLayout;//预售详细情况布局
    private LinearLayout presaleMsgLayout;
    private MyStyleTextView presalePriceText;//预售价格
    private MyStyleTextView presaleRuleText;//预售规则
    private MyStyleTextView presaleAgreeText;//预售协议
    private MyStyleTextView presaleOverPriceText;//预售尾款支付
    private MyStyleTextView presaleTimeText;//预售时间
    //预售进阶段时间信息
    private MyStyleTextView presaleAction1ResultText;
    private MyStyleTextView presaleAction1DeductionText;
    private MyStyleTextView presaleAction1ReallyText;
    private MyStyleTextView presaleAction2ResultText;
    private MyStyleTextView presaleAction2DeductionText;
    private MyStyleTextView presaleAction2ReallyText;
    private ImageView presaleAgreeCheckImage;
    ///////构建请求json串
    private String buildCommissionRequestBody(String couponId, String shoppingCardUpdate,
                                             String shoppingCartId, String isCredit,
                                             String isCommission) {
        // An empty isCommission leaves the flag already stored in alterOrderModel unchanged. The
        // remaining arguments follow buildAlterOrderBody's rules before the body is logged and
        // returned.
        if (!StringUtils.isEmpty(isCommission)) {
            alterOrderModel.setIsCommission(isCommission);
        }
        String body = buildAlterOrderBody(couponId, shoppingCardUpdate, shoppingCartId, isCredit);
        Logger.info(TAG, Logger.callerLocation() + "body:" + body);
        return body;
    }

    /**
     * Merges the given option changes into alterOrderModel and returns the whole model as JSON.
     * For example, ("", "1", "-1", "") keeps the coupon and credit flags, sets
     * isUpdateshoppingCard "1" and clears shoppingCartId. shoppingCartId must not be null, because
     * equals is called on it directly.
     */
    private String buildAlterOrderBody(String couponId, String shoppingCardUpdate,
                                       String shoppingCartId, String isCredit) {
        if (!StringUtils.isEmpty(couponId)) {
            this.alterOrderModel.setCouponId(couponId);
        }
        if (!StringUtils.isEmpty(isCredit)) {
            this.alterOrderModel.setIsCredit(isCredit);
        }
        // Every request reports whether an address was added on this screen, not only requests
        // that change the address.
        if (this.addressUpdated) {
            this.alterOrderModel.setIsUpdateAddress("1");
        } else {
            this.alterOrderModel.setIsUpdateAddress("0");
        }
        // Unlike coupon and credit, the shopping-card update flag is not kept between calls. It is
        // reset to "" whenever the caller passes nothing, so only the shipping-card request sends
        // "1".
        if (!StringUtils.isEmpty(shoppingCardUpdate)) {
            this.alterOrderModel.setIsUpdateshoppingCard(shoppingCardUpdate);
        } else {
            this.alterOrderModel.setIsUpdateshoppingCard("");
        }
        // "-1" comes from onActivityResult when the picker returns no card, and it clears the card
        // id. An empty string instead keeps whatever id updateShippingView stored last.
        if (shoppingCartId.equals("-1")) {
            this.alterOrderModel.setShoppingCartId("");
        } else if (!StringUtils.isEmpty(shoppingCartId)) {
            this.alterOrderModel.setShoppingCartId(shoppingCartId);
        }
        return JSON.toJSONString(alterOrderModel);
    }

    /**
     * Builds the body for a URL: the checkReserveOrder format is filled from presaleId and
     * presaleNumber, and the order/unlock format from orderId. Any other URL gets null.
     */
    @Override
    public String getRetryEntity(String url) {
        if (url.contains("/presaleOrder/checkReserveOrder")) {
            return getString(R.string.confirm_order_presale_format_from_goods, presaleId, presaleNumber);
        }
        if (url.contains("/order/unlock")) {
            return getString(R.string.unlock_stock, orderId);
        }
        return null;
    }

    /**
     * The loading dialog is dismissed for every broadcast action. Only the weixin pay confirmation
     * is forwarded, with orderId and the order types from createResult, so that broadcast must
     * follow a create reply.
     */
    @Override
    protected void onBroadcastReceived(String action, Object data) {
        super.onBroadcastReceived(action, data);
        loadingDialog.dismiss();
        if (action.equals("ACTION_WEIXIN_PAY_CONFIRM")) {
            String orderType = createResult.getOrderType();
            String presaleOrderType = createResult.getPresaleOrderType();
            handleWeixinPayConfirm(orderId, action, data, orderType, presaleOrderType, "PresaleConfirm.java");
        }
    }

    /**
     * The order matters. initAdapters creates the lists, adapters, dialog and alterOrderModel that
     * bindViews attaches and readIntentExtras fills. readIntentExtras comes last because
     * refreshConfirmView needs every view bound.
     */
    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.confirm_order_presale);

        randomNonce();
        initAdapters();
        bindViews();
        readIntentExtras();
        Logger.info(TAG, Logger.callerLocation());
    }

    /**
     * Sets the title text and shows the back button. The back button's click reaches onClick,
     * where ibtn_title_back finishes the activity.
     */
    private void randomNonce() {
        MyStyleTextView titleTextView = (MyStyleTextView) findViewById(R.id.tv_tilte);
        titleTextView.setText(getString(R.string.confirm_order));

        ImageButton backImageButton = (ImageButton) findViewById(R.id.ibtn_title_back);
        backImageButton.setVisibility(View.VISIBLE);
        backImageButton.setOnClickListener(this);
    }

    /**
     * Reads the presale id, the quantity (0 when absent), the confirm model and the existing
     * presale order id. The order id goes into alterOrderModel, which the balance-stage create
     * body sends as orderId. Without a confirm model the screen finishes; with one it is drawn
     * right away. A null Intent leaves the screen unpopulated.
     */
    private void readIntentExtras() {
        android.content.Intent intent = getIntent();
        if (intent != null) {
            presaleId = intent.getStringExtra(EXTRA_PRESALE_ACTIVITY_ID);
            presaleNumber = intent.getIntExtra(EXTRA_PRESALE_NUMBER, 0);
            confirmData = (ConfirmDataModel) intent.getSerializableExtra(EXTRA_CONFIRM_DATA);
            presaleOrderId = intent.getStringExtra(EXTRA_PRESALE_ORDER_ID);
            if (!StringUtils.isEmpty(presaleOrderId)) {
                alterOrderModel.setOrderId(presaleOrderId);
            }
            if (confirmData == null) {
                finish();
            } else {
                refreshConfirmView();
            }
        }
        Logger.info(TAG, Logger.callerLocation() + "preSaleOrderModel:" + confirmData);
    }

    /**
     * Creates the backing lists before the adapters so both adapters share the same list objects.
     * The goods adapter gets this activity as its quantity listener, and currentDate records the
     * time the screen was built.
     */
    private void initAdapters() {
        paymentMethodList = new ArrayList<>();
        goodsList = new ArrayList<>();
        goodsListCache = new ArrayList<>();
        alterOrderModel = new PresaleAlterOrderModel();
        goodsAdapter = new ConfirmOrderGoodsAdapter(this, goodsList, this, true);
        paymentAdapter = new PaymentMethodAdapter(this, paymentMethodList);
        loadingDialog = new LoadingDialog(this, true);
        currentDate = new Date(System.currentTimeMillis());
    }

    /**
     * Binds every view used later. The adapters are attached here, so the list views render
     * whatever fillGoodsAndPayments puts into the shared lists.
     */
    private void bindViews() {
        scrollView = (ScrollView) this.findViewById(R.id.scrollview_confirm_order);
        bottomInfoLayout = (LinearLayout) findViewById(R.id.ll_buttom_info);
        payButton = (Button) findViewById(R.id.btn_confirm_order_pay);
        displayAllLine = findViewById(R.id.v_confirm_order_display_all_line);
        accountPriceText = (MyStyleTextView) findViewById(R.id.tv_confirm_order_account_price);
        addressDetailText = (MyStyleTextView) findViewById(R.id.tv_confirm_order_address_detail);
        consigneeText = (MyStyleTextView) findViewById(R.id.tv_confirm_order_consignee);
        postValueText = (MyStyleTextView) findViewById(R.id.tv_confirm_order_post_value);
        goodsNumText = (MyStyleTextView) findViewById(R.id.tv_confirm_order_account_goods_num);
        messageEdit = (EditText) findViewById(R.id.edt_confirm_order_message);
        mobileText = (MyStyleTextView) findViewById(R.id.tv_confirm_order_mobile);
        accountPriceBottomText = (MyStyleTextView) findViewById(R.id.tv_confirm_order_accout_price_botoom);
        addressDetailView = findViewById(R.id.ll_confirm_order_address_detail);
        addressSetView = findViewById(R.id.ll_confirm_order_address_set);
        marginText = (MyStyleTextView) findViewById(R.id.tv_confirm_order_margin);
        integralToMoneyText = (MyStyleTextView) findViewById(R.id.tv_confirm_order_integral_tomoney);
        integralToggleImage = (ImageView) findViewById(R.id.tb_confirm_order_integral_tomoney);
        couponValueText = (MyStyleTextView) findViewById(R.id.tv_confirm_order_coupon_value);
        giftNumText = (MyStyleTextView) findViewById(R.id.tv_confirm_order_gift_num);
        giftNameText = (MyStyleTextView) findViewById(R.id.tv_gift_name);
        integralToMoneyLayout = (LinearLayout) findViewById(R.id.ll_confirm_order_integral_tomoney);
        useCouponLayout = (LinearLayout) findViewById(R.id.ll_confirm_order_use_coupon);
        postageFeeLayout = (LinearLayout) findViewById(R.id.ll_confirm_order_postage_fee_info);
        goodsListView = (MListView) findViewById(R.id.mlv_confirm_order_goods_list);
        paymentListView = (MListView) findViewById(R.id.mlv_confirm_order_payment_model_list);
        presaleFirstLayout = (LinearLayout) findViewById(R.id.lil_confirm_order_presale_first);
        orderDetailPreLayout = (LinearLayout) findViewById(R.id.ll_order_detail_pre);

        presaleMsgLayout = (LinearLayout) findViewById(R.id.lil_confirm_presale_msg);
        presalePriceText = (MyStyleTextView) findViewById(R.id.tv_confirm_order_presale_price);
        presaleRuleText = (MyStyleTextView) findViewById(R.id.tv_confirm_order_presale_ruledesc);
        presaleAgreeText = (MyStyleTextView) findViewById(R.id.tv_confirm_order_presale_agree);
        presaleOverPriceText = (MyStyleTextView) findViewById(R.id.tv_confirm_order_presale_over_price);
        presaleTimeText = (MyStyleTextView) findViewById(R.id.tv_confirm_order_presale_time);
        presaleAgreeCheckImage = (ImageView) findViewById(R.id.imv_confirm_order_presale_agree);
        // Underlines the agreement text so it reads as a link. Tapping it opens the agreement web
        // page through onClick.
        presaleAgreeText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //加下划线
        goodsListView.setAdapter(goodsAdapter);
        paymentListView.setAdapter(paymentAdapter);
        //预售第二阶段
        presaleAction1ResultText = (MyStyleTextView) findViewById(R.id.tv_order_detail_presale_action_1_result);
        presaleAction1DeductionText = (MyStyleTextView) findViewById(R.id.tv_presale_action_1_deduction_price);
        presaleAction1ReallyText = (MyStyleTextView) findViewById(R.id.tv_presale_action_1_really_price);
        presaleAction2ResultText = (MyStyleTextView) findViewById(R.id.tv_order_detail_presale_action_2_result);
        presaleAction2DeductionText = (MyStyleTextView) findViewById(R.id.tv_presale_action_2_deduction_price);
        presaleAction2ReallyText = (MyStyleTextView) findViewById(R.id.tv_presale_action_2_really_price);

        //布局设置点击
        bindClickListeners();
    }

    //页面元素点击事件监听
    private void bindClickListeners() {
        // These views all route to onClick, and the payment list routes to onItemClick. The
        // commission toggle gets its own listener in setupCommissionView because that row is only
        // filled after data arrives.
        integralToggleImage.setOnClickListener(this);
        postageFeeLayout.setOnClickListener(this);
        useCouponLayout.setOnClickListener(this);
        payButton.setOnClickListener(this);
        addressSetView.setOnClickListener(this);
        addressDetailView.setOnClickListener(this);
        paymentListView.setOnItemClickListener(this);
        presaleAgreeCheckImage.setOnClickListener(this);
        presaleAgreeText.setOnClickListener(this);
    }

    /**
     * Single choice. The tapped position is checked and every other method is cleared, so
     * getSelectedPayCode sees at most one checked entry until a refresh re-checks the first.
     */
    @SensorsDataInstrumented
	@Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // For example, tapping position 1 of [alipay, weixin] leaves only weixin checked. The
        // adapter is then redrawn before analytics records the tap.
        for (int i = 0; i < paymentMethodList.size(); i++) {
            PaymentMethodModel pModel = paymentMethodList.get(i);
            if (i == position) {
                pModel.setIsCheck(true);
            } else {
                pModel.setIsCheck(false);
            }
        }
        paymentAdapter.notifyDataSetChanged();
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    /**
     * Sends each request from this activity as a POST carrying the entity with a JSON UTF-8
     * content type. The Alipay helper in payByAlipay passes a null content type instead.
     */
    @Override
    public RequestHandle executeSample(AsyncHttpClient client, String url, Header[] header, HttpEntity entity, ResponseHandlerInterface responseCallback) {
        return client.post(this, url, header, entity, "application/json;charset=utf-8", responseCallback);
    }

    /**
     * Copies the goods and payment methods from confirmData into the adapter-backed lists. The
     * first payment method is checked on every call, so each server refresh moves the choice back
     * to the first entry. The payment list must be non-empty for get(0).
     */
    private void fillGoodsAndPayments() {
        if (confirmData != null) {
            goodsList.clear();
            goodsList.addAll(confirmData.getGoodsList());
            paymentMethodList.clear();
            paymentMethodList.addAll(confirmData.getPaymentMethodList());
            paymentMethodList.get(0).setIsCheck(true);

            paymentAdapter.notifyDataSetChanged();
            goodsAdapter.notifyDataSetChanged();
        }
    }

	/**
	 * Fills the presale panel by activity status. Per the code's own comments, 2 is the deposit
	 * stage and 4 is the balance stage. Any other status changes neither panel but still updates
	 * the totals and the address.
	 */
	private void showPresaleInfo() {
        Logger.info(TAG, Logger.callerLocation());
        // getPresaleActivityInfo must be non-null here. getActivityStatus is read without a check,
        // and the two branches below decide which layout is shown.
        PresaleActivityInfoModel activityInfo = confirmData.getPresaleActivityInfo();
        int status = activityInfo.getActivityStatus();
        if (status == 2) {//预售第一阶段（定金）
            presaleFirstLayout.setVisibility(View.VISIBLE); //预售阶段1）， 包括：阶段一 价格、规则、第二支付时间
            orderDetailPreLayout.setVisibility(View.GONE);
            presalePriceText.setText("阶段1：定金  小计：" + activityInfo.getReserveAmount() + "元");//预售第一期
            // The balance total is shown only once the server marks the retain amount as
            // confirmed; until then the stage-2 line reads 尚未确认.
            if (activityInfo.isHaveSuredForRetain()) {
                presaleOverPriceText.setText("阶段2：尾款  小计：" + activityInfo.getRetainAmount() + "元");
            } else {
                presaleOverPriceText.setText("阶段2：尾款  小计：尚未确认");
            }
            presaleRuleText.setText("优惠规则：" + activityInfo.getDiscountRuleDesc());
            // Drops the first five characters of each retain start and end time string and joins
            // the rest with a dash. Both strings must be at least five characters long or
            // substring throws.
            presaleTimeText.setText(activityInfo.getRetainStartTime().substring(5) + "-"
                    + activityInfo.getRetainEndTime().substring(5) + "支付尾款");
            // Screen height is read here and not in onCreate. Only the deposit layout installs the
            // pre-draw sizing that consumes it.
            screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
            setupScrollLayout();//预售第一阶段的View布局
        } else if (status == 4) {//预售第二阶段（尾款）

            orderDetailPreLayout.setVisibility(View.VISIBLE);//预售处于阶段2， 包括：第二阶段的预售支付时间+价格
            presaleFirstLayout.setVisibility(View.GONE);
            presaleAction1ResultText.setText("已完成");//预售第一阶段完成
            presaleAction2ResultText.setText("进行中");//预售第二阶段进行中
            //扣费金额
            StringBuffer sYbReallyPrice = new StringBuffer();
            // All four amounts start as the 尚未确认 placeholder. Each pair is cleared and rewritten
            // only when the server flags its amounts as confirmed.
            StringBuffer sYjReallyPrice = new StringBuffer();
            StringBuffer sYbDeductionPrice = new StringBuffer();
            StringBuffer sYjDeductionPrice = new StringBuffer();
            //设置初始值
            sYbReallyPrice.append("尚未确认");
            sYjReallyPrice.append("尚未确认");
            sYbDeductionPrice.append("尚未确认");
            sYjDeductionPrice.append("尚未确认");
            // Once the discount is confirmed, the stage-1 deduction text shows the discount amount
            // and the stage-1 paid text shows the reserve amount. The reserve count is appended to
            // the discount text only when isShowReserveNum is true.
            if (activityInfo.isHaveSuredForDiscount()) {
                sYbDeductionPrice.setLength(0);
                sYjDeductionPrice.setLength(0);
                sYbDeductionPrice.append("￥ " + activityInfo.getDiscountAmount());//优惠金额
                sYjDeductionPrice.append("￥ " + activityInfo.getReserveAmount());//支付金额
                if (activityInfo.isShowReserveNum()) {
                    sYbDeductionPrice.append("(预定人数:" + activityInfo.getReserveNum() + ")");
                }
            }
            // Both stage-2 texts show the retain amount. The count suffix goes only on the first,
            // matching the stage-1 pattern.
            if (activityInfo.isHaveSuredForRetain()) {
                sYbReallyPrice.setLength(0);
                sYjReallyPrice.setLength(0);
                sYbReallyPrice.append("￥ " + activityInfo.getRetainAmount());
                sYjReallyPrice.append("￥ " + activityInfo.getRetainAmount());//支付金额
                if (activityInfo.isShowReserveNum()) {
                    sYbReallyPrice.append("(预定人数:" + activityInfo.getReserveNum() + ")");
                }
            }
            // Stage-1 texts take the discount and reserve builders, and stage-2 texts take the two
            // retain builders.
            presaleAction1DeductionText.setText(sYbDeductionPrice.toString());
            presaleAction1ReallyText.setText(sYjDeductionPrice.toString());
            presaleAction2DeductionText.setText(sYbReallyPrice.toString());
            presaleAction2ReallyText.setText(sYjReallyPrice.toString());

            // Runs only in the balance stage. Besides the rows, these calls seed couponId,
            // isCredit and shoppingCartId in alterOrderModel, which the createRetainOrder body
            // reads in submitOrder.
            updateCouponView();//更新优惠信息
            updateCreditView();//更新积分信息
            updateShippingView();//更新运费
        }
        // Runs for every status, so goodsId and goodsName are set before either create body is
        // built.
        updateTotals();
        // The default address is applied only while the user has chosen none. A refresh after a
        // coupon or credit change therefore keeps the address picked on this screen.
        if (selectedAddress == null) {
            showAddress(confirmData.getDefaultAddress());
        }
    }

    /**
     * Both check URLs replace confirmData with the parsed reply and redraw; an empty reply leaves
     * the page as it was. Both create URLs store the result and start payment by the selected
     * method.
     */
    @Override
    public void httpSuccess(String url, int statusCode, String failureReason, String dataModel) {
        super.httpSuccess(url, statusCode, failureReason, dataModel);

        Logger.info(TAG, Logger.callerLocation() + "called with: " + "url = [" + url + "], code = [" + statusCode + "], msg = [" + failureReason + "]");
        Logger.info(TAG, Logger.callerLocation() + dataModel);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (url.contains("/presaleOrder/checkReserveOrder")) {
            if (!StringUtils.isEmpty(dataModel)) {
                // The raw JSON and the parsed model are cached together before the redraw, so the
                // cache matches what is displayed.
                confirmData = JSON.parseObject(dataModel, ConfirmDataModel.class);
                ConfirmDataCache.save(dataModel, confirmData);
                refreshConfirmView();
                loadingDialog.dismiss();
            }
        } else if (url.contains("/presaleOrder/checkRetainOrder")) {
            if (!StringUtils.isEmpty(dataModel)) {
                confirmData = JSON.parseObject(dataModel, ConfirmDataModel.class);
                ConfirmDataCache.save(dataModel, confirmData);
                refreshConfirmView();
                loadingDialog.dismiss();
            }
        } else if (url.contains("/presaleOrder/createReserveOrder") || url.contains("/presaleOrder/createRetainOrder")) {
            if (!StringUtils.isEmpty(dataModel)) {
                // orderId is overwritten by each create reply. It is the id later used for the
                // Alipay result, the weixin confirmation and the unlock retry body.
                createResult = JSON.parseObject(dataModel, PresaleCreateOrderResultModel.class);
                String orderSn = createResult.getOrderSn();//预售订单sn
                String pGoodsName = goodsName;
                Logger.info(TAG, Logger.callerLocation() + "### responseDataModel:" + createResult);
                orderId = createResult.getOrderId();//预售订单id
                Logger.info(TAG, Logger.callerLocation() + "### mOrderId:" + orderId);
                // Clears NetFilter's cache once an order exists, before payment starts.
                new NetFilter(this).cleanCacheAll();
                // The method checked at the moment the reply arrives decides the payment route. A
                // pay code that is neither alipay nor weixin starts nothing.
                if (getSelectedPayCode().equals(PAY_CODE_ALIPAY)) {//支付宝支付
                    // Alipay is charged the goodsAmount from the create reply, not the total shown
                    // on the page. For weixin, goodsName comes from the last goods item in
                    // updateTotals.
                    payByAlipay(createResult.getGoodsAmount(), orderSn);
                } else if (getSelectedPayCode().equals(PAY_CODE_WEIXIN)) {//微信支付
                    startOrderStatusTask(orderSn, orderId, pGoodsName);
                }
            }
        }
    }

    /**
     * Status 418 shows the server message in a one-button dialog, and any other status shows a
     * toast. A failed create also releases submitLock so the pay button works again. The loading
     * dialog is closed through payHandler.
     */
    @Override
    public void httpFailure(String url, int statusCode, String failureReason, String errorBody) {
        Logger.info(TAG, Logger.callerLocation() + " called with: " + "url = [" + url + "], code = [" + statusCode + "], msg = [" + failureReason + "], data = [" + errorBody + "]");
        super.httpFailure(url, statusCode, failureReason, errorBody);
        // A new dialog is built on each 418. The dialog field then points at the latest one, which
        // the OK button case in onClick dismisses.
        if (statusCode == 418) {
            errorDialog = createErrorDialog(failureReason);
            if (errorDialog != null && !errorDialog.isShowing()) {
                errorDialog.show();
            }
        } else {
            showToast(failureReason);
        }
        if (url.contains("/presaleOrder/createReserveOrder") || url.contains("/presaleOrder/createRetainOrder")) {
            synchronized (submitLock) {
                submitLock = false;
            }
        }
        payHandler.sendEmptyMessage(WHAT_DISMISS_DIALOG);
    }

    /**
     * Reuses the share-dialog layout. It hides the title, message, divider and share button,
     * leaving the content text and a single OK button. An empty errorContent keeps the layout's
     * own text in the content view. The OK button's click reaches onClick, which dismisses
     * errorDialog.
     */
    private Dialog createErrorDialog(String errorContent) {
        Dialog dialog = new Dialog(this, R.style.dialog);
        View view = View.inflate(this, R.layout.dlg_lottery_share, null);
        ((MyStyleTextView) view.findViewById(R.id.tv_lottery_succeed_dialog_title)).setVisibility(View.GONE);
        ((MyStyleTextView) view.findViewById(R.id.tv_lottery_succeed_dialog_msg)).setVisibility(View.GONE);
        MyStyleTextView contentTv = (MyStyleTextView) view.findViewById(R.id.tv_lottery_succeed_dialog_content);
        if (!StringUtils.isEmpty(errorContent)) {
            contentTv.setText(errorContent);
        }
        Button cancelBtn = (Button) view.findViewById(R.id.btn_lottery_succeed_dialog_cancel);
        cancelBtn.setText(getString(R.string.lottery_share_succeed_dialog_ok));
        cancelBtn.setOnClickListener(this);

        view.findViewById(R.id.v_lottery_succeed_dialog_btn_divider).setVisibility(View.GONE);
        Button shareBtn = (Button) view.findViewById(R.id.btn_lottery_succeed_dialog_share);
        shareBtn.setVisibility(View.GONE);

        dialog.setContentView(view);
        return dialog;
    }

    //  刷新确认订单界面
    private void refreshConfirmView() {
        // Nothing is redrawn without both the model and its price, because updateTotals and
        // updateShippingView read the price directly.
        if (confirmData == null || confirmData.getPrice() == null) return;
        // Lists come first, then the presale panel, whose updateTotals reads the goods list.
        // Credit runs again here, so the credit row and isCredit are set in the deposit stage too.
        fillGoodsAndPayments();
        scrollView.setVisibility(View.VISIBLE);
        bottomInfoLayout.setVisibility(View.VISIBLE);
        showPresaleInfo();
        updateCreditView();
        setupCommissionView();
    }

    /**
     * Records the address used by submitOrder and the address picker. A null address shows the
     * set-address prompt and hides the detail block. The address line joins province, city, region
     * and detail with no separators.
     */
    private void showAddress(MyAddressModel myAddressModel) {
        selectedAddress = myAddressModel;
        if (myAddressModel == null) {
            addressSetView.setVisibility(View.VISIBLE);
            addressDetailView.setVisibility(View.GONE);
        } else {
            addressDetailView.setVisibility(View.VISIBLE);
            addressSetView.setVisibility(View.GONE);
            String address = myAddressModel.getProvince_name() + myAddressModel.getCity_name() +
                    myAddressModel.getRegion_name() + myAddressModel.getAddress_detail();
            addressDetailText.setText(address);
            mobileText.setText(myAddressModel.getMobile());
            consigneeText.setText(myAddressModel.getConsignee());
        }
    }

    /**
     * Three outcomes. With no usable coupons the row is hidden and couponId is "". With coupons
     * available but none applied, the not-used text is shown and couponId is "-1". With an applied
     * coupon carrying an id, its value is shown and its id is stored.
     */
    private void updateCouponView() {
        if (confirmData.getEnableCouponList() == null || confirmData.getEnableCouponList().size() == 0) {
            useCouponLayout.setVisibility(View.GONE);
            alterOrderModel.setCouponId("");
        } else {
            useCouponLayout.setVisibility(View.VISIBLE);
            if (confirmData.getCoupon() == null) {
                couponValueText.setText(getString(R.string.confirm_order_not_use_coupon));
                alterOrderModel.setCouponId("-1");
            } else {
                String couponId = "";
                double price = 0.00;
                // A coupon object with an empty id falls back to the not-used case. price stays
                // 0.00 and is only formatted when the id is present.
                if (!StringUtils.isEmpty(confirmData.getCoupon().getId())) {
                    couponId = confirmData.getCoupon().getId();
                    price = confirmData.getCoupon().getPrice_value();
                }
                if (StringUtils.isEmpty(couponId)) {
                    couponValueText.setText(getString(R.string.confirm_order_not_use_coupon));
                    alterOrderModel.setCouponId("-1");
                } else {
                    couponValueText.setText(getString(R.string.confirm_order_rebate_price, price));
                    alterOrderModel.setCouponId(couponId);
                }
            }
        }
    }

    /**
     * When the server sends no credit model or hides credit, the row is hidden and isCredit is
     * forced to "0". Otherwise the toggle image and isCredit ("1" or "0") follow the server's
     * is_credit.
     */
    private void updateCreditView() {
        ConfirmIntegralModel integralModel = confirmData.getCreditAmount();
        if (integralModel == null || !StringUtils.isTrue(integralModel.getIs_show_credit())) {
            integralToMoneyLayout.setVisibility(View.GONE);
            alterOrderModel.setIsCredit("0");
        } else {
            integralToMoneyLayout.setVisibility(View.VISIBLE);
            String isCredit = integralModel.getIs_credit();
            integralToMoneyText.setText(getString(R.string.confirm_order_integral_tomoney, integralModel.getCredit_amount_descript()));
            if (StringUtils.isTrue(isCredit)) {//积分可以用
                integralToggleImage.setImageResource(R.drawable.confirm_order_credit_checked);
                alterOrderModel.setIsCredit("1");
            } else {
                integralToggleImage.setImageResource(R.drawable.confirm_order_credit_unchecked);
                alterOrderModel.setIsCredit("0");
            }
        }
    }

    /**
     * The fee text depends on the delivery fee. At zero it reads free shipping, or that a shipping
     * card offset the fee. Above zero it shows the fee. In every visible case shoppingCartId is
     * stored from the server's card, or "" when there is none.
     */
    private void updateShippingView() {//运费信息更新
        if (confirmData == null) {
            postageFeeLayout.setVisibility(View.GONE);
        } else {
            postageFeeLayout.setVisibility(View.VISIBLE);
            ShippingCardModel shippingCard = confirmData.getShippingCard();
            // getPrice must be non-null here; refreshConfirmView guarantees that.
            if (confirmData.getPrice().getDeliveryFee() == 0) {
                if (shippingCard == null || StringUtils.isEmpty(shippingCard.getId())) {
                    postValueText.setText(getString(R.string.goods_detail_free_shipping));
                    alterOrderModel.setShoppingCartId("");
                } else {
                    postValueText.setText("包邮卡已抵消运费");
                    alterOrderModel.setShoppingCartId(shippingCard.getId());
                }
            } else {
                postValueText.setText(getString(R.string.confirm_order_distribution_price, confirmData.getPrice().getDeliveryFee()));
                if (shippingCard == null || StringUtils.isEmpty(shippingCard.getId())) {
                    alterOrderModel.setShoppingCartId("");
                } else {
                    alterOrderModel.setShoppingCartId(shippingCard.getId());
                }
            }
        }
    }

    /**
     * Sums goods_number across all items for the count text. For example, quantities 1 and 2 show
     * 3. goodsId and goodsName are taken from the last item, and the reserve create body and the
     * weixin status task use them.
     */
    private void updateTotals() {
        int count = 0;
        for (int i = 0; i < confirmData.getGoodsList().size(); i++) {
            count += confirmData.getGoodsList().get(i).getGoods_number();
            goodsId = confirmData.getGoodsList().get(i).getGoods_id();
            goodsName = confirmData.getGoodsList().get(i).getGoods_name();
        }
        ConfirmPriceModel priceModel = confirmData.getPrice();
        goodsNumText.setText(getString(R.string.confirm_order_account_num, String.valueOf(count)));
        // The bottom bar shows totalRealPay and the upper summary shows totalPrice, so the two
        // figures can differ after discounts.
        accountPriceBottomText.setText(getString(R.string.confirm_order_account_real_price) + getString(R.string.price_format, confirmData.getPrice().getTotalRealPay()));
        accountPriceText.setText(getString(R.string.price_format, priceModel.getTotalPrice()));//订单商品价格
    }

    //  界面元素点击事件监听
    @SensorsDataInstrumented
	@Override
    public void onClick(final View v) {
        // Every tap is passed through runOnce keyed by the view id, then dispatched by id.
        // Analytics tracking runs after the runOnce call.
        runOnce(v.getId() + "", new Action() {
            @Override
            public void doAction() {
                switch (v.getId()) {
                    case R.id.ll_confirm_order_use_coupon:
                        SensorsDataUtil.trackAd(PresaleConfirm.this, false, "5.1.5", "结算现金劵");
                        // The coupon picker gets the currently stored coupon id, which may be
                        // "-1", and both usable and unusable coupons as JSON CouponsBaseModel
                        // arrays. Its answer returns through REQUEST_COUPON.
                        android.content.Intent couponIntent = new android.content.Intent("android.intent.action.Coupon");
                        if (!StringUtils.isEmpty(alterOrderModel.getCouponId())) {
                            couponIntent.putExtra("coupon_id", alterOrderModel.getCouponId());
                        }
                        if (confirmData != null && confirmData.getEnableCouponList() != null) {
                            couponIntent.putExtra("goodsIdStr"
                                    , JSON.toJSONString(toCouponsBaseModels(confirmData.getEnableCouponList())));// 商品id
                        }
                        if (confirmData != null && confirmData.getDisableCouponList() != null) {
                            couponIntent.putExtra("notUseGoodsIdStr"
                                    , JSON.toJSONString(toCouponsBaseModels(confirmData.getDisableCouponList())));//不用商品id
                        }
                        startActivityForResult(couponIntent, REQUEST_COUPON);
                        break;
                    // Only this case starts order creation. The actual guard against repeated
                    // submission is submitLock inside submitOrder.
                    case R.id.btn_confirm_order_pay:
                        SensorsDataUtil.trackAd(PresaleConfirm.this, false, "5.1.9", "付款");
                        if (confirmData != null) {
                            submitOrder();
                        }
                        break;
                    case R.id.ll_confirm_order_address_detail:
                        // The picker is preselected with the chosen address, or with the server
                        // default when none is chosen. In the second case confirmData must hold a
                        // default address.
                        android.content.Intent intent = new android.content.Intent("android.intent.action.SelectAddress");
                        if (selectedAddress == null) {
                            intent.putExtra("default_address_id"
                                    , confirmData.getDefaultAddress().getId());
                        } else {
                            intent.putExtra("default_address_id"
                                    , selectedAddress.getId());
                        }
                        startActivityForResult(intent, REQUEST_SELECT_ADDRESS);
                        break;
                    case R.id.ll_confirm_order_address_set:
                        SensorsDataUtil.trackAd(PresaleConfirm.this, false, "5.1.1", "结算地址");
                        android.content.Intent addressIntent = new android.content.Intent("android.intent.action.AddAddress");
                        startActivityForResult(addressIntent, REQUEST_ADD_ADDRESS);
                        break;
                    case R.id.ibtn_title_back:
                        finish();
                        break;
                    case R.id.tv_confirm_order_presale_agree:
                        Intent webIntent = new Intent();
                        webIntent.setAction("android.intent.action.WebActivity");
                        webIntent.putExtra("JUMP_TO_WEBACTIVITY_URL",
                                YNFApplication.PROTOCOL_WAP + StringUtils.getH5Path("preSellAgreement"));
                        startActivity(webIntent);
                        break;
                    case R.id.imv_confirm_order_presale_agree:
                        // Flips the agreement image and flag together, so the icon always matches
                        // what submitOrder will check.
                        if (addressUpdatedFlag) {//选中状态
                            presaleAgreeCheckImage.setImageResource(R.drawable.confirm_order_credit_unchecked);
                            addressUpdatedFlag = false;
                        } else {//未选中状态
                            presaleAgreeCheckImage.setImageResource(R.drawable.confirm_order_credit_checked);
                            addressUpdatedFlag = true;
                        }
                        break;
                    case R.id.btn_lottery_succeed_dialog_cancel:
                        if (errorDialog != null && errorDialog.isShowing()) {
                            errorDialog.dismiss();
                        }
                        break;
                    case R.id.ll_confirm_order_postage_fee_info:
                        try {
                            ShippingCardModel shippingCard = confirmData.getShippingCard();
                            // With no delivery fee and no card, the tap opens the logistics web
                            // page. Otherwise it opens the shipping-card picker. Any exception,
                            // such as a missing price, is swallowed and the tap does nothing.
                            if (confirmData.getPrice().getDeliveryFee() == 0) {
                                if (shippingCard == null || StringUtils.isEmpty(shippingCard.getId())) {
                                    openLogisticsPage();
                                } else {
                                    openShippingCardPage();
                                }
                            } else {
                                openShippingCardPage();
                            }
                        } catch (Exception e) {
                        }
                        break;
                    case R.id.tb_confirm_order_integral_tomoney://U币抵现
                        // The conflict hint is checked against the flags before they change. Then
                        // a credit that was off is turned on and the commission is turned off, so
                        // the two never go to the server both on.
                        showCreditConflictToast();
                        loadingDialog.show();
                        try {
                            Logger.info(TAG, Logger.callerLocation() + ">>");
                            if (StringUtils.isTrue(confirmData.getCreditAmount().getIs_credit())) {
                                setCreditChecked(false);
                            } else {
                                if (confirmData.getCommissionAmount() != null) {
                                    setCommissionChecked(false);
                                }
                                setCreditChecked(true);
                            }
                            // The flags are re-read after the toggle and sent together. The empty
                            // coupon and card arguments leave those ids unchanged in
                            // alterOrderModel. The reply redraws the page through httpSuccess, and
                            // on an exception the dialog is closed here.
                            String is_credit = confirmData.getCreditAmount().getIs_credit();
                            CommissionAmount commission = confirmData.getCommissionAmount();
                            String isCommission = commission == null ? "" : commission.getIsCommission();
                            Logger.info(TAG, Logger.callerLocation() + ">>> is_credit:" + is_credit + "," + "isCommission:" + isCommission);
                            sendRequest(YNFApplication.PROTOCOL_MOBILE + "/presaleOrder/checkRetainOrder",
                                    buildCommissionRequestBody("", "", "", is_credit, isCommission));
                        } catch (Exception e) {
                            e.printStackTrace();
                            Logger.error(TAG, Logger.callerLocation(), e);
                            loadingDialog.dismiss();
                        }
                        break;
                }
            }
        });
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * True only when the consignee, phone and address detail shown in the views are all non-empty.
     * These are the view texts, not selectedAddress.
     */
    private boolean areAddressFieldsFilled(String consignee, String phone, String addressDetail) {
        return !StringUtils.isEmpty(consignee) && !StringUtils.isEmpty(phone) && !StringUtils.isEmpty(addressDetail);
    }

    /**
     * Scans every method, so if several were checked the last one would win. With no list or
     * nothing checked it returns "alipay".
     */
    private String getSelectedPayCode() {
        String payCode = "alipay";
        if (paymentMethodList != null) {
            for (int index = 0; index < paymentMethodList.size(); index++) {
                PaymentMethodModel pModel = paymentMethodList.get(index);
                if (pModel.isCheck()) {
                    payCode = pModel.getPay_code();
                }
            }
        }
        return payCode;
    }

    /**
     * Validates, then posts the create request for the current stage. Steps: take submitLock,
     * require a filled address, cap the buyer message at 200 characters, choose reserve (status 2)
     * or retain (status 4), and require the weixin app when weixin is selected. httpSuccess then
     * continues into payment.
     */
    private synchronized void submitOrder() {
        AppGlobals.lastErrorText = "";
        synchronized (submitLock) {
            if (submitLock) {
                return;
            } else {
                submitLock = true;
            }
        }

        //构建创建订单请求json串，并发送请求
        String consignee = this.consigneeText.getText().toString();
        String mobile = this.mobileText.getText().toString();
        String memberAddress = this.addressDetailText.getText().toString();
        boolean isAddressFieldsFilled = areAddressFieldsFilled(consignee, mobile, memberAddress);
        // getPresaleActivityInfo must be non-null; the status read here selects which create
        // endpoint is used.
        int activityStatus = confirmData.getPresaleActivityInfo().getActivityStatus();
        if (isAddressFieldsFilled) {//地址信息填写完成
            String messageToSeller = this.messageEdit.getText().toString();
            if (StringUtils.isEmpty(messageToSeller)) {
                messageToSeller = "";
            }
            // A 201-character message shows the limit toast and releases the lock, so the user can
            // shorten it and tap again.
            if (messageToSeller.length() > 200) {
                this.submitLock = false;
                showToast(getString(R.string.confirm_order_send_message_to_seller_200));
            } else if (activityStatus == 2) {
                // The deposit order uses selectedAddress for the region names, so an address must
                // be chosen or defaulted before this point.
                if (addressUpdatedFlag) {//如果协议选中签署过
                    String createReserveOrderJson = buildCreateReserveBody(consignee, memberAddress, mobile,
                            messageToSeller, selectedAddress.getRegion_id(), presaleId, goodsId,
                            presaleNumber, selectedAddress.getProvince_name(), selectedAddress.getCity_name(),
                            selectedAddress.getRegion_name());
                    Logger.error(TAG, Logger.callerLocation() + ">>>>>>>>>>>>>>>>> jsonBody:" + createReserveOrderJson);
                    loadingDialog.show();
                    // When weixin is selected but the app is not installed, a toast is shown and
                    // the dialog closed, and no request is sent.
                    if (getSelectedPayCode().equals(PAY_CODE_WEIXIN)) {
                        if (!PayUtil.getIsWeChat(this)) {
                            Toast.makeText(this, R.string.wx_not_install, Toast.LENGTH_SHORT).show();
                            loadingDialog.dismiss();
                        } else {
                            sendRequest(YNFApplication.PROTOCOL_MOBILE + "/presaleOrder/createReserveOrder", createReserveOrderJson);
                        }
                    } else {
                        sendRequest(YNFApplication.PROTOCOL_MOBILE + "/presaleOrder/createReserveOrder", createReserveOrderJson);
                    }
                } else {
                    submitLock = false;
                    showToast(getString(R.string.presale_agree_toaster));
                }
            } else if (activityStatus == 4) {//活动处于阶段二 （尾款支付阶段）
                // The balance order takes coupon, shipping card, order id, credit and commission
                // from alterOrderModel. It therefore sends whatever the last option check and
                // refresh left there.
                String isCommission = alterOrderModel.getIsCommission();
                String createRetainOrderJson = buildCreateRetainBody(consignee, memberAddress,
                        mobile, messageToSeller, selectedAddress.getRegion_id(), alterOrderModel.getShoppingCartId(),
                        alterOrderModel.getCouponId(), alterOrderModel.getOrderId(),
                        alterOrderModel.getIsCredit(), isCommission,
                        selectedAddress.getProvince_name(), selectedAddress.getCity_name(),//省市区名称
                        selectedAddress.getRegion_name());
                loadingDialog.show();
                Logger.info(TAG, Logger.callerLocation() + ">>>>>>>>>>>>>>>>> jsonRetainBody:" + createRetainOrderJson);
                if (getSelectedPayCode().equals(PAY_CODE_WEIXIN)) {
                    if (!PayUtil.getIsWeChat(this)) {
                        Toast.makeText(this, R.string.wx_not_install, Toast.LENGTH_SHORT).show();
                        loadingDialog.dismiss();
                    } else {
                        sendRequest(YNFApplication.PROTOCOL_MOBILE + "/presaleOrder/createRetainOrder", createRetainOrderJson);
                    }
                } else {
                    sendRequest(YNFApplication.PROTOCOL_MOBILE + "/presaleOrder/createRetainOrder", createRetainOrderJson);
                }
            }
        } else {
            this.submitLock = false;
            showToast(getString(R.string.my_address_check));
        }
    }

    /**
     * Builds the createReserveOrder JSON from a HashMap, so the key order in the text is not
     * fixed. goodsNumber is sent as a number and the other fields as strings.
     */
    private String buildCreateReserveBody(String consignee, String memberAddress, String mobile,
                                          String postscript, String regionId, String presaleActivityId,
                                          String goodsId, int goodsNumber, String province,
                                          String city,
                                          String region) {
        Map<String, Object> paraMap = new HashMap<>();
        paraMap.put("consignee", consignee);
        paraMap.put("memberAddress", memberAddress);
        paraMap.put("mobile", mobile);
        paraMap.put("postscript", postscript);
        paraMap.put("presaleActivityId", presaleActivityId);
        paraMap.put("goodsId", goodsId);
        paraMap.put("goodsNumber", goodsNumber);
        paraMap.put("province", province);
        paraMap.put("city", city);
        paraMap.put("region", region);
        return JSON.toJSONString(paraMap);
    }

    /**
     * Builds the createRetainOrder JSON in the same way. isCommission is concatenated with "", so
     * a null flag is sent as the text "null" and not omitted.
     */
    private String buildCreateRetainBody(String consignee, String memberAddress, String mobile,
                                         String postscript, String regionId, String shoppingCartId,
                                         String couponId, String orderId,
                                         String isCredit, String isCommission, String province, String city, String region) {
        Map<String, Object> paraMap = new HashMap<>();
        paraMap.put("consignee", consignee);
        paraMap.put("memberAddress", memberAddress);
        paraMap.put("mobile", mobile);
        paraMap.put("postscript", postscript);
        paraMap.put("shoppingCartId", shoppingCartId);
        paraMap.put("couponId", couponId);
        paraMap.put("orderId", orderId);
        paraMap.put("isCredit", isCredit);
        paraMap.put("isCommission", isCommission + "");
        paraMap.put("province", province);
        paraMap.put("city", city);
        paraMap.put("region", region);
        return JSON.toJSONString(paraMap);
    }

    /**
     * Converts each usable or unusable coupon brief into the model the coupon picker reads. The
     * brief id fills both id and coupon_id, is_selected is false and state is 0. couponTypeDesc is
     * copied only when non-empty, while unavailableDesc is always copied.
     */
    private List<CouponsBaseModel> toCouponsBaseModels(ArrayList<UserCouponBrief> userCouponBriefs) {
        List<CouponsBaseModel> reValues = new ArrayList<>();
        for (int i = 0; i < userCouponBriefs.size(); i++) {
            UserCouponBrief brief = userCouponBriefs.get(i);
            CouponsBaseModel couponsBaseModel = new CouponsBaseModel();
            couponsBaseModel.setId(brief.getId());
            couponsBaseModel.setBegin_date(brief.getBegin_date());
            couponsBaseModel.setCoupon_id(brief.getId());
            couponsBaseModel.setEnd_date(brief.getEnd_date());
            couponsBaseModel.setIs_selected(false);
            couponsBaseModel.setName(brief.getName());
            couponsBaseModel.setPrice_value(brief.getPrice_value());
            couponsBaseModel.setState(0);
            couponsBaseModel.setType(brief.getType());
            if (!StringUtils.isEmpty(brief.getCouponTypeDesc())) {
                couponsBaseModel.setCouponTypeDesc(brief.getCouponTypeDesc());
            }
            couponsBaseModel.setUnavailableDesc(brief.getUnavailableDesc());
            reValues.add(couponsBaseModel);
        }
        return reValues;
    }

    /**
     * REQUEST_FINISH closes the screen whatever the result code. Every other request is ignored
     * unless RESULT_OK. Address results only update the view, while coupon and shipping-card
     * results trigger a server check whose reply redraws the page.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_FINISH) {
            finish();
            return;
        }
        if (resultCode != Activity.RESULT_OK) return;
        switch (requestCode) {
            case REQUEST_ADD_ADDRESS:
                addressUpdated = true;
                // A newly added address also becomes confirmData's default address. Later
                // refreshes and the address picker then start from it.
                if (data.getSerializableExtra("JUMP_SELECTED_ADDRESS_MODEL") != null) {
                    MyAddressModel addressModel = (MyAddressModel) data.getSerializableExtra("JUMP_SELECTED_ADDRESS_MODEL");
                    confirmData.setDefaultAddress(addressModel);
                    showAddress(addressModel);
                }
                break;
            case REQUEST_SELECT_ADDRESS:
                MyAddressModel address = (MyAddressModel) data.getSerializableExtra("JUMP_SELECTED_ADDRESS_MODEL");
                if (address != null) {
                    showAddress(address);
                }
                break;
            case REQUEST_COUPON:
                loadingDialog.show();
                String couponId = "";
                // A returned coupon model gives its id. An empty coupon_id extra gives "-1",
                // meaning no coupon. Otherwise couponId stays "" and the stored coupon is kept.
                if (data.getSerializableExtra("COUPON_MODEL") != null) {
                    couponId = ((CouponsBaseModel) data.getSerializableExtra("COUPON_MODEL")).getId();
                } else if (data.getStringExtra("coupon_id").equals("")) {
                    couponId = "-1";
                }
                // Passes "0" as the shipping-card update flag and "" for card and credit, so only
                // the coupon can change in this request.
                sendRequest(YNFApplication.PROTOCOL_MOBILE + "/presaleOrder/checkRetainOrder", buildAlterOrderBody(couponId, "0", "", ""));
                break;
            case REQUEST_SHIPPING_CARD:
                String shoppingCartId = "";
                // Same three outcomes as the coupon case. The "-1" result clears the card id in
                // buildAlterOrderBody.
                if (data.getSerializableExtra("ShippingCardModel") != null) {
                    shoppingCartId = ((ShippingCardModel) data.getSerializableExtra("ShippingCardModel")).getId();
                } else if (data.getStringExtra("ShippingCardId").equals("")) {
                    shoppingCartId = "-1";
                }
                // Marks the request as a shipping-card update with "1". The coupon and credit
                // stored in alterOrderModel are sent unchanged.
                sendRequest(YNFApplication.PROTOCOL_MOBILE + "/presaleOrder/checkRetainOrder", buildAlterOrderBody("", "1", shoppingCartId, ""));
                break;
        }
    }

    private void setupScrollLayout() {
        // Resizes the marginText spacer before each draw so the message box, payment view and
        // bottom bar fill the screen. For example, screen 1920, message 200, payment 600, bottom
        // 150 and 55dp measured as 165 give 1920-200-600-150-165-76 = 729. Returning true lets the
        // frame draw.
        messageEdit.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                int payViewHeight = findViewById(R.id.view_payment_view).getMeasuredHeight();
                int bottomLayoutHeight = bottomInfoLayout.getMeasuredHeight();
                int messageHeight = messageEdit.getMeasuredHeight();
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) marginText.getLayoutParams();
                int marginHeight = screenHeight - messageHeight - payViewHeight - bottomLayoutHeight - DensityUtil.dipToPx(PresaleConfirm.this, 55.0F) - 76;
                if (linearParams.height != marginHeight) {// 高度不变时不再重新布局，否则每帧都会触发布局
                    linearParams.height = marginHeight;
                    marginText.setLayoutParams(linearParams);
                }
                return true;
            }
        });
        // On finger-up in the message box, the scroll view moves so the box sits above the payment
        // view. Returning false leaves the touch to the EditText, so focus and the keyboard still
        // work. Analytics is recorded for every touch event, not only finger-up.
        messageEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                SensorsDataUtil.trackAd(PresaleConfirm.this, false, "5.1.6", "结算留言");
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    View view = findViewById(R.id.view_payment_view);
                    View viewL = findViewById(R.id.ll_confirm_order_scroll);
                    int payViewHeight = view.getMeasuredHeight();
                    int offestHeight = marginText.getMeasuredHeight();
                    int messageHeight = messageEdit.getMeasuredHeight();
                    // The scroll target is the scroll content height minus the message, payment
                    // and spacer heights and 15dp. For example, 3000-200-600-729-45 gives 1426.
                    int mscrollheight = viewL.getMeasuredHeight() - messageHeight - payViewHeight - offestHeight - DensityUtil.dipToPx(PresaleConfirm.this, 15.0F);
                    LogUtil.logInfo(TAG, "mscrollheight:" + mscrollheight);
                    scrollView.smoothScrollTo(0, mscrollheight);
                }
                return false;
            }
        });
    }

    /**
     * Quantity changes from the goods adapter are ignored on this screen; the quantity is fixed by
     * the launching Intent.
     */
    @Override
    public void onAddClick(int position, int account) {
    }

    @Override
    public void onReduceClick(int position, int account) {
    }

    /**
     * Builds a minimal order model holding only the sn and id, and runs the status task in reserve
     * mode with the given goods name.
     */
    private void startOrderStatusTask(String orderSn, String orderId, String goodsName) {
        OrderListDataModel orderModel = new OrderListDataModel();
        orderModel.setOrder_sn(orderSn);
        orderModel.setId(orderId);
        new OrderStatusTask(PresaleConfirm.this, orderModel, goodsName, MODE_RESERVE).execute();
    }

    /**
     * Asks PayUtil for an Alipay order string for this order and amount. A success for
     * /alipayapp/payAppOpenApi launches payment with its resultText; a failure toasts the server
     * message. Exceptions from setting up the request are only logged.
     */
    private void payByAlipay(double goodsAmount, String orderSn) {
        try {
            PayUtil.payConfirmOrder(this.confirmData, goodsAmount, orderSn, "2", new HttpRequestUtil.HttpUtilInterface() {
                @Override
                public boolean requestSuccess(String s, final int i, final boolean b, final String s1, final String s2) {
                    return false;
                }

                @Override
                public void httpSuccess(String url, int statusCode, String failureReason, String dataModel) {
                    if (url.contains("/alipayapp/payAppOpenApi") && !StringUtils.isEmpty(dataModel)) {
                        try {
                            // A reply without resultText or with malformed JSON is printed, and no
                            // payment starts.
                            JSONObject jsonObject = new JSONObject(dataModel.toString());
                            payResultText = jsonObject.getString("resultText");

                            removePendingAction(payResultText);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void httpFailure(String url, int statusCode, String failureReason, String errorBody) {
                    if (url.contains("/alipayapp/payAppOpenApi")) {
                        Toast.makeText(PresaleConfirm.this, failureReason, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public RequestHandle executeSample(AsyncHttpClient client, String url, Header[] header, HttpEntity entity, ResponseHandlerInterface responseCallback) {
                    return client.post(PresaleConfirm.this, url, header, entity, null, responseCallback);
                }

            });
        } catch (Exception e) {
            LogUtil.logError(this, TAG, e);
        }
    }

    // 在子线程中调起支付宝支付，结果交给 payHandler 处理
    public void removePendingAction(final String dataModel) {
        // PayTask.payV2 blocks until the payment finishes, so it runs on a new thread. Its result
        // map is posted to payHandler as what 2 and handled on the handler's thread. Each call
        // starts its own thread.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(PresaleConfirm.this);
                Map<String, String> result = alipay.payV2(dataModel, true);
                android.os.Message msg = new android.os.Message();
                msg.what = 2;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Opens the shipping-card picker with the usable cards and the current card id when there is
     * one. The result comes back as REQUEST_SHIPPING_CARD. The list is cast to Serializable, and
     * any exception here is swallowed so the tap does nothing.
     */
    private void openShippingCardPage() {
        try {
            android.content.Intent intent = new android.content.Intent("android.intent.action.ShippingCard");
            intent.putExtra("Ship_card_list",
                    (Serializable) confirmData.getEnableShippingCardList());// 可点击集合
            // 包邮卡id
            if (confirmData.getShippingCard() != null &&
                    !StringUtils.isEmpty(confirmData.getShippingCard().getId())) {
                intent.putExtra("ShippingCardId", confirmData.getShippingCard().getId());// 包邮卡
            }
            startActivityForResult(intent, REQUEST_SHIPPING_CARD);
        } catch (Exception e) {
        }
    }

    /**
     * Opens the logistics help page built from the WAP base and an H5 path in the shared web
     * activity.
     */
    private void openLogisticsPage() {
        Intent intent = new Intent("android.intent.action.WebActivity");
        intent.putExtra("JUMP_TO_WEBACTIVITY_URL",
                YNFApplication.PROTOCOL_WAP + StringUtils.getH5Path("logistics"));
        startActivity(intent);
    }


    ///////////////////////////// U币，分享金相关 ////////////////////////////////////////

    /**
     * 分享金模块
     */
    private void setupCommissionView() {
        // The commission row starts hidden on every refresh. Without a commission model the method
        // returns before a listener is attached. The row's visibility sets commissionShown, and
        // the image shows the server's isCommission flag.
        View layout = findViewById(R.id.ll_confirm_order_commission_amount);
        MyStyleTextView tv = (MyStyleTextView) findViewById(R.id.tv_confirm_order_commission_amount);
        ImageView image = (ImageView) findViewById(R.id.tb_confirm_order_commission_amount);
        layout.setVisibility(View.GONE);
        CommissionAmount commissionAmount = confirmData.getCommissionAmount();
        if (commissionAmount == null) {
            Logger.info(TAG, Logger.callerLocation() + "commissionAmount:" + commissionAmount);
            return;
        }
        if (!StringUtils.isTrue(commissionAmount.getIsShowCommission())) {
            layout.setVisibility(View.GONE);
            commissionShown = false;
        } else {
            commissionShown = true;
            layout.setVisibility(View.VISIBLE);
            String commission = commissionAmount.getIsCommission();
            tv.setText(getString(R.string.confirm_order_integral_tomoney, commissionAmount.getCommissionDescript()));
            if (StringUtils.isTrue(commission)) {
                image.setImageResource(R.drawable.confirm_order_credit_checked);
            } else {
                image.setImageResource(R.drawable.confirm_order_credit_unchecked);
            }
        }
        // A new listener replaces the old one on each refresh. Turning commission on first turns
        // credit off, the same mutual exclusion the credit toggle keeps. The flags are then sent
        // through checkRetainOrderSync.
        image.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
			@Override
            public void onClick(View view) {
                showCreditConflictToast();
                loadingDialog.show();
                CommissionAmount commissionAmount = confirmData.getCommissionAmount();
                Logger.info(TAG, Logger.callerLocation() + "commissionAmount:" + commissionAmount);
                if (StringUtils.isTrue(commissionAmount.getIsCommission())) {
                    setCommissionChecked(false);
                } else {
                    setCreditChecked(false);
                    setCommissionChecked(true);
                }
                checkRetainOrderSync();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * Writes the flag into confirmData's commission model, which must be non-null.
     * checkRetainOrderSync and the credit toggle later read it back.
     */
    public void setCommissionChecked(boolean checked) {
        confirmData.getCommissionAmount().setIsCommission(StringUtils.toFlag(checked));
    }

    /**
     * Writes the flag into confirmData's credit model, which must be non-null. The toggles read it
     * back, and it is sent with the next option check.
     */
    public void setCreditChecked(boolean checked) {
        confirmData.getCreditAmount().setIs_credit(StringUtils.toFlag(checked));
    }

    /**
     * Sends the current credit and commission flags from confirmData with the coupon and card ids
     * unchanged. Both models must be non-null. The reply replaces confirmData and redraws both
     * toggles.
     */
    private synchronized void checkRetainOrderSync() {
        loadingDialog.show();
        ConfirmIntegralModel creditAmountModel = confirmData.getCreditAmount();
        CommissionAmount commissionAmount = confirmData.getCommissionAmount();
        String isCredit = creditAmountModel.getIs_credit();
        String isCommission = commissionAmount.getIsCommission();

        Logger.info(TAG, Logger.callerLocation() + "url:/presaleOrder/checkRetainOrder>>> isCredit:"
                + isCredit + ",isCommission:" + isCommission);
        sendRequest(YNFApplication.PROTOCOL_MOBILE + "/presaleOrder/checkRetainOrder",
                buildCommissionRequestBody("", "", "", isCredit, isCommission));
    }

    /**
     * Shows the one-time hint when the commission row is visible and either flag is "1" before the
     * toggle changes it. Exceptions, such as a missing credit model, are printed and ignored, so
     * the toggle still proceeds.
     */
    private void showCreditConflictToast() {
        try {
            if (!commissionShown) {
                return;
            }
            String commissionChecked = confirmData.getCommissionAmount().getIsCommission();
            String creditChecked = confirmData.getCreditAmount().getIs_credit();
            if ((TextUtils.equals("1", commissionChecked) || TextUtils.equals("1", creditChecked))
                    && !creditConflictToastShown) {
                creditConflictToastShown = true;
                Toast.makeText(this, "U币和分享金不能同时使用", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
