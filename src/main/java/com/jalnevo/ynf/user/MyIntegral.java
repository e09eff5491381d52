/*
 * Shows the user's credit balance and a pull-to-refresh list of credit records. requestCreditData
 * picks the current-detail or history endpoint and hands the full URL to onRunButtonPressed.
 * executeSample builds a GET for that path with a rowNum offset, and httpSuccess or httpFailure
 * consume the reply. Paging stays on the detail endpoint until a response sets queryHistoryFlag;
 * after that, pulls go to the history endpoint, offset by historyRowCount, until a pull-down or
 * onStop resets both. A Handler refreshes the list, closes the loading dialog and shows a
 * short-lived "no more" tip; the mall entry opens a configured URL or requests a login URL and
 * opens it.
 */
package com.jalnevo.ynf.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.component.common.log.Logger;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalnevo.ynf.AppBaseActivity;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.adapter.CreditDetailAdapter;
import com.jalnevo.ynf.base.YNFApplication;
import com.jalnevo.ynf.data.CreditDetailModel;
import com.jalnevo.ynf.mvp.model.GetCreditDetailResponse;
import com.jalnevo.ynf.server.JumpServices;
import com.app.util.StringUtils;
import com.jalnevo.ynf.widget.LoadingDialog;
import com.jalnevo.ynf.widget.MyStyleTextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONObject;

/**
 * 我的积分页面。
 * 1）显示用户当前积分；
 * 2）列出积分记录；
 * 3）点击积分商城，打开积分商城页面；
 */
public class MyIntegral extends AppBaseActivity implements View.OnClickListener {
    /**
     * Intent extra read in onCreate; when true, a non-OK result for request code 1 also closes
     * this screen.
     */
    public final String fromAdExtraKey = "is_from_ad";
    private final String logTag = "MyIntegral";

    /**
     * Paths are matched with contains against the full URL in executeSample, httpSuccess and
     * httpFailure, so each must not be a substring of another path used here.
     */
    private final String creditDetailPath = "/creditShop/getCreditDetail";
    private final String creditHistoryPath = "/creditShop/getHisCreditList";

    /**
     * Requested from onClick when the mall config holds no usable URL; the reply's data is the
     * page address opened by openCreditPage.
     */
    public static final String loginDuiBaPath = "/creditShop/loginDuiBa";

    /**
     * Message codes handled by the handler; msgUpdateList both redraws the list and closes the
     * loading dialog.
     */
    private final int msgUpdateList = 1;
    private final int msgLoadFailed = 2;
    //显示没有更多的提示
    private final int msgShowEmptyTip = 3;

    //为true时请求历史积分记录，由服务端返回的queryHistoryFlag决定
    private boolean queryHistory = false;
    //记录加载到了第几条数据，这个数据用来去拉取历史数据
    private int historyRowCount = 0;

    //listview 适配器
    private CreditDetailAdapter creditAdapter;
    //积分记录列表
    private List<CreditDetailModel> creditRecords = new ArrayList<>();
    //是否从广告进入
    private boolean fromAd = false;
    //下拉刷新列表
    private PullToRefreshListView refreshListView;
    //底部提示的动画
    private Animation loaderAnimation;
    //底部提示文字
    private MyStyleTextView bottomTipView;
    //是否从顶部刷新
    private boolean refreshFromTop = true;

    /**
     * 用户积分余额
     */
    private MyStyleTextView userCreditView;

    //加载框
    private LoadingDialog loadingDialog;

    /**
     * 刷新列表、关闭加载框和显示底部提示
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            // Each case touches views, so messages must run on the UI thread; the no-argument
            // Handler binds to the looper of the thread creating the activity.
            switch (msg.what) {
                case msgUpdateList:
                    creditAdapter.notifyDataSetChanged();
                    loadingDialog.hideLoading();
                    break;
                case msgLoadFailed:
                    loadingDialog.hideLoading();
                    break;
                //显示没有更多的提示
                case msgShowEmptyTip:
                    // The tip stays visible only while loaderAnimation runs; its end listener in
                    // bindViews sets it back to GONE.
                    bottomTipView.setVisibility(View.VISIBLE);
                    bottomTipView.startAnimation(loaderAnimation);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void initVariables() {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.my_integral);
        super.onCreate(savedInstanceState);
        // Must exist before onResume, which calls showLoading on it.
        loadingDialog = new LoadingDialog(this, true);
        setupTitleBar();
        bindViews();
        fromAd = getIntent().getBooleanExtra(fromAdExtraKey, false);
        Logger.log(logTag, Logger.callerInfo());
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.log(logTag, Logger.callerInfo());
        // Runs on every return to the screen, so the balance and first page are reloaded, e.g.
        // after leaving the mall.
        loadingDialog.showLoading();
        // Makes executeSample send rowNum 0 and makes httpSuccess clear the list before adding the
        // new page.
        refreshFromTop = true;
        requestCreditData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.log(logTag, Logger.callerInfo());
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.log(logTag, Logger.callerInfo());
        // Clearing history state here means the reload in the next onResume goes to the detail
        // endpoint, not to the next history page.
        resetQueryHistory();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.log(logTag, Logger.callerInfo());
    }

    /**
     * 设置标题栏
     */
    private void setupTitleBar() {
        ImageButton button = (ImageButton) findViewById(R.id.ibtn_title_back);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(this);
        ((MyStyleTextView) findViewById(R.id.tv_tilte)).setText(getString(R.string.my_integral));
    }

