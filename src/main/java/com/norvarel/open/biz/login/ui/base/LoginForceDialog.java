/*
 * Abstract dialog for forced notices, with a fixed priority of 1048577 and level 5, that
 * checkCanShow always allows to show. buildReal returns null, so when showReal is asked for a
 * different page the rebuild fails and nothing is shown there. fightOther decides how this dialog
 * shares the screen with another managed dialog.
 */
package com.norvarel.open.biz.login.ui.base;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.norvarel.qukan.pop.DialogConstraintImp;
import com.norvarel.qukan.pop.QKPageConfig;

/**
 * 强制弹框
 **/
public abstract class LoginForceDialog extends LoginBaseDialog {

    public LoginForceDialog(@NonNull Context context) {
        super(context);
    }

    public LoginForceDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public LoginForceDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public void cancelReal() {
        cancel();
    }

    @Override
    public int getPriority() {
        return 1048577;
    }

    @Override
    public int getPriorityLevel() {
        return 5;
    }

    @Override
    public DialogConstraintImp buildReal(Context activity) {
        // Returning null makes LoginBaseDialog.showReal log a warning for any context other than
        // the one this dialog was built with.
        return null;
    }

    @Override
    public boolean checkCanShow(QKPageConfig.TargetView targetView) {
        return true;
    }

    /**
     * An instance of the same class is cancelled. A level of Integer.MAX_VALUE is told result SHOW
     * and this dialog returns HIDE. Levels 1-2 are cancelled, levels 3-5 are hidden, other levels are
     * left alone, and this dialog returns SHOW.
     */
    @Override
    public int fightOther(DialogConstraintImp other) {
        // 同类型：取消对方
        if (other.getClass().equals(this.getClass())) {
            // The class check is exact, so a subclass of this class counts as another kind and
            // falls through to the level checks below.
            other.fightResult(FightState.CANCEL);
            return FightState.SHOW;
        }

        // Example: a LoginForceDialog subclass of a different class reports level 5 and is hidden,
        // while a LoginNetNoticeDialog reports level 1 and is cancelled.
        int priorityLevel = other.getPriorityLevel();
        if (priorityLevel == Integer.MAX_VALUE) {
            other.fightResult(FightState.SHOW);
            return FightState.HIDE;
        }
        switch (priorityLevel) {
            case 1:
            case 2:
                other.fightResult(FightState.CANCEL);
                break;
            case 3:
            case 4:
            case 5:
                other.fightResult(FightState.HIDE);
                break;
            default:
                break;
        }
        return FightState.SHOW;
    }
}
