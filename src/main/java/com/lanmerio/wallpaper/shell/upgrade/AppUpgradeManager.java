/*
 * Runs an app-upgrade check through the update framework and turns its results into dialogs, a
 * red-dot state and report events. checkUpgrade builds query params and a save directory,
 * configures an UpdateBuilder with an AppUpdateCallback, and starts the check. The callback then
 * shows UpgradeCheckDialog, UpgradeNewestDialog or UpgradeErrorDialog and posts the red-dot event.
 * The static fields sTaskId, sItemData, sRedDoter and sReportLogger are shared by every instance,
 * so a later check reuses the task id and item from the previous result. Construction needs a
 * non-null context because it initializes the update framework.
 */
package com.lanmerio.wallpaper.shell.upgrade;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.sylelix.innosdk.pb.InnoMain;
import com.norvarel.framework.core.utils.ActivityUtil;
import com.norvarel.framework.core.utils.MsgUtil;
import com.norvarel.framework.core.utils.NetworkUtil;
import com.norvarel.framework.core.utils.UriUtil;
import com.norvarel.framework.http.model.ProgressUpdateEvent;
import com.norvarel.qukan.plugin.utils.Preconditions;
import com.norvarel.framework.update.UpdateBuilder;
import com.norvarel.framework.update.basic.UpdateInitializer;
import com.norvarel.framework.update.download.IUpdateCallback;
import com.norvarel.framework.update.exception.DownloadFileMd5CheckException;
import com.norvarel.framework.update.update.model.UpdateDataItem;
import com.norvarel.open.manager.JFIdentifierManager;
import com.norvarel.qukan.pop.DialogManager;
import com.lanmerio.wallpaper.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class AppUpgradeManager {
    private static final String TAG = AppUpgradeManager.class.getSimpleName();

    /**
     * Id of the last update item that passed the network check. It is sent back as the sTaskId
     * query param on the next check and stays null until the first such result.
     */
    private static String sTaskId;
    /**
     * Last update item that onCheck received with a new version. It is reused when a missing diff
     * package triggers an auto download, and the report callbacks read it for force and
     * selectedId.
     */
    private static UpdateDataItem sItemData;
    /**
     * Red-dot holder for the most recent automatic (non-manual) check; manual checks leave the
     * previous one in place.
     */
    private static RedDoter sRedDoter;
    /**
     * Optional sink for download and install reports; every report call is skipped while it is
     * null.
     */
    private static ReportLogger sReportLogger;
    /**
     * Builder from the last checkUpgrade call on this instance; the callback's retry,
     * dismissRedDot and the dialogs act on it.
     */
    private UpdateBuilder builder;

    /**
     * 红点管理
     */
    private class RedDoter {
        /**
         * Builder whose dismissRedDot clears the dot; when it is null, dismissRedDot does nothing.
         */
        private UpdateBuilder initialUpgradeBuilder;
        /**
         * Version tag of the item that set the dot. controlRedDot sets it to an empty string when
         * no dot is shown, which also makes dismissRedDot do nothing.
         */
        private String redDotTag;

        public RedDoter(UpdateBuilder initialUpgradeBuilder) {
            this.initialUpgradeBuilder = initialUpgradeBuilder;
        }

        public void setDotedAppVersion(String redDotTag) {
            this.redDotTag = redDotTag;
        }

        public void dismissRedDot() {
            if (initialUpgradeBuilder != null && !TextUtils.isEmpty(redDotTag)) {
                initialUpgradeBuilder.dismissRedDot(redDotTag);
            }
        }
    }

    /**
     * Receives report maps with the keys channel (download or install), status (1 for manual, 0
     * for automatic) and an optional selectedId; failures also carry type (md5 or download).
     */
    public interface ReportLogger {
        void dlFail(Map<String, Object> params);

        void dlSuccess(Map<String, Object> params);

        void install(Map<String, Object> params);
    }

    public static void setsReportLogger(ReportLogger logger) {
        sReportLogger = logger;
    }

    /**
     * Returns a fresh manager on each call, so the builder field is not shared between obtained
     * instances; only the static state is.
     */
    public static AppUpgradeManager obtain(Context context) {
        return new AppUpgradeManager(context);
    }

    public AppUpgradeManager(Context context) {
        Preconditions.checkNotNull(context, "App upgrade init context is NULL!!!");
        // Runs the framework initialization on every construction, before any check can run.
        UpdateInitializer.init(context);
    }

    /**
     * manual marks a user-started check: it decides whether "no new version" feedback is shown,
     * whether the check dialog is always shown, and whether a red dot may be set. redot is only
     * forwarded as the redPoint query param.
     */
    public void checkUpgrade(Activity activity, String queryUrl, HashMap<String, String> headers, boolean manual, boolean redot) {
        // An invalid URL ends the check just like a null activity does, with no callback and no
        // dialog.
        if (activity == null || !UriUtil.checkValidUrl(queryUrl)) {
            Log.e(TAG, "checkUpgrade: invalid param activity is null");
            return;
        }
        Preconditions.checkNotNull(activity, "App upgrade activity is NULL!!!");

        HashMap<String, String> queryParams = buildQueryParams(activity, manual, redot);
        if (queryParams == null) {
            Log.e(TAG, "checkUpgrade: invalid query params");
        }

        File destDir = buildApkSaveDir(activity);
        if (destDir == null) {
            Log.e(TAG, "checkUpgrade: invalid destDir");
        }
        // The callback holds the activity weakly, so a check that finishes after the activity is
        // gone shows nothing in onCheck.
        builder = new UpdateBuilder(activity.getApplicationContext())
                .url(queryUrl)
                .params(queryParams)
                .headers(headers)
                .savePath(destDir.getAbsolutePath())
                .icon(R.mipmap.ic_launcher)
                .callback(new AppUpdateCallback(activity, manual));

        // Only automatic checks replace sRedDoter, so dismissCurrRedDotManually acts on the
        // builder of the latest automatic check.
        if (!manual) {
            sRedDoter = new RedDoter(builder);
        }

        // The query starts last, after the callback and red-dot holder are in place, because the
        // callback reads sRedDoter when results arrive.
        builder.check();
    }

    /**
     * 构造apk存放目录
     */
    protected File buildApkSaveDir(Activity activity) {
        // The apk folder is "upgrade" under the app's internal files dir; the File object is only
        // built here, not created on disk.
        File filesDir = new File(activity.getApplicationContext().getFilesDir(), "upgrade");
        return filesDir;
    }

    /**
     * Example: an automatic check with redot true after an earlier task 42 sends platform=1,
     * manual=0, redPoint=1, the tk, tuid and oaid identifiers, and sTaskId=42.
     */
    protected HashMap<String, String> buildQueryParams(Activity activity, boolean manual, boolean redot) {
        HashMap<String, String> params = new HashMap<>();
        params.put("platform", "1");
        params.put("manual", manual ? "1" : "0");
        params.put("redPoint", redot ? "1" : "0");

        params.put("tk", InnoMain.loadInfo(activity.getApplicationContext()));
        params.put("tuid", InnoMain.loadTuid(activity.getApplicationContext()));
        params.put("oaid", JFIdentifierManager.getInstance().getOaid());

        // Skipped until an earlier onCheck has stored an id, so the first check in a process
        // carries no sTaskId.
        if (!TextUtils.isEmpty(sTaskId)) {
            params.put("sTaskId", sTaskId);
        }
        return params;
    }

    /**
     * Clears the dot of the latest automatic check through its builder. It does nothing before any
     * automatic check, or when the last result left no dot tag.
     */
    public static void dismissCurrRedDotManually() {
        if (sRedDoter != null) {
            sRedDoter.dismissRedDot();
        }
    }

    class AppUpdateCallback implements IUpdateCallback {
        /**
         * Held weakly so the pending check does not keep a finished activity alive; onCheck and
         * onFailed re-read it and stop if the activity no longer exists.
         */
        private WeakReference<Activity> activityRef;
        private boolean isManual;
        /**
         * Dialog currently tied to this check. Progress, success and failure all update it, and
         * retry replaces it with a rebuilt copy.
         */
        private UpgradeCheckDialog checkDialog;
        /**
         * Kept so that a second failure while the error dialog is showing does not stack another
         * one.
         */
        private UpgradeErrorDialog errorDialog;

        public AppUpdateCallback(Activity activity, boolean isManual) {
            this.activityRef = new WeakReference<Activity>(activity);
            this.isManual = isManual;
        }

        @Override
        public void onCheck(boolean hasNewVersion, boolean updateValid, UpdateDataItem itemData, String rawData, boolean diffPkgNotExistAutoDown) {
            final Activity activity = activityRef.get();
            if (!ActivityUtil.checkActivityExist(activity)) {
                return;
            }
            // When the framework reports a missing diff package that it downloads itself, the
            // stored sItemData from an earlier check drives a dialog that opens already in
            // download-progress state. Without stored data nothing is shown.
            if (diffPkgNotExistAutoDown) {
                if (sItemData != null) {
                    UpdateDataItem itemData1 = sItemData;
                    UpgradeCheckDialog checkDialog = getUpgradeCheckDialog(itemData1, activity);
                    checkDialog.setNeedDownload(true);
                    checkDialog.showProgress(true);
                    DialogManager.showDialog(activity, checkDialog);
                    this.checkDialog = checkDialog;
                    controlRedDot(itemData1);
                }
                return;
            }

            // No new version: a manual check shows rawData as a toast if present, otherwise the
            // "newest" dialog; an automatic check stays silent.
            if (!hasNewVersion) {
                if (isManual) {
                    if (TextUtils.isEmpty(rawData)) {
                        DialogManager.showDialog(activity, new UpgradeNewestDialog(activity));
                    } else {
                        MsgUtil.shortToast(rawData);
                    }
                }
                return;
            }
            if (itemData == null) {
                return;
            }
            // Stored before the network gate, so an automatic check blocked by the network still
            // leaves this item for the diff-package path and the report callbacks.
            sItemData = itemData;
            if (!isManual) {
                // When itemData.wifi is 1, networkPreconditionSatisfied must see network state 1.
                // Otherwise an automatic check stops here with no dialog and no red-dot change.
                if (!networkPreconditionSatisfied(activity.getApplicationContext(), itemData.wifi)) {
                    return;
                }
            }

            sTaskId = itemData.id + "";
            // Example: an automatic check with displayMode 1 shows no dialog but sets the dot in
            // controlRedDot, displayMode 3 does both, and displayMode 2 shows only the dialog;
            // manual checks always show it.
            if (isManual || itemData.displayMode == 2 || itemData.displayMode == 3) {
                UpgradeCheckDialog checkDialog = getUpgradeCheckDialog(itemData, activity);

                // updateValid true makes the upgrade button download first; false makes it install
                // directly.
                checkDialog.setNeedDownload(updateValid);
                DialogManager.showDialog(activity, checkDialog);
                this.checkDialog = checkDialog;
            }
            controlRedDot(itemData);
        }

        /**
         * 主动点击升级显示对话框和是否需要下载后台显示的红点
         */
        private void controlRedDot(UpdateDataItem itemData) {
            // Only automatic checks with displayMode 1 or 3 show the dot and record its version
            // tag. Every other case posts the hide event and clears the tag, and a manual check
            // also dismisses this version's dot through the builder.
            if (!isManual && (itemData.displayMode == 1 || itemData.displayMode == 3)) {
                UpgradeDotNotifier.notify(true);
                if (sRedDoter != null) {
                    sRedDoter.setDotedAppVersion(itemData.smallVersion);
                }
            } else {
                if (isManual) {
                    builder.dismissRedDot(itemData.smallVersion);
                }

                UpgradeDotNotifier.notify(false);
                if (sRedDoter != null) {
                    sRedDoter.setDotedAppVersion("");
                }
            }
        }

        @NonNull
        private UpgradeCheckDialog getUpgradeCheckDialog(UpdateDataItem itemData, Activity activity) {
            // The id passed is sItemData.id; both callers pass the item that is, or was just,
            // stored in sItemData, so it matches itemData.
            UpgradeCheckDialog checkDialog = new UpgradeCheckDialog(activity, builder, isManual, sItemData.id);
            checkDialog.setUpgradeTitle(itemData.title);
            checkDialog.setPackage(itemData.version, itemData.size);
            checkDialog.setDesc(itemData.desc);
            checkDialog.setForce(itemData.force == 1);
            // UpgradeCheckDialog.fightOther compares against this exact priority value; the retry
            // path sets a different one.
            checkDialog.setPriority(65538);
            return checkDialog;
        }

        @Override
        public void onSuccess(String path) {
            // Force comes from the stored item: a forced upgrade keeps the dialog open and
            // switches it to its install state instead of dismissing it.
            boolean isForce = sItemData != null && sItemData.force == 1;
            if (checkDialog != null) {
                if (!isForce) {
                    checkDialog.dismiss();
                } else {
                    // needDownload is cleared before showProgress(false) because showProgress
                    // picks the cancel text from it; the button now installs.
                    checkDialog.setNeedDownload(false);
                    checkDialog.showProgress(false);
                }
            }
            Map<String, Object> map = new HashMap<>();
            map.put("channel", "download");
            map.put("status", isManual ? 1 : 0);
            if (sItemData != null) {
                map.put("selectedId", sItemData.id);
            }
            if (sReportLogger != null) {
                sReportLogger.dlSuccess(map);
            }
        }

        @Override
        public void onFailed(Throwable throwable, boolean now, boolean isForce) {
            // Every failure is reported first, even when the activity is gone; the dialog part
            // runs only while the activity exists.
            Map<String, Object> map = new HashMap<>();
            map.put("channel", "download");
            map.put("status", isManual ? 1 : 0);
            if (sItemData != null) {
                map.put("selectedId", sItemData.id);
            }

            String message = throwable != null ? throwable.getMessage() : "";

            // An MD5 mismatch of the downloaded file is reported as type md5; any other failure,
            // including a null throwable, is reported as download.
            if (throwable != null && throwable instanceof DownloadFileMd5CheckException) {
                map.put("type", "md5");
            } else {
                map.put("type", "download");
            }
            if (sReportLogger != null) {
                sReportLogger.dlFail(map);
            }

            Activity activity = activityRef.get();
            if (!ActivityUtil.checkActivityExist(activity)) {
                return;
            }
            // The error dialog appears when now is false or the upgrade is forced. An immediate
            // failure of a non-forced upgrade only produces the report.
            if (!now || isForce) {
                if (errorDialog != null && errorDialog.isShowing()) {
                    return;
                }
                errorDialog = new UpgradeErrorDialog(activity, new UpgradeErrorDialog.Callback() {
                    @Override
                    public void onRetry() {
                        // Retry acts only while the check dialog exists and is hidden. The failure
                        // path makes sure of this by cancelling the dialog right after showing the
                        // error dialog.
                        if (checkDialog == null || checkDialog.isShowing()) {
                            return;
                        }
                        builder.retry();
                        // The cancelled dialog is rebuilt for the same activity from its texts and
                        // flags, then given a different priority and shown in progress state.
                        checkDialog = (UpgradeCheckDialog) checkDialog.buildReal(activity);
                        checkDialog.setPriority(1048577);
                        checkDialog.showProgress(true);
                        DialogManager.showDialog(activity, checkDialog);
                        if (errorDialog != null && errorDialog.isShowing()) {
                            errorDialog.cancel();
                        }
                    }
                });
                // Without a stored item, the error dialog keeps its cancel option and back
                // handling.
                if (sItemData != null)
                    errorDialog.setForce(sItemData.force == 1);
                DialogManager.showDialog(activity, errorDialog);
                // Cancelled after the error dialog is shown, which leaves the check dialog hidden
                // as the retry check requires.
                if (checkDialog != null && checkDialog.isShowing()) {
                    checkDialog.cancel();
                }
            }
        }

        @Override
        public void onProgress(ProgressUpdateEvent event) {
            // Progress is dropped when no check dialog was shown, for example after an automatic
            // displayMode 1 result.
            if (checkDialog != null) {
                checkDialog.onProgressUpdate(event.bytes, event.total);
            }
        }

        @Override
        public void onInstall() {
            // The install report carries the same status and selectedId fields as the download
            // reports.
            Map<String, Object> map = new HashMap<>();
            map.put("channel", "install");
            map.put("status", isManual ? 1 : 0);
            if (sItemData != null) {
                map.put("selectedId", sItemData.id);
            }
            if (sReportLogger != null) {
                sReportLogger.install(map);
            }
        }
    }

    /**
     * 检测下载包所需网络环境是否满足
     */
    protected boolean networkPreconditionSatisfied(Context context, int queryDesc) {
        if (context == null) {
            return false;
        }
        return 1 != queryDesc || NetworkUtil.getNetworkState(context) == 1;
    }
}
