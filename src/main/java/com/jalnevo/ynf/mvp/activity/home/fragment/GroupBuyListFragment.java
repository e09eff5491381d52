/*
 * Shows the list of group-buy activities in a pull-to-refresh list and lets the user open a goods
 * detail, reserve an activity, read the group-buy help page or open their own group buys. Requests
 * start through the inherited onRunButtonPressed with a full URL, and the executeSample and
 * getBody overrides choose GET or POST and the body by which request path the URL contains.
 * Replies arrive in httpSuccess or httpFailure, which post messages to the handler so the refresh
 * ends and the adapter redraws in one place. The isLoading flag guards against overlapping list
 * loads, and the hasReserved flag guards against repeated reservations.
 */
package com.jalnevo.ynf.mvp.activity.home.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.component.common.log.Logger;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalnevo.ynf.AppBaseActivity;
import com.jalnevo.ynf.AppBaseFragment;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.base.YNFApplication;
import com.jalnevo.ynf.goods.GoodsDetail;
import com.jalnevo.ynf.groupbuy.adapter.GroupBuyListAdapter;
import com.jalnevo.ynf.groupbuy.data.coopActivityBriefModel;
import com.jalnevo.ynf.service.LoginService;
import com.app.util.SensorsDataUtil;
import com.app.util.StringUtils;
import com.jalnevo.ynf.widget.LoadingDialog;
import com.jalnevo.ynf.widget.MyStyleTextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * 拼团活动列表界面 /coopActivity/list
 * <p/>
 * 点预约 调拼团预约接口 /coopActivity/reserve
 *
 */
public class GroupBuyListFragment extends AppBaseFragment {

    /**
     * Message codes for the handler: one for a finished list load that must redraw the adapter,
     * one for a failed load that only stops the spinners.
     */
    private static final int MSG_REFRESH_DONE = 0x1;
    private static final int MSG_LOAD_FAILED = 0x2;
    private static final String TAG = "GroupBuyListFragment";
    /**
     * executeSample, getBody and both HTTP callbacks tell requests apart by checking which of
     * these paths the URL contains.
     */
    private static final String LIST_URL_PATH = "/coopActivity/list";
    private static final String RESERVE_URL_PATH = "/coopActivity/reserve";
    private View rootView;
    private AppBaseActivity activity;
    private PullToRefreshListView refreshListView;
    private ImageView gotoTopButton;
    /**
     * True from view creation until a list reply is handled; a pull-down while it is set starts no
     * new request.
     */
    private boolean isLoading;                 //正在刷新标志
    /**
     * Shared with the adapter by reference and changed only in place with clear and addAll, so the
     * adapter shows new rows once notifyDataSetChanged runs.
     */
    private List<coopActivityBriefModel> goodsList = new ArrayList<coopActivityBriefModel>();
    private GroupBuyListAdapter adapter;
    private LoadingDialog loadingView;
    /**
     * Nothing in this class sets it back to false, so each fragment instance sends at most one
     * reserve request that gets a reply.
     */
    private boolean hasReserved = false;        //点击了预约后，便不能再次点击预约
    /**
     * Set from the tapped item just before the reserve request, because getBody reads it to build
     * the request body.
     */
    private String activityId;                  // 拼团活动ID

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        // Runs on the thread whose looper the handler was created on, so the list view, adapter
        // and dialog are changed there rather than inside the HTTP callbacks. Only the success
        // case clears isLoading here; for a failure httpFailure clears it before posting.
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case MSG_REFRESH_DONE:
                    refreshListView.onRefreshComplete();
                    adapter.notifyDataSetChanged();
                    isLoading = false;
                    loadingView.dismiss();
                    break;
                case MSG_LOAD_FAILED:
                    refreshListView.onRefreshComplete();
                    loadingView.dismiss();
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug(TAG,Logger.getMethodInfo());
        activity = (AppBaseActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout_ attributes are not applied here; the
        // fragment manager attaches the returned view.
        rootView = inflater.inflate(R.layout.group_buying_list, null);
        // Hides the detail-page title block of this layout; the screen uses the title bar set up
        // in initTitleBar instead.
        rootView.findViewById(R.id.layout_group_buying_detail_title).setVisibility(View.GONE);
        loadingView = new LoadingDialog(activity);
        // Marked as loading before the first request, which onResume sends, so a pull-down cannot
        // start a second list request in the meantime.
        isLoading = true;
        // Drops rows left from an earlier view so a recreated view starts empty; httpFailure
        // relies on an empty list to decide whether to show the network-error view.
        goodsList.clear();
        initTitleBar();
        initListView();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug(TAG,Logger.getMethodInfo());
        // Removes pending messages, including the delayed refresh posted for an empty reply, so
        // none of them reaches the views after destruction.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.debug(TAG,Logger.getMethodInfo());
        // Each resume shows the loading dialog and reloads the whole list, for example on return
        // from a goods detail or the login screen; the handler dismisses the dialog once the reply
        // is handled.
        loadingView.show();
        onRunButtonPressed(YNFApplication.PROTOCOL_MOBILE + LIST_URL_PATH,null);
    }

