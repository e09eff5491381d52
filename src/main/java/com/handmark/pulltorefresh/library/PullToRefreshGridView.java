package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Stand-in for Android-PullToRefresh's PullToRefreshGridView (app's customised copy): a pull-to-refresh GridView
 * (the XML attributes such as numColumns go to the GridView).
 */
public class PullToRefreshGridView extends PullToRefreshAdapterViewBase<GridView> {

    public PullToRefreshGridView(Context context) {
        super(context);
    }

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        GridView gv = new GridView(context, attrs);
        gv.setId(android.R.id.list);
        return gv;
    }
}
