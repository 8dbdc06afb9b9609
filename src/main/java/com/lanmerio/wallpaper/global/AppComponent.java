/*
 * Lifecycle component registered under the name "app"; its init hook has no body.
 */
package com.lanmerio.wallpaper.global;

import com.norvarel.framework.annotation.Component;
import com.norvarel.framework.router.support.AbsLifecycle;

@Component("app")
public class AppComponent extends AbsLifecycle {
    @Override
    public void init() {

    }
}
