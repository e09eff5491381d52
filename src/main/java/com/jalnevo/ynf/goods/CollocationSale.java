/*
 * Shows the list of match-price rules fetched from the match price list endpoint, framed by a
 * header and a footer view. The list is fetched on every onResume with no query parameters.
 * httpSuccess reads the matchPriceRuleList field of the reply, replaces the whole list when it is
 * non-empty, and posts messages that refresh the adapter, show the empty view, or dismiss the
 * loading dialog. There is no paging or pull-to-refresh; the loading dialog is shown once in
 * onCreate, and each handler message dismisses it if it is still showing.
 */
package com.jalnevo.ynf.goods;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.component.common.log.Logger;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.base.ActivityBase;
import com.jalnevo.ynf.base.YNFApplication;
import com.jalnevo.ynf.data.MatchPriceRuleModel;
import com.jalnevo.ynf.goods.adapter.CollocationSaleAdapter;
import com.app.util.StringUtils;
import com.jalnevo.ynf.widget.LoadingDialog;
import com.jalnevo.ynf.widget.MyStyleTextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

/*************************************
 * project name: ynf
 * package name: com.jalnevo.ynf.goods
 * file name:    CollocationSale
 *************************************/

/**
 * 搭配购
 */
public class CollocationSale extends ActivityBase implements View.OnClickListener {
    private static final String TAG = "CollocationSale";
    private static final String listPath = "/matchprice/list";
    /**
     * Message codes for handler: data changed, request failed, and nothing to show; each one
     * dismisses the loading dialog.
     */
    private static final int MSG_LIST_LOADED = 1, MSG_LOAD_FAILED = 2, MSG_SHOW_EMPTY = 3;

    private LoadingDialog loadingView;
    private ListView listView;
    private RelativeLayout emptyView;

    private CollocationSaleAdapter adapter;
    private View headerView;
    private View footerView;

    /**
     * Shared with the adapter, so replacing its contents and notifying the adapter updates the
     * rows.
     */
    private List<MatchPriceRuleModel> matchRules = new ArrayList<>();

