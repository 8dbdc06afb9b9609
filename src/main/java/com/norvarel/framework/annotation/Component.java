package com.norvarel.framework.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Names a module's lifecycle class; the build lists these in the generated module tables.
 */
@Target(ElementType.TYPE)
public @interface Component {
    String value();
}
