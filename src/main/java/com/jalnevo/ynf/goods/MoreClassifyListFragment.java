/*
 * Shows the goods of one category in a pull-to-refresh grid and loads them page by page through
 * CategoryDetailPresenter. The category comes from the hosting activity's intent: either the
 * single model or, when a children list is passed, the child at this fragment's position.
 * Pull-down, scroll-to-bottom and the presenter callbacks share three flags: mIsGetting,
 * mIsRefresh and mHasMoreData. A refresh reply replaces the list, while a bottom-load reply is
 * appended. Success is posted with a delay, so the "loading more" text stays up about two seconds
 * after a bottom load starts.
 */
package com.jalnevo.ynf.goods;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.component.common.log.Logger;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.extras.AutoLoadListener;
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
import com.jalnevo.ynf.widget.MyStyleTextView;

import java.util.ArrayList;
import java.util.List;

public class MoreClassifyListFragment extends AppBaseFragment {
    /**
     * Intent extra key for the tab titles. They are indexed by mPosition to name the analytics
     * page in onResume and onPause.
     */
    private static final String JUMP_TO_MORE_CLASSIFY_LIST_TABLE_TITLE = "JUMP_TO_MORE_CLASSIFY_LIST_TABLE_TITLE";
    private static final String POSITION = "position";

    private static final String TAG = "MoreClassifyListFragment";
    private RelativeLayout vGoodsListEmpty ;
    private RelativeLayout vNetWorkDisconnect ;
    private ClassifyInfoModel mCategoryModel;
    private ArrayList<ClassifyInfoModel> mChildren ;
    private ArrayList<String> mTableTitle ;
    private PullToRefreshGridView vRefreshView;
    private MyStyleTextView vBottomText;
    private Animation mAnima;
    /**
     * mDisTime is when the latest bottom load began and holds a success back until 2000 ms after
     * it. mAnimaTime is when the "no more" text was last shown and limits it to once per 3000 ms.
     */
    private long mDisTime , mAnimaTime ;
    /**
     * mIsGetting blocks overlapping bottom loads and refreshList calls. mIsRefresh makes the next
     * success replace the list. mHasMoreData is recomputed from each reply's size.
     */
    private boolean mIsGetting, mIsRefresh, mHasMoreData;
    private GoodsGridAdapter mAdapter;
    /**
     * The adapter is built over this list, so it is changed in place and the adapter is then
     * notified.
     */
    private final List<GoodsBaseModel> mGoodsList = new ArrayList<>();
    private final Handler mHandler = new Handler();

    private int mPosition ;

    private CategoryDetailPresenter categoryDetailPresenter;

    public MoreClassifyListFragment() {}

