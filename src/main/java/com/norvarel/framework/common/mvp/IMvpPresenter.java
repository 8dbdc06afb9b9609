package com.norvarel.framework.common.mvp;

public interface IMvpPresenter<V extends IMvpView> {

    void attachView(V view);

    void detachView();

    /**
     * view 初始化完成之后
     */
    void onViewInited();
}
