package com.norvarel.open.biz.login.config;

import com.norvarel.framework.core.service.QKServiceManager;
import com.norvarel.open.biz.login.provider.ILoginKitProvider;

/**
 * Login kit settings, read from the app's {@link ILoginKitProvider}.
 */
public class LoginConfig {

    private static final LoginConfig INSTANCE = new LoginConfig();

    private LoginConfig() {
    }

    public static LoginConfig get() {
        return INSTANCE;
    }

    public String getResPackageName() {
        return provider().getResPackageName();
    }

    public String getInnoSecureCid() {
        return provider().getInnoSecureCid();
    }

    public String getInnoSecureB64Key() {
        return provider().getInnoSecureB64Key();
    }

    private ILoginKitProvider provider() {
        return QKServiceManager.get(ILoginKitProvider.class);
    }
}
