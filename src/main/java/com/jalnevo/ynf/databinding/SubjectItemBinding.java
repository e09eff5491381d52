/*
 * Abstract binding for the subject_item layout. It holds two ImageViews and a bindable
 * HotSaleRankModel, and offers static inflate and bind factories. Every inflate overload ends in
 * DataBindingUtil.inflate with R.layout.subject_item. Overloads given no component pass
 * DataBindingUtil.getDefaultComponent(). Storing a model is left to a concrete subclass through
 * setSubjectGood, while getSubjectGood only reads the protected field.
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

public abstract class SubjectItemBinding extends ViewDataBinding {
    @NonNull
    public final ImageView ivHomeGoodsPic;
    @NonNull
    public final ImageView ivHomeGoodsPicWatermark;
    /**
     * Written by the subclass's setSubjectGood and null until then; the getter below only reads
     * it.
     */
    @Bindable
    protected HotSaleRankModel mSubjectGood;

    protected SubjectItemBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , ImageView ivHomeGoodsPic
        , ImageView ivHomeGoodsPicWatermark
    ) {
        // The view references are fixed here and never reassigned, so they always point at the
        // views found when the layout was bound.
        super(_bindingComponent, _root, _localFieldCount);
        this.ivHomeGoodsPic = ivHomeGoodsPic;
        this.ivHomeGoodsPicWatermark = ivHomeGoodsPicWatermark;
    }
    public abstract void setSubjectGood(@Nullable HotSaleRankModel SubjectGood);

    @Nullable
    public HotSaleRankModel getSubjectGood() {
        return mSubjectGood;
    }

    @NonNull
    public static SubjectItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static SubjectItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // The view is attached to root only when attachToRoot is true, and the cast assumes the
        // library returned this layout's binding.
        return (SubjectItemBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.subject_item, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static SubjectItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static SubjectItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // With no parent the view is inflated detached, so the caller must add getRoot() to a
        // container itself.
        return (SubjectItemBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.subject_item, null, false, bindingComponent);
    }
    public static SubjectItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static SubjectItemBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Works on a view already inflated from subject_item; the layout id tells the library
        // which binding to create for it.
        return (SubjectItemBinding)bind(bindingComponent, view, R.layout.subject_item);
    }
}
