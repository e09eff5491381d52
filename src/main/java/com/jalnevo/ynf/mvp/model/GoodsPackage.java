/*
 * Serializable pair of string IDs, a goods ID and a commission activity ID, set and read through
 * plain accessors.
 */
package com.jalnevo.ynf.mvp.model;

import java.io.Serializable;

public class GoodsPackage implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Both IDs start null, and nothing here checks that they are set together.
     */
    private String goodsId;
    private String commissionActivityId;

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getCommissionActivityId() {
        return commissionActivityId;
    }

    public void setCommissionActivityId(String commissionActivityId) {
        this.commissionActivityId = commissionActivityId;
    }
}
