/*
 * Creates plain ImageViews in code and loads each face image URL with Glide. getCount treats a
 * null list as empty, and getItem returns the URL itself.
 */
package com.jalnevo.ynf.user.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 聊天表情页：每格显示一个表情图片（getItem 返回图片地址）
 */
public class FaceGridAdapter extends BaseAdapter {

    private final Context context;
    private final List<String> imageUrls;

    public FaceGridAdapter(Context context, List<String> imageUrls) {
        this.context = context;
        this.imageUrls = imageUrls;
    }

    @Override
    public int getCount() {
        return imageUrls == null ? 0 : imageUrls.size();
    }

    @Override
    public Object getItem(int position) {
        return imageUrls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        if (convertView == null) {
            // Padding and size are set only when a view is created, and a recycled view keeps
            // them. At density 3.0 each cell is 180 px high with 15 px padding.
            float density = context.getResources().getDisplayMetrics().density;
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            int padding = (int) (5 * density);
            imageView.setPadding(padding, padding, padding, padding);
            imageView.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, (int) (60 * density)));
        } else {
            imageView = (ImageView) convertView;
        }
        // Glide is called on every bind, including recycled views. Each new load replaces the
        // earlier request for that ImageView, so an old face does not stay on screen.
        Glide.with(context).load(imageUrls.get(position)).into(imageView);
        return imageView;
    }
}
