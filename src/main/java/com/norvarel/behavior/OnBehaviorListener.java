package com.norvarel.behavior;

import com.norvarel.behavior.item.BehaviorItem;

/**
 * Told of every behavior recorded by BehaviorRecordManager, while its lock is held.
 */
public interface OnBehaviorListener {

    void onBehaviorAdd(BehaviorItem behaviorItem);
}
