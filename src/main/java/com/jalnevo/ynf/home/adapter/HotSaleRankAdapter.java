/*
 * Shows a hot-sale ranking as product cells with a name, efficacy text, price, an optional
 * struck-through market price, a product image and an optional watermark. Views are looked up once
 * per new row and cached in a ViewHolder tag. Image and watermark sizes are read from
 * WidthHeightModel objects in shared preferences on every bind. Images load through Glide, tied to
 * the fragment when one was given and to the context otherwise. Only the fragment path shows
 * watermarks, and the last two cells hide their frame.
 */
package com.jalnevo.ynf.home.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.bdata.HotSaleRankModel;
import com.jalnevo.ynf.data.WidthHeightModel;
import com.app.util.SharedPreferenceUtil;
import com.app.util.StringUtils;
import com.jalnevo.ynf.widget.MyStyleTextView;

import java.util.List;

/**
 * 热销排行
 *
 */
public class HotSaleRankAdapter extends BaseAdapter {
    private List<HotSaleRankModel> hotSaleList;
    private Context context;
    private Fragment fragment;

    /**
     * With a fragment, Glide requests follow that fragment's lifecycle and the watermark branch in
     * getView is used.
     */
    public HotSaleRankAdapter(Fragment fragment, List<HotSaleRankModel> hotSaleList) {
        this.fragment = fragment;
        this.hotSaleList = hotSaleList;
        context = this.fragment.getActivity();
    }

    /**
     * Leaves fragment null, which selects the branch that loads only the product image and never
     * sets the watermark's visibility.
     */
    public HotSaleRankAdapter(Context context, List<HotSaleRankModel> hotSaleList) {
        this.hotSaleList = hotSaleList;
        this.context = context;
    }

    @Override
    public int getCount() {
        if (hotSaleList != null) {
            return hotSaleList.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int index) {
        return getItemAt(index);
    }

    /**
     * Returns null only when the list is null; an index outside the list's range throws from
     * List.get.
     */
    public HotSaleRankModel getItemAt(int index) {
        if (hotSaleList != null) {
            return hotSaleList.get(index);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(int index, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            // Inflated with a null parent; the cached view references are filled in once and
            // reused for every later bind of this row.
            view = View.inflate(context, R.layout.home_goods_item_frame, null);
            holder = new ViewHolder();
            //商品价格
            holder.price = (MyStyleTextView) view.findViewById(R.id.tv_home_goods_item_price);

            //商品名称
            holder.name = (MyStyleTextView) view.findViewById(R.id.tv_home_goods_item_name);

            //商品功效说明
            holder.efficacy = (MyStyleTextView) view.findViewById(R.id.tv_home_goods_item_efficacy);

            //商品图片
            holder.image = (ImageView) view.findViewById(R.id.iv_home_goods_pic);

            //商品图片水印
            holder.watermark = (ImageView) view.findViewById(R.id.iv_home_goods_pic_watermark);

            //商品原价
            holder.originalPrice = (MyStyleTextView) view.findViewById(R.id
                    .tv_home_goods_item_original_price);

            //商品边框
            holder.frame = view.findViewById(R.id.v_home_goods_item_frame);

            view.setTag(holder);
        } else {
            // A recycled row still holds the previous item's values, so every field below is set
            // again on each bind.
            holder = (ViewHolder) view.getTag();
        }

        //设置列表中的item中的项

        HotSaleRankModel item = getItemAt(index);
        // Null only when the list is null, in which case the row is returned unbound.
        if (item != null) {
            //商品功效说明
            holder.efficacy.setText(item.getEfficacy());

            //商品名称
            holder.name.setText(item.getGoods_name());

            //商品价格
            holder.price.setText(context.getString(R.string.price_format, item.getShop_price()));

            // The original price shows only when it is above zero; zero or negative hides it with
            // GONE so it takes no space. Both branches are needed because recycled rows keep their
            // old visibility.
            if (item.getMarket_price() > 0.0) {
                //商品原始价格
                holder.originalPrice.setVisibility(View.VISIBLE);
                holder.originalPrice.setText(context.getString(R.string.price_format, item
                        .getMarket_price()));
                // 设置中划线并加清晰
                holder.originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                // setFlags replaces the paint's whole flag set with only strike-through, which
                // switches off anti-aliasing, so it is turned back on after the flags are set.
                holder.originalPrice.getPaint().setAntiAlias(true);
            } else {
                //不显示原价
                holder.originalPrice.setVisibility(View.GONE);
            }

            //设置图片规格

            holder.image.setImageDrawable(null);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.image
                    .getLayoutParams();
            // Read from shared preferences on every bind, so a new stored size applies to rows
            // bound from then on.
            WidthHeightModel imgSpec = (WidthHeightModel) SharedPreferenceUtil.getObject(context,
                    "HOME_GRID_GOODS_IMAGE_MODEL", WidthHeightModel
                            .class);
            layoutParams.width = imgSpec.getWidth();
            // The product image is kept square: both width and height take the stored width.
            layoutParams.height = imgSpec.getWidth();
            holder.image.setLayoutParams(layoutParams);


            // 水印图标

            RelativeLayout.LayoutParams watermarkLayoutParams = (RelativeLayout.LayoutParams)
                    holder.watermark
                            .getLayoutParams();
            WidthHeightModel watermarkImgSpec = (WidthHeightModel) SharedPreferenceUtil.getObject
                    (context, "HOME_GRID_GOODS_IMAGE_WATERMARK_MODEL",
                            WidthHeightModel.class);
            watermarkLayoutParams.width = watermarkImgSpec.getWidth();
            // The watermark uses both of its stored dimensions, so it need not be square.
            watermarkLayoutParams.height = watermarkImgSpec.getHeight();
            holder.watermark.setLayoutParams(watermarkLayoutParams);


            if (fragment != null) {
                // DiskCacheStrategy.SOURCE keeps the original downloaded image data in Glide's
                // disk cache.
                Glide.with(fragment).load(item.getGoods_img()).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder
                        .image);
                // An empty watermark URL hides the watermark, so recycled rows do not show a stale
                // one.
                if (!StringUtils.isEmpty(item.getWatermarkUrl())) {
                    holder.watermark.setVisibility(View.VISIBLE);
                    Glide.with(fragment).load(item.getWatermarkUrl()).into(holder.watermark);
                } else {
                    holder.watermark.setVisibility(View.GONE);
                }
            } else {
                // No watermark handling here, so the watermark keeps whatever visibility its
                // layout or recycled row already had.
                Glide.with(context).load(item.getGoods_img()).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder
                        .image);
            }
            // The last two positions hide the frame; with 6 items, indices 4 and 5 hide it and 0
            // to 3 show it. With a single item, index 0 equals size-1, so it is hidden.
            if (index == hotSaleList.size() - 1 || index == hotSaleList.size() - 2) {
                holder.frame.setVisibility(View.GONE);
            } else {
                holder.frame.setVisibility(View.VISIBLE);
            }
        }

        return view;
    }


    /**
     * Caches each row's child views so findViewById runs only when a row is first inflated.
     */
    class ViewHolder {
        //商品价格
        MyStyleTextView price;

        //商品功效说明
        MyStyleTextView efficacy;

        //商品名称
        MyStyleTextView name;

        //商品图片
        ImageView image;

        //商品图片水印
        ImageView watermark;

        //商品原始价格
        MyStyleTextView originalPrice;

        //商品边框
        View frame;

    }
}
