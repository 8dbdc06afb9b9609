/*
 * Keeps the signed-in user for the process that owns the account. It reads and writes the user
 * through InnerAccountLocal, calls the server through InnerAccountRemote, and tells registered
 * AccountChangeListeners about logins and logouts. Token-based server calls are Rx chains that
 * read the stored token at subscription, send it with the tk from InnoTkUtil, and change local
 * storage only after the server step succeeds. Login and bind chains store the returned user
 * before notifying listeners. get() also moves an account saved under legacy kv keys whenever it
 * runs in the main process.
 */
package com.norvarel.qukan.lib.account;

import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.framework.core.utils.ProcessUtil;
import com.norvarel.qukan.lib.Modules;
import com.norvarel.qukan.lib.account.model.UserModel;
import com.norvarel.qukan.lib.datasource.kv.KvDataSource;
import com.norvarel.qukan.utils.InnoTkUtil;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.annotations.Nullable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 真实的账号模块
 */
class AccountModuleReal implements IAccountModule {
    private static AccountModuleReal INSTANCE;
    /**
     * Listeners are only ever added, never removed. Null callbacks are skipped at registration,
     * duplicates are kept, and notification follows registration order.
     */
    private List<AccountChangeListener> listeners = new ArrayList<>();

    public synchronized static AccountModuleReal get() {
        if (INSTANCE == null) {
            INSTANCE = new AccountModuleReal();
        }
        Application application = App.get();
        // Runs on every get() in the main process, not only the first. A completed migration
        // deletes the legacy keys, so later calls stop early.
        if (application != null && ProcessUtil.runInMainProcess(application)) {
            migrateOldVersionAccountIfNeed(application, INSTANCE);
        }
        return INSTANCE;
    }

    @Override
    public void registerStateChangeCallback(Context context, AccountChangeListener stateChangeCallback) {
        if (stateChangeCallback != null) {
            listeners.add(stateChangeCallback);
        }
    }

    @Override
    public void invalidateUser(Context context) {
        // A null context does nothing and notifies no one. Otherwise the stored user is cleared
        // and listeners hear of the logout synchronously on the calling thread.
        if (context == null) return;
        setUser(context, null);
        notifyLogout();
    }

    @Nullable
    @Override
    public UserModel getUser(@NonNull Context context) {
        // A null context returns UserModel.EMPTY rather than throwing.
        if (context == null) return UserModel.EMPTY;
        return InnerAccountLocal.get().getUser(requireNonNull(context, "context shouldn't be null"));
    }

    @Override
    public String getMemberIdOrZero(Context context) {
        UserModel user = getUser(context);
        // Returns "0" only when the local store hands back null; otherwise the model supplies its
        // own member id or zero.
        return user == null ? "0" : user.getMemberIdOrZero();
    }

    @Override
    public void setUser(@NonNull Context context, UserModel userModel) {
        // A null context is ignored. A null userModel is passed on, which is how invalidateUser
        // and logout clear the user.
        if (context == null) return;
        InnerAccountLocal.get().setUser(requireNonNull(context, "context shouldn't be null"), userModel);
    }

