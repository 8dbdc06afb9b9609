package com.norvarel.qukan.pop;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * A dialog that {@link DialogManager} queues and arbitrates against the dialog on screen.
 */
public interface DialogConstraintImp {

    /**
     * Place in the queue; higher goes first.
     */
    int getPriority();

    /**
     * Level other dialogs read in {@link #fightOther} to decide how to treat this one.
     */
    int getPriorityLevel();

    /**
     * Decides against the dialog on screen: tells it its fate through its fightResult and
     * returns this dialog's own state.
     */
    @FightState
    int fightOther(DialogConstraintImp other);

    void fightResult(@FightState int result);

    boolean checkCanShow(QKPageConfig.TargetView targetView);

    void showReal(Context context);

    void cancelReal();

    /**
     * A copy of this dialog for another activity, or null when it cannot move.
     */
    DialogConstraintImp buildReal(Context context);

    boolean isHide();

    void addOnDismissListener(OnDismissListener listener);

    void removeCusDismissListener(OnDismissListener listener);

    interface OnDismissListener {
        void onDismiss(Activity activity, DialogConstraintImp dialog);
    }

    /**
     * HIDE: queued but hidden; SHOW: queued and shown; CANCEL: dropped.
     */
    @IntDef({FightState.HIDE, FightState.SHOW, FightState.CANCEL})
    @Retention(RetentionPolicy.SOURCE)
    @interface FightState {
        int HIDE = 1;
        int SHOW = 2;
        int CANCEL = 3;
    }
}
