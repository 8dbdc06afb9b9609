/*
 * Tracks the login state and user that a WebView's page was shown with, compares them to the
 * shared WebContextItem, and fires WebPageEvent.userStatusChangeEvent when they differ. setWebView
 * must be called before refreshLogin. isPageLogin starts false and lastLoginUserId starts as the
 * user id at construction, until updateLogin syncs both.
 */
package com.norvarel.framework.web.support;

import android.text.TextUtils;
import android.webkit.WebView;

import com.norvarel.framework.web.bridge.callback.WebPageEvent;

public class LoginStatusManager {

    private WebContextItem userItem = WebContextItem.getInstance();
    private String lastLoginUserId = userItem.getUserId();
    private WebView webView;
    private boolean isPageLogin;

    public void refreshLogin(String refreshUrl) {

        // A hidden view, or one with no page loaded, is left alone and its state is not updated,
        // so a later call still sees the change.
        if (!webView.isShown()) {
            return;
        }

        if (TextUtils.isEmpty(webView.getUrl())) {
            return;
        }

        if (!isPageLogin) {//未登录到已登录
            if (userItem.isLogin()) {
                refreshLoadUrl(refreshUrl);
                lastLoginUserId = userItem.getUserId();
                isPageLogin = true;
            }
        } else {//已登录到未登录

            if (!userItem.isLogin()) {
                refreshLoadUrl(refreshUrl);
                isPageLogin = false;
            } else {//已登录 到 切换另一种登录

                // Still logged in: refresh only if the user id differs from the one the page was
                // shown with.
                if (hasSwitchLoginStatus()) {

                    refreshLoadUrl(refreshUrl);
                    lastLoginUserId = userItem.getUserId();
                    isPageLogin = true;
                }
            }
        }
    }

    /**
     * 判断是否切换了用户登录
     *
     * @return true 切换登录用户
     */
    public boolean hasSwitchLoginStatus() {

        // With no remembered id there is nothing to compare against, so no switch is ever
        // reported.
        if (TextUtils.isEmpty(lastLoginUserId)) {
            return false;
        }

        if (!lastLoginUserId.equals(userItem.getUserId())) {
            return true;
        }

        return false;
    }

    /**
     * 更新登陆用户
     */
    public void updateLogin() {
        setPageLogin(userItem.isLogin());
        setLastLoginUserId(userItem.getUserId());
    }

    /**
     * 检查webView的loginId和context的loginId是否相同（用于判断登录状态是否改变）
     *
     * @return true：context的userId和webView的loginId不同    false：context的userId和webView的loginId相同
     */
    public boolean hasChangeLogin() {

        if (lastLoginUserId.equals(userItem.getUserId())) {
            return false;
        }

        // Records the new id, so only the first call after a change returns true.
        lastLoginUserId = userItem.getUserId();
        return true;
    }

    /**
     * 刷新登录
     *
     * @param refreshUrl
     */
    public void refreshLoadUrl(String refreshUrl) {

        WebPageEvent.getInstance().userStatusChangeEvent(webView);
    }


    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    public void setPageLogin(boolean pageLogin) {
        isPageLogin = pageLogin;
    }

    public void setLastLoginUserId(String lastLoginUserId) {
        this.lastLoginUserId = lastLoginUserId;
    }


}
