/*
 * Fills a horizontal strip of goods tiles from a list of HotSaleRankModel and renders the list's
 * last entry as a "more" tile instead of a product. The constructor reads the sizes for the more
 * image, the goods image and the watermark from SharedPreferences once. getView applies those
 * sizes only when it inflates a new tile, and uses the goods image size again on every bind to
 * request a scaled image URL. For product tiles, displayMode and position decide between a
 * numbered rank badge and a watermark image, and the shop and market prices are formatted with a
 * pattern that drops trailing zeros. HotSaleRankListAdapter (mode 0) and SubjectAdapter (mode 1)
 * both append a blank entry to the list they pass in, and that entry becomes the more tile.
 */
package com.jalnevo.ynf.home.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.bdata.HotSaleRankModel;
import com.jalnevo.ynf.data.WidthHeightModel;
import com.app.util.DensityUtil;
import com.app.util.SharedPreferenceUtil;
import com.app.util.StringUtils;
import com.jalnevo.ynf.widget.MyStyleTextView;

import java.text.DecimalFormat;
import java.util.List;

@SuppressWarnings("unused")
public class HotSaleRankAdapter2 extends BaseAdapter {

	private Context context;
	private Fragment fragment;
	private List<HotSaleRankModel> goodsList;
	/**
	 * The pattern "#.##" keeps at most two decimals and drops trailing zeros, so 12.50 becomes
	 * "12.5" and 12.0 becomes "12".
	 */
	private DecimalFormat priceFormat;
	/**
	 * With 0, the first three positions show rank badges and later positions show watermarks. With
	 * 1, every position shows a watermark when one is available. Any other value leaves the badge
	 * and watermark visibility as the layout or a previous binding set it.
	 */
	private int displayMode;
	WidthHeightModel moreSize;
	WidthHeightModel imageSize;
    WidthHeightModel watermarkSize;
	
	public HotSaleRankAdapter2(Fragment fragment, List<HotSaleRankModel> goodsList, int displayMode) {
		this.fragment = fragment;
		this.goodsList = goodsList;
		this.displayMode = displayMode;
		priceFormat = new DecimalFormat("#.##");
		context = this.fragment.getActivity();
		// These sizes are read once per adapter instance, so a stored size that changes later only
		// takes effect when a new adapter is created.
		moreSize= (WidthHeightModel) SharedPreferenceUtil.getObject(context, "HOME_HOT_HLV_MORE_MODEL",
				WidthHeightModel.class);
		imageSize= (WidthHeightModel) SharedPreferenceUtil.getObject(context, "HOME_HOT_HLV_GOOD_IMAGE_MODEL",
				WidthHeightModel.class);

        watermarkSize = (WidthHeightModel)SharedPreferenceUtil.getObject(context,
                "HOME_HOT_HLV_GOOD_IMAGE_WATERMARK_MODEL", WidthHeightModel.class);
	}

	@Override
	public int getCount() {
		if (goodsList != null) {
			return goodsList.size();
		}
		return 0;
	}

	/**
	 * Returns null only when the list itself is null; a position outside the list throws from
	 * List.get.
	 */
	public HotSaleRankModel getGoods(int position) {
		if (goodsList != null) {
			return goodsList.get(position);
		}
		return null;
	}

	@Override
	public Object getItem(int position) {
		return getGoods(position);
	}

	@Override
	public long getItemId(int position) {
		// The item id is simply the position.
		if (goodsList.size() > 0) {
			return position;
		}
		
		return 0;
	}

	
	/**
	 * Caches the views of one tile. It is stored as the tile's tag, so a recycled tile skips the
	 * lookups and the layout sizing.
	 */
	class GoodsViewHolder {
		LinearLayout llMore;
		ImageView ivMore;
		LinearLayout llGoods;
		RelativeLayout rlHotSaleItem;
		ImageView ivImage;
		Button btnRank;
		MyStyleTextView tvName;
		MyStyleTextView tvPrice;
		MyStyleTextView tvOriginalPrice;
        ImageView ivWatermark;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GoodsViewHolder viewHolder;
		
		// Sizing happens only on this inflation path; recycled tiles keep the layout parameters
		// they were given when first created.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.home_hot_sale_item, null);
			viewHolder = new GoodsViewHolder();
			viewHolder.llMore = (LinearLayout) convertView.findViewById(R.id.ll_home_hot_sale_item_more);
			viewHolder.ivMore = (ImageView) convertView.findViewById(R.id.iv_home_hot_sale_item_more);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			
			// The more image is sized exactly to the stored more size.
			params.width = moreSize.getWidth();
			params.height = moreSize.getHeight();
            viewHolder.ivMore.setLayoutParams(params);
			viewHolder.llGoods = (LinearLayout) convertView.findViewById(R.id.ll_home_hot_sale_item_goods);
			viewHolder.rlHotSaleItem = (RelativeLayout) convertView.findViewById(R.id.rl_hot_sale_item);
			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// The image container gets a 5dp bottom margin and the stored goods image width and
			// height.
			params.setMargins(0, 0, 0, DensityUtil.dip2px(context, 5f));
			params.width = imageSize.getWidth();
			params.height = imageSize.getHeight();
            viewHolder.rlHotSaleItem.setLayoutParams(params);
			viewHolder.ivImage = (ImageView) convertView.findViewById(R.id.iv_hot_sale_item_image);
			
			RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			// The inner image gets a 5dp margin on every side but the same width and height as its
			// container.
			params1.setMargins(DensityUtil.dip2px(context, 5f), DensityUtil.dip2px(context, 5f),
                    DensityUtil.dip2px(context, 5f), DensityUtil.dip2px(context, 5f));
		    params1.width = imageSize.getWidth();
				params1.height = imageSize.getHeight();
	        viewHolder.ivImage.setLayoutParams(params1);
			viewHolder.btnRank = (Button) convertView.findViewById(R.id.btn_hot_sale_item_image);

            viewHolder.ivWatermark = (ImageView)convertView.findViewById(R.id.iv_home_hot_sale_image_watermark);
            // The watermark keeps the layout parameters from the XML, so its positioning rules
            // survive and only the width and height are overwritten.
            RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) viewHolder.ivWatermark.getLayoutParams();
            rlParams.width = watermarkSize.getWidth();
            rlParams.height = watermarkSize.getHeight();
            viewHolder.ivWatermark.setLayoutParams(rlParams);

			viewHolder.tvName = (MyStyleTextView) convertView.findViewById(R.id.tv_hot_sale_item_name);
			viewHolder.tvPrice = (MyStyleTextView) convertView.findViewById(R.id.tv_hot_sale_item_price);
			viewHolder.tvOriginalPrice = (MyStyleTextView) convertView.findViewById(R.id.tv_hot_sale_item_original_price);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (GoodsViewHolder) convertView.getTag();
		}

		// goods is null only when goodsList is null, and in that case the tile is returned
		// unbound.
		HotSaleRankModel goods = getGoods(position);

		if (goods != null) {
			// the last entry is the "more" item
			if (position == goodsList.size()-1) {
				viewHolder.llGoods.setVisibility(View.GONE);
				viewHolder.llMore.setVisibility(View.VISIBLE);
			} else {
				viewHolder.llGoods.setVisibility(View.VISIBLE);
				viewHolder.llMore.setVisibility(View.GONE);
				// The URL is built for the stored image size. DiskCacheStrategy.SOURCE caches the
				// downloaded source, and default_1 is shown if loading fails.
				Glide.with(fragment)
						.load(StringUtils.getScaledImageUrl(
								imageSize.getWidth(),
								imageSize.getHeight(),
								goods.getGoods_img()))
						.diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .error(R.drawable.default_1)
						.into(viewHolder.ivImage);

				// In mode 0, positions 0, 1 and 2 get badges formatted from home_hot_sale_rank
				// with position + 1, i.e. 1, 2 and 3.
				if (displayMode == 0) {
					if (position >= 3) {
						viewHolder.btnRank.setVisibility(View.GONE);
                        // Each branch sets both the badge and watermark visibility explicitly,
                        // because a recycled tile may still show the badge or watermark of the
                        // item it displayed before.
                        if(!StringUtils.isEmpty(goods.getWatermarkUrl())){
                            viewHolder.ivWatermark.setVisibility(View.VISIBLE);
                            Glide.with(fragment)
                                    .load(StringUtils.getImageUrl(
                                            watermarkSize.getWidth(),
                                            watermarkSize.getHeight(),
                                            goods.getWatermarkUrl()))
                                    .into(viewHolder.ivWatermark);
                        }else{
                            viewHolder.ivWatermark.setVisibility(View.GONE);
                        }
					} else {
                        viewHolder.ivWatermark.setVisibility(View.GONE);
						viewHolder.btnRank.setVisibility(View.VISIBLE);
						viewHolder.btnRank.setText(context.getString(R.string.home_hot_sale_rank, position + 1));
					}
				} else if (displayMode == 1) {
                    viewHolder.btnRank.setVisibility(View.GONE);
                    if(!StringUtils.isEmpty(goods.getWatermarkUrl())){
                        viewHolder.ivWatermark.setVisibility(View.VISIBLE);
                        Glide.with(fragment)
                                .load(StringUtils.getImageUrl(
                                        watermarkSize.getWidth(),
                                        watermarkSize.getHeight(),
                                        goods.getWatermarkUrl()))
                                .into(viewHolder.ivWatermark);
                    }else{
                        viewHolder.ivWatermark.setVisibility(View.GONE);
                    }
                }
				
				// Both prices pass through priceFormat and are then inserted into the
				// price_format_s string resource.
				viewHolder.tvPrice.setText(context.getString(R.string.price_format_s, priceFormat.format(goods.getShop_price())));
				viewHolder.tvOriginalPrice.setText(context.getString(R.string.price_format_s, priceFormat.format(goods.getMarket_price())));
				// setFlags replaces all of the paint's flags with strike-through alone, so
				// anti-aliasing has to be switched back on in the next line.
				viewHolder.tvOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				viewHolder.tvOriginalPrice.getPaint().setAntiAlias(true);
				viewHolder.tvName.setText(goods.getGoods_name());
			}

		}

		return convertView;
	}

}
