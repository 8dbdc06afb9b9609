package com.norvarel.qkbase.permission;

/**
 * Also told when the user accepts the explanation, and when the system will no longer ask.
 */
public interface ForeverPermissionExplainLitener extends PermissionExplainLitener {

    void onPermissionForeverDenied(String permission);

    void onPermissionAllow(String permission);
}
