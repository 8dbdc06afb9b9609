/*
 * Turns a raw HTTP response into a tuple of result code, body text, error message and parsed
 * object, then hands that tuple to the request's listener. dispatchResponse parses the body and
 * stores the url, host, path, body size and finish time in fields. onSuccess, onFailed and
 * onCancel later read that url, clear the HttpHelper loading task and dialog, and call the
 * listener either inline or posted to the UI thread. Failures are counted in a static counter
 * shared by all handlers, and HttpDNS is switched on from the fifth failure. The fields are
 * written per call, so sharing one instance between requests would mix their url and timing.
 */
package com.norvarel.qukan.http;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.ActivityUtil;
import com.norvarel.framework.core.utils.NetworkUtil;
import com.norvarel.framework.core.utils.ThreadUtil;
import com.norvarel.framework.http.dns.QttHttpDNS;
import com.norvarel.framework.http.napi.HttpRequest;
import com.norvarel.framework.http.napi.HttpRequestHandler;
import com.norvarel.framework.http.napi.HttpResponse;
import com.norvarel.framework.http.napi.handler.StringRequestHandler;
import com.norvarel.framework.http.old.Response;
import com.norvarel.platform.log.LogUtils;
import com.norvarel.qkui.toast.QkToast;
import com.lanmerio.wallpaper.shell.dialog.NetNoticeDialog;
import com.norvarel.qukan.ui.common.MsgUtils;
import com.norvarel.qukan.utils.http.ErrorHttpResponse;
import com.norvarel.qukan.utils.http.HttpRequestReport;
import com.norvarel.qukan.utils.tuple.QuaterTuple;

import java.lang.ref.WeakReference;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.json.JSONObject;

public class NAPIResponseBackgroundHandler extends HttpRequestHandler.DefaultHttpRequestHandler<QuaterTuple<Integer, String, String, Object>> implements HttpRequestHandler.Background {

    /**
     * Code passed to the listener only when the failure's class is exactly SocketTimeoutException;
     * every other failure reports -1.
     */
    public static final int RES_CODE_TIMEOUT = -10086;
    private HttpRequestReport report;
    private ResponseListener listener;
    private BodyResponseListener bodyResponseListener;
    private Response response;
    private WeakReference<Context> contextRef;
    private String host;
    /**
     * Both timestamps come from SystemClock.elapsedRealtime, so their difference is unaffected by
     * wall-clock changes. The start is taken when the handler is constructed, not when the request
     * is sent.
     */
    private long startTimeStamp = 0;
    private long finishTimeStamp = 0;
    /**
     * The Content-Length value when it is zero or more, otherwise the character count of the
     * decoded body. For example, length -1 with body "abc" gives 3. It stays 0 for an empty body.
     */
    private long length = 0;
    private String url = "";
    private int httpCode;
    private boolean callbackOnUI;
    private String path = "";

    private static NetNoticeDialog mDialog;
    /**
     * Static, so failures from every handler instance add up in this one count.
     */
    private static int errorCount;

    public NAPIResponseBackgroundHandler(Context context, RequestParams requestParams) {
        response = requestParams.getResponse();
        listener = requestParams.getListener();
        bodyResponseListener = requestParams.getBodyListener();
        contextRef = new WeakReference<>(context);
        startTimeStamp = getCurrTimeStamp();
        this.callbackOnUI = requestParams.isCallbackOnUI();
    }

    /**
     * Same as the other constructor, but also keeps a report that receives each raw response, or
     * an ErrorHttpResponse when the request fails.
     */
    public NAPIResponseBackgroundHandler(Context context, RequestParams requestParams, HttpRequestReport report) {
        response = requestParams.getResponse();
        listener = requestParams.getListener();
        bodyResponseListener = requestParams.getBodyListener();
        contextRef = new WeakReference<>(context);
        startTimeStamp = getCurrTimeStamp();
        this.report = report;
        this.callbackOnUI = requestParams.isCallbackOnUI();
    }

    private long getCurrTimeStamp() {
        return SystemClock.elapsedRealtime();
    }

