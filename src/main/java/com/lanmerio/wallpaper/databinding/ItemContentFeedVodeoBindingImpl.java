/*
 * Binds one FeedItemDTO to the item_content_feed_vodeo layout: the cover goes to an ImageView, the
 * description and the view count to two TextViews under a root FrameLayout. The constructor takes
 * the four views found in the layout, clears their tags and forces a first full bind. A new model
 * from setModel or setVariable sets dirty bit 0x1 and requests a rebind; invalidateAll sets bit
 * 0x2. executeBindings snapshots and clears the bits under the object lock, then reads the model
 * once and updates all three views together.
 */
package com.lanmerio.wallpaper.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

public class ItemContentFeedVodeoBindingImpl extends ItemContentFeedVodeoBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final FrameLayout mboundView0;
    /**
     * Bit 0x1 means a new model, bit 0x2 a full rebind; the initial all-ones value is overwritten
     * by invalidateAll during construction.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ItemContentFeedVodeoBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Four view slots: 0 is the root FrameLayout, 1 the cover, 2 the view count and 3 the
        // description; no include or id tables are needed.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ItemContentFeedVodeoBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        this.ivCover.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvDesc.setTag(null);
        this.tvViewNum.setTag(null);
        setRootTag(root);
        // Placed last so that the scheduled first pass finds every view field set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x2 rather than OR-ing is enough, because either bit passes the 0x3
                // test in executeBindings.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a pass is still pending, including the state straight after
            // construction.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 6 is accepted; other ids return false so callers can tell the layout
        // has no such variable.
        if (6 == variableId) {
            setModel((com.lanmerio.wallpaper.api.dto.FeedItemDTO) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setModel(@Nullable com.lanmerio.wallpaper.api.dto.FeedItemDTO Model) {
        this.mModel = Model;
        synchronized(this) {
            // The change bit is set under the lock, listeners are told about id 6, and the actual
            // view update is deferred to the scheduled pass.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so field changes never mark this binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Taking a snapshot and resetting under the lock lets changes made during the pass set
            // new bits for the next pass.
            mDirtyFlags = 0;
        }
        com.lanmerio.wallpaper.api.dto.FeedItemDTO Model = mModel;
        java.lang.String viewsJavaLangStringEmptyString = null;
        java.lang.String modelCoverJavaLangStringEmptyString = null;
        java.lang.String modelDesc = null;
        int modelViews = 0;

        if ((dirtyFlags & 0x3L) != 0) {



                // A null model leaves cover and description null and views 0.
                if (Model != null) {
                    // read model.cover
                    modelCoverJavaLangStringEmptyString = Model.getCover();
                    // read model.desc
                    modelDesc = Model.desc;
                    // read model.views
                    modelViews = Model.views;
                }


                // read (model.views)
                viewsJavaLangStringEmptyString = (modelViews) + ("");
        }
        // The views are written under the same mask as the read; views 57 becomes "57", and a null
        // model becomes "0".
        if ((dirtyFlags & 0x3L) != 0) {

            // Cover loading is delegated to ImageLoadAdapter.loadImageUrl with the cover string,
            // which may be null.
            com.lanmerio.wallpaper.common.databinding.ImageLoadAdapter.loadImageUrl(this.ivCover, modelCoverJavaLangStringEmptyString);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvDesc, modelDesc);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvViewNum, viewsJavaLangStringEmptyString);
        }
    }
}
