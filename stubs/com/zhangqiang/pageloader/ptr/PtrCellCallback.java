// Stand-in for the zhangqiang pageloader library (not served): a PtrLoadHelper callback that
// fills a CellRVAdapter. While an empty list refreshes it shows the loading cell; a failed refresh
// of an empty list shows the error cell, an empty result the empty cell.
package com.zhangqiang.pageloader.ptr;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.zhangqiang.celladapter.CellRVAdapter;
import com.zhangqiang.celladapter.cell.Cell;

import java.util.List;

public abstract class PtrCellCallback<T> implements PtrLoadHelper.Callback<T> {

    private final CellRVAdapter adapter;
    // the loading, empty or error cell on show, if any
    private Cell statusCell;

    public PtrCellCallback(CellRVAdapter adapter) {
        this.adapter = adapter;
    }

    protected abstract List<Cell> provideRefreshCell(@NonNull T data);

    protected abstract List<Cell> provideLoadMoreCell(@NonNull T data);

    protected abstract Cell provideLoadingCell();

    protected abstract Cell provideEmptyCell();

    protected abstract Cell provideErrorCell(Throwable error);

    @Override
    public void onRefreshStart(boolean bySystem) {
        if (adapter.getDataCount() == 0) {
            showStatusCell(provideLoadingCell());
        }
    }

    /**
     * Replaces the list with the refreshed cells; with no cells provided the list is left as it is.
     */
    @Override
    public void onRefreshSuccess(@NonNull T data, @Nullable Bundle extras, boolean bySystem) {
        showStatusCell(null);
        List<Cell> cells = provideRefreshCell(data);
        if (cells == null) {
            return;
        }
        adapter.setDataList(cells);
        if (cells.isEmpty()) {
            showStatusCell(provideEmptyCell());
        }
    }

    @Override
    public void onRefreshError(Throwable error, @Nullable Bundle extras, boolean bySystem) {
        showStatusCell(null);
        if (adapter.getDataCount() == 0) {
            showStatusCell(provideErrorCell(error));
        }
    }

    @Override
    public void onLoadMoreSuccess(@NonNull T data, Bundle extras) {
        List<Cell> cells = provideLoadMoreCell(data);
        if (cells != null) {
            adapter.addDataListAtLast(cells);
        }
    }

    @Override
    public void onLoadMoreError(Throwable error, Bundle extras) {
    }

    private void showStatusCell(Cell cell) {
        if (statusCell != null) {
            adapter.removeData(statusCell);
        }
        statusCell = cell;
        if (cell != null) {
            adapter.addDataAtLast(cell);
        }
    }
}
