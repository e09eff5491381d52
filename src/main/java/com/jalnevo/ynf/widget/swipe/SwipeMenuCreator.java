/*
 * Called each time a new row wrapper is built, to fill that row's empty menu.
 */
package com.jalnevo.ynf.widget.swipe;

/**
 * 为列表的每一行创建侧滑菜单
 */
public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
