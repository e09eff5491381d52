/*
 * Supplies the image cells of an ad carousel shown inside a Fragment. With two or more ads it
 * reports Integer.MAX_VALUE items and getItem folds each position back onto the list with a
 * modulo, so the host can keep scrolling through the ads in a loop; with zero or one ad the real
 * size is reported. Every cell's ImageView takes its width and height from a size model that is
 * read from SharedPreferences when the adapter is built, or set later with setSize. The same width
 * and height go into the thumbnail URL that Glide loads. getDataCount gives the real number of
 * ads.
 */
package com.jalnevo.ynf.adapter;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.component.common.log.Logger;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.data.AdDataModel;
import com.jalnevo.ynf.data.WidthHeightModel;
import com.app.util.SharedPreferenceUtil;
import com.app.util.StringUtils;

import java.util.List;

public class AdPicAdapter extends BaseAdapter {
    private static final String TAG = "PicAdapter";
    /**
     * Count reported once there are at least two ads; any position past the list is folded back
     * onto it by getItem.
     */
    private static final int MAX_COUNT = Integer.MAX_VALUE;
    private Fragment fragment;//图片切换所在的Fragment

    private List<AdDataModel> adDataList;

    private WidthHeightModel sizeModel;

    public AdPicAdapter(Fragment fragment, List<AdDataModel> adDataList) {
        this.fragment = fragment;
        this.adDataList = adDataList;
        // Size model stored in preferences under a fixed key. getView reads its width and height,
        // so it must be non-null before the first bind, either from here or from setSize.
        sizeModel = (WidthHeightModel) SharedPreferenceUtil.getObjectWithPrefix(this.fragment.getActivity(),
                "HOME_PIC_MODEL_V520",
                WidthHeightModel.class, null);
    }

    /**
     * Rows created later take the new size into their layout params. Recycled rows keep their old
     * view size, but their next image load builds the URL from the new size.
     */
    public void setSize(WidthHeightModel model) {
        sizeModel = model;
    }

    @Override
    public int getCount() {
        // For example, 3 ads give MAX_VALUE, 1 ad gives 1 and an empty list gives 0.
        if (adDataList.size() > 1) {
            return MAX_COUNT;
        } else {
            return adDataList.size();
        }
    }

    public int getDataCount() {
        return adDataList != null ? adDataList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Position wraps around the data. With 3 ads, position 7 maps to index 7 % 3 = 1.
        return adDataList != null ? adDataList.get(position % adDataList.size()) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PicViewHolder holder;
        if (convertView == null) {
            holder = new PicViewHolder();
            convertView = View.inflate(fragment.getActivity(), R.layout.auto_item, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.iv_item);
            // The view size is applied only when a row is first inflated, so recycled rows keep
            // the size they were created with.
            ViewGroup.LayoutParams params = holder.imageView.getLayoutParams();
            params.width = sizeModel.getWidth();
            params.height = sizeModel.getHeight();
            holder.imageView.setLayoutParams(params);
            convertView.setTag(holder);
        } else {
            holder = (PicViewHolder) convertView.getTag();
        }

        // Skipped on an empty list, where the modulo in getItem would divide by zero.
        if (adDataList.size() > 0){
            AdDataModel model = (AdDataModel) getItem(position);
            if (model != null) {
                int width = sizeModel.getWidth();
                int height = sizeModel.getHeight();
                // The URL is built from the same width and height that sized the view.
                String imageUrl = StringUtils.buildThumbnailUrl(width, height, model.getImage());
                Logger.log(TAG, Logger.getCallerInfo() + "width:" + width + ",height:" + height
                        + ",imageUrl:" + imageUrl);
                // DiskCacheStrategy.SOURCE keeps the downloaded source image in Glide's disk
                // cache.
                Glide.with(fragment).load(imageUrl)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.imageView);
            }
        }
        return convertView;
    }

    protected class PicViewHolder {
        ImageView imageView;//广告图片
    }
}
