/*
 * Binds one hot-sale ranking item by copying a HotSaleRankModel's name, shop price and market
 * price into three text views. setHotSaleRankGoods, reached directly or through setVariable,
 * stores the model, raises bit 0x1 in mDirtyFlags and requests a rebind; invalidateAll sets bit
 * 0x2 instead. executeBindings later takes and clears the flags under the object lock, and if
 * either bit is set it reads the model and writes all three views. The seven child views are found
 * through the id table built in the static block, while the root LinearLayout is held in its own
 * field.
 */
package com.jalnevo.ynf.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.jalnevo.ynf.BR;
import com.jalnevo.ynf.R;

public class HotSaleRankItemBindingImpl extends HotSaleRankItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each child view id to its slot in the bindings array. Slots 1 to 7 are handed to
        // the superclass constructor in this same order, so the table and the constructor list
        // must agree.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_hot_sale_item_bonus, 1);
        sViewsWithIds.put(R.id.iv_hot_sale_item_image, 2);
        sViewsWithIds.put(R.id.iv_hot_sale_item_pic_watermark, 3);
        sViewsWithIds.put(R.id.tv_hot_sale_item_bonus, 4);
        sViewsWithIds.put(R.id.tv_hot_sale_item_name, 5);
        sViewsWithIds.put(R.id.tv_hot_sale_item_original_price, 6);
        sViewsWithIds.put(R.id.tv_hot_sale_item_price, 7);
    }
    /**
     * The root LinearLayout from slot 0, kept here because the superclass exposes only the seven
     * children.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public HotSaleRankItemBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 is the size of the bindings array: slot 0 for the root layout plus the seven tagged
        // children.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private HotSaleRankItemBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the number of observed local fields, which is why onFieldChange has no cases.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (com.jalnevo.ynf.widget.MyStyleTextView) bindings[4]
            , (com.jalnevo.ynf.widget.MyStyleTextView) bindings[5]
            , (com.jalnevo.ynf.widget.MyStyleTextView) bindings[6]
            , (com.jalnevo.ynf.widget.MyStyleTextView) bindings[7]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the tag on the root layout once it has been located; setRootTag then attaches
        // this binding to the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first binding pass fills the views even before any model
        // is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs, so a pending 0x1 is dropped. executeBindings tests
                // the mask 0x3, so 0x2 alone still rebinds every view.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a binding pass is still owed. The check takes the same lock the
            // setters use.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only variable id 2 is handled. Any other id returns false to tell the caller nothing was
        // applied, and a non-null value of another type fails the cast.
        if (2 == variableId) {
            setHotSaleRankGoods((com.jalnevo.ynf.bdata.HotSaleRankModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setHotSaleRankGoods(@Nullable com.jalnevo.ynf.bdata.HotSaleRankModel HotSaleRankGoods) {
        // The field is written before the flag is raised, so a pass that sees 0x1 reads the new
        // model.
        this.mHotSaleRankGoods = HotSaleRankGoods;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies listeners of the hotSaleRankGoods property, then schedules executeBindings
        // rather than running it now.
        notifyPropertyChanged(BR.hotSaleRankGoods);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so field changes never mark anything dirty.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copies and clears the flags in one locked step. A set that arrives during this pass
            // raises a fresh flag and gets its own rebind.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String hotSaleRankGoodsGoodsName = null;
        // The prices start at 0.0, so with a null model both price views show price_format applied
        // to 0.0 and the name view receives null.
        double hotSaleRankGoodsShopPrice = 0.0;
        double hotSaleRankGoodsMarketPrice = 0.0;
        java.lang.String tvHotSaleItemPriceAndroidStringPriceFormatHotSaleRankGoodsShopPrice = null;
        java.lang.String tvHotSaleItemOriginalPriceAndroidStringPriceFormatHotSaleRankGoodsMarketPrice = null;
        // The model is read once into a local, so the whole pass works on a single model even if
        // the setter runs meanwhile.
        com.jalnevo.ynf.bdata.HotSaleRankModel hotSaleRankGoods = mHotSaleRankGoods;

        // 0x3 covers both the model bit and the invalidate bit, and either one recomputes all
        // three texts.
        if ((dirtyFlags & 0x3L) != 0) {



                if (hotSaleRankGoods != null) {
                    // read hotSaleRankGoods.goods_name
                    hotSaleRankGoodsGoodsName = hotSaleRankGoods.getGoods_name();
                    // read hotSaleRankGoods.shop_price
                    hotSaleRankGoodsShopPrice = hotSaleRankGoods.getShop_price();
                    // read hotSaleRankGoods.market_price
                    hotSaleRankGoodsMarketPrice = hotSaleRankGoods.getMarket_price();
                }


                // read @string/price_format
                tvHotSaleItemPriceAndroidStringPriceFormatHotSaleRankGoodsShopPrice = tvHotSaleItemPrice.getResources().getString(R.string.price_format, hotSaleRankGoodsShopPrice);
                // read @string/price_format
                tvHotSaleItemOriginalPriceAndroidStringPriceFormatHotSaleRankGoodsMarketPrice = tvHotSaleItemOriginalPrice.getResources().getString(R.string.price_format, hotSaleRankGoodsMarketPrice);
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {
            // api target 1

            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvHotSaleItemName, hotSaleRankGoodsGoodsName);
            // The original-price view gets the formatted market_price and the price view gets the
            // formatted shop_price, both built above with R.string.price_format and each view's
            // own Resources.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvHotSaleItemOriginalPrice, tvHotSaleItemOriginalPriceAndroidStringPriceFormatHotSaleRankGoodsMarketPrice);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvHotSaleItemPrice, tvHotSaleItemPriceAndroidStringPriceFormatHotSaleRankGoodsShopPrice);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): hotSaleRankGoods
        flag 1 (0x2L): null
        flag mapping end*/
}
