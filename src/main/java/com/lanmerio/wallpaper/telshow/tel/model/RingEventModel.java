package com.lanmerio.wallpaper.telshow.tel.model;

/**
 * Posted on the EventBus when a ring has been set.
 */
public class RingEventModel {
    public String ringId;
}
