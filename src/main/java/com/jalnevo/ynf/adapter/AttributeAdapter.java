/*
 * Adds nothing to GoodsAttributesAdapter; its constructor passes the context and attribute list
 * straight to the parent.
 */
package com.jalnevo.ynf.adapter;

import android.content.Context;

import com.jalnevo.ynf.data.GoodsAttributesModel;

import java.util.List;

/**
 * 商品参数列表（旧版详情页使用，与 GoodsAttributesAdapter 相同）
 */
public class AttributeAdapter extends GoodsAttributesAdapter {

    public AttributeAdapter(Context context, List<GoodsAttributesModel> attributes) {
        super(context, attributes);
    }
}
