/*
 * Binding for the item_wall_paper_detail layout. It exposes nine views as public final fields:
 * three image views and six text views, four of them named as buttons. It also holds a nullable
 * WallPaperDetailItemModel. Instances come from the static inflate overloads, which create the
 * view tree, or from bind, which wraps an existing root; the overloads without a component use
 * DataBindingUtil's default one. The subclass implements setWallpaperDetailModel to store the
 * model and refresh the views. The bt fields receive no model values and no listeners from the
 * binding, so callers wire their clicks through these fields.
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
import com.lanmerio.wallpaper.wallpaper.model.WallPaperDetailItemModel;

public abstract class ItemWallPaperDetailBinding extends ViewDataBinding {
    @NonNull
    public final AppCompatImageView appCompatImageView;
    @NonNull
    public final AppCompatTextView btCollect;
    @NonNull
    public final AppCompatTextView btDownload;
    @NonNull
    public final AppCompatTextView btSetLockScreen;
    @NonNull
    public final AppCompatTextView btSetWallPaper;
    @NonNull
    public final AppCompatImageView ivUserAvatar;
    @NonNull
    public final AppCompatImageView ivVideoCover;
    @NonNull
    public final AppCompatTextView tvDesc;
    @NonNull
    public final AppCompatTextView tvUserName;
    @Bindable
    protected WallPaperDetailItemModel mWallpaperDetailModel;

    /**
     * The subclass passes the mapped views positionally, so any change to this parameter order
     * must be mirrored in the casts it makes. Each field is final and is assigned exactly once
     * here.
     */
    protected ItemWallPaperDetailBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
                                         , AppCompatImageView appCompatImageView
                                         , AppCompatTextView btCollect
                                         , AppCompatTextView btDownload
                                         , AppCompatTextView btSetLockScreen
                                         , AppCompatTextView btSetWallPaper
                                         , AppCompatImageView ivUserAvatar
                                         , AppCompatImageView ivVideoCover
                                         , AppCompatTextView tvDesc
                                         , AppCompatTextView tvUserName
                                         ) {
        super(bindingComponent, root, localFieldCount);
        this.appCompatImageView = appCompatImageView;
        this.btCollect = btCollect;
        this.btDownload = btDownload;
        this.btSetLockScreen = btSetLockScreen;
        this.btSetWallPaper = btSetWallPaper;
        this.ivUserAvatar = ivUserAvatar;
        this.ivVideoCover = ivVideoCover;
        this.tvDesc = tvDesc;
        this.tvUserName = tvUserName;
    }

    /**
     * Null is accepted; the stored value is what getWallpaperDetailModel returns.
     */
    public abstract void setWallpaperDetailModel(@Nullable WallPaperDetailItemModel wallpaperDetailModel);

    @Nullable
    public WallPaperDetailItemModel getWallpaperDetailModel() {
        return mWallpaperDetailModel;
    }

    @NonNull
    public static ItemWallPaperDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Supplies the default component so layouts relying on a project-wide binding component
        // still get it.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemWallPaperDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // The cast relies on this layout id producing a binding of this type.
        return (ItemWallPaperDetailBinding)DataBindingUtil.inflate(inflater, R.layout.item_wall_paper_detail, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ItemWallPaperDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemWallPaperDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // With no parent and no attachment, the caller must place binding.getRoot() into a
        // container itself.
        return (ItemWallPaperDetailBinding)DataBindingUtil.inflate(inflater, R.layout.item_wall_paper_detail, null, false, bindingComponent);
    }
    public static ItemWallPaperDetailBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ItemWallPaperDetailBinding bind(@NonNull View view
, @Nullable DataBindingComponent bindingComponent) {
        // The layout id passed here picks the binding type, so the view should be the root of an
        // item_wall_paper_detail tree.
        return (ItemWallPaperDetailBinding)bind(bindingComponent, view, R.layout.item_wall_paper_detail);
    }
}
