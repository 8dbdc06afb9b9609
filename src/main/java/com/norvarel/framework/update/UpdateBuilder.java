package com.norvarel.framework.update;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.norvarel.framework.core.security.MD5Utils;
import com.norvarel.framework.core.utils.AppUtil;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.core.utils.StringUtil;
import com.norvarel.framework.http.basic.OkHttpManager;
import com.norvarel.framework.http.model.ProgressUpdateEvent;
import com.norvarel.framework.update.basic.UpdateInitializer;
import com.norvarel.framework.update.download.IUpdateCallback;
import com.norvarel.framework.update.exception.DownloadFileMd5CheckException;
import com.norvarel.framework.update.update.model.UpdateDataItem;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * One app-update session. check() asks the upgrade url (GET with params and headers) whether a
 * newer version exists; the answer is {"code":0,"message":"...","data":{UpdateDataItem}}, data
 * absent or null when there is nothing new. download() fetches the package into savePath with
 * progress, checks its md5 and opens the installer; preload() fetches it silently so a later
 * install() can use it; back() lets a running download go on in the background (with a
 * notification). All callbacks come on the main thread.
 * The system property "wallpaper.server" (e.g. "http://127.0.0.1:8080"), when set, replaces the
 * scheme, host and port of the upgrade url.
 */
public class UpdateBuilder {

    private static final String TAG = "UpdateBuilder";
    private static final String SERVER_PROPERTY = "wallpaper.server";
    private static final String SP_NAME = "app_upgrade";
    private static final String KEY_DISMISSED_DOT = "dismissed_red_dot";
    private static final int NOTIFICATION_ID = 0x75706772;

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static final OkHttpClient CLIENT = OkHttpManager.getInstance().getSimpleClient();

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private String url;
    private Map<String, String> params = new HashMap<>();
    private Map<String, String> headers = new HashMap<>();
    private String savePath;
    private int icon;
    private IUpdateCallback callback;

    private volatile UpdateDataItem item;
    private volatile boolean downloading;
    /**
     * Progress goes to the callback; failures are "not now".
     */
    private volatile boolean foreground;
    private volatile boolean installWhenDone;

    public UpdateBuilder(Context context) {
        this.context = context.getApplicationContext();
    }

    public UpdateBuilder url(String url) {
        this.url = url;
        return this;
    }

    public UpdateBuilder params(Map<String, String> params) {
        this.params = params == null ? new HashMap<String, String>() : params;
        return this;
    }

    public UpdateBuilder headers(Map<String, String> headers) {
        this.headers = headers == null ? new HashMap<String, String>() : headers;
        return this;
    }

    public UpdateBuilder savePath(String savePath) {
        this.savePath = savePath;
        return this;
    }

    /**
     * Small icon of the background-download notification.
     */
    public UpdateBuilder icon(int icon) {
        this.icon = icon;
        return this;
    }

