/*
 * Models a shopping cart: ordinary goods, gift goods, rebate activities that each carry their own
 * goods, an item count and one top gift. The three lists start empty, goodsList and giftGoodsList
 * in the constructor and rebateGoodsList at its declaration, so a new object returns no null list
 * until a setter is passed null. The nested RebateGoodsListBean groups the goods of one rebate
 * activity with its threshold, rebate amount, type code and the RebateActivity entries to display.
 */
package com.jalnevo.ynf.data;

import com.jalnevo.ynf.data.shoppingtrolley.RebateActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShoppingCartDataModel implements Serializable {
    private List<GoodsModel> goodsList;
    private List<GoodsModel> giftGoodsList;// 赠品goods
    /**
     * Initialized where it is declared, while the other two lists get their empty values in the
     * constructor. Both run for every object built with new.
     */
    private List<RebateGoodsListBean> rebateGoodsList = new ArrayList<RebateGoodsListBean>();// 返利goods
    /**
     * An int count that defaults to 0. It is set directly and is not computed from the lists.
     */
    private int totalAmount;// 总件数
    /**
     * The only goods field with no default, so it stays null until set.
     */
    private GoodsModel topGiftGoods;

    /**
     * Gives goodsList and giftGoodsList empty ArrayLists so callers can add to them right away.
     */
    public ShoppingCartDataModel() {
        goodsList = new ArrayList<>();
        giftGoodsList = new ArrayList<>();
    }

    public List<RebateGoodsListBean> getRebateGoodsList() {
        return rebateGoodsList;
    }

    public void setRebateGoodsList(List<RebateGoodsListBean> rebateGoodsList) {
        this.rebateGoodsList = rebateGoodsList;
    }

    public int getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(int totalAmount) {
        this.totalAmount = totalAmount;
    }

    public List<GoodsModel> getGiftGoodsList() {
        return giftGoodsList;
    }

    public void setGiftGoodsList(List<GoodsModel> giftGoodsList) {
        this.giftGoodsList = giftGoodsList;
    }

    public GoodsModel getTopGiftGoods() {
        return topGiftGoods;
    }

    public void setTopGiftGoods(GoodsModel topGiftGoods) {
        this.topGiftGoods = topGiftGoods;
    }

    public List<GoodsModel> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<GoodsModel> goodsList) {
        this.goodsList = goodsList;
    }

    /**
     * Prints totalAmount first, then each collection and topGiftGoods through their own toString.
     */
    @Override
    public String toString() {
        return "ShoppingCartDataModel{" +
                "totalAmount=" + totalAmount +
                ", goodsList=" + goodsList +
                ", giftGoodsList=" + giftGoodsList +
                ", topGiftGoods=" + topGiftGoods +
                ", rebateGoodsList=" + rebateGoodsList +
                '}';
    }

    /**
     * A static nested class, so it holds no reference to an enclosing cart and can be built on its
     * own.
     */
    public static class RebateGoodsListBean implements Serializable {
        private String id;
        /**
         * The amounts are int, so fractional values cannot be held. Both default to 0 when unset.
         */
        private int start_amount;//	满多少钱
        private int rebate_amount;//	返多少钱
        private String start_time;//	开始时间（非必须）
        private String end_time;//	结束时间（非必须）
        /**
         * A String flag that is null when unset. The comment names only the enabled value.
         */
        private String is_enabled;//	是否启用:Y:启用
        /**
         * Defaults to 0, which the comment gives as the case with no rebate button.
         */
        private int rebateType; //0：不需要显示返利按钮 1：满返分期；2：已领完；3：待付尾款；4：已参与；5：其他
        /**
         * A long millisecond value that is 0 when unset.
         */
        private long lastGoodsCreatetime;//	该活动下最后一个商品的创建时间(时分秒),毫秒,已按商品中的最后一秒
        /**
         * Unlike the outer lists, goods and rebates have no default and stay null until set.
         */
        private List<GoodsModel> goods;
        private List<RebateActivity> rebates;//满返显示其中activityName

        public List<RebateActivity> getRebates() {
            return rebates;
        }

        public void setRebates(List<RebateActivity> rebates) {
            this.rebates = rebates;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getStart_amount() {
            return start_amount;
        }

        public void setStart_amount(int start_amount) {
            this.start_amount = start_amount;
        }

        public int getRebate_amount() {
            return rebate_amount;
        }

        public void setRebate_amount(int rebate_amount) {
            this.rebate_amount = rebate_amount;
        }

        public String getStart_time() {
            return start_time;
        }

        public void setStart_time(String start_time) {
            this.start_time = start_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public void setEnd_time(String end_time) {
            this.end_time = end_time;
        }

        public String getIs_enabled() {
            return is_enabled;
        }

        public void setIs_enabled(String is_enabled) {
            this.is_enabled = is_enabled;
        }

        public int getRebateType() {
            return rebateType;
        }

        public void setRebateType(int rebateType) {
            this.rebateType = rebateType;
        }

        public long getLastGoodsCreatetime() {
            return lastGoodsCreatetime;
        }

        public void setLastGoodsCreatetime(long lastGoodsCreatetime) {
            this.lastGoodsCreatetime = lastGoodsCreatetime;
        }

        public List<GoodsModel> getGoods() {
            return goods;
        }

        public void setGoods(List<GoodsModel> goods) {
            this.goods = goods;
        }
    }
}
