/*
 * Renders each tracking entry as a coloured dot beside a column of content and time, building rows
 * in code and reusing them through a ViewHolder tag. The position decides the highlight: row 0
 * gets the highlight colour on its dot and content, and every other row gets the normal colours.
 * The list therefore has to arrive newest first for the newest entry to stand out. The list field
 * is protected and not final so a subclass can replace it.
 */
package com.jalnevo.ynf.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnevo.ynf.data.LogisticsDetailModel;

import java.util.List;

/**
 * 物流轨迹列表：左侧时间轴圆点，右侧物流信息和时间；第一条（最新）高亮
 */
public class LogisticsDetailAdapter extends BaseAdapter {

    private static final int COLOR_LATEST = Color.parseColor("#CF0A2C");
    private static final int COLOR_NORMAL = Color.parseColor("#999999");

    protected final Context context;
    /**
     * getCount treats null as empty, so a replacement list may be null.
     */
    protected List<LogisticsDetailModel> items;

    public LogisticsDetailAdapter(Context context, List<LogisticsDetailModel> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = createItemView(holder);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        LogisticsDetailModel model = items.get(position);
        // The colour is chosen on every bind, not at creation, because a recycled row may move
        // between position 0 and the other positions.
        int color = position == 0 ? COLOR_LATEST : COLOR_NORMAL;
        // The dot is the drawable kept in the holder, so recolouring it updates the view without
        // setting a new background.
        holder.dot.setColor(color);
        holder.content.setText(model.getContext());
        holder.content.setTextColor(position == 0 ? COLOR_LATEST : Color.parseColor("#333333"));
        holder.time.setText(model.getTime());
        return convertView;
    }

    private View createItemView(ViewHolder holder) {
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (12 * density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setPadding(padding, padding, padding, padding);

        View dotView = new View(context);
        holder.dot = new GradientDrawable();
        holder.dot.setShape(GradientDrawable.OVAL);
        dotView.setBackground(holder.dot);
        // An 8 dp dot, for example 16 px at density 2.0, set 5 dp down from the top and separated
        // from the text by a full padding.
        int dotSize = (int) (8 * density);
        LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(dotSize, dotSize);
        dotParams.topMargin = (int) (5 * density);
        dotParams.rightMargin = padding;
        root.addView(dotView, dotParams);

        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        // Zero width plus weight 1 gives the text column all the width left after the dot.
        root.addView(column, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        holder.content = new TextView(context);
        holder.content.setTextSize(14);
        column.addView(holder.content);
        holder.time = new TextView(context);
        holder.time.setTextSize(12);
        holder.time.setTextColor(COLOR_NORMAL);
        column.addView(holder.time);
        return root;
    }

    static class ViewHolder {
        GradientDrawable dot;
        TextView content;
        TextView time;
    }
}
