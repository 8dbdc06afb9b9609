// Stand-in for the qukan media player SDK (native, not served): what the player reports about one
// playback.
package com.qukan.media.player;

public class QkmPlayData {

    public String url;
    public String bizType;
    public String extraInfo;
    public long duration;
    public long position;
    public int playCount;

    @Override
    public String toString() {
        return "QkmPlayData{url=" + url + ", bizType=" + bizType + ", extraInfo=" + extraInfo + ", duration=" + duration
                + ", position=" + position + ", playCount=" + playCount + "}";
    }
}
