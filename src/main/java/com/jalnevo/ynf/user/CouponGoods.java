/*
 * Shows one coupon's details and the goods it applies to, loading the goods list from the server
 * when the screen opens and again on pull-down. Coupon fields come from the launching Intent, and
 * the goods come back as JSON through the httpSuccess and httpFailure callbacks, which match on
 * the request URL. The callbacks pass results to a Handler, which fills goodsList, draws the
 * coupon card and grid, and stops the refresh spinner and loading dialog. The requesting flag is
 * shared between the first load, pull-down and the callbacks, so only one goods request is in
 * flight at a time.
 */
package com.jalnevo.ynf.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.base.ActivityBase;
import com.jalnevo.ynf.base.YNFApplication;
import com.jalnevo.ynf.bdata.HotSaleRankModel;
import com.jalnevo.ynf.data.WidthHeightModel;
import com.jalnevo.ynf.home.adapter.HotSaleRankAdapter;
import com.jalnevo.ynf.server.JumpIntent;
import com.app.util.ActivityStatistics;
import com.app.util.SharedPreferenceUtil;
import com.app.util.StringUtils;
import com.jalnevo.ynf.widget.LoadingDialog;
import com.jalnevo.ynf.widget.MGridView;
import com.jalnevo.ynf.widget.MyStyleTextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * 优惠券下的商品
 */
public class CouponGoods extends ActivityBase {

    /* 数据请求路径 */
    private final String goodsListPath = "/coupon/goodsList";
    /**
     * Handler message codes: success carries the parsed list in msg.obj, failure carries nothing
     * and only ends the loading state.
     */
    private final int MSG_GOODS_LOADED = 1;
    private final int MSG_LOAD_FAILED = 2;

    /**
     * Intent extra keys a caller sets when opening this screen; the id is sent as the coupon_id
     * query parameter, and the price is read as a double that defaults to 0.0 when absent.
     */
    public static String EXTRA_COUPON_GOODS_ID = "JUMP_TO_COUPON_GOODS_ID";
    public static String EXTRA_COUPON_GOODS_NAME = "JUMP_TO_COUPON_GOODS_NAME";
    public static String EXTRA_COUPON_GOODS_TYPE = "JUMP_TO_COUPON_GOODS_TYPE";
    public static String EXTRA_COUPON_GOODS_PRICE_VALUE = "JUMP_TO_COUPON_GOODS_PRICE_VALUE";
    public static String EXTRA_COUPON_GOODS_BEGIN_DATE = "JUMP_TO_COUPON_GOODS_BEGIN_DATE";
    public static String EXTRA_COUPON_GOODS_END_DATE = "JUMP_TO_COUPON_GOODS_END_DATE";
    public static String EXTRA_COUPON_GOODS_TYPE_DESC = "JUMP_TO_COUPON_GOODS_TYPE_DESC";

    private PullToRefreshScrollView refreshView;
    private LoadingDialog loadingDialog;

    private LinearLayout couponsLayout;
    private MyStyleTextView valueText;
    private MyStyleTextView cutPromptText;
    private MyStyleTextView nameText;
    private MyStyleTextView typesText;
    private MyStyleTextView validPeriodText;
    private MGridView goodsGrid;
    private HotSaleRankAdapter goodsAdapter;

    /**
     * Replaced by the parsed server list on each successful load, so the adapter and the grid
     * click listener must read this same field rather than keep their own copy.
     */
    private List<HotSaleRankModel> goodsList = new ArrayList<>();
    /**
     * True from when a goods request starts until its success or failure callback runs; pull-down
     * checks it to skip overlapping requests.
     */
    private boolean requesting;

