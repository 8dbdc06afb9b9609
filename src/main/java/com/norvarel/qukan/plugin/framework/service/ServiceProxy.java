/*
 * Host service that runs plugin services by hand, driven by the wrapper intents that
 * ActivityManagerProxy builds. onStartCommand reads the plugin package and class from the intent's
 * categories, then finds the loaded plugin. It pulls out the nested target intent and a command: 1
 * start, 2 stop, 3 bind, 4 unbind. Plugin service instances are created through the plugin class
 * loader and attached by reflection. They are shared through the components handler, which caches,
 * counts and forgets them by ComponentName across commands. Each path returns START_STICKY.
 */
package com.norvarel.qukan.plugin.framework.service;

import android.app.ActivityThread;
import android.app.Application;
import android.app.IActivityManager;
import android.app.IApplicationThread;
import android.app.IServiceConnection;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.norvarel.qukan.plugin.AndPluginManager;
import com.norvarel.qukan.plugin.framework.BinderHelper;
import com.norvarel.qukan.plugin.framework.LoadedPlugin;
import com.norvarel.qukan.plugin.framework.PluginFramework;
import com.norvarel.qukan.plugin.utils.PluginLogUtil;
import com.norvarel.qukan.plugin.utils.Reflector;

import java.lang.reflect.Method;

/**
 * <pre>
 *     desc  : 作为Service的代理，分发插件Service的启动、绑定、停止与解绑
 * </pre>
 */

public class ServiceProxy extends Service {
    private static final String TAG = "ServiceProxy";

    private AndPluginManager pluginManager;

