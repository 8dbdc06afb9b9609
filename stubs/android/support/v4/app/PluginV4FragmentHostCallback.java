// Stand-in for the plugin framework's fragment host (not served). It sits in the support package
// to reach FragmentHostCallback's package-private members: it hands fragments the plugin's
// activity wrapper as their context, and leaves everything else to the original host.
package android.support.v4.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;

public class PluginV4FragmentHostCallback extends FragmentHostCallback<Object> {

    private final FragmentHostCallback mBase;

    public PluginV4FragmentHostCallback(FragmentHostCallback base, Activity pluginActivity) {
        super(pluginActivity, pluginActivity, base.getHandler(), base.onGetWindowAnimations());
        mBase = base;
    }

    @Nullable
    @Override
    public Object onGetHost() {
        return mBase.onGetHost();
    }

    @Override
    public LayoutInflater onGetLayoutInflater() {
        return mBase.onGetLayoutInflater().cloneInContext(getContext());
    }

    @Override
    public void onStartActivityFromFragment(Fragment fragment, Intent intent, int requestCode, @Nullable Bundle options) {
        mBase.onStartActivityFromFragment(fragment, intent, requestCode, options);
    }

    @Override
    public void onRequestPermissionsFromFragment(Fragment fragment, String[] permissions, int requestCode) {
        mBase.onRequestPermissionsFromFragment(fragment, permissions, requestCode);
    }

    @Override
    public boolean onShouldShowRequestPermissionRationale(String permission) {
        return mBase.onShouldShowRequestPermissionRationale(permission);
    }

    // The fragment stays registered with the original host's manager.
    @Override
    FragmentManagerImpl getFragmentManagerImpl() {
        return mBase.getFragmentManagerImpl();
    }

    @Override
    void onAttachFragment(Fragment fragment) {
        mBase.onAttachFragment(fragment);
    }
}
