/*
 * Keeps the latest checkout-confirm and shopping-cart responses in static fields, each as raw JSON
 * next to its parsed model.
 */
package com.app.util;

import com.jalnevo.ynf.data.ConfirmDataModel;
import com.jalnevo.ynf.data.ShoppingCartDataModel;

/**
 * 最近一次结算校验和购物车的返回（原始 json 与解析结果）
 */
public class ConfirmDataCache {
    private static String confirmJson;
    private static ConfirmDataModel confirmData;
    private static String cartJson;
    private static ShoppingCartDataModel cartData;

    /**
     * Synchronized on the class, so each json/model pair is replaced in one step relative to the
     * other synchronized method.
     */
    public static synchronized void save(String json, ConfirmDataModel data) {
        confirmJson = json;
        confirmData = data;
    }

    public static synchronized void saveCartData(String json, ShoppingCartDataModel data) {
        cartJson = json;
        cartData = data;
    }
}
