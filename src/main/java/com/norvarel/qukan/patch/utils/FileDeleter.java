/*
 * Deletes patch files and directories, mostly on one background HandlerThread created in the
 * static initializer. Each WHAT_ClEAR_DIR message carries the File that the handler deletes. Calls
 * made on the main thread are deferred, while calls made on other threads delete at once.
 */
package com.norvarel.qukan.patch.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.norvarel.qukan.patch.PatchLogger;

import java.io.File;
import java.util.HashSet;

public class FileDeleter {
    private static final String TAG = "FileDeleter";
    private static final int WHAT_ClEAR_DIR = 1;
    private static final HashSet<File> WAITING_DELETE = new HashSet<>();

    static {
        HandlerThread handlerThread = new HandlerThread("");
        handlerThread.start();
        // Java allows this assignment before the declaration of backHandler below, and that
        // declaration has no initializer, so the value is kept.
        backHandler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == WHAT_ClEAR_DIR) {
                    File file = (File) msg.obj;
                    IOUtil.safeDeleteDirectory(file);
                    PatchLogger.i(TAG, "AndPatch clear Directory " + file);
                }
            }
        };
    }

    private static Handler backHandler;

    public static void clearDirectoryInBackground(File obsoletePatchPath) {
        // On the main thread the delete is posted with a delay of 120 * 1000 ms, which is two
        // minutes.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            IOUtil.safeDeleteDirectory(obsoletePatchPath);
        } else {
            backHandler.sendMessageDelayed(Message.obtain(null, WHAT_ClEAR_DIR, obsoletePatchPath), 120 * 1000);
        }
    }

    public static void deleteFile(boolean cleanAll, File file, long delay) {
        if (cleanAll) {
            // This drops every pending message, including earlier directory clears, before the new
            // delete is queued.
            backHandler.removeCallbacksAndMessages(null);
        }
        backHandler.sendMessageDelayed(Message.obtain(null, WHAT_ClEAR_DIR, file), delay);
    }

    public static Thread makeDeleteThread(final String path) {
        if (TextUtils.isEmpty(path)) {
            // An empty path yields a thread whose run does nothing.
            return new Thread();
        }
        return new Thread() {
            @Override
            public void run() {
                IOUtil.deleteFile(new File(path));
            }
        };
    }
}
