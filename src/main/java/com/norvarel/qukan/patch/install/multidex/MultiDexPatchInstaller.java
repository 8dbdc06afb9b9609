/*
 * Installs a patch into the running app by adding its dex files and native library directory to
 * the application's own PathClassLoader through reflection, then calling the patch's entry method
 * through that same loader. install drives the sequence. installDexAndLib picks a DexCompat and
 * SoCompat routine by API level, and launchPatchEntry runs the entry. If the entry throws,
 * uninstallDexAndLib trims the loader's element array and library lists again before the failure
 * is rethrown. The public uninstall is not supported and always throws.
 */
package com.norvarel.qukan.patch.install.multidex;

import android.app.Application;
import android.os.Build;
import android.text.TextUtils;

import com.norvarel.qukan.patch.Patch;
import com.norvarel.qukan.patch.PatchLogger;
import com.norvarel.qukan.patch.utils.ReflectUtil;

import dalvik.system.PathClassLoader;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * 热修复补丁安装类
 */
public class MultiDexPatchInstaller implements PatchInstaller {

    /**
     * Log tag passed to every PatchLogger call in this class.
     */
    private static final String TAG = "MultiDexPatchInstaller";

    @Override
    public void install(Application application, Patch patch) throws InstallFailedException {
        // A null patch means there is nothing to install: the method returns without logging or
        // throwing.
        if (patch == null) {
            return;
        }
        // The base context's loader is both the target of installation and the loader used for the
        // entry call, because installDexAndLib returns the same object it was given.
        PathClassLoader patchLoader = (PathClassLoader) application.getBaseContext().getClassLoader();
        PatchLogger.d(TAG, "install patch " + patch);
        ClassLoader patchClassLoader;
        // Any failure while adding dex or library entries, checked or not, reaches callers only as
        // InstallFailedException, and no rollback is attempted for this stage.
        try {
            patchClassLoader = installDexAndLib(application, patchLoader, patch);
        } catch (Throwable e) {
            throw new InstallFailedException(e);
        }
        try {
            PatchLogger.d(TAG, "prepare launchPatchEntry patch " + patch);
            // The entry runs only after the dex and library entries are in place, so the entry
            // class can be resolved from the patch dex.
            launchPatchEntry(application, patchClassLoader, patch);
            PatchLogger.d(TAG, "after launchPatchEntry patch " + patch);
        } catch (Throwable e) {
            e.printStackTrace();
            // When the entry throws, the entries just added are removed again. If that removal
            // fails, its exception is the one thrown and the entry failure survives only in the
            // printed trace; otherwise the entry failure is wrapped and thrown.
            try {
                PatchLogger.d(TAG, "prepare uninstallDexAndLib patch " + patch);
                uninstallDexAndLib(application, patchLoader, patch);
                PatchLogger.d(TAG, "after uninstallDexAndLib patch " + patch);
            } catch (Throwable th) {
                th.printStackTrace();
                throw new InstallFailedException(th);
            }
            throw new InstallFailedException(e);
        }
    }

    @Override
    public void uninstall(Application application, Patch patch) throws InstallFailedException {
        // Removing an installed patch through this interface is refused on every call.
        throw new InstallFailedException("Not support now!!!");
    }

    @Override
    public boolean uninstallQuality(Application context, Patch patch) {
        // Always reports false, whatever the patch.
        return false;
    }

