/*
 * Ties a component package name to helpers that decide whether that component is currently a
 * loaded plugin. If it is, views, activities and contexts are wrapped in plugin-aware wrappers. If
 * not, the activity or context is returned as is or placed in a plain ContextWrapper.
 * checkIsPlugin runs again on every wrap call. Static helpers follow ContextWrapper chains to find
 * the hosting Activity. They also climb the view tree to find the support Fragment whose root view
 * encloses a given view, using a per-thread map that is emptied around each search.
 */
package com.norvarel.qukan.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.MutableContextWrapper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;

import com.norvarel.framework.core.common.App;
import com.norvarel.qukan.plugin.framework.LoadedPlugin;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Deprecated
public abstract class AbsBaseContext {

    /**
     * Per-thread scratch map from fragment root view to fragment. It is reused across searches
     * instead of being reallocated, and it holds entries only while a search runs.
     */
    private static ThreadLocal<Map<View, Fragment>> cache = new ThreadLocal<>();

    private final String compPackageName;
    private final MutableContextWrapper contextWrapper;

    protected AbsBaseContext(String compPackageName) {
        this.compPackageName = compPackageName;
        // Starts over the global App context; attach can later rebase it onto another Application.
        this.contextWrapper = new MutableContextWrapper(App.get());
    }

    /**
     * Compares the package name with the names of all loaded plugins. Any exception from the
     * plugin manager is printed and treated as "not a plugin", so callers fall back to the host
     * path.
     */
    public boolean checkIsPlugin() {
        try {
            AndPluginManager m = AndPluginManager.getInstance();
            if (m == null) {
                return false;
            }

            List<LoadedPlugin> plugins = m.getLoadedPlugins();
            if (plugins == null || plugins.isEmpty()) {
                return false;
            }

            for (LoadedPlugin p : plugins) {
                String pn = p.getName();
                // TextUtils.equals treats two nulls as equal, so a null package name matches a
                // plugin whose name is null.
                if (TextUtils.equals(compPackageName, pn)) {
                    return true;
                }
            }
        } catch (Exception pe) {
            pe.printStackTrace();
        }
        return false;
    }

    public static boolean isDebug() {
        return App.isDebug();
    }

    public void attach(Application base) {
        contextWrapper.setBaseContext(base);
    }

    public ContextWrapper wrap(View view) {
        if (!checkIsPlugin()) {
            return wrapContext(view.getContext());
        }
        // The Activity is looked for first, so an Activity wrapper is preferred. Only views with
        // no Activity in their context chain get a BaseContextWrapper.
        Activity activity = getActivity(view);
        if (activity != null) {
            return BaseActivityWrapperForFragment.wrap(activity, compPackageName);
        }
        return BaseContextWrapper.wrap(view.getContext(), compPackageName);
    }

    public Activity wrap(Activity activity) {
        if (!checkIsPlugin()) {
            return activity;
        }
        // The null check comes after the plugin test, so a null activity is returned as null on
        // either path.
        if (activity == null) return null;
        return BaseActivityWrapperForFragment.wrap(activity, compPackageName);
    }

    public ContextWrapper wrap(Context context) {
        if (!checkIsPlugin()) return wrapContext(context);
        Activity activity = getActivity(context);
        if (activity != null) {
            return BaseActivityWrapperForFragment.wrap(activity, compPackageName);
        }
        return BaseContextWrapper.wrap(context, compPackageName);
    }

    private static ContextWrapper wrapContext(Context context) {
        if (context == null) {
            return null;
        }
        // An existing wrapper is returned unchanged rather than wrapped again.
        if (context instanceof ContextWrapper) {
            return (ContextWrapper) context;
        }
        return new ContextWrapper(context);
    }

    public static Activity getActivity(View view) {
        return view == null ? null : getActivity(view, view.getRootView());
    }

    private static Activity getActivity(View view, View rootView) {
        if (view == null) return null;
        // The view's own context is tried first. The root view's context is the fallback for views
        // whose context does not lead to an Activity.
        Activity activity = getActivity(view.getContext());
        if (activity != null) return activity;
        return rootView != null ? getActivity(rootView.getContext()) : null;
    }

    @Nullable
    public static Activity getActivity(Context context) {
        if (context instanceof Activity) {
            return (Activity) context;
        }
        if (context instanceof ContextWrapper) {
            return getActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

    public static Fragment findSupportFragment(View view) {
        Activity a = getActivity(view);
        if (a instanceof FragmentActivity) {
            return findSupportFragment(view, ((FragmentActivity) a));
        }
        return null;
    }

    private static Fragment findSupportFragment(View view, FragmentActivity fm) {
        if (view == null || fm == null) return null;
        Fragment fragment = null;
        Map<View, Fragment> fa = getFragmentCache();
        // The map is cleared before it is filled and again in finally, so it never keeps views or
        // fragments alive after the call returns.
        fa.clear();
        try {
            // Every fragment with a view, and recursively its child fragments, is indexed by its
            // root view.
            findAllSupportFragmentsWithViews(fm.getSupportFragmentManager().getFragments(), fa);
            View id = fm.findViewById(android.R.id.content);
            // 自下而上查找第一个作为Fragment根视图的View
            while (true) {
                // Climbing stops at the activity's content view or when the parent is not a View.
                // In both cases the result is null, because a match would already have ended the
                // loop.
                if (view.equals(id)) {
                    break;
                }
                fragment = fa.get(view);
                if (fragment != null) {
                    break;
                } else {
                    ViewParent parent = view.getParent();
                    if (parent instanceof View) {
                        view = ((View) parent);
                    } else {
                        break;
                    }
                }
            }
        } catch (Throwable e) {
            // Any Throwable during the search is logged instead of propagated, and whatever
            // fragment was found before it is returned.
            Log.e("ContextUtil", "findSupportFragment: ", e);
        } finally {
            fa.clear();
        }
        return fragment;
    }

    private static Map<View, Fragment> getFragmentCache() {
        Map<View, Fragment> a = cache.get();
        if (a == null) {
            a = new HashMap<>();
            cache.set(a);
        }
        return a;
    }

    private static void findAllSupportFragmentsWithViews(@Nullable Collection<Fragment> fragments, @NonNull Map<View, Fragment> result) {
        if (fragments == null) return;
        for (Fragment f : fragments) {
            // Fragments with no view are skipped, and their child fragments are not searched
            // either.
            if (f != null && f.getView() != null) {
                result.put(f.getView(), f);
                findAllSupportFragmentsWithViews(f.getChildFragmentManager().getFragments(), result);
            }
        }
    }

    private static void removeCache() {
        // Removes this thread's map entirely, whereas clear keeps the map for reuse.
        cache.remove();
    }
}
