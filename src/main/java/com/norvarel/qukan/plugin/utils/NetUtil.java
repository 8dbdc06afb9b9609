/*
 * Fetches text over HTTP(S) with GET and posts a JSON array with POST, returning each response
 * body decoded as a string. Both request methods call doNotCheckHttps right after opening the
 * connection. For HTTPS that installs a TLS socket factory whose server check defers to the
 * platform's default trust manager, and a hostname verifier that defers to the default verifier. A
 * 200 response body is read through toString, which drains the stream into memory with the bounded
 * copy loop. closeQuietly releases streams in the finally blocks.
 */
package com.norvarel.qukan.plugin.utils;

import android.support.annotation.NonNull;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.json.JSONArray;

/**
 * 网络工具类
 */
public class NetUtil
{

    /**
     * Shared by every TLS context built in trustAllHosts; server certificate checks are passed to
     * the platform default trust manager and no accepted issuers are advertised.
     */
    private final static TrustManager[] trustAllCerts = new TrustManager[]{new X509TrustManager()
    {
        @Override
        public X509Certificate[] getAcceptedIssuers()
        {
            return new X509Certificate[0];
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException
        {

        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException
        {
            // A fresh default trust manager is looked up on every server check, so nothing is
            // cached between handshakes.
            defaultTrustManager().checkServerTrusted(chain, authType);
        }
    }};

    /**
     * Initialising the factory with a null KeyStore loads the platform's default trust store; the
     * first X509TrustManager found is returned. Any GeneralSecurityException is rethrown as a
     * CertificateException, so it surfaces as the type checkServerTrusted declares.
     */
    private static X509TrustManager defaultTrustManager() throws CertificateException
    {
        try
        {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            for (TrustManager tm : tmf.getTrustManagers())
            {
                if (tm instanceof X509TrustManager)
                {
                    return (X509TrustManager) tm;
                }
            }
        } catch (GeneralSecurityException e)
        {
            throw new CertificateException(e);
        }
        throw new CertificateException("No default X509TrustManager");
    }

    /**
     * 0x400 is 1024 bytes, so DEFAULT_BUFF_SIZE below works out to 8 * 1024 = 8192.
     */
    public static final int K = 0x400;

    /**
     * Reads the default verifier on each call rather than storing it, so a later change to
     * HttpsURLConnection's default also takes effect here.
     */
    private final static HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier()
    {
        @Override
        public boolean verify(String hostname, SSLSession session)
        {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    };

    /**
     * If building the TLS context fails, the stack trace is printed and the connection keeps its
     * existing factory; in either case the factory in place before the call is returned.
     */
    private static SSLSocketFactory trustAllHosts(HttpsURLConnection connection)
    {
        SSLSocketFactory oldFactory = connection.getSSLSocketFactory();
        try
        {
            SSLContext sc = SSLContext.getInstance("TLS");

            sc.init(null, trustAllCerts, new SecureRandom());

            connection.setSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return oldFactory;
    }

    /**
     * Only the connect timeout is set (30 000 ms), so reading the body can block without limit; a
     * response code other than 200 becomes an IOException for the caller.
     */
    public static String download(String baseUrl) throws Exception
    {
        URL url = new URL(baseUrl);
        HttpURLConnection connection = null;
        InputStream stream = null;
        try
        {
            connection = (HttpURLConnection) url.openConnection();
            doNotCheckHttps(connection);
            connection.setRequestMethod("GET");
            connection.setDoInput(true);
            connection.setUseCaches(false);
            connection.setInstanceFollowRedirects(true);
            connection.setConnectTimeout(30000);
            connection.connect();
            int code = connection.getResponseCode();

            if (HttpURLConnection.HTTP_OK == code)
            {
                stream = connection.getInputStream();
                // The body is decoded with the platform default charset, not with any charset the
                // server declares.
                return toString(stream, Charset.defaultCharset());
            }
            throw new IOException("Response code not 200!!!");
        } finally
        {
            if (connection != null)
            {
                connection.disconnect();
            }
            closeQuietly(stream);
            closeQuietly(null);
        }
    }

    /**
     * Reads until end of stream; the ByteArrayOutputStream is closed here, but the caller still
     * owns the input stream.
     */
    public static String toString(InputStream input, Charset charset) throws IOException
    {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        try
        {
            copy(input, output);
            return new String(output.toByteArray(), charset);
        } finally
        {
            closeQuietly(output);
        }
    }

    /**
     * A null argument is a no-op; unchecked exceptions from close still propagate, while checked
     * ones are swallowed.
     */
    public static void closeQuietly(Closeable closeable)
    {
        try
        {
            if (closeable != null)
            {
                closeable.close();
            }
        } catch (RuntimeException rethrown)
        {
            throw rethrown;
        } catch (Exception ignored)
        {
            // ignore exception
        }
    }

    /**
     * Plain HTTP connections pass through unchanged; both callers invoke this before any request
     * setup or connect, which is when the factory and verifier are applied.
     */
    public static void doNotCheckHttps(HttpURLConnection connection)
    {
        if (connection instanceof HttpsURLConnection)
        {
            HttpsURLConnection httpsConnection = (HttpsURLConnection) connection;
            trustAllHosts(httpsConnection);
            httpsConnection.getHostnameVerifier();
            httpsConnection.setHostnameVerifier(DO_NOT_VERIFY);
        }
    }

    public static long copy(InputStream from, OutputStream to) throws IOException
    {
        // A limit of -1 falls into the limit <= 0 case below, meaning copy until end of stream.
        return copy(from, to, -1);
    }

    public static long copy(InputStream from, OutputStream to, long limit) throws IOException
    {
        return copy(from, to, limit, DEFAULT_BUFF_SIZE);
    }

    public static final int DEFAULT_BUFF_SIZE = 8 * K;

    /**
     * Returns the number of bytes copied; neither stream is closed or flushed here.
     */
    public static long copy(InputStream from, OutputStream to, long limit, int bufSize) throws IOException
    {
        checkNotNull(from);
        checkNotNull(to);

        if (bufSize <= 0)
        {
            bufSize = DEFAULT_BUFF_SIZE;
        }

        long count = 0;
        // Any non-positive limit means no limit.
        if (limit <= 0)
        {
            limit = Long.MAX_VALUE;
        }
        byte[] buf = new byte[bufSize];
        int readLen;
        while (limit > 0)
        {
            // Example with limit 10000 and bufSize 8192: the first pass may read a full 8192
            // bytes, leaving 1808, so the next read is capped at 1808 and the loop then stops at
            // zero.
            if (bufSize <= limit)
            {
                readLen = from.read(buf);
            } else
            {
                readLen = from.read(buf, 0, (int) limit);
            }
            if (-1 == readLen)
            {
                break;
            }
            to.write(buf, 0, readLen);
            count += readLen;
            limit -= readLen;
        }

        return count;
    }

    @NonNull
    public static <T> T checkNotNull(T value)
    {
        if (value == null)
        {
            throw new NullPointerException();
        }
        return value;
    }

    /**
     * Unlike download, every failure, including a non-200 code, ends in the empty-string return,
     * so callers cannot tell an error apart from an empty body.
     */
    public static String logReport(String baseUrl, JSONArray jsonArray, Map<String, Object> headers)
    {
        HttpURLConnection connection = null;
        InputStream stream = null;
        try
        {
            URL url = new URL(baseUrl);
            connection = (HttpURLConnection) url.openConnection();
            doNotCheckHttps(connection);
            if (headers != null)
            {
                for (Map.Entry<String, Object> entry : headers.entrySet())
                {
                    // A null header value throws here and, through the catch below, yields "".
                    connection.setRequestProperty(entry.getKey(), entry.getValue().toString());
                }
            }
            connection.setRequestMethod("POST");
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setInstanceFollowRedirects(true);
            connection.setConnectTimeout(30000);
            byte[] params = null;
            // An empty array sends no body and no Content-Length header; jsonArray itself must be
            // non-null.
            if (jsonArray.length() > 0)
            {
                // Encoded with the platform default charset, so Content-Length is the byte count
                // of that encoding rather than the character count.
                params = jsonArray.toString().getBytes();
                connection.setRequestProperty("Content-Length", String.valueOf(params.length));
            }
            connection.connect();

            // The body is written after connect() and before getResponseCode, which is when the
            // request is actually completed.
            if (params != null && params.length > 0)
            {
                OutputStream op = connection.getOutputStream();
                op.write(params);
                op.flush();
                op.close();
            }

            int code = connection.getResponseCode();

            if (HttpURLConnection.HTTP_OK == code)
            {
                stream = connection.getInputStream();
                return toString(stream, Charset.defaultCharset());
            }
            throw new IOException("Response code not 200!!!");

        } catch (Exception ex)
        {
            return "";
        } finally
        {
            if (connection != null)
            {
                connection.disconnect();
            }
            closeQuietly(stream);
            closeQuietly(null);
        }
    }
}
