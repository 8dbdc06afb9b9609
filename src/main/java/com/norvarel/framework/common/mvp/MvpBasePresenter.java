package com.norvarel.framework.common.mvp;

public abstract class MvpBasePresenter<V extends IMvpView> implements IMvpPresenter<V> {

    private V mView;

    @Override
    public void attachView(V view) {
        this.mView = view;
    }

    @Override
    public void detachView() {
        mView = null;
    }

    public boolean isViewAttached() {
        return mView != null;
    }

    public V getView() {
        return mView;
    }
}
