/*
 * Routes calls coming from JavaScript to native handlers. A method name is first rewritten through
 * the static alias map, then split on a dot into namespace and method. The JSON parameters become
 * a CallParams whose async flag depends on whether a callback is present. The namespace selects an
 * adapter, built by the first registered factory that accepts it and then cached per manager
 * instance, and the adapter receives the bridge context before running the call. Factories and
 * aliases are static and shared by all managers; the adapter cache belongs to each instance.
 */
package com.norvarel.framework.web.bridge.basic.jshandler;

import android.support.annotation.Keep;
import android.text.TextUtils;
import android.util.Log;

import com.norvarel.framework.web.bridge.model.BaseBridgeContext;
import com.norvarel.framework.web.bridge.model.ResponseItem;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * Js传递到Native的 ApiHandler的管理器
 */
@Keep
public class ApiHandlerManager {

    private final static String TAG = "ApiHandlerManager";

    private final static List<ApiHandlerAdapterFactory> list = new CopyOnWriteArrayList<>();
    private final static Map<String, String> methodNameMap = new ConcurrentHashMap<>();

    private final Map<String, ApiHandlerAdapter> cache = new ConcurrentHashMap<>();

    /**
     * Returns null when the parameters cannot be parsed, the name has more than two dot parts, no
     * factory accepts the namespace, or the adapter has no method with that name and async flag.
     * The context is attached right before the call because the cached adapter reuses one handler
     * instance across calls.
     */
    public ResponseItem call(BaseBridgeContext bridgeContext, String methodName, String jsonParams) {
        String newMethodName = methodNameMap.containsKey(methodName) ? methodNameMap.get(methodName) : methodName;
        CallParams callParams = createCallParams(newMethodName, jsonParams);
        ApiHandlerAdapter adapter = callParams == null ? null : getAdapter(callParams.getNameSpace());
        if (adapter != null && adapter.hasMethod(callParams)) {
            adapter.attachContext(bridgeContext);
            return adapter.call(callParams);
        }
        return null;
    }

    /**
     * Answers existence without running anything: "asyn" checks async registrations, "syn" sync
     * ones, "all" either, and any other type gives false. For example "ui.toast" checks method
     * toast in namespace ui, "toast" uses the empty namespace, and "a.b.c" is rejected. Finding
     * the adapter may create and cache it as a side effect.
     */
    public boolean hasMethod(String methodName, String type) {

        if (TextUtils.isEmpty(methodName)) {
            return false;
        }
        if (TextUtils.isEmpty(type)) {
            return false;
        }
        String newMethodName = methodNameMap.containsKey(methodName) ? methodNameMap.get(methodName) : methodName;
        String[] names = newMethodName.split("\\.");
        String nameSpace;
        String method;
        if (names.length == 2) {
            nameSpace = names[0];
            method = names[1];
        } else if (names.length == 1) {
            nameSpace = "";
            method = names[0];
        } else {
            return false;
        }

        if (TextUtils.equals(type, "all")) {
            return checkAdapterHasMethod(method, nameSpace, true)
                    || checkAdapterHasMethod(method, nameSpace, false);
        } else if (TextUtils.equals(type, "asyn")) {
            return checkAdapterHasMethod(method, nameSpace, true);
        } else if (TextUtils.equals(type, "syn")) {
            return checkAdapterHasMethod(method, nameSpace, false);
        } else {
            return false;
        }

    }

    /**
     * Maps an alias to the name to dispatch instead. Returns true only when it replaced an earlier
     * non-empty target; ConcurrentHashMap throws on a null alias or target.
     */
    public static boolean registerMethodNameMap(String newName, String oldPath) {
        return !TextUtils.isEmpty(methodNameMap.put(newName, oldPath));
    }

    /**
     * Removing first relies on RejectAdapterFactory.equals, so registering the same namespace and
     * class again moves it to the end instead of adding a duplicate. Adapters that a manager has
     * already cached are not affected.
     */
    public static void registerApi(String nameSpace, Class<? extends BaseApiHandler> handlerClass) {
        RejectAdapterFactory rejectAdapterFactory = new RejectAdapterFactory(nameSpace, handlerClass);
        synchronized (list) {
            list.remove(rejectAdapterFactory);
            list.add(rejectAdapterFactory);
        }
    }

    /**
     * Null is stored under the empty key because ConcurrentHashMap does not accept null keys.
     * Factories are asked in registration order and the first non-null adapter is cached; when
     * none accepts, null is returned and nothing is cached, so later lookups ask the factories
     * again.
     */
    private ApiHandlerAdapter getAdapter(String nameSpace) {
        String key = nameSpace == null ? "" : nameSpace;
        ApiHandlerAdapter adapter = cache.get(key);
        if (adapter == null) {
            Iterator<ApiHandlerAdapterFactory> it = list.iterator();
            while (it.hasNext()) {
                ApiHandlerAdapterFactory factory = it.next();
                adapter = factory.create(nameSpace);
                if (adapter != null) {
                    cache.put(key, adapter);
                    break;
                }
            }
        }
        return adapter;
    }

    private boolean checkAdapterHasMethod(String methodName, String nameSpace, boolean isAsync) {
        ApiHandlerAdapter adapter = getAdapter(nameSpace);
        return adapter != null && adapter.hasMethod(new ApiHandlerMethodDes(methodName, nameSpace, isAsync));
    }

    /**
     * Reads the callback and data fields from the JSON; any parse failure is logged and yields
     * null. For the name "ui.toast" with a callback value present, the result is method toast in
     * namespace ui with async true; without a callback it is sync.
     */
    private static CallParams createCallParams(String methodName, String jsonParams) {
        String callback;
        String arg;
        try {
            JSONObject json = new JSONObject(jsonParams);
            callback = json.has("_dscbstub") ? json.getString("_dscbstub") : null;
            arg = json.has("data") ? json.getString("data") : null;
        } catch (Throwable e) {
            Log.e(TAG, "create: ", e);
            return null;
        }
        String[] names = methodName.split("\\.");
        if (names.length == 2) {
            return new CallParams(arg, callback, names[1], names[0]);
        } else if (names.length == 1) {
            return new CallParams(arg, callback, names[0], "");
        } else {
            return null;
        }
    }

}
