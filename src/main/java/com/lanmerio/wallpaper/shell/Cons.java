/*
 * Holds the backend host, the platform ID and the upgrade URL; the URL repeats both, so they are
 * edited together.
 */
package com.lanmerio.wallpaper.shell;

public class Cons {

    /**
     * 升级接口URL
     */
    public static final String UPGRADE_URL = "https://backend.example/app/update/371";

    public static final String PLATFORM_ID = "371";

    public static final String PLATFORM_HOST = "https://backend.example";
}
