// Stand-in for the zhangqiang celladapter library (not served): a RecyclerView adapter
// whose items are cells. In a GridLayoutManager each cell takes its own span size.
package com.zhangqiang.celladapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.zhangqiang.celladapter.cell.Cell;
import com.zhangqiang.celladapter.cell.CellParent;
import com.zhangqiang.celladapter.vh.ViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CellRVAdapter extends RecyclerView.Adapter<ViewHolder> implements CellParent {

    private final List<Cell> cells = new ArrayList<>();
    // a cell of each view type, to create holders of that type
    private final SparseArray<Cell> typeCells = new SparseArray<>();

    @Override
    public int getItemViewType(int position) {
        Cell cell = cells.get(position);
        typeCells.put(cell.getViewType(), cell);
        return cell.getViewType();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return typeCells.get(viewType).onCreateViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        cells.get(position).bindViewHolder(holder);
    }

    @Override
    public int getItemCount() {
        return cells.size();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) layoutManager;
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int spanSize = cells.get(position).getSpanSize();
                    return spanSize < 1 ? grid.getSpanCount() : Math.min(spanSize, grid.getSpanCount());
                }
            });
        }
    }

    public int getDataCount() {
        return cells.size();
    }

    public Cell getCellAt(int position) {
        return cells.get(position);
    }

    public void setDataList(List<? extends Cell> list) {
        for (Cell cell : cells) {
            cell.setParent(null);
        }
        cells.clear();
        addAll(cells.size(), list);
        notifyDataSetChanged();
    }

    public void addDataAtFirst(Cell cell) {
        addDataListAtFirst(Collections.singletonList(cell));
    }

    public void addDataAtLast(Cell cell) {
        addDataListAtLast(Collections.singletonList(cell));
    }

    public void addDataListAtFirst(List<? extends Cell> list) {
        notifyItemRangeInserted(0, addAll(0, list));
    }

    public void addDataListAtLast(List<? extends Cell> list) {
        int start = cells.size();
        notifyItemRangeInserted(start, addAll(start, list));
    }

    @Override
    public void removeData(Cell cell) {
        int index = cells.indexOf(cell);
        if (index >= 0) {
            cells.remove(index);
            cell.setParent(null);
            notifyItemRemoved(index);
        }
    }

    // A null list (callers build them from possibly missing server lists) adds nothing.
    private int addAll(int index, List<? extends Cell> list) {
        if (list == null) {
            return 0;
        }
        for (Cell cell : list) {
            cell.setParent(this);
        }
        cells.addAll(index, list);
        return list.size();
    }
}
