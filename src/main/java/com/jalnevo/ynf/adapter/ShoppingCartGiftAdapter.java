/*
 * Shows a list of gift goods as rows, each with a name, a price, a count, a description, a
 * thumbnail, an optional watermark and a check image. getView builds or reuses a row, fills it
 * from the GoodsModel at that position and attaches a click handler to the check image. A click
 * calls toggleSelection, which flips the model's isChecked flag. In single-select mode it also
 * unchecks every other gift. The result is then reported to the registered OnGiftCheckedListener.
 * The goods list is shared by reference with the caller, so changes to isChecked are seen outside
 * the adapter.
 */
package com.jalnevo.ynf.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.data.GoodsModel;
import com.app.util.DensityUtil;
import com.app.util.StringUtils;
import com.jalnevo.ynf.widget.MyStyleTextView;

import java.util.List;

/**
 * 礼品相关的购物车的adapter
 */
public class ShoppingCartGiftAdapter extends BaseAdapter {
    private final String TAG = "ShoppingCartGiftAdapter";
    private Context context;
    private List<GoodsModel> goodsList;
    private ShoppingCartGiftAdapter.OnGiftCheckedListener listener;
    private int thumbSize = 0;
    private int watermarkSize = 0;


    /**
     * Starts in single-select mode. It converts the 70dp thumbnail size and the 14dp watermark
     * size to pixels once, so each row does not compute them again.
     */
    public ShoppingCartGiftAdapter(Context context, List<GoodsModel> goodsList) {
        super();
        this.context = context;
        this.goodsList = goodsList;
        multiSelect = false;
        thumbSize = DensityUtil.dip2px(context, 70.0F);
        watermarkSize = DensityUtil.dip2px(context, 14.0F);
    }


    public void setOnGiftCheckedListener(ShoppingCartGiftAdapter.OnGiftCheckedListener listener) {
        this.listener = listener;
    }

    /**
     * 是否可以多选
     */
    private boolean multiSelect;

    public void setMultiSelect(boolean multiChecked) {
        this.multiSelect = multiChecked;
    }

    /**
     * An adapter built with a null list reports zero rows rather than failing.
     */
    @Override
    public int getCount() {
        int count = 0;
        if (goodsList != null) {
            count = goodsList.size();
        }
        return count;
    }


    @Override
    public Object getItem(int position) {
        return getGoodsAt(position);
    }

    /**
     * Returns null only when the list is null. An out-of-range position still throws from
     * List.get.
     */
    public GoodsModel getGoodsAt(int position) {
        GoodsModel model = null;
        if (goodsList != null) {
            model = goodsList.get(position);
        }
        return model;
    }

