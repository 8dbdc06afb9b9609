package com.norvarel.qukan.plugin.task;

import com.google.gson.annotations.SerializedName;

/**
 * Download settings the plugin platform sends.
 */
public class RemoteConfig {

    @SerializedName("use_p2p")
    public boolean useP2P;

    /**
     * Plugins downloaded at the same time.
     */
    @SerializedName("parallel_num")
    public int parallelNum = 1;

    /**
     * Download a patch against the installed version when one is offered.
     */
    @SerializedName("use_bsdiff")
    public boolean useBsdiff;
}
