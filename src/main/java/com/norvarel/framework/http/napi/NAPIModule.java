package com.norvarel.framework.http.napi;

import android.os.SystemClock;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.framework.core.utils.ThreadUtil;
import com.norvarel.framework.http.dns.QttHttpDNS;
import com.norvarel.framework.http.napi.handler.StringRequestHandler;
import com.norvarel.framework.http.napi.util.Util;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The INAPIModule on OkHttp. Asynchronous requests run on the shared background pool.
 */
public class NAPIModule implements INAPIModule {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final long PROGRESS_PERIOD_MS = 100;

    private static final NAPIModule INSTANCE = new NAPIModule();

    private final List<Intercept> intercepts = new CopyOnWriteArrayList<>();
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .dns(new okhttp3.Dns() {
                @Override
                public List<InetAddress> lookup(String hostname) throws UnknownHostException {
                    // HttpDNS answers only once it has been switched on (QttHttpDNS.openDns).
                    QttHttpDNS dns = QttHttpDNS.getInstance(App.get());
                    return dns.isEnableDns() ? dns.okDns().lookup(hostname) : okhttp3.Dns.SYSTEM.lookup(hostname);
                }
            })
            .build();

    public static INAPIModule napi() {
        return INSTANCE;
    }

    @Override
    public <T> HttpHolder exec(final Method method, final String url, final Map<String, String> headers,
                               final List<NameValueUtils.NameValuePair> params, final Configure configure,
                               HttpRequestHandler<T> handler) {
        return enqueue(new Supplier<HttpRequest>() {
            @Override
            public HttpRequest get() {
                return buildRequest(method, url, headers, params, configure, null);
            }
        }, handler);
    }

    @Override
    public <T> HttpHolder exec(Method method, String url, Map<String, String> headers,
                               List<NameValueUtils.NameValuePair> params, HttpRequestHandler<T> handler) {
        return exec(method, url, headers, params, null, handler);
    }

    @Override
    public <T> HttpHolder exec(final Method method, final String url, final Configure configure,
                               HttpRequestHandler<T> handler, final Supplier<Map<String, String>> headers,
                               final Supplier<List<NameValueUtils.NameValuePair>> params) {
        return enqueue(new Supplier<HttpRequest>() {
            @Override
            public HttpRequest get() {
                return buildRequest(method, url, headers.get(), params.get(), configure, null);
            }
        }, handler);
    }

    @Override
    public HttpHolder postString(final String url, final Map<String, String> headers, final String body,
                                 HttpRequestHandler<String> handler) {
        return enqueue(new Supplier<HttpRequest>() {
            @Override
            public HttpRequest get() {
                return buildRequest(Method.Post, url, headers, null, new Configure.NewEncodeConfigure(),
                        body == null ? "" : body);
            }
        }, handler);
    }

    @Override
    public HttpResponse execSync(Method method, String url, Map<String, String> headers,
                                 List<NameValueUtils.NameValuePair> params) throws IOException {
        return execSync(method, url, headers, params, null);
    }

    @Override
    public HttpResponse execSync(Method method, String url, Map<String, String> headers,
                                 List<NameValueUtils.NameValuePair> params, Configure configure) throws IOException {
        HttpRequest request = buildRequest(method, url, headers, params, configure, null);
        Response response = client.newCall(toOkRequest(request)).execute();
        return new OkHttpResponse(response, null, null, null);
    }

    @Override
    public String execString(Method method, String url, Map<String, String> headers,
                             List<NameValueUtils.NameValuePair> params) throws IOException {
        return execString(method, url, headers, params, null);
    }

    @Override
    public String execString(Method method, String url, Map<String, String> headers,
                             List<NameValueUtils.NameValuePair> params, Configure configure) throws IOException {
        HttpResponse response = execSync(method, url, headers, params, configure);
        try {
            return StringRequestHandler.parseToString(response);
        } finally {
            Util.closeQuietly(response);
        }
    }

    @Override
    public String execString(Method method, String url, Configure configure, Supplier<Map<String, String>> headers,
                             Supplier<List<NameValueUtils.NameValuePair>> params) throws IOException {
        return execString(method, url, headers.get(), params.get(), configure);
    }

