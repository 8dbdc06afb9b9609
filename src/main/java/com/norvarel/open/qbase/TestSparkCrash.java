/*
 * Throws a RuntimeException on every call, crashing the calling thread.
 */
package com.norvarel.open.qbase;

public class TestSparkCrash {

    public static void run() {
        throw new RuntimeException("TestSparkCrash TestSparkCrash");
    }
}
