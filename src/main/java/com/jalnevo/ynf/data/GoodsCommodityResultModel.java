/*
 * Serializable result of a goods lookup that holds a belongs-to-app flag, a skip type, a goods id
 * and the commodity details, all stored as given.
 */
package com.jalnevo.ynf.data;

import java.io.Serializable;

public class GoodsCommodityResultModel implements Serializable {
    /**
     * The flag and the skip type are plain Strings with no helpers here, so callers must interpret
     * their raw text values.
     */
    private String isBelongToApp;
    private String skipType;
    private String goodsId;
    private GoodsCommodityModel goodsCommodity;

    public String getIsBelongToApp() {
        return isBelongToApp;
    }

    public void setIsBelongToApp(String isBelongToApp) {
        this.isBelongToApp = isBelongToApp;
    }

    public String getSkipType() {
        return skipType;
    }

    public void setSkipType(String skipType) {
        this.skipType = skipType;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public GoodsCommodityModel getGoodsCommodity() {
        return goodsCommodity;
    }

    public void setGoodsCommodity(GoodsCommodityModel goodsCommodity) {
        this.goodsCommodity = goodsCommodity;
    }
}
