/*
 * Answers each IRiskAverseProvider query by asking a wrapped provider, and returns false or null
 * when no provider was given. It also has a helper for subclasses that narrows a list of requested
 * permissions. The helper keeps only the permissions that are not yet granted and that have a
 * matching model in the provider's configured list. The check goes through getPermissions() first,
 * so an override of that method also changes which models the helper can match.
 */
package com.norvarel.qukan.risk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * 功能 : 规避风控工具类，提供给SDK使用，隐私保护开关等
 * <p/>
 */

abstract class AbstractRiskAverseKit implements IRiskAverseProvider {
    /**
     * The wrapped provider. It may be null, and then every boolean query answers false and every
     * object query answers null.
     */
    protected IRiskAverseProvider mDataProvider;

    protected AbstractRiskAverseKit(IRiskAverseProvider provider) {
        this.mDataProvider = provider;
    }


    @Override
    public boolean isPermissionEnable() {
        if (mDataProvider == null) {
            return false;
        }
        return mDataProvider.isPermissionEnable();
    }

    @Override
    public boolean isDataTrackerEnable() {
        if (mDataProvider == null) {
            return false;
        }
        return mDataProvider.isDataTrackerEnable();
    }

    @Override
    public ArrayList<PermissionModel> getPermissions() {
        if (mDataProvider == null) {
            return null;
        }
        return mDataProvider.getPermissions();
    }

    @Override
    public String getPrivacyUrl() {
        if (mDataProvider == null) {
            return null;
        }
        return mDataProvider.getPrivacyUrl();
    }

    @Override
    public boolean isPrivacyEnable() {
        if (mDataProvider == null) {
            return false;
        }
        return mDataProvider.isPrivacyEnable();
    }

    @Override
    public boolean isTeenagerEnable() {
        if (mDataProvider == null) {
            return false;
        }
        return mDataProvider.isTeenagerEnable();
    }


    /**
     * Returns, in request order, the models for requested permissions that are still ungranted and
     * are configured. For example, a request for {CAMERA, LOCATION} with CAMERA already granted
     * and LOCATION configured yields [LOCATION model]. It returns null when either list is null or
     * empty, but an empty list when every permission is granted or unmatched.
     */
    protected ArrayList<PermissionModel> getPermissions(Context ctx, String[] permissions) {
        ArrayList<PermissionModel> models = getPermissions();

        if (models == null || models.isEmpty())
            return null;
        if (permissions == null || permissions.length == 0)
            return null;

        ArrayList<PermissionModel> container = new ArrayList<>();
        for (String permission : permissions) {
            // Null or empty entries are skipped before the grant check, so they never reach
            // checkSelfPermission.
            if (!TextUtils.isEmpty(permission) && !hasPermission(ctx, permission)) {
                PermissionModel pm = getPermissionModel(permission, models);
                if (pm != null) {
                    container.add(pm);
                }
            }
        }
        return container;
    }


    /**
     * A linear search in which the first model with an equal name wins, so later duplicates are
     * ignored. Null entries are skipped, and null comes back when nothing matches.
     */
    private PermissionModel getPermissionModel(String permission, ArrayList<PermissionModel> models) {
        for (PermissionModel model : models) {
            if (model != null && TextUtils.equals(model.getName(), permission))
                return model;
        }
        return null;
    }

    /**
     * 判断权限是否启用
     *
     * @param permission 需要校验的权限
     * @return true 已经启用 false 未启用
     */
    private boolean hasPermission(Context mContext, String permission) {
        // Below API 23 permissions are granted at install time, so every permission counts as held
        // and no models are ever returned on those versions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
