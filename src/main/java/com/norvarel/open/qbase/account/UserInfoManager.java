package com.norvarel.open.qbase.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.norvarel.framework.core.common.App;
import com.norvarel.open.biz.account.UserModel;

/**
 * The signed-in user, kept as JSON in SharedPreferences and cached in memory. Signed in means a
 * stored token. getUserInfo never returns null: signed out it is an empty user.
 */
public class UserInfoManager {

    private static final String PREF_NAME = "account_user_info";
    private static final String KEY_USER = "user_info";

    private static UserModel sUser;

    public static synchronized UserModel getUserInfo() {
        if (sUser == null) {
            String json = prefs().getString(KEY_USER, null);
            UserModel user = TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, UserModel.class);
            sUser = user != null ? user : new UserModel();
        }
        return sUser;
    }

    public static synchronized void updateUserInfo(UserModel user) {
        sUser = user != null ? user : new UserModel();
        prefs().edit().putString(KEY_USER, new Gson().toJson(sUser)).apply();
    }

    public static synchronized void logout() {
        sUser = new UserModel();
        prefs().edit().remove(KEY_USER).apply();
    }

    public static boolean hasLogin() {
        return !TextUtils.isEmpty(getToken());
    }

    public static String getToken() {
        return getUserInfo().getToken();
    }

    public static String getMemberId() {
        return getUserInfo().getMemberId();
    }

    private static SharedPreferences prefs() {
        return App.get().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
}
