/*
 * Routes JavaScript bridge calls from a single `call` entry point to one of two handler objects,
 * one registered under BRIDGE_NAME and one under BRIDGE_NAME_ORI. addJavascriptInterface wraps
 * each handler in a Delegate that finds the handler's own call(String, String) method by
 * reflection. `call` then picks a delegate from the argument JSON, the method namespace and the
 * forQRuntime flag. In QRuntime mode it also asks each delegate through "_dsb.hasNativeMethod"
 * whether it handles the method. Problems come back as JSON strings with code -1 and are not
 * thrown.
 */
package com.norvarel.framework.util;

import android.annotation.SuppressLint;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import java.lang.reflect.Method;

import org.json.JSONObject;

@Keep
public class CallProxy {

    public static final String BRIDGE_NAME = "_dsbridge";
    public static final String BRIDGE_NAME_ORI = "_dsbridge_ori";

    private static final String Q_RUNTIME_TYPE = "QRuntimeType";
    private static final String DSB = "_dsb";
    private static final String DSB_HAS_NATIVE_METHOD = "_dsb.hasNativeMethod";

    /**
     * Set when a handler is registered under BRIDGE_NAME; while null, any call routed here returns
     * an error JSON.
     */
    private Delegate qRuntimeDelegate;
    private Delegate oriDelegate;

    /**
     * When false, every call that is neither a QRuntime message nor in the "_dsb" namespace goes
     * straight to oriDelegate, and no capability probes run.
     */
    private boolean forQRuntime;

    public CallProxy() {
        this(false);
    }

