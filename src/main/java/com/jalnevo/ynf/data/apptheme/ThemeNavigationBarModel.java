/*
 * Carries the top navigation bar background image URL for ThemeRegionModel's navigationBar field.
 * The getter and setter pass the string through unchecked, so null is allowed.
 */
package com.jalnevo.ynf.data.apptheme;

import java.io.Serializable;

/**
 * 切换系统的 导航栏
 */

public class ThemeNavigationBarModel implements Serializable {

    /**
     * 顶部导航栏 背景图
     */
    private String backgroundImageUrl;

    public String getBackgroundImageUrl() {
        return backgroundImageUrl;
    }

    public void setBackgroundImageUrl(String backgroundImageUrl) {
        this.backgroundImageUrl = backgroundImageUrl;
    }
}
