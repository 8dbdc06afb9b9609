/*
 * Makes a patch dex loadable on runtimes whose PathClassLoader keeps parallel mPaths, mFiles,
 * mZips and mDexs arrays instead of a pathList. A DexClassLoader parented to the app loader opens
 * the patch. Its arrays are then merged field by field into the app loader.
 */
package com.norvarel.qukan.patch.install.multidex.dexinject;

import com.norvarel.qukan.patch.exception.DexInjectException;
import com.norvarel.qukan.patch.utils.AndPatchLogger;

import dalvik.system.DexClassLoader;
import dalvik.system.PathClassLoader;

/**
 * 处理版本小于14的方式
 */
public class BelowSdkVer14 extends BaseDexInject {

    private static final String TAG = "andpatch_BelowSdkVer14";

    @Override
    public void inject(String dexPath, String optimizedDirectory, String libPath, String className) throws DexInjectException {
        try {
            AndPatchLogger.d(TAG, "BelowSdkVer14 inject dex start...");
            // The cast requires the app to have been loaded by a PathClassLoader; otherwise the
            // injection fails with a DexInjectException.
            PathClassLoader local = (PathClassLoader) getClass().getClassLoader();
            DexClassLoader remote = new DexClassLoader(dexPath, optimizedDirectory, libPath, local);
            // Loading the class first makes the patch loader open its dex, so the mFiles, mZips
            // and mDexs arrays copied below are populated.
            remote.loadClass(className);
            // mPaths receives the patch's mRawDexPath appended at the end, while the other three
            // arrays get the patch entries placed in front.
            setField(local, PathClassLoader.class, "mPaths",
                    appendArray(getField(local, PathClassLoader.class, "mPaths"),
                            getField(remote, DexClassLoader.class, "mRawDexPath")));
            setField(local, PathClassLoader.class, "mFiles",
                    combineArray(getField(remote, DexClassLoader.class, "mFiles"),
                            getField(local, PathClassLoader.class, "mFiles")));
            setField(local, PathClassLoader.class, "mZips",
                    combineArray(getField(remote, DexClassLoader.class, "mZips"),
                            getField(local, PathClassLoader.class, "mZips")));
            // The four fields are replaced one after another, so a failure partway through leaves
            // the earlier fields already rewritten.
            setField(local, PathClassLoader.class, "mDexs",
                    combineArray(getField(remote, DexClassLoader.class, "mDexs"),
                            getField(local, PathClassLoader.class, "mDexs")));
        } catch (Throwable e) {
            e.printStackTrace();
            throw new DexInjectException(e);
        }
    }
}
