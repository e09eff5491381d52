/*
 * Shows bottom activity ads as a two-column grid in a RecyclerView. initView() creates the adapter
 * over the field list `beans` and must run before bindData(). bindData() then refills that same
 * list and tells the adapter to redraw.
 */
package com.jalnevo.ynf.mvp.activity.subview;

import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.component.common.log.Logger;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.mvp.activity.home.adapter.BottomActAdsAdapter;
import com.jalnevo.ynf.mvp.model.BottomActAdsBean;

import java.util.ArrayList;
import java.util.List;

public class BottomActAdsView extends SubView<List<BottomActAdsBean>> {

    private static final String TAG = "BottomActAdsView";
    private RecyclerView recyclerView;
    private BottomActAdsAdapter adapter;
    /**
     * The adapter holds this exact list, so it is changed in place and never replaced.
     */
    private List<BottomActAdsBean> beans = new ArrayList<>();

    public BottomActAdsView(View rootView, Fragment fragment) {
        super(rootView, fragment);
    }


    @Override
    public void bindData(List<BottomActAdsBean> bottomActAdsBeans) {
        // A null or empty list hides the grid, and the previous items stay in the list.
        if (bottomActAdsBeans == null || bottomActAdsBeans.size() <= 0) {
            recyclerView.setVisibility(View.GONE);
            return;
        }
        recyclerView.setVisibility(View.VISIBLE);
        // Nested scrolling is turned off so the grid scrolls with its parent instead of on its
        // own.
        recyclerView.setNestedScrollingEnabled(false);
        try {
            Logger.debug(TAG, Logger.callerInfo() + "newBottomActAdsBeans:" + bottomActAdsBeans);
            // Clearing and then adding keeps the list instance the adapter reads from.
            if(beans!=null&&beans.size()>0){
                beans.clear();
            }
            beans.addAll(bottomActAdsBeans);
            adapter.notifyDataSetChanged();
        } catch (Exception ex) {
            ex.printStackTrace();
            Logger.error(TAG, Logger.callerInfo(),ex);
        }
    }

    @Override
    public void initView() {
        adapter = new BottomActAdsAdapter(activity, R.layout.home_recommend_fragment_inner_bottom_ad_recycler_item, beans);
        recyclerView = rootView.findViewById(R.id.recyclerview_bottom_act_ads);
        // Two spans put the ad items side by side, two per row.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 2));
        recyclerView.setAdapter(adapter);
    }
}
