/*
 * Tab for the mine screen: its button shows the mine label and icon, and newFragment builds a new
 * MineFragment on each call.
 */
package com.lanmerio.wallpaper.main.tab;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.lanmerio.wallpaper.R;
import com.lanmerio.wallpaper.mine.MineFragment;

public class MineTab extends MainTabItem {
    public MineTab(Context context, String fragmentTag) {
        super(context, fragmentTag, new RadioButtonBottomTabItem(context, R.string.mine, R.drawable.selector_main_mine_tab));
    }

    @Override
    public Fragment newFragment() {
        return new MineFragment();
    }
}