    /**
     * Bound to the main thread's looper; dispatchMessage does the work and then passes the message
     * on to handleMessage.
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case MSG_LIST_LOADED:
                    adapter.notifyDataSetChanged();
                    dismissLoading();
                    break;
                case MSG_LOAD_FAILED:
                    dismissLoading();
                    break;
                case MSG_SHOW_EMPTY:
                    // Makes the empty layout visible over the list; initList starts it hidden.
                    emptyView.setVisibility(View.VISIBLE);
                    dismissLoading();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log(TAG, Logger.callerInfo());
        setContentView(R.layout.collocation_sale_list);

        loadingView = new LoadingDialog(this, true);
        loadingView.show();
        // No request here; onResume, which follows onCreate, sends the first one.
        randomNonce();
        initList();

    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.log(TAG, Logger.callerInfo());
        // Runs on every return to the page, so the rules reload each time, but the dialog is not
        // shown again for these later loads.
        sendRequest(YNFApplication.PROTOCOL_MOBILE + listPath, null);
    }

    private void randomNonce() {
        MyStyleTextView tvTitle = (MyStyleTextView) findViewById(R.id.tv_tilte);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(getString(R.string.collocation_sale));

        ImageButton ibtnBack = (ImageButton) findViewById(R.id.ibtn_title_back);
        ibtnBack.setVisibility(View.VISIBLE);
        ibtnBack.setOnClickListener(this);
    }

    // 初始化列表
    private void initList() {
        emptyView = (RelativeLayout) findViewById(R.id.rl_collocation_sale_empty);
        emptyView.setVisibility(View.GONE);
        MyStyleTextView rlView = (MyStyleTextView) emptyView.findViewById(R.id.tv_my_coupons_empty);
        rlView.setText(getString(R.string.collocationSale_empty));

        listView = (ListView) findViewById(R.id.lv_collocation_sale);
        // Header and footer are inflated from one layout, and each makes a different child
        // visible: the header image or the footer view.
        headerView = View.inflate(this, R.layout.collcoation_sale_list_header_footer, null);
        footerView = View.inflate(this, R.layout.collcoation_sale_list_header_footer, null);
        headerView.findViewById(R.id.imge_header).setVisibility(View.VISIBLE);
        footerView.findViewById(R.id.view_footer).setVisibility(View.VISIBLE);
        adapter = new CollocationSaleAdapter(matchRules, this);
        listView.addHeaderView(headerView);
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);
    }

    @Override
    public RequestHandle executeSample(com.loopj.android.http.AsyncHttpClient client, String URL, Header[] headers,
                           HttpEntity entity, ResponseHandlerInterface responseHandler) {
        // The request carries no parameters, and entity is not used.
        RequestParams params = new RequestParams();
        Logger.log(TAG, Logger.callerInfo() + "called with: client = [" + client + "], URL = [" + URL + "], entity = [" + entity + "], responseHandler = [" + responseHandler + "]");
        return client.get(this, URL, headers, params, responseHandler);
    }

    @Override
    public void httpSuccess(String url, int state, String msg, String response) {
        super.httpSuccess(url, state, msg, response);
        Logger.log(TAG, Logger.callerInfo() + "called with: url = [" + url + "], code = [" + state + "], msg = [" + msg + "], data = [" + response + "]");

        if (url.contains(listPath)) {
            List<MatchPriceRuleModel> matchPriceRuleModels = null;
            if (!StringUtils.isEmpty(response)) {
                try {
                    // The reply is a JSON object whose matchPriceRuleList field is read as text
                    // and parsed as an array; a missing field throws JSONException, which leaves
                    // the list null.
                    JSONObject jsonObject = new JSONObject(response);
                    String matchPriceRuleList = jsonObject.getString("matchPriceRuleList");
                    matchPriceRuleModels = JSON.parseArray(matchPriceRuleList, MatchPriceRuleModel.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // An empty or unparsed result keeps the previous rules on screen and shows the
                // empty view; MSG_LIST_LOADED is still sent, so both messages arrive and the first
                // one dismisses the dialog.
                if (matchPriceRuleModels != null && matchPriceRuleModels.size() > 0) {
                    matchRules.clear();
                    matchRules.addAll(matchPriceRuleModels);
                } else {
                    handler.sendEmptyMessage(MSG_SHOW_EMPTY);
                }
                handler.sendEmptyMessage(MSG_LIST_LOADED);
            } else {
                // An empty body shows the empty view without notifying the adapter.
                handler.sendEmptyMessage(MSG_SHOW_EMPTY);
            }
        }
    }

    @Override
    public void httpFailure(String url, int state, String msg, String response) {
        super.httpFailure(url, state, msg, response);
        Logger.log(TAG, Logger.callerInfo() + "called with: url = [" + url + "], code = [" + state + "], msg = [" + msg + "], data = [" + response + "]");
        // Runs for any failed request: with rules on screen only a toast is shown, otherwise the
        // disconnected view.
        if (!matchRules.isEmpty()) {
            showToast(msg);
        } else showDisconnected(url, null, getString(R.string.collocation_sale));
        handler.sendEmptyMessage(MSG_LOAD_FAILED);
    }

    /**
     * Checks isShowing so each of the several messages from one reply can call this.
     */
    private void dismissLoading() {
        if (loadingView.isShowing()) {
            loadingView.dismiss();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.log(TAG, Logger.callerInfo());
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(final View v) {
        ActivityBase.Action action = new ActivityBase.Action() {
            @Override
            public void doAction() {
                switch (v.getId()) {
                    case R.id.ibtn_title_back:
                        finish();
                        break;
                }
            }
        };
        // The back action goes through runOnce keyed by the view id; tracking runs for every
        // click.
        runOnce(v.getId() + "", action);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
