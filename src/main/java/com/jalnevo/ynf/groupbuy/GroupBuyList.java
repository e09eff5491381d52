/*
 * Shows the group-buy activity list, reloads it on every resume, and lets the user open an
 * activity's goods page, reserve an activity, read the group-buy help page or go to their own
 * group buys. List loads and reservations are both sent through sendRequest. executeSample picks
 * GET or POST by path, and httpSuccess/httpFailure route replies by the same path test. Replies
 * only fill activityList and post a message. The handler then ends the pull-to-refresh, refreshes
 * the adapter, clears isLoading and hides the loading dialog. pendingActivityId must be set before
 * a reserve request, because getRetryEntity reads it to build the POST body.
 */
package com.jalnevo.ynf.groupbuy;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.base.ActivityBase;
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
 * @Title: 拼团列表
 */
public class GroupBuyList extends ActivityBase implements View.OnClickListener {

    // --------------------------- Constants ---------------------------

    private static final String TAG = "GroupBuyList";
    /**
     * Matched with contains() against the full URL (PROTOCOL_MOBILE + path) in executeSample,
     * getRetryEntity, httpSuccess and httpFailure, so each path must not be a substring of the
     * other.
     */
    private static final String LIST_PATH = "/coopActivity/list";
    private static final String RESERVE_PATH = "/coopActivity/reserve";

    /**
     * Codes posted to handler; a success also clears isLoading, while a failure relies on
     * httpFailure having cleared it already.
     */
    private static final int MSG_LOAD_SUCCESS = 1;
    private static final int MSG_LOAD_FAILED = 2;

    // --------------------------- Views ---------------------------

    private PullToRefreshListView listView;
    /**
     * Despite the name, tapping it does not scroll: onClick sends the user to login or to their
     * own group-buy list.
     */
    private ImageView gotoTopButton;

    // --------------------------- Member Variables ---------------------------

    private List<coopActivityBriefModel> activityList;

    /**
     * Shown on every resume and hidden by handler for both message codes.
     */
    private LoadingDialog loadingDialog;
    //组合关系的adapter
    private GroupBuyListAdapter adapter;
    /**
     * Set by onReserveClick just before the reserve request; getRetryEntity formats it into the
     * POST body.
     */
    private String pendingActivityId;

    //列表页面刷新标志位
    private boolean isLoading;
    /**
     * Set once any reserve reply arrives, success or failure; after that, reserve taps on this
     * instance send nothing.
     */
    private boolean hasReserved;

    // --------------------------- Overriding Methods ---------------------------

    public GroupBuyList() {
        // This one list is handed to the adapter and filled in place by httpSuccess.
        activityList = new ArrayList<>();
        hasReserved = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Logger.debug(TAG, Logger.callerInfo());

        // Drops queued messages, including the one-second delayed success, so handler does not
        // touch views after destroy.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.debug(TAG, Logger.callerInfo());

        setContentView(R.layout.group_buying_list);
        loadingDialog = new LoadingDialog(this);

        //刷新控件
        isLoading = true;
        activityList.clear();

        // Title bar, then list. initListView builds the adapter that handler and httpSuccess later
        // use.
        initTitleBar();
        initListView();
    }

    @Override
    protected void onResume() {
        super.onResume();

        Logger.debug(TAG, Logger.callerInfo());

        //每次页面出来都会主动拉取一次数据
        loadingDialog.showLoading();
        // No entity: the list is a plain GET. This path skips the isLoading guard, and isLoading
        // stays true from onCreate until the first reply, so pull-down is ignored until then.
        sendRequest(YNFApplication.PROTOCOL_MOBILE + LIST_PATH, null);
    }

    // --------------------------- Private Methods ---------------------------

    /**
     * 初始化控件
     */
    private void initTitleBar() {
        //ActionBar
        ((MyStyleTextView) findViewById(R.id.tv_tilte)).setText("团购更便宜");

        // Back and the right-hand help button both route to this activity's onClick.
        ImageButton btn_back = (ImageButton) findViewById(R.id.ibtn_title_back);
        btn_back.setOnClickListener(this);
        btn_back.setVisibility(View.VISIBLE);

        Button right_btn = (Button) findViewById(R.id.btn_title_right_2);
        right_btn.setVisibility(View.VISIBLE);
        right_btn.setText("团购说明");
        right_btn.setOnClickListener(this);
    }

