package com.lanmerio.wallpaper.telshow.tel.presenter;

/**
 * Holds the view a presenter reports to.
 */
public class BasePresenter<V> {

    private V mView;

    public void attachView(V view) {
        mView = view;
    }

    public boolean isViewAttached() {
        return mView != null;
    }

    public V getView() {
        return mView;
    }
}
