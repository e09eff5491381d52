/*
 * Carries what one screen hands to another for a jump: a goods id, a commission activity id, an
 * int jump type, start and end class names as strings, and an optional GoodsDetailModel. Because
 * the class is Serializable, every non-transient field must be serializable too. A
 * GoodsDetailModel that is not would throw NotSerializableException when the package is written.
 */
package com.jalnevo.ynf.mvp.model;

import com.jalnevo.ynf.data.GoodsDetailModel;

import java.io.Serializable;

public class JumpPackage implements Serializable {
    private static final long serialVersionUID = 1L;

    private String mGoods_Id;

    private String commissionActId;

    /**
     * An int that defaults to 0 when unset. Its values are given by the callers that set it.
     */
    private int mJumpType;

    /**
     * Class names are kept as plain strings, so nothing checks that they name a real class until
     * something resolves them.
     */
    private String startClassName;

    private String endClassName;
    private GoodsDetailModel mGoodsDetailModel;

    /**
     * Leaves all strings and the model null and the jump type 0.
     */
    public JumpPackage() {/* nothing to do */}

    public String getStartClassName() {
        return startClassName;
    }

    public void setStartClassName(String startClassName) {
        this.startClassName = startClassName;
    }

    public String getEndClassName() {
        return endClassName;
    }

    public void setEndClassName(String endClassName) {
        this.endClassName = endClassName;
    }

    /**
     * The accessor names keep the "m" prefix, so JavaBeans property names such as
     * mGoodsDetailModel match the field names.
     */
    public GoodsDetailModel getmGoodsDetailModel() {
        return mGoodsDetailModel;
    }

    public void setmGoodsDetailModel(GoodsDetailModel mGoodsDetailModel) {
        this.mGoodsDetailModel = mGoodsDetailModel;
    }

    public String getmGoods_Id() {
        return mGoods_Id;
    }

    public void setmGoods_Id(String mGoods_Id) {
        this.mGoods_Id = mGoods_Id;
    }

    public String getCommissionActId() {
        return commissionActId;
    }

    public void setCommissionActId(String commissionActId) {
        this.commissionActId = commissionActId;
    }

    public int getmJumpType() {
        return mJumpType;
    }

    public void setmJumpType(int mJumpType) {
        this.mJumpType = mJumpType;
    }

    /**
     * Prints every field, with the goods detail model through its own toString.
     */
    @Override
    public String toString() {
        return "JumpPackage{" +
                ", mGoods_Id='" + mGoods_Id + '\'' +
                ", commissionActId='" + commissionActId + '\'' +
                ", mJumpType=" + mJumpType +
                ", startClassName='" + startClassName + '\'' +
                ", endClassName='" + endClassName + '\'' +
                "mGoodsDetailModel=" + mGoodsDetailModel +
                '}';
    }
}
