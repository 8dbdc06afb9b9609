package com.norvarel.framework.common.mvp;

public interface IMvpView {

    void showLoadingView();

    void showNormalView();

    void showEmptyView(String msg);

    void showExceptionView(String msg);
}
