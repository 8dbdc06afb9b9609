package com.norvarel.open.biz.login.ui;

import android.content.Context;

import com.norvarel.open.biz.account.UserModel;

/**
 * What the login pages ask of the app: its pages, where the user is stored, and what happens on
 * sign-in and sign-out. Found through QKServiceManager.
 */
public interface ILoginUiBridge {

    void toHelp(Context context);

    /**
     * @param type 1 user agreement, 2 privacy policy, 3 carrier's terms
     */
    void toClause(Context context, int type, String title);

    void toCustomerService(Context context);

    void updateUserInfo(Context context, UserModel data);

    UserModel getUserInfo();

    /**
     * @param extraToken the way the user signed in
     */
    void onLogin(Context context, String token, String extraToken);

    void onLogout(Context context);

    void onQlab(Context context);
}
