/*
 * Concrete binding for hot_sale_rank. The constructor maps the root's view tree into a three-slot
 * array: slot 0 is the root LinearLayout, and slots 1 and 2 are the ScrollView and list view taken
 * from sViewsWithIds. It passes the two children up to HotSaleRankBinding, tags the root, and
 * requests a first rebind. Pending work lives in the long mDirtyFlags, guarded by
 * synchronized(this). invalidateAll and the field change callback set bits, and executeBindings
 * reads and clears them.
 */
package com.jalnevo.ynf.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.jalnevo.ynf.BR;
import com.jalnevo.ynf.R;

public class HotSaleRankBindingImpl extends HotSaleRankBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids to the array slots that mapBindings fills. Slot 0 is left for the root
        // view.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.pull_refresh_list_hot_sale_rank, 1);
        sViewsWithIds.put(R.id.mlv_hot_sale_rank_list, 2);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public HotSaleRankBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private HotSaleRankBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count of 1 matches the single case 0 handled in onFieldChange.
        super(bindingComponent, root, 1
            , (com.jalnevo.ynf.widget.MListView) bindings[2]
            , (android.widget.ScrollView) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only bit 0x2. hasPendingBindings then reports true until executeBindings
                // clears the flags.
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
        // Only variable id 1 is recognised, and any other id returns false so callers can tell
        // nothing was applied. A value of the wrong type for id 1 throws ClassCastException at the
        // cast.
        if (1 == variableId) {
            setHotSaleRank((com.jalnevo.ynf.bdata.HotSaleRankListModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setHotSaleRank(@Nullable com.jalnevo.ynf.bdata.HotSaleRankListModel HotSaleRank) {
        this.mHotSaleRank = HotSaleRank;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeHotSaleRank((com.jalnevo.ynf.bdata.HotSaleRankListModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeHotSaleRank(com.jalnevo.ynf.bdata.HotSaleRankListModel HotSaleRank, int fieldId) {
        // Only a whole-object change (BR._all) marks bit 0x1. A change to any single property
        // returns false and leaves the flags untouched.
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
            // Reads and clears the flags in one locked step, so a flag raised after this read
            // waits for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): HotSaleRank
        flag 1 (0x2L): null
        flag mapping end*/
}
