/*
 * Cohere detail data built on GoodsDetailModel, adding a cohere code, the cohere goods, a progress
 * list of users and two integer flags. hasUserPartecipate is true only when user_partecipate_flag
 * is 1. achieve_prize_flag drives two helpers: 1 makes hasAchievePrize true and 2 makes
 * hasAddShoppingcart true, so at most one of them is true at a time. Any other value, such as 0,
 * leaves both false.
 */
package com.jalnevo.ynf.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CohereJsonModel extends GoodsDetailModel implements Serializable {
    private String cohere_code;
    private CohereGoodsModel cohere_goods;
    /**
     * Starts as an empty list, so callers can loop over it without a null check unless the setter
     * is given null.
     */
    private List<UserModel> cohere_progress = new ArrayList<>();
    private int achieve_prize_flag;
    private int user_partecipate_flag;

    public CohereGoodsModel getCohere_goods() {
        return cohere_goods;
    }

    public void setCohere_goods(CohereGoodsModel cohere_goods) {
        this.cohere_goods = cohere_goods;
    }

    public List<UserModel> getCohere_progress() {
        return cohere_progress;
    }

    public void setCohere_progress(List<UserModel> cohere_progress) {
        this.cohere_progress = cohere_progress;
    }

    public String getCohere_code() {
        return cohere_code;
    }

    public void setCohere_code(String cohere_code) {
        this.cohere_code = cohere_code;
    }

    public int getAchieve_prize_flag() {
        return achieve_prize_flag;
    }

    public void setAchieve_prize_flag(int achieve_prize_flag) {
        this.achieve_prize_flag = achieve_prize_flag;
    }

    public int getUser_partecipate_flag() {
        return user_partecipate_flag;
    }

    public void setUser_partecipate_flag(int user_partecipate_flag) {
        this.user_partecipate_flag = user_partecipate_flag;
    }

    public boolean hasUserPartecipate() {
        return user_partecipate_flag == 1;
    }

    public boolean hasAchievePrize() {
        return achieve_prize_flag == 1;
    }

    public boolean hasAddShoppingcart() {
        return achieve_prize_flag == 2;
    }
}
