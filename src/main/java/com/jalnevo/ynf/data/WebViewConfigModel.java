/*
 * Holds web view settings: a code for the loading indicator and a list of right-side navigation
 * items.
 */
package com.jalnevo.ynf.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * WebView配置的Model
 * */
public class WebViewConfigModel implements Serializable {

    /**
     * Defaults to 0, which is neither of the codes the comment lists.
     */
    private int progressHidden;//加载页面过程中加载框是否隐藏 1-显示 2-隐藏
    /**
     * Starts as an empty ArrayList. The getter returns this same list, so adding to it changes
     * this object.
     */
    private ArrayList<NavRightItemsModel> navRightItems=new ArrayList<NavRightItemsModel>();

    public int getProgressHidden() {
        return progressHidden;
    }

    public void setProgressHidden(int progressHidden) {
        this.progressHidden = progressHidden;
    }

    public ArrayList<NavRightItemsModel> getNavRightItems() {
        return navRightItems;
    }

    public void setNavRightItems(ArrayList<NavRightItemsModel> navRightItems) {
        this.navRightItems = navRightItems;
    }

}