    public UpdateBuilder callback(IUpdateCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * A failed check (network, bad answer) is only logged.
     */
    public void check() {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String body = fetch(buildCheckUrl());
                    JSONObject json = new JSONObject(body);
                    String message = json.optString("message", "");
                    JSONObject data = json.optJSONObject("data");
                    final UpdateDataItem offered = data == null ? null : JSONUtils.toObj(data.toString(), UpdateDataItem.class);
                    final boolean hasNew = offered != null && !TextUtils.isEmpty(offered.url)
                            && StringUtil.getLong(offered.smallVersion, -1) > AppUtil.getAppVersion();
                    if (hasNew) {
                        // A version whose red dot was dismissed keeps only its dialog.
                        String dismissed = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                                .getString(KEY_DISMISSED_DOT, "");
                        if (TextUtils.equals(dismissed, offered.smallVersion)) {
                            offered.displayMode = offered.displayMode == 3 ? 2 : offered.displayMode == 1 ? 0 : offered.displayMode;
                        }
                        item = offered;
                    }
                    final boolean needDownload = hasNew && !isPackageReady(offered);
                    final String rawData = hasNew ? null : message;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onCheck(hasNew, needDownload, hasNew ? offered : null, rawData, false);
                            }
                        }
                    });
                } catch (Exception e) {
                    Log.e(TAG, "upgrade check failed", e);
                }
            }
        });
    }

    /**
     * Downloads in the foreground and installs when done.
     */
    public void download() {
        foreground = true;
        installWhenDone = true;
        startDownload();
    }

    /**
     * After a failed download: the same as download().
     */
    public void retry() {
        download();
    }

    /**
     * Downloads silently, without installing; a running download is left as it is.
     */
    public void preload() {
        if (downloading) {
            return;
        }
        foreground = false;
        installWhenDone = false;
        startDownload();
    }

    /**
     * The running download goes on without progress callbacks, shown in a notification.
     */
    public void back() {
        foreground = false;
    }

    /**
     * Opens the installer for the checked package, if it is there.
     */
    public void install() {
        final UpdateDataItem current = item;
        if (current == null || !isPackageReady(current)) {
            Log.w(TAG, "install: no checked package");
            return;
        }
        AppUtil.openApk(context, apkFile(current));
        if (callback != null) {
            callback.onInstall();
        }
    }

    /**
     * Remembers that the red dot of this version (its smallVersion) was dismissed; later checks
     * offer that version without the dot.
     */
    public void dismissRedDot(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        sp.edit().putString(KEY_DISMISSED_DOT, tag).apply();
    }

    private synchronized void startDownload() {
        final UpdateDataItem current = item;
        if (current == null || downloading) {
            return;
        }
        if (isPackageReady(current)) {
            finishDownload(current, apkFile(current));
            return;
        }
        downloading = true;
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                File file = apkFile(current);
                try {
                    fetchTo(current.url, file);
                    if (!TextUtils.isEmpty(current.md5) && !current.md5.equalsIgnoreCase(MD5Utils.getFileMd5(file.getPath()))) {
                        file.delete();
                        throw new DownloadFileMd5CheckException("md5 mismatch for " + current.url);
                    }
                    downloading = false;
                    cancelNotification();
                    finishDownload(current, file);
                } catch (final Exception e) {
                    downloading = false;
                    cancelNotification();
                    final boolean now = !foreground;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onFailed(e, now, current.force == 1);
                            }
                        }
                    });
                }
            }
        });
    }

    private void finishDownload(UpdateDataItem current, final File file) {
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(file.getAbsolutePath());
                }
                if (installWhenDone) {
                    install();
                }
            }
        });
    }

    private String buildCheckUrl() {
        HttpUrl parsed = HttpUrl.parse(url);
        if (parsed == null) {
            throw new IllegalArgumentException("invalid upgrade url: " + url);
        }
        HttpUrl.Builder builder = parsed.newBuilder();
        String server = System.getProperty(SERVER_PROPERTY);
        HttpUrl serverUrl = TextUtils.isEmpty(server) ? null : HttpUrl.parse(server);
        if (serverUrl != null) {
            builder.scheme(serverUrl.scheme()).host(serverUrl.host()).port(serverUrl.port());
        }
        for (Map.Entry<String, String> param : params.entrySet()) {
            builder.addQueryParameter(param.getKey(), param.getValue());
        }
        return builder.build().toString();
    }

    private String fetch(String target) throws IOException {
        Response response = CLIENT.newCall(request(target)).execute();
        try {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code());
            }
            return body.string();
        } finally {
            response.close();
        }
    }

    private void fetchTo(String target, File file) throws IOException {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        Response response = CLIENT.newCall(request(target)).execute();
        try {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code());
            }
            final long total = body.contentLength();
            InputStream in = body.byteStream();
            FileOutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                long done = 0;
                int lastPercent = -1;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    int percent = total > 0 ? (int) (done * 100 / total) : -1;
                    if (percent != lastPercent || total <= 0) {
                        lastPercent = percent;
                        reportProgress(done, total);
                    }
                }
                out.flush();
            } finally {
                out.close();
            }
        } catch (IOException e) {
            file.delete();
            throw e;
        } finally {
            response.close();
        }
    }

    private Request request(String target) {
        Request.Builder builder = new Request.Builder().url(target).get();
        for (Map.Entry<String, String> header : headers.entrySet()) {
            if (header.getKey() != null && header.getValue() != null) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        return builder.build();
    }

    private void reportProgress(final long done, final long total) {
        if (foreground) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onProgress(new ProgressUpdateEvent(done, total));
                    }
                }
            });
        } else if (installWhenDone) {
            showNotification(done, total);
        }
    }

    private void showNotification(long done, long total) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        int percent = total > 0 ? (int) (done * 100 / total) : 0;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, UpdateInitializer.CHANNEL_ID)
                .setSmallIcon(icon)
                .setContentTitle(item == null || TextUtils.isEmpty(item.title) ? "" : item.title)
                .setOnlyAlertOnce(true)
                .setOngoing(true)
                .setProgress(100, percent, total <= 0);
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    private void cancelNotification() {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(NOTIFICATION_ID);
        }
    }

    private File apkFile(UpdateDataItem current) {
        return new File(savePath, "upgrade_" + current.smallVersion + ".apk");
    }

    /**
     * The package is saved and, when an md5 was given, matches it.
     */
    private boolean isPackageReady(UpdateDataItem current) {
        if (TextUtils.isEmpty(savePath)) {
            return false;
        }
        File file = apkFile(current);
        if (!file.isFile() || file.length() == 0) {
            return false;
        }
        return TextUtils.isEmpty(current.md5) || current.md5.equalsIgnoreCase(MD5Utils.getFileMd5(file.getPath()));
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
