/*
 * Shows shipment tracking for an order or a refund. onCreate takes the carrier code, number and
 * name from the order model in the intent, or from the refund model if there is no order model,
 * and closes the screen when neither is present. It then shows a loading dialog and, unless both
 * code and number are missing, queries the delivery endpoint with them as parameters. The HTTP
 * callbacks post to messageHandler, which appends tracking entries to logisticsItems and shows the
 * empty view on a 204.
 */
package com.jalnevo.ynf.order;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.component.common.log.Logger;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.adapter.LogisticsDetailAdapter;
import com.jalnevo.ynf.base.ActivityBase;
import com.jalnevo.ynf.base.YNFApplication;
import com.jalnevo.ynf.data.LogisticsDataModel;
import com.jalnevo.ynf.data.LogisticsDetailModel;
import com.jalnevo.ynf.data.OrderListDataModel;
import com.jalnevo.ynf.data.RefundOrderDetailModel;
import com.app.util.StringUtils;
import com.jalnevo.ynf.widget.LoadingDialog;
import com.jalnevo.ynf.widget.MyStyleTextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * 用户中心-我的订单-物流信息界面
 */
public class MyOrderLogistics extends ActivityBase implements View.OnClickListener {

    /**
     * Extra key for a serialized RefundOrderDetailModel; an order model arrives under a separate
     * key.
     */
    public static final String EXTRA_REFUND_ORDER_MODEL = "key_refund_order_model";

    private static final String TAG = "MyOrderLogistics";

    private RefundOrderDetailModel refundOrderModel;

    private String deliveryCompanyCode, deliveryNumber, deliveryCompanyName;

    private final String DELIVERY_QUERY_PATH = "/delivery/query";

    /**
     * The what values for messageHandler: no tracking records, parsed data, and any other failure.
     */
    private final int MSG_EMPTY = 1;

    private final int MSG_DATA = 2;

    private final int MSG_ERROR = 3;

    private ListView logisticsListView;

    private MyStyleTextView emptyView;

    private LogisticsDetailAdapter logisticsAdapter;

    private OrderListDataModel orderModel;

    private LoadingDialog loadingDialog;

    /**
     * The same list instance is handed to LogisticsDetailAdapter. Entries are only appended here,
     * never cleared.
     */
    private List<LogisticsDetailModel> logisticsItems = new ArrayList<LogisticsDetailModel>();

