package com.lanmerio.wallpaper.wallpaper.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanmerio.wallpaper.api.event.AdEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Step between the tap on a "set as" button and the reward video: it tells the opening page,
 * through an AdEvent, to load and show the video, and closes at once.
 */
public class TransitionAdActivity extends Activity {

    public static void startActivityForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, TransitionAdActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK);
        EventBus.getDefault().post(new AdEvent());
        finish();
    }
}
