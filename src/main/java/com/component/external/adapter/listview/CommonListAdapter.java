/*
 * Base ListView adapter for a single row layout. getView inflates a row only when no recycled view
 * is given, stores a ViewHolder in the row's tag, reuses that holder on recycling, and passes it
 * with the item to the subclass's convert for binding.
 */
package com.component.external.adapter.listview;

// Stand-in for the component library's ListView adapter (the library is not in this repository).

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.component.external.adapter.recycleview.base.ViewHolder;

import java.util.List;

/**
 * 单一布局的 ListView 适配器：复用 convertView，ViewHolder 存在 tag 中，子类在 convert 中绑定数据
 */
public abstract class CommonListAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mDatas;
    protected int mLayoutId;

    public CommonListAdapter(Context context, int layoutId, List<T> datas) {
        mContext = context;
        mLayoutId = layoutId;
        // Keeps the caller's list itself, so later changes to it show after notifyDataSetChanged.
        mDatas = datas;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so ListView never calls getItem on it.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // With attachToRoot false, the parent's layout params apply but the row is not added;
            // ListView adds it itself.
            View itemView = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
            holder = new ViewHolder(mContext, itemView);
            itemView.setTag(holder);
        } else {
            // Assumes every recycled view came from this adapter and carries a ViewHolder tag.
            holder = (ViewHolder) convertView.getTag();
        }
        convert(holder, getItem(position), position);
        return holder.getConvertView();
    }

    protected abstract void convert(ViewHolder holder, T item, int position);
}
