/*
 * A single shared popup shows the STREAM_MUSIC level as a progress bar and icon, and hides itself
 * two seconds after the last update. showVolume builds the views and the popup on first use, then
 * only refreshes them on later calls. dismiss tears both down so the next call starts fresh. The
 * holder class creates the instance on the first getToast call, which also binds handler to that
 * thread's looper.
 */
package com.norvarel.qkui.toast;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.norvarel.qkui.R;

/**
 * 音量框实现
 */
public class VolumeToast {

    private static final int DISMISS_DURATION_DEFAULT = 2000;

    private QkPopWindow volumeToast;

    private Handler handler = new Handler();
    private View contentView = null;
    ImageView mIconVolume = null;
    ProgressBar mProgressBar = null;

    private static final int VOLUME_SCROLL_Y = 90;

    private Runnable timer = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };


    private static class Volume {
        private static VolumeToast sInstance = new VolumeToast();
    }

    private VolumeToast() {

    }

    public static VolumeToast getToast() {
        return Volume.sInstance;
    }


    public void showVolume(Activity activity, AudioManager audioManager) {
        // Inflated once per popup and reused for every call while that popup is showing.
        if (contentView == null) {
            contentView = LayoutInflater.from(activity)
                    .inflate(R.layout.qkui_toast_volume, null);

            mIconVolume = (ImageView) contentView.findViewById(R.id.icon_volume);
            mProgressBar = (ProgressBar) contentView.findViewById(R.id.progress_bar);
        }
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        mProgressBar.setMax(maxVolume);
        mProgressBar.setProgress(currentVolume);

        // maxVolume / 2 uses integer division: with max 15, levels 1 to 7 show the open icon, 8 to
        // 15 the big icon, and 0 the closed icon.
        if (currentVolume > 0 && currentVolume <= maxVolume / 2) {
            mIconVolume.setImageResource(R.drawable.qkui_icon_volume_open);
        } else if (currentVolume > maxVolume / 2) {
            mIconVolume.setImageResource(R.drawable.qkui_icon_volume_big);
        } else {
            mIconVolume.setImageResource(R.drawable.qkui_icon_volume_close);
        }

        // The popup is built only once, at Gravity.TOP of the first activity's content view with y
        // offset VOLUME_SCROLL_Y; later calls with another activity reuse it until dismiss.
        if (volumeToast == null) {
            volumeToast = new QkPopWindow.PopupWindowBuilder(activity)
                    .setView(contentView)
                    .setOutsideTouchable(false)
                    .setFocusable(false)
                    .enableBackgroundDark(false)
                    .setBgDarkAlpha(0)
                    .setAnimationStyle(R.style.qkui_popwindow_style)
                    .create()
                    .showAtLocation(activity.findViewById(android.R.id.content), Gravity.TOP, 0, VOLUME_SCROLL_Y);
        }

        // Re-posting resets the countdown, so repeated key presses keep the popup open until 2000
        // ms after the last one.
        handler.removeCallbacks(timer);
        handler.postDelayed(timer, DISMISS_DURATION_DEFAULT);
    }


    /**
     * When no popup exists, only the pending timer is removed.
     */
    public void dismiss() {
        if (volumeToast != null) {
            volumeToast.dissmiss();
            // Cleared so the next showVolume inflates new views and builds a new popup.
            volumeToast = null;
            contentView = null;
            mIconVolume = null;
            mProgressBar = null;
        }
        if (timer != null && handler != null) {
            handler.removeCallbacks(timer);
        }
    }

}
