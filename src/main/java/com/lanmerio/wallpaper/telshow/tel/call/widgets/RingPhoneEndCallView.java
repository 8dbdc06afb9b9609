/*
 * Card view shown after a call ends: a background image, title, description, confirm button and
 * close icon, filled from a card model. It serves as the view for a RingCardPresenter created and
 * attached during construction. getCardData asks that presenter for data, and onCardData stores a
 * valid model and copies its image and texts into the widgets. Clicks on confirm, close and the
 * background are forwarded to a Callback set by the owner. The floating-window methods and
 * loading-state methods do nothing, and getParams and getHostActivity return null.
 * onDetachedFromWindow releases the presenter.
 */
package com.lanmerio.wallpaper.telshow.tel.call.widgets;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvarel.qukan.ui.imageloader.view.NetworkImageView;
import com.lanmerio.wallpaper.R;
import com.lanmerio.wallpaper.telshow.tel.call.widgets.floatview.view.FloatViewListener;
import com.lanmerio.wallpaper.telshow.tel.call.widgets.floatview.view.FloatViewParams;
import com.lanmerio.wallpaper.telshow.tel.call.widgets.floatview.view.IFloatView;
import com.lanmerio.wallpaper.telshow.tel.model.BaseCardModel;
import com.lanmerio.wallpaper.telshow.tel.model.RingCallEndCardModel;
import com.lanmerio.wallpaper.telshow.tel.presenter.RingCardPresenter;
import com.lanmerio.wallpaper.telshow.tel.presenter.RingEndCallCardContact;

/**
 * 挂断电话之后中间插屏View
 */

public class RingPhoneEndCallView extends FrameLayout implements View.OnClickListener,  RingEndCallCardContact
        .View, IFloatView {

    private TextView mConfirm;
    private TextView mTitle;
    private TextView mDesc;
    private NetworkImageView mBgView;
    private ImageView mClose;
    /**
     * Stays null until onCardData receives a model with a non-null inner card model, so
     * getRingCardModel returns null before that.
     */
    private RingCallEndCardModel mCardModel;
    private RingCardPresenter mPresenter;
    private Callback mCallback;

    /**
     * Does nothing if there is no presenter. The model is stored only when onCardData is called
     * with it.
     */
    public void getCardData(){
        if(mPresenter!= null){
            mPresenter.getCardData();
        }
    }
    public RingCallEndCardModel getRingCardModel(){
        return mCardModel;
    }

    public RingPhoneEndCallView(@NonNull Context context) {
        this(context, null);
    }

    public RingPhoneEndCallView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RingPhoneEndCallView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void setCallback(Callback callback) {
        this.mCallback = callback;
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.ring_view_phone_end_call_card, this);
        mBgView = view.findViewById(R.id.base_card_dialog_bg);
        mTitle = view.findViewById(R.id.tv_title);
        mDesc = view.findViewById(R.id.tv_sub);
        mConfirm = view.findViewById(R.id.tv_confirm);
        mClose = view.findViewById(R.id.iv_close);
        mConfirm.setOnClickListener(this);
        mClose.setOnClickListener(this);
        mBgView.setOnClickListener(this);
        initPresenter();
    }

    private void initPresenter() {
        if (mPresenter == null) {
            // The presenter is built with the application context, not the view's own context.
            mPresenter = new RingCardPresenter(getContext().getApplicationContext());
        }

        // Attaching only when the presenter is not already attached avoids attaching the view
        // twice. onViewInited still runs on every call.
        if (!mPresenter.isViewAttached()) {
            mPresenter.attachView(this);
        }

        mPresenter.onViewInited();
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id, and other ids are ignored. Each handler does nothing while no
        // Callback is set.
        int id = v.getId();
        if (id == R.id.tv_confirm) {
            confirm();
        } else if (id == R.id.iv_close) {
            close();
        } else if (id == R.id.base_card_dialog_bg) {
            clickCard();
        }
    }

    private void confirm() {
        if (mCallback != null) {
            mCallback.onClickConfirm();
        }
    }

    private void close() {
        if (mCallback != null) {
            mCallback.onClickClose();
        }
    }

    private void clickCard() {
        if (mCallback != null) {
            mCallback.onClickBg();
        }
    }

    @Override
    public void showLoadingView() {

    }

    @Override
    public void showNormalView() {

    }

    @Override
    public void showEmptyView(String msg) {

    }

    @Override
    public void showExceptionView(String msg) {

    }

    @Override
    public void onCardData(RingCallEndCardModel cardModel) {

        // A null model or a missing inner card model is ignored, leaving any earlier model and the
        // current texts in place.
        if (cardModel == null || cardModel.getCardModel() == null) {
            return;
        }
        mCardModel = cardModel;

        updateView(mCardModel.getCardModel());
    }

    private void updateView(BaseCardModel baseCardModel) {

        mBgView.setImage(baseCardModel.getImage());
        mTitle.setText(baseCardModel.getToast());
        mDesc.setText(baseCardModel.getBottomToast());
        mConfirm.setText(baseCardModel.getButtonText());
    }

    @Override
    protected void onDetachedFromWindow() {
        // Runs when the view leaves a window, and also when RingPhoneCallEndHelper.dismiss calls
        // it directly. Each run releases the presenter.
        super.onDetachedFromWindow();
        if (mPresenter != null) {
            mPresenter.release();
        }
    }

    @Override
    public Activity getHostActivity() {
        return null;
    }

    @Override
    public void setFloatViewListener(FloatViewListener listener) {

    }

    @Override
    public void setParams(FloatViewParams params) {

    }

    @Override
    public FloatViewParams getParams() {


        return null;
    }

    @Override
    public void setWindowParams(WindowManager.LayoutParams layoutParams) {

    }

    /**
     * Notifies the owner of confirm, close and background taps, in that order of the methods
     * below.
     */
    public interface Callback {

        void onClickConfirm();

        void onClickClose();

        void onClickBg();
    }

}
