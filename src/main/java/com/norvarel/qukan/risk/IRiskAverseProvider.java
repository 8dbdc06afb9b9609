package com.norvarel.qukan.risk;

import java.util.ArrayList;

/**
 * Privacy and risk switches for SDKs: whether permission requests are explained first (and for
 * which permissions), whether data tracking is allowed, the privacy page, teenager mode.
 */
interface IRiskAverseProvider {

    boolean isPermissionEnable();

    boolean isDataTrackerEnable();

    ArrayList<PermissionModel> getPermissions();

    String getPrivacyUrl();

    boolean isPrivacyEnable();

    boolean isTeenagerEnable();
}
