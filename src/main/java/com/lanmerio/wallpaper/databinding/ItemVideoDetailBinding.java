/*
 * Declares the views of the item_video_detail layout and its VideoDetailItemModel variable, plus
 * static helpers that inflate or bind that layout. The inflate overloads end in
 * DataBindingUtil.inflate with the layout id and the bind overloads in ViewDataBinding.bind,
 * defaulting the component to DataBindingUtil.getDefaultComponent(). The protected constructor
 * receives twelve views already found in the layout; the subclass fills only the avatar, covers
 * and texts from the model, while the buttons, the video container and the VideoController are
 * exposed for other code to use.
 */
package com.lanmerio.wallpaper.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanmerio.wallpaper.telshow.model.VideoDetailItemModel;
import com.lanmerio.wallpaper.telshow.video.VideoController;

public abstract class ItemVideoDetailBinding extends ViewDataBinding {
    /**
     * The five button TextViews get no values from the model; they are only looked up so callers
     * can reach them.
     */
    @NonNull
    public final TextView btDownload;
    @NonNull
    public final TextView btSetAudio;
    @NonNull
    public final TextView btSetLockScreen;
    @NonNull
    public final TextView btSetTelShow;
    @NonNull
    public final TextView btSetWallPaper;
    /**
     * Container view found by its id; the binding writes nothing into it.
     */
    @NonNull
    public final FrameLayout flVideoContainer;
    @NonNull
    public final ImageView ivUserAvatar;
    @NonNull
    public final ImageView ivVideoCover;
    /**
     * Shows the same cover URL as ivVideoCover, loaded through the blur loader in the subclass.
     */
    @NonNull
    public final ImageView ivVideoCoverBlur;
    /**
     * The VideoController in the layout, exposed as a field only; no model data is bound to it.
     */
    @NonNull
    public final VideoController mVideoController;
    @NonNull
    public final TextView tvDesc;
    @NonNull
    public final TextView tvUserName;
    // variables
    @Bindable
    protected VideoDetailItemModel mVideoDetailModel;

    /**
     * Parameter order must match the order in which the subclass casts its found views, since all
     * but the two ImageView-typed covers and avatar share types and a swap would not be caught.
     */
    protected ItemVideoDetailBinding(DataBindingComponent bindingComponent, View root_, int localFieldCount
        , TextView btDownload
        , TextView btSetAudio
        , TextView btSetLockScreen
        , TextView btSetTelShow
        , TextView btSetWallPaper
        , FrameLayout flVideoContainer
        , ImageView ivUserAvatar
        , ImageView ivVideoCover
        , ImageView ivVideoCoverBlur
        , VideoController mVideoController
        , TextView tvDesc
        , TextView tvUserName
    ) {
        super(bindingComponent, root_, localFieldCount);
        this.btDownload = btDownload;
        this.btSetAudio = btSetAudio;
        this.btSetLockScreen = btSetLockScreen;
        this.btSetTelShow = btSetTelShow;
        this.btSetWallPaper = btSetWallPaper;
        this.flVideoContainer = flVideoContainer;
        this.ivUserAvatar = ivUserAvatar;
        this.ivVideoCover = ivVideoCover;
        this.ivVideoCoverBlur = ivVideoCoverBlur;
        this.mVideoController = mVideoController;
        this.tvDesc = tvDesc;
        this.tvUserName = tvUserName;
    }
    /**
     * Implementations store the model and schedule a rebind, so the views change on the next
     * binding pass.
     */
    public abstract void setVideoDetailModel(@Nullable VideoDetailItemModel VideoDetailModel);
    @Nullable
    public VideoDetailItemModel getVideoDetailModel() {
        return mVideoDetailModel;
    }

    @NonNull
    public static ItemVideoDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemVideoDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent component) {
        // The cast holds because item_video_detail is the layout tied to this binding type.
        return (ItemVideoDetailBinding)DataBindingUtil.<ItemVideoDetailBinding>inflate(inflater, com.lanmerio.wallpaper.R.layout.item_video_detail, root, attachToRoot, component);
    }
    @NonNull
    public static ItemVideoDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemVideoDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent component) {
        // Inflates with no parent and no attaching, so the caller must place the returned root
        // view itself.
        return (ItemVideoDetailBinding)DataBindingUtil.<ItemVideoDetailBinding>inflate(inflater, com.lanmerio.wallpaper.R.layout.item_video_detail, null, false, component);
    }
    public static ItemVideoDetailBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ItemVideoDetailBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent component) {
        // Expects a view already inflated from item_video_detail.
        return (ItemVideoDetailBinding)bind(component, view, com.lanmerio.wallpaper.R.layout.item_video_detail);
    }
}
