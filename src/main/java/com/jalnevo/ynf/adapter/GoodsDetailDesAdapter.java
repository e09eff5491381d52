/*
 * Binds product-description entries to rows that are either a line of text or a full-width image.
 * An entry with empty text becomes an image row: its container is sized from the entry's
 * height-to-width ratio and the screen width, and Glide loads the image as that container's
 * background. Left and right tap areas on the row open in-app destinations through JumpIntent. The
 * skip type and data may each be a single value or a JSON array; with arrays, the left area uses
 * the first type-and-data pair and the right area the second. The parsed arrays live in two
 * adapter-wide lists that every tap clears and refills.
 */
package com.jalnevo.ynf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.component.common.log.Logger;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.data.DetailDesDataModel;
import com.jalnevo.ynf.server.JumpIntent;
import com.app.util.LayoutParamsUtil;
import com.app.util.StringUtils;
import com.jalnevo.ynf.widget.MyStyleTextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONTokener;

public class GoodsDetailDesAdapter extends BaseAdapter {
    private static final String TAG = "GoodsDetailDesAdapter";

    /**
     * Cached child views of one description row, stored as the row view's tag.
     */
    class Holder {
        MyStyleTextView tv;
        ImageView ivLeft;
        ImageView ivRight;
        LinearLayout ll_item_des_image_bg;
    }

    private Context mContext;
    private List<DetailDesDataModel> mDataList;
    private LayoutInflater inflater;
    private boolean isPicassoLoading = false;
    /**
     * Holds the value last read by isSkipDataArray, kept from one call to the next.
     */
    private Object jsonType = null;
    /**
     * Skip data and types of the last tapped entry, filled by jsonArrayToList. These are raw lists
     * holding whatever the JSON arrays contain, cast to String when read.
     */
    private ArrayList listAppData = new ArrayList();
    private ArrayList listAppType = new ArrayList();

    public GoodsDetailDesAdapter(Context context, List<DetailDesDataModel> dataList) {
        this.mContext = context;
        this.mDataList = dataList;
        this.inflater = LayoutInflater.from(this.mContext);
    }

    /**
     * Same as the two-argument constructor, but also stores isPicassoLoading.
     */
    public GoodsDetailDesAdapter(Context context, List<DetailDesDataModel> dataList, boolean isPicassoLoading) {
        this.mContext = context;
        this.mDataList = dataList;
        this.inflater = LayoutInflater.from(this.mContext);
        this.isPicassoLoading = isPicassoLoading;
    }

    @Override
    public int getCount() {
        if (mDataList != null) {
            return mDataList.size();
        }

        return 0;
    }

    @Override
    public DetailDesDataModel getItem(int position) {
        if (mDataList != null) {
            return mDataList.get(position);
        }

        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.goods_detail_des_item, null);
            holder.tv = (MyStyleTextView) convertView.findViewById(R.id.tv_goods_detail_des_texts);
            holder.ll_item_des_image_bg = (LinearLayout) convertView.findViewById(R.id.ll_item_des_image_bg);
            holder.ivLeft = (ImageView) convertView.findViewById(R.id.iv_item_des_image_left);
            holder.ivRight = (ImageView) convertView.findViewById(R.id.iv_item_des_image_right);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Clears text, background and click listeners so a recycled row keeps nothing from its
        // previous entry; setItemView then sets only what its own branch needs.
        holder.tv.setText("");
        holder.ll_item_des_image_bg.setBackground(null);
        holder.ivLeft.setOnClickListener(null);
        holder.ivRight.setOnClickListener(null);
        final DetailDesDataModel model = getItem(position);
        if (model != null) {
            setItemView(position, model, holder);
        }

