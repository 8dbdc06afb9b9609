package com.norvarel.framework.coldstart.coldqueue;

import android.app.Application;

import com.norvarel.framework.coldstart.coldrunnable.ColdRunnableFactory;
import com.norvarel.framework.coldstart.coldtask.ColdStartTask;
import com.norvarel.framework.coldstart.privacy.PrivacyUtil;
import com.norvarel.framework.coldstart.provider.IColdStartProvider;
import com.norvarel.framework.core.service.QKServiceManager;
import com.norvarel.framework.core.utils.ProcessUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

/**
 * Runs the cold-start tasks of the app's IColdStartProvider once per process, and only after the
 * user has agreed to the privacy policy (earlier calls return without doing anything). Main tasks
 * run in priority order on the executor each names; the secondary tasks follow on the launch pool
 * once the main ones are done.
 */
public class ColdStartQueueManager {

    public static volatile String coldStartVersion = "";

    /**
     * When set, main tasks meant for the main thread go to the launch pool instead, and
     * ColdStartReportUtil.blockQueue waits for them.
     */
    public static volatile boolean enableMultiThread = false;

    public static final List<ColdStartTask> bizMainTasks = new CopyOnWriteArrayList<>();

    /**
     * The framework's own main tasks; it declares none at present.
     */
    public static final List<ColdStartTask> sparkMainTasks = new CopyOnWriteArrayList<>();

    private static boolean executed;

    public static synchronized void executeSparkTask(final Application application) {
        if (executed || application == null) {
            return;
        }
        IColdStartProvider provider = QKServiceManager.get(IColdStartProvider.class);
        if (provider == null) {
            return;
        }
        if (!provider.agreePrivacy() && !PrivacyUtil.hasAgree(application)) {
            return;
        }
        executed = true;
        coldStartVersion = provider.coldStartVersion();

        boolean mainProcess = ProcessUtil.isMainProcess(application);
        final List<ColdStartTask> mainTasks = sorted(provider.getTask());
        bizMainTasks.addAll(mainTasks);
        for (ColdStartTask task : mainTasks) {
            if (task.onlyExecuteInMainPro() && !mainProcess) {
                task.dependencyUnlock();
                continue;
            }
            Executor executor = task.runOn();
            if (enableMultiThread && executor == SparkColdStartThreadPool.uiExecutor()) {
                executor = SparkColdStartThreadPool.launchExecutor();
            }
            executor.execute(ColdRunnableFactory.create(application, task));
        }

        final List<ColdStartTask> secondary = sorted(provider.getSecondaryTask());
        ColdRunnableFactory.secondaryTasks = secondary;
        for (ColdStartTask task : secondary) {
            if (task.onlyExecuteInMainPro() && !mainProcess) {
                task.dependencyUnlock();
            }
        }
        SparkColdStartThreadPool.launchExecutor().execute(new Runnable() {
            @Override
            public void run() {
                TaskQueueDealUtil.waitUntilTaskFinish(mainTasks);
                for (ColdStartTask task : secondary) {
                    if (!task.isDone()) {
                        ColdRunnableFactory.create(application, task).run();
                    }
                }
            }
        });
    }

    /**
     * A copy ordered by priority, lowest value first; equal priorities keep their order.
     */
    private static List<ColdStartTask> sorted(List<ColdStartTask> tasks) {
        List<ColdStartTask> result = tasks == null ? new ArrayList<ColdStartTask>() : new ArrayList<>(tasks);
        Collections.sort(result, (a, b) -> Integer.compare(a.priority(), b.priority()));
        return result;
    }
}
