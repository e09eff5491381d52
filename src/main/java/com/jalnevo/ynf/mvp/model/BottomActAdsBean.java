/*
 * Serializable holder for a bottom activity ad: an image, plus a dynamic ad type and its detail,
 * all strings with plain accessors.
 */
package com.jalnevo.ynf.mvp.model;

import java.io.Serializable;

public class BottomActAdsBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String image;
    /**
     * Kept as text; nothing here interprets the type or its detail.
     */
    private String adTypeDynamic;
    private String adTypeDynamicDetail;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getAdTypeDynamic() {
        return adTypeDynamic;
    }

    public void setAdTypeDynamic(String adTypeDynamic) {
        this.adTypeDynamic = adTypeDynamic;
    }

    public String getAdTypeDynamicDetail() {
        return adTypeDynamicDetail;
    }

    public void setAdTypeDynamicDetail(String adTypeDynamicDetail) {
        this.adTypeDynamicDetail = adTypeDynamicDetail;
    }
}
