/*
 * Lists the goods on an order confirmation screen. Each row has a thumbnail, an optional
 * watermark, labels, a price and a quantity stepper. The add and reduce buttons do not change the
 * quantity themselves. They pass the position and the current count to the
 * OnGoodsNumChangeListener, so the caller must update the list and refresh the adapter. In
 * read-only mode both buttons are disabled after all other rules have run.
 */
package com.jalnevo.ynf.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.data.GoodsModel;
import com.app.util.DensityUtil;
import com.app.util.StringUtils;
import com.jalnevo.ynf.widget.MyStyleTextView;

import java.util.List;

public class ConfirmOrderGoodsAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private List<GoodsModel> goodsList;
	/**
	 * Receives add and reduce clicks. It is called without a null check, so it must be given
	 * whenever the buttons can be enabled.
	 */
	private OnGoodsNumChangeListener listener;
	//商品列表是否只读
	private boolean readOnly;
    /**
     * The thumbnail is 70dp and the watermark 14dp, both in pixels. They are computed once in the
     * constructor and used to request images at row size.
     */
    int thumbSize = 0;
    int watermarkSize = 0;

	@Override
	public Object getItem(int position) {
		return getGoodsAt(position);
	}

	public ConfirmOrderGoodsAdapter(final Context context, List<GoodsModel> goodsList,OnGoodsNumChangeListener listener, boolean isOnlyRead) {
		this.context = context;
		this.goodsList = goodsList;
		inflater = LayoutInflater.from(this.context);
		this.listener = listener;
		this.readOnly = isOnlyRead;
        thumbSize = DensityUtil.dipToPx(this.context, 70.0F);
        watermarkSize = DensityUtil.dipToPx(this.context, 14.0F);
	}

	@Override
	public int getCount() {
		if (goodsList != null) {
			return goodsList.size();
		} else {
			return 0;
		}
	}

	public GoodsModel getGoodsAt(int position) {
		if (goodsList != null) {
			return goodsList.get(position);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		ImageView thumbIcon;
		ImageView watermarkIcon;
		MyStyleTextView topLabelText;
		MyStyleTextView goodsNameText;
		MyStyleTextView priceText;
		ImageView couponIcon;
		ImageView pledgeIcon;
		ImageButton reduceButton;
		ImageButton addButton;
		MyStyleTextView numText;
	}

	public interface OnGoodsNumChangeListener {
		void onAddClick(int position, int number);

		void onReduceClick(int position, int number);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final View view;
		// A new row is inflated only when no recycled view is given. Every visibility below is set
		// in both branches, so a reused row never keeps the state of its previous item.
		if (convertView == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.confirm_order_goods_item, null);
			holder.thumbIcon = (ImageView) view.findViewById(R.id.iv_goods_thumbnail_pic);
			holder.watermarkIcon = (ImageView) view.findViewById(R.id.iv_goods_thumbnail_pic_watermark);
			holder.topLabelText = (MyStyleTextView) view.findViewById(R.id.tv_goods_thumbnail_pic_top);
			holder.goodsNameText = (MyStyleTextView) view.findViewById(R.id.tv_confirm_order_goods_name);
			holder.priceText = (MyStyleTextView) view.findViewById(R.id.tv_confirm_order_goods_price);
			holder.couponIcon = (ImageView) view.findViewById(R.id.iv_confirm_order_goods_coupon);
			holder.pledgeIcon = (ImageView) view.findViewById(R.id.iv_confirm_order_goods_pledge);
			holder.reduceButton = (ImageButton) view.findViewById(R.id.ibtn_confirm_order_goods_reduce);
			holder.addButton = (ImageButton) view.findViewById(R.id.ibtn_confirm_order_goods_add);
			holder.numText = (MyStyleTextView) view.findViewById(R.id.tv_confirm_order_goods_num);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			view = convertView;
		}
		final GoodsModel goodsModel = getGoodsAt(position);
		if (goodsModel != null) {
			//商品缩略图
			Glide.with(context).load(StringUtils.getThumbnailUrl(thumbSize, thumbSize, goodsModel.getGoods_img())).into(holder.thumbIcon);
			// The watermark is shown only when its URL is not empty. It is loaded at watermark
			// size with the source disk-cache strategy.
			if(!StringUtils.isEmpty(goodsModel.getWatermarkUrl())) {
				holder.watermarkIcon.setVisibility(View.VISIBLE);
				Glide.with(context).load(StringUtils.getResizedUrl(watermarkSize, watermarkSize, goodsModel.getWatermarkUrl())).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.watermarkIcon);
			}else {
				holder.watermarkIcon.setVisibility(View.GONE);
			}
			//商品来源为"1"时显示角标
			if(goodsModel.getGoods_source().equals("1")) {
				holder.topLabelText.setVisibility(View.VISIBLE);
			}else {
				holder.topLabelText.setVisibility(View.GONE);
			}
			//商品名字
			holder.goodsNameText.setText(goodsModel.getGoods_name());
			//商品价格
			holder.priceText.setText(context.getString(R.string.price_format, goodsModel.getShop_price()));
			//商品数量
			holder.numText.setText(context.getString(R.string.order_goods_num_formate, goodsModel.getGoods_number()));
			
			//商品是否可以使用优惠券
			if(goodsModel.is_coupon_allowed()) {
				holder.couponIcon.setVisibility(View.VISIBLE);
			}else {
				holder.couponIcon.setVisibility(View.GONE);
			}
			// The pledge icon appears only when is_allow_credit equals "1". TextUtils.equals also
			// handles a null value.
			if (TextUtils.equals("1", goodsModel.getIs_allow_credit())) {
				holder.pledgeIcon.setVisibility(View.VISIBLE);
			}else {
				holder.pledgeIcon.setVisibility(View.GONE);
			}
			
			//商品数量
			if(goodsModel.getGoods_number() < 2) {
				// A quantity below 2 disables reduce, so this button cannot take a line under one
				// item.
				holder.reduceButton.setEnabled(false);
			}else {
				holder.reduceButton.setEnabled(true);
			}
			
			// Add is disabled when the quantity equals the stock, or when the goods source is "1".
			// For example, with stock 5 and 5 ordered, add is off.
			if(goodsModel.getGoods_number() == goodsModel.getStock_number() || goodsModel.getGoods_source().equals("1")) {
				holder.addButton.setEnabled(false);
			}else {
				holder.addButton.setEnabled(true);
			}
			// Listeners are set again on every bind so that each one captures this row's position
			// and model, not those of a recycled row.
			holder.addButton.setOnClickListener(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View arg0) {
					listener.onAddClick(position, goodsModel.getGoods_number());
					SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
				}
			});
			holder.reduceButton.setOnClickListener(new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View arg0) {
					listener.onReduceClick(position, goodsModel.getGoods_number());
					SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
				}
			});

			// Applied last, so read-only overrides the quantity and stock rules above.
			if(readOnly) {
				holder.addButton.setEnabled(false);
				holder.reduceButton.setEnabled(false);
			}
		}

		return view;
	}

}
