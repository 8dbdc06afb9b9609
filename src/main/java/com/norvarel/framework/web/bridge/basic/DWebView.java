package com.norvarel.framework.web.bridge.basic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.MutableContextWrapper;
import android.net.Uri;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.google.gson.JsonSerializer;
import com.norvarel.framework.annotation.JavascriptApi;
import com.norvarel.framework.core.utils.FileUtil;
import com.norvarel.framework.core.utils.ThreadUtil;
import com.norvarel.framework.util.CallProxy;
import com.norvarel.framework.util.ContextUtil;
import com.norvarel.framework.web.bridge.basic.jshandler.ApiHandlerManager;
import com.norvarel.framework.web.bridge.basic.jspackage.IJsPackage;
import com.norvarel.framework.web.bridge.model.BaseBridgeContext;
import com.norvarel.framework.web.bridge.model.ResponseItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * WebView whose page calls the objects added with addJavascriptObject through window._dsbridge
 * (see {@link Bridge}), and whose native side can call the page's JavaScript handlers.
 */
public class DWebView extends WebView implements IJsPackage {

    private final Bridge bridge;
    private BaseBridgeContext bridgeContext;

    public DWebView(Context context) {
        super(context);
        bridge = createBridge();
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bridge = createBridge();
    }

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    private Bridge createBridge() {
        Bridge b = new Bridge(new Bridge.Host() {
            @Override
            public Context getContext() {
                return DWebView.this.getContext();
            }

            @Override
            public BaseBridgeContext getBaseBridgeContext() {
                return DWebView.this.getBaseBridgeContext();
            }

            @Override
            public void evaluateJavascript(String script) {
                DWebView.this.evaluateJavascript(script);
            }

            @Override
            public void onNativeMethodChecked(String name, boolean exists) {
                isHasNativeMethod(name, exists);
            }
        });
        addJavascriptInterface(b, CallProxy.BRIDGE_NAME);
        return b;
    }

    /**
     * Context handed to API handlers when no bridge manager supplies one.
     */
    public BaseBridgeContext getBaseBridgeContext() {
        if (bridgeContext == null) {
            bridgeContext = new BaseBridgeContext();
            bridgeContext.webView = this;
        }
        return bridgeContext;
    }

    public void registerJavascriptObject(Object jsObject, String name) {
        bridge.addObject(jsObject, name);
    }

    @Override
    public void addJavascriptObject(Object object) {
        addJavascriptObject(object, "");
    }

    @Override
    public void addJavascriptObject(Object object, String namespace) {
        registerJavascriptObject(object, namespace);
    }

    /**
     * Asks the page whether it registered a handler under this name.
     */
    public void hasJavascriptMethod(String handlerName, OnReturnValue<Boolean> existCallback) {
        bridge.hasJavascriptMethod(handlerName, existCallback);
    }

    /**
     * Called after the page asked whether a native method exists.
     */
    protected void isHasNativeMethod(String methodName, boolean isCheckSuccess) {
    }

