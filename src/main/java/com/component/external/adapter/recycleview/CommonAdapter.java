/*
 * Adapts a one-layout list to the delegate-based adapter. The constructor registers a single
 * delegate that claims every item, returns the layout id passed in, and hands binding to the
 * subclass's abstract convert. Every item therefore gets view type 0 and the same layout.
 */
package com.component.external.adapter.recycleview;

// Stand-in for the component library's single layout RecyclerView adapter (the library is not in this repository).

import android.content.Context;
import android.view.LayoutInflater;

import com.component.external.adapter.recycleview.base.ItemViewDelegate;
import com.component.external.adapter.recycleview.base.ViewHolder;

import java.util.List;

/**
 * 只有一种 item 布局的 RecyclerView 适配器，子类在 convert 中绑定数据
 */
public abstract class CommonAdapter<T> extends MultiItemTypeAdapter<T> {
    protected int mLayoutId;
    protected LayoutInflater mInflater;

    public CommonAdapter(Context context, final int layoutId, List<T> datas) {
        super(context, datas);
        mInflater = LayoutInflater.from(context);
        mLayoutId = layoutId;

        // Added in the constructor, so this delegate is index 0. getItemViewType picks the first
        // match and this one matches every item, so any delegate added later is never chosen.
        addItemViewDelegate(new ItemViewDelegate<T>() {
            @Override
            public int getItemViewLayoutId() {
                // This returns the constructor argument, not mLayoutId, so changing mLayoutId
                // afterwards does not change what gets inflated.
                return layoutId;
            }

            @Override
            public boolean isForViewType(T item, int position) {
                return true;
            }

            @Override
            public void convert(ViewHolder holder, T t, int position) {
                // The qualified call is needed because this inner method has the same signature. A
                // bare convert(...) would call itself and recurse without end.
                CommonAdapter.this.convert(holder, t, position);
            }
        });
    }

    protected abstract void convert(ViewHolder holder, T t, int position);
}
