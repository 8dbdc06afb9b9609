/*
 * Pushes a VideoFeedItemModel into the three views of item_video_feed_detail. The cover URL goes
 * to the image view through ImageLoadAdapter.loadImageUrl, and the description and view count go
 * to the two text views. All state lives in mDirtyFlags, a bit set guarded by synchronized(this):
 * setModel sets bit 0x1, invalidateAll sets 0x2, and executeBindings reads and clears both. When
 * either bit was set, executeBindings writes every view. Changes inside the model object are not
 * observed, so the views change only after setModel or invalidateAll.
 */
package com.lanmerio.wallpaper.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

public class ItemVideoFeedDetailBindingImpl extends ItemVideoFeedDetailBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // With no included layouts and no views found by id alone, mapBindings locates every slot
        // through the binding tags in the layout.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public ItemVideoFeedDetailBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings returns 4 slots, which the private constructor casts in this order: 0 is the
        // root FrameLayout, 1 the cover, 2 the view-count text and 3 the description.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ItemVideoFeedDetailBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        // The tags mapBindings used to find each view are cleared once the views sit in fields.
        // setRootTag then links the root to this binding so a later bind on it can find it, and
        // invalidateAll queues the first full bind.
        this.ivCover.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvDesc.setTag(null);
        this.tvViewNum.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning replaces the all-ones start value with just the invalidate bit, which
                // still falls inside the 0x3 mask tested in executeBindings.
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

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the id used for the model is accepted; any other id returns false, so a caller
        // setting variables generically learns this layout has no such variable. The cast is
        // unchecked, so an object of the wrong type throws ClassCastException.
        if (6 == variableId) {
            setModel((com.lanmerio.wallpaper.telshow.model.VideoFeedItemModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setModel(@Nullable com.lanmerio.wallpaper.telshow.model.VideoFeedItemModel Model) {
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Listeners observing this binding hear about the model change before the rebind is
        // requested.
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and zeroing the flags under the lock means a setModel arriving while the
            // views are being written sets a fresh bit and triggers another pass rather than being
            // lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.lanmerio.wallpaper.telshow.model.VideoFeedItemModel model = mModel;
        java.lang.String modelViewNum = null;
        java.lang.String modelDesc = null;
        java.lang.String modelCoverUrl = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // With a null model, all three values stay null and are still handed to the views
                // rather than skipped, so old content is not silently kept.
                if (model != null) {
                    // read model.viewNum
                    modelViewNum = model.getViewNum();
                    // read model.desc
                    modelDesc = model.getDesc();
                    // read model.coverUrl
                    modelCoverUrl = model.getCoverUrl();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            com.lanmerio.wallpaper.common.databinding.ImageLoadAdapter.loadImageUrl(this.ivCover, modelCoverUrl);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvDesc, modelDesc);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvViewNum, modelViewNum);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (the superclass was given a count of 0), so nothing
        // here ever reports a field change that would cause a rebind.
        return false;
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
