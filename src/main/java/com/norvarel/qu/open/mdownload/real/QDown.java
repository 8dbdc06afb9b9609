package com.norvarel.qu.open.mdownload.real;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a url to a file: QDown.with(url, savePath).callSync() or .callAsync(callback).
 * Only a 2xx answer counts; on failure nothing is left at savePath.
 */
public class QDown {

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "qdown-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    });

    private final String url;
    private final String savePath;

    private QDown(String url, String savePath) {
        this.url = url;
        this.savePath = savePath;
    }

    public static QDown with(String url, String savePath) {
        return new QDown(url, savePath);
    }

    public void callSync() throws IOException {
        download(null);
    }

    public void callAsync(final IDownCallback callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    download(callback);
                } catch (Throwable e) {
                    if (callback != null) {
                        callback.onFailed(e);
                    }
                    return;
                }
                if (callback != null) {
                    callback.onSuccess(savePath);
                }
            }
        });
    }

    private void download(IDownCallback callback) throws IOException {
        if (callback != null) {
            callback.onStart(url);
        }
        File target = new File(savePath);
        File parent = target.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        Response response = CLIENT.newCall(new Request.Builder().url(url).get().build()).execute();
        try {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            long total = body.contentLength();
            InputStream in = body.byteStream();
            FileOutputStream out = new FileOutputStream(target);
            long done = 0;
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    if (callback != null) {
                        callback.onProgress(done, total);
                    }
                }
                out.flush();
            } catch (IOException e) {
                out.close();
                target.delete();
                throw e;
            } finally {
                out.close();
            }
        } finally {
            response.close();
        }
    }
}
