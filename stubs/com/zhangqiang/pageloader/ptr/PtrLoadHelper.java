// Stand-in for the zhangqiang pageloader library (not served): loads a paged list into a
// callback. A refresh (pulled on the refresh widget, or autoRefresh) loads the first page; the
// load-more widget loads the page after the last one loaded. One load runs at a time.
package com.zhangqiang.pageloader.ptr;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.zhangqiang.pageloader.ptr.loadmore.LoadMoreWidget;
import com.zhangqiang.pageloader.ptr.refresh.RefreshWidget;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

public class PtrLoadHelper<T> {

    public static final int FIRST_PAGE = 1;

    private final int pageSize;
    private final RefreshWidget refreshWidget;
    private final LoadMoreWidget loadMoreWidget;
    private final DataSource<T> dataSource;
    private Callback<T> callback;
    private Disposable loading;
    private T lastData;
    // the last page loaded, and how many pages are loaded
    private int pageIndex;
    private int pageCount;

    public PtrLoadHelper(int pageSize, RefreshWidget refreshWidget, LoadMoreWidget loadMoreWidget, DataSource<T> dataSource) {
        this.pageSize = pageSize;
        this.refreshWidget = refreshWidget;
        this.loadMoreWidget = loadMoreWidget;
        this.dataSource = dataSource;
        refreshWidget.setOnRefreshListener(() -> refresh(false));
        loadMoreWidget.setOnLoadMoreListener(this::loadMore);
    }

    public void setCallback(Callback<T> callback) {
        this.callback = callback;
    }

    public LoadMoreWidget getLoadMoreWidget() {
        return loadMoreWidget;
    }

    /**
     * Refreshes without the widget being pulled (bySystem is true for this load).
     */
    public void autoRefresh() {
        refresh(true);
    }

    private void refresh(boolean bySystem) {
        if (loading != null) {
            loading.dispose();
        }
        refreshWidget.setRefreshing(true);
        if (callback != null) {
            callback.onRefreshStart(bySystem);
        }
        Observable<T> source = dataSource.getRefreshDataSource(FIRST_PAGE, pageSize, 0, pageCount, null, bySystem);
        loading = source.subscribe(data -> {
            lastData = data;
            pageIndex = FIRST_PAGE;
            pageCount = 1;
            if (callback != null) {
                callback.onRefreshSuccess(data, null, bySystem);
            }
        }, error -> {
            refreshWidget.setRefreshing(false);
            if (callback != null) {
                callback.onRefreshError(error, null, bySystem);
            }
        }, () -> refreshWidget.setRefreshing(false));
    }

    private void loadMore() {
        // a finished load's disposable reports disposed
        if ((loading != null && !loading.isDisposed()) || lastData == null) {
            return;
        }
        int page = pageIndex + 1;
        Observable<T> source = dataSource.getLoadMoreDataSource(lastData, page, pageSize, pageCount * pageSize, pageCount, null);
        loading = source.subscribe(data -> {
            lastData = data;
            pageIndex = page;
            pageCount++;
            if (callback != null) {
                callback.onLoadMoreSuccess(data, null);
            }
        }, error -> {
            if (callback != null) {
                callback.onLoadMoreError(error, null);
            }
        });
    }

    /**
     * pageIndex is the page to load (1 is the first), offset the number of items before it, and
     * pageCount the number of pages loaded so far.
     */
    public abstract static class DataSource<T> {

        @NonNull
        public abstract Observable<T> getRefreshDataSource(int pageIndex, int pageSize, int offset, int pageCount, @Nullable Bundle extras, boolean bySystem);

        @NonNull
        public abstract Observable<T> getLoadMoreDataSource(@NonNull T lastData, int pageIndex, int pageSize, int offset, int pageCount, Bundle extras);
    }

    public interface Callback<T> {
        void onRefreshStart(boolean bySystem);

        void onRefreshSuccess(@NonNull T data, @Nullable Bundle extras, boolean bySystem);

        void onRefreshError(Throwable error, @Nullable Bundle extras, boolean bySystem);

        void onLoadMoreSuccess(@NonNull T data, Bundle extras);

        void onLoadMoreError(Throwable error, Bundle extras);
    }
}
