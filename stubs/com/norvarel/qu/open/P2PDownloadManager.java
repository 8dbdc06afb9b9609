// Stand-in for the P2P download engines (not to be had): each hands back the CDN address.
package com.norvarel.qu.open;

import com.norvarel.qu.open.core.model.P2PDownloadInfo;

/**
 * P2P download service of a p2pType (1 Xunlei, 2 Wangsu). No P2P engine is linked into this
 * build, so each service hands back the CDN address it is given and has no P2P statistics;
 * callers then download from the CDN.
 */
public class P2PDownloadManager {

    private static final P2PDownloadManager NO_ENGINE = new P2PDownloadManager();

    private P2PDownloadManager() {
    }

    public static P2PDownloadManager getP2PService(int p2pType) {
        return NO_ENGINE;
    }

    /**
     * The address to download url from; url itself when no P2P source serves it.
     */
    public String getP2PUrl(String url) {
        return url;
    }

    /**
     * Statistics of a download from a P2P address, or null when none went through P2P.
     */
    public P2PDownloadInfo getP2PInfo(String p2pUrl) {
        return null;
    }
}
