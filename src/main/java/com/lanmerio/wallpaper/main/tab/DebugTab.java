/*
 * Tab for the debug screen: its button shows the debug label and icon, and newFragment builds a
 * new DebugFragment on each call.
 */
package com.lanmerio.wallpaper.main.tab;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.lanmerio.wallpaper.R;
import com.lanmerio.wallpaper.debug.DebugFragment;

public class DebugTab extends MainTabItem {
    public DebugTab(Context context, String fragmentTag) {
        super(context, fragmentTag, new RadioButtonBottomTabItem(context, R.string.debug, R.drawable.selector_main_debug_tab));
    }

    @Override
    public Fragment newFragment() {
        return new DebugFragment();
    }
}
