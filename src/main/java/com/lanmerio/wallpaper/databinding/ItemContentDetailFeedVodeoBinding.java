/*
 * Abstract binding for the item_content_detail_feed_vodeo layout. It holds twelve of its views as
 * final public fields, among them a FrameLayout and a VideoController, plus the same two bindable
 * variables as the picture detail binding. The static inflate and bind factories pass that layout
 * resource to the data binding library, which builds the concrete subclass. Data then goes in
 * through setModel and setDetailModel, whose implementations mark the value dirty and schedule a
 * rebind, and the getters return the last stored values.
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

import com.lanmerio.wallpaper.R;
import com.lanmerio.wallpaper.api.dto.ContentDetailDTO;
import com.lanmerio.wallpaper.api.dto.FeedItemDTO;
import com.lanmerio.wallpaper.telshow.video.VideoController;

public abstract class ItemContentDetailFeedVodeoBinding extends ViewDataBinding {
    @NonNull
    public final TextView btnDownloadVideo;
    @NonNull
    public final TextView btnSetAudioRingtone;
    @NonNull
    public final TextView btnSetVideoLockScreen;
    @NonNull
    public final TextView btnSetVideoTelshow;
    @NonNull
    public final TextView btnSetVideoWallpaper;
    /**
     * Container found by id only; no binding expression writes to it.
     */
    @NonNull
    public final FrameLayout flVideoContainer;
    @NonNull
    public final ImageView ivVideoAvatar;
    @NonNull
    public final ImageView ivVideoCover;
    /**
     * Background view that the subclass fills with a blurred copy of the cover.
     */
    @NonNull
    public final ImageView ivVideoCoverBlur;
    /**
     * Source of the cover and description; may be null.
     */
    @Bindable
    protected FeedItemDTO mModel;
    /**
     * Source of the author avatar and nickname; may be null.
     */
    @Bindable
    protected ContentDetailDTO mDetailModel;
    /**
     * VideoController view from the layout, fixed at construction like the other views and not a
     * bindable variable.
     */
    @NonNull
    public final VideoController mVideoController;
    @NonNull
    public final TextView tvDesc;
    @NonNull
    public final TextView tvUserName;

    /**
     * Parameter order must match the order in which the subclass casts its bindings array.
     */
    protected ItemContentDetailFeedVodeoBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
            TextView btnDownloadVideo, TextView btnSetAudioRingtone, TextView btnSetVideoLockScreen, TextView btnSetVideoTelshow, TextView btnSetVideoWallpaper, FrameLayout flVideoContainer, ImageView ivVideoAvatar, ImageView ivVideoCover, ImageView ivVideoCoverBlur, VideoController mVideoController, TextView tvDesc, TextView tvUserName) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnDownloadVideo = btnDownloadVideo;
        this.btnSetAudioRingtone = btnSetAudioRingtone;
        this.btnSetVideoLockScreen = btnSetVideoLockScreen;
        this.btnSetVideoTelshow = btnSetVideoTelshow;
        this.btnSetVideoWallpaper = btnSetVideoWallpaper;
        this.flVideoContainer = flVideoContainer;
        this.ivVideoAvatar = ivVideoAvatar;
        this.ivVideoCover = ivVideoCover;
        this.ivVideoCoverBlur = ivVideoCoverBlur;
        this.mVideoController = mVideoController;
        this.tvDesc = tvDesc;
        this.tvUserName = tvUserName;
    }

    public abstract void setModel(@Nullable FeedItemDTO model);

    @Nullable
    public FeedItemDTO getModel() {
        return mModel;
    }

    /**
     * The subclass stores the value, sets dirty bit 0x2 and requests a rebind.
     */
    public abstract void setDetailModel(@Nullable ContentDetailDTO detailModel);

    @Nullable
    public ContentDetailDTO getDetailModel() {
        return mDetailModel;
    }

    @NonNull
    public static ItemContentDetailFeedVodeoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Falls back to the globally registered DataBindingComponent, which is null if none was
        // set.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemContentDetailFeedVodeoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // The cast holds because the layout resource maps to this binding type; attachToRoot
        // decides whether the root is added to root.
        return (ItemContentDetailFeedVodeoBinding)DataBindingUtil.<ItemContentDetailFeedVodeoBinding>inflate(inflater, R.layout.item_content_detail_feed_vodeo, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ItemContentDetailFeedVodeoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemContentDetailFeedVodeoBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflated without a parent, so the root's layout params are not resolved against a
        // container.
        return (ItemContentDetailFeedVodeoBinding)DataBindingUtil.<ItemContentDetailFeedVodeoBinding>inflate(inflater, R.layout.item_content_detail_feed_vodeo, null, false, bindingComponent);
    }
    public static ItemContentDetailFeedVodeoBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ItemContentDetailFeedVodeoBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // view must be the root of an already inflated item_content_detail_feed_vodeo hierarchy.
        return (ItemContentDetailFeedVodeoBinding)bind(bindingComponent, view, R.layout.item_content_detail_feed_vodeo);
    }
}
