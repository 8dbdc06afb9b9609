package com.norvarel.qu.open.core.model;

/**
 * Statistics of a P2P download: its type, and the bytes and speed from the CDN and from peers.
 */
public class P2PDownloadInfo {

    private final String downType;
    private final String downCdn;
    private final String downCdnSpeed;
    private final String downPeer;
    private final String downPeerSpeed;

    public P2PDownloadInfo(String downType, String downCdn, String downCdnSpeed, String downPeer, String downPeerSpeed) {
        this.downType = downType;
        this.downCdn = downCdn;
        this.downCdnSpeed = downCdnSpeed;
        this.downPeer = downPeer;
        this.downPeerSpeed = downPeerSpeed;
    }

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
