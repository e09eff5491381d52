/*
 * Groups the user centre background image URL with its icon list, a ThemeUserCenterChildModel. The
 * two are independent nullable references, so the icon list can be set while the background stays
 * null, or the other way round.
 */
package com.jalnevo.ynf.data.apptheme;

import java.io.Serializable;

/**
 * 切换系统的 个人中心
 */

public class ThemeUserCenterModel implements Serializable {

    private String backgroundImageUrl;

    private ThemeUserCenterChildModel iconList;


    public String getBackgroundImageUrl() {
        return backgroundImageUrl;
    }

    public void setBackgroundImageUrl(String backgroundImageUrl) {
        this.backgroundImageUrl = backgroundImageUrl;
    }

    public ThemeUserCenterChildModel getIconList() {
        return iconList;
    }

    public void setIconList(ThemeUserCenterChildModel iconList) {
        this.iconList = iconList;
    }
}
