/*
 * Registers the component "module_allspark" with the router lifecycle; its init hook does nothing.
 */
package com.norvarel.open.qbase;

import com.norvarel.framework.annotation.Component;
import com.norvarel.framework.router.support.AbsLifecycle;

@Component(value = "module_allspark")
public class ModuleLifecycle extends AbsLifecycle {

    @Override
    public void init() {
    }
}
