/*
 * Shows a web view's custom view in a black full-screen layer on top of the Activity's decor view,
 * and removes it again. showCustomView and hideCustomView share the customView, callback and
 * container fields, so one instance shows one custom view at a time, and hide must follow show on
 * the same instance. The status bar is hidden on show and restored on hide, with optional switches
 * to landscape and back to portrait. setFullscreen toggles the window's full-screen flag on its
 * own.
 */
package com.norvarel.framework.x5.support;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.WebView;

public class FullScreenManager {
    /**
     * Shared params that make a child fill its FrameLayout parent; used for both the custom view
     * and the container.
     */
    private static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    private View customView;
    private IX5WebChromeClient.CustomViewCallback customViewCallback;
    private FrameLayout fullscreenContainer;

    public void showCustomView(Activity activity, View view, IX5WebChromeClient.CustomViewCallback callback, boolean fullByLandscape) {
        // A second show while one is displayed is refused: the new callback is told the view is
        // hidden, and nothing else changes.
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }

        FrameLayout decor = (FrameLayout) activity.getWindow().getDecorView();
        fullscreenContainer = new FullscreenHolder(activity);
        // A view that already has a parent is not added, since Android allows a view only one
        // parent; the empty container is still attached and the view is still recorded.
        if (view != null && view.getParent() == null) {
            fullscreenContainer.addView(view, COVER_SCREEN_PARAMS);
        }
        decor.addView(fullscreenContainer, COVER_SCREEN_PARAMS);
        customView = view;
        setStatusBarVisibility(activity, false);
        customViewCallback = callback;
        if (fullByLandscape) {
            activity.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    public void hideCustomView(Activity activity, WebView view, boolean recoverOrientation) {
        // Nothing to undo when no custom view is showing, so the callback is not invoked.
        if (customView == null) {
            return;
        }
        setStatusBarVisibility(activity, true);
        FrameLayout decor = (FrameLayout) activity.getWindow().getDecorView();
        decor.removeView(fullscreenContainer);
        fullscreenContainer = null;
        customView = null;
        // Calls the callback stored at show time, then makes the passed WebView visible again.
        customViewCallback.onCustomViewHidden();
        view.setVisibility(View.VISIBLE);
        if (recoverOrientation) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * setFlags with mask FLAG_FULLSCREEN sets that bit when flag equals it and clears it when flag
     * is 0, leaving other window flags untouched.
     */
    private void setStatusBarVisibility(Activity activity, boolean visible) {
        int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        activity.getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    static class FullscreenHolder extends FrameLayout {
        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        /**
         * Consuming every touch stops taps from reaching the views beneath the full-screen layer.
         */
        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            return true;
        }
    }

    public void setFullscreen(Activity activity, boolean enabled) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams winParams = window.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        // Enabling only sets the bit. Disabling also resets system UI visibility, on the custom
        // view if one is showing and otherwise on the decor view.
        if (enabled) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
            if (customView != null) {
                customView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            } else {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        }
        window.setAttributes(winParams);
    }
}
