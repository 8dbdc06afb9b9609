/*
 * Holds the app's package name and the ad event codes to report, split into a list for all events
 * and lists per ad version.
 */
package com.lanmerio.wallpaper.shell;

public class Constants {

    /**
     * Equals the package that these classes live in.
     */
    public static final String INNO_SECURE_PACKAGE_NAME = "com.lanmerio.wallpaper";

    /**
     * 全量上报广告事件
     */
    public static final String[] AD_REPORT_ALL = {
            "099"
    };

    /*************************具体上报广告事件*****************************************/
    /**
     * 广点通版本上报
     */
    public static final String[] AD_REPORT_GDT_VERSION = {
            "002",
    };
    /**
     * 头条版本上报
     */
    public static final String[] AD_REPORT_TOUTIAO_VERSION = {
            "001",
            "003",
    };

}
