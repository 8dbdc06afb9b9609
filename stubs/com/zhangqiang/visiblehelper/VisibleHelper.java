// Stand-in for the zhangqiang visiblehelper library (not served): tells whether a page is
// visible to the user and notifies listeners when that changes.
package com.zhangqiang.visiblehelper;

public interface VisibleHelper {

    boolean isVisible();

    void addVisibilityChangeListener(OnVisibilityChangeListener listener);

    interface OnVisibilityChangeListener {
        void onVisibilityChange(boolean visible);
    }
}
