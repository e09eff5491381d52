/*
 * Shows the details of an after-sales refund request for one order in read-only form. onCreate
 * opens a loading dialog, reads the order id from the intent, sets up the title bar, the text
 * fields and three equal-sized photo slots, and then GETs the refund record from REFUND_PATH.
 * executeSample adds the order id to that request, httpSuccess parses the JSON into refundModel,
 * and both callbacks post to a main-thread Handler. On success the Handler calls showRefundInfo,
 * which fills in the status, type, amount, reason and up to three evidence photos; on failure it
 * shows the disconnected state. In both cases it closes the dialog.
 */
package com.jalnevo.ynf.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.component.common.log.Logger;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.base.ActivityBase;
import com.jalnevo.ynf.base.YNFApplication;
import com.jalnevo.ynf.data.OrderDetailRefundModel;
import com.app.util.DensityUtil;
import com.app.util.DeviceInfo;
import com.app.util.StringUtils;
import com.jalnevo.ynf.widget.LoadingDialog;
import com.jalnevo.ynf.widget.MyStyleTextView;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * 申请售后
 */
public class OrderRequestRefundDetail extends ActivityBase implements View.OnClickListener {

    private static final String TAG = "OrderRequestRefundDetail";
    public static final String EXTRA_REFUND_DETAIL_ID = "jump_to_order_refund_detail_id";
    /**
     * Used both to build the request URL and to tell this request's callbacks apart from others by
     * a substring match.
     */
    private static final String REFUND_PATH = "/order/refund/getRefund";
    private MyStyleTextView tv_refund_statu, tv_refund_type, tv_refund_value,tv_order_refund_prompt;
    private EditText et_refund_message;
    /**
     * Taken from the EXTRA_REFUND_DETAIL_ID extra and sent as the orderId parameter, but only when
     * it is not empty.
     */
    private String orderId;

