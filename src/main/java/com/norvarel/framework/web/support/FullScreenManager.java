/*
 * Shows a WebChromeClient custom view over the whole window and takes it down again.
 * showCustomView adds the view inside a black holder on the decor view, hides the status bar and
 * keeps the callback. hideCustomView must get the same host and undoes each step. customView is
 * the only record of whether something is showing.
 */
package com.norvarel.framework.web.support;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

public class FullScreenManager {

    private View customView;
    private FrameLayout fullscreenContainer;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams
            (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    public void showCustomView(Activity host, View view, WebChromeClient.CustomViewCallback callback, boolean isResetOrientation) {
        // Only one custom view at a time: a second request is refused by telling its own callback
        // the view is already hidden.
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }

        FrameLayout decor = (FrameLayout) host.getWindow().getDecorView();
        fullscreenContainer = new FullscreenHolder(host);
        // A view that already has a parent is not added, though customView still records it and
        // the empty holder still covers the screen.
        if (view != null && view.getParent() == null) {
            fullscreenContainer.addView(view, COVER_SCREEN_PARAMS);
        }
        decor.addView(fullscreenContainer, COVER_SCREEN_PARAMS);
        customView = view;
        setStatusBarVisibility(host, false);
        customViewCallback = callback;

        if (isResetOrientation) {
            host.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

    }

    public void hideCustomView(Activity host, WebView webView, boolean isResetOrientation) {
        if (customView == null) {
            return;
        }

        setStatusBarVisibility(host, true);
        FrameLayout decor = (FrameLayout) host.getWindow().getDecorView();
        decor.removeView(fullscreenContainer);
        fullscreenContainer = null;
        customView = null;
        // The stored callback tells the WebView the custom view is gone, and the WebView is made
        // visible again.
        customViewCallback.onCustomViewHidden();
        webView.setVisibility(View.VISIBLE);

        if (isResetOrientation) {
            host.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private void setStatusBarVisibility(Activity host, boolean visible) {
        int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        // FLAG_FULLSCREEN is the mask, so passing 0 clears the flag and shows the status bar,
        // while passing the flag sets it.
        host.getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    static class FullscreenHolder extends FrameLayout {

        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        /**
         * Consumes every touch, so taps on the fullscreen area never reach the views underneath.
         */
        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            return true;
        }
    }
}
