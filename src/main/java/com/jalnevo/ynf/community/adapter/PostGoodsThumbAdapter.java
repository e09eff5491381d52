/*
 * Shows the goods already attached to a post as thumbnails, plus an add tile. An entry whose id is
 * "-1" acts as that tile: it shows the second image view, and tapping it opens the goods picker
 * for a result, passing along the real entries. Other entries show their image and a delete button
 * that hands the position to the OnDeleteListener, which owns removal. Thumbnail size comes from a
 * width-and-height model stored in shared preferences.
 */
package com.jalnevo.ynf.community.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.community.data.PostGoodsModel;
import com.jalnevo.ynf.data.WidthHeightModel;
import com.app.util.SharedPreferenceUtil;
import com.app.util.StringUtils;
import com.jalnevo.ynf.widget.MyStyleTextView;

import java.util.ArrayList;

public class PostGoodsThumbAdapter extends BaseAdapter {
    private Context context;
    private OnDeleteListener listener;
    private ArrayList<PostGoodsModel> goods;
    /**
     * Read once from preferences under POST_GOODS_IMAGE_MODEL. getView uses it for both the layout
     * size and the image URL size, so it must be present before rows are created.
     */
    WidthHeightModel imageSize;
    private LayoutInflater inflater;

    public PostGoodsThumbAdapter(Context context, ArrayList<PostGoodsModel> goods, OnDeleteListener listener) {
        super();
        this.context = context;
        this.listener = listener;
        this.goods = goods;
        imageSize = (WidthHeightModel) SharedPreferenceUtil.getObject(context, "POST_GOODS_IMAGE_MODEL", WidthHeightModel.class);
        inflater = LayoutInflater.from(context);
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
    public View getView(final int position, View convertView, ViewGroup arg2) {
        ThumbViewHolder thumbViewHolder;
        if (convertView == null) {
            thumbViewHolder = new ThumbViewHolder();
            convertView = inflater.inflate(R.layout.include_post_goods_thum_item, null);
            thumbViewHolder.photo1View = (ImageView) convertView.findViewById(R.id.iv_post_goods_thum_photo1);
            thumbViewHolder.photo2View = (ImageView) convertView.findViewById(R.id.iv_post_goods_thum_photo2);
            thumbViewHolder.deleteView = (MyStyleTextView) convertView.findViewById(R.id.tv_evidence_del1);
            // Size is applied only when a row is first inflated, and the two image views share one
            // LayoutParams object.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.width = imageSize.getWidth();
            params.height = imageSize.getHeight();
            thumbViewHolder.photo1View.setLayoutParams(params);
            thumbViewHolder.photo2View.setLayoutParams(params);
            convertView.setTag(thumbViewHolder);
        } else {
            thumbViewHolder = (ThumbViewHolder) convertView.getTag();
        }
        final PostGoodsModel goodsItem = goods.get(position);

        if (goodsItem != null) {
            // Both image views and the delete button get explicit visibility in each branch,
            // because a recycled row may have shown the other kind of entry.
            if (goodsItem.getId().equals("-1")) {
                thumbViewHolder.photo1View.setVisibility(View.GONE);
                thumbViewHolder.deleteView.setVisibility(View.GONE);
                thumbViewHolder.photo2View.setVisibility(View.VISIBLE);
            } else {
                thumbViewHolder.photo2View.setVisibility(View.GONE);
                thumbViewHolder.photo1View.setVisibility(View.VISIBLE);
                thumbViewHolder.deleteView.setVisibility(View.VISIBLE);
                // If loading fails, the add-goods icon is shown in place of the thumbnail.
                Glide.with(context).load(StringUtils.resizeUrl(imageSize.getWidth(), imageSize.getHeight(),
                        goodsItem.getGoods_img())).dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .error(R.drawable.ico_post_add_goods)
                        .into(thumbViewHolder.photo1View);
            }
            // The listener is set on every bind but acts only for the add tile; photo2View is
            // hidden for real entries anyway.
            thumbViewHolder.photo2View.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (goodsItem.getId().equals("-1")) {
                        Intent intent = new Intent("android.intent.action.PostGoods");
                        ArrayList<PostGoodsModel> temp = new ArrayList<PostGoodsModel>();
                        // The copy skips the last entry, taking it to be the add tile: goods [A,
                        // B, tile] sends [A, B]. With only the tile (size 1), no list extra is
                        // sent at all.
                        if (goods.size() > 1) {
                            for (int i = 0; i < goods.size() - 1; i++) {
                                temp.add(goods.get(i));
                            }
                            intent.putExtra("JUMP_POST_GOODS_LIST", temp);
                        }
                        // The picker is told to show two tabs. The context must be an Activity for
                        // the cast and the result delivery, and 66 is the request code returned
                        // with the result.
                        intent.putExtra("tabCount", 2);
                        ((Activity) context).startActivityForResult(intent, 66);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            thumbViewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Passes the position captured as final at bind time; the listener decides how
                    // to remove the entry and refresh.
                    listener.onDelete(position);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        return convertView;
    }

    class ThumbViewHolder {
        ImageView photo1View;
        ImageView photo2View;
        MyStyleTextView deleteView;
        RelativeLayout container;
    }

    public interface OnDeleteListener {
        public void onDelete(int position);
    }
}
