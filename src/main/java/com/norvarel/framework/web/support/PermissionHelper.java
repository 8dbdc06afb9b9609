/*
 * Wraps the runtime permission calls added in Android 6.0 (API 23) and keeps one request code per
 * permission, so onRequestPermissionsResult can tell the requests apart. Before API 23,
 * permissions are granted at install time, so requesting does nothing and hasPermission always
 * reports true.
 */
package com.norvarel.framework.web.support;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * 权限帮助类，封装6.0动态权限申请（添加需请求权限，统一requestCode管理）
 */
public class PermissionHelper {

    /**
     * request code 需累加
     */
    public static final int PERMISSION_CAMERA_REQUESTCODE = 1000;
    public static final int PERMISSION_RECORD_AUDIO_REQUESTCODE = 1001;
    public static final int PERMISSION_GALLERY_REQUESTCODE = 1002;


    /**
     * 请求权限
     * @param requestCode   请求码
     * @param permission    请求的权限
     * @param activity 请求权限的Activity
     */
    public static void requestPermission(Activity activity, int requestCode, String permission) {
        requestPermissions(activity, requestCode, new String[]{permission});
    }

    public static void requestPermissions(Activity activity, int requestCode, String[] permissions) {
        // Below M the request is skipped and no result callback arrives.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(permissions, requestCode);
        }
    }

    /**
     * 检查权限是否授予
     *
     * @param permission
     */
    public static boolean hasPermission(Activity activity, String permission) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        } else {
            return true;
        }
    }

}
