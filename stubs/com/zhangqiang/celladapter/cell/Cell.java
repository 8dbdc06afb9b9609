// Stand-in for the zhangqiang celladapter library (not served): one item of a
// CellRVAdapter, which creates and binds its own view. invalidate() reapplies a change to the
// holder the cell is bound to right now, if any.
package com.zhangqiang.celladapter.cell;

import android.view.ViewGroup;

import com.zhangqiang.celladapter.vh.ViewHolder;

import java.util.Map;
import java.util.WeakHashMap;

public abstract class Cell {

    // which cell each holder shows at the moment
    private static final Map<ViewHolder, Cell> BOUND = new WeakHashMap<>();

    /**
     * Columns taken in a grid; a value below 1 takes the whole row.
     */
    private final int spanSize;
    private CellParent parent;
    private ViewHolder holder;

    public Cell() {
        this(1);
    }

    public Cell(int spanSize) {
        this.spanSize = spanSize;
    }

    public abstract int getViewType();

    public abstract ViewHolder onCreateViewHolder(ViewGroup parent);

    protected abstract void onBindViewHolder(ViewHolder holder);

    public final void bindViewHolder(ViewHolder holder) {
        this.holder = holder;
        BOUND.put(holder, this);
        onBindViewHolder(holder);
    }

    public void invalidate(ViewHolderAction action) {
        if (holder != null && BOUND.get(holder) == this) {
            action.apply(holder);
        }
    }

    public int getSpanSize() {
        return spanSize;
    }

    public CellParent getParent() {
        return parent;
    }

    public void setParent(CellParent parent) {
        this.parent = parent;
    }

    public interface ViewHolderAction {
        void apply(ViewHolder holder);
    }
}
