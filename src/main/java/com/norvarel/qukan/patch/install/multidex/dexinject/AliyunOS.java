/*
 * Makes a patch loadable on a runtime whose PathClassLoader keeps parallel mPaths, mFiles, mZips
 * and mLexs arrays and which provides a dalvik.system.LexClassLoader. The patch is first loaded
 * through a DexClassLoader. A LexClassLoader is then built over a .lex file named after the dex
 * inside optimizedDirectory. The app loader's arrays are then rewritten with that loader's
 * entries. All four fields must be extended together, because they describe the same list of
 * entries.
 */
package com.norvarel.qukan.patch.install.multidex.dexinject;

import com.norvarel.qukan.patch.exception.DexInjectException;
import com.norvarel.qukan.patch.utils.AndPatchLogger;

import dalvik.system.DexClassLoader;
import dalvik.system.PathClassLoader;

import java.io.File;
import java.lang.reflect.Constructor;

/**
 * 处理阿里云OS
 *
 */
public class AliyunOS extends BaseDexInject {

    private static final String TAG = "andpatch_BelowSdkVer14";

    @Override public void inject(String dexPath, String optimizedDirectory, String libPath, String className) throws DexInjectException {
        AndPatchLogger.d(TAG, "AliyunOS inject dex start...");
        try {
            PathClassLoader local = (PathClassLoader) getClass().getClassLoader();

            DexClassLoader remote = new DexClassLoader(dexPath, optimizedDirectory, libPath, local);

            // Every dot followed by letters or digits is replaced with ".lex"; for example,
            // "patch.dex" becomes "patch.lex".
            String dexFileName = new File(dexPath).getName();
            String lexFileName = dexFileName.replaceAll("\\.[a-zA-Z0-9]+", ".lex");

            // The DexClassLoader load runs before the LexClassLoader is built, so any optimized
            // output in optimizedDirectory already exists by then.
            remote.loadClass(className);
            // The class is looked up by name because it is not part of the standard SDK; where it
            // is absent this throws and the injection fails.
            Class<?> lexClassLoader = Class.forName("dalvik.system.LexClassLoader");
            Constructor<?> lexClassLoaderConstructor = lexClassLoader.getConstructor(String.class, String.class, String.class, ClassLoader.class);
            Object lexClassLoaderObj = lexClassLoaderConstructor.newInstance(optimizedDirectory + File.separator + lexFileName, optimizedDirectory, libPath, local);

            // Unlike the other three arrays, mPaths gets the lex loader's raw path appended as one
            // element at the end, while mFiles, mZips and mLexs get the lex entries placed in
            // front.
            final Object baseDexElements = getField(local, PathClassLoader.class, "mPaths");
            final Object newDexElements = getField(lexClassLoaderObj, lexClassLoader, "mRawDexPath");
            final Object allDexElements = appendArray(baseDexElements, newDexElements);
            setField(local, PathClassLoader.class, "mPaths", allDexElements);
            setField(local, PathClassLoader.class, "mFiles", combineArray(
                    getField(lexClassLoaderObj, lexClassLoader, "mFiles"), getField(local, PathClassLoader.class, "mFiles")));
            setField(local, PathClassLoader.class, "mZips", combineArray(
                    getField(lexClassLoaderObj, lexClassLoader, "mZips"), getField(local, PathClassLoader.class, "mZips")));
            // The lex loader's mDexs array feeds the app loader's mLexs field; the patch entries
            // come first.
            setField(local, PathClassLoader.class, "mLexs", combineArray(
                    getField(lexClassLoaderObj, lexClassLoader, "mDexs"), getField(local, PathClassLoader.class, "mLexs")));
        } catch (Throwable e) {
            e.printStackTrace();
            throw new DexInjectException(e);
        }
    }
}
