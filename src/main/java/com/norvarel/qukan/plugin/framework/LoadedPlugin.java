package com.norvarel.qukan.plugin.framework;

import android.app.Application;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageParser;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.text.TextUtils;

import com.norvarel.qukan.plugin.AndPluginManager;
import com.norvarel.qukan.plugin.InstalledPlugin;
import com.norvarel.qukan.plugin.exception.LoadException;
import com.norvarel.qukan.plugin.framework.apk.PackageParserCompat;
import com.norvarel.qukan.plugin.framework.runtime.PluginClassLoader;
import com.norvarel.qukan.plugin.framework.runtime.fragment.PluginContextWrapper;
import com.norvarel.qukan.plugin.utils.IOUtils;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * An installed plugin opened in this process: its parsed manifest, class loader and resources,
 * and the settings of its assets/plugin_config.json ("independent", "router" and "spi").
 */
public class LoadedPlugin {

    private static final String CONFIG_ASSET = "plugin_config.json";

    private final InstalledPlugin mInstalledPlugin;
    private final Context mHostContext;
    private final PackageParser.Package mPackage;
    private final ClassLoader mClassLoader;
    private final Resources mResources;
    private final Map<ComponentName, ActivityInfo> mActivityInfos = new HashMap<>();
    private final Map<ComponentName, ServiceInfo> mServiceInfos = new HashMap<>();
    private final Map<String, String> mSchemeFragmentMapping = new HashMap<>();
    private final Map<String, String> mSpis = new HashMap<>();
    private int mIndependent;
    private Application mApplication;

    public LoadedPlugin(AndPluginManager pluginManager, InstalledPlugin installedPlugin, Context hostContext) throws LoadException {
        this(pluginManager, installedPlugin, hostContext, false);
    }

    /**
     * @param verifyOnly opened only to check the plugin, so its components are not indexed
     */
    public LoadedPlugin(AndPluginManager pluginManager, InstalledPlugin installedPlugin, Context hostContext,
                        boolean verifyOnly) throws LoadException {
        mInstalledPlugin = installedPlugin;
        mHostContext = hostContext;
        String apkPath;
        try {
            apkPath = installedPlugin.getPluginPath();
            mPackage = PackageParserCompat.parsePackage(hostContext, new File(apkPath), PackageParser.PARSE_MUST_BE_APK);
            mClassLoader = new PluginClassLoader(apkPath, installedPlugin.getOptDir(), installedPlugin.getNativeLibDir(),
                    hostContext.getClassLoader(), mPackage.packageName);
        } catch (LoadException e) {
            throw e;
        } catch (Exception e) {
            throw new LoadException("cannot open plugin " + installedPlugin.name, e);
        }
        AssetManager assets = new AssetManager();
        // The host's resources too: plugin pages on the host's base classes read them.
        assets.addAssetPath(hostContext.getApplicationInfo().sourceDir);
        if (assets.addAssetPath(apkPath) == 0) {
            throw new LoadException("cannot add assets of " + apkPath);
        }
        Resources hostResources = hostContext.getResources();
        mResources = new Resources(assets, hostResources.getDisplayMetrics(), hostResources.getConfiguration());
        readConfig();
        if (!verifyOnly) {
            for (PackageParser.Activity activity : mPackage.activities) {
                mActivityInfos.put(activity.getComponentName(), activity.info);
            }
            for (PackageParser.Service service : mPackage.services) {
                mServiceInfos.put(service.getComponentName(), service.info);
            }
        }
    }

    private void readConfig() throws LoadException {
        InputStream in = null;
        try {
            in = mResources.getAssets().open(CONFIG_ASSET);
        } catch (Exception e) {
            // A plugin without the file keeps the defaults.
            return;
        }
        try {
            JSONObject config = new JSONObject(IOUtils.toString(in, Charset.forName("UTF-8")));
            mIndependent = config.optInt("independent", 0);
            putAll(config.optJSONObject("router"), mSchemeFragmentMapping);
            putAll(config.optJSONObject("spi"), mSpis);
        } catch (Exception e) {
            throw new LoadException("bad " + CONFIG_ASSET + " in " + mInstalledPlugin.name, e);
        } finally {
            IOUtils.closeQuietly(in);
        }
    }

