/*
 * Makes patch classes visible by splicing a DexClassLoader into the parent chain of the app's
 * class loader. No dex arrays are touched. Class loading asks the parent first, so classes in the
 * patch are found before the app's own copies.
 */
package com.norvarel.qukan.patch.install.multidex.dexinject;

import com.norvarel.qukan.patch.exception.DexInjectException;
import com.norvarel.qukan.patch.utils.AndPatchLogger;

import dalvik.system.DexClassLoader;

import java.lang.reflect.Field;

/**
 * 处理只带有parent的方式
 *
 */
public class HackParentDexInject extends BaseDexInject {

    private static final String TAG = "andpatch_HackParentDexInject";

    @Override
    public void inject(String dexPath, String optimizedDirectory, String libPath, String className) throws DexInjectException {
        AndPatchLogger.d(TAG, "HackParentDexInject inject dex start...");
        try {
            // parent is a private field of java.lang.ClassLoader; it is read and then overwritten
            // through reflection.
            Field localField = ClassLoader.class.getDeclaredField("parent");
            localField.setAccessible(true);
            ClassLoader pathClassLoader = getClass().getClassLoader();
            ClassLoader parentClassLoader = (ClassLoader) localField.get(pathClassLoader);

            // The patch loader takes over the original parent, so classes it does not hold still
            // resolve through the previous chain.
            ClassLoader patchClassLoader = new DexClassLoader(dexPath, optimizedDirectory, libPath, parentClassLoader);
            localField.set(pathClassLoader, patchClassLoader);

            ClassLoader classLoader = getClass().getClassLoader();
            // Loading through the app loader goes through the new parent first, which confirms the
            // splice took effect for className.
            classLoader.loadClass(className);
        } catch (Throwable e) {
            throw new DexInjectException(e);
        }
    }
}
