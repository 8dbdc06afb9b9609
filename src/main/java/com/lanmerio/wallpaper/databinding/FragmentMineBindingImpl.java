/*
 * Builds the concrete binding for the mine layout. mapBindings walks the root into a thirteen-slot
 * array: slot 0 is the root refresh layout, and sViewsWithIds assigns slots 1 to 12 to the other
 * views by id. The private constructor reads those slots in the parent's field order, so slot
 * numbers here and casts there must agree. The lock-guarded mDirtyFlags is set by invalidateAll,
 * checked by hasPendingBindings and cleared by executeBindings; no variables or observed fields
 * exist, so a pass updates no view.
 */
package com.lanmerio.wallpaper.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.norvarel.framework.ui.view.CircleImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.lanmerio.wallpaper.R;

public class FragmentMineBindingImpl extends FragmentMineBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Each id gets a unique slot from 1 to 12; slot 0 is left for the root.
        sViewsWithIds.put(R.id.civAvatar, 1);
        sViewsWithIds.put(R.id.llC, 2);
        sViewsWithIds.put(R.id.btnCopy, 3);
        sViewsWithIds.put(R.id.tvUserId, 4);
        sViewsWithIds.put(R.id.tvNickName, 5);
        sViewsWithIds.put(R.id.ivUserSetting, 6);
        sViewsWithIds.put(R.id.tvAboutUs, 7);
        sViewsWithIds.put(R.id.tvUserProtocol, 8);
        sViewsWithIds.put(R.id.tvPrivicyPolicy, 9);
        sViewsWithIds.put(R.id.tvProblem, 10);
        sViewsWithIds.put(R.id.tvPrivate, 11);
        sViewsWithIds.put(R.id.flAd, 12);
    }

    public FragmentMineBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 13 is the root plus the twelve mapped ids, covering slot indexes 0 to 12.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private FragmentMineBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are read in field order, not slot order: btnCopy uses slot 3, then civAvatar slot
        // 1, flAd slot 12.
        super(bindingComponent, root, 0
            , (android.support.v7.widget.AppCompatButton) bindings[3]
            , (com.norvarel.framework.ui.view.CircleImageView) bindings[1]
            , (android.widget.FrameLayout) bindings[12]
            , (android.support.v7.widget.AppCompatImageView) bindings[6]
            , (android.widget.LinearLayout) bindings[2]
            , (com.scwang.smartrefresh.layout.SmartRefreshLayout) bindings[0]
            , (android.support.v7.widget.AppCompatTextView) bindings[7]
            , (android.support.v7.widget.AppCompatTextView) bindings[5]
            , (android.support.v7.widget.AppCompatTextView) bindings[11]
            , (android.support.v7.widget.AppCompatTextView) bindings[9]
            , (android.support.v7.widget.AppCompatTextView) bindings[10]
            , (android.support.v7.widget.AppCompatTextView) bindings[4]
            , (android.support.v7.widget.AppCompatTextView) bindings[8]
            );
        // Clears the root's layout tag so setRootTag can record this binding on it.
        this.smartRefreshLayout.setTag(null);
        setRootTag(root);
        // Must come after all fields are set, as it schedules a pass on this binding.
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
                // True from construction or invalidateAll until executeBindings runs.
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // Reports success for any variable id and stores nothing.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No field is observed, so a change never triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copy and reset happen together under the lock so a concurrent invalidateAll is not
            // lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    /**
     * Set to -1 by the initializer after the super call, then to 1 by the constructor's
     * invalidateAll.
     */
    private long mDirtyFlags = -1L;
}
