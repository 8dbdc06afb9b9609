package com.norvarel.qukan.plugin.remote;

import android.content.Context;

import java.util.List;

/**
 * Asks the plugin platform for plugins; failures for the wanted names go to callback.
 */
public abstract class AbsPluginFetcher {

    protected final List<String> targetPluginNames;
    protected final IPluginFetchCallback callback;

    public AbsPluginFetcher(List<String> targetPluginNames, IPluginFetchCallback callback) {
        this.targetPluginNames = targetPluginNames;
        this.callback = callback;
    }

    public abstract void getCloudPlugin(Context context);
}
