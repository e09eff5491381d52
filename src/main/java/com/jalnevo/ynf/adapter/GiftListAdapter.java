/*
 * Binds gift models to rows that show a name and an image. Each recycled row keeps its two child
 * views in a GiftViewHolder. getView takes the gift at the position, sets its name and loads its
 * image with Glide from the adapter's context. The list is stored by reference, so a caller that
 * changes it must notify the adapter.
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
import com.jalnevo.ynf.data.GiftBaseModel;
import com.jalnevo.ynf.widget.MyStyleTextView;

import java.util.List;

/**
 * 赠品适配器
 */

public class GiftListAdapter extends BaseAdapter {
    private List<GiftBaseModel> giftList;
    private Context             context;
    private         LayoutInflater inflater;

    public GiftListAdapter(List<GiftBaseModel> giftList, Context context) {
        this.giftList = giftList;
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        // The count comes straight from the list, so the list must be non-null.
        return giftList.size();
    }

    @Override
    public Object getItem(int i) {
        return giftList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    class GiftViewHolder {
        MyStyleTextView nameText;
        ImageView       imageView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GiftViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.order_gift_list_item, parent, false);
            holder = new GiftViewHolder();
            holder.nameText = (MyStyleTextView) convertView.findViewById(R.id.tv_order_gift_name);
            holder.imageView = (ImageView) convertView.findViewById(R.id.iv_order_gift_img);
            convertView.setTag(holder);
        } else {
            holder = (GiftViewHolder) convertView.getTag();
        }
        // A null entry leaves the row showing whatever a recycled view last displayed.
        GiftBaseModel gift = (GiftBaseModel)getItem(position);
        if(gift != null){
            holder.nameText.setText(gift.getGoods_name());
            // Glide is tied to the adapter's Context, not to a Fragment.
            Glide.with(context).load(gift.getGoods_img())
                    .into(holder.imageView);
        }
        return convertView;
    }

}
