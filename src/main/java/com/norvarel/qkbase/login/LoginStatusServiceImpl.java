/*
 * Implements ILoginStatusService by passing every call to the LoginStatusObservable singleton.
 * Only event delivery is wrapped in ThreadUtil.runOnUiThread; register and unregister act directly
 * on the caller's thread.
 */
package com.norvarel.qkbase.login;

import com.norvarel.framework.core.service.QkServiceDeclare;
import com.norvarel.framework.core.utils.ThreadUtil;

@QkServiceDeclare(api = ILoginStatusService.class, singleton = true)
public class LoginStatusServiceImpl implements ILoginStatusService {
    @Override
    public void onLoginOrLogoutEvent(LoginOrLogoutEvent event) {
        // The lambda captures the event, so observers receive this same object when the posted
        // task runs.
        ThreadUtil.runOnUiThread(()-> LoginStatusObservable.getInstance().onLoginOrLogoutEvent(event));
    }

    @Override
    public void unregisterLoginStatusObserver(LoginStatusObservable.LoginObserver observer) {
        LoginStatusObservable.getInstance().unregisterObserver(observer);
    }

    @Override
    public void registerLoginStatusObserver(LoginStatusObservable.LoginObserver observer) {
        LoginStatusObservable.getInstance().registerObserver(observer);
    }
}
