/*
 * Routes the browser's page callbacks for one BaseWebViewManager. Console messages, progress and
 * titles go to the manager before the default handling, and JavaScript alerts become toasts. File
 * choosers go to WebUploadManager, and full-screen video goes through a FullScreenManager. The
 * constructor reads the manager's WebView, so the manager must already be initialised with its
 * view, as BaseWebView does before it creates this client.
 */
package com.norvarel.framework.x5.base;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norvarel.framework.core.utils.MsgUtil;
import com.norvarel.framework.x5.support.FullScreenManager;
import com.norvarel.framework.x5.support.WebUploadManager;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * Do : 继承此类来实现对webview的控制
 */
public class BaseWebChromeClientWrapper extends WebChromeClient {
    protected BaseWebViewManager wm;
    protected Context context;

    public BaseWebChromeClientWrapper(BaseWebViewManager wm) {
        this.wm = wm;
        this.context = wm.getWebView().getContext();
        this.fullScreenManager = new FullScreenManager();
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        wm.onConsoleMessage(consoleMessage);
        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        wm.onProgressChanged(view, newProgress);
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        wm.onReceivedTitle(view, title);
        super.onReceivedTitle(view, title);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // The message is shown as a short toast and the alert is confirmed at once; returning true
        // stops the default dialog, so the script resumes without user input.
        MsgUtil.shortToast(message);
        result.confirm();
        return true;
    }

    /**
     * Each of these overloads hands only the context and the callback to WebUploadManager.
     */
    public void openFileChooser(ValueCallback<Uri> valueCallback) {
        WebUploadManager.getInstance().openFileChooser(context, valueCallback);
    }

    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
        WebUploadManager.getInstance().openFileChooser(context, valueCallback);
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
        WebUploadManager.getInstance().openFileChooser(context, valueCallback);
    }

    // Android5.0及以上
    @TargetApi(21)
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        // Returning true tells the WebView that the callback will be answered here, through
        // WebUploadManager.
        WebUploadManager.getInstance().openFileChooser(context, filePathCallback);
        return true;
    }

    @Nullable
    @Override
    public View getVideoLoadingProgressView() {
        // An empty FrameLayout that fills its parent, built on the manager's activity, is used as
        // the view shown while video loads.
        FrameLayout frameLayout = new FrameLayout(wm.getActivity());
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return frameLayout;
    }

    /**
     * 全屏播放配置
     */
    private FullScreenManager fullScreenManager;

    @Override
    public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
        // The value of isSupportShowCustomView is passed to both show and hide, so a subclass
        // overriding it changes both paths together.
        fullScreenManager.showCustomView(wm.getActivity(), view, customViewCallback, isSupportShowCustomView());
    }

    @Override
    public void onHideCustomView() {
        fullScreenManager.hideCustomView(wm.getActivity(), wm.getWebView(), isSupportShowCustomView());
    }

    public boolean isSupportShowCustomView() {
        return true;
    }
}
