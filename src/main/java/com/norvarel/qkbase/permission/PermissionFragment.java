/*
 * Fragment that requests one permission string whenever it starts and reports the outcome to a
 * listener. instance() stores the permission in the fragment arguments and the listener in a
 * field. request() calls grant() immediately if the permission is already held; otherwise it asks
 * through PermissionManager. The system result arrives in onRequestPermissionsResult and becomes
 * grant() or denied().
 */
package com.norvarel.qkbase.permission;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

public class PermissionFragment extends Fragment {
    private static final String KEY_PERMISSIONS = "permissions";
    /**
     * Results carrying any other request code are ignored.
     */
    private final int REQUEST_CODE = 100;
    private String permission;
    /**
     * Set only by instance(); a fragment created any other way has no listener and reports
     * nothing.
     */
    private PermissionRequestListener mRequestListener;

    public static PermissionFragment instance(String permissions, PermissionRequestListener requestListener) {
        PermissionFragment permissionFragment = new PermissionFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_PERMISSIONS, permissions);
        permissionFragment.setArguments(bundle);
        permissionFragment.mRequestListener = requestListener;
        return permissionFragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        setReenterTransition(true);
        // Runs on every onStart, so the listener may be called again each time the fragment
        // restarts.
        request();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE) {
            // Counts as granted only when every result is granted; an empty result array, as for
            // an interrupted request, counts as denied.
            if (grantResults != null && grantResults.length > 0 && isGranted(grantResults)) {
                if (mRequestListener != null) {
                    mRequestListener.grant();
                }
            } else {
                if (mRequestListener != null) {
                    mRequestListener.denied();
                }
            }
        }
    }

    private boolean isGranted(@NonNull int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private void request() {
        // A fragment that is not attached cannot ask for permissions, so it reports denial right
        // away.
        if (getActivity() == null || getContext() == null) {
            if (mRequestListener != null) {
                mRequestListener.denied();
            }
            return;
        }
        String permissions = getArguments().getString(KEY_PERMISSIONS);
        // An empty permission string ends the request without calling either listener method.
        if (TextUtils.isEmpty(permissions)) {
            return;
        }
        if (!PermissionManager.checkPermission(getContext(), permissions)) {
            // Denials reported through PermissionManager's own callback are turned into denied()
            // as well.
            PermissionManager.requestPermission(this, permissions, REQUEST_CODE, deniedPermission -> {
                if (mRequestListener != null) {
                    mRequestListener.denied();
                }
            });
        } else {
            // Already granted, so grant() is called without showing any system prompt.
            if (mRequestListener != null) {
                mRequestListener.grant();
            }
        }

    }
}
