/*
 * Declares the typed views and the model variable of the item_content_feed_vodeo layout and the
 * static entry points that create a binding for it. Each inflate overload ends in
 * DataBindingUtil.inflate with that layout id, and each bind overload ends in
 * ViewDataBinding.bind; overloads without a component use DataBindingUtil.getDefaultComponent(). A
 * concrete subclass passes the found views into the protected constructor and implements setModel.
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

import com.lanmerio.wallpaper.api.dto.FeedItemDTO;

public abstract class ItemContentFeedVodeoBinding extends ViewDataBinding {
    @NonNull
    public final ImageView ivCover;
    @NonNull
    public final TextView tvDesc;
    @NonNull
    public final TextView tvViewNum;
    // variables
    @Bindable
    protected FeedItemDTO mModel;

    /**
     * localFieldCount is the number of observable fields the subclass tracks; the three views
     * arrive already found in the inflated layout.
     */
    protected ItemContentFeedVodeoBinding(DataBindingComponent bindingComponent, View root_, int localFieldCount
        , ImageView ivCover
        , TextView tvDesc
        , TextView tvViewNum
    ) {
        super(bindingComponent, root_, localFieldCount);
        this.ivCover = ivCover;
        this.tvDesc = tvDesc;
        this.tvViewNum = tvViewNum;
    }
    /**
     * Implementations store the model and schedule a rebind, so the views change on the next
     * binding pass.
     */
    public abstract void setModel(@Nullable FeedItemDTO Model);
    @Nullable
    public FeedItemDTO getModel() {
        return mModel;
    }

    @NonNull
    public static ItemContentFeedVodeoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemContentFeedVodeoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent component) {
        // The cast holds because the layout item_content_feed_vodeo is the one that produces this
        // binding type.
        return (ItemContentFeedVodeoBinding)DataBindingUtil.<ItemContentFeedVodeoBinding>inflate(inflater, com.lanmerio.wallpaper.R.layout.item_content_feed_vodeo, root, attachToRoot, component);
    }
    @NonNull
    public static ItemContentFeedVodeoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemContentFeedVodeoBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent component) {
        // With no parent and no attaching, the caller must add the returned root view to a
        // container itself.
        return (ItemContentFeedVodeoBinding)DataBindingUtil.<ItemContentFeedVodeoBinding>inflate(inflater, com.lanmerio.wallpaper.R.layout.item_content_feed_vodeo, null, false, component);
    }
    public static ItemContentFeedVodeoBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ItemContentFeedVodeoBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent component) {
        // Meant for a view already inflated from item_content_feed_vodeo; the layout id tells the
        // library which binding to build.
        return (ItemContentFeedVodeoBinding)bind(component, view, com.lanmerio.wallpaper.R.layout.item_content_feed_vodeo);
    }
}
