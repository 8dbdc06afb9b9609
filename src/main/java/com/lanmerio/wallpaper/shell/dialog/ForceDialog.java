/*
 * Makes a dialog that may show on any page, with a fixed high priority, and which settles
 * conflicts through fightOther by cancelling or hiding the other dialog. buildReal returns null,
 * so showReal on a different context only logs a warning.
 */
package com.lanmerio.wallpaper.shell.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.norvarel.qukan.pop.DialogConstraintImp;
import com.norvarel.qukan.pop.QKPageConfig;

/**
 * 强制弹窗，任意页面都可弹出
 */
public abstract class ForceDialog extends BaseDialog {
    public ForceDialog(@NonNull Context context) {
        super(context);
    }

    public ForceDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public ForceDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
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
        // With null here, BaseDialog.showReal cannot move the dialog to another Activity.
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
        // Another dialog of the exact same class is cancelled (result 3) and 2 is returned.
        if (other.getClass().equals(this.getClass())) {
            other.fightResult(3);
            return 2;
        } else {
            int oLevel = other.getPriorityLevel();
            // Only a dialog at Integer.MAX_VALUE level is given result 2, and this method returns
            // 1.
            if (oLevel == Integer.MAX_VALUE) {
                other.fightResult(2);
                return 1;
            } else {
                // Levels 1 and 2 are cancelled, levels 3 to 5 are hidden, other levels are left
                // alone; all of these return 2.
                switch (oLevel) {
                    case 1:
                    case 2:
                        other.fightResult(3);
                        break;
                    case 3:
                    case 4:
                    case 5:
                        other.fightResult(1);
                        break;
                    default:
                        break;
                }
                return 2;
            }
        }
    }
}
