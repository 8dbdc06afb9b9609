/*
 * Pairs a bottom tab button with the fragment it shows and the tag used to find that fragment.
 * Each subclass gives newFragment; those shown build a new fragment per call, so a caller can look
 * up an existing one by tag first.
 */
package com.lanmerio.wallpaper.main.tab;

import android.content.Context;
import android.support.v4.app.Fragment;

public abstract class MainTabItem {
    private final Context context;
    private final String fragmentTag;
    private final BottomTabItem bottomTabItem;

    public MainTabItem(Context context, String fragmentTag, BottomTabItem bottomTabItem) {
        this.context = context;
        this.fragmentTag = fragmentTag;
        this.bottomTabItem = bottomTabItem;
    }

    public String getFragmentTag() {
        return fragmentTag;
    }

    public BottomTabItem getBottomTabItem() {
        return bottomTabItem;
    }

    public Context getContext() {
        return context;
    }

    public abstract Fragment newFragment();
}
