/*
 * Package-private static helpers. They find the Activity behind a View or Context, and the support
 * Fragment whose root view encloses a given view. wrapContext reuses an existing ContextWrapper or
 * creates a plain one. The fragment search indexes every fragment and child fragment by root view
 * into a per-thread map, then climbs the view's parents until it finds a match, reaches the
 * activity content view or reaches the top of the tree. These methods behave like AbsBaseContext's
 * static helpers, but they keep their own per-thread map.
 */
package com.norvarel.qukan.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;

import com.norvarel.framework.core.common.App;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

class ContextUtil {

    /**
     * Each thread gets its own map, so concurrent searches on different threads never share
     * entries.
     */
    private static ThreadLocal<Map<View, Fragment>> cache = new ThreadLocal<>();

    public static boolean isDebug() {
        return App.isDebug();
    }

    static ContextWrapper wrapContext(Context context) {
        if (context == null) {
            return null;
        }
        // An existing ContextWrapper is passed back as is; a plain ContextWrapper is created only
        // for a bare Context. Null input gives null.
        if (context instanceof ContextWrapper) {
            return (ContextWrapper) context;
        }
        return new ContextWrapper(context);
    }

    public static Activity getActivity(View view) {
        // A null view gives null; otherwise the root view serves as a second source of context.
        return view == null ? null : getActivity(view, view.getRootView());
    }

    private static Activity getActivity(View view, View rootView) {
        if (view == null) return null;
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
        // Only a FragmentActivity has a support fragment manager, so any other Activity, or none,
        // gives null.
        if (a instanceof FragmentActivity) {
            return findSupportFragment(view, ((FragmentActivity) a));
        }
        return null;
    }

    private static Fragment findSupportFragment(View view, FragmentActivity fm) {
        if (view == null || fm == null) return null;
        Fragment fragment = null;
        Map<View, Fragment> fa = getFragmentCache();
        // The map is emptied before filling and again in finally, so no views or fragments stay
        // referenced from the thread after the call.
        fa.clear();
        try {
            findAllSupportFragmentsWithViews(fm.getSupportFragmentManager().getFragments(), fa);
            View id = fm.findViewById(android.R.id.content);
            // 自下而上查找第一个作为Fragment根视图的View
            while (true) {
                // Reaching the content view, or a parent that is not a View, ends the search with
                // null. Only fragments whose root view sits strictly below the content view can
                // match.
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
            // Errors from the fragment managers or the view tree are logged rather than thrown.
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
            if (f != null && f.getView() != null) {
                // Child fragments are indexed after their parent. The climb reaches the innermost
                // enclosing root view first, so a nested fragment is found before its parent.
                result.put(f.getView(), f);
                findAllSupportFragmentsWithViews(f.getChildFragmentManager().getFragments(), result);
            }
        }
    }

    private static void removeCache() {
        // Discards this thread's map entirely instead of only clearing it.
        cache.remove();
    }

}
