/*
 * Holds the current goods-detail state and forwards show and switchClick to it. Each state
 * instance lives in a static field, so it is shared by every context and keeps the fields set by
 * the most recent show call. setCurrentState must be called before show or switchClick, and it
 * points the state back at this context.
 */
package com.jalnevo.ynf.goods.state;

import android.support.v4.app.Fragment;
import android.view.View;

import com.jalnevo.ynf.data.GoodsDetailModel;

public class GoodsStateContext {
    private GoodsDetailState currentState;
    public static final GoodsInfoState GOODS_INFO_STATE=new GoodsInfoState();
    public static final PresaleState ALT_STATE=new PresaleState();
    public static final GroupBuyState THIRD_STATE=new GroupBuyState();

    public GoodsDetailState getCurrentState() {
        return currentState;
    }

    public void setCurrentState(GoodsDetailState currentState) {
        this.currentState = currentState;
        this.currentState.setStateContext(this);
    }

    public void show(View goodsInfoLayout,GoodsDetailModel currentGoodsDetailModel, Fragment context, String goodsId, String
            extraId){
        currentState.show(goodsInfoLayout,currentGoodsDetailModel,context,goodsId,extraId);
    }

    public void switchClick(View goodsInfoLayout,GoodsDetailModel currentGoodsDetailModel, Fragment context, String goodsId, String
            extraId){
        currentState.switchClick(goodsInfoLayout,currentGoodsDetailModel,context,goodsId,extraId);
    }



}
