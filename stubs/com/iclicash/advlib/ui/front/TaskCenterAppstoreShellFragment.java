// Stand-in for the iclicash ad SDK's task-center page (not served). It shows a placeholder with a
// word instead of the SDK's task list, so there is nothing to configure or reload: refresh only
// reports that it is done, on the main looper.
package com.iclicash.advlib.ui.front;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.iclicash.advlib.core.AdPlaceholderView;

public class TaskCenterAppstoreShellFragment extends Fragment {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ScrollView scrollView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        scrollView = new ScrollView(inflater.getContext());
        scrollView.addView(new AdPlaceholderView(inflater.getContext(), "任务中心"),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return scrollView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        scrollView = null;
    }

    public boolean isScrollTop() {
        return scrollView == null || !scrollView.canScrollVertically(-1);
    }

    public void setConfig(String config) {
    }

    public void refresh(Runnable onRefreshed) {
        handler.post(onRefreshed);
    }
}
