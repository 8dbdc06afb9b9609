/*
 * Service contract for login state. It forwards a login or logout event to observers and lets
 * callers register or unregister a LoginStatusObservable.LoginObserver.
 */
package com.norvarel.qkbase.login;

import com.example.baselib.annotation.SdkClass;
import com.norvarel.framework.core.service.QKServiceInterfaceDeclare;

@QKServiceInterfaceDeclare
@SdkClass
public interface ILoginStatusService {

    void onLoginOrLogoutEvent(LoginOrLogoutEvent event);

    void unregisterLoginStatusObserver(LoginStatusObservable.LoginObserver observer);

    void registerLoginStatusObserver(LoginStatusObservable.LoginObserver observer);
}
