// Stand-in for XRecyclerView (com.jcodecraeer.xrecyclerview): not served. A RecyclerView that asks its
// LoadingListener to refresh when pulled down at the top and to load more when scrolled to the last item;
// refreshComplete() ends either request.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class XRecyclerView extends RecyclerView {
    private static final int PULL_DISTANCE_DP = 60;

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private LoadingListener loadingListener;
    private boolean loadingMoreEnabled = true;
    private boolean loadingData;
    private float pullStartY = -1;

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
    }

    public void refreshComplete() {
        loadingData = false;
    }

    public void destroy() {
        loadingListener = null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pullStartY = e.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                float pulled = e.getRawY() - pullStartY;
                if (pullStartY >= 0 && !canScrollVertically(-1) && !loadingData && loadingListener != null
                        && pulled > PULL_DISTANCE_DP * getResources().getDisplayMetrics().density) {
                    loadingData = true;
                    loadingListener.onRefresh();
                }
                pullStartY = -1;
                break;
            case MotionEvent.ACTION_CANCEL:
                pullStartY = -1;
                break;
        }
        return super.dispatchTouchEvent(e);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || loadingListener == null || loadingData || !loadingMoreEnabled) {
            return;
        }
        LayoutManager layoutManager = getLayoutManager();
        int lastVisible;
        if (layoutManager instanceof LinearLayoutManager) {
            lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else {
            return;
        }
        if (layoutManager.getChildCount() > 0 && lastVisible >= layoutManager.getItemCount() - 1
                && layoutManager.getItemCount() > layoutManager.getChildCount()) {
            loadingData = true;
            loadingListener.onLoadMore();
        }
    }
}
