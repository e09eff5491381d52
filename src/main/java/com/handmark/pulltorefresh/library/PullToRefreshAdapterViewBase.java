/*
 * Connects an AbsListView to the pull logic. It reports when the list sits exactly at its top or
 * bottom edge, so a pull can start in that direction, and treats an empty or missing adapter as
 * ready at both ends. It registers itself as the list's scroll listener to fire the
 * last-item-visible callback when scrolling stops, and forwards every scroll event to one optional
 * extra listener. An empty view is placed in the same FrameLayout wrapper as the list, so it fills
 * the list's area and can be pulled as well.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Adapter;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

import com.handmark.pulltorefresh.library.extras.AutoLoadListener;

/**
 * Stand-in for Android-PullToRefresh's PullToRefreshAdapterViewBase (app's customised copy): pull-to-refresh around
 * an AbsListView, with an empty view, the last-item-visible listener and the fork's AutoLoadListener hook.
 */
public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T>
        implements AbsListView.OnScrollListener {

    /**
     * Set in onScroll and read in onScrollStateChanged.
     */
    private boolean mLastItemVisible;
    private AbsListView.OnScrollListener mOnScrollListener;
    private OnLastItemVisibleListener mOnLastItemVisibleListener;
    private View mEmptyView;

    public PullToRefreshAdapterViewBase(Context context) {
        super(context);
        // This class must stay the list's scroll listener. Calling setOnScrollListener on the list
        // elsewhere would stop last-item detection and forwarding, so extra listeners go through
        // setonScrollBottomListener.
        mRefreshableView.setOnScrollListener(this);
    }

    public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRefreshableView.setOnScrollListener(this);
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mOnLastItemVisibleListener != null) {
            // The flag is only recomputed while a last-item listener is set, so it can be stale
            // right after one is added. For example, 20 items with the first visible at 15 and 5
            // visible gives 20 >= 19, which is true.
            mLastItemVisible = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount - 1;
        }
        if (mOnScrollListener != null) {
            mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        // The callback fires only when scrolling becomes idle. That gives one call per stop, not
        // one per frame, and it fires again each time scrolling stops near the end.
        if (scrollState == SCROLL_STATE_IDLE && mOnLastItemVisibleListener != null && mLastItemVisible) {
            mOnLastItemVisibleListener.onLastItemVisible();
        }
        if (mOnScrollListener != null) {
            mOnScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    public void setAdapter(ListAdapter adapter) {
        mRefreshableView.setAdapter(adapter);
    }

    /** Shows the view in place of the list while the adapter is empty (it can be pulled too). */
    public final void setEmptyView(View newEmptyView) {
        FrameLayout wrapper = getRefreshableViewWrapper();
        // The previous empty view is taken out of the wrapper only when it is being replaced by a
        // different view.
        if (mEmptyView != null && mEmptyView != newEmptyView) {
            wrapper.removeView(mEmptyView);
        }
        // The new view is moved out of any other parent, because a view can have only one parent.
        // It then goes into the wrapper FrameLayout on top of the list.
        if (newEmptyView != null && newEmptyView.getParent() != wrapper) {
            newEmptyView.setClickable(true);
            if (newEmptyView.getParent() instanceof ViewGroup) {
                ((ViewGroup) newEmptyView.getParent()).removeView(newEmptyView);
            }
            wrapper.addView(newEmptyView);
        }
        // AdapterView then switches between the list and the empty view as the adapter becomes
        // empty or non-empty.
        mRefreshableView.setEmptyView(newEmptyView);
        mEmptyView = newEmptyView;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mRefreshableView.setOnItemClickListener(listener);
    }

    /** Called when scrolling stops with the last item visible. */
    public final void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        mOnLastItemVisibleListener = listener;
    }

    /** Fork addition: gets the list's scroll events. */
    public final void setonScrollBottomListener(AutoLoadListener listener) {
        // There is a single forwarding slot, so setting a new listener replaces the old one.
        // AutoLoadListener is stored as an AbsListView.OnScrollListener.
        mOnScrollListener = listener;
    }

    /** Indicator arrows are not part of this copy; the app only ever turns them off. */
    public void setShowIndicator(boolean showIndicator) {
    }

    @Override
    protected boolean isReadyForPullStart() {
        final Adapter adapter = mRefreshableView.getAdapter();
        // With no items, a pull may start in either direction.
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        // The top edge counts only when item 0 is the first visible item and its top is not above
        // the top padding. For example, with padding 0 and a child top of -10, the list is partly
        // scrolled and the result is false.
        if (mRefreshableView.getFirstVisiblePosition() == 0) {
            final View firstVisibleChild = mRefreshableView.getChildAt(0);
            return firstVisibleChild != null && firstVisibleChild.getTop() >= mRefreshableView.getPaddingTop();
        }
        return false;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        final Adapter adapter = mRefreshableView.getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        // The bottom edge counts only when the last item is visible and its bottom fits within the
        // height minus the bottom padding.
        final int lastItemPosition = mRefreshableView.getCount() - 1;
        if (mRefreshableView.getLastVisiblePosition() == lastItemPosition) {
            final View lastVisibleChild = mRefreshableView.getChildAt(mRefreshableView.getChildCount() - 1);
            return lastVisibleChild != null
                    && lastVisibleChild.getBottom() <= mRefreshableView.getHeight() - mRefreshableView.getPaddingBottom();
        }
        return false;
    }
}
