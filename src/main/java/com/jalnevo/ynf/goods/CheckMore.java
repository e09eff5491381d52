/*
 * Shows a pull-to-refresh grid of goods for one group id passed in the launch intent, fetched page
 * by page from the group detail endpoint. A request starts from onCreate, onResume, a pull-down,
 * or the scroll-bottom callback. executeSample builds its query, and httpSuccess parses the reply
 * and hands it to handler, which clears or appends to goodsList and updates hasMore. The flags
 * loading and refreshing are shared by all these paths: loading blocks further bottom loads until
 * a reply or failure arrives, and refreshing decides whether the next reply replaces the list and
 * whether the request carries the last goods id. The footer text reports load state and then fades
 * out through loaderAnim.
 */
package com.jalnevo.ynf.goods;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.extras.AutoLoadListener;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.adapter.GoodsGridAdapter;
import com.jalnevo.ynf.base.ActivityBase;
import com.jalnevo.ynf.base.YNFApplication;
import com.jalnevo.ynf.data.GoodsBaseModel;
import com.app.util.LogUtil;
import com.app.util.StringUtils;
import com.jalnevo.ynf.widget.MyStyleTextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/*************************************
 * project name: ynf
 * package name: com.jalnevo.ynf.goods
 * file name:    CheckMore
 *************************************/

/**
 * 查看更多
 */
public class CheckMore extends ActivityBase implements View.OnClickListener {
    public static final String TAG = "CheckMore";

    /**
     * Intent extra keys read by randomNonce; a missing or empty id closes the page before any view
     * setup.
     */
    public static final String EXTRA_TITLE = "jump_to_check_more_detail_title";
    public static final String EXTRA_ID = "jump_to_check_more_detail_id";

    private final String detailPath = "/goodsGroup/detail";
    /**
     * Message codes for handler: a parsed page, the end of a failed refresh, and the delayed start
     * of the footer fade-out.
     */
    private final int MSG_DATA = 0, MSG_REFRESH_DONE = 1, MSG_SHOW_FOOTER = 2;

    private String title, id;

    private PullToRefreshGridView gridView;
    private MyStyleTextView bottomText;
    private List<GoodsBaseModel> goodsList = new ArrayList<>();
    private GoodsGridAdapter adapter;

    private Animation loaderAnim;
    /**
     * hasMore starts false and becomes true only after a full page, so bottom loading stays off
     * until the first reply.
     */
    private boolean loading, refreshing, hasMore;// 正在loading状态时不允许滑动的时候加载数据
    /**
     * loadStartTime is set only when a bottom load starts and feeds the minimum delay in
     * httpSuccess; lastNoneTipTime throttles the no-more tip, and its initial zero lets the first
     * tip show at once.
     */
    private long loadStartTime, lastNoneTipTime;

