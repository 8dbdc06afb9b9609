// Stand-in for the zhangqiang pageloader library (not served): the pull-to-refresh view a
// PtrLoadHelper listens to. A subclass wraps the actual view: it calls notifyRefresh() when the
// user pulls, and shows or ends the refresh when told.
package com.zhangqiang.pageloader.ptr.refresh;

public abstract class RefreshWidget {

    private OnRefreshListener onRefreshListener;

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    protected void notifyRefresh() {
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh();
        }
    }

    public abstract void setRefreshing(boolean refreshing);

    public abstract void setRefreshEnable(boolean enable);

    public interface OnRefreshListener {
        void onRefresh();
    }
}
