package com.handmark.pulltorefresh.library.extras;

import android.widget.AbsListView;

/**
 * Stand-in for the app's customised Android-PullToRefresh extras: scroll listener of a PullToRefreshAdapterViewBase
 * (set with setonScrollBottomListener). It reports to its callback when scrolling stops at the last item
 * ({@link AutoLoadCallBack#execute()}), when the list starts moving down ({@link AutoLoadCallBack#executeGone()},
 * top items disappear) or back up ({@link AutoLoadCallBack#executeVisiable()}), once per change of direction, and
 * when it is back at the first item ({@link AutoLoadCallBack#executeTop()}).
 * PullToRefreshScrollView uses the same callback (setOnScrollStates).
 */
public class AutoLoadListener implements AbsListView.OnScrollListener {

    public interface AutoLoadCallBack {
        void execute();

        void executeGone();

        void executeTop();

        void executeVisiable();
    }

    private final AutoLoadCallBack mCallback;
    private static final int DIRECTION_NONE = 0, DIRECTION_DOWN = 1, DIRECTION_UP = 2;
    private int mLastFirstVisibleItem;
    private int mScrollDirection = DIRECTION_NONE;

    public AutoLoadListener(AutoLoadCallBack callback) {
        this.mCallback = callback;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && view.getCount() > 0
                && view.getLastVisiblePosition() == view.getCount() - 1) {
            mCallback.execute();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (firstVisibleItem > mLastFirstVisibleItem && mScrollDirection != DIRECTION_DOWN) {
            mScrollDirection = DIRECTION_DOWN;
            mCallback.executeGone();
        } else if (firstVisibleItem < mLastFirstVisibleItem && mScrollDirection != DIRECTION_UP) {
            mScrollDirection = DIRECTION_UP;
            mCallback.executeVisiable();
        }
        if (firstVisibleItem == 0 && mLastFirstVisibleItem > 0) {
            mScrollDirection = DIRECTION_NONE;
            mCallback.executeTop();
        }
        mLastFirstVisibleItem = firstVisibleItem;
    }
}
