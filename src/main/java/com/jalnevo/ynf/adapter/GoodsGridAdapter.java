/*
 * Binds goods to grid cells that show a sized picture, an optional watermark, the name, efficacy
 * text, the price and a struck-through market price. Each constructor reads the picture and
 * watermark sizes from preferences once, and they are applied to the image views when a cell is
 * first inflated. The Fragment constructor makes Glide load through the fragment, tying requests
 * to its lifecycle. The Context constructor leaves fragment null and loads through the context,
 * and the two paths differ in when the watermark shows.
 */
package com.jalnevo.ynf.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.data.GoodsBaseModel;
import com.jalnevo.ynf.data.WidthHeightModel;
import com.jalnevo.ynf.goods.AllGoodsList;
import com.app.util.PreferenceUtil;
import com.app.util.StringUtils;
import com.jalnevo.ynf.widget.MyStyleTextView;

import java.util.List;

/**
 * 商品列表gridview适配器，会体现为各种fragment中的gridview的样式
 */
public class GoodsGridAdapter extends BaseAdapter {

	private Context context;
	private List<GoodsBaseModel> goods;
	/**
	 * Width and height for goods pictures, used both for the view's layout size and to request a
	 * matching image URL.
	 */
	WidthHeightModel imageSize;
	private Fragment fragment;
	/**
	 * Size applied to the watermark view and passed when building the watermark URL.
	 */
	WidthHeightModel watermarkSize;

	public GoodsGridAdapter(Fragment fragment, List<GoodsBaseModel> goods) {
		super();
		this.fragment = fragment;
		this.goods = goods;
		// Taken from the fragment at construction, so the fragment must already be attached to an
		// activity at this point.
		this.context = fragment.getActivity();
		loadImageSizes();
	}

	public GoodsGridAdapter(Context context, List<GoodsBaseModel> goods) {
		super();
		this.context = context;
		this.goods = goods;
		loadImageSizes();
	}

	/**
	 * 读取商品图片及水印尺寸
	 */
	private void loadImageSizes() {
		// Both sizes must be stored under these keys beforehand, because getView reads their width
		// and height without a null check.
		imageSize = (WidthHeightModel) PreferenceUtil.getObject(context, "CLASSIFY_GRID_GOODS_IMAGE_MODEL", WidthHeightModel.class);
		watermarkSize = (WidthHeightModel) PreferenceUtil.getObject(context, "CLASSIFY_GRID_GOODS_IMAGE_WATERMARK_MODEL", WidthHeightModel.class);
	}

	@Override
	public int getCount() {
		if (goods != null) {
			return goods.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		if (goods != null) {
			return goods.get(position);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GoodsGridViewHolder holder = null;

		View view = null;
		if (convertView == null) {
			view = View.inflate(context, R.layout.home_goods_item, null);
			holder = new GoodsGridViewHolder();
			holder.price = (MyStyleTextView) view.findViewById(R.id.tv_home_goods_item_price);
			holder.efficacy = (MyStyleTextView) view.findViewById(R.id.tv_home_goods_item_efficacy);
			holder.name = (MyStyleTextView) view.findViewById(R.id.tv_home_goods_item_name);
			holder.image = (ImageView) view.findViewById(R.id.iv_home_goods_pic);
			// Sizing happens only at inflation, and a recycled cell keeps those dimensions; they
			// still match, since every cell reads the same two fields.
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.image.getLayoutParams();
			layoutParams.width = imageSize.getWidth();
			layoutParams.height = imageSize.getHeight();
			holder.image.setLayoutParams(layoutParams);

			holder.watermark = (ImageView) view.findViewById(R.id.iv_home_goods_pic_watermark);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.watermark.getLayoutParams();
			params.width = watermarkSize.getWidth();
			params.height = watermarkSize.getHeight();
			holder.watermark.setLayoutParams(params);

			holder.marketPrice = (MyStyleTextView) view.findViewById(R.id.tv_home_goods_item_original_price);
			view.setTag(holder);
		} else {
			holder = (GoodsGridViewHolder) convertView.getTag();
			view = convertView;
		}

		GoodsBaseModel model = (GoodsBaseModel) getItem(position);
		if (model != null) {
			holder.efficacy.setText(model.getEfficacy());
			holder.name.setText(model.getGoods_name());
			holder.price.setText(context.getString(R.string.price_format, model.getShop_price()));
			// The market price shows only when it is above zero, drawn with the strike-through
			// flag; otherwise the view is set to GONE so it takes no space.
			if (model.getMarket_price() > 0) {
				holder.marketPrice.setVisibility(View.VISIBLE);
				holder.marketPrice.setText(context.getString(R.string.price_format, model.getMarket_price()));
				holder.marketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				holder.marketPrice.getPaint().setAntiAlias(true);
			} else {
				holder.marketPrice.setVisibility(View.GONE);
			}

			// Clears the previous picture so a recycled cell does not show another product's image
			// while the new one loads.
			holder.image.setImageDrawable(null);

			if (fragment != null) {
				// DiskCacheStrategy.SOURCE keeps the downloaded source data in Glide's disk cache
				// rather than the resized result.
				com.bumptech.glide.Glide.with(fragment)
						.load(StringUtils.getSizedImageUrl(imageSize.getWidth(),
								imageSize.getHeight(),
								model.getGoods_img()))
						.diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.image);
				// 添加水印
				if (!StringUtils.isEmpty(model.getWatermarkUrl())) {
					// In the fragment path, a non-empty watermark URL is enough to show the
					// watermark.
					holder.watermark.setVisibility(View.VISIBLE);
					com.bumptech.glide.Glide.with(fragment)
							.load(StringUtils.getSizedWatermarkUrl(
									watermarkSize.getWidth(),
									watermarkSize.getHeight(),
									model.getWatermarkUrl())).into(holder.watermark);
				} else {
					holder.watermark.setVisibility(View.GONE);
				}
			} else {
				com.bumptech.glide.Glide.with(context)
						.load(StringUtils.getSizedImageUrl(imageSize.getWidth(),
								imageSize.getHeight(),
								model.getGoods_img()))
						.diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.image);
				// 添加水印
				if (!StringUtils.isEmpty(model.getWatermarkUrl()) && context.getClass().equals(AllGoodsList.class)) {
					// Reached only when the watermark URL is non-empty and the context's class is
					// exactly AllGoodsList. getClass().equals does not match subclasses, so any
					// other host hides the watermark.
					holder.watermark.setVisibility(View.VISIBLE);
					com.bumptech.glide.Glide.with(context)
							.load(StringUtils.getSizedWatermarkUrl(
									watermarkSize.getWidth(),
									watermarkSize.getHeight(),
									model.getWatermarkUrl())).into(holder.watermark);
				} else {
					holder.watermark.setVisibility(View.GONE);
				}
			}
		}

		return view;
	}

	class GoodsGridViewHolder {
		MyStyleTextView efficacy;
		ImageView image;
		MyStyleTextView marketPrice;
		MyStyleTextView name;
		MyStyleTextView price;
		ImageView watermark;
	}
}
