package com.norvarel.framework.router.support;

/**
 * Base of a module component (see @Component). init runs when the module is set up.
 */
public abstract class AbsLifecycle {

    public abstract void init();
}
