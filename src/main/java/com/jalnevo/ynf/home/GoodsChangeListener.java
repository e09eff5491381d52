/*
 * Callback interface that hands the changed goods item to its registered listener.
 */
package com.jalnevo.ynf.home;

import com.jalnevo.ynf.data.GoodsModel;

/**
 * 购物车商品（数量等）变化回调
 */
public interface GoodsChangeListener {

    void onGoodsChanged(GoodsModel goods);
}
