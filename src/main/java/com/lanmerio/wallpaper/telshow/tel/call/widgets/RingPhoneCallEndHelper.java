/*
 * Shows the end-call card as a full-screen floating window. The constructor creates the card view,
 * which starts loading its card data. It wires the view's callback and prepares a 10-second timer
 * that dismisses the window. show only proceeds once the view holds a card model and
 * Utils.shouldShowThisTime allows another showing within the model's daily limit. It then opens
 * the window, starts the timer, records the showing and reports it. Confirm jumps to a tab chosen
 * by card type, close only dismisses, and both report a click. dismiss releases the view's
 * presenter, removes the window and cancels the timer.
 */
package com.lanmerio.wallpaper.telshow.tel.call.widgets;

import android.content.Context;
import android.os.CountDownTimer;

import com.lanmerio.wallpaper.telshow.tel.call.utils.BaseJumpUtils;
import com.lanmerio.wallpaper.telshow.tel.call.utils.MapUtils;
import com.lanmerio.wallpaper.telshow.tel.call.utils.ReportUtils;
import com.lanmerio.wallpaper.telshow.tel.call.utils.Utils;
import com.lanmerio.wallpaper.telshow.tel.call.widgets.floatview.SystemUtils;
import com.lanmerio.wallpaper.telshow.tel.call.widgets.floatview.view.FloatViewParams;
import com.lanmerio.wallpaper.telshow.tel.call.widgets.floatview.view.FloatWindowManager;
import com.lanmerio.wallpaper.telshow.tel.model.BaseCardModel;

/**
 * 挂断电话中间页
 */

public class RingPhoneCallEndHelper {
    public static final String TAG = "RingPhoneCallEndHelper";
    private final Context mContext;
    private RingPhoneEndCallView mEndCallView;
    private CountDownTimer mCountDownTimer;
    private FloatWindowManager mFwm;


    public RingPhoneCallEndHelper(Context ctx) {

        mContext = ctx;
        mEndCallView = new RingPhoneEndCallView(mContext);
        mFwm = new FloatWindowManager();
        // Only requests the data. The model appears in the view once its onCardData runs, and
        // until then show returns early.
        mEndCallView.getCardData();

        mEndCallView.setCallback(new RingPhoneEndCallView.Callback() {
            @Override
            public void onClickConfirm() {
                jump(mEndCallView.getRingCardModel().getCardModel());
                dismiss();
                reportClickConfirm(mEndCallView.getRingCardModel().getCardModel().getType());
            }

            @Override
            public void onClickClose() {
                dismiss();
                reportClickCancel(mEndCallView.getRingCardModel().getCardModel().getType());
            }

            @Override
            public void onClickBg() {

            }
        });

        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }

        // The timer runs for 10 seconds with a 1-second tick, and the ticks do nothing. It is
        // started only by show, and onFinish closes the window the same way close does.
        mCountDownTimer = new CountDownTimer(10 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                dismiss();
            }
        };
    }

    private void reportClickCancel(String type) {
        ReportUtils.onClick("unkown", "card_click_btn", MapUtils.init().put("context", parseCardType(type)).put("type", "cancel").build());
    }

    private void reportClickConfirm(String type) {
        ReportUtils.onClick("unkown", "card_click_btn", MapUtils.init().put("context", parseCardType(type)).put("type", "confirm").build());
    }

    private void jump(BaseCardModel cardModel) {

        // The tab defaults to "ring", so a null model or an unrecognized type still lands there.
        // For example a card of type "task" opens the "task" tab.
        String tabName = "ring";
        if (cardModel != null) {
            String cardType = cardModel.getType();
            if ("ring".equals(cardType)) {
                tabName = "ring";
            } else if ("task".equals(cardType)) {
                tabName = "task";
            } else if ("video".equals(cardType)) {
                tabName = "video";
            }
        }
        BaseJumpUtils.jumpTab(mContext, tabName);
    }

    /**
     * Turns the card type into a report label: "ring" becomes "daily_ring_set", "task" becomes
     * "daily_sign", "video" becomes "daily_read", and anything else becomes "".
     */
    private String parseCardType(String type) {
        String content = "";
        if ("ring".equals(type)) {
            content = "daily_ring_set";
        } else if ("task".equals(type)) {
            content = "daily_sign";
        } else if ("video".equals(type)) {
            content = "daily_read";
        }
        return content;
    }

    private void dismiss() {

        if (mEndCallView != null) {
            // onDetachedFromWindow is called directly, which releases the card view's presenter
            // before the window is removed.
            mEndCallView.onDetachedFromWindow();
        }
        if (mFwm != null) {
            mFwm.dismissFloatWindow();
        }
        // Also reached from the timer's own onFinish, where the timer has already finished.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    public void show() {
        // Without a loaded card model there is nothing to display and no daily limit to check, so
        // nothing is shown.
        if (mEndCallView == null || mEndCallView.getRingCardModel() == null || mEndCallView.getRingCardModel().getCardModel() == null) {
            return;
        }
        // The show count stored under this key is checked against the model's daily limit. Once
        // the limit is reached, this call does nothing.
        if (!Utils.shouldShowThisTime("key_end_call_card_show_times", mEndCallView.getRingCardModel().getDailyShowTimes())) {
        } else {
            if (mEndCallView != null) {
                //大小是整个屏幕
                mFwm.showFloatWindow(mContext, 12, mEndCallView, buildParams());
                // The 10-second auto-dismiss starts only after the window is shown, and the count
                // is saved only for showings that actually happened.
                mCountDownTimer.start();
                Utils.saveShowTimes("key_end_call_card_show_times");
                reportShow(mEndCallView.getRingCardModel().getCardModel());
            }
        }
    }

    private void reportShow(BaseCardModel cardModel) {
        ReportUtils.onShow("unkown", "card_window", MapUtils.init().put("type", parseCardType(cardModel.getType())).build());
    }

    /**
     * The window covers the whole screen from origin 0,0. Width and content width use the screen
     * width, and height uses getScreenHeight with false. The status bar height is passed along
     * without being subtracted.
     */
    private FloatViewParams buildParams() {
        FloatViewParams params = new FloatViewParams();
        int widthPixels = SystemUtils.getScreenWidth(mContext);
        int heightPixels = SystemUtils.getScreenHeight(mContext, false);
        int statusBarHeight = SystemUtils.getStatusBarHeight(mContext);
        params.width = widthPixels;
        params.height = heightPixels;
        params.x = 0;
        params.y = 0;
        params.contentWidth = widthPixels;
        params.screenWidth = widthPixels;
        params.screenHeight = heightPixels;
        params.statusBarHeight = statusBarHeight;
        return params;
    }

}