    @Override
    public String execString(Method method, String url, Supplier<Map<String, String>> headers,
                             Supplier<List<NameValueUtils.NameValuePair>> params) throws IOException {
        return execString(method, url, headers.get(), params.get(), null);
    }

    @Override
    public void addIntercept(Intercept intercept) {
        if (intercept != null) {
            intercepts.add(intercept);
        }
    }

    /**
     * Adds the configure's basic params (and sign) to the request's own and runs the intercepts.
     */
    private HttpRequest buildRequest(Method method, String url, Map<String, String> headers,
                                     List<NameValueUtils.NameValuePair> params, Configure configure, String content) {
        Configure conf = configure == null ? new Configure.CommonConfigure() : configure;
        List<NameValueUtils.NameValuePair> all = Util.mergeNV(params, conf.basicParams());
        if (conf.needSign()) {
            all.add(new NameValueUtils.NameValuePair("sign", Util.sign(all)));
        }
        Map<String, String> allHeaders = headers == null ? new HashMap<String, String>() : new HashMap<>(headers);
        HttpRequest request = new HttpRequest(method, url, allHeaders, all, content);
        for (Intercept intercept : intercepts) {
            HttpRequest changed = intercept.intercept(request);
            if (changed != null) {
                request = changed;
            }
        }
        return request;
    }