    /**
     * Returns null when no context was given or the weak reference has been cleared. Every
     * callback below checks this first and returns at once, so neither the listener nor the
     * loading-task cleanup runs.
     */
    private Context checkContent() {
        Context context;
        if (contextRef == null) {
            return null;
        }
        context = contextRef.get();
        if (context == null) {
            return null;
        }

        if (Activity.class.isInstance(context)) {
            Activity activity = (Activity) context;
            if (!ActivityUtil.checkActivityExist(activity)) {
                return context;
            }
        }
        return context;
    }

    @Override
    public QuaterTuple<Integer, String, String, Object> dispatchResponse(@Nullable HttpRequest request, HttpResponse response) throws Throwable {

        QuaterTuple<Integer, String, String, Object> quaterTuple;

        // The try/finally records url, host, path and finish time even if parsing throws.
        try {
            //上报log
            if (report != null) {
                report.onResponse(request, response);
            }

            httpCode = response.statusCode();
            // The body listener sees the body as received, before any "code" rewrite below.
            String body = StringRequestHandler.parseToString(response);
            if (bodyResponseListener != null) {
                bodyResponseListener.onResponse(body);
            }

            if (!TextUtils.isEmpty(body)) {
                length = response.contentLength() < 0 ? body.length() : response.contentLength();
            }
            // resCode starts as the HTTP status and is replaced only when the body is a JSON
            // object with a "code" key. For example, status 200 with {"code":0} gives 0, while
            // status 502 with an HTML page keeps 502.
            int resCode = httpCode;

            String resMsg = "";
            String desc = "";
            Object tag = null;

            try {

                // A body that is not a JSON object, including an empty one, throws here and skips
                // getObj. The tag then stays null and onSuccess treats the call as failed.
                JSONObject jsonObject = new JSONObject(body);

                // For status 561, a non-empty "desc" from the body is shown as a warning toast
                // through the application context.
                if (this.httpCode == 561) {
                    desc = jsonObject.optString("desc");
                    if (!TextUtils.isEmpty(desc)) {
                        MsgUtils.showToast(App.get(), desc, MsgUtils.Type.WARNING);
                    }
                }

                if (jsonObject.has("code")) {
                    resCode = jsonObject.getInt("code");
                    // For a listener marked IgnoreErrorResponseListener, a non-zero code is
                    // rewritten to -1000000 in the body that is parsed and delivered, while
                    // resCode keeps the original. For example, {"code":3} yields resCode 3, but
                    // the delivered body carries -1000000. If "code" can't be read as an int, the
                    // catch below runs.
                    if (resCode != 0 && IgnoreErrorResponseListener.class.isInstance(listener)) {
                        jsonObject.remove("code");
                        jsonObject.put("code", -1000000);
                        body = jsonObject.toString();
                    }
                }
                GsonFix.fixedGsonUtil();

                // this.response is the parser from RequestParams, not the HttpResponse parameter.
                // A null result here is what marks the call as failed in onSuccess.
                tag = this.response.getObj(body);
            } catch (Exception e) {
                // The stack trace is printed only when there was a body; for an empty body only
                // the exception message is kept.
                if (!TextUtils.isEmpty(body)) {
                    e.printStackTrace();
                }
                resMsg = e.getMessage();
            }
            quaterTuple = new QuaterTuple<>(resCode, body, resMsg, tag);
        } finally {
            // Runs even when parsing threw, so later callbacks find the url. The url stays "" if
            // request is null, and becomes null if request.url() returns null.
            if (request != null) {
                url = request.url();
                if (url != null) {
                    Uri uri = Uri.parse(url);
                    host = uri.getHost();
                    path = uri.getPath();
                }
            }
            finishTimeStamp = getCurrTimeStamp();
        }

        return quaterTuple;
    }


