/*
 * Hosts an embedded task-center child fragment inside a pull-to-refresh layout and forwards
 * refresh, config and visibility calls to it. onCreateView inflates the root view once and reuses
 * it afterwards. The first inflation runs onBindViewOrData, which creates the child, commits it
 * synchronously and wires the refresh listener and scroll boundary. Refreshes either play the
 * layout's refresh animation or call the child directly, and the child's completion callback
 * closes the refresh header. A request made before any view exists is recorded in two static
 * flags, so binding can replay it.
 */
package com.norvarel.qukan.ad.taskcenter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iclicash.advlib.ui.front.TaskCenterAppstoreShellFragment;
import com.norvarel.framework.core.service.QKServiceManager;
import com.norvarel.qukan.ad.R;
import com.norvarel.qukan.ui.refresh.CustomRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.api.ScrollBoundaryDecider;

public class AdTaskFragment extends Fragment {

    private View fragmentRootView;
    private TaskCenterAppstoreShellFragment taskCenterAppstoreShellFragment;
    private CustomRefreshLayout refreshView;

    // 视图创建前请求的刷新在此记录,绑定视图时再执行一次
    private static boolean isFirstUse = false;
    private static boolean needRefreshSDK = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Binding runs only on the first inflation. Later calls reuse the kept view, detaching it
        // first because a view can have only one parent and adding it to a new container would
        // throw.
        if (fragmentRootView == null) {
            fragmentRootView = inflater.inflate(R.layout.fragment_task_tab, container, false);
            onBindViewOrData();
        } else {
            ViewGroup parent = (ViewGroup) fragmentRootView.getParent();
            if (parent != null) {
                parent.removeView(fragmentRootView);
            }
        }
        return fragmentRootView;
    }

    private void onBindViewOrData() {
        refreshView = fragmentRootView.findViewById(R.id.refresh_content);

        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Removes any earlier child in the same transaction that adds the new one, so only one
        // child occupies the container.
        if (taskCenterAppstoreShellFragment != null) {
            fragmentTransaction.remove(taskCenterAppstoreShellFragment);
            taskCenterAppstoreShellFragment = null;
        }
        taskCenterAppstoreShellFragment = new TaskCenterAppstoreShellFragment();
        // The host's arguments are handed to the child as they are, so it reads the same keys.
        if (getArguments() != null) {
            taskCenterAppstoreShellFragment.setArguments(getArguments());
        }
        fragmentTransaction.add(R.id.fl_fragment, taskCenterAppstoreShellFragment);
        fragmentTransaction.addToBackStack(null);
        // commitAllowingStateLoss lets the commit proceed even after state was saved, and
        // executePendingTransactions applies it at once, so the child is attached before the
        // listeners below can call into it.
        fragmentTransaction.commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();

        refreshView.setOnRefreshListener((RefreshLayout refreshLayout) -> adSdkRefresh());
        // Pull-to-refresh starts only when the child reports it is scrolled to the top; load-more
        // is always off.
        refreshView.setScrollBoundaryDecider(new ScrollBoundaryDecider() {
            @Override
            public boolean canRefresh(View content) {
                return taskCenterAppstoreShellFragment != null && taskCenterAppstoreShellFragment.isScrollTop();
            }

            @Override
            public boolean canLoadMore(View content) {
                return false;
            }
        });
        // Replays a refresh requested before the view existed. needRefreshSDK is cleared but
        // isFirstUse stays true, so this replay happens at most once per process.
        if (isFirstUse && needRefreshSDK) {
            refreshFragment(false);
            needRefreshSDK = false;
        }
    }

    /**
     * With autoRefresh true the layout plays its refresh animation, which fires the listener set
     * in onBindViewOrData and so reaches adSdkRefresh; false calls the child directly with no
     * header shown.
     */
    public void refreshFragment(boolean autoRefresh) {
        if (autoRefresh) {
            if (refreshView != null) {
                refreshView.autoRefresh();
            }
        } else {
            adSdkRefresh();
        }

        // For example, refreshFragment(true) before onCreateView does nothing above but sets both
        // flags, and onBindViewOrData later runs one direct refresh.
        if (refreshView == null && !isFirstUse) {
            isFirstUse = true;
            needRefreshSDK = true;
        }
    }

    /**
     * Does nothing until the child exists; afterwards the service's stored jump source is reset to
     * an empty string.
     */
    public void refreshConfig(String config) {
        if (taskCenterAppstoreShellFragment != null) {
            taskCenterAppstoreShellFragment.setConfig(config);
            QKServiceManager.get(TaskCenterService.class).setJumpSource("");
        }
    }

    /**
     * The completion callback closes the header only while it is open, so a direct refresh with no
     * header visible leaves the layout state alone.
     */
    private void adSdkRefresh() {
        if (taskCenterAppstoreShellFragment != null) {
            taskCenterAppstoreShellFragment.refresh(() -> {
                if (refreshView != null) {
                    if (refreshView.getState().isOpening) {
                        refreshView.finishRefresh();
                    }
                }
            });
        }
    }

    /**
     * Forwards visibility to the child; hints that arrive before the child exists are not
     * replayed.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (taskCenterAppstoreShellFragment != null) {
            taskCenterAppstoreShellFragment.setUserVisibleHint(isVisibleToUser);
        }
    }
}
