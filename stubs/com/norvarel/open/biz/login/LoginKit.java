// Stand-in for the client of the remote account service (not to be had): every request that
// needs the service fails as an unreachable connection; the stored user's own profile is answered.
package com.norvarel.open.biz.login;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.norvarel.open.biz.account.UserModel;
import com.norvarel.open.biz.login.callback.IRequestCallback;
import com.norvarel.open.biz.login.fastlogin.FastLoginService;
import com.norvarel.open.biz.login.model.ImageCaptchaModel;
import com.norvarel.open.biz.login.model.SmsCaptchaModel;
import com.norvarel.open.biz.login.repository.GeneralResponse;
import com.norvarel.open.biz.login.ui.util.LoginUiUtils;
import com.norvarel.open.qbase.account.UserInfoManager;

import java.net.ConnectException;
import java.util.Map;

/**
 * Client of the account service. This build reaches no account service: every request that needs
 * it fails with a ConnectException (the pages then say the connection failed), so the user stays
 * signed out. The signed-in user's own profile is answered from the local store. Callbacks run on
 * the main thread, after the call has returned.
 */
public class LoginKit {

    /**
     * Purpose of a captcha: signing in, or setting a new password.
     */
    public static final int USE_WAY_LOGIN = 1;
    public static final int USE_WAY_FIND_PWD = 2;

    private static final LoginKit INSTANCE = new LoginKit();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private LoginKit() {
    }

    public static LoginKit get() {
        return INSTANCE;
    }

    /**
     * Would prefetch the SIM's number for one-click sign-in; without a carrier SDK there is
     * nothing to fetch.
     */
    public void fastLoginInit(Context context) {
    }

    public boolean shouldWeShowFastLogin() {
        return FastLoginService.get().getSecurityphone() != null;
    }

    /**
     * The profile of the user signed in with this token.
     */
    public void getUserInfo(Context context, String token, IRequestCallback<GeneralResponse<UserModel>> callback) {
        if (!TextUtils.isEmpty(token) && token.equals(UserInfoManager.getToken())) {
            GeneralResponse<UserModel> response = new GeneralResponse<>();
            response.data = UserInfoManager.getUserInfo();
            mainHandler.post(() -> callback.onSuccess(response));
        } else {
            fail(callback);
        }
    }

    public void getImageCaptcha(Context context, String tel, int useWay, IRequestCallback<GeneralResponse<ImageCaptchaModel>> callback) {
        fail(callback);
    }

    public void getSmsCaptcha(Context context, String tel, int useWay, String imgCode, int imgId, IRequestCallback<GeneralResponse<SmsCaptchaModel>> callback) {
        fail(callback);
    }

    /**
     * Signs in one of the ways of LoginPagerAdapter.LOGIN_WAY_NAME with that way's fields.
     */
    public void login(Context context, String loginWay, Map<String, String> params, IRequestCallback<GeneralResponse<UserModel>> callback) {
        fail(callback);
    }

    /**
     * Sets a new password for a phone number verified by an SMS code.
     */
    public void resetPassword(Context context, Map<String, String> params, IRequestCallback<GeneralResponse<Object>> callback) {
        fail(callback);
    }

    /**
     * Binds WeChat or a phone number to the signed-in account; the service can't be reached.
     */
    public void bind(Activity activity) {
        LoginUiUtils.showToast(activity, "连接失败，请稍后重试");
    }

    private void fail(IRequestCallback<?> callback) {
        mainHandler.post(() -> callback.onFailed(new ConnectException("account service not reachable")));
    }
}