    /**
     * Runs the script on the main thread; callable from any thread.
     */
    @Override
    public void evaluateJavascript(final String script) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.evaluateJavascript(script, null);
        } else {
            // Again through this method, so subclasses that wrap it see the call on the main thread.
            ThreadUtil.getUiThreadHandler().post(() -> evaluateJavascript(script));
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Points a view built on a MutableContextWrapper (see QKWebPool) at the activity showing it.
     */
    @Override
    public void setContext(Activity activity) {
        Context context = getContext();
        if (context instanceof MutableContextWrapper) {
            ((MutableContextWrapper) context).setBaseContext(activity);
        }
    }

    @Override
    public Activity getActivity() {
        return ContextUtil.getActivity(this);
    }

    @Override
    public WebView getWebView() {
        return this;
    }

    @Override
    public void deleteFile(File file) {
        FileUtil.deleteFile(file);
    }

    /**
     * Implemented by chrome clients that take the file chooser calls of old WebViews.
     */
    public interface FileChooser {

        void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType);

        void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture);
    }

    /**
     * The object a page reaches as window._dsbridge. The page calls
     * {@code _dsbridge.call("ns.method", '{"data": arg, "_dscbstub": "cb"}')}, which runs the
     * method of an object added under "ns" that takes (Object), or (Object, CompletionHandler) when
     * a callback stub is given, and is marked @JavascriptApi or @JavascriptInterface. Names no
     * object answers go to ApiHandlerManager. A call returns {"code":0,"data":...} or
     * {"code":-1,"msg":...}; an asynchronous result is passed to window[cb] (deleted on complete).
     * The "_dsb" namespace holds the bridge's own methods.
     * <p>
     * call(String, String) is declared here, on a public class, because CallProxy looks it up
     * with getDeclaredMethod.
     */
    public static final class Bridge {

        private static final String TAG = "DWebView.Bridge";
        private static final String INNER_NAMESPACE = "_dsb";
        /**
         * Writes a handler's result; a JSONObject or JSONArray in it is written as the JSON it holds.
         */
        private static final JsonSerializer<Object> AS_JSON = (src, type, context) -> JsonParser.parseString(src.toString());
        private static final Gson GSON = new GsonBuilder()
                .registerTypeHierarchyAdapter(JSONObject.class, AS_JSON)
                .registerTypeHierarchyAdapter(JSONArray.class, AS_JSON)
                .create();

        /**
         * What the bridge needs from the view or package it is attached to.
         */
        public interface Host {
            Context getContext();

            BaseBridgeContext getBaseBridgeContext();

            /**
             * Must be safe to call from any thread.
             */
            void evaluateJavascript(String script);

            void onNativeMethodChecked(String name, boolean exists);
        }

        private final Host host;
        // Namespace to its objects, one per class: JSApiManager puts most handlers under "".
        private final Map<String, Map<Class<?>, Object>> objects = new ConcurrentHashMap<>();
        private final ApiHandlerManager apiHandlerManager = new ApiHandlerManager();
        private final Map<Integer, OnReturnValue<Object>> returnCallbacks = new ConcurrentHashMap<>();
        // Native calls made before the page's bridge script said "dsinit".
        private final List<String> pendingCalls = new ArrayList<>();
        private boolean pageReady;
        private int callId;

        public Bridge(Host host) {
            this.host = host;
        }

        public void addObject(Object object, String namespace) {
            String key = namespace == null ? "" : namespace;
            Map<Class<?>, Object> inNamespace = objects.get(key);
            if (inNamespace == null) {
                inNamespace = new ConcurrentHashMap<>();
                objects.put(key, inNamespace);
            }
            inNamespace.put(object.getClass(), object);
        }

        @JavascriptInterface
        public String call(String methodName, String argStr) {
            String[] names = splitName(methodName);
            JSONObject args;
            try {
                args = new JSONObject(argStr == null ? "{}" : argStr);
            } catch (JSONException e) {
                return error("arguments of " + methodName + " are not a JSON object");
            }
            Object arg = args.opt("data");
            if (arg == JSONObject.NULL) {
                arg = null;
            }
            String stub = args.has("_dscbstub") ? args.optString("_dscbstub") : null;

            if (INNER_NAMESPACE.equals(names[0])) {
                return callInner(names[1], arg);
            }
            Object target = findTarget(names[0], names[1], stub != null);
            if (target == null) {
                ResponseItem item = apiHandlerManager.call(host.getBaseBridgeContext(), methodName, argStr);
                return item != null ? toJson(item) : error("no native method " + methodName);
            }
            Method method = findMethod(target, names[1], stub != null);
            try {
                if (stub == null) {
                    return success(method.invoke(target, arg));
                }
                method.invoke(target, arg, new PageCallback(stub));
                return success(null);
            } catch (Exception e) {
                Log.e(TAG, "call " + methodName, e);
                return error("call " + methodName + " failed: " + e);
            }
        }

        /**
         * Calls the page's handler; the page answers through _dsb.returnValue.
         */
        public void callHandler(String method, Object[] args, OnReturnValue<Object> callback) {
            int id;
            synchronized (this) {
                id = ++callId;
            }
            if (callback != null) {
                returnCallbacks.put(id, callback);
            }
            JSONObject message = new JSONObject();
            try {
                message.put("method", method);
                message.put("callbackId", id);
                message.put("data", new JSONArray(Arrays.asList(args)).toString());
            } catch (JSONException ignore) {
            }
            String script = "window._handleMessageFromNative(" + message + ")";
            synchronized (pendingCalls) {
                if (!pageReady) {
                    pendingCalls.add(script);
                    return;
                }
            }
            host.evaluateJavascript(script);
        }

        public void hasJavascriptMethod(String handlerName, final OnReturnValue<Boolean> existCallback) {
            callHandler("_hasJavascriptMethod", new Object[]{handlerName}, new OnReturnValue<Object>() {
                @Override
                public void onValue(Object retValue) {
                    if (existCallback != null) {
                        existCallback.onValue(Boolean.parseBoolean(String.valueOf(retValue)));
                    }
                }
            });
        }

        private String callInner(String method, Object arg) {
            JSONObject args = arg instanceof JSONObject ? (JSONObject) arg : new JSONObject();
            switch (method) {
                case "hasNativeMethod":
                    return success(hasNativeMethod(args.optString("name").trim(), args.optString("type", "all").trim()));
                case "returnValue":
                    onReturnValue(args);
                    return success(null);
                case "dsinit":
                    onPageReady();
                    return success(null);
                case "closePage":
                    closePage();
                    return success(null);
                default:
                    return error("no native method " + INNER_NAMESPACE + "." + method);
            }
        }

        /**
         * type is "syn", "asyn" or "all".
         */
        private boolean hasNativeMethod(String name, String type) {
            String[] names = splitName(name);
            boolean syn = findTarget(names[0], names[1], false) != null;
            boolean asyn = findTarget(names[0], names[1], true) != null;
            boolean exists = "all".equals(type) ? syn || asyn : "asyn".equals(type) ? asyn : "syn".equals(type) && syn;
            if (!exists) {
                exists = apiHandlerManager.hasMethod(name, type);
            }
            host.onNativeMethodChecked(name, exists);
            return exists;
        }

        private void onReturnValue(JSONObject args) {
            int id = args.optInt("id");
            final OnReturnValue<Object> callback = args.optBoolean("complete", true)
                    ? returnCallbacks.remove(id) : returnCallbacks.get(id);
            if (callback == null) {
                return;
            }
            Object data = args.opt("data");
            final Object value = data == JSONObject.NULL ? null : data;
            ThreadUtil.runOnUiThread(() -> callback.onValue(value));
        }

        private void onPageReady() {
            List<String> calls;
            synchronized (pendingCalls) {
                pageReady = true;
                calls = new ArrayList<>(pendingCalls);
                pendingCalls.clear();
            }
            for (String script : calls) {
                host.evaluateJavascript(script);
            }
        }

        private void closePage() {
            Context context = host.getContext();
            if (context instanceof MutableContextWrapper) {
                context = ((MutableContextWrapper) context).getBaseContext();
            }
            final Activity activity = context instanceof Activity ? (Activity) context : null;
            if (activity != null) {
                ThreadUtil.runOnUiThread(activity::finish);
            }
        }

        /**
         * "a.b.m" gives namespace "a.b" and method "m"; "m" gives namespace "".
         */
        private static String[] splitName(String name) {
            String method = name == null ? "" : name.trim();
            int dot = method.lastIndexOf('.');
            if (dot < 0) {
                return new String[]{"", method};
            }
            return new String[]{method.substring(0, dot), method.substring(dot + 1)};
        }

        /**
         * The object of the namespace that has the method, or null.
         */
        private Object findTarget(String namespace, String name, boolean async) {
            Map<Class<?>, Object> inNamespace = objects.get(namespace);
            if (inNamespace != null) {
                for (Object target : inNamespace.values()) {
                    if (findMethod(target, name, async) != null) {
                        return target;
                    }
                }
            }
            return null;
        }

        private static Method findMethod(Object target, String name, boolean async) {
            try {
                Method method = async
                        ? target.getClass().getMethod(name, Object.class, CompletionHandler.class)
                        : target.getClass().getMethod(name, Object.class);
                if (method.isAnnotationPresent(JavascriptApi.class) || method.isAnnotationPresent(JavascriptInterface.class)) {
                    return method;
                }
            } catch (NoSuchMethodException ignore) {
            }
            return null;
        }

        static String toJson(Object value) {
            if (value == null || value == JSONObject.NULL) {
                return "null";
            }
            if (value instanceof String) {
                return JSONObject.quote((String) value);
            }
            if (value instanceof Number || value instanceof Boolean) {
                return String.valueOf(value);
            }
            return GSON.toJson(value);
        }

        private static String success(Object data) {
            return "{\"code\":0,\"data\":" + toJson(data) + "}";
        }

        private static String error(String msg) {
            return "{\"code\":-1,\"msg\":" + JSONObject.quote(msg) + "}";
        }

        /**
         * Passes each result to the page's window[stub]; complete also deletes the stub.
         */
        private final class PageCallback implements CompletionHandler<Object> {
            private final String stub;

            PageCallback(String stub) {
                this.stub = JSONObject.quote(stub);
            }

            @Override
            public void complete(Object retValue) {
                send(retValue, true);
            }

            @Override
            public void complete() {
                send(null, true);
            }

            @Override
            public void setProgressData(Object value) {
                send(value, false);
            }

            private void send(Object value, boolean complete) {
                String script = "window[" + stub + "](" + toJson(value) + ");";
                if (complete) {
                    script += "delete window[" + stub + "];";
                }
                host.evaluateJavascript(script);
            }
        }
    }
}
