/*
 * A single shared observable that passes a LoginOrLogoutEvent to every registered LoginObserver;
 * the mObservers store and registration come from AbstractObservable.
 */
package com.norvarel.qkbase.login;

import android.support.annotation.Keep;

import com.norvarel.qkbase.base.AbstractObservable;

@Keep
public class LoginStatusObservable extends AbstractObservable<LoginStatusObservable.LoginObserver> {

    private LoginStatusObservable() {}

    /**
     * The holder class delays creating the instance until getInstance() first runs, and class
     * initialization makes that creation happen once.
     */
    private static class SingletHolder {
        private static LoginStatusObservable INSTANCE = new LoginStatusObservable();
    }

    public static LoginStatusObservable getInstance() {
        return SingletHolder.INSTANCE;
    }

    /**
     * Calls each observer in turn, in the iteration order of mObservers.values(), on the caller's
     * thread.
     */
    public void onLoginOrLogoutEvent(LoginOrLogoutEvent event) {
        for (LoginObserver observer : mObservers.values()) {
            observer.onLoginOrLogoutEvent(event);
        }
    }


    public interface LoginObserver {
        void onLoginOrLogoutEvent(LoginOrLogoutEvent event);
    }

}
