package com.norvarel.framework.web.bridge;

import android.text.TextUtils;

import com.norvarel.framework.core.utils.ClassUtil;
import com.norvarel.framework.web.bridge.basic.jspackage.IJsBridge;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Static registries that connect JavaScript API names and namespaces to handler classes. init
 * triggers registration by calling JSApiManager's init and nameSpace methods by class name through
 * reflection, then creates one instance of each class in nameSpaces and attaches it to the bridge.
 * put and nameSpace fill the registries; declares maps method names to classes for hasMethod.
 */
public class JSApiResolver {


    public static final Map<String, Class<?>> maps = new HashMap<>();

    /**
     * A HashMap, so init attaches the objects in no guaranteed order.
     */
    public static final Map<Class<?>, String> nameSpaces = new HashMap<>();

    public static final Map<String, Class> declares = new HashMap<>();

    public JSApiResolver() {

    }

    public static Class<?> getClass(String apiName) {

        if (maps.containsKey(apiName)) {
            return maps.get(apiName);
        }
        return null;
    }

    /**
     * Creates a new instance only when s is empty and apiName is registered; otherwise, or when
     * construction fails, it returns null.
     */
    public static Object getApiObj(String s, String apiName) {
        Object obj = null;

        if (TextUtils.isEmpty(s)) {
            Class<?> clazz = getClass(apiName);

            if (clazz != null) {
                try {
                    obj = clazz.newInstance();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return obj;
    }

    /**
     * 通过反射执行 JSApiManager 的注册，再把各命名空间的接口对象加到 bridge 上
     */
    public static void init(IJsBridge bridge) {

        try {
            // Each reflective call has its own try block, so a failure in init still lets
            // nameSpace run.
            ClassUtil.invoke("com.norvarel.qukan.web.JSApiManager", "init");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            ClassUtil.invoke("com.norvarel.qukan.web.JSApiManager", "nameSpace");
        } catch (Exception e) {
            e.printStackTrace();
        }


        for (Map.Entry<Class<?>, String> entry : nameSpaces.entrySet()) {
            Class<?> clazz = entry.getKey();
            try {
                Object obj = clazz.newInstance();

                // An empty namespace attaches the object without a name; otherwise the registered
                // name is used.
                if (TextUtils.isEmpty(entry.getValue())) {
                    bridge.addJavascriptObject(obj);
                } else {
                    bridge.addJavascriptObject(obj, entry.getValue());
                }

            } catch (Exception e) {
                // A class that cannot be instantiated with a no-argument constructor is skipped,
                // and the loop continues.
                e.printStackTrace();
            }

        }
    }

    public static void put(String apiName, Class<?> clazz) {
        maps.put(apiName, clazz);
    }


    public static void nameSpace(Class<?> clazz, String namespace) {
        nameSpaces.put(clazz, namespace);
    }

    public static void initDeclaredMethods(Class clazz) {
        try {
            // Skips a class whose methods are already present as values, so registering the same
            // class twice does nothing.
            if (declares.containsValue(clazz)) {
                return;
            }

            Method[] methods = clazz.getDeclaredMethods();

            for (Method method : methods) {
                // Maps each method name to its class; if two classes declare the same name, the
                // class registered later overwrites the entry.
                declares.put(method.getName(), clazz);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches on the method name alone, not on the class or the parameters.
     */
    public static boolean hasMethod(String method) {
        if (declares.containsKey(method)) {
            return true;
        }
        return false;
    }
}
