/*
 * Adds nothing to ClassifyAdapter; its constructor only passes the fragment and category list to
 * the parent.
 */
package com.jalnevo.ynf.home.adapter;

import android.support.v4.app.Fragment;

import com.jalnevo.ynf.data.ClassifyInfoModel;

import java.util.List;

/**
 * 分类页“按功效”标签网格（与 ClassifyAdapter 相同）
 */
public class ClassifyEfficyAdapter extends ClassifyAdapter {

    public ClassifyEfficyAdapter(Fragment fragment, List<ClassifyInfoModel> classifyInfos) {
        super(fragment, classifyInfos);
    }
}
