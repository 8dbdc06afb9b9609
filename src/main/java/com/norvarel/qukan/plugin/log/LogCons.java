/*
 * Defines the event name strings used by plugin logging, grouped into nested classes by stage.
 * mappingSelectId maps the step events to small numeric ids, and PluginLogger uses that id to fill
 * the selectId field of each log record.
 */
package com.norvarel.qukan.plugin.log;

public class LogCons {

    /**
     * 提供阶段
     */
    public static final String PROVIDE = "plugin_provide";

    /**
     * Returns a fixed id from 0 to 11 for the twelve step events in the switch, and -1 for any
     * other string. Every stage NAME constant except Metadata.NAME maps to -1, as does
     * OUTER_LOAD_RETURN; for example "plugin_load_outer" gives 11. event must not be null, since a
     * string switch throws NullPointerException on null. The case labels compile only because
     * every constant is a static final String literal.
     */
    public static int mappingSelectId(String event) {

        switch (event) {
            case INIT.DIR:
                return 0;
            case INIT.OTHER:
                return 1;
            case PROVIDE:
                return 2;
            case Metadata.NAME:
                return 3;
            case Metadata.REDUCE:
                return 4;
            case PluginDownload.APK:
                return 5;
            case PluginDownload.PATCH:
                return 6;
            case PluginRun.VERIFY:
                return 7;
            case PluginRun.LOAD:
                return 8;
            case PluginRun.INJECT:
                return 9;
            case PluginRun.OPTIMIZE:
                return 10;
            case PluginRun.OUTER_LOAD:
                return 11;
            default:
                return -1;

        }
    }

    public static final class Metadata {
        public static final String NAME = "metadata";
        public static final String REDUCE = "metadata_reduce";
    }

    /**
     * 下载阶段
     */

    public static final class PluginDownload {
        public static final String NAME = "plugin_download";
        public static final String APK = "plugin_download_apk";
        public static final String PATCH = "plugin_download_patch";
    }

    /**
     * 初始化阶段
     */
    public static final class INIT {
        public static final String NAME = "init";
        public static final String DIR = "init_dir";
        public static final String OTHER = "init_other";
    }

    /**
     * 插件运行阶段
     */
    public static final class PluginRun {
        public static final String NAME = "plugin";
        public static final String VERIFY = "plugin_verify";
        public static final String LOAD = "plugin_load";
        public static final String OUTER_LOAD = "plugin_load_outer";//外部加载
        public static final String INJECT = "plugin_inject";  //后续注入
        public static final String OPTIMIZE = "optimize";

        public static final String OUTER_LOAD_RETURN = "outer_load_return";
    }

}
