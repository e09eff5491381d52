/*
 * Fills a grid of goods cells inflated from home_goods_item and reuses cells through a ViewHolder
 * tag. The square image size is set once on each inflated image view and is also passed, with the
 * image address, to StringUtils.getSizedImageUrl on every bind. Images load through ImageLoader's
 * shared instance, and the optional listener hears only about the main image. The market price
 * appears struck through only when it is positive, and the watermark only when its address is not
 * empty.
 */
package com.jalnevo.ynf.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.app.util.StringUtils;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.data.GoodsBaseModel;
import com.jalnevo.ynf.widget.MyStyleTextView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

/**
 * 两列商品网格（全部商品、我的收藏）：正方形商品图（边长由调用方按屏幕宽度算好）、水印、功效、名称、价格
 */
public class GoodsAdapter2 extends BaseAdapter {

    private final Context context;
    private final List<GoodsBaseModel> goods;
    private final int imageSize;
    /**
     * Optional; when it is unset, null is passed straight to displayImage.
     */
    private ImageLoadingListener imageLoadingListener;

    public GoodsAdapter2(Context context, List<GoodsBaseModel> goods, int imageSize) {
        this.context = context;
        this.goods = goods;
        this.imageSize = imageSize;
    }

    public void setImageLoadingListener(ImageLoadingListener listener) {
        this.imageLoadingListener = listener;
    }

    @Override
    public int getCount() {
        return goods == null ? 0 : goods.size();
    }

    @Override
    public Object getItem(int position) {
        return goods.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.home_goods_item, null);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.iv_home_goods_pic);
            // The cast requires the image's parent in the layout to be a RelativeLayout.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.image.getLayoutParams();
            // The size is applied only when a cell is first inflated; recycled cells keep it,
            // which holds because imageSize is final.
            params.width = imageSize;
            params.height = imageSize;
            holder.image.setLayoutParams(params);
            holder.watermark = (ImageView) convertView.findViewById(R.id.iv_home_goods_pic_watermark);
            holder.efficacy = (MyStyleTextView) convertView.findViewById(R.id.tv_home_goods_item_efficacy);
            holder.name = (MyStyleTextView) convertView.findViewById(R.id.tv_home_goods_item_name);
            holder.price = (MyStyleTextView) convertView.findViewById(R.id.tv_home_goods_item_price);
            holder.marketPrice = (MyStyleTextView) convertView.findViewById(R.id.tv_home_goods_item_original_price);
            // setFlags replaces all paint flags, so anti-aliasing is set again together with
            // strike-through.
            holder.marketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        GoodsBaseModel model = goods.get(position);
        holder.efficacy.setText(model.getEfficacy());
        holder.name.setText(model.getGoods_name());
        // price_format is a string resource that takes the price as its format argument.
        holder.price.setText(context.getString(R.string.price_format, model.getShop_price()));
        // A market price of zero or below counts as absent, and the view is hidden so no
        // struck-through zero is shown.
        if (model.getMarket_price() > 0) {
            holder.marketPrice.setVisibility(View.VISIBLE);
            holder.marketPrice.setText(context.getString(R.string.price_format, model.getMarket_price()));
        } else {
            holder.marketPrice.setVisibility(View.GONE);
        }

        // Clears the old picture first, so a recycled cell does not show the previous goods' image
        // while the new one loads.
        holder.image.setImageDrawable(null);
        ImageLoader.getInstance().displayImage(
                StringUtils.getSizedImageUrl(imageSize, imageSize, model.getGoods_img()),
                holder.image, imageLoadingListener);
        // An empty watermark address hides the view; otherwise the overlay loads without the
        // listener.
        if (!StringUtils.isEmpty(model.getWatermarkUrl())) {
            holder.watermark.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(model.getWatermarkUrl(), holder.watermark);
        } else {
            holder.watermark.setVisibility(View.GONE);
        }
        return convertView;
    }

    static class ViewHolder {
        ImageView image;
        ImageView watermark;
        MyStyleTextView efficacy;
        MyStyleTextView name;
        MyStyleTextView price;
        MyStyleTextView marketPrice;
    }
}
