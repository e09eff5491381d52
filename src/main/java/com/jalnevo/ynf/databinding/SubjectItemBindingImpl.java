/*
 * Binds a list item layout, a LinearLayout root holding two image views, to a HotSaleRankModel
 * variable. The public constructor maps the views into a three-slot array, the private one stores
 * them and marks everything dirty, and each later step shares mDirtyFlags (0x1 model changed, 0x2
 * full invalidate) under the instance lock. executeBindings only takes and clears those flags.
 */
package com.jalnevo.ynf.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.jalnevo.ynf.BR;
import com.jalnevo.ynf.R;

public class SubjectItemBindingImpl extends SubjectItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots 1 and 2 of the mapped array get these image views and slot 0 gets the root, so
        // mapBindings is asked for 3 slots.
        sViewsWithIds.put(R.id.iv_home_goods_pic, 1);
        sViewsWithIds.put(R.id.iv_home_goods_pic_watermark, 2);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public SubjectItemBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private SubjectItemBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[2]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns instead of OR-ing, so a pending 0x1 bit is replaced by 0x2, which
                // hasPendingBindings still reports as pending.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only variable id 4 is taken; any other id stores nothing and returns false.
        if (4 == variableId) {
            setSubjectGood((com.jalnevo.ynf.bdata.HotSaleRankModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setSubjectGood(@Nullable com.jalnevo.ynf.bdata.HotSaleRankModel SubjectGood) {
        // Only stores the model; no dirty bit is set and no rebind is requested here.
        this.mSubjectGood = SubjectGood;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeSubjectGood((com.jalnevo.ynf.bdata.HotSaleRankModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeSubjectGood(com.jalnevo.ynf.bdata.HotSaleRankModel SubjectGood, int fieldId) {
        // Only a whole-object notification (BR._all) sets bit 0x1 and returns true; single-field
        // changes return false.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copy and clear happen together under the lock, so a change that arrives mid-bind
            // sets bits for the next pass, and hasPendingBindings returns false afterwards.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): SubjectGood
        flag 1 (0x2L): null
        flag mapping end*/
}
