/*
 * Blocking HTTP and HTTPS requests that read the whole response body as UTF-8 text. Both methods
 * follow the same steps: open the connection, set a 5-second connect timeout, write an optional
 * body, read the body only on status 200, and disconnect in finally. They differ on failure:
 * dohttp lets exceptions reach the caller, while dohttps catches them, reports them to the
 * optional callback and returns the exception message. The singleton holds no state.
 */
package com.norvarel.qukan.ad.ads.net;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

@SuppressLint("TrulyRandom")
public class HttpUtils {
    public enum HTTP_METHOD {
        GET, POST
    }

    private static HttpUtils mInstance;

    /**
     * The instance has no fields, so the singleton only saves allocations.
     */
    public static HttpUtils getInstance() {
        if (mInstance == null) {
            synchronized (HttpUtils.class) {
                if (mInstance == null) {
                    mInstance = new HttpUtils();
                }
            }
        }
        return mInstance;
    }

    private HttpUtils() {

    }

    /**
     * use http Protocol
     *
     * @param url       the url to request
     * @param parameter request body, may be empty
     * @param method    HTTP_METHOD.POST or HTTP_METHOD.GET
     * @return the response body, or "http code:" followed by the status for a non-200 response
     */
    public String dohttp(String url, String parameter, HTTP_METHOD method) throws Exception {
        String res = "";
        // A null or empty URL returns "" without opening a connection.
        if (TextUtils.isEmpty(url)) {
            return res;
        }
        HttpURLConnection conn = null;
        InputStream inStream = null;
        try {
            URL serviceUrl = new URL(url);
            conn = (HttpURLConnection) serviceUrl.openConnection();
            // Only connecting is bounded; no read timeout is set here, so reading uses the
            // connection's default.
            conn.setConnectTimeout(5000);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            // Without POST the method stays at HttpURLConnection's default, GET.
            if (method == HTTP_METHOD.POST) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
            }
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Content-Type", "application/xml; charset=UTF-8");
            if (!TextUtils.isEmpty(parameter)) {
                byte[] b = parameter.getBytes("UTF-8");
                // The length is set before the first write, while headers can still change.
                conn.setRequestProperty("Content-Length", String.valueOf(b.length));
                conn.getOutputStream().write(b);
            }
            // Closing the output stream completes the request body before the status is read.
            if (method == HTTP_METHOD.POST) {
                conn.getOutputStream().flush();
                conn.getOutputStream().close();
            }
            // This call sends the request if it has not been sent yet, and it can throw on network
            // errors.
            int httpcode = conn.getResponseCode();
            if (httpcode == HttpURLConnection.HTTP_OK) {
                inStream = conn.getInputStream();
                ByteArrayOutputStream byteout = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len = 0;
                // Reads in 1024-byte chunks until read returns -1, so the whole body is buffered
                // in memory.
                while ((len = inStream.read(buffer)) != -1) {
                    byteout.write(buffer, 0, len);
                }
                res = byteout.toString("UTF-8");
                byteout.close();
            } else {
                // For example, a 404 response returns the string "http code:404".
                res = "http code:" + httpcode;
            }
        } finally {
            // Cleanup errors are swallowed so they do not replace the result or the exception
            // already thrown.
            try {
                if (conn != null) {
                    conn.disconnect();
                }
                if (inStream != null) {
                    inStream.close();
                }
            } catch (Exception e) {
            }
        }

        return res;

    }

    /**
     *
     * use Https Protocol
     *
     * @param url       the https url to request
     * @param parameter request body, may be empty
     * @param method    HTTP_METHOD.POST or HTTP_METHOD.GET
     * @return the response body, "" for a non-200 response, or the error message on failure
     */
    public String dohttps(String url, String parameter, HTTP_METHOD method, com.norvarel.qukan.ad.ads.net.ADSLoader.CallBack callback) {
        String result = "";
        if (TextUtils.isEmpty(url)) {
            return result;
        }
        HttpsURLConnection connection = null;
        InputStream inputStream = null;
        try {

            URL myurl = new URL(url);
            // A new TLS context is built on every call.
            SSLContext sslcontext = SSLContext.getInstance("TLS");
            // null trust managers: the platform's default certificate checks apply
            sslcontext.init(null,
                    null,
                    new SecureRandom());
            // This replaces the process-wide default socket factory for all later
            // HttpsURLConnections, not just this one.
            HttpsURLConnection.setDefaultSSLSocketFactory(sslcontext.getSocketFactory());
            connection = (HttpsURLConnection) myurl.openConnection();
            connection.setConnectTimeout(5000);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            if (method == HTTP_METHOD.POST) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
            }
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Charset", "UTF-8");
            connection.setRequestProperty("accept", "application/xml");
            connection.setRequestProperty("Content-Type", "application/xml; charset=UTF-8");
            if (!TextUtils.isEmpty(parameter)) {
                byte[] b = parameter.toString().getBytes("UTF-8");
                connection.setRequestProperty("Content-Length", String.valueOf(b.length));
                connection.getOutputStream().write(b);
            }
            if (method == HTTP_METHOD.POST) {
                connection.getOutputStream().flush();
                connection.getOutputStream().close();
            }
            int resultCode = connection.getResponseCode();
            // Any other status leaves result as "".
            if (resultCode == HttpURLConnection.HTTP_OK) {
                inputStream = connection.getInputStream();
                ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int length = 0;
                while ((length = inputStream.read(buffer)) != -1) {
                    outSteam.write(buffer, 0, length);
                }
                result = outSteam.toString("UTF-8");
                outSteam.close();
            }
        } catch (Exception e) {
            // When a callback is given, the caller gets both onError and the returned message.
            if (callback != null)
                callback.onError(e);
            // getMessage may be null, so this method can return null.
            result = e.getMessage();
        } finally {
            try {
                // The connection is null when the URL failed to parse, and inputStream is null on
                // non-200 responses; the exception from either is swallowed, which also skips
                // closing the stream when disconnect fails.
                connection.disconnect();
                inputStream.close();
            } catch (Exception e) {
            }
        }
        return result;
    }

}
