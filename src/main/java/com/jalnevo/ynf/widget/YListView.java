/*
 * Reports when scrolling comes to rest with the last row visible, which serves as a load-more
 * trigger. The list registers itself as its own scroll listener and checks only on the idle state,
 * so there is one callback per stop, not one per frame.
 */
package com.jalnevo.ynf.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.extras.OnScrollBottomListener;

/**
 * 滚动停在最后一项时回调 OnScrollBottomListener 的 ListView（用于加载更多）
 */
public class YListView extends ListView implements AbsListView.OnScrollListener {

    private OnScrollBottomListener scrollBottomListener;

    public YListView(Context context) {
        this(context, null);
    }

    public YListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ListView keeps a single scroll listener, so a later outside setOnScrollListener call
        // replaces this one and ends the bottom callbacks.
        setOnScrollListener(this);
    }

    public void setonScrollBottomListener(OnScrollBottomListener listener) {
        this.scrollBottomListener = listener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes header and footer rows, and an empty list never fires. Example: with
        // 20 rows, the callback fires when the last visible position is 19.
        if (scrollState == SCROLL_STATE_IDLE && scrollBottomListener != null
                && getCount() > 0 && getLastVisiblePosition() == getCount() - 1) {
            scrollBottomListener.onScorllBottom();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
