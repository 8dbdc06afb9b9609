// Stand-in for the zhangqiang pageloader library (not served): asks for the next page when
// a RecyclerView scrolls down to within the given number of items from its end.
package com.zhangqiang.pageloader.ptr.loadmore;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public class RVLoadMoreWidget implements LoadMoreWidget {

    private final int remainCount;
    private OnLoadMoreListener listener;
    private boolean enable = true;

    public RVLoadMoreWidget(RecyclerView recyclerView, int remainCount) {
        this.remainCount = remainCount;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                if (dy <= 0 || !enable || listener == null || !(rv.getLayoutManager() instanceof LinearLayoutManager)) {
                    return;
                }
                LinearLayoutManager layoutManager = (LinearLayoutManager) rv.getLayoutManager();
                if (layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - 1 - remainCount) {
                    listener.onLoadMore();
                }
            }
        });
    }

    @Override
    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.listener = listener;
    }

    @Override
    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
