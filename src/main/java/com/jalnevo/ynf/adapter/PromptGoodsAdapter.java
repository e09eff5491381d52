/*
 * Shows a grid of suggested goods in the cart prompt dialog, each with an image, a price and an
 * add-to-cart button. A click is passed to the OnAddCartListener along with the position.
 * clearSelection empties the stored list before a new batch is loaded.
 */
package com.jalnevo.ynf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.data.PromptGoodsModel;
import com.jalnevo.ynf.data.WidthHeightModel;
import com.jalnevo.ynf.home.GoodsChangeListener;
import com.app.util.SharedPreferenceUtil;
import com.jalnevo.ynf.widget.MyStyleTextView;

import java.util.List;

/**
 * 购物车加购提示对话框商品适配器
 */
public class PromptGoodsAdapter extends BaseAdapter {

    private final Context context;
    /**
     * The list the caller passes in is kept, not copied, so clearSelection empties the caller's
     * list as well.
     */
    private final List<PromptGoodsModel> goodsList;
    /**
     * Must be set through setOnAddCartListener before any add button is clicked, because onClick
     * calls it without a null check.
     */
    private OnAddCartListener listener;
    private GoodsChangeListener goodsChangedListener;

	public PromptGoodsAdapter(Context context, List<PromptGoodsModel> goodsList) {
		this.context = context;
		this.goodsList = goodsList;
	}

	@Override
	public int getCount() {
		if(goodsList != null) {
			return goodsList.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return getGoodsAt(position);
	}

	public PromptGoodsModel getGoodsAt(int position) {
		if(goodsList != null) {
			return goodsList.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;

        if(view == null) {
        	LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.shopping_prompt_gridview_item, null);
            holder = new ViewHolder();
            holder.goodsIcon = (ImageView) view.findViewById(R.id.iv_prompt_goods_icon);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.goodsIcon.getLayoutParams();
            // The icon width and height come from the model stored under
            // SHOPPING_CART_PROMPT_DIALOG_GOODS_ICON_MODEL, applied once to each newly inflated
            // row.
            WidthHeightModel model = (WidthHeightModel) SharedPreferenceUtil.getObject(context, "SHOPPING_CART_PROMPT_DIALOG_GOODS_ICON_MODEL", WidthHeightModel.class);
            params.width = model.getWidth();
            params.height = model.getHeight();
            holder.goodsIcon.setLayoutParams(params);
            holder.addCartButton = (ImageView) view.findViewById(R.id.iv_prompt_goods_add_shopping_cart);
            holder.priceText = (MyStyleTextView) view.findViewById(R.id.tv_prompt_goods_price);
            view.setTag(holder);
        }else {
            holder = (ViewHolder) view.getTag();
        }

        PromptGoodsModel model = getGoodsAt(position);
        // Clears the old drawable so a recycled cell does not show the previous item's image while
        // Glide loads the new one.
        holder.goodsIcon.setImageDrawable(null);
    	Glide.with(context).load(model.getGoods_img()).into(holder.goodsIcon);
    	// Set again on every bind so the callback gets this cell's current position.
    	holder.addCartButton.setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View arg0) {
				listener.onAddCart(position);
				SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
			}
		});
    	
    	holder.priceText.setText(context.getString(R.string.shopping_prompt_price_format, model.getShop_price()));

        return view;
	}
	
	public void setOnAddCartListener(OnAddCartListener listener) {
		this.listener = listener;
	}
	
	public void setOnGoodsChangedListener(GoodsChangeListener listener) {
		this.goodsChangedListener = listener;
	}

	/** 换一批前清空当前这一批商品 */
	public void clearSelection() {
		// Clearing and notifying makes getCount return 0, so the grid redraws empty until new
		// goods are added to the list.
		goodsList.clear();
		notifyDataSetChanged();
	}

	public interface OnAddCartListener {
		public void onAddCart(int position);
	}


    class ViewHolder {
    	private ImageView goodsIcon;
    	private ImageView addCartButton;
    	private MyStyleTextView priceText;
    }
}
