/*
 * Pairs the card view, which receives the parsed card model, with a presenter contract that adds
 * no methods.
 */
package com.lanmerio.wallpaper.telshow.tel.presenter;

import com.norvarel.framework.common.mvp.IMvpPresenter;
import com.norvarel.framework.common.mvp.IMvpView;
import com.lanmerio.wallpaper.telshow.tel.model.RingCallEndCardModel;

/**
 * 卡片View层
 */
public interface RingEndCallCardContact {

    //主要用于展示卡片
    interface View extends IMvpView {

        void onCardData(RingCallEndCardModel model);

    }


    interface Presenter extends IMvpPresenter<View> {

    }

}
