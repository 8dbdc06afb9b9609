// Stand-in for the SdkClass marker annotation of the base library (not served). It only marks
// service interfaces that an SDK exposes.
package com.example.baselib.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface SdkClass {
}
