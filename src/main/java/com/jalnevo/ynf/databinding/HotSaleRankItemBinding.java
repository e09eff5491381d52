/*
 * Abstract binding for the hot_sale_rank_item layout. It exposes three ImageView and four
 * MyStyleTextView fields and holds one bindable HotSaleRankModel variable, hotSaleRankGoods.
 * Instances come from the static inflate overloads, which inflate R.layout.hot_sale_rank_item
 * through DataBindingUtil, or from bind, which attaches to a view already inflated from that
 * layout. Overloads without a DataBindingComponent use DataBindingUtil's default component.
 */
package com.jalnevo.ynf.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalnevo.ynf.R;
import com.jalnevo.ynf.bdata.HotSaleRankModel;
import com.jalnevo.ynf.widget.MyStyleTextView;

public abstract class HotSaleRankItemBinding extends ViewDataBinding {
    @NonNull
    public final ImageView ivHotSaleItemBonus;
    @NonNull
    public final ImageView ivHotSaleItemImage;
    @NonNull
    public final ImageView ivHotSaleItemPicWatermark;
    @NonNull
    public final MyStyleTextView tvHotSaleItemBonus;
    @NonNull
    public final MyStyleTextView tvHotSaleItemName;
    @NonNull
    public final MyStyleTextView tvHotSaleItemOriginalPrice;
    @NonNull
    public final MyStyleTextView tvHotSaleItemPrice;
    @Bindable
    protected HotSaleRankModel mHotSaleRankGoods;

    /**
     * Takes the seven child views already found in the inflated layout and keeps them for direct
     * access. The subclass supplies both the views and the local field count.
     */
    protected HotSaleRankItemBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , ImageView ivHotSaleItemBonus
        , ImageView ivHotSaleItemImage
        , ImageView ivHotSaleItemPicWatermark
        , MyStyleTextView tvHotSaleItemBonus
        , MyStyleTextView tvHotSaleItemName
        , MyStyleTextView tvHotSaleItemOriginalPrice
        , MyStyleTextView tvHotSaleItemPrice
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivHotSaleItemBonus = ivHotSaleItemBonus;
        this.ivHotSaleItemImage = ivHotSaleItemImage;
        this.ivHotSaleItemPicWatermark = ivHotSaleItemPicWatermark;
        this.tvHotSaleItemBonus = tvHotSaleItemBonus;
        this.tvHotSaleItemName = tvHotSaleItemName;
        this.tvHotSaleItemOriginalPrice = tvHotSaleItemOriginalPrice;
        this.tvHotSaleItemPrice = tvHotSaleItemPrice;
    }
    /**
     * Abstract, so a concrete subclass provides the storing logic. The getter returns the last
     * stored model, or null before any is set.
     */
    public abstract void setHotSaleRankGoods(@Nullable HotSaleRankModel HotSaleRankGoods);

    @Nullable
    public HotSaleRankModel getHotSaleRankGoods() {
        return mHotSaleRankGoods;
    }

    /**
     * Delegates to the four-argument overload with the default component, so both paths end in the
     * same DataBindingUtil.inflate call.
     */
    @NonNull
    public static HotSaleRankItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static HotSaleRankItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (HotSaleRankItemBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.hot_sale_rank_item, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static HotSaleRankItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates with no parent and attachToRoot false, so the caller must add the returned root
     * view to a container itself.
     */
    @NonNull
    public static HotSaleRankItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return (HotSaleRankItemBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.hot_sale_rank_item, null, false, bindingComponent);
    }
    public static HotSaleRankItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Binds a view already inflated from hot_sale_rank_item and casts the returned binding to this
     * type.
     */
    public static HotSaleRankItemBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        return (HotSaleRankItemBinding)bind(bindingComponent, view, R.layout.hot_sale_rank_item);
    }
}
