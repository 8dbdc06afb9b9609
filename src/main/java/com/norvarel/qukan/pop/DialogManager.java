/*
 * Queues app dialogs by priority and decides which one is shown on the current page. showDialog is
 * the entry point: a dialog is refused if its class was recorded as cleaned or it is already
 * queued; otherwise it fights the current top dialog or is simply queued. It is shown only if it
 * can show on the page and showing is not blocked. Each queued dialog carries a shared dismiss
 * listener, so a dismissal removes it and shows the next eligible one, as onPageChange also does.
 * isBlocked only suppresses showReal, while isBlockedAndClean empties the queue and records the
 * dropped classes.
 */
package com.norvarel.qukan.pop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.framework.core.utils.ThreadUtil;
import com.norvarel.qukan.pop.model.BoxLocationModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统弹窗中心
 */
public class DialogManager {

    private static DialogManager INSTANCE;

    /**
     * Attached in addDialog and detached in removeDialog; it routes each dismissal back to
     * onDialogDismissed.
     */
    private DialogConstraintImp.OnDismissListener dismissListener =
            (activity, dialog) -> {
                onDialogDismissed(activity, dialog);
            };

    private List<DialogConstraintImp> dialogList;
    /**
     * Canonical class names of dialogs dropped while isBlockedAndClean was set; showDialog refuses
     * any later dialog of these classes for the life of the instance.
     */
    private List<String> cleanedDialogList;
    private static volatile boolean isBlocked = false;
    private static volatile boolean isBlockedAndClean = false;
    private static final String KEY_DIALOG_SHOW_CONFIG = "key_dialog_show_config";
    private volatile BoxLocationModel boxLocationModel;
    public void setBlocked(boolean isBlocked) {
        DialogManager.isBlocked = isBlocked;
    }

    /**
     * 是否请求完毕接口而且需要清除弹窗队列
     *
     */
    public void setBlockedAndClean(boolean isBlockedAndClean) {
        DialogManager.isBlockedAndClean = isBlockedAndClean;
    }

    public boolean isIsBlocked() {
        return isBlocked;
    }

    public boolean isIsBlockedAndClean() {
        return isBlockedAndClean;
    }

