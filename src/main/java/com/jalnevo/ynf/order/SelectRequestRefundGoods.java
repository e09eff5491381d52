/*
 * Lets the user choose goods from one order for a refund, pick a refund type and submit the
 * application. onCreate reads the order id, shows the loading dialog and requests the order's
 * goods. onResume asks again until a response with a non-empty body has arrived. executeSample
 * sends the goods request as a GET with orderId and the apply request as a POST whose body comes
 * from getRetryEntity. Responses are routed by path to the handler, which either rebuilds the
 * goods list or opens the refund request screen with the type, the server's result and the checked
 * ids. When that screen returns RESULT_OK this activity finishes as well.
 */
package com.jalnevo.ynf.order;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.component.common.log.Logger;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.adapter.RefundGoodsAdapter;
import com.jalnevo.ynf.base.ActivityBase;
import com.jalnevo.ynf.base.YNFApplication;
import com.jalnevo.ynf.data.GoodsModel;
import com.jalnevo.ynf.data.OrderListDataModel;
import com.jalnevo.ynf.data.RefundGoodsModel;
import com.app.util.SensorsDataUtil;
import com.app.util.StringUtils;
import com.jalnevo.ynf.widget.LoadingDialog;
import com.jalnevo.ynf.widget.MListView;
import com.jalnevo.ynf.widget.MyStyleTextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * 文件名称: SelectRequestRefundGoods
 * 功能描述: 选择订单商品
 */
public class SelectRequestRefundGoods extends ActivityBase implements View.OnClickListener {
    private final static String LOG_TAG = "SelectRequestRefundGoods";
    public final static String EXTRA_REFUND_ORDER_ID = "jump_to_select_refund_order_id";

    private final static String refundGoodsPath = "/order/refund/getRefundGoods", refundApplyPath = "/order/refund/apply";
    /**
     * The what-codes posted to the handler: goods list ready, goods load failed, apply accepted
     * and apply failed.
     */
    private final int MSG_GOODS_LOADED = 0, MSG_RETRY_LOAD = 1, MSG_APPLY_SUCCESS = 2, MSG_APPLY_FAILED = 3;

