// Stand-in for the zhangqiang celladapter library (not served): a cell made from a layout,
// a piece of data and an optional binder. The layout id is the view type.
package com.zhangqiang.celladapter.cell;

import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.zhangqiang.celladapter.vh.ViewHolder;

public class MultiCell<T> extends Cell {

    private final int layoutId;
    private final T data;
    private final ViewHolderBinder<T> binder;

    public MultiCell(@LayoutRes int layoutId, T data, ViewHolderBinder<T> binder) {
        this.layoutId = layoutId;
        this.data = data;
        this.binder = binder;
    }

    public MultiCell(int spanSize, @LayoutRes int layoutId, T data, ViewHolderBinder<T> binder) {
        super(spanSize);
        this.layoutId = layoutId;
        this.data = data;
        this.binder = binder;
    }

    public T getData() {
        return data;
    }

    @Override
    public int getViewType() {
        return layoutId;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder) {
        if (binder != null) {
            binder.onBind(holder, data);
        }
    }
}
