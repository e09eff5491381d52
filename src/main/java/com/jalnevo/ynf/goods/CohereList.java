/*
 * Shows a pull-to-refresh list of cohere items fetched from the cohere list endpoint, appending
 * pages as the last row becomes visible. Each request goes through executeSample, which uses the
 * current item count as the rowNum offset unless refreshing. httpSuccess parses the reply and
 * passes it to handler, which merges it on the UI thread. The flags loading and refreshing are set
 * before each sendRequest and cleared when a reply or failure is handled, and loading keeps
 * pull-down and bottom loads from overlapping. A loading dialog covers the first fetch, and the
 * empty view is attached only after a load completes.
 */
package com.jalnevo.ynf.goods;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.adapter.CohereListAdapter;
import com.jalnevo.ynf.base.ActivityBase;
import com.jalnevo.ynf.base.YNFApplication;
import com.jalnevo.ynf.data.CohereBaseModel;
import com.app.util.LogUtil;
import com.app.util.StringUtils;
import com.jalnevo.ynf.widget.LoadingDialog;
import com.jalnevo.ynf.widget.MyStyleTextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/*************************************
 * project name: ynf
 * package name: com.jalnevo.ynf.goods
 * file name:    CohereList
 *************************************/

/**
 * 搭配列表
 */
public class CohereList extends ActivityBase implements View.OnClickListener {

    private static final String TAG = "CohereList";

    private static final String listPath = "/cohere/list";

    /**
     * Message codes for handler: a parsed page, which may be null, or a failed request.
     */
    private static final int MSG_LIST_LOADED = 1, MSG_LOAD_FAILED = 2;

    /**
     * hasMore starts false, so bottom loading waits for a first full page of 10.
     */
    private boolean loading, refreshing, hasMore;
    private PullToRefreshListView listView;
    private RelativeLayout emptyView;
    private LoadingDialog loadingView;

    private CohereListAdapter adapter;

    private List<CohereBaseModel> cohereItems = new ArrayList<>();

    /**
     * Bound to the main thread's looper; after the switch it also passes the message on to
     * handleMessage.
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case MSG_LIST_LOADED:
                    // A refresh reply replaces the list; any other reply is appended.
                    if (refreshing) {
                        cohereItems.clear();
                        refreshing = false;
                    }

                    // A null list, from an empty body, leaves the items and hasMore unchanged
                    // here; httpSuccess has already set hasMore false in that case.
                    if (msg.obj != null) {
                        List<CohereBaseModel> cohereItems0 = (List<CohereBaseModel>) msg.obj;
                        cohereItems.addAll(cohereItems0);

                        // 现在默认每次都加载10个，如果大于等于这个数则认为还可能有更多，否则就是没有更多了
                        hasMore = cohereItems0.size() >= 10;
                    }

                    adapter.notifyDataSetChanged();

                    listView.onRefreshComplete();
                    // Attaching the empty view only now keeps it hidden while the first request is
                    // pending.
                    listView.setEmptyView(emptyView);
                    loadingView.dismiss();
                    loading = false;
                    break;
                case MSG_LOAD_FAILED:
                    loadingView.dismiss();
                    listView.onRefreshComplete();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cohere_list);

        // The dialog is dismissed by either handler message.
        loadingView = new LoadingDialog(this, true);
        loadingView.show();
        // Both flags are set before the request, so executeSample sends rowNum 0 and pull-down is
        // ignored until the reply.
        loading = true;
        refreshing = true;
        randomNonce();
        initList();

        sendRequest(YNFApplication.PROTOCOL_MOBILE + listPath, null);
    }

    /**
     * Sets up the title bar: title text, back button, and a right button that opens the
     * instructions page.
     */
    private void randomNonce() {
        MyStyleTextView tvTitle = (MyStyleTextView) findViewById(R.id.tv_tilte);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(getString(R.string.cohere_list));

        ImageButton ibtnBack = (ImageButton) findViewById(R.id.ibtn_title_back);
        ibtnBack.setVisibility(View.VISIBLE);
        ibtnBack.setOnClickListener(this);

        Button rightButton = (Button) findViewById(R.id.btn_title_right_2);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(getString(R.string.cohere_instruct));
        rightButton.setOnClickListener(this);
    }

