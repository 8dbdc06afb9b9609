/*
 * Sends the app's HTTP requests through the shared module from Modules.napi(). Each request gets
 * identity and device parameters and two token headers, and in-flight work is tracked so it can be
 * deduplicated and cancelled. The request entry points first pick a key URL and, when checkLoading
 * is set, reject it if it is already in loadingTask; they may show a NetNoticeDialog, then build
 * the parameters directly or pass Supplier callbacks that build them when invoked. In new-encode
 * mode every parameter goes into one JSON object, which is secured by native code and
 * Base64-encoded into a single "qdata" field. Asynchronous holders are kept weakly per URL and per
 * context for cancel and cancelAll; downloads are deduplicated through downloadTask, and the
 * resumable variant can fall back to a plain download.
 */
package com.norvarel.qukan.http;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.google.gson.JsonArray;
import com.sylelix.innosdk.pb.InnoMain;
import com.sylelix.innosdk.pb.InnoValue;
import com.sylelix.innosecure.InnoSecureUtils;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.security.MD5Utils;
import com.norvarel.framework.core.service.QKServiceManager;
import com.norvarel.framework.core.thread.ThreadPool;
import com.norvarel.framework.core.utils.DeviceUtil;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.framework.core.utils.ThreadUtil;
import com.norvarel.framework.http.dns.QttHttpDNS;
import com.norvarel.framework.http.napi.Configure;
import com.norvarel.framework.http.napi.HttpHolder;
import com.norvarel.framework.http.napi.HttpRequest;
import com.norvarel.framework.http.napi.HttpRequestHandler;
import com.norvarel.framework.http.napi.HttpResponse;
import com.norvarel.framework.http.napi.INAPIModule;
import com.norvarel.framework.http.napi.Method;
import com.norvarel.framework.http.napi.Supplier;
import com.norvarel.framework.http.napi.handler.FileRequestHandler;
import com.norvarel.framework.http.napi.util.Util;
import com.norvarel.framework.http.okhttp.OkHttpUtils;
import com.norvarel.framework.http.old.Response;
import com.norvarel.framework.http.support.BreakPointFile;
import com.norvarel.open.manager.JFIdentifierManager;
import com.norvarel.platform.log.LogUtils;
import com.norvarel.qukan.basic.QkAppProps;
import com.norvarel.qukan.bizswitch.ISwitchService;
import com.norvarel.qukan.bizswitch.SwitchManager;
import com.norvarel.qukan.bizswitch.model.FeaturesItemModel;
import com.lanmerio.wallpaper.shell.dialog.NetNoticeDialog;
import com.norvarel.qukan.guest.GuestLoginMnager;
import com.norvarel.qukan.http.file.FileResponseListener;
import com.norvarel.qukan.http.file.ProgressListener;
import com.norvarel.qukan.http.interceptor.TestHostInterceptor;
import com.norvarel.qukan.lib.Modules;
import com.norvarel.qukan.pop.DialogManager;
import com.norvarel.qukan.report.TraceIdUtil;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * Every member is static, so the duplicate lists, holder maps, dialog and init flag are shared by
 * all callers in the process, whatever thread or screen they run from.
 */
@SuppressWarnings("unused")
public class HttpHelper {

    /**
     * A negative value, so it lies outside the range of real HTTP status codes;
     * FileDownloadResponse reports it to its listener when a plain download fails with exactly a
     * SocketTimeoutException.
     */
    public static final int RES_CODE_TIMEOUT = -10086;
    private static final String SCX_ADD_TK_FOR_HEADER_SWITCH = "scx_add_tk_for_header_switch";
    /**
     * At most one progress dialog is tracked. showDialog dismisses the old one before replacing
     * it, and initDialog drops the reference when the context is not a foreground Activity.
     */
    private static NetNoticeDialog mDialog;
    /**
     * Keys are usually contexts, but the resumable downloadFile stores its holder under the URL
     * string. Keys are held weakly, so an entry goes away once its key is collected;
     * cancelHttpHolders reads this map to abort everything started for a key.
     */
    private static WeakHashMap<Object, ArrayList<WeakReference<HttpHolder>>> sHolderMap;
    /**
     * Lets cancel abort requests by URL. realRequest and realRequestOpt register every holder they
     * create here, under the wrapped Response's URL.
     */
    private static WeakHashMap<String, ArrayList<WeakReference<HttpHolder>>> sUrlHolderMap;
    /**
     * Holds URLs of requests made with checkLoading set. While a URL is present, the next such
     * request for it returns null without touching the network. Entries are removed in the
     * synchronous methods' finally blocks, or from elsewhere in the package through
     * removeLoadingTask.
     */
    private static final List<String> loadingTask = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Holds URLs of downloads in progress. Both downloadFile overloads return early when their URL
     * is already here, and the download handlers remove it when they finish.
     */
    public static final List<String> downloadTask = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Becomes true after the first init run and is never reset in this class, so napi() performs
     * setup at most once per process.
     */
    private static final AtomicBoolean INIT_FINISHED = new AtomicBoolean(false);
    /**
     * While false, request and requestOpt called on the main thread move the real work to
     * ThreadPool. onDelayExecute sets it true and mainStart sets it back to false.
     */
    private static AtomicBoolean isEnd = new AtomicBoolean(false);

    static {
        sHolderMap = new WeakHashMap<>();
        sUrlHolderMap = new WeakHashMap<>();
    }

