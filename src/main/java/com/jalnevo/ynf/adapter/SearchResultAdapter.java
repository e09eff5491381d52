/*
 * Binds search result goods to recycled rows showing image, optional watermark, name, price,
 * struck-through market price, abbreviated sales count, and coupon and credit badges. Most
 * optional elements are explicitly shown or hidden on every bind so a recycled row reflects the
 * current item. The credit flag is read by serializing the model to JSON and reading
 * is_allow_credit from the result.
 */
package com.jalnevo.ynf.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.data.GoodsModel;
import com.app.util.StringUtils;
import com.jalnevo.ynf.widget.MyStyleTextView;

import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品搜索结果适配器
 */
public class SearchResultAdapter extends BaseAdapter {

    private Context context;
    private List<GoodsModel> goods;
    private LayoutInflater inflater;

    /**
     * Sales at or above this count are shown in units of ten thousand.
     */
    private final int salesThreshold = 10000;
    /**
     * Up to two decimals with trailing zeros dropped; e.g. 1.5 prints as 1.5 and 2.0 as 2.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("#.##");

    public SearchResultAdapter(Context context, List<GoodsModel> goods) {
        super();
        this.context = context;
        this.goods = goods;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        if (goods != null)
            return goods.size();
        else
            return 0;
    }

    @Override
    public Object getItem(int position) {
        return getGoodsAt(position);
    }

    /**
     * Returns null only when the list is null; an out-of-range position still throws from the
     * list.
     */
    public GoodsModel getGoodsAt(int position) {
        if (goods != null)
            return goods.get(position);
        else
            return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ResultViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ResultViewHolder();
            convertView = inflater.inflate(R.layout.search_result_goods_item, null);
            viewHolder.iconView = (ImageView) convertView.findViewById(R.id.iv_search_result_goods_icon);
            viewHolder.watermarkView = (ImageView) convertView.findViewById(R.id.iv_search_result_icon_watermark);
            viewHolder.nameView = (MyStyleTextView) convertView.findViewById(R.id.tv_search_result_goods_name);
            viewHolder.priceView = (MyStyleTextView) convertView.findViewById(R.id.tv_search_result_cur_price);
            viewHolder.originalPriceView = (MyStyleTextView) convertView.findViewById(R.id.tv_search_result_original_price);
            viewHolder.couponView = (ImageView) convertView.findViewById(R.id.iv_search_result_goods_coupon);
            viewHolder.pledgeView = (ImageView) convertView.findViewById(R.id.iv_search_result_goods_pledge);
            viewHolder.salesView = (MyStyleTextView) convertView.findViewById(R.id.tv_search_result_sales);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ResultViewHolder) convertView.getTag();
        }

        GoodsModel currentGoods = getGoodsAt(position);
        // With no model the row is returned without being rebound.
        if (currentGoods != null) {
            Glide.with(context).load(currentGoods.getGoods_img()).into(viewHolder.iconView);

            if (!StringUtils.isEmpty(currentGoods.getWatermarkUrl())) {
                viewHolder.watermarkView.setVisibility(View.VISIBLE);
                Glide.with(context).load(currentGoods.getWatermarkUrl()).into(viewHolder.watermarkView);
            } else {
                viewHolder.watermarkView.setVisibility(View.GONE);
            }

            viewHolder.nameView.setText(currentGoods.getGoods_name());
            viewHolder.priceView.setText(context.getString(R.string.price_format, currentGoods.getShop_price()));
            //销量处理,大于等于一万取万 小于1万取原值
            if (currentGoods.getSales_volume() >= salesThreshold) {
                double sales = currentGoods.getSales_volume();
                // E.g. 12345 sales gives 1.2345, formatted as 1.23 and inserted into the
                // ten-thousand format string.
                double wanSales = sales / salesThreshold;
                viewHolder.salesView.setText("已售" + context.getString(R.string.goods_detail_sales_farmat2, decimalFormat.format(wanSales)) + "件");
            } else {
                // Below the threshold the raw count is formatted, e.g. 9999 prints as 9999.
                viewHolder.salesView.setText("已售" + context.getString(R.string.goods_detail_sales_farmat1, decimalFormat.format(currentGoods.getSales_volume())) + "件");
            }

            // A market price of zero or less hides the original price; otherwise it is shown with
            // a strike-through line.
            if (currentGoods.getMarket_price() > 0) {
                viewHolder.originalPriceView.setVisibility(View.VISIBLE);
                viewHolder.originalPriceView.setText(context.getString(R.string.price_format, currentGoods.getMarket_price()));
                // setFlags replaces all paint flags, which is why anti-aliasing is set again right
                // after.
                viewHolder.originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                viewHolder.originalPriceView.getPaint().setAntiAlias(true);
            } else {
                viewHolder.originalPriceView.setVisibility(View.GONE);
            }

            // 显示商品优惠券标识
            if (currentGoods.is_coupon_allowed()) {
                viewHolder.couponView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.couponView.setVisibility(View.GONE);
            }

            //是否允许信用支付
            try {
                // The model is round-tripped through fastjson into an org.json object to read
                // is_allow_credit; getBoolean throws JSONException when the key is absent or not a
                // boolean, and then the pledge badge's visibility is left as it was.
                JSONObject jsonObject = new JSONObject(JSON.toJSONString(currentGoods));
                if (jsonObject.getBoolean("is_allow_credit")) {
                    viewHolder.pledgeView.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.pledgeView.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return convertView;
    }

    class ResultViewHolder {
        ImageView iconView, watermarkView, couponView, pledgeView;
        MyStyleTextView nameView, salesView, priceView, originalPriceView;
    }
}
