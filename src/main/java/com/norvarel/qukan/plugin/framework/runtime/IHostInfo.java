/*
 * Host services for plugins: exiting the app, the unwrapped host context, and the plugin package
 * name.
 */
package com.norvarel.qukan.plugin.framework.runtime;

import android.content.Context;

/**
 * 宿主信息
 */
public interface IHostInfo {

    void exitApp();

    /**
     * 原始的宿主上下文
     */
    Context getOriginalContext();

    String getPluginPackageName();
}
