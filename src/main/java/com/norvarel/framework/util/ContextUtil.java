/*
 * Finds the Activity behind a View by unwrapping ContextWrapper chains, and finds the support
 * Fragment whose root view contains a given View. The fragment search first records every
 * fragment's root view, recursing through child fragment managers, in a per-thread HashMap. It
 * then walks up from the view through its parents until it reaches a recorded view or the
 * activity's content view. The map is reused on each thread and emptied before and after each
 * search.
 */
package com.norvarel.framework.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public final class ContextUtil {

    private static final String TAG = "ContextUtil";
    /**
     * Each thread reuses its own map, which holds entries only while a single findSupportFragment
     * call runs.
     */
    private static ThreadLocal<Map<View, Fragment>> cache = new ThreadLocal<>();

    public static Context getContext(@NonNull View view) {
        return view.getContext();
    }

    public static Activity getActivity(View view) {
        // The view's own context is tried first; the root view's context is used only when that
        // one does not unwrap to an Activity.
        return view == null ? null : getActivity(view, view.getRootView());
    }

    private static Activity getActivity(View view, View rootView) {
        if (view == null) return null;
        Activity activity = getActivity(view.getContext());
        if (activity != null) return activity;
        return rootView != null ? getActivity(rootView.getContext()) : null;
    }


    /**
     * Unwraps base contexts recursively; a null context, or a chain that ends in a non-Activity,
     * returns null.
     */
    private static Activity getActivity(Context context) {
        if (context instanceof Activity)
            return (Activity) context;
        if (context instanceof ContextWrapper)
            return getActivity(((ContextWrapper) context).getBaseContext());
        return null;
    }

    public static Fragment findSupportFragment(View view) {
        Activity activity = getActivity(view);
        if (activity instanceof FragmentActivity)
            return findSupportFragment(view, ((FragmentActivity) activity));
        return null;
    }

    private static Fragment findSupportFragment(View view, FragmentActivity activity) {
        if (view == null || activity == null)
            return null;
        Fragment fragment = null;
        Map<View, Fragment> fragments = getFragmentCache();
        // Cleared before filling, and again in finally, so no Views or Fragments stay referenced
        // between calls.
        fragments.clear();
        try {
            findAllSupportFragmentsWithViews(activity.getSupportFragmentManager().getFragments(), fragments);
            View root = activity.findViewById(android.R.id.content);
            // The content view itself is never looked up. The walk stops there, at the first
            // recorded view, or when the parent is not a View; the last two cases without a match
            // return null.
            while (!view.equals(root)) {
                fragment = fragments.get(view);
                if (fragment != null || !(view.getParent() instanceof View)) {
                    break;
                }
                view = (View) view.getParent();
            }
        } catch (Throwable e) {
            // Any failure is logged and the method returns whatever fragment was found so far,
            // usually null.
            Log.e(TAG, "findSupportFragment: ", e);
        } finally {
            fragments.clear();
        }
        return fragment;
    }

    private static Map<View, Fragment> getFragmentCache() {
        Map<View, Fragment> map = cache.get();
        if (map == null) {
            map = new HashMap<>();
            cache.set(map);
        }
        return map;
    }

    private static void findAllSupportFragmentsWithViews(@Nullable Collection<Fragment> fragments, @NonNull Map<View, Fragment> map) {
        if (fragments == null)
            return;
        for (Fragment fragment : fragments) {
            if (fragment == null)
                continue;
            View view = fragment.getView();
            if (view == null)
                continue;
            map.put(view, fragment);
            // Child fragments are recorded too; their views sit deeper in the tree, so the upward
            // walk reaches the innermost fragment first.
            findAllSupportFragmentsWithViews(fragment.getChildFragmentManager().getFragments(), map);
        }
    }
}
