/*
 * Holds app-wide values: a config key, a share-page URL built from AppConfig.H5_BASE_URL at class
 * load, and mutable static strings that any code may read or overwrite.
 */
package com.app.util;

import com.jalnevo.ynf.AppConfig;

/**
 * 全局共享的值
 */
public class AppGlobals {
    /** 搜索框提示语的配置 key */
    public static final String SEARCH_HINT = "search_slogan";
    /** 测肤结果分享页 */
    public static final String FACE_SHARE_URL = AppConfig.H5_BASE_URL + "/h/face-share.html";

    /** 购物车置顶的赠品 */
    public static String shoppingTopGift;
    /**
     * Plain unsynchronized static fields; each stays null until some code assigns it.
     */
    public static String selectedGiftId;
    public static String pendingOrderInfo;
    public static String lastErrorText;
    public static String sessionValue;
    public static String cachedLoginValue;
}
