/*
 * Feeds an auto-scrolling banner of subject images. With two or more subjects it reports
 * Integer.MAX_VALUE items and maps every position onto a subject by modulo, so the banner can keep
 * advancing without reaching an end. getSubjectCount reports the real number of subjects. The
 * image size is read once from stored preferences, applied when a banner view is inflated, and
 * used to request scaled image URLs.
 */
package com.jalnevo.ynf.home.adapter;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.bdata.SubjectModel;
import com.jalnevo.ynf.data.WidthHeightModel;
import com.app.util.SharedPreferenceUtil;
import com.app.util.StringUtils;

import java.util.List;

public class SubjectBannerAdapter extends BaseAdapter {

    /**
     * Reported as the item count so that looping positions practically never run out.
     */
    private static final int MAX_COUNT = Integer.MAX_VALUE;

    private List<SubjectModel> subjects;
    private Fragment fragment;
    WidthHeightModel imageSize;

    public SubjectBannerAdapter(Fragment fragment, List<SubjectModel> subjects) {
        this.fragment = fragment;
        this.subjects = subjects;
        imageSize = (WidthHeightModel) SharedPreferenceUtil.getObjectWithPrefix(
                this.fragment.getActivity(), "HOME_PIC_MODEL_V520",
                WidthHeightModel.class, null);
    }

    @Override
    public int getCount() {
        // with more than one subject the banner loops practically endlessly
        if (subjects.size() > 1) {
            return MAX_COUNT;
        }
        return subjects.size();
    }

    public int getSubjectCount() {
        if (subjects != null) {
            return subjects.size();
        }

        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (subjects != null) {
            // Position 7 with 3 subjects maps to 7 % 3 = 1, the second subject. getView only calls
            // this when the list is non-empty, so the modulo never divides by zero there.
            return subjects.get(position % subjects.size());
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    protected class BannerViewHolder {
        ImageView imageView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view;
        BannerViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new BannerViewHolder();
            view = View.inflate(fragment.getActivity(), R.layout.auto_item, null);
            viewHolder.imageView = (ImageView) view.findViewById(R.id.iv_item);
            // The layout parameters from auto_item are reused so their other attributes survive,
            // and only the width and height are replaced.
            ViewGroup.LayoutParams layoutParams = viewHolder.imageView.getLayoutParams();
            layoutParams.width = imageSize.getWidth();
            layoutParams.height = imageSize.getHeight();
            viewHolder.imageView.setLayoutParams(layoutParams);

            view.setTag(viewHolder);
        } else {
            viewHolder = (BannerViewHolder) convertView.getTag();
            view = convertView;
        }

        // The image is bound only when at least one subject exists; otherwise the view is returned
        // without an image request.
        if (subjects.size() > 0) {
            SubjectModel subject = (SubjectModel) getItem(position);
            if (subject != null) {
                Glide.with(fragment)
                        .load(StringUtils.getScaledImageUrl(
                                imageSize.getWidth(),
                                imageSize.getHeight(), subject.getImage()))
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(viewHolder.imageView);
            }

        }

        return view;
    }

}
