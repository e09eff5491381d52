package com.jalnevo.ynf.bdata;

import java.io.Serializable;

/**
 * Serializable bean for one ranked goods item: id, name, image and watermark URLs, shop and market
 * prices, and an efficacy text.
 */
public class HotSaleRankModel implements Serializable {

    /**
     * Fixed, so serialized copies stay readable as long as the fields remain compatible.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String goods_name;
    private String goods_img;
    private String watermarkUrl;
    /**
     * Both prices are doubles and read 0.0 until set.
     */
    private double shop_price;
    private double market_price;
    private String efficacy;//功效

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getGoods_img() {
        return goods_img;
    }

    public void setGoods_img(String goods_img) {
        this.goods_img = goods_img;
    }

    public String getWatermarkUrl() {
        return watermarkUrl;
    }

    public void setWatermarkUrl(String watermarkUrl) {
        this.watermarkUrl = watermarkUrl;
    }

    public double getShop_price() {
        return shop_price;
    }

    public void setShop_price(double shop_price) {
        this.shop_price = shop_price;
    }

    public double getMarket_price() {
        return market_price;
    }

    public void setMarket_price(double market_price) {
        this.market_price = market_price;
    }

    public String getEfficacy() {
        return efficacy;
    }

    public void setEfficacy(String efficacy) {
        this.efficacy = efficacy;
    }
}
