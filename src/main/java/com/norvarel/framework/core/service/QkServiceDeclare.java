package com.norvarel.framework.core.service;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the implementation of a service interface. QKServiceManager finds the class through its
 * entry in META-INF/services/&lt;api&gt; and reads singleton here at run time.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface QkServiceDeclare {

    Class<?> api() default Object.class;

    /**
     * true: one instance for the process; false: a new instance for every lookup.
     */
    boolean singleton() default false;
}
