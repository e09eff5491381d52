/*
 * Shows the list of price-match bundle rules in a ListView with a header and a footer, fetching
 * them on every resume. A loading dialog opened in onCreateView stays up until the handler
 * dismisses it after httpSuccess or httpFailure posts a message. httpSuccess replaces
 * matchPriceRules only with a non-empty parsed list. The adapter shares that list, so updating the
 * screen needs only notifyDataSetChanged.
 */
package com.jalnevo.ynf.mvp.activity.home.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.component.common.log.Logger;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalnevo.ynf.AppBaseActivity;
import com.jalnevo.ynf.AppBaseFragment;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.base.ActivityBase;
import com.jalnevo.ynf.base.YNFApplication;
import com.jalnevo.ynf.data.MatchPriceRuleModel;
import com.app.util.StringUtils;
import com.jalnevo.ynf.goods.adapter.CollocationSaleAdapter;
import com.jalnevo.ynf.widget.MyStyleTextView;
import com.jalnevo.ynf.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class CollocationSaleFragment extends AppBaseFragment implements View.OnClickListener {
    /**
     * 日志标记
     */
    private static final String TAG = "CollocationSaleFragment";
    /**
     * 加载数据
     */
    private LoadingDialog loadingDialog;

    private ListView listView;
    private RelativeLayout emptyView;

    private CollocationSaleAdapter adapter;

    private View headerView;
    private View footerView;

    private List<MatchPriceRuleModel> matchPriceRules = new ArrayList<>();
    /**
     * 套装特卖请求路径
     */
    private static final String MATCH_PRICE_PATH = "/matchprice/list";

    private View rootView;
    private AppBaseActivity activity;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false, so the container's layout params apply without the
        // view being added to it here.
        rootView = inflater.inflate(R.layout.collocation_sale_list, container, false);
        rootView.findViewById(R.id.collocation_sale_list_title).setVisibility(View.GONE);
        activity = (AppBaseActivity) getActivity();
        // 打开进度条
        loadingDialog = new LoadingDialog(getActivity(), true);
        loadingDialog.showDialog();

        initTitleBar();//title
        initViews();
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Logger.log(TAG, Logger.methodInfo());
        activity = (AppBaseActivity) getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.log(TAG, Logger.methodInfo());
        // Requests the rules on every resume; executeSample adds no query parameters.
        onRunButtonPressed(YNFApplication.PROTOCOL_MOBILE + MATCH_PRICE_PATH, null);
    }

    /**
     * title
     */
    private void initTitleBar() {
        MyStyleTextView textView = (MyStyleTextView) rootView.findViewById(R.id.tv_tilte);
        textView.setVisibility(View.VISIBLE);
        textView.setText(getString(R.string.collocation_sale));
        ImageButton back = (ImageButton) rootView.findViewById(R.id.ibtn_title_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
    }

    /**
     * 初始化控件
     */
    private void initViews() {

        emptyView = (RelativeLayout) rootView.findViewById(R.id.rl_collocation_sale_empty);
        emptyView.setVisibility(View.GONE);
        MyStyleTextView emptyText = (MyStyleTextView)emptyView.findViewById(R.id.tv_my_coupons_empty);
        emptyText.setText(getString(R.string.collocationSale_empty));
        listView = (ListView) rootView.findViewById(R.id.lv_collocation_sale);
        // Header and footer come from the same layout, and each shows a different child, so one
        // layout serves both ends.
        headerView = View.inflate(getActivity(), R.layout.collcoation_sale_list_header_footer, null);
        footerView = View.inflate(getActivity(), R.layout.collcoation_sale_list_header_footer, null);

        headerView.findViewById(R.id.imge_header).setVisibility(View.VISIBLE);
        footerView.findViewById(R.id.view_footer).setVisibility(View.VISIBLE);


        adapter = new CollocationSaleAdapter(matchPriceRules, getActivity());

        // Header and footer are added before setAdapter, which older Android ListView versions
        // require.
        listView.addHeaderView(headerView);
        listView.addFooterView(footerView);

        listView.setAdapter(adapter);

    }


    @Override
    public RequestHandle executeSample(AsyncHttpClient client, String url, Header[] headers, HttpEntity entity, ResponseHandlerInterface responseHandler) {
        // No parameters are sent; the result depends only on the path.
        RequestParams params = new RequestParams();
        Logger.log(TAG, Logger.methodInfo() +
                "called with: client = [" + client + "], URL = [" + url + "], entity = [" + entity + "], responseHandler = [" + responseHandler + "]");
        return client.get(activity, url, headers, params, responseHandler);
    }

    @Override
    public void httpSuccess(String url, int code, String msg, String arg) {
        super.httpSuccess(url, code, msg, arg);
        Logger.log(TAG, Logger.methodInfo() + "called with: url = [" + url + "], code = [" + code + "], msg = [" + msg + "], data = [" + arg + "]");

        setNetWorkNormally(rootView);

        if (url.contains(MATCH_PRICE_PATH)) {
            List<MatchPriceRuleModel> tmp = null;
            if (!StringUtils.isEmpty(arg)) {
                try {
                    // The body is a JSON object whose matchPriceRuleList field holds the array; a
                    // parse error is printed and leaves tmp null, which is handled like an empty
                    // result.
                    tmp = JSON.parseArray(new JSONObject(arg).getString("matchPriceRuleList"), MatchPriceRuleModel.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Old rules are replaced only when the new list has items; an empty or failed
                // parse keeps them and posts message 3 to show the empty view.
                if (tmp != null && tmp.size() > 0) {
                    matchPriceRules.clear();
                    matchPriceRules.addAll(tmp);
                } else {
                    handler.sendEmptyMessage(3);
                }
                // Message 1 always follows here, so after an empty result the handler shows the
                // empty view and then refreshes; the second dismissLoading finds the dialog
                // already closed and skips it.
                handler.sendEmptyMessage(1);
            }
        }
    }

    @Override
    public void httpFailure(String url, int code, String msg, String arg) {
        super.httpFailure(url, code, msg, arg);
        Logger.log(TAG, Logger.methodInfo() + "called with: url = [" + url + "], code = [" + code + "], msg = [" + msg + "], data = [" + arg + "]");
        // With rules already on screen, only a toast reports the failure; with none, the network
        // error view replaces the page.
        if (!matchPriceRules.isEmpty()) {// 列表有原始数据，Toast报错提示
            toast(msg);
        } else {// 列表没有原始数据，显示网络错误界面
            setNetWorkErrorView(activity, rootView, url, null, getString(R.string.collocation_sale));
        }
        // Message 2 closes the loading dialog and leaves the list unchanged.
        handler.sendEmptyMessage(2);
    }

    /**
     * Message codes; httpSuccess and httpFailure post the raw values 1, 2 and 3 that match these.
     */
    private static final int MSG_REFRESH = 1;
    private static final int MSG_FAILURE = 2;
    private static final int MSG_EMPTY = 3;


    /**
     * 接收到信息
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case MSG_REFRESH:
                    adapter.notifyDataSetChanged();
                    //关闭进度条
                    dismissLoading();
                    break;
                case MSG_FAILURE:
                    //关闭加载进程条
                    dismissLoading();
                    break;
                case MSG_EMPTY:
                    emptyView.setVisibility(View.VISIBLE);
                    //关闭进度条
                    dismissLoading();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 关闭进程条
     */
    private void dismissLoading() {
        // Checking isDialogShowing first makes a second call do nothing, as when messages 3 and 1
        // both arrive.
        if (loadingDialog.isDialogShowing()) {
            loadingDialog.dismissDialog();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.log(TAG, Logger.methodInfo());
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(final View v) {
        doActionAgain("" + v.getId(), new ActivityBase.Action() {
            @Override
            public void doAction() {
                switch (v.getId()) {

                }
            }

        });
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