    /**
     * The position is kept in the arguments so it survives recreation. It picks both the child
     * category and the tab title.
     */
    public static MoreClassifyListFragment newInstance(int position) {
        MoreClassifyListFragment fragment = new MoreClassifyListFragment();
        Bundle args = new Bundle();
        args.putInt(POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGoodsList.clear();

        // Both the model and the children are read here. requestCategoryDetail decides which one
        // gives the category id.
        Intent intent = getActivity().getIntent() ;
        if (intent != null) {
            mTableTitle = intent.getStringArrayListExtra(JUMP_TO_MORE_CLASSIFY_LIST_TABLE_TITLE) ;
            mCategoryModel = (ClassifyInfoModel) intent.getSerializableExtra("model");
            mChildren = (ArrayList<ClassifyInfoModel>) intent.getSerializableExtra("children");
        }
        // Defaults to 0 when no arguments were set.
        mPosition = getArguments() != null ? getArguments().getInt(POSITION) : 0 ;

        categoryDetailPresenter = new CategoryDetailPresenter((AppBaseActivity) getActivity(), new CategoryDetailContractView());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.more_classify_list_fragment, null);

        // Neither empty view is attached here. setEmptyView later chooses between "no goods" and
        // "network disconnected".
        vGoodsListEmpty = (RelativeLayout) inflater.inflate(R.layout.my_coupon_empty, container,false);
        ((MyStyleTextView) vGoodsListEmpty.findViewById(R.id.tv_my_coupons_empty)).setText(getString(R.string.more_classify_goods_empty));
        vNetWorkDisconnect = (RelativeLayout) inflater.inflate(R.layout.network_disconnected_layout, container,false);

        vRefreshView = (PullToRefreshGridView) view
                .findViewById(R.id.prgv_more_classify_list_fragment);

        vBottomText = (MyStyleTextView) view.findViewById(R.id.tv_more_classify_list_fragment_bottom);

        // 给商品列表设置下拉刷新
        vRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<GridView> refreshView) {
                // Unlike refreshList, this does not check mIsGetting first. mIsRefresh makes the
                // next success clear the list before adding.
                mIsGetting = true;
                mIsRefresh = true;
                requestCategoryDetail();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<GridView> refreshView) {

            }
        });

        // Only pull-from-start is enabled. Further pages come from the AutoLoadListener's execute
        // at the scroll bottom, so onPullUpToRefresh stays empty.
        vRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        vRefreshView.setonScrollBottomListener(new AutoLoadListener(new AutoLoadListener.AutoLoadCallBack() {

            @Override
            public void executeVisiable() {

            }

            @Override
            public void executeTop() {
            }

            @Override
            public void executeGone() {

            }

            @Override
            public void execute() {
                // Loads the next page when more data exists and nothing is in flight. Otherwise it
                // shows "no more" at most once per 3 s: if it was last shown at t=10000, a scroll
                // at 12500 does nothing and one at 13001 shows it again.
                if (mHasMoreData && !mIsGetting) {
                    LogUtil.log(TAG, "onBottomLoadData");
                    mDisTime = System.currentTimeMillis();
                    vBottomText.setVisibility(View.VISIBLE);
                    vBottomText.setText(getString(R.string.home_load_more_data));
                    mIsGetting = true;
                    requestCategoryDetail();
                } else if (!mHasMoreData && !mIsGetting && System.currentTimeMillis() - mAnimaTime > 3000) {
                    vBottomText.setVisibility(View.VISIBLE);
                    vBottomText.setText(getString(R.string.home_load_more_none));
                    // The text fades out through mAnima after one second. The listener set in init
                    // hides it when the animation ends.
                    mHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            vBottomText.startAnimation(mAnima);
                        }
                    }, 1000);
                    mAnimaTime = System.currentTimeMillis();
                }
            }
        }));
        vRefreshView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                                    long id) {
                // The item is taken from the grid's own adapter by position. Its id is sent to the
                // goods detail screen through a custom intent action.
                GoodsBaseModel item = (GoodsBaseModel) parent.getAdapter()
                        .getItem(position);
                Intent intent = new Intent();
                intent.setAction("android.intent.action.GoodsDetail");
                intent.putExtra("jump_to_goods_detail_goods_id", item.getId());
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackListView(parent, itemView, position);
            }
        });

        vRefreshView.setShowIndicator(false);
        // On the first view creation mAdapter is still null here. init creates it and sets it
        // again.
        vRefreshView.setAdapter(mAdapter);

        init();

        refreshList();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if(getActivity() instanceof MoreClassifyGoods) {
            // Requires mTableTitle to hold an entry at mPosition. It is only read when the host is
            // MoreClassifyGoods.
            MobclickAgent.onPageStart(mTableTitle.get(mPosition));
        }

        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(getActivity() instanceof MoreClassifyGoods) {
            MobclickAgent.onPageEnd(mTableTitle.get(mPosition));
        }
    }

    /**
     * Creates the adapter over the shared mGoodsList and loads the fade animation. When the
     * animation ends it hides the bottom text, which both bottom-load branches and success rely
     * on.
     */
    private void init() {
        mAdapter = new GoodsGridAdapter(this, mGoodsList);
        vRefreshView.setAdapter(mAdapter);
        mAnima = AnimationUtils.loadAnimation(getActivity(), R.anim.loader_anim);
        mAnima.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (vBottomText != null) {
                    vBottomText.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Receives the presenter's callbacks. Only success and failure change any state.
     */
    class CategoryDetailContractView implements CategoryDetailContract.View2{
        @Override
        public void showLoading() {

        }

        @Override
        public void dismissLoading() {

        }

        @Override
        public void setPresenter(CategoryDetailContract.Presenter presenter) {

        }

        @Override
        public void categoryDetailSuccess(final List<GoodsBaseModel> dataList) {
            // A null reply means there are no more pages.
            if (dataList == null) {
                mHasMoreData = false;
            }
            // Example: a bottom load starts at mDisTime=1000 and its reply arrives at 1500, so
            // delay=1500 and the list updates at 3000. For a pull-down refresh mDisTime is older,
            // so delay is negative and falls back to 100 ms.
            long delay = mDisTime + 2000 - System.currentTimeMillis();
            if (delay <= 0) {
                delay = 100;
            }
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Logger.print(TAG, Logger.getCallerInfo() + "categoryDetailSuccess()");
                    if (mIsRefresh) {
                        // The old goods are cleared only when the new ones arrive, so the grid
                        // keeps showing them during the request.
                        mGoodsList.clear();
                        mIsRefresh = false;
                    } else if(isAdded()) {
                        vBottomText.setText(getString(R.string.home_load_more_succeed));
                        mHandler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                vBottomText.startAnimation(mAnima);
                            }
                        }, 1000);
                    }
                    if (dataList != null) {
                        mGoodsList.addAll(dataList);
                        // A full page is 30 items. A reply of 30 keeps paging on, while 29 marks
                        // the last page.
                        mHasMoreData = dataList.size() >= 30;
                    } else {
                        mHasMoreData = false;
                    }

                    mIsGetting = false;
                    mAdapter.notifyDataSetChanged();
                    vRefreshView.onRefreshComplete();
                    // The empty view is set only after a reply, so "no goods" never shows before
                    // the first load ends.
                    vRefreshView.setEmptyView(vGoodsListEmpty);
                    vNetWorkDisconnect.setVisibility(View.INVISIBLE);
                }
            }, delay);
            Logger.print(TAG, Logger.getCallerInfo() + "delay:" + delay + ",dataList:" + dataList);
        }

        @Override
        public void categoryDetailFailure(int code, String errInfo) {
            // A toast is shown only when goods are already on screen. With an empty list, the
            // network-disconnected view is shown instead.
            if (!mGoodsList.isEmpty()) {
                toast(errInfo);
            }
            mIsRefresh = false;
            mIsGetting = false;
            mAdapter.notifyDataSetChanged();
            vRefreshView.onRefreshComplete();
            if (mGoodsList.isEmpty()) {
                vRefreshView.setEmptyView(vNetWorkDisconnect);
                vGoodsListEmpty.setVisibility(View.INVISIBLE);
            }
            mIsRefresh = false ;
            mIsGetting = false ;
        }
    }

    private void requestCategoryDetail() {
        String category_id = "";
        Logger.print(TAG, Logger.getCallerInfo() + "mCategoryModel:" + mCategoryModel + ",mChildren:" + mChildren);
        // The model is used only when no children list was passed. If neither applies, an empty id
        // is sent.
        if (mCategoryModel != null && mChildren == null) {
            category_id = mCategoryModel.getId();
        } else if (mChildren != null && mChildren.size() > 0) {
            category_id = mChildren.get(mPosition).getId();
        }

        int sort = 0;
        // For a bottom load, sort is the index of the last loaded item: 30 items give 29. A
        // refresh sends 0.
        if (!mIsRefresh && mGoodsList.size() > 0) {
            sort = mGoodsList.size() - 1;
        }
        Logger.print(TAG, Logger.getCallerInfo() + "category_id:" + category_id + ",sort:" + sort);
        categoryDetailPresenter.loadCategoryDetail(category_id, sort);
    }

    private void refreshList() {
        // Ignored while a request is in flight.
        if (!mIsGetting) {
            mIsGetting = true;
            mIsRefresh = true;
            requestCategoryDetail();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // isVisible is false until the view exists and is shown. When the tab becomes visible with
        // an empty list, for example after a failed first load, it reloads.
        if (isVisible()) {
            if(isVisibleToUser) {
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                if (mGoodsList.isEmpty()) {
                    refreshList();
                }
            }
        }
    }
}