    /**
     * 初始化列表视图
     */
    private void initListView() {

        //初始化控件
        listView = (PullToRefreshListView) findViewById(R.id.refresh_lv);
        // A pull-down is accepted only while no guarded load is in flight; isLoading is cleared by
        // the success message or by httpFailure.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!isLoading) {
                    isLoading = true;
                    //重新拉取团购列表
                    sendRequest(YNFApplication.PROTOCOL_MOBILE + LIST_PATH, null);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
        // Only pull-from-start is enabled, so the empty pull-up callback is never needed.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setShowIndicator(false);

        //初始化适配器
        adapter = new GroupBuyListAdapter(this, activityList);
        adapter.setListener(new GroupBuyListAdapter.OnGroupBuyActionListener() {
            @Override
            public void onJoinClick(coopActivityBriefModel item, int position) {
                //跳转到商品详情，带上参数，活动期间表示进行拼团
                if (item != null) {
                    // Tracking id carries the row position, e.g. position 3 gives "9.1.3".
                    SensorsDataUtil.trackAd(GroupBuyList.this, false, "9.1." + position, "商品");
                    Intent intent = new Intent(GroupBuyList.this, GoodsDetail.class);
                    // Both the goods id and the activity id go to GoodsDetail under separate
                    // extras.
                    intent.putExtra("jump_to_goods_detail_goods_id", item.getGoodsId());
                    intent.putExtra("jump_to_group_goods_detail_goods_id", item.getActivityId());
                    startActivity(intent);
                }
            }

            @Override
            public void onReserveClick(coopActivityBriefModel item) {
                SensorsDataUtil.trackAd(GroupBuyList.this, false, "9.2.1", "预约按钮");
                // Three cases: not logged in opens login; a third-party login opens
                // ThirdLoginEmpty with this list as the action to return to; otherwise reserve,
                // once per instance.
                if (!LoginService.isCheckLogining(GroupBuyList.this)) {
                    Intent intent = new Intent("android.intent.action.Login");
                    startActivity(intent);
                } else if (LoginService.isThirdLogin(GroupBuyList.this)) {
                    Intent _intent = new Intent("android.intent.action.ThirdLoginEmpty");
                    _intent.putExtra("third_login_actions", "android.intent.action.GroupBuyList");
                    startActivity(_intent);
                } else if (!hasReserved) {
                    pendingActivityId = item.getActivityId();
                    // Body comes from getRetryEntity, which needs pendingActivityId from the line
                    // above.
                    sendRequest(YNFApplication.PROTOCOL_MOBILE + RESERVE_PATH, getRetryEntity(RESERVE_PATH));
                }
            }

            @Override
            public void onCountdownFinished() {
                // Reloads when a countdown ends, without the isLoading guard or the loading
                // dialog.
                sendRequest(YNFApplication.PROTOCOL_MOBILE + LIST_PATH, null);
            }
        });
        listView.setAdapter(adapter);

        gotoTopButton = (ImageView) findViewById(R.id.img_goto_top);
        gotoTopButton.setVisibility(View.VISIBLE);
        gotoTopButton.setOnClickListener(this);
    }

    // --------------------- Interface Overriding Methods ---------------------

    @Override
    public RequestHandle executeSample(AsyncHttpClient client, String URL, Header[] header, HttpEntity entity, ResponseHandlerInterface responseHandler) {
        Logger.debug(TAG, Logger.callerInfo() + "called with: client = [" + client + "], URL = [" + URL + "], entity = [" + entity + "], responseHandler = [" + responseHandler + "]");

        //按URL分发不同的请求指令
        if (URL.contains(LIST_PATH)) {
            // GET with no params; the handler from the base class receives the reply.
            return client.get(this, URL, header, null, responseHandler);
        } else if (URL.contains(RESERVE_PATH)) {
            // POST with the entity built by getRetryEntity and a null content type.
            return client.post(this, URL, header, entity, null, responseHandler);
        }

        // Any other URL sends nothing.
        return null;
    }

    @Override
    public String getRetryEntity(String URL) {
        Logger.debug(TAG, Logger.callerInfo() + "called with: url = [" + URL + "]");

        if (URL.contains(RESERVE_PATH)) {
            // Fills the string resource template with the pending activity id to form the reserve
            // body.
            return getString(R.string.gruop_detail_sponsor, pendingActivityId);
        } else {
            return null;
        }
    }

