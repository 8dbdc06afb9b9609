/*
 * Model base that holds a presenter reference and a single callback; detach clears both.
 */
package com.norvarel.framework.common.mvp;

public abstract class MvpBaseModel implements IModel {

    protected IMvpPresenter mPresenter;
    protected ModelCallback mModelCallback;


    @Override
    public void attach(IMvpPresenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void detach() {
        mPresenter = null;
        addModelCallback(null);
    }

    @Override
    public void addModelCallback(ModelCallback callback) {
        // Only one callback is kept: a later call replaces the earlier one, and passing null
        // removes it.
        this.mModelCallback = callback;
    }

    public abstract String getTips();
}
