/*
 * Binds one FeedItemDTO to a feed picture item: a cover image, a description text and a view-count
 * text inside a root FrameLayout. The constructor takes the four views found in the inflated
 * layout, clears their tags and marks everything dirty. setModel, called directly or through
 * setVariable, stores the model, sets a dirty bit and asks the base class for a rebind.
 * executeBindings later takes and clears the dirty bits under this object's lock, reads cover,
 * desc and views from the model and writes them into the views.
 */
package com.lanmerio.wallpaper.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

public class ItemContentFeedPictureBindingImpl extends ItemContentFeedPictureBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final FrameLayout mboundView0;
    /**
     * Bit 0x1 marks a new model and bit 0x2 a full rebind; the all-ones start value is replaced by
     * invalidateAll in the constructor.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ItemContentFeedPictureBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 4 is the size of the view array: index 0 is the root, 1 the cover, 2 the view count
        // and 3 the description, matching the casts in the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ItemContentFeedPictureBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.support.v7.widget.AppCompatImageView) bindings[1]
            , (android.support.v7.widget.AppCompatTextView) bindings[3]
            , (android.support.v7.widget.AppCompatTextView) bindings[2]
            );
        this.ivCover.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvDesc.setTag(null);
        this.tvViewNum.setTag(null);
        setRootTag(root);
        // Comes after every view field is assigned, so the first binding pass never sees an unset
        // view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A plain assignment is enough because executeBindings tests both bits with the
                // one mask 0x3.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true from construction until the first executeBindings, since only that pass
            // resets the flags to zero.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 6 is handled and any other id returns false; a value that is not a FeedItemDTO
        // throws ClassCastException at the cast.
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
            // Bit 0x1 records the change; notifyPropertyChanged(6) then informs listeners, and
            // requestRebind schedules executeBindings instead of updating the views at once.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked (the field count passed up is 0), so this never
        // triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock means a setModel that arrives during this pass
            // sets a fresh bit and gets its own later pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.lanmerio.wallpaper.api.dto.FeedItemDTO Model = mModel;
        java.lang.String viewsJavaLangStringEmptyString = null;
        java.lang.String modelCoverJavaLangStringEmptyString = null;
        java.lang.String modelDesc = null;
        int modelViews = 0;

        if ((dirtyFlags & 0x3L) != 0) {



                // With a null model the defaults stay: cover and description null, views 0.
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
        // Uses the same 0x3 mask as the read above, so values are only written when they were just
        // read; views 1234 shows "1234", and a null model shows "0" rather than an empty count.
        if ((dirtyFlags & 0x3L) != 0) {

            // The cover string, possibly null, is handed to ImageLoadAdapter.loadImageUrl, which
            // does the actual image loading.
            com.lanmerio.wallpaper.common.databinding.ImageLoadAdapter.loadImageUrl(this.ivCover, modelCoverJavaLangStringEmptyString);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvDesc, modelDesc);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvViewNum, viewsJavaLangStringEmptyString);
        }
    }
}
