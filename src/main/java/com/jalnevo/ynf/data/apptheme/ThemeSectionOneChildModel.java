/*
 * Holds eight independent string entries for the first section of ThemeCategoryModel, one per
 * grouping such as facialMask, bodyLotion, kit and menSpecial, plus an other entry. Each getter
 * returns its field as stored and each setter overwrites it. No field is validated or defaulted,
 * so any entry never set reads as null.
 */
package com.jalnevo.ynf.data.apptheme;

import java.io.Serializable;

/**
 * 首页主题 分区 实体
 */

public class ThemeSectionOneChildModel implements Serializable {

    /**
     * Values are stored exactly as given. An empty string and null stay distinct, and nothing here
     * checks a value's content or format.
     */
    private String meizhuang;
    private String facialMask;
    private String emollientWater;
    private String bodyLotion;
    private String facialCleanser;
    private String kit;
    private String menSpecial;
    private String other;

    public String getMeizhuang() {
        return meizhuang;
    }

    public void setMeizhuang(String meizhuang) {
        this.meizhuang = meizhuang;
    }

    public String getFacialMask() {
        return facialMask;
    }

    public void setFacialMask(String facialMask) {
        this.facialMask = facialMask;
    }

    public String getEmollientWater() {
        return emollientWater;
    }

    public void setEmollientWater(String emollientWater) {
        this.emollientWater = emollientWater;
    }

    public String getBodyLotion() {
        return bodyLotion;
    }

    public void setBodyLotion(String bodyLotion) {
        this.bodyLotion = bodyLotion;
    }

    public String getFacialCleanser() {
        return facialCleanser;
    }

    public void setFacialCleanser(String facialCleanser) {
        this.facialCleanser = facialCleanser;
    }

    public String getKit() {
        return kit;
    }

    public void setKit(String kit) {
        this.kit = kit;
    }

    public String getMenSpecial() {
        return menSpecial;
    }

    public void setMenSpecial(String menSpecial) {
        this.menSpecial = menSpecial;
    }

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }
}
