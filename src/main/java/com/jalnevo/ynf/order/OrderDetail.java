/*
 * Displays one order fetched from the server by id, and turns its numeric status into a status
 * label, money rows and two bottom action buttons that pay, cancel, delete, remind, track, confirm
 * receipt, evaluate or pay a presale balance. Order requests go through onRunButtonPressed with a
 * path, and executeSample, getBody, httpSuccess and httpFailure each pick their behaviour by
 * testing which path the URL contains. The response callbacks mostly post message codes to
 * handler, whose dispatchMessage redraws via fillOrderData, finishes the page or refetches.
 * Payment, evaluation and refund screens report back through onActivityResult, which on RESULT_OK
 * refetches and passes RESULT_OK on.
 */
package com.jalnevo.ynf.order;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.common.utils.helper.ToastUtil;
import com.component.common.log.Logger;
import com.devsmart.android.ui.HorizontalListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalnevo.common.view.PopupWindowUtil;
import com.jalnevo.ynf.AppBaseActivity;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.adapter.GiftListAdapter;
import com.jalnevo.ynf.adapter.GoodsListAdapter;
import com.jalnevo.ynf.base.YNFApplication;
import com.jalnevo.ynf.data.ConfirmDataModel;
import com.jalnevo.ynf.data.GoodsModel;
import com.jalnevo.ynf.data.OrderListDataModel;
import com.jalnevo.ynf.data.OrderLotteryBriefModel;
import com.jalnevo.ynf.data.OrderLotteryModel;
import com.jalnevo.ynf.data.PresaleActivityModel;
import com.jalnevo.ynf.data.WidthHeightModel;
import com.jalnevo.ynf.goods.PresaleConfirm;
import com.jalnevo.ynf.presale.callback.PresaleConfirmCallback;
import com.jalnevo.ynf.presale.presenter.PresalePresenter;
import com.app.util.CreditToast;
import com.app.util.DeviceInfo;
import com.app.util.NetFilter;
import com.app.util.NetworkUtil;
import com.app.util.SensorsDataUtil;
import com.app.util.SharedPreferenceUtil;
import com.app.util.StringUtils;
import com.jalnevo.ynf.widget.LoadingDialog;
import com.jalnevo.ynf.widget.MListView;
import com.jalnevo.ynf.widget.MyStyleTextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * Serves as the click listener for the title back and refund buttons, both bottom buttons and the
 * customer-service button, so onClick tells them apart by view id.
 */
public class OrderDetail extends AppBaseActivity implements OnClickListener{

    private static final String TAG = "OrderDetail";
    /**
     * Intent extra keys read in onCreate: the order id to load, whether the caller has just
     * completed payment, and whether the post-payment chat popup may be shown.
     */
    public static final String EXTRA_ORDER_ID = "JUMP_ORDER_DETAIL_ORDER_ID";
    public static final String EXTRA_PAY_SUCCEED = "JUMP_ORDER_DETAIL_PAY_SUCCEED";
    public static final String EXTRA_SHOW_CHAT_MESSAGE = "showChatMessage";


    private MyStyleTextView statusText;
    private MyStyleTextView priceText;
    private MyStyleTextView couponPriceText;
    private MyStyleTextView shippingFeeText;
    private MyStyleTextView consigneeText;
    private MyStyleTextView mobileText;
    private MyStyleTextView addressText;
    private MyStyleTextView orderNumText;
    private MyStyleTextView payTimeText;
    private MyStyleTextView retainTimeText;
    private MyStyleTextView goodsPriceAmountText;
    private MyStyleTextView goodsNumText;
    private MyStyleTextView presaleDeductionText1;
    private MyStyleTextView presaleDeductionText2;
    private MyStyleTextView presaleResultText1;
    private MyStyleTextView presaleReallyPriceText1;

    private MyStyleTextView presaleResultText2;
    private MyStyleTextView presaleReallyPriceText2;

    private Button refundButton;
    private Button bottomButton1;
    private Button bottomButton2;
    private ScrollView scrollView;
    private MListView goodsListView;

    private RelativeLayout bottomLayout;
    //加载动画对话框
    private LoadingDialog loadingDialog;
    //保存订单详情数据的对象

    private OrderListDataModel orderModel;
    //对话框
    private Dialog actionDialog;
    private Dialog lotteryDialog;

    private HorizontalListView giftListView;

    // 定金相关文本 变量
    private LinearLayout presaleLayout;
    /**
     * Starts the presale deposit and balance payment flows; its callbacks decide whether the
     * payment or presale-confirm screen opens.
     */
    private PresalePresenter presaleJumpHelper;
    /**
     * Date and time parts cut from the presale retain start or end time; shared by
     * showRetainStartTime and showRetainEndTime, so an empty time string keeps the last values,
     * which are null before the first cut.
     */
    private String retainStartDate;
    private String retainStartTime;


    /**
     * Each path doubles as the request kind: the full URL is PROTOCOL_MOBILE plus the path, and
     * the request builder, body builder and response callbacks recognise it with contains().
     */
    private final String getOrderPath = "/order/getbyid";
    private final String deletePath = "/order/delete";
    private final String cancelPath = "/order/cancel";
    private final String receivedPath = "/order/update/received";
    private final String refundApplyPath = "/order/refund/apply";
    //更新页面数据的消息
    private final int MSG_REFRESH = 1;
    //因网络原因不能获取订单详情的消息
    private final int MSG_NETWORK_ERROR = 2;
    //取消或删除订单成功的消息
    private final int MSG_DELETE_DONE = 3;
    //隐藏加载动画的消息
    private final int MSG_HIDE_LOADING = 4;
    //重新获取订单详情的消息
    private final int MSG_REFETCH = 5;
    private final int TYPE_NORMAL = 1;

    /**
     * The value 5 is reused as the refunding dialog id in onCreateDialog and as the request code
     * for the refund goods picker, whose result onActivityResult answers with a refetch.
     */
    private final int TYPE_PRESALE_END = 5;

    /**
     * Refund status codes compared with the model's order_refund_status; onClick acts only on
     * REFUND_NONE and REFUND_APPLYING.
     */
    private final int REFUND_NONE = 1;
    private final int REFUND_APPLYING = 2;
    private final int REFUND_APPROVED = 3;
    private final int REFUND_DONE = 5;
    /**
     * Copied from the model in fillOrderData; 0 hides the refund title button and any other value
     * shows it.
     */
    private int refundStatus;

    private NetFilter netFilter;

    /**
     * True when the caller or the payment screen reports a completed payment; while set, a fetched
     * status of 1 is rewritten to 6 in httpSuccess.
     */
    private boolean paySucceed;
    private ClipboardManager clipboardManager;
    private String orderId;
    /**
     * Order number put on the clipboard by the copy button; fillOrderData updates it only when the
     * model carries a non-empty one.
     */
    private String orderSn = "";
    /**
     * Any non-empty socialType from the intent makes fillOrderData hide the bottom bar and the
     * refund button, removing the order actions from the page.
     */
    private String socialType;
    // 是否显示聊天消息
    private boolean showChatMessage;

    private MyStyleTextView rebateAmountText;
    private MyStyleTextView creditAmountText;
    private MyStyleTextView matchRebateText;
    private MyStyleTextView commissionAmountText;

