package com.lanmerio.wallpaper.telshow.tel.call.widgets.floatview.view;

import android.app.Activity;
import android.view.WindowManager;

/**
 * A view that FloatWindowManager shows in its own window.
 */
public interface IFloatView {

    Activity getHostActivity();

    void setFloatViewListener(FloatViewListener listener);

    void setParams(FloatViewParams params);

    FloatViewParams getParams();

    void setWindowParams(WindowManager.LayoutParams layoutParams);
}
