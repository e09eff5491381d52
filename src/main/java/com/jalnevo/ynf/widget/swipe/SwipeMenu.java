/*
 * An ordered list of menu items: a SwipeMenuCreator fills it, and SwipeMenuListView reads it to
 * build one button per item, left to right.
 */
package com.jalnevo.ynf.widget.swipe;

import java.util.ArrayList;
import java.util.List;

/**
 * 一行的侧滑菜单，由 SwipeMenuCreator 往里添加菜单项
 */
public class SwipeMenu {

    private final List<SwipeMenuItem> menuItems = new ArrayList<SwipeMenuItem>();

    public void addMenuItem(SwipeMenuItem item) {
        menuItems.add(item);
    }

    List<SwipeMenuItem> getMenuItems() {
        return menuItems;
    }
}
