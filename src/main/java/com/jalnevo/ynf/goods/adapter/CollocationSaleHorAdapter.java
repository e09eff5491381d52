/*
 * Feeds goods thumbnails and prices to a horizontal strip, with an add icon placed between items.
 * Two flags fixed at construction pick the row layout (detail or plain) and the image loader
 * (Picasso with a square resize, or Glide with disk caching). Rows are recycled through a holder
 * in the view tag. Unlike the sibling adapters, goods must be non-null, since getCount and getItem
 * call the list directly.
 */
package com.jalnevo.ynf.goods.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.component.common.log.Logger;
import com.squareup.picasso.Picasso;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.data.MatchPriceGoodsRelationModel;
import com.app.util.LayoutParamsUtil;
import com.jalnevo.ynf.widget.MyStyleTextView;

import java.util.List;

public class CollocationSaleHorAdapter extends BaseAdapter {
    private static final String TAG = "CollocationSaleHorAdapt";
    private Context context;
    private LayoutInflater inflater;
    private List<MatchPriceGoodsRelationModel> goods;
    /**
     * Set only by the constructors; selects the detail item layout instead of the plain one.
     */
    private boolean isDetailLayout = false;
    /**
     * When true, images load through Picasso resized to a square; otherwise through Glide.
     */
    private boolean usePicasso = false;

    /**
     * Defaults to the plain layout and Glide.
     */
    public CollocationSaleHorAdapter(List<MatchPriceGoodsRelationModel> list, Context cxt) {
        goods = list;
        context = cxt;
        inflater = LayoutInflater.from(context);
    }

    public CollocationSaleHorAdapter(List<MatchPriceGoodsRelationModel> list, Context cxt, boolean isDetailLayout) {
        goods = list;
        context = cxt;
        inflater = LayoutInflater.from(context);
        this.isDetailLayout = isDetailLayout;
    }

    public CollocationSaleHorAdapter(List<MatchPriceGoodsRelationModel> list, Context cxt, boolean isDetailLayout, boolean isUsePicasso) {
        goods = list;
        context = cxt;
        inflater = LayoutInflater.from(context);
        this.isDetailLayout = isDetailLayout;
        this.usePicasso = isUsePicasso;
    }

    @Override
    public int getCount() {
        return goods.size();
    }

    @Override
    public Object getItem(int index) {
            return goods.get(index);
    }

    @Override
    public long getItemId(int index) {
        return  index;
    }

    @Override
    public View getView(int i, View v, ViewGroup vg) {
        final CollocationSaleHorViewHolder h;
        if (v == null) {
            // The layout is chosen only when inflating, so a recycled view keeps the layout it was
            // created with; because the flag never changes for an adapter, every row shares one
            // layout.
            if (isDetailLayout)
                v = inflater.inflate(R.layout.goods_detail_collocation_sale_hor_list_item, vg, false);
            else
            v = inflater.inflate(R.layout.collocation_sale_hor_list_item, vg, false);
            h = new CollocationSaleHorViewHolder();
            h.image = (ImageView) v.findViewById(R.id.img_collocation_sale_hor_list);
            h.addIcon = (ImageView) v.findViewById(R.id.img_collocation_sale_hor_add);
            h.price = (MyStyleTextView) v.findViewById(R.id.tv_collocation_sale_goods_price);
            v.setTag(h);
        } else {
            h = (CollocationSaleHorViewHolder) v.getTag();
        }

        final MatchPriceGoodsRelationModel model = (MatchPriceGoodsRelationModel) getItem(i);
        if (model != null) {
            if (this.usePicasso){
                // Picasso target edge: 76dp for the detail layout and 80dp otherwise, converted to
                // pixels; centerInside then scales the image to fit within that square without
                // cropping.
                int width;
                if (isDetailLayout) {
                    width = LayoutParamsUtil.dpToPx(context, 76);
                } else {
                    width = LayoutParamsUtil.dpToPx(context, 80);
                }
                Logger.log(TAG, Logger.prefix() + "myWidth:" + width +",model.getGoods_img():" + model.getGoods_img());
                Picasso.with(context)
                    .load(model.getGoods_img())
                    .resize(width, width)
                    .centerInside()
                    .into(h.image);
            } else {
                // Glide path: the original URL is loaded and the source data cached on disk, with
                // no explicit resize.
                Glide.with(context)
                    .load(model.getGoods_img())
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(h.image);
            }

            // The shop price goes through the same format resource used by the detail adapter.
            h.price.setText(context.getString(R.string.price_collocation_sale_detail_format, model.getShop_price()));
        }

        // The add icon sits between items, so only the last hides it: with 3 goods, positions 0
        // and 1 show it and position 2 does not. Both branches are needed for recycled views.
        if (i == getCount() - 1)
            h.addIcon.setVisibility(View.GONE);
        else
            h.addIcon.setVisibility(View.VISIBLE);
        return v;
    }

    /**
     * Caches the price text and the two image views of a strip item.
     */
    class CollocationSaleHorViewHolder {
        MyStyleTextView price;
        ImageView image;
        ImageView addIcon;

    }
}