    @Override
    public void httpSuccess(String url, int code, String msg, String data) {

        // Base handling runs first; list and reserve replies are then told apart by path.
        super.httpSuccess(url, code, msg, data);
        Logger.debug(TAG, Logger.callerInfo() + "called with: url = [" + url + "], code = [" + code + "], msg = [" + msg + "], data = [" + data + "]");

        if (url.contains(LIST_PATH)) {

            // With empty data the old rows stay. The success message is still posted, one second
            // later, so the refresh indicator ends and isLoading is cleared.
            if (!StringUtils.isEmpty(data)) {

                List<coopActivityBriefModel> list = JSON.parseArray(data, coopActivityBriefModel.class);
                // Clear and refill in place rather than replacing the list, so the adapter's list
                // sees the new rows.
                activityList.clear();
                activityList.addAll(list);
                //通知适配器更新列表
                handler.sendEmptyMessage(MSG_LOAD_SUCCESS);
            }
            //无数据时延迟结束刷新
            else {
                handler.sendEmptyMessageDelayed(MSG_LOAD_SUCCESS, 1000);
            }

        } else if (url.contains(RESERVE_PATH)) {
            // Blocks further reserve requests from this screen and confirms with a toast.
            hasReserved = true;
            showToast("预约成功");
        }
    }

    @Override
    public void httpFailure(String url, int code, String msg, String data) {
        super.httpFailure(url, code, msg, data);
        Logger.debug(TAG, Logger.callerInfo() + "called with: url = [" + url + "], code = [" + code + "], msg = [" + msg + "], data = [" + data + "]");

        if (url.contains(LIST_PATH)) {
            // Cleared here, since the failure message does not touch isLoading, so pull-down works
            // again.
            isLoading = false;

            // An empty list means no data has been shown yet, so the full disconnected view
            // replaces it. Otherwise the old rows stay and only a toast appears.
            if (activityList.isEmpty()) {
                //页面初次加载，加载失败
                showDisconnected(url, null, getString(R.string.group_buy_list));
            } else {
                //列表刷新时出现网络问题，仅弹出提示消息
                showToast(msg);
            }

            //关闭加载框
            handler.sendEmptyMessage(MSG_LOAD_FAILED);
        } else if (url.contains(RESERVE_PATH)) {
            // A failed reservation also blocks retries from this instance.
            hasReserved = true;
            showToast(msg);
        }
    }

    // --------------------------- Interface Implementing Methods ---------------------------

    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_SUCCESS: {
                    // Order: stop the pull indicator, redraw from activityList, allow the next
                    // pull, then hide the dialog.
                    listView.onRefreshComplete();
                    adapter.notifyDataSetChanged();
                    isLoading = false;
                    loadingDialog.hideLoading();
                    break;
                }
                case MSG_LOAD_FAILED: {
                    // Failure keeps whatever rows are shown.
                    listView.onRefreshComplete();
                    loadingDialog.hideLoading();
                    break;
                }
            }
        }
    };

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Base click handling runs before the id switch.
        super.onClick(view);

        switch (view.getId()) {
            case R.id.ibtn_title_back:
                finish();
                break;
            case R.id.btn_title_right_2:
                Intent itent = new Intent();
                itent.setAction("android.intent.action.WebActivity");
                // Help page on the WAP host, opened in the web activity with its own refresh
                // turned off.
                itent.putExtra("JUMP_TO_WEBACTIVITY_URL", YNFApplication.PROTOCOL_WAP + "/help/groupon-intro.html");
                itent.putExtra("JUMP_TO_WEBACTIVITY_TITLE", getString(R.string.group_list_explain));
                itent.putExtra("JUMP_TO_WEBACTIVITY_REFRESH", false);
                startActivity(itent);
                break;
            // Same login branching as reserving, ending in the user's own group-buy list.
            case R.id.img_goto_top:
                //判断是否登录，跳转到我的拼团商
                if (!LoginService.isCheckLogining(GroupBuyList.this)) {
                    Intent intent = new Intent("android.intent.action.Login");
                    startActivity(intent);
                } else if (LoginService.isThirdLogin(GroupBuyList.this)) {
                    Intent _intent = new Intent("android.intent.action.ThirdLoginEmpty");
                    _intent.putExtra("third_login_actions", "android.intent.action.MyGroupBuyGoods");
                    startActivity(_intent);
                } else {
                    Intent _intent = new Intent("android.intent.action.MyGroupBuyGoods");
                    startActivity(_intent);
                }
                break;
        }
        // Click tracking runs for every view, after the switch.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

}
