package com.norvarel.qukan.plugin.framework.runtime.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.norvarel.qukan.plugin.framework.LoadedPlugin;
import com.norvarel.qukan.plugin.framework.LoadedPluginManager;

/**
 * The host activity as a plugin fragment sees it: the plugin's class loader, resources, theme
 * and inflater, with everything an activity does (windows, starts, finishing, fragment manager)
 * handed to the real activity. It is never launched itself.
 */
public class ActivityWrapperForFragment extends FragmentActivity {

    private final Activity mActivity;
    private final String mPackageName;
    private Resources.Theme mTheme;
    private LayoutInflater mInflater;

    public ActivityWrapperForFragment(Activity base, String packageName) {
        mActivity = base;
        mPackageName = packageName;
        attachBaseContext(base);
    }

    private LoadedPlugin plugin() {
        return LoadedPluginManager.getInstance().getLoadedPluginByPkg(mPackageName);
    }

    @Override
    public ClassLoader getClassLoader() {
        LoadedPlugin plugin = plugin();
        return plugin == null ? mActivity.getClassLoader() : plugin.getPluginClassLoader();
    }

    @Override
    public Resources getResources() {
        LoadedPlugin plugin = plugin();
        return plugin == null ? mActivity.getResources() : plugin.getPluginResources();
    }

    @Override
    public AssetManager getAssets() {
        return getResources().getAssets();
    }

    @Override
    public Resources.Theme getTheme() {
        LoadedPlugin plugin = plugin();
        if (plugin == null) {
            return mActivity.getTheme();
        }
        if (mTheme == null) {
            mTheme = plugin.getPluginResources().newTheme();
            mTheme.setTo(mActivity.getTheme());
        }
        return mTheme;
    }

    @Override
    public Object getSystemService(String name) {
        if (Context.LAYOUT_INFLATER_SERVICE.equals(name)) {
            if (mInflater == null) {
                mInflater = LayoutInflater.from(mActivity).cloneInContext(this);
            }
            return mInflater;
        }
        return mActivity.getSystemService(name);
    }

    @Override
    public Context getApplicationContext() {
        return mActivity.getApplicationContext();
    }

    @Override
    public Intent getIntent() {
        return mActivity.getIntent();
    }

    @Override
    public Window getWindow() {
        return mActivity.getWindow();
    }

    @Override
    public WindowManager getWindowManager() {
        return mActivity.getWindowManager();
    }

    @Override
    public <T extends View> T findViewById(int id) {
        return mActivity.findViewById(id);
    }

    @Override
    public FragmentManager getSupportFragmentManager() {
        // A plain Activity has no support fragment manager to share; this wrapper's own is used.
        if (mActivity instanceof FragmentActivity) {
            return ((FragmentActivity) mActivity).getSupportFragmentManager();
        }
        return super.getSupportFragmentManager();
    }

    @Override
    public void startActivity(Intent intent) {
        mActivity.startActivity(intent);
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        mActivity.startActivity(intent, options);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        mActivity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        mActivity.startActivityForResult(intent, requestCode, options);
    }

    @Override
    public boolean isFinishing() {
        return mActivity.isFinishing();
    }

    @Override
    public boolean isDestroyed() {
        return mActivity.isDestroyed();
    }

    @Override
    public void finish() {
        mActivity.finish();
    }
}