    /**
     * Nothing runs until subscription. The token is read then, on the io scheduler, so the user
     * logged out is whoever is stored at that moment.
     */
    @Override
    public Completable logout(@NonNull final Context context) {
        final Context tgContext = requireNonNull(context, "context shouldn't be null");
        return Single.create(new SingleOnSubscribe<String>() {
            @Override
            public void subscribe(SingleEmitter<String> emitter) throws Exception {
                UserModel userModel = InnerAccountLocal.get().getUser(tgContext);
                emitter.onSuccess(userModel.getToken());
            }
        })
                .flatMapCompletable(new Function<String, CompletableSource>() {
                    @Override
                    public CompletableSource apply(String token) throws Exception {
                        return InnerAccountRemote.get().logout(token, InnoTkUtil.getTk(tgContext));
                    }
                })
                .doOnEvent(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // doOnEvent fires on both completion and error, so the local user is
                        // cleared even when the server logout fails.
                        InnerAccountLocal.get().setUser(tgContext, null);
                    }
                })
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        // Runs only on success, after the clearing above, so listeners find no
                        // stored user.
                        notifyLogout();
                    }
                })
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Completable updateUser(@NonNull final Context context, final String infoKey, final String infoValue) {
        final Context tgContext = requireNonNull(context, "context shouldn't be null");
        // An empty key or value completes at once, with no server call and no local change.
        if (TextUtils.isEmpty(infoKey) || TextUtils.isEmpty(infoValue)) {
            return Completable.complete();
        }
        return Single.create(new SingleOnSubscribe<String>() {
            @Override
            public void subscribe(SingleEmitter<String> emitter) throws Exception {
                UserModel userModel = InnerAccountLocal.get().getUser(tgContext);
                emitter.onSuccess(userModel.getToken());
            }
        })
                .flatMapCompletable(new Function<String, CompletableSource>() {
                    @Override
                    public CompletableSource apply(String s) throws Exception {
                        return InnerAccountRemote.get().modifyUserInfo(s, infoKey, infoValue, InnoTkUtil.getTk(tgContext));
                    }
                }).doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        // The local copy changes only after the server accepts the change; an
                        // error leaves it untouched.
                        InnerAccountLocal.get().updateUser(tgContext, infoKey, infoValue);
                    }
                }).subscribeOn(Schedulers.io());
    }

    @Override
    public Single<String> updateUserNew(@NonNull final Context context, final String infoKey, final String infoValue) {
        final Context tgContext = requireNonNull(context, "context shouldn't be null");
        if (TextUtils.isEmpty(infoKey) || TextUtils.isEmpty(infoValue)) {
            return Completable.complete().toSingle(new Callable<String>() {
                @Override
                public String call() throws Exception {
                    return null;
                }
            });
        }
        return Single.create(new SingleOnSubscribe<String>() {
            @Override
            public void subscribe(SingleEmitter<String> emitter) throws Exception {
                UserModel userModel = InnerAccountLocal.get().getUser(tgContext);
                emitter.onSuccess(userModel.getToken());
            }
        }).map(new Function<String, String>() {
            @Override
            public String apply(String s) throws Exception {
                // modifyUserInfoNew returns its result directly, so this call blocks inside map on
                // the io scheduler. Its string is passed on after the local update.
                return InnerAccountRemote.get().modifyUserInfoNew(s, infoKey, infoValue, InnoTkUtil.getTk(tgContext));
            }
        }).map(new Function<String, String>() {
            @Override
            public String apply(String s) throws Exception {
                InnerAccountLocal.get().updateUser(tgContext, infoKey, infoValue);
                return s;
            }
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public void updateUserInDB(Context context, String infoKey, String infoValue) {
        // Unlike getUser and setUser, a null context here throws NullPointerException.
        final Context tgContext = requireNonNull(context, "context shouldn't be null");
        if (TextUtils.isEmpty(infoKey) || TextUtils.isEmpty(infoValue)) {
            return;
        } else {
            // Local-only write: no server call and no listener notification.
            InnerAccountLocal.get().updateUser(tgContext, infoKey, infoValue);
        }
    }

    @Override
    public Completable modifyPwd(@NonNull final Context context, final String smsCaptcha, final String tel, final String newPwd) {
        final Context tgContext = requireNonNull(context, "context shouldn't be null");
        // There is no subscribeOn here, so the token read happens on the subscribing thread. The
        // stored user is not changed.
        return Single.create(new SingleOnSubscribe<String>() {
                    @Override
                    public void subscribe(SingleEmitter<String> emitter) throws Exception {
                        UserModel userModel = InnerAccountLocal.get().getUser(tgContext);
                        emitter.onSuccess(userModel.getToken());
                    }
                })
                .flatMapCompletable(new Function<String, CompletableSource>() {
                    @Override
                    public CompletableSource apply(String s) throws Exception {
                        return InnerAccountRemote.get().modifyPwd(smsCaptcha, tel, newPwd, s, InnoTkUtil.getTk(tgContext));
                    }
                });
    }

    @Override
    public Completable findPwd(Context context, String pwd, String newPwd, String tel) {
        // Needs no stored token; the context is used only to get the tk.
        return InnerAccountRemote.get().findPwd(pwd, newPwd, tel, InnoTkUtil.getTk(context));
    }


    @Override
    public Single<UserModel> loginTel(@NonNull final Context context, List<NameValueUtils.NameValuePair> nameValuePairList) {
        final Context tgContext = requireNonNull(context, "context shouldn't be null");
        return InnerAccountRemote.get().loginInternalTel(nameValuePairList)
                .doOnSuccess(new Consumer<UserModel>() {
                    @Override
                    public void accept(UserModel userModel) throws Exception {
                        // doOnSuccess stores the user before the subscriber receives it, and
                        // doAfterSuccess notifies listeners afterwards. Both the subscriber and
                        // the listeners therefore find the new user in the local store.
                        InnerAccountLocal.get().setUser(tgContext, userModel);
                    }
                })
                .doAfterSuccess(new Consumer<UserModel>() {
                    @Override
                    public void accept(UserModel userModel) throws Exception {
                        notifyLogin();
                    }
                });
    }

    @Override
    public Single<UserModel> loginStrict(Context context, List<NameValueUtils.NameValuePair> nameValuePairList) {
        // Same remote call, storage and notification as loginTel.
        return loginTel(context, nameValuePairList);
    }

    @Override
    public Single<UserModel> bindUniq(@NonNull final Context context, int provider, List<NameValueUtils.NameValuePair> params) {
        final Context tgContext = requireNonNull(context, "context shouldn't be null");
        return InnerAccountRemote.get().forceBindUni(provider, params)
                .doOnSuccess(new Consumer<UserModel>() {
                    @Override
                    public void accept(UserModel userModel) throws Exception {
                        // A forced bind is stored and announced exactly like a login.
                        InnerAccountLocal.get().setUser(tgContext, userModel);
                    }
                })
                .doAfterSuccess(new Consumer<UserModel>() {
                    @Override
                    public void accept(UserModel userModel) throws Exception {
                        notifyLogin();
                    }
                });
    }

    private UserModel requestUserInfo(UserModel user, String tk) {
        // A null user or an empty token returns null without a server call.
        if (user == null) {
            return null;
        }
        String accessToken = user.getToken();
        if (TextUtils.isEmpty(accessToken)) {
            return null;
        }
        UserModel retrievedUserModel = InnerAccountRemote.get().tryRetrieveIntegratedUserInfoSync(accessToken, tk);
        if (retrievedUserModel != null) {
            // Copies the caller's token onto the retrieved model, so the result carries the same
            // token as the input user.
            retrievedUserModel.setToken(user.getToken());
        }
        return retrievedUserModel;
    }

    @Override
    public Single<UserModel> loginAccount(@NonNull final Context context, List<NameValueUtils.NameValuePair> nameValuePairList) {
        final Context tgContext = requireNonNull(context, "context shouldn't be null");
        return InnerAccountRemote.get().loginInternalAccount(nameValuePairList)
                .doOnSuccess(new Consumer<UserModel>() {
                    @Override
                    public void accept(UserModel userModel) throws Exception {
                        // Same store-then-notify order as loginTel.
                        InnerAccountLocal.get().setUser(tgContext, userModel);
                    }
                })
                .doAfterSuccess(new Consumer<UserModel>() {
                    @Override
                    public void accept(UserModel userModel) throws Exception {
                        notifyLogin();
                    }
                });
    }

    private void notifyLogin() {
        // Walks the live list on the calling thread, skipping null entries.
        for (AccountChangeListener l : listeners) {
            if (l != null) {
                l.onAccountLogin();
            }
        }
    }

    private void notifyLogout() {
        for (AccountChangeListener l : listeners) {
            if (l != null) {
                l.onAccountLogout();
            }
        }
    }

    private static <T> T requireNonNull(T ref, @NonNull String msg) {
        if (ref == null) {
            throw new NullPointerException(msg);
        } else return ref;
    }

    /**
     * Moves an account kept under the old kv keys into the current user store.
     */
    static void migrateOldVersionAccountIfNeed(Context context, AccountModuleReal module) {
        if (context == null) return;
        // Legacy values default to "", so absent keys read as empty.
        KvDataSource kv = Modules.dataSource(context).kv();
        String userId = kv.getString("key_user_id", "");
        String token = kv.getString("key_user_token", "");
        String userModelJson = kv.getString("key_user_json", "");
        UserModel user = null;
        try {
            // The JSON key is removed only after a successful parse. On JsonSyntaxException it
            // stays and user remains null.
            if (!TextUtils.isEmpty(userModelJson)) {
                user = new Gson().fromJson(userModelJson, UserModel.class);
                kv.remove("key_user_json");
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        // Without both an id and a token nothing is migrated and those two keys stay. A parsed
        // JSON key has already been removed by this point.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(token)) {
            return;
        }
        if (user == null) {
            // With no usable JSON, the user is built from the id and token alone.
            user = new UserModel();
        }
        // The legacy id and token override whatever the JSON held.
        user.setMemberId(userId);
        user.setToken(token);
        // Deleting these keys is what makes the next get() stop at the empty check above.
        kv.remove("key_user_id");
        kv.remove("key_user_token");
        // Goes through setUser, so the user lands in InnerAccountLocal and no listener is
        // notified.
        module.setUser(context, user);
    }
}
