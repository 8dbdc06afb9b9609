package com.norvarel.behavior.item;

/**
 * Thread count and used memory (MB) of the process when an activity was created and destroyed.
 */
public class ActivityThreadModel {

    private String activityName;
    private int createCount;
    private float createMemory;
    private int destroyCount;
    private float destroyMemory;

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public void setCreateCount(int createCount) {
        this.createCount = createCount;
    }

    public void setCreateMemory(float createMemory) {
        this.createMemory = createMemory;
    }

    public void setDestroyCount(int destroyCount) {
        this.destroyCount = destroyCount;
    }

    public void setDestroyMemory(float destroyMemory) {
        this.destroyMemory = destroyMemory;
    }
}