    /**
     * Blocks the calling thread and returns whatever the caller's Response parses from the body,
     * cast to T. It returns null when checkLoading is set and the key URL is already loading. The
     * key URL is only used for duplicate tracking; the request itself always goes to the wrapped
     * Response's URL.
     */
    public static <T> T requestSync(final Context context, @NonNull final RequestParams requestParams) throws IOException {
        String url;
        // The key URL is the explicit URL if it is non-empty, and otherwise the Response's own
        // URL. For example, with an empty getUrl() and a Response URL of "/x", the key is "/x".
        if (TextUtils.isEmpty(requestParams.getUrl())) {
            url = requestParams.getResponse().getUrl();
        } else {
            url = requestParams.getUrl();
        }
        // skip if the same url is already loading
        if (requestParams.checkLoading()) {
            if (url != null) {
                boolean containsKey = loadingTask.contains(url);
                if (containsKey) {
                    LogUtils.w("请求中...");
                    return null;
                }
            }
        }
        if (requestParams.isShowDialog()) {
            initDialog(context);
        }
        // Registration happens only after the duplicate check has passed; the finally block below
        // removes the URL again even if the request throws an IOException.
        if (requestParams.checkLoading()) {
            if (url != null) {
                loadingTask.add(url);
            }
        }
        final Context applicationContext = context.getApplicationContext();
        final List<NameValueUtils.NameValuePair> params = requestParams.getParams();
        Map<String, String> headers = requestParams.getHeaders();
        // addTkHeaders returns a new HashMap when the caller gave none, so the result has to be
        // assigned back.
        headers = addTkHeaders(context, headers);
        // tk
        params.add(new NameValueUtils.NameValuePair("tk", getInnoValue(context).getTk()));
        params.add(new NameValueUtils.NameValuePair("innoseed", getInnoValue(context).getInnoSeed()));
        // tuid
        params.add(new NameValueUtils.NameValuePair("tuid", getInnoTuid(context)));
        //oaid
        params.add(new NameValueUtils.NameValuePair("oaid", getJFOaid()));
        // guid
        String guid = (String) PreferenceUtil.getParam(context, "key_app_guid", "");
        params.add(new NameValueUtils.NameValuePair("guid", guid));
        // env
        params.add(new NameValueUtils.NameValuePair("env", QkAppProps.isDebugMode() ? "qukan_test" : "qukan_prod"));

        params.add(new NameValueUtils.NameValuePair("distinct_id", DeviceUtil.getAndroidId()));
        // device_code
        String jsondeviceinfo = DeviceUtil.getDeviceCode(context);
        params.add(new NameValueUtils.NameValuePair("device_code", jsondeviceinfo));
        // traceId
        params.add(new NameValueUtils.NameValuePair("traceId", TraceIdUtil.getTraceId(context)));
        //临时token
        String guestToken = GuestLoginMnager.getInstance().getGuestToken(context);
        params.add(new NameValueUtils.NameValuePair("guest_token", guestToken));

        // The plugin marker is added only when running as a plugin; otherwise no "plugin" key is
        // sent.
        if (QkAppProps.isPlugin()) {
            params.add(new NameValueUtils.NameValuePair("plugin", "1"));
        }
        // The request URL and the parsing of the body both go through this WrapResponse around the
        // caller's Response.
        final Response response = new WrapResponse(requestParams.getResponse());
        String qdata;
        String body;
        try {
            // In new-encode mode the Util basic parameters are merged into the list first and then
            // folded into qdata, so the server gets one field. The plain branch sends every pair
            // as its own field with the default configuration.
            if (requestParams.isNewEncode()) {
                params.addAll(Util.getBasicParams());
                qdata = buildNewEncode(params, true);
                body = napi(applicationContext).execString(requestParams.getMethod(), response.getUrl(), headers,
                        NameValueUtils.init().append("qdata", qdata).build(), new Configure.NewEncodeConfigure());
            } else {
                body = napi(applicationContext).execString(
                        requestParams.getMethod(), response.getUrl(), headers, params
                );
            }
        } finally {
            if (url != null) {
                loadingTask.remove(url);
            }
        }

        // The cast is unchecked, so the T the caller assigns to has to match the object getObj
        // builds, or the caller gets a ClassCastException at that assignment.
        return (T) response.getObj(body);
    }

    /**
     * Same duplicate check, dialog and finally cleanup as requestSync. The difference is that
     * headers and parameters are wrapped in Supplier lambdas, so the token headers and device
     * fields are computed only when the network layer invokes get(), not before the call.
     */
    public static <T> T requestSyncOpt(final Context context, @NonNull final RequestParams requestParams) throws IOException {
        String url;
        if (TextUtils.isEmpty(requestParams.getUrl())) {
            url = requestParams.getResponse().getUrl();
        } else {
            url = requestParams.getUrl();
        }
        // skip if the same url is already loading
        if (requestParams.checkLoading()) {
            if (url != null) {
                boolean containsKey = loadingTask.contains(url);
                if (containsKey) {
                    LogUtils.w("请求中...");
                    return null;
                }
            }
        }
        if (requestParams.isShowDialog()) {
            initDialog(context);
        }
        if (requestParams.checkLoading()) {
            if (url != null) {
                loadingTask.add(url);
            }
        }
        final Context applicationContext = context.getApplicationContext();
        final Response response = new WrapResponse(requestParams.getResponse());
        // Each get() reads the caller's headers again and adds X-Tk and X-InnoSeed, so the token
        // values are the ones current at the moment of the call.
        Supplier<Map<String, String>> headersSupplier = () -> {
            Map<String, String> headers = requestParams.getHeaders();
            headers = addTkHeaders(context, headers);
            return headers;
        };
        String body;
        Supplier<List<NameValueUtils.NameValuePair>> paramsSupplier;
        try {
            if (requestParams.isNewEncode()) {
                // This supplier returns a one-entry list holding only qdata. The identity fields,
                // plugin flag and basic parameters are all encoded inside it.
                paramsSupplier = () -> {
                    List<NameValueUtils.NameValuePair> params = requestParams.getParams();
                    // tk
                    params.add(new NameValueUtils.NameValuePair("tk", getInnoValue(context).getTk()));
                    params.add(new NameValueUtils.NameValuePair("innoseed", getInnoValue(context).getInnoSeed()));
                    // tuid
                    params.add(new NameValueUtils.NameValuePair("tuid", getInnoTuid(context)));
                    //oaid
                    params.add(new NameValueUtils.NameValuePair("oaid", getJFOaid()));
                    // guid
                    String guid = (String) PreferenceUtil.getParam(context, "key_app_guid", "");
                    params.add(new NameValueUtils.NameValuePair("guid", guid));
                    // env
                    params.add(new NameValueUtils.NameValuePair("env", QkAppProps.isDebugMode() ? "qukan_test" : "qukan_prod"));

                    params.add(new NameValueUtils.NameValuePair("distinct_id", DeviceUtil.getAndroidId()));
                    // device_code
                    String jsondeviceinfo = DeviceUtil.getDeviceCode(context);
                    params.add(new NameValueUtils.NameValuePair("device_code", jsondeviceinfo));
                    // traceId
                    params.add(new NameValueUtils.NameValuePair("traceId", TraceIdUtil.getTraceId(context)));
                    //临时token
                    String guestToken = GuestLoginMnager.getInstance().getGuestToken(context);
                    params.add(new NameValueUtils.NameValuePair("guest_token", guestToken));

                    if (QkAppProps.isPlugin()) {
                        params.add(new NameValueUtils.NameValuePair("plugin", "1"));
                    }
                    params.addAll(Util.getBasicParams());
                    String qdata = buildNewEncode(params, true);
                    return NameValueUtils.init().append("qdata", qdata).build();
                };
                // This execString overload takes the configuration before the two suppliers; it is
                // the new-encode counterpart of the call in the else branch.
                body = napi(applicationContext).execString(requestParams.getMethod(), response.getUrl(),
                        new Configure.NewEncodeConfigure(), headersSupplier, paramsSupplier);
            } else {
                // The plain supplier adds the same identity fields but no basic parameters and no
                // qdata encoding, and returns the enriched list itself.
                paramsSupplier = () -> {
                    List<NameValueUtils.NameValuePair> params = requestParams.getParams();
                    // tk
                    params.add(new NameValueUtils.NameValuePair("tk", getInnoValue(context).getTk()));
                    params.add(new NameValueUtils.NameValuePair("innoseed", getInnoValue(context).getInnoSeed()));
                    // tuid
                    params.add(new NameValueUtils.NameValuePair("tuid", getInnoTuid(context)));
                    //oaid
                    params.add(new NameValueUtils.NameValuePair("oaid", getJFOaid()));
                    // guid
                    String guid = (String) PreferenceUtil.getParam(context, "key_app_guid", "");
                    params.add(new NameValueUtils.NameValuePair("guid", guid));
                    // env
                    params.add(new NameValueUtils.NameValuePair("env", QkAppProps.isDebugMode() ? "qukan_test" : "qukan_prod"));

                    params.add(new NameValueUtils.NameValuePair("distinct_id", DeviceUtil.getAndroidId()));
                    // device_code
                    String jsondeviceinfo = DeviceUtil.getDeviceCode(context);
                    params.add(new NameValueUtils.NameValuePair("device_code", jsondeviceinfo));
                    // traceId
                    params.add(new NameValueUtils.NameValuePair("traceId", TraceIdUtil.getTraceId(context)));
                    //临时token
                    String guestToken = GuestLoginMnager.getInstance().getGuestToken(context);
                    params.add(new NameValueUtils.NameValuePair("guest_token", guestToken));

                    if (QkAppProps.isPlugin()) {
                        params.add(new NameValueUtils.NameValuePair("plugin", "1"));
                    }
                    return params;
                };
                body = napi(applicationContext).execString(requestParams.getMethod(), response.getUrl(),
                        headersSupplier, paramsSupplier);
            }
        } finally {
            if (url != null) {
                loadingTask.remove(url);
            }
        }

        return (T) response.getObj(body);
    }

