package com.norvarel.open.qbase.hotfix;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.norvarel.qukan.patch.AndPatch;
import com.norvarel.qukan.patch.AndPatchProfile;
import com.norvarel.qukan.patch.PatchConfig;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Brings the patch library up for the app: installs the cached patches at start (waiting up to
 * the sync timeout), then checks the server every poll gap and installs what changed. What the
 * library records is handed to the report listener after each round.
 */
public class AndPatchInstaller {

    private static final AndPatchInstaller INSTANCE = new AndPatchInstaller();

    private Config config = new Config();
    private ReportListener listener;
    private AndPatch andPatch;
    private ScheduledExecutorService executor;

    public static AndPatchInstaller ins() {
        return INSTANCE;
    }

    public void setConfig(Config config) {
        this.config = config;
    }

    public void setListener(ReportListener listener) {
        this.listener = listener;
    }

    /**
     * @param url    address of the patch list
     * @param params added to the url as query parameters
     * @param debug  logs at debug level
     */
    public synchronized void install(Application application, String url, Map<String, String> params, boolean debug) {
        if (andPatch != null) {
            return;
        }
        try {
            Uri.Builder builder = Uri.parse(url).buildUpon();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
            PackageInfo packageInfo = application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
            PatchConfig patchConfig = new PatchConfig.Builder()
                    .debug(debug)
                    .verifyProcessName(true)
                    .verifyVersionName(true)
                    .verifyVersionCode(true)
                    .build();
            andPatch = new AndPatch(application, patchConfig, Application.getProcessName(),
                    packageInfo.versionName, packageInfo.versionCode, builder.build().toString());
        } catch (Throwable e) {
            report(e);
            return;
        }
        watchCrash();

        executor = Executors.newSingleThreadScheduledExecutor();
        Future<?> startup = executor.submit(() -> startup(true));
        try {
            startup.get(config.syncInstallTimeout, TimeUnit.MILLISECONDS);
        } catch (Throwable e) {
            // The start round goes on in the background past the timeout.
        }
        if (config.pollGap > 0) {
            executor.scheduleWithFixedDelay(() -> startup(false), config.pollGap, config.pollGap, TimeUnit.MILLISECONDS);
        }
    }

    private void startup(boolean appStartup) {
        try {
            andPatch.startup(appStartup);
        } catch (Throwable e) {
            report(e);
        }
        if (listener != null) {
            listener.reportPatchInstallation(AndPatchProfile.fetchProfile());
        }
    }

    private void report(Throwable e) {
        e.printStackTrace();
        if (listener != null) {
            listener.reportInstallFailure(e);
        }
    }

    /**
     * Tells the listener when the process dies of an uncaught error while patches are installed.
     */
    private void watchCrash() {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            if (listener != null && !andPatch.getInstalledPatch().isEmpty()) {
                listener.reportJvmCrash();
            }
            if (previous != null) {
                previous.uncaughtException(thread, throwable);
            }
        });
    }

    public static class Config {

        private long pollGap;
        private long syncInstallTimeout;

        /**
         * Milliseconds between server checks; 0 checks only at start.
         */
        public void setPollGap(long pollGap) {
            this.pollGap = pollGap;
        }

        /**
         * Milliseconds install waits for the start round.
         */
        public void setSyncInstallTimeout(long syncInstallTimeout) {
            this.syncInstallTimeout = syncInstallTimeout;
        }
    }

    public interface ReportListener {

        void reportPatchInstallation(List<Map<String, Object>> maps);

        void reportInstallFailure(Throwable e);

        void reportJvmCrash();
    }
}