    // 初始化列表
    private void initList() {
        emptyView = (RelativeLayout) findViewById(R.id.rl_cohere_list_empty);
        MyStyleTextView rlView = (MyStyleTextView) emptyView.findViewById(R.id.tv_my_coupons_empty);
        rlView.setText(getString(R.string.cohere_list_empty));
        listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list_cohere_list);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                // Ignored while any request runs; that request's reply or failure message still
                // ends the pull indicator.
                if (!loading) {
                    loading = true;
                    refreshing = true;
                    sendRequest(YNFApplication.PROTOCOL_MOBILE + listPath, null);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {

            }
        });
        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Example: after a first page of 10 items hasMore is true, so showing the last row
                // requests rowNum 10; a following page of 4 sets hasMore false and stops further
                // loads.
                if (hasMore && !loading) {
                    loading = true;
                    refreshing = false;
                    sendRequest(YNFApplication.PROTOCOL_MOBILE + listPath, null);
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CohereBaseModel item = (CohereBaseModel) parent.getAdapter().getItem(position);
                // Null items are skipped; a non-null item opens the goods detail screen with its
                // cohere id, and the click is tracked either way.
                if (item != null) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.GoodsDetail");
                    intent.putExtra("jump_to_goods_detail_goods_id", item.getCohere_Id());
                    startActivity(intent);
                }
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });

        // The adapter wraps cohereItems itself, so the handler's in-place updates appear after
        // notifyDataSetChanged.
        adapter = new CohereListAdapter(this, cohereItems);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setShowIndicator(false);
        listView.setAdapter(adapter);
    }

    @Override
    public RequestHandle executeSample(com.loopj.android.http.AsyncHttpClient client, String URL, Header[] headers,
                           HttpEntity entity, ResponseHandlerInterface responseHandler) {
        RequestParams params = new RequestParams();
        // rowNum is the offset of the next page: with 20 items loaded a bottom load sends 20,
        // while a refresh or an empty list sends 0.
        if (!refreshing && cohereItems.size() > 0) {
            params.put("rowNum", cohereItems.size());
            LogUtil.log(TAG, params.toString());
        } else params.put("rowNum", 0);
        return client.get(this, URL, headers, params, responseHandler);
    }

    @Override
    public void httpSuccess(String url, int state, String msg, String response) {
        super.httpSuccess(url, state, msg, response);

        if (url.contains(listPath)) {

            List<CohereBaseModel> coheres = null;
            if (!StringUtils.isEmpty(response)) {

                // The body is parsed as a JSON array of items.
                coheres = JSON.parseObject(response, new TypeReference<List<CohereBaseModel>>() {
                });
            } else hasMore = false;

            Message message = handler.obtainMessage(MSG_LIST_LOADED, coheres);
            handler.sendMessage(message);
        }
    }

    @Override
    public void httpFailure(String url, int state, String msg, String response) {
        super.httpFailure(url, state, msg, response);
        // Runs for any failed request, not only the list: with items on screen only a toast is
        // shown, otherwise the disconnected view replaces the list.
        if (!cohereItems.isEmpty()) {
            showToast(msg);
        } else showDisconnected(url, null, getString(R.string.cohere_list));
        refreshing = false;
        loading = false;
        // The flags are already reset, so after the dialog and pull indicator are cleared the next
        // pull or bottom load can proceed.
        handler.sendEmptyMessage(MSG_LOAD_FAILED);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Glide's request tracking for this activity is stopped and its memory cache cleared
        // whenever the page leaves the screen.
        Glide.with(this).onStop();
        Glide.get(this).clearMemory();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(final View v) {
        // The click work is wrapped in an Action and passed to runOnce keyed by the view id;
        // tracking runs outside it for every click.
        ActivityBase.Action action = new ActivityBase.Action() {
            @Override
            public void doAction() {
                switch (v.getId()) {
                    case R.id.ibtn_title_back:
                        finish();
                        break;
                    case R.id.btn_title_right_2:
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.WebActivity");
                        // The instructions URL is the WAP base plus the config value named
                        // medleyDirection, opened with refresh turned off.
                        intent.putExtra("JUMP_TO_WEBACTIVITY_URL", YNFApplication.PROTOCOL_WAP + StringUtils.getConfig("medleyDirection"));
                        intent.putExtra("JUMP_TO_WEBACTIVITY_TITLE", getString(R.string.cohere_instruct));
                        intent.putExtra("JUMP_TO_WEBACTIVITY_REFRESH", false);
                        startActivity(intent);
                        break;
                }
            }
        };
        runOnce(v.getId() + "", action);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
