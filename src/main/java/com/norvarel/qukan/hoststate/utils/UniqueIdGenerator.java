/*
 * Hands out increasing int ids starting at 10000, one per call, serialized on the class lock.
 */
package com.norvarel.qukan.hoststate.utils;

public class UniqueIdGenerator {
    private static final int MIN_ID = 10000;

    private static volatile int sBaseId = MIN_ID;

    public static synchronized int genNextId() {
        // Once Integer.MAX_VALUE has been returned, the increment wraps sBaseId negative and this
        // resets it, so the next id is 10000 again.
        if (sBaseId < MIN_ID) {
            sBaseId = MIN_ID;
        }

        return sBaseId++;
    }
}