    private static void putAll(JSONObject json, Map<String, String> target) {
        if (json == null) {
            return;
        }
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            target.put(key, json.optString(key));
        }
    }

    public String getName() {
        return mInstalledPlugin.name;
    }

    public String getVersion() {
        return mInstalledPlugin.version;
    }

    public String getPluginPackageName() {
        return mPackage.packageName;
    }

    public ClassLoader getPluginClassLoader() {
        return mClassLoader;
    }

    public Resources getPluginResources() {
        return mResources;
    }

    /**
     * Bit 2 set: the plugin runs on its own, so nothing of it is registered with the host.
     */
    public int getIndependent() {
        return mIndependent;
    }

    /**
     * Route to fragment class; a fresh copy the caller may change.
     */
    public Map<String, String> getSchemeFragmentMapping() {
        return new HashMap<>(mSchemeFragmentMapping);
    }

    /**
     * Service key to implementing class; a fresh copy the caller may change.
     */
    public Map<String, String> getSpis() {
        return new HashMap<>(mSpis);
    }

    public ActivityInfo getPluginActivityInfo(ComponentName componentName) {
        return mActivityInfos.get(componentName);
    }

    /**
     * The plugin activity the Intent names, or the first whose filter matches it.
     */
    public ResolveInfo resolveActivity(Intent intent, int flags) {
        ComponentName component = intent.getComponent();
        if (component != null) {
            ActivityInfo info = mActivityInfos.get(component);
            if (info == null) {
                return null;
            }
            ResolveInfo resolveInfo = new ResolveInfo();
            resolveInfo.activityInfo = info;
            return resolveInfo;
        }
        for (PackageParser.Activity activity : mPackage.activities) {
            if (mActivityInfos.containsKey(activity.getComponentName()) && matches(activity.intents, intent)) {
                ResolveInfo resolveInfo = new ResolveInfo();
                resolveInfo.activityInfo = activity.info;
                return resolveInfo;
            }
        }
        return null;
    }

    /**
     * The plugin service the Intent names, or the first whose filter matches it.
     */
    public ResolveInfo resolveService(Intent intent, int flags) {
        ComponentName component = intent.getComponent();
        if (component != null) {
            ServiceInfo info = mServiceInfos.get(component);
            if (info == null) {
                return null;
            }
            ResolveInfo resolveInfo = new ResolveInfo();
            resolveInfo.serviceInfo = info;
            return resolveInfo;
        }
        for (PackageParser.Service service : mPackage.services) {
            if (mServiceInfos.containsKey(service.getComponentName()) && matches(service.intents, intent)) {
                ResolveInfo resolveInfo = new ResolveInfo();
                resolveInfo.serviceInfo = service.info;
                return resolveInfo;
            }
        }
        return null;
    }

    private boolean matches(Iterable<? extends IntentFilter> filters, Intent intent) {
        for (IntentFilter filter : filters) {
            if (filter.match(mHostContext.getContentResolver(), intent, true, "LoadedPlugin") >= 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * A context for a plugin component on top of base (the host application when null).
     */
    public Context createComponentContext(Context base) {
        return new PluginContextWrapper(base == null ? mHostContext.getApplicationContext() : base,
                getPluginPackageName(), true);
    }

    /**
     * null until callApplicationOnCreate has run.
     */
    public Application getPluginApplication() {
        return mApplication;
    }

    /**
     * Creates the plugin's Application (its manifest class, or Application) and runs its onCreate.
     */
    public void callApplicationOnCreate() throws LoadException {
        if (mApplication != null) {
            return;
        }
        String className = mPackage.applicationInfo == null ? null : mPackage.applicationInfo.className;
        if (TextUtils.isEmpty(className)) {
            className = Application.class.getName();
        }
        Instrumentation instrumentation = PluginFramework.getHostInstrumentation();
        try {
            mApplication = instrumentation.newApplication(mClassLoader, className, createComponentContext(null));
        } catch (Exception e) {
            throw new LoadException("cannot create application " + className + " of " + getName(), e);
        }
        instrumentation.callApplicationOnCreate(mApplication);
    }

    @Override
    public String toString() {
        return getName() + "-" + getVersion() + "(" + getPluginPackageName() + ")";
    }
}
