/*
 * Renders the goods lines of an order. Each row shows a thumbnail, an optional watermark overlay,
 * an optional top label, the name, the quantity, the unit price and a refund-status text. getView
 * inflates a row once and caches its views in a GoodsViewHolder. On every bind it first blanks the
 * texts and hides the watermark, then fills them from the GoodsModel at that position. A null
 * goods list gives zero rows.
 */
package com.jalnevo.ynf.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.data.GoodsModel;
import com.app.util.StringUtils;
import com.jalnevo.ynf.widget.MyStyleTextView;

import java.util.List;

/**
 * 商品列表适配器
 */

public class GoodsListAdapter extends BaseAdapter {
    private final Context          context;
    private final List<GoodsModel> goodsList;//订单中的商品数据
    private final LayoutInflater   inflater;

    private boolean showRefund;

    public GoodsListAdapter(Context context, List<GoodsModel> goodsList) {
        this.context = context;
        this.goodsList = goodsList;
        inflater = LayoutInflater.from(this.context);
    }

    public void setShowRefund(boolean b) {
        this.showRefund = b;
    }

    @Override
    public int getCount() {
        return goodsList != null ? goodsList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getGoods(position);
    }

    /**
     * Typed accessor that getItem delegates to. It returns null when there is no list; otherwise
     * List.get throws for an out-of-range position.
     */
    public GoodsModel getGoods(int position) {
        return goodsList != null ? goodsList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class GoodsViewHolder {
        ImageView       thumbnailView; //商品缩略图
        ImageView       watermarkView; //商品水印图
        MyStyleTextView topLabelText;//顶部标签
        MyStyleTextView goodsNameText; //商品名
        MyStyleTextView goodsNumText; //商品数量
        MyStyleTextView goodsPriceText; //商品价格
        MyStyleTextView refundStatusText;//退款状态
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GoodsViewHolder holder;
        if (convertView == null) {
            // Inflated with a null parent, hence the lint suppression. The root's layout_*
            // attributes from XML are therefore not applied.
            convertView = inflater.inflate(R.layout.my_order_detail_item_v55, null);
            holder = new GoodsViewHolder();
            holder.thumbnailView = (ImageView) convertView.findViewById(R.id.iv_goods_thumbnail_pic);
            holder.watermarkView = (ImageView) convertView.findViewById(R.id.iv_goods_thumbnail_pic_watermark);
            holder.topLabelText = (MyStyleTextView) convertView.findViewById(R.id.tv_goods_thumbnail_pic_top);
            holder.goodsNameText = (MyStyleTextView) convertView.findViewById(R.id.tv_my_order_item_goods_name);
            holder.goodsNumText = (MyStyleTextView) convertView.findViewById(R.id.tv_my_order_item_goods_num);
            holder.goodsPriceText = (MyStyleTextView) convertView.findViewById(R.id.tv_my_order_item_goods_price);
            holder.refundStatusText = (MyStyleTextView) convertView.findViewById(R.id.refundStatus);
            convertView.setTag(holder);
        } else {
            holder = (GoodsViewHolder) convertView.getTag();
        }

        //清除之前设置的值
        holder.goodsNameText.setText("");
        holder.goodsPriceText.setText("");
        holder.goodsNumText.setText("");
        holder.topLabelText.setText("");
        holder.refundStatusText.setText("");
        // Hidden up front so that, when goods is null, a recycled row cannot show the previous
        // item's overlay.
        holder.watermarkView.setVisibility(View.GONE);
        final GoodsModel goods = getGoods(position);
        if (goods != null) {
            // Only a goods_source of exactly "1" shows the top label. Blank, null or any other
            // value hides it.
            if (!StringUtils.isBlank(goods.getGoods_source()) && goods.getGoods_source().equals("1")) {
                holder.topLabelText.setVisibility(View.VISIBLE);
            }else{
                holder.topLabelText.setVisibility(View.GONE);
            }

            holder.goodsNameText.setText(goods.getGoods_name());
            // Quantity and price are passed through format strings in resources rather than
            // concatenated.
            holder.goodsNumText.setText(context.getString(R.string.my_order_num_format,
                    goods.getGoods_number()));
            holder.goodsPriceText.setText(context.getString(R.string.price_format,
                    goods.getShop_price()));

            Glide.with(context).load(goods.getGoods_img())
                    .into(holder.thumbnailView);

            //订单的商品图片添加水印图片
            if (!StringUtils.isBlank(goods.getWatermarkUrl())) {
                holder.watermarkView.setVisibility(View.VISIBLE);
                Glide.with(context).load(goods.getWatermarkUrl()).into(holder.watermarkView);
            } else {
                holder.watermarkView.setVisibility(View.GONE);
            }

            String refundStatus = goods.getRefundStatus();
            holder.refundStatusText.setText("");
            // A null status also passes this check, but then matches neither "1" nor "2". Only "1"
            // and "2" get a text; "0", null and every other value leave the field blank.
            if (!TextUtils.equals(refundStatus, "0")) {
                if (TextUtils.equals(refundStatus, "1")) {
                    holder.refundStatusText.setText("退款完成");
                } else if (TextUtils.equals(refundStatus, "2")) {
                    holder.refundStatusText.setText("退款中");
                }
            }
        }
        return convertView;
    }

}
