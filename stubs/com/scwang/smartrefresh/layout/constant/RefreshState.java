// Stand-in for SmartRefreshLayout 1.x (not served in a support-library build): the states of the
// refresh layout. isOpening marks the states in which the header or footer is held open.
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None(false, false, false),
    PullDownToRefresh(true, false, false),
    ReleaseToRefresh(true, false, false),
    Refreshing(true, false, true),
    PullUpToLoad(false, true, false),
    ReleaseToLoad(false, true, false),
    Loading(false, true, true);

    public final boolean isHeader;
    public final boolean isFooter;
    public final boolean isOpening;

    RefreshState(boolean isHeader, boolean isFooter, boolean isOpening) {
        this.isHeader = isHeader;
        this.isFooter = isFooter;
        this.isOpening = isOpening;
    }
}
