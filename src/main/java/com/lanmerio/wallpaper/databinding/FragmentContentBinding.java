/*
 * Declares the binding type for the fragment_content layout. It exposes a FrameLayout named flAd,
 * a RecyclerView and a SmartRefreshLayout as final fields set once at construction, and it holds
 * no bound variables. The inflate and bind factories pass this layout id to DataBindingUtil or
 * ViewDataBinding and cast the result to this type.
 */
package com.lanmerio.wallpaper.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.lanmerio.wallpaper.R;

public abstract class FragmentContentBinding extends ViewDataBinding {
    @NonNull
    public final FrameLayout flAd;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final SmartRefreshLayout smartRefreshLayout;

    /**
     * _localFieldCount is forwarded to ViewDataBinding. The subclass passes 0 because this layout
     * observes nothing.
     */
    protected FragmentContentBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
            , FrameLayout flAd
            , RecyclerView recyclerView
            , SmartRefreshLayout smartRefreshLayout
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.flAd = flAd;
        this.recyclerView = recyclerView;
        this.smartRefreshLayout = smartRefreshLayout;
    }

    /**
     * With attachToRoot true, the layout is added to root. With false, root only supplies layout
     * params, as with LayoutInflater.
     */
    @NonNull
    public static FragmentContentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentContentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (FragmentContentBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_content, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static FragmentContentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates with no parent and without attaching, so the caller must add the returned root view
     * itself.
     */
    @NonNull
    public static FragmentContentBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return (FragmentContentBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_content, null, false, bindingComponent);
    }

    public static FragmentContentBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Expects a view inflated from fragment_content. The cast assumes the binding found for that
     * layout is this type.
     */
    public static FragmentContentBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        return (FragmentContentBinding) bind(bindingComponent, view, R.layout.fragment_content);
    }
}
