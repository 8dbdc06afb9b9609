/*
 * Tab for the wallpaper screen: its button shows the wallpaper label and picture icon, and
 * newFragment builds a new WallPaperFragment on each call.
 */
package com.lanmerio.wallpaper.main.tab;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.lanmerio.wallpaper.R;
import com.lanmerio.wallpaper.wallpaper.WallPaperFragment;

public class WallPaperTab extends MainTabItem {
    public WallPaperTab(Context context, String fragmentTag) {
        super(context, fragmentTag, new RadioButtonBottomTabItem(context, R.string.wallpaper, R.drawable.selector_main_picture_tab));
    }

    @Override
    public Fragment newFragment() {
        return new WallPaperFragment();
    }
}
