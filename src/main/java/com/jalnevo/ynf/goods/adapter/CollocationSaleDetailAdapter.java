/*
 * Lists the goods of one bundle rule as vertical rows with an image, name and formatted shop
 * price. Rows are recycled through a holder in the view tag, and the last row hides its bottom
 * prompt and divider so nothing trails the final item. A null goods list shows as an empty list.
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
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.data.MatchPriceGoodsRelationModel;
import com.jalnevo.ynf.widget.MyStyleTextView;

import java.util.List;

public class CollocationSaleDetailAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * May be null; getCount then returns 0 and getItem returns null.
     */
    private List<MatchPriceGoodsRelationModel> goods;

    public CollocationSaleDetailAdapter(List<MatchPriceGoodsRelationModel> list, Context cxt) {
        goods = list;
        context = cxt;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        if (goods!= null)
            return goods.size();
        else
            return 0;
    }

    @Override
    public Object getItem(int index) {
        if (goods!= null)
            return goods.get(index);
        else
            return null;
    }

    @Override
    public long getItemId(int index) {
        return  index;
    }

    @Override
    public View getView(int i, View v, ViewGroup vg) {
        final CollocationSaleDetailViewHolder h;
        if (v == null) {
            // Inflated against the parent for correct layout params but not attached; the holder
            // keeps the five child views for reuse.
            v = inflater.inflate(R.layout.collocation_sale_detail_item, vg, false);
            h = new CollocationSaleDetailViewHolder();
            h.image = v.findViewById(R.id.img_collocation_sale_item_detail);
            h.goodsName = v.findViewById(R.id.tv_collocation_sale_detail_goods_name);
            h.price = v.findViewById(R.id.tv_collocation_sale_detail_goods_price);
            h.bottomPrompt = v.findViewById(R.id.tv_collocation_sale_detail_item_bottom);
            h.divider = v.findViewById(R.id.view_collocation_detail_line);
            v.setTag(h);
        } else {
            h = (CollocationSaleDetailViewHolder) v.getTag();
        }

        final MatchPriceGoodsRelationModel model = (MatchPriceGoodsRelationModel) getItem(i);
        // The divider is switched to a software layer on every bind, whether or not the model is
        // null.
        h.divider.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        if (model != null) {

            h.goodsName.setText(model.getGoods_name());

            h.price.setText(context.getString(R.string.price_collocation_sale_detail_format, model.getShop_price()));

            // Glide loads the image URL into the row's ImageView and caches the source data on
            // disk; starting a new load on a recycled view replaces its earlier request.
            Glide.with(context)
                .load(model.getGoods_img())
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(h.image);
        }
        // Both branches set visibility because rows are recycled: with 3 goods, position 2 hides
        // the prompt (INVISIBLE keeps its space) and removes the divider (GONE frees its space),
        // while positions 0 and 1 restore both.
        if (i == getCount() - 1) {
            h.bottomPrompt.setVisibility(View.INVISIBLE);
            h.divider.setVisibility(View.GONE);
        } else {
            h.bottomPrompt.setVisibility(View.VISIBLE);
            h.divider.setVisibility(View.VISIBLE);
        }
        return v;
    }

    /**
     * Holds the row's child views so recycled rows skip the lookups.
     */
    class CollocationSaleDetailViewHolder {

        ImageView image;
        MyStyleTextView goodsName;
        MyStyleTextView price;
        MyStyleTextView bottomPrompt;
        View divider;

    }
}
