/*
 * Starts hotfix patch installation through the shared AndPatchInstaller instance and logs whatever
 * the installer reports back. install builds a config and attaches the logging listener first.
 * Only then does it call install, with the URL from getPatchUrl and an empty parameter map, so the
 * config and listener are in place when installation starts.
 */
package com.lanmerio.wallpaper.shell.hotfix;

import android.app.Application;
import android.util.Log;

import com.norvarel.open.qbase.hotfix.AndPatchInstaller;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class Patch {
    private final static String TAG = Patch.class.getSimpleName();

    public static void install(Application context) {
        AndPatchInstaller.Config config = new AndPatchInstaller.Config();
        // Ten minutes converts to 600000 ms between polls.
        config.setPollGap(TimeUnit.MINUTES.toMillis(10));
        // The synchronous install wait comes out as 1000 ms.
        config.setSyncInstallTimeout(TimeUnit.MILLISECONDS.toMillis(1000));

        Map<String, String> params = new HashMap<>();

        AndPatchInstaller.ins().setConfig(config);
        AndPatchInstaller.ins().setListener(new ReportLog());
        AndPatchInstaller.ins().install(context,getPatchUrl(), params,false);
    }

    /**
     * Each callback only writes one info-level line under the class tag; nothing is retried,
     * rethrown or sent anywhere.
     */
    static class ReportLog implements AndPatchInstaller.ReportListener {
        @Override
        public void reportPatchInstallation(List<Map<String, Object>> maps) {
            Log.i(TAG, "reportPatchInstallation() called with: maps = [" + maps + "]");
        }

        @Override
        public void reportInstallFailure(Throwable e) {
            Log.i(TAG, "reportInstallFailure() called with: e = [" + e + "]");
        }

        @Override
        public void reportJvmCrash() {
            Log.i(TAG, "reportJvmCrash() called");
        }

    }

    private static String getPatchUrl() {
        // The trailing 371 is the same platform id used by the Allspark and web cache providers.
        // The system property "wallpaper.server" points the host elsewhere (see README).
        return System.getProperty("wallpaper.server", "https://api-platform.hotfix.example") + "/app/getHotFixV2/371";
    }
}
