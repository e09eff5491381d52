/*
 * Serializable description of one tab's look: its text, image address and text colour, each in a
 * normal and a selected variant. Every value is a string stored as given, with no parsing of
 * colours or addresses.
 */
package com.jalnevo.ynf.data.apptheme;

import java.io.Serializable;

public class ThemeTabChildModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String text;//tab 文字
    /**
     * Colours are kept as raw strings, so parsing them and handling a malformed value is left to
     * the code that applies them.
     */
    private String textColor;
    private String selectedTextColor;
    /**
     * The normal and selected image addresses are independent, and a missing selected image is not
     * filled from the normal one here.
     */
    private String imageUrl;//tab 图标
    private String selectedImageUrl;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public String getSelectedTextColor() {
        return selectedTextColor;
    }

    public void setSelectedTextColor(String selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getSelectedImageUrl() {
        return selectedImageUrl;
    }

    public void setSelectedImageUrl(String selectedImageUrl) {
        this.selectedImageUrl = selectedImageUrl;
    }
}
