package com.norvarel.qukan.plugin.framework.runtime.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.SparseArray;

import com.norvarel.qukan.plugin.utils.Reflector;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps plugin fragments out of a child FragmentManager's saved state. The host could not
 * recreate them after a process restart (their classes live in the plugin's class loader), so
 * they are taken out of the manager just before it saves and put back right after;
 * FragmentWrapper builds a new one when its view is created again.
 */
class FragmentPluginHelper {

    private final FragmentManager mFragmentManager;
    private final List<Fragment> mHiddenActive = new ArrayList<>();
    private final List<Fragment> mHiddenAdded = new ArrayList<>();

    FragmentPluginHelper(FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
    }

    @SuppressWarnings("unchecked")
    void beforeOnSaveInstanceState() {
        SparseArray<Fragment> active = (SparseArray<Fragment>) Reflector.QuietReflector.with(mFragmentManager).field("mActive").get();
        ArrayList<Fragment> added = (ArrayList<Fragment>) Reflector.QuietReflector.with(mFragmentManager).field("mAdded").get();
        if (active == null || added == null) {
            return;
        }
        ClassLoader hostLoader = FragmentPluginHelper.class.getClassLoader();
        for (int i = active.size() - 1; i >= 0; i--) {
            Fragment fragment = active.valueAt(i);
            if (fragment != null && fragment.getClass().getClassLoader() != hostLoader) {
                mHiddenActive.add(fragment);
                active.removeAt(i);
            }
        }
        for (int i = added.size() - 1; i >= 0; i--) {
            Fragment fragment = added.get(i);
            if (fragment.getClass().getClassLoader() != hostLoader) {
                mHiddenAdded.add(0, fragment);
                added.remove(i);
            }
        }
    }

    @SuppressWarnings("unchecked")
    void afterOnSaveInstanceState() {
        SparseArray<Fragment> active = (SparseArray<Fragment>) Reflector.QuietReflector.with(mFragmentManager).field("mActive").get();
        ArrayList<Fragment> added = (ArrayList<Fragment>) Reflector.QuietReflector.with(mFragmentManager).field("mAdded").get();
        if (active != null) {
            for (Fragment fragment : mHiddenActive) {
                active.put((Integer) Reflector.QuietReflector.with(fragment).field("mIndex").get(), fragment);
            }
        }
        if (added != null) {
            added.addAll(mHiddenAdded);
        }
        mHiddenActive.clear();
        mHiddenAdded.clear();
    }
}
