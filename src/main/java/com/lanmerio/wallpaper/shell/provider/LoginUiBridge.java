/*
 * Connects the login UI to the app. It mirrors user data through UserInfoManager and announces
 * login and logout on the default EventBus. For help, clause, customer service and lab actions it
 * only shows toasts. On login it closes the login screen and posts the event. It then asks
 * LoginKit for the full profile with the stored token and merges selected fields back into the
 * stored user.
 */
package com.lanmerio.wallpaper.shell.provider;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.norvarel.framework.core.service.QkServiceDeclare;
import com.norvarel.open.biz.account.UserModel;
import com.norvarel.open.biz.login.LoginKit;
import com.norvarel.open.biz.login.callback.IRequestCallback;
import com.norvarel.open.biz.login.repository.GeneralResponse;
import com.norvarel.open.biz.login.ui.ILoginUiBridge;
import com.norvarel.open.qbase.account.LoginOrLogoutEvent;
import com.norvarel.open.qbase.account.UserInfoManager;
import com.norvarel.platform.log.LogUtils;

import org.greenrobot.eventbus.EventBus;

@QkServiceDeclare(api = ILoginUiBridge.class, singleton = true)
public class LoginUiBridge implements ILoginUiBridge {

    @Override
    public void toHelp(Context context) {
        Toast.makeText(context, "帮助", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void toClause(Context context, int type, String title) {
        Toast.makeText(context, "用户协议:" + title, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void toCustomerService(Context context) {
        Toast.makeText(context, "客服", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void updateUserInfo(Context context, UserModel data) {
        UserInfoManager.updateUserInfo(data);
    }

    @Override
    public UserModel getUserInfo() {
        return UserInfoManager.getUserInfo();
    }

    @Override
    public void onLogin(Context context, String token, String extraToken) {
        // Only an Activity context is finished; with any other context this step is skipped and
        // the rest of the method still runs.
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
        // Code 1 marks login here and code 2 marks logout in onLogout; subscribers get this event
        // before the profile request is issued.
        EventBus.getDefault().post(new LoginOrLogoutEvent(1));

        Toast.makeText(context, "用户信息 memberId = " + UserInfoManager.getUserInfo().getMemberId() + ",loginWay:" + extraToken, Toast.LENGTH_SHORT).show();
        // The token is taken from the stored user, so UserInfoManager must already hold the
        // logged-in user when onLogin is called.
        LoginKit.get().getUserInfo(context, getUserInfo().getToken(), new IRequestCallback<GeneralResponse<UserModel>>() {

            @Override
            public void onSuccess(GeneralResponse<UserModel> data) {
                UserModel model = data.data;
                UserModel userInfo = getUserInfo();
                // Bind states are stored as ints, with true becoming 1 and false 0. Only these
                // five fields are copied, and every other field in the stored model keeps its
                // value.
                userInfo.setIsBindWX(model.hasBindWX() ? 1 : 0);
                userInfo.setIsbindTel(model.hasBindTel() ? 1 : 0);
                userInfo.setTelephone(model.getTelephone());
                userInfo.setAvatar(model.getAvatar());
                userInfo.setNickname(model.getNickname());
                updateUserInfo(context, userInfo);
            }

            @Override
            public void onFailed(Throwable throwable) {
                // A failed or cancelled fetch leaves the stored profile as it was.
                LogUtils.d("bridge", "onFailed");
            }

            @Override
            public void onCancel() {

            }
        });



    }

    @Override
    public void onLogout(Context context) {
        EventBus.getDefault().post(new LoginOrLogoutEvent(2));
        Toast.makeText(context, "用户退出", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onQlab(Context context) {
        Toast.makeText(context, "跳转趣实验", Toast.LENGTH_SHORT).show();
    }
}
