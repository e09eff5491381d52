/*
 * Shows one order's details and lets the user act on it according to its status: pay, cancel,
 * remind, confirm receipt, evaluate, check logistics, delete or handle refunds. onCreate reads the
 * order id from the intent and requests the order. executeSample builds that GET or the action
 * POSTs, and getRetryEntity supplies the JSON body for the POSTs. httpSuccess parses the reply
 * into orderModel and passes numeric codes to the handler. showOrderData then fills the views and
 * picks the bottom buttons from the order status. Confirmations use the legacy managed-dialog
 * calls showDialog, onCreateDialog and onPrepareDialog, and a successful payment, evaluation or
 * refund screen triggers a reload.
 */
package com.jalnevo.ynf.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.devsmart.android.ui.HorizontalListView;
import com.loopj.android.http.RequestParams;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.adapter.GiftListAdapter;
import com.jalnevo.ynf.adapter.OrderGoodsAdapter;
import com.jalnevo.ynf.base.BaseActivity;
import com.jalnevo.ynf.base.YNFApplication;
import com.app.util.LogUtil;
import com.app.util.NetworkUtil;
import com.jalnevo.ynf.util.PrefUtils;
import com.app.util.StringUtils;
import com.jalnevo.ynf.data.GoodsModel;
import com.jalnevo.ynf.data.OrderListDataModel;
import com.jalnevo.ynf.widget.LoadingDialog;
import com.jalnevo.ynf.widget.MListView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * 订单详情页面
 */
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {

  /**
   * Request codes for startActivityForResult, matched in onActivityResult; refundRequestCode is
   * only matched there and is not started anywhere here.
   */
  private static final int evaluateRequestCode = 1;//评价
  private static final int paymentRequestCode = 2;//付款
  private static final int refundRequestCode = 5;//退货

  /**
   * Ids for showDialog, dispatched in onCreateDialog and onPrepareDialog; they only need to differ
   * from each other, not from the request codes above.
   */
  private final int DIALOG_DELETE = 1;
  private final int DIALOG_RECEIPT = 2;
  private final int DIALOG_CANCEL = 3;
  private final int DIALOG_REFUND = 4;
  private final int DIALOG_REFUNDING = 5;
  /**
   * Null until the getbyid reply is parsed in httpSuccess; each button handler and getRetryEntity
   * dereferences it, so they assume the order has loaded.
   */
  private OrderListDataModel orderModel;//订单信息
  /**
   * Never assigned here, yet bindRefundDialog, createRefundDialog and getRetryEntity read it, so
   * it must be set before a refund dialog is shown or a refund is posted.
   */
  GoodsModel goodsModel;//订单中商品的model
  private TextView addressView, consigneeView, priceView, shippingFeeView;
  private TextView goodsNumView, goodsPriceAmountView, mobileView, statusView;
  private TextView payTimeView, orderNumView;

  private String orderId;

  private Button leftButton, rightButton;
  private Button customServiceButton;
  private MListView goodsListView;
  private ScrollView scrollView;
  private RelativeLayout bottomLayout;
  private TextView couponPriceView;
  LoadingDialog loadingDialog;
  /**
   * True when the caller or a returned payment screen reports success; httpSuccess then shows an
   * order still reported as status 1 as status 6 instead.
   */
  private boolean paySucceed;

  /**
   * Relative endpoint paths; sendRequest prepends YNFApplication.PROTOCOL_MOBILE, so the callbacks
   * match the full URL with contains rather than equals.
   */
  private final String getByIdPath = "/order/getbyid";

  private final String deletePath = "/order/delete";

  private final String cancelPath = "/order/cancel";

  private final String receivedPath = "/order/update/received";

  private final String refundApplyPath = "/order/refund/apply";
  /**
   * Status string of the goods item that drives the refund display; showOrderData sets it from the
   * goods list.
   */
  private String refundStatus;
  private TextView refundInfoView;
  private HorizontalListView giftListView;
  /**
   * Read from the intent and 0 when the extra is missing; only the value -1 matters here,
   * switching the screen and the refund dialogs into the refund-in-progress presentation.
   */
  private int listPosition;//标志是否有退货
  /**
   * Receives codes 1 to 4 from the HTTP callbacks: 1 order loaded, 2 load failed or empty reply, 3
   * cancel or delete succeeded, 4 receipt or refund apply succeeded.
   */
  private Handler handler = new OrderDetailHandler(this);

  public OrderDetailActivity() {

  }

  /**
   * Reads the extras and starts loading before the views exist; the reply arrives asynchronously
   * through the handler, so initViews has finished by then. A missing order id closes the screen
   * before any view is set up. If there is no intent at all, nothing is requested and the screen
   * stays empty.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.order_detail_layout);
    initTitleBar();
    Intent intent = this.getIntent();
    if (intent != null) {
      listPosition = intent.getIntExtra("JUMP_FROM_MY_ORDER_LIST_DATA_POSITION", 0);
      orderId = intent.getStringExtra("JUMP_ORDER_DETAIL_ORDER_ID");
      paySucceed = intent.getBooleanExtra("JUMP_ORDER_DETAIL_PAY_SUCCEED", false);
      if (orderId == null) {
        finish();
        return;
      }
      // The body is null because executeSample sends getbyid as a GET with the order id as a query
      // parameter.
      sendRequest(YNFApplication.PROTOCOL_MOBILE + getByIdPath, null);
    }
    loadingDialog = new LoadingDialog(this);
    initViews();
    // orderModel is still null here, so this call only installs the item click listener and
    // scrolls to the top.
    showOrderData();
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  private void initTitleBar() {
    TextView title = (TextView) findViewById(R.id.tv_tilte);
    title.setText(getString(R.string.order_detail));
    ImageButton backBtn = (ImageButton) findViewById(R.id.ibtn_title_back);
    backBtn.setVisibility(View.VISIBLE);
    backBtn.setOnClickListener(this);
  }

  //初始化视图
  private void initViews() {
    addressView = (TextView) findViewById(R.id.tv_order_detail_address);
    consigneeView = (TextView) findViewById(R.id.tv_order_detail_consignee);
    goodsNumView = (TextView) findViewById(R.id.tv_order_detail_goods_num);
    goodsPriceAmountView =
        (TextView) findViewById(R.id.tv_order_detail_goods_price_amount);
    mobileView = (TextView) findViewById(R.id.tv_order_detail_mobile);
    priceView = (TextView) findViewById(R.id.tv_order_detail_price);
    statusView = (TextView) findViewById(R.id.tv_order_detail_status);
    shippingFeeView = (TextView) findViewById(R.id.tv_order_detail_shipping_fee);
    goodsListView = (MListView) findViewById(R.id.lv_order_detail_goods_list);

    leftButton = (Button) findViewById(R.id.btn_order_detail_bottom_btn1);
    rightButton = (Button) findViewById(R.id.btn_order_detail_bottom_btn2);

    orderNumView = (TextView) findViewById(R.id.tv_order_detail_order_num);
    payTimeView = (TextView) findViewById(R.id.tv_order_detail_paytime);
    scrollView = (ScrollView) findViewById(R.id.scrollview_order_detail);
    bottomLayout = (RelativeLayout) findViewById(R.id.rl_order_detail_bottom);
    refundInfoView = (TextView) findViewById(R.id.tv_refund_info);
    giftListView = (HorizontalListView) findViewById(R.id.hsv_gift_info);
    couponPriceView = (TextView) findViewById(R.id.tv_order_use_coupon_price);
    customServiceButton = (Button) this.findViewById(R.id.btn_order_detail_custom_service);
    customServiceButton.setOnClickListener(this);
  }

  //更新显示
  final void showOrderData() {
    // Without a loaded order every view is left as it is; only the listener and scroll at the end
    // still run.
    if (orderModel != null) {
      scrollView.setVisibility(View.VISIBLE);
      addressView.setText(orderModel.getMember_address());
      consigneeView.setText(orderModel.getConsignee());
      goodsNumView.setText(getString(R.string.my_order_num_format,
          orderModel.getOrder_size()));
      goodsPriceAmountView.setText(getString(
          R.string.my_order_price_amount, orderModel.getGoods_amount()));
      mobileView.setText(orderModel.getMobile());
      // A zero discount hides the coupon row, and a non-zero one fills it with the discount
      // amount.
      if (orderModel.getDiscount() != 0) {
        couponPriceView.setText(getString(R.string.my_order_used_coupon_value,orderModel.getDiscount() ));
      }else{
        couponPriceView.setVisibility(View.GONE);
      }

      LogUtil.d("OrderDetailActivity", orderModel.getOrder_status() + "----mModel.getOrder_status()");


      priceView.setText(getString(
          R.string.order_detail_order_price, orderModel.getOrder_amount()));
      shippingFeeView.setText(getString(
          R.string.order_detail_shipping_fee, orderModel.getShipping_fee()));
      // The header text comes from the order status; refund mode may replace it below.
      statusView.setText(getStatusText(orderModel.getOrder_status()));

      // Hides both buttons and shows the bar first, so each status shows only the buttons its
      // method turns on, and a status with no case leaves an empty bar.
      resetBottomButtons();
      showButtonsForStatus(orderModel.getOrder_status());

      OrderGoodsAdapter adapter = new OrderGoodsAdapter(this, orderModel.getOrderDetails());
      goodsListView.setAdapter(adapter);
      // Per-item refund buttons are hidden only for status 1, which is unpaid or expired.
      adapter.setRefundButtonVisible(orderModel.getOrder_status() != 1);
      //是否有退货

      if ( orderModel.getOrderDetails().size() >0 ) {
        refundStatus = orderModel.getOrderDetails().get ( 0 ).getStatus ( );
      }
      //赠品信息
      if (orderModel.getGifts()!=null) {
        GiftListAdapter giftAdapter = new GiftListAdapter(orderModel.getGifts(),this);
        giftListView.setAdapter(giftAdapter);
        giftListView.setVisibility(View.VISIBLE);
      }else {
        giftListView.setVisibility(View.GONE);
      }

      // Walks the items and leaves refundStatus at the first item whose status maps to the agreed
      // text (status "2"), or otherwise at the last item's status. For example statuses
      // "0","2","4" stop at "2", and "0","1" end at "1". Each call to getRefundStatusText also
      // sets the visibility of refundInfoView, so the last item checked decides it.
      if ( orderModel.getOrderDetails().size() > 0 ) {
        for (GoodsModel model : orderModel.getOrderDetails()){
          //有一个商品退货，那么刷新状态退货状态
          refundStatus = model.getStatus ( );
          // Empty statuses are skipped before getRefundStatusText, which parses the string as an
          // int; any non-empty status must therefore be a decimal integer.
          if ( !StringUtils.isEmpty ( refundStatus ) ) {
            if(getRefundStatusText ( refundStatus ).equals ( getString ( R.string.my_order_refund_agreed ) )){
              break;
            }
          }
        }
      }

      //订单退货
      if ( listPosition == -1 && !StringUtils.isEmpty ( refundStatus ) ) {
        // Refund mode needs both listPosition == -1 and a non-empty refundStatus. It replaces the
        // order status text with the refund status text and hides the per-item refund buttons and
        // the whole bottom bar.
        statusView.setText(getRefundStatusText(refundStatus ));
        adapter.setRefundButtonVisible ( false );//如果退货隐藏退货按钮
        bottomLayout.setVisibility ( View.INVISIBLE );//退货了隐藏按钮
      }
      // The callback is attached after the refund-button visibility is decided, and
      // notifyDataSetChanged then redraws the rows with both settings.
      adapter.setCallback(new OrderGoodsCallback(this));
      adapter.notifyDataSetChanged();

      // The pay time is a string holding epoch milliseconds. It is formatted as year, month, day
      // and hour:minute in the device time zone, and a non-numeric value hides the row and logs
      // the exception instead of crashing.
      if (!StringUtils.isEmpty(orderModel.getPay_time())) {
        try {
          payTimeView.setVisibility(View.VISIBLE);
          long time = Long.parseLong(orderModel.getPay_time());
          SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
          String dateStr = sdf.format(new Date(time));
          payTimeView.setText(getString(R.string.order_detail_paytime,
              dateStr));

        } catch (NumberFormatException e) {
          payTimeView.setVisibility(View.GONE);
          LogUtil.logException(this, "OrderDetailActivity", e);
        }
      } else {
        payTimeView.setVisibility(View.GONE);
      }
      if (!StringUtils.isEmpty(orderModel.getOrder_sn())) {
        orderNumView.setVisibility(View.VISIBLE);
        orderNumView.setText(getString(R.string.order_detail_order_num, orderModel.getOrder_sn()));

      } else {

        orderNumView.setVisibility(View.GONE);
      }

    }
    // Set on every call, even before the order loads, so item taps work as soon as the list has
    // data.
    goodsListView.setOnItemClickListener(new GoodsItemClickListener(this));
    scrollView.smoothScrollTo(0, 0);
  }


  // 根据订单状态取得相应字符串
  private String getStatusText(int status) {
    // Maps the order status to header text: 1 is unpaid, or expired when isExpired is true; 2 is
    // awaiting shipment; 3, 4 and 5 all show completed; -1 is closed; 6 is awaiting payment
    // confirmation. Any other value gives an empty string.
    String text = "";
    switch (status) {
      case 1:
        if (orderModel.isExpired()) {
          text = getString(R.string.order_detail_deal_expired);

        } else {
          text = getString(R.string.order_detail_deal_un_payment);
        }
        break;
      case 2:
        text = getString(R.string.order_detail_deal_un_ship);
        break;
      case 3:
      case 4:
      case 5:
        text = getString(R.string.order_detail_deal_completed);
        break;
      case -1:
        text = getString(R.string.order_detail_deal_closed);
        break;
      case 6:
        text = getString(R.string.order_detail_pay_wait_confirm);
        break;
    }
    return text;
  }

  /**
   * Returns the refund text and also sets the visibility of refundInfoView. Only "2" (agreed)
   * shows it; "0" waiting, "1" rejected, "4" finished and any other number, such as "3", hide it.
   * Numbers with no case return an empty string.
   */
  private String getRefundStatusText(String refundstatus) {
    String text = "";
    // Throws NumberFormatException for null, empty or non-numeric input; showOrderData only passes
    // non-empty strings.
    int num = Integer.parseInt ( refundstatus );
    switch ( num ){
      case 0:
        text = getString(R.string.my_order_refund_wait_confirm);
        refundInfoView.setVisibility (View.GONE);
        break;
      case 1:
        text = getString(R.string.my_order_refund_reject);
        refundInfoView.setVisibility (View.GONE);
        break;
      case 2:
        text = getString(R.string.my_order_refund_agreed);
        refundInfoView.setVisibility (View.VISIBLE);
        break;
      case 4:
        text = getString(R.string.my_order_refund_finished);
        refundInfoView.setVisibility (View.GONE);
        break;
      default:
        refundInfoView.setVisibility (View.GONE);
        break;

    }
    return text;
  }

  /**
   * Chooses the bottom buttons per status. The click handlers read the status again from
   * orderModel, so their switch cases must match these labels: for 3, left is logistics and right
   * is receipt.
   */
  private void showButtonsForStatus(int status) {
    switch (status) {
      case 1:
        showPayButtons();
        break;
      case 2: // 待发货
        showRemindButton();
        break;
      case 3: // 待收货
        showReceiptButtons();
        break;
      case 4: // 待评价
        showEvaluateButtons();
        break;
      case 5:
        showDeleteButtons();
        break;
      case -1: // 关闭
        showDeleteOnlyButton();
        break;
      case 6:
        hideBottomLayout();
        break;
    }
  }

  private void hideBottomLayout() {
    bottomLayout.setVisibility(View.GONE);
  }

  /**
   * Called before showButtonsForStatus, so the bar is visible again even after status 6 or refund
   * mode hid it on an earlier load.
   */
  private void resetBottomButtons() {
    leftButton.setVisibility(View.GONE);
    rightButton.setVisibility(View.GONE);
    bottomLayout.setVisibility(View.VISIBLE);
  }


  /**
   * An unexpired unpaid order gets cancel on the left and pay on the right. An expired one gets
   * only the right button, labelled cancel, and handleRightButtonAction opens the cancel dialog
   * for that case.
   */
  private void showPayButtons() {
    if (!orderModel.isExpired()) {
      rightButton.setText(getString(R.string.my_order_pay));
      rightButton.setVisibility(View.VISIBLE);
      rightButton.setEnabled(true);
      rightButton.setOnClickListener(this);
      leftButton.setVisibility(View.VISIBLE);
      leftButton.setOnClickListener(this);
      leftButton.setText(getString(R.string.my_order_cancel));
    } else {
      leftButton.setVisibility(View.GONE);
      rightButton.setVisibility(View.VISIBLE);
      rightButton.setOnClickListener(this);
      rightButton.setText(getString(R.string.my_order_cancel));
    }
  }

  private void showRemindButton() {
    rightButton.setText(getString(R.string.my_order_remind));
    rightButton.setVisibility(View.VISIBLE);
    rightButton.setOnClickListener(this);
  }

  private void showReceiptButtons() {
    leftButton.setVisibility(View.VISIBLE);
    leftButton.setText(getString(R.string.my_order_check_logistics));
    leftButton.setOnClickListener(this);
    rightButton.setText(getString(R.string.my_order_confirm_receipt));
    rightButton.setOnClickListener(this);
    rightButton.setVisibility(View.VISIBLE);
  }

  private void showEvaluateButtons() {
    leftButton.setVisibility(View.VISIBLE);
    leftButton.setText(getString(R.string.my_order_check_logistics));
    leftButton.setOnClickListener(this);
    rightButton.setVisibility(View.VISIBLE);
    rightButton.setText(getString(R.string.my_order_evaluate));
    rightButton.setOnClickListener(this);
  }

  private void showDeleteButtons() {
    leftButton.setVisibility(View.VISIBLE);
    leftButton.setText(getString(R.string.my_order_del_order));
    leftButton.setOnClickListener(this);
    rightButton.setVisibility(View.VISIBLE);
    rightButton.setText(getString(R.string.my_order_check_logistics));
    rightButton.setOnClickListener(this);
  }

  private void showDeleteOnlyButton() {
    rightButton.setVisibility(View.VISIBLE);
    rightButton.setText(getString(R.string.my_order_del_order));
    rightButton.setOnClickListener(this);
  }

  /**
   * Legacy managed dialogs: Android calls this once per id and caches the result, so text set here
   * is fixed for later showings unless onPrepareDialog rebinds it. The refund dialog needs a
   * non-null args Bundle because its builders read "status" from it.
   */
  @Override
  protected Dialog onCreateDialog(int id, Bundle args) {
    Dialog dialog = null;
    switch (id) {
      case DIALOG_DELETE:
        dialog = createDeleteDialog();
        break;
      case DIALOG_RECEIPT:
        dialog = createReceiptDialog();
        break;
      case DIALOG_CANCEL:
        dialog = createCancelDialog();
        break;
      case DIALOG_REFUNDING:
        dialog = createRefundingDialog();
        break;
      case DIALOG_REFUND:
        dialog = createRefundDialog(args);
        break;
      default:
        dialog = super.onCreateDialog(id);
        break;
    }
    return dialog;
  }

  /**
   * Runs before every showing of a managed dialog. Only the refund dialog is rebound, because its
   * message and buttons depend on the item and status at the time it is shown.
   */
  @Override
  protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
    super.onPrepareDialog(id, dialog, args);
    switch (id) {
      case DIALOG_REFUND:
        bindRefundDialog(dialog, args);
        break;
      default:
        break;
    }
  }

  //绑定退货dialog
  private void bindRefundDialog(Dialog dialog, Bundle args) {
    // Mirrors createRefundDialog but works on the cached dialog's views and also sets the cancel
    // button visible again, because an earlier showing may have hidden it.
    TextView message = (TextView) dialog.findViewById(R.id.tv_dialog_msg);
    Button confirm = (Button) dialog.findViewById(R.id.btn_dialog_ok);
    confirm.setText(R.string.my_order_receipt_ok);

    LogUtil.d("OrderDetailActivity", " ModifyRefundDialog-------------" + args.getString("status"));

    String status = args.getString("status");
    // A non-zero apply_refund_flag means a refund can be requested. That choice decides both the
    // message and what the confirm listener receives.
    boolean isRefundable = (goodsModel.getApply_refund_flag() != 0);

    LogUtil.d("OrderDetailActivity", "ModifyRefundDialogisRefundable-------------" + isRefundable);
    //确定按钮
    confirm.setOnClickListener(new ModifyRefundOkListener(this,isRefundable,dialog));
    //取消按钮
    Button cancel = (Button) dialog.findViewById(R.id.btn_dialog_cancel);
    cancel.setOnClickListener(new ModifyRefundCancelListener(this,dialog));
    // A refundable item normally offers confirm and cancel. In refund mode (listPosition -1) it
    // shows the refunding message with confirm only.
    if (isRefundable) {
      message.setText(getString(R.string.my_order_refund_msg));
      cancel.setVisibility(View.VISIBLE);
      if (listPosition == -1) {
        message.setText(getString(R.string.my_order_refunding_msg));
        cancel.setVisibility(View.GONE);
      }
    } else {
      // For a non-refundable item, status "4" shows the finished message and anything else shows
      // the refunding message, both with confirm only. status must be non-null here or equals
      // throws.
      if (status.equals("4")) {
        message.setText(getString(R.string.my_order_refundfinished_msg));
        cancel.setVisibility(View.GONE);
      } else {
        message.setText(getString(R.string.my_order_refunding_msg));
        cancel.setVisibility(View.GONE);
      }
    }
  }

  //创建退货dialog
  private Dialog createRefundDialog( Bundle args) {
    // Builds the refund dialog once from the shared confirm/cancel layout, choosing the text with
    // the same rules as bindRefundDialog. The cancel button keeps the layout's own visibility in
    // the refundable, non-refund-mode case.
    final Dialog myDialog = new Dialog(this, R.style.dialog);
    View view = View.inflate(this, R.layout.delete_dialog, null);
    TextView message = (TextView) view.findViewById(R.id.tv_dialog_msg);
    Button confirm = (Button) view.findViewById(R.id.btn_dialog_ok);
    confirm.setText(R.string.my_order_receipt_ok);

    LogUtil.d("OrderDetailActivity", "CreatRefundDialog-------------" + args.getString("status"));

    String status = args.getString("status");
    boolean isRefundable = (goodsModel.getApply_refund_flag() != 0);

    LogUtil.d("OrderDetailActivity", "isRefundable-------------" + isRefundable);

    confirm.setOnClickListener(new CreateRefundOkListener(this,isRefundable,myDialog));
    Button cancel = (Button) view.findViewById(R.id.btn_dialog_cancel);
    cancel.setOnClickListener(new CreateRefundCancelListener(this,myDialog));
    if (isRefundable) {
      message.setText(getString(R.string.my_order_refund_msg));
      if (listPosition == -1) {
        message.setText(getString(R.string.my_order_refunding_msg));
        cancel.setVisibility(View.GONE);
      }
    } else {
      if (status.equals("4")) {
        message.setText(getString(R.string.my_order_refundfinished_msg));
        cancel.setVisibility(View.GONE);
      } else {
        message.setText(getString(R.string.my_order_refunding_msg));
        cancel.setVisibility(View.GONE);
      }
    }
    myDialog.setContentView(view);
    return myDialog;
  }

  //创建取消订单dialog
  private Dialog createCancelDialog() {
    // The cancel, receipt, delete and refunding dialogs reuse the same confirm/cancel layout with
    // fixed texts, so building them once on first showing is enough.
    final Dialog myDialog = new Dialog(this, R.style.dialog);
    View view = View.inflate(this, R.layout.delete_dialog, null);
    TextView message = (TextView) view.findViewById(R.id.tv_dialog_msg);
    message.setText(getString(R.string.my_order_cancel_msg));
    Button confirm = (Button) view.findViewById(R.id.btn_dialog_ok);
    confirm.setText(getString(R.string.my_order_cancel_ok));
    Button cancel = (Button) view.findViewById(R.id.btn_dialog_cancel);
    cancel.setOnClickListener(new CancelOrderCancelListener(this,myDialog));
    confirm.setOnClickListener(new CancelOrderOkListener(this,myDialog));
    myDialog.setContentView(view);
    return myDialog;
  }

  private Dialog createReceiptDialog() {
    final Dialog myDialog = new Dialog(this, R.style.dialog);
    View view = View.inflate(this, R.layout.delete_dialog, null);
    TextView message = (TextView) view.findViewById(R.id.tv_dialog_msg);
    message.setText(getString(R.string.my_order_receipt_msg));
    Button confirm = (Button) view.findViewById(R.id.btn_dialog_ok);
    confirm.setText(getString(R.string.my_order_receipt_ok));
    Button cancel = (Button) view.findViewById(R.id.btn_dialog_cancel);
    cancel.setOnClickListener(new ReceiptCancelListener(this,myDialog));
    confirm.setOnClickListener(new ReceiptOkListener(this,myDialog));
    myDialog.setContentView(view);
    return myDialog;
  }

  private Dialog createDeleteDialog() {
    final Dialog myDialog = new Dialog(this, R.style.dialog);
    View view = View.inflate(this, R.layout.delete_dialog, null);
    TextView message = (TextView) view.findViewById(R.id.tv_dialog_msg);
    message.setText(getString(R.string.my_order_del_msg));
    Button confirm = (Button) view.findViewById(R.id.btn_dialog_ok);
    confirm.setText(getString(R.string.my_order_del_ok));
    Button cancel = (Button) view.findViewById(R.id.btn_dialog_cancel);
    cancel.setOnClickListener(new DeleteCancelListener(this,myDialog));
    confirm.setOnClickListener(new DeleteOkListener(this,myDialog));
    myDialog.setContentView(view);
    return myDialog;
  }

  //创建退货中dialog
  private Dialog createRefundingDialog() {
    // Confirm only: the cancel button is hidden, so the user can only acknowledge the message.
    final Dialog myDialog = new Dialog(this, R.style.dialog);
    View view = View.inflate(this, R.layout.delete_dialog, null);
    TextView message = (TextView) view.findViewById(R.id.tv_dialog_msg);
    message.setText(getString(R.string.my_order_refunding_msg));
    Button confirm = (Button) view.findViewById(R.id.btn_dialog_ok);
    confirm.setText(R.string.my_order_receipt_ok);
    confirm.setOnClickListener(new RefundingOkListener(this,myDialog));
    Button cancel = (Button) view.findViewById(R.id.btn_dialog_cancel);
    cancel.setVisibility(View.GONE);
    myDialog.setContentView(view);
    return myDialog;
  }

  // 取消订单、删除订单、确认收货需要带上订单号 id
  // 申请退货需要带上 order_detail_id
  @Override
  public String getRetryEntity(String path) {

    // Builds the POST body for action paths: cancel, delete and received send {"id": order id};
    // refund apply sends {"order_detail_id": id from goodsModel}. Any other path, including
    // getbyid, returns null because it carries no body.
    String result = null;
    JSONObject object;
    if (path.contains(cancelPath) || path.contains(deletePath)
        || path.contains(receivedPath)) {
      object = new JSONObject();
      object.put("id", orderModel.getId());
      result = object.toJSONString();
    } else if (path.contains(refundApplyPath)) {
      object = new JSONObject();
      object.put("order_detail_id", goodsModel.getOrder_detail_id());
      result = object.toJSONString();
    }
    return result;
  }

  /**
   * Builds the actual HTTP call per path: getbyid becomes a GET with query parameters, and the
   * four action paths become POSTs with the prepared entity and a null content type. Any other
   * path returns a null handle and sends nothing.
   */
  @Override
  public com.loopj.android.http.RequestHandle executeSample(
      com.loopj.android.http.AsyncHttpClient client, String path, Header[] headers,
      HttpEntity entity, com.loopj.android.http.ResponseHandlerInterface handler) {
    com.loopj.android.http.RequestHandle result = null;
    if (path.contains(getByIdPath)) {
      RequestParams params = new RequestParams();
      // The intent's order id wins and the loaded model's id is the fallback; with neither, the
      // GET is sent with no orderId parameter.
      if (!StringUtils.isEmpty(orderId)) {
        params.put("orderId", orderId);
      } else {
        if (orderModel != null) {
          params.put("orderId", orderModel.getId());
        }
      }
      result = client.get(
          this, path, headers, params, handler);

    } else if (path.contains(refundApplyPath) || path.contains(deletePath) || path.contains(cancelPath) || path.contains(receivedPath)) {
      result = client.post(
          this, path, headers, entity, null, handler);
    }
    return result;

  }

  /**
   * Each click is passed to runOnce, keyed by the clicked view's id as a string, with a
   * ButtonClickCallback wrapping the view.
   */
  @Override
  public void onClick(View v) {
    runOnce("" + v.getId(), new ButtonClickCallback(this,v));
  }

  /**
   * The left button's meaning depends on the current status and must match what
   * showButtonsForStatus put there: cancel for 1, logistics for 3 and 4, delete for 5. Other
   * statuses do nothing.
   */
  final void handleLeftButtonAction() {
    Intent intent = null;
    switch (orderModel.getOrder_status()) {
      case 1: // 去取消
        if (!isFinishing()) {
          showDialog(
              DIALOG_CANCEL);
        }
        break;
      case 3: // 查看物流
        intent = new Intent(this, MyOrderLogisticsActivity.class);
        intent.putExtra(
            "JUMP_FROM_MY_ORDER_LIST_DATA", orderModel);
        startActivity(intent);

        break;
      case 4: // 查看物流
        intent = new Intent(this, MyOrderLogisticsActivity.class);
        intent.putExtra(
            "JUMP_FROM_MY_ORDER_LIST_DATA", orderModel);
        startActivity(intent);

        break;
      case 5:
        if (!isFinishing()) {
          // 删除订单
        }
        showDialog(
            DIALOG_DELETE);
        break;
      default:
        break;
    }
  }

  // 右侧按钮的点击处理
  final void handleRightButtonAction() {
    // Right-button dispatch by status: delete for -1, remind for 2, pay or (when expired) cancel
    // for 1, receipt for 3, evaluate for 4, logistics for 5. Payment and evaluation start for a
    // result so onActivityResult can reload the order.
    Intent intent = null;
    switch (orderModel.getOrder_status()) {
      case -1: // 删除订单
        if (!isFinishing()) {
          showDialog(DIALOG_DELETE);
        }
        break;
      case 2:
        // The reminder is only checked and recorded locally in preferences, under a key that
        // includes the order id so each order has its own limit.
        if (NetworkUtil.isNetworkAvailable(this)) {
          long clickTime = PrefUtils.getLong(this,
                  "com.yujiahui.ynf.user", "RMMIND_TIME" + orderModel.getId());
          long currentTime = System.currentTimeMillis();
          // One day is 86,400,000 ms. A click one hour after the last recorded reminder gives
          // 3,600,000, which is not greater, so the "already reminded" toast is shown and the
          // stored time stays the same.
          long interval = currentTime - clickTime;
          // 一天内只能提醒一次
          if (interval > 86400000L) {
            long nowTime = System.currentTimeMillis();
            PrefUtils.putValue(this,
                "com.yujiahui.ynf.user", "RMMIND_TIME" + orderModel.getId(), nowTime);
            showToast(
                getString(R.string.my_order_remind_succeed_toast));
          } else {
            showToast(
                getString(R.string.my_order_remind_already_toast));
          }
        } else {
          showToast(getString(R.string.network_error));
        }
        break;
      case 1: // 立即支付
        // The payment screen is opened through an implicit intent action. It receives the whole
        // order model as a serializable extra.
        if (!orderModel.isExpired()) {
          intent = new Intent(
              "android.intent.action.Payment");
          intent.putExtra(
              "JUMP_FROM_MY_ORDER_LIST_DATA", orderModel);
          startActivityForResult(intent, paymentRequestCode);
        } else {
          if (!isFinishing()) {
            showDialog(
                DIALOG_CANCEL);
          }
        }

        break;
      case 3: // 确认收货
        if (!isFinishing()) {
          showDialog(
              DIALOG_RECEIPT);
        }
        break;
      case 4: // 评价
        intent = new Intent(this, MyOrderEvaluateActivity.class);
        intent.putExtra(
            "JUMP_FROM_MY_ORDER_LIST_DATA", orderModel);
        startActivityForResult(intent, evaluateRequestCode);
        break;
      case 5: // 查看物流
        intent = new Intent(this, MyOrderLogisticsActivity.class);
        intent.putExtra(
            "JUMP_FROM_MY_ORDER_LIST_DATA", orderModel);
        startActivity(intent);

        break;
      default:
        break;
    }
  }

  /**
   * A failed order load is reported to the handler as code 2; failures of other paths are only
   * shown as a toast with the error text.
   */
  @Override
  public void httpFailure(
      String path, int code, String error, String response) {
    super.
        httpFailure(path, code, error, response);
    if (path.contains(getByIdPath)) {
      handler.sendEmptyMessage(2);
    } else {
      showToast(error);
    }
  }

  /**
   * Routes success replies by path to the handler codes. Only getbyid parses the body; the action
   * paths need no reply data.
   */
  @Override
  public void httpSuccess(
      String path, int code, String error, String response) {
    super.
        httpSuccess(path, code, error, response);
    if (path.contains(getByIdPath)) {
      if (!StringUtils.isEmpty(response)) {
        LogUtil.log("OrderDetailActivity", response);
        // Replaces the whole model on each load, so a reload after an action shows the server's
        // current state.
        orderModel = JSON.parseObject(response,
            OrderListDataModel.class);
        // If the payment is reported as succeeded but the server still says unpaid, status 6 is
        // used instead. That gives the "awaiting payment confirmation" text and a hidden bottom
        // bar, not pay buttons.
        if (paySucceed
            && orderModel.getOrder_status() == 1) {
          orderModel.setOrder_status(6);
        }
        handler.sendEmptyMessage(1);
      } else {
        handler.sendEmptyMessage(2);
      }
    } else if (path.contains(cancelPath) || path.contains(deletePath)) {
      // Code 3 follows a cancel or delete, and code 4 follows a receipt confirmation or refund
      // apply.
      handler.sendEmptyMessage(3);
    } else if (path.contains(receivedPath) || path.contains(refundApplyPath))
    {
      handler.sendEmptyMessage(
          4);
    }
  }


  /**
   * Closes this screen when the base class reports that the user cancelled login.
   */
  @Override
  public void onLoginCancelled() {
    super.onLoginCancelled();
    finish();
  }

  /**
   * Any OK result is passed up with setResult so the caller can refresh its list. Payment,
   * evaluation and refund results then reload the order, and other request codes only pass the
   * result on.
   */
  @Override
  protected void onActivityResult(
      int requestCode, int resultCode, Intent data) {
    super.
        onActivityResult(requestCode, resultCode, data);
    if (resultCode == Activity.RESULT_OK) {
      setResult(Activity.RESULT_OK);
      if (requestCode == paymentRequestCode) {
        // Set before the reload so that httpSuccess can turn a still-unpaid status 1 into status
        // 6.
        paySucceed = true;
        sendRequest(
            YNFApplication.PROTOCOL_MOBILE + getByIdPath,
            null);
      } else if (requestCode == evaluateRequestCode) {
        sendRequest(
            YNFApplication.PROTOCOL_MOBILE + getByIdPath,
            null);
      }else if (requestCode == refundRequestCode) {
        sendRequest(
                YNFApplication.PROTOCOL_MOBILE + getByIdPath,
                null);
      }
    }
  }

}
