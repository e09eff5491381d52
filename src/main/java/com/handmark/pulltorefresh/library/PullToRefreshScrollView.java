/*
 * Wraps a ScrollView for pull-to-refresh and turns its scroll changes into bottom and position
 * callbacks. The inner ScrollView overrides onScrollChanged so that it forwards the new and old
 * top offsets to onRefreshableViewScrollChanged. That method tests for the bottom and for crossing
 * one view height, then calls whichever of the two optional listeners is set. The pull-ready
 * checks compare getScrollY with zero and with the child height minus the view height.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.extras.AutoLoadListener;
import com.handmark.pulltorefresh.library.extras.OnScrollBottomListener;

/**
 * Stand-in for Android-PullToRefresh's PullToRefreshScrollView (app's customised copy): a pull-to-refresh
 * ScrollView that also reports reaching the bottom (OnScrollBottomListener) and its scroll states
 * (AutoLoadCallBack: executeTop at the top, executeVisiable once the first screen has scrolled out,
 * executeGone when back within it, execute at the bottom).
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    private OnScrollBottomListener mScrollBottomListener;
    private AutoLoadListener.AutoLoadCallBack mScrollStates;

    public PullToRefreshScrollView(Context context) {
        super(context);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setonScrollBottomListener(OnScrollBottomListener listener) {
        mScrollBottomListener = listener;
    }

    public void setOnScrollStates(AutoLoadListener.AutoLoadCallBack scrollStates) {
        mScrollStates = scrollStates;
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        ScrollView sv = new ScrollView(context, attrs) {
            @Override
            protected void onScrollChanged(int l, int t, int oldl, int oldt) {
                super.onScrollChanged(l, t, oldl, oldt);
                onRefreshableViewScrollChanged(t, oldt);
            }
        };
        sv.setId(View.NO_ID);
        return sv;
    }

    private void onRefreshableViewScrollChanged(int t, int oldt) {
        final ScrollView sv = getRefreshableView();
        // The view is at the bottom when its height plus the offset reaches the child height plus
        // the vertical padding. For example, with height 800, child 2000 and no padding, this is
        // true once t is 1200 or more. getChildAt(0) is read without a check, so the ScrollView
        // needs a content child before it scrolls.
        final boolean atBottom = sv.getHeight() + t >= sv.getChildAt(0).getHeight() + sv.getPaddingTop() + sv.getPaddingBottom();
        if (atBottom && mScrollBottomListener != null) {
            mScrollBottomListener.onScorllBottom();
        }
        if (mScrollStates != null) {
            // Only one of the three state callbacks fires per change, and t == 0 wins. A jump from
            // far down straight to the top reports top, not gone. With height 800, a move from 790
            // to 810 reports visible once, and a move back to 790 reports gone once.
            if (t == 0) {
                mScrollStates.executeTop();
            } else if (t >= sv.getHeight() && oldt < sv.getHeight()) {
                mScrollStates.executeVisiable();
            } else if (t < sv.getHeight() && oldt >= sv.getHeight()) {
                mScrollStates.executeGone();
            }
            if (atBottom) {
                mScrollStates.execute();
            }
        }
    }

    @Override
    protected boolean isReadyForPullStart() {
        return getRefreshableView().getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        final View scrollViewChild = getRefreshableView().getChildAt(0);
        if (scrollViewChild != null) {
            // If the child is shorter than the view, the difference is negative, so any scroll
            // position counts as ready.
            return getRefreshableView().getScrollY() >= scrollViewChild.getHeight() - getRefreshableView().getHeight();
        }
        return false;
    }
}
