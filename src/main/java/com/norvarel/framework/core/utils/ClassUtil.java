package com.norvarel.framework.core.utils;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class ClassUtil {

    /**
     * Calls the no-argument method methodName of the class named className; an instance method is
     * called on a new instance made with the class's no-argument constructor.
     */
    public static Object invoke(String className, String methodName) throws Exception {
        Class<?> clazz = Class.forName(className);
        Method method = clazz.getDeclaredMethod(methodName);
        method.setAccessible(true);
        return method.invoke(Modifier.isStatic(method.getModifiers()) ? null : clazz.newInstance());
    }
}
