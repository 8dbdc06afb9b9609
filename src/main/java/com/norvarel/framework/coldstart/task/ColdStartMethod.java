/*
 * Combines ITask's init with startup metadata: an id, the ids it depends on, the
 * onlyExecuteInMainPro flag, a priority from -2 to 19, and an executor.
 */
package com.norvarel.framework.coldstart.task;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;

import java.util.List;
import java.util.concurrent.Executor;

public interface ColdStartMethod extends ITask {

    List<String> dependsOn();
    @NonNull String methodId();
    boolean onlyExecuteInMainPro();
    @IntRange(from = -2L, to = 19L)
    int priority();
    @NonNull Executor runOn();
    
}
