/*
 * Nests one ThemeCircleEntryModel under circleEntry. ThemeRegionModel keeps an instance in its
 * home field, so callers reach the URL in two steps.
 */
package com.jalnevo.ynf.data.apptheme;

import java.io.Serializable;

/**
 * 服务图标位置
 */

public class ThemeHomeModel implements Serializable {

    private ThemeCircleEntryModel circleEntry;

    public ThemeCircleEntryModel getCircleEntry() {
        return circleEntry;
    }

    public void setCircleEntry(ThemeCircleEntryModel circleEntry) {
        this.circleEntry = circleEntry;
    }
}
