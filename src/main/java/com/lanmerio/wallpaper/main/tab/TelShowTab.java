/*
 * Tab for the call show screen: its button shows the tel_show label and home icon, and newFragment
 * builds a new TelShowFragment on each call.
 */
package com.lanmerio.wallpaper.main.tab;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.lanmerio.wallpaper.R;
import com.lanmerio.wallpaper.telshow.TelShowFragment;

public class TelShowTab extends MainTabItem {
    public TelShowTab(Context context, String fragmentTag) {
        super(context, fragmentTag, new RadioButtonBottomTabItem(context, R.string.tel_show, R.drawable.selector_main_home_tab));
    }

    @Override
    public Fragment newFragment() {
        return new TelShowFragment();
    }
}
