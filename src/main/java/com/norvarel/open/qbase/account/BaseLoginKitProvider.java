package com.norvarel.open.qbase.account;

import com.norvarel.framework.core.common.App;
import com.norvarel.open.biz.login.provider.ILoginKitProvider;

/**
 * Base of the app's login kit settings: resources are read from the app's own package.
 */
public abstract class BaseLoginKitProvider implements ILoginKitProvider {

    @Override
    public String getResPackageName() {
        return App.get().getPackageName();
    }
}
