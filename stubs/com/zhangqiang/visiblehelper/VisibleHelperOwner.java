// Stand-in for the zhangqiang visiblehelper library (not served): something that has a
// VisibleHelper.
package com.zhangqiang.visiblehelper;

import android.support.annotation.NonNull;

public interface VisibleHelperOwner {

    @NonNull
    VisibleHelper getVisibleHelper();
}
