/*
 * Fragment base that keeps the attached Context and forwards visibility-related lifecycle calls to
 * one FragmentVisibleHelper, exposed through getVisibleHelper. setUserVisibleHint,
 * onHiddenChanged, onStart and onStop each call super first and only then the matching helper
 * method, so the helper always runs after the framework has applied the new state.
 */
package com.lanmerio.wallpaper.common.base;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.zhangqiang.visiblehelper.FragmentVisibleHelper;
import com.zhangqiang.visiblehelper.VisibleHelper;
import com.zhangqiang.visiblehelper.VisibleHelperOwner;

public class BaseFragment extends Fragment implements VisibleHelperOwner {

    protected Context mContext;

    /**
     * Built by the field initializer, so it exists before any lifecycle callback forwards to it.
     */
    private final FragmentVisibleHelper mVisibleHelper = new FragmentVisibleHelper(this);


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Null until onAttach runs, so subclasses cannot rely on it before attach.
        mContext = context;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mVisibleHelper.setUserVisibleHint();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        mVisibleHelper.onHiddenChanged();
    }

    //fragment 可见时调用
    @Override
    public void onStart() {
        super.onStart();
        mVisibleHelper.onStart();
    }

    //fragment 不可见时调用
    @Override
    public void onStop() {
        super.onStop();
        mVisibleHelper.onStop();
    }


    @NonNull
    @Override
    public VisibleHelper getVisibleHelper() {
        return mVisibleHelper;
    }
}
