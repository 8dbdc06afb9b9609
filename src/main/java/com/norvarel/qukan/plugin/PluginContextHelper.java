/*
 * Wraps activities, plain contexts and view roots so that code loaded by a given class loader
 * receives a context carrying the component package name. Each wrap first checks disallowedWrap
 * (null, or a context whose class loader is the caller's) and whether the context is already a
 * plugin context. In either case the input comes back unchanged, or adapted to a plain
 * ContextWrapper. Otherwise, contexts backed by an activity go to BaseActivityWrapperForFragment
 * and all others to BaseContextWrapper.
 */
package com.norvarel.qukan.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;
import android.view.ViewGroup;

public class PluginContextHelper {
    private static final String TAG = "PluginContextHelper";
    private final String compPackageName;
    private final ClassLoader caller;

    public PluginContextHelper(String compPackageName, ClassLoader caller) {
        this.compPackageName = compPackageName;
        // When no loader is given, the loader of this helper's own class is used, so the
        // comparisons in disallowedWrap and isPlugin have a loader to compare against.
        this.caller = (caller == null) ? PluginContextHelper.this.getClass().getClassLoader(): caller;
    }

    private static boolean isPluginContext(Context context) {
        return BaseActivityWrapperForFragment.isPluginContext(context) || BaseContextWrapper.isPluginContet(context);
    }

    //context == null or context.classLoader == caller return true
    private boolean disallowedWrap(Context context) {
        boolean value = context == null || context.getClassLoader() == caller;
        if (ContextUtil.isDebug()) {
            Log.d(TAG, "disallowedWrap() called with: contextClassloader = [" + (classLoaderStr(context == null ? null : context.getClassLoader()) + "],caller=[" + classLoaderStr(caller) + "],value=[" + value + "]"));
        }
        return value;
    }

    private static String classLoaderStr(ClassLoader caller) {
        if (caller == null) {
            return "null";
        }
        return caller.getClass().getName() + "{" + caller.toString() + "}";
    }

    public boolean isPlugin() {
        // True when the caller loader differs from the loader of the AndPluginManager singleton's
        // class; a helper created with a null loader inside that same loader therefore reports
        // false.
        boolean value = caller != null && caller != AndPluginManager.getInstance().getClass().getClassLoader();
        if (ContextUtil.isDebug()) {
            Log.d(TAG, "isPlugin() called with: contextClassloader = [" + (classLoaderStr(AndPluginManager.getInstance().getClass().getClassLoader()) + "],caller=[" + classLoaderStr(caller) + "],value=[" + value + "]"));
        }
        return value;
    }


    public Activity wrap(Activity base) {
        // A null activity is returned as null, because disallowedWrap treats null as not
        // wrappable.
        if (disallowedWrap(base)) {
            return base;
        }
        if (isPluginContext(base)) {
            return base;
        }

        return BaseActivityWrapperForFragment.wrap(base, compPackageName);
    }


    public ContextWrapper wrap(Context base) {
        if (disallowedWrap(base)) {
            // This overload must return a ContextWrapper, so even unwrapped contexts are adapted
            // by wrapContext; null stays null.
            return wrapContext(base);
        }

        if (isPluginContext(base)) {
            return wrapContext(base);
        }

        //activity is style context
        Activity activity = ContextUtil.getActivity(base);
        // When an activity stands behind the context, the activity wrapper is used instead of the
        // generic context wrapper.
        if (activity != null) {
            return BaseActivityWrapperForFragment.wrap(activity, compPackageName);
        }

        return BaseContextWrapper.wrap(base, compPackageName);
    }

    private ContextWrapper wrapContext(Context base) {
        if (base == null) {
            return null;
        }
        if (base instanceof ContextWrapper) {
            return (ContextWrapper) base;
        }
        return new ContextWrapper(base);
    }


    public Context wrap(ViewGroup root) {
        if (root == null) {
            return null;
        }

        Activity act = ContextUtil.getActivity(root);
        if (act != null) {
            // Goes through the Activity overload, which may hand back the same activity unchanged.
            act = wrap(act);
            return act;
        }

        return wrap(root.getContext());
    }
}
