package com.norvarel.qukan.plugin.framework.runtime.fragment;

/**
 * What Pluginify found out about a fragment when it was attached.
 */
public class PFAttachInfo {

    /**
     * The plugin package, "" for a host fragment.
     */
    public final String packageName;
    public final boolean fromPlugin;

    public PFAttachInfo(String packageName, boolean fromPlugin) {
        this.packageName = packageName;
        this.fromPlugin = fromPlugin;
    }
}
