/*
 * Reaches the account store in another process by calling a ContentProvider through
 * ContentResolver.call. The protocol is a set of string method names and Bundle keys. The provider
 * authority is built from the package name on first use and cached in static fields shared by
 * every call, so checkAuthority must run before each provider call. Users travel as Gson JSON
 * under "_user_model". Only getUser, getMemberIdOrZero and setUser work; all other methods throw
 * RuntimeException.
 */
package com.norvarel.qukan.lib.account;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.qukan.lib.account.model.UserModel;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.List;

/**
 * @see AccountModuleReal
 * 跨进程账号对象
 */
class AccountModuleProxy implements IAccountModule {
    /**
     * Static state shared by every caller in the process. The authority fields stay null until the
     * first checkAuthority call.
     */
    private static AccountModuleProxy INSTANCE;
    private static Uri accountAuthority;
    private static String accountHost;

    /**
     * Lazily creates the single instance; synchronized so concurrent first callers get the same
     * object.
     */
    public synchronized static AccountModuleProxy get() {
        if (INSTANCE == null) {
            INSTANCE = new AccountModuleProxy();
        }
        return INSTANCE;
    }

    @Override
    public UserModel getUser(Context context) {
        checkAuthority(context);
        UserModel userModel;
        // Missing or empty JSON returns UserModel.EMPTY. So does any exception from the provider
        // call, the Bundle read or Gson parsing, so failures do not reach the caller.
        try {
            Bundle bundle = context.getContentResolver()
                    .call(accountAuthority, "_get_user", null, null);
            String userModelJson = bundle.getString("_user_model");
            if (TextUtils.isEmpty(userModelJson)) {
                userModel = UserModel.EMPTY;
            } else {
                userModel = new Gson().fromJson(userModelJson, UserModel.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
            userModel = UserModel.EMPTY;
        }
        return userModel;
    }

    private void checkAuthority(Context context) {
        if (accountAuthority == null) {
            accountHost = context.getPackageName() + ".lib.account.ACQUIRE";
            accountAuthority = Uri.parse("content://" + accountHost);
        }
    }

    @Override
    public void invalidateUser(Context context) {
        throw new RuntimeException("Not implemented!");
    }

    @Override
    public String getMemberIdOrZero(Context context) {
        checkAuthority(context);
        try {
            Bundle bundle = context.getContentResolver()
                    .call(accountAuthority, "_get_memberid_or_zero", null, null);
            // Returns "0" for a null reply or a reply without "_member_id". The
            // IllegalArgumentException that ContentResolver.call raises for an unknown authority
            // also maps to "0"; other exceptions propagate.
            if (bundle == null || !bundle.containsKey("_member_id")) {
                return "0";
            }
            return bundle.getString("_member_id");
        } catch (IllegalArgumentException e) {
            return "0";
        }
    }

    @Override
    public void setUser(Context context, UserModel userModel) {
        checkAuthority(context);
        Bundle bundle = new Bundle();
        // Gson turns a null user into the string "null", so clearing is sent the same way as
        // storing a user.
        String userModelJson = new Gson().toJson(userModel);
        bundle.putString("_user_model", userModelJson);
        try {
            context.getContentResolver()
                    .call(accountAuthority, "_set_user", null, bundle);
        } catch (IllegalArgumentException e) {
            return;
        }
    }

    @Override
    public void registerStateChangeCallback(Context context, AccountChangeListener stateChangeCallback) {
        throw new RuntimeException("Not implemented!");
    }

    @Override
    public Completable logout(Context context) {
        throw new RuntimeException("Not implemented! And not intend to.");
    }

    @Override
    public Completable updateUser(Context context, String infoKey, String infoValue) {
        throw new RuntimeException("Not implemented! And not intend to.");
    }

    @Override
    public Single<String> updateUserNew(Context context, String infoKey, String infoValue) {
        throw new RuntimeException("Not implemented! And not intend to.");
    }

    @Override
    public void updateUserInDB(Context context, String infoKey, String infoValue) {
        throw new RuntimeException("Not implemented! And not intend to.");
    }

    @Override
    public Completable modifyPwd(Context context, String smsCaptcha, String tel, String newPwd) {
        throw new RuntimeException("Not implemented! And not intend to.");
    }

    @Override
    public Completable findPwd(Context context, String pwd, String newPwd, String tel) {
        throw new RuntimeException("Not implemented! And not intend to.");
    }

    @Override
    public Single<UserModel> loginTel(Context context, List<NameValueUtils.NameValuePair> params) {
        throw new RuntimeException("Not implemented! And not intend to.");
    }

    @Override
    public Single<UserModel> loginStrict(Context context, List<NameValueUtils.NameValuePair> params) {
        throw new RuntimeException("Not implemented! And not intend to.");
    }

    @Override
    public Single<UserModel> loginAccount(Context context, List<NameValueUtils.NameValuePair> params) {
        throw new RuntimeException("Not implemented! And not intend to.");
    }

    @Override
    public Single<UserModel> bindUniq(Context context, int provider, List<NameValueUtils.NameValuePair> params) {
        throw new RuntimeException("Not implemented! And not intend to.");
    }
}
