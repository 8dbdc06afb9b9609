package com.norvarel.qukan.plugin.framework;

import android.os.Build;

import com.norvarel.qukan.plugin.utils.IOUtils;

import dalvik.system.DexFile;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * Compiles a plugin apk's dex ahead of its first load. Interpret mode runs dex2oat with the
 * interpret-only filter (fast to produce, Android 5 to 7); otherwise the runtime's own
 * optimisation is triggered by opening the dex.
 */
public class DexOptimizer {

    public interface ResultCallback {

        void onStart(File dexFile, File optimizedDir);

        void onSuccess(File dexFile, File optimizedDir, File optimizedFile);

        void onFailed(File dexFile, File optimizedDir, Throwable thr);
    }

    /**
     * Runs on the calling thread; callback may be null.
     */
    public static void optimize(File dexFile, File optimizedDir, boolean interpretMode, ResultCallback callback) {
        if (callback != null) {
            callback.onStart(dexFile, optimizedDir);
        }
        String name = dexFile.getName();
        int dot = name.lastIndexOf('.');
        File optimizedFile = new File(optimizedDir, (dot > 0 ? name.substring(0, dot) : name) + ".dex");
        try {
            if (interpretMode) {
                interpret(dexFile, optimizedFile);
            } else {
                DexFile.loadDex(dexFile.getAbsolutePath(), optimizedFile.getAbsolutePath(), 0).close();
            }
            if (callback != null) {
                callback.onSuccess(dexFile, optimizedDir, optimizedFile);
            }
        } catch (Throwable e) {
            if (callback != null) {
                callback.onFailed(dexFile, optimizedDir, e);
            }
        }
    }

    private static void interpret(File dexFile, File oatFile) throws IOException, InterruptedException {
        Process process = new ProcessBuilder("dex2oat",
                "--dex-file=" + dexFile.getAbsolutePath(),
                "--oat-file=" + oatFile.getAbsolutePath(),
                "--instruction-set=" + instructionSet(),
                "--compiler-filter=interpret-only")
                .redirectErrorStream(true)
                .start();
        String output = IOUtils.toString(process.getInputStream(), Charset.defaultCharset());
        int code = process.waitFor();
        if (code != 0) {
            throw new IOException("dex2oat exited with " + code + ": " + output);
        }
    }

    private static String instructionSet() {
        String abi = Build.SUPPORTED_ABIS[0];
        if (abi.startsWith("arm64")) {
            return "arm64";
        } else if (abi.startsWith("arm")) {
            return "arm";
        } else if (abi.equals("x86_64")) {
            return "x86_64";
        } else if (abi.startsWith("mips64")) {
            return "mips64";
        } else if (abi.startsWith("mips")) {
            return "mips";
        }
        return abi;
    }
}
