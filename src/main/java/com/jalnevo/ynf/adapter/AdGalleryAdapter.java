/*
 * Adds no behaviour to AdPicAdapter; the constructor forwards the fragment and ad list to it.
 */
package com.jalnevo.ynf.adapter;

import android.support.v4.app.Fragment;

import com.jalnevo.ynf.data.AdDataModel;

import java.util.List;

/**
 * 首页轮播广告（旧版首页使用，与 AdPicAdapter 相同：循环滚动）
 */
public class AdGalleryAdapter extends AdPicAdapter {

    public AdGalleryAdapter(Fragment fragment, List<AdDataModel> ads) {
        super(fragment, ads);
    }
}