    private static Request toOkRequest(HttpRequest request) throws IOException {
        HttpUrl url = request.url() == null ? null : HttpUrl.parse(request.url());
        if (url == null) {
            throw new IOException("invalid url: " + request.url());
        }
        Request.Builder builder = new Request.Builder();
        if (request.method() == Method.Post) {
            RequestBody body;
            if (request.content() != null) {
                body = RequestBody.create(JSON, request.content());
            } else {
                FormBody.Builder form = new FormBody.Builder();
                for (NameValueUtils.NameValuePair pair : request.params()) {
                    if (pair.getName() != null) {
                        form.add(pair.getName(), pair.getValue() == null ? "" : pair.getValue());
                    }
                }
                body = form.build();
            }
            builder.url(url).post(body);
        } else {
            HttpUrl.Builder urlBuilder = url.newBuilder();
            for (NameValueUtils.NameValuePair pair : request.params()) {
                if (pair.getName() != null) {
                    urlBuilder.addQueryParameter(pair.getName(), pair.getValue());
                }
            }
            builder.url(urlBuilder.build()).get();
        }
        for (Map.Entry<String, String> header : request.headers().entrySet()) {
            if (header.getKey() != null && header.getValue() != null) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        return builder.build();
    }

    private <T> HttpHolder enqueue(final Supplier<HttpRequest> requestSupplier, final HttpRequestHandler<T> handler) {
        final RealHolder holder = new RealHolder();
        holder.running = true;
        ThreadUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                HttpRequest request = null;
                try {
                    if (holder.canceled) {
                        deliverCancel(handler, null);
                        return;
                    }
                    request = requestSupplier.get();
                    holder.request = request;
                    Call call = client.newCall(toOkRequest(request));
                    holder.setCall(call);
                    Response okResponse = call.execute();
                    OkHttpResponse response = new OkHttpResponse(okResponse, handler, request, NAPIModule.this);
                    holder.response = response;
                    T result;
                    try {
                        result = handler.dispatchResponse(request, response);
                    } finally {
                        response.close();
                    }
                    if (holder.canceled) {
                        deliverCancel(handler, request);
                    } else {
                        deliverSuccess(handler, request, okResponse.code(), result);
                    }
                } catch (Throwable e) {
                    if (holder.canceled) {
                        deliverCancel(handler, request);
                    } else {
                        deliverFailed(handler, request, e);
                    }
                } finally {
                    holder.running = false;
                }
            }
        });
        return holder;
    }

    private void deliver(HttpRequestHandler<?> handler, Runnable runnable) {
        if (handler instanceof HttpRequestHandler.Background) {
            runnable.run();
        } else {
            ThreadUtil.getUiThreadHandler().post(runnable);
        }
    }

    private <T> void deliverSuccess(final HttpRequestHandler<T> handler, final HttpRequest request,
                                    final int statusCode, final T result) {
        deliver(handler, new Runnable() {
            @Override
            public void run() {
                handler.onSuccess(request, statusCode, result);
            }
        });
    }

    private void deliverFailed(final HttpRequestHandler<?> handler, final HttpRequest request, final Throwable error) {
        deliver(handler, new Runnable() {
            @Override
            public void run() {
                handler.onFailed(request, error.getMessage(), error);
            }
        });
    }

    private void deliverCancel(final HttpRequestHandler<?> handler, final HttpRequest request) {
        deliver(handler, new Runnable() {
            @Override
            public void run() {
                handler.onCancel(request);
            }
        });
    }

    private void deliverProgress(final HttpRequestHandler<?> handler, final HttpRequest request,
                                 final long done, final long total) {
        deliver(handler, new Runnable() {
            @Override
            public void run() {
                handler.onDownloadProgress(request, done, total);
            }
        });
    }

    private static class RealHolder implements HttpHolder {
        private final HttpJournal journal = new HttpJournal();
        private volatile Call call;
        private volatile boolean canceled;
        private volatile boolean running;
        private volatile HttpRequest request;
        private volatile HttpResponse response;

        synchronized void setCall(Call call) {
            this.call = call;
            if (canceled) {
                call.cancel();
            }
        }

        @Override
        public synchronized void abort() {
            canceled = true;
            if (call != null) {
                call.cancel();
            }
        }

        @Override
        public boolean isCanceled() {
            return canceled;
        }

        @Override
        public boolean isRunning() {
            return running;
        }

        @Override
        public HttpJournal journal() {
            return journal;
        }

        @Override
        public HttpRequest request() {
            return request;
        }

        @Override
        public HttpResponse response() {
            return response;
        }
    }

    /**
     * When a handler is given, reading the body reports download progress to it, at most every
     * PROGRESS_PERIOD_MS and once more at the end.
     */
    private static class OkHttpResponse implements HttpResponse {
        private final Response response;
        private final HttpRequestHandler<?> handler;
        private final HttpRequest request;
        private final NAPIModule module;

        OkHttpResponse(Response response, HttpRequestHandler<?> handler, HttpRequest request, NAPIModule module) {
            this.response = response;
            this.handler = handler;
            this.request = request;
            this.module = module;
        }

        @Override
        public int statusCode() {
            return response.code();
        }

        @Override
        public long contentLength() {
            ResponseBody body = response.body();
            return body == null ? -1 : body.contentLength();
        }

        @Override
        public Resource resource() {
            return new Resource() {
                @Override
                public InputStream openStream() throws IOException {
                    ResponseBody body = response.body();
                    if (body == null) {
                        throw new IOException("no body");
                    }
                    InputStream in = body.byteStream();
                    if (handler == null) {
                        return in;
                    }
                    return new ProgressInputStream(in, body.contentLength());
                }
            };
        }

        @Override
        public void close() {
            response.close();
        }

        private class ProgressInputStream extends FilterInputStream {
            private final long total;
            private long done;
            private long lastReport;

            ProgressInputStream(InputStream in, long total) {
                super(in);
                this.total = total;
            }

            @Override
            public int read() throws IOException {
                int b = super.read();
                count(b == -1 ? -1 : 1);
                return b;
            }

            @Override
            public int read(byte[] buffer, int offset, int length) throws IOException {
                int read = super.read(buffer, offset, length);
                count(read);
                return read;
            }

            private void count(int read) {
                if (read > 0) {
                    done += read;
                }
                long now = SystemClock.elapsedRealtime();
                boolean end = read == -1 || (total > 0 && done >= total);
                if (end || now - lastReport >= PROGRESS_PERIOD_MS) {
                    if (end && lastReport == Long.MAX_VALUE) {
                        return;
                    }
                    lastReport = end ? Long.MAX_VALUE : now;
                    module.deliverProgress(handler, request, done, total);
                }
            }
        }
    }
}
