/*
 * Adds nothing to HotSaleRankAdapter; its constructor only hands the fragment and goods list to
 * the parent.
 */
package com.jalnevo.ynf.home.adapter;

import android.support.v4.app.Fragment;

import com.jalnevo.ynf.bdata.HotSaleRankModel;

import java.util.List;

/**
 * 分类页/旧版首页的商品网格（与 HotSaleRankAdapter 相同）
 */
public class ClassifyGoodsAdapter extends HotSaleRankAdapter {

    public ClassifyGoodsAdapter(Fragment fragment, List<HotSaleRankModel> goods) {
        super(fragment, goods);
    }
}