    /**
     * Blocking call that returns the raw HttpResponse instead of a parsed object. Unlike the other
     * entry points it adds no identity fields or token headers and does no duplicate tracking,
     * dialog or WrapResponse; it sends to the caller's Response URL with the caller's headers
     * unchanged.
     */
    public static HttpResponse
    requestResponse(final Context context, @NonNull RequestParams requestParams) throws IOException {

        List<NameValueUtils.NameValuePair> params = requestParams.getParams();
        Map<String, String> headers = requestParams.getHeaders();
        Response response = requestParams.getResponse();

        HttpResponse httpResponse;
        String qdata;
        // Only the Util basic parameters are merged before qdata is built here, so a new-encode
        // call through this method carries no tk, tuid or device fields.
        if (requestParams.isNewEncode()) {
            params.addAll(Util.getBasicParams());
            qdata = buildNewEncode(params, true);
            httpResponse = napi(context).execSync(requestParams.getMethod(), response.getUrl(), headers,
                    NameValueUtils.init().append("qdata", qdata).build(), new Configure.NewEncodeConfigure());
        } else {
            httpResponse = napi(context).execSync(requestParams.getMethod(), response.getUrl(), headers, params);
        }
        return httpResponse;
    }

    /**
     * Asynchronous entry point. It returns null for a duplicate URL. Otherwise it returns either
     * the holder from realRequest or, when called on the main thread before onDelayExecute, an
     * HttpHolderWrapper that is filled in later from a pool thread. A null context falls back to
     * App.get().
     */
    public static HttpHolder request(Context context, @NonNull final RequestParams requestParams) {
        if (context == null) {
            context = App.get();
        }
        String url;
        if (TextUtils.isEmpty(requestParams.getUrl())) {
            url = requestParams.getResponse().getUrl();
        } else {
            url = requestParams.getUrl();
        }
        // skip if the same url is already loading
        if (requestParams.checkLoading()) {
            if (url != null) {
                boolean containsKey = loadingTask.contains(url);
                if (containsKey) {
                    LogUtils.w("请求中...");
                    return null;
                }
            }
        }
        if (requestParams.isShowDialog()) {
            // A dialog is only tried for a context other than the App.get() object. This keeps
            // initDialog from clearing mDialog, which another screen's request may have set.
            if (context != App.get()) {
                initDialog(context);
            }
        }
        if (requestParams.checkLoading()) {
            if (url != null) {
                loadingTask.add(url);
            }
        }
        // needCreateThread is true only on the main thread while isEnd is false, so background
        // callers run realRequest directly on their own thread.
        if (needCreateThread()) {
            // The wrapper is marked running and returned at once. Its underlying holder is unknown
            // until the pool task calls setBase, and the maps hold the real holder rather than
            // this wrapper.
            HttpHolderWrapper wrapper = new HttpHolderWrapper();
            wrapper.setRunning(true);
            final Context ctx = context;
            ThreadPool.getInstance().execute(() -> {
                HttpHolder base = realRequest(ctx, requestParams, ctx.getApplicationContext());
                wrapper.setBase(base);
            });
            return wrapper;
        } else {
            return realRequest(context, requestParams, context.getApplicationContext());
        }
    }

    /**
     * Mirrors request step for step but delegates to realRequestOpt, so identity fields and
     * headers are built lazily through suppliers.
     */
    public static HttpHolder requestOpt(Context context, @NonNull final RequestParams requestParams) {
        if (context == null) {
            context = App.get();
        }
        String url;
        if (TextUtils.isEmpty(requestParams.getUrl())) {
            url = requestParams.getResponse().getUrl();
        } else {
            url = requestParams.getUrl();
        }
        // skip if the same url is already loading
        if (requestParams.checkLoading()) {
            if (url != null) {
                boolean containsKey = loadingTask.contains(url);
                if (containsKey) {
                    LogUtils.w("请求中...");
                    return null;
                }
            }
        }
        if (requestParams.isShowDialog()) {
            if (context != App.get()) {
                initDialog(context);
            }
        }
        if (requestParams.checkLoading()) {
            if (url != null) {
                loadingTask.add(url);
            }
        }
        if (needCreateThread()) {
            HttpHolderWrapper wrapper = new HttpHolderWrapper();
            wrapper.setRunning(true);
            final Context ctx = context;
            ThreadPool.getInstance().execute(() -> {
                HttpHolder base = realRequestOpt(ctx, requestParams, ctx.getApplicationContext());
                wrapper.setBase(base);
            });
            return wrapper;
        } else {
            return realRequestOpt(context, requestParams, context.getApplicationContext());
        }
    }

