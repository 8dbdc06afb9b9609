package com.lanmerio.wallpaper.telshow.tel.call.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import com.norvarel.framework.core.common.App;
import com.norvarel.open.qbase.account.UserInfoManager;
import com.norvarel.qukan.guest.GuestLoginMnager;
import com.lanmerio.wallpaper.api.dto.GlobalConfigDTO;
import com.lanmerio.wallpaper.global.WPApplication;
import com.lanmerio.wallpaper.manager.AccountManager;
import com.lanmerio.wallpaper.manager.GlobalConfigManager;

import java.util.List;

public class OS {

    /**
     * Ads stay hidden on Huawei phones while the server's flag_sh is 1.
     */
    public static boolean isHideHuaWeiAd() {
        if (!"HUAWEI".equalsIgnoreCase(Build.MANUFACTURER)) {
            return false;
        }
        GlobalConfigDTO config = GlobalConfigManager.getInstance(WPApplication.getInstance()).getGlobalConfig();
        return config != null && config.getFlagSh() == 1;
    }

    /**
     * True when this process is known to run with no foreground UI.
     */
    public static boolean isBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.pid == Process.myPid()) {
                return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    public static boolean isGuest() {
        return GuestLoginMnager.getInstance().isGuestLogin(App.get());
    }

    /**
     * True when the user is not signed in; the sign-in page is then opened if context is an
     * activity.
     */
    public static boolean needToLogin(Context context) {
        if (UserInfoManager.hasLogin()) {
            return false;
        }
        if (context instanceof Activity) {
            AccountManager.getInstance(context).openLogin((Activity) context);
        }
        return true;
    }
}
