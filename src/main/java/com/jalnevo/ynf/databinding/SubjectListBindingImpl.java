/*
 * Concrete binding for the subject_list layout: a LinearLayout root and one MGridView, with a
 * SubjectModel variable. Construction maps two views, hands the grid to the superclass, tags the
 * root and calls invalidateAll. mDirtyFlags, guarded by the instance lock, carries bit 0x1 for a
 * whole-model change and 0x2 for a full invalidate between invalidateAll, onChangeSubject,
 * hasPendingBindings and executeBindings, which only clears it.
 */
package com.jalnevo.ynf.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.jalnevo.ynf.BR;
import com.jalnevo.ynf.R;

public class SubjectListBindingImpl extends SubjectListBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The grid goes to slot 1 and the root to slot 0, which is why mapBindings is asked for 2
        // slots.
        sViewsWithIds.put(R.id.mgv_home_goods_list, 1);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public SubjectListBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private SubjectListBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 1 as the count of observed local fields; onFieldChange handles only field 0.
        super(bindingComponent, root, 1
            , (com.jalnevo.ynf.widget.MGridView) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces any pending bits with 0x2 rather than adding to them.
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
        // Only variable id 3 is accepted; other ids leave state untouched and return false.
        if (3 == variableId) {
            setSubject((com.jalnevo.ynf.bdata.SubjectModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setSubject(@Nullable com.jalnevo.ynf.bdata.SubjectModel Subject) {
        // Stores the model only, with no dirty bit and no rebind request.
        this.mSubject = Subject;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeSubject((com.jalnevo.ynf.bdata.SubjectModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeSubject(com.jalnevo.ynf.bdata.SubjectModel Subject, int fieldId) {
        // Only BR._all, a change of the whole object, marks bit 0x1.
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
            // Taken and zeroed in one locked step so bits set during binding survive for the next
            // pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): Subject
        flag 1 (0x2L): null
        flag mapping end*/
}
