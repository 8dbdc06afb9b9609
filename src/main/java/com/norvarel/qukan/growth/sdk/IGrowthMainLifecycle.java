/*
 * Re-declares the IMainLifecycle callbacks for the growth module and adds nullability annotations:
 * the callbacks that take a Context mark it as possibly null, and the permission result arrays are
 * marked non-null. @Keep stops code shrinking from removing or renaming the interface.
 */
package com.norvarel.qukan.growth.sdk;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.example.baselib.annotation.SdkClass;
import com.norvarel.framework.core.service.QKServiceInterfaceDeclare;
import com.norvarel.qkbase.main.maincontroller.IMainLifecycle;

@QKServiceInterfaceDeclare
@Keep
@SdkClass
public interface IGrowthMainLifecycle extends IMainLifecycle {

    /**
     * Context may be null here and in the other callbacks below, so implementations must check it
     * before use.
     */
    @Override
    void onFirstUiShow(@Nullable Context context);

    @Override
    void onResume(@Nullable Context context);

    @Override
    void onPause(@Nullable Context context);

    @Override
    void onDestroy(@Nullable Context context);

    @Override
    void onStartProcessEnd(@Nullable Context context);

    /**
     * This is the only callback with no Context; it passes just the new focus state.
     */
    @Override
    void onWindowFocusChanged(boolean hasFocus);

    @Override
    void onActivityResult(@Nullable Context context, int requestCode, int resultCode, Intent data);

    /**
     * Implementations may rely on permissions and grantResults being non-null, but context can
     * still be null.
     */
    @Override
    void onRequestPermissionsResult(@Nullable Context context, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);
}
