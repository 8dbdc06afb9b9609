package com.norvarel.qkbase.permission;

/**
 * Outcome of a permission request.
 */
public interface PermissionRequestListener {

    void grant();

    void denied();
}
