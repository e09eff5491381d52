// Stand-in for XRecyclerView (com.jcodecraeer.xrecyclerview): not served. A RecyclerView that asks its
// LoadingListener to refresh when pulled down at the top and to load more when scrolled to the last item;
// refreshComplete() ends either request. Like the library, it wraps the adapter behind a refresh header at position 0
// (collapsed here), so the items' adapter positions start at 1.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class XRecyclerView extends RecyclerView {
    private static final int PULL_DISTANCE_DP = 60;

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private LoadingListener loadingListener;
    private boolean loadingMoreEnabled = true;
    private boolean loadingData;
    private float pullStartY = -1;

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
    }

    public void refreshComplete() {
        loadingData = false;
    }

    public void destroy() {
        loadingListener = null;
    }

    @Override
    public void setAdapter(final Adapter adapter) {
        adapter.registerAdapterDataObserver(new AdapterDataObserver() {
            @Override
            public void onChanged() {
                getAdapter().notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int start, int count) {
                getAdapter().notifyItemRangeChanged(start + 1, count);
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                getAdapter().notifyItemRangeInserted(start + 1, count);
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                getAdapter().notifyItemRangeRemoved(start + 1, count);
            }
        });
        super.setAdapter(new WrapAdapter(adapter));
    }

    /** The refresh header (view type HEADER) before the app's items. */
    private static class WrapAdapter extends Adapter<ViewHolder> {
        private static final int HEADER = 10000;
        private final Adapter adapter;

        WrapAdapter(Adapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? HEADER : adapter.getItemViewType(position - 1);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == HEADER) {
                View header = new View(parent.getContext());
                header.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0));
                return new ViewHolder(header) {
                };
            }
            return adapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (position > 0) {
                adapter.onBindViewHolder(holder, position - 1);
            }
        }

        @Override
        public int getItemCount() {
            return adapter.getItemCount() + 1;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pullStartY = e.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                float pulled = e.getRawY() - pullStartY;
                // Unlike the library, whose refresh header follows the finger and shows its arrow
                // during the pull, this stub only measures the drag on release: releasing more
                // than 60dp below the touch-down point, with the list already at its top, starts a
                // refresh.
                if (pullStartY >= 0 && !canScrollVertically(-1) && !loadingData && loadingListener != null
                        && pulled > PULL_DISTANCE_DP * getResources().getDisplayMetrics().density) {
                    loadingData = true;
                    loadingListener.onRefresh();
                }
                pullStartY = -1;
                break;
            case MotionEvent.ACTION_CANCEL:
                pullStartY = -1;
                break;
        }
        return super.dispatchTouchEvent(e);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || loadingListener == null || loadingData || !loadingMoreEnabled) {
            return;
        }
        LayoutManager layoutManager = getLayoutManager();
        int lastVisible;
        if (layoutManager instanceof LinearLayoutManager) {
            lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else {
            // A StaggeredGridLayoutManager never loads more in this stub, while the library reads
            // its last visible positions; GridLayoutManager extends LinearLayoutManager, so it
            // takes the branch above.
            return;
        }
        if (layoutManager.getChildCount() > 0 && lastVisible >= layoutManager.getItemCount() - 1
                && layoutManager.getItemCount() > layoutManager.getChildCount()) {
            loadingData = true;
            loadingListener.onLoadMore();
        }
    }
}
