/*
 * Navigation helpers: they open a tab of the main screen through the router, or open the withdraw
 * web page and send users who are not logged in to login first.
 */
package com.lanmerio.wallpaper.telshow.tel.call.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.norvarel.framework.router.Router;
import com.norvarel.open.biz.login.ui.LoginUiKit;
import com.norvarel.open.biz.login.ui.base.LoginBridgeParam;
import com.norvarel.open.qbase.account.UserInfoManager;
import com.norvarel.qu.open.QWebViewActivity;

public class BaseJumpUtils {
    public static void jumpTaskCenter(Context context) {
        Bundle bundle = new Bundle();
        bundle.putString("key_main_tab", "task");
        // CLEAR_TOP with SINGLE_TOP reuses a running main activity, clears screens above it and
        // hands it the tab key; jumpTab does the same with any tab name.
        Router.build("qkan://app/main_activity").addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP).with(bundle).go(context);
    }

    public static void jumpTab(Context context, String tabName) {
        Bundle bundle = new Bundle();
        bundle.putString("key_main_tab", tabName);
        Router.build("qkan://app/main_activity").addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP).with(bundle).go(context);
    }

    public static void jumpToWithdraw(Activity activity) {
        if (activity == null) return;
        if (UserInfoManager.hasLogin()) {
            Intent intent = new Intent(activity, QWebViewActivity.class);
            intent.putExtra("webview_url", "https://app-host.example/withdrawqls/index.html");
            // Request code 10001 lets the calling activity match the result in onActivityResult; a
            // null activity does nothing.
            activity.startActivityForResult(intent, 10001);
        } else {
            LoginBridgeParam loginBridgeParam = new LoginBridgeParam();
            LoginUiKit.get().toLogin(activity, loginBridgeParam);
        }
    }
}
