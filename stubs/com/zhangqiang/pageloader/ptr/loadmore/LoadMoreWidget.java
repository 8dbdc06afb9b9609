// Stand-in for the zhangqiang pageloader library (not served): what tells a PtrLoadHelper
// to load the next page.
package com.zhangqiang.pageloader.ptr.loadmore;

public interface LoadMoreWidget {

    void setOnLoadMoreListener(OnLoadMoreListener listener);

    void setEnable(boolean enable);

    interface OnLoadMoreListener {
        void onLoadMore();
    }
}
