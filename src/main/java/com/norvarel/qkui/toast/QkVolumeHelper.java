/*
 * Takes over the hardware volume keys for a window by wrapping its Window.Callback, so key events
 * reach onKeyDown before the previous callback. Volume up and down change STREAM_MUSIC by one step
 * on key down and re-confirm the level on key up, each time showing the shared VolumeToast. Any
 * other key hides that toast and is passed on. The wrapper holds a reference to the helper, so
 * callers need not keep the returned object.
 */
package com.norvarel.qkui.toast;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.Window;

/**
 * 音量框处理类
 */
public class QkVolumeHelper {

    private Activity mActivity;

    private AudioManager mAudioManager;

    public static QkVolumeHelper registerQkVolumeAdjust(@NonNull Activity activity) {
        return new QkVolumeHelper(activity);
    }

    /**
     * Lets a window other than the Activity's own, such as a dialog's, be hooked, while the
     * Activity supplies the audio service and the popup anchor.
     */
    public static QkVolumeHelper registerQkVolumeAdjust(@NonNull Window window, @NonNull Activity activity) {
        return new QkVolumeHelper(window, activity);
    }

    private QkVolumeHelper(@NonNull Activity activity) {
        mActivity = activity;
        Window window = mActivity.getWindow();
        Window.Callback callback = wrapperWindowCallback(window.getCallback());
        window.setCallback(callback);
    }

    private QkVolumeHelper(@NonNull Window window, @NonNull Activity activity) {
        mActivity = activity;
        Window.Callback callback = wrapperWindowCallback(window.getCallback());
        window.setCallback(callback);
    }

    private WindowCallbackWrapper wrapperWindowCallback(final Window.Callback callback) {
        WindowCallbackWrapper wrapper = new WindowCallbackWrapper(callback) {


            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                int keyCode = event.getKeyCode();
                final boolean action_down = event.getAction() == KeyEvent.ACTION_DOWN;
                // Both ACTION_DOWN and ACTION_UP pass through onKeyDown; the event reaches
                // super.dispatchKeyEvent only when onKeyDown returns false, that is, for
                // non-volume keys.
                return QkVolumeHelper.this.onKeyDown(action_down, keyCode) || super.dispatchKeyEvent(event);
            }
        };
        return wrapper;
    }

    public boolean onKeyDown(boolean downAction, int keyCode) {
        boolean result = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                // mAudioManager stays null until the first adjustment calls ensureAudioManager, so
                // the first volume-up press always goes to addVolume; once at the maximum, presses
                // only redisplay the toast without changing volume.
                if (mAudioManager != null && mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) == mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC)) {
                    VolumeToast.getToast().showVolume(mActivity, mAudioManager);
                    result = true;
                } else if (downAction) {
                    addVolume();
                    result = true;
                } else {
                    // Key up on a volume key makes no change (ADJUST_SAME) but still plays the
                    // feedback sound and refreshes the toast.
                    adjustSame();
                    result = true;
                }
                break;

            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (downAction) {
                    subVolume();
                    result = true;
                } else {
                    adjustSame();
                    result = true;
                }
                break;
            default:
                // Any other key, down or up, hides the volume toast and returns false so normal
                // dispatch continues.
                dismissVolumeToast();
                result = false;
                break;
        }
        return result;
    }

    private void ensureAudioManager() {
        if (mAudioManager == null && (mActivity != null)) {
            mAudioManager = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);
        }
    }

    private void addVolume() {
        ensureAudioManager();
        if (mAudioManager != null) {
            int oldVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            int newVolume = oldVolume + 1;
            mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
                    AudioManager.FLAG_PLAY_SOUND);

            // From API 18, if the raise left the level below old + 1, the level is set directly;
            // for example, 5 still at 5 after ADJUST_RAISE becomes 6.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) < newVolume) {
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, AudioManager.FLAG_SHOW_UI);
            }
            refreshCurrentVolume();
        }
    }

    private void subVolume() {
        ensureAudioManager();
        if (mAudioManager != null) {
            mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
                    AudioManager.FLAG_PLAY_SOUND);
            refreshCurrentVolume();
        }
    }

    private void adjustSame() {
        ensureAudioManager();
        if (mAudioManager != null) {
            mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_SAME, AudioManager.FLAG_PLAY_SOUND);
            refreshCurrentVolume();
        }
    }

    private void refreshCurrentVolume() {
        ensureAudioManager();
        if (mAudioManager == null) {
            return;
        }
        VolumeToast.getToast().showVolume(mActivity, mAudioManager);
    }

    public void dismissVolumeToast() {
        VolumeToast.getToast().dismiss();
    }

}
