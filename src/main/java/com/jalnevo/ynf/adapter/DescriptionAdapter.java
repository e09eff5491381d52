/*
 * Another name for GoodsDetailDesAdapter whose only addition is a three-argument constructor for
 * older pages.
 */
package com.jalnevo.ynf.adapter;

import android.content.Context;

import com.jalnevo.ynf.data.DetailDesDataModel;

import java.util.List;

/**
 * 图文描述列表（旧版详情/抽奖页使用，与 GoodsDetailDesAdapter 相同）
 */
public class DescriptionAdapter extends GoodsDetailDesAdapter {

    /**
     * @param screenWidth 屏幕宽度；图片按 LayoutParamsUtil.screenWidth（即屏幕宽度）铺满
     */
    public DescriptionAdapter(Context context, List<DetailDesDataModel> descriptions, int screenWidth) {
        // Hands the context and the description list to GoodsDetailDesAdapter.
        super(context, descriptions);
    }
}
