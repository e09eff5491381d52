/*
 * Serializable activity record pairing a begin and end value with the WxshareTemplate that holds
 * the share's title, image URL and template type.
 */
package com.jalnevo.ynf.mvp.model;

import java.io.Serializable;

public class WxshareActivityDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private long beginDate;
    private long endDate;
    private WxshareTemplate wxshareTemplate;

    public long getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(long beginDate) {
        this.beginDate = beginDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public WxshareTemplate getWxshareTemplate() {
        return wxshareTemplate;
    }

    /**
     * Stores the given template reference itself, so later changes to that object show through
     * getWxshareTemplate.
     */
    public void setWxshareTemplate(WxshareTemplate wxshareTemplate) {
        this.wxshareTemplate = wxshareTemplate;
    }
}