    public CallProxy(boolean isQRuntime) {
        this.forQRuntime = isQRuntime;
    }

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    public boolean addJavascriptInterface(Object object, String name) {
        try {
            // TextUtils.equals copes with a null name; registering again under the same name
            // replaces the earlier delegate.
            if (TextUtils.equals(name, BRIDGE_NAME)) {
                qRuntimeDelegate = Delegate.create(object);
            } else if (TextUtils.equals(name, BRIDGE_NAME_ORI)) {
                oriDelegate = Delegate.create(object);
            } else {
                // Any other name is refused with false, and neither delegate changes.
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @JavascriptInterface
    @Keep
    public String call(String method, String arg) {
        boolean isQRuntimeMsg;
        try {
            // A message counts as QRuntime only if arg parses as a JSON object with a top-level
            // QRuntimeType key; a null or non-JSON arg gives false. For example,
            // {"QRuntimeType":1} goes to qRuntimeDelegate.
            isQRuntimeMsg = new JSONObject(arg).has(Q_RUNTIME_TYPE);
        } catch (Throwable ignore) {
            isQRuntimeMsg = false;
        }

        if (isQRuntimeMsg) {
            return qRuntimeDelegate != null ?
                    qRuntimeDelegate.call(method, arg) :
                    getCallbackMsg("qRuntimeDelegate == null");
        }

        /**
         * 全局惟一标识 [hasNativeMethod]
         */
        if (TextUtils.equals(DSB_HAS_NATIVE_METHOD, method)) {
            // This check runs before namespace routing because "_dsb.hasNativeMethod" is itself in
            // the "_dsb" namespace and would otherwise reach only qRuntimeDelegate; here both
            // delegates may answer.
            return checkHasNativeCall(method, arg);
        }

        // Methods such as "_dsb.foo" go to qRuntimeDelegate whatever the value of forQRuntime.
        if (namespaceIsDsb(method)) {
            return qRuntimeDelegate != null ?
                    qRuntimeDelegate.call(method, arg) :
                    getCallbackMsg("delegate == null,dsbIsQRuntime");
        }

        if (!forQRuntime) {
            return oriDelegate != null ?
                    oriDelegate.call(method, arg) :
                    getCallbackMsg("oriDelegate == null");
        }

        // qRuntimeDelegate takes the call only when oriDelegate says it cannot handle the method
        // and qRuntimeDelegate says it can; if both or neither can, the call falls through to
        // oriDelegate. Each probe is a full delegate call, so this path can add two calls per
        // message.
        boolean nativeHandleByOtherProxy = !checkHasNativeMethod(oriDelegate, method) && checkHasNativeMethod(qRuntimeDelegate, method);

        if (nativeHandleByOtherProxy) {
            return qRuntimeDelegate != null ?
                    qRuntimeDelegate.call(method, arg) :
                    getCallbackMsg("oriDelegate == null");
        }

        return oriDelegate != null ?
                oriDelegate.call(method, arg) :
                getCallbackMsg("oriDelegate == null");
    }

    /**
     * 判断命名空间是否为统一能力域名
     *
     * @param method
     * @return true if 统一能力域名
     */
    private boolean namespaceIsDsb(String method) {
        // A null method name is never treated as namespaced.
        if (method == null) {
            return false;
        }

        int pointIndex = method.indexOf('.');
        // A name with no dot, or with a leading dot such as ".x", has no namespace; "_dsb.x" gives
        // index 4 and prefix "_dsb".
        if (pointIndex <= 0) {
            return false;
        }
        try {
            return TextUtils.equals(DSB, method.substring(0, pointIndex));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 全局惟一标识 [hasNativeMethod] 特殊处理
     */
    private String checkHasNativeCall(String method, String arg) {
        // oriDelegate 优先
        String oriRes = callDelegate(oriDelegate, method, arg);
        // oriDelegate's answer wins only when its JSON has a true "data"; otherwise
        // qRuntimeDelegate's answer is returned unchanged, which is "" if that delegate is null.
        if (checkHasNativeCall(oriRes)) {
            return oriRes;
        }
        return callDelegate(qRuntimeDelegate, method, arg);
    }

    private String callDelegate(Delegate delegate, String method, String arg) {
        // The empty string stands for "no delegate"; checkHasNativeCall reads it as false.
        if (delegate == null) {
            return "";
        }
        return delegate.call(method, arg);
    }

    private boolean checkHasNativeCall(String result) {
        if (TextUtils.isEmpty(result)) {
            return false;
        }
        boolean hasNativeMethod = false;
        try {
            JSONObject resultJsonObject = new JSONObject(result);
            // A missing or non-boolean "data" field throws, the throw is caught, and the result
            // stays false.
            hasNativeMethod = resultJsonObject.getBoolean("data");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return hasNativeMethod;
    }

    /**
     * 检查供应商是否处理Native能力
     */
    private boolean checkHasNativeMethod(Delegate delegate, String method) {
        // The method name is placed straight into the JSON text; for example, "a.b" gives
        // {"data":{"name":"a.b","type":"all"}}.
        String arg = "{\"data\":{\"name\":\"" + method + "\",\"type\":\"all\"}}";
        String callResult = callDelegate(delegate, DSB_HAS_NATIVE_METHOD, arg);
        return checkHasNativeCall(callResult);
    }

    private static String getCallbackMsg(String msg) {
        // For example, "oriDelegate == null" gives {"code":-1,"msg":"oriDelegate == null"}.
        return "{\"code\":-1,\"msg\":\"" + msg + "\"}";
    }

    /**
     * Pairs a handler object with the call(String, String) method found on its class.
     */
    public static class Delegate {
        private Method callMethod;
        private Object object;

        Delegate(Object object, Method method) {
            this.callMethod = method;
            this.object = object;
        }

        public static Delegate create(Object object) {
            Method method = null;
            try {
                // getDeclaredMethod sees only methods declared on the object's exact class, not
                // inherited ones; if none is found, method stays null and every call returns the
                // "callMethod == null" error.
                method = object.getClass().getDeclaredMethod("call", String.class, String.class);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return new Delegate(object, method);
        }

        private String call(String method, String arg) {
            try {
                return callMethod != null
                        ? (String) callMethod.invoke(object, method, arg)
                        : "{\"code\":-1,\"msg\":\"callMethod == null\"}";
            } catch (Throwable e) {
                // Any throwable from invoke or the String cast becomes a code -1 JSON carrying the
                // exception message.
                String exceptionMsg = e.getMessage();
                return getCallbackMsg(exceptionMsg);
            }
        }
    }
}
