package com.norvarel.behavior;

import com.norvarel.behavior.item.ActivityThreadModel;

/**
 * Told when an activity is destroyed, with the thread counts and memory at its create and destroy.
 */
public interface OnThreadMonitorListener {

    void onThreadMonitor(ActivityThreadModel model);
}
