/*
 * A second name for GoodsDetailDesAdapter with no behaviour of its own, so all rendering is
 * inherited.
 */
package com.jalnevo.ynf.adapter;

import android.content.Context;

import com.jalnevo.ynf.data.DetailDesDataModel;

import java.util.List;

/**
 * 拼单详情的图文描述列表（与 GoodsDetailDesAdapter 相同）
 */
public class DescAdapter extends GoodsDetailDesAdapter {

    /**
     * Forwards context and list unchanged to the parent.
     */
    public DescAdapter(Context context, List<DetailDesDataModel> descriptions) {
        super(context, descriptions);
    }
}
