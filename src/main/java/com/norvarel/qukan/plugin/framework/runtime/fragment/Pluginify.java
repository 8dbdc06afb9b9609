/*
 * Runs when a fragment attaches and treats it as a plugin fragment when its class loader differs
 * from the host context's loader. For such a fragment, it gets the owning package from the
 * PluginClassLoader or from the "fragment_package" argument. If AndPluginManager reports that
 * plugin as loaded, it replaces the fragment's private mHost by reflection with a
 * PluginV4FragmentHostCallback built from the old host and an ActivityWrapperForFragment around
 * that host's activity. The returned PFAttachInfo holds the package name and the from-plugin flag.
 */
package com.norvarel.qukan.plugin.framework.runtime.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentHostCallback;
import android.support.v4.app.PluginV4FragmentHostCallback;
import android.text.TextUtils;
import android.util.Log;

import com.norvarel.qukan.plugin.AndPluginManager;
import com.norvarel.qukan.plugin.framework.runtime.PluginClassLoader;
import com.norvarel.qukan.plugin.utils.Reflector;

public class Pluginify {

    private static final String TAG = "Pluginify";

    public static PFAttachInfo attach(Fragment fragment, Context hostContext) {
        Log.e(TAG,"attach Fragment "+fragment );
        Log.e(TAG,"attach Context "+hostContext );
        boolean fromPlugin = false;
        // Host fragments are reported with an empty package name.
        String packageName = "";
        //fragment.getClass().getClassLoader()      插件fragment加载进来时采用的自定义类加载器 PluginClassLoader
        if (fragment.getClass().getClassLoader() != hostContext.getClassLoader()){
            fromPlugin = true;
            packageName = initPackageName(fragment);
            modifyHostContextForPlugin(fragment, packageName, hostContext);   //如果是插件的fragment，就需要替换掉fragment中的mHost，便于fragment的生命周期流转正常进行
        }
        return new PFAttachInfo(packageName,fromPlugin);
    }

    private static void modifyHostContextForPlugin(Fragment fragment, String packageName, Context hostContext) {
        if (!TextUtils.isEmpty(packageName)){
            //对应插件packageName对应的plugin已经加载
            if (AndPluginManager.getInstance().getLoadedPluginByPkg(packageName) != null){
                //取插件fragment里面的mHost
                Object mHost = Reflector.QuietReflector.with(fragment).field("mHost").get();
                Log.e(TAG,"modifyHostContextForPlugin mHost "+mHost);
                // The existing host is kept only when it is already a PluginV4FragmentHostCallback
                // and the plugin package equals the host context's package. In every other case, a
                // new wrapper is built around the current host.
                if (mHost instanceof PluginV4FragmentHostCallback && TextUtils.equals(packageName,hostContext.getPackageName())){
                    return;
                }
                FragmentActivity activity = (FragmentActivity) Reflector.QuietReflector.with(mHost).field("mActivity").get();
                ActivityWrapperForFragment activityWrapper  = new ActivityWrapperForFragment(activity,packageName);
                //基于父类的属性进行构建PluginV4FragmentHostCallback
                PluginV4FragmentHostCallback pluginV4FragmentHostCallback  = new PluginV4FragmentHostCallback((FragmentHostCallback)mHost,activityWrapper);
                Reflector.QuietReflector.with(fragment).field("mHost").set(pluginV4FragmentHostCallback);
            }
        }
    }

    /**
     * The loader's package name is tried first and the "fragment_package" argument second. Returns
     * null for a null fragment or when neither source gives a value.
     */
    private static String initPackageName(Fragment fragment) {
        String packageName = null;
        if (fragment == null)return packageName;
        ClassLoader classLoader = fragment.getClass().getClassLoader();
        if (classLoader instanceof PluginClassLoader){
            packageName = ((PluginClassLoader)classLoader).getPackageName();
        }
        if (!TextUtils.isEmpty(packageName))return packageName;
        if (fragment.getArguments() != null){
            return fragment.getArguments().getString("fragment_package");
        }
        return packageName;
    }


}
