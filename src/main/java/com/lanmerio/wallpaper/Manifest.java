/*
 * Holds the app's custom permission names as string constants, each prefixed with the app package,
 * so code can refer to them by field instead of repeating the literals.
 */
package com.lanmerio.wallpaper;

public final class Manifest {
    /**
     * The lower-case nested class name makes references read as Manifest.permission.NAME.
     */
    public static final class permission {
        public static final String MESSAGE = "com.lanmerio.wallpaper.push.permission.MESSAGE";
        public static final String C2D_MESSAGE = "com.lanmerio.wallpaper.permission.C2D_MESSAGE";
        public static final String PUSH_PROVIDER = "com.lanmerio.wallpaper.permission.PUSH_PROVIDER";
        public static final String PUSH_WRITE_PROVIDER = "com.lanmerio.wallpaper.permission.PUSH_WRITE_PROVIDER";
        public static final String KW_SDK_BROADCAST = "com.lanmerio.wallpaper.permission.KW_SDK_BROADCAST";
        public static final String MIPUSH_RECEIVE = "com.lanmerio.wallpaper.permission.MIPUSH_RECEIVE";
        public static final String PROCESS_PUSH_MSG = "com.lanmerio.wallpaper.permission.PROCESS_PUSH_MSG";
    }
}
