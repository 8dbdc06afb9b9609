package com.norvarel.qukan.lib.account;

import android.app.Application;
import android.content.Context;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.framework.core.utils.ProcessUtil;
import com.norvarel.qukan.lib.account.model.UserModel;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.List;

/**
 * The signed-in user and the account operations on it.
 */
public interface IAccountModule {

    /**
     * The main process owns the account store; other processes reach it through the account
     * provider.
     */
    static IAccountModule get() {
        Application application = App.get();
        if (application == null || ProcessUtil.runInMainProcess(application)) {
            return AccountModuleReal.get();
        }
        return AccountModuleProxy.get();
    }

    UserModel getUser(Context context);

    String getMemberIdOrZero(Context context);

    void setUser(Context context, UserModel userModel);

    void invalidateUser(Context context);

    void registerStateChangeCallback(Context context, AccountChangeListener stateChangeCallback);

    Completable logout(Context context);

    Completable updateUser(Context context, String infoKey, String infoValue);

    Single<String> updateUserNew(Context context, String infoKey, String infoValue);

    void updateUserInDB(Context context, String infoKey, String infoValue);

    Completable modifyPwd(Context context, String smsCaptcha, String tel, String newPwd);

    Completable findPwd(Context context, String pwd, String newPwd, String tel);

    Single<UserModel> loginTel(Context context, List<NameValueUtils.NameValuePair> params);

    Single<UserModel> loginStrict(Context context, List<NameValueUtils.NameValuePair> params);

    Single<UserModel> loginAccount(Context context, List<NameValueUtils.NameValuePair> params);

    Single<UserModel> bindUniq(Context context, int provider, List<NameValueUtils.NameValuePair> params);
}
