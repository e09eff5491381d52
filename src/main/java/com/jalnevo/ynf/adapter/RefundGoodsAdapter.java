/*
 * Lists goods on a refund selection screen, one recycled row per GoodsModel with a checkbox,
 * image, optional watermark, name, price and quantity. The checkbox state is stored on the model
 * itself: getView restores it from the model on each bind and the click handler writes it back, so
 * selection survives row recycling and callers read the choice from the list they passed in.
 */
package com.jalnevo.ynf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.data.GoodsModel;
import com.app.util.StringUtils;
import com.jalnevo.ynf.widget.MyStyleTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择退款商品适配器
 */
public class RefundGoodsAdapter extends BaseAdapter {

    private Context context;
    /**
     * The initial empty list is replaced by the constructor argument, which may be null; getCount
     * and getItem then report no rows.
     */
    private List<GoodsModel> goods = new ArrayList<>();

    public RefundGoodsAdapter(Context context, List<GoodsModel> goods) {
        this.context = context;
        this.goods = goods;
    }

    @Override
    public int getCount() {
        if (goods != null)
            return goods.size();

        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (goods != null) {
            return goods.get(position);

        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RefundViewHolder viewHolder;
        // Holder pattern: view lookups run once per inflated row and are cached in the tag for
        // recycled rows.
        if (convertView == null) {
            viewHolder = new RefundViewHolder();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.select_refund_goods_item, null);
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_select_refund_goods);
            viewHolder.iconView = (ImageView) convertView.findViewById(R.id.iv_select_refund_item_goods_pic);
            viewHolder.watermarkView = (ImageView) convertView.findViewById(R.id.iv_select_refund_item_goods_watermark);
            viewHolder.nameView = (MyStyleTextView) convertView.findViewById(R.id.tv_select_refund_item_goods_name);
            viewHolder.priceView = (MyStyleTextView) convertView.findViewById(R.id.tv_select_refund_item_goods_price);
            viewHolder.numView = (MyStyleTextView) convertView.findViewById(R.id.tv_select_refund_item_goods_num);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (RefundViewHolder) convertView.getTag();
        }

        final GoodsModel currentGoods = (GoodsModel) getItem(position);
        final RefundViewHolder viewHolder1 = viewHolder;
        // Set from the model before the new listener is attached, so a recycled row shows this
        // item's check state rather than the previous one's.
        viewHolder1.checkBox.setChecked(currentGoods.isChecked());
        // A fresh listener is attached on every bind so it captures this row's position rather
        // than the one the recycled view first showed.
        viewHolder1.checkBox.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // By the time onClick runs the checkbox has already toggled, so its current state
                // is copied into the model at this position.
                if (viewHolder1.checkBox.isChecked()) {
                    viewHolder1.checkBox.setChecked(true);
                    goods.get(position).setChecked(true);
                } else {
                    viewHolder1.checkBox.setChecked(false);
                    goods.get(position).setChecked(false);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);

            }
        });

        Glide.with(context).load(currentGoods.getGoods_img()).into(viewHolder.iconView);

        // The watermark view is hidden explicitly when there is no URL, so a recycled row does not
        // keep the previous item's watermark.
        if (!StringUtils.isEmpty(currentGoods.getWatermarkUrl())) {
            viewHolder.watermarkView.setVisibility(View.VISIBLE);
            Glide.with(context).load(currentGoods.getWatermarkUrl()).into(viewHolder.watermarkView);
        } else {
            viewHolder.watermarkView.setVisibility(View.GONE);
        }

        viewHolder.nameView.setText(currentGoods.getGoods_name());
        // Price and quantity are formatted through string resources, so their wording and
        // placement come from the app's format strings.
        viewHolder.priceView.setText(context.getString(R.string.price_format, currentGoods.getShop_price()));
        viewHolder.numView.setText(context.getString(R.string.my_order_num_format, currentGoods.getGoods_number()));

        return convertView;
    }

    class RefundViewHolder {
        CheckBox checkBox;
        ImageView iconView, watermarkView;
        MyStyleTextView nameView, priceView, numView;
    }

}
