/*
 * Describes a cart prompt: a pop-up flag, a list of prompt goods, one rebate entry and one
 * meet-activity entry. Only goodsList has a default, an empty list. rebate and meetActivity stay
 * null until set.
 */
package com.jalnevo.ynf.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShoppingCartPromptModel implements Serializable {

    /**
     * Defaults to 0, the comment's no-pop-up value, when never set.
     */
    private int isPopUp; //是否弹出	1弹出，0不弹出
    private List<PromptGoodsModel> goodsList = new ArrayList<>();
    private PromptRebateModel rebate;
    private PromptMeetModel meetActivity;


    public int getIsPopUp() {
        return isPopUp;
    }

    public void setIsPopUp(int isPopUp) {
        this.isPopUp = isPopUp;
    }

    public List<PromptGoodsModel> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<PromptGoodsModel> goodsList) {
        this.goodsList = goodsList;
    }

    public PromptMeetModel getMeetActivity() {
        return meetActivity;
    }

    public void setMeetActivity(PromptMeetModel meetActivity) {
        this.meetActivity = meetActivity;
    }

    public PromptRebateModel getRebate() {
        return rebate;
    }

    public void setRebate(PromptRebateModel rebate) {
        this.rebate = rebate;
    }

    /**
     * Prints all four fields, with the nested models shown through their own toString.
     */
    @Override
    public String toString() {
        return "ShoppingCartPromptModel{" +
                "isPopUp=" + isPopUp +
                ", goodsList=" + goodsList +
                ", rebate=" + rebate +
                ", meetActivity=" + meetActivity +
                '}';
    }
}
