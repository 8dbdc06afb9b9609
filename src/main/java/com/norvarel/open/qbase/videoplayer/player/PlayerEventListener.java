package com.norvarel.open.qbase.videoplayer.player;

import org.json.JSONObject;

/**
 * How a player reports to the view it is bound to (see AbstractPlayer.bindVideoView).
 */
public interface PlayerEventListener {

    boolean onError(int what, String extra);

    void onCompletion();

    void onInfo(int what, int extra);

    void onPrepared();

    void onFirstFrameStart();

    void onLoadStart(int what);

    void onLoadEnd(int what);

    void onVideoSizeChanged(int width, int height);

    void onSeekStart();

    void onSeekLoadComplete(boolean isAfterLoaded);

    void onReplay(boolean isPrepareReplay);

    void onReportJsonData(JSONObject jsonObject);
}
