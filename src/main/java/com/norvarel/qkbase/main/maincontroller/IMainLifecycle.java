/*
 * Listener for the main controller's lifecycle events, covering start-page finish, first UI show,
 * activity results and permission outcomes.
 */
package com.norvarel.qkbase.main.maincontroller;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * @description MainController Lifecycle Interface
 */
public interface IMainLifecycle {
    void onResume(@Nullable Context cxt);

    void onPause(@Nullable Context cxt);

    void onDestroy(@Nullable Context cxt);

    void onStartPageFinish(@Nullable Context cxt);

    void onFirstUiShow(@Nullable Context cxt);

    void onWindowFocusChanged(boolean hasFocus);

    void onActivityResult(@Nullable Context cxt, int requestCode, int resultCode, Intent data);

    void callbackState(@Nullable Context cxt, final int state);

    void onStartProcessEnd(@Nullable Context cxt);

    void onRequestPermissionsResult(@Nullable Context context, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);
}