    // 初始化TitleBar
    private void initTitleBar() {
        // 标题
        MyStyleTextView tvTitle = (MyStyleTextView) rootView.findViewById(R.id.tv_tilte);
        tvTitle.setText("团购更便宜");
        // 返回按钮
        ImageButton backBtn = (ImageButton) rootView.findViewById(R.id.ibtn_title_back);
        // Clicks go to this fragment's onClick, which switches on the view id.
        backBtn.setOnClickListener(this);
        backBtn.setVisibility(View.VISIBLE);
        // 团购说明
        Button groupExplainBtn =(Button) rootView.findViewById(R.id.btn_title_right_2);
        groupExplainBtn.setVisibility(View.VISIBLE);
        groupExplainBtn.setText("团购说明");
        groupExplainBtn.setOnClickListener(this);
    }

    /**
     * 初始化ListView
     */
    private void initListView() {
        // 初始化PullToRefresh
        refreshListView = (PullToRefreshListView) rootView.findViewById(R.id.refresh_lv);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 下拉刷新
                if(!isLoading){
                    //没有处于刷新状态，重新加载
                    isLoading = true;
                    // The body is null because the list request is a GET; getBody would also
                    // return null for this path.
                    onRunButtonPressed(YNFApplication.PROTOCOL_MOBILE + LIST_URL_PATH, null);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //不需要实现该方法
            }
        });
        // Only the pull-down gesture is enabled. There is no paging, and each load replaces the
        // whole list.
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshListView.setShowIndicator(false);

        // 创建适配器
        adapter = new GroupBuyListAdapter(activity,goodsList);

        adapter.setListener(new GroupBuyListAdapter.OnGroupBuyActionListener(){

            @Override
            public void onJoinClick(coopActivityBriefModel bean, int position) { // 点击了商品
                // A null item is ignored. The tracking id is "9.1." followed by the row position,
                // so position 3 gives "9.1.3". The detail screen receives both the goods id and
                // the group-buy activity id.
                if (bean != null) {

                    // 商品点击，sensor统计,【9.1.pos】
                    SensorsDataUtil.trackAd(activity, false, "9.1." + position,"商品");

                    Intent intent = new Intent(activity,GoodsDetail.class);
                    intent.putExtra("jump_to_goods_detail_goods_id", bean.getGoodsId());
                    intent.putExtra("jump_to_group_goods_detail_goods_id", bean.getActivityId());
                    startActivity(intent);
                }
            }

            @Override
            public void onReserveClick(coopActivityBriefModel bean) {
                // 预约按钮点击，sensor统计,【9.2.1】
                SensorsDataUtil.trackAd(activity, false, "9.2.1","预约按钮");

                // 预约拼团
                if (!LoginService.isCheckLogining(activity)) { //未登录
                    // 跳转到登录界面
                    Intent intent = new Intent("android.intent.action.Login");
                    startActivity(intent);
                } else if (LoginService.isThirdLogin(activity)) {  //第三方登录
                    // 跳转到空界面
                    Intent intent = new Intent("android.intent.action.ThirdLoginEmpty");
                    // Tells the third-party-login screen which action to continue to afterwards,
                    // here this group-buy list.
                    intent.putExtra("third_login_actions", "android.intent.action.GroupBuyList");
                    activity.startActivity(intent);
                } else {
                    //预约拼团
                    if(!hasReserved){
                        // activityId must be assigned before getBody runs on the next line,
                        // because getBody formats the body from this field. Once hasReserved is
                        // set, later taps send nothing.
                        activityId = bean.getActivityId();
                        onRunButtonPressed(YNFApplication.PROTOCOL_MOBILE + RESERVE_URL_PATH, getBody(RESERVE_URL_PATH));
                    }
                }
            }

            //倒计时结束，刷新界面
            @Override
            public void onCountdownFinished() {
                // A finished countdown reloads the whole list without showing the loading dialog.
                onRunButtonPressed(YNFApplication.PROTOCOL_MOBILE + LIST_URL_PATH,null);
            }
        });
        refreshListView.setAdapter(adapter);

        // 我的团购入口
        this.gotoTopButton = (ImageView) rootView.findViewById(R.id.img_goto_top);
        gotoTopButton.setVisibility(View.VISIBLE);
        gotoTopButton.setOnClickListener(this);
    }

    @Override
    public RequestHandle executeSample(AsyncHttpClient client, String URL, Header[] headers, HttpEntity entity, ResponseHandlerInterface responseHandler) {

        Logger.debug(TAG, Logger.getMethodInfo() + "called with: client = [" + client + "], URL = [" + URL + "], entity = [" + entity + "], responseHandler = [" + responseHandler + "]");

        if (URL.contains(LIST_URL_PATH)) {             //获取拼团商品列表
            // GET for the list with no request params; the entity argument is not used.
            return client.get(activity, URL, headers, null, responseHandler);
        } else if (URL.contains(RESERVE_URL_PATH)) {   //预约拼团
            // POST for the reserve call, sending the entity built from getBody; the null argument
            // is the content type.
            return client.post(activity, URL, headers, entity,null, responseHandler);
        }


        // Any other URL sends no request and gets null.
        return null;
    }

    @Override
    public String getBody(String URL) {
        Logger.debug(TAG,Logger.getMethodInfo() + "called with: url = [" + URL + "]");
        if (URL.contains(RESERVE_URL_PATH)) {             //预约拼团
            // The body is the gruop_detail_sponsor string resource formatted with the current
            // activityId; every other URL gets a null body.
            return getString(R.string.gruop_detail_sponsor, activityId);
        }

        return null;
    }

    @Override
    public void httpSuccess(String url, int code, String msg, String data) {
        super.httpSuccess(url, code, msg, data);
        // Clears a network-error view that an earlier failed load may have put up.
        setNetWorkNormally(rootView);
        Logger.debug(TAG, Logger.getMethodInfo() + "called with: url = [" + url + "], code = [" + code + "], msg = [" + msg + "], data = [" + data + "]");


        if(url.contains(LIST_URL_PATH)){        //拼团活动列表
            if (!StringUtils.isEmpty(data)) {
                // The reply is parsed before the old rows are cleared, and the parsed rows then
                // replace the whole list rather than being appended.
                List<coopActivityBriefModel> list = JSON.parseArray(data,coopActivityBriefModel.class);
                goodsList.clear();
                goodsList.addAll(list);
                // With non-empty data the refresh ends at once. An empty data string keeps the
                // current rows and ends the refresh 1000 ms later.
                handler.sendEmptyMessage(MSG_REFRESH_DONE);
            }else{
                //返回为空
                handler.sendEmptyMessageDelayed(MSG_REFRESH_DONE,1000);
            }

        }else if(url.contains(RESERVE_URL_PATH)){  //预约拼团
            hasReserved = true; // 预约拼团成功， 不再重复预约
            toast("预约成功");
        }
    }

    @Override
    public void httpFailure(String url, int code, String msg, String data) {
        super.httpFailure(url, code, msg, data);
        Logger.debug(TAG, Logger.getMethodInfo() + "called with: url = [" + url + "], code = [" + code + "], msg = [" + msg + "], data = [" + data + "]");
        if (url.contains(LIST_URL_PATH)) {         //获取拼团商品列表

            // The guard is cleared first so that the next pull-down can retry.
            isLoading = false;
            if(goodsList.isEmpty()){               //当前无数据， 显示网络失败界面
                setNetWorkErrorView(activity,rootView,url,null,getString(R.string.group_buy_list));
            }else{                                  //当前有数据，界面无变化， TOAST
                toast(msg);
            }
            // Posted in both branches to stop the pull animation and close the loading dialog.
            handler.sendEmptyMessage(MSG_LOAD_FAILED);

        }else if(url.contains(RESERVE_URL_PATH)){  //预约拼团

            hasReserved = true;                 // 预约拼团成功或者失败， 不再重复预约
            toast(msg);
        }
    }

    /**
     * 实现重载父类的onClick方法
     */
    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        // The base class handles the click first, and the tracking call after the switch runs for
        // every view id.
        super.onClick(view);
        switch (view.getId()) {

            // 返回按钮
            case R.id.ibtn_title_back:
                activity.finish();
                break;
            case R.id.btn_title_right_2:
                //团购说明
                Intent intent= new Intent();
                intent.setAction("android.intent.action.WebActivity");
                // The help page URL is built on the WAP protocol prefix, not the mobile prefix
                // used for the API requests.
                intent.putExtra("JUMP_TO_WEBACTIVITY_URL", YNFApplication.PROTOCOL_WAP + "/help/groupon-intro.html");
                intent.putExtra("JUMP_TO_WEBACTIVITY_TITLE", getString(R.string.group_list_explain));
                intent.putExtra("JUMP_TO_WEBACTIVITY_REFRESH", false);
                startActivity(intent);
                break;

            case R.id.img_goto_top:
                // 我的团购入口

                if (!LoginService.isCheckLogining(activity)) { //未登录
                    // 跳转到登录界面
                    Intent loginIntent = new Intent("android.intent.action.Login");
                    startActivity(loginIntent);
                } else if (LoginService.isThirdLogin(activity)) {  //第三方登录
                    // 跳转到空界面
                    Intent emptyIntent = new Intent("android.intent.action.ThirdLoginEmpty");
                    // After a third-party login, the empty screen is told to continue on to the
                    // user's own group-buy list.
                    emptyIntent.putExtra("third_login_actions", "android.intent.action.MyGroupBuyGoods");
                    startActivity(emptyIntent);
                } else {

                    // 跳转"我的团购"
                    Intent myGroupBuyListIntent = new Intent("android.intent.action.MyGroupBuyGoods");
                    startActivity(myGroupBuyListIntent);
                }
                break;
        }
        // Reports every click to the analytics SDK, including clicks on ids that no case handles.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
