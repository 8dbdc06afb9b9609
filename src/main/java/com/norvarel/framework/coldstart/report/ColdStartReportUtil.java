/*
 * Collects cold-start timings and launch facts in static maps and sends them as one tracking
 * event. Segment and async durations go into asyncLogMap, first-seen business timestamps go into
 * bizLogMap, and launch facts go into logMap. reportReady merges everything into logMap just
 * before sending. A report starts from blockQueue under the auto strategy, or from the first
 * real-end business stamp under the other strategies; those wait for the secondary tasks on the
 * launch executor, and the event itself is posted on the UI executor. markUnusualDataForColdStart
 * wraps the main-thread handler's callback by reflection so that a launch whose first message is
 * not the expected one gets flagged.
 */
package com.norvarel.framework.coldstart.report;

import android.app.ActivityThread;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.norvarel.framework.coldstart.ColdStartConfigUtils;
import com.norvarel.framework.coldstart.coldqueue.ColdStartQueueManager;
import com.norvarel.framework.coldstart.coldqueue.SparkColdStartThreadPool;
import com.norvarel.framework.coldstart.coldqueue.TaskQueueDealUtil;
import com.norvarel.framework.coldstart.coldrunnable.ColdRunnableFactory;
import com.norvarel.framework.coldstart.coldtask.ColdStartTask;
import com.norvarel.framework.coldstart.model.ReportStrategy;
import com.norvarel.framework.coldstart.privacy.SpUtil;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.log.Logger;
import com.norvarel.framework.core.utils.ProcessUtil;
import com.norvarel.platform.datatracker.DataTracker;
import com.norvarel.qukan.patch.utils.ReflectUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class ColdStartReportUtil {

    /**
     * Payload sent as the event's extendInfo. Entries merged in later by reportReady overwrite any
     * existing entries with the same key.
     */
    private static final ConcurrentHashMap<String, Object> logMap = new ConcurrentHashMap<>();

    /**
     * Durations and timestamps that are merged into logMap only when reportReady runs, so nothing
     * written here appears in a payload built before that.
     */
    private static final ConcurrentHashMap<String, Object> asyncLogMap = new ConcurrentHashMap<>();

    /**
     * Counts recordAsyncTimeOnlyInSpark calls; it is read only by the debug log in tryReport.
     */
    private static AtomicInteger asyncCount = new AtomicInteger(0);

    /**
     * Keyed by "biz_" plus the event name, and the first value recorded for a key is the one kept.
     * Unlike the other maps, this is a plain HashMap.
     */
    private static final HashMap<String, Object> bizLogMap = new HashMap<>();

    /**
     * Time of the previous segment mark. Zero means no mark yet, so the first segment is recorded
     * as 0.
     */
    private static long currentTime;

    /**
     * Set by the first real-end business stamp. It keeps that path from triggering a second
     * report, and waitForAsyncTaskDone requires it.
     */
    private static boolean canNotReport;

    /**
     * Created lazily inside the handler callback. Once true, later messages skip the launch check.
     */
    private static AtomicBoolean isFirstCallBack;

    /**
     * 为埋点添加可用于分析badcase的统一时间戳
     */
    public static void recordBizTimeStamp(String event, long timeValue) {
        // Passes isRealEnd false, so this overload never sets biz_end_time or starts a report.
        recordBizTimeStamp(event, timeValue, false);
    }

    public static void markPrivacyLaunch() {
        logMap.put("privacy", "0");
    }

    public static void recordBizTimeStamp(String event, long timeValue, boolean isRealEnd) {
        Log.d("recordBizTimeStamp", "event: " + event);
        String key = "biz_" + event;
        // A repeated event keeps its first timestamp. The duplicate key is noted only until
        // biz_end_time exists; for example, recording "home" twice early stores the first time and
        // sets biz_stamp_duplicate to biz_home.
        if (bizLogMap.containsKey(key)) {
            if (!logMap.containsKey("biz_end_time")) {
                logMap.put("biz_stamp_duplicate", key);
                Log.d("sparkReport", key + "biz_stamp_duplicate");
            }
        } else {
            bizLogMap.put(key, timeValue);
        }

        // Only the first real-end stamp sets biz_end_time and can start a report. A null strategy
        // counts as auto, and auto reports from blockQueue instead of here.
        if (isRealEnd) {
            if (!logMap.containsKey("biz_end_time")) {
                logMap.put("biz_end_time", timeValue);

                if (!canNotReport) {
                    canNotReport = true;
                    ReportStrategy bizReportModel = ColdStartConfigUtils.getBizReportModel();
                    if (bizReportModel == null) {
                        bizReportModel = ReportStrategy.REPORT_AUTO;
                    }

                    if (bizReportModel != ReportStrategy.REPORT_AUTO) {
                        tryReport(App.get());
                    }
                }

            }
        }

    }

    /**
     * 记录距上一次打点的耗时
     */
    public static void recordTimeOnlyInSpark(String event) {
        // Records the gap since the previous mark: marks at 1000 and 1250 give the second event a
        // value of 250.
        long current = System.currentTimeMillis();
        long value = 0;
        if (currentTime != 0) {
            value = current - currentTime;
        }
        recordCostTime(event, value);
        currentTime = current;
    }

    public static void refreshCurrentTimeInSpark() {
        // Resets the baseline so the next recordTimeOnlyInSpark measures from now instead of from
        // the last event.
        currentTime = System.currentTimeMillis();
    }

    public static void recordAsyncTimeOnlyInSpark(String key, long val) {
        asyncLogMap.put(key, val);
        asyncCount.incrementAndGet();
    }

    private static void tagUnusualData(String flag) {
        logMap.put("flag", flag);
    }

    /**
     * Set by recordColdStartTime.
     */
    public static long startTime;

    private static void tryReport(Context context) {
        // With cold-start reporting turned off in config, nothing is merged or sent.
        if(!ColdStartConfigUtils.isOpenReportColdStart()) {
            return;
        }
        Log.d("sparkReport", "asyncCount: " + asyncCount.get() + " count: version:" + ColdStartQueueManager.coldStartVersion);

        ReportStrategy bizReportModel = ColdStartConfigUtils.getBizReportModel();
        if (bizReportModel == null) {
            bizReportModel = ReportStrategy.REPORT_AUTO;
        }

        // Both non-auto strategies take the same waiting path; auto, and any other value, reports
        // at once.
        switch (bizReportModel) {
            case REPORT_UNTIL_ASYNC_FINISH:
                waitForAsyncTaskDone(context);
                break;
            case REPORT_AFTER_ACTIVITY_ON_CREATE:
                waitForAsyncTaskDone(context);
                break;
            default:
                autoReport(context);
                break;

        }
    }

    private static void autoReport(Context context) {
        // The merge runs on the caller's thread. The UI runnable copies logMap when it runs, so
        // puts made before then are included and later ones are not.
        reportReady(context);

        Runnable uiRunnable = new Runnable() {
            @Override
            public void run() {
                DataTracker.newInnoEvent()
                        .topic("mid_allspark")
                        .platform("android")
                        .page("cold_start_application")
                        .event("allspark_cold_start")
                        .extendInfo(new HashMap<String, Object>(logMap))
                        .track();
            }
        };
        SparkColdStartThreadPool.uiExecutor().execute(uiRunnable);
    }

    private static void waitForAsyncTaskDone(final Context context) {
        // Continues only after recordBizTimeStamp has set canNotReport, which means only the
        // real-end business path reaches the wait.
        if (!canNotReport) {
            return;
        }

        Runnable asyncRunnable = new Runnable() {
            @Override
            public void run() {
                List<ColdStartTask> secondaryTask = ColdRunnableFactory.secondaryTasks;
                // Blocks the launch-executor thread, not the caller, until the secondary tasks
                // finish; only then is the payload merged and sent.
                TaskQueueDealUtil.waitUntilTaskFinish(secondaryTask);

                reportReady(context);

                Runnable uiRunnable = new Runnable() {
                    @Override
                    public void run() {
                        DataTracker.newInnoEvent()
                                .topic("mid_allspark")
                                .platform("android")
                                .page("cold_start_application")
                                .event("allspark_cold_start")
                                .extendInfo(new HashMap<String, Object>(logMap))
                                .track();
                    }
                };
                SparkColdStartThreadPool.uiExecutor().execute(uiRunnable);
            }
        };

        SparkColdStartThreadPool.launchExecutor().execute(asyncRunnable);
    }

    public static void recordColdStartTime() {
        startTime = System.currentTimeMillis();
        // Kept in logMap directly and in startTime for callers.
        logMap.put("launch_time", startTime);
    }

    public static void recordCostTime(String key, long cost) {
        // Writes asyncLogMap, so the value becomes visible in the payload only after reportReady
        // merges it.
        asyncLogMap.put(key, cost);
    }

    /**
     * Merge order sets precedence: asyncLogMap, then bizLogMap, then the biz-off config map. For
     * example, a config entry named "process" would replace the process name set above.
     */
    private static void reportReady(Context context) {
        /******************************** 冷启动的原有字段 **********************************/
        logMap.put("spark_version", ColdStartConfigUtils.getVersionCode());

        logMap.put("process", ProcessUtil.getProcessName(context));
        logMap.put("cold_start_version", ColdStartQueueManager.coldStartVersion);
        logMap.put("native_id", ColdStartConfigUtils.getNativeId());
        logMap.put("build_type", ColdStartConfigUtils.getBuildType());

        markInstall(context);

        logMap.putAll(asyncLogMap);

        if (!bizLogMap.isEmpty()) {
            logMap.putAll(bizLogMap);
        }

        Map<String, Object> bizOffConfigMap = ColdStartConfigUtils.getBizOffConfigMap();
        if (bizOffConfigMap != null) {
            logMap.putAll(bizOffConfigMap);
        }

        logForQA();
    }


    private static void markInstall(Context context) {
        // A String flag other than "0", such as "100#..." from the launch check, is kept as is. An
        // absent flag, the "0" default or a non-String flag goes on to the install check.
        if (logMap.containsKey("flag")) {
            Object flag = logMap.get("flag");
            if (flag instanceof String) {
                String flagText = (String) flag;
                if (!flagText.equals("0")) {
                    return;
                }
            }
        }

        String savedVersion = SpUtil.getString(context, "cold_start_app_name");
        String appVersion = getAppVersion(context);

        // No stored version means first install (flag 1). A different stored version means an
        // over-install (flag 2). An equal version leaves the flag unchanged.
        if (TextUtils.isEmpty(savedVersion)) {
            //第一次安装
            logMap.put("flag", 1);
        } else {
            if (!savedVersion.equals(getAppVersion(context))) {
                //覆盖安装
                logMap.put("flag", 2);
            }
        }

        // Saves the current version on each call, so only the first report after a version change
        // sees flag 2.
        SpUtil.putString(context, "cold_start_app_name", appVersion);
    }

    private static String getAppVersion(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            String version = packageInfo.versionName;
            return version;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private static void logForQA() {
        // Dumps the merged map as JSON to the log. A value JSONObject rejects is skipped on its
        // own, without losing the other keys.
        Set<String> strings = logMap.keySet();
        JSONObject jsob = new JSONObject();
        for (String key : strings) {
            try {
                jsob.put(key, logMap.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        Logger.e("app_start_time", jsob.toString());
    }

    public static void markUnusualDataForColdStart(Context context) {
        try {
            // Gets ActivityThread's main handler through its hidden getHandler method, reads the
            // handler's existing mCallback, and wraps it in ActivityThreadHCallbackProxy.
            ActivityThread activityThread = ActivityThread.currentActivityThread();
            Method method = activityThread.getClass().getDeclaredMethod("getHandler");
            method.setAccessible(true);
            Handler mH = (Handler) method.invoke(activityThread);
            Field mCallbackField = ReflectUtil.findField(mH, "mCallback");
            Handler.Callback baseCallBack = (Handler.Callback) mCallbackField.get(mH);

            Handler.Callback proxy = new ActivityThreadHCallbackProxy(baseCallBack);
            Handler.Callback callback = new Handler.Callback() {

                @Override
                public boolean handleMessage(Message msg) {
                    try {
                        if (isFirstCallBack == null) {
                            isFirstCallBack = new AtomicBoolean(false);
                        }
                        // Only the first message with a non-null obj is inspected; messages with a
                        // null obj leave the check pending.
                        if (!isFirstCallBack.get()) {
                            Object obj = msg.obj;
                            int what = msg.what;
                            if (obj != null) {
                                isFirstCallBack.set(true);
                                boolean is9 = false;
                                // From Android P on, only what 159 counts as a normal start and
                                // the obj text is not used. Below P, a normal start is what 100
                                // whose obj string contains the launcher component as
                                // "package/class".
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                    is9 = true;
                                }

                                // Android 9.x 及以上以 what == 159 视为正常启动
                                boolean isOK = false;
                                if (is9) {
                                    isOK = what == 159;
                                }

                                String sObj = "";
                                if (is9) {
                                    sObj = "is 9.x dont need obj";
                                }else {
                                    sObj = obj.toString();
                                }


                                String className = "";
                                String pkgName = "";

                                // Builds the launcher component from the launch intent. If there
                                // is none, pkgAndClassName stays empty, and no message counts as
                                // normal below P.
                                Intent intent = context.getPackageManager().getLaunchIntentForPackage(App.get().getPackageName());
                                if (intent != null) {
                                    ComponentName component = intent.getComponent();
                                    if (component != null) {
                                        pkgName = component.getPackageName();
                                        className = component.getClassName();
                                    }
                                }

                                String pkgAndClassName = "";
                                if (!TextUtils.isEmpty(pkgName) && !TextUtils.isEmpty(className)) {
                                    pkgAndClassName = pkgName + "/" + className;
                                }

                                // For example, on API 26 a first message with what 114 stores flag
                                // "114#" followed by the obj text, while what 100 naming the
                                // launcher activity stays normal.
                                if(!isOK && !(what == 100 && !TextUtils.isEmpty(pkgAndClassName) && sObj.contains(pkgAndClassName))) {
                                    Logger.d("just mark");
                                    tagUnusualData(what + "#" + sObj);
                                }else {
                                    Logger.d("normal start MainActivity");
                                }
                            }
                        }
                    }catch (Exception e) {

                    }

                    // When the wrapped callback handles the message, true stops Handler from
                    // running its own handleMessage; otherwise false lets normal dispatch
                    // continue.
                    if (proxy != null) {
                        if (proxy.handleMessage(msg)) {
                            return true;
                        }
                    }

                    return false;
                }
            };


            //default 0
            tagUnusualData("0");

            // Any reflection failure lands in the empty catch and leaves the handler unchanged.
            ReflectUtil.setField(android.os.Handler.class, mH, "mCallback", callback);
        } catch (Exception e) {

        }
    }

    public static void blockQueue(Context context) {
        // Only the main process records these segments or reports from here.
        if (ProcessUtil.isMainProcess(context)) {
            // Blocks the caller until the business and spark main-thread tasks finish, and records
            // that wait as block_time.
            if (ColdStartQueueManager.enableMultiThread) {
                long start = System.currentTimeMillis();

                List<ColdStartTask> bizTasks = ColdStartQueueManager.bizMainTasks;
                List<ColdStartTask> sparkTasks = ColdStartQueueManager.sparkMainTasks;

                Log.d(ColdStartQueueManager.class.getName(), "activity create start wait time is " + start);
                TaskQueueDealUtil.waitUntilTaskFinish(bizTasks);
                TaskQueueDealUtil.waitUntilTaskFinish(sparkTasks);

                recordCostTime("block_time", System.currentTimeMillis() - start);

                long end = System.currentTimeMillis();
                Log.d(ColdStartQueueManager.class.getName(), "activity create continue time is " + end + " cost " + (end - start));
            }

            //注意，recordTimeOnly针对一个阶段，要么是点 要么是段
            recordTimeOnlyInSpark("application_end_between_activity_create");
            // end_time holds an absolute timestamp, not a duration, even though it goes through
            // recordCostTime.
            ColdStartReportUtil.recordCostTime("end_time", System.currentTimeMillis());

            ReportStrategy bizReportModel = ColdStartConfigUtils.getBizReportModel();

            // Only REPORT_AUTO reports from here. A null strategy counts as auto, as in
            // recordBizTimeStamp.
            if (bizReportModel == null || bizReportModel == ReportStrategy.REPORT_AUTO) {
                tryReport(context);
            }

        }
    }

}
