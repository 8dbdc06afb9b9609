package com.norvarel.open.biz.login.provider;

/**
 * The app's keys and ids for the sign-in service and the third-party sign-in ways, found through
 * QKServiceManager.
 */
public interface ILoginKitProvider {

    boolean isDebugMode();

    String getAppId();

    String getAppSecret();

    String getInnoSecureCid();

    String getInnoSecureB64Key();

    String getAppDecGroup();

    /**
     * Package whose resources the request signing reads.
     */
    String getResPackageName();

    String getWxAppid();

    String getQQAppId();

    String getCmccAppId();

    String getCmccAppKey();

    String getCuccAppKey();

    String getCuccAppId();
}
