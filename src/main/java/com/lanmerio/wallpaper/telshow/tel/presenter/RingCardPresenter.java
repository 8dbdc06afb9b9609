/*
 * Fetches the end-of-call card and passes the result to the attached view. onViewInited creates
 * the repository; until then, getCardData and release do nothing.
 */
package com.lanmerio.wallpaper.telshow.tel.presenter;

import android.content.Context;

import com.norvarel.framework.common.mvp.MvpBasePresenter;
import com.lanmerio.wallpaper.telshow.tel.model.RingCallEndCardModel;

public class RingCardPresenter extends MvpBasePresenter<RingEndCallCardContact.View> implements RingEndCallCardContact.Presenter {

    private RingCardRepository mRepository;
    private Context context;

    public RingCardPresenter(Context context) {
        this.context = context;
    }


    /**
     * view 初始化完成之后
     */
    @Override
    public void onViewInited() {
        mRepository = new RingCardRepository(new RingEndCallCardCallback() {
            @Override
            public void onCardData(RingCallEndCardModel model) {
                // Responses may arrive after the view is gone. Dropping them here avoids calling a
                // detached view.
                if (!isViewAttached()) return;
                getView().onCardData(model);
            }

            @Override
            public void onFail() {
                if (!isViewAttached()) return;
                // A failure shows the exception view with an empty message.
                getView().showExceptionView("");
            }
        });
    }

    public void getCardData() {
        if (null != mRepository) {
            mRepository.getCardData(context);
        }
    }


    public void release() {
        if (null != mRepository) {
            mRepository.release();
        }
    }
}
