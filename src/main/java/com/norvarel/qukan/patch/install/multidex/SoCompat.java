/*
 * Adds a native library directory to a class loader's internal path list through reflection, so
 * that libraries in it can be found through that loader. hookSo picks one of four nested routines
 * by API level and refuses API 28 and above; MultiDexPatchInstaller calls the nested routines
 * directly. Each routine reads the loader's pathList object and adds the directory to its
 * nativeLibraryDirectories. From API 23 on, the routines also build matching path elements through
 * the platform's makePathElements and append them to nativeLibraryPathElements. The API 23 and 24
 * routines also log any IOExceptions collected while building elements and merge them into the
 * loader's dexElementsSuppressedExceptions.
 */
package com.norvarel.qukan.patch.install.multidex;

import android.app.Application;
import android.os.Build;
import android.util.Log;

import com.norvarel.qukan.patch.utils.ReflectUtil;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * SO文件加载工具类
 */
class SoCompat {

    /**
     * Tag for the warnings logged when element creation collects IOExceptions.
     */
    private static final String TAG = "So_Compat";

    public static void hookSo(Application context, File nativeLibDir) throws Exception {
        // A null directory is a no-op, so callers may pass a patch's directory without checking it
        // first.
        if (nativeLibDir == null) {
            return;
        }
        // Works on the base context's loader, the same one that MultiDexPatchInstaller modifies.
        ClassLoader classLoader = context.getBaseContext().getClassLoader();
        // API 28 and above throws, 26-27 use V26, 24-25 use V24, 23 uses V23, 14-22 use V14, and
        // anything below 14 throws; for example, API 25 falls through to V24.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            throw new InstallFailedException("只支持8.1及其以下版本");
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            V26.install(classLoader, nativeLibDir);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            V24.install(classLoader, nativeLibDir);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            V23.install(classLoader, nativeLibDir);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            V14.install(classLoader, nativeLibDir);
        } else {
            throw new InstallFailedException("只支持4.0及其以上版本");
        }
    }

    /**
     * Routine for API 26 and 27, where makePathElements takes only the list of files.
     */
    static final class V26 {
        static void install(ClassLoader pathClassLoader, File addedNativeLibDirectory)
                throws IllegalArgumentException, IllegalAccessException, NoSuchFieldException,
                InvocationTargetException, NoSuchMethodException {
            final Object dexPathList = ReflectUtil.findField(pathClassLoader, "pathList").get(pathClassLoader);
            // The directory list is extended first, then one path element is built for the same
            // directory and appended to the element array, so both structures gain an entry.
            ReflectUtil.expandFieldList(dexPathList, "nativeLibraryDirectories", new File[]{addedNativeLibDirectory});
            Object[] makeElements = makeDexElements(dexPathList, Collections.singletonList
                    (addedNativeLibDirectory));
            ReflectUtil.expandFieldArray(dexPathList, "nativeLibraryPathElements", makeElements);
        }

        private static Object[] makeDexElements(
                Object dexPathList, List<File> files)
                throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
            // Resolves makePathElements(List) on the path list object, and the result is cast to
            // an array of path elements.
            Method makeDexElements =
                    ReflectUtil.findMethod(dexPathList, "makePathElements", List.class);
            return (Object[]) makeDexElements.invoke(dexPathList, files);
        }
    }

    /**
     * Routine for API 24 and 25, where makePathElements also takes a list that collects
     * IOExceptions and the defining class loader.
     */
    static final class V24 {
        static void install(ClassLoader pathClassLoader, File addedNativeLibDirectory)
                throws IllegalArgumentException, IllegalAccessException, NoSuchFieldException,
                InvocationTargetException, NoSuchMethodException {
            final Object dexPathList = ReflectUtil.findField(pathClassLoader, "pathList").get(pathClassLoader);
            ReflectUtil.expandFieldList(dexPathList, "nativeLibraryDirectories", new File[]{addedNativeLibDirectory});

            // The defining loader is read from the path list rather than passed in, and is handed
            // to makePathElements as its last argument.
            final ClassLoader definingContext = (ClassLoader) ReflectUtil.getValue(dexPathList, "definingContext");

            // Starts empty, and only makePathElements adds to it while building elements.
            ArrayList<IOException> suppressedExceptions = new ArrayList<IOException>();

            ReflectUtil.expandFieldArray(dexPathList, "nativeLibraryPathElements", makeDexElements(dexPathList,
                    Collections.singletonList(addedNativeLibDirectory), suppressedExceptions, definingContext));
            // When no exception was collected, nothing beyond the two path-list fields is changed.
            if (suppressedExceptions.size() > 0) {
                for (IOException e : suppressedExceptions) {
                    Log.w(TAG, "Exception in makeDexElement", e);
                }
                // The suppressed-exception array is read from the class loader itself, not from
                // the path list.
                Field suppressedExceptionsField = ReflectUtil.findField(pathClassLoader, "dexElementsSuppressedExceptions");
                IOException[] dexElementsSuppressedExceptions = (IOException[]) suppressedExceptionsField.get(pathClassLoader);

                if (dexElementsSuppressedExceptions == null) {
                    dexElementsSuppressedExceptions =
                            suppressedExceptions.toArray(new IOException[suppressedExceptions.size()]);
                } else {
                    // The merged array puts the new exceptions first and the stored ones after;
                    // for example, 2 new and 3 stored give length 5, with the new ones at indexes
                    // 0-1 and the old ones at 2-4.
                    IOException[] combined =
                            new IOException[suppressedExceptions.size() + dexElementsSuppressedExceptions.length];
                    suppressedExceptions.toArray(combined);
                    System.arraycopy(dexElementsSuppressedExceptions, 0, combined, suppressedExceptions.size(),
                            dexElementsSuppressedExceptions.length);
                    dexElementsSuppressedExceptions = combined;
                }

                // Written back so that the loader's stored suppressed exceptions include those
                // from this directory.
                suppressedExceptionsField.set(pathClassLoader, dexElementsSuppressedExceptions);
            }
        }

        private static Object[] makeDexElements(
                Object dexPathList, List<File> files, List<IOException> suppressedExceptions, ClassLoader loader)
                throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
            Method makeDexElements =
                    ReflectUtil.findMethod(dexPathList, "makePathElements", List.class, List.class, ClassLoader.class);
            return (Object[]) makeDexElements.invoke(dexPathList, files, suppressedExceptions, loader);
        }
    }

    /**
     * Routine for API 23, where makePathElements takes the files, an optimized directory and the
     * exception list.
     */
    static final class V23 {
        static void install(ClassLoader pathClassLoader, File addedNativeLibDirectory)
                throws IllegalArgumentException, IllegalAccessException, NoSuchFieldException,
                InvocationTargetException, NoSuchMethodException {
            final Object dexPathList = ReflectUtil.findField(pathClassLoader, "pathList").get(pathClassLoader);
            ReflectUtil.expandFieldList(dexPathList, "nativeLibraryDirectories", new File[]{addedNativeLibDirectory});

            ArrayList<IOException> suppressedExceptions = new ArrayList<IOException>();

            // null is passed as the optimized directory argument, and otherwise the step matches
            // V24.
            ReflectUtil.expandFieldArray(dexPathList, "nativeLibraryPathElements", makeDexElements(dexPathList,
                    Collections.singletonList(addedNativeLibDirectory), null, suppressedExceptions));
            if (suppressedExceptions.size() > 0) {
                for (IOException e : suppressedExceptions) {
                    Log.w(TAG, "Exception in makeDexElement", e);
                }
                Field suppressedExceptionsField = ReflectUtil.findField(pathClassLoader, "dexElementsSuppressedExceptions");
                IOException[] dexElementsSuppressedExceptions = (IOException[]) suppressedExceptionsField.get(pathClassLoader);

                // Same merge as in V24: new exceptions first, then any already stored.
                if (dexElementsSuppressedExceptions == null) {
                    dexElementsSuppressedExceptions =
                            suppressedExceptions.toArray(new IOException[suppressedExceptions.size()]);
                } else {
                    IOException[] combined =
                            new IOException[suppressedExceptions.size() + dexElementsSuppressedExceptions.length];
                    suppressedExceptions.toArray(combined);
                    System.arraycopy(dexElementsSuppressedExceptions, 0, combined, suppressedExceptions.size(),
                            dexElementsSuppressedExceptions.length);
                    dexElementsSuppressedExceptions = combined;
                }

                suppressedExceptionsField.set(pathClassLoader, dexElementsSuppressedExceptions);
            }
        }

        private static Object[] makeDexElements(
                Object dexPathList, List<File> files, File optimizedDirectory, List<IOException> suppressedExceptions)
                throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
            Method makeDexElements =
                    ReflectUtil.findMethod(dexPathList, "makePathElements", List.class, File.class, List.class);
            return (Object[]) makeDexElements.invoke(dexPathList, files, optimizedDirectory, suppressedExceptions);
        }
    }

    /**
     * Routine for API 14 to 22: only nativeLibraryDirectories is touched and no path elements are
     * built.
     */
    static final class V14 {
        static void install(ClassLoader pathClassLoader, File addedNativeLibDirectory)
                throws NoSuchFieldException, IllegalAccessException {
            final Object dexPathList = ReflectUtil.findField(pathClassLoader, "pathList").get(pathClassLoader);
            // Treats nativeLibraryDirectories as an array, using ReflectUtil's array variant
            // rather than the list variant used by the newer routines.
            ReflectUtil.expandFieldArray(dexPathList, "nativeLibraryDirectories", new File[]{addedNativeLibDirectory});
        }
    }
}
