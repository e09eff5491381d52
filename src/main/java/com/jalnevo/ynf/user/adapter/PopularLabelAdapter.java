/*
 * Adapts a list of label strings. Each row is the inflated label layout cast directly to a
 * TextView, so that layout's root must be a TextView or getView throws ClassCastException.
 */
package com.jalnevo.ynf.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnevo.ynf.R;

import java.util.List;

/**
 * 聊天页“我想…”横向标签列表
 */
public class PopularLabelAdapter extends BaseAdapter {

    private final Context context;
    private final List<String> labels;

    public PopularLabelAdapter(Context context, List<String> labels) {
        this.context = context;
        this.labels = labels;
    }

    @Override
    public int getCount() {
        return labels == null ? 0 : labels.size();
    }

    @Override
    public Object getItem(int position) {
        return labels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflating with the parent and false gives the view the parent's layout params without
        // attaching it, since the list attaches it itself. A recycled view is reused as is, and
        // only its text is reset.
        TextView label = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.home_pupolar_label_item, parent, false));
        label.setText(labels.get(position));
        return label;
    }
}
