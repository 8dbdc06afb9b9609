/*
 * Redirects the app's service and pending-intent calls to the system activity manager so that
 * plugin services run inside the host. As an InvocationHandler, invoke checks each intercepted
 * method name. Start, stop, bind and unbind requests whose intent the plugin manager resolves to a
 * service are rewrapped by wrapperTargetIntent. The wrapped intent targets ServiceProxy in the
 * host, and startDelegateServiceForTarget sends it through the host context. Pending-intent and
 * transition calls have their arguments rewritten in place and then go to the real manager. Any
 * call that is not handled, or whose handler throws, is forwarded unchanged to the stored
 * IActivityManager.
 */
package com.norvarel.qukan.plugin.framework.service;

import android.app.ActivityManagerNative;
import android.app.IActivityManager;
import android.app.IApplicationThread;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Log;

import com.norvarel.qukan.plugin.AndPluginManager;
import com.norvarel.qukan.plugin.framework.BinderHelper;
import com.norvarel.qukan.plugin.utils.VersionUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * Hook system activity manager
 * 拦截插件中Intent中的Service，交由ServiceProxy分发
 */
public class  ActivityManagerProxy implements InvocationHandler {

    private static final String TAG = "QkAndPlugin";

    // plugin manager
    private AndPluginManager mPluginManager;

    /**
     * 原IActivityManager接口的对象
     */
    private IActivityManager mActivityManager;

    /**
     * Names compared against Method.getName(), so they must match the IActivityManager method
     * names exactly.
     */
    private static final String METHOD_START_SERVICE = "startService";
    private static final String METHOD_STOP_SERVICE = "stopService";
    private static final String METHOD_STOP_SERVICE_TOKEN = "stopServiceToken";
    private static final String METHOD_BIND_SERVICE = "bindService";
    private static final String METHOD_UNBIND_SERVICE = "unbindService";
    private static final String METHOD_GET_INTENT_SENDER = "getIntentSender";
    private static final String METHOD_OVERRIDE_PENDING_TRANSITION = "overridePendingTransition";

    /**
     * Values of the type argument (args[0]) of getIntentSender, chosen in its switch.
     */
    public static final int INTENT_SENDER_BROADCAST = 1;
    public static final int INTENT_SENDER_ACTIVITY = 2;
    public static final int INTENT_SENDER_ACTIVITY_RESULT = 3;
    public static final int INTENT_SENDER_SERVICE = 4;

    /**
     * Keeps the real manager as the target for every forwarded call; invoke may replace it later.
     */
    public ActivityManagerProxy(IActivityManager activityManager) {
        mPluginManager = AndPluginManager.getInstance();
        this.mActivityManager = activityManager;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // For the four service branches a return means the call was handled; if the handler
        // throws, the error is logged and control falls through to forward the original call.
        if(METHOD_START_SERVICE.equals(method.getName())) {
            try {
                return startService(proxy, method, args);
            } catch (Throwable e) {
                Log.e(TAG, "Start service error", e);
            }
        }
        else if(METHOD_STOP_SERVICE.equals(method.getName())) {
            try {
                return stopService(proxy, method, args);
            } catch (Throwable e) {
                Log.e(TAG, "Stop Service error", e);
            }
        }
        else if(METHOD_STOP_SERVICE_TOKEN.equals(method.getName())) {
            try {
                return stopServiceToken(proxy, method, args);
            } catch (Throwable e) {
                Log.e(TAG, "Stop service token error", e);
            }
        }
        else if(METHOD_BIND_SERVICE.equals(method.getName()) || (VersionUtils.hasQ() && "bindIsolatedService".equalsIgnoreCase(method.getName()))) {
            try {
                return bindService(proxy, method, args);
            } catch (Throwable e) {
                Log.w(TAG, e);
            }
        }
        else if(METHOD_UNBIND_SERVICE.equals(method.getName())) {
            try {
                return unbindService(proxy, method, args);
            } catch (Throwable e) {
                Log.w(TAG, e);
            }
        }
        else if(METHOD_GET_INTENT_SENDER.equals(method.getName())) {
            // These two branches only mutate args and never return, so the modified array is what
            // gets forwarded below.
            try {
                getIntentSender(method, args);
            } catch (Exception e) {
                Log.w(TAG, e);
            }
        } else if (METHOD_OVERRIDE_PENDING_TRANSITION.equals(method.getName())) {
            try {
                overridePendingTransition(method, args);
            } catch (Exception e) {
                Log.w(TAG, e);
            }
        }
        try {
            // Method.invoke wraps the remote failure in InvocationTargetException, so the real
            // exception is th.getCause().
            return method.invoke(mActivityManager, args);
        } catch (Throwable th) {
            Throwable c = th.getCause();
            // A DeadObjectException means the old binder is gone; fetching the "activity" service
            // again lets later calls reach the new manager, although this call still fails.
            if (null != c && c instanceof DeadObjectException) {
                IBinder iBinder = ServiceManager.getService("activity");
                if (null != iBinder) {
                    mActivityManager = ActivityManagerNative.asInterface(iBinder);
                }
            }

            // Rethrows the first RemoteException in the cause chain so callers see the remote
            // error type; otherwise it rethrows the unwrapped cause, or th itself if there is
            // none.
            Throwable cause = th;
            while (cause != null) {
                if (cause instanceof RemoteException) {
                    throw cause;
                }
                cause = cause.getCause();
            }
            throw c != null ? c : th;
        }
    }

