package com.lanmerio.wallpaper.telshow.tel.call.widgets.floatview.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

/**
 * Shows one view at a time in a window above other apps. Needs the overlay permission; without it
 * nothing is shown.
 */
public class FloatWindowManager {

    private WindowManager mWindowManager;
    private View mFloatView;

    /**
     * @param floatType kind of float window; every caller shows its view the same way
     * @param params    size and place; null puts a view of its own size at the top of the screen
     */
    public void showFloatWindow(Context context, int floatType, View floatView, FloatViewParams params) {
        dismissFloatWindow();
        Context appContext = context.getApplicationContext();
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        layoutParams.gravity = Gravity.TOP | Gravity.START;
        if (params != null) {
            layoutParams.width = params.width;
            layoutParams.height = params.height;
            layoutParams.x = params.x;
            layoutParams.y = params.y;
        } else {
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        if (floatView instanceof IFloatView) {
            IFloatView view = (IFloatView) floatView;
            view.setParams(params);
            view.setWindowParams(layoutParams);
            view.setFloatViewListener(this::dismissFloatWindow);
        }
        WindowManager windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
        try {
            windowManager.addView(floatView, layoutParams);
            mWindowManager = windowManager;
            mFloatView = floatView;
        } catch (RuntimeException e) {
            // No overlay permission: the window is refused.
            e.printStackTrace();
        }
    }

    public void dismissFloatWindow() {
        if (mWindowManager != null && mFloatView != null) {
            try {
                mWindowManager.removeViewImmediate(mFloatView);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        mWindowManager = null;
        mFloatView = null;
    }
}
