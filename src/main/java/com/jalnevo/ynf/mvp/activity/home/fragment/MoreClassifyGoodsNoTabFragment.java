/*
 * Shows a paged grid of goods for one category passed in the fragment arguments, with pull-down
 * refresh and automatic loading of the next page when the scroll view reaches its bottom.
 * onCreateView reads the arguments, builds the views and adapter, then calls loadData, which asks
 * CategoryDetailPresenter for a page. The presenter answers through the inner CategoryDetailView,
 * whose success and failure callbacks update the shared goodsList, the flags and the views. The
 * loading, refreshing and hasMore flags are the shared state: refreshing decides whether a result
 * replaces or extends the list and which offset is requested, and loading blocks a second
 * bottom-triggered request while one is pending.
 */
package com.jalnevo.ynf.mvp.activity.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.component.common.log.Logger;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.handmark.pulltorefresh.library.extras.OnScrollBottomListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.analytics.MobclickAgent;
import com.jalnevo.ynf.AppBaseActivity;
import com.jalnevo.ynf.AppBaseFragment;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.adapter.GoodsGridAdapter;
import com.jalnevo.ynf.data.ClassifyInfoModel;
import com.jalnevo.ynf.data.GoodsBaseModel;
import com.jalnevo.ynf.mvp.contract.CategoryDetailContract;
import com.jalnevo.ynf.mvp.presenter.CategoryDetailPresenter;
import com.app.util.LogUtil;
import com.jalnevo.ynf.widget.MGridView;
import com.jalnevo.ynf.widget.MyStyleTextView;
import com.jalnevo.ynf.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class MoreClassifyGoodsNoTabFragment extends AppBaseFragment implements View.OnClickListener {
    /**
     * Argument key under which onCreateView reads the page title; the category itself is read
     * under the separate key "model".
     */
    public static final String JUMP_TO_MORE_CLASSIFY_LIST_TITLE_KEY = "JUMP_TO_MORE_CLASSIFY_LIST_TITLE";

    private GoodsGridAdapter adapter;
    private PullToRefreshScrollView refreshLayout;
    private MGridView gridView;
    private MyStyleTextView bottomText;
    private Animation loadAnimation;
    private LoadingDialog loadingDialog;
    /**
     * Time in milliseconds of the last "no more data" notice; it starts at 0, so the first notice
     * at the bottom is never throttled.
     */
    private long lastLoadTime;
    private View rootView;
    /**
     * True from the moment a request is sent until either callback clears it; a bottom scroll
     * starts no new request while it is set.
     */
    private boolean loading;
    /**
     * True when the next result must replace the list rather than be appended; it also makes
     * loadData send offset 0.
     */
    private boolean refreshing;
    private ClassifyInfoModel classifyInfo;
    private String title;

    /**
     * Set after each successful result from that page's size; it is false until the first success,
     * so before then the bottom listener can only show the end notice.
     */
    private boolean hasMore;

    private final String tag = "MoreClassifyGoodsNoTabFragment";
    private CategoryDetailPresenter presenter;

    /**
     * A single list instance shared with GoodsGridAdapter and only changed in place (clear,
     * addAll), so the adapter keeps seeing it and needs only notifyDataSetChanged.
     */
    private final List<GoodsBaseModel> goodsList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug(tag, Logger.getCallerInfo());
        // The presenter is created before any view exists; its callbacks use rootView, adapter and
        // refreshLayout, which onCreateView sets before the first request is sent.
        presenter = new CategoryDetailPresenter((AppBaseActivity) getActivity(), new CategoryDetailView());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.more_classify_list_no_tab, container, false);
        loadingDialog = new LoadingDialog(getActivity());
        // Shown before the first request; each callback dismisses it.
        loadingDialog.showLoading();

        if (null != getArguments()) {
            title = getArguments().getString(JUMP_TO_MORE_CLASSIFY_LIST_TITLE_KEY);
            classifyInfo = (ClassifyInfoModel) getArguments().getSerializable("model");
        }
        Logger.debug(tag, Logger.getCallerInfo() + "mTitle:" + title + ",mModel:" + classifyInfo);
        initTitleBar(rootView);
        // initViews must run before initAdapter, because initAdapter attaches the adapter to
        // gridView, which initViews looks up.
        initViews(rootView);
        initAdapter();

        // Marks the first load as a refresh, so loadData asks for offset 0 and the success
        // callback starts from a cleared list.
        loading = true;
        refreshing = true;
        loadData();

        return rootView;
    }

    @Override
    public void onResume() {
        Logger.debug(tag, Logger.getCallerInfo());
        super.onResume();
        // Pairs with onPageEnd in onPause, using the title from the arguments as the page name.
        MobclickAgent.onPageStart(title);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        Logger.debug(tag, Logger.getCallerInfo());
        super.onPause();
        MobclickAgent.onPageEnd(title);
    }

    /**
     * Builds the request from the current state: the category id (an empty string when no category
     * was passed) and an offset. On refresh or with an empty list the offset is 0; when paging it
     * is the index of the last loaded item, so with 30 goods loaded it sends 29. The result
     * arrives later through CategoryDetailView.
     */
    private void loadData() {
        String category_id = "";
        if (classifyInfo != null) {
            category_id = classifyInfo.getId();
        }
        int sort = 0;
        if (!refreshing && goodsList.size() > 0) {
            sort = goodsList.size() - 1;
        }
        Logger.debug(tag, Logger.getCallerInfo() + "category_id:" + category_id + ",sort:" + sort);
        presenter.loadCategoryDetail(category_id, sort);
    }

    private void initTitleBar(View rootView) {
        View titleBar = rootView.findViewById(R.id.rl_title_layout);
        MyStyleTextView titleText = (MyStyleTextView) rootView.findViewById(R.id.tv_tilte);
        titleText.setText(title);
        ImageButton backBtn = (ImageButton) rootView.findViewById(R.id.ibtn_title_back);
        backBtn.setOnClickListener(this);
        backBtn.setVisibility(View.VISIBLE);
        // The back button is wired and made visible, but the whole title bar is then set to GONE,
        // so none of it shows in this layout.
        titleBar.setVisibility(View.GONE);
    }

    private void initAdapter() {
        adapter = new GoodsGridAdapter(this, goodsList);
        gridView.setAdapter(adapter);

        loadAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.loader_anim);
        // When the animation ends the bottom text is hidden, so each status message shows only for
        // one run of loader_anim.
        loadAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (bottomText != null) {
                    bottomText.setVisibility(View.GONE);
                }
            }
        });
    }

    private void initViews(View rootView) {
        initEmptyView(rootView);
        refreshLayout = (PullToRefreshScrollView) rootView.findViewById(R.id.pull_refresh_grid_more_classify_list_no_tab);
        gridView = (MGridView) rootView.findViewById(R.id.mgv_more_classify_list_no_tab);
        bottomText = (MyStyleTextView) rootView.findViewById(R.id.tv_more_classify_list_no_tab_bottom);
        // Only pull-down is handled; setMode below allows pulling from the start only, so
        // onPullUpToRefresh stays empty and later pages come from the bottom listener.
        refreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                loading = true;
                refreshing = true;
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

            }
        });
        refreshLayout.setonScrollBottomListener(new OnScrollBottomListener() {
            @Override
            public void onScorllBottom() {
                Logger.debug(tag, Logger.getCallerInfo());
                // With more pages and no request pending, it shows the loading text and fetches
                // the next page; refreshing stays false, so the offset comes from the list size.
                // With no more pages it shows the end notice at most once per 3000 ms: a notice at
                // t=10000 suppresses others until t>13000. While a request is pending, neither
                // branch runs.
                if (hasMore && !loading) {
                    LogUtil.log(tag, "onBottomLoadData");
                    bottomText.setVisibility(View.VISIBLE);
                    bottomText.setText(getString(R.string.home_load_more_data));
                    loading = true;
                    loadData();
                } else if (!hasMore && !loading && (System.currentTimeMillis() - lastLoadTime) > 3000) {
                    bottomText.setVisibility(View.VISIBLE);
                    bottomText.setText(getString(R.string.home_load_more_none));
                    bottomText.startAnimation(loadAnimation);
                    loadingDialog.dismissLoading();
                    lastLoadTime = System.currentTimeMillis();
                }
            }
        });


        refreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from the adapter at the clicked position, and its id is handed to
                // the goods detail screen through an implicit intent action.
                GoodsBaseModel item = (GoodsBaseModel) parent.getAdapter().getItem(position);
                Intent toGoodsDetail = new Intent();
                toGoodsDetail.setAction("android.intent.action.GoodsDetail");
                toGoodsDetail.putExtra("jump_to_goods_detail_goods_id", item.getId());
                startActivity(toGoodsDetail);
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
    }

    /**
     * The empty-state layout uses coupon view ids; its image is hidden and only the
     * category-specific text is shown.
     */
    private void initEmptyView(View rootView) {
        RelativeLayout emptyLayout = (RelativeLayout) rootView.findViewById(R.id.more_classify_no_tab_empty);
        ImageView emptyImage = (ImageView) emptyLayout.findViewById(R.id.iv_my_coupons_empty);
        emptyImage.setVisibility(View.GONE);
        MyStyleTextView emptyTextView = (MyStyleTextView) emptyLayout.findViewById(R.id.tv_my_coupons_empty);
        emptyTextView.setText(getString(R.string.more_classify_goods_empty));
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_title_back://标题栏返回按钮
                getActivity().finish();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Bridges the presenter and this fragment. showLoading, dismissLoading and presenter
     * attachment do nothing here, because the fragment drives its own LoadingDialog; only the two
     * result callbacks change state.
     */
    class CategoryDetailView implements CategoryDetailContract.View2 {

        public void attachPresenter(CategoryDetailContract.Presenter presenter) {

        }

        @Override
        public void showLoading() {

        }

        @Override
        public void dismissLoading() {

        }

        @Override
        public void setPresenter(CategoryDetailContract.Presenter presenter) {
            attachPresenter(presenter);
        }

        @Override
        public void categoryDetailSuccess(List<GoodsBaseModel> goodsList) {
            // The parameter goodsList shadows the field, which is therefore reached through
            // MoreClassifyGoodsNoTabFragment.this. A refresh clears the old items and leaves
            // refresh mode, while a page load shows the success text instead. hasMore is true when
            // the page has at least 30 items: a page of 30 keeps paging, while a page of 12 or a
            // null list stops it.
            setNetWorkNormally(rootView);
            if (null == goodsList) {
                hasMore = false;
            }
            if (refreshing) {
                MoreClassifyGoodsNoTabFragment.this.goodsList.clear();
                refreshing = false;
            } else {
                bottomText.setText(getString(R.string.home_load_more_succeed));
                bottomText.startAnimation(loadAnimation);
                loadingDialog.dismissLoading();
            }
            if (null != goodsList) {
                MoreClassifyGoodsNoTabFragment.this.goodsList.addAll(goodsList);
                hasMore = goodsList.size() >= 30;
            } else {
                hasMore = false;
            }
            // If the adapter holds no items after this result, the pull-to-refresh container is
            // hidden and the grid is set visible.
            if (adapter.getCount() < 1) {
                refreshLayout.setVisibility(View.GONE);
                gridView.setVisibility(View.VISIBLE);
            }
            // Cleared before the grid is redrawn, so the next bottom scroll may request again.
            loading = false;
            adapter.notifyDataSetChanged();
            refreshLayout.onRefreshComplete();
            loadingDialog.dismissLoading();
        }

        @Override
        public void categoryDetailFailure(int code, String error) {
            // Here goodsList is the field, so the error is toasted only when goods are already on
            // screen; with an empty list only the error view is shown.
            if (!goodsList.isEmpty()) {
                toast(error);
            }
            setNetWorkErrorView(rootView, "", new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Retry calls loadData with the flags as they stand after this callback.
                    // Because refreshing is false by then, it asks from the last item's index when
                    // goods are present and from 0 when there are none.
                    loadData();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            // Both flags are cleared so that pulling or scrolling can start a new request.
            refreshing = false;
            loading = false;
            refreshLayout.onRefreshComplete();
            loadingDialog.dismissLoading();
        }
    }
}
