/*
 * Wraps one inflated item view for RecyclerView. The first time a child view is looked up by id,
 * the result is stored in a SparseArray, so findViewById runs at most once per id per holder as
 * long as it finds a view. setText and setVisible are shortcuts built on that cached lookup.
 */
package com.component.external.adapter.recycleview.base;

// Stand-in for the component library's adapter ViewHolder (the library is not in this repository).

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 通用 ViewHolder：按 id 缓存 item 的子 View，RecyclerView 与 ListView 的通用适配器共用
 */
public class ViewHolder extends RecyclerView.ViewHolder {
    /**
     * Maps a view id to the child found under mConvertView.
     */
    private final SparseArray<View> mViews;
    private final View mConvertView;
    private final Context mContext;

    public ViewHolder(Context context, View itemView) {
        super(itemView);
        mContext = context;
        mConvertView = itemView;
        mViews = new SparseArray<View>();
    }

    public static ViewHolder createViewHolder(Context context, ViewGroup parent, int layoutId) {
        // Passing the parent with attachToRoot false applies the parent's layout params without
        // adding the view. The RecyclerView attaches the view itself.
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new ViewHolder(context, itemView);
    }

    /**
     * 通过 viewId 获取控件
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            // A null result is also stored. A missing id keeps returning null and is searched
            // again on each call.
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // The cast is unchecked here. If the caller asks for the wrong view type, the
        // ClassCastException is raised at the caller's assignment, not in this method.
        return (T) view;
    }

    public View getConvertView() {
        return mConvertView;
    }

    public void setText(int viewId, String text) {
        // The id must name a TextView or a subclass of it. A missing id gives a
        // NullPointerException on the next line.
        TextView tv = getView(viewId);
        tv.setText(text);
    }

    public void setVisible(int viewId, boolean visible) {
        View view = getView(viewId);
        // GONE is used rather than INVISIBLE, so a hidden child takes up no space in the layout.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
