/*
 * Downloads a plugin APK and copies it into place only after its MD5 matches. retrieve writes the
 * download to a temp file in the cache directory given to setCache and blocks on a latch until the
 * asynchronous QDown download reports success or failure, forwarding progress to the plugin
 * manager's proxy callback. It then checks the temp file's MD5 and copies the file to the
 * destination. Static helpers fetch a URL over HttpURLConnection into a file or a string, after
 * doNotCheckHttps has set a TLS socket factory and a hostname verifier on HTTPS connections.
 */
package com.norvarel.qukan.plugin.retriever;

import android.support.annotation.NonNull;

import com.norvarel.qu.open.mdownload.real.IDownCallback;
import com.norvarel.qu.open.mdownload.real.QDown;
import com.norvarel.qukan.plugin.AndPluginManager;
import com.norvarel.qukan.plugin.RemotePlugin;
import com.norvarel.qukan.plugin.utils.FileUtils;
import com.norvarel.qukan.plugin.utils.IOUtils;
import com.norvarel.qukan.plugin.utils.SecurityUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicLong;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

public class UrlRetriever implements PluginRetriever {

    /**
     * Only setCache sets this; while it is null, the temp file resolves against the working
     * directory, because File treats a null parent as absent.
     */
    private File cacheDir;
    private AtomicLong ids = new AtomicLong(0);

    private long maxCacheSize = 10 * 1024 * 1024;

    @Override
    public void setCache(String cacheDir, long maxCacheSize) throws IOException {
        this.cacheDir = new File(cacheDir);
        this.maxCacheSize = maxCacheSize;
        FileUtils.makeDir(this.cacheDir);
    }

    @Override
    public File retrieve(RemotePlugin remotePlugin, String url, @NonNull String md5,
                         @NonNull String destPluginDirPath) throws IOException {
        // The temp file is named after the expected MD5, so two requests for the same MD5 share
        // one temp file.
        final File temp = buildTempFile(md5);
        FileUtils.makeFile(temp);
        // The latch has one count, so whichever of onFailed or onSuccess fires first releases the
        // thread waiting below.
        CountDownLatch latch = new CountDownLatch(1);
        QDown.with(url, temp.getAbsolutePath()).callAsync(new IDownCallback() {
            @Override
            public void onStart(String savePath) {

            }

            @Override
            public void onProgress(long soFarBytes, long totalBytes) {
                AndPluginManager.getInstance().getProxyCallback()
                        .onPluginRetrieveProgress(remotePlugin.name, remotePlugin.version, soFarBytes, totalBytes);
            }

            @Override
            public void onFailed(Throwable error) {
                // Failure is not flagged separately; it shows up only through the MD5 comparison
                // after the wait.
                latch.countDown();
            }

            @Override
            public void onSuccess(String filePath) {
                latch.countDown();
            }
        });
        try {
            // This waits with no timeout, so the calling thread stays blocked until a callback
            // runs; an interrupt is rethrown as an IOException.
            latch.await();
            String tempMd5 = SecurityUtils.md5(temp);
            // The comparison ignores case, so digests that differ only in letter case still match.
            if (md5.equalsIgnoreCase(tempMd5)) {
                final File target = new File(destPluginDirPath);
                IOUtils.copy(temp, target);
                return target;
            } else {
                throw new IOException("tmp md5 not match");
            }
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
    }

    private void downloadInternal(String url, File to) throws IOException {
        downloadNew(url, to);
    }

    /**
     * Runs the QDown download on the calling thread and turns any Throwable, errors included, into
     * an IOException that keeps the cause.
     */
    private void downloadNew(String url, File target) throws IOException {
        try {
            QDown.with(url, target.getAbsolutePath()).callSync();
        } catch (Throwable e) {
            e.printStackTrace();
            throw new IOException(e.getMessage(), e);
        }
    }

    @NonNull
    private File buildTempFile(String md5) {
        // For md5 "abc" this gives <cacheDir>/abc_download_temp.
        return new File(cacheDir, md5 + "_download_temp");
    }

    /**
     * Sends a GET with response caching off, redirects followed and a 30-second connect timeout;
     * any status other than 200 fails. Every Throwable, including that status failure, is rethrown
     * wrapped in a new IOException. The finally block disconnects and closes whichever streams
     * were opened.
     */
    private static void downloadWithUrlConnection(String urlPath, File file) throws IOException {
        InputStream in = null;
        FileOutputStream out = null;
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(urlPath);
            urlConnection = (HttpURLConnection) url.openConnection();
            doNotCheckHttps(urlConnection);
            urlConnection.setRequestMethod("GET");
            urlConnection.setDoInput(true);
            urlConnection.setUseCaches(false);
            urlConnection.setInstanceFollowRedirects(true);
            urlConnection.setConnectTimeout(30000);
            urlConnection.connect();
            int responseCode = urlConnection.getResponseCode();
            if (200 != responseCode) {
                throw new IOException("Response code not 200!!!");
            }
            in = urlConnection.getInputStream();
            out = new FileOutputStream(file);
            IOUtils.copy(in, out);
        } catch (Throwable e) {
            e.printStackTrace();
            throw new IOException(e);
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            IOUtils.closeQuietly(in);
            IOUtils.closeQuietly(out);
        }
    }

    /**
     * Only HTTPS connections are changed; a plain HTTP connection passes through untouched.
     */
    public static void doNotCheckHttps(HttpURLConnection urlConnection) {
        if (urlConnection instanceof HttpsURLConnection) {
            HttpsURLConnection httpsURLConnection = (HttpsURLConnection) urlConnection;
            trustAllHosts(httpsURLConnection);
            httpsURLConnection.getHostnameVerifier();
            httpsURLConnection.setHostnameVerifier(DO_NOT_VERIFY);
        }
    }

    // Installs a fresh TLS socket factory backed by the platform's default trust managers
    private static SSLSocketFactory trustAllHosts(HttpsURLConnection appConnection) {
        SSLSocketFactory oldFactory = appConnection.getSSLSocketFactory();
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            // With null key managers as well, the context falls back to the installed default key
            // managers too. A failure here is printed, and the connection keeps its old factory.
            sc.init(null, null, new SecureRandom());
            appConnection.setSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return oldFactory;
    }

    /**
     * Each check is passed to the default hostname verifier that HttpsURLConnection holds at call
     * time, so this accepts exactly the hosts that default accepts.
     */
    private static final HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    };

    /**
     * Uses the same request settings as downloadWithUrlConnection, but returns the body as a
     * string decoded with the platform default charset. Exceptions, including the non-200
     * IOException, propagate unwrapped.
     */
    public static String download(String url) throws IOException {
        URL u = new URL(url);
        InputStream in = null;
        HttpURLConnection urlConnection = null;
        try {
            urlConnection = (HttpURLConnection) u.openConnection();
            doNotCheckHttps(urlConnection);
            urlConnection.setRequestMethod("GET");
            urlConnection.setDoInput(true);
            urlConnection.setUseCaches(false);
            urlConnection.setInstanceFollowRedirects(true);
            urlConnection.setConnectTimeout(30000);
            urlConnection.connect();
            int responseCode = urlConnection.getResponseCode();
            if (200 != responseCode) {
                throw new IOException("Response code not 200!!!");
            }
            in = urlConnection.getInputStream();
            return IOUtils.toString(in, Charset.defaultCharset());
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            IOUtils.closeQuietly(in);
            IOUtils.closeQuietly(null);
        }
    }

}
