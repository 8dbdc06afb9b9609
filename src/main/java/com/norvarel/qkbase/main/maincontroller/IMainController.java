/*
 * Contract for a controller driven by the main screen's lifecycle and result callbacks, which also
 * lets IMainLifecycle listeners attach and detach.
 */
package com.norvarel.qkbase.main.maincontroller;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.norvarel.framework.core.service.QKServiceInterfaceDeclare;

@QKServiceInterfaceDeclare
public interface IMainController {

    void onCreate(Context context);

    void onPause();

    void onDestroy();

    void onResume();

    void onWindowFocusChanged(boolean hasFocus);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onPageFinish();

    void onFirstUiShow();

    void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);

    /**
     * Pair each registration with an unregisterLifecycle call so the listener stops receiving
     * callbacks.
     */
    void registerLifecycle(IMainLifecycle lifecycle);

    void unregisterLifecycle(IMainLifecycle lifecycle);
}
