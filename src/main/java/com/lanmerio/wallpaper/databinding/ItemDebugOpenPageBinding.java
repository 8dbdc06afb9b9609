/*
 * Declares the single title TextView and the title variable of the item_debug_open_page layout,
 * plus static helpers that inflate or bind that layout. All inflate overloads end in
 * DataBindingUtil.inflate with the layout id, and both bind overloads end in ViewDataBinding.bind,
 * with DataBindingUtil.getDefaultComponent() filling in a missing component. The concrete subclass
 * implements setTitle.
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
import android.widget.TextView;

public abstract class ItemDebugOpenPageBinding extends ViewDataBinding {
    @NonNull
    public final TextView tvTitle;
    // variables
    @Bindable
    protected String mTitle;

    /**
     * The title view is found in the inflated layout and passed in, so the field is final and set
     * once.
     */
    protected ItemDebugOpenPageBinding(DataBindingComponent bindingComponent, View root_, int localFieldCount
        , TextView tvTitle
    ) {
        super(bindingComponent, root_, localFieldCount);
        this.tvTitle = tvTitle;
    }
    /**
     * Implementations store the title and schedule a rebind rather than writing the text at once.
     */
    public abstract void setTitle(@Nullable String Title);
    @Nullable
    public String getTitle() {
        return mTitle;
    }

    @NonNull
    public static ItemDebugOpenPageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemDebugOpenPageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent component) {
        // The cast depends on item_debug_open_page being the layout this binding belongs to.
        return (ItemDebugOpenPageBinding)DataBindingUtil.<ItemDebugOpenPageBinding>inflate(inflater, com.lanmerio.wallpaper.R.layout.item_debug_open_page, root, attachToRoot, component);
    }
    @NonNull
    public static ItemDebugOpenPageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemDebugOpenPageBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent component) {
        // Inflates without a parent and without attaching; the caller adds the root view where
        // needed.
        return (ItemDebugOpenPageBinding)DataBindingUtil.<ItemDebugOpenPageBinding>inflate(inflater, com.lanmerio.wallpaper.R.layout.item_debug_open_page, null, false, component);
    }
    public static ItemDebugOpenPageBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ItemDebugOpenPageBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent component) {
        // Expects a view already inflated from item_debug_open_page.
        return (ItemDebugOpenPageBinding)bind(component, view, com.lanmerio.wallpaper.R.layout.item_debug_open_page);
    }
}
