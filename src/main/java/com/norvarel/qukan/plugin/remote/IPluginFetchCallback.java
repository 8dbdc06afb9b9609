package com.norvarel.qukan.plugin.remote;

public interface IPluginFetchCallback {

    /**
     * The named plugin could not be fetched.
     */
    void onFailed(String pluginName);
}