    public synchronized static DialogManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new DialogManager();
        } else {
            return INSTANCE;
        }
        return INSTANCE;
    }

    public void clearCardList() {
        if (dialogList != null && !dialogList.isEmpty()) {
            dialogList.clear();
        }
    }

    {
        dialogList = new ArrayList<>();
        cleanedDialogList = new ArrayList<>();
    }

    @SuppressLint("CheckResult")
    private DialogManager() {
        // Loads the cached box location config on another thread, so getPageTargetViewConfig may
        // return null until that task finishes.
        ThreadUtil.getInstance().execute(() -> {
            String cache = (String) PreferenceUtil.getParam(App.get(), KEY_DIALOG_SHOW_CONFIG, "");
            boxLocationModel = JSONUtils.toObj(cache, BoxLocationModel.class);
        });
    }

    final void onDialogDismissed(Activity activity, DialogConstraintImp dialogDismissed) {
        // In clean mode the rest of the queue is recorded and cleared instead of the next dialog
        // being shown.
        if (isBlockedAndClean) {
            cleanAndSignDialog(null);
            return;
        }

        removeDialog(dialogDismissed);

        if (dialogList == null || dialogList.isEmpty()) {
            return;
        }

        if (activity == null || activity.isFinishing()) {
            return;
        }
        QKPageConfig.TargetView targetView = getDialogTargetViewByContext(activity);
        // Shows the first queued dialog, in priority order, that can show on this page; when
        // showing is blocked nothing is shown, but the scan still stops there.
        for (int i = 0; i < dialogList.size(); i++) {
            DialogConstraintImp dialog = dialogList.get(i);
            if (!dialog.checkCanShow(targetView)) {
                continue;
            }
            if (!isBlocked) {
                dialog.showReal(activity);
            }
            return;
        }
    }

    public static synchronized void showDialog(@Nullable Activity activity, DialogConstraintImp dialog) {
        if (activity == null) {
            return;
        }
        DialogManager manager = getInstance();

        if (isBlockedAndClean) {
            manager.cleanAndSignDialog(dialog);
            return;
        }

        if (!manager.cleanedDialogList.isEmpty() && manager.cleanedDialogList.contains(dialog.getClass().getCanonicalName())) {
            return;
        }

        if (manager.dialogList.contains(dialog)) {
            return;
        }

        QKPageConfig.TargetView targetView = getDialogTargetViewByContext(activity);
        boolean canDirectShow = dialog.checkCanShow(targetView);
        DialogConstraintImp topShow = manager.getTopShow(targetView);
        int state;
        // fightOther decides the outcome against the current top dialog: state 1 only queues the
        // new dialog, state 2 queues it and shows it when allowed, and any other state drops it;
        // the dialog is told the state in every case.
        if (!manager.dialogList.isEmpty() && topShow!= null) {
            state = manager.fight(topShow, dialog);
            switch (state) {
                case 1:
                    manager.addDialog(dialog);
                    break;
                case 2:
                    manager.addDialog(dialog);
                    if (canDirectShow && !isBlocked) {
                        dialog.showReal(activity);
                    }
                    break;
                default:
                    break;
            }
            dialog.fightResult(state);
            return;
        }
        // With no visible dialog to fight, the new dialog is queued and then shown if the page and
        // the block flag allow.
        manager.addDialog(dialog);
        if (!canDirectShow) {
            return;
        }
        if (!isBlocked) {
            dialog.showReal(activity);
        }
    }

    /**
     * 记录并清除队列中的弹窗，被记录的弹窗之后不再显示
     */
    private void cleanAndSignDialog(DialogConstraintImp dialog) {
        DialogManager manager = getInstance();

        if (dialog != null) {
            manager.cleanedDialogList.add(dialog.getClass().getCanonicalName());
        }

        if (manager.dialogList != null && !manager.dialogList.isEmpty()) {
            for (DialogConstraintImp d : manager.dialogList) {
                manager.cleanedDialogList.add(d.getClass().getCanonicalName());
            }
            manager.dialogList.clear();
        }
    }

    public void onPageChange(Activity activity) {
        if (isBlockedAndClean) {
            cleanAndSignDialog(null);
            return;
        }

        QKPageConfig.TargetView targetView = getDialogTargetViewByContext(activity);
        // Stops at the first dialog that is still showing, so a visible dialog keeps lower ones
        // waiting; otherwise the first hidden one that can show on this page is shown.
        for (int i = 0; i < dialogList.size(); i++) {
            DialogConstraintImp dialog = dialogList.get(i);
            if (!dialog.isHide()) {
                return;
            }
            if (dialog.checkCanShow(targetView)) {
                if (!isBlocked) {
                    dialog.showReal(activity);
                }
                break;
            }
        }
    }

    @NonNull
    private static QKPageConfig.TargetView getDialogTargetViewByContext(Activity activity) {
        // Activities that implement TargetView describe their own page; any other activity, null
        // included, is treated as a global page.
        QKPageConfig.TargetView targetView = new QKPageConfig.GlobalPage();
        if(activity instanceof QKPageConfig.TargetView){
            targetView = (QKPageConfig.TargetView) activity;
        }
        return targetView;
    }

    @Nullable
    public DialogConstraintImp getTopShow(QKPageConfig.TargetView page) {
        for (int i = 0; i < dialogList.size(); i++) {
            DialogConstraintImp dialog = dialogList.get(i);
            // The top dialog is the highest-priority one that can show on this page and is not
            // hidden; null if none qualifies.
            if (dialog.checkCanShow(page) && !dialog.isHide()) {
                return dialog;
            }
        }
        return null;
    }

    private void addDialog(DialogConstraintImp dialog) {
        dialog.addOnDismissListener(dismissListener);

        int i = dialogList.size() - 1;
        boolean isPushHeader = false;
        // Scanning from the tail, the new dialog is inserted after the first entry found with an
        // equal or higher priority. If none is found it goes to the head. Null entries met during
        // the scan are removed.
        for (; i >= 0; i--) {
            if (dialogList.get(i) == null) {
                dialogList.remove(i);
                continue;
            }
            // For priorities [5, 3, 1], adding 3 compares 1 (negative) then 3 (zero) and inserts
            // at index 2, giving [5, 3, new 3, 1]; adding 7 finds nothing and goes to the head.
            int pr = dialogList.get(i).getPriority() - dialog.getPriority();
            if (pr >= 0) {
                dialogList.add(i + 1, dialog);
                isPushHeader = true;
                break;
            }
        }
        if (!isPushHeader) {
            dialogList.add(0, dialog);
        }
    }

    public void removeDialog(DialogConstraintImp dialog) {
        dialog.removeCusDismissListener(dismissListener);
        dialogList.remove(dialog);
    }

    public DialogConstraintImp removeIfTopShow(Activity activity, Class c) {
        QKPageConfig.TargetView dialogTargetView = getDialogTargetViewByContext(activity);
        DialogConstraintImp top = getTopShow(dialogTargetView);

        // isInstance is false for null, so null is returned when no dialog is on top or the top
        // one is of another class.
        if (c.isInstance(top)) {
            removeDialog(top);
            return top;
        }
        return null;
    }

    @DialogConstraintImp.FightState
    private int fight(DialogConstraintImp beforeDialog, DialogConstraintImp afterDialog) {
        return afterDialog.fightOther(beforeDialog);
    }

    @Nullable
    public BoxLocationModel getPageTargetViewConfig() {
        return boxLocationModel;
    }

    @SuppressLint("CheckResult")
    public void saveDialogShowConfig(BoxLocationModel boxLocationModel) {
        this.boxLocationModel = boxLocationModel;
        // Keeps the config in memory and persists it as JSON under the key the constructor reads
        // it back from.
        PreferenceUtil.setParam(App.get(), KEY_DIALOG_SHOW_CONFIG, JSONUtils.toJSON(boxLocationModel));
    }

    public interface DialogStateCallback {

        void stateCallback(@DialogConstraintImp.FightState int fightState);
    }
}
