/*
 * Shows the user's commission summary: balances, order counts by status, a limit notice and a
 * two-column grid of bottom ads. onCreate sets the layout and fires a rebate-goods search whose
 * result is only logged. It also starts a CommissionInfoPresenter with this activity as its view,
 * and showCommissionInfo later fills the fields that initViews blanked and swaps in a fresh ad
 * adapter. Taps on the order blocks, the detail link, the make-money link or the top-bar action
 * open other screens, and each tap is reported to Sensors Data analytics. The commissionAmount
 * field is written by showCommissionInfo and forwarded by the detail link.
 */
package com.jalnevo.ynf.mvp.activity.commission;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.component.external.adapter.recycleview.BaseRecyclerAdapter;
import com.component.external.adapter.recycleview.base.ViewHolder;
import com.component.infrastructure.net.ApiResponse;
import com.component.common.log.Logger;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalnevo.common.view.YNFTopBar;
import com.jalnevo.ynf.AppBaseActivity;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.base.YNFApplication;
import com.jalnevo.ynf.data.GoodsModel;
import com.jalnevo.ynf.mvp.HttpApi;
import com.jalnevo.ynf.mvp.JumpManager;
import com.jalnevo.ynf.mvp.contract.CommissionInfoContract;
import com.jalnevo.ynf.mvp.model.BottomActAdsBean;
import com.jalnevo.ynf.mvp.model.CommissionInfo;
import com.jalnevo.ynf.mvp.presenter.ApplicationPresenter;
import com.jalnevo.ynf.mvp.presenter.CommissionInfoPresenter;
import com.app.util.SensorsDataUtil;
import com.jalnevo.ynf.widget.LoadingDialog;
import com.jalnevo.ynf.widget.MyStyleTextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CommissionHomeActivity extends AppBaseActivity implements
        CommissionInfoContract.View2 {

    private final static String TAG = "CommissionHomeActivity";

    /**
     * Kept as a field so showCommissionInfo can attach a new adapter when ad data arrives.
     */
    private RecyclerView recyclerView;

    @Override
    public void setPresenter(CommissionInfoContract.Presenter presenter) {
        // The presenter is not stored here; bindPresenter only logs the call.
        bindPresenter(presenter);
    }

    /**
     * Opens the commission orders screen filtered by the status string given at construction, sent
     * as the "flag" extra. initViews builds one of these per block, with "all", "closed",
     * "finished" or "proceed".
     */
    class MyOnClickListener implements View.OnClickListener {

        private final String flag;

        MyOnClickListener(String flag) {
            this.flag = flag;
        }


        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            Intent intent = new Intent(CommissionHomeActivity.this, CommissionOrdersActivity.class);
            intent.putExtra("flag", flag);
            startActivity(intent);


            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    private LoadingDialog loadingDialog;

    private MyStyleTextView commissionAmountText;
    private TextView totalCommissionText, preCommissionText;
    private TextView proceedOrderText, finishedOrderText, closedOrderText, totalOrderText;
    private MyStyleTextView systemMessageView;

    /**
     * Always two decimals with no grouping, using DecimalFormat's default half-even rounding:
     * 1234.5 gives "1234.50", 0.126 gives "0.13" and 0 gives "0.00".
     */
    private final DecimalFormat amountFormat = new DecimalFormat("######0.00");
    /**
     * Last commission received. It stays 0 if the detail link is tapped before data arrives or if
     * the info came back null.
     */
    private double commissionAmount = 0d;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, and every findViewById in this class relies on
        // it being in place.
        setContentView(R.layout.commission_activity_home);
        super.onCreate(savedInstanceState);
        loadRebateGoods();
        // The presenter gets this activity both as its context and as its View2, whose callbacks
        // showLoading, dismissLoading and showCommissionInfo are implemented below.
        new CommissionInfoPresenter(this, this).loadCommissionInfo();
        new ApplicationPresenter(this).isCommissionUser();

        YNFTopBar yNFTopBar = (YNFTopBar) findViewById(R.id.title_bar);
        yNFTopBar.setOnRightOnClickListener(new YNFTopBar.OnRightClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Logger.info(TAG, Logger.callerInfo());
                Intent intent = new Intent();
                // The help page opens through an implicit intent action. The extras give the web
                // screen its URL, its title, no refresh, and the noButton flag.
                intent.setAction("android.intent.action.WebActivity");
                intent.putExtra(
                        "JUMP_TO_WEBACTIVITY_URL",
                        YNFApplication.PROTOCOL_WAP + "/commission/join.html");
                intent.putExtra("JUMP_TO_WEBACTIVITY_TITLE", "玩法说明");
                intent.putExtra("JUMP_TO_WEBACTIVITY_REFRESH", false);
                intent.putExtra("noButton", true);
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        yNFTopBar.getRightText().setTextColor(getResources().getColor(R.color.main_red_cf0a2c));

        recyclerView = ((RecyclerView) findViewById(R.id.recycler_view));
        // A two-column grid that starts on the empty adsList. showCommissionInfo replaces its
        // adapter when ads arrive.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new CommissionAdsAdapter(this, adsList);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        Logger.info(TAG, Logger.callerInfo());
        super.onDestroy();
    }

    /**
     * Searches rebate goods with the arguments "0", "", "". A success only logs the response. A
     * failure first runs the base callback's handling, then logs the code and message. Any
     * exception thrown while issuing the request is caught and printed, so onCreate carries on to
     * the presenters.
     */
    private void loadRebateGoods() {
        try {
            HttpApi.searchRebateGoods(this, new BaseRequestCallback<List<GoodsModel>>() {
                @Override
                public void onSuccess(ApiResponse<List<GoodsModel>> response) {
                    Logger.info(TAG, Logger.callerInfo() + "### " + response);
                }

                @Override
                public void onFail(int resultCode, String errorMessage) {
                    super.onFail(resultCode, errorMessage);
                    Logger.error(TAG, Logger.callerInfo() + "### resultCode:" + resultCode + ",errorMessage:" + errorMessage);
                }
            }, "0", "", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.info(TAG, Logger.callerInfo());
    }

    @Override
    protected void initVariables() {
        Logger.info(TAG, Logger.callerInfo());
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        commissionAmountText = (MyStyleTextView) this.findViewById(R.id.commissionAmount);
        MyStyleTextView showDetailView = (MyStyleTextView) this.findViewById(R.id.show_detail);
        MyStyleTextView makeMoneyText = (MyStyleTextView) this.findViewById(R.id.make_money);

        totalCommissionText = (TextView) this.findViewById(R.id.totalCommissionAmount);
        preCommissionText = (TextView) this.findViewById(R.id.preCommissionAmount);

        systemMessageView = (MyStyleTextView) this.findViewById(R.id.system_message);

        View layoutProceed = this.findViewById(R.id.layout_proceed);
        proceedOrderText = (TextView) this.findViewById(R.id.proceedOrderCount);
        View layoutFinished = this.findViewById(R.id.layout_finished);
        finishedOrderText = (TextView) this.findViewById(R.id.finishedOrderCount);
        View layoutClosed = this.findViewById(R.id.layout_closed);
        closedOrderText = (TextView) this.findViewById(R.id.closedOrderCount);
        View layoutAll = this.findViewById(R.id.layout_all_item);
        totalOrderText = (TextView) this.findViewById(R.id.totalOrderCount);

        Logger.info(TAG, Logger.callerInfo());

        // Every figure is blanked and the limit notice hidden until showCommissionInfo fills them.
        // If the info comes back null, they stay this way.
        commissionAmountText.setText("");
        preCommissionText.setText("");
        totalCommissionText.setText("");
        finishedOrderText.setText("");
        closedOrderText.setText("");
        proceedOrderText.setText("");
        totalOrderText.setText("");
        systemMessageView.setVisibility(View.GONE);

        // showLoading and dismissLoading call into this dialog, so it must exist before the
        // presenter reports loading.
        loadingDialog = new LoadingDialog(this, true);


        layoutAll.setOnClickListener(new MyOnClickListener("all"));
        layoutClosed.setOnClickListener(new MyOnClickListener("closed"));
        layoutFinished.setOnClickListener(new MyOnClickListener("finished"));
        layoutProceed.setOnClickListener(new MyOnClickListener("proceed"));

        showDetailView.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Intent intent = new Intent(CommissionHomeActivity.this, CommissionRecordActivity.class);
                // Sends the raw double held in the field, not the formatted text on screen, so
                // 1234.5 arrives as 1234.5 rather than "1234.50".
                intent.putExtra("value", commissionAmount);
                startActivity(intent);
                // Records the tap as analytics event 12.2.1 with its label before the click itself
                // is tracked.
                SensorsDataUtil.trackAd(CommissionHomeActivity.this, false, "12.2.1",
                        "分享金明细");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        makeMoneyText.setOnClickListener(new MakeMoneyListener());
    }

    /**
     * Logs analytics event 12.2.3, then opens the share-centre web page. Unlike the top-bar help
     * page, it leaves out the noButton extra.
     */
    class MakeMoneyListener implements View.OnClickListener {

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            SensorsDataUtil.trackAd(CommissionHomeActivity.this, false, "12.2.3",
                    "去赚钱");

            Intent intent = new Intent();
            intent.setAction("android.intent.action.WebActivity");
            intent.putExtra("JUMP_TO_WEBACTIVITY_URL",
                    YNFApplication.PROTOCOL_WAP + "/commission/activity.html");
            intent.putExtra("JUMP_TO_WEBACTIVITY_TITLE", "分享官中心");
            intent.putExtra("JUMP_TO_WEBACTIVITY_REFRESH", false);
            startActivity(intent);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    @Override
    protected void loadData() {
        Logger.info(TAG, Logger.callerInfo());
    }

    @Override
    public void showLoading() {
        Logger.info(TAG, Logger.callerInfo());
        // Relies on the dialog created in initViews.
        loadingDialog.showDialog();
    }

    @Override
    public void dismissLoading() {
        Logger.info(TAG, Logger.callerInfo());
        loadingDialog.dismissDialog();
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void showCommissionInfo(CommissionInfo commissionInfo) {
        Logger.info(TAG, Logger.callerInfo() + "info:" + commissionInfo);
        // A null info leaves the blanked fields, the stored amount and the current ads untouched.
        if (commissionInfo == null) {
            return;
        }
        // Stored so the detail link can forward the same amount that is shown here.
        commissionAmount = commissionInfo.getCommissionAmount();
        final double commissionAmount2 = commissionInfo.getCommissionAmount();
        final double totalCommissionAmount = commissionInfo.getTotalCommissionAmount();
        final double preCommissionAmount = commissionInfo.getPreCommissionAmount();
        commissionAmountText.setText("" + amountFormat.format(commissionAmount2));
        totalCommissionText.setText("" + amountFormat.format(totalCommissionAmount));
        preCommissionText.setText("" + amountFormat.format(preCommissionAmount));

        // Counts are longs printed as plain integers, so zero shows as "0" instead of the blank
        // left by initViews.
        final long finishedOrderCount = commissionInfo.getFinishedOrderCount();
        finishedOrderText.setText(String.valueOf(finishedOrderCount));

        final long closedOrderCount = commissionInfo.getClosedOrderCount();
        closedOrderText.setText(String.valueOf(closedOrderCount));

        final long proceedOrderCount = commissionInfo.getProceedOrderCount();
        proceedOrderText.setText(String.valueOf(proceedOrderCount));

        final long totalOrderCount = commissionInfo.getTotalOrderCount();
        totalOrderText.setText(String.valueOf(totalOrderCount));

        // Only the exact string "1" shows the limit notice. null, "0" or any other value hides it,
        // and TextUtils.equals tolerates null.
        if (TextUtils.equals(commissionInfo.getIsReachLimit(), "1")) {//1为是
            systemMessageView.setVisibility(View.VISIBLE);
        } else {
            systemMessageView.setVisibility(View.GONE);
        }
        // A null ad list keeps the previous ads. A non-null one, even an empty one, replaces both
        // the list and the adapter, so the grid rebinds from scratch.
        if (commissionInfo.getBottomActAds() != null) {
            adsList = commissionInfo.getBottomActAds();
            adapter = new CommissionAdsAdapter(this, adsList);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Field initialisers run at construction, so the adapter built in onCreate already has this
     * empty list before any data arrives.
     */
    private List<BottomActAdsBean> adsList = new ArrayList<>();
    private CommissionAdsAdapter adapter;

    public void bindPresenter(CommissionInfoContract.Presenter presenter) {
        Logger.info(TAG, Logger.callerInfo());
    }

    /**
     * Binds each ad into the list-item layout, loads its image with Glide and sends taps to
     * JumpManager with the ad's dynamic type and detail.
     */
    class CommissionAdsAdapter extends BaseRecyclerAdapter<BottomActAdsBean> {

        CommissionAdsAdapter(Context mContext, List<BottomActAdsBean> mDatas) {
            super(mContext, R.layout.commission_activity_home_list_item, mDatas);
        }

        @SuppressLint("SetTextI18n")
        @Override
        protected void bindItem(ViewHolder holder, BottomActAdsBean bottomActAdsBean, int position) {
            Logger.info(TAG, Logger.callerInfo() + " called with: holder = [" + holder + "], bottomActAdsBean = ["
                    + bottomActAdsBean + "], position = [" + position + "]");
            // A null entry returns before touching the holder, so the cell keeps whatever it
            // showed before.
            if (bottomActAdsBean == null) {
                return;
            }
            // Captured as finals so the click listener below jumps with this binding's ad, even
            // after the holder is reused.
            final String adTypeDynamic = bottomActAdsBean.getAdTypeDynamic();
            final String adTypeDynamicDetail = bottomActAdsBean.getAdTypeDynamicDetail();

            ImageView imageView = (ImageView) holder.getView(R.id.item_image);

            // Appending "" always yields a non-null String. Only an empty value skips both the
            // image load and the click listener.
            String imageUrl = bottomActAdsBean.getImage() + "";
            if (!TextUtils.isEmpty(imageUrl)) {
                // dontAnimate makes Glide show the image directly, without its default transition.
                Glide.with(CommissionHomeActivity.this).load(imageUrl).dontAnimate().into(imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        Logger.info(TAG, Logger.callerInfo() + "adTypeDynamic:" + adTypeDynamic
                                + ",adTypeDynamicDetail:" + adTypeDynamicDetail);
                        JumpManager.jump(CommissionHomeActivity.this, adTypeDynamic, adTypeDynamicDetail);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        }
    }

    @Override
    public String getPageTitle() {
        // Supplies null as the page title.
        return null;
    }
}
