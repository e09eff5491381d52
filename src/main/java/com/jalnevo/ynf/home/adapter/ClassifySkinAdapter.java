/*
 * Adds nothing to ClassifyGridAdapter; its constructor passes the fragment and category list
 * straight to the parent.
 */
package com.jalnevo.ynf.home.adapter;

import android.support.v4.app.Fragment;

import com.jalnevo.ynf.data.ClassifyInfoModel;

import java.util.List;

/**
 * 分类页“按肤质”标签网格（与 ClassifyGridAdapter 相同）
 */
public class ClassifySkinAdapter extends ClassifyGridAdapter {

    public ClassifySkinAdapter(Fragment fragment, List<ClassifyInfoModel> classifyInfos) {
        super(fragment, classifyInfos);
    }
}
