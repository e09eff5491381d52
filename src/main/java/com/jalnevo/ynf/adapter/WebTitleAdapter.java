/*
 * Builds the right-side title items of a web page header. Each item shows either an icon loaded
 * from a URL or, when the icon URL is empty, its text title. The other view is hidden, so a
 * recycled row never shows both.
 */
package com.jalnevo.ynf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.data.NavRightItemsModel;
import com.app.util.StringUtils;
import com.jalnevo.ynf.widget.MyStyleTextView;

import java.util.ArrayList;

public class WebTitleAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<NavRightItemsModel> items;

    public WebTitleAdapter(Context context, ArrayList<NavRightItemsModel> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (items != null) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // The layout is inflated only when no view is given for reuse. The holder keeps the icon
        // and the title view.
        if (view == null) {
            view = inflater.inflate(R.layout.web_title_item, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) view.findViewById(R.id.btn_web_title);
            holder.titleText = (MyStyleTextView) view.findViewById(R.id.tv_web_title);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // getItem returns null for a null list. In that case the row keeps its previous content.
        NavRightItemsModel model = (NavRightItemsModel) getItem(position);
        if (model != null) {
            // 没有图标时显示文字标题
            if (StringUtils.isEmpty(model.getIcon())) {
                holder.icon.setVisibility(View.GONE);
                holder.titleText.setVisibility(View.VISIBLE);
                holder.titleText.setText(model.getTitle());
            } else {
                // Glide loads the icon URL. The text is hidden so only the image shows.
                Glide.with(context).load(model.getIcon()).into(holder.icon);
                holder.icon.setVisibility(View.VISIBLE);
                holder.titleText.setVisibility(View.GONE);
            }
        }
        return view;
    }

    class ViewHolder {
        ImageView icon;
        MyStyleTextView titleText;
    }

}
