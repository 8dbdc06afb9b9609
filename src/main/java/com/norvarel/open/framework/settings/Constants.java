/*
 * Holds the storage key string for the silent-login status.
 */
package com.norvarel.open.framework.settings;

public class Constants {

    /**
     * 是否静默登录过的状态
     */
    public static String KEY_HAS_SILENT_LOGIN = "silent_login_status";
}