    @Override
    public void onSuccess(@Nullable HttpRequest request, int statusCode, QuaterTuple<Integer, String, String, Object> tuple) {
        Context context = checkContent();
        if (context == null) {
            return;
        }
        // The url is normally already set by dispatchResponse; this falls back to the request when
        // it was not. The loading task is keyed by this url.
        if (TextUtils.isEmpty(url) && request != null) {
            url = request.url();
        }
        HttpHelper.removeLoadingTask(url);

        final int resCode = tuple.first;
        final String strBody = tuple.second;
        final String message = tuple.third;
        final Object responseData = tuple.four;
        HttpHelper.cancelDialog();
        // With callbackOnUI (the Builder's default is true), the listener runs later on the UI
        // thread. Otherwise it runs on the calling thread before the tracking below.
        if (callbackOnUI) {
            ThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        // The success flag depends only on whether a parsed object exists, not on
                        // resCode. A body {"code":1} that still parses reports true with code 1.
                        listener.onResponse(responseData != null, resCode, strBody, responseData);
                    }
                }
            });
        } else if (listener != null) {
            listener.onResponse(responseData != null, resCode, strBody, responseData);
        }

        if (responseData != null) {
            tackSuccess();
        } else {
            trackFailed(resCode, message);
        }

    }

    @Override
    public void onFailed(@Nullable HttpRequest request, final String body, final Throwable error) {
        final Context context = checkContent();
        if (context == null) {
            return;
        }

        if (request != null) {
            LogUtils.e("response:" + request.url() + ":" + error.getMessage());
        }
        errorCount++;

        // 连续失败 5 次后开启 HttpDNS
        QttHttpDNS qttHttpDNS = QttHttpDNS.getInstance(context);
        // Once the shared counter reaches 5, every later failure checks and opens HttpDNS if it is
        // not already enabled.
        if (errorCount >= 5) {
            if (!qttHttpDNS.isEnableDns()) {
                qttHttpDNS.openDns(context);
            }

        }

        if (TextUtils.isEmpty(url) && request != null) {
            url = request.url();
        }

        HttpHelper.removeLoadingTask(url);
        int errorCode = -1;
        // Compares the exact class, so a subclass of SocketTimeoutException gets -1.
        if (SocketTimeoutException.class.equals(error.getClass())) {
            errorCode = RES_CODE_TIMEOUT;
        }
        HttpHelper.cancelDialog();
        // The toast and the listener call run together on the UI thread. The toast is skipped for
        // IgnoreErrorResponseListener, and the listener always gets a null body and a null object
        // here.
        if (callbackOnUI) {
            final int finalErrorCode = errorCode;
            ThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!(listener instanceof IgnoreErrorResponseListener)) {
                        QkToast.show(context, getWarningText(context, error));
                    }
                    if (listener != null) {
                        listener.onResponse(false, finalErrorCode, null, null);
                    }
                }
            });
        } else {
            if (!(listener instanceof IgnoreErrorResponseListener)) {
                QkToast.show(context, getWarningText(context, error));
            }

            if (listener != null) {
                listener.onResponse(false, errorCode, null, null);
            }
        }

        trackFailed(errorCode, error.getMessage());

        // The report gets a synthesized response holding the error code and the failed body, so
        // failures follow the same reporting path as responses.
        if (report != null) {
            report.onResponse(request, new ErrorHttpResponse(errorCode, body));
        }
    }

    @Override
    public void onCancel(@Nullable HttpRequest request) {
        // A cancel only clears the loading task; the listener is not called and the dialog is not
        // cancelled here.
        final Context context = checkContent();
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(url) && request != null) {
            url = request.url();
        }

        HttpHelper.removeLoadingTask(url);
    }

    @NonNull
    private static String getWarningText(Context context, Throwable e) {
        // Connectivity is checked first, so any error while offline gives the network hint. While
        // online, a timeout also gives the network hint, and everything else, unknown host
        // included, gives the server-busy text.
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

    private void tackSuccess() {
    }

    private void trackFailed(int errorCode, String message) {
    }

    /**
     * Marker interface: a listener implementing it gets no failure toast, and it receives non-zero
     * body codes rewritten to -1000000.
     */
    public interface IgnoreErrorResponseListener extends ResponseListener {

    }
}