    /**
     * Replacement call for <code>Context#startService</code>.
     */
    protected Object startService(Object proxy, Method method, Object[] args) throws Throwable {
        // Argument layout assumed here: args[0] is the caller thread and args[1] is the service
        // intent.
        IApplicationThread appThread = (IApplicationThread) args[0];
        Intent target = (Intent) args[1];

        // 通过intent 和 flags 查找 service信息
        ResolveInfo info = mPluginManager.resolveService(target, 0);
        if (null != info && null != info.serviceInfo) {
            // 1: start service
            return startDelegateServiceForTarget(target, info.serviceInfo, null, 1);
        }

        // The intent does not resolve to a plugin service, so the system handles it normally.
        return method.invoke(mActivityManager, args);
    }

    /**
     * Replacement call for <code>Context#stopService</code>.
     */
    protected Object stopService(Object proxy, Method method, Object[] args) throws Throwable {
        Intent target = (Intent) args[1];

        // 通过intent 和 flags 查找 service信息
        ResolveInfo info = mPluginManager.resolveService(target, 0);
        if (null != info && null != info.serviceInfo) {
            // 2: stop service
            startDelegateServiceForTarget(target, info.serviceInfo,
                    null, 2);
            // The returned boxed value must unbox to the interface method's return type, int here
            // and boolean in stopServiceToken, or the proxy call fails.
            return 1;
        }

        return method.invoke(mActivityManager, args);
    }

    /**
     * Replacement call for <code>Service#stopSelf(int)</code>.
     */
    protected Object stopServiceToken(Object proxy, Method method, Object[] args) throws Throwable {
        // stopSelf supplies only a ComponentName, so a bare intent is built to resolve it like any
        // other target.
        ComponentName component = (ComponentName) args[0];
        Intent target = new Intent().setComponent(component);
        ResolveInfo info = mPluginManager.resolveService(target, 0);

        if (null != info && null != info.serviceInfo) {
            // 2: stop service
            startDelegateServiceForTarget(target, info.serviceInfo,
                    null, 2);
            return true;
        }

        return method.invoke(mActivityManager, args);
    }

    protected Object bindService(Object proxy, Method method, Object[] args) throws Throwable {
        // args[2] is the service intent and args[4] the caller's IServiceConnection binder.
        Intent target = (Intent) args[2]; // service intent

        ResolveInfo info = mPluginManager.resolveService(target, 0);
        if (null != info && null != info.serviceInfo) {
            Bundle bundle = new Bundle();
            // Carries the connection binder in the wrapper's extras under "sc", where ServiceProxy
            // reads it to deliver the bound binder.
            BinderHelper.putBinder(bundle, "sc", (IBinder) args[4]);
            // 3: bind service
            startDelegateServiceForTarget(target, info.serviceInfo,
                    bundle, 3);

            // save map for unbind
            mPluginManager.getComponentsHandler().addIServiceConnection((IBinder) args[4], target);

            return 1;
        }

        return method.invoke(mActivityManager, args);
    }

