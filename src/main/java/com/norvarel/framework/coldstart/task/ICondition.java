/*
 * Declares an interruptible blocking wait plus conditionLeft and conditionPrepare hooks.
 */
package com.norvarel.framework.coldstart.task;

public interface ICondition {

    void waitMetCondition() throws InterruptedException;
    long conditionLeft();
    void conditionPrepare();

}
