package com.norvarel.qukan.plugin.framework.activity;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PersistableBundle;

import com.norvarel.qukan.plugin.AndPluginManager;
import com.norvarel.qukan.plugin.framework.ComponentsHandler;
import com.norvarel.qukan.plugin.framework.LoadedPlugin;
import com.norvarel.qukan.plugin.utils.Reflector;

import java.util.Set;

/**
 * Takes the place of the app's Instrumentation (and of the main thread handler's callback) so
 * plugin activities can run: a start aimed at a plugin activity goes out through a host stub,
 * the stub is swapped for the real plugin class when the activity is created, and the new
 * activity gets the plugin's context and resources before onCreate.
 */
public class PluginInstrumentation extends Instrumentation implements Handler.Callback {

    /**
     * ActivityThread.H's launch message before Android 9.
     */
    private static final int LAUNCH_ACTIVITY = 100;
    private static final String CATEGORY_PACKAGE = "com.norvarel.T_PKGNAME::";

    private final AndPluginManager mPluginManager;
    private final Instrumentation mBase;
    private Handler.Callback mOriginCallback;

    public PluginInstrumentation(AndPluginManager pluginManager, Instrumentation base) {
        mPluginManager = pluginManager;
        mBase = base;
    }

    public void setOriginCallback(Handler.Callback originCallback) {
        mOriginCallback = originCallback;
    }

    public ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token, Activity target,
                                            Intent intent, int requestCode, Bundle options) {
        routeToStub(intent);
        return mBase.execStartActivity(who, contextThread, token, target, intent, requestCode, options);
    }

    public ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token, String target,
                                            Intent intent, int requestCode, Bundle options) {
        routeToStub(intent);
        return mBase.execStartActivity(who, contextThread, token, target, intent, requestCode, options);
    }

    private void routeToStub(Intent intent) {
        ComponentsHandler handler = mPluginManager.getComponentsHandler();
        handler.transformIntent(intent);
        handler.markIntentIfNeeded(intent);
    }

    @Override
    public Activity newActivity(ClassLoader cl, String className, Intent intent)
            throws InstantiationException, IllegalAccessException, ClassNotFoundException {
        LoadedPlugin plugin = pluginOf(intent);
        if (plugin != null) {
            ComponentName target = PluginHelper.getComponent(intent);
            return mBase.newActivity(plugin.getPluginClassLoader(), target.getClassName(), intent);
        }
        return mBase.newActivity(cl, className, intent);
    }

    @Override
    public void callActivityOnCreate(Activity activity, Bundle icicle) {
        injectActivity(activity);
        mBase.callActivityOnCreate(activity, icicle);
    }

    @Override
    public void callActivityOnCreate(Activity activity, Bundle icicle, PersistableBundle persistentState) {
        injectActivity(activity);
        mBase.callActivityOnCreate(activity, icicle, persistentState);
    }

    /**
     * Gives a plugin activity the plugin's context, resources, application and theme.
     */
    private void injectActivity(Activity activity) {
        Intent intent = activity.getIntent();
        LoadedPlugin plugin = pluginOf(intent);
        if (plugin == null) {
            return;
        }
        Reflector.QuietReflector.with(activity).field("mBase").set(plugin.createComponentContext(activity.getBaseContext()));
        Reflector.QuietReflector.with(activity).field("mResources").set(plugin.getPluginResources());
        // The theme attach made reads the host's resources; the next getTheme makes it on these.
        Reflector.QuietReflector.with(activity).field("mTheme").set(null);
        if (plugin.getPluginApplication() != null) {
            Reflector.QuietReflector.with(activity).field("mApplication").set(plugin.getPluginApplication());
        }
        ActivityInfo info = plugin.getPluginActivityInfo(PluginHelper.getComponent(intent));
        if (info != null) {
            int theme = info.getThemeResource();
            if (theme != 0) {
                activity.setTheme(theme);
            }
            if (info.screenOrientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                activity.setRequestedOrientation(info.screenOrientation);
            }
        }
    }

    /**
     * The loaded plugin a marked Intent goes to, or null. The package is read from the category
     * markIntentIfNeeded added, so the extras can be given the plugin's class loader before they
     * are read.
     */
    private LoadedPlugin pluginOf(Intent intent) {
        if (intent == null) {
            return null;
        }
        Set<String> categories = intent.getCategories();
        if (categories == null) {
            return null;
        }
        for (String category : categories) {
            if (category.startsWith(CATEGORY_PACKAGE)) {
                LoadedPlugin plugin = mPluginManager.getLoadedPluginByPkg(category.substring(CATEGORY_PACKAGE.length()));
                if (plugin != null) {
                    intent.setExtrasClassLoader(plugin.getPluginClassLoader());
                }
                return plugin;
            }
        }
        return null;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == LAUNCH_ACTIVITY) {
            // The launch record's Intent is unparcelled on this thread; its extras need the
            // plugin's class loader first.
            pluginOf((Intent) Reflector.QuietReflector.with(msg.obj).field("intent").get());
        }
        return mOriginCallback != null && mOriginCallback.handleMessage(msg);
    }
}
