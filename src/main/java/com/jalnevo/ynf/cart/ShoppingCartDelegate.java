/*
 * Keeps a shopping cart's flattened goods list and works out its totals and tiered rebates.
 * setCartData flattens rebate groups and normal goods into the shared goodsList and tags each item
 * with a type and a group id. The two inner calculators then read that list and the cart data to
 * find a group's checked goods, the tier they reach, the amount saved and a display mark. A set of
 * checked goods ids lets checked state be read out of the models (refreshCheckedIds) and written
 * back to them (applyCheckedState). Totals add normal, rebate and gift goods, and the payable
 * amount subtracts the summed rebate savings.
 */
package com.jalnevo.ynf.cart;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.component.common.log.Logger;
import com.google.common.base.Predicate;
import com.google.common.collect.Lists;
import com.google.common.collect.Iterables;
import com.jalnevo.common.utils.RebateComparators;
import com.jalnevo.ynf.R;
import com.jalnevo.ynf.data.GoodsModel;
import com.jalnevo.ynf.data.ShoppingCartDataModel;
import com.jalnevo.ynf.data.shoppingtrolley.RebateActivity;
import com.jalnevo.ynf.home.ShoppingCartFragment;
import com.app.util.NumberUtils;
import com.app.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ShoppingCartDelegate {
    private static final String TAG = "ShoppingCartDelegate";
    /**
     * Goods ids (goods_id, not id) of checked items. refreshCheckedIds and checkGoods fill it, and
     * applyCheckedState copies it back onto the models. Being a set, duplicate goods ids collapse
     * to one entry.
     */
    private final Set<String> checkedGoodsIds;

    /**
     * Id of the chosen gift, compared with GoodsModel.getId. An empty string means no gift is
     * chosen, which is what hasCheckedGift and applyCheckedState test.
     */
    private String checkedGiftId;
    /**
     * The outer getRebateMark picks this calculator. AmountRebateCalculator.getRebateMark reads it
     * to find the matched tier, so it relies on that method having set it first.
     */
    private RebateCalculator currentCalculator;

    /**
     * Base for the two rebate calculators. As an inner class it reads the outer goodsList and
     * cartData directly, so its results follow whatever setCartData last loaded.
     */
    public abstract class RebateCalculator {
        private final String tag = TAG + "." + this.getClass().getSimpleName();

        /**
         * Sums goods_number times shop_price over one group's checked goods, using NumberUtils for
         * the arithmetic. For example, checked items of 3 at 10.0 and 1 at 25.0 give 55.0. Returns
         * 0 when the group has no checked goods.
         */
        public double sumCheckedPrice(final String activityId) {
            List<GoodsModel> checkedRebateGoods = getCheckedGoods(activityId);
            double originalPrice = 0.0f;
            if (checkedRebateGoods != null && checkedRebateGoods.size() > 0) {
                for (int i = 0; i < checkedRebateGoods.size(); i++) {
                    GoodsModel goodsModel = checkedRebateGoods.get(i);
                    // Repeats the filters that getCheckedGoods already applied: rebate item,
                    // checked, and same group.
                    if (goodsModel.getCustomGoodsType() != 0
                            && goodsModel.isChecked() && TextUtils.equals(goodsModel.getRebateActivityId(), activityId)) {
                        originalPrice = NumberUtils.add(originalPrice, NumberUtils.multiply(goodsModel.getGoods_number(), goodsModel.getShop_price()));
                    }
                }
            }

            Logger.log(tag, Logger.callerInfo() + "originalPrice:" + originalPrice+",rebateActivityId:"+activityId);

            return originalPrice;
        }

        /**
         * Returns the tier list of the group with the given id, or a new empty list when no group
         * matches.
         */
        List<RebateActivity> getRebates(String rebateActivityId) {
            ShoppingCartDataModel.RebateGoodsListBean rebateGroup = findRebateGroup(rebateActivityId);
            if (rebateGroup != null) {
                return rebateGroup.getRebates();
            }
            return new ArrayList<RebateActivity>();
        }

        /**
         * Checked rebate items of one group. Filters getRebateGoods by rebate activity id and
         * checked flag, then copies the result into a new list. Normal goods (type 0) never
         * appear, because getRebateGoods drops them.
         */
        public List<GoodsModel> getCheckedGoods(final String activityId) {
            // A null or empty goods list returns an empty list, so callers can take size() without
            // a null check.
            if (goodsList == null || goodsList.size() == 0) {
                return new ArrayList<GoodsModel>();
            }

            List<GoodsModel> rebatedGoods = getRebateGoods();
            Iterable<GoodsModel> filteredRebatedGoods = Iterables.filter(rebatedGoods, new Predicate<GoodsModel>() {
                @Override
                public boolean apply(final GoodsModel input) {
                    return TextUtils.equals(input.getRebateActivityId(), activityId) && input.isChecked();
                }
            });

            return Lists.newArrayList(filteredRebatedGoods);
        }

        /**
         * Text shown for a group. It depends on whether any goods are checked and whether a tier
         * is reached, and it is empty when no tier is found.
         */
        protected abstract String getRebateMark(String rebateActivityId);

        /**
         * Linear search of cartData's rebate groups by id using TextUtils.equals. Returns null
         * when the list is null or empty, or when no id matches.
         */
        ShoppingCartDataModel.RebateGoodsListBean findRebateGroup(final String rebateActivityId) {
            List<ShoppingCartDataModel.RebateGoodsListBean> rebateGoodsList = cartData.getRebateGoodsList();
            if (rebateGoodsList != null && rebateGoodsList.size() > 0) {
                for (ShoppingCartDataModel.RebateGoodsListBean bean : rebateGoodsList) {
                    if (TextUtils.equals(rebateActivityId, bean.getId())) {
                        return bean;
                    }
                }
            }

            return null;
        }

        /**
         * Highest tier the current checked goods reach, or null if none is reached.
         */
        public abstract RebateActivity findMatchedRebate(String rebateActivityId);

        /**
         * Lowest tier. Sorts the group's tiers by start amount ascending and returns the first
         * with a start amount of 0 or more, so tiers with negative start amounts are passed over.
         */
        public RebateActivity findFirstRebate(String rebateActivityId) {
            ShoppingCartDataModel.RebateGoodsListBean rebateGroup = findRebateGroup(rebateActivityId);
            if (rebateGroup != null) {
                List<RebateActivity> datas = rebateGroup.getRebates();
                // Collections.sort reorders the list that getRebates returned in place.
                // findMatchedRebate sorts the list it gets in descending order.
                Collections.sort(datas, new RebateComparators.RebateStartAmountAscComparator());

                Logger.log(tag, Logger.callerInfo() + "data:" + datas);

                for (RebateActivity activity : datas) {
                    if (activity.getStartAmount() >= 0) {
                        return activity;
                    }
                }
            }
            return null;
        }

        /**
         * All rebate items, meaning those with a custom goods type other than 0 (rebuildGoodsList
         * sets 1 for amount tiers and 2 for count tiers). They are copied into a new list, and a
         * null or empty goods list gives an empty list.
         */
        public List<GoodsModel> getRebateGoods() {
            if (goodsList == null || goodsList.size() == 0) {
                return new ArrayList<GoodsModel>();
            }
            Iterable<GoodsModel> rebated = Iterables.filter(goodsList, new Predicate<GoodsModel>() {
                @Override
                public boolean apply(final GoodsModel input) {
                    return input.getCustomGoodsType() != 0;
                }
            });
            List<GoodsModel> rebatedGoods = Lists.newArrayList(rebated);

            return rebatedGoods;
        }

        /**
         * Returns the group's checked total after its rebate, not the amount saved.
         * calculateRebateTotal subtracts this from sumCheckedPrice to get the saving.
         */
        public abstract double calculateDiscount(String rebateActivityId);
    }

    /**
     * Both calculators are created once and read this delegate's shared goodsList and cartData.
     */
    private final RebateCalculator amountCalculator = new AmountRebateCalculator();
    private final RebateCalculator countCalculator = new CountRebateCalculator();
    /**
     * Starts as an empty model so lookups before setCartData have something to read. setCartData
     * replaces it and ignores null.
     */
    private ShoppingCartDataModel cartData = new ShoppingCartDataModel();

    private final Activity activity;
    /**
     * Caller-supplied list that rebuildGoodsList clears and refills in place. The reference is
     * never replaced, so the caller's list sees the new contents.
     */
    private final List<GoodsModel> goodsList;
    private GoodsModel topGiftGoods;

    /**
     * Starts with the amount calculator current, no checked goods and no gift chosen. goodsList
     * keeps its contents until setCartData rebuilds it.
     */
    public ShoppingCartDelegate(final Activity activity, final List<GoodsModel> goodsList, final GoodsModel topGiftGoods) {
        this.activity = activity;
        this.goodsList = goodsList;
        this.topGiftGoods = topGiftGoods;
        currentCalculator = amountCalculator;
        checkedGoodsIds = new HashSet<>();
        checkedGiftId = "";
    }

    public String getCheckedGiftId() {
        return checkedGiftId;
    }

    public void setCheckedGiftId(final String checkedGiftId) {
        this.checkedGiftId = checkedGiftId;
    }

    public RebateCalculator getAmountCalculator() {
        return amountCalculator;
    }

    public RebateCalculator getCountCalculator() {
        return countCalculator;
    }

    /**
     * Null data is ignored and leaves both cartData and goodsList as they were. Otherwise the
     * goods list is rebuilt at once from the new data.
     */
    public void setCartData(ShoppingCartDataModel cartData) {
        Logger.log(TAG, Logger.callerInfo());
        if (cartData != null) {
            this.cartData = cartData;
            rebuildGoodsList();
        }
    }

    public void setTopGiftGoods(GoodsModel topGiftGoods) {
        this.topGiftGoods = topGiftGoods;
    }

    public List<GoodsModel> getGoodsList() {
        return goodsList;
    }

    /**
     * Flattens the cart data into goodsList: every rebate group's goods first, in group order,
     * then the normal goods. Each item gets its index within its group as custom sort and a custom
     * goods type (2 when rebate type is 1, 1 for other rebate groups, 0 for normal goods). Rebate
     * items also get their group id and rebate type. The models are changed in place, not copied.
     */
    private void rebuildGoodsList() {

        List<GoodsModel> tempGoods = new ArrayList<GoodsModel>();

        List<ShoppingCartDataModel.RebateGoodsListBean> groupList = cartData.getRebateGoodsList();
        // Expects the rebate group list and each group's goods list to be non-null; a null list
        // throws here.
        for (int groupIndex = 0; groupIndex < groupList.size(); groupIndex++) {
            ShoppingCartDataModel.RebateGoodsListBean group = groupList.get(groupIndex);
            List<GoodsModel> goods = group.getGoods();
            for (int i = 0; i < goods.size(); i++) {
                GoodsModel goodsTrolley = goods.get(i);
                goodsTrolley.setCustomSort(i);

                if (group.getRebateType() == 1) {//1表示以量为阶梯
                    goodsTrolley.setCustomGoodsType(2);
                } else { //0表示以量为金额
                    goodsTrolley.setCustomGoodsType(1);
                }
                // Links each item to its group so getCheckedGoods can match it by rebate activity
                // id.
                goodsTrolley.setRebateActivityId(group.getId() + "");
                goodsTrolley.setRebateType(group.getRebateType());
                // Only the first item of each group is flagged to show the rebate view; the others
                // keep whatever flag they already had.
                if (i == 0) {//设置每组的第一个为显示
                    goodsTrolley.setShowRebateView(true);
                }
            }
            tempGoods.addAll(goods);
        }

        List<GoodsModel> normalGoods = cartData.getGoodsList();
        for (int i = 0; i < normalGoods.size(); i++) {
            GoodsModel goodsTrolley = normalGoods.get(i);
            goodsTrolley.setCustomSort(i);
            goodsTrolley.setCustomGoodsType(0);//普通商品
            // The first normal item is flagged the same way.
            if (i == 0) {//设置每组的第一个为显示
                goodsTrolley.setShowRebateView(true);
            }
        }

        tempGoods.addAll(normalGoods);

        // Uses clear and addAll rather than reassignment, because goodsList is final and shared
        // with the caller.
        goodsList.clear();
        goodsList.addAll(tempGoods);
    }

    public ShoppingCartDataModel getCartData() {
        return cartData;
    }

    /**
     * Original price of everything checked, with no rebate taken off. Normal goods and rebate
     * goods are each summed as goods_number times shop_price. The top gift is added when it is
     * set, a gift id is chosen and the gift is on sale. Example: normal 30, rebate 120 and a gift
     * of 2 at 5 give 160.
     */
    public double calculateTotalAmount() {
        double account = 0;
        double normalAccount = 0;
        double rebateAccount = 0;
        double giftAccount = 0;

        for (int i = 0; i < goodsList.size(); i++) {
            GoodsModel goodsModel = goodsList.get(i);
            if (goodsModel.getCustomGoodsType() == 0
                    && goodsModel.isChecked()) { //普通商品
                normalAccount = NumberUtils.add(normalAccount, NumberUtils.multiply(goodsModel.getGoods_number(), goodsModel.getShop_price()));
            } else if (goodsModel.getCustomGoodsType() != 0
                    && goodsModel.isChecked()) { //有返利的商品（区分阶梯以量或以金额）
                rebateAccount = NumberUtils.add(rebateAccount, NumberUtils.multiply(goodsModel.getGoods_number(), goodsModel.getShop_price()));
            }
        }

        // The gift counts only when all three conditions hold. hasCheckedGift only checks that
        // some gift id is chosen, not that it equals topGiftGoods' id.
        if (topGiftGoods != null && hasCheckedGift() && topGiftGoods.isOnSale()) {
            giftAccount = NumberUtils.add(giftAccount, NumberUtils.multiply(topGiftGoods.getGoods_number(), topGiftGoods.getShop_price()));
        }

        account = NumberUtils.add(rebateAccount, giftAccount);
        account = NumberUtils.add(account, normalAccount);

        Logger.log(TAG, Logger.callerInfo() + "原价总金额 account:" + account + ",normalAccount:" + normalAccount + ",rebateAccount:" + rebateAccount + ",giftAccount:" + giftAccount);

        return account;
    }

    /**
     * Total minus the summed rebate savings; for example, a total of 250 with a 30 saving gives
     * 220.
     */
    public double calculatePayableAmount() {
        double totalAmount = calculateTotalAmount();

        double rebated = calculateRebateTotal();

        return NumberUtils.subtract(totalAmount, rebated);
    }

    /**
     * Sums the saving of every rebate group. For each group it picks the calculator by rebate type
     * (1 for count, otherwise amount), takes the checked total and the after-rebate price, and
     * adds their difference. Returns 0 when there are no groups.
     */
    public double calculateRebateTotal() {
        double reducedPrice = 0;
        List<ShoppingCartDataModel.RebateGoodsListBean> rebateGoodsList = cartData.getRebateGoodsList();
        if (rebateGoodsList != null && rebateGoodsList.size() > 0) {
            for (ShoppingCartDataModel.RebateGoodsListBean rebateGroup : rebateGoodsList) {
                final String rebateActivityId = rebateGroup.getId();
                int rebateType = rebateGroup.getRebateType(); //0以金额，1以数量 (阶梯以金额或数量)

                double originalPrice = 0.0f;
                double discountPrice = 0.0f;
                if (rebateType == 1) {//按数量阶梯
                    originalPrice = countCalculator.sumCheckedPrice(rebateActivityId);
                    discountPrice = countCalculator.calculateDiscount(rebateActivityId);
                } else { //按金额阶梯
                    originalPrice = amountCalculator.sumCheckedPrice(rebateActivityId);
                    discountPrice = amountCalculator.calculateDiscount(rebateActivityId);
                }
                // priceAfterRebate holds this group's saving. For an amount group with checked
                // total 250 and a matched tier rebate of 30, calculateDiscount gives 220 and this
                // gives 30. For a count group with total 100 and a tier rebate amount of 0.9,
                // calculateDiscount gives 90 and this gives 10.
                double priceAfterRebate = NumberUtils.subtract(originalPrice, discountPrice);
                Logger.log(TAG, Logger.callerInfo() + ",id:" + rebateActivityId + ",rebateType:" + rebateType + ",单项优惠:" + priceAfterRebate
                        + ",originalPrice:" + originalPrice + ",discountPrice:" + discountPrice);

                reducedPrice = NumberUtils.add(reducedPrice, priceAfterRebate);
            }

            Logger.log(TAG, Logger.callerInfo() + "总优惠金额 reducedPrice:" + reducedPrice);
            return reducedPrice;
        }
        return reducedPrice;
    }

    /**
     * Never returns null; a missing gift list becomes a new empty list.
     */
    public List<GoodsModel> getGiftGoodsList() {
        List<GoodsModel> giftGoods = cartData.getGiftGoodsList();
        if (giftGoods == null) {
            return new ArrayList<GoodsModel>();
        }

        return giftGoods;
    }

    public int getTotalAmount() {
        return cartData.getTotalAmount();
    }

    /**
     * Picks the count calculator for rebate type 1 and the amount calculator otherwise, stores it
     * in currentCalculator and asks it for the group's mark.
     */
    @Nullable
    public String getRebateMark(String rebateActivityId, int rebateType) {
        currentCalculator = amountCalculator;
        if (rebateType == 1) {
            currentCalculator = countCalculator;
        } else { //0以金额，1以数量
            currentCalculator = amountCalculator;
        }

        return currentCalculator.getRebateMark(rebateActivityId);
    }

    /**
     * Linear search by the model's id, while findGoodsByGoodsId searches by goods_id instead. Both
     * return the first match, or null.
     */
    public GoodsModel findGoodsById(final String id) {
        if (goodsList != null && goodsList.size() > 0) {
            for (int i = 0; i < goodsList.size(); i++) {
                GoodsModel goodsModel = goodsList.get(i);
                if (TextUtils.equals(id, goodsModel.getId())) {
                    return goodsModel;
                }
            }
        }

        return null;
    }

    public GoodsModel findGoodsByGoodsId(final String goodsId) {
        if (goodsList != null && goodsList.size() > 0) {
            for (int i = 0; i < goodsList.size(); i++) {
                GoodsModel goodsModel = goodsList.get(i);
                if (TextUtils.equals(goodsModel.getGoods_id(), goodsId)) {
                    return goodsModel;
                }
            }
        }

        return null;
    }

    /**
     * These three use the amount calculator for base-class code that does not depend on the rebate
     * type.
     */
    public RebateActivity getFirstRebate(String rebateActivityId) {
        return amountCalculator.findFirstRebate(rebateActivityId);
    }

    public List<RebateActivity> getRebates(String rebateActivityId) {
        return amountCalculator.getRebates(rebateActivityId);
    }

    public ShoppingCartDataModel.RebateGoodsListBean getRebateGroup(final String rebateActivityId) {
        return amountCalculator.findRebateGroup(rebateActivityId);
    }

    /**
     * Empties the checked id set and the gift choice but leaves each model's checked flag
     * untouched. applyCheckedState is what writes the cleared state to the models.
     */
    public void clearSelection() {
        checkedGoodsIds.clear();
        checkedGiftId = "";
        Logger.log(ShoppingCartFragment.TAG, Logger.callerInfo());
    }

    /**
     * Rebuilds checkedGoodsIds from the checked flags in goodsList, replacing any ids added by
     * checkGoods. The gift argument only feeds the log text, by comparing its id with
     * checkedGiftId.
     */
    public void refreshCheckedIds(GoodsModel goodsModel) {
        StringBuffer buffer = new StringBuffer();
        if (goodsModel != null) {
            final String id = goodsModel.getId();
            if (TextUtils.equals(checkedGiftId, id)) {
                buffer.append("礼品 checked true");
            } else {
                buffer.append("礼品 checked false");
            }
            buffer.append("(id:" + goodsModel.getGoods_id() + ",name:" + goodsModel.getGoods_name() + ")");
            buffer.append(" ");
        }

        buffer.append(",已选商品：");
        if (goodsList != null) {
            // The set is cleared only when goodsList is non-null, so with a null list the old ids
            // are kept.
            checkedGoodsIds.clear();
            for (int i = 0; i < goodsList.size(); i++) {
                GoodsModel model = goodsList.get(i);
                String goodsId = model.getGoods_id();
                String goodsName = model.getGoods_name();
                if (model.isChecked()) {
                    Logger.log(TAG, Logger.callerInfo() + ">>>checked goodsId:" + goodsId + ",goods_name:" + goodsName);
                    checkedGoodsIds.add(goodsId);
                }
            }
        }
        buffer.append(joinCheckedIds());
        Logger.log(ShoppingCartFragment.TAG, Logger.callerInfo() + buffer.toString());
    }

    private String joinCheckedIds() {
        StringBuilder sb = new StringBuilder();
        for (String id : checkedGoodsIds) {
            sb.append(id);
            sb.append(",");
        }

        return sb.toString();
    }


    /**
     * Removes one goods id; empty or null ids, and ids not in the set, are ignored.
     */
    public void uncheckGoods(String goodsId) {
        Logger.log(TAG, Logger.callerInfo() + goodsId);
        if (!TextUtils.isEmpty(goodsId) && checkedGoodsIds.contains(goodsId)) {
            checkedGoodsIds.remove(goodsId);
        }
    }

    /**
     * Adds one goods id; empty or null ids are ignored. Model flags do not change until
     * applyCheckedState runs.
     */
    public void checkGoods(String goodsId) {
        Logger.log(TAG, Logger.callerInfo() + goodsId);
        if (!TextUtils.isEmpty(goodsId)) {
            checkedGoodsIds.add(goodsId);
        }
    }

    /**
     * Writes checked state back to the models, the reverse of refreshCheckedIds. Every item in
     * goodsList is checked exactly when its goods_id is in checkedGoodsIds, so items that share a
     * goods_id end up with the same state. The gift model is checked when its id equals
     * checkedGiftId, unchecked for any other id, and left as it was when no gift is chosen.
     */
    public void applyCheckedState(GoodsModel goodsModel) {
        StringBuilder buffer = new StringBuilder();

        if (goodsModel != null) {

            if (!TextUtils.isEmpty(checkedGiftId)) {
                if (TextUtils.equals(goodsModel.getId(), checkedGiftId)) {
                    goodsModel.setChecked(true);
                } else {
                    goodsModel.setChecked(false);
                }
                buffer.append("topGiftGoods is checked,");
            } else {
                buffer.append("topGiftGoods is NOT checked,");
            }

            buffer.append("id:" + goodsModel.getGoods_id() + ",name:" + goodsModel.getGoods_name());
            buffer.append(" ");
        }

        if (goodsList != null) {
            for (int i = 0; i < goodsList.size(); i++) {
                GoodsModel model = goodsList.get(i);
                String goodsId = model.getGoods_id();
                if (checkedGoodsIds.contains(goodsId)) {
                    model.setChecked(true);
                    buffer.append(goodsId);
                    buffer.append(" ");
                } else {
                    model.setChecked(false);
                }
            }
        }

        Logger.log(ShoppingCartFragment.TAG, Logger.callerInfo() + buffer.toString());
    }

    private boolean hasCheckedGift() {
        return !TextUtils.isEmpty(checkedGiftId);
    }

    public void setGiftId(final String giftId) {
        checkedGiftId = giftId;
    }

    /**
     * Tiers by money: a tier is reached when the group's checked total is at least its start
     * amount, and its rebate amount is subtracted from that total.
     */
    class AmountRebateCalculator extends RebateCalculator {
        private final String tag2 = TAG + "." + this.getClass().getSimpleName();

        /**
         * Three cases: with nothing checked, show the lowest tier's offer; with a tier reached,
         * show the matched tier in the reached format; otherwise, show the lowest tier with the
         * amount still missing. A tier's own specified mark, when not empty, replaces the
         * formatted text.
         */
        @Override
        public String getRebateMark(String rebateActivityId) {
            List<RebateActivity> reachedList = filterReachedRebates(rebateActivityId);
            RebateActivity minRebateActivity = findFirstRebate(rebateActivityId);
            List<GoodsModel> checkedRebateGoods = getCheckedGoods(rebateActivityId);
            double originalPrice = sumCheckedPrice(rebateActivityId);

            Logger.log(tag2, Logger.callerInfo() + "minRebateActivity:" + minRebateActivity + ", reachedList:" + reachedList + ",checkedRebateGoods:" + checkedRebateGoods);

            if (checkedRebateGoods.size() <= 0) {
                if (minRebateActivity == null) return "";

                String s = minRebateActivity.getSpecifiedMark();
                if (TextUtils.isEmpty(s)) {
                    s = String.format(activity.getResources().getString(R.string.shopping_cart_item_message_discount_format),
                            minRebateActivity.getStartAmount(), minRebateActivity.getRebateAmount());
                }

                return s;
            } else {
                if (reachedList.size() > 0) {
                    // Uses currentCalculator, which the outer getRebateMark sets to this amount
                    // calculator before calling here for rebate types other than 1.
                    RebateActivity rebateActivity = currentCalculator.findMatchedRebate(rebateActivityId);
                    if (rebateActivity == null) return "";
                    String s = rebateActivity.getSpecifiedMark();
                    if (TextUtils.isEmpty(s)) {
                        s = String.format(activity.getResources().getString(R.string.shopping_cart_item_message_discount_format_reached),
                                rebateActivity.getStartAmount(), rebateActivity.getRebateAmount());
                    }

                    return s;
                } else {
                    if (minRebateActivity == null) return "";
                    String s = minRebateActivity.getSpecifiedMark();
                    if (TextUtils.isEmpty(s)) {
                        // The third value is the start amount minus the checked total. A lowest
                        // tier starting at 100 with a checked total of 60 leaves 40 missing.
                        s = String.format(activity.getResources().getString(R.string.shopping_cart_item_message_discount_format_not_reached),
                                minRebateActivity.getStartAmount(), minRebateActivity.getRebateAmount(),
                                NumberUtils.subtract(minRebateActivity.getStartAmount(), originalPrice));
                    }

                    return s;
                }
            }
        }

        /**
         * Checked total minus the matched tier's rebate amount, or the unchanged total when no
         * tier is reached. A total of 250 with tiers at 100 (rebate 10) and 200 (rebate 30) gives
         * 220.
         */
        @Override
        public double calculateDiscount(String rebateActivityId) {
            double originalPrice = sumCheckedPrice(rebateActivityId);

            double discountPrice = originalPrice;
            RebateActivity rebateActivity = findMatchedRebate(rebateActivityId);
            if (rebateActivity != null) {
                discountPrice = NumberUtils.subtract(originalPrice, rebateActivity.getRebateAmount());
            }

            Logger.log(tag2, Logger.callerInfo() + "rebateActivityId:" + rebateActivityId + ",originalPrice:" + originalPrice + ",discountPrice:" + discountPrice + ",rebateActivity:" + rebateActivity);
            return discountPrice;
        }

        /**
         * Sorts the tiers by start amount in descending order and returns the first that the
         * checked total reaches, so the highest reached tier wins. A total of 150 with tiers at
         * 100 and 200 matches 100. Returns null when there is no group or no tier is reached.
         */
        @Override
        public RebateActivity findMatchedRebate(String rebateActivityId) {
            ShoppingCartDataModel.RebateGoodsListBean rebateGroup = findRebateGroup(rebateActivityId);

            double originalPrice = sumCheckedPrice(rebateActivityId);
            if (rebateGroup != null) {
                List<RebateActivity> datas = rebateGroup.getRebates();
                Collections.sort(datas, new RebateComparators.RebateStartAmountDescComparator());

                for (RebateActivity activity : datas) {
                    if (originalPrice >= activity.getStartAmount()) {
                        Logger.log(tag2, Logger.callerInfo() + "rebateActivityId:" + rebateActivityId + ",rebateActivity:" + activity);
                        return activity;
                    }
                }
            }

            return null;
        }

        /**
         * All tiers whose start amount the checked total reaches, in the list's current order;
         * getRebateMark uses only its size.
         */
        List<RebateActivity> filterReachedRebates(String rebateActivityId) {
            ShoppingCartDataModel.RebateGoodsListBean rebateGroup = findRebateGroup(rebateActivityId);
            List<RebateActivity> result = new ArrayList<RebateActivity>();
            if (rebateGroup != null) {
                final double amount = sumCheckedPrice(rebateActivityId);
                Iterable<RebateActivity> filtered = Iterables.filter(rebateGroup.getRebates(), new Predicate<RebateActivity>() {
                    @Override
                    public boolean apply(final RebateActivity input) {
                        double startAmount = input.getStartAmount();
                        return amount >= startAmount;
                    }
                });

                result = Lists.newArrayList(filtered);
            }

            Logger.log(tag2, Logger.callerInfo() + "filter:" + result);
            return result;
        }
    }

    /**
     * Tiers by item count: the count is the summed goods_number of checked items, and the matched
     * tier's rebate amount multiplies the checked total.
     */
    class CountRebateCalculator extends RebateCalculator {
        private final String tag3 = TAG + "." + this.getClass().getSimpleName();

        /**
         * Adds quantities, not distinct items: 2 of one item and 3 of another count as 5.
         */
        private int countGoods(String rebateActivityId) {
            List<GoodsModel> goodsList = getCheckedGoods(rebateActivityId);
            int amount = 0;
            for (int i = 0; i < goodsList.size(); i++) {
                amount += goodsList.get(i).getGoods_number();
            }
            return amount;
        }

        /**
         * Follows the same three cases as the amount calculator, but uses the percent formats. The
         * not-reached case shows no missing count, and the matched tier comes from this calculator
         * directly. The rebate amount goes through StringUtils.formatNumber before formatting.
         */
        @Override
        public String getRebateMark(String rebateActivityId) {
            RebateActivity minRebateActivity = findFirstRebate(rebateActivityId);
            RebateActivity matchedActivity = findMatchedRebate(rebateActivityId);
            List<RebateActivity> reachedList = filterReachedRebates(rebateActivityId);
            List<GoodsModel> checkedRebateGoods = getCheckedGoods(rebateActivityId);
            Logger.log(tag3, Logger.callerInfo() + "minRebateActivity:" + minRebateActivity + ",matchedActivity:" + matchedActivity + ", reachedList:" + reachedList + ",checkedRebateGoods:" + checkedRebateGoods);

            int count = countGoods(rebateActivityId);

            // Tests the summed quantity, whereas the amount calculator tests the number of checked
            // items. A checked item with goods_number 0 counts as nothing checked here.
            if (count <= 0) {
                if (minRebateActivity == null) return "";

                String s = minRebateActivity.getSpecifiedMark();

                if (TextUtils.isEmpty(s)) {
                    s = String.format(activity.getResources().getString(R.string.shopping_cart_item_message_percent_format),
                            minRebateActivity.getStartAmount(), StringUtils.formatNumber(minRebateActivity.getRebateAmount()));
                }

                return s;
            } else {
                if (reachedList.size() > 0) {
                    if (matchedActivity == null) return "";
                    String s = matchedActivity.getSpecifiedMark();

                    if (TextUtils.isEmpty(s)) {
                        s = String.format(activity.getResources().getString(R.string.shopping_cart_item_message_percent_format_reached),
                                matchedActivity.getStartAmount(), StringUtils.formatNumber(matchedActivity.getRebateAmount()));
                    }

                    return s;
                } else {
                    if (minRebateActivity == null) return "";

                    String s = minRebateActivity.getSpecifiedMark();

                    if (TextUtils.isEmpty(s)) {
                        s = String.format(activity.getResources().getString(R.string.shopping_cart_item_message_percent_format),
                                minRebateActivity.getStartAmount(), StringUtils.formatNumber(minRebateActivity.getRebateAmount()));
                    }

                    return s;
                }
            }
        }

        /**
         * Multiplies the checked total by the matched tier's rebate amount, or returns the total
         * unchanged when no tier is reached. A total of 100 with a rebate amount of 0.9 gives 90.
         */
        @Override
        public double calculateDiscount(String rebateActivityId) {
            double originalPrice = sumCheckedPrice(rebateActivityId);

            double discountPrice = originalPrice;
            RebateActivity rebateActivity = findMatchedRebate(rebateActivityId);
            if (rebateActivity != null) {
                discountPrice = NumberUtils.multiply(rebateActivity.getRebateAmount(), originalPrice);
            }

            Logger.log(tag3, Logger.callerInfo() + "rebateActivityId:" + rebateActivityId + "originalPrice:" + originalPrice + ",discountPrice:" + discountPrice + ",rebateActivity:" + rebateActivity);
            return discountPrice;
        }

        /**
         * Highest tier whose start amount the item count reaches, found after sorting the tiers in
         * descending order. A count of 4 with tiers at 3 and 5 matches 3. Returns null when there
         * is no group or no tier is reached.
         */
        @Override
        public RebateActivity findMatchedRebate(String rebateActivityId) {
            ShoppingCartDataModel.RebateGoodsListBean rebateGroup = findRebateGroup(rebateActivityId);

            int count = countGoods(rebateActivityId);
            RebateActivity matchedRebateActivity = null;
            if (rebateGroup != null) {
                List<RebateActivity> datas = rebateGroup.getRebates();
                Collections.sort(datas, new RebateComparators.RebateStartAmountDescComparator());

                for (RebateActivity activity : datas) {
                    if (count >= activity.getStartAmount()) {
                        matchedRebateActivity = activity;
                        break;
                    }
                }
            }

            Logger.log(tag3, Logger.callerInfo() + "count:" + count + ",rebateActivityId:" + rebateActivityId + ",matchedRebateActivity:" + matchedRebateActivity);
            return matchedRebateActivity;
        }

        /**
         * Tiers reached by the item count, with the int count compared against each start amount
         * as a double; getRebateMark uses only its size.
         */
        List<RebateActivity> filterReachedRebates(String rebateActivityId) {
            ShoppingCartDataModel.RebateGoodsListBean rebateGroup = findRebateGroup(rebateActivityId);
            List<RebateActivity> result = new ArrayList<RebateActivity>();
            if (rebateGroup != null) {
                final int count = countGoods(rebateActivityId);
                Iterable<RebateActivity> filtered = Iterables.filter(rebateGroup.getRebates(), new Predicate<RebateActivity>() {
                    @Override
                    public boolean apply(final RebateActivity input) {
                        double startAmount = input.getStartAmount();
                        return count >= startAmount;
                    }
                });

                result = Lists.newArrayList(filtered);
            }

            Logger.log(tag3, Logger.callerInfo() + "filter:"+result);
            return result;
        }
    }

}