    protected Object unbindService(Object proxy, Method method, Object[] args) throws Throwable {
        IBinder iConn = (IBinder) args[0];
        // Only connections recorded by bindService map to a plugin intent; a null result means a
        // normal host binding, which is forwarded.
        Intent target = mPluginManager.getComponentsHandler().removeIServiceConnection(iConn);
        if (null == target) {
            return method.invoke(mActivityManager, args);
        }

        // The intent returned by removeIServiceConnection already had its component set by
        // wrapperTargetIntent during the bind.
        ResolveInfo info = mPluginManager.resolveService(target, 0);
        // 4: unbind service
        startDelegateServiceForTarget(target, info.serviceInfo, null, 4);

        return true;
    }

    /**
     * Start Delegate Service
     */
    protected ComponentName startDelegateServiceForTarget(Intent target, ServiceInfo info, Bundle bundle, int command) {
        // The returned ComponentName is the host's ServiceProxy, not the plugin service.
        Intent wrapperIntent = wrapperTargetIntent(target, info, bundle, command);
        return mPluginManager.getHostContext().startService(wrapperIntent);
    }

    /**
     * wrapper Target Intent
     */
    protected Intent wrapperTargetIntent(Intent target, ServiceInfo info, Bundle bundle, int command) {
        // 设置原intent 的 Component
        ComponentName component = new ComponentName(info.packageName, info.name);
        // Mutates the caller's intent so the target nested in the wrapper names the resolved
        // plugin service explicitly.
        target.setComponent(component);

        // 构造一个新的Intent
        Intent proxy = new Intent();
        proxy.setClass(mPluginManager.getHostContext(), ServiceProxy.class);
        // These extra keys and the two category prefixes are exactly what ServiceProxy parses back
        // out.
        proxy.putExtra("original_intent_pl", target);
        proxy.putExtra("serv_command_pl", command);
        proxy.addCategory("com.norvarel.Serv.tp." + info.packageName);
        proxy.addCategory("com.norvarel.Serv.tc." + info.name);
        if (null != bundle) {
            proxy.putExtras(bundle);
        }
        return proxy;
    }

    /**
     * 将PendingIntent的creatorPackage改为宿主包名，并处理Activity和Service类型的Intent
     */
    protected void getIntentSender(Method method, Object[] args) {

        // 修改为宿主包名
        args[1] = mPluginManager.getHostContext().getPackageName();

        // args[5] holds the intents array; only its first element is examined or replaced.
        Intent[] intents = (Intent[]) args[5];

        Intent localIntent = intents[0];
        int type = (Integer) args[0];

        // 明确intent的类型
        switch (type) {
            case INTENT_SENDER_BROADCAST:
                break;
            case INTENT_SENDER_ACTIVITY:

                // 替换为宿主的组件
                mPluginManager.getComponentsHandler().transformIntent(localIntent);
                mPluginManager.getComponentsHandler().markIntentIfNeeded(localIntent);
                break;
            case INTENT_SENDER_ACTIVITY_RESULT:
                break;
            case INTENT_SENDER_SERVICE:
            {
                ResolveInfo info = mPluginManager.resolveService(localIntent, 0);
                if (info != null && info.serviceInfo != null) {
                    // Service组件需要代理分发处理
                    Intent wrapperIntent = wrapperTargetIntent(localIntent, info.serviceInfo, null, 1);
                    intents[0] = wrapperIntent;
                }
                break;
            }
        }
    }

    /**
     * 将包名替换为宿主包名
     */
    protected void overridePendingTransition(Method method, Object[] args) {
        // args[1] is replaced with the host package name before forwarding.
        args[1] = mPluginManager.getHostContext().getPackageName();
    }
}
