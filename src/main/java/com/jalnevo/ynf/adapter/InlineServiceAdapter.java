/*
 * Shows each customer-service entry as a bordered label and keeps a selection set inside the
 * adapter, so selection survives row recycling and scrolling. Tapping a label flips its
 * membership, restyles it at once and reports the model with its new state to the listener;
 * getView restyles from the set each time a row is bound. Because the set is a HashSet, whether
 * two models count as the same entry depends on InlineModel's equals and hashCode.
 */
package com.jalnevo.ynf.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnevo.ynf.data.InlineModel;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 评价客服时可选的客服（今天接待过用户的客服）：点击切换选中状态并回调 OnViewStateChangeListener
 */
public class InlineServiceAdapter extends BaseAdapter {

    private static final int COLOR_SELECTED = Color.parseColor("#CF0A2C");
    private static final int COLOR_NORMAL = Color.parseColor("#666666");

    private final Context context;
    private final List<InlineModel> inlineList;
    /**
     * The selected models are held only here; the caller learns of changes only through the
     * listener.
     */
    private final Set<InlineModel> selected = new HashSet<InlineModel>();
    private OnViewStateChangeListener viewStateListener;

    public InlineServiceAdapter(Context context, List<InlineModel> inlineList) {
        this.context = context;
        this.inlineList = inlineList;
    }

    public void setViewStateListener(OnViewStateChangeListener listener) {
        this.viewStateListener = listener;
    }

    @Override
    public int getCount() {
        return inlineList == null ? 0 : inlineList.size();
    }

    @Override
    public Object getItem(int position) {
        return inlineList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        float density = context.getResources().getDisplayMetrics().density;
        TextView label;
        // Rows are plain TextViews with no holder, so a recycled view is cast straight back.
        if (convertView == null) {
            label = new TextView(context);
            label.setGravity(Gravity.CENTER);
            label.setTextSize(13);
            int padding = (int) (6 * density);
            label.setPadding(padding, padding, padding, padding);
        } else {
            label = (TextView) convertView;
        }

        final InlineModel model = inlineList.get(position);
        // The label text is a fixed prefix followed by the entry's cs_id.
        label.setText("客服" + model.getCs_id());
        // The style comes from the set, not from the recycled view, so a reused label does not
        // keep another entry's highlight.
        applyState(label, selected.contains(model), density);
        final TextView labelView = label;
        // The listener is replaced on each bind, so a tap acts on the model now shown in this
        // label.
        label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: tapping an unselected entry adds it and reports true; tapping it again
                // removes it and reports false.
                boolean isSelected = !selected.contains(model);
                if (isSelected) {
                    selected.add(model);
                } else {
                    selected.remove(model);
                }
                applyState(labelView, isSelected, context.getResources().getDisplayMetrics().density);
                if (viewStateListener != null) {
                    viewStateListener.onViewstateChange(model, isSelected);
                }
            }
        });
        return label;
    }

    private void applyState(TextView label, boolean isSelected, float density) {
        int color = isSelected ? COLOR_SELECTED : COLOR_NORMAL;
        label.setTextColor(color);
        // Builds a fresh rounded border on each call: the stroke is density cast to int and the
        // corner radius 3 dp, for example 3 px and 9 px at density 3.0, or a 1 px stroke at 1.5.
        GradientDrawable border = new GradientDrawable();
        border.setStroke((int) density, color);
        border.setCornerRadius(3 * density);
        label.setBackground(border);
    }

    /** 某个客服被选中/取消选中 */
    public interface OnViewStateChangeListener {
        void onViewstateChange(InlineModel inlineModel, boolean isSelected);
    }
}
