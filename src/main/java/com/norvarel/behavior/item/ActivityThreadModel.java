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

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public int getCreateCount() {
        return createCount;
    }

    public void setCreateCount(int createCount) {
        this.createCount = createCount;
    }

    public float getCreateMemory() {
        return createMemory;
    }

    public void setCreateMemory(float createMemory) {
        this.createMemory = createMemory;
    }

    public int getDestroyCount() {
        return destroyCount;
    }

    public void setDestroyCount(int destroyCount) {
        this.destroyCount = destroyCount;
    }

    public float getDestroyMemory() {
        return destroyMemory;
    }

    public void setDestroyMemory(float destroyMemory) {
        this.destroyMemory = destroyMemory;
    }
}
