/*
 * Declares a single entry point for starting an upgrade check from an activity.
 */
package com.lanmerio.wallpaper.shell.upgrade;

import android.app.Activity;

public interface IAppUpgrade {

    /**
     * 检测升级
     */
    void checkUpgrade(Activity activity, String requestUrl, boolean autoDownload, boolean redot);
}
