// Stand-in for SmartRefreshLayout 1.x (not served in a support-library build).
package com.scwang.smartrefresh.layout.listener;

public interface OnRefreshLoadMoreListener extends OnRefreshListener, OnLoadMoreListener {
}
