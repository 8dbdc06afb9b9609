package com.norvarel.qukan.plugin.framework.runtime.fragment;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.view.LayoutInflater;

import com.norvarel.qukan.plugin.framework.LoadedPlugin;
import com.norvarel.qukan.plugin.framework.LoadedPluginManager;

/**
 * A context that serves a plugin's class loader, resources and theme while that plugin is
 * loaded, and the base context's otherwise.
 */
public class PluginContextWrapper extends ContextWrapper {

    private final String mPackageName;
    private final boolean mOwnInflater;
    private Resources.Theme mTheme;
    private LayoutInflater mInflater;

    /**
     * @param ownInflater hand out a LayoutInflater bound to this context, so inflated views see
     *                    the plugin's resources and classes
     */
    public PluginContextWrapper(Context base, String packageName, boolean ownInflater) {
        super(base);
        mPackageName = packageName;
        mOwnInflater = ownInflater;
    }

    private LoadedPlugin plugin() {
        return LoadedPluginManager.getInstance().getLoadedPluginByPkg(mPackageName);
    }

    @Override
    public ClassLoader getClassLoader() {
        LoadedPlugin plugin = plugin();
        return plugin == null ? super.getClassLoader() : plugin.getPluginClassLoader();
    }

    @Override
    public Resources getResources() {
        LoadedPlugin plugin = plugin();
        return plugin == null ? super.getResources() : plugin.getPluginResources();
    }

    @Override
    public AssetManager getAssets() {
        return getResources().getAssets();
    }

    @Override
    public Resources.Theme getTheme() {
        LoadedPlugin plugin = plugin();
        if (plugin == null) {
            return super.getTheme();
        }
        if (mTheme == null) {
            mTheme = plugin.getPluginResources().newTheme();
            mTheme.setTo(super.getTheme());
        }
        return mTheme;
    }

    @Override
    public Object getSystemService(String name) {
        if (mOwnInflater && Context.LAYOUT_INFLATER_SERVICE.equals(name)) {
            if (mInflater == null) {
                mInflater = LayoutInflater.from(getBaseContext()).cloneInContext(this);
            }
            return mInflater;
        }
        return super.getSystemService(name);
    }
}
