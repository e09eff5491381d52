package com.handmark.pulltorefresh.library;

/**
 * Stand-in for Android-PullToRefresh's ILoadingLayout (app's customised copy), reduced to the member the app calls.
 */
public interface ILoadingLayout {

    /** Shows a "last updated" line under the pull label (hidden when empty). */
    void setLastUpdatedLabel(CharSequence label);
}
