package com.lanmerio.wallpaper.telshow.tel.ring;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.lanmerio.wallpaper.telshow.tel.call.utils.RingConstants;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.MmkvUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The ring of the caller show: makes the chosen audio the phone's default ringtone, and plays it
 * while the in-call screen rings.
 */
public class RingToneManager {

    private static final RingToneManager sInstance = new RingToneManager();

    private Context mContext;
    private MediaPlayer mMediaPlayer;

    public static RingToneManager getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Adds the audio file to the media store as a ringtone and makes it the default ringtone.
     * Needs the write-settings permission.
     */
    public void setRingtoneImpl2(String path) {
        if (mContext == null) {
            // A process started by a link never ran the splash that calls init.
            mContext = App.get();
        }
        if (mContext == null || TextUtils.isEmpty(path) || !new File(path).exists()) {
            return;
        }
        try {
            Uri uri = insertRingtone(new File(path));
            if (uri != null) {
                RingtoneManager.setActualDefaultRingtoneUri(mContext, RingtoneManager.TYPE_RINGTONE, uri);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Uri insertRingtone(File file) throws Exception {
        ContentResolver resolver = mContext.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.TITLE, file.getName());
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/aac");
        values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, true);
        values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, false);
        values.put(MediaStore.Audio.AudioColumns.IS_ALARM, false);
        values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Apps may no longer point the media store at their files, so the audio is copied in.
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_RINGTONES);
            Uri uri = resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                return null;
            }
            try (InputStream in = new FileInputStream(file); OutputStream out = resolver.openOutputStream(uri)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
            return uri;
        }
        String path = file.getAbsolutePath();
        Uri contentUri = MediaStore.Audio.Media.getContentUriForPath(path);
        // A file set before keeps one row.
        resolver.delete(contentUri, MediaStore.MediaColumns.DATA + "=?", new String[]{path});
        values.put(MediaStore.MediaColumns.DATA, path);
        return resolver.insert(contentUri, values);
    }

    /**
     * Rings with the chosen caller-show audio, or with the default ringtone when none is chosen.
     * Loops until stopRing.
     */
    public void playRing() {
        if (mContext == null || mMediaPlayer != null) {
            return;
        }
        Uri uri;
        String path = MmkvUtil.getInstance().getString(RingConstants.KEY_AAC_PATH);
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            uri = Uri.fromFile(new File(path));
        } else {
            uri = RingtoneManager.getActualDefaultRingtoneUri(mContext, RingtoneManager.TYPE_RINGTONE);
        }
        if (uri == null) {
            return;
        }
        MediaPlayer player = new MediaPlayer();
        try {
            player.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build());
            player.setDataSource(mContext, uri);
            player.setLooping(true);
            player.prepare();
            player.start();
            mMediaPlayer = player;
        } catch (Exception e) {
            // An unreadable file leaves the call silent rather than breaking the call screen.
            e.printStackTrace();
            player.release();
        }
    }

    public void stopRing() {
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }
}
