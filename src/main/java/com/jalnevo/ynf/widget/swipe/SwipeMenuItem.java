/*
 * Holds one menu button's resolved look. Title and both colours are given as resource ids and
 * resolved through the context at once, so getters return text and colour values. Size and width
 * are stored as given.
 */
package com.jalnevo.ynf.widget.swipe;

import android.content.Context;

/**
 * 侧滑菜单项（仿 baoyz SwipeMenuListView 的 SwipeMenuItem）。
 * 背景色、标题、标题颜色均以资源 id 设置，保存解析后的值。
 */
public class SwipeMenuItem {

    private Context mContext;
    private String title;
    private int background;
    private int titleColor;
    /**
     * Size in sp; 0 leaves the TextView's default size.
     */
    private int titleSize;
    /**
     * Used as the button's layout width in pixels.
     */
    private int width;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(int resId) {
        this.title = mContext.getString(resId);
    }

    public int getBackground() {
        return background;
    }

    public void setBackground(int resId) {
        this.background = mContext.getResources().getColor(resId);
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int resId) {
        this.titleColor = mContext.getResources().getColor(resId);
    }

    public int getTitleSize() {
        return titleSize;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
