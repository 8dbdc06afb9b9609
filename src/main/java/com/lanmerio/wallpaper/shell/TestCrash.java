/*
 * Always throws a RuntimeException whenever run is called.
 */
package com.lanmerio.wallpaper.shell;

public class TestCrash {
    public static void run() {
        throw new RuntimeException("TestNormalCrash TestNormalCrash");
    }
}
