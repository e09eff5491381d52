/*
 * Adapter for a list that shows a hot-sale ranking, one row per `HotSaleRankModel` in the list it
 * is given. `getView` reuses row views by keeping each row's data binding in the view tag. It
 * binds the model to the row, loads the product image with Glide and strikes through the original
 * price. It marks the first three positions with image badges and every later position with a
 * formatted rank text. When the item has a watermark URL, a watermark overlay is shown; otherwise
 * it is hidden.
 */
package com.jalnevo.ynf.sale.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.bdata.HotSaleRankModel;
import com.jalnevo.ynf.databinding.HotSaleRankItemBinding;
import com.app.util.StringUtils;

import java.util.List;

/**
 * 热销排名
 */
public class HotSaleRankAdapter extends BaseAdapter {

    /**
     * Kept by reference as passed to the constructor; a null list is treated as empty by
     * `getCount` and `getModel`.
     */
    private List<HotSaleRankModel> models;
    private Context context;

    /**
     * Delegates to `getModel`, so the framework and callers of `getModel` see the same object for
     * a position.
     */
    @Override
    public Object getItem(int position) {
        return getModel(position);
    }

    public HotSaleRankAdapter(Context context, List<HotSaleRankModel> models) {
        this.context = context;
        this.models = models;
    }

    @Override
    public int getCount() {
        if (models != null) {
            return models.size();
        }
        return 0;
    }

    /**
     * Returns null only when the list itself is null; a position outside the list is passed
     * straight to `List.get`, which throws.
     */
    public HotSaleRankModel getModel(int position) {
        if (models != null) {
            return models.get(position);
        }
        return null;
    }

    /**
     * Uses the row position as its id for a non-empty list, so ids change whenever items are
     * inserted or removed.
     */
    @Override
    public long getItemId(int position) {
        if (models.size() > 0) {
            return position;
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HotSaleRankItemBinding hotSaleRankItemBinding;
        // Holder pattern: a new row is inflated and its binding stored in the tag, and a recycled
        // row casts its tag back. Any `convertView` handed in must therefore have been created by
        // this adapter.
        if (convertView == null) {
            hotSaleRankItemBinding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.hot_sale_rank_item, parent, false);
            convertView = hotSaleRankItemBinding.getRoot();
            convertView.setTag(hotSaleRankItemBinding);
        } else {
            hotSaleRankItemBinding = (HotSaleRankItemBinding) convertView.getTag();
        }

        HotSaleRankModel model = getModel(position);

        // The model is bound before the null check, so the binding receives the model even when it
        // is null.
        hotSaleRankItemBinding.setHotSaleRankGoods(model);
        if (model != null) {
            Glide.with(context)
                    .load(model.getGoods_img())
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(hotSaleRankItemBinding.ivHotSaleItemImage);
            // `setFlags` replaces every paint flag, which clears anti-aliasing, so anti-aliasing
            // is set again on the next line. Both run on each bind because recycled rows share the
            // same `TextView`.
            hotSaleRankItemBinding.tvHotSaleItemOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//中划线
            hotSaleRankItemBinding.tvHotSaleItemOriginalPrice.getPaint().setAntiAlias(true);

            // Every branch sets the visibility of both the text badge and the image badge, because
            // a recycled row keeps the previous state. For example, a row last used for position 5
            // shows text and hides the image, and when it is reused for position 0 the text has to
            // be hidden again.
            switch (position) {
                case 0:
                    hotSaleRankItemBinding.tvHotSaleItemBonus.setVisibility(View.GONE);
                    hotSaleRankItemBinding.ivHotSaleItemBonus.setVisibility(View.VISIBLE);
                    hotSaleRankItemBinding.ivHotSaleItemBonus.setImageResource(R.drawable.hot_rank_1);
                    break;
                case 1:
                    hotSaleRankItemBinding.tvHotSaleItemBonus.setVisibility(View.GONE);
                    hotSaleRankItemBinding.ivHotSaleItemBonus.setVisibility(View.VISIBLE);
                    hotSaleRankItemBinding.ivHotSaleItemBonus.setImageResource(R.drawable.hot_rank_2);
                    break;
                case 2:
                    hotSaleRankItemBinding.tvHotSaleItemBonus.setVisibility(View.GONE);
                    hotSaleRankItemBinding.ivHotSaleItemBonus.setVisibility(View.VISIBLE);
                    hotSaleRankItemBinding.ivHotSaleItemBonus.setImageResource(R.drawable.hot_rank_3);
                    break;
                default:
                    // Positions are zero-based and the shown rank is one-based. Position 3 becomes
                    // "4", which is inserted into the `home_hot_sale_rank` format string.
                    String showRank = String.valueOf(position + 1);
                    hotSaleRankItemBinding.tvHotSaleItemBonus.setVisibility(View.VISIBLE);
                    hotSaleRankItemBinding.tvHotSaleItemBonus.setText(context.getString(R.string.home_hot_sale_rank, showRank));
                    hotSaleRankItemBinding.ivHotSaleItemBonus.setVisibility(View.GONE);
                    break;
            }

            // The else branch hides the watermark so a recycled row does not keep showing an
            // earlier item's watermark.
            if (!StringUtils.isEmpty(model.getWatermarkUrl())) {
                hotSaleRankItemBinding.ivHotSaleItemPicWatermark.setVisibility(View.VISIBLE);
                Glide.with(context)
                        .load(model.getWatermarkUrl())
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(hotSaleRankItemBinding.ivHotSaleItemPicWatermark);
            } else {
                hotSaleRankItemBinding.ivHotSaleItemPicWatermark.setVisibility(View.GONE);
            }
        }
        return convertView;
    }
}
