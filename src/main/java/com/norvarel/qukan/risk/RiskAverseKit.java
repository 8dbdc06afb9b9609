/*
 * Gives the app one lazily created instance, backed by RiskAverseProvider, and three static
 * requestPermissions overloads for an Activity, a framework Fragment and a support Fragment. All
 * three follow the same path. With the permission switch off, or with no ungranted configured
 * permission, they fall back to the standard system request for the whole array. Otherwise they
 * hand only the first permission to PermissionManager with a listener. On denial, that listener
 * delivers a synthetic result that marks every requested permission as refused, so the caller's
 * normal result handler still runs.
 */
package com.norvarel.qukan.risk;

import android.app.Activity;
import android.app.Fragment;
import android.os.Build;
import android.support.annotation.Keep;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;

import com.norvarel.qkbase.permission.PermissionExplainLitener;
import com.norvarel.qkbase.permission.PermissionManager;

import java.util.ArrayList;

/**
 * 功能 : 规避风控工具类，提供给SDK使用，隐私保护开关等
 * <p/>
 */
@Keep
public class RiskAverseKit extends AbstractRiskAverseKit {

    /**
     * The shared instance, created on the first getInstance call and never replaced.
     */
    private static RiskAverseKit mInstance;

    private RiskAverseKit(IRiskAverseProvider provider) {
        super(provider);
    }

    /**
     * The method is synchronized so that concurrent first calls build only one instance. Its
     * provider is fixed at creation.
     */
    public synchronized static RiskAverseKit getInstance() {
        if (mInstance == null) {
            mInstance = new RiskAverseKit(new RiskAverseProvider());
        }
        return mInstance;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        RiskAverseKit riskAverseKit = RiskAverseKit.getInstance();
        // When the switch is off, the else branch behaves exactly like
        // ActivityCompat.requestPermissions.
        if (riskAverseKit.isPermissionEnable()) {
            ArrayList<PermissionModel> permissionModels = riskAverseKit.getPermissions(activity, permissions);

            // A null or empty list covers all granted, none configured, an empty array, and any
            // device below API 23. In every one of these cases the full array goes to the system
            // request.
            if (permissionModels == null || permissionModels.isEmpty()) {
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
                return;
            }
            // A non-empty model list implies a non-empty array, so this check only guards the
            // permissions[0] access below.
            if (permissions == null || permissions.length <= 0) {
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
                return;
            }
            // Only the first permission is passed on, even when the array holds several. The rest
            // are not requested on this path.
            PermissionManager.requestPermission(activity, permissions[0], requestCode, new PermissionExplainLitener() {
                @Override
                public void onPermissionDenied(String permission) {
                    // Builds a result for the whole array with every slot set to -1, the value of
                    // PackageManager.PERMISSION_DENIED. For example, two permissions give {-1,
                    // -1}, sent with the original request code.
                    if(activity!=null&&permissions!=null&&permissions.length>0){
                        int[] grantResults=new int[permissions.length];
                        for(int i=0;i<grantResults.length;i++){
                            grantResults[i]=-1;
                        }
                        activity.onRequestPermissionsResult(requestCode,permissions,grantResults);
                    }
                }
            });
        } else {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
    }

    /**
     * The framework Fragment version of the same flow. Grants are checked against
     * fragment.getContext(), and the fallbacks go through fragment.requestPermissions.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public static void requestPermissions(Fragment fragment, String[] permissions, int requestCode) {
        RiskAverseKit riskAverseKit = RiskAverseKit.getInstance();
        if (riskAverseKit.isPermissionEnable()) {
            ArrayList<PermissionModel> permissionModels = riskAverseKit.getPermissions(fragment.getContext(), permissions);
            if (permissionModels == null || permissionModels.isEmpty()) {
                fragment.requestPermissions(permissions, requestCode);
                return;
            }
            if (permissions == null || permissions.length <= 0) {
                fragment.requestPermissions(permissions, requestCode);
                return;
            }
            PermissionManager.requestPermission(fragment, permissions[0], requestCode, new PermissionExplainLitener() {
                @Override
                public void onPermissionDenied(String permission) {


                    // The same all-denied result, delivered to the fragment's own
                    // onRequestPermissionsResult.
                    if(fragment!=null&&permissions!=null&&permissions.length>0){
                        int[] grantResults=new int[permissions.length];
                        for(int i=0;i<grantResults.length;i++){
                            grantResults[i]=-1;
                        }
                        fragment.onRequestPermissionsResult(requestCode,permissions,grantResults);
                    }

                }
            });
        } else {
            fragment.requestPermissions(permissions, requestCode);
        }
    }

    /**
     * The support-library Fragment version. It is identical except that PermissionManager receives
     * the support fragment.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public static void requestPermissions(android.support.v4.app.Fragment fragment, String[] permissions, int requestCode) {
        RiskAverseKit riskAverseKit = RiskAverseKit.getInstance();
        if (riskAverseKit.isPermissionEnable()) {
            ArrayList<PermissionModel> permissionModels = riskAverseKit.getPermissions(fragment.getContext(), permissions);
            if (permissionModels == null || permissionModels.isEmpty()) {
                fragment.requestPermissions(permissions, requestCode);
                return;
            }
            if (permissions == null || permissions.length <= 0) {
                fragment.requestPermissions(permissions, requestCode);
                return;
            }
            PermissionManager.requestPermission(fragment, permissions[0], requestCode, new PermissionExplainLitener() {
                @Override
                public void onPermissionDenied(String permission) {

                    // Every permission is reported as denied, whichever one the listener was
                    // called with.
                    if(fragment!=null&&permissions!=null&&permissions.length>0){
                        int[] grantResults=new int[permissions.length];
                        for(int i=0;i<grantResults.length;i++){
                            grantResults[i]=-1;
                        }
                        fragment.onRequestPermissionsResult(requestCode,permissions,grantResults);
                    }
                }
            });
        } else {
            fragment.requestPermissions(permissions, requestCode);
        }
    }

}
