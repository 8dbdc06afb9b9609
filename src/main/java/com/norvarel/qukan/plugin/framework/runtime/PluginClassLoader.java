/*
 * Loads plugin classes from the plugin dex, with the loader of Object as parent, so normal parent
 * delegation does not pass through the host's classes. Any class not found in the dex falls back
 * to the host loader given as pathClassLoader.
 */
package com.norvarel.qukan.plugin.framework.runtime;

import com.norvarel.qukan.plugin.DebugHelper;

import dalvik.system.BaseDexClassLoader;

import java.io.File;

/**
 * plugin class loader,自定义类加载器
 */
public class PluginClassLoader extends BaseDexClassLoader {

    private final ClassLoader pathClassLoader;
    private final String packageName;

    public PluginClassLoader(String dexPath, String optimizedDirectory, String librarySearchPath, ClassLoader pathClassLoader, String packageName) {
        // The parent is Object's loader and not pathClassLoader. As a result, host classes are
        // reached only through the explicit fallback in findClass.
        super(dexPath, new File(optimizedDirectory), librarySearchPath, Object.class.getClassLoader());
        this.pathClassLoader = pathClassLoader;
        this.packageName = packageName;
    }

    @Override
    protected Class<?> findClass(String className) throws ClassNotFoundException {
        Class<?> clazz = null;
        if (DebugHelper.inDebugHost()) {  //通过androidstudio，loadPlugin调试插件

            // In debug-host mode, android.* classes and framework-package classes are never taken
            // from the plugin dex, so they resolve through the host loader and share a single
            // Class identity with host code.
            if (!className.startsWith("android.") && !className.startsWith("com.norvarel.qukan.plugin")) {
                try {
                    clazz = super.findClass(className);
                } catch (Exception e) {
                    //ignore
                }
            }
        } else {
            try {
                clazz = super.findClass(className);
            } catch (Exception e) {
                //ignore
            }
        }
        if (clazz == null) {
            // If the host loader also lacks the class, its own ClassNotFoundException propagates
            // from here.
            clazz = pathClassLoader.loadClass(className);  //宿主的类加载器进行加载
        }
        if (clazz == null) {
            throw new ClassNotFoundException("can't find class " + className);
        }
        return clazz;
    }

    /**
     * Pluginify.initPackageName reads this value to find which plugin a fragment class belongs to.
     */
    public String getPackageName() {
        return packageName;
    }
}
