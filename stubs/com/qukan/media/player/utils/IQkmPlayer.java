// Stand-in for the qukan media player SDK (native, not served): its constants and listeners.
package com.qukan.media.player.utils;

import com.qukan.media.player.QkmPlayData;

public interface IQkmPlayer {

    interface AspectRatio {
        int AR_ASPECT_FILL_PARENT = 1;
    }

    interface OnInfoListener {
        void onInfo(int what);

        void onPrepared();

        void onRenderStart();

        void onBufferingStart(int percent);

        void onBufferingEnd(int percent);

        void onBufferingUpdate(int percent);

        void onSeekStart(int position);

        void onSeekLoadComplete(int position);

        void onCompletion(boolean looping, int playCount);

        void onVideoSizeChanged(int width, int height, int sarNum, int sarDen);

        void onReportPlayData(QkmPlayData data);

        void onReplay(boolean looping);
    }

    interface OnErrorListener {
        void onError(int what);
    }

    interface OnRenderClickListener {
        void onRenderClick();
    }
}
