/*
 * Serializable bean for one ranking list: an id, a name, how many goods to show and the goods
 * themselves.
 */
package com.jalnevo.ynf.bdata;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HotSaleRankListModel implements Serializable {

    /**
     * Fixed, so serialized copies stay readable as long as the fields remain compatible.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;//榜单名称
    private int show_number;//显示商品数
    /**
     * Starts empty, so a new model returns a list rather than null; setGoodsList stores whatever
     * is passed, null included.
     */
    private List<HotSaleRankModel> goodsList = new ArrayList<HotSaleRankModel>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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
