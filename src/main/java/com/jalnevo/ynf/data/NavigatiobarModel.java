/*
 * Describes one navigation bar entry: an id, a name, normal and selected image strings, normal and
 * selected word colours, and a url. It can also hold a StateListDrawable that switches image on
 * the selected state. The two-argument setDrawable builds that drawable from a normal and a
 * selected Drawable, and the one-argument form stores a ready-made one. The string fields are kept
 * exactly as set, with no parsing of the colours or images.
 */
package com.jalnevo.ynf.data;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import java.io.Serializable;

public class NavigatiobarModel implements Serializable {

    private int id;
    private String bar_name;
    private String image;
    private String selected_image;
    private String word_color;
    private String selected_word_color;
    private String url;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getBar_name() {
        return bar_name;
    }

    public void setBar_name(String bar_name) {
        this.bar_name = bar_name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getSelected_image() {
        return selected_image;
    }

    public void setSelected_image(String selected_image) {
        this.selected_image = selected_image;
    }

    public String getSelected_word_color() {
        return selected_word_color;
    }

    public void setSelected_word_color(String selected_word_color) {
        this.selected_word_color = selected_word_color;
    }

    public String getWord_color() {
        return word_color;
    }

    public void setWord_color(String word_color) {
        this.word_color = word_color;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * drawable stays null until one of the setDrawable methods runs, so getDrawable can return
     * null.
     */
    private StateListDrawable drawable;

    public StateListDrawable getDrawable() {
        return drawable;
    }

    public void setDrawable(StateListDrawable drawable) {
        this.drawable = drawable;
    }

    /**
     * Each call replaces any earlier drawable with a new StateListDrawable that shows
     * selectedNinePathDrawable while the view is selected and ninePathDrawable otherwise.
     */
    public void setDrawable(Drawable ninePathDrawable, Drawable selectedNinePathDrawable) {
        drawable = new StateListDrawable();

        // The negated attribute in the next entry matches only views that are not selected, so any
        // view state meets exactly one of the two entries, whatever their order.
        drawable.addState(new int[] { android.R.attr.state_selected }, selectedNinePathDrawable);
        drawable.addState(new int[] { -android.R.attr.state_selected }, ninePathDrawable);
    }

    @Override
    public String toString() {
        return "NavigatiobarModel{" +
                "id=" + id +
                ", bar_name='" + bar_name + '\'' +
                ", image='" + image + '\'' +
                ", selected_image='" + selected_image + '\'' +
                ", word_color='" + word_color + '\'' +
                ", selected_word_color='" + selected_word_color + '\'' +
                ", url='" + url + '\'' +
                ", drawable=" + drawable +
                '}';
    }
}
