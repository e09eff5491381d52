/*
 * Lists message records in a pull-to-refresh view. Each load is a POST to a message record
 * endpoint whose JSON body holds a fixed message type and a row offset. The loading flag blocks a
 * second pull while a request is pending. isPullDown decides both the offset built in
 * getRetryEntity and whether a successful response replaces or extends logisticsList. httpSuccess
 * edits logisticsList itself and posts messages to the handler, which refreshes the adapter,
 * clears loading and closes the refresh indicator and dialog. Tapping an item with skip type 32 or
 * 27 starts the order refund info or order detail action with the item's skip data.
 */
package com.jalnevo.ynf.message;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.base.ActivityBase;
import com.jalnevo.ynf.base.YNFApplication;
import com.jalnevo.ynf.message.adapter.RefundLogisticsAdapter;
import com.jalnevo.ynf.message.data.RefundLogisticModel;
import com.app.util.StringUtils;
import com.jalnevo.ynf.widget.LoadingDialog;
import com.jalnevo.ynf.widget.MyStyleTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class RefundLogistics extends ActivityBase {
    /**
     * True from the moment a pull sends a request until the handler or httpFailure clears it;
     * pulls made during that time send nothing.
     */
    private boolean loading;
    /**
     * Set by each pull. It is false for the initial load, which still asks from offset 0 because
     * the list starts empty.
     */
    private boolean isPullDown;
    private PullToRefreshListView listView;
    private MyStyleTextView bottomText;
    private LoadingDialog loadingDialog;
    private Animation loaderAnim;
    private RefundLogisticsAdapter adapter;

    private final String TAG = "RefundLogistics";
    private final String messageRecordPath = "/message/messageCenter/messageRecordList";
    private final int MSG_LOAD_OK = 0;
    private final int MSG_LOAD_FAIL = 1;
    private final int MSG_SHOW_NONE = 2;
    /**
     * The adapter is given this same list instance, so changes here appear after
     * notifyDataSetChanged.
     */
    private List<RefundLogisticModel> logisticsList = new ArrayList<RefundLogisticModel>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.refund_logistics);
        loadingDialog = new LoadingDialog(this);
        loadingDialog.showLoading();
        initTitleBar();
        initListView();
        // isPullDown is still false here, so the body uses logisticsList.size(), which is 0 at
        // this point.
        sendRequest(YNFApplication.PROTOCOL + messageRecordPath, getRetryEntity(messageRecordPath));
    }

    private void initListView() {
        listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_refund_logistics);
        bottomText = (MyStyleTextView) findViewById(R.id.tv_refund_logistics_list_bottom);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Ignored while a request is pending; the indicator is then closed by that
                // request's handler message.
                if (!loading) {
                    loading = true;
                    isPullDown = true;
                    sendRequest(YNFApplication.PROTOCOL + messageRecordPath, getRetryEntity(messageRecordPath));
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (!loading) {
                    loading = true;
                    isPullDown = false;
                    sendRequest(YNFApplication.PROTOCOL + messageRecordPath, getRetryEntity(messageRecordPath));
                }
            }
        });
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setShowIndicator(false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                RefundLogisticModel model = (RefundLogisticModel) adapterView.getAdapter().getItem(i);
                // Other skip types do nothing beyond the tracking call below.
                if (model.getSkip_type() == 32) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.OrderRefundInfo");
                    // skip_data is put as an extra under the key that each target action reads.
                    intent.putExtra("jump_to_order_refund_info_id", model.getSkip_data());
                    startActivity(intent);
                } else if (model.getSkip_type() == 27) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.OrderDetail");
                    intent.putExtra("JUMP_ORDER_DETAIL_ORDER_ID", model.getSkip_data());
                    startActivity(intent);
                }
                SensorsDataAutoTrackHelper.trackListView(adapterView, view, i);
            }
        });
        adapter = new RefundLogisticsAdapter(this, logisticsList);
        listView.setAdapter(adapter);


        // When the bottom hint animation ends the text is hidden, so the no-more hint appears only
        // for the length of the animation.
        loaderAnim = AnimationUtils.loadAnimation(this, R.anim.loader_anim);
        loaderAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (bottomText != null) {
                    bottomText.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }


    private void initTitleBar() {
        ((MyStyleTextView) findViewById(R.id.tv_tilte)).setText(getString(R.string.logistic_refund));
        ImageButton ibtnTitleBack = (ImageButton) findViewById(R.id.ibtn_title_back);
        ibtnTitleBack.setVisibility(View.VISIBLE);
        ibtnTitleBack.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        super.onClick(v);
        int vId = v.getId();
        if (vId == R.id.ibtn_title_back) {
            finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    @Override
    public String getRetryEntity(String url) {
        if (url.contains(messageRecordPath)) {
            // Both branches send message_type 5. Pull-down always sends rowNum 0, while pull-up
            // with 12 records held sends rowNum 12.
            if (isPullDown) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("message_type", "5");
                params.put("rowNum", "0");
                return JSON.toJSONString(params);
            } else {
                Map<String, String> params = new HashMap<String, String>();
                params.put("message_type", "5");
                params.put("rowNum", String.valueOf(logisticsList.size()));
                return JSON.toJSONString(params);
            }
        }
        return null;
    }

    @Override
    public RequestHandle executeSample(com.loopj.android.http.AsyncHttpClient requestSender, String url, Header[] headers, HttpEntity entity, ResponseHandlerInterface responseCallback) {
        // The null argument is the content type in this loopj post overload; the headers and
        // entity come from the caller.
        return requestSender.post(this, url, headers, entity, null, responseCallback);
    }


    @Override
    public void httpSuccess(String url, int statusCode, String title, String response) {
        super.httpSuccess(url, statusCode, title, response);
        if (url.contains(messageRecordPath)) {
            // Only a non-empty parsed list changes logisticsList. An empty body or empty array
            // keeps the current items and schedules the no-more hint 2 seconds later.
            if (!StringUtils.isEmpty(response)) {
                List<RefundLogisticModel> list = JSON.parseObject(response, new TypeReference<List<RefundLogisticModel>>() {
                });
                if (list != null && list.size() > 0) {
                    // The list is cleared only once new items are in hand, so a pull-down that
                    // returns nothing leaves the old list on screen.
                    if (isPullDown) {
                        logisticsList.clear();
                    }
                    logisticsList.addAll(list);
                } else {
                    bottomText.setText(getString(R.string.home_load_more_none));
                    handler.sendEmptyMessageDelayed(MSG_SHOW_NONE, 2000);
                }
            } else {
                bottomText.setText(getString(R.string.home_load_more_none));
                handler.sendEmptyMessageDelayed(MSG_SHOW_NONE, 2000);
            }
            // Sent in every case so loading is cleared and the indicator closes; it runs before
            // the delayed hint.
            handler.sendEmptyMessage(MSG_LOAD_OK);
        }
    }

    @Override
    public void httpFailure(String url, int statusCode, String title, String response) {
        super.httpFailure(url, statusCode, title, response);
        if (url.contains(messageRecordPath)) {
            // Cleared here as well as in the handler, so a new pull is accepted right after a
            // failure.
            loading = false;
            // With nothing on screen, the failure goes to showDisconnected with the same URL and
            // body for a retry; otherwise a toast keeps the loaded items visible.
            if (logisticsList.isEmpty()) {
                showDisconnected(url, getRetryEntity(messageRecordPath), getString(R.string.logistic_refund));
            } else {
                showToast(title);
            }
            handler.sendEmptyMessage(MSG_LOAD_FAIL);
        } else {
            showToast(title);
        }

    }

    /**
     * Bound to the thread that constructs the activity. MSG_SHOW_NONE only shows and animates the
     * hint, while the other two messages end the load.
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case MSG_SHOW_NONE:
                    bottomText.setVisibility(View.VISIBLE);
                    bottomText.startAnimation(loaderAnim);
                    break;
                case MSG_LOAD_OK:
                    // Releasing loading here lets the next pull send a request.
                    loading = false;
                    adapter.notifyDataSetChanged();
                    listView.onRefreshComplete();
                    loadingDialog.hideLoading();
                    break;
                case MSG_LOAD_FAIL:
                    loading = false;
                    listView.onRefreshComplete();
                    loadingDialog.hideLoading();
                    break;
            }
        }
    };
}
