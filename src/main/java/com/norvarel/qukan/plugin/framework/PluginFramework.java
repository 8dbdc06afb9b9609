/*
 * Sets up the plugin runtime and gives static entry points to install, load and use plugins. init
 * must run first: it stores the manager and host context that the other methods read, then
 * installs hooks in order, namely the LayoutInflater constructor cache, the ActivityThread
 * instrumentation and main-handler callback, the Fragment class map, and a dynamic proxy over the
 * system IActivityManager singleton. install copies a downloaded file through PluginInstallWorker
 * and, outside debug hosts, checks it with PluginInstallVerifier. loadInstalledPlugin builds a
 * LoadedPlugin, injects it and registers it with LoadedPluginManager, and then getClass and
 * getFragment serve classes from it.
 */
package com.norvarel.qukan.plugin.framework;

import android.app.ActivityManager;
import android.app.ActivityManagerNative;
import android.app.ActivityThread;
import android.app.Application;
import android.app.IActivityManager;
import android.app.Instrumentation;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.util.Singleton;
import android.view.LayoutInflater;

import com.norvarel.qukan.plugin.AndPluginManager;
import com.norvarel.qukan.plugin.DebugHelper;
import com.norvarel.qukan.plugin.InstalledPlugin;
import com.norvarel.qukan.plugin.exception.InstallException;
import com.norvarel.qukan.plugin.exception.LoadException;
import com.norvarel.qukan.plugin.exception.VerifyException;
import com.norvarel.qukan.plugin.framework.activity.PluginInstrumentation;
import com.norvarel.qukan.plugin.framework.compatibility.AlwaysEmptySparseArrayMap;
import com.norvarel.qukan.plugin.framework.compatibility.InflaterSysCacheConstructorMap;
import com.norvarel.qukan.plugin.framework.runtime.fragment.FragmentWrapper;
import com.norvarel.qukan.plugin.framework.service.ActivityManagerProxy;
import com.norvarel.qukan.plugin.log.PluginLogEntity;
import com.norvarel.qukan.plugin.log.PluginLogger;
import com.norvarel.qukan.plugin.utils.PluginLogUtil;
import com.norvarel.qukan.plugin.utils.Preconditions;
import com.norvarel.qukan.plugin.utils.Reflector;

import java.lang.reflect.Proxy;
import java.util.ArrayList;

public class PluginFramework {

    /**
     * Set only after the proxy is confirmed to be in the singleton. If hooking failed, it stays
     * null.
     */
    public static IActivityManager mActivityManager;

    private static Context hostContext;
    private static AndPluginManager mPluginManager;
    private static Instrumentation hostInstrumentation;
    private static Instrumentation pluginInstrumentation;
    /**
     * Shared mutable list. Nothing in this class reads or writes it.
     */
    public static final ArrayList<Application.ActivityLifecycleCallbacks> sActivityLifecycleCallbacks = new ArrayList();

    /**
     * Each hook catches its own exceptions, so a failing hook is only logged and init still
     * finishes. Only a null host context stops it, through checkNotNull. Calling init again runs
     * all hooks again.
     */
    public static synchronized void init(AndPluginManager pluginManager) {
        mPluginManager = pluginManager;
        hostContext = mPluginManager.getHostContext();
        Preconditions.checkNotNull(hostContext);

        hookLayoutInflater();
        hookInstrumentation();
        hookSomethingUseless();
        hookSystemServices();
    }

    /**
     * 用动态代理替换系统IActivityManager单例
     */