    /**
     * Bound to the main thread's looper because the activity is constructed there, so every list
     * and view change runs on the UI thread; the work is done in dispatchMessage, not
     * handleMessage.
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case MSG_DATA:
                    // A refresh replaces the list; clearing the flag here makes a later bottom
                    // load send the last goods id.
                    if (refreshing) {
                        // 如果是刷新
                        goodsList.clear();
                        refreshing = false;
                    } else {
                        // 加载更多
                        bottomText.setText(getString(R.string.home_load_more_succeed));
                        // After one second the footer starts loaderAnim, whose end listener hides
                        // the footer.
                        handler.sendEmptyMessageDelayed(MSG_SHOW_FOOTER, 1000);
                    }

                    // 添加数据
                    if (msg.obj != null) {
                        List<GoodsBaseModel> orders = (List<GoodsBaseModel>) msg.obj;
                        goodsList.addAll(orders);

                        // 现在默认每次都加载30个，如果大于等于这个数则认为还可能有更多，否则就是没有更多了
                        hasMore = orders.size() >= 30;
                    } else {
                        // A null list comes from an empty response body and ends paging.
                        hasMore = false;
                    }

                    // Clearing loading re-enables bottom loads; onRefreshComplete ends the
                    // pull-down indicator for both refresh and load-more replies.
                    loading = false;
                    gridView.onRefreshComplete();
                    adapter.notifyDataSetChanged();
                    break;
                case MSG_REFRESH_DONE:
                    gridView.onRefreshComplete();
                    break;
                case MSG_SHOW_FOOTER:
                    bottomText.startAnimation(loaderAnim);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.check_more);

        // randomNonce returns true after finishing the activity when no id was passed, so none of
        // the setup below runs.
        if (!randomNonce()) {
            // 初始化，包括titlebar，listview
            initTitleBar();
            initListView();
            initAdapter();

            // Setting loading here also makes the first onResume skip its own request, so creation
            // sends only one.
            loading = true;
            refreshing = true;
            sendRequest(YNFApplication.PROTOCOL_MOBILE + detailPath, null);
        }
    }

    // 参数不合法时关闭页面并返回true
    private boolean randomNonce() {
        Intent intent = getIntent();
        if (intent != null) {
            title = intent.getStringExtra(EXTRA_TITLE);
            id = intent.getStringExtra(EXTRA_ID);
        }
        if (StringUtils.isEmpty(id)) {
            finish();
            return true;
        } else return false;
    }

    // 初始化适配器
    private void initAdapter() {
        // The adapter holds goodsList itself, so the handler's in-place clear and addAll show up
        // after notifyDataSetChanged.
        adapter = new GoodsGridAdapter(this, goodsList);
        gridView.setAdapter(adapter);

        loaderAnim = AnimationUtils.loadAnimation(CheckMore.this, R.anim.loader_anim);
        loaderAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hides the footer once the fade-out finishes; the animation is started only by
                // MSG_SHOW_FOOTER.
                if (bottomText != null) {
                    bottomText.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-fetches from the start each time the page returns to the front, unless a request is
        // already running.
        if (!loading) {
            loading = true;
            refreshing = true;
            sendRequest(YNFApplication.PROTOCOL_MOBILE + detailPath, null);
        }
    }

    // 初始化标题栏
    private void initTitleBar() {
        MyStyleTextView tvTitle = (MyStyleTextView) findViewById(R.id.tv_tilte);
        tvTitle.setText(title);
        ImageButton ibtnBack = (ImageButton) findViewById(R.id.ibtn_title_back);
        ibtnBack.setVisibility(View.VISIBLE);
        ibtnBack.setOnClickListener(this);
    }

    // 初始化列表，包括PullToRefresh，List的加载更多提示等
    private void initListView() {
        bottomText = (MyStyleTextView) findViewById(R.id.tv_check_more_list_bottom);

        gridView = (PullToRefreshGridView) findViewById(R.id.prgv_check_more_list);
        gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Pull-down does not check loading, so it can start while another request is still
                // running.
                loading = true;
                refreshing = true;
                sendRequest(YNFApplication.PROTOCOL_MOBILE + detailPath, null);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {

            }
        });
        // Only pull-down is enabled; further pages come from the scroll-bottom callback rather
        // than pull-up.
        gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        gridView.setonScrollBottomListener(new AutoLoadListener(
                new AutoLoadListener.AutoLoadCallBack() {
                    @Override
                    public void execute() {
                        // Example: after a reply of 30 items hasMore is true, so reaching the
                        // bottom requests the page after the last item; after a reply of 12 it is
                        // false, and the no-more tip shows instead, at most once per 3000 ms.
                        if (hasMore && !loading) {

                            LogUtil.log(TAG, "onBottomLoadData");
                            // Recorded so httpSuccess can hold the result until at least two
                            // seconds after this point.
                            loadStartTime = System.currentTimeMillis();

                            bottomText.setVisibility(View.VISIBLE);
                            bottomText.setText(getString(R.string.home_load_more_data));

                            // refreshing stays false here, so executeSample adds goods_id and the
                            // handler appends instead of replacing.
                            loading = true;
                            sendRequest(YNFApplication.PROTOCOL_MOBILE + detailPath, null);

                        } else if (!hasMore && !loading &&
                                System.currentTimeMillis() - lastNoneTipTime > 3000) {

                            bottomText.setVisibility(View.VISIBLE);
                            bottomText.setText(getString(R.string.home_load_more_none));
                            handler.sendEmptyMessageDelayed(MSG_SHOW_FOOTER, 1000);
                            lastNoneTipTime = System.currentTimeMillis();
                        }
                    }

                    @Override
                    public void executeVisiable() {

                    }

                    @Override
                    public void executeTop() {

                    }

                    @Override
                    public void executeGone() {

                    }
                })
        );

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The clicked item's goods id is sent to the goods detail screen through an intent
                // action, and the click is then tracked.
                GoodsBaseModel item = (GoodsBaseModel) parent.getAdapter().getItem(position);
                Intent intent = new Intent();
                intent.setAction("android.intent.action.GoodsDetail");
                intent.putExtra("jump_to_goods_detail_goods_id", item.getId());
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
    }

    @Override
    public RequestHandle executeSample(com.loopj.android.http.AsyncHttpClient client, String URL, Header[] headers,
                           HttpEntity entity, ResponseHandlerInterface responseHandler) {
        // id is sent whenever it is set; goods_id, the id of the last loaded item, marks where the
        // next page starts. When id is null no request is made and null is returned.
        RequestParams params = new RequestParams();
        if (id != null) {
            params.add("id", id);
            //非刷新状态且列表已有数据时，带上最后一条商品的id继续加载
            if (!refreshing && goodsList.size() > 0) {
                params.put("goods_id", goodsList.get(goodsList.size() - 1).getId());
                LogUtil.log(TAG, params.toString());
            }
            return client.get(this, URL, headers, params, responseHandler);
        } else return null;
    }

    @Override
    public void httpFailure(String url, int state, String msg, String response) {
        super.httpFailure(url, state, msg, response);

        // Only the detail request resets state: both flags are cleared so a later bottom load
        // resumes after the last item, and the disconnected view is used only when nothing has
        // loaded yet.
        if (url.contains(detailPath)) {
            loading = false;
            refreshing = false;
            if (goodsList.isEmpty()) {
                showDisconnected(url, null, getString(R.string.check_more));
            } else showToast(msg);

            // 结束刷新状态
            handler.sendEmptyMessage(MSG_REFRESH_DONE);
        } else showToast(msg);
    }

    @Override
    public void httpSuccess(String url, int state, String msg, String response) {
        super.httpSuccess(url, state, msg, response);

        if (url.contains(detailPath)) {

            List<GoodsBaseModel> list = null;
            if (!StringUtils.isEmpty(response)) {

                // The body is parsed as a JSON array of goods; an empty body leaves list null,
                // which the handler treats as the end of paging.
                list = JSON.parseObject(response, new TypeReference<List<GoodsBaseModel>>() {
                });
            } else hasMore = false;

            Message message = handler.obtainMessage(MSG_DATA, list);

            // 从开始加载起至少2s后再更新数据
            long delayMillis = loadStartTime + 2000 - System.currentTimeMillis();
            if (delayMillis > 0) handler.sendMessageDelayed(message, delayMillis);
            else handler.sendMessage(message);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Only the back button is handled; the tracking call runs for every click.
        switch (v.getId()) {
            case R.id.ibtn_title_back:
                finish();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
