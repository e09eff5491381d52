/*
 * Builds cells for recommended goods, each with an image, an optional watermark, a name and a
 * price. Sizes for the cell, image and watermark come from WidthHeightModel objects read from
 * shared preferences once in the constructor, so they must have been stored before this adapter is
 * created. Those sizes are applied to layout params only when a cell is first inflated. Images
 * load either through Picasso with an on-device resize or through Glide with a size-specific URL,
 * depending on a constructor flag; goods must be non-null.
 */
package com.jalnevo.ynf.goods.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.component.common.log.Logger;
import com.squareup.picasso.Picasso;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.data.GoodsBriefModel;
import com.jalnevo.ynf.data.WidthHeightModel;
import com.app.util.SharedPreferenceUtil;
import com.app.util.StringUtils;
import com.app.util.DensityUtil;
import com.jalnevo.ynf.widget.MyStyleTextView;

import java.text.DecimalFormat;
import java.util.List;

public class RecommendGoodsAdapter extends BaseAdapter {
    private static final String TAG = "RecommendGoodsAdapter";
    private List<GoodsBriefModel> goods;
    private Context context;
    private LayoutInflater inflater;
    private DecimalFormat priceFormat;
	private boolean usePicasso = false;

    /**
     * Read once per adapter; changes to the stored values after construction do not reach it.
     */
    WidthHeightModel hotWatermarkSize ;
    WidthHeightModel hotImageSize ;
    WidthHeightModel recommendImageSize ;

    public RecommendGoodsAdapter(List<GoodsBriefModel> list, Context cxt) {
        goods = list;
        context = cxt;
        inflater = LayoutInflater.from(context);
        priceFormat = new DecimalFormat("#.##");
        // The hot image size drives image loading, the watermark size drives the watermark view
        // and its URL, and the recommend size drives the cell and image layout params.
        hotImageSize = (WidthHeightModel) SharedPreferenceUtil.getObject(context, "HOME_HOT_HLV_GOOD_IMAGE_MODEL", WidthHeightModel.class);
        hotWatermarkSize = (WidthHeightModel) SharedPreferenceUtil.getObject(context, "HOME_HOT_HLV_GOOD_IMAGE_WATERMARK_MODEL", WidthHeightModel.class);
		recommendImageSize = (WidthHeightModel) SharedPreferenceUtil.getObject(context, "RECOMMEND_GOODS_IMAGE_MODEL", WidthHeightModel.class);
    }
	
	/**
	 * Delegates to the two-argument constructor so the preference reads run first, then turns on
	 * Picasso.
	 */
	public RecommendGoodsAdapter(List<GoodsBriefModel> list, Context cxt, boolean isUsePicasso) {
		this(list, cxt);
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
        return index;
    }

    @Override
    public View getView(int i, View v, ViewGroup vg) {
        final RecommendGoodsViewHolder h;
        if (v == null) {
            v = inflater.inflate(R.layout.home_hot_sale_item, vg, false);
            h = new RecommendGoodsViewHolder();
            h.goodsContainer = (LinearLayout) v.findViewById(R.id.ll_home_hot_sale_item_goods);
            h.itemContainer = v.findViewById(R.id.rl_hot_sale_item);
            // The item container takes the recommend image width and height plus a 5dp bottom
            // margin.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0,0,0, DensityUtil.dip2px(context, 5));
            layoutParams.width = recommendImageSize.getWidth();
            layoutParams.height = recommendImageSize.getHeight();
            h.itemContainer.setLayoutParams(layoutParams);
            h.image = (ImageView) v.findViewById(R.id.iv_hot_sale_item_image);
            // The image gets the same recommend size with a 10dp margin on each side.
            RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            imageParams.setMargins(DensityUtil.dip2px(context, 10),DensityUtil.dip2px(context, 10),DensityUtil.dip2px(context, 10),DensityUtil.dip2px(context, 10));
            imageParams.width = recommendImageSize.getWidth();
            imageParams.height = recommendImageSize.getHeight();
            h.image.setLayoutParams(imageParams);
            h.watermark = (ImageView) v.findViewById(R.id.iv_home_hot_sale_image_watermark);
            // The watermark keeps the params from its layout, which must be RelativeLayout params
            // for this cast; only width and height are overwritten.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) h.watermark.getLayoutParams();
            params.width = hotWatermarkSize.getWidth();
            params.height = hotWatermarkSize.getHeight();
            h.watermark.setLayoutParams(params);
            h.name = (TextView) v.findViewById(R.id.tv_hot_sale_item_name);
            h.price = (TextView) v.findViewById(R.id.tv_hot_sale_item_price);
            h.originalPrice = (MyStyleTextView) v.findViewById(R.id.tv_hot_sale_item_original_price);
            v.setTag(h);
        } else {
            h = (RecommendGoodsViewHolder) v.getTag();
        }

        final GoodsBriefModel model = (GoodsBriefModel) getItem(i);

		Logger.log(TAG, Logger.prefix() + "model.getGoods_img():" + model.getGoods_img());
		Logger.log(TAG, Logger.prefix() + "whModel1.getWidth():" + hotImageSize.getWidth() +",whModel1.getHeight():" + hotImageSize.getHeight());
		// With Picasso the original URL is loaded and resized on the device to the hot image size;
		// with Glide the size is passed to StringUtils.getGoodsImageUrl to build the URL, and
		// R.drawable.default_1 is shown if the load fails.
		if (this.usePicasso) {
			Picasso.with(context)
				.load(model.getGoods_img())
				.resize(hotImageSize.getWidth(),hotImageSize.getHeight())
				.into(h.image);
		} else {
			Glide.with(context)
				.load(StringUtils.getGoodsImageUrl(hotImageSize.getWidth(),hotImageSize.getHeight(), model.getGoods_img()))
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.error(R.drawable.default_1)
				.into(h.image);
		}

        // The watermark is hidden when its URL is empty; both branches set visibility so recycled
        // cells stay correct.
        if (StringUtils.isEmpty(model.getWatermarkUrl())){
            h.watermark.setVisibility(View.GONE);
        } else {
            h.watermark.setVisibility(View.VISIBLE);
            Glide.with(context)
                .load(StringUtils.getImageUrl(hotWatermarkSize.getWidth(),hotWatermarkSize.getHeight(),model.getWatermarkUrl()))
                .into(h.watermark);
        }

        // Only the shop price is shown, through the price_format resource.
        h.price.setText(context.getString(R.string.price_format, model.getShop_price()));
        // The original price is always hidden. setFlags replaces every paint flag with
        // strike-through alone, so anti-aliasing is turned back on afterwards.
        h.originalPrice.setVisibility(View.GONE);
        h.originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        h.originalPrice.getPaint().setAntiAlias(true);
        h.name.setText(model.getGoods_name());
        return v;
    }

    /**
     * Caches the cell's views; goodsContainer is looked up but not used when binding.
     */
    class RecommendGoodsViewHolder {
        RelativeLayout itemContainer;
        ImageView image;
        ImageView watermark;
        TextView name;
        TextView price;
        MyStyleTextView originalPrice;
        LinearLayout goodsContainer;

    }
}
