/*
 * Wraps a single background image URL string in a Serializable holder. The value stays null until
 * setBackgroundImageUrl stores one.
 */
package com.jalnevo.ynf.data.apptheme;

import java.io.Serializable;

public class ThemeCircleEntryChildModel implements Serializable {

    private String backgroundImageUrl;


    public String getBackgroundImageUrl() {
        return backgroundImageUrl;
    }

    public void setBackgroundImageUrl(String backgroundImageUrl) {
        this.backgroundImageUrl = backgroundImageUrl;
    }
}