    /**
     * Setup runs here but the first fetch is left to onResume, so the fillOrderData call below
     * sees a null orderModel and only wires the goods list click listener, scrolls to the top and
     * applies the socialType rule.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_detail);
        netFilter = new NetFilter(this);
        initTitleBar();

        presaleJumpHelper = new PresalePresenter();

        // If getIntent() returns null the page stays open with a null orderId, and executeSample
        // then sends the first fetch without an orderId parameter.
        Intent intent = getIntent();
        if (intent != null) {
            intent.getIntExtra("JUMP_FROM_MY_ORDER_LIST_DATA_POSITION", 0);
            orderId = intent.getStringExtra(EXTRA_ORDER_ID);
            paySucceed = intent.getBooleanExtra(EXTRA_PAY_SUCCEED, false);
            socialType = intent.getStringExtra("socialType");
            showChatMessage = intent.getBooleanExtra(EXTRA_SHOW_CHAT_MESSAGE, false);

            // An intent without an order id closes the page before any view is bound; the return
            // stops the rest of onCreate from running.
            if (StringUtils.isEmpty(orderId)) {
                finish();
                return;
            }
        }

        loadingDialog = new LoadingDialog(this);

        bindViews();

        //填充订单详情数据
        fillOrderData();

        clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

        Logger.debug(TAG, Logger.getCallerInfo());
    }

    /**
     * Refetches on every resume, including the first, with the loading dialog shown until handler
     * hides it on MSG_REFRESH or MSG_NETWORK_ERROR.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //显示加载动画
        loadingDialog.showLoading();

        //请求订单详情数据
        onRunButtonPressed(YNFApplication.PROTOCOL_MOBILE + getOrderPath, null);

        Logger.debug(TAG, Logger.getCallerInfo());
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.debug(TAG, Logger.getCallerInfo());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.debug(TAG, Logger.getCallerInfo());
    }

    // 显示聊天信息（是否从确认订单页面调过来）
    private void showChatMessageIfPaid() {
        // 这里进行判断，只有判断为true才进行显示
        try {
            Logger.debug(TAG, Logger.getCallerInfo()+"mIsPaySucceed:"+paySucceed+",isShowChatMessage:"+showChatMessage);
            // Both flags must hold; clearing showChatMessage before showing makes the popup appear
            // once even though window focus comes back many times. Exceptions from the popup are
            // logged and swallowed here rather than propagated.
            if (paySucceed && showChatMessage) {
                showChatMessage = false;
                PopupWindowUtil utils = new PopupWindowUtil();
                utils.showEmptyTips(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(TAG, Logger.getCallerInfo(), e);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus is gained once the window is first shown and again whenever a dialog or another
        // screen on top closes, which is when the one-time chat popup gets its chance.
        if (hasFocus) {
            showChatMessageIfPaid();
        }
    }

    private void initTitleBar() {
        MyStyleTextView titleButton = (MyStyleTextView) findViewById(R.id.tv_tilte);
        titleButton.setText(getString(R.string.order_detail));

        ImageButton iButton = (ImageButton) findViewById(R.id.ibtn_title_back);
        iButton.setVisibility(View.VISIBLE);
        iButton.setOnClickListener(this);

        // The right title button doubles as the refund entry; fillOrderData later decides its
        // visibility from refundStatus.
        refundButton = (Button) findViewById(R.id.btn_title_right_2);
        refundButton.setText(getString(R.string.order_detail_refund));
        refundButton.setTextColor(getResources().getColor(R.color.text_color_3));
        refundButton.setOnClickListener(this);
    }

    /**
     * Binds the views once and blanks the text fields, so the page shows empty fields instead of
     * layout text until the first fetch fills them.
     */
    private void bindViews() {
        scrollView = (ScrollView) findViewById(R.id.scrollview_order_detail);
        statusText = (MyStyleTextView) findViewById(R.id.tv_order_detail_status);
        priceText = (MyStyleTextView) findViewById(R.id.tv_order_detail_price);
        couponPriceText = (MyStyleTextView) findViewById(R.id.tv_order_use_coupon_price);
        shippingFeeText = (MyStyleTextView) findViewById(R.id.tv_order_detail_shipping_fee);
        consigneeText = (MyStyleTextView) findViewById(R.id.tv_order_detail_consignee);
        mobileText = (MyStyleTextView) findViewById(R.id.tv_order_detail_mobile);
        addressText = (MyStyleTextView) findViewById(R.id.tv_order_detail_address);

        goodsPriceAmountText = (MyStyleTextView) findViewById(R.id.tv_order_detail_goods_price_amount);
        goodsNumText = (MyStyleTextView) findViewById(R.id.tv_order_detail_goods_num);
        goodsListView = (MListView) findViewById(R.id.lv_order_detail_goods_list);
        giftListView = (HorizontalListView) findViewById(R.id.hsv_gift_info);
        orderNumText = (MyStyleTextView) findViewById(R.id.tv_order_detail_order_num);
        payTimeText = (MyStyleTextView) findViewById(R.id.tv_order_detail_paytime);
        bottomLayout = (RelativeLayout) findViewById(R.id.rl_order_detail_bottom);
        bottomButton1 = (Button) findViewById(R.id.btn_order_detail_bottom_btn1);
        bottomButton2 = (Button) findViewById(R.id.btn_order_detail_bottom_btn2);
        Button customServiceButton = (Button) findViewById(R.id.btn_order_detail_custom_service);
        customServiceButton.setOnClickListener(this);

        presaleLayout = (LinearLayout) findViewById(R.id.view_order_detail_presale);
        // The presale fields are looked up inside presaleLayout, which updatePresaleVisibility
        // shows only for presale orders.
        presaleResultText1 =  (MyStyleTextView) presaleLayout.findViewById(R.id.tv_order_detail_presale_action_1_result);
        presaleDeductionText1 = (MyStyleTextView) presaleLayout.findViewById(R.id.tv_presale_action_1_deduction_price);
        presaleReallyPriceText1 = (MyStyleTextView) presaleLayout.findViewById(R.id.tv_presale_action_1_really_price);

        presaleResultText2 =  (MyStyleTextView) presaleLayout.findViewById(R.id.tv_order_detail_presale_action_2_result);
        presaleDeductionText2 = (MyStyleTextView) presaleLayout.findViewById(R.id.tv_presale_action_2_deduction_price);
        presaleReallyPriceText2 = (MyStyleTextView) presaleLayout.findViewById(R.id.tv_presale_action_2_really_price);
        retainTimeText  = (MyStyleTextView) presaleLayout.findViewById(R.id.tv_pre_time);

        consigneeText.setText("");
        mobileText.setText("");
        addressText.setText("");

        statusText.setText("");

        rebateAmountText = (MyStyleTextView) findViewById(R.id.rebateAmount);
        creditAmountText = (MyStyleTextView) findViewById(R.id.creditAmount);
        matchRebateText = (MyStyleTextView) findViewById(R.id.matchRebateMoney);
        commissionAmountText = (MyStyleTextView) findViewById(R.id.commissionAmount);

        shippingFeeText.setText("");
        priceText.setText("");
        payTimeText.setText("");
        orderNumText.setText("");

        rebateAmountText.setText("");
        creditAmountText.setText("");
        matchRebateText.setText("");
        commissionAmountText.setText("");

        couponPriceText.setText("");

        final MyStyleTextView copyOrderNumBtn = (MyStyleTextView) findViewById(R.id.copy_order_num);
        copyOrderNumBtn.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Copies orderSn as both label and text of a plain clip; since fillOrderData sets
                // orderSn, the copy reflects the last loaded order.
                ClipData clipData = ClipData.newPlainText(orderSn, orderSn);
                clipboardManager.setPrimaryClip(clipData);
                ToastUtil.show(OrderDetail.this, "已复制到粘贴板，等待粘贴", 1);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Redraws the page from orderModel; called from onCreate and on every MSG_REFRESH. Conditional
     * rows get an explicit VISIBLE or GONE in both branches, so a refresh after a status change
     * replaces the previous layout state instead of building on it.
     */
    private void fillOrderData() {
        if (orderModel != null) {
            refundStatus = orderModel.getOrder_refund_status();
            // 0 means no refund record: the button becomes INVISIBLE, which keeps its slot in the
            // title bar, while any other code shows it for onClick to route.
            if (refundStatus == 0) {
                refundButton.setVisibility(View.INVISIBLE);
            } else {
                refundButton.setVisibility(View.VISIBLE);
            }

            scrollView.setVisibility(View.VISIBLE);

            addressText.setText(orderModel.getMember_address());
            consigneeText.setText(orderModel.getConsignee());
            goodsNumText.setText(getString(R.string.my_order_num_format, orderModel.getOrder_size()));
            goodsPriceAmountText.setText(getString(R.string.my_order_price_amount, orderModel.getGoods_amount()));
            mobileText.setText(orderModel.getMobile());
            priceText.setText(getString(R.string.order_detail_order_price, orderModel.getOrder_amount()));

            // Each of these five discount rows appears only for a strictly positive amount; zero
            // or a negative value hides the whole row layout, caption included. All five reuse the
            // coupon-value format string.
            if (orderModel.getCouponAmount() > 0) {
                couponPriceText.setText(getString(R.string.my_order_used_coupon_value, orderModel.getCouponAmount()));
                findViewById(R.id.tv_order_use_coupon_price_layout).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.tv_order_use_coupon_price_layout).setVisibility(View.GONE);
            }

            if (orderModel.getRebateAmount() > 0) {
                rebateAmountText.setText(getString(R.string.my_order_used_coupon_value, orderModel.getRebateAmount()));
                findViewById(R.id.rebateAmountLayout).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.rebateAmountLayout).setVisibility(View.GONE);
            }

            if (orderModel.getCreditAmount() > 0) {
                creditAmountText.setText(getString(R.string.my_order_used_coupon_value, orderModel.getCreditAmount()));
                findViewById(R.id.creditAmountLayout).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.creditAmountLayout).setVisibility(View.GONE);
            }

