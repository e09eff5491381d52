/*
 * Wraps a PullToRefreshListView so that an activity receives pull-down, pull-up and item-click
 * events through one ListEventListener, and adds a go-to-top button that smoothly scrolls the list
 * back to its first row. The constructor only stores references, and setupListeners does the
 * wiring. setupListeners must run after the activity's layout containing img_goto_top has been
 * set, or the lookup returns null. The listener may be set before or after setupListeners, because
 * each callback reads the field when its event arrives; with no listener set, events are dropped.
 */
package com.jalnevo.common.view;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.component.common.log.Logger;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalnevo.ynf.R;

/**
 * 封装了上拉加载，下拉刷新的listview
 */

public class PullToRefreshListViewProxy {
    private static final String TAG = "PullToRefreshListViewProxy";
    private PullToRefreshListView listView;

    /**
     * Receives all forwarded events; it may stay null.
     */
    private ListEventListener listener;

    private Animation fadeAnimation;
    private Animation holdAnimation;
    private ImageView gotoTopView; //返回顶部按钮
    private Activity activity;
    public boolean visible;
    public int scrollPosition;

    public PullToRefreshListViewProxy(Activity activity,PullToRefreshListView listView) {
        this.listView = listView;
        this.activity=activity;
    }

    public void setListener(ListEventListener listener) {
        this.listener = listener;
    }

    public void setupListeners() {
        gotoTopView=(ImageView) activity.findViewById(R.id.img_goto_top);
        holdAnimation=AnimationUtils.loadAnimation(activity, R.anim.hold_long);
        gotoTopView.getTag();
        fadeAnimation=AnimationUtils.loadAnimation(activity,R.anim.fade_long);

        gotoTopView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                //回到顶部
                listView.getRefreshableView().smoothScrollToPosition(0);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {//下拉
                Logger.debug(TAG, Logger.getMethodName());
                if (listener!=null) {
                    listener.onPullDown(refreshView);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {//上拉
                Logger.debug(TAG,Logger.getMethodName());
                if (listener!=null) {
                    listener.onPullUp(refreshView);
                }
            }
        });

        // BOTH enables pulling at the top and at the bottom of the list, so either refresh
        // callback below can fire.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setShowIndicator(false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Logger.debug(TAG,Logger.getMethodName()+">>>");
                if (listener!=null) {
                    // The arguments from the list's item click are passed through unchanged.
                    listener.onItemClick2(parent,view,position,id);
                }
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });

    }

    /**
     * 列表相关控制接口
     */
    public interface ListEventListener {
        public void onItemClick2(AdapterView<?> parent, View view, int position, long id);
        public void onPullDown(PullToRefreshBase<ListView> refreshView);
        public void onPullUp(PullToRefreshBase<ListView> refreshView);
    }
}
