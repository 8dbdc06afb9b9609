/*
 * Activity base that creates the subclass's presenter during BaseActivity's initView step and
 * attaches this view to it. It then runs initMVPView and notifies the presenter with onViewInited,
 * before initData runs. The presenter is detached in onDestroy.
 */
package com.norvarel.framework.common.mvp;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.norvarel.framework.common.base.BaseActivity;

public abstract class MvpBaseActivity<P extends MvpBasePresenter> extends BaseActivity implements IMvpView {

    private static final String TAG = "MvpBaseActivity";

    protected P presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView(View rootView) {
        presenter = createPresenter();
        // A null presenter fails onCreate with an IllegalArgumentException.
        if (presenter == null) {
            throw new IllegalArgumentException("presenter is null");
        }
        presenter.attachView(this);
        initMVPView(rootView);
        presenter.onViewInited();
    }

    protected abstract void initMVPView(View rootView);

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, so any bus subscription has already been dropped when the
        // presenter detaches.
        presenter.detachView();
    }

    protected abstract P createPresenter();

}
