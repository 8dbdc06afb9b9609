package com.lanmerio.wallpaper.common.widgets;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zhangqiang.pageloader.ptr.refresh.RefreshWidget;

/**
 * Lets PtrLoadHelper drive a SmartRefreshLayout: a pull by the user asks the loader to refresh,
 * and the loader ends the pull animation when its load is done.
 */
public class SmartRefreshWidget extends RefreshWidget {

    private final SmartRefreshLayout mRefreshLayout;

    public SmartRefreshWidget(SmartRefreshLayout refreshLayout) {
        mRefreshLayout = refreshLayout;
        mRefreshLayout.setOnRefreshListener(layout -> notifyRefresh());
    }

    /**
     * Only the end of a refresh is shown here; while the loader refreshes on its own it shows its
     * loading cell, so the header is not pulled down for it.
     */
    @Override
    public void setRefreshing(boolean refreshing) {
        if (!refreshing) {
            mRefreshLayout.finishRefresh();
        }
    }

    @Override
    public void setRefreshEnable(boolean enable) {
        mRefreshLayout.setEnableRefresh(enable);
    }
}