    /**
     * Created on the main thread, so posts from the HTTP callbacks are handled where views may be
     * changed.
     */
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                // A 204 means there are no tracking records; setting the empty view lets the
                // ListView show the message while the list has no items.
                case MSG_EMPTY:
                    emptyView.setVisibility(View.VISIBLE);
                    logisticsListView.setEmptyView(emptyView);
                    // falls through to dismiss the loading dialog
                case MSG_DATA: {
                    // On the empty path obj is null, so this only dismisses the dialog and
                    // refreshes the adapter.
                    if (msg.obj != null) {
                        LogisticsDataModel logisticsEntitys = (LogisticsDataModel) msg.obj;
                        logisticsItems.addAll(logisticsEntitys.getData());
                    }
                    loadingDialog.dismiss();
                    logisticsAdapter.notifyDataSetChanged();
                }
                break;
                // An error only closes the dialog, because httpFailure has already shown the
                // message as a toast.
                case MSG_ERROR:
                    loadingDialog.dismiss();
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.logistics);
        initTitleBar();

        Intent intent = getIntent();
        if (intent != null) {
            orderModel = (OrderListDataModel) intent.getSerializableExtra("JUMP_FROM_MY_ORDER_LIST_DATA");
            refundOrderModel = (RefundOrderDetailModel) intent.getSerializableExtra(EXTRA_REFUND_ORDER_MODEL);
            Logger.debug(TAG, Logger.prefix() + "mOrderModel:" + orderModel);
            Logger.debug(TAG, Logger.prefix() + "refundOrderDetailModel:" + refundOrderModel);
            // The order model wins when both models are present.
            if (orderModel != null) {
                deliveryNumber = orderModel.getDelivery_number();
                deliveryCompanyCode = orderModel.getDelivery_company_code();
                deliveryCompanyName = orderModel.getDelivery_company_name();
            } else if (refundOrderModel != null) {
                deliveryNumber = refundOrderModel.getDeliveryNumber();
                deliveryCompanyCode = refundOrderModel.getDeliveryCompanyCode();
                deliveryCompanyName = refundOrderModel.getDeliveryCompanyName();
            } else {
                // The return skips initViews and the request, both of which need the delivery
                // fields.
                finish();
                Logger.debug(TAG, Logger.prefix() + "finish()");
                return;
            }
        }
        // Must follow the field reads, because it formats the carrier name and number into the
        // header texts.
        initViews();

        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        // The request is skipped only when both values are null, which also happens when there was
        // no intent; if only one is missing, the query is still sent.
        if (deliveryCompanyCode == null && deliveryNumber == null) {
            showToast(getString(R.string.order_logistic_empty));
            loadingDialog.dismiss();
        } else {
            sendRequest(YNFApplication.PROTOCOL_MOBILE + DELIVERY_QUERY_PATH, null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.debug(TAG, Logger.prefix());
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        MyStyleTextView tilteText = (MyStyleTextView) findViewById(R.id.tv_tilte);
        tilteText.setText(getString(R.string.my_order_logistics));
        ImageButton backBtn = (ImageButton) findViewById(R.id.ibtn_title_back);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(this);
    }

    /**
     * 加载Views
     */
    private void initViews() {
        logisticsListView = (ListView) findViewById(R.id.lv_logistics_detail);
        emptyView = (MyStyleTextView) findViewById(R.id.tv_logistics_detail_empty_view);
        logisticsAdapter = new LogisticsDetailAdapter(this, logisticsItems);
        logisticsListView.setAdapter(logisticsAdapter);

        MyStyleTextView logisticsNameText = (MyStyleTextView) findViewById(R.id.tv_logistics_name);
        logisticsNameText.setText(getString(R.string.my_order_logistics_type, deliveryCompanyName));
        MyStyleTextView logisticsNumText = (MyStyleTextView) findViewById(R.id.tv_logistics_num);
        logisticsNumText.setText(getString(R.string.my_order_logistics_num, deliveryNumber));
    }

    @Override
    public RequestHandle executeSample(AsyncHttpClient client, String URL,
                                       Header[] header, HttpEntity entity,
                                       ResponseHandlerInterface responseHandler) {
        Logger.debug(TAG,
                "executeSample() called with: " + "client = [" + client + "], URL = ["
                        + URL + "], entity = [" + entity + "], responseHandler = ["
                        + responseHandler + "]");
        RequestParams params = new RequestParams();
        // The parameters com and nu carry the carrier code and the tracking number.
        params.put("com", deliveryCompanyCode);
        params.put("nu", deliveryNumber);
        return client.get(this, URL, header, params, responseHandler);
    }

    @Override
    public void httpFailure(String url, int returnCode, String msg, String data) {
        super.httpFailure(url, returnCode, msg, data);
        Logger.debug(TAG,
                "httpFailure() called with: " + "url = [" + url + "], code = ["
                        + returnCode + "], msg = [" + msg + "], data = [" + data + "]");
        // A 204 is treated as an empty result rather than an error, so no toast is shown.
        if (returnCode == 204) {
            messageHandler.sendEmptyMessage(MSG_EMPTY);
        } else {
            showToast(msg);
            messageHandler.sendEmptyMessage(MSG_ERROR);
        }
    }

    @Override
    public void httpSuccess(String url, int returnCode, String msg, String data) {
        super.httpSuccess(url, returnCode, msg, data);
        Logger.debug(TAG,
                "httpSuccess() called with: " + "url = [" + url + "], code = ["
                        + returnCode + "], msg = [" + msg + "], data = [" + data + "]");
        // An empty body posts MSG_DATA with null, which only dismisses the dialog and refreshes
        // the list.
        if (url.contains(DELIVERY_QUERY_PATH)) {
            LogisticsDataModel logisticsEntity = null;
            if (!StringUtils.isEmpty(data)) {
                logisticsEntity = JSON.parseObject(data,
                        LogisticsDataModel.class);
            }
            Message m = messageHandler.obtainMessage(MSG_DATA, logisticsEntity);
            messageHandler.sendMessage(m);
        }
    }

    @Override
    public void onLoginCancelled() {
        super.onLoginCancelled();
        finish();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_title_back:
                finish();
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


}