            if (orderModel.getMatchRebateMoney() > 0) {
                matchRebateText.setText(getString(R.string.my_order_used_coupon_value, orderModel.getMatchRebateMoney()));
                findViewById(R.id.matchRebateMoneyLayout).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.matchRebateMoneyLayout).setVisibility(View.GONE);
            }

            if (orderModel.getCommissionAmount()>0) {
                commissionAmountText.setText(getString(R.string.my_order_used_coupon_value, orderModel.getCommissionAmount()));
                findViewById(R.id.commissionAmountLayout).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.commissionAmountLayout).setVisibility(View.GONE);
            }

            // An IsShippingCard of 0 shows the model's shipping fee; any other value shows a fixed
            // 0.0 through the group price format.
            if (orderModel.getIsShippingCard() == 0) {
                shippingFeeText.setText(getString(R.string.order_detail_shipping_fee, orderModel.getShipping_fee()));
            } else {
                shippingFeeText.setText(getString(R.string.group_list_item_group_price, 0.0));
            }

            statusText.setText(getOrderStatusText(orderModel.getOrder_status()));
            // resetBottomButtons must come first: it hides both buttons and shows the bar, and
            // each status setter then turns on only the buttons it needs, so a button left from
            // the previous status does not stay on screen.
            resetBottomButtons();
            setBottomButtons(orderModel.getOrder_status());
            //生成商品列表适配器
            GoodsListAdapter listAdapter = new GoodsListAdapter(this, orderModel.getOrderDetails());
            goodsListView.setAdapter(listAdapter);

            // Per-item refund entries are offered for every status except 1, the unpaid state.
            listAdapter.setShowRefund(orderModel.getOrder_status() != 1);

            // A null gift list hides the horizontal gift strip; an empty but non-null list still
            // gets an adapter and stays visible.
            if (orderModel.getGifts() != null) {
                GiftListAdapter giftAdapter = new GiftListAdapter(orderModel.getGifts(), this);
                giftListView.setAdapter(giftAdapter);
                giftListView.setVisibility(View.VISIBLE);
            } else {
                giftListView.setVisibility(View.GONE);
            }

            listAdapter.notifyDataSetChanged();

            if (!StringUtils.isEmpty(orderModel.getPay_time())) {
                try {
                    payTimeText.setVisibility(View.VISIBLE);

                    // pay_time is read as epoch milliseconds and formatted in the device's default
                    // time zone; a value that is not a whole number, such as "12.5", hides the row
                    // through the NumberFormatException branch.
                    long timestamp = Long.parseLong(orderModel.getPay_time());
                    SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String date = sDateFormat.format(new Date(timestamp));
                    payTimeText.setText(getString(R.string.order_detail_paytime, date));
                } catch (NumberFormatException e) {
                    payTimeText.setVisibility(View.GONE);
                }
            } else {
                payTimeText.setVisibility(View.GONE);
            }
            if (!StringUtils.isEmpty(orderModel.getOrder_sn())) {
                orderNumText.setVisibility(View.VISIBLE);
                orderNumText.setText(getString(R.string.order_detail_order_num, orderModel.getOrder_sn()));
                // When a later fetch carries no order number, orderSn keeps the previous one while
                // its text row is hidden.
                orderSn = "" + orderModel.getOrder_sn();
            } else {
                orderNumText.setVisibility(View.GONE);
            }
            // Runs last among the field updates, so for a presale order it can override the status
            // label, hide the price and shipping rows and swap the pay-time row for the
            // retain-time row.
            updatePresaleVisibility();
        }
        // Tapping a goods row opens the goods detail screen for that goods id; a null item opens
        // nothing but the tap is still tracked.
        goodsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GoodsModel goodsModel = (GoodsModel) parent.getAdapter().getItem(position);
                if (goodsModel != null) {
                    Intent intent = new Intent("android.intent.action.GoodsDetail");
                    intent.putExtra("jump_to_goods_detail_goods_id", goodsModel.getGoods_id());
                    startActivity(intent);
                }
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });

        scrollView.smoothScrollTo(0, 0);

        // Applied after the buttons are configured, so on every redraw this rule wins over the
        // status-based visibility.
        if (!TextUtils.isEmpty(socialType)) {
            bottomLayout.setVisibility(View.GONE);
            refundButton.setVisibility(View.GONE);
        }
    }


    /**
     * Writes the retain end time as month-day and time with a note that balance payment stops
     * then; used for presale activity statuses 4 and 5.
     */
    @SuppressLint("SetTextI18n")
    private void showRetainEndTime(PresaleActivityModel presaleActivityModel){
        if (!StringUtils.isEmpty(presaleActivityModel.getRetainEndTime())){
            // The indices expect a yyyy-MM-dd HH:mm:ss shape: characters 5 to 10 give MM-dd and 10
            // to 19 give " HH:mm:ss" with its leading space, so the label reads MM-dd日 HH:mm:ss. A
            // string shorter than 19 characters throws StringIndexOutOfBoundsException.
            retainStartDate = presaleActivityModel.getRetainEndTime().substring(5, 10);
            retainStartTime = presaleActivityModel.getRetainEndTime().substring(10, 19);
        }
        retainTimeText.setText(retainStartDate +"日"+retainStartTime+"  停止支付尾款");
    }

    @SuppressLint("SetTextI18n")
    private void showRetainStartTime(PresaleActivityModel presaleActivityModel){
        // Activity statuses 1 to 3 show when balance payment starts; 4 and 5 show the end time
        // instead and overwrite the second step result with in-progress or expired. Any other
        // status leaves the retain-time text unchanged.
        switch (presaleActivityModel.getActivityStatus()) {
            case "1":
            case "2":
            case "3": //fall through
                if (!StringUtils.isEmpty(presaleActivityModel.getRetainStartTime())){
                    retainStartDate = presaleActivityModel.getRetainStartTime().substring(5, 10);
                    retainStartTime = presaleActivityModel.getRetainStartTime().substring(10, 19);
                }
                retainTimeText.setText(retainStartDate +"日"+retainStartTime+"  开始支付尾款");
                break;
            case "4":
                showRetainEndTime(presaleActivityModel);
                presaleResultText2.setText("进行中");
                break;
            case "5":
                showRetainEndTime(presaleActivityModel);
                presaleResultText2.setText("已过期");
                break;
            default:
                break;
        }
    }

    /**
     * Only orderType 2 with presale info gets the presale panel. The call order matters because
     * later calls overwrite fields set earlier: updatePresaleStatus writes the step defaults,
     * showRetainStartTime may replace the second step result, and fillPresaleAmounts rewrites
     * every amount text, including the one updatePresaleStatus set.
     */
    private void updatePresaleVisibility() {
        if (orderModel.getOrderType() == 2
                && orderModel.getPresaleActivityInfo() != null) {
            updatePresaleStatus();
            // 尾款支付时间
            PresaleActivityModel presaleActivityModel = orderModel.getPresaleActivityInfo() ;
            showRetainStartTime(presaleActivityModel) ;
            fillPresaleAmounts();
            // The presale panel replaces the plain price and shipping rows; hiding each text's
            // parent removes its caption together with the amount.
            presaleLayout.setVisibility(View.VISIBLE);
            ((View) priceText.getParent()).setVisibility(View.GONE); // the amount with its caption
            ((View) shippingFeeText.getParent()).setVisibility(View.GONE);
            retainTimeText.setVisibility(View.VISIBLE);
            payTimeText.setVisibility(View.GONE);
        } else {
            presaleLayout.setVisibility(View.GONE);
            ((View) priceText.getParent()).setVisibility(View.VISIBLE);
            ((View) shippingFeeText.getParent()).setVisibility(View.VISIBLE);
            retainTimeText.setVisibility(View.GONE);
            payTimeText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Replaces the status label only for order status 1 (deposit unpaid) and 7 (deposit paid);
     * other statuses keep the label set earlier. Both branches reset the second step result to not
     * started.
     */
    @SuppressLint("SetTextI18n")
    private void updatePresaleStatus() {
        //待支付定金
        if(orderModel.getOrder_status() == 1){
            statusText.setText("待支付定金");
            presaleResultText1.setText("等待买家付款");
            presaleResultText2.setText("未开始");
            presaleReallyPriceText1.setText("尚未确认");

            //定金完成
        }else if(orderModel.getOrder_status() == 7){
            statusText.setText("定金支付完成");
            presaleResultText1.setText("已完成");
            presaleResultText2.setText("未开始");
            presaleReallyPriceText1.setText("￥" + orderModel.getPresaleActivityInfo().getReserveAmount() + "元");
        }
    }


    /**
     * Builds the four presale amount texts, each starting as a not-yet-confirmed message except
     * the second, which always shows the reserve amount. Example: with the discount confirmed and
     * isShowReserveNum true, the first text becomes "￥ " and the discount amount followed by
     * (预定人数:N), where N is the reserve count cast to int.
     */
    private void fillPresaleAmounts() {
        PresaleActivityModel presaleActivityModel = orderModel.getPresaleActivityInfo();
        StringBuilder sb1 = new StringBuilder();
        StringBuilder sb2 = new StringBuilder();
        StringBuilder sb3 = new StringBuilder();
        StringBuilder sb4 = new StringBuilder();
        sb1.append("尚未确认");
        sb2.append("￥ ").append(presaleActivityModel.getReserveAmount());
        sb3.append("尚未确认");
        sb4.append("尚未确认");

        // setLength(0) clears the default message before the confirmed amount is appended; the
        // count suffix needs isShowReserveNum as well.
        if (presaleActivityModel.isHaveSuredForDiscount()) {
            sb1.setLength(0);
            sb1.append("￥ ").append(presaleActivityModel.getDiscountAmount());
            if(presaleActivityModel.isShowReserveNum()){
                sb1.append("(预定人数:").append((int) presaleActivityModel.getReserveNum()).append(")");
            }
        }
        // Once the balance is confirmed both balance texts show the retain amount, but only the
        // deduction text gets the reserve count suffix.
        if (presaleActivityModel.isHaveSuredForRetain()) {
            sb3.setLength(0);
            sb4.setLength(0);
            sb3.append("￥ ").append(presaleActivityModel.getRetainAmount());
            sb4.append("￥ ").append(presaleActivityModel.getRetainAmount());
            if(presaleActivityModel.isShowReserveNum()){
                sb3.append("(预定人数:").append((int) presaleActivityModel.getReserveNum()).append(")");
            }
        }

        presaleDeductionText1.setText(sb1.toString());
        presaleReallyPriceText1.setText(sb2.toString());
        presaleDeductionText2.setText(sb3.toString());
        presaleReallyPriceText2.setText(sb4.toString());
    }




    /**
     * Maps the order status code to its label, splitting status 1 on isExpired. Status 7 and
     * unknown codes give an empty string, leaving the label to the presale methods.
     */
    private String getOrderStatusText(int status) {
        switch (status) {
            case -1://已关闭
                return getString(R.string.order_detail_deal_closed);
            case 1://未付款
                if (orderModel.isExpired()) {
                    return getString(R.string.order_detail_deal_expired);
                } else {
                    return getString(R.string.order_detail_deal_un_payment);
                }
            case 2://已付款未发货
                return getString(R.string.order_detail_deal_un_ship);
            case 3://已发货未收货
                return getString(R.string.order_detail_un_receive);
            case 4://已收货未评价
                return getString(R.string.order_detail_un_comment);
            case 5://已完成
                return getString(R.string.order_detail_deal_finish);
            case 6://待确认付款
                return getString(R.string.order_detail_pay_wait_confirm);
            default:
                return "";
        }
    }

    /**
     * Called only for order status 7; the presale activity status decides the balance button. Only
     * "4" enables it, "1" relabels it as order payment, and "1", "3" and "5" also replace the
     * status label. With no presale info the button keeps what setBottomButtons gave it.
     */
    private void updatePresaleButtons(OrderListDataModel order) {
        if (order.getPresaleActivityInfo() == null) {
            return;
        }
        String status = order.getPresaleActivityInfo().getActivityStatus();
        switch (status) {
            case "1":
                bottomButton2.setEnabled(false);
                bottomButton2.setText("订单支付");
                statusText.setText("待支付定金");
                break;
            case "2":
                bottomButton2.setEnabled(false);
                bottomButton2.setText("支付尾款");
                break;
            case "3":
                bottomButton2.setEnabled(false);
                bottomButton2.setText("支付尾款");
                statusText.setText("已停止支付定金");
                break;
            case "4": // 可以支付尾款
                bottomButton2.setEnabled(true);
                bottomButton2.setText("支付尾款");
                break;
            case "5":
                bottomButton2.setEnabled(false);
                bottomButton2.setText("支付尾款");
                statusText.setText("已停止支付尾款");
                break;
            default:
                break;
        }
    }

    /**
     * 清除订单列表缓存，并通知订单列表
     */
    private void clearOrderListCache(){
        //修改状态时，清掉缓存
        netFilter.cleanCacheAll();
        // After the netFilter cache is emptied, this broadcast action tells any receiver
        // registered for it that cached order list data was dropped.
        Intent intent = new Intent();
        intent.setAction("recevive_orderlist_iscache_broadcast");
        sendBroadcast(intent);
    }

    /**
     * 设置底部按钮的显示
     * @param status   订单的状态：1、未付款;2、已付款待发货;3、已发货;4、已收货;5、已完成
     *                         6、待确认支付;7、定金支付完成（待支付尾款）;-1、已关闭
     */
    private void setBottomButtons(int status) {
        // Chooses buttons per status; status 6 hides the whole bar and unknown codes leave both
        // buttons hidden by resetBottomButtons. The labels set here must stay in step with
        // handleBottomButton1 and handleBottomButton2, which switch on the same status code.
        switch (status) {
            //未付款
            case 1:
                setPayButtons();
                break;
            // 2已付款待发货
            case 2:
                setRemindButtons();
                break;
            // 3已发货
            case 3:
                setReceiptButtons();
                break;
            // 4已收货
            case 4:
                setEvaluateButtons();
                break;
            // 5已完成
            case 5:
                setDeleteButtons();
                break;
            //6待确认支付
            case 6:
                bottomLayout.setVisibility(View.GONE);
                break;

            // 7定金支付完成（待支付尾款）（定金支付完成）
            case 7:  // 该按钮可用 ：预售订单支付按钮
                // Status 7 first shows the balance button, then updatePresaleButtons adjusts its
                // label and enabled state from the presale activity status.
                bottomLayout.setVisibility(View.VISIBLE);
                bottomButton2.setVisibility(View.VISIBLE);
                bottomButton2.setText("支付尾款");
                bottomButton2.setOnClickListener(this);
                updatePresaleButtons(orderModel);
                break;
            // -1已关闭
            case -1:
                setRefundButtons();
                break;
            default:
                break;
        }
    }

    private void resetBottomButtons() {
        bottomButton1.setVisibility(View.GONE);
        bottomButton2.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 未付款
     */
    private void setPayButtons() {
        // A live unpaid order gets cancel on button 1 and pay on button 2, enabled only when
        // isPayable. An expired one keeps only button 2, labelled cancel; handleBottomButton2
        // still routes it to checkPresaleThenPay, which shows the cancel dialog for expired orders
        // of type 1 or 3.
        if (!orderModel.isExpired()) {
            bottomButton2.setText(getString(R.string.my_order_pay));
            bottomButton2.setVisibility(View.VISIBLE);
            bottomButton2.setEnabled(orderModel.isPayable());
            bottomButton2.setOnClickListener(this);
            bottomButton1.setVisibility(View.VISIBLE);
            bottomButton1.setOnClickListener(this);
            bottomButton1.setText(getString(R.string.my_order_cancel));
        } else {
            bottomButton1.setVisibility(View.GONE);
            bottomButton2.setVisibility(View.VISIBLE);
            bottomButton2.setOnClickListener(this);
            bottomButton2.setText(getString(R.string.my_order_cancel));
        }
    }

    //2已付款待发货
    private void setRemindButtons() {
        // Remind-shipment button; handleBottomButton2 allows one reminder per order per 24 hours.
        bottomButton2.setText(getString(R.string.my_order_remind));
        bottomButton2.setVisibility(View.VISIBLE);
        bottomButton2.setOnClickListener(this);
    }

    // 3已发货
    private void setReceiptButtons() {
        // Shipped orders: button 1 opens logistics and button 2 asks to confirm receipt.
        bottomButton1.setVisibility(View.VISIBLE);
        bottomButton1.setText(getString(R.string.my_order_check_logistics));
        bottomButton1.setOnClickListener(this);

        bottomButton2.setText(getString(R.string.my_order_confirm_receipt));
        bottomButton2.setOnClickListener(this);
        bottomButton2.setVisibility(View.VISIBLE);
    }

    // 4已收货
    private void setEvaluateButtons() {
        bottomButton1.setVisibility(View.VISIBLE);
        bottomButton1.setText(getString(R.string.my_order_check_logistics));
        bottomButton1.setOnClickListener(this);
        bottomButton2.setVisibility(View.VISIBLE);
        bottomButton2.setText(getString(R.string.my_order_evaluate));
        bottomButton2.setOnClickListener(this);
    }

    //5已完成
    private void setDeleteButtons() {
        // Completed orders swap the sides: button 1 deletes and button 2 opens logistics.
        bottomButton1.setVisibility(View.VISIBLE);
        bottomButton1.setText(getString(R.string.my_order_del_order));
        bottomButton1.setOnClickListener(this);
        bottomButton2.setVisibility(View.VISIBLE);
        bottomButton2.setText(getString(R.string.my_order_check_logistics));
        bottomButton2.setOnClickListener(this);
    }

    // -1已关闭
    private void setRefundButtons() {
        // Closed orders offer only delete, on button 2; handleBottomButton2 maps status -1 to the
        // delete dialog.
        bottomButton2.setVisibility(View.VISIBLE);
        bottomButton2.setText(getString(R.string.my_order_del_order));
        bottomButton2.setOnClickListener(this);
    }

    //按钮的点击
    @Override
    @SensorsDataInstrumented
    public void onClick(final View v) {
        // The handling is wrapped in a DelayedAction handed to doActionAgain with the view id as
        // its key; the branching below runs when doActionAgain invokes doAction, and the click
        // tracking after it runs once that call returns.
        doActionAgain("" + v.getId(), new DelayedAction() {
            @Override
            public void doAction() {
                int id = v.getId();
                if (id == R.id.ibtn_title_back) {
                    finish();
                } else if (id == R.id.btn_title_right_2) {
                    // Only REFUND_NONE, which opens the refund goods picker, and REFUND_APPLYING,
                    // which opens the refund application details, lead anywhere; other refund
                    // codes make the button do nothing.
                    if (refundStatus == REFUND_NONE) {
                        Intent intent = new Intent("android.intent.action.SelectRequestRefundGoods");
                        intent.putExtra("jump_to_select_refund_order_id", orderModel.getId());
                        // Request code TYPE_PRESALE_END (5) is the one onActivityResult matches to
                        // refetch after a refund request.
                        startActivityForResult(intent, TYPE_PRESALE_END);
                    } else if (refundStatus == REFUND_APPLYING) {
                        Intent intent = new Intent("android.intent.action.OrderRequestRefundDetail");
                        intent.putExtra("jump_to_order_refund_detail_id", orderId);
                        startActivity(intent);
                    }

                } else if (id == R.id.btn_order_detail_bottom_btn1) {
                    // The cache is cleared before either bottom action runs, even one that only
                    // opens a dialog the user may dismiss.
                    clearOrderListCache();
                    handleBottomButton1();

                } else if (id == R.id.btn_order_detail_bottom_btn2) {
                    clearOrderListCache();
                    handleBottomButton2();

                } else if (id == R.id.btn_order_detail_custom_service) {
                    SensorsDataUtil.trackCustomerService(OrderDetail.this, "other");
                    Intent intent1 = new Intent();
                    intent1.setAction("android.intent.action.Chat");
                    startActivity(intent1);
                }
            }
        });
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    /**
     * Mirrors the button 1 labels: cancel dialog for unpaid, logistics for shipped and received,
     * delete dialog for completed. Other statuses do nothing.
     */
    private void handleBottomButton1() {
        Logger.debug(TAG, Logger.getCallerInfo());
        int status = orderModel.getOrder_status();
        switch (status) {
            case 1://未付款
                if (!isFinishing()) {
                    showDialog(3);//取消订单
                }
                break;
            // 3已发货
            case 3:
                // 4已收货
            case 4: {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.MyOrderLogistics");
                intent.putExtra("JUMP_FROM_MY_ORDER_LIST_DATA", orderModel);
                startActivity(intent);
                break;
            }
            case 5://5已完成 订单进行删除
                showDialog(1);
                break;
        }
    }

    /**
     * Mirrors the button 2 labels for each status, from delete on closed orders to balance payment
     * on status 7.
     */
    private void handleBottomButton2() {
        int status = orderModel.getOrder_status();
        Logger.debug(TAG, Logger.getCallerInfo() + "order_status:" + status);
        switch (status) {
            //-1已关闭，删除订单
            case -1: {
                if (!isFinishing()) {
                    showDialog(1);
                }
                break;
            }
            case 1:
                // 跳转到 支付页面。
                checkPresaleThenPay(orderModel);
                break;

            case 2:// 2已付款待发货
                if (NetworkUtil.isConnected(this)) {//判断是否联网
                    String remindKey = "RMMIND_TIME";
                    // The last reminder time is stored per order under RMMIND_TIME plus the order
                    // id, so each order has its own 24 hour window.
                    long time = SharedPreferenceUtil.getLong(OrderDetail.this, "com.yujiahui.ynf.user.byjson_20181029", remindKey + orderModel.getId());

                    // 24*60*60*1000 is 86,400,000 ms. Example: a reminder sent 10 hours ago leaves
                    // a gap of 36,000,000 ms, below the limit, so only the already-reminded toast
                    // shows and the stored time is not moved.
                    if (System.currentTimeMillis() - time > 24 * 60 * 60 * 1000) {
                        long timenow = System.currentTimeMillis();
                        SharedPreferenceUtil.putValue(OrderDetail.this, "com.yujiahui.ynf.user.byjson_20181029", remindKey + orderModel.getId(), timenow);
                        toast(getString(R.string.my_order_remind_succeed_toast));
                    } else {
                        toast(getString(R.string.my_order_remind_already_toast));
                    }

                } else {
                    toast(getString(R.string.network_error));
                }
                break;
            case 3: //3已发货
                if (!isFinishing()) {
                    showDialog(2);
                }
                break;
            case 4: {//4已收货
                Intent intent = new Intent();
                intent.setAction("android.intent.action.MyOrderEvaluate");
                intent.putExtra("JUMP_FROM_MY_ORDER_LIST_DATA", orderModel);
                // Request code 1 marks the evaluation screen; onActivityResult refetches when it
                // returns RESULT_OK.
                startActivityForResult(intent, 1);
                break;
            }
            case 5://5已完成,物流信息
                Intent intent = new Intent();
                intent.setAction("android.intent.action.MyOrderLogistics");
                intent.putExtra("JUMP_FROM_MY_ORDER_LIST_DATA", orderModel);
                startActivity(intent);
                break;
            case 7://7定金支付完成（待支付尾款 ）
                // payBalance gets the order id; on success its callback opens PresaleConfirm with
                // the confirm model, goods id, goods count and presale order id under request code
                // 2, so its result is handled like a normal payment. Failure is only logged.
                presaleJumpHelper.payBalance(this, new PresaleConfirmCallback() {
                    @Override
                    public void goToComfirPresale(ConfirmDataModel model, String goodsId, int goodsNumber, String orderId) {
                        Logger.debug(TAG, Logger.getCallerInfo() + "goodsID:" + goodsId + ",goodsNum:" + goodsNumber + ",orderID:" + orderId);
                        Intent intent1 = new Intent(OrderDetail.this, PresaleConfirm.class);
                        intent1.putExtra("JUMP_CONFIRM_ORDER_PRESALDE_ID", goodsId);
                        intent1.putExtra("JUMP_CONFIRM_ORDER_PRESALDE_NUMBER", goodsNumber);
                        intent1.putExtra("JUMP_CONFIRM_ORDER_PRESALDE_MODEL", model);
                        intent1.putExtra("JUMP_CONFIRM_ORDER_PRESALE_ID", orderId);//预购订单
                        startActivityForResult(intent1, 2);

                    }

                    @Override
                    public void goToComfirPresaleFail() {
                        Logger.debug(TAG, Logger.getCallerInfo());
                    }
                }, orderModel.getId());
                break;
        }
    }

    /**
     * Order types 1 and 3 pay directly unless expired, in which case the cancel dialog appears.
     * Any other type goes through payDeposit with the activity id and the first goods line's
     * quantity, so that branch needs presale info and at least one order detail; its success opens
     * the payment screen and failure does nothing.
     */
    private void checkPresaleThenPay(OrderListDataModel orderModel) {
        if (orderModel.getOrderType() == 1
                || orderModel.getOrderType() == 3) {
            if (!orderModel.isExpired()) {
                goToPayment(orderModel);
            } else {
                if (!isFinishing()) {
                    showDialog(3);
                }
            }
        } else {
            //判断预售定金
            presaleJumpHelper.payDeposit(this, new PresaleConfirmCallback() {
                @Override
                public void goToComfirPresale(ConfirmDataModel model, String goodsId, int goodsNumber, String orderId) {
                    goToPayment(orderModel);
                }

                @Override
                public void goToComfirPresaleFail() {
                }
            }, orderModel.getPresaleActivityInfo().getActivityId(), orderModel.getOrderDetails().get(0).getGoods_number());
        }
    }

    /**
     * Opens the payment screen with the whole order model under request code 2, the code
     * onActivityResult treats as a payment return.
     */
    private void goToPayment(OrderListDataModel orderModel) {
        Logger.debug(TAG, Logger.getCallerInfo() + "mModel:" + orderModel);
        Intent intent = new Intent();
        intent.setAction("android.intent.action.Payment");
        intent.putExtra("JUMP_FROM_MY_ORDER_LIST_DATA", orderModel);
        startActivityForResult(intent, 2);
    }

    /**
     * showDialog(id) normally calls this only the first time an id is shown and reuses the
     * returned Dialog afterwards. Ids: 1 delete, 2 confirm receipt, 3 cancel, TYPE_PRESALE_END (5)
     * refunding notice; other ids fall back to the base class.
     */
    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        switch (id) {
            case 1://删除订单
                return createDeleteDialog();
            case 2://确认收货
                return createReceiptDialog();
            case 3://取消订单
                return createCancelDialog();
            case TYPE_PRESALE_END: //退款中提示
                return createRefundingDialog();
        }
        return super.onCreateDialog(id);
    }


    /**
     * 创建取消订单的对话框
     */
    private Dialog createCancelDialog() {
        // This builder keeps its dialog in a local variable, so the cancel flow leaves
        // actionDialog untouched.
        final Dialog dialog = new Dialog(this, R.style.dialog);
        View view = View.inflate(this, R.layout.dlg_delete, null);
        MyStyleTextView textview = (MyStyleTextView) view.findViewById(R.id.tv_dialog_msg);
        textview.setText(getString(R.string.my_order_cancel_msg));
        Button okButton = (Button) view.findViewById(R.id.btn_dialog_ok);
        okButton.setText(getString(R.string.my_order_cancel_ok));
        Button cancelButton = (Button) view.findViewById(R.id.btn_dialog_cancel);

        cancelButton.setOnClickListener(new OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        okButton.setOnClickListener(new OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // The loading dialog stays up until handler hides it, on MSG_DELETE_DONE after
                // success or MSG_HIDE_LOADING after a failure.
                loadingDialog.showLoading();
                onRunButtonPressed(YNFApplication.PROTOCOL_MOBILE + cancelPath, getBody(cancelPath));
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        dialog.setContentView(view);
        return dialog;
    }

    /**
     * 创建确认收货的对话框
     */
    private Dialog createReceiptDialog() {
        // Kept in actionDialog because httpSuccess dismisses it through that field when the
        // receipt response opens the lottery dialog.
        actionDialog = new Dialog(this, R.style.dialog);
        View view = View.inflate(this, R.layout.dlg_delete, null);
        MyStyleTextView textview = (MyStyleTextView) view.findViewById(R.id.tv_dialog_msg);
        textview.setText(getString(R.string.my_order_receipt_msg));
        Button okButton = (Button) view.findViewById(R.id.btn_dialog_ok);
        okButton.setText(getString(R.string.my_order_receipt_ok));
        Button cancelButton = (Button) view.findViewById(R.id.btn_dialog_cancel);

        cancelButton.setOnClickListener(new OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                actionDialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        okButton.setOnClickListener(new OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // Confirm receipt sends its request without showing the loading dialog; the
                // response then chooses between the lottery dialog and a refetch.
                onRunButtonPressed(YNFApplication.PROTOCOL_MOBILE + receivedPath, getBody(receivedPath));
                actionDialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        actionDialog.setContentView(view);
        return actionDialog;
    }

    /**
     * 创建删除订单的对话框
     */
    private Dialog createDeleteDialog() {
        // Delete also uses actionDialog; its request shows the loading dialog, and success closes
        // the page through MSG_DELETE_DONE.
        actionDialog = new Dialog(this, R.style.dialog);
        View view = View.inflate(this, R.layout.dlg_delete, null);
        MyStyleTextView textview = (MyStyleTextView) view.findViewById(R.id.tv_dialog_msg);
        textview.setText(getString(R.string.my_order_del_msg));
        Button okButton = (Button) view.findViewById(R.id.btn_dialog_ok);
        okButton.setText(getString(R.string.my_order_del_ok));
        Button cancelButton = (Button) view.findViewById(R.id.btn_dialog_cancel);

        cancelButton.setOnClickListener(new OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                actionDialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        okButton.setOnClickListener(new OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                loadingDialog.showLoading();
                onRunButtonPressed(YNFApplication.PROTOCOL_MOBILE + deletePath, getBody(deletePath));
                actionDialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        actionDialog.setContentView(view);
        return actionDialog;
    }


    /**
     * 退款中提示对话框
     */
    private Dialog createRefundingDialog() {
        // The refunding notice has only an OK button, which just dismisses; the cancel button is
        // hidden.
        actionDialog = new Dialog(this, R.style.dialog);
        View view = View.inflate(this, R.layout.dlg_delete, null);
        MyStyleTextView textview = (MyStyleTextView) view.findViewById(R.id.tv_dialog_msg);
        textview.setText(getString(R.string.my_order_refunding_msg));
        Button okButton = (Button) view.findViewById(R.id.btn_dialog_ok);
        okButton.setText(R.string.my_order_receipt_ok);

        okButton.setOnClickListener(new OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                actionDialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        Button cancelButton = (Button) view.findViewById(R.id.btn_dialog_cancel);
        cancelButton.setVisibility(View.GONE);
        actionDialog.setContentView(view);
        return actionDialog;
    }


    /**
     * Builds the request body for a path. Cancel sends a JSON object with id and orderType, delete
     * and confirm receipt send one with only id, and a refund application fills a format string
     * with the id serialized by JSON.toJSONString and orderId. Any other path, the detail fetch
     * included, gets an empty string.
     */
    @Override
    public String getBody(String path) {
        String str = "";
        if (path.contains(cancelPath)) {//取消订单
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", orderModel.getId());
            jsonObject.put("orderType", orderModel.getOrderType());
            str = jsonObject.toJSONString();
        } else if (path.contains(deletePath) || path.contains(receivedPath)) {// deletePath：删除订单  receivedPath 已收货
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", orderModel.getId());
            str = jsonObject.toJSONString();
        } else if (path.contains(refundApplyPath)) {//申请退款
            str = getString(R.string.selected_goods_list_format, JSON.toJSONString(orderModel.getId()), orderId);
        }
        Logger.debug(TAG, Logger.getCallerInfo() + "str:" + str);
        return str;
    }

    /**
     * The detail fetch is a GET whose orderId parameter comes from the intent, or from the loaded
     * model when the intent gave none. The four action paths POST the entity they are given, and
     * any other URL returns a null handle.
     */
    @Override
    public RequestHandle executeSample(AsyncHttpClient client, String url, Header[] headers,
                                       HttpEntity entity, ResponseHandlerInterface responseHandler) {
        Logger.debug(TAG, Logger.getCallerInfo() + "URL = [" + url + "], entity = [" + entity + "], responseHandler = [" + responseHandler + "]");

        RequestHandle requestHandle = null;
        //加载订单详情
        if (url.contains(getOrderPath)) {
            RequestParams params = new RequestParams();
            if (!StringUtils.isEmpty(orderId)) {
                params.put("orderId", orderId);
                params.put("orderId", orderId);
            } else if (orderModel != null) {
                params.put("orderId", orderModel.getId());
            }
            requestHandle = client.get(this, url, headers, params, responseHandler);
        } else if (url.contains(refundApplyPath)
                || url.contains(deletePath)
                || url.contains(cancelPath)
                || url.contains(receivedPath)) {//申请退款 、删除 、取消、确认收货
            requestHandle = client.post(this, url, headers, entity, null, responseHandler);
        }
        return requestHandle;
    }

    /**
     * A 400 on the detail fetch shows the server message and closes the page; other detail
     * failures switch to the network error view. A failed action request hides the loading dialog
     * and shows its message, leaving the page as it was.
     */
    @Override
    public void httpFailure(String url, int code, String msg, String data) {
        super.httpFailure(url, code, msg, data);
        Logger.debug(TAG, Logger.getCallerInfo() + " called with: url = [" + url + "], code = [" + code + "], msg = [" + msg + "], data = [" + data + "]");
        if (url.contains(getOrderPath)) {
            if (code == 400) {
                toast(msg);
                finish();
            } else {
                handler.sendEmptyMessage(MSG_NETWORK_ERROR);
            }
        } else {
            handler.sendEmptyMessage(MSG_HIDE_LOADING);
            toast(msg);
        }
    }


    @Override
    public void httpSuccess(String url, int code, String msg, String data) {
        super.httpSuccess(url, code, msg, data);
        Logger.debug(TAG, Logger.getCallerInfo() + "url = [" + url + "], code = [" + code + "], msg = [" + msg + "], data = [" + data + "]");
        //获取订单详情
        if (url.contains(getOrderPath)) {
            // An empty response body is handled like a network failure and shows the error view.
            if (!StringUtils.isEmpty(data)) {
                orderModel = JSON.parseObject(data, OrderListDataModel.class);
                // If payment was reported but the order still comes back as status 1, it is shown
                // as 6 (awaiting payment confirmation), which hides the bottom bar and with it the
                // pay button.
                if (paySucceed && orderModel.getOrder_status() == 1) {
                    orderModel.setOrder_status(6);
                }
                //获得订单详情
                handler.sendEmptyMessage(MSG_REFRESH);
            } else {
                //订单详情数据为空
                handler.sendEmptyMessage(MSG_NETWORK_ERROR);
            }
        } else if (url.contains(cancelPath) || url.contains(deletePath)) {//取消订单,删除订单
            //操作结束，发出消息通知删除完成
            handler.sendEmptyMessage(MSG_DELETE_DONE);
        } else if (url.contains(refundApplyPath)) {//申请退款
            //操作结束，发出消息重新获取订单详情
            handler.sendEmptyMessage(MSG_REFETCH);
        } else if (url.contains(receivedPath)) {//确认收货
            if (!StringUtils.isEmpty(data)) {
                // The receipt response may carry a credit toast and a lottery brief, each checked
                // for null. Only an is_join_order_lottery of "1" opens the lottery dialog; every
                // other outcome refetches the order so the new status shows.
                OrderLotteryModel orderLotteryModel = JSONObject.parseObject(data, OrderLotteryModel.class);
                CreditToast creditToast = new CreditToast(this);
                if (orderLotteryModel.getToastModel() != null) {
                    creditToast.show(orderLotteryModel.getToastModel());
                }
                // 是否参与大转盘
                if (orderLotteryModel.getOrderLotteryBrief() != null && orderLotteryModel.getOrderLotteryBrief().getIs_join_order_lottery().equals("1")) {
                    //隐藏确认收货对话框
                    actionDialog.dismiss();

                    //收货的进度，现在不显示,但是需要隐藏
                    loadingDialog.hideLoading();

                    // In the lottery case the refetch waits until the dialog is closed, cancelled
                    // or its button band is tapped.
                    lotteryDialog = createLotteryDialog(orderLotteryModel.getOrderLotteryBrief());
                    if (!isFinishing()) {
                        lotteryDialog.show();
                    }
                } else {
                    handler.sendEmptyMessage(MSG_REFETCH);
                }
            } else {
                handler.sendEmptyMessage(MSG_REFETCH);
            }
        }
    }

    /**
     * 收货大转盘，点击的弹框
     */
    @SuppressLint("ClickableViewAccessibility")
    private Dialog createLotteryDialog(final OrderLotteryBriefModel model) {
        // Builds the lottery prompt, sized from two WidthHeightModel objects read from
        // preferences; both must be stored, as their getters are called without a null check.
        // Closing, cancelling or tapping the button band each dismiss it and refetch the order.
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dlg_new_people_gift, null);
        final Dialog dialog = new Dialog(this, R.style.custom_dialog);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(layout);
        // The window width is set to the screen's short side, the same base the touch handler
        // scales its hit band from.
        dialog.getWindow().getAttributes().width = DeviceInfo.getScreenShortSide(this);

        //点击图片设置
        RelativeLayout giftLayout = (RelativeLayout) layout.findViewById(R.id.rl_dlg_new_people_gift);
        WidthHeightModel widthHeightModel = (WidthHeightModel) SharedPreferenceUtil.getObject(this, "LOGIN_NEWCOMER_GIFT_DLG_MODEL", WidthHeightModel.class);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.width = widthHeightModel.getWidth();
        layoutParams.height = widthHeightModel.getHeight();
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        giftLayout.setLayoutParams(layoutParams);
        giftLayout.setBackground(getResources().getDrawable(R.drawable.dlg_recipt_lottery_bg));

        //提示框的文字设置大小
        MyStyleTextView giftText = (MyStyleTextView) layout.findViewById(R.id.tv_dlg_new_people_gift);
        WidthHeightModel textWidthHeightModel = (WidthHeightModel) SharedPreferenceUtil.getObject(this, "LOGIN_NEWCOMER_GIFT_TEXT_MODEL", WidthHeightModel.class);
        RelativeLayout.LayoutParams textLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        textLayoutParams.width = textWidthHeightModel.getWidth();
        textLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        giftText.setLayoutParams(textLayoutParams);
        giftText.setText(model.getActivity_descript());

        Button closeButton = (Button) layout.findViewById(R.id.btn_dlg_new_people_gift_close);
        // dialog and lotteryDialog are the same Dialog once httpSuccess stores the result, so the
        // second dismiss does nothing extra; the refetch then redraws the order after receipt.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) {//消除对话框,消除提示框，发出消息重新获取订单详情
                    dialog.dismiss();
                }
                lotteryDialog.dismiss();
                handler.sendEmptyMessage(MSG_REFETCH);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Hit-tests the raw touch position against a band scaled from the screen's short side S.
        // Example for S = 1080: height (int)(1080*0.86*848/580) = 1357, top margin 75, left 160+75
        // = 235, right 1080-235 = 845, band top 538*1357/848-20 = 840, band bottom 606*1357/848+20
        // = 989; a touch with 235 < x < 845 and 840 < y < 989 opens the activity URL in the web
        // screen.
        layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //高度按照比例计算的
                int giftDialogHeight = (int) (DeviceInfo.getScreenShortSide(OrderDetail.this) * 0.86 * 848 / 580);

                int constMarginTop = (int) (DeviceInfo.getScreenShortSide(OrderDetail.this) * 0.14 / 2);

                //Button距离左边的距离
                int constMarginLeft = (int) (DeviceInfo.getScreenShortSide(OrderDetail.this) * 0.86 * 100 / 580) + constMarginTop;

                int constMarginRight = DeviceInfo.getScreenShortSide(OrderDetail.this) - constMarginLeft;
                int constButtonTopMargin = 538 * giftDialogHeight / 848 - 20;
                int constButtonBottomMargin = 606 * giftDialogHeight / 848 + 20;
                if ((event.getX() > constMarginLeft) && event.getX() < constMarginRight) {
                    if ((event.getY() > constButtonTopMargin) && event.getY() < constButtonBottomMargin) {
                        //这里跳转到web页面
                        lotteryDialog.dismiss();
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.WebActivity");
                        intent.putExtra("JUMP_TO_WEBACTIVITY_URL", model.getActivity_url());
                        intent.putExtra("JUMP_TO_WEBACTIVITY_TITLE", model.getActivity_name());
                        intent.putExtra("JUMP_TO_WEBACTIVITY_REFRESH", false);
                        startActivity(intent);
                        //操作结束，发出消息重新获取订单详情
                        handler.sendEmptyMessage(MSG_REFETCH);
                    }
                }
                return false;
            }
        });

        // Back press or an outside touch cancels the dialog, and this handler then does the same
        // dismissal and refetch as the close button.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog1) {
                if (dialog.isShowing()) {//消除对话框,消除提示框，发出消息重新获取订单详情
                    dialog.dismiss();
                }
                lotteryDialog.dismiss();
                handler.sendEmptyMessage(MSG_REFETCH);
            }
        });

        return dialog;
    }

    /**
     * Setup happens in onCreate, so these base-class hooks are left empty.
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
     * The response callbacks post message codes here; the handler is built while the activity is
     * constructed on the main thread and overrides dispatchMessage, so each code is handled there
     * in queue order.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case MSG_REFRESH://获得订单详情
                    fillOrderData();
                    loadingDialog.hideLoading();
                    break;
                case MSG_NETWORK_ERROR://获取订单详情失败
                    setNetWorkErrorView(YNFApplication.PROTOCOL_MOBILE + getOrderPath, null, getString(R.string.order_detail));
                    loadingDialog.hideLoading();
                    break;
                // Cancel and delete both end here: RESULT_OK tells the opening screen that
                // something changed, and the page then closes.
                case MSG_DELETE_DONE://操作结束,取消订单,删除订单
                    loadingDialog.hideLoading();
                    //设置标志，通知订单列表进行刷新
                    setResult(Activity.RESULT_OK);
                    finish();
                    break;

                case MSG_HIDE_LOADING:
                    loadingDialog.hideLoading();
                    break;
                // Refetch after a refund, a confirmed receipt or the lottery dialog: RESULT_OK is
                // set for the caller and the fetch runs without showing the loading dialog.
                case MSG_REFETCH://操作结束，发出消息重新获取订单详情,申请退款
                    setResult(Activity.RESULT_OK);
                    onRunButtonPressed(YNFApplication.PROTOCOL_MOBILE + getOrderPath, null);
                    break;
            }
        }
    };

    /**
     * When the base class reports a cancelled login, the page closes.
     */
    @Override
    public void onLoginCancel() {
        super.onLoginCancel();
        finish();
    }

    /**
     * Only RESULT_OK returns are handled, and each also sets RESULT_OK here so the change reaches
     * the screen that opened this one. Request codes: 1 evaluation, 2 payment or presale balance
     * confirm, 5 refund goods picker; all three refetch the order.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.debug(TAG, Logger.getCallerInfo() + "requestCode = [" + requestCode + "], resultCode = [" + resultCode + "], data = [" + data + "]");
        //判断返回的状态码是否是OK
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        //状态码OK时通知订单列表刷新
        setResult(Activity.RESULT_OK);
        switch (requestCode) {
            // 订单评价界面返回
            case 1:
                //刷新订单数据
                onRunButtonPressed(YNFApplication.PROTOCOL_MOBILE + getOrderPath, null);
                break;

             // 支付页面返回
             case 2:
                // Marks the payment as done, so the next fetch shows status 1 as 6, and takes the
                // model the payment screen returned. The chat popup is allowed only for order type
                // 1, or for type 2 when presaleOrderType is "2", the balance payment; a deposit
                // payment leaves it off.
                paySucceed = true;
                showChatMessage = false;
                orderModel = (OrderListDataModel) data.getSerializableExtra("JUMP_FROM_MY_ORDER_LIST_DATA");
                if (orderModel != null) {
                    String orderType = orderModel.getOrderType() + "";
                    String presaleOrderType = orderModel.getPresaleOrderType();

                    if (TextUtils.equals("1", orderType)) {
                        showChatMessage = true;
                        // 预售订单
                    } else if (TextUtils.equals("2", orderType)) {
                        if (TextUtils.equals("2", presaleOrderType)) {
                            //尾款
                            showChatMessage = true;

                        }
                    }
                }
                Logger.debug(TAG, Logger.getCallerInfo() + "订单支付成功 mIsPaySucceed:" + paySucceed + ",isShowChatMessage:"+showChatMessage+",mModel:"+orderModel);
                // The popup is tried right away, and the flag it clears keeps onWindowFocusChanged
                // from showing it a second time.
                showChatMessageIfPaid();
                //刷新订单数据
                onRunButtonPressed(YNFApplication.PROTOCOL_MOBILE + getOrderPath, null);
                break;
              // 订单申请退款返回
             case TYPE_PRESALE_END:
                //刷新订单数据
                onRunButtonPressed(YNFApplication.PROTOCOL_MOBILE + getOrderPath, null);
                break;
        }
    }
}
