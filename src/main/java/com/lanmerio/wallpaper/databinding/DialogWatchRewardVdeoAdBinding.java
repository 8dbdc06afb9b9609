/*
 * Declares the binding type for the dialog_watch_reward_vdeo_ad layout. It exposes the close and
 * watch buttons, six numbered avatar images plus ivAvatarMore, and the title and watch-count text
 * views as final fields, and it holds one bindable WatchContext. Callers get an instance through
 * the inflate or bind factories, which end in a DataBindingUtil or ViewDataBinding call with this
 * layout id and cast the result. The concrete subclass supplies setWatchContext and decides how
 * the context's values reach the views.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanmerio.wallpaper.R;
import com.lanmerio.wallpaper.telshow.dialog.WatchRewardVideoADViewModel;

/**
 * Abstract so the concrete binding can supply setWatchContext and the rebinding work. Every view
 * field is assigned once in the constructor and cannot change afterwards because it is final.
 */
public abstract class DialogWatchRewardVdeoAdBinding extends ViewDataBinding {
    @NonNull
    public final ImageView btClose;
    @NonNull
    public final Button btWatch;
    @NonNull
    public final ImageView ivAvatar1;
    @NonNull
    public final ImageView ivAvatar2;
    @NonNull
    public final ImageView ivAvatar3;
    @NonNull
    public final ImageView ivAvatar4;
    @NonNull
    public final ImageView ivAvatar5;
    @NonNull
    public final ImageView ivAvatar6;
    @NonNull
    public final ImageView ivAvatarMore;
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final TextView tvWatchNum;
    @Bindable
    protected WatchRewardVideoADViewModel.WatchContext mWatchContext;

    /**
     * Receives views already located in the inflated hierarchy. _localFieldCount is the number of
     * observable fields the subclass tracks, and ViewDataBinding keeps one observer slot for each
     * of them.
     */
    protected DialogWatchRewardVdeoAdBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
            , ImageView btClose
            , Button btWatch
            , ImageView ivAvatar1
            , ImageView ivAvatar2
            , ImageView ivAvatar3
            , ImageView ivAvatar4
            , ImageView ivAvatar5
            , ImageView ivAvatar6
            , ImageView ivAvatarMore
            , TextView tvTitle
            , TextView tvWatchNum
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btClose = btClose;
        this.btWatch = btWatch;
        this.ivAvatar1 = ivAvatar1;
        this.ivAvatar2 = ivAvatar2;
        this.ivAvatar3 = ivAvatar3;
        this.ivAvatar4 = ivAvatar4;
        this.ivAvatar5 = ivAvatar5;
        this.ivAvatar6 = ivAvatar6;
        this.ivAvatarMore = ivAvatarMore;
        this.tvTitle = tvTitle;
        this.tvWatchNum = tvWatchNum;
    }

    /**
     * The implementation stores the context, marks it dirty and schedules a rebind. Passing null
     * binds every view as if the context had no values.
     */
    public abstract void setWatchContext(@Nullable WatchRewardVideoADViewModel.WatchContext watchContext);

    @Nullable
    public WatchRewardVideoADViewModel.WatchContext getWatchContext() {
        return mWatchContext;
    }

    /**
     * Uses the default DataBindingComponent. When attachToRoot is true the inflated layout is
     * added to root, as with LayoutInflater.
     */
    @NonNull
    public static DialogWatchRewardVdeoAdBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The other inflate overloads end here or in the parent-less variant. The cast holds because
     * DataBindingUtil creates the binding class registered for this layout id.
     */
    @NonNull
    public static DialogWatchRewardVdeoAdBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (DialogWatchRewardVdeoAdBinding) DataBindingUtil.inflate(inflater, R.layout.dialog_watch_reward_vdeo_ad, root, attachToRoot, bindingComponent);
    }

    /**
     * Inflates with no parent. No container layout params are applied, and the caller must add the
     * returned root view itself.
     */
    @NonNull
    public static DialogWatchRewardVdeoAdBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static DialogWatchRewardVdeoAdBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return (DialogWatchRewardVdeoAdBinding) DataBindingUtil.inflate(inflater, R.layout.dialog_watch_reward_vdeo_ad, null, false, bindingComponent);
    }

    /**
     * Wraps a view that was already inflated from this layout, using the default component. The
     * view must come from dialog_watch_reward_vdeo_ad for the cast in the next overload to hold.
     */
    public static DialogWatchRewardVdeoAdBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static DialogWatchRewardVdeoAdBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        return (DialogWatchRewardVdeoAdBinding) bind(bindingComponent, view, R.layout.dialog_watch_reward_vdeo_ad);
    }
}
