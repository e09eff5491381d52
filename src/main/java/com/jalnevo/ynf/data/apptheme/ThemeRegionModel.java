/*
 * Root of the theme tree, with five nullable references: navigation bar, tab bar, home, category
 * and user centre, each set independently. Callers walk down from here, for example
 * getHome().getCircleEntry().getBackgroundImageUrl(). Each step can return null, because nothing
 * here fills defaults.
 */
package com.jalnevo.ynf.data.apptheme;

import java.io.Serializable;

/**
 * 获取主题
 */

public class ThemeRegionModel implements Serializable {

    private ThemeNavigationBarModel navigationBar;
    private ThemeTabBarModel tabBar;
    private ThemeHomeModel home;
    private ThemeCategoryModel category;
    private ThemeUserCenterModel userCenter;

    public ThemeNavigationBarModel getNavigationBar() {
        return navigationBar;
    }

    public void setNavigationBar(ThemeNavigationBarModel navigationBar) {
        this.navigationBar = navigationBar;
    }

    public ThemeTabBarModel getTabBar() {
        return tabBar;
    }

    public void setTabBar(ThemeTabBarModel tabBar) {
        this.tabBar = tabBar;
    }

    public ThemeHomeModel getHome() {
        return home;
    }

    public void setHome(ThemeHomeModel home) {
        this.home = home;
    }

    public ThemeCategoryModel getCategory() {
        return category;
    }

    public void setCategory(ThemeCategoryModel category) {
        this.category = category;
    }

    public ThemeUserCenterModel getUserCenter() {
        return userCenter;
    }

    public void setUserCenter(ThemeUserCenterModel userCenter) {
        this.userCenter = userCenter;
    }

    /**
     * Builds a debug string by concatenating each child. None of the five child types defines its
     * own toString, so they print as class name plus hash code, and unset children print as null.
     */
    @Override
    public String toString() {
        return "ThemeRegionModel{" +
                "navigationBar=" + navigationBar +
                ", tabBar=" + tabBar +
                ", home=" + home +
                ", category=" + category +
                ", userCenter=" + userCenter +
                '}';
    }
}
