package com.norvarel.qkbase.permission;

/**
 * Told when a permission request ends in a refusal (at the explanation or by the system).
 */
public interface PermissionExplainLitener {
    void onPermissionDenied(String permission);
}
