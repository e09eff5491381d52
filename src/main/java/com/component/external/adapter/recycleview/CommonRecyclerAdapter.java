package com.component.external.adapter.recycleview;

// Stand-in for the component library's CommonRecyclerAdapter (the library is not in this repository).

import android.content.Context;

import java.util.List;

/**
 * 单一布局的 RecyclerView 适配器（OnItemClickListener 继承自 MultiItemTypeAdapter）
 */
public abstract class CommonRecyclerAdapter<T> extends CommonAdapter<T> {

    public CommonRecyclerAdapter(Context context, int layoutId, List<T> datas) {
        super(context, layoutId, datas);
    }
}