    /**
     * Builds all parameters right away, then starts the request with a
     * NAPIResponseBackgroundHandler that receives the result. The holder is registered under both
     * the URL and the calling context, so either cancel or cancelAll can abort it.
     */
    private static HttpHolder realRequest(Context context, RequestParams requestParams, Context applicationContext) {
        HttpHolder holder = null;
        List<NameValueUtils.NameValuePair> params = requestParams.getParams();
        Map<String, String> headers = requestParams.getHeaders();
        headers = addTkHeaders(context, headers);

        // tk
        params.add(new NameValueUtils.NameValuePair("tk", getInnoValue(context).getTk()));
        params.add(new NameValueUtils.NameValuePair("innoseed", getInnoValue(context).getInnoSeed()));
        // tuid
        params.add(new NameValueUtils.NameValuePair("tuid", getInnoTuid(context)));
        //oaid
        params.add(new NameValueUtils.NameValuePair("oaid", getJFOaid()));
        // guid
        String guid = (String) PreferenceUtil.getParam(context, "key_app_guid", "");
        params.add(new NameValueUtils.NameValuePair("guid", guid));
        // env
        params.add(new NameValueUtils.NameValuePair("env", QkAppProps.isDebugMode() ? "qukan_test" : "qukan_prod"));

        params.add(new NameValueUtils.NameValuePair("distinct_id", DeviceUtil.getAndroidId()));
        // device_code
        String jsondeviceinfo = DeviceUtil.getDeviceCode(context);
        params.add(new NameValueUtils.NameValuePair("device_code", jsondeviceinfo));
        // traceId
        params.add(new NameValueUtils.NameValuePair("traceId", TraceIdUtil.getTraceId(context)));
        //临时token
        String guestToken = GuestLoginMnager.getInstance().getGuestToken(context);
        params.add(new NameValueUtils.NameValuePair("guest_token", guestToken));

        if (QkAppProps.isPlugin()) {
            params.add(new NameValueUtils.NameValuePair("plugin", "1"));
        }
        // The wrapper is stored back into requestParams before the handler is built from those
        // params, so the handler and the request URL both see the same WrapResponse.
        Response response = new WrapResponse(requestParams.getResponse());
        requestParams.setResponse(response);
        String qdata;
        if (requestParams.isNewEncode()) {
            params.addAll(Util.getBasicParams());
            qdata = buildNewEncode(params, true);
            // New-encode requests use the caller's configuration if one is set and otherwise fall
            // back to NewEncodeConfigure. The plain branch passes the caller's configuration as it
            // is, possibly null.
            Configure configure = requestParams.getConfigure() == null ?
                    new Configure.NewEncodeConfigure() : requestParams.getConfigure();
            holder = napi(applicationContext).exec(
                    requestParams.getMethod(), response.getUrl(), headers,
                    NameValueUtils.init().append("qdata", qdata).build(), configure,
                    new NAPIResponseBackgroundHandler(context, requestParams)
            );
        } else {
            Configure configure = requestParams.getConfigure();
            holder = napi(applicationContext).exec(
                    requestParams.getMethod(), response.getUrl(), headers, params, configure,
                    new NAPIResponseBackgroundHandler(context, requestParams)
            );
        }

        // If exec returned null, the stored references are just empty, and the cancel loops skip
        // them.
        putUrlHolders(response.getUrl(), new WeakReference<>(holder));
        putHttpHolders(context, new WeakReference<>(holder));
        return holder;
    }

