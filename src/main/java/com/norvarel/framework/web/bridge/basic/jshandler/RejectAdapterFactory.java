/*
 * Exposes the public instance methods of one registered handler class under one namespace. On the
 * first accepted create, the class is scanned by reflection into a map from method descriptors to
 * invokers, chosen by signature. Every adapter then gets a new handler instance plus that shared
 * map. A call looks up its CallParams in the map and invokes the method: sync kinds return the
 * method's result at once, while async kinds pass a callback that later runs a script in the
 * bridge's web view, on the main thread, to deliver results to the page.
 */
package com.norvarel.framework.web.bridge.basic.jshandler;

import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.web.bridge.AbstractApiHandler;
import com.norvarel.framework.web.bridge.basic.CompletionHandler;
import com.norvarel.framework.web.bridge.model.BaseBridgeContext;
import com.norvarel.framework.web.bridge.model.ResponseItem;

import org.json.JSONObject;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RejectAdapterFactory implements ApiHandlerAdapterFactory {

    private static final String TAG = "RejectAdapterFactory";
    /**
     * getMethods also returns inherited public methods, so these names from Object, plus
     * getBridge, are kept out of the exposed set.
     */
    private static List<String> ignoreList;

    static {
        ignoreList = new ArrayList<>();
        ignoreList.add("getClass");
        ignoreList.add("hashCode");
        ignoreList.add("clone");
        ignoreList.add("notify");
        ignoreList.add("notifyAll");
        ignoreList.add("toString");
        ignoreList.add("wait");
        ignoreList.add("getBridge");

    }

    private String nameSpace;
    private Class<? extends BaseApiHandler> aClass;
    /**
     * Built on the first create that passes the namespace check, then shared by every adapter this
     * factory creates.
     */
    private Map<ApiHandlerMethodDes, ApiHandlerMethodCall> callMap;

    public RejectAdapterFactory(String nameSpace, Class<? extends BaseApiHandler> aClass) {
        this.nameSpace = nameSpace;
        this.aClass = aClass;
    }

    /**
     * Equal when the namespaces match and both classes are non-null with the same name;
     * registerApi uses this to replace an earlier registration of the same pair.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof RejectAdapterFactory)) {
            return false;
        }
        if (!TextUtils.equals(this.nameSpace, ((RejectAdapterFactory) obj).nameSpace)) {
            return false;
        }
        Class<? extends BaseApiHandler> otherClass = ((RejectAdapterFactory) obj).aClass;
        if (otherClass == null || this.aClass == null) {
            return false;
        }
        return this.aClass.getName().equals(otherClass.getName());
    }

    @Override
    public ApiHandlerAdapter create(String nameSpace) {
        if (!checkNamespace(nameSpace)) {
            return null;
        }
        if (callMap == null) {
            callMap = createCallMap();
        }
        try {
            return new Adapter(aClass.newInstance(), callMap);
        } catch (Exception e) {
            Log.e(TAG, "create: ", e);
        }
        return null;
    }

    /**
     * A factory with a null or empty namespace accepts only a null or empty request; otherwise the
     * match is exact, so "ui" matches "ui" but not "UI" or "".
     */
    private boolean checkNamespace(String nameSpace) {
        if (this.nameSpace == null || this.nameSpace.length() == 0) {
            return nameSpace == null || nameSpace.length() == 0;
        }
        return this.nameSpace.equals(nameSpace);
    }

    /**
     * Methods are sorted by signature: no parameters becomes a sync NonCall, a single String
     * becomes a sync SyncCall, and a String plus a parameter that can hold a CompletionHandler
     * becomes an AsyncCall. Any other signature and every static method is skipped. Overloads that
     * produce the same descriptor overwrite each other, and getMethods returns methods in no fixed
     * order.
     */
    private Map<ApiHandlerMethodDes, ApiHandlerMethodCall> createCallMap() {
        Map<ApiHandlerMethodDes, ApiHandlerMethodCall> map = new HashMap<>();
        try {
            Method[] methods = aClass.getMethods();
            for (Method method : methods) {
                if (ignoreList.contains(method.getName())) {
                    continue;
                }
                if (Modifier.isStatic(method.getModifiers())) {
                    continue;
                }
                Class[] params = method.getParameterTypes();
                if (params == null || params.length == 0) {
                    // Keys use the factory's own namespace, which equals the requested one after
                    // checkNamespace, so lookups with that namespace find them.
                    map.put(new ApiHandlerMethodDes(method.getName(), nameSpace, false), new NonCall(method));
                    continue;
                }
                if (params[0] != String.class) {
                    continue;
                }
                if (params.length == 1) {
                    map.put(new ApiHandlerMethodDes(method.getName(), nameSpace, false), new SyncCall(method));
                    continue;
                }
                // isAssignableFrom means the second parameter is CompletionHandler or one of its
                // supertypes, so it can take the callback object passed when the call runs.
                if (params.length == 2 && params[1].isAssignableFrom(CompletionHandler.class)) {
                    map.put(new ApiHandlerMethodDes(method.getName(), nameSpace, true), new AsyncCall(method));
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "createCallMap: ", e);
        }
        return map;
    }

    /**
     * Pairs one handler instance with the shared method map; hasMethod and call look up by
     * descriptor equality, so a call carrying a callback finds only async entries.
     */
    private static class Adapter implements ApiHandlerAdapter {

        private BaseApiHandler handler;
        private Map<ApiHandlerMethodDes, ApiHandlerMethodCall> callMap;

        Adapter(BaseApiHandler handler, Map<ApiHandlerMethodDes, ApiHandlerMethodCall> callMap) {
            this.handler = handler;
            this.callMap = callMap;
        }

        @Override
        public boolean hasMethod(ApiHandlerMethodDes des) {
            return callMap.get(des) != null;
        }

        @Override
        public void attachContext(BaseBridgeContext bridgeContext) {
            // Overwrites the handler's context on every call, since the cached adapter keeps the
            // same handler.
            handler.setContext(bridgeContext);
        }

        @Override
        public ResponseItem call(CallParams callParams) {
            ApiHandlerMethodCall call = callMap.get(callParams);
            if (call == null) {
                return null;
            }
            return call.call(handler, callParams);
        }
    }


    /**
     * Invokes without arguments and ignores the call's argument string. The return value is
     * wrapped with code 1, and any exception, including one thrown inside the method, gives the
     * code -1 response.
     */
    private static class NonCall implements ApiHandlerMethodCall {

        private Method method;

        private NonCall(Method method) {
            this.method = method;
        }

        @Override
        public ResponseItem call(BaseApiHandler handler, CallParams params) {
            try {
                return RespUtil.getResp(1, method.invoke(handler));
            } catch (Exception e) {
                return RespUtil.getResp();
            }
        }
    }


    /**
     * Passes the argument string as the single parameter; failures give the code -1 response.
     */
    private static class SyncCall implements ApiHandlerMethodCall {

        private Method method;

        private SyncCall(Method method) {
            this.method = method;
        }

        @Override
        public ResponseItem call(BaseApiHandler handler, CallParams params) {
            try {
                return RespUtil.getResp(1, method.invoke(handler, params.getArg()));
            } catch (Exception e) {
                return RespUtil.getResp();
            }
        }
    }


    /**
     * The immediate response carries code 1 and whatever the method itself returns; real results
     * arrive later through the callback. complete() sends a null item and clears the callback,
     * while setProgressData sends but keeps it so more updates can follow. Errors while sending
     * are printed, not passed to the handler.
     */
    private static class AsyncCall implements ApiHandlerMethodCall {

        private Method method;

        private AsyncCall(Method method) {
            this.method = method;
        }

        @Override
        public ResponseItem call(BaseApiHandler handler, CallParams params) {
            try {
                return RespUtil.getResp(1, method.invoke(handler, params.getArg(), new BaseApiHandler.Callback() {

                    @Override
                    public void complete(ResponseItem responseItem) {
                        complete(responseItem, true);
                    }

                    @Override
                    public void complete() {
                        complete(null, true);
                    }

                    @Override
                    public void setProgressData(ResponseItem responseItem) {
                        complete(responseItem, false);
                    }

                    @Override
                    public void complete(ResponseItem responseItem, boolean isClearCallback) {
                        try {
                            onBridgeCallback(responseItem, isClearCallback, params, handler);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }));
            } catch (Exception e) {
                return RespUtil.getResp();
            }
        }
    }

    /**
     * JSONObject.quote turns the callback name into a JS string literal. For callback cb1 with
     * clearing, the script is window["cb1"](json);delete window["cb1"], where json is the
     * response's JSON text, so the page function is removed after its final result.
     */
    private static void onBridgeCallback(ResponseItem responseItem, boolean isClearCallback, final CallParams params, AbstractApiHandler handler) {
        final String json = JSONUtils.toJSON(responseItem);
        final String callbackName = JSONObject.quote(params.getCallback());
        String data = String.format("window[%s](%s);", callbackName, json);

        if (isClearCallback) {
            data += "delete window[" + callbackName + "]";
        }

        // If the bridge view is neither WebView type, the script is dropped silently.
        View view = handler.getBridge().webView;
        if (view instanceof WebView) {
            evaluateJavascript((WebView) view, data);
        } else if (view instanceof com.tencent.smtt.sdk.WebView) {
            evaluateJavascript((com.tencent.smtt.sdk.WebView) view, data);
        }
    }

    // Runs the script on the main thread, re-posting if called from another thread
    private static void evaluateJavascript(com.tencent.smtt.sdk.WebView webview, final String script) {
        if (webview == null) {
            return;
        }
        // Posting re-enters this method on the main thread, where the version check and evaluation
        // then run.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            webview.post(new Runnable() {
                @Override
                public void run() {
                    evaluateJavascript(webview, script);
                }
            });
            return;
        }
        // From KITKAT on the script is evaluated directly; older versions load it as a javascript:
        // URL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webview.evaluateJavascript(script, null);
        } else {
            webview.loadUrl("javascript:" + script);
        }
    }

    private static void evaluateJavascript(WebView webview, final String script) {
        if (webview == null) {
            return;
        }
        // Off the main thread, the call is posted to the view and re-entered there before anything
        // runs.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            webview.post(new Runnable() {
                @Override
                public void run() {
                    evaluateJavascript(webview, script);
                }
            });
            return;
        }
        // Versions below N use a javascript: URL instead of evaluateJavascript.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            webview.evaluateJavascript(script, null);
        } else {
            webview.loadUrl("javascript:" + script);
        }
    }
}
