// Stand-in for SmartRefreshLayout 1.x (not served in a support-library build): decides, instead of the
// content's own scroll position, whether a pull may start.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface ScrollBoundaryDecider {

    boolean canRefresh(View content);

    boolean canLoadMore(View content);
}
