/*
 * Binding for the item_video_feed_detail layout. It holds one cover image view and two text views
 * as public final fields, plus a nullable VideoFeedItemModel whose values fill them. Callers get
 * an instance from an inflate overload, which builds a new view tree, or from bind, which wraps a
 * view that is already inflated. Overloads without a component argument pass DataBindingUtil's
 * default component. The concrete subclass supplies setModel, which stores the model in mModel and
 * schedules the views to be refreshed from it.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.lanmerio.wallpaper.R;
import com.lanmerio.wallpaper.telshow.model.VideoFeedItemModel;

public abstract class ItemVideoFeedDetailBinding extends ViewDataBinding {
    @NonNull
    public final ImageView ivCover;
    @NonNull
    public final TextView tvDesc;
    @NonNull
    public final TextView tvViewNum;
    @Bindable
    protected VideoFeedItemModel mModel;

    /**
     * Each view argument is stored once in a final field, so a binding keeps the same three views
     * for its whole life. localFieldCount tells the superclass how many observable fields it
     * should track.
     */
    protected ItemVideoFeedDetailBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
                                         , ImageView ivCover
                                         , TextView tvDesc
                                         , TextView tvViewNum
                                         ) {
        super(bindingComponent, root, localFieldCount);
        this.ivCover = ivCover;
        this.tvDesc = tvDesc;
        this.tvViewNum = tvViewNum;
    }

    /**
     * Null is accepted; the getter below returns whatever was last stored here.
     */
    public abstract void setModel(@Nullable VideoFeedItemModel model);

    @Nullable
    public VideoFeedItemModel getModel() {
        return mModel;
    }

    @NonNull
    public static ItemVideoFeedDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemVideoFeedDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // The cast holds because this layout id maps to a subclass of this type; the layout id is
        // the only thing tying these overloads to item_video_feed_detail.
        return (ItemVideoFeedDetailBinding)DataBindingUtil.inflate(inflater, R.layout.item_video_feed_detail, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ItemVideoFeedDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemVideoFeedDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // With a null parent and no attachment, the new tree stands alone; the caller must add
        // binding.getRoot() to a container itself.
        return (ItemVideoFeedDetailBinding)DataBindingUtil.inflate(inflater, R.layout.item_video_feed_detail, null, false, bindingComponent);
    }
    public static ItemVideoFeedDetailBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ItemVideoFeedDetailBinding bind(@NonNull View view
, @Nullable DataBindingComponent bindingComponent) {
        // The view is expected to be the root of an item_video_feed_detail tree, because the
        // layout id passed here selects which binding type is created.
        return (ItemVideoFeedDetailBinding)bind(bindingComponent, view, R.layout.item_video_feed_detail);
    }
}
