/*
 * Fragment base whose presenter is created and attached in onCreate, so it outlives view
 * recreation. The presenter is detached only in onDestroy, not when the view is destroyed.
 */
package com.norvarel.framework.common.mvp;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvarel.framework.common.base.BaseFragment;

public abstract class MvpBaseFragment<P extends MvpBasePresenter> extends BaseFragment implements IMvpView {

    private static final String TAG = "MvpBaseFragment";

    protected P presenter;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        // A null presenter fails onCreate with an IllegalArgumentException.
        if (presenter == null) {
            throw new IllegalArgumentException("presenter is null");
        }
        presenter.attachView(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Runs after BaseFragment.onCreateView has called initView and lazyLoad, so on a visible
        // first load the presenter hears about the view after initData. It runs again on every
        // view recreation.
        presenter.onViewInited();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }

    protected abstract P createPresenter();

}
