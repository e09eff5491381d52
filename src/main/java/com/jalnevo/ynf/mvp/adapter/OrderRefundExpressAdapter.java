/*
 * Shows goods images in a RecyclerView using a layout supplied by the caller, which must contain
 * an item_image view. Each bind is logged, and the image is loaded with a cross-fade only when its
 * URL is non-empty.
 */
package com.jalnevo.ynf.mvp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.component.external.adapter.recycleview.CommonRecyclerAdapter;
import com.component.external.adapter.recycleview.base.ViewHolder;
import com.component.common.log.Logger;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.data.GoodsModel;

import java.util.List;

public class OrderRefundExpressAdapter extends CommonRecyclerAdapter<GoodsModel> {
    private static final String TAG = "OrderRefundExpressAdapter";


    public OrderRefundExpressAdapter(Context context, int layoutResId, List<GoodsModel> data) {
        super(context, layoutResId, data);
    }

    @Override
    protected void convert(ViewHolder holder, final GoodsModel goodsModel, final int position) {
        Logger.log(TAG, Logger.callerInfo() + "called with: " + "holder = [" + holder + "], goodsModel = [" + goodsModel + "], position = [" + position + "]");
        ImageView iv = (ImageView) holder.getView(R.id.item_image);
        String url = goodsModel.getGoods_img();
        // With an empty or null URL no load starts, so a recycled ImageView keeps the image it
        // last showed.
        if (!TextUtils.isEmpty(url)){
            Glide.with(mContext).load(url).crossFade().into(iv);
        }
    }
}
