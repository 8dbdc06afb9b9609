/*
 * Adapter cell base that inflates its layout through data binding, wraps the binding in a private
 * holder and hands the typed binding to subclasses on each bind. The layout id doubles as the view
 * type, and every bind first attaches the given LifecycleOwner to the binding before calling the
 * abstract onBindViewHolder(holder, binding).
 */
package com.lanmerio.wallpaper.common.databinding;

import android.arch.lifecycle.LifecycleOwner;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.zhangqiang.celladapter.cell.Cell;
import com.zhangqiang.celladapter.vh.ViewHolder;

public abstract class BindingCell<Binding extends ViewDataBinding> extends Cell {

    private final LifecycleOwner lifecycleOwner;
    private final int layoutId;

    public BindingCell(LifecycleOwner lifecycleOwner, int layoutId) {
        this.lifecycleOwner = lifecycleOwner;
        this.layoutId = layoutId;
    }

    public BindingCell(int spanSize, LifecycleOwner lifecycleOwner, int layoutId) {
        super(spanSize);
        this.lifecycleOwner = lifecycleOwner;
        this.layoutId = layoutId;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        // attachToParent is false because the adapter adds the item view to the parent itself.
        Binding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), layoutId, parent, false);
        return new BindingViewHolder(binding);
    }

    @Override
    public int getViewType() {
        // Cells with the same layout share a view type, so their holders are recycled among each
        // other.
        return layoutId;
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder) {
        BindingViewHolder bindingViewHolder = (BindingViewHolder) holder;
        // Set on every bind, so LiveData used in the layout updates while this owner is active.
        bindingViewHolder.binding.setLifecycleOwner(lifecycleOwner);
        onBindViewHolder(holder, (Binding) bindingViewHolder.binding);
    }


    public abstract void onBindViewHolder(ViewHolder holder, Binding binding);


    protected Binding getDataBinding(ViewHolder viewHolder) {
        BindingViewHolder bindingViewHolder = (BindingViewHolder) viewHolder;
        // The casts assume the holder was created by a BindingCell's onCreateViewHolder.
        return (Binding) bindingViewHolder.binding;
    }

    private class BindingViewHolder extends ViewHolder {
        private final Binding binding;

        public BindingViewHolder(Binding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    public LifecycleOwner getLifecycleOwner() {
        return lifecycleOwner;
    }
}
