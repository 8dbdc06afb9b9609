/*
 * Tracks whether the page in a web view was last shown as logged in and for which user id, and
 * compares this with the shared WebContextItem. When the two differ, it fires a user-status-change
 * event for the view. refreshLogin reads both states and updates the tracked ones. setWebView must
 * be called before refreshLogin, which uses the view.
 */
package com.norvarel.framework.x5.support;

import android.text.TextUtils;

import com.norvarel.framework.web.support.WebContextItem;
import com.norvarel.framework.x5.bridge.callback.WebPageEvent;
import com.tencent.smtt.sdk.WebView;

public class LoginStatusManager {
    private boolean isPageLogin;
    private String lastLoginUserId;
    private WebView webView;
    private WebContextItem userItem;

    public LoginStatusManager() {
        userItem = WebContextItem.getInstance();
        lastLoginUserId = userItem.getUserId();
    }

    /**
     * Skipped while the view is hidden or has no URL. Three cases fire the event and update the
     * tracked state: the page is logged out and the user is now logged in, the page is logged in
     * and the user is now logged out, or the user is still logged in under a different id. Other
     * combinations do nothing.
     */
    public void refreshLogin(String url) {
        if (!webView.isShown()) {
            return;
        }

        if (TextUtils.isEmpty(webView.getUrl())) {
            return;
        }

        if (!isPageLogin) {
            if (userItem.isLogin()) {
                refreshLoadUrl(url);
                lastLoginUserId = userItem.getUserId();
                isPageLogin = true;
            }
        } else {
            if (!userItem.isLogin()) {
                refreshLoadUrl(url);
                isPageLogin = false;
            } else {
                if (hasSwitchLoginStatus()) {
                    refreshLoadUrl(url);
                    lastLoginUserId = userItem.getUserId();
                    isPageLogin = true;
                }
            }
        }
    }

    public boolean hasSwitchLoginStatus() {
        // With no remembered id (null or empty), no switch is reported. Otherwise any difference
        // counts: for example, stored "a" and current "b" give true.
        if (TextUtils.isEmpty(lastLoginUserId)) {
            return false;
        }

        return !lastLoginUserId.equals(userItem.getUserId());
    }

    public void updateLogin() {
        setPageLogin(userItem.isLogin());
        setLastLoginUserId(userItem.getUserId());
    }

    public boolean hasChangeLogin() {
        boolean hasChanged = false;
        // Unlike hasSwitchLoginStatus, this also records the new id, so a second call with no
        // further change returns false.
        if (!lastLoginUserId.equals(userItem.getUserId())) {
            lastLoginUserId = userItem.getUserId();

            hasChanged = true;
        }

        return hasChanged;
    }

    /**
     * The url argument is not read; only the view is passed to the event.
     */
    public void refreshLoadUrl(String url) {
        WebPageEvent.getInstance().userStatusChangeEvent(webView);
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    public void setPageLogin(boolean login) {
        isPageLogin = login;
    }

    public void setLastLoginUserId(String userId) {
        lastLoginUserId = userId;
    }
}
