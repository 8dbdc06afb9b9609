/*
 * Decides whether ads may be shown: the remote global config must enable ads, and the local
 * "Switch_ad" preference must also be true.
 */
package com.lanmerio.wallpaper.utils;

import android.content.Context;

import com.norvarel.open.qbase.videoplayer.utils.SharePreferenceUtil;
import com.lanmerio.wallpaper.api.dto.GlobalConfigDTO;
import com.lanmerio.wallpaper.manager.GlobalConfigManager;

public class SwitchUtils {
    public static boolean isADEnable(Context context) {
        GlobalConfigDTO globalConfig = GlobalConfigManager.getInstance(context).getGlobalConfig();
        // A missing global config counts as ads switched off. The preference defaults to true when
        // it was never stored.
        boolean isAdSwitchOpen = globalConfig != null && globalConfig.isAdEnable();
        return isAdSwitchOpen && SharePreferenceUtil.getBoolean("Switch_ad", true);
    }
}
