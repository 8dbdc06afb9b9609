// Stand-in for SmartRefreshLayout 1.x (not served in a support-library build): what listeners and
// header creators may call on the layout.
package com.scwang.smartrefresh.layout.api;

import android.support.annotation.ColorRes;

public interface RefreshLayout {

    RefreshLayout finishRefresh();

    RefreshLayout finishLoadMore();

    RefreshLayout setPrimaryColorsId(@ColorRes int... primaryColorId);
}
