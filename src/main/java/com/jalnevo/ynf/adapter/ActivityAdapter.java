/*
 * Adds nothing to GoodsDetailActivityAdapter; its one constructor passes the context and activity
 * list straight to the parent.
 */
package com.jalnevo.ynf.adapter;

import android.content.Context;

import com.jalnevo.ynf.data.GoodsDetailActivityModel;

import java.util.List;

/**
 * 商品详情活动列表（旧版详情页使用，与 GoodsDetailActivityAdapter 相同）
 */
public class ActivityAdapter extends GoodsDetailActivityAdapter {

    public ActivityAdapter(Context context, List<GoodsDetailActivityModel> activities) {
        super(context, activities);
    }
}