    /**
     * 安装 patch 的 Dex 文件
     */
    protected ClassLoader installDexAndLib(Application context, PathClassLoader patchLoader, Patch patch) throws
            Throwable {
        File dexDir = patch.getOptimizedDirectory();
        List<File> dexFiles = patch.getDexFiles();
        PatchLogger.d(TAG, "install patch dex " + dexFiles);
        File nativeLibDir = patch.getNativeLibDirectory();
        // A patch that carries native libraries is rejected on API 28 and above before any dex is
        // added, so nothing has to be undone. A dex-only patch still goes ahead on those levels.
        if (nativeLibDir != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            throw new InstallFailedException("只支持8.1及其以下版本");
        }
        // With a null or empty dex list no dex routine runs, and only the native step below can
        // change the loader.
        if (dexFiles != null && !dexFiles.isEmpty()) {
            // API 24 and every later level end up in the same V24 dex routine; these three
            // branches make the same call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                DexCompat.V24.install(patchLoader, dexFiles, dexDir);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                DexCompat.V24.install(patchLoader, dexFiles, dexDir);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                DexCompat.V24.install(patchLoader, dexFiles, dexDir);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                DexCompat.V23.install(patchLoader, dexFiles, dexDir);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                DexCompat.V19.install(patchLoader, dexFiles, dexDir);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                DexCompat.V14.install(patchLoader, dexFiles, dexDir);
            } else {
                throw new InstallFailedException("不支持当前版本:" + Build.VERSION.SDK_INT + "!");
            }
            PatchLogger.d(TAG, "install patch dex " + dexFiles + " success!");
        }
        // Dex-only patches stop here, and the loader is returned whether or not dex entries were
        // added.
        if (nativeLibDir == null) {
            return patchLoader;
        }
        PatchLogger.d(TAG, "install patch so " + nativeLibDir);
        // The thresholds match SoCompat.hookSo. API 28 and above cannot reach this point because
        // of the earlier check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            SoCompat.V26.install(patchLoader, nativeLibDir);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            SoCompat.V24.install(patchLoader, nativeLibDir);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            SoCompat.V23.install(patchLoader, nativeLibDir);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            SoCompat.V14.install(patchLoader, nativeLibDir);
        } else {
            throw new InstallFailedException("只支持4.0及其以上版本");
        }
        PatchLogger.d(TAG, "install patch nativeLib " + nativeLibDir + " success!");
        return patchLoader;
    }

    /**
     * 补丁包移除文件
     */
    protected void uninstallDexAndLib(Application context, ClassLoader patchLoader, Patch patch) throws Throwable {
        PatchLogger.d(TAG, "uninstallDexAndLib patch " + patch);
        List<File> dexFiles = patch.getDexFiles();
        PatchLogger.d(TAG, "uninstallDexAndLib patch " + patch + " -> dex " + dexFiles);
        // A patch with no dex files counts as an uninstall failure even if it only carried a
        // native directory, and that exception then surfaces from install's rollback.
        if (dexFiles == null || dexFiles.isEmpty()) {
            throw new InstallFailedException("Uninstall Dex Failed!");
        } else {
            Object dexPathList = ReflectUtil.findField(patchLoader, "pathList").get(patchLoader);
            int dexFilesCount = dexFiles.size();
            // The dex element array is shrunk by as many entries as the patch has dex files; for
            // example, a patch with 3 dex files removes 3 elements.
            ReflectUtil.reduceFieldArray(dexPathList, "dexElements", dexFilesCount);
        }

        File nativeLibDir = patch.getNativeLibDirectory();
        if (nativeLibDir != null) {
            PatchLogger.d(TAG, "uninstallDexAndLib patch " + patch + " -> NativeLib " + nativeLibDir);
            Object dexPathList = ReflectUtil.findField(patchLoader, "pathList").get(patchLoader);
            // One entry is taken from nativeLibraryDirectories, matching the single directory a
            // patch supplies. From API 23 the nativeLibraryPathElements list, which SoCompat also
            // extends on those levels, is trimmed by one as well.
            ReflectUtil.reduceFieldList(dexPathList, "nativeLibraryDirectories", 1);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ReflectUtil.reduceFieldList(dexPathList, "nativeLibraryPathElements", 1);
            }
        }
    }

    /**
     * 执行入口方法
     */
    protected void launchPatchEntry(Application context, ClassLoader patchClassLoader, Patch
            patch)
            throws ClassNotFoundException,
            NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        String entryClassName = patch.getEntryClass();
        String entryMethodName = patch.getEntryMethod();
        PatchLogger.d(TAG, "patch: " + patch + "，launchPatchEntry class " + entryClassName + ", method " + entryMethodName);
        // A null or empty class name skips the entry entirely, and a class name with an empty
        // method name only loads the class.
        if (!TextUtils.isEmpty(entryClassName)) {
            Class<?> entryClass = patchClassLoader.loadClass(entryClassName);
            if (!TextUtils.isEmpty(entryMethodName)) {
                // 假设指定的是静态方法
                Method entryMethod = entryClass.getDeclaredMethod(patch.getEntryMethod(),
                        Application.class);
                // The method is looked up on the entry class with exactly one Application
                // parameter and invoked with a null receiver, passing the application.
                entryMethod.invoke(null, context);
            }
        }
    }
}
