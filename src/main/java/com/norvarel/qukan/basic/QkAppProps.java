package com.norvarel.qukan.basic;

import com.norvarel.qukan.CommonBuildProps;

/**
 * Build properties of the host app, made once at start with the flavor and the build type
 * ("debug" or "release"); the last one made is what the static getters read. isPlugin() is true
 * only for code loaded as a plugin, which this app is not.
 */
public class QkAppProps extends CommonBuildProps {

    private static final String KEY_FLAVOR = "_flavor";
    private static final String KEY_BUILD_TYPE = "_build_type";
    private static final String KEY_DEBUG = "_is_debug_mode";
    private static final String KEY_LOGGABLE = "_is_loggable";
    private static final String KEY_PLUGIN = "_is_plugin";
    private static final String KEY_VERSION_CODE = "_version_code";
    private static final String KEY_VERSION_NAME = "_version_name";

    private static volatile QkAppProps sCurrent = new QkAppProps();

    private QkAppProps() {
    }

    public QkAppProps(String flavor, String buildType) {
        boolean debug = "debug".equals(buildType);
        setProp(KEY_FLAVOR, flavor);
        setProp(KEY_BUILD_TYPE, buildType);
        setProp(KEY_DEBUG, debug);
        setProp(KEY_LOGGABLE, debug);
        sCurrent = this;
    }

    public static boolean isDebugMode() {
        return sCurrent.getProp(KEY_DEBUG, false);
    }

    public static boolean isPlugin() {
        return sCurrent.getProp(KEY_PLUGIN, false);
    }

    /**
     * Whether a test host may be set (debug builds only).
     */
    public static boolean getSetTestHost() {
        return isDebugMode();
    }

    public static void setVersionCode(String versionCode) {
        sCurrent.setProp(KEY_VERSION_CODE, versionCode);
    }

    public static String getVersionCode() {
        return sCurrent.getProp(KEY_VERSION_CODE, "");
    }

    public static void setVersionName(String versionName) {
        sCurrent.setProp(KEY_VERSION_NAME, versionName);
    }

    public static String getVersionName() {
        return sCurrent.getProp(KEY_VERSION_NAME, "");
    }
}
