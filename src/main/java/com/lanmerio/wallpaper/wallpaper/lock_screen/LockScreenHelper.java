package com.lanmerio.wallpaper.wallpaper.lock_screen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.iclicash.advlib.core.IMultiAdObject;
import com.lanmerio.wallpaper.api.dto.GlobalConfigDTO;
import com.lanmerio.wallpaper.manager.GlobalConfigManager;
import com.lanmerio.wallpaper.telshow.tel.call.utils.AdUtils;
import com.lanmerio.wallpaper.telshow.tel.call.utils.PermissionUtils;
import com.lanmerio.wallpaper.telshow.tel.call.widgets.floatview.SystemUtils;
import com.lanmerio.wallpaper.telshow.tel.call.widgets.floatview.view.FloatViewParams;
import com.lanmerio.wallpaper.telshow.tel.call.widgets.floatview.view.FloatWindowManager;

/**
 * Lock-screen ad: each time the screen is locked and the server's lock_screen_ad is enabled, the
 * ad of its slot is loaded and put full screen over the apps, so it is the first thing seen after
 * unlocking. It stays until closed.
 */
public class LockScreenHelper {

    private static BroadcastReceiver sReceiver;
    // The context the receiver was registered with, which is the one that can unregister it.
    private static Context sContext;
    private static final FloatWindowManager sFloatWindowManager = new FloatWindowManager();

    public static void register(Context context) {
        if (sReceiver != null) {
            return;
        }
        sReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                showAd(context);
            }
        };
        sContext = context;
        sContext.registerReceiver(sReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    public static void unRegister(Context context) {
        if (sReceiver == null) {
            return;
        }
        sContext.unregisterReceiver(sReceiver);
        sReceiver = null;
        sContext = null;
        sFloatWindowManager.dismissFloatWindow();
    }

    private static void showAd(Context context) {
        GlobalConfigDTO config = GlobalConfigManager.getInstance(context).getGlobalConfig();
        GlobalConfigDTO.OpenScreenAdDTO lockScreenAd = config == null ? null : config.getLockScreenAd();
        if (lockScreenAd == null || !lockScreenAd.isEnable() || TextUtils.isEmpty(lockScreenAd.getId())) {
            return;
        }
        // The ad is shown in a float window, which needs the overlay permission.
        if (!PermissionUtils.checkFloatWindowPermission(context)) {
            return;
        }
        final Context appContext = context.getApplicationContext();
        AdUtils.requestAd(appContext, lockScreenAd.getId(), null, 2, new AdUtils.ADLoadListener() {
            @Override
            public void onADLoaded(IMultiAdObject adObject) {
                if (adObject != null) {
                    show(appContext, adObject);
                }
            }

            @Override
            public void onAdFailed(String reason) {
            }
        }, null);
    }

    private static void show(Context context, IMultiAdObject adObject) {
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(0xCC000000);
        FrameLayout adContainer = new FrameLayout(context);
        root.addView(adContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        TextView close = new TextView(context);
        close.setText("关闭");
        close.setTextColor(Color.WHITE);
        close.setTextSize(16);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        close.setPadding(padding, padding * 2, padding, padding);
        close.setOnClickListener(v -> sFloatWindowManager.dismissFloatWindow());
        root.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        adObject.bindView(adContainer, null);

        FloatViewParams params = new FloatViewParams();
        params.width = SystemUtils.getScreenWidth(context);
        params.height = SystemUtils.getScreenHeight(context, true);
        sFloatWindowManager.showFloatWindow(context, 12, root, params);
    }
}
