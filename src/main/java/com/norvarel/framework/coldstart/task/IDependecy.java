/*
 * Declares a completion check, an interruptible blocking wait and an unlock call.
 */
package com.norvarel.framework.coldstart.task;

public interface IDependecy {

    boolean isDone();

    void dependencyWait() throws InterruptedException;

    void dependencyUnlock();
}
