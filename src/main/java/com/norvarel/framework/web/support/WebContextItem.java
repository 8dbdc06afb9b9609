/*
 * Holds one shared record of the signed-in user plus device and app identifiers, created lazily on
 * the first getInstance call. login and logout switch the flag and both credentials together.
 */
package com.norvarel.framework.web.support;

public class WebContextItem {

    private static WebContextItem _instance;

    private boolean isLogin;

    private String userId = "";
    /**
     * This is null until the first login; logout sets it to an empty string.
     */
    private String accessToken;

    /**
     * Callers assign the public fields directly; only appChannel and userAgent have getters.
     */
    public String appChannel;

    public String deviceId;
    public String imei;
    public String appType;

    public String userAgent;

    private WebContextItem() {

    }

    public static WebContextItem getInstance() {
        if (_instance == null) {
            _instance = new WebContextItem();
        }

        return _instance;
    }

    public void login(String userId, String accessToken) {
        isLogin = true;
        this.userId = userId;
        this.accessToken = accessToken;
    }

    public void logout() {
        isLogin = false;
        this.userId = "";
        this.accessToken = "";
    }

    public boolean isLogin() {
        return isLogin;
    }

    public String getUserId() {
        return userId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getAppChannel() {
        return appChannel;
    }

    public String getUserAgent() {
        return userAgent;
    }
}
