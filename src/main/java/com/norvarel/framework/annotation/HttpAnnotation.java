package com.norvarel.framework.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * The request code a response parser answers; the generated HttpApiManager_* tables register it.
 */
@Target(ElementType.TYPE)
public @interface HttpAnnotation {
    int requestCode();
}
