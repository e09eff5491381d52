/*
 * Serializable bean for a subject block: an id, an image, how many goods to show, and a goods list
 * that reuses HotSaleRankModel.
 */
package com.jalnevo.ynf.bdata;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SubjectModel implements Serializable {

    /**
     * Fixed, so serialized copies stay readable as long as the fields remain compatible.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String image;
    private int show_number;//显示商品数
    /**
     * Starts empty, so getGoodsList returns a list until a setter replaces it.
     */
    private List<HotSaleRankModel> goodsList = new ArrayList<HotSaleRankModel>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getShow_number() {
        return show_number;
    }

    public void setShow_number(int show_number) {
        this.show_number = show_number;
    }

    public List<HotSaleRankModel> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<HotSaleRankModel> goodsList) {
        this.goodsList = goodsList;
    }
}
