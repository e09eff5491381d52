/*
 * Product category data made of a category list, a list of hot-sale goods briefs and a map of
 * categories keyed by string. All three start empty, so the getters return non-null collections
 * until a setter replaces them.
 */
package com.jalnevo.ynf.data;

import com.jalnevo.ynf.bdata.HotSaleRankModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

//商品分类数据
public class CategoryDataModel {
    private List<ClassifyInfoModel> category = new ArrayList<>();
    private List<HotSaleRankModel> goodsBrief = new ArrayList<>();
    /**
     * The map is independent of the category list, and nothing here keeps the two in sync.
     */
    private HashMap<String, ClassifyInfoModel> categoryMap = new HashMap<>();

    public HashMap<String, ClassifyInfoModel> getCategoryMap() {
        return categoryMap;
    }

    public void setCategoryMap(HashMap<String, ClassifyInfoModel> categoryMap) {
        this.categoryMap = categoryMap;
    }

    public List<ClassifyInfoModel> getCategory() {
        return category;
    }

    public void setCategory(List<ClassifyInfoModel> category) {
        this.category = category;
    }

    public List<HotSaleRankModel> getGoodsBrief() {
        return goodsBrief;
    }

    public void setGoodsBrief(List<HotSaleRankModel> goodsBrief) {
        this.goodsBrief = goodsBrief;
    }
}