    /**
     * Direct binds to this service get an empty Binder; plugin bindings arrive as command 3
     * through onStartCommand instead.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return new Binder();
    }

    @Override
    public void onCreate() {
        // Set before super.onCreate so that onStartCommand, which runs only after creation, always
        // finds the manager.
        pluginManager = AndPluginManager.getInstance();
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent originalIntent, int flags, int startId) {
        // A null intent (possible on a sticky restart) or missing categories yields null here and
        // the command is dropped.
        ComponentName originalComponent = getTargetComponent(originalIntent);
        if (originalComponent == null) {
            PluginLogUtil.w("QkAndPlugin", "service with empty ComponentName");
            return START_STICKY;
        }

        LoadedPlugin plugin = pluginManager.getLoadedPluginByPkg(originalComponent.getPackageName());
        if (plugin == null) {
            PluginLogUtil.w("QkAndPlugin", "service started with no bundle " + originalComponent.toShortString());
            return START_STICKY;
        }

        // Extras may contain plugin Parcelable classes, so the plugin loader must be set before
        // hasExtra unparcels the bundle.
        originalIntent.setExtrasClassLoader(plugin.getPluginClassLoader()); // must do this

        if (!hasServiceTarget(originalIntent) || !hasServiceCommand(originalIntent)) {
            return START_STICKY;
        }

        Intent targetIntent = retrieveServiceTarget(originalIntent);
        int command = retrieveServiceCommand(originalIntent);
        // A missing command extra reads back as 0 and is rejected here along with non-positive
        // values.
        if (targetIntent == null || command <= 0) {
            return START_STICKY;
        }

        targetIntent.setExtrasClassLoader(plugin.getPluginClassLoader()); // must do this

        Service service;

        switch (command) {
            case 1:
                // 处理start service
                ActivityThread mainThread = ActivityThread.currentActivityThread();
                IApplicationThread appThread = mainThread.getApplicationThread();

                // 解析 Service 组件对象
                if (pluginManager.getComponentsHandler().isServiceAvailable(originalComponent)) {
                    service = pluginManager.getComponentsHandler().getService(originalComponent);
                } else {
                    try {
                        Class<?> serviceClass = plugin.getPluginClassLoader()
                                .loadClass(originalComponent.getClassName());
                        service = (Service) serviceClass.newInstance();
                        // ContextWrapper 对象
                        Application app = plugin.getPluginApplication();
                        // The app thread's binder serves as the service token, since no
                        // system-issued token exists for this instance.
                        IBinder token = appThread.asBinder();

                        /**
                         *  public final void attach(Context context, ActivityThread aThread, String className, IBinder token, Application application, Object activityManager)
                         */
                        Method attach = service.getClass().getMethod("attach", new Class[]{Context.class, ActivityThread.class,
                                String.class, IBinder.class, Application.class, Object.class});
                        IActivityManager mAm = PluginFramework.mActivityManager;
                        // The plugin component context becomes the service's base context, and the
                        // framework's activity manager is passed as its manager.
                        attach.invoke(service, plugin.createComponentContext(null), mainThread, originalComponent.getClassName(), token, app, mAm);
                        service.onCreate();
                        pluginManager.getComponentsHandler().rememberService(originalComponent, service);
                    } catch (Throwable e) {
                        return START_STICKY;
                    }
                }

                // startId comes from a per-service counter, so each start of the same instance
                // gets the next value.
                service.onStartCommand(targetIntent, 0, pluginManager.getComponentsHandler().getServiceCounter(
                        service).getAndIncrement());
                break;

            case 3:
                //处理bind service
                mainThread = ActivityThread.currentActivityThread();
                appThread = mainThread.getApplicationThread();

                // 解析 Service 组件对象
                if (pluginManager.getComponentsHandler().isServiceAvailable(originalComponent)) {
                    service = pluginManager.getComponentsHandler().getService(originalComponent);
                } else {
                    service = null;
                    try {
                        Class<?> serviceClass = plugin.getPluginClassLoader()
                                .loadClass(originalComponent.getClassName());
                        service = (Service) serviceClass.newInstance();
                        // ContextWrapper 对象
                        Application app = plugin.getPluginApplication();
                        IBinder token = appThread.asBinder();

                        /**
                         *  public final void attach(Context context, ActivityThread aThread, String className, IBinder token, Application application, Object activityManager)
                         */
                        Method attach = service.getClass().getMethod("attach", new Class[]{Context.class, ActivityThread.class, String.class, IBinder.class, Application.class, Object.class});
                        IActivityManager mAm = PluginFramework.mActivityManager;
                        attach.invoke(service, plugin.createComponentContext(null), mainThread, originalComponent.getClassName(), token, app, mAm);
                        service.onCreate();
                        pluginManager.getComponentsHandler().rememberService(originalComponent, service);
                    } catch (Throwable e) {
                        Log.w(TAG, e);
                    }
                }

                try {
                    IBinder binder = service.onBind(targetIntent);
                    // The "sc" binder is the caller's IServiceConnection, placed in the extras by
                    // bindService in ActivityManagerProxy.
                    IServiceConnection asInterface = IServiceConnection.Stub.asInterface(BinderHelper.getBinder(originalIntent.getExtras(), "sc"));
                    // From Android O, connected takes a third dead flag; older versions have only
                    // the two-argument form, reached by reflection.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        asInterface.connected(originalComponent, binder, false);
                    } else {
                        Reflector.QuietReflector.with(asInterface)
                                .method("connected", ComponentName.class, IBinder.class)
                                .call(originalComponent, binder);
                    }
                } catch (Exception e) {
                    Log.w(TAG, e);
                }

                break;

            case 2:
                // 处理stop service
                service = pluginManager.getComponentsHandler().forgetService(originalComponent);
                if (service != null) {
                    try {
                        service.onDestroy();
                    } catch (Exception ignored) {
                        Log.e(TAG, "Unable to stop service " + service + ": " + ignored.toString());
                    }
                } else {
                    Log.i(TAG, originalComponent + " not found");
                }
                break;

            case 4:
                // 处理unbind service
                service = pluginManager.getComponentsHandler().forgetService(originalComponent);
                if (service != null) {
                    try {
                        // Unbinding destroys the service right after onUnbind, whether or not it
                        // was also started.
                        service.onUnbind(targetIntent);
                        service.onDestroy();
                    } catch (Exception ignored) {
                        Log.e(TAG, "Unable to unbind service " + service + ": " + ignored.toString());
                    }
                } else {
                    Log.i(TAG, originalComponent + " not found");
                }
                break;
            default:
                break;
        }

        return START_STICKY;
    }

    private ComponentName getTargetComponent(final Intent proxyIntent) {
        if (proxyIntent == null) return null;

        String packageName = "";
        String className = "";
        // Scans every category; if a prefix appears more than once, the last one iterated wins.
        if (proxyIntent.getCategories() != null) {
            for (String category : proxyIntent.getCategories()) {
                if (category == null) continue;

                if (category.startsWith("com.norvarel.Serv.tp.")) {
                    // Strips the prefix, so a category of the tp. prefix followed by a.b yields
                    // package a.b.
                    packageName = category.substring("com.norvarel.Serv.tp.".length());
                }
                if (category.startsWith("com.norvarel.Serv.tc.")) {
                    className = category.substring("com.norvarel.Serv.tc.".length());
                }
            }
        }
        // Both parts are required; a missing package or class returns null and the caller drops
        // the command.
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(className)) {
            PluginLogUtil.i("QkAndPlugin", "service with empty pkg or cls!!!");
            return null;
        }
        return new ComponentName(packageName, className);
    }

    private int retrieveServiceCommand(Intent proxyIntent) {
        return proxyIntent.getIntExtra("serv_command_pl", 0);
    }

    private Intent retrieveServiceTarget(final Intent proxyIntent) {
        return proxyIntent.getParcelableExtra("original_intent_pl");
    }

    private boolean hasServiceCommand(Intent proxyIntent) {
        return proxyIntent.hasExtra("serv_command_pl");
    }

    private boolean hasServiceTarget(Intent proxyIntent) {
        return proxyIntent.hasExtra("original_intent_pl");
    }


}