    //设置进入到最初的初始状态，只请求最新的数据
    private void resetQueryHistory() {
        // Both fields are cleared together; historyRowCount is only meaningful as an offset while
        // queryHistory is true.
        queryHistory = false;
        historyRowCount = 0;
    }

    /**
     * 绑定视图组件
     */
    private void bindViews() {
        //用户积分
        userCreditView = (MyStyleTextView) findViewById(R.id.tv_info_integral);

        //底部提示文本
        bottomTipView = (MyStyleTextView) findViewById(R.id.tv_all_goods_list_bottom);
        loaderAnimation = AnimationUtils.loadAnimation(this, R.anim.loader_anim);
        loaderAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (null != bottomTipView) {
                    bottomTipView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // 积分商城入口，配置为"0"时隐藏
        MyStyleTextView jumpActionVip = (MyStyleTextView) findViewById(R.id.tv_integral_store);
        jumpActionVip.setOnClickListener(this);

        // The same config key doubles as the mall URL read in onClick; a value of "0" hides the
        // entry.
        String value = StringUtils.getConfig("integralMall");
        if (value.equals("0")) {
            jumpActionVip.setVisibility(View.GONE);
        }

        refreshListView = (PullToRefreshListView) findViewById(R.id.refresh_lv);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                Logger.log(logTag, Logger.callerInfo() + "下拉刷新");
                // A pull-down starts over: first page of the detail endpoint with rowNum 0, list
                // replaced on success.
                refreshFromTop = true;
                resetQueryHistory();
                requestCreditData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                Logger.log(logTag, Logger.callerInfo() + "加载更多");
                // A pull-up appends: the detail endpoint gets the current record count as rowNum,
                // or the history endpoint is used if queryHistory is set.
                refreshFromTop = false;
                requestCreditData();
            }
        });
        // Enables both pull directions so the listener above receives down and up events.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setShowIndicator(false);
        creditAdapter = new CreditDetailAdapter(this, creditRecords);
        refreshListView.setAdapter(creditAdapter);
    }

    @Override
    public RequestHandle executeSample(com.loopj.android.http.AsyncHttpClient sender, String url, Header[] header, HttpEntity entity, ResponseHandlerInterface responseCallback) {
        if (url.contains(loginDuiBaPath)) {
            // The login request carries no parameters.
            return sender.get(this, url, header, null, responseCallback);
        } else if (url.contains(creditDetailPath)) {
            RequestParams params = new RequestParams();
            if (refreshFromTop) {
                params.put("rowNum", "0");
                return sender.get(this, url, header, params, responseCallback);
            } else {
                // Example: with 20 records shown, a pull-up sends rowNum=20 so the server returns
                // rows after those already listed.
                params.put("rowNum", creditRecords.size());
                return sender.get(this, url, header, params, responseCallback);
            }
        } else if (url.contains(creditHistoryPath)) {//下滑查询历史
            RequestParams params = new RequestParams();
            // Counts only rows received from the history endpoint, not the detail rows already in
            // the list.
            params.put("rowNum", historyRowCount);
            return sender.get(this, url, header, params, responseCallback);
        } else {
            // Any other URL gets no request handle.
            return null;
        }
    }

    /**
     * 是否请求历史积分记录
     */
    private boolean isQueryingHistory() {
        return queryHistory;
    }

    /**
     * 请求列表数据，queryHistory为true时请求历史记录，否则请求积分明细
     */
    private void requestCreditData() {
        // The branch depends on queryHistory, which only a successful detail response sets to
        // true.
        if (isQueryingHistory()) {//查询历史数据
            Logger.log(logTag, Logger.callerInfo() + "creditShop/getHisCreditList 历史订单");
            onRunButtonPressed(YNFApplication.PROTOCOL_MOBILE + creditHistoryPath, null);
        } else {
            Logger.log(logTag, Logger.callerInfo() + "creditShop/getCreditDetail");
            onRunButtonPressed(YNFApplication.PROTOCOL_MOBILE + creditDetailPath, null);
        }
    }

    @Override
    public void httpSuccess(String url, int code, String msg, String data) {
        super.httpSuccess(url, code, msg, data);
        Logger.log(logTag, Logger.callerInfo() + "called with: url = [" + url + "], code = [" + code + "], msg = [" + msg + "], data = [" + data + "]");

        //单点登录返回积分商城地址，打开该页面
        if (url.contains(loginDuiBaPath)) {
            openCreditPage(data);
        }
        //查最新的数据接口
        else if (url.contains(creditDetailPath)) {
            if (!StringUtils.isEmpty(data)) {
                try {
                    // Called before parsing so the pull spinner stops even if parsing below
                    // throws.
                    refreshListView.onRefreshComplete();
                    // A reply without queryHistoryFlag makes getBoolean throw a JSONException,
                    // which lands in the catch and only closes the loading dialog.
                    queryHistory = (new JSONObject(data)).getBoolean("queryHistoryFlag");
                    Logger.log(logTag, Logger.callerInfo() + "queryHistoryFlag:" + queryHistory);

                    GetCreditDetailResponse creditDetailResponse = JSON.parseObject(data, GetCreditDetailResponse.class);

                    long userCurrentCredit = creditDetailResponse.getUserCurrentCredit();
                    // The balance is shown as plain digits, e.g. 1250 becomes "1250".
                    userCreditView.setText("" + userCurrentCredit);

                    List<CreditDetailModel> list = creditDetailResponse.getCreditRecordList();
                    if (null != list && list.size() > 0) {
                        if (null == list || list.size() == 0) {
                            bottomTipView.setText("没有更多商品");
                            handler.sendEmptyMessageDelayed(msgShowEmptyTip, 2000);
                        } else {
                            // A top refresh replaces the records; a pull-up appends to them.
                            if (refreshFromTop) {
                                creditRecords.clear();
                            }
                            creditRecords.addAll(list);
                        }
                    } else {
                        // A missing or empty list leaves the records untouched and shows the tip
                        // after a 2-second delay.
                        bottomTipView.setText("没有更多商品");
                        handler.sendEmptyMessageDelayed(msgShowEmptyTip, 2000);
                    }
                    // Sent in both branches, so the loading dialog closes whether or not rows
                    // arrived.
                    handler.sendEmptyMessage(msgUpdateList);
                } catch (Exception e2) {
                    handler.sendEmptyMessage(msgLoadFailed);
                }
            }
        } else if (url.contains(creditHistoryPath)) {//查询历史数据接口
            refreshListView.onRefreshComplete();
            try {
                if (!StringUtils.isEmpty(data)) {
                    List<CreditDetailModel> list = JSON.parseArray(data, CreditDetailModel.class);
                    // Accumulates the offset for the next history request, e.g. two pages of 10
                    // make the next rowNum 20.
                    historyRowCount += list.size();
                    if (null == list || list.size() == 0) {
                        bottomTipView.setText("没有更多商品");
                        handler.sendEmptyMessageDelayed(msgShowEmptyTip, 2000);
                    } else {
                        // For a pull-up refreshFromTop is false, so history rows are appended
                        // below the detail rows.
                        if (refreshFromTop) {
                            creditRecords.clear();
                        }
                        creditRecords.addAll(list);
                    }
                } else {
                    bottomTipView.setText("没有更多商品");
                    handler.sendEmptyMessageDelayed(msgShowEmptyTip, 2000);
                }
                handler.sendEmptyMessage(msgUpdateList);
            } catch (Exception e2) {
                handler.sendEmptyMessage(msgLoadFailed);
            }
        }
    }

    @Override
    public void httpFailure(String url, int code, String msg, String data) {
        super.httpFailure(url, code, msg, data);
        Logger.log(logTag, Logger.callerInfo() + "called with: url = [" + url + "], code = [" + code + "], msg = [" + msg + "], data = [" + data + "]");
        // Stops the pull spinner on any failure so the list can be pulled again.
        refreshListView.onRefreshComplete();

        //积分列表请求失败，列表为空时显示错误页，否则提示
        if (url.contains(creditDetailPath) || url.contains(creditHistoryPath)) {
            // With nothing listed, a full network error view replaces the content; otherwise the
            // records stay and only a toast appears.
            if (creditRecords.isEmpty()) {
                setNetWorkErrorView(url, null, getString(R.string.my_integral));
            } else {
                toast(msg);
            }
            handler.sendEmptyMessage(msgLoadFailed);
        } else {
            toast(msg);
        }
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ibtn_title_back:
                finish();
                break;
            //积分商城
            case R.id.tv_integral_store:
                String jumpActionVipUrl = StringUtils.getConfig("integralMall");
                Logger.log(logTag, Logger.callerInfo() + "jumpActionVip:" + jumpActionVipUrl);

                // A config value longer than one character is treated as the mall URL; shorter
                // values fall back to the login request.
                if (jumpActionVipUrl.length() > 1) {
                    JumpServices.openWebUrlLogged(this, jumpActionVipUrl);
                } else {
                    //未配置url则跳转到单点登录页面
                    onRunButtonPressed(YNFApplication.PROTOCOL_MOBILE + loginDuiBaPath, null);
                }
                break;
        }
        // Reports the click to Sensors Data analytics after handling it.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 开启积分商城页面
     */
    private void openCreditPage(String url) {
        // Opens the mall through an implicit intent action, passing the address in the "url"
        // extra.
        Intent intent = new Intent("android.intent.action.Credit");
        intent.putExtra("url", url);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.log(logTag, Logger.callerInfo());
        // The screen closes only when a non-OK result arrives for request code 1 and it was opened
        // from an ad.
        if (resultCode != RESULT_OK) {
            if (requestCode == 1 && fromAd) {
                finish();
            }
        }
    }
}
