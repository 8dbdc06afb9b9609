/*
 * Single entry point: init receives the Android Application instance.
 */
package com.norvarel.framework.coldstart.task;

import android.app.Application;

public interface ITask  {

    void init(Application application);
}
