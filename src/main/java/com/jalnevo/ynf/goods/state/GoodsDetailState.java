/*
 * Base for the goods-detail display states: each subclass renders the goods info area from a
 * GoodsDetailModel and handles a switch click, keeping a back-reference to the GoodsStateContext
 * that installed it.
 */
package com.jalnevo.ynf.goods.state;

import android.support.v4.app.Fragment;
import android.view.View;

import com.jalnevo.ynf.data.GoodsDetailModel;

public abstract class GoodsDetailState {
    protected GoodsStateContext stateContext;
    public void setStateContext(GoodsStateContext context){
        stateContext=context;
    }

    public abstract void show(View goodsInfoLayout,GoodsDetailModel currentGoodsDetailModel, Fragment context, String goodsId, String
    extraId);

    public abstract void switchClick(View goodsInfoLayout,GoodsDetailModel currentGoodsDetailModel, Fragment context, String goodsId, String
            extraId);
}
