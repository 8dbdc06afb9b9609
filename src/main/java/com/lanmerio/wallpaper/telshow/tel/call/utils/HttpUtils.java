/*
 * Sends GET and POST requests identified by an integer request type, downloads files, and cancels
 * work per context. Most request entry points first check a shared in-flight list of request types
 * and record the type there, and downloads do the same with their URL. The work then moves to a
 * thread pool. There, common identity parameters and an X-Tk header are added, the type is
 * resolved to a Response that supplies the URL and parses the body, and four types have all
 * parameters packed into one encrypted qdata field. The response handlers turn the body into a
 * four-part tuple, free the in-flight entry, close the shared dialog and notify the listener.
 * Handles returned by the network module are kept weakly per context or URL so that cancelAll and
 * cancel can abort them.
 */
package com.lanmerio.wallpaper.telshow.tel.call.utils;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;

import com.sylelix.innosdk.pb.InnoMain;
import com.sylelix.innosecure.InnoSecureUtils;
import com.norvarel.framework.core.security.MD5Utils;
import com.norvarel.framework.core.thread.ThreadPool;
import com.norvarel.framework.core.utils.ActivityUtil;
import com.norvarel.framework.core.utils.DeviceUtil;
import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.framework.core.utils.NameValueUtils.NameValuePair;
import com.norvarel.framework.core.utils.NetworkUtil;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.framework.core.utils.ThreadUtil;
import com.norvarel.framework.http.napi.Configure;
import com.norvarel.framework.http.napi.HttpHolder;
import com.norvarel.framework.http.napi.HttpRequest;
import com.norvarel.framework.http.napi.HttpRequestHandler;
import com.norvarel.framework.http.napi.HttpResponse;
import com.norvarel.framework.http.napi.INAPIModule;
import com.norvarel.framework.http.napi.Method;
import com.norvarel.framework.http.napi.handler.FileRequestHandler;
import com.norvarel.framework.http.napi.handler.StringRequestHandler;
import com.norvarel.framework.http.napi.util.Util;
import com.norvarel.framework.http.okhttp.OkHttpUtils;
import com.norvarel.framework.http.old.HttpApiManager;
import com.norvarel.framework.http.old.Response;
import com.norvarel.framework.http.support.BreakPointFile;
import com.norvarel.open.qbase.account.UserInfoManager;
import com.norvarel.platform.log.LogUtils;
import com.norvarel.qukan.basic.LocaleTimeTask;
import com.lanmerio.wallpaper.shell.dialog.NetNoticeDialog;
import com.norvarel.qukan.http.WrapResponse;
import com.norvarel.qukan.lib.Modules;
import com.norvarel.qukan.pop.DialogManager;
import com.norvarel.qukan.ui.common.MsgUtils;
import com.norvarel.qukan.utils.tuple.QuaterTuple;
import com.sylelix.yodasdk.utils.DeviceInfo;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtils {

    /**
     * Path fragments read by isNewEncode(String). A URL that contains any of them, anywhere in its
     * text, counts as using the encrypted qdata form.
     */
    private static final String[] newEncodeUrls = {
            "/member/strictLogin",
            "/member/loginV2",
            "/content/getListV2",
            "/content/readV2",
    };

    private HttpUtils() {
    }

    private static final int MAX_CACHE_SUCCESS_COUNT = 5;
    /**
     * Error code given to listeners instead of -1 when the failure's class is exactly
     * SocketTimeoutException. A subclass does not match, because the checks compare classes with
     * equals.
     */
    public static final int RES_CODE_TIMEOUT = -10086;
    /**
     * The one progress dialog shared by every request. showDialog replaces it and dismissDialog
     * clears it, so a dialog opened by an earlier call is dismissed as soon as a newer one is
     * shown.
     */
    private static NetNoticeDialog mDialog;

    /**
     * Set by init. napi(Context) reads it before each use of the module.
     */
    private static final AtomicBoolean INIT_FINISHED = new AtomicBoolean(false);
    /**
     * Request types currently in flight. A type is added before its work is queued, and is removed
     * by the handler callbacks or when no Response exists for it. While the type is present, a new
     * request of that type is dropped with only a log line, so the caller gets no callback.
     */
    private static final List<Integer> loadingTask = Collections.synchronizedList(new ArrayList<Integer>());
    /**
     * URLs of downloads in progress, with the same drop-duplicates rule as loadingTask. The file
     * handlers remove the URL on success, failure and cancel.
     */
    private static final List<String> downloadTask = Collections.synchronizedList(new ArrayList<String>());

    private static final int TIME_OUT = 10;
    /**
     * Incremented by NAPIResponseBackgroundHandler.onFailed for each failure whose context is
     * still reachable.
     */
    private static int errorCount;
    /**
     * Maps a context, or a URL for breakpoint downloads, to a weak reference to the latest
     * HttpHolder. The keys are weak, so a discarded Activity does not stay reachable through this
     * map. Each new request under the same key overwrites the previous entry, so only the most
     * recent handle can be aborted through it.
     */
    private static WeakHashMap<Object, WeakReference<HttpHolder>> sHolderMap = new WeakHashMap<>();

    /**
     * Synchronized so that concurrent first calls both see one false-to-true transition. The
     * context argument is not read here.
     */
    public synchronized static void init(Context context) {
        if (INIT_FINISHED.get()) {
            return;
        }

        INIT_FINISHED.set(true);
    }


    /**
     * Runs init the first time the module is needed, then returns the module instance held by
     * Modules. The context is used only on that first call.
     */
    private static INAPIModule napi(Context context) {
        if (!INIT_FINISHED.get()) {
            init(context);
        }

        return Modules.napi();
    }

    /**
     * Passes a null context, which is harmless because init does not read it.
     */
    private static INAPIModule napi() {
        return napi(null);
    }

    /**
     * 发送GET请求
     */
    public static void get(final Context context, final int reqType, List<NameValuePair> params, ResponseListener responseListener) {
        get(context, reqType, params, null, responseListener, false);
    }

    /**
     * 发送GET请求
     */
    public static void get(final Context context, final int reqType, List<NameValuePair> params, ResponseListener responseListener, boolean insertToast) {
        get(context, reqType, params, null, responseListener, insertToast);
    }

    /**
     * 发送GET请求
     *
     * @param reqType          请求type
     */
    public static void get(final Context context, final int reqType, final List<NameValuePair> params, final Configure configure, final ResponseListener responseListener, final boolean insertToast) {
        get(context, reqType, params, configure, responseListener, insertToast, null, true);
    }

    /**
     * Chains to the full overload with no path suffix.
     */
    public static void get(final Context context, final int reqType, final List<NameValuePair> params,
                           final Configure configure, final ResponseListener responseListener, final boolean insertToast,
                           final BodyResponseListener bodyResponseListener, final boolean callbackOnUi) {
        get(context, reqType, params, configure, responseListener, insertToast, bodyResponseListener, callbackOnUi, null);
    }

    /**
     * Entry point that every GET overload above reaches. It only does the duplicate check, the
     * optional dialog and the bookkeeping on the calling thread, and leaves all network work to
     * realExecGet on the pool.
     */
    public static void get(final Context context, final int reqType, final List<NameValuePair> params,
                           final Configure configure, final ResponseListener responseListener, final boolean insertToast,
                           final BodyResponseListener bodyResponseListener, final boolean callbackOnUi, final String path) {
        // A type that is still in flight makes this call a no-op. Neither listener hears about the
        // dropped request.
        if (isLoading(reqType)) {
            LogUtils.w("请求中...");
            return;
        }

        // The dialog is requested before the work is queued, so it is visible while the request
        // runs. The handler callbacks close it through cancelDialog.
        if (insertToast) {
            initDialog(context);
        }

        // Recorded on the calling thread before queuing, so a second call made right away is
        // rejected even if the worker has not started yet.
        loadingTask.add(reqType);

        // A null list becomes a fresh list because the worker appends parameters to it. A list
        // supplied by the caller is modified in place, so it should not be reused for another
        // request.
        final List _params = (params == null ? new ArrayList<NameValuePair>() : params);

        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                realExecGet(context, reqType, configure, responseListener, callbackOnUi, _params, bodyResponseListener, path);
            }
        });
    }

    /**
     * Runs on a pool thread. It adds the common parameters and the token header, then resolves
     * reqType to its Response. The effective URL is the Response URL plus an optional path: base
     * "/api" with path "/list" gives "/api/list". It then sends either the plain list or a single
     * qdata field, and stores the returned handle under the context.
     */
    public static void realExecGet(final Context context, final int reqType, Configure configure,
                                                            final ResponseListener responseListener, boolean callbackOnUi,
                                   List<NameValuePair> list, BodyResponseListener bodyResponseListener, String path) {
        // Common parameters are appended before the encode branch, so they also end up inside the
        // encrypted qdata payload.
        setCommonParams(context, list);
        Map<String, String> headers = addTkHeaders(context, null);
        Response response = HttpApiManager.getResponse(reqType);
        // No Response is mapped to this type. The in-flight entry is freed so later calls are
        // allowed, and neither listener nor dialog is touched, so a dialog opened for this call
        // stays up.
        if (response == null) {
            loadingTask.remove(Integer.valueOf(reqType));
            return;
        }
        // From here on, the wrapped Response supplies the URL and converts the body into the data
        // object.
        final Response resp = new WrapResponse(response);
        String url = resp.getUrl();
        if (!TextUtils.isEmpty(path)) {
            url += path;
        }

        // The report is created here, before the basic and decrypt_rand parameters are added, so
        // it sees the list without them. A null report is skipped.
        HttpRequestReport report = HttpRequestReportFactory.create(Method.Get, reqType, url, list);
        if (report != null)
            report.onRequest();

        HttpHolder httpHolder;
        // For the four encoded types, the basic parameters and decrypt_rand are appended, the
        // whole list is encrypted into qdata, and qdata is the only parameter sent. A caller
        // Configure is kept, and NewEncodeConfigure applies only when the caller passed none.
        if (isNewEncode(reqType)) {
            list.addAll(Util.getBasicParams());
            list.addAll(addEncodeParam());
            String qdata = buildNewEncode(context, list, true);
            if (configure == null) {
                configure = new Configure.NewEncodeConfigure();
            }
            httpHolder = napi(context).exec(Method.Get, url, headers, NameValueUtils.init().append("qdata", qdata).build(), configure,
                    new NAPIResponseBackgroundHandler(reqType, resp, responseListener, null, bodyResponseListener, context, report, callbackOnUi));
        } else {
            httpHolder = napi(context).exec(Method.Get, url, headers, list, configure,
                    new NAPIResponseBackgroundHandler(reqType, resp, responseListener, null, bodyResponseListener, context, report, callbackOnUi));
        }


        // Keyed by the context, so a later request from the same context replaces this handle in
        // the map. The handle is stored after exec returns.
        sHolderMap.put(context, new WeakReference<>(httpHolder));
    }

    /**
     * decrypt_rand joins three parts: the value from currentTimeOrLocale, the member id, and a
     * random number from 0 to 999 padded to three digits. For example, time 123, member 45 and
     * random 7 give "12345007". ThreadLocalRandom needs API N (24), so older systems fall back to
     * a new Random.
     */
    private static List<NameValuePair> addEncodeParam() {
        NameValueUtils nvu = NameValueUtils.init();
        nvu.append("decrypt_rand", new StringBuilder().append(LocaleTimeTask.getInstance().currentTimeOrLocale()).append(UserInfoManager.getMemberId()).append(new DecimalFormat("000").format(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? ThreadLocalRandom.current().nextInt(1000) : new Random().nextInt(1000))).toString());
        return nvu.build();
    }

    /**
     * Appends tk, tuid, guid, env, device_code, app_version, app_name and app_id in that order,
     * then the optional imsiCode and wxPathCode. Calling it twice on the same list adds every name
     * twice. In the encoded path, a later duplicate name would overwrite the earlier one in
     * buildNewEncode.
     */
    private static void setCommonParams(final Context context, List<NameValuePair> list) {
        NameValuePair tkPair = new NameValuePair("tk", getInnoToken(context));
        list.add(tkPair);
        NameValuePair tuid = new NameValuePair("tuid", getInnoTuid(context));
        list.add(tuid);
        // guid falls back to an empty string when nothing is stored, and is still sent as an empty
        // value.
        String guidValue = (String) PreferenceUtil.getParam(context, "key_app_guid", "");
        NameValuePair guidPair = new NameValuePair("guid", guidValue);
        list.add(guidPair);

        NameValuePair env = new NameValuePair("env", "qring_prod");
        list.add(env);

        NameValuePair deviceCodePair = new NameValuePair("device_code", DeviceUtil.getDeviceCode(context));
        list.add(deviceCodePair);

        NameValuePair versionPair = new NameValuePair("app_version", DeviceInfo.getVersionName(context));
        list.add(versionPair);

        NameValuePair namePair = new NameValuePair("app_name", "Xdbz.xindongbizhi");
        list.add(namePair);

        NameValuePair appIdPair = new NameValuePair("app_id", "202");
        list.add(appIdPair);

        setImsiAndWXpathCode(context, list);
    }


    /**
     * 添加自定义header的http get请求
     */
    public static void get(final Context context, final int reqType, final Map<String, String> headers, final List<NameValuePair> params, final ResponseListener responseListener, final boolean insertToast) {
        get(context, reqType, headers, params, responseListener, null, insertToast, true);
    }

    /**
     * 添加自定义header的http get请求
     */
    public static void get(final Context context, final int reqType, final Map<String, String> headers, final List<NameValuePair> params, final ResponseListener responseListener, final BodyResponseListener bodyResponseListener, final boolean insertToast, final boolean callbackOnUi) {
        // Same duplicate check as the other get. The dropped call is silent to both listeners.
        if (isLoading(reqType)) {
            LogUtils.w("请求中...");
            return;
        }

        if (insertToast) {
            initDialog(context);
        }

        // Recorded before queuing so that a fast repeat call is rejected.
        loadingTask.add(reqType);

        // The worker appends to this list, so a caller's list is changed in place.
        final List _params = (params == null ? new ArrayList<NameValuePair>() : params);
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                readExecGetMethod(context, reqType, headers,_params, responseListener, callbackOnUi, bodyResponseListener);
            }
        });
    }


    /**
     * Same flow as realExecGet, but with caller headers and no path suffix. addTkHeaders writes
     * X-Tk into the caller's map when one is given, so that map gains the header. In the plain
     * branch no Configure is passed, so the module's default applies.
     */
    public static void readExecGetMethod(final Context context, final int reqType, @Nullable Map<String, String> headers, List<NameValuePair> list,
                                                                   final ResponseListener responseListener, boolean callbackOnUi, BodyResponseListener bodyResponseListener) {
        setCommonParams(context, list);

        headers = addTkHeaders(context, headers);


        Response response = HttpApiManager.getResponse(reqType);
        // With no Response for the type, the entry is freed and no callback happens.
        if (response == null) {
            loadingTask.remove(Integer.valueOf(reqType));
            return;
        }
        final Response resp = new WrapResponse(response);
        HttpRequestReport report = HttpRequestReportFactory.create(Method.Get, reqType, resp.getUrl(), list);
        if (report != null)
            report.onRequest();

        HttpHolder httpHolder;
        // Encoded types always use a fresh NewEncodeConfigure here, because this overload takes no
        // Configure.
        if (isNewEncode(reqType)) {
            list.addAll(Util.getBasicParams());
            list.addAll(addEncodeParam());
            Configure configure = new Configure.NewEncodeConfigure();
            String qdata = buildNewEncode(context, list, true);
            httpHolder = napi(context).exec(Method.Get, resp.getUrl(), headers, NameValueUtils.init().append("qdata", qdata).build(), configure,
                    new NAPIResponseBackgroundHandler(reqType, resp, responseListener, null, bodyResponseListener, context, report, callbackOnUi));
        } else {
            httpHolder = napi(context).exec(Method.Get, resp.getUrl(), headers, list,
                    new NAPIResponseBackgroundHandler(reqType, resp, responseListener, null, bodyResponseListener, context, report, callbackOnUi));
        }

        sHolderMap.put(context, new WeakReference<>(httpHolder));
    }

    /**
     * The match is a substring test: "/a/content/readV2?x=1" matches "/content/readV2", and so
     * does any longer path that contains it.
     */
    private static boolean isNewEncode(String url) {
        for (String url2 : newEncodeUrls) {
            if (url.contains(url2)) {
                return true;
            }
        }
        return false;
    }


    /**
     * 从SharedPreferences读取imsi和微信路径码，非空时加入参数
     */
    private static void setImsiAndWXpathCode(Context context, List<NameValuePair> list) {
        String weixinPathCode = (String) PreferenceUtil.getParam(context, "key_weixin_path_code", "");
        String imsiCode = (String) PreferenceUtil.getParam(context, "key_imsi_code", "");
        // imsiCode is appended before wxPathCode when both are present.
        if (!TextUtils.isEmpty(imsiCode)) {
            list.add(new NameValuePair("imsiCode", imsiCode));
        }

        if (!TextUtils.isEmpty(weixinPathCode)) {
            list.add(new NameValuePair("wxPathCode", weixinPathCode));
        }
    }


    /**
     * 通过Inno SDK获取token值
     */
    private static String getInnoToken(Context context) {
        // The same token is sent twice: as the tk parameter by setCommonParams and as the X-Tk
        // header by addTkHeaders.
        return InnoMain.loadInfo(context);
    }

    /**
     * 通过Inno SDK获取tuid值
     */
    private static String getInnoTuid(Context context) {
        return InnoMain.loadTuid(context);
    }

    /**
     * Calls back on the UI thread with no body listener. Unlike get, it never shows the dialog.
     */
    public static boolean getSingleType(final Context context, final int reqType, final List<NameValuePair> params, final ResponseListener responseListener) {
        return getSingleType(context, reqType, params, responseListener, true, null);
    }

    /**
     * Returns false when the type is already in flight. It returns true once the work is queued,
     * not when the request succeeds.
     */
    public static boolean getSingleType(final Context context, final int reqType, final List<NameValuePair> params, final ResponseListener responseListener, final boolean callbackOnUi, final BodyResponseListener bodyResponseListener) {

        if (isLoading(reqType)) {
            LogUtils.w("请求中...");
            return false;
        }

        loadingTask.add(reqType);


        final List _params = (params == null ? new ArrayList<NameValuePair>() : params);

        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                realGetSingleType(context, reqType, _params, responseListener, callbackOnUi, bodyResponseListener);
            }
        });

        return true;
    }

    /**
     * Pool-thread counterpart of getSingleType. The steps are the same as readExecGetMethod, with
     * no caller headers.
     */
    public static void realGetSingleType(final Context context, final int reqType, List<NameValuePair> params,
                                         final ResponseListener responseListener, boolean callbackOnUi, final BodyResponseListener bodyResponseListener) {
        // Appended before the encode branch, so the common parameters are inside qdata too.
        setCommonParams(context, params);
        Map<String, String> headers = addTkHeaders(context, null);
        Response response = HttpApiManager.getResponse(reqType);
        if (response == null) {
            loadingTask.remove(Integer.valueOf(reqType));
            return;
        }
        final Response resp = new WrapResponse(response);
        final HttpRequestReport report = HttpRequestReportFactory.create(Method.Get, reqType, resp.getUrl(), params);
        if (report != null)
            report.onRequest();

        HttpHolder httpHolder;
        if (isNewEncode(reqType)) {
            params.addAll(Util.getBasicParams());
            params.addAll(addEncodeParam());
            Configure configure = new Configure.NewEncodeConfigure();
            String qdata = buildNewEncode(context, params, true);
            httpHolder = napi(context).exec(Method.Get, resp.getUrl(), headers, NameValueUtils.init().append("qdata", qdata).build(), configure, new NAPIResponseBackgroundHandler(reqType, resp, responseListener, null, bodyResponseListener, context, report, callbackOnUi));
        } else {
            httpHolder = napi(context).exec(Method.Get, resp.getUrl(), headers, params, new NAPIResponseBackgroundHandler(reqType, resp, responseListener, null, bodyResponseListener, context, report, callbackOnUi));
        }

        sHolderMap.put(context, new WeakReference<>(httpHolder));
    }

    /**
     * Copies the pairs into a JSONObject, where a repeated name keeps its last value. It encrypts
     * the JSON text with InnoSecureUtils.secureSo and returns the bytes Base64-encoded without
     * line wrapping. If a put throws, the loop stops and the pairs copied so far are still
     * encrypted.
     */
    public static String buildNewEncode(Context context, List<NameValuePair> list, boolean createCypher) {
        JSONObject originJSON = new JSONObject();
        try {
            for (NameValuePair pair : list) {
                originJSON.put(pair.getName(), pair.getValue());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        byte[] encoded = InnoSecureUtils.secureSo(context, originJSON.toString(), "com.zheyun.bumblebee");
        // When encryption yields null, an empty string is returned. The callers still send the
        // request, with an empty qdata.
        if (encoded == null) {
            LogUtils.e("inno secure failed");
            return "";
        }
        return Base64.encodeToString(encoded, Base64.NO_WRAP);
    }

    /**
     * Blocks the calling thread until the response has been read. The anonymous CommonConfigure
     * turns signing off and adds no basic parameters, so only the X-Tk header and an optional
     * User-Agent go out.
     */
    public static String getStringSync(final Context context, String url, String userAgent, boolean checkSuc) {
        HttpResponse response = null;

        try {
            Map<String, String> headers = new HashMap<>(8);
            if (!TextUtils.isEmpty(userAgent))
                headers.put("User-Agent", userAgent);

            headers = addTkHeaders(context, headers);
            response = napi().execSync(Method.Get, url, headers, null, new Configure.CommonConfigure() {

                @Override
                public boolean needSign() {
                    return false;
                }

                @Override
                public List<NameValuePair> basicParams() {
                    return null;
                }
            });
            // With checkSuc set, a 204 still returns its body while a 404 or a 500 returns null.
            // Without checkSuc, any status returns the body.
            if (checkSuc && (response.statusCode() < 200 || response.statusCode() > 300)) {
               return null;
            }

            // Any exception, including one thrown while reading the body, is printed and ends in
            // the null return below. The finally block closes the response on every path,
            // including a null one.
            return StringRequestHandler.parseToString(response);
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            Util.closeQuietly(response);
        }

        return null;
    }


    /**
     * Like the other getStringSync, but it also creates and starts a request report and reports
     * the status through statusCode. On any exception it returns an empty string, not null, and
     * statusCode keeps whatever value it had.
     */
    public static String getStringSync(final Context context, String url, String userAgent, final AtomicInteger statusCode) {
        HttpResponse response = null;

        try {
            Map<String, String> headers = new HashMap<>();
            if (!TextUtils.isEmpty(userAgent))
                headers.put("User-Agent", userAgent);

            headers = addTkHeaders(context, headers);
            HttpRequestReport report = HttpRequestReportFactory.create(Method.Get, null, url, null);
            if (report != null)
                report.onRequest();

            response = napi().execSync(Method.Get, url, headers, null, new Configure.CommonConfigure() {

                @Override
                public boolean needSign() {
                    return false;
                }

                @Override
                public List<NameValuePair> basicParams() {
                    return null;
                }
            });

            // The status is written before the body is read, so a failure while reading still
            // leaves the real status in statusCode.
            statusCode.set(response.statusCode());

            return StringRequestHandler.parseToString(response);
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            Util.closeQuietly(response);
        }

        return "";
    }

    /**
     * The int is boxed, so contains compares by value against the stored Integers.
     */
    private static boolean isLoading(int reqType) {
        return loadingTask.contains(reqType);
    }

    /**
     * Chains with callbackOnUi set to true.
     */
    public static void post(final Context context, final int reqType, List<NameValuePair> params, ResponseListener responseListener, ProgressListener progressListener, boolean insertToast) {
        post(context, reqType, params, responseListener, progressListener, insertToast, true);
    }

    /**
     * 发送POST请求
     *
     * @param reqType            请求type
     * @param params             请求数据
     * @param responseListener   请求回调
     * @param progressListener   进度监听
     */
    public static void post(final Context context, final int reqType, List<NameValuePair> params, ResponseListener responseListener, ProgressListener progressListener, boolean showDialog, boolean callbackOnUi) {
        // A type that is still in flight drops the call silently.
        if (isLoading(reqType)) {
            LogUtils.w("请求中...");
            return;
        }

        // The dialog is shown only when there is no progress listener, so a caller that tracks
        // progress itself gets no dialog.
        if (progressListener == null && showDialog) {
            initDialog(context);
        }
        loadingTask.add(reqType);
        // The worker appends to this list, so a caller's list is changed in place.
        final List _params = (params == null ? new ArrayList<NameValuePair>() : params);
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                realExecPostMethod(context, reqType, _params, responseListener, progressListener, callbackOnUi);
            }
        });
    }


    /**
     * Pool-thread side of post. The common parameters, the token header and the type lookup are
     * the same as for GET, and the request goes out as Method.Post.
     */
    public static void realExecPostMethod(final Context context, final int reqType, List<NameValuePair> params,
                                          final ResponseListener responseListener, final ProgressListener progressListener,
                          boolean callbackOnUi) {
        setCommonParams(context, params);
        Map<String, String> headers = addTkHeaders(context, null);

        Response response = HttpApiManager.getResponse(reqType);
        // No Response for the type: the entry is freed and nothing is called back.
        if (response == null) {
            loadingTask.remove(Integer.valueOf(reqType));
            return;
        }
        final Response resp = new WrapResponse(response);
        HttpRequestReport report = HttpRequestReportFactory.create(Method.Get, reqType, resp.getUrl(), params);
        if (report != null)
            report.onRequest();

        HttpHolder httpHolder;
        // Encoded types send only the encrypted qdata field as the POST parameters.
        if (isNewEncode(reqType)) {
            params.addAll(Util.getBasicParams());
            params.addAll(addEncodeParam());
            Configure configure = new Configure.NewEncodeConfigure();
            String qdata = buildNewEncode(context, params, true);
            httpHolder = napi(context).exec(Method.Post, resp.getUrl(), headers, NameValueUtils.init().append("qdata", qdata).build(), configure, new NAPIResponseBackgroundHandler(reqType, resp, responseListener, null, context, report, callbackOnUi));
        } else {
            // The plain branch passes the progress listener into the handler.
            httpHolder = napi().exec(Method.Post, resp.getUrl(), headers, params, new NAPIResponseBackgroundHandler(reqType, resp, responseListener, progressListener, context, report, callbackOnUi));
        }

        sHolderMap.put(context, new WeakReference<>(httpHolder));
    }


    /**
     * 发送POST请求
     *
     * @param reqType          请求type
     * @param params           请求数据
     * @param responseListener 请求回调
     */
    public static void post(final Context context, final int reqType, List<NameValuePair> params, ResponseListener responseListener) {
        // The null literal selects the ProgressListener overload. That overload passes showDialog
        // false, and the next one adds callbackOnUi true.
        post(context, reqType, params, responseListener, null);
    }

    /**
     * 发送POST请求
     *
     * @param reqType          请求type
     * @param params           请求数据
     * @param responseListener 请求回调
     */
    public static void post(final Context context, final int reqType, List<NameValuePair> params, ResponseListener responseListener, boolean showLoading) {
        // Forwards with no progress listener. showLoading then decides whether the dialog appears,
        // because the progress listener is null.
        post(context, reqType, params, responseListener, null, showLoading);
    }

    /**
     * 发送POST请求
     *
     * @param reqType          请求type
     * @param params           请求数据
     * @param responseListener 请求回调
     */
    public static void post(final Context context, final int reqType, List<NameValuePair> params, ResponseListener responseListener, ProgressListener progressListener) {
        // Forwards with the dialog off. Callbacks come on the UI thread through the next overload.
        post(context, reqType, params, responseListener, progressListener, false);
    }

    /**
     * 发送POST请求
     *
     * @param url              请求url
     * @param json             请求数据
     * @param responseListener 请求回调
     */
    public static void post(final Context context, String url, String json, final ResponseListener responseListener) {
        Map<String, String> headers = addTkHeaders(context, null);
        napi().postString(url, headers, json, new StringRequestHandler() {
            @Override
            public void onSuccess(@Nullable HttpRequest request, int id, String body) {
                if (responseListener != null)
                    responseListener.onResponse(true, 0, 0, body, null);
            }

            @Override
            public void onFailed(@Nullable HttpRequest request, String method, Throwable e) {
                if (responseListener != null)
                    responseListener.onResponse(false, -1, 0, e.toString(), null);
            }

            @Override
            public void onCancel(@Nullable HttpRequest request) {
            }
        });
    }

    /**
     * Unlike the public entry points, this does all the work on the caller's thread. Its handler
     * is built with callbackOnUI false, so the dialog close and the listener run on the thread
     * that delivers the result.
     */
    private static void onExecute(final Context context, Method method, final int reqType, List<NameValuePair> params, final ResponseListener responseListener) {
        if (isLoading(reqType)) {
            LogUtils.w("请求中...");
            return;
        }
        loadingTask.add(reqType);

        // A null list is replaced so that the common parameters can be appended.
        if (params == null) {
            params = new ArrayList<>();
        }
        setCommonParams(context, params);
        Map<String, String> headers = addTkHeaders(context, null);
        Response response = HttpApiManager.getResponse(reqType);
        // The Response is wrapped without the null check that the other flows make first.
        final Response resp = new WrapResponse(response);
        HttpRequestReport report = HttpRequestReportFactory.create(method, reqType, resp.getUrl(), params);
        if (report != null)
            report.onRequest();

        HttpHolder httpHolder;
        if (isNewEncode(reqType)) {
            params.addAll(Util.getBasicParams());
            params.addAll(addEncodeParam());
            Configure configure = new Configure.NewEncodeConfigure();
            String qdata = buildNewEncode(context, params, true);
            httpHolder = napi(context).exec(method, resp.getUrl(), headers, NameValueUtils.init().append("qdata", qdata).build(), configure, new NAPIResponseBackgroundHandler(reqType, resp, responseListener, null, context, report, false));
        } else {
            httpHolder = napi().exec(method, resp.getUrl(), headers, params, new NAPIResponseBackgroundHandler(reqType, resp, responseListener, null, context, report, false));
        }
        sHolderMap.put(context, new WeakReference<>(httpHolder));
    }

    /**
     * 下载文件
     */
    public static void downloadFile(final Context context, final String url, final FileResponseListener resListener, final ProgressListener progressListener) {
        if (downloadTask.contains(url)) {
            LogUtils.w("下载中...");
            return;
        }
        downloadTask.add(url);

        // Headers are null here, so this download carries no X-Tk token, unlike the V2 and Simple
        // variants.
        HttpHolder httpHolder = napi().exec(Method.Get, url, null, null, new Configure.CommonConfigure() {
            @Override
            public boolean needSign() {
                return false;
            }

            @Override
            public List<NameValuePair> basicParams() {
                return null;
            }
        }, new FileDownloadResponse(context, url, resListener, progressListener));

        // Keyed by context, so cancelAll(context) can abort this download.
        sHolderMap.put(context, new WeakReference<>(httpHolder));
    }


    /**
     * 下载文件
     */
    public static void downloadFileV2(final Context context, final String url, final FileResponseListener resListener, final ProgressListener progressListener) {
        if (downloadTask.contains(url)) {
            LogUtils.w("下载中...");
            return;
        }

        downloadTask.add(url);
        String md5Code = MD5Utils.getMD5Code(url + System.currentTimeMillis());
        if (TextUtils.isEmpty(md5Code)) {
            md5Code = "" + System.currentTimeMillis();
        }
        final File tempFile = new File(context.getCacheDir(), md5Code);

        Map<String, String> headers = addTkHeaders(context, null);
        HttpHolder httpHolder = napi().exec(Method.Get, url, headers, null, new Configure.CommonConfigure() {
            @Override
            public boolean needSign() {
                return false;
            }

            @Override
            public List<NameValuePair> basicParams() {
                return null;
            }
        }, new FileDownloadResponse(tempFile, url, resListener, progressListener));

        sHolderMap.put(context, new WeakReference<>(httpHolder));
    }

    /**
     * Same naming and headers as downloadFileV2. The listener also receives the failing method and
     * the throwable.
     */
    public static void downloadFileSimple(final Context context, final String url, final FileResponseExtraListener resListener, final ProgressListener progressListener) {
        if (downloadTask.contains(url)) {
            LogUtils.w("下载中...");
            return;
        }

        downloadTask.add(url);
        String md5Code = MD5Utils.getMD5Code(url + System.currentTimeMillis());
        if (TextUtils.isEmpty(md5Code)) {
            md5Code = "" + System.currentTimeMillis();
        }
        final File tempFile = new File(context.getCacheDir(), md5Code);

        Map<String, String> headers = addTkHeaders(context, null);
        HttpHolder httpHolder = napi().exec(Method.Get, url, headers, null, new Configure.CommonConfigure() {
            @Override
            public boolean needSign() {
                return false;
            }

            @Override
            public List<NameValuePair> basicParams() {
                return null;
            }
        }, new SimpleFileDownloadResponse(tempFile, url, resListener, progressListener));

        sHolderMap.put(context, new WeakReference<>(httpHolder));
    }

    /**
     * Returns the raw response without downloadTask bookkeeping. The caller owns the response,
     * must read and close it, and receives any IOException.
     */
    public static HttpResponse downloadFileSync(final Context context, final String url, Configure configure) throws IOException {
        Map<String, String> headers = addTkHeaders(context, null);
        return napi().execSync(Method.Get, url, headers, null, configure);
    }

    /**
     * Resumable download into the given file. Partial data is looked for in a sibling file named
     * by the MD5 of the URL. Its length becomes the resume offset sent as "RANGE: bytes=N-": 2048
     * bytes on disk give "bytes=2048-", and no file gives "bytes=0-".
     */
    public static void downloadFile(final Context context, final String url, final FileResponseListener resListener, final ProgressListener progressListener, File file) {
        if (downloadTask.contains(url)) {
            LogUtils.w("下载中...");
            return;
        }

        File breakPointFile = new File(file.getParent(), MD5Utils.getMD5Code(url));
        long point = 0;
        if (breakPointFile.exists()) {
            point = breakPointFile.length();
        }

        // Logged at error level with the tag "TAG", in line with the other logs in
        // BreakPointDownload.
        LogUtils.e("TAG", "point == " + point);

        // Recorded only after the offset has been computed. The duplicate check above ran earlier.
        downloadTask.add(url);
        Map<String, String> map = new HashMap<>(8);
        map.put("RANGE", "bytes=" + point + "-");
        Map<String, String> headers = addTkHeaders(context, map);

        HttpHolder httpHolder = napi().exec(Method.Get, url, headers, null, new Configure.CommonConfigure() {
            @Override
            public boolean needSign() {
                return false;
            }

            @Override
            public List<NameValuePair> basicParams() {
                return null;
            }
        }, new BreakPointDownload(context, url, resListener, progressListener, file, point));

        // Keyed by URL, not by context, so cancel(url) aborts this download but cancelAll(context)
        // does not find it.
        sHolderMap.put(url, new WeakReference<>(httpHolder));
    }

    /**
     * Aborts the one handle stored for this context. It then clears the in-flight and download
     * lists completely, not only this context's entries, so any request type or URL can be sent
     * again right away, even while other requests are still running.
     */
    public static void cancelAll(Context context) {
        WeakReference<HttpHolder> reference = sHolderMap.get(context);
        if (reference != null) {
            HttpHolder httpHolder = reference.get();
            if (httpHolder != null) {
                httpHolder.abort();
            }
        }

        sHolderMap.remove(context);
        // These lists are final and initialized, so this null test always passes.
        if (loadingTask != null) {
            loadingTask.clear();
        }

        if (downloadTask != null) {
            downloadTask.clear();
        }
    }

    /**
     * Cancels OkHttp calls tagged with the object's class name and with its toString(), then
     * aborts any handle stored under the object itself. An Integer argument frees that request
     * type, and a String argument frees that download URL. A null argument throws at getClass.
     */
    public static void cancel(Object object) {
        OkHttpUtils.getInstance().cancelTag(object.getClass().getName());
        OkHttpUtils.getInstance().cancelTag(object.toString());
        WeakReference<HttpHolder> reference = sHolderMap.get(object);
        if (reference != null) {
            HttpHolder httpHolder = reference.get();
            if (httpHolder != null) {
                httpHolder.abort();
            }
        }
        // The object is typed Object, so remove(Object) is chosen. An Integer is therefore removed
        // by value, never treated as an index.
        if (object instanceof Integer) {
            if (loadingTask != null && loadingTask.contains(object)) {
                loadingTask.remove(object);
            }
        } else if (object instanceof String) {
            if (downloadTask != null && downloadTask.contains(object)) {
                downloadTask.remove(object);
            }
        }
    }

    /**
     * When OS.isBackground(context) returns true, the dialog reference is cleared and nothing is
     * shown. Otherwise the dialog is shown on the main thread, directly when already there or
     * posted there otherwise.
     */
    private static void initDialog(final Context context) {
        if (OS.isBackground(context)) {
            mDialog = null;
            return;
        }

        final Looper mainLooper = Looper.getMainLooper();
        if (Looper.myLooper() == mainLooper) {
            showDialog(context);
        } else {
            ThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showDialog(context);
                }
            });
        }
    }

    /**
     * Dismisses the previous dialog first so that at most one is tracked. The cast requires an
     * Activity context, and any other Context type throws ClassCastException.
     */
    private static void showDialog(final Context context) {
        dismissDialog();
        mDialog = new NetNoticeDialog(context);
        DialogManager.showDialog((Activity) context, mDialog);
    }

    /**
     * 关闭网络加载对话框
     */
    public static void onPause() {
        try {
            cancelDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismissal must happen on the main thread, so calls from a worker are posted there. Posted
     * dismissals run later, after the caller has already moved on.
     */
    private static void cancelDialog() {
        Looper mainLooper = Looper.getMainLooper();
        if (Looper.myLooper() == mainLooper) {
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
     * Clears mDialog after dismissing, so a second call does nothing.
     */
    private static void dismissDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * Handler that calls the listener directly, without a UI-thread option. Its parsing is the
     * same as NAPIResponseBackgroundHandler's, and it also toasts the "desc" text of HTTP 561
     * responses.
     */
    private static class NAPIResponseHandler extends HttpRequestHandler.DefaultHttpRequestHandler<QuaterTuple<Integer, String, String, Object>> {
        private int requestType;
        private Response response;
        private ResponseListener listener;
        private BodyResponseListener bodyResponseListener;
        private ProgressListener progressListener;
        /**
         * Held weakly so that a pending request does not keep an Activity reachable. Once the
         * context is collected, every callback returns early.
         */
        private WeakReference<Context> contextRef;
        /**
         * Timings use elapsedRealtime, so changes to the wall clock do not affect them.
         */
        private long startTimeStamp = 0l, finishTimeStamp = 0l;
        private long length = 0l;
        private int httpCode;
        private String url = "", path = "", host;
        private HttpRequestReport report;

        public NAPIResponseHandler(int requestType, Response response, ResponseListener listener, ProgressListener progressListener, BodyResponseListener bodyResponseListener, Context context) {
            this.requestType = requestType;
            this.response = response;
            this.listener = listener;
            this.bodyResponseListener = bodyResponseListener;
            this.progressListener = progressListener;
            contextRef = new WeakReference<>(context);
            startTimeStamp = getCurrTimeStamp();
        }

        public NAPIResponseHandler(int requestType, Response response, ResponseListener listener, ProgressListener progressListener, Context context) {
            this(requestType, response, listener, progressListener, null, context);
        }

        public NAPIResponseHandler(int requestType, Response response, ResponseListener listener, ProgressListener progressListener, BodyResponseListener bodyResponseListener, Context context, HttpRequestReport report) {
            this.requestType = requestType;
            this.response = response;
            this.listener = listener;
            this.bodyResponseListener = bodyResponseListener;
            this.progressListener = progressListener;
            contextRef = new WeakReference<>(context);
            startTimeStamp = getCurrTimeStamp();
            this.report = report;
        }

        public NAPIResponseHandler(int requestType, Response response, ResponseListener listener, ProgressListener progressListener, Context context, HttpRequestReport report) {
            this(requestType, response, listener, progressListener, null, context, report);
        }

        private long getCurrTimeStamp() {
            return SystemClock.elapsedRealtime();
        }

        /**
         * 检查引用的对象是否可用
         */
        private Context checkContent() {
            if (contextRef == null) {
                return null;
            }

            Context context = contextRef.get();
            if (context == null) {
                return null;
            }

            if (Activity.class.isInstance(context) && ActivityUtil.checkActivityExist((Activity) context)) {
                return context;
            }
            return context;
        }


        /**
         * Reads the status and the body, and hands the raw body to bodyResponseListener before any
         * parsing. The code comes from a JSON "code" field when present, and from the HTTP status
         * otherwise. For an IgnoreErrorResponseListener, a non-zero code is rewritten to -1000000
         * in the body passed on, while the tuple keeps the original code. For example, {"code":5}
         * yields code 5 with body {"code":-1000000}.
         */
        @Override
        public QuaterTuple<Integer, String, String, Object> dispatchResponse(@Nullable HttpRequest request, HttpResponse response) throws Throwable {
            try {
                long startRenderTime = System.currentTimeMillis();
                httpCode = response.statusCode();
                String result = StringRequestHandler.parseToString(response);
                if (bodyResponseListener != null) {
                    bodyResponseListener.onResponse(result);
                }


                if (needMonitor(requestType) && !TextUtils.isEmpty(result)) {
                    length = response.contentLength() < 0l ? result.length() : response.contentLength();
                }
                int code = httpCode;
                Object responseData;
                String err = "";
                try {
                    JSONObject json = new JSONObject(result);
                    // For HTTP 561, a non-empty "desc" is toasted as a warning, provided the
                    // context is still reachable.
                    if (httpCode == 561) {
                        String desc = json.optString("desc");
                        if (!TextUtils.isEmpty(desc) && checkContent() != null) {
                            MsgUtils.showToast(checkContent(), desc, MsgUtils.Type.WARNING);
                        }
                    }
                    if (json.has("code")) {
                        code = json.getInt("code");
                        // isInstance is false for a null listener, so the body is left unchanged
                        // then.
                        if (code != 0 && IgnoreErrorResponseListener.class.isInstance(listener)) {
                            json.remove("code");
                            json.put("code", -1000000);
                            result = json.toString();
                        }
                    }
                    long renderTime = System.currentTimeMillis() - startRenderTime;
                    // If getObj throws, or the body is not JSON, responseData stays null. onSuccess
                    // then reports isSuccess false even on HTTP 200.
                    responseData = this.response.getObj(result);
                } catch (Exception e) {
                    // The stack trace is printed only for a non-empty body. An empty body still
                    // records the exception message as err.
                    if (!TextUtils.isEmpty(result)) {
                        e.printStackTrace();
                    }
                    err = e.getMessage();
                    responseData = null;
                }
                // Tuple order: code, body text, error message, parsed object.
                return new QuaterTuple<Integer, String, String, Object>(code, result, err, responseData);
            } finally {
                // The URL, host and path fields are filled only when monitoring applies, while the
                // finish timestamp is set on every path, including when an exception escapes.
                if (needMonitor(requestType)) {
                    if (request != null) {
                        url = request.url();
                        if (url != null) {
                            Uri uri = Uri.parse(url);
                            host = uri.getHost();
                            path = uri.getPath();
                        }
                    }
                }

                finishTimeStamp = getCurrTimeStamp();
            }
        }

        @Override
        public void onSuccess(@Nullable HttpRequest request, int id, QuaterTuple<Integer, String, String, Object> data) {
            // Freed before the context check, so the type can be requested again even when the
            // caller has gone away.
            loadingTask.remove(Integer.valueOf(requestType));
            final Context context = checkContent();
            if (context == null) {
                return;
            }
            // Called before the listener, so the dialog is already closing when the listener runs.
            cancelDialog();

            int resCode = data.first;
            String strBody = data.second;
            final String errorMsg = data.third;
            final Object responseData = data.four;

            if (listener != null) {
                // Success means the body parsed to an object, whatever the code is. A parsed body
                // with code 3 reports isSuccess true and errorCode 3, while an unparsable body
                // with HTTP 200 reports false with 200.
                listener.onResponse(responseData != null, resCode, requestType, strBody, responseData);
            }
            if (responseData != null) {
                tackSuccess();
            } else {
                trackFailed(resCode, errorMsg);
            }
        }

        /**
         * Order: free the type, log the URL, close the dialog, toast unless errors are ignored,
         * notify the listener with no body, then record the failure.
         */
        @Override
        public void onFailed(@Nullable HttpRequest request, String method, Throwable e) {
            loadingTask.remove(Integer.valueOf(requestType));
            Context context = checkContent();
            if (context == null) {
                return;
            }

            if (request != null) {
                LogUtils.e("response:" + request.url() + ":" + e.getMessage());
            }

            cancelDialog();
            // An IgnoreErrorResponseListener suppresses the failure toast. It still gets the
            // listener callback.
            if (!(listener instanceof IgnoreErrorResponseListener)) {
                MsgUtils.showToast(context, getWarningText(context, e));
            }
            String errorMsg = e.getMessage();
            // The URL is kept only if none was captured while parsing.
            if (TextUtils.isEmpty(url) && request != null) {
                url = request.url();
            }

            int resCode = -1;
            // A class comparison, so subclasses of SocketTimeoutException report -1.
            if (SocketTimeoutException.class.equals(e.getClass())) {
                resCode = RES_CODE_TIMEOUT;
            }

            if (listener != null) {
                listener.onResponse(false, resCode, requestType, null, null);
            }

            trackFailed(resCode, errorMsg);
        }

        /**
         * The listener is not called on cancel. The only effects are freeing the type and closing
         * the dialog.
         */
        @Override
        public void onCancel(@Nullable HttpRequest request) {
            loadingTask.remove(Integer.valueOf(requestType));
            Context context = checkContent();
            if (context == null) {
                return;
            }
            cancelDialog();
        }

        private static boolean needMonitor(int requestType) {
            return false;
        }

        private void tackSuccess() {
        }

        private void trackFailed(int resCode, String errorMsg) {
        }
    }

    /**
     * Response handler carrying the HttpRequestHandler.Background marker, used by every
     * request-type flow here. callbackOnUI decides whether closing the dialog, the failure toast
     * and the listener call are posted to the main thread or run directly on the delivering
     * thread.
     */
    private static class NAPIResponseBackgroundHandler extends HttpRequestHandler.DefaultHttpRequestHandler<QuaterTuple<Integer, String, String, Object>> implements HttpRequestHandler.Background {
        private int requestType;
        private Response response;
        private ResponseListener listener;
        private BodyResponseListener bodyResponseListener;
        private ProgressListener progressListener;
        /**
         * Weak for the same reason as in NAPIResponseHandler: once the context is collected,
         * callbacks return early.
         */
        private WeakReference<Context> contextRef;
        private long startTimeStamp = 0l, finishTimeStamp = 0l;
        private long length = 0l;
        private int httpCode;
        private String url = "", path = "", host;
        private HttpRequestReport report;
        /**
         * True for most public entry points. onExecute passes false.
         */
        private boolean callbackOnUI;

        public NAPIResponseBackgroundHandler(int requestType, Response response, ResponseListener listener, ProgressListener progressListener, BodyResponseListener bodyResponseListener, Context context, boolean callbackOnUI) {
            this.requestType = requestType;
            this.response = response;
            this.listener = listener;
            this.bodyResponseListener = bodyResponseListener;
            this.progressListener = progressListener;
            contextRef = new WeakReference<>(context);
            startTimeStamp = getCurrTimeStamp();
            this.callbackOnUI = callbackOnUI;
        }

        public NAPIResponseBackgroundHandler(int requestType, Response response, ResponseListener listener, ProgressListener progressListener, Context context, boolean callbackOnUI) {
            this(requestType, response, listener, progressListener, null, context, callbackOnUI);
        }

        public NAPIResponseBackgroundHandler(int requestType, Response response, ResponseListener listener, ProgressListener progressListener, BodyResponseListener bodyResponseListener, Context context, HttpRequestReport report, boolean callbackOnUI) {
            this.requestType = requestType;
            this.response = response;
            this.listener = listener;
            this.bodyResponseListener = bodyResponseListener;
            this.progressListener = progressListener;
            contextRef = new WeakReference<>(context);
            startTimeStamp = getCurrTimeStamp();
            this.report = report;
            this.callbackOnUI = callbackOnUI;
        }

        public NAPIResponseBackgroundHandler(int requestType, Response response, ResponseListener listener, ProgressListener progressListener, Context context, HttpRequestReport report, boolean callbackOnUI) {
            this(requestType, response, listener, progressListener, null, context, report, callbackOnUI);
        }

        private long getCurrTimeStamp() {
            return SystemClock.elapsedRealtime();
        }

        /**
         * 检查引用的对象是否可用
         */
        private Context checkContent() {
            if (contextRef == null) {
                return null;
            }

            Context context = contextRef.get();
            if (context == null) {
                return null;
            }

            if (Activity.class.isInstance(context) && ActivityUtil.checkActivityExist((Activity) context)) {
                return context;
            }
            return context;
        }


        /**
         * Same parsing and code rewrite as NAPIResponseHandler.dispatchResponse, without the HTTP
         * 561 toast. bodyResponseListener is therefore called on whatever thread runs this method.
         */
        @Override
        public QuaterTuple<Integer, String, String, Object> dispatchResponse(@Nullable HttpRequest request, HttpResponse response) throws Throwable {
            try {
                long startRenderTime = System.currentTimeMillis();
                httpCode = response.statusCode();
                String result = StringRequestHandler.parseToString(response);
                if (bodyResponseListener != null) {
                    bodyResponseListener.onResponse(result);
                }


                if (needMonitor(requestType) && !TextUtils.isEmpty(result)) {
                    length = response.contentLength() < 0l ? result.length() : response.contentLength();
                }
                int code = httpCode;
                Object responseData;
                JSONObject json;
                String err = "";
                try {
                    json = new JSONObject(result);
                    if (json.has("code")) {
                        code = json.getInt("code");
                        // With a listener that ignores errors, {"code":2} is passed on as
                        // {"code":-1000000}, while code stays 2 in the tuple.
                        if (code != 0 && IgnoreErrorResponseListener.class.isInstance(listener)) {
                            json.remove("code");
                            json.put("code", -1000000);
                            result = json.toString();
                        }
                    }
                    long renderTime = System.currentTimeMillis() - startRenderTime;
                    responseData = this.response.getObj(result);


                } catch (Exception e) {
                    if (!TextUtils.isEmpty(result)) {
                        e.printStackTrace();
                    }
                    err = e.getMessage();
                    responseData = null;
                }
                return new QuaterTuple<Integer, String, String, Object>(code, result, err, responseData);
            } finally {
                if (needMonitor(requestType)) {
                    if (request != null) {
                        url = request.url();
                        if (url != null) {
                            Uri uri = Uri.parse(url);
                            host = uri.getHost();
                            path = uri.getPath();
                        }
                    }
                }

                finishTimeStamp = getCurrTimeStamp();
            }
        }

        /**
         * Frees the type first, then leaves silently if the context is gone. Otherwise it delivers
         * the tuple as in the foreground handler.
         */
        @Override
        public void onSuccess(@Nullable HttpRequest request, int id, QuaterTuple<Integer, String, String, Object> data) {
            loadingTask.remove(Integer.valueOf(requestType));
            final Context context = checkContent();
            if (context == null) {
                return;
            }

            int resCode = data.first;
            String strBody = data.second;
            final String errorMsg = data.third;
            final Object responseData = data.four;
            // When posting to the UI thread, the dialog is closed inside the same runnable just
            // before the listener runs. The tracking calls below run on the current thread, which
            // may be before the posted runnable.
            if (this.callbackOnUI) {
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cancelDialog();
                        if (listener != null) {
                            // isSuccess is true when parsing produced an object, whatever resCode
                            // holds.
                            listener.onResponse(responseData != null, resCode, requestType, strBody, responseData);
                        }
                    }
                });
            } else {
                cancelDialog();
                if (listener != null) {
                    listener.onResponse(responseData != null, resCode, requestType, strBody, responseData);
                }
            }

            if (responseData != null) {
                tackSuccess();
            } else {
                trackFailed(resCode, errorMsg);
            }
        }

        /**
         * Same failure path as the foreground handler. It also counts into errorCount, and the
         * toast and listener can be posted to the UI thread.
         */
        @Override
        public void onFailed(@Nullable HttpRequest request, String method, Throwable e) {
            loadingTask.remove(Integer.valueOf(requestType));
            final Context context = checkContent();
            if (context == null) {
                return;
            }

            if (request != null) {
                LogUtils.e("response:" + request.url() + ":" + e.getMessage());
            }

            errorCount++;
            String errorMsg = e.getMessage();
            if (TextUtils.isEmpty(url) && request != null) {
                url = request.url();
            }


            // Computed once and held in a final local so that the posted runnable can read it.
            final int resCode = SocketTimeoutException.class.equals(e.getClass()) ? RES_CODE_TIMEOUT : -1;
            if (callbackOnUI) {
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cancelDialog();
                        // A null listener is not an IgnoreErrorResponseListener, so it still gets
                        // the toast.
                        if (!(listener instanceof IgnoreErrorResponseListener)) {
                            MsgUtils.showToast(context, getWarningText(context, e));
                        }
                        if (listener != null) {
                            listener.onResponse(false, resCode, requestType, null, null);
                        }
                    }
                });
            } else {
                cancelDialog();
                if (!(listener instanceof IgnoreErrorResponseListener)) {
                    MsgUtils.showToast(context, getWarningText(context, e));
                }
                if (listener != null) {
                    listener.onResponse(false, resCode, requestType, null, null);
                }
            }
            trackFailed(resCode, errorMsg);
        }

        /**
         * No listener call on cancel. cancelDialog posts itself to the main thread when needed.
         */
        @Override
        public void onCancel(@Nullable HttpRequest request) {
            loadingTask.remove(Integer.valueOf(requestType));
            Context context = checkContent();
            if (context == null) {
                return;
            }
            cancelDialog();
        }

        private static boolean needMonitor(int requestType) {
            return false;
        }

        private void tackSuccess() {
        }

        private void trackFailed(int resCode, String errorMsg) {
        }
    }

    /**
     * With no connection, or a failure whose class is exactly SocketTimeoutException, it returns
     * the network-quality message. Every other error, UnknownHostException included, gets the
     * server-busy message.
     */
    @NonNull
    private static String getWarningText(Context context, Throwable e) {
        if (!NetworkUtil.isNetworkConnected(context)) {
            return "当前网络不给力，请检查网络";
        }

        if (SocketTimeoutException.class.equals(e.getClass())) {
            return "当前网络不给力，请检查网络";
        }

        if (UnknownHostException.class.equals(e.getClass())) {
            return "服务器太忙，请稍后重试";
        }
        return "服务器太忙，请稍后重试";
    }

    /**
     * Records the HTTP status before FileRequestHandler saves the body. On success, listeners get
     * the real status. On failure they get the status if headers had arrived, RES_CODE_TIMEOUT for
     * a timeout, and -1 when no status was seen.
     */
    private static class FileDownloadResponse extends FileRequestHandler {
        private String url;
        private FileResponseListener resListener;
        private ProgressListener progressListener;
        private int httpCode;

        private FileDownloadResponse(Context context, String url, FileResponseListener resListener, ProgressListener progressListener) {
            // Saves into the app cache directory. The name is "_download_" plus the millis at
            // construction time.
            super(context.getCacheDir().getAbsolutePath(), "_download_" + System.currentTimeMillis());
            this.url = url;
            this.resListener = resListener;
            this.progressListener = progressListener;
        }

        private FileDownloadResponse(File file, String url, FileResponseListener resListener, ProgressListener progressListener) {
            // Saves at exactly the given file's location.
            super(file.getParent(), file.getName());
            this.url = url;
            this.resListener = resListener;
            this.progressListener = progressListener;
        }

        @Override
        public File dispatchResponse(@Nullable HttpRequest request, HttpResponse response) throws Throwable {
            httpCode = response.statusCode();
            return super.dispatchResponse(request, response);
        }

        @Override
        public void onSuccess(@Nullable HttpRequest request, int id, File file) {
            downloadTask.remove(url);
            // resListener is called without a null check, so callers of downloadFile and
            // downloadFileV2 must pass a listener.
            resListener.onResponse(true, httpCode, url, file);
        }

        @Override
        public void onFailed(@Nullable HttpRequest request, String method, Throwable e) {
            downloadTask.remove(url);
            if (SocketTimeoutException.class.equals(e.getClass())) {
                httpCode = RES_CODE_TIMEOUT;
            }
            // A status of 0 means none was received and is reported as -1. A 404 that reached
            // onFailed is reported as 404.
            resListener.onResponse(false, httpCode == 0 ? -1 : httpCode, url, null);
        }

        @Override
        public void onCancel(@Nullable HttpRequest request) {
            // Only frees the URL. The listener is not told about the cancel.
            downloadTask.remove(url);
        }

        @Override
        public void onDownloadProgress(@Nullable HttpRequest request, long current, long total) {
            if (progressListener != null) {
                // Float division gives the fraction done, for example 512 of 2048 gives 0.25. A
                // total of 0 yields NaN or Infinity, and an unknown total of -1 yields a negative
                // value.
                progressListener.onProgress((float) current / total, total);
            }
        }
    }

    /**
     * Same saving and status handling as FileDownloadResponse. It null-checks the listener and
     * also passes the failing method and the throwable.
     */
    private static class SimpleFileDownloadResponse extends FileRequestHandler {
        private String url;
        private FileResponseExtraListener resListener;
        private ProgressListener progressListener;
        private int httpCode;

        private SimpleFileDownloadResponse(Context context, String url, FileResponseExtraListener resListener, ProgressListener progressListener) {
            super(context.getCacheDir().getAbsolutePath(), "_download_" + System.currentTimeMillis());
            this.url = url;
            this.resListener = resListener;
            this.progressListener = progressListener;
        }

        private SimpleFileDownloadResponse(File file, String url, FileResponseExtraListener resListener, ProgressListener progressListener) {
            super(file.getParent(), file.getName());
            this.url = url;
            this.resListener = resListener;
            this.progressListener = progressListener;
        }

        @Override
        public File dispatchResponse(@Nullable HttpRequest request, HttpResponse response) throws Throwable {
            httpCode = response.statusCode();
            return super.dispatchResponse(request, response);
        }

        @Override
        public void onSuccess(@Nullable HttpRequest request, int id, File file) {
            downloadTask.remove(url);
            if (resListener != null) {
                resListener.onResponse(true, httpCode, url, file, null, null);
            }
        }

        @Override
        public void onFailed(@Nullable HttpRequest request, String method, Throwable e) {
            downloadTask.remove(url);
            if (SocketTimeoutException.class.equals(e.getClass())) {
                httpCode = RES_CODE_TIMEOUT;
            }
            if (resListener != null) {
                // Success passes null for both the message and the throwable. Failure passes the
                // method string and the original exception.
                resListener.onResponse(false, httpCode == 0 ? -1 : httpCode, url, null, method, e);
            }
        }

        @Override
        public void onCancel(@Nullable HttpRequest request) {
            downloadTask.remove(url);
        }

        @Override
        public void onDownloadProgress(@Nullable HttpRequest request, long current, long total) {
            if (progressListener != null) {
                progressListener.onProgress((float) current / total, total);
            }
        }
    }

    /**
     * Bridges the module's handler callbacks to BreakPointFile's own callbacks. onSuccess goes to
     * onResponse. onFailed goes to onError with the cause wrapped in a RuntimeException, and
     * onCancel goes to onError with the "下载中断" message. dispatchResponse hands the stream, the
     * length and the status to save, starting at the offset given to the constructor.
     */
    private static class BreakPointDownload extends BreakPointFile implements HttpRequestHandler<File> {
        private String url;
        private FileResponseListener resListener;
        private ProgressListener progressListener;
        private Context context;
        /**
         * Set by a cancel so that a following onResponse reports code -100 and keeps the URL
         * marked as downloading.
         */
        private boolean fileIsBreaking = false;
        /**
         * Cleared when the range request is judged unsupported. onResponse then deletes the
         * partial file instead of reporting it.
         */
        private boolean isSupportBreakpoints = true;

        public BreakPointDownload(Context context, String url, FileResponseListener resListener, ProgressListener progressListener, File file, long point) {
            super(url, file.getParent(), file.getName(), point);
            this.context = context;
            this.url = url;
            this.resListener = resListener;
            this.progressListener = progressListener;
        }

        @Override
        public void inProgress(float progress, long total, int id) {
            if (progressListener != null) {
                progressListener.onProgress(progress, total);
            }
        }

        /**
         * Three cases. With no call, a NullPointerException is taken to mean ranges are
         * unsupported: the URL is freed and a plain cache download restarts for the same listener.
         * The cancel marker message only sets fileIsBreaking, leaving the URL marked and the
         * listener silent. Any other error frees the URL and reports failure with -1.
         */
        @Override
        public void onError(Call call, Exception e, int id) {
            if (call == null && e instanceof NullPointerException) {
                try {
                    isSupportBreakpoints = false;
                    // The URL must be freed before the restart, or the duplicate check in
                    // downloadFile would drop the new download.
                    downloadTask.remove(url);
                    HttpUtils.downloadFile(context, url, resListener, progressListener);
                    LogUtils.e("TAG", "不支持断点，执行普通下载");
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                return;
            }

            if (call == null && "下载中断".equals(e.getMessage())) {
                fileIsBreaking = true;
                return;
            }
            LogUtils.e("TAG", "onError");
            downloadTask.remove(url);
            // resListener is not null-checked here, so breakpoint callers must pass a listener.
            resListener.onResponse(false, -1, url, null);
        }

        /**
         * With ranges unsupported, the partial file is deleted and nothing is reported, because
         * the restarted download reports instead. Otherwise the listener gets code 0, or -100
         * after an interruption, and the flag is reset for the next delivery.
         */
        @Override
        public void onResponse(File file, int id) {
            if (!isSupportBreakpoints) {
                boolean delete = file.delete();
                LogUtils.e("TAG", "不支持断点，删除文件：" + delete);
                return;
            }
            LogUtils.e("TAG", "fileIsBreak : " + fileIsBreaking);
            // After an interruption the URL stays in downloadTask, so a new download of it is
            // refused until cancel(url) or cancelAll runs.
            if (!fileIsBreaking) {
                downloadTask.remove(url);
            }

            resListener.onResponse(true, fileIsBreaking ? -100 : 0, url, file);
            fileIsBreaking = false;
        }

        @Override
        public File dispatchResponse(@Nullable HttpRequest request, HttpResponse response) throws Throwable {
            // The stream, the length and the status go to BreakPointFile.save, which writes the
            // data and returns the file.
            return save(response.resource().openStream(), response.contentLength(), response.statusCode());
        }

        @Override
        public void onDownloadProgress(@Nullable HttpRequest request, long current, long total) {

        }

        @Override
        public void onUploadProgress(@Nullable HttpRequest request, long current, long total) {

        }

        @Override
        public void onSuccess(@Nullable HttpRequest request, int id, File entity) {
            onResponse(entity, 0);
        }

        @Override
        public void onFailed(@Nullable HttpRequest request, String method, Throwable e) {
            onError(null, new RuntimeException(e), 0);
        }

        @Override
        public void onCancel(@Nullable HttpRequest request) {
            onError(null, new RuntimeException("下载中断"), 0);
        }
    }

    /**
     * Builds a JSON summary of the request: URL, status code and method. The body is added as an
     * object of GET parameters or as the POST content string, and the headers as an object. A null
     * request returns at once. A JSONException is printed and stops the build at that field.
     */
    private static void traceReportHttp(Context context, HttpRequest request, int code) {
        if (request == null) {
            return;
        }

        try {
            JSONObject params = new JSONObject();
            params.put("url", request.url());
            params.put("responseCode", code);
            // Methods other than GET and POST get no "method" or "body" entries.
            if (request.method() == Method.Get) {
                params.put("method", "GET");
                List<NameValuePair> body = request.params();
                if (body != null && body.size() > 0) {
                    JSONObject json = new JSONObject();
                    for (NameValuePair pair : body) {
                        json.put(pair.getName(), pair.getValue());
                    }
                    params.put("body", json);
                }
            } else if (request.method() == Method.Post) {
                params.put("method", "POST");
                String content = request.content();
                params.put("body", content);
            }

            Map<String, String> headers = request.headers();
            if (headers != null && headers.entrySet().size() > 0) {
                JSONObject json = new JSONObject();
                Set<Map.Entry<String, String>> entries = headers.entrySet();
                Iterator<Map.Entry<String, String>> iterator = entries.iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> entry = iterator.next();
                    json.put(entry.getKey(), entry.getValue());
                }
                params.put("headers", json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static interface ResponseListener {

        /**
         * For request-type calls, isSuccess means the body parsed to a non-null object. errorCode
         * is the JSON "code", the HTTP status, -1 or RES_CODE_TIMEOUT. originJson and data are
         * null after a network failure.
         */
        void onResponse(boolean isSuccess, int errorCode, int requestCode, String originJson, Object data);
    }

    public static interface BodyResponseListener {
        /**
         * Receives the raw body text before parsing, from the thread that runs dispatchResponse.
         * It is called even when the context is later gone and the main listener is skipped.
         */
        void onResponse(String originJson);
    }

    /**
     * Marker type: a listener of this type gets no failure toasts, and any non-zero JSON code is
     * rewritten to -1000000 in the body it receives.
     */
    public static interface IgnoreErrorResponseListener extends ResponseListener {
    }

    public static interface FileResponseListener {
        /**
         * errorCode is the HTTP status, 0 or -100 for breakpoint deliveries, RES_CODE_TIMEOUT, or
         * -1 when no status is known. file is null on failure.
         */
        void onResponse(boolean isSuccess, int errorCode, String url, File file);
    }

    public static interface FileResponseExtraListener {
        /**
         * On success errorMsg and e are null. On failure errorMsg holds the failing method passed
         * by the module.
         */
        void onResponse(boolean isSuccess, int errorCode, String url, File file, String errorMsg, Throwable e);
    }

    public static interface ProgressListener {
        /**
         * progress is current divided by total, which normally runs from 0 to 1. total is the byte
         * count reported for the transfer.
         */
        void onProgress(float progress, long total);
    }

    /**
     * Writes into the caller's map when one is given, so that map is changed. A new HashMap is
     * used only when headers is null. Any existing X-Tk value is overwritten with the current
     * token.
     */
    public static Map<String, String> addTkHeaders(Context context, Map<String, String> headers) {
        if (headers == null) {
            headers = new HashMap<>();
        }

        headers.put("X-Tk", getInnoToken(context));
        return headers;
    }


    /**
     * The four request types that send the encrypted qdata form. Every request-type flow checks
     * this before building parameters. A type added here switches that request to qdata with basic
     * parameters and decrypt_rand included.
     */
    private static boolean isNewEncode(int reqType) {
        return reqType == 10001 || reqType == 90000
                || reqType == 900225 || reqType == 900247;
    }

}
