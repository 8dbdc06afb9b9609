/*
 * Turns a denial reported by a permission explanation into the standard permission-result
 * callback, so callers can handle it like a system permission result.
 */
package com.norvarel.qkbase.permission;

import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

public class DefPermissionExplainListener implements PermissionExplainLitener{

    private final int requestCode;
    private final ActivityCompat.OnRequestPermissionsResultCallback callback;


    public DefPermissionExplainListener(ActivityCompat.OnRequestPermissionsResultCallback callback, int requestCode){
        this.requestCode = requestCode;
        this.callback= callback;
    }

    @Override
    public void onPermissionDenied(String permission) {
        if (callback != null){
            // Sends one permission with a single PERMISSION_DENIED entry under the stored request
            // code; with a null callback the denial is dropped.
            callback.onRequestPermissionsResult(requestCode,new String[]{permission},new int[]{PackageManager.PERMISSION_DENIED});
        }
    }
}
