/*
 * Serializable share template holding an integer template type, a title and an image URL;
 * WxshareActivityDTO keeps one per activity.
 */
package com.jalnevo.ynf.mvp.model;

import java.io.Serializable;

public class WxshareTemplate implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Primitive int, so an unset template type reads as 0, not null.
     */
    private int templateType;
    private String title;
    private String imgUrl;

    public int getTemplateType() {
        return templateType;
    }

    public void setTemplateType(int templateType) {
        this.templateType = templateType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
