/*
 * Abstract binding for the item_content_feed_picture layout that exposes a cover image, a
 * description and a view-count text as final public fields, and holds a single bindable
 * FeedItemDTO. The static inflate and bind factories pass that layout resource to the data binding
 * library, which supplies the concrete subclass. The model is then set through setModel, and
 * getModel returns the last value stored.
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
import com.lanmerio.wallpaper.api.dto.FeedItemDTO;

public abstract class ItemContentFeedPictureBinding extends ViewDataBinding {
    @NonNull
    public final AppCompatImageView ivCover;
    @Bindable
    protected FeedItemDTO mModel;
    @NonNull
    public final AppCompatTextView tvDesc;
    @NonNull
    public final AppCompatTextView tvViewNum;

    /**
     * Views must be passed in the order cover, description, view count.
     */
    protected ItemContentFeedPictureBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
            AppCompatImageView ivCover, AppCompatTextView tvDesc, AppCompatTextView tvViewNum) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivCover = ivCover;
        this.tvDesc = tvDesc;
        this.tvViewNum = tvViewNum;
    }

    /**
     * The concrete subclass decides how the model reaches the views; the annotation allows null.
     */
    public abstract void setModel(@Nullable FeedItemDTO model);

    @Nullable
    public FeedItemDTO getModel() {
        return mModel;
    }

    @NonNull
    public static ItemContentFeedPictureBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the globally registered DataBindingComponent, null if none was set.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemContentFeedPictureBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ItemContentFeedPictureBinding)DataBindingUtil.<ItemContentFeedPictureBinding>inflate(inflater, R.layout.item_content_feed_picture, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ItemContentFeedPictureBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemContentFeedPictureBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Parentless inflate, so the root's layout params are not applied against a container.
        return (ItemContentFeedPictureBinding)DataBindingUtil.<ItemContentFeedPictureBinding>inflate(inflater, R.layout.item_content_feed_picture, null, false, bindingComponent);
    }
    public static ItemContentFeedPictureBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ItemContentFeedPictureBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // view must already be the root of an inflated item_content_feed_picture hierarchy.
        return (ItemContentFeedPictureBinding)bind(bindingComponent, view, R.layout.item_content_feed_picture);
    }
}
