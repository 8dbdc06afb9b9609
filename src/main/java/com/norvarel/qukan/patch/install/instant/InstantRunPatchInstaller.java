package com.norvarel.qukan.patch.install.instant;

import android.app.Application;
import android.text.TextUtils;

import com.norvarel.qukan.patch.Patch;
import com.norvarel.qukan.patch.PatchLogger;
import com.norvarel.qukan.patch.install.multidex.InstallFailedException;
import com.norvarel.qukan.patch.install.multidex.PatchInstaller;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Installs a patch beside the app instead of into its class loader: the patch dex gets its own
 * loader, parented by the app's, kept in patch.classLoader, and the patch's entry method is run.
 * Uninstalling lets go of that loader.
 */
public class InstantRunPatchInstaller implements PatchInstaller {

    private static final String TAG = "InstantRunPatchInstaller";

    @Override
    public void install(Application context, Patch patch) throws InstallFailedException {
        if (patch == null) {
            return;
        }
        List<File> dexFiles = patch.getDexFiles();
        if (dexFiles == null || dexFiles.isEmpty()) {
            throw new InstallFailedException("Patch " + patch + " has no dex!");
        }
        StringBuilder dexPath = new StringBuilder();
        for (File dexFile : dexFiles) {
            if (dexPath.length() > 0) {
                dexPath.append(File.pathSeparator);
            }
            dexPath.append(dexFile.getAbsolutePath());
        }
        File nativeLibDir = patch.getNativeLibDirectory();
        try {
            ClassLoader patchLoader = new DexClassLoader(dexPath.toString(),
                    patch.getOptimizedDirectory().getAbsolutePath(),
                    nativeLibDir == null ? null : nativeLibDir.getAbsolutePath(),
                    context.getClassLoader());
            PatchLogger.d(TAG, "install patch " + patch + " dex " + dexFiles);
            // The entry is a static method taking the Application, as for multidex patches.
            if (!TextUtils.isEmpty(patch.getEntryClass())) {
                Class<?> entryClass = patchLoader.loadClass(patch.getEntryClass());
                if (!TextUtils.isEmpty(patch.getEntryMethod())) {
                    Method entryMethod = entryClass.getDeclaredMethod(patch.getEntryMethod(), Application.class);
                    entryMethod.invoke(null, context);
                }
            }
            patch.classLoader = patchLoader;
        } catch (Throwable e) {
            throw new InstallFailedException(e);
        }
    }

    @Override
    public void uninstall(Application context, Patch patch) throws InstallFailedException {
        if (patch == null || patch.classLoader == null) {
            throw new InstallFailedException("Patch " + patch + " is not installed!");
        }
        patch.classLoader = null;
        PatchLogger.d(TAG, "uninstall patch " + patch);
    }

    @Override
    public boolean uninstallQuality(Application context, Patch patch) {
        try {
            uninstall(context, patch);
            return true;
        } catch (InstallFailedException e) {
            e.printStackTrace();
            return false;
        }
    }
}
