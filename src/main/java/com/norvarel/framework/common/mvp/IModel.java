package com.norvarel.framework.common.mvp;

public interface IModel {

    void attach(IMvpPresenter presenter);

    void detach();

    void addModelCallback(ModelCallback callback);
}
