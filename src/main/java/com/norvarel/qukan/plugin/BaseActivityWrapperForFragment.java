/*
 * Wraps an Activity in an ActivityWrapperForFragment tagged with a component package name.
 * Activities that are already such a wrapper are returned as they are, so wrappers never stack.
 */
package com.norvarel.qukan.plugin;

import android.app.Activity;
import android.content.Context;

import com.norvarel.qukan.plugin.framework.runtime.fragment.ActivityWrapperForFragment;

class BaseActivityWrapperForFragment extends ActivityWrapperForFragment {

    public BaseActivityWrapperForFragment(Activity base, String compPackageName) {
        super(base, compPackageName);
    }

    /**
     * 将Activity包装为ActivityWrapperForFragment
     *
     * @param withPackageName 包名
     * @return 新的Activity
     */
    public static Activity wrap(Activity activity, String withPackageName) {
        // An existing wrapper is returned unchanged, even if it was created for a different
        // package name.
        if (isPluginContext(activity)) return activity;
        return new BaseActivityWrapperForFragment(activity, withPackageName);
    }

    /**
     * 是否插件的Context
     *
     * @param context Context
     */
    public static boolean isPluginContext(Context context) {
        return context instanceof ActivityWrapperForFragment;
    }
}
