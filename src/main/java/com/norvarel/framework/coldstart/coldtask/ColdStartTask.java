package com.norvarel.framework.coldstart.coldtask;

import android.app.Application;
import android.support.annotation.NonNull;

import com.norvarel.framework.coldstart.coldqueue.SparkColdStartThreadPool;
import com.norvarel.framework.coldstart.task.ColdStartMethod;
import com.norvarel.framework.coldstart.task.IDependecy;
import com.norvarel.framework.coldstart.task.ITask;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;

/**
 * One cold-start step. Lower priority values run first (-2 before 0). Without runOn the task runs
 * on the main thread. isDone turns true once the task has run or was skipped.
 */
public class ColdStartTask implements ColdStartMethod, IDependecy {

    private final String reportKey;
    private final int priority;
    private final ITask task;
    private final boolean onlyExecuteInMainPro;
    private final Executor executor;
    private final CountDownLatch done = new CountDownLatch(1);

    private ColdStartTask(Builder builder) {
        this.reportKey = builder.reportKey;
        this.priority = builder.priority;
        this.task = builder.task;
        this.onlyExecuteInMainPro = builder.onlyExecuteInMainPro;
        this.executor = builder.executor;
    }

    @Override
    public void init(Application application) {
        task.init(application);
    }

    @Override
    public List<String> dependsOn() {
        return Collections.emptyList();
    }

    @NonNull
    @Override
    public String methodId() {
        return reportKey;
    }

    @Override
    public boolean onlyExecuteInMainPro() {
        return onlyExecuteInMainPro;
    }

    @Override
    public int priority() {
        return priority;
    }

    @NonNull
    @Override
    public Executor runOn() {
        return executor == null ? SparkColdStartThreadPool.uiExecutor() : executor;
    }

    @Override
    public boolean isDone() {
        return done.getCount() == 0;
    }

    @Override
    public void dependencyWait() throws InterruptedException {
        done.await();
    }

    @Override
    public void dependencyUnlock() {
        done.countDown();
    }

    public static class Builder {
        private String reportKey;
        private int priority;
        private ITask task;
        private boolean onlyExecuteInMainPro;
        private Executor executor;

        public Builder reportKey(String reportKey) {
            this.reportKey = reportKey;
            return this;
        }

        /**
         * From -2 to 19, as for ColdStartMethod.
         */
        public Builder priority(int priority) {
            this.priority = priority;
            return this;
        }

        public Builder task(ITask task) {
            this.task = task;
            return this;
        }

        public Builder onlyExecuteInMainPro(boolean onlyExecuteInMainPro) {
            this.onlyExecuteInMainPro = onlyExecuteInMainPro;
            return this;
        }

        /**
         * Where the task runs, e.g. SparkColdStartThreadPool.launchExecutor().
         */
        public Builder runOn(Executor executor) {
            this.executor = executor;
            return this;
        }

        public ColdStartTask build() {
            return new ColdStartTask(this);
        }
    }
}
