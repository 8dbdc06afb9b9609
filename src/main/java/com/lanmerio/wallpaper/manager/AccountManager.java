/*
 * Wraps the login SDK behind a lazily created process-wide singleton so callers can check login
 * state, open the login, binding and password screens, and request logout. Login and logout events
 * come in through dispatchLogin, dispatchLogout and dispatchLogoutByKickOff. These update the
 * stored user state or the pendingKickOff flag, then call the registered listeners newest first.
 * Registering login listeners and both notify paths must happen on the main thread, or
 * checkMainTreadOrThrow throws.
 */
package com.lanmerio.wallpaper.manager;

import android.app.Activity;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.norvarel.open.biz.login.LoginKit;
import com.norvarel.open.biz.login.callback.IRequestCallback;
import com.norvarel.open.biz.login.repository.GeneralResponse;
import com.norvarel.open.biz.login.ui.LoginUiKit;
import com.norvarel.open.biz.login.ui.base.LoginBridgeParam;
import com.norvarel.open.qbase.account.UserInfoManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

/**
 * 账号管理类
 * 为无需依赖login模块的场景提供能力
 * 1）用户是否登录查询
 * 2）监听是否登录/登出
 * 3）主动调转到登录界面进行登录
 * 4）主动退出登录
 *
 * 「注意」:子页面自定义的login回调监听，需要在退出当前页面后手动移除监听
 */
public class AccountManager {
    private static volatile AccountManager instance;

    /**
     * Holds the application context, so keeping it in a static singleton does not pin an Activity.
     */
    private final Context mContext;

    private List<OnLogoutListener> onLogoutListeners;
    private List<OnLoginListener> onLoginListeners;

    /**
     * Set to true after a kicked-off logout and back to false on each login; because setValue is
     * used, both dispatch methods must run on the main thread.
     */
    public final MutableLiveData<Boolean> pendingKickOff = new MutableLiveData<>();


    /**
     * Only the first getInstance call reaches this, so the fast-login init runs once per process,
     * with whatever context that first caller passed.
     */
    private AccountManager(Context context) {
        this.mContext = context.getApplicationContext();
        LoginKit.get().fastLoginInit(context);
    }

    /**
     * Double-checked locking on a volatile field; later calls ignore their context argument.
     */
    public static AccountManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AccountManager.class) {
                if (instance == null) {
                    instance = new AccountManager(context);
                }
            }
        }
        return instance;
    }

    public void openLogin(Activity activity) {
        LoginBridgeParam params = new LoginBridgeParam();
        LoginUiKit.get().toLogin(activity, params);
    }

    /**
     * Does nothing, and never calls the callback, when no token is stored; this method clears no
     * local state itself, dispatchLogout does that.
     */
    public void logout(IRequestCallback<GeneralResponse> callback) {
        String token = UserInfoManager.getToken();
        if (!TextUtils.isEmpty(token)) {
            LoginUiKit.toLogout(mContext, token, callback);
        }
    }

    /**
     * On subscribe it emits true and completes if a user is logged in; otherwise it opens the
     * login screen and completes without emitting, so downstream steps run only for a logged-in
     * user.
     */
    public static Observable<Boolean> fromLoginCheck(Activity activity) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
                //根据状态调起登录
                @Override
                public void subscribe(@NonNull ObservableEmitter<Boolean> emitter) throws Exception {
                    if (UserInfoManager.hasLogin()) {
                        emitter.onNext(true);
                    } else {
                        AccountManager.getInstance(activity).openLogin(activity);
                    }
                    emitter.onComplete();
                }
            });
    }

    public static <T> ObservableTransformer<T, T> applyLoginCheck() {
        return new ObservableTransformer<T, T>() {
            @Override
            public @NonNull
            ObservableSource<T> apply(@NonNull Observable<T> upstream) {
                return upstream.flatMap(new Function<T, ObservableSource<T>>() {
                    @Override
                    public ObservableSource<T> apply(@NonNull T objectObservable) throws Exception {
                        return null;
                    }
                });
            }
        };
    }

    public void openBindWeChat(Activity activity) {
        LoginUiKit.toBindWeChat(activity);
    }

    public void openSetMobile(Activity activity) {
        LoginUiKit.toBindPhone(activity);
    }

    public void openSetPwd(Activity activity) {
        LoginUiKit.toModifyPwd(activity);
    }

    public void dispatchLogout() {
        UserInfoManager.logout();
        notifyLogout();
    }

    /**
     * Runs the normal logout, including listener callbacks, before raising the flag, so observers
     * of pendingKickOff see the user already logged out.
     */
    public void dispatchLogoutByKickOff() {
        dispatchLogout();
        pendingKickOff.setValue(true);
    }

    /**
     * Clears any pending kick-off before notifying listeners; isRegister is passed through
     * unchanged in a LoginContext.
     */
    public void dispatchLogin(boolean isRegister) {
        pendingKickOff.setValue(false);
        notifyLogin(new LoginContext(isRegister));
    }

    public boolean isLogin() {
        return UserInfoManager.hasLogin();
    }

    /**
     * Creates the list lazily; adding the same listener twice is ignored.
     */
    public void addOnLogoutListener(OnLogoutListener o) {
        if (onLogoutListeners == null) {
            onLogoutListeners = new ArrayList<>();
        }
        if (onLogoutListeners.contains(o)) {
            return;
        }
        onLogoutListeners.add(o);
    }

    public void removeOnLogoutListener(OnLogoutListener o) {
        if (onLogoutListeners == null) {
            return;
        }
        onLogoutListeners.remove(o);
    }

    /**
     * Duplicates are ignored, so one removeOnLoginListener call fully unregisters a listener.
     */
    public void addOnLoginListener(OnLoginListener o) {
        checkMainTreadOrThrow();
        if (onLoginListeners == null) {
            onLoginListeners = new ArrayList<>();
        }
        if (onLoginListeners.contains(o)) {
            return;
        }
        onLoginListeners.add(o);
    }

    public void removeOnLoginListener(OnLoginListener o) {
        checkMainTreadOrThrow();
        if (onLoginListeners == null) {
            return;
        }
        onLoginListeners.remove(o);
    }

    private void notifyLogin(LoginContext loginContext) {
        checkMainTreadOrThrow();
        if (onLoginListeners == null) {
            return;
        }
        // Iterates from the end so a listener that removes itself during onLogin does not shift
        // entries still to be visited; with A then B added, B is called first.
        for (int i = onLoginListeners.size() - 1; i >= 0; --i) {
            onLoginListeners.get(i).onLogin(loginContext);
        }
    }

    private void notifyLogout() {
        checkMainTreadOrThrow();
        if (onLogoutListeners == null) {
            return;
        }
        // Same reverse order as notifyLogin, so listeners may unregister themselves inside
        // onLogout.
        for (int i = onLogoutListeners.size() - 1; i >= 0; --i) {
            onLogoutListeners.get(i).onLogout();
        }
    }

    /**
     * Compares the calling thread's Looper with the main Looper; a background thread without a
     * Looper also fails, since myLooper returns null there.
     */
    private static void checkMainTreadOrThrow() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("cannot call this form a no-ui thread");
        }
    }

    public interface OnLogoutListener {
        void onLogout();
    }

    public interface OnLoginListener {
        void onLogin(LoginContext loginContext);
    }

    public static class LoginContext {
        private boolean isRegister;

        public LoginContext(boolean isRegister) {
            this.isRegister = isRegister;
        }

        public boolean isRegister() {
            return isRegister;
        }
    }
}
