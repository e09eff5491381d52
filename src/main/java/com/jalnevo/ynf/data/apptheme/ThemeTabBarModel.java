/*
 * Describes the bottom tab bar theme: one shared background image URL plus seven
 * ThemeTabChildModel slots, one per tab (home, category, tabMeila, shopping cart, user centre,
 * activity and membership). ThemeRegionModel holds it in its tabBar field. Every accessor passes
 * the value straight through, so a tab left unset stays null and the reader decides how to handle
 * that.
 */
package com.jalnevo.ynf.data.apptheme;

import java.io.Serializable;

/**
 * 切换系统的 tab 栏
 */

public class ThemeTabBarModel implements Serializable {

    /**
     * tab 栏 背景图
     */
    private String backgroundImageUrl;

    /**
     * The seven slots share the ThemeTabChildModel type but are independent. Setting one never
     * touches another or the shared backgroundImageUrl, and the same tab object may be assigned to
     * several slots. The order of the accessors below does not follow the field order.
     */
    private ThemeTabChildModel tabHome;
    private ThemeTabChildModel tabCategory;
    private ThemeTabChildModel tabMeila;
    private ThemeTabChildModel tabShoppingCart;
    private ThemeTabChildModel tabUserCenter;
    private ThemeTabChildModel tabActivity;
    private ThemeTabChildModel tabMemberShip;

    public ThemeTabChildModel getTabMemberShip() {
        return tabMemberShip;
    }

    public void setTabMemberShip(ThemeTabChildModel tabMemberShip) {
        this.tabMemberShip = tabMemberShip;
    }

    public ThemeTabChildModel getTabActivity() {
        return tabActivity;
    }

    public void setTabActivity(ThemeTabChildModel tabActivity) {
        this.tabActivity = tabActivity;
    }

    public ThemeTabChildModel getTabHome() {
        return tabHome;
    }

    public void setTabHome(ThemeTabChildModel tabHome) {
        this.tabHome = tabHome;
    }

    public ThemeTabChildModel getTabCategory() {
        return tabCategory;
    }

    public void setTabCategory(ThemeTabChildModel tabCategory) {
        this.tabCategory = tabCategory;
    }

    public ThemeTabChildModel getTabMeila() {
        return tabMeila;
    }

    public void setTabMeila(ThemeTabChildModel tabMeila) {
        this.tabMeila = tabMeila;
    }

    public ThemeTabChildModel getTabShoppingCart() {
        return tabShoppingCart;
    }

    public void setTabShoppingCart(ThemeTabChildModel tabShoppingCart) {
        this.tabShoppingCart = tabShoppingCart;
    }

    public ThemeTabChildModel getTabUserCenter() {
        return tabUserCenter;
    }

    public void setTabUserCenter(ThemeTabChildModel tabUserCenter) {
        this.tabUserCenter = tabUserCenter;
    }

    public String getBackgroundImageUrl() {
        return backgroundImageUrl;
    }

    public void setBackgroundImageUrl(String backgroundImageUrl) {
        this.backgroundImageUrl = backgroundImageUrl;
    }
}
