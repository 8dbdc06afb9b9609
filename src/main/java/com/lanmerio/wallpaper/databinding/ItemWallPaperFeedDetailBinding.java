/*
 * Binding for the item_wall_paper_feed_detail layout. It keeps an AppCompat cover image view and
 * two AppCompat text views as public final fields, together with a nullable
 * WallpaperFeedItemModel. Instances are made by the inflate overloads, which create the views, or
 * by bind, which wraps an existing root; overloads without a component use DataBindingUtil's
 * default component. setModel is left to the subclass, which stores the model and schedules the
 * three views to be refreshed.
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
import com.lanmerio.wallpaper.wallpaper.model.WallpaperFeedItemModel;

public abstract class ItemWallPaperFeedDetailBinding extends ViewDataBinding {
    @NonNull
    public final AppCompatImageView ivCover;
    @NonNull
    public final AppCompatTextView tvDesc;
    @NonNull
    public final AppCompatTextView tvViewNum;
    @Bindable
    protected WallpaperFeedItemModel mModel;

    /**
     * The subclass supplies these views positionally from its mapped array, so reordering
     * parameters here requires matching changes in its casts. Each view is fixed for the binding's
     * lifetime.
     */
    protected ItemWallPaperFeedDetailBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
                                             , AppCompatImageView ivCover
                                             , AppCompatTextView tvDesc
                                             , AppCompatTextView tvViewNum
                                             ) {
        super(bindingComponent, root, localFieldCount);
        this.ivCover = ivCover;
        this.tvDesc = tvDesc;
        this.tvViewNum = tvViewNum;
    }

    /**
     * Null is permitted; the value stored is what getModel later returns.
     */
    public abstract void setModel(@Nullable WallpaperFeedItemModel model);

    @Nullable
    public WallpaperFeedItemModel getModel() {
        return mModel;
    }

    @NonNull
    public static ItemWallPaperFeedDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemWallPaperFeedDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // The cast is valid because this layout id yields a binding of this type.
        return (ItemWallPaperFeedDetailBinding)DataBindingUtil.inflate(inflater, R.layout.item_wall_paper_feed_detail, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ItemWallPaperFeedDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemWallPaperFeedDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Nothing is attached, so the caller adds binding.getRoot() to its container.
        return (ItemWallPaperFeedDetailBinding)DataBindingUtil.inflate(inflater, R.layout.item_wall_paper_feed_detail, null, false, bindingComponent);
    }
    public static ItemWallPaperFeedDetailBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ItemWallPaperFeedDetailBinding bind(@NonNull View view
, @Nullable DataBindingComponent bindingComponent) {
        // The layout id chooses the binding type, so the view passed in should be the root of an
        // item_wall_paper_feed_detail tree.
        return (ItemWallPaperFeedDetailBinding)bind(bindingComponent, view, R.layout.item_wall_paper_feed_detail);
    }
}
