/*
 * Shows a pull-to-refresh list of message records fetched by POST from the message record
 * endpoint. Pulling down reloads from offset zero, and pulling up appends the next page. Every
 * request body comes from getRetryEntity, which reads isRefreshing and the current list size, so
 * that flag must be set before each sendRequest call. httpSuccess and httpFailure only parse the
 * reply and post a message to the handler, which then updates recordList, the adapter, the refresh
 * indicator, the loading dialog and the bottom hint. Tapping a record with a usable skip type
 * hands it to JumpIntent.
 */
package com.jalnevo.ynf.message;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.base.ActivityBase;
import com.jalnevo.ynf.base.YNFApplication;
import com.jalnevo.ynf.data.MessageInfoRecordModel;
import com.jalnevo.ynf.message.adapter.MessageTypeAdapter;
import com.jalnevo.ynf.server.JumpIntent;
import com.app.util.StringUtils;
import com.jalnevo.ynf.widget.LoadingDialog;
import com.jalnevo.ynf.widget.MyStyleTextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class RecommendEvent extends ActivityBase implements View.OnClickListener {
    private LoadingDialog loadingDialog;
    private PullToRefreshListView listView;
    private MyStyleTextView bottomText;
    /**
     * True when the next response should replace recordList (initial load and pull-down), false
     * when it should be appended (pull-up). It also picks the row offset in getRetryEntity.
     */
    private boolean isRefreshing;
    private MessageTypeAdapter adapter;
    private Animation loaderAnim;

    private final String messageRecordPath = "/messageCenter/messageRecordList";
    private final int MSG_LOAD_OK = 0;
    private final int MSG_LOAD_FAIL = 1;
    private final int MSG_SHOW_NONE = 2;
    /**
     * The adapter holds this same list, so the handler edits it in place and then calls
     * notifyDataSetChanged instead of handing the adapter a new list.
     */
    private List<MessageInfoRecordModel> recordList = new ArrayList();
    /**
     * Record type put into every request body; it never changes in this class.
     */
    private String recordType ="1";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.member_message);
        loadingDialog = new LoadingDialog(this);
        // Shown before the first request and hidden by the handler on both success and failure.
        loadingDialog.showLoading();
        initTitleBar();
        initListView();
        // Set before sendRequest because getRetryEntity reads it while building the body; true
        // gives offset 0 and makes the handler replace the list.
        isRefreshing = true;
        sendRequest(YNFApplication.PROTOCOL_MESSEAGE + messageRecordPath, getRetryEntity(messageRecordPath));
    }

    private void initTitleBar() {
        ((MyStyleTextView) findViewById(R.id.tv_tilte)).setText(getString(R.string.recommend_event));
        ImageButton ibtnTitleBack = (ImageButton) findViewById(R.id.ibtn_title_back);
        ibtnTitleBack.setVisibility(View.VISIBLE);
        ibtnTitleBack.setOnClickListener(this);
    }

    private void initListView() {
        loaderAnim = AnimationUtils.loadAnimation(this, R.anim.loader_anim);
        // When the hint animation ends the bottom text is hidden again, so the hint is visible
        // only for the length of the animation.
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
        bottomText = (MyStyleTextView) findViewById(R.id.tv_all_list_bottom);
        listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_refund_logistics);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                isRefreshing = true;
                sendRequest(YNFApplication.PROTOCOL_MESSEAGE + messageRecordPath, getRetryEntity(messageRecordPath));
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up appends, so with 20 records loaded the body asks for rows from offset
                // 20.
                isRefreshing = false;
                sendRequest(YNFApplication.PROTOCOL_MESSEAGE + messageRecordPath, getRetryEntity(messageRecordPath));
            }
        });
        // BOTH enables both the pull-down and the pull-up gesture.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setShowIndicator(false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Reading through adapterView.getAdapter() keeps the position aligned with any
                // header rows the list view wraps around the adapter.
                MessageInfoRecordModel info = (MessageInfoRecordModel) adapterView.getAdapter().getItem(i);
                // Skip types 0 and -1 open nothing, and skip_data is passed on as text.
                if (info != null && info.getSkip_type() != 0 && info.getSkip_type() != -1) {
                    JumpIntent.getIntent(RecommendEvent.this,info.getSkip_type(),String.valueOf(info.getSkip_data()));
                }
                SensorsDataAutoTrackHelper.trackListView(adapterView, view, i);
            }
        });
        adapter = new MessageTypeAdapter(this, recordList, "RecommendEvent");
        listView.setAdapter(adapter);

    }


    /**
     * Created on the thread that constructs the activity, so the list, adapter and views are
     * changed only from messages handled on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case MSG_LOAD_OK:
                    if (isRefreshing) {
                        recordList.clear();
                    }
                    // obj is null only when the response body was empty; then MSG_SHOW_NONE shows
                    // the no-more hint 2 seconds later. A parsed list, even an empty one, is
                    // appended and shows no hint.
                    if (msg.obj != null) {
                        ArrayList<MessageInfoRecordModel> list = (ArrayList<MessageInfoRecordModel>) msg.obj;
                        recordList.addAll(list);
                    } else {
                        bottomText.setText(getString(R.string.home_load_more_none));
                        handler.sendEmptyMessageDelayed(MSG_SHOW_NONE, 2000);
                    }
                    adapter.notifyDataSetChanged();
                    listView.onRefreshComplete();
                    loadingDialog.hideLoading();
                    break;
                // The refresh indicator and dialog are closed on failure too, so the list can be
                // pulled again.
                case MSG_LOAD_FAIL:
                    loadingDialog.hideLoading();
                    listView.onRefreshComplete();
                    // falls through: the bottom hint is shown as well
                case MSG_SHOW_NONE:
                    bottomText.setVisibility(View.VISIBLE);
                    bottomText.startAnimation(loaderAnim);
                    break;
            }
        }
    };

    @Override
    public RequestHandle executeSample(com.loopj.android.http.AsyncHttpClient requestSender, String url, Header[] headers, HttpEntity entity, ResponseHandlerInterface responseCallback) {
        // The null argument is the content type in this loopj post overload; the headers and
        // entity come from the caller.
        return requestSender.post(this, url, headers, entity, null, responseCallback);
    }

    @Override
    public String getRetryEntity(String url) {
        // Any other URL gets a null body.
        if (url.contains(messageRecordPath)) {
            if (!isRefreshing) {
                // The offset equals the number of records already held, e.g. 15 loaded gives row
                // number "15"; the string resource formats the type and the offset together.
                return getString(R.string.refund_logistics_type_rownum, recordType, String.valueOf(recordList.size()));
            } else {
                return getString(R.string.refund_logistics_type_rownum, recordType, "0");
            }
        }
        return null;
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
    public void httpSuccess(String url, int statusCode, String title, String response) {
        super.httpSuccess(url, statusCode, title, response);
        if (url.contains(messageRecordPath)) {
            List<MessageInfoRecordModel> list = null;
            // An empty body leaves list null, which the handler reads as nothing more to load.
            if (!StringUtils.isEmpty(response)) {
                list = JSONObject.parseArray(response, MessageInfoRecordModel.class);
            }
            Message msg = handler.obtainMessage(MSG_LOAD_OK, list);
            handler.sendMessage(msg);
        }
    }

    @Override
    public void httpFailure(String url, int statusCode, String title, String response) {
        super.httpFailure(url, statusCode, title, response);
        if (url.contains(messageRecordPath)) {
            // With nothing on screen, the failure goes to showDisconnected with the same URL and
            // body for a retry; otherwise a toast keeps the loaded records visible.
            if (recordList.isEmpty()) {
                showDisconnected(url, getRetryEntity(messageRecordPath), getString(R.string.recommend_event));
            } else {
                showToast(title);
            }
            // Sent in both branches so the refresh indicator and loading dialog close.
            handler.sendEmptyMessage(MSG_LOAD_FAIL);
        } else {
            showToast(title);
        }

    }
}
