package com.norvarel.qu.open.core.model;

/**
 * Statistics of a P2P download: its type, and the bytes and speed from the CDN and from peers.
 */
public class P2PDownloadInfo {

    private String downType;
    private String downCdn;
    private String downCdnSpeed;
    private String downPeer;
    private String downPeerSpeed;

    public String getDownType() {
        return downType;
    }

    public String getDownCdn() {
        return downCdn;
    }

    public String getDownCdnSpeed() {
        return downCdnSpeed;
    }

    public String getDownPeer() {
        return downPeer;
    }

    public String getDownPeerSpeed() {
        return downPeerSpeed;
    }
}
