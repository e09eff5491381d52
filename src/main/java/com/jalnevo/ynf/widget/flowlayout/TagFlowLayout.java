/*
 * Lays out adapter-supplied tags that wrap onto new lines and can each be toggled selected.
 * setAdapter registers the layout with the adapter and builds the views; every data change
 * rebuilds all of them and zeroes the selection count. A click toggles the tag within the
 * maxSelectCount limit, then calls the listener.
 */
package com.jalnevo.ynf.widget.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 标签流式布局：标签由 TagAdapter 提供，点击标签切换选中状态（最多 maxSelectCount 个，-1 不限）并回调
 */
public class TagFlowLayout extends FlowLayout implements TagAdapter.OnDataChangedListener {

    private TagAdapter tagAdapter;
    /**
     * Any negative value means no limit; 0 allows no selection.
     */
    private int maxSelectCount = -1;
    /**
     * Counts the selected tag views; rebuilt views start unselected, so it resets to 0.
     */
    private int selectedCount;
    private OnTagClickListener onTagClickListener;

    public TagFlowLayout(Context context) {
        this(context, null);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(TagAdapter adapter) {
        tagAdapter = adapter;
        // The adapter must be non-null; setting it rebuilds the tags immediately.
        tagAdapter.setOnDataChangedListener(this);
        changeAdapter();
    }

    public TagAdapter getAdapter() {
        return tagAdapter;
    }

    public void setMaxSelectCount(int count) {
        maxSelectCount = count;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        onTagClickListener = listener;
    }

    @Override
    public void onChanged() {
        changeAdapter();
    }

    @SuppressWarnings("unchecked")
    private void changeAdapter() {
        removeAllViews();
        selectedCount = 0;
        // Views are created fresh for each position on every rebuild; none are reused.
        for (int i = 0; i < tagAdapter.getCount(); i++) {
            final View tagView = tagAdapter.getView(this, i, tagAdapter.getItem(i));
            final int position = i;
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggling first means the listener sees the new selected state.
                    toggleSelected(tagView);
                    if (onTagClickListener != null) {
                        onTagClickListener.onTagClick(tagView, position, TagFlowLayout.this);
                    }
                }
            });
            addView(tagView);
        }
    }

    private void toggleSelected(View tagView) {
        if (tagView.isSelected()) {
            tagView.setSelected(false);
            selectedCount--;
        } else if (maxSelectCount < 0 || selectedCount < maxSelectCount) {
            tagView.setSelected(true);
            selectedCount++;
        }
    }

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }
}