    private String couponId;        // 优惠券ID
    private String couponName;      // 优惠券名字
    private String couponType;      // 优惠券类型
    private String typeDesc;        // 优惠券类型描述
    private double priceValue;      // 优惠券值
    private String beginDate;       // 优惠券启用时间
    private String endDate;         // 优惠券截止时间

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coupon_goods);

        loadingDialog = new LoadingDialog(this);
        loadingDialog.showLoading();
        // Marked busy before the first request so a pull-down during the initial load sends no
        // second request.
        requesting = true;

        // initData must run before initViews, because initViews reads typeDesc to choose the card
        // background.
        initData();
        initTitleBar();
        initViews();

        sendRequest(YNFApplication.PROTOCOL_MOBILE + goodsListPath, null);

    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            couponId = intent.getStringExtra(EXTRA_COUPON_GOODS_ID);
            couponName = intent.getStringExtra(EXTRA_COUPON_GOODS_NAME);
            couponType = intent.getStringExtra(EXTRA_COUPON_GOODS_TYPE);
            priceValue = intent.getDoubleExtra(EXTRA_COUPON_GOODS_PRICE_VALUE, 0.0d);
            beginDate = intent.getStringExtra(EXTRA_COUPON_GOODS_BEGIN_DATE);
            endDate = intent.getStringExtra(EXTRA_COUPON_GOODS_END_DATE);
            // typeDesc is assigned only for a non-empty extra, so it stays null otherwise and the
            // cut prompt stays hidden later.
            if (!StringUtils.isEmpty(intent.getStringExtra(EXTRA_COUPON_GOODS_TYPE_DESC))) {
                typeDesc = intent.getStringExtra(EXTRA_COUPON_GOODS_TYPE_DESC);
            }
        }
    }

    private void initViews() {
        refreshView = (PullToRefreshScrollView) findViewById(R.id.refresh_view_coupon_goods);
        // Only pull-down does anything; pull-up has an empty body because the list is fetched in
        // one piece with no paging.
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                if (!requesting) {
                    requesting = true;
                    sendRequest(YNFApplication.PROTOCOL_MOBILE + goodsListPath, null);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

            }
        });

        couponsLayout = findViewById(R.id.ll_my_coupons);

        if (! StringUtils.isEmpty(typeDesc)) {
            couponsLayout.setBackgroundResource(R.drawable.goods_card_coupon_full_reduction_bg);
        }
        else {
            couponsLayout.setBackgroundResource(R.drawable.goods_card_coupon_full_reduction_bg);
        }
        // The card stays hidden until the first successful load, when showCouponInfo makes it
        // visible.
        couponsLayout.setVisibility(View.GONE);

        // 重新设置最左面的布局宽度
        RelativeLayout rl = couponsLayout.findViewById(R.id.rl_coupons_1);
        // Width of the left value block comes from a WidthHeightModel stored in shared preferences
        // under this key, and is applied as a fixed pixel width while the height fills the parent.
        WidthHeightModel model = (WidthHeightModel) SharedPreferenceUtil.getObject(this,
                "COUPON_GOODS_ITEM_VALUE_MODEL", WidthHeightModel.class);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.width = model.getWidth();
        rl.setLayoutParams(layoutParams);

        valueText = (MyStyleTextView) findViewById(R.id.tv_coupons_value);
        cutPromptText = (MyStyleTextView) findViewById(R.id.tv_coupon_cut_prompt);
        nameText = (MyStyleTextView) findViewById(R.id.tv_coupons_name);
        typesText = (MyStyleTextView) findViewById(R.id.tv_coupons_types);
        validPeriodText = (MyStyleTextView) findViewById(R.id.tv_coupons_valid_period);

        goodsGrid = (MGridView) findViewById(R.id.mgv_coupon_goods_list);
        goodsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes goodsList directly, which matches the grid only because the
                // adapter is built on this same list in showCouponInfo.
                String goodsId = goodsList.get(position).getId();
                ActivityStatistics.trackGoodsClick(CouponGoods.this, goodsId);
                JumpIntent.getIntent(CouponGoods.this, 2, goodsId);
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        goodsGrid.setFocusable(false);
    }

    private void initTitleBar() {
        MyStyleTextView titleText = (MyStyleTextView) findViewById(R.id.tv_tilte);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(getString(R.string.coupon_goods));

        ImageButton backBtn = (ImageButton) findViewById(R.id.ibtn_title_back);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(this);
    }

    private void showCouponInfo() {
        // 显示优惠券信息
        couponsLayout.setVisibility(View.VISIBLE);

        // "#.##" keeps at most two decimals and drops trailing zeros: 5.0 gives "5", 12.50 gives
        // "12.5", 3.456 gives "3.46".
        DecimalFormat df = new DecimalFormat("#.##");
        String pv = df.format(priceValue);

            String priceText = "¥" + pv;
            SpannableString spannableString = new SpannableString(priceText);
            // Scales only the first character, the "¥" sign, to 80% of the number's size.
            spannableString.setSpan(new RelativeSizeSpan(0.8f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Long or large values get text_size_7, the rest text_size_6: "12.5" has four characters
        // and "150" is at least 100, so both take the first branch, while "5" or "20" take the
        // second.
        if (pv.length() > 3 || priceValue >= 100) {
            valueText.setText(spannableString);
            valueText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                    .getDimension(R.dimen.text_size_7));
        }
        else {
            valueText.setText(spannableString);
            valueText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                    .getDimension(R.dimen.text_size_6));
        }
        // The cut prompt is made visible only when a type description was passed; otherwise its
        // visibility is left as the layout sets it.
        if (!StringUtils.isEmpty(typeDesc)) {
            cutPromptText.setText(typeDesc);
            cutPromptText.setVisibility(View.VISIBLE);
        }
        nameText.setText(couponName);

        try {
            typesText.setVisibility(View.GONE);
            findViewById(R.id.tv_coupons_types_new).setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Fills the coupon_valid_period format string with the begin and end dates in that order,
        // exactly as received from the Intent.
        validPeriodText.setText(getString(R.string.coupon_valid_period, beginDate, endDate));

        // 显示优惠券商品
        goodsAdapter = new HotSaleRankAdapter(this, goodsList);
        goodsGrid.setAdapter(goodsAdapter);
    }

    @Override
    public RequestHandle executeSample(AsyncHttpClient client, String url, Header[] headers,
                                       HttpEntity entity, ResponseHandlerInterface responseHandler) {
        // 优惠券商品
        if (url.contains(goodsListPath)) {
            RequestParams params = new RequestParams();
            params.add("coupon_id", couponId);
            client.get(this, url, headers, params, responseHandler);
        }
        return null;
    }

    @Override
    public void httpSuccess(String url, int statusCode, String msg, String content) {
        super.httpSuccess(url, statusCode, msg, content);

        // 优惠券商品
        if (url.contains(goodsListPath)) {
            // Cleared before parsing, so a later pull-down is accepted even while the UI update is
            // still queued.
            requesting = false;

            List<HotSaleRankModel> list = null;
            // An empty body leaves list null, which the handler treats as no goods; otherwise the
            // body must be a JSON array of HotSaleRankModel.
            if (!StringUtils.isEmpty(content)) {
                list = JSON.parseObject(content, new TypeReference<List<HotSaleRankModel>>() {});
            }
            // UI work is posted to the Handler instead of done here, and it carries the parsed
            // list as the message object.
            Message message = handler.obtainMessage(MSG_GOODS_LOADED, list);
            handler.sendMessage(message);
        }
    }

    @Override
    public void httpFailure(String url, int statusCode, String msg, String content) {
        super.httpFailure(url, statusCode, msg, content);

        // 优惠券商品
        if (url.contains(goodsListPath)) {
            requesting = false;
            // With nothing shown yet, the whole screen switches to the disconnected view; if goods
            // are already displayed, only a toast appears and they stay.
            if (goodsList.isEmpty()) {
                showDisconnected(url, null, getString(R.string.coupon_goods));
            } else {
                showToast(msg);
            }
            // Sent on every goods-list failure so the refresh spinner and loading dialog always
            // close.
            handler.sendEmptyMessage(MSG_LOAD_FAILED);
        } else {
            showToast(msg);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.ibtn_title_back) {                        // 返回键
            finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Created in a field initializer on the UI thread, so its messages run on the main thread
     * where the views may be touched.
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(android.os.Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case MSG_GOODS_LOADED:
                    // When msg.obj is null the cleared list stays as the data, so the card still
                    // appears but with an empty grid; otherwise the field points at the new list.
                    goodsList.clear();
                    if (msg.obj != null) {
                        goodsList = (List<HotSaleRankModel>) msg.obj;
                    }
                    // The card and grid are rebuilt before the spinner and dialog close, so the
                    // user never sees a finished refresh with stale content.
                    showCouponInfo();
                    refreshView.onRefreshComplete();
                    loadingDialog.dismissLoading();
                    break;

                // 数据请求失败
                case MSG_LOAD_FAILED:
                    refreshView.onRefreshComplete();
                    loadingDialog.dismissLoading();
                    break;

                default:
                    break;
            }
        }
    };
}
