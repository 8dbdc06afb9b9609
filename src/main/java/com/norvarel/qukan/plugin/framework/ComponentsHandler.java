package com.norvarel.qukan.plugin.framework;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.os.IBinder;
import android.support.v4.util.ArrayMap;
import android.util.Log;

import com.norvarel.qukan.plugin.AndPluginManager;
import com.norvarel.qukan.plugin.framework.activity.StubActivityManager;

import java.util.concurrent.atomic.AtomicInteger;

public class ComponentsHandler {

    private ArrayMap<ComponentName, Service> mServices = new ArrayMap<>();
    private ArrayMap<IBinder, Intent> mBoundServices = new ArrayMap<>();
    private ArrayMap<Service, AtomicInteger> mServiceCounters = new ArrayMap<>();
    private final Context mHostContext;
    private final String hostPackageName;

    private AndPluginManager mPluginManager;

    public ComponentsHandler(AndPluginManager pluginManager) {
        mPluginManager = pluginManager;
        mHostContext = mPluginManager.getHostContext();
        hostPackageName = mHostContext.getPackageName();
    }

    /**
     * 修改 Intent
     * @param intent This original Intent.
     * @return The targetIntent transformed from original Intent.
     */
    public Intent transformIntent(Intent intent) {
        ComponentName componentName = intent.getComponent();
        if (componentName == null ||
                componentName.getPackageName().equals(hostPackageName)) {
            ResolveInfo resolveInfo = mPluginManager.resolveActivity(intent);
            if (resolveInfo != null && resolveInfo.activityInfo != null) {
                componentName = new ComponentName(resolveInfo.activityInfo.packageName,
                        resolveInfo.activityInfo.name);
                intent.setComponent(componentName);
            }
        }
        return intent;
    }

    /**
     * 标记 Intent
     * @param intent This original Intent.
     */
    public void markIntentIfNeeded(Intent intent) {
        if(intent.getComponent() == null) {
            return;
        }

        String targetPackageName = intent.getComponent().getPackageName();
        String targetClassName = intent.getComponent().getClassName();
        LoadedPlugin loadedPlugin = mPluginManager.getLoadedPluginByPkg(targetPackageName);

        if (!targetPackageName.equals(mHostContext.getPackageName()) && loadedPlugin != null) {
            intent.setExtrasClassLoader(loadedPlugin.getPluginClassLoader());
            // 增加额外信息,标记是插件
            intent.putExtra("is_plugin", true);
            intent.putExtra("target_package", targetPackageName);
            intent.putExtra("target_activity", targetClassName);

            // Categories take part in Intent.filterEquals while extras do not, so intents for
            // different plugin targets stay distinct.
            intent.addCategory("com.norvarel.Serv.tp." + targetPackageName);
            intent.addCategory("com.norvarel.Serv.tc." + targetClassName);
            intent.addCategory("com.norvarel.T_PKGNAME::" + targetPackageName);

            // Must run after the target extras are recorded, because the component is replaced by
            // the stub here.
            dispatchStubActivity(intent);
        }
    }

    /**
     * Choose a stub activity from pre-defined activities to coordinate with the pre-resolved
     * target activity.
     *
     * The stub activity is a portal to provide essential support for the later on activity launch.
     * This feature is necessary due to the fact that all activities being used in applications must
     * be previously declared in AndroidManifest. However, the target activity is not known until
     * it is about to launch at runtime. So we have to do the following tricks:
     *
     *     +------+        +------------------+     +-------------+
     *     | Host |------->| <<<StubActivity> |---->|   <Activity>|
     *     +------+        +------------------|     +-------------+
     *     STUB_DEF       Intent identifing info   REAL target
     *
     * @param intent Intent that was previously resolved for the plugin component.
     */
    private void dispatchStubActivity(Intent intent) {
        ComponentName targetComponent = intent.getComponent();
        String targetActivity = intent.getComponent().getClassName();
        LoadedPlugin loadedPlugin = mPluginManager.getLoadedPluginByIntent(intent);
        ActivityInfo info = loadedPlugin.getPluginActivityInfo(targetComponent);
        if (info == null) {
            throw new RuntimeException("can not find " + targetComponent);
        }
        Resources.Theme themeObj = loadedPlugin.getPluginResources().newTheme();
        themeObj.applyStyle(info.theme, true);

        String stubActivity = StubActivityManager.getStubActivity(targetActivity, info, themeObj);
        Log.i("QkAndPlugin",
                String.format("dispatchStubActivity,[%s -> %s]", targetActivity, stubActivity));
        intent.setClassName(mHostContext, stubActivity);
    }

    /**
     * Bound intents are keyed by the connection's binder token; removal returns null for an
     * unknown token.
     */
    public void addIServiceConnection(IBinder token, Intent intent) {
        synchronized (mBoundServices) {
            mBoundServices.put(token, intent);
        }
    }

    public Intent removeIServiceConnection(IBinder connection) {
        synchronized (mBoundServices) {
            return mBoundServices.remove(connection);
        }
    }

    /**
     * The service and its counter are registered together under the mServices lock. Remembering a
     * component again replaces its counter with a fresh one starting at 0.
     */
    public void rememberService(ComponentName component, Service service) {
        synchronized (mServices) {
            mServices.put(component, service);
            mServiceCounters.put(service, new AtomicInteger(0));
        }
    }

    /**
     * Drops both the service and its counter. Returns null if the component was not remembered.
     */
    public Service forgetService(ComponentName component) {
        synchronized (mServices) {
            Service service = mServices.remove(component);
            mServiceCounters.remove(service);
            return service;
        }
    }

    public boolean isServiceAvailable(ComponentName component) {
        return mServices.containsKey(component);
    }

    public Service getService(ComponentName component) {
        return mServices.get(component);
    }

    public AtomicInteger getServiceCounter(Service service) {
        return mServiceCounters.get(service);
    }
}