        return convertView;
    }

    //解析是否是数组
    private boolean isSkipDataArray(String str, int position) {
        if (!StringUtils.isEmpty(str)) {
            try {
                JSONTokener jsonTokener = new JSONTokener(str);
                jsonType = jsonTokener.nextValue();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (jsonType instanceof JSONArray) {
            return true;
        }

        return false;
    }

    private void setItemView(final int position, final DetailDesDataModel model, final Holder holder) {
        if (StringUtils.isEmpty(model.getText())) {//图片
            holder.tv.setVisibility(View.GONE);
            holder.ll_item_des_image_bg.setVisibility(View.VISIBLE);
            final String url = StringUtils.formatUrl(model.getUrl());
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.ll_item_des_image_bg.getLayoutParams();
            // Height keeps the image's aspect ratio at full screen width. For example, height 400
            // and width 800 on a 1080-pixel-wide screen give 0.5 × 1080 = 540, truncated to an int
            // below.
            float wScale = 1.0f * model.getHeight() / model.getWidth() * 1.0f * LayoutParamsUtil.screenWidth;
            params.height = (int) wScale;
            params.width = LayoutParamsUtil.screenWidth;
            holder.ll_item_des_image_bg.setLayoutParams(params);
            // Loads into a ViewTarget rather than an ImageView, so the drawable becomes the
            // container's background and fills the size set above. The two ImageViews in this
            // branch receive only click listeners.
            Glide.with(mContext)
                    .load(url)
                    .into(new com.bumptech.glide.request.target.ViewTarget<View, com.bumptech.glide.load.resource.drawable.GlideDrawable>(holder.ll_item_des_image_bg) {
                        @Override
                        public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource,
                                com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> glideAnimation) {
                            int intrinsicHeight = resource.getIntrinsicHeight();
                            int intrinsicWidth = resource.getIntrinsicWidth();
                            view.setBackground(resource.getCurrent());
                        }
                    });

            holder.ivLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    Logger.d(TAG, Logger.location() + "ivLeft");
                    // Array case: the first type-and-data pair is used. Otherwise the entry's own
                    // type and data are used. Either way the type text must parse as an int, or
                    // parseInt throws inside this click.
                    if (isSkipDataArray(model.getSkipAppType(), position)) {
                        jsonArrayToList(position);
                        if (listAppData.size() != 0) {
                            String skipAppData = (String) listAppData.get(0);
                            String skipAppType = (String) listAppType.get(0);
                            if (!StringUtils.isEmpty(skipAppType)) {
                                JumpIntent.getIntent(mContext, Integer.parseInt(skipAppType), skipAppData);
                            }
                        }
                    } else {
                        if (!StringUtils.isEmpty(model.getSkipAppType())) {
                            JumpIntent.getIntent(mContext, Integer.parseInt(model.getSkipAppType()), model.getSkipAppData());
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });


            holder.ivRight.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    Logger.d(TAG, Logger.location() + "ivRight");
                    if (isSkipDataArray(model.getSkipAppType(), position)) {
                        jsonArrayToList(position);
                        // The right area needs at least two pairs in both lists; with fewer, the
                        // tap opens nothing.
                        if (listAppData.size() > 1 && listAppType.size() > 1) {
                            String skipAppData = (String) listAppData.get(1);
                            String skipAppType = (String) listAppType.get(1);
                            if (!StringUtils.isEmpty(skipAppType)) {
                                JumpIntent.getIntent(mContext, Integer.parseInt(skipAppType), skipAppData);
                            }
                        }
                    } else {
                        if (!StringUtils.isEmpty(model.getSkipAppType())) {
                            JumpIntent.getIntent(mContext, Integer.parseInt(model.getSkipAppType()), model.getSkipAppData());
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

        } else {
            // Text rows show only the text; the image container's visibility is left as it is.
            holder.tv.setVisibility(View.VISIBLE);
            holder.tv.setText(model.getText());
        }
    }

    /**
     * Refills listAppData and listAppType from the entry at this position, read again through
     * getItem. Both fields must be JSON array text, such as data ["a","b"] with type ["1","2"].
     * Both arrays are parsed before anything is added, so if either fails to parse, the error is
     * logged and both lists stay empty.
     */
    private void jsonArrayToList(int position) {
        try {
            listAppData.clear();
            listAppType.clear();
            DetailDesDataModel model = getItem(position);
            Logger.d(TAG, Logger.location() + "position:" + position + ",model:" + model);
            JSONArray skipAppDataJsonArray = new JSONArray(model.getSkipAppData());
            JSONArray skipAppTypeJsonArray = new JSONArray(model.getSkipAppType());

            if (skipAppDataJsonArray.length() != 0) {
                for (int i = 0; i < skipAppDataJsonArray.length(); i++) {
                    listAppData.add(skipAppDataJsonArray.get(i));
                }
            }

            if (skipAppTypeJsonArray.length() != 0) {
                for (int i = 0; i < skipAppTypeJsonArray.length(); i++) {
                    listAppType.add(skipAppTypeJsonArray.get(i));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(TAG, Logger.location(), e);
        }

    }
}
