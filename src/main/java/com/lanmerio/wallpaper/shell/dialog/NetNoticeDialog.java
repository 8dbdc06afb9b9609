/*
 * Shows a network-status dialog with two modes: progress, with "connecting" dots animated in a
 * loop, and error, with a fixed message. setType switches mode; show restarts the animation in
 * progress mode, while error mode, dismiss, cancel and detach from the window all stop it. It
 * gives itself priority 1 and, in fightOther, always answers the other dialog with 2.
 */
package com.lanmerio.wallpaper.shell.dialog;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.Menu;
import android.widget.TextView;

import com.norvarel.framework.core.log.Logger;
import com.norvarel.qukan.pop.DialogConstraintImp;
import com.norvarel.qukan.pop.QKPageConfig;
import com.lanmerio.wallpaper.R;

/*
 * 网络提示 弹窗
 * */
public class NetNoticeDialog extends BaseDialog {

    public static final int TYPE_PROGRESS = 0;
    public static final int TYPE_ERROR = 1;
    /**
     * Four animation frames, chosen by the animated value modulo 4.
     */
    private String[] str = {"连接中", "连接中.", "连接中..", "连接中..."};

    public Context getDialogContext() {
        // Returns the context saved by the constructor, which is also the one isDead compares
        // against.
        return context;
    }

    private TextView textContent;
    private ValueAnimator va;
    /**
     * Defaults to TYPE_PROGRESS, so show animates until setType(TYPE_ERROR) is called.
     */
    private int mType = 0;
    private Context context;

    public NetNoticeDialog(Context context) {
        this(context, R.style.TransDialog);
    }

    public NetNoticeDialog(Context context, int themeResId) {
        super(context, themeResId);
        // The content view must be set here so textContent exists before setType or startAnim use
        // it.
        onCreateView();
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        this.context = context;
    }

    public void setType(int type) {
        // Any value other than the two types is stored but leaves the text and animation
        // unchanged.
        mType = type;
        if (type == TYPE_PROGRESS) {
            setCanceledOnTouchOutside(false);
            textContent.setText("努力连接中...");
            startAnim();
        } else if (type == TYPE_ERROR) {
            setCanceledOnTouchOutside(true);
            stopAnim();
            textContent.setText("网络不给力哦...");
        }
    }

    private void startAnim() {
        // Stopping first keeps only one animator running when startAnim is called again.
        stopAnim();
        // Counts 0 to 4 over 1000 ms, repeating forever; the value 4 maps back to frame 0 since 4
        // % 4 = 0.
        va = ValueAnimator.ofInt(0, 4);
        va.setRepeatCount(ValueAnimator.INFINITE);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                int i = (int) animation.getAnimatedValue();
                textContent.setText(str[i % 4]);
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

    private void onCreateView() {
        setContentView(R.layout.dialog_net_notice);
        textContent = (TextView) findViewById(R.id.dialognn_text_content);
    }

    public boolean isDead(Context context) {
        // True when the given context is not equal to the one this dialog was created with.
        return !this.context.equals(context);
    }

    @Override
    public void show() {
        // Restarted on each show because dismiss and cancel stop the animator.
        if (mType == TYPE_PROGRESS) {
            startAnim();
        }
        super.show();
    }

    @Override
    public void dismiss() {
        // Stopping before super.dismiss keeps the animator from updating text after the dialog
        // closes.
        stopAnim();
        super.dismiss();
    }

    @Override
    public void cancel() {
        stopAnim();
        super.cancel();
    }

    @Override
    public int getPriority() {
        return 1;
    }

    @Override
    public int getPriorityLevel() {
        return 1;
    }

    @Override
    public DialogConstraintImp buildReal(Context activity) {
        return null;
    }

    @Override
    public boolean checkCanShow(QKPageConfig.TargetView now) {
        return true;
    }

    @Override
    public void cancelReal() {
        cancel();
    }

    @Override
    public int fightOther(DialogConstraintImp other) {
        // Reports 2 to the other dialog and returns 3 whatever the other dialog is.
        other.fightResult(2);
        return 3;
    }

    @Override
    public void onDetachedFromWindow() {
        Logger.v("onDetachedFromWindow");
        // Also stops here so the animator does not outlive the window when it is detached without
        // dismiss.
        stopAnim();
        super.onDetachedFromWindow();
    }

    @Override
    public void onPanelClosed(int featureId, Menu menu) {
        Logger.v("onPanelClosed");
        super.onPanelClosed(featureId, menu);
    }

    @Override
    protected void sensorsCancelClick() {

    }

    @Override
    protected void sensorsConfirmClick() {

    }
}
