/*
 * Abstract binding for the hot_sale_rank layout. It exposes the layout's MListView and ScrollView
 * as final fields and holds one bindable HotSaleRankListModel variable. The static inflate
 * overloads create the layout through DataBindingUtil, while bind attaches to a view already
 * inflated from it. Overloads that take no DataBindingComponent fall back to
 * DataBindingUtil.getDefaultComponent(). HotSaleRankBindingImpl supplies the concrete constructor
 * wiring and setter.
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
import android.widget.ScrollView;

import com.jalnevo.ynf.R;
import com.jalnevo.ynf.bdata.HotSaleRankListModel;
import com.jalnevo.ynf.widget.MListView;

public abstract class HotSaleRankBinding extends ViewDataBinding {
    @NonNull
    public final MListView mlvHotSaleRankList;
    @NonNull
    public final ScrollView pullRefreshListHotSaleRank;
    @Bindable
    protected HotSaleRankListModel mHotSaleRank;

    /**
     * Stores the two child views passed in by the subclass. _localFieldCount tells the base class
     * how many observable fields this binding tracks.
     */
    protected HotSaleRankBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , MListView mlvHotSaleRankList
        , ScrollView pullRefreshListHotSaleRank
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.mlvHotSaleRankList = mlvHotSaleRankList;
        this.pullRefreshListHotSaleRank = pullRefreshListHotSaleRank;
    }
    /**
     * Abstract: the subclass decides how the model is kept. getHotSaleRank returns whatever the
     * field holds, or null before anything is set.
     */
    public abstract void setHotSaleRank(@Nullable HotSaleRankListModel HotSaleRank);

    @Nullable
    public HotSaleRankListModel getHotSaleRank() {
        return mHotSaleRank;
    }

    @NonNull
    public static HotSaleRankBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static HotSaleRankBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (HotSaleRankBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.hot_sale_rank, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static HotSaleRankBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates with a null parent and attachToRoot false, so no container layout params are
     * applied and the caller must add the root view itself.
     */
    @NonNull
    public static HotSaleRankBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return (HotSaleRankBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.hot_sale_rank, null, false, bindingComponent);
    }
    public static HotSaleRankBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Binds a view already inflated from hot_sale_rank and casts the returned binding to this
     * type.
     */
    public static HotSaleRankBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        return (HotSaleRankBinding)bind(bindingComponent, view, R.layout.hot_sale_rank);
    }
}
