package com.norvarel.open.biz.login.ui;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.norvarel.open.biz.login.LoginKit;
import com.norvarel.open.biz.login.callback.IRequestCallback;
import com.norvarel.open.biz.login.repository.GeneralResponse;
import com.norvarel.open.biz.login.ui.activity.JFFindPwdActivity;
import com.norvarel.open.biz.login.ui.activity.JFLoginActivity;
import com.norvarel.open.biz.login.ui.base.LoginBridgeParam;
import com.norvarel.open.biz.login.ui.util.LoginUiUtils;
import com.norvarel.open.qbase.account.UserInfoManager;

import java.net.URLEncoder;

/**
 * Entry to the login pages and account actions for the rest of the app.
 */
public class LoginUiKit {

    private static final LoginUiKit INSTANCE = new LoginUiKit();

    private LoginUiKit() {
    }

    public static LoginUiKit get() {
        return INSTANCE;
    }

    public void toLogin(Context context, LoginBridgeParam param) {
        JFLoginActivity.start(context, param);
    }

    /**
     * Ends the session of this token. Sessions live only in the local store here, so signing out
     * is done locally (the stored user is cleared if it holds this token) and always succeeds;
     * the app's bridge is then told.
     */
    public static void toLogout(Context context, String token, IRequestCallback<GeneralResponse> callback) {
        if (!TextUtils.isEmpty(token) && token.equals(UserInfoManager.getToken())) {
            UserInfoManager.logout();
        }
        LoginUiUtils.getService().onLogout(context);
        callback.onSuccess(new GeneralResponse());
    }

    /**
     * Binding is done by the account service.
     */
    public static void toBindWeChat(Activity activity) {
        LoginKit.get().bind(activity);
    }

    public static void toBindPhone(Activity activity) {
        LoginKit.get().bind(activity);
    }

    /**
     * Sets a new password through the find-password page, starting from the user's number.
     */
    public static void toModifyPwd(Activity activity) {
        String phone = UserInfoManager.getUserInfo().getTelephone();
        JFFindPwdActivity.start(activity, phone == null ? "" : URLEncoder.encode(phone));
    }
}
