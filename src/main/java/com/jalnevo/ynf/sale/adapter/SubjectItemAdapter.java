/*
 * Adapter for subject rows built from `HotSaleRankModel` items. Every product image is forced to a
 * square of the pixel size given to the constructor. `getView` reuses rows through the binding
 * stored in the view tag, then binds the item and loads its image with Glide. A watermark overlay,
 * sized to one fifth of the image, is shown only when the item has a watermark URL.
 */
package com.jalnevo.ynf.sale.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.bdata.HotSaleRankModel;
import com.jalnevo.ynf.databinding.SubjectItemBinding;
import com.app.util.StringUtils;

import java.util.List;

/**
 * 专题
 */
public class SubjectItemAdapter extends BaseAdapter {

    /**
     * `imgSize` is written to both the width and the height of the product image's layout params,
     * so every image is a square of that many pixels.
     */
    public SubjectItemAdapter(Context context, List<HotSaleRankModel> items, int imgSize) {
        this.context = context;
        this.items = items;
        this.imageSize = imgSize;
    }

    private Context context;
    private List<HotSaleRankModel> items;
    private int imageSize;

    @Override
    public int getCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (items != null) {
            return items.get(position);
        }
        return null;
    }

    /**
     * The row position serves as its id.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SubjectItemBinding binding;
        if (convertView == null) {
            binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.subject_item, parent, false);
            convertView = binding.getRoot();
            convertView.setTag(binding);
        } else {
            binding = (SubjectItemBinding) convertView.getTag();
        }

        // `getItem` returns `Object`, so the item is cast back; it is null only when the item list
        // is null.
        HotSaleRankModel item = (HotSaleRankModel) getItem(position);

        binding.setSubjectGood(item);
        if (item != null) {
            // The cast requires the image's parent in `subject_item` to be a `RelativeLayout`. The
            // params are changed in place and then set again so the view picks up the new size.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) binding.ivHomeGoodsPic.getLayoutParams();
            layoutParams.width = imageSize;
            layoutParams.height = imageSize;
            binding.ivHomeGoodsPic.setLayoutParams(layoutParams);

            Glide.with(context)
                    .load(item.getGoods_img())
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(binding.ivHomeGoodsPic);

            if (!StringUtils.isEmpty(item.getWatermarkUrl())) {
                // 水印为商品图的五分之一
                RelativeLayout.LayoutParams watermarkParams = (RelativeLayout.LayoutParams) binding.ivHomeGoodsPicWatermark.getLayoutParams();
                // Integer division rounds down. For example, an image size of 300 gives a 60 by 60
                // watermark, and a size below 5 gives 0.
                watermarkParams.width = layoutParams.width / 5;
                watermarkParams.height = layoutParams.height / 5;
                binding.ivHomeGoodsPicWatermark.setLayoutParams(watermarkParams);
                binding.ivHomeGoodsPicWatermark.setVisibility(View.VISIBLE);
                Glide.with(context)
                        .load(item.getWatermarkUrl())
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(binding.ivHomeGoodsPicWatermark);
            } else {
                // Hidden explicitly so a recycled row does not keep an earlier item's watermark.
                binding.ivHomeGoodsPicWatermark.setVisibility(View.GONE);
            }

        }
        return convertView;
    }
}