    /**
     * The row position serves as the id, so ids are not stable if the list is reordered.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A recycled convertView carries its ViewHolder in its tag, so findViewById runs only once for
     * each inflated row. Every visible field is reset on each bind, so no state from an earlier
     * row is left behind.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.shopping_cart_gift_item, null);
            holder = new ShoppingCartGiftAdapter.ViewHolder();
            holder.soldOutText = ((MyStyleTextView) (convertView.findViewById(R.id.tv_shopping_trolley_goods_sold_out)));
            holder.checkBox = (ImageView) convertView.findViewById(R.id.iv_shopping_trolley_goods_check);
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.iv_goods_thumbnail_pic);
            holder.watermark = (ImageView) convertView.findViewById(R.id.iv_goods_thumbnail_pic_watermark);
            holder.topText = ((MyStyleTextView) (convertView.findViewById(R.id.tv_goods_thumbnail_pic_top)));
            holder.nameText = ((MyStyleTextView) (convertView.findViewById(R.id.tv_shopping_trolley_goods_name)));
            holder.priceText = ((MyStyleTextView) (convertView.findViewById(R.id.tv_shopping_trolley_gift_price)));
            holder.giftFullText = ((MyStyleTextView) (convertView.findViewById(R.id.tv_shopping_trolley_gift_full)));
            holder.numText = ((MyStyleTextView) (convertView.findViewById(R.id.tv_shopping_trolley_gift_num)));
            convertView.setTag(holder);
        } else {
            holder = (ShoppingCartGiftAdapter.ViewHolder) convertView.getTag();
        }
        final GoodsModel goods = getGoodsAt(position);
        if (goods != null) {
            holder.nameText.setText(goods.getGoods_name());
            holder.priceText.setText(context.getString(R.string.price_format, Double.valueOf(goods.getShop_price())));
            holder.numText.setText(context.getString(R.string.shopping_cart_dish_num, ("" + goods.getGoods_number())));
            holder.giftFullText.setText(goods.getGiftGoodsDesc());
            //图片
            holder.thumbnail.setImageDrawable(null);
            Glide.with(context).load(StringUtils.getResizedImageUrl(thumbSize, thumbSize, goods.getGoods_img())).into(holder.thumbnail);
            // The watermark is GONE when its URL is empty, so it takes up no space in that row.
            if (!StringUtils.isEmpty(goods.getWatermarkUrl())) {
                holder.watermark.setVisibility(View.VISIBLE);
                Glide.with(context).load(StringUtils.getScaledImageUrl(watermarkSize, watermarkSize, goods.getWatermarkUrl())).into(holder.watermark);
            } else {
                holder.watermark.setVisibility(View.GONE);
            }

            // INVISIBLE rather than GONE keeps the sold-out label's space, so the row layout stays
            // the same.
            holder.soldOutText.setVisibility(View.INVISIBLE);
            holder.checkBox.setVisibility(View.VISIBLE);
            if (goods.isChecked) {
                holder.checkBox.setImageResource(R.drawable.check_checked);
            } else {
                holder.checkBox.setImageResource(R.drawable.check_normal_3);
            }

            // The holder is assigned twice above, so it is not effectively final and cannot be
            // captured by the anonymous listener. This final copy is captured instead.
            final ShoppingCartGiftAdapter.ViewHolder clickHolder = holder;

            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    toggleSelection(clickHolder, goods, position);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }

            });


        }

        return convertView;
    }

    /**
     * Only the tapped row's check image is redrawn here. Other rows that are unchecked in single
     * mode show it the next time getView binds them. Example: in single mode with A checked and B
     * and C unchecked, tapping B sets B true and A and C false, then calls onGiftChecked with B.
     */
    private void toggleSelection(ShoppingCartGiftAdapter.ViewHolder viewHolder, GoodsModel goods, int position) {
        boolean checked = !goods.isChecked;
        goods.isChecked = checked;
        // Items are matched by getId().equals, so each item's id must be non-null. Any other item
        // that shares the tapped item's id keeps its flag.
        if (!multiSelect) { //单选
            //非当前活动商品，全部设置为不选中
            for (int i = 0; i < goodsList.size(); i++) {
                GoodsModel goodsModel = goodsList.get(i);

                if (!goodsModel.getId().equals(goods.getId())) {
                    goodsModel.setChecked(false);
                }
            }

            // In single mode the listener hears only new selections. Unchecking the sole gift
            // notifies nobody.
            if (checked) {
                viewHolder.checkBox.setImageResource(R.drawable.check_checked);

                if (listener != null) {
                    listener.onGiftChecked(goods, position);
                }
            } else {
                viewHolder.checkBox.setImageResource(R.drawable.check_normal_3);
            }
        } else {

            if (checked) {
                viewHolder.checkBox.setImageResource(R.drawable.check_checked);
            } else {
                viewHolder.checkBox.setImageResource(R.drawable.check_normal_3);
            }

            // In multi mode the listener is called for both checking and unchecking. It must read
            // goods.isChecked to tell which happened.
            if (listener != null) {
                listener.onGiftChecked(goods, position);
            }
        }
    }


    /**
     * Holds a row's child views so getView can reach them without repeated lookups.
     */
    class ViewHolder {
        MyStyleTextView soldOutText;//抢光或售完
        ImageView checkBox;//选择框
        ImageView thumbnail, watermark;//商品图片和角标
        MyStyleTextView topText;// 图片上的文字
        MyStyleTextView nameText;// 商品名称
        MyStyleTextView priceText;// 价格
        MyStyleTextView giftFullText;// 赠品的文字
        MyStyleTextView numText;//数量

        ImageButton increaseButton, decreaseButton;//增加，减少按钮
        MyStyleTextView tagText;//标签的文字
        LinearLayout leftLayout, rightLayout;
        View divider;
    }

    public interface OnGiftCheckedListener {
        /**
         * Receives the tapped model after its isChecked flag has changed, along with its row
         * position.
         */
        void onGiftChecked(GoodsModel goods, int position);

        void onSelectionCleared();
    }


}
