/*
 * Makes a patch dex loadable by the app's own class loader on runtimes that keep dex entries in a
 * BaseDexClassLoader pathList. A DexClassLoader chained to the app's PathClassLoader opens the
 * patch. Its dexElements are then placed in front of the app loader's own elements. The reflection
 * and array helpers come from BaseDexInject.
 */
package com.norvarel.qukan.patch.install.multidex.dexinject;

import com.norvarel.qukan.patch.exception.DexInjectException;
import com.norvarel.qukan.patch.utils.AndPatchLogger;

import dalvik.system.DexClassLoader;
import dalvik.system.PathClassLoader;

/**
 * 处理版本大于等于14的方式
 */
public class AboveAndEqualSdkVer14 extends BaseDexInject {

    private static final String TAG = "andpatch_AboveAndEqualSdkVer14";

    @Override
    public void inject(String dexPath, String optimizedDirectory, String libPath, String className) throws DexInjectException {
        try {
            AndPatchLogger.d(TAG, "AboveAndEqualSdkVer14 inject dex start...");
            // Assumes this class was loaded by a PathClassLoader; any other loader fails the cast,
            // and that ends up as a DexInjectException.
            PathClassLoader local = (PathClassLoader) getClass().getClassLoader();
            DexClassLoader remote = new DexClassLoader(dexPath, optimizedDirectory, libPath, local);
            // Loading className first makes the patch loader open the dex and write its optimized
            // form into optimizedDirectory before its elements are borrowed.
            remote.loadClass(className);

            //dexElements
            Object patchedPathList = getPathList(remote);
            Object patchDexElements = getDexElements(patchedPathList);

            // combine
            Object combinedArrays = combineArray(patchDexElements, getDexElements(getPathList(local)));

            //do reflect
            Object originPathList = getPathList(local);
            // Because combineArray puts the patch elements first and lookup walks dexElements in
            // order, a class present in both the patch and the app resolves to the patch copy.
            setField(originPathList, originPathList.getClass(), "dexElements", combinedArrays);
        } catch (Throwable e) {
            e.printStackTrace();
            throw new DexInjectException(e);
        }
    }
}
