package com.handmark.pulltorefresh.library.extras;

/**
 * Stand-in for the app's customised Android-PullToRefresh extras: told when a scroll view reaches its bottom
 * (PullToRefreshScrollView, and the app's own PagerScrollView/MGridView/OrderGridView).
 */
public interface OnScrollBottomListener {

    void onScorllBottom();
}
