/*
 * Serializable root of a theme that holds one ThemeRegionModel reference, null until set.
 * Serializing it also serializes that region object.
 */
package com.jalnevo.ynf.data.apptheme;

import java.io.Serializable;

public class ThemeModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private ThemeRegionModel themeRegion;//各区域主题

    public ThemeRegionModel getThemeRegion() {
        return themeRegion;
    }

    public void setThemeRegion(ThemeRegionModel themeRegion) {
        this.themeRegion = themeRegion;
    }
}
