/*
 * Static helpers for HTTP requests: sign turns a parameter map into a sorted key=value string and
 * hands it to a native routine, encrypt writes the map as JSON, secures it with a given sign
 * string and Base64-encodes it, isNetWorkAvailable checks connectivity and reports failure to a
 * callback, and log prints the call site, URL, headers and params in debug builds. The three
 * static fields are written by getMethodNames and read straight after by createPrint, so log's
 * call-site tag depends on that pair running in order.
 */
package com.norvarel.framework.http.basic;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.sylelix.innosecure.InnoSecureUtils;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.log.Logger;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.core.utils.NetworkUtil;
import com.norvarel.framework.http.callback.ApiCallback;
import com.norvarel.framework.http.model.APIStatus;
import com.norvarel.qukan.utils.NativeUtils;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.Observable;
import io.reactivex.internal.operators.observable.ObservableHide;
import io.reactivex.subjects.BehaviorSubject;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class HttpManager {

    private static String className;
    private static String methodName;
    private static int lineNumber;


    public static String sign(Map<String, Object> params) {

        if (params == null || params.isEmpty()) return "";

        // TreeMap orders entries by key, so equal parameters always give the same string whatever
        // the input map's order; for {b=2, a=null} the loop builds "a=&b=2&" and the trailing '&'
        // is cut below, giving "a=&b=2".
        Map<String, Object> sortedParams = new TreeMap<>(params);
        StringBuilder stringBuilder = new StringBuilder();

        try {
            for (Map.Entry<String, Object> item : sortedParams.entrySet()) {

                String key = item.getKey();
                String value = item.getValue() == null ? "" : item.getValue().toString();

                stringBuilder.append(key).append("=").append(value).append("&");
            }

            String reqString = stringBuilder.substring(0, stringBuilder.length() - 1);
            return NativeUtils.getInnoSoInfo(reqString);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return "";
    }

    public static String encrypt(Map<String, Object> params, String sign) {
        String res = null;
        JSONObject jsonObject = new JSONObject();

        try {
            for (Map.Entry<String, Object> field : params.entrySet()) {
                jsonObject.put(field.getKey(), field.getValue());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String plainText = jsonObject.toString();
        // The sign argument is passed as the second input of the secure call; when that call
        // returns null the failure is logged and the method returns "" rather than null.
        byte[] secureBytes = InnoSecureUtils.secureSo(App.get(), plainText, sign);
        if (secureBytes == null) {
            Logger.e("inno secure failed");
        } else {
            // NO_WRAP keeps the Base64 output on a single line with no line breaks.
            res = Base64.encodeToString(secureBytes, Base64.NO_WRAP);
        }
        return res == null ? "" : res;
    }


    public static boolean isNetWorkAvailable() {
        return isNetWorkAvailable(null, null);
    }

    /**
     * Returns false at once when offline; the failure callback is posted to the main thread 500 ms
     * later, so the caller has the false result before onFailed runs.
     */
    public static boolean isNetWorkAvailable(LifecycleProvider context, ApiCallback callBack) {
        if (!NetworkUtil.isNetworkConnected(App.get())) {
            if (callBack != null) {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    public void run() {
                        if (context != null) {
                            // The provider's last event is read only when lifecycle() is an
                            // ObservableHide over a BehaviorSubject; for any other shape the check
                            // is skipped and the callback is delivered.
                            Observable lifecycle = context.lifecycle();
                            if (lifecycle instanceof ObservableHide) {
                                ObservableHide hide = (ObservableHide) lifecycle;
                                if (hide.source() instanceof BehaviorSubject) {
                                    BehaviorSubject hideSource = ((BehaviorSubject) hide.source());
                                    // A fragment whose view or itself is destroyed or detached, or
                                    // a destroyed activity, gets no callback, so onFailed does not
                                    // run against a torn-down screen.
                                    if (FragmentEvent.DESTROY_VIEW.equals(hideSource.getValue())
                                            || FragmentEvent.DESTROY.equals(hideSource.getValue())
                                            || FragmentEvent.DETACH.equals(hideSource.getValue()) || ActivityEvent.DESTROY.equals(
                                            hideSource.getValue())) {
                                        Logger.d("QuKan", "Activity/Fragment has been destroyed");
                                        return;
                                    }
                                }
                            }
                        }
                        callBack.onFailed(new APIStatus<>(-10000, "当前网络不给力，请检查网络"));
                    }
                }, 500);
            }
            return false;
        }
        return true;
    }


    public static void log(String url, Map<String,String> header,Map<String,Object> params){
        if (!App.debug)//release环境 不打印log
            return;
        // Frame 0 of a Throwable made here is log itself, so index 3 names the method three calls
        // above log.
        String desc = createPrint(new Throwable().getStackTrace(), 3);
        String u = "url:" + url;
        String h = "header:" + JSONUtils.toJSON(header);
        String p = "params:" + JSONUtils.toJSON(params);
        Logger.d(desc + u + "\r\n" + h + "\r\n" + p);
    }


    private static String createPrint(StackTraceElement[] stackTrace, int pos) {
        getMethodNames(stackTrace, pos);
        StringBuffer buffer = new StringBuffer();
        buffer.append("[");
        buffer.append(className);
        buffer.append("-");
        buffer.append(methodName);
        buffer.append("-");
        buffer.append(lineNumber);
        buffer.append("]");
        return buffer.toString();
    }

    private static void getMethodNames(StackTraceElement[] sElements, int pos) {
        try {
            // If the trace is shorter than pos, the exception is caught and the fields keep the
            // values from the previous call.
            className = sElements[pos].getFileName();
            methodName = sElements[pos].getMethodName();
            lineNumber = sElements[pos].getLineNumber();
        } catch (Exception e) {
            Logger.e("Http Request getMethodNames error" + e.getMessage());
        }
    }
}
