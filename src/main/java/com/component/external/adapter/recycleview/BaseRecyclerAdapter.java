package com.component.external.adapter.recycleview;

// Stand-in for the component library's BaseRecyclerAdapter (the library is not in this repository).

import android.content.Context;

import com.component.external.adapter.recycleview.base.ViewHolder;

import java.util.List;

/**
 * 单一布局的 RecyclerView 适配器，子类在 bindItem 中绑定数据
 */
public abstract class BaseRecyclerAdapter<T> extends CommonAdapter<T> {

    public BaseRecyclerAdapter(Context context, int layoutId, List<T> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, T t, int position) {
        bindItem(holder, t, position);
    }

    protected abstract void bindItem(ViewHolder holder, T t, int position);
}