    @SuppressWarnings("unchecked")
    private static void hookSystemServices() {
        try {

            Singleton<IActivityManager> defaultSingleton = null;
            // On API 26 and up the singleton lives in ActivityManager.IActivityManagerSingleton.
            // Before that it lives in ActivityManagerNative.gDefault.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Reflector hookObj = Reflector.on(ActivityManager.class);
                defaultSingleton = (Singleton<IActivityManager>) hookObj.field("IActivityManagerSingleton").get();
            } else {
                Reflector hookObj = Reflector.on(ActivityManagerNative.class);
                Singleton<IActivityManager> singleton = (Singleton<IActivityManager>) hookObj.field("gDefault").get();
                defaultSingleton = singleton;
            }
            // Reading the singleton first gives the real IActivityManager, which the proxy wraps
            // and passes calls to through ActivityManagerProxy.
            IActivityManager iActivityManager = defaultSingleton.get();
            //对IActivityManager进行动态代理
            IActivityManager proxy = (IActivityManager) Proxy.newProxyInstance(hostContext.getClassLoader(),
                    new Class<?>[]{IActivityManager.class}, createActivityManagerProxy(iActivityManager));
            // 然后替换掉单例对象中的mInstance,这样后面系统在用到IActivityManager对象时就是我们的代理对象
            Reflector.with(defaultSingleton).field("mInstance").set(proxy);
            //确认替换已生效
            IActivityManager iam = defaultSingleton.get();
            // Reads the singleton again to confirm the swap took effect. If another object is
            // returned, nothing is recorded and no error is raised.
            if (iam == proxy) {
                mActivityManager = proxy;
                Log.d("QkAndPlugin", "hookSystemServices succeed : " + proxy);
            }
        } catch (Exception e) {
            // Any reflection failure leaves the system singleton as it was and mActivityManager as
            // null.
            Log.w("QkAndPlugin", e);
        }
    }

    private static ActivityManagerProxy createActivityManagerProxy(IActivityManager activityManager) throws Exception {
        return new ActivityManagerProxy(activityManager);
    }

    /**
     * 将Fragment的类缓存替换为始终为空的Map
     */
    private static void hookSomethingUseless() {
        try {
            // The field is static, so the target passed is null. A failure is only printed.
            Reflector.on(Fragment.class).field("sClassMap").set(null, AlwaysEmptySparseArrayMap.INS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 替换掉ActivityThread里面的Instrumentation实例
     */
    private static void hookInstrumentation() {
        try {
            //先获取到当前的ActivityThread对象
            ActivityThread activityThread = ActivityThread.currentActivityThread();
            //拿到原始的 mInstrumentation字段
            Instrumentation origin = activityThread.getInstrumentation();
            // Keeps the system instance before the swap, so getHostInstrumentation later returns
            // this one and not the plugin wrapper.
            hostInstrumentation = origin;
            //创建代理对象
            PluginInstrumentation pluginInstrumentation = createInstrumentation(origin);
            //偷梁换柱
            Reflector.with(activityThread).field("mInstrumentation").set(pluginInstrumentation);

            //给H设置一个Callback
            Handler mH = (Handler) Reflector.with(activityThread).method("getHandler").call();
            // The handler's old callback must be read and handed to setOriginCallback before the
            // field is overwritten, or it would be lost.
            Reflector mCallBackField = Reflector.with(mH).field("mCallback");
            pluginInstrumentation.setOriginCallback((Handler.Callback) mCallBackField.get());
            mCallBackField.set(pluginInstrumentation);

            // The local variable shadows this static field, hence the qualified name. The field is
            // set only after both swaps succeed.
            PluginFramework.pluginInstrumentation = pluginInstrumentation;

            Log.d("QkAndPlugin", "hookInstrumentationAndHandler succeed : " + PluginFramework.pluginInstrumentation);
        } catch (Exception e) {
            Log.w("QkAndPlugin", e);
        }
    }

    private static PluginInstrumentation createInstrumentation(Instrumentation origin) {
        return new PluginInstrumentation(mPluginManager, origin);
    }

    /**
     * Android 6.0及以下替换LayoutInflater的构造器缓存
     */
    private static void hookLayoutInflater() {
        // Runs only on API 23 and below. Newer versions keep the inflater cache untouched.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M)
            try {
                Reflector.on(LayoutInflater.class).field("sConstructorMap").set(null, new InflaterSysCacheConstructorMap());
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    public static InstalledPlugin install(String downloadedPluginFilePath, String name, String version, String pluginsRepoDir) throws InstallException, VerifyException {
        // All four strings must be non-empty. For example, an empty version gives an
        // InstallException before any file is touched.
        if (TextUtils.isEmpty(downloadedPluginFilePath) || TextUtils.isEmpty(pluginsRepoDir) || TextUtils.isEmpty(name) || TextUtils.isEmpty(version)) {
            String errorMsg = String.format("invalid install params with %s and %s, %s-%s", downloadedPluginFilePath, pluginsRepoDir, name, version);
            PluginLogUtil.log("QkAndPlugin", errorMsg);
            throw new InstallException(errorMsg);
        }
        try {
            InstalledPlugin installedPlugin = PluginInstallWorker.hire(downloadedPluginFilePath, name, version, pluginsRepoDir).work();
            //只针对正式环境做校验
            if (!DebugHelper.inDebugHost()) {
                // Verification runs only when DebugHelper.inDebugHost() is false, so debug hosts
                // install without the class and asset checks.
                PluginInstallVerifier.hire(installedPlugin, hostContext).verify();
            }

            return installedPlugin;
        } catch (Exception e) {
            // Anything other than the two declared types is wrapped as VerifyException with code
            // 4. For example, an IOException becomes "unexpected!!!" plus its message, so callers
            // only ever see InstallException or VerifyException.
            if (!(e instanceof InstallException) && !(e instanceof VerifyException)) {
                throw new VerifyException("unexpected!!!" + e.getMessage(), e, 4);
            }
            throw (e);
        }
    }


    public static LoadedPlugin loadInstalledPlugin(InstalledPlugin installedPlugin) throws LoadException {
        // The elapsed time is taken from here for both the success log and the failure log.
        long ts = SystemClock.elapsedRealtime();
        // Stays null if the LoadedPlugin constructor throws, so that failure is logged with a null
        // entity.
        PluginLogEntity logEntity = null;
        try {
            LoadedPlugin loadedPlugin = new LoadedPlugin(mPluginManager, installedPlugin, hostContext);
            logEntity = PluginLogEntity.make(loadedPlugin.getName(), loadedPlugin.getVersion());
            //对插件类加载器进行注入
            Injection.inject(loadedPlugin);
            // Registered only after injection succeeds, so a failed load leaves no entry in
            // LoadedPluginManager. Only LoadException is caught and logged here; other exceptions
            // pass through without a log entry.
            LoadedPluginManager.getInstance().addLoadedPlugin(loadedPlugin);
            PluginLogger.addLog(logEntity, "plugin_inject", SystemClock.elapsedRealtime() - ts);
            return loadedPlugin;
        } catch (LoadException loadException) {
            loadException.printStackTrace();
            PluginLogger.addLog(logEntity, "plugin_inject", loadException, SystemClock.elapsedRealtime() - ts);
            throw loadException;
        }
    }

    public static Fragment getFragment(String pluginPkg, String className) {
        return getFragment(pluginPkg, className, null);
    }

    public static Fragment getFragment(String pluginPkg, String className, Bundle bundle) {
        // No plugin class is loaded here. The wrapper only carries the package and class names as
        // arguments.
        Fragment fragmentWrapper = new FragmentWrapper();
        if (bundle == null) {
            bundle = new Bundle();
        }
        // A bundle passed in by the caller is changed in place, and these two keys overwrite any
        // values already stored under them.
        bundle.putString("fragment_package", pluginPkg);
        bundle.putString("fragment_class", className);
        fragmentWrapper.setArguments(bundle);
        return fragmentWrapper;
    }

    public static Class<?> getClass(String pluginPkg, String className) throws ClassNotFoundException {
        // The plugin must already be loaded under pluginPkg, because the lookup result is used
        // directly to get its class loader.
        LoadedPlugin loadedPlugin = mPluginManager.getLoadedPluginByPkg(pluginPkg);
        ClassLoader pluginClassLoader = loadedPlugin.getPluginClassLoader();
        Class<?> clazz = pluginClassLoader.loadClass(className);
        PluginLogUtil.log("QkAndPlugin", "class with name: " + className + " loaded!!");
        return clazz;
    }

    /**
     * Returns the instance saved by hookInstrumentation. If that hook never stored one, it reads
     * the instance through reflection, and if that still gives none it throws LoadException.
     */
    static Instrumentation getHostInstrumentation() throws LoadException {
        if (hostInstrumentation == null) {
            try {
                Object activityThread = Reflector.on("android.app.ActivityThread").method("currentActivityThread").call();
                Object instrumentation = Reflector.with(activityThread).method("getInstrumentation").call();
                hostInstrumentation = (Instrumentation) instrumentation;
            } catch (Reflector.ReflectedException e) {
                e.printStackTrace();
            }
            if (hostInstrumentation == null) {
                throw new LoadException("can't get host instrumentation...");
            }
        }
        return hostInstrumentation;
    }
}
