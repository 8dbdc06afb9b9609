package com.norvarel.qukan.patch.install.multidex;

import com.norvarel.qukan.patch.utils.ReflectUtil;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Puts patch dex files in front of a class loader's own, through the hidden DexPathList of each
 * Android version, so patched classes are found first. MultiDexPatchInstaller undoes it by
 * dropping the same number of leading dexElements.
 */
class DexCompat {

    /**
     * Dex files that could not be opened fail the install.
     */
    private static void checkSuppressed(List<IOException> suppressedExceptions) throws IOException {
        if (!suppressedExceptions.isEmpty()) {
            throw suppressedExceptions.get(0);
        }
    }

    /**
     * API 24 and later: makeDexElements(List, File, List, ClassLoader).
     */
    static final class V24 {
        static void install(ClassLoader loader, List<File> dexFiles, File optimizedDirectory) throws Exception {
            Object dexPathList = ReflectUtil.findField(loader, "pathList").get(loader);
            List<IOException> suppressedExceptions = new ArrayList<>();
            Method makeDexElements = ReflectUtil.findMethod(dexPathList, "makeDexElements",
                    List.class, File.class, List.class, ClassLoader.class);
            Object[] elements = (Object[]) makeDexElements.invoke(null, new ArrayList<>(dexFiles),
                    optimizedDirectory, suppressedExceptions, loader);
            checkSuppressed(suppressedExceptions);
            ReflectUtil.expandFieldArray(dexPathList, "dexElements", elements);
        }
    }

    /**
     * API 23: makePathElements(List, File, List).
     */
    static final class V23 {
        static void install(ClassLoader loader, List<File> dexFiles, File optimizedDirectory) throws Exception {
            Object dexPathList = ReflectUtil.findField(loader, "pathList").get(loader);
            List<IOException> suppressedExceptions = new ArrayList<>();
            Method makePathElements = ReflectUtil.findMethod(dexPathList, "makePathElements",
                    List.class, File.class, List.class);
            Object[] elements = (Object[]) makePathElements.invoke(null, new ArrayList<>(dexFiles),
                    optimizedDirectory, suppressedExceptions);
            checkSuppressed(suppressedExceptions);
            ReflectUtil.expandFieldArray(dexPathList, "dexElements", elements);
        }
    }

    /**
     * API 19 to 22: makeDexElements(ArrayList, File, ArrayList).
     */
    static final class V19 {
        static void install(ClassLoader loader, List<File> dexFiles, File optimizedDirectory) throws Exception {
            Object dexPathList = ReflectUtil.findField(loader, "pathList").get(loader);
            ArrayList<IOException> suppressedExceptions = new ArrayList<>();
            Method makeDexElements = ReflectUtil.findMethod(dexPathList, "makeDexElements",
                    ArrayList.class, File.class, ArrayList.class);
            Object[] elements = (Object[]) makeDexElements.invoke(null, new ArrayList<>(dexFiles),
                    optimizedDirectory, suppressedExceptions);
            checkSuppressed(suppressedExceptions);
            ReflectUtil.expandFieldArray(dexPathList, "dexElements", elements);
        }
    }

    /**
     * API 14 to 18: makeDexElements(ArrayList, File).
     */
    static final class V14 {
        static void install(ClassLoader loader, List<File> dexFiles, File optimizedDirectory) throws Exception {
            Object dexPathList = ReflectUtil.findField(loader, "pathList").get(loader);
            Method makeDexElements = ReflectUtil.findMethod(dexPathList, "makeDexElements",
                    ArrayList.class, File.class);
            Object[] elements = (Object[]) makeDexElements.invoke(null, new ArrayList<>(dexFiles),
                    optimizedDirectory);
            ReflectUtil.expandFieldArray(dexPathList, "dexElements", elements);
        }
    }
}
