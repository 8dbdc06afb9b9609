/*
 * Shared keys and codes for the plugin framework. They cover plugin info field names, the fixed
 * archive entry path for plugin info, intent extra keys for target components and fragments, and
 * service command codes with category prefixes. All fields are compile-time constants except
 * DEBUG.
 */
package com.norvarel.qukan.plugin;

public class Constants {

    public static final String TAG = "QkAndPlugin";
    /**
     * Not final, so it can be changed at runtime; it defaults to false.
     */
    public static boolean DEBUG;

    //信息常量
    public static final String PLUGIN_INFO_KEY_NAME = "name";
    public static final String PLUGIN_INFO_KEY_DEPS = "dependencies";
    public static final String PLUGIN_INFO_KEY_VERSION = "version";

    //指定信息固定路径
    public static final String PLUGIN_INFO_STRING_PATH = "META-INF/com.android.support_appcompat-v7.version";

    // 辅助分离的能力
    public static final int SEPERATE_RES = 1;
    public static final int SEPERATE_ROUTE = 2;

    public static final String KEY_TARGET_PACKAGE = "target_package";
    public static final String KEY_TARGET_ACTIVITY = "target_activity";

    @Deprecated
    public static final String KEY_IS_PLUGIN = "is_plugin";

    public static final String EXTRA_FRAGMENT_PACKAGE_KEY = "fragment_package";
    public static final String EXTRA_FRAGMENT_CLASS_KEY = "fragment_class";
    public static final String EXTRA_FRAGMENT_COMMIT_NOW_KEY = "_fm_commit_now";

    // 服务相关的常量
    public static final String COMPONENT_INTENT_PKGNAME_PREFIX = "com.norvarel.T_PKGNAME::";

    /**
     * Intent extra keys, numbered command codes and category prefixes used on the service side.
     * The command codes run 1 to 4 for start, stop, bind and unbind, in that order.
     */
    public static class ServiceSide {
        public static final String COMMAND = "serv_command_pl";
        public static final String ORIGIN = "original_intent_pl";

        public static final int EXTRA_COMMAND_START_SERVICE = 1;
        public static final int EXTRA_COMMAND_STOP_SERVICE = 2;
        public static final int EXTRA_COMMAND_BIND_SERVICE = 3;
        public static final int EXTRA_COMMAND_UNBIND_SERVICE = 4;

        public static final String CATEGORY_TP_PREFIX = "com.norvarel.Serv.tp.";
        public static final String CATEGORY_TC_PREFIX = "com.norvarel.Serv.tc.";
    }

}
