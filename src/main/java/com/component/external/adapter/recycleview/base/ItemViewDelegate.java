package com.component.external.adapter.recycleview.base;

// Stand-in for the component library's item view delegate (the library is not in this repository).

/**
 * 多种 item 类型中的一种：提供布局、判断是否负责某条数据、绑定数据
 */
public interface ItemViewDelegate<T> {

    int getItemViewLayoutId();

    boolean isForViewType(T item, int position);

    void convert(ViewHolder holder, T t, int position);
}