    private PhotoSlot photoSlot1, photoSlot2, photoSlot3;
    private LinearLayout.LayoutParams photoParams;
    /**
     * photoSpacing is in dp and is turned into pixels in initPhotoSize; screenWidth holds the
     * short side of the screen, so the slots keep the same size in landscape.
     */
    private int photoSize, screenWidth,photoSpacing = 10;
    private OrderDetailRefundModel refundModel;
    private LoadingDialog loadingDialog;
    private final  int MSG_LOAD_SUCCESS = 1;
    private final  int MSG_LOAD_FAILURE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info(TAG, "" + Logger.getMethodName());
        setContentView(R.layout.order_request_refund_detail);
        loadingDialog = new LoadingDialog(this);
        // The dialog stays up until the handler gets either a success or a failure message.
        loadingDialog.show();
        Intent intent = getIntent();
        if (intent != null) {
            orderId = intent.getStringExtra(EXTRA_REFUND_DETAIL_ID);
        }
        initTitleBar();
        initViews();
        sendRequest(YNFApplication.PROTOCOL_MOBILE + REFUND_PATH, null);
    }

    private void initTitleBar(){
        // 标题
        MyStyleTextView tvTitle = (MyStyleTextView) this.findViewById(R.id.tv_tilte);
        tvTitle.setText(getString(R.string.order_refund_detail));
        ImageButton btnBack = (ImageButton) this.findViewById(R.id.ibtn_title_back);
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(this);

        Button title_btn_right = (Button) findViewById(R.id.btn_title_right_2);
        title_btn_right.setText(getString(R.string.refund_explain));
        title_btn_right.setVisibility(View.VISIBLE);
        title_btn_right.setOnClickListener(this);
    }

    private void initViews() {
        tv_refund_statu = (MyStyleTextView) findViewById(R.id.tv_refund_statu);
        tv_refund_type = (MyStyleTextView) findViewById(R.id.tv_refund_type);
        tv_refund_value = (MyStyleTextView) findViewById(R.id.tv_refund_value);
        tv_order_refund_prompt = (MyStyleTextView) findViewById(R.id.tv_order_refund_prompt);
        et_refund_message = (EditText) findViewById(R.id.et_refund_message);

        initPhotoSize();
        initPhotoSlots();
    }

    private void initPhotoSize() {
        screenWidth = DeviceInfo.getScreenShortSide(this);
        // Takes four spacings from the width, splits the rest three ways and removes 2 dp more.
        // For example, with a 1080 px short side and dip2px tripling its input: (1080 - 120) / 3 -
        // 6 = 314 px for each square slot.
        photoSize = (screenWidth - DensityUtil.dip2px(this, photoSpacing * 4)) / 3 - DensityUtil.dip2px(this, 2.0F);
        photoParams = new LinearLayout.LayoutParams(photoSize, photoSize);
        // The 20 is a raw pixel right margin and is not converted from dp like the spacing.
        photoParams.setMargins(0,0,20,0);
    }

    private void initPhotoSlots() {
        photoSlot1 = new PhotoSlot();
        photoSlot2 = new PhotoSlot();
        photoSlot3 = new PhotoSlot();
        photoSlot1.photo = (ImageView) findViewById(R.id.iv_evidence_result_photo1);
        photoSlot2.photo = (ImageView) findViewById(R.id.iv_evidence_result_photo2);
        photoSlot3.photo = (ImageView) findViewById(R.id.iv_evidence_result_photo3);

        //FrameLayout
        photoSlot1.container = (FrameLayout) findViewById(R.id.fl_evidence_result_info1);
        photoSlot2.container = (FrameLayout) findViewById(R.id.fl_evidence_result_info2);
        photoSlot3.container = (FrameLayout) findViewById(R.id.fl_evidence_result_info3);
        applySlotLayout(photoSlot1.container);
        applySlotLayout(photoSlot2.container);
        applySlotLayout(photoSlot3.container);
    }

    private void applySlotLayout(View view) {
        view.setLayoutParams(photoParams);
        // The 1 px padding lets the container show a thin border around the image.
        view.setPadding(1, 1, 1, 1);
    }

    private void showRefundInfo() {
        if (refundModel != null){

            // Status codes 0 to 4 map to auditing, refused, agreed, revoked and refunded; any
            // other value leaves the status text as set in the layout.
            if (refundModel.getRefund_status() == 0) {
                tv_refund_statu.setText(getString(R.string.order_refund_auditing));
            } else if(refundModel.getRefund_status() == 1){
                tv_refund_statu.setText(getString(R.string.order_refund_refused));
            }else if(refundModel.getRefund_status() == 2){
                tv_refund_statu.setText(getString(R.string.order_refund_agreed));
            }else if(refundModel.getRefund_status() == 3){
                tv_refund_statu.setText(getString(R.string.order_refund_revoked));
            }else if(refundModel.getRefund_status() == 4){
                tv_refund_statu.setText(getString(R.string.order_refund_refunded));
            }

            // Type 1 selects refund_request_only and type 2 selects refund_request_all; other
            // values leave the field unchanged.
            if (refundModel.getRefund_type() == 1) {
                tv_refund_type.setText(getString(R.string.refund_request_only));
            } else if(refundModel.getRefund_type() == 2){
                tv_refund_type.setText(getString(R.string.refund_request_all));
            }
            // The prompt with the shipping fee appears only when the flag equals 1 and is hidden
            // for any other value.
            if (refundModel.getIs_shipping_fee_goods() == 1){
                tv_order_refund_prompt.setVisibility(View.VISIBLE);
                tv_order_refund_prompt.setText(getString(R.string.order_refund_cut_package_fee_format,refundModel.getShipping_fee()));
            }else{
                tv_order_refund_prompt.setVisibility(View.GONE);
            }
            tv_refund_value.setText(String.valueOf(refundModel.getRefundable_amount()));
            et_refund_message.setText(refundModel.getReason());
            showRefundImages();

        }

    }

    private void showRefundImages() {
        if (refundModel.getRefund_img() != null){
            // Only lists of one to three images are drawn, filling the slots in order; an empty
            // list or one longer than three leaves every slot untouched.
            switch (refundModel.getRefund_img().size()){
                case 1:
                    photoSlot1.container.setVisibility(View.VISIBLE);
                    Glide.with(this).load(refundModel.getRefund_img().get(0)).into(photoSlot1.photo);
                    break;
                case 2:
                    photoSlot1.container.setVisibility(View.VISIBLE);
                    Glide.with(this).load(refundModel.getRefund_img().get(0)).into(photoSlot1.photo);
                    photoSlot2.container.setVisibility(View.VISIBLE);
                    Glide.with(this).load(refundModel.getRefund_img().get(1)).into(photoSlot2.photo);
                    break;
                case 3:
                    photoSlot1.container.setVisibility(View.VISIBLE);
                    Glide.with(this).load(refundModel.getRefund_img().get(0)).into(photoSlot1.photo);
                    photoSlot2.container.setVisibility(View.VISIBLE);
                    Glide.with(this).load(refundModel.getRefund_img().get(1)).into(photoSlot2.photo);
                    photoSlot3.container.setVisibility(View.VISIBLE);
                    Glide.with(this).load(refundModel.getRefund_img().get(2)).into(photoSlot3.photo);
                    break;
            }
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.ibtn_title_back) {
            this.finish();
        }else if (viewId == R.id.btn_title_right_2){
            Intent intent = new Intent();
            // The help page is opened through this implicit intent action, and its address goes in
            // the JUMP_TO_WEBACTIVITY_URL extra.
            intent.setAction("android.intent.action.WebActivity");
            Logger.debug(TAG, Logger.getMethodName() + "url:https://h.store.example/h/refund.html");
            intent.putExtra("JUMP_TO_WEBACTIVITY_URL", "https://h.store.example/h/refund.html");
            startActivity(intent);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void httpSuccess(String URL, int statusCode, String errorMessage, String json) {
        super.httpSuccess(URL, statusCode, errorMessage, json);
        // Only the refund detail response is handled here; any other URL passes only through the
        // base class.
        if (URL.contains(REFUND_PATH)) {
            if (!StringUtils.isEmpty(json)){
                refundModel = JSON.parseObject(json, OrderDetailRefundModel.class);
            }
            // refundModel is posted even if it is null; an empty body then leads to showRefundInfo
            // doing nothing, and the dialog is still dismissed.
            Message msg = handler.obtainMessage(MSG_LOAD_SUCCESS,refundModel);
            handler.sendMessage(msg);
        }
    }

    @Override
    public void httpFailure(String URL, int statusCode, String errorMessage, String json) {
        // Every failure is forwarded to the handler no matter which URL failed.
        handler.sendEmptyMessage(MSG_LOAD_FAILURE);
    }

    @Override
    public RequestHandle executeSample(AsyncHttpClient client, String URL, Header[] header, HttpEntity entity, ResponseHandlerInterface responseHandler) {

        if (URL.contains(REFUND_PATH)) {
            RequestParams rp = new RequestParams();
            if (!StringUtils.isEmpty(orderId)){
                rp.put("orderId", orderId);
            }
            return client.get(this, URL, header, rp, responseHandler);
        }
        // A URL without REFUND_PATH gets no request and a null handle.
        return null;
    }

    /**
     * Pairs each evidence ImageView with the FrameLayout that sizes it and controls its
     * visibility.
     */
    class PhotoSlot {
        ImageView photo;
        FrameLayout container;
    }

    /**
     * This is a field initializer, so the handler already exists when onCreate starts the request
     * even though it is declared last.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_SUCCESS:
                    showRefundInfo();
                    loadingDialog.dismiss();
                    break;
                case MSG_LOAD_FAILURE:
                    // The disconnected state is always tied to the refund detail URL, since that
                    // is the only request this screen sends.
                    showDisconnected(YNFApplication.PROTOCOL_MOBILE + REFUND_PATH, null,
                            getString(R.string.order_refund_detail));
                    loadingDialog.dismiss();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
}
