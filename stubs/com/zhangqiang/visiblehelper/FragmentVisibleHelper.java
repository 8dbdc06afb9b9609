// Stand-in for the zhangqiang visiblehelper library (not served). A fragment counts as
// visible while it is started, not hidden, has the user-visible hint (a ViewPager page in front)
// and its parent fragment, if any, is visible too. The fragment forwards those lifecycle calls
// here; a change is passed on to its child fragments.
package com.zhangqiang.visiblehelper;

import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class FragmentVisibleHelper implements VisibleHelper {

    private final Fragment fragment;
    private final List<OnVisibilityChangeListener> listeners = new ArrayList<>();
    private boolean started;
    private boolean visible;

    public FragmentVisibleHelper(Fragment fragment) {
        this.fragment = fragment;
    }

    public void onStart() {
        started = true;
        update();
    }

    public void onStop() {
        started = false;
        update();
    }

    public void setUserVisibleHint() {
        update();
    }

    public void onHiddenChanged() {
        update();
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public void addVisibilityChangeListener(OnVisibilityChangeListener listener) {
        listeners.add(listener);
    }

    private boolean computeVisible() {
        if (!started || fragment.isHidden() || !fragment.getUserVisibleHint()) {
            return false;
        }
        Fragment parent = fragment.getParentFragment();
        if (parent instanceof VisibleHelperOwner) {
            return ((VisibleHelperOwner) parent).getVisibleHelper().isVisible();
        }
        return parent == null || (parent.isVisible() && parent.getUserVisibleHint());
    }

    private void update() {
        boolean now = computeVisible();
        if (now == visible) {
            return;
        }
        visible = now;
        for (OnVisibilityChangeListener listener : new ArrayList<>(listeners)) {
            listener.onVisibilityChange(now);
        }
        if (fragment.isAdded()) {
            for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
                if (child instanceof VisibleHelperOwner
                        && ((VisibleHelperOwner) child).getVisibleHelper() instanceof FragmentVisibleHelper) {
                    ((FragmentVisibleHelper) ((VisibleHelperOwner) child).getVisibleHelper()).update();
                }
            }
        }
    }
}
