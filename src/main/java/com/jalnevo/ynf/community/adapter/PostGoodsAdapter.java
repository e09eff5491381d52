/*
 * Lists goods the user can attach to a post, each row showing name, formatted price, thumbnail and
 * a check icon. Selection lives in the static PostGoods store, not in the adapter. Rows read that
 * store to draw the check state, and taps on the check add or remove the item there, capped at
 * five. After a change the listener is notified so the host screen can refresh.
 */
package com.jalnevo.ynf.community.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.community.PostGoods;
import com.jalnevo.ynf.community.data.PostGoodsModel;
import com.app.util.DensityUtil;
import com.app.util.StringUtils;
import com.common.utils.helper.ToastUtil;
import com.jalnevo.ynf.widget.MyStyleTextView;

import java.util.List;

public class PostGoodsAdapter extends BaseAdapter {
    /**
     * Thumbnail edge in pixels, converted once from 70dp in the constructor and used as both width
     * and height when resizing the image URL.
     */
    int thumbSize = 0;
    private Context context;
    private List<PostGoodsModel> goods;
    private LayoutInflater inflater;
    /**
     * Called after every successful add or remove. It must be non-null, because the click handler
     * calls it without a check.
     */
    OnSelectionChangedListener listener;

    public PostGoodsAdapter(Context context, List<PostGoodsModel> goods, OnSelectionChangedListener listener) {
        super();
        this.context = context;
        this.goods = goods;
        inflater = LayoutInflater.from(context);
        thumbSize = DensityUtil.dp2px(context, 70.0F);
        this.listener = listener;
    }

    @Override
    public int getCount() {
        if (goods != null)
            return goods.size();
        return 0;
    }

    @Override
    public Object getItem(int arg0) {
        return getGoods(arg0);
    }

    public PostGoodsModel getGoods(int position) {
        if (goods != null)
            return goods.get(position);
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        GoodsViewHolder goodsViewHolder;
        if (convertView == null) {
            goodsViewHolder = new GoodsViewHolder();
            convertView = inflater.inflate(R.layout.post_goods_item, null);
            goodsViewHolder.nameView = (MyStyleTextView) convertView.findViewById(R.id.tv_post_goods_name);
            goodsViewHolder.priceView = (MyStyleTextView) convertView.findViewById(R.id.tv_post_goods_price);
            goodsViewHolder.checkView = (ImageView) convertView.findViewById(R.id.iv_post_goods_check);
            goodsViewHolder.thumbView = (ImageView) convertView.findViewById(R.id.iv_post_goods_thumbnail_pic);
            convertView.setTag(goodsViewHolder);
        } else {
            goodsViewHolder = (GoodsViewHolder) convertView.getTag();
        }
        // Final so the click listener below acts on this row's item. The listener is replaced on
        // every bind, so a recycled row never keeps an old item.
        final PostGoodsModel goodsItem = getGoods(position);

        if (goodsItem != null) {
            goodsViewHolder.nameView.setText(goodsItem.getGoods_name());
            goodsViewHolder.priceView.setText(context.getString(R.string.price_format,
                    goodsItem.getShop_price()));

            // Check state is read from PostGoods on each bind rather than cached, so it stays
            // right when rows are recycled or the selection changes elsewhere.
            if (PostGoods.isSelected(goodsItem.getId()))
                goodsViewHolder.checkView.setImageResource(R.drawable.check_checked);
            else
                goodsViewHolder.checkView.setImageResource(R.drawable.check_normal_3);
            final ImageView checkView = goodsViewHolder.checkView;
            goodsViewHolder.checkView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (PostGoods.isSelected(goodsItem.getId())) {
                        PostGoods.removeGoods(goodsItem.getId());
                        checkView.setImageResource(R.drawable.check_normal_3);
                        listener.onSelectionChanged();
                    } else {
                        // A sixth pick is refused with a toast. With 5 already selected the count
                        // check is true, so nothing is added and the listener is not called.
                        if (PostGoods.getSelectedCount() >= 5)
                            ToastUtil.show(context, "最多只能选择5件商品哦", Toast.LENGTH_LONG);
                        else {
                            PostGoods.addGoods(goodsItem);
                            checkView.setImageResource(R.drawable.check_checked);
                            listener.onSelectionChanged();
                        }
                    }
                    // The click is reported to the analytics SDK after either branch, including a
                    // refused pick.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            // Requests a thumbSize-square version of the image URL; the SOURCE disk strategy
            // caches the original download.
            Glide.with(context).load(StringUtils.resizeUrl(thumbSize, thumbSize, goodsItem.getGoods_img())).dontAnimate().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(goodsViewHolder.thumbView);
        }
        return convertView;
    }

    class GoodsViewHolder {
        MyStyleTextView priceView;
        MyStyleTextView nameView;
        ImageView checkView;
        ImageView thumbView;
    }

    public interface OnSelectionChangedListener {
        public void onSelectionChanged();
    }
}
