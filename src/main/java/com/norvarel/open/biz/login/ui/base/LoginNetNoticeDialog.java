/*
 * Loading notice dialog whose setType picks the message, whether a touch outside cancels it, and
 * whether the dots animation runs. The animation is a ValueAnimator that loops forever over one
 * second and rewrites the text from one of two four-frame arrays. show restarts it for the
 * animated types, and dismiss, cancel and detaching from the window stop it. In DialogManager
 * contests it always gives way, telling the other dialog to show and cancelling itself.
 */
package com.norvarel.open.biz.login.ui.base;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.Menu;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvarel.open.biz.login.ui.util.LoginUiUtils;
import com.norvarel.qukan.common.R;
import com.lanmerio.wallpaper.shell.dialog.BaseDialog;
import com.norvarel.qukan.pop.DialogConstraintImp;
import com.norvarel.qukan.pop.QKPageConfig;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class LoginNetNoticeDialog extends BaseDialog {
    private TextView textContent;
    /**
     * Each array is one label in four frames with zero to three trailing dots; TYPE_AUTH uses
     * strAuth, and every other animated type uses strProgress.
     */
    private String[] strProgress = new String[]{"连接中", "连接中.", "连接中..", "连接中..."};
    private String[] strAuth = new String[]{"跳转中", "跳转中.", "跳转中..", "跳转中..."};
    /**
     * Starts at 0, so a dialog shown without setType animates like type 0.
     */
    private int mType = 0;
    private ValueAnimator va;

    public LoginNetNoticeDialog(Context context) {
        this(context, R.style.TransDialog);
    }

    public LoginNetNoticeDialog(Context context, int themeResId) {
        super(context, themeResId);
        // Must run before any setType call, because setType writes to textContent, which is looked
        // up here.
        onCreateView();
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    public void setType(int type) {
        mType = type;
        // Type 0 blocks outside-touch cancel; type 1 stops the animation and shows a fixed
        // message; types 2 and 3 allow outside cancel and animate. Any other value is stored but
        // changes nothing else.
        if (type == 0) {
            setCanceledOnTouchOutside(false);
            textContent.setText("努力连接中...");
            startAnim();
        } else if (type == 1) {
            setCanceledOnTouchOutside(true);
            stopAnim();
            textContent.setText("网络不给力哦...");
        } else if (type == TYPE.TYPE_PROGRESS) {
            setCanceledOnTouchOutside(true);
            startAnim();
            textContent.setText("努力连接中...");
        } else if (type == TYPE.TYPE_AUTH) {
            setCanceledOnTouchOutside(true);
            startAnim();
            textContent.setText("努力连接中...");
        }
    }

    private void startAnim() {
        // Any running animator is cancelled first, so repeated calls never leave two animators
        // writing the text.
        stopAnim();
        va = ValueAnimator.ofInt(0, 4);
        va.setRepeatCount(ValueAnimator.INFINITE);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // ofInt(0, 4) can yield 4, and val % 4 folds it back to frame 0; for example, 1
                // gives the one-dot frame and 4 returns to the bare label.
                int val = (int) animation.getAnimatedValue();
                if (mType == TYPE.TYPE_AUTH)
                    textContent.setText(strAuth[val % 4]);
                else
                    textContent.setText(strProgress[val % 4]);

            }
        });
        va.setDuration(1000);
        va.start();
    }

    private void stopAnim() {
        if (va != null) {
            va.cancel();
            va = null;
        }
    }

    protected void sensorsCancelClick() {

    }

    protected void sensorsConfirmClick() {

    }

    public String sensorsFlowName() {
        return "";
    }

    public String sensorsFlowTargetUrl() {
        return "";
    }

    private void onCreateView() {
        setContentView(R.layout.dialog_net_notice);
        textContent = (TextView) findViewById(R.id.dialognn_text_content);
        int resId = LoginUiUtils.getProvider().getLoadingIcon();
        // A zero resource id keeps the image set in the layout.
        if (resId != 0) {
            ((ImageView) findViewById(R.id.dialognn_img_bg)).setImageResource(resId);
        }
    }

    @Override
    public void show() {
        // Restarts the animation on every show, since dismiss and cancel stop it.
        if (mType == 0 || mType == TYPE.TYPE_PROGRESS || mType == TYPE.TYPE_AUTH)
            startAnim();
        super.show();
    }


    @Override
    public void dismiss() {
        stopAnim();
        super.dismiss();
    }


    @Override
    public void cancel() {
        stopAnim();
        super.cancel();
    }

    @Override
    public void cancelReal() {
        cancel();
    }

    @Override
    public int fightOther(DialogConstraintImp other) {
        // Always gives way: the other dialog is told to show and this one is cancelled.
        other.fightResult(FightState.SHOW);
        return FightState.CANCEL;
    }

    @Override
    public void onDetachedFromWindow() {
        stopAnim();
        super.onDetachedFromWindow();

    }

    @Override
    public void onPanelClosed(int featureId, Menu menu) {
        super.onPanelClosed(featureId, menu);
    }

    @Override
    public int getPriority() {
        return 1;
    }

    @Override
    public int getPriorityLevel() {
        // Level 1 falls in LoginForceDialog's cancel range of levels 1-2.
        return 1;
    }

    @Override
    public DialogConstraintImp buildReal(Context activity) {
        return null;
    }

    @Override
    public boolean checkCanShow(QKPageConfig.TargetView targetView) {
        return true;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface TYPE {
        /**
         * Continues the numbering after types 0 and 1, which setType handles as plain literals
         * without names.
         */
        int TYPE_PROGRESS = 2;
        int TYPE_AUTH = 3;
    }
}
