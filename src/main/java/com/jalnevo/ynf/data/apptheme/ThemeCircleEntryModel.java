/*
 * Serializable holder of one background image URL. ThemeHomeModel nests an instance of it under
 * its circleEntry field.
 */
package com.jalnevo.ynf.data.apptheme;

import java.io.Serializable;

/**
 * 服务图标位置
 */

public class ThemeCircleEntryModel implements Serializable {

    private String backgroundImageUrl;



    public String getBackgroundImageUrl() {
        return backgroundImageUrl;
    }

    public void setBackgroundImageUrl(String backgroundImageUrl) {
        this.backgroundImageUrl = backgroundImageUrl;
    }
}
