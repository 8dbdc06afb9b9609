/*
 * Binds a VideoDetailItemModel to the item_video_detail layout: the avatar, the sharp and blurred
 * covers, the description and an "@"-prefixed user name. The constructor collects thirteen views,
 * the first six by binding tag and the rest by id through sViewsWithIds, passes them up, clears
 * tags on the bound ones and forces a first full bind. setVideoDetailModel, directly or via
 * setVariable with id 2, stores the model, sets dirty bit 0x1 and requests a rebind.
 * executeBindings snapshots and clears the bits under the object lock, reads the model once and
 * pushes the values to the five bound views.
 */
package com.lanmerio.wallpaper.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

public class ItemVideoDetailBindingImpl extends ItemVideoDetailBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.lanmerio.wallpaper.R.id.fl_video_container, 6);
        sViewsWithIds.put(com.lanmerio.wallpaper.R.id.m_video_controller, 7);
        sViewsWithIds.put(com.lanmerio.wallpaper.R.id.bt_set_wall_paper, 8);
        sViewsWithIds.put(com.lanmerio.wallpaper.R.id.bt_set_lock_screen, 9);
        sViewsWithIds.put(com.lanmerio.wallpaper.R.id.bt_set_tel_show, 10);
        sViewsWithIds.put(com.lanmerio.wallpaper.R.id.bt_set_audio, 11);
        sViewsWithIds.put(com.lanmerio.wallpaper.R.id.bt_download, 12);
    }
    // views
    @NonNull
    private final android.support.constraint.ConstraintLayout mboundView0;
    /**
     * Bit 0x1 marks a new model and bit 0x2 a full rebind; the all-ones start value is replaced by
     * invalidateAll in the constructor.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ItemVideoDetailBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 13 is the array size: slots 0 to 5 for the root and the five bound views, and slots 6 to
        // 12 from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    /**
     * Slot mapping: 0 root, 1 blurred cover, 2 cover, 3 avatar, 4 description, 5 user name, 6
     * container, 7 controller, 8 wallpaper, 9 lock screen, 10 tel show, 11 audio and 12 download
     * button.
     */
    private ItemVideoDetailBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[8]
            , (android.widget.FrameLayout) bindings[6]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[1]
            , (com.lanmerio.wallpaper.telshow.video.VideoController) bindings[7]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            );
        // Only the root and the five data-bound views have their tags cleared; the views found by
        // id are left as they are.
        this.ivUserAvatar.setTag(null);
        this.ivVideoCover.setTag(null);
        this.ivVideoCoverBlur.setTag(null);
        this.mboundView0 = (android.support.constraint.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvDesc.setTag(null);
        this.tvUserName.setTag(null);
        setRootTag(root);
        // Called last so the first scheduled pass sees every field assigned.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Setting 0x2 alone is enough, since either bit passes the 0x3 test in
                // executeBindings.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // True from construction until the first pass, and again after any setter call.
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
        // Only id 2 is accepted; a value that is not a VideoDetailItemModel throws
        // ClassCastException at the cast.
        if (2 == variableId) {
            setVideoDetailModel((com.lanmerio.wallpaper.telshow.model.VideoDetailItemModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setVideoDetailModel(@Nullable com.lanmerio.wallpaper.telshow.model.VideoDetailItemModel VideoDetailModel) {
        this.mVideoDetailModel = VideoDetailModel;
        synchronized(this) {
            // Marks the model as changed; listeners hear about id 2 and requestRebind defers the
            // view update to the next pass.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so nothing here marks the binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and reset under the lock, so a model set during this pass sets a new bit
            // for a later pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.lanmerio.wallpaper.telshow.model.VideoDetailItemModel VideoDetailModel = mVideoDetailModel;
        java.lang.String videoDetailModelUserNameJavaLangStringUser = null;
        java.lang.String videoDetailModelAvatarUrl = null;
        java.lang.String videoDetailModelUserNameJavaLangStringHelloMean = null;
        java.lang.String videoDetailModelCoverUrl = null;
        java.lang.String videoDetailModelDesc = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // A null model leaves all four strings null.
                if (VideoDetailModel != null) {
                    // read videoDetailModel.userName
                    videoDetailModelUserNameJavaLangStringUser = VideoDetailModel.getUserName();
                    // read videoDetailModel.avatarUrl
                    videoDetailModelAvatarUrl = VideoDetailModel.getAvatarUrl();
                    // read videoDetailModel.coverUrl
                    videoDetailModelCoverUrl = VideoDetailModel.getCoverUrl();
                    // read videoDetailModel.desc
                    videoDetailModelDesc = VideoDetailModel.getDesc();
                }


                // read ("@" + videoDetailModel.userName)
                videoDetailModelUserNameJavaLangStringHelloMean = "@" + videoDetailModelUserNameJavaLangStringUser;
        }
        // The user name is prefixed with "@" before this write, so "abc" shows as "@abc", while a
        // null model or null user name shows "@null" because Java concatenation turns null into
        // that text.
        if ((dirtyFlags & 0x3L) != 0) {

            // The avatar URL, possibly null, goes to ImageLoadAdapter.loadAvatarImage, which does
            // the loading.
            com.lanmerio.wallpaper.common.databinding.ImageLoadAdapter.loadAvatarImage(this.ivUserAvatar, videoDetailModelAvatarUrl);
            // The one cover URL feeds both the plain cover here and the blurred cover on the next
            // line, through two different loaders.
            com.lanmerio.wallpaper.common.databinding.ImageLoadAdapter.loadImageUrl(this.ivVideoCover, videoDetailModelCoverUrl);
            com.lanmerio.wallpaper.common.databinding.ImageLoadAdapter.loadBlurImageUrl(this.ivVideoCoverBlur, videoDetailModelCoverUrl);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvDesc, videoDetailModelDesc);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvUserName, videoDetailModelUserNameJavaLangStringHelloMean);
        }
    }
}
