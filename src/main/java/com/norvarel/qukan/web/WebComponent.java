/*
 * Registers this lifecycle class under the component name web, and its init hook does nothing.
 */
package com.norvarel.qukan.web;

import com.norvarel.framework.annotation.Component;
import com.norvarel.framework.router.support.AbsLifecycle;

@Component("web")
public class WebComponent extends AbsLifecycle {

    @Override
    public void init() {

    }

}
