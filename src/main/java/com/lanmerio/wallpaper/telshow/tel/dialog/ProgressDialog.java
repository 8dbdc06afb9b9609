/*
 * Shows a non-cancellable progress dialog with a round progress wheel, a percentage label and an
 * optional notice line. Callers pass a fraction to updateFloat, which scales it to 0–100 for both
 * the wheel and the label. show() makes the window a centered 100dp square. The priority and
 * fightOther overrides answer the base dialog's arbitration with fixed values.
 */
package com.lanmerio.wallpaper.telshow.tel.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.norvarel.framework.core.utils.ScreenUtil;
import com.lanmerio.wallpaper.shell.dialog.BaseDialog;
import com.norvarel.qukan.pop.DialogConstraintImp;
import com.norvarel.qukan.pop.QKPageConfig;
import com.norvarel.qukan.ui.view.RoundProgressView;
import com.lanmerio.wallpaper.R;

public class ProgressDialog extends BaseDialog {

    private RoundProgressView mProgressWheel;
    private TextView mTvView;
    private TextView mNotice;

    public ProgressDialog(@NonNull Context context) {
        super(context, R.style.munity_progressDialogStyle);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.munity_progress_dialog);
        // Neither the back key nor an outside touch closes it, so only dismiss or window
        // detachment ends it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        mProgressWheel = (RoundProgressView) findViewById(R.id.pw_progress);
        mTvView = (TextView) this.findViewById(R.id.tv_progress);
        mNotice = (TextView) findViewById(R.id.tv_notice);
        // A maximum of 100 matches the scaling by 100 in updateFloat.
        mProgressWheel.setMaxProgress(100);
    }

    /**
     * Expects a fraction, and the cast truncates: 0.456 gives 45 and the label "45%". Call it only
     * after onCreate, because the views are bound in initView.
     */
    public void updateFloat(float per) {
        int perI = (int) (per * 100);
        mProgressWheel.setProgress(perI);
        mTvView.setText(perI + "%");
    }

    @Override
    public void dismiss() {
        super.dismiss();

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        dismiss();

    }

    @Override
    public DialogConstraintImp buildReal(Context context) {
        return null;
    }

    @Override
    public boolean checkCanShow(QKPageConfig.TargetView targetView) {
        return true;
    }

    @Override
    public int getPriority() {
        return 5;
    }

    @Override
    public int getPriorityLevel() {
        return 1;
    }

    /**
     * Always reports result 2 to the other dialog. Returns 1 when the other dialog's priority is 3
     * or its level is Integer.MAX_VALUE, and 3 otherwise; for example, priority 5 with level 1
     * gives 3.
     */
    @Override
    public int fightOther(DialogConstraintImp wallOneInstance) {
        if (wallOneInstance.getPriority() == 3) {
            wallOneInstance.fightResult(2);
            return 1;
        } else {
            wallOneInstance.fightResult(2);
            if (wallOneInstance.getPriorityLevel() == Integer.MAX_VALUE) {
                return 1;
            } else {
                return 3;
            }
        }
    }

    @Override
    public void show() {
        // super.show() runs first so the window exists before its attributes are replaced.
        super.show();
        if (getContext() != null) {
            WindowManager.LayoutParams params = this.getWindow().getAttributes();
            params.gravity = Gravity.CENTER;
            params.width = ScreenUtil.dip2px(100);
            params.height = ScreenUtil.dip2px(100);
            getWindow().getDecorView().setPadding(0, 0, 0, 0);
            this.getWindow().setAttributes(params);
        }
    }

    public void setNotice(String notice) {
        // A notice set before onCreate binds the view is silently dropped.
        if (mNotice != null) {
            mNotice.setText(notice);
        }
    }
}
