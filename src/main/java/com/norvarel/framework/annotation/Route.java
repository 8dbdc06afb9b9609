package com.norvarel.framework.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * The route URI of an activity; the generated route tables (e.g. AppRouteTable) map it to the class.
 */
@Target(ElementType.TYPE)
public @interface Route {
    String value();
}
