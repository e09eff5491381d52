/*
 * Serves a RecyclerView from a list of items and an ordered list of delegates. getItemViewType
 * asks each delegate in turn whether it handles an item and returns that delegate's index as the
 * view type. onCreateViewHolder uses the index to inflate the delegate's layout, and
 * onBindViewHolder uses it again to let the same delegate bind the data. Every holder gets click
 * and long-click handlers that report to a single optional listener, which can be set or replaced
 * at any time.
 */
package com.component.external.adapter.recycleview;

// Stand-in for the component library's multi item type RecyclerView adapter (the library is not in this repository).

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.component.external.adapter.recycleview.base.ItemViewDelegate;
import com.component.external.adapter.recycleview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 支持多种 item 类型的 RecyclerView 适配器，每种类型由一个 ItemViewDelegate 负责
 */
public class MultiItemTypeAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
    protected Context mContext;
    /**
     * This holds the caller's list reference, not a copy. Changes to that list show up on the next
     * count or bind, once the RecyclerView is notified.
     */
    protected List<T> mDatas;

    /**
     * A delegate's position in this list is its view type number. Delegates must be added before
     * the RecyclerView first asks for view types, and changing their order changes which number
     * maps to which layout.
     */
    private final List<ItemViewDelegate<T>> mDelegates = new ArrayList<ItemViewDelegate<T>>();
    protected OnItemClickListener mOnItemClickListener;

    public MultiItemTypeAdapter(Context context, List<T> datas) {
        mContext = context;
        mDatas = datas;
    }

    @Override
    public int getItemViewType(int position) {
        // The first delegate that matches wins. For example, with delegates A (matches everything)
        // and B, B is never used. If no delegate matches, an exception is thrown rather than
        // showing a wrong layout.
        T item = mDatas.get(position);
        for (int i = 0; i < mDelegates.size(); i++) {
            if (mDelegates.get(i).isForViewType(item, position)) {
                return i;
            }
        }
        throw new IllegalArgumentException("No ItemViewDelegate added that matches position=" + position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the index returned by getItemViewType, so it maps straight back to the
        // delegate that claimed the item.
        int layoutId = mDelegates.get(viewType).getItemViewLayoutId();
        final ViewHolder holder = ViewHolder.createViewHolder(mContext, parent, layoutId);
        // The handlers are attached once, when the holder is created. The position is read at
        // click time through getAdapterPosition, so a recycled holder reports the item it shows
        // now. This value can be RecyclerView.NO_POSITION while an update is pending.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, holder, holder.getAdapterPosition());
                }
            }
        });
        holder.getConvertView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mOnItemClickListener != null) {
                    // Returning the listener's result lets it consume the long press. A true
                    // result stops the normal click from following.
                    return mOnItemClickListener.onItemLongClick(v, holder, holder.getAdapterPosition());
                }
                return false;
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        mDelegates.get(holder.getItemViewType()).convert(holder, mDatas.get(position), holder.getAdapterPosition());
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so the RecyclerView shows nothing instead of failing.
        return mDatas == null ? 0 : mDatas.size();
    }

    public void addItemViewDelegate(ItemViewDelegate<T> delegate) {
        mDelegates.add(delegate);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, RecyclerView.ViewHolder holder, int position);

        boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position);
    }
}
