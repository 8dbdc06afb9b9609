/*
 * Wraps a Context in a PluginContextWrapper tagged with a component package name. A context that
 * is already a PluginContextWrapper is returned unchanged, so wrappers never nest.
 */
package com.norvarel.qukan.plugin;

import android.content.Context;
import android.content.ContextWrapper;

import com.norvarel.qukan.plugin.framework.runtime.fragment.PluginContextWrapper;

class BaseContextWrapper extends PluginContextWrapper {

    public BaseContextWrapper(Context base, String compPackageName) {
        // Every wrapper built through this class passes true as the third constructor argument.
        super(base, compPackageName, true);
    }


    /**
     * 将Context包装为PluginContextWrapper
     *
     * @param withPackageName 包名
     * @return 新的ContextWrapper
     */
    public static ContextWrapper wrap(Context context, String withPackageName) {
        // The cast holds because a PluginContextWrapper is a ContextWrapper, as wrap returning a
        // new BaseContextWrapper shows.
        if (isPluginContet(context)) return ((ContextWrapper) context);
        return new BaseContextWrapper(context, withPackageName);
    }

    /**
     * 是否插件的Context
     *
     * @param context Context
     */
    public static boolean isPluginContet(Context context) {
        return context instanceof PluginContextWrapper;
    }
}
