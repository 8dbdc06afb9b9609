/*
 * Abstract binding for the item_content_detail_feed_picture layout that exposes nine of its views
 * as final public fields and holds two bindable variables, a FeedItemDTO and a ContentDetailDTO.
 * Callers get an instance from the static inflate or bind factories, which hand the layout
 * resource to the data binding library so it builds the concrete subclass. Data then goes in
 * through setModel and setDetailModel. The subclass implements those setters to store the value,
 * mark it dirty and schedule a rebind, and the getters here return whatever was last stored.
 */
package com.lanmerio.wallpaper.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanmerio.wallpaper.R;
import com.lanmerio.wallpaper.api.dto.ContentDetailDTO;
import com.lanmerio.wallpaper.api.dto.FeedItemDTO;

public abstract class ItemContentDetailFeedPictureBinding extends ViewDataBinding {
    @NonNull
    public final AppCompatImageView appCompatImageView;
    @NonNull
    public final AppCompatTextView btCollect;
    @NonNull
    public final AppCompatTextView btnDownloadPicture;
    @NonNull
    public final AppCompatTextView btnSetPictureLockScreen;
    @NonNull
    public final AppCompatTextView btnSetPictureWallpaper;
    @NonNull
    public final AppCompatImageView ivPictureAvatar;
    @NonNull
    public final AppCompatImageView ivVideoCover;
    @Bindable
    protected FeedItemDTO mModel;
    /**
     * Last value given to setDetailModel; it supplies the author avatar and nickname, while mModel
     * supplies the cover and description.
     */
    @Bindable
    protected ContentDetailDTO mDetailModel;
    @NonNull
    public final AppCompatTextView tvDesc;
    @NonNull
    public final AppCompatTextView tvUserName;

    /**
     * _localFieldCount is the number of observed fields the subclass tracks. The views must arrive
     * in this parameter order, which the subclass follows when it casts its bindings array.
     */
    protected ItemContentDetailFeedPictureBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
            AppCompatImageView appCompatImageView, AppCompatTextView btCollect, AppCompatTextView btnDownloadPicture, AppCompatTextView btnSetPictureLockScreen, AppCompatTextView btnSetPictureWallpaper, AppCompatImageView ivPictureAvatar, AppCompatImageView ivVideoCover, AppCompatTextView tvDesc, AppCompatTextView tvUserName) {
        super(_bindingComponent, _root, _localFieldCount);
        this.appCompatImageView = appCompatImageView;
        this.btCollect = btCollect;
        this.btnDownloadPicture = btnDownloadPicture;
        this.btnSetPictureLockScreen = btnSetPictureLockScreen;
        this.btnSetPictureWallpaper = btnSetPictureWallpaper;
        this.ivPictureAvatar = ivPictureAvatar;
        this.ivVideoCover = ivVideoCover;
        this.tvDesc = tvDesc;
        this.tvUserName = tvUserName;
    }

    /**
     * Null is accepted; the next rebind then clears the description and passes a null cover to the
     * image loaders.
     */
    public abstract void setModel(@Nullable FeedItemDTO model);

    @Nullable
    public FeedItemDTO getModel() {
        return mModel;
    }

    public abstract void setDetailModel(@Nullable ContentDetailDTO detailModel);

    @Nullable
    public ContentDetailDTO getDetailModel() {
        return mDetailModel;
    }

    @NonNull
    public static ItemContentDetailFeedPictureBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // getDefaultComponent returns the globally registered component, or null if none was set.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemContentDetailFeedPictureBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // The cast relies on the layout resource mapping to this binding type; with attachToRoot
        // true the inflated root is also added to root.
        return (ItemContentDetailFeedPictureBinding)DataBindingUtil.<ItemContentDetailFeedPictureBinding>inflate(inflater, R.layout.item_content_detail_feed_picture, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ItemContentDetailFeedPictureBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemContentDetailFeedPictureBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // No parent is passed, so layout params declared on the root are not resolved against a
        // container.
        return (ItemContentDetailFeedPictureBinding)DataBindingUtil.<ItemContentDetailFeedPictureBinding>inflate(inflater, R.layout.item_content_detail_feed_picture, null, false, bindingComponent);
    }
    public static ItemContentDetailFeedPictureBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ItemContentDetailFeedPictureBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // view must be the root of an already inflated item_content_detail_feed_picture hierarchy,
        // otherwise the library rejects its tag.
        return (ItemContentDetailFeedPictureBinding)bind(bindingComponent, view, R.layout.item_content_detail_feed_picture);
    }
}
