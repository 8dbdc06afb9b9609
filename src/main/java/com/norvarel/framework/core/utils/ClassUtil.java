package com.norvarel.framework.core.utils;

import java.lang.reflect.Method;

public class ClassUtil {

    /**
     * Calls the static no-argument method methodName of the class named className.
     */
    public static Object invoke(String className, String methodName) throws Exception {
        Method method = Class.forName(className).getDeclaredMethod(methodName);
        method.setAccessible(true);
        return method.invoke(null);
    }
}