    /**
     * Asynchronous twin of realRequest that passes suppliers instead of ready-made values. The
     * parameter list is fetched once and captured, and each get() appends another full set of
     * fields to that same list.
     */
    private static HttpHolder realRequestOpt(Context context, final RequestParams requestParams, Context applicationContext) {
        HttpHolder holder = null;
        final List<NameValueUtils.NameValuePair> params = requestParams.getParams();
        // Each call logs the header names at error level and re-applies the token headers to
        // whatever getHeaders returns at that moment.
        Supplier<Map<String, String>> headersSupplier = new Supplier<Map<String, String>>() {
            @Override
            public Map<String, String> get() {
                Map<String, String> headers = requestParams.getHeaders();
                headers = addTkHeaders(context, headers);
                Log.e("OkRequest", "realRequestOpt.headers:" + headers.keySet());
                return headers;
            }
        };
        Response response = new WrapResponse(requestParams.getResponse());
        requestParams.setResponse(response);
        if (requestParams.isNewEncode()) {
            // Returns only the qdata pair, built from the captured list after the identity fields
            // and basic parameters are added. The encoded payload is also logged.
            Supplier<List<NameValueUtils.NameValuePair>> paramsSupplier = new Supplier<List<NameValueUtils.NameValuePair>>() {
                @Override
                public List<NameValueUtils.NameValuePair> get() {
                    // tk
                    params.add(new NameValueUtils.NameValuePair("tk", getInnoValue(context).getTk()));
                    params.add(new NameValueUtils.NameValuePair("innoseed", getInnoValue(context).getInnoSeed()));
                    // tuid
                    params.add(new NameValueUtils.NameValuePair("tuid", getInnoTuid(context)));
                    //oaid
                    params.add(new NameValueUtils.NameValuePair("oaid", getJFOaid()));
                    // guid
                    String guid = (String) PreferenceUtil.getParam(context, "key_app_guid", "");
                    params.add(new NameValueUtils.NameValuePair("guid", guid));
                    // env
                    params.add(new NameValueUtils.NameValuePair("env", QkAppProps.isDebugMode() ? "qukan_test" : "qukan_prod"));

                    params.add(new NameValueUtils.NameValuePair("distinct_id", DeviceUtil.getAndroidId()));
                    // device_code
                    String jsondeviceinfo = DeviceUtil.getDeviceCode(context);
                    params.add(new NameValueUtils.NameValuePair("device_code", jsondeviceinfo));
                    // traceId
                    params.add(new NameValueUtils.NameValuePair("traceId", TraceIdUtil.getTraceId(context)));
                    //临时token
                    String guestToken = GuestLoginMnager.getInstance().getGuestToken(context);
                    params.add(new NameValueUtils.NameValuePair("guest_token", guestToken));

                    if (QkAppProps.isPlugin()) {
                        params.add(new NameValueUtils.NameValuePair("plugin", "1"));
                    }
                    params.addAll(Util.getBasicParams());
                    String qdata = buildNewEncode(params, true);
                    Log.e("OkRequest", "realRequestOpt.params:" + NameValueUtils.init().append("qdata", qdata).build());
                    return NameValueUtils.init().append("qdata", qdata).build();
                }
            };
            // Same configuration fallback as realRequest: the caller's configuration if set,
            // otherwise NewEncodeConfigure.
            Configure configure = requestParams.getConfigure() == null ?
                    new Configure.NewEncodeConfigure() : requestParams.getConfigure();
            holder = napi(applicationContext).exec(
                    requestParams.getMethod(), response.getUrl(), configure, new NAPIResponseBackgroundHandler(context, requestParams),
                    headersSupplier, paramsSupplier
            );
        } else {
            // The plain supplier adds the identity fields to the captured list and returns that
            // list itself, without basic parameters.
            Supplier<List<NameValueUtils.NameValuePair>> paramsSupplier = new Supplier<List<NameValueUtils.NameValuePair>>() {
                @Override
                public List<NameValueUtils.NameValuePair> get() {
                    // tk
                    params.add(new NameValueUtils.NameValuePair("tk", getInnoValue(context).getTk()));
                    params.add(new NameValueUtils.NameValuePair("innoseed", getInnoValue(context).getInnoSeed()));
                    // tuid
                    params.add(new NameValueUtils.NameValuePair("tuid", getInnoTuid(context)));
                    //oaid
                    params.add(new NameValueUtils.NameValuePair("oaid", getJFOaid()));
                    // guid
                    String guid = (String) PreferenceUtil.getParam(context, "key_app_guid", "");
                    params.add(new NameValueUtils.NameValuePair("guid", guid));
                    // env
                    params.add(new NameValueUtils.NameValuePair("env", QkAppProps.isDebugMode() ? "qukan_test" : "qukan_prod"));

                    params.add(new NameValueUtils.NameValuePair("distinct_id", DeviceUtil.getAndroidId()));
                    // device_code
                    String jsondeviceinfo = DeviceUtil.getDeviceCode(context);
                    params.add(new NameValueUtils.NameValuePair("device_code", jsondeviceinfo));
                    // traceId
                    params.add(new NameValueUtils.NameValuePair("traceId", TraceIdUtil.getTraceId(context)));
                    //临时token
                    String guestToken = GuestLoginMnager.getInstance().getGuestToken(context);
                    params.add(new NameValueUtils.NameValuePair("guest_token", guestToken));

                    if (QkAppProps.isPlugin()) {
                        params.add(new NameValueUtils.NameValuePair("plugin", "1"));
                    }
                    return params;
                }
            };
            Configure configure = requestParams.getConfigure();
            holder = napi(applicationContext).exec(
                    requestParams.getMethod(), response.getUrl(), configure, new NAPIResponseBackgroundHandler(context, requestParams),
                    headersSupplier, paramsSupplier
            );
        }
        // Registration happens after exec returns, so a holder whose request finishes very fast is
        // still added and later found only as a stale or completed reference.
        putUrlHolders(response.getUrl(), new WeakReference<>(holder));
        putHttpHolders(context, new WeakReference<>(holder));
        return holder;
    }

    /**
     * Thin wrappers over InnoMain and JFIdentifierManager. They keep no cache of their own, so
     * every request path asks those managers again.
     */
    private static String getInnoToken(Context context) {
        return InnoMain.loadInfo(context);
    }

    private static String getInnoTuid(Context context) {
        return InnoMain.loadTuid(context);
    }

    private static InnoValue getInnoValue(Context context) {
        return InnoMain.getInnoValue(context);
    }

    private static String getJFOaid() {
        return JFIdentifierManager.getInstance().getOaid();
    }

    /**
     * thread safe
     */
    @SuppressWarnings("all")
    public synchronized static void init(Context context) {
        // init is synchronized, so concurrent first callers run the setup once; every call after
        // the flag is set returns here.
        if (INIT_FINISHED.get()) {
            return;
        }
        // A test-host interceptor is added only when the build allows a test host and a non-empty
        // host is stored. The flag is set afterwards in either case, so a host stored later has no
        // effect in this process.
        if (QkAppProps.getSetTestHost()) {
            String testHost = (String) PreferenceUtil.getParam(context, "key_test_host", "");
            if (!TextUtils.isEmpty(testHost)) {
                Modules.napi().addIntercept(new TestHostInterceptor(testHost));
            }
        }
        INIT_FINISHED.set(true);
    }

