/*
 * Renders goods search results as list rows with the name, formatted current and original prices,
 * sales count, a sized image and badge visibility. Each row's buy button forwards that row's model
 * and position to a registered listener. The two-argument constructor chains to the three-argument
 * one and then sets the context, list, image size and price format; convert and sortGoods rely on
 * these fields. sortGoods reorders the stored list in place and then tells the adapter to redraw.
 */
package com.jalnevo.ynf.mvp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.component.external.adapter.listview.CommonListAdapter;
import com.component.external.adapter.recycleview.base.ViewHolder;
import com.component.common.log.Logger;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.data.GoodsModel;
import com.app.util.DensityUtil;
import com.app.util.StringUtils;

import java.text.DecimalFormat;
import java.util.Collections;
import java.util.List;

/**
 * desc 搜索结果列表适配器
 */
public class RebateGoodsSearchAdapter extends CommonListAdapter<GoodsModel> {
    private static final String TAG = "RebateGoodsSearchAdapter";
    private List<GoodsModel> goods;
    private Context context;
    private int imageSize = 0;
    private DecimalFormat priceFormat;

    public OnGoodsClickListener itemClickListener;

    public RebateGoodsSearchAdapter(Context context, List<GoodsModel> goods) {
        // this(...) must come first, so these fields are set only after the parent has been built
        // with the rebate_goods_search_item layout.
        this(context, R.layout.rebate_goods_search_item, goods);
        this.context = context;
        this.goods = goods;
        imageSize = DensityUtil.dip2px(context, 70.0F);
        priceFormat = new DecimalFormat("#.##");
    }

    /**
     * Sets only the parent's layout and data. context, goods and imageSize are not assigned here.
     */
    public RebateGoodsSearchAdapter(Context context, int layoutResId, List<GoodsModel> goods) {
        super(context, layoutResId, goods);
    }

    @Override
    protected void convert(ViewHolder holder, final GoodsModel model, final int position) {
        if (model == null) {
            return;
        }

        resetHolder(holder);
        // Prices default to empty strings, so a failed parse or format leaves them blank.
        String shopPrice = "";
        String marketPrice = "";
        try {
            // Prices arrive as text and are parsed with Double.valueOf. If the shop price is null
            // or not numeric, both prices stay blank. If only the market price fails, the shop
            // price is still shown.
            shopPrice = String.format(context.getString(R.string.my_group_detail_item_price), Double.valueOf(model.getShop_price()));
            marketPrice = String.format(context.getString(R.string.my_group_detail_item_price), Double.valueOf(model.getMarket_price()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null name displays as "null" because of the concatenation.
        holder.setText(R.id.tv_search_result_goods_name, "" + model.getGoods_name());
        holder.setText(R.id.tv_search_result_cur_price, shopPrice);
        holder.setText(R.id.tv_search_result_original_price, marketPrice);

        String picImgUrl = model.getGoods_img();
        // imageSize, which is 70dp converted to pixels, is passed as both width and height to
        // StringUtils.resizeImageUrl. Glide caches the result on disk with the ALL strategy.
        Glide.with(context).load(StringUtils.resizeImageUrl(imageSize, imageSize, picImgUrl)).dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).into((ImageView) holder.getView(R.id.iv_search_result_goods_icon));
        holder.setText(R.id.tv_search_result_sales, "已售" + model.getSales_volume() + "件");
        holder.setVisible(R.id.iv_search_result_goods_coupon, model.isIs_coupon_allowed());
        // The pledge badge shows only when the value equals "1" exactly. TextUtils.equals returns
        // false for null instead of throwing.
        holder.setVisible(R.id.iv_search_result_goods_pledge, TextUtils.equals("1",model.getIs_allow_credit()));
        // A new listener is set on every bind, replacing the one a recycled view held for an
        // earlier row. It captures this row's model and position. itemClickListener is read only
        // when the button is clicked, so a listener set later still receives clicks.
        holder.getView(R.id.image_buy).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        Logger.log(TAG, Logger.callerInfo() + "");
                        if (itemClickListener != null) {
                            itemClickListener.onGoodsClick(model, position);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                }

        );
        holder.setVisible(R.id.iv_search_result_goods_coupon, false);
    }

    public void setOnItemClickListener(OnGoodsClickListener onItemClickListener) {
        itemClickListener = onItemClickListener;
    }

    public interface OnGoodsClickListener {
        void onGoodsClick(GoodsModel model, int position);
    }

    /**
     * Clears the text fields and hides both badges before convert fills the row again.
     */
    private void resetHolder(ViewHolder holder) {
        holder.setText(R.id.tv_search_result_goods_name, "");
        holder.setText(R.id.tv_search_result_cur_price, "");
        holder.setText(R.id.tv_search_result_original_price, "");
        holder.setText(R.id.tv_search_result_sales, "");
        holder.setVisible(R.id.iv_search_result_goods_coupon, false);
        holder.setVisible(R.id.iv_search_result_goods_pledge, false);
    }

    /**
     * 排序方式：默认，价格升序，价格降序
     */
    public enum SortBy {
        /**
         * Sort orders that sortGoods accepts.
         */
        SORT_DEFAULT, SORT_PRICE_UP, SORT_PRICE_DOWN;
    }

    /**
     * 排序，sortBy不同对应不同的排序策略
     *
     * @param sortBy 排序方式：默认，价格升序，价格降序
     */
    public void sortGoods(SortBy sortBy) {
        // goods is null unless the two-argument constructor was used, and in that case nothing is
        // sorted.
        if (goods == null) {
            return;
        }
        switch (sortBy) {
            case SORT_DEFAULT:
                Collections.sort(goods, new com.jalnevo.common.utils.GoodsComparators.GoodsCustomSortComparator());
                break;
            case SORT_PRICE_UP:
                // Ascending price order passes false to GoodsPriceComparator, and descending order
                // passes true.
                Collections.sort(goods, new com.jalnevo.common.utils.GoodsComparators.GoodsPriceComparator(false));
                break;
            case SORT_PRICE_DOWN:
                Collections.sort(goods, new com.jalnevo.common.utils.GoodsComparators.GoodsPriceComparator(true));
                break;
        }
        // The list was reordered in place, so the adapter must be told to redraw it in the new
        // order.
        notifyDataSetChanged();
    }


}
