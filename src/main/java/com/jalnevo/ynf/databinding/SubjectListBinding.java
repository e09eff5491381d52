/*
 * Base binding for the subject_list layout: it exposes the MGridView and the SubjectModel
 * variable. Its static inflate and bind methods all go through DataBindingUtil with
 * R.layout.subject_list and cast the result to this type. Overloads without a DataBindingComponent
 * use the default component, and setSubject is left to the concrete binding.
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

import com.jalnevo.ynf.R;
import com.jalnevo.ynf.bdata.SubjectModel;
import com.jalnevo.ynf.widget.MGridView;

public abstract class SubjectListBinding extends ViewDataBinding {
    @NonNull
    public final MGridView mgvHomeGoodsList;
    /**
     * Read by getSubject and written by the subclass's setSubject.
     */
    @Bindable
    protected SubjectModel mSubject;

    protected SubjectListBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , MGridView mgvHomeGoodsList
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.mgvHomeGoodsList = mgvHomeGoodsList;
    }
    public abstract void setSubject(@Nullable SubjectModel Subject);

    @Nullable
    public SubjectModel getSubject() {
        return mSubject;
    }

    /**
     * Inflates under root; when attachToRoot is false the root only supplies layout parameters, as
     * with LayoutInflater.
     */
    @NonNull
    public static SubjectListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static SubjectListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (SubjectListBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.subject_list, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static SubjectListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Passes a null parent and attachToRoot false, so the caller must add the returned root view
     * to a hierarchy itself.
     */
    @NonNull
    public static SubjectListBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return (SubjectListBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.subject_list, null, false, bindingComponent);
    }
    public static SubjectListBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * For a view already inflated from subject_list, looked up by that layout id.
     */
    public static SubjectListBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        return (SubjectListBinding)bind(bindingComponent, view, R.layout.subject_list);
    }
}