    /**
     * Returns false below Android 5.0 (Lollipop) without consulting the switch; otherwise it
     * returns the "switch_ipv6" boolean from SwitchManager.
     */
    private static boolean isOpenIPv6DNS() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        return SwitchManager.get().getBoolean("switch_ipv6");
    }

    /**
     * Reads host names from the "ipv6_list" array in the "switch_ipv6" feature's config and
     * returns them as strings in array order. When QttHttpDNS.DEBUG is set, the model and array
     * are logged.
     */
    private static List<String> getSupportIpv6HostList() {
        List<String> result = new ArrayList<>();
        ISwitchService switchService = QKServiceManager.get(ISwitchService.class);
        FeaturesItemModel model = switchService.getFeaturesItem("switch_ipv6");
        if (QttHttpDNS.DEBUG) {
            Log.e("QttHttpDNS", "HttpHelper getSupportIpv6HostList model:" + (model == null ? "null" : JSONUtils.toJSON(model)));
        }
        // A missing feature or enable == 0 gives an empty list. Any other enable value counts as
        // on here, unlike isFeatureEnable, which requires exactly 1.
        if (model == null || model.enable == 0) {
            return result;
        }
        JsonArray array = model.getConfig().getAsJsonArray("ipv6_list");
        if (QttHttpDNS.DEBUG) {
            Log.e("QttHttpDNS", "HttpHelper getSupportIpv6HostList  array:" + array);
        }
        // A missing or empty array also gives an empty list.
        if (array != null && array.size() > 0) {
            for (int i = 0; i < array.size(); i++) {
                result.add(array.get(i).getAsString());
            }
        }
        return result;
    }

    /**
     * Every network call goes through here, so init runs before the module is first used. A null
     * context is replaced by App.get() for that one setup call.
     */
    private static INAPIModule napi(Context context) {
        if (!INIT_FINISHED.get()) {
            init(context == null ? App.get() : context);
        }
        return Modules.napi();
    }

    /**
     * Adds X-Tk and X-InnoSeed to the given map, replacing any existing values under those names,
     * and returns that same map. When headers is null, a new HashMap is created and returned
     * instead.
     */
    public static Map<String, String> addTkHeaders(Context context, Map<String, String> headers) {
        if (headers == null) {
            headers = new HashMap<>();
        }
        headers.put("X-Tk", getInnoValue(context).getTk());
        headers.put("X-InnoSeed", getInnoValue(context).getInnoSeed());
        return headers;
    }

    /**
     * True only when the feature model exists and its enable field is exactly 1; a missing model
     * or any other value gives false.
     */
    public static boolean isFeatureEnable(String featureName) {
        ISwitchService switchService = QKServiceManager.get(ISwitchService.class);
        FeaturesItemModel model = switchService.getFeaturesItem(featureName);
        return model != null && model.enable == 1;
    }

    /**
     * Turns the name/value pairs into one JSON object, secures its text with
     * InnoSecureUtils.secureSo, and returns the bytes as Base64. It returns an empty string when
     * securing yields null, and the callers still send that as qdata.
     */
    private static String buildNewEncode(List<NameValueUtils.NameValuePair> params, boolean isUsePublicParams) {
        JSONObject jsonObject = new JSONObject();
        try {
            // put replaces earlier values, so with a duplicate name the last pair wins. For
            // example, a caller-supplied "tk" is overwritten by the tk appended later. Android's
            // JSONObject.put with a null value removes the key, so a null guest_token produces no
            // key at all.
            for (NameValueUtils.NameValuePair p : params) {
                jsonObject.put(p.getName(), p.getValue());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        String jsonSrc = jsonObject.toString();

        byte[] data = InnoSecureUtils.secureSo(App.get(), jsonSrc, "com.norvarel.qukan");
        if (null == data) {
            LogUtils.e("inno secure failed");
            return "";
        }

        // NO_WRAP keeps the output on one line with no line breaks, so it fits in a single form
        // value.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * A dialog is shown only for an Activity that isBackground does not flag, and it is moved to
     * the UI thread when needed. For any other context only the reference is cleared; dismiss is
     * not called on it.
     */
    private static void initDialog(final Context context) {
        if (context instanceof Activity && !isBackground(context)) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                showDialog(context);
            } else {
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showDialog(context);
                    }
                });
            }
        } else {
            mDialog = null;
        }
    }

    /**
     * The dialog is created with the Activity as its context and handed to DialogManager; the cast
     * relies on initDialog having checked instanceof Activity.
     */
    private static void showDialog(Context context) {
        dismissDialog();
        mDialog = new NetNoticeDialog(context);
        DialogManager.showDialog((Activity) context, mDialog);
    }

    /**
     * Exceptions from cancelDialog are printed and not rethrown, so the lifecycle callback that
     * calls this never fails because of the dialog.
     */
    public static void onPause() {
        try {
            cancelDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The dismissal always runs on the UI thread: directly when already there, otherwise posted
     * through ThreadUtil.
     */
    public static void cancelDialog() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dismissDialog();
        } else {
            ThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissDialog();
                }
            });
        }
    }

    /**
     * The reference is cleared after dismiss, so repeated calls do nothing.
     */
    private static void dismissDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * Returns true only when the top task's top activity belongs to another package. An empty task
     * list, or any exception such as a missing service, counts as foreground. getRunningTasks is
     * limited by the platform from Android 5.0 on, so the answer may reflect only this app's own
     * tasks.
     */
    private static boolean isBackground(Context context) {
        try {
            ActivityManager activityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> appProcesses = activityManager.getRunningTasks(1);
            if (!appProcesses.isEmpty()) {
                if (!appProcesses.get(0).topActivity.getPackageName()
                        .equals(context.getPackageName())) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Requests move to a pool thread only when called on the main thread and before onDelayExecute
     * has run.
     */
    private static boolean needCreateThread() {
        return !isEnd.get() && isMainThread();
    }

    /**
     * True when the current thread's Looper is the main Looper; a thread without a Looper gets
     * null from myLooper() and counts as not main.
     */
    public static boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * mainStart and onDelayExecute are a pair: after onDelayExecute, request and requestOpt stay
     * on the caller's thread even on the main thread, until mainStart is called again.
     */
    public static void mainStart() {
        isEnd.set(false);
    }

    public static void onDelayExecute() {
        isEnd.set(true);
    }

    /**
     * The per-URL list is created on first use; exceptions are swallowed and printed only in debug
     * builds.
     */
    private static void putUrlHolders(String url, WeakReference<HttpHolder> httpHolder) {
        if (url == null || httpHolder == null) return;
        try {
            ArrayList<WeakReference<HttpHolder>> httpholders = sUrlHolderMap.get(url);
            if (httpholders == null) {
                httpholders = new ArrayList<>();
                sUrlHolderMap.put(url, httpholders);
            }
            httpholders.add(httpHolder);
        } catch (Exception e) {
            if (App.isDebug()) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Keyed by any object: contexts for requests and the plain download, URL strings for the
     * resumable download.
     */
    private static void putHttpHolders(Object ctx, WeakReference<HttpHolder> httpHolder) {
        if (ctx == null || httpHolder == null) {
            return;
        }
        try {
            ArrayList<WeakReference<HttpHolder>> httpholders = sHolderMap.get(ctx);
            if (httpholders == null) {
                httpholders = new ArrayList<>();
                sHolderMap.put(ctx, httpholders);
            }
            httpholders.add(httpHolder);
        } catch (Exception e) {
            if (App.isDebug()) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Aborts every live holder registered for the key, then drops the key. Cleared references are
     * left in the list but vanish with the key.
     */
    private static void cancelHttpHolders(Object ctx) {
        if (ctx == null) return;
        try {
            ArrayList<WeakReference<HttpHolder>> holders = sHolderMap.get(ctx);
            if (holders == null || holders.size() == 0) return;

            // The loop runs backwards so removing the current entry does not shift entries not yet
            // visited; for example, with three entries, removing index 2 leaves indices 0 and 1
            // unchanged.
            for (int i = holders.size() - 1; i >= 0; i--) {
                WeakReference<HttpHolder> ref = holders.get(i);
                if (ref == null) continue;
                HttpHolder holder = ref.get();
                if (holder == null) continue;
                holder.abort();
                holders.remove(ref);
            }
            sHolderMap.remove(ctx);
        } catch (Exception e) {
            if (App.isDebug()) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only holders registered under this exact context object are aborted.
     */
    public static void cancelAll(Context context) {
        cancelHttpHolders(context);
    }

    /**
     * Accepts a Response (its URL is used) or a URL string; any other type, a null value or an
     * empty URL does nothing. It cancels OkHttp calls tagged with the URL, then aborts every live
     * holder in the per-URL map.
     */
    public static void cancel(Object params) {
        if (params == null) {
            return;
        }
        String url = null;
        if (params instanceof Response) {
            url = ((Response) params).getUrl();
        } else if (params instanceof String) {
            url = (String) params;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        OkHttpUtils.getInstance().cancelTag(url);
        ArrayList<WeakReference<HttpHolder>> holders = sUrlHolderMap.get(url);
        if (holders == null || holders.size() == 0) return;

        // Same backward removal as in cancelHttpHolders, so live holders are aborted and dropped
        // one by one.
        for (int i = holders.size() - 1; i >= 0; i--) {
            WeakReference<HttpHolder> ref = holders.get(i);
            if (ref == null) continue;
            HttpHolder holder = ref.get();
            if (holder == null) continue;
            holder.abort();
            holders.remove(ref);
        }
        sHolderMap.remove(url);
    }

    /**
     * Resumable download. The resume offset is the length of a file in the output directory named
     * by the MD5 of the URL. The request carries a Range header and the token headers, skips basic
     * parameters and signing, and hands the response to BreakPointDownload.
     */
    public static void downloadFile(final String url, final FileResponseListener resListener,
                                    final ProgressListener progressListener, File outputFile) {
        if (downloadTask.contains(url)) {
            LogUtils.w("下载中...");
            return;
        }
        // If that file is absent the offset stays 0; for example, a 4096-byte file gives a header
        // of "bytes=4096-".
        File point = new File(outputFile.getParent(), MD5Utils.getMD5Code(url));
        // 获取断点大小
        long totalLength = 0;
        if (point.exists()) {
            totalLength = point.length();
        }
        LogUtils.e("TAG", "point == " + totalLength);

        // The URL is recorded before the request starts, so a second call for it returns early
        // until a handler removes it.
        downloadTask.add(url);
        Map<String, String> headers = new HashMap<>(8);
        headers.put("RANGE", "bytes=" + totalLength + "-");
        headers = addTkHeaders(App.get(), headers);
        HttpHolder httpHolder = napi(App.get()).exec(
                Method.Get,
                url,
                headers,
                null,
                new Configure.CommonConfigure() {
                    @Override
                    public List<NameValueUtils.NameValuePair> basicParams() {
                        return null;
                    }

                    @Override
                    public boolean needSign() {
                        return false;
                    }
                },
                new BreakPointDownload(url, resListener, progressListener, outputFile, totalLength)
        );
        // The holder is stored under the URL string in the context map, so cancelAll on a context
        // does not reach it.
        putHttpHolders(url, new WeakReference<>(httpHolder));
    }

    /**
     * @param context          context
     * @param url              url
     * @param resListener      success result listener
     * @param progressListener progress result listener
     */
    public static void downloadFile(final Context context, final String url, final FileResponseListener resListener,
                                    final ProgressListener progressListener) {
        // A null context or an empty URL returns at once, without any listener callback.
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        if (downloadTask.contains(url)) {
            LogUtils.w("下载中...");
            return;
        }
        downloadTask.add(url);
        // Plain download with no headers at all, so no token headers either. There are no basic
        // parameters or signing, and the file is written to the cache directory by
        // FileDownloadResponse.
        HttpHolder httpHolder = napi(App.get()).exec(
                Method.Get,
                url,
                null,
                null,
                new Configure.CommonConfigure() {
                    @Override
                    public List<NameValueUtils.NameValuePair> basicParams() {
                        return null;
                    }

                    @Override
                    public boolean needSign() {
                        return false;
                    }
                },
                new FileDownloadResponse(context, url, resListener, progressListener));
        // This holder is registered under the context, so cancelAll on that context aborts the
        // download, and onCancel then releases the URL.
        putHttpHolders(context, new WeakReference<>(httpHolder));
    }

    /**
     * Writes the body to a file through FileRequestHandler and reports the HTTP status to the
     * listener. Every callback removes the URL from downloadTask, so the same URL can be
     * downloaded again afterwards.
     */
    private static class FileDownloadResponse extends FileRequestHandler {

        private ProgressListener progressListener;
        private FileResponseListener resListener;
        private String url;
        /**
         * Holds the status code from dispatchResponse; it stays 0 when the request fails before
         * any response arrives.
         */
        private int httpCode;

        private FileDownloadResponse(Context context, String url, FileResponseListener resListener,
                                     ProgressListener progressListener) {
            // The file name is "_download_" plus the Base64 of the URL's bytes in the default
            // charset; for example, the URL "a" becomes "_download_YQ==".
            super(context.getCacheDir().getAbsolutePath(), "_download_" + Base64.encodeToString(url.getBytes(), Base64.NO_WRAP));
            this.url = url;
            this.resListener = resListener;
            this.progressListener = progressListener;
        }

        private FileDownloadResponse(File file, String url, FileResponseListener resListener,
                                     ProgressListener progressListener) {
            // This constructor writes to the given file's directory and name instead of the cache
            // directory.
            super(file.getParent(), file.getName());
            this.url = url;
            this.resListener = resListener;
            this.progressListener = progressListener;
        }

        @Override
        public File dispatchResponse(@Nullable HttpRequest httpRequest, HttpResponse response) throws Throwable {
            // The status is taken before the base class saves the body, so onSuccess and onFailed
            // can report it.
            httpCode = response.statusCode();
            return super.dispatchResponse(httpRequest, response);
        }

        @Override
        public void onSuccess(@Nullable HttpRequest request, int bufSize, File file) {
            downloadTask.remove(url);
            resListener.onResponse(true, httpCode, url, file);
        }

        @Override
        public void onFailed(@Nullable HttpRequest request, String msg, Throwable cause) {
            downloadTask.remove(url);
            // The class must match exactly, so subclasses of SocketTimeoutException keep the
            // recorded status instead of RES_CODE_TIMEOUT.
            if (SocketTimeoutException.class.equals(cause.getClass())) {
                httpCode = RES_CODE_TIMEOUT;
            }
            // A failure with no response reports -1. A timeout reports -10086. A response with
            // status 404 that then fails reports 404.
            resListener.onResponse(false, httpCode == 0 ? -1 : httpCode, url, null);
        }

        @Override
        public void onCancel(@Nullable HttpRequest httpRequest) {
            // Cancelling only releases the URL; the result listener is not called.
            downloadTask.remove(url);
        }

        @Override
        public void onDownloadProgress(@Nullable HttpRequest request, long done, long total) {
            // Multiplying total by 1f forces float division; for example, done 512 of 2048 gives
            // 0.25. A total of 0 gives NaN or Infinity.
            if (progressListener != null) {
                progressListener.onProgress(done / (total * 1f), total);
            }
        }
    }

    // 断点下载
    public static class BreakPointDownload extends BreakPointFile implements HttpRequestHandler<File> {

        /**
         * fileIsBreaking records that onCancel fired, and isSupportBreakpoints is cleared when the
         * download falls back to a plain one. onResponse reads both flags to choose its result.
         */
        private FileResponseListener resListener;
        private ProgressListener progressListener;
        private boolean fileIsBreaking = false;
        private boolean isSupportBreakpoints = true;
        private String url;

        /**
         * The URL, output directory, file name and resume offset are passed to BreakPointFile,
         * which does the saving and calls inProgress, onResponse and onError.
         */
        public BreakPointDownload(String url, FileResponseListener resListener,
                                  ProgressListener progressListener, File outputFile, long totalLength) {
            super(url, outputFile.getParent(), outputFile.getName(), totalLength);
            this.url = url;
            this.resListener = resListener;
            this.progressListener = progressListener;
        }

        /**
         * Progress reaches the listener only through this BreakPointFile callback.
         */
        @Override
        public void inProgress(float progress, long total, int id) {
            if (progressListener != null) {
                progressListener.onProgress(progress, total);
            }
        }

        /**
         * The body stream, its length and its status go to BreakPointFile.save, whose returned
         * file becomes the request result.
         */
        @Override
        public File dispatchResponse(@io.reactivex.annotations.Nullable HttpRequest request, HttpResponse response) throws Throwable {
            return save(response.resource().openStream(), response.contentLength(), response.statusCode());
        }

        /**
         * Success is passed on to onResponse with id 0, so both the network layer and
         * BreakPointFile end in the same completion logic.
         */
        @Override
        public void onSuccess(@io.reactivex.annotations.Nullable HttpRequest request, int bufSize, File file) {
            onResponse(file, 0);
        }

        /**
         * The cause is wrapped in a RuntimeException, whose message contains the cause's class
         * name. So this path never matches the null-pointer or interruption checks in onError and
         * always reports -1.
         */
        @Override
        public void onFailed(@io.reactivex.annotations.Nullable HttpRequest request, String msg, Throwable cause) {
            onError(null, new RuntimeException(cause), 0);
        }

        /**
         * Cancellation is marked with the fixed interruption message that onError compares
         * against, which sets fileIsBreaking without calling the listener.
         */
        @Override
        public void onCancel(@io.reactivex.annotations.Nullable HttpRequest request) {
            onError(null, new RuntimeException("下载中断"), 0);
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            // A null call with a NullPointerException triggers a plain download instead. The URL
            // is removed from downloadTask first; otherwise the plain downloadFile would find it
            // there and return at once.
            if (null == call && e instanceof NullPointerException) {
                try {
                    isSupportBreakpoints = false;
                    downloadTask.remove(url);
                    downloadFile(App.get(), url, resListener, progressListener);
                    LogUtils.e("TAG", "不支持断点，执行普通下载");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return;
            }

            // Interruption only sets fileIsBreaking and leaves downloadTask untouched; no failure
            // is reported to the listener.
            if (null == call && "下载中断".equals(e.getMessage())) {
                fileIsBreaking = true;
                return;
            }
            // Every other error reports failure with code -1 and no file.
            LogUtils.e("TAG", "onError");
            resListener.onResponse(false, -1, url, null);
        }

        /**
         * Progress from the network layer is ignored here; listeners receive progress only through
         * inProgress.
         */
        @Override
        public void onDownloadProgress(@io.reactivex.annotations.Nullable HttpRequest httpRequest, long done, long total) {

        }

        @Override
        public void onUploadProgress(@io.reactivex.annotations.Nullable HttpRequest httpRequest, long done, long total) {

        }

        /**
         * If the download fell back to plain mode, the partial file is deleted and nothing is
         * reported. An interrupted download reports code -100 and keeps its URL in downloadTask; a
         * complete one reports 0 and releases the URL.
         */
        @Override
        public void onResponse(File file, int id) {
            if (!isSupportBreakpoints) {
                LogUtils.e("TAG", "不支持断点，删除文件：" + file.delete());
                return;
            }

            LogUtils.e("TAG", "fileIsBreak : " + fileIsBreaking);
            if (!fileIsBreaking) {
                // 下载完成移除
                downloadTask.remove(url);
            }

            // With fileIsBreaking true the listener gets success with code -100, otherwise success
            // with 0. The flag is then reset for any later result.
            resListener.onResponse(true, fileIsBreaking ? -100 : 0, url, file);
            fileIsBreaking = false;
        }
    }

    /**
     * Package-level access lets other classes in this package release a URL from loadingTask, so
     * later checkLoading requests for it are no longer rejected.
     */
    static void removeLoadingTask(String task) {
        loadingTask.remove(task);
    }

    /**
     * get string async
     */
    public static boolean getStringAsync(String url, HttpRequestHandler handler) {
        // A return of true only means exec did not throw, not that the request succeeded; the
        // result arrives through handler. No token headers, basic parameters or signing are used,
        // and the holder is not registered, so cancel cannot reach it.
        try {
            napi(App.get())
                    .exec(
                            Method.Get,
                            url,
                            null,
                            null,
                            new Configure.CommonConfigure() {
                                @Override
                                public List<NameValueUtils.NameValuePair> basicParams() {
                                    return null;
                                }

                                @Override
                                public boolean needSign() {
                                    return false;
                                }
                            },
                            handler
                    );
            return true;
        } catch (Throwable thr) {
            thr.printStackTrace();
        }
        return false;
    }

    /**
     * Reports whether a checkLoading request for this exact URL string is currently registered.
     */
    public static boolean isLoading(String url) {
        return loadingTask.contains(url);
    }
}
