/*
 * Builds the concrete binding for the debug layout. mapBindings fills a three-slot array: slot 0
 * is the ConstraintLayout root, kept privately in boundView0, and sViewsWithIds puts the title in
 * slot 1 and the recycler view in slot 2. The instance lock guards mDirtyFlags, which
 * invalidateAll sets before requesting a rebind, hasPendingBindings checks and executeBindings
 * clears. No variables or observed fields exist, so a pass writes nothing to the views.
 */
package com.lanmerio.wallpaper.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import com.lanmerio.wallpaper.R;

public class FragmentDebugBindingImpl extends FragmentDebugBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // These slot numbers must match the indexes the private constructor reads from the
        // bindings array.
        sViewsWithIds.put(R.id.tv_title, 1);
        sViewsWithIds.put(R.id.m_recycler_view, 2);
    }
    /**
     * Holds the root from slot 0; the parent class has no field for it, so it is kept here.
     */
    @NonNull
    private final android.support.constraint.ConstraintLayout boundView0;

    public FragmentDebugBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 3 is the root plus the two mapped ids, enough for slot indexes 0 to 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private FragmentDebugBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The parent takes the recycler view first, so slot 2 is passed before slot 1.
        super(bindingComponent, root, 0
            , (android.support.v7.widget.RecyclerView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.boundView0 = (android.support.constraint.ConstraintLayout) bindings[0];
        // Clears the root's layout tag so setRootTag can record this binding on the same view.
        this.boundView0.setTag(null);
        setRootTag(root);
        // Runs after all fields are assigned, so the scheduled pass starts from a fully built
        // binding.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One bit marks the single pending refresh.
                mDirtyFlags = 0x1L;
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // Accepts any variable id without storing it.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Never asks for a rebind, since no field is observed.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and zeroing the flags under the lock lets a later invalidateAll start a fresh
            // pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    /**
     * Holds -1 only between the super call and the constructor's invalidateAll, which sets it to
     * 1.
     */
    private long mDirtyFlags = -1L;
}
