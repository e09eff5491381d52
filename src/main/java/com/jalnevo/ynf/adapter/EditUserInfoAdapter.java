/*
 * Builds each row of the edit-profile list in code and reuses rows through a ViewHolder stored as
 * the view's tag. For each item, getView checks its type: the right-hand slot either shows des as
 * text or loads des as an image source into the circular view. Row order and contents come only
 * from the caller's list, which the adapter keeps by reference.
 */
package com.jalnevo.ynf.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalnevo.ynf.data.EditUserInfoViewModel;
import com.jalnevo.ynf.widget.CircleImageView;

import java.util.List;

/**
 * 编辑个人资料列表：左边标题，右边内容（头像项显示圆形头像）和箭头
 */
public class EditUserInfoAdapter extends BaseAdapter {

    /** 与 EditUserInfoActivity 中头像项的 type 相同 */
    private static final int TYPE_ICON = 2;

    private final Context context;
    private final List<EditUserInfoViewModel> items;

    public EditUserInfoAdapter(Context context, List<EditUserInfoViewModel> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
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
        // A new row is built once by createItemView; a recycled row already carries its holder in
        // the tag, so the same three views are rebound.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = createItemView(holder);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        EditUserInfoViewModel item = items.get(position);
        holder.title.setText(item.getTitle());
        // Both branches set the visibility of both views because a recycled row may last have
        // shown the other kind; setting only one would leave a stale avatar or stale text visible.
        if (item.getType() == TYPE_ICON) {
            holder.des.setVisibility(View.GONE);
            holder.icon.setVisibility(View.VISIBLE);
            // In this branch des holds the image source, and Glide loads it asynchronously into
            // the circular view.
            Glide.with(context).load(item.getDes()).into(holder.icon);
        } else {
            holder.icon.setVisibility(View.GONE);
            holder.des.setVisibility(View.VISIBLE);
            holder.des.setText(item.getDes());
        }
        return convertView;
    }

    private View createItemView(ViewHolder holder) {
        float density = context.getResources().getDisplayMetrics().density;
        // 15 dp converted to pixels; at density 2.0 this gives 30 px of padding on every side.
        int padding = (int) (15 * density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setGravity(Gravity.CENTER_VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        root.setBackgroundColor(Color.WHITE);

        holder.title = new TextView(context);
        holder.title.setTextSize(15);
        holder.title.setTextColor(Color.parseColor("#333333"));
        // Width 0 with weight 1 lets the title take all the space left after des, icon and arrow,
        // which pushes those to the right edge.
        root.addView(holder.title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        holder.des = new TextView(context);
        holder.des.setTextSize(14);
        holder.des.setTextColor(Color.parseColor("#999999"));
        root.addView(holder.des);

        holder.icon = new CircleImageView(context);
        // A 50 dp square avatar, for example 150 px at density 3.0.
        int iconSize = (int) (50 * density);
        root.addView(holder.icon, new LinearLayout.LayoutParams(iconSize, iconSize));

        TextView arrow = new TextView(context);
        arrow.setText(" >");
        arrow.setTextSize(15);
        arrow.setTextColor(Color.parseColor("#999999"));
        root.addView(arrow);
        return root;
    }

    static class ViewHolder {
        TextView title;
        TextView des;
        CircleImageView icon;
    }
}
