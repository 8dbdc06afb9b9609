package com.lanmerio.wallpaper.shell.provider;

import android.os.Handler;
import android.os.Looper;

import com.lanmerio.wallpaper.manager.AccountManager;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.service.QkServiceDeclare;
import com.norvarel.qukan.http.ILogoutService;

/**
 * Signs the user out when the server says the token has expired (-126): a kick-off, so the
 * account listeners run and pendingKickOff turns true, on the main thread as AccountManager needs.
 */
@QkServiceDeclare(api = ILogoutService.class, singleton = true)
public class LogoutProvider implements ILogoutService {

    @Override
    public void logout() {
        new Handler(Looper.getMainLooper()).post(() -> AccountManager.getInstance(App.get()).dispatchLogoutByKickOff());
    }
}
