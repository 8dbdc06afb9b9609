/*
 * Fills item_wall_paper_detail from a WallPaperDetailItemModel. The avatar URL goes to the user
 * avatar, and the cover URL goes to the cover view and also to a private background image view.
 * The description is shown as-is, and the user name is shown with an @ prefix. mDirtyFlags,
 * guarded by synchronized(this), records pending work: setWallpaperDetailModel sets 0x1,
 * invalidateAll sets 0x2, and executeBindings takes and clears both, then writes all five bound
 * views if either was set. The model's own property changes are not observed, so only the setter
 * or invalidateAll causes a refresh.
 */
package com.lanmerio.wallpaper.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.lanmerio.wallpaper.R;

public class ItemWallPaperDetailBindingImpl extends ItemWallPaperDetailBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views that carry an id but no binding expression are mapped by resource id to slots 6 to
        // 10. These are appCompatImageView and the four bt text views, none of which receives a
        // value from the model.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.appCompatImageView, 6);
        sViewsWithIds.put(R.id.bt_set_wall_paper, 7);
        sViewsWithIds.put(R.id.bt_set_lock_screen, 8);
        sViewsWithIds.put(R.id.bt_download, 9);
        sViewsWithIds.put(R.id.bt_collect, 10);
    }
    // views
    @NonNull
    private final android.support.constraint.ConstraintLayout mboundView0;
    @NonNull
    private final android.support.v7.widget.AppCompatImageView mboundView1;

    public ItemWallPaperDetailBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings returns 11 slots: 0 is the root ConstraintLayout, 1 the background image
        // kept as mboundView1, 2 the cover, 3 the avatar, 4 the description, 5 the user name, and
        // 6 to 10 the id-only views listed above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private ItemWallPaperDetailBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.support.v7.widget.AppCompatImageView) bindings[6]
            , (android.support.v7.widget.AppCompatTextView) bindings[10]
            , (android.support.v7.widget.AppCompatTextView) bindings[9]
            , (android.support.v7.widget.AppCompatTextView) bindings[8]
            , (android.support.v7.widget.AppCompatTextView) bindings[7]
            , (android.support.v7.widget.AppCompatImageView) bindings[3]
            , (android.support.v7.widget.AppCompatImageView) bindings[2]
            , (android.support.v7.widget.AppCompatTextView) bindings[4]
            , (android.support.v7.widget.AppCompatTextView) bindings[5]
            );
        // Tags are cleared only on the views located by binding tag; the five id-only views are
        // left untouched. setRootTag and invalidateAll below then register the binding and queue
        // the first full bind.
        this.ivUserAvatar.setTag(null);
        this.ivVideoCover.setTag(null);
        this.mboundView0 = (android.support.constraint.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.support.v7.widget.AppCompatImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.tvDesc.setTag(null);
        this.tvUserName.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwriting the all-ones start value still leaves a bit inside the 0x3 mask, so
                // the next pass writes every bound view.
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
        // Only the id used for the wallpaper detail model is handled; any other id returns false.
        // The cast is unchecked, so a value of the wrong type throws ClassCastException.
        if (4 == variableId) {
            setWallpaperDetailModel((com.lanmerio.wallpaper.wallpaper.model.WallPaperDetailItemModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setWallpaperDetailModel(@Nullable com.lanmerio.wallpaper.wallpaper.model.WallPaperDetailItemModel WallpaperDetailModel) {
        this.mWallpaperDetailModel = WallpaperDetailModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Property-change listeners are told about the same id before the rebind is scheduled.
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Taking and zeroing the flags under the lock lets a model set during this pass raise
            // a new bit and force another pass.
            mDirtyFlags = 0;
        }
        com.lanmerio.wallpaper.wallpaper.model.WallPaperDetailItemModel wallpaperDetailModel = mWallpaperDetailModel;
        java.lang.String modelDesc = null;
        java.lang.String stringValueOfModelUserNameModelAvatarUrl = null;
        java.lang.String modelUserName = null;
        java.lang.String modelUserNameModelAvatarUrl = null;
        java.lang.String modelCoverUrl = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // The prefix is applied after the null check regardless of its outcome. A user
                // name of "anna" gives "@anna", while a null model or null name gives "@null",
                // since Java string concatenation renders null as that text.
                if (wallpaperDetailModel != null) {
                    // read wallpaperDetailModel.desc
                    modelDesc = wallpaperDetailModel.getDesc();
                    // read wallpaperDetailModel.userName
                    modelUserName = wallpaperDetailModel.getUserName();
                    // read wallpaperDetailModel.avatarUrl
                    modelUserNameModelAvatarUrl = wallpaperDetailModel.getAvatarUrl();
                    // read wallpaperDetailModel.coverUrl
                    modelCoverUrl = wallpaperDetailModel.getCoverUrl();
                }


                // read ("@") + (wallpaperDetailModel.userName)
                stringValueOfModelUserNameModelAvatarUrl = ("@") + (modelUserName);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Despite its name, modelUserNameModelAvatarUrl holds only the avatar URL, and
            // stringValueOfModelUserNameModelAvatarUrl holds the @-prefixed name. The one cover
            // URL feeds both the cover through loadImageUrl and mboundView1 through
            // loadBlurImageUrl.
            com.lanmerio.wallpaper.common.databinding.ImageLoadAdapter.loadAvatarImage(this.ivUserAvatar, modelUserNameModelAvatarUrl);
            com.lanmerio.wallpaper.common.databinding.ImageLoadAdapter.loadImageUrl(this.ivVideoCover, modelCoverUrl);
            com.lanmerio.wallpaper.common.databinding.ImageLoadAdapter.loadBlurImageUrl(this.mboundView1, modelCoverUrl);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvDesc, modelDesc);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvUserName, stringValueOfModelUserNameModelAvatarUrl);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With zero observable fields registered, nothing in this binding reacts to field changes,
        // so a rebind needs an explicit setter call or invalidateAll.
        return false;
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