    /**
     * Set only when the goods response has a non-empty body; until then each onResume requests the
     * list again.
     */
    private boolean goodsLoaded;
    /**
     * 1 is set by the only-refund option and 2 by the return-all option. onClick accepts only
     * these two values before submitting.
     */
    private int refundType = 1;
    private List<GoodsModel> goodsList = new ArrayList<GoodsModel>();
    private String refundOrderId;
    private PopupWindow refundTypePopup;
    private MyStyleTextView refundTypeView;
    private MListView goodsListView;
    private LoadingDialog loadingDialog;
    private RefundGoodsAdapter goodsAdapter;
    private RefundGoodsModel refundResult;
    private OrderListDataModel orderListData;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_GOODS_LOADED:
                    // Each goods response replaces the list completely. A null object leaves it
                    // empty.
                    goodsList.clear();
                    if (msg.obj != null) {
                        List<GoodsModel> tempGoodsList = (List<GoodsModel>) msg.obj;
                        goodsList.addAll(tempGoodsList);
                    }
                    // Builds a new adapter and item listener on every load, rather than notifying
                    // an existing adapter.
                    initGoodsList();
                    loadingDialog.dismissLoading();
                    break;
                case MSG_RETRY_LOAD:
                    // Shows the disconnected state with the goods URL, so a retry repeats that
                    // request.
                    showDisconnected(YNFApplication.PROTOCOL_MOBILE + refundGoodsPath, null, getString(R.string.goods_request_refund));
                    loadingDialog.dismissLoading();
                    break;
                case MSG_APPLY_SUCCESS: {
                    loadingDialog.dismissLoading();
                    // Request code 1 is not checked in onActivityResult: any OK result from this
                    // screen finishes this activity.
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.OrderRequestRefund");
                    intent.putExtra("refund_type", refundType);
                    intent.putExtra("refundModel", refundResult);
                    // Passes the checked ids joined with commas, for example "11,12", through a
                    // format string resource.
                    intent.putExtra("mSelectedList", getString(R.string.format, joinCheckedOrderDetailIds()));
                    startActivityForResult(intent, 1);
                    break;
                }
                case MSG_APPLY_FAILED:
                    loadingDialog.dismissLoading();
                    break;
                default:
                    loadingDialog.dismissLoading();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log(LOG_TAG, Logger.getCallerInfo());
        setContentView(R.layout.select_request_refund_goods);
        loadingDialog = new LoadingDialog(this);
        // The dialog is shown before the first request and dismissed by every handler branch.
        loadingDialog.showLoading();
        Intent intent = getIntent();
        if (intent != null) {
            refundOrderId = intent.getStringExtra(EXTRA_REFUND_ORDER_ID);
        }
        initTitleBar();
        initView();
        sendRequest(YNFApplication.PROTOCOL_MOBILE + refundGoodsPath, null);
    }

    private void initView() {
        refundTypeView = (MyStyleTextView) findViewById(R.id.tv_select_refund_type);
        refundTypeView.setText(getString(R.string.refund_request_only));
        refundTypeView.setOnClickListener(this);
        Button btnChat = (Button) findViewById(R.id.btn_select_refund_chat);
        btnChat.setOnClickListener(this);
        Button btnApply = (Button) findViewById(R.id.btn_select_refund_goods);
        btnApply.setOnClickListener(this);
        goodsListView = (MListView) findViewById(R.id.lv_order_goods_refund_list);
    }

    private void initTitleBar() {
        MyStyleTextView mTitle = (MyStyleTextView) findViewById(R.id.tv_tilte);
        mTitle.setText(getString(R.string.goods_request_refund));
        ImageButton mLeftIBtn = (ImageButton) findViewById(R.id.ibtn_title_back);
        mLeftIBtn.setVisibility(View.VISIBLE);
        mLeftIBtn.setOnClickListener(this);
        Button mRightBtn = (Button) findViewById(R.id.btn_title_right_2);
        mRightBtn.setText(getString(R.string.refund_explain));
        mRightBtn.setVisibility(View.VISIBLE);
        mRightBtn.setOnClickListener(this);
    }

    private void initGoodsList() {
        goodsAdapter = new RefundGoodsAdapter(this, goodsList);
        goodsListView.setAdapter(goodsAdapter);
        goodsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GoodsModel goodsModel = (GoodsModel) parent.getAdapter().getItem(position);
                Intent intent = new Intent();
                intent.setAction("android.intent.action.GoodsDetail");
                intent.putExtra("jump_to_goods_detail_goods_id", goodsModel.getGoods_id());
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ibtn_title_back:
                finish();
                break;
            case R.id.btn_select_refund_goods:
                // Submitting needs at least one checked item and a refund type of 1 or 2; the
                // dialog appears only when the request is actually sent.
                if (getCheckedOrderDetailIds().size() <= 0) {
                    showToast(getString(R.string.select_no_request_refund_goods));
                } else if (refundType == 1 || refundType == 2) {
                    // The POST body is built by getRetryEntity from the currently checked items.
                    sendRequest(YNFApplication.PROTOCOL_MOBILE + refundApplyPath, getRetryEntity(refundApplyPath));
                    loadingDialog.showLoading();
                } else
                    showToast(getString(R.string.refund_wrong_type));
                break;
            case R.id.btn_title_right_2: {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.WebActivity");
                Logger.log(LOG_TAG, Logger.getCallerInfo() + "url:https://h.store.example/h/refund.html");
                intent.putExtra("JUMP_TO_WEBACTIVITY_URL", "https://h.store.example/h/refund.html");
                startActivity(intent);
                break;
            }
            case R.id.tv_select_refund_type:
                showRefundTypePopup();
                break;
            // These two ids belong to the popup's views, which share this listener; each one sets
            // the label and the type, then closes the popup.
            case R.id.tv_only_refund:
                refundTypeView.setText(getString(R.string.refund_request_only));
                refundType = 1;
                refundTypePopup.dismiss();
                break;
            case R.id.tv_return_all:
                refundTypeView.setText(getString(R.string.refund_request_all));
                refundType = 2;
                refundTypePopup.dismiss();
                break;
            case R.id.btn_select_refund_chat:
                // Records a customer-service contact event before opening the chat screen.
                SensorsDataUtil.trackContactService(this, "other");
                Intent chatIntent = new Intent();
                chatIntent.setAction("android.intent.action.Chat");
                startActivity(chatIntent);
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public String getRetryEntity(String path) {
        if (path.contains(refundApplyPath)) {
            // Fills a string resource template with the checked ids as a JSON array and the order
            // id. For example, checked ids 11 and 12 give ["11","12"]. Other paths get a null
            // body.
            return getString(R.string.selected_goods_list_format, JSON.toJSONString(getCheckedOrderDetailIds()), refundOrderId);
        }
        return null;
    }

    /**
     * Collects order_detail_id from checked items in list order. The result is empty, not null,
     * when nothing is checked.
     */
    private List<String> getCheckedOrderDetailIds() {
        List<String> orderIds = new ArrayList<String>();
        for (int i = 0; i < goodsList.size(); i++) {
            if (goodsList.get(i).isChecked) {
                orderIds.add(goodsList.get(i).getOrder_detail_id());
            }
        }
        return orderIds;
    }

    /**
     * Returns null when nothing is checked. Otherwise it gives the ids joined by commas, for
     * example "11,12,15" for three checked items.
     */
    private String joinCheckedOrderDetailIds() {
        String checkedIds = null;
        for (int i = 0; i < goodsList.size(); i++) {
            if (goodsList.get(i).isChecked) {
                if (StringUtils.isEmpty(checkedIds)) {
                    checkedIds = goodsList.get(i).getOrder_detail_id();
                } else {
                    checkedIds = checkedIds + "," + goodsList.get(i).getOrder_detail_id();
                }
            }
        }
        return checkedIds;
    }

    /**
     * The popup is created on the first tap, so refundTypeView already has a measured size. Its
     * width matches the view and its height is twice the view's height, one row per option. Later
     * taps toggle between dismiss and show.
     */
    private void showRefundTypePopup() {
        if (refundTypePopup == null) {
            View contentView = LayoutInflater.from(this).inflate(R.layout.ppw_order_request_refund, null);
            MyStyleTextView selectOnly = (MyStyleTextView) contentView.findViewById(R.id.tv_only_refund);
            MyStyleTextView selectAll = (MyStyleTextView) contentView.findViewById(R.id.tv_return_all);
            selectOnly.setOnClickListener(this);
            selectAll.setOnClickListener(this);
            refundTypePopup = new PopupWindow(contentView, refundTypeView.getWidth(), 2 * refundTypeView.getHeight());
            refundTypePopup.setFocusable(true);
            // On PopupWindow, a non-null background together with focusable lets a touch outside
            // the popup dismiss it.
            refundTypePopup.setBackgroundDrawable(new BitmapDrawable());
            refundTypePopup.showAsDropDown(refundTypeView);
        } else if (refundTypePopup.isShowing()) {
            refundTypePopup.dismiss();
        } else {
            refundTypePopup.showAsDropDown(refundTypeView);
        }
    }

    @Override
    public void httpSuccess(String path, int code, String error, String data) {
        super.httpSuccess(path, code, error, data);
        // Routes by substring of the path, so the prefixed URLs still match.
        if (path.contains(refundGoodsPath)) {
            List<GoodsModel> getedGoodsList = null;
            if (!StringUtils.isEmpty(data)) {
                // An empty body leaves goodsLoaded false and posts a null list, which shows an
                // empty list and lets onResume retry.
                goodsLoaded = true;
                getedGoodsList = JSON.parseObject(data, new TypeReference<List<GoodsModel>>() {
                });
            }
            Message msg = handler.obtainMessage(MSG_GOODS_LOADED, getedGoodsList);
            handler.sendMessage(msg);
        } else if (path.contains(refundApplyPath)) {
            if (!StringUtils.isEmpty(data)) {
                // The parsed result is kept in a field because the handler reads it when starting
                // the refund screen.
                refundResult = JSON.parseObject(data, RefundGoodsModel.class);
                handler.sendEmptyMessage(MSG_APPLY_SUCCESS);
            }
        }
    }

    @Override
    public void httpFailure(String path, int code, String error, String data) {
        super.httpFailure(path, code, error, data);
        if (path.contains(refundGoodsPath)) {
            // A full disconnected view appears only when nothing has been loaded yet. Otherwise
            // the error is shown as a toast over the existing list.
            if (goodsList.isEmpty()) {
                showDisconnected(path, null, getString(R.string.goods_request_refund));
            } else {
                showToast(error);
            }
            handler.sendEmptyMessage(MSG_RETRY_LOAD);
        } else if (path.contains(refundApplyPath)) {
            showToast(error);
            handler.sendEmptyMessage(MSG_APPLY_FAILED);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onCreate already sent one request, and this runs right after it on first start, as well
        // as on every return while no goods have arrived.
        if (!goodsLoaded) {
            loadingDialog.showLoading();
            sendRequest(YNFApplication.PROTOCOL_MOBILE + refundGoodsPath, null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public RequestHandle executeSample(AsyncHttpClient requestSender, String path, Header[] headerArray, HttpEntity requestEntity, ResponseHandlerInterface callback) {
        RequestHandle requestHandle = null;
        if (path.contains(refundGoodsPath)) {
            RequestParams requestParams = new RequestParams();
            // Only the goods request carries orderId as a query parameter.
            requestParams.put("orderId", refundOrderId);
            requestHandle = requestSender.get(this, path, headerArray, requestParams, callback);
        } else if (path.contains(refundApplyPath)) {
            // The apply body comes from getRetryEntity through sendRequest. The null argument is
            // the content type.
            requestHandle = requestSender.post(this, path, headerArray, requestEntity, null, callback);
        }
        return requestHandle;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled refund screen leaves the user on this selection screen.
        if (resultCode != RESULT_OK) {
            return;
        }
        this.finish();
    }
}
