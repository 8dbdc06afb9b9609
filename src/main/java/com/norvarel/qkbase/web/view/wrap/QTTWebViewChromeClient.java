/*
 * Handles a WebView's file-upload requests and full-screen video for the web layer. The two legacy
 * openFileChooser overloads and onShowFileChooser feed doFileChooserAction, except that
 * onShowFileChooser with null params opens the generic chooser directly. doFileChooserAction maps
 * the accept types to file, image or video, checks camera, microphone or storage permission, and
 * hands off to WebUploadManager. Whenever it declines, the caller answers the page's callback with
 * an empty result. Image requests go through a two-item dialog that also empties the callback if
 * it is dismissed without a pick. Custom-view show and hide calls go to one FullScreenManager, and
 * the WebView is held only weakly.
 */
package com.norvarel.qkbase.web.view.wrap;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.util.ContextUtil;
import com.norvarel.framework.web.bridge.basic.DWebView;
import com.norvarel.framework.web.bridge.basic.jspackage.IPEWebChromeClientWrapper;
import com.norvarel.framework.web.support.FullScreenManager;
import com.norvarel.framework.web.support.PermissionHelper;
import com.norvarel.framework.web.support.WebUploadManager;
import com.norvarel.qkbase.permission.PermissionManager;
import com.norvarel.qu.open.web.bridge.basic.DefaultWebChromeClient;

import java.lang.ref.WeakReference;

public class QTTWebViewChromeClient extends IPEWebChromeClientWrapper implements
        DefaultWebChromeClient.FileChooser,
        DWebView.FileChooser {

    /**
     * Held weakly so this client does not keep the WebView alive; getWebView and getContext return
     * null once it has been collected.
     */
    private WeakReference<WebView> reference;
    /**
     * Set when the user taps an item in the image-source dialog and reset each time the dialog is
     * shown, so the dismiss listener can tell a pick from a cancel.
     */
    private boolean imageBtnClicked = false;

    /**
     * Accept-type categories returned by getAcceptType, valued 0, 1 and 2; only IMAGE and VIDEO
     * get special handling, and anything else goes to the generic chooser.
     */
    public static final int TYPE_FILE = 0;
    public static final int TYPE_IMAGE = TYPE_FILE + 1;
    public static final int TYPE_VIDEO = TYPE_IMAGE + 1;

    /**
     * Single instance shared by onShowCustomView and onHideCustomView, so a hide reaches the same
     * manager that handled the show.
     */
    private FullScreenManager fullScreenManager;

    public QTTWebViewChromeClient(WebView webView) {
        this.reference = new WeakReference<>(webView);
        this.fullScreenManager = new FullScreenManager();
    }

    protected final WebView getWebView() {
        return reference.get();
    }

    protected final Context getContext() {
        WebView view = getWebView();
        return view == null ? null : view.getContext();
    }

    /**
     * Resolves the Activity from the WebView through ContextUtil; callers treat a null result as
     * having no host to launch pickers from.
     */
    protected final Activity getActivity() {
        return ContextUtil.getActivity(getWebView());
    }

    /**
     * Legacy overload with a raw callback: it wraps the single accept type in an array and, if
     * nothing was launched, answers with Uri.EMPTY so the page is not left waiting.
     */
    @Override
    public void openFileChooser(ValueCallback valueCallback, String acceptType) {
        if (!doFileChooserAction(new String[]{acceptType}, valueCallback)) {
            if (valueCallback != null) {
                valueCallback.onReceiveValue(Uri.EMPTY);
            }
        }
    }

    /**
     * Same as the two-argument overload; the capture hint is not used.
     */
    @Override
    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
        if (!doFileChooserAction(new String[]{acceptType}, valueCallback)) {
            if (valueCallback != null) {
                valueCallback.onReceiveValue(Uri.EMPTY);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
        // Returning false without an Activity leaves the callback untouched and tells WebView this
        // client did not take the request.
        Activity activity = getActivity();
        if (activity == null) {
            return false;
        }
        // With no params there are no accept types to inspect, so the generic chooser is opened
        // directly.
        if (fileChooserParams == null) {
            WebUploadManager.getInstance().openFileChooser(activity, valueCallback);
            return true;
        }
        // From here true is returned even when the action declines, because the callback is then
        // answered with an empty array, the Uri[] form this API expects.
        if (!doFileChooserAction(fileChooserParams.getAcceptTypes(), valueCallback)) {
            if (valueCallback != null) {
                valueCallback.onReceiveValue(new Uri[]{});
            }
        }
        return true;
    }

    private int getAcceptType(String[] accepts) {
        if (accepts == null || accepts.length == 0) {
            return TYPE_FILE;
        }
        for (String str : accepts) {
            if (!TextUtils.isEmpty(str)) {
                if (str.startsWith("image/*")) {
                    return TYPE_IMAGE;
                } else if (str.startsWith("video/*")) {
                    return TYPE_VIDEO;
                }
            }
        }
        return TYPE_FILE;
    }

    /**
     * Returns true only when a picker or the generic chooser was opened; false means the caller
     * must answer the callback itself. A missing permission triggers a request and returns false,
     * so the current upload ends empty and the user must start it again.
     */
    private boolean doFileChooserAction(String[] accepts, ValueCallback valueCallback) {
        Activity activity = getActivity();
        if (activity == null) {
            return false;
        }
        // A null array goes straight to the generic chooser, the same place an empty or unmatched
        // array reaches through the fall-through at the end.
        if (accepts == null) {
            WebUploadManager.getInstance().openFileChooser(activity, valueCallback);
            return true;
        }
        switch (getAcceptType(accepts)) {
            // Video needs the camera, then the microphone. Only the first missing permission is
            // requested per attempt, under codes 1000 and 1001.
            case TYPE_VIDEO:
                if (!PermissionHelper.hasPermission(activity, Manifest.permission.CAMERA)) {
                    PermissionManager.requestPermission(activity, Manifest.permission.CAMERA,
                            1000, permission -> {
                                if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    activity.onRequestPermissionsResult(1000,
                                            new String[]{Manifest.permission.CAMERA},
                                            new int[]{PackageManager.PERMISSION_DENIED});
                                }
                            });
                    return false;
                }
                if (!PermissionHelper.hasPermission(activity, Manifest.permission.RECORD_AUDIO)) {
                    PermissionManager.requestPermission(activity, Manifest.permission.RECORD_AUDIO,
                            1001, permission -> {
                                if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    activity.onRequestPermissionsResult(1001,
                                            new String[]{Manifest.permission.RECORD_AUDIO},
                                            new int[]{PackageManager.PERMISSION_DENIED});
                                }
                            });
                    return false;
                }
                WebUploadManager.getInstance().recordVideo(activity, valueCallback);
                return true;
            // Image needs the camera, then storage write access (codes 1000 and 1002), before the
            // take-photo or gallery dialog is shown. From then on the dialog, not this method,
            // answers the callback.
            case TYPE_IMAGE:
                if (!PermissionHelper.hasPermission(activity, Manifest.permission.CAMERA)) {
                    PermissionManager.requestPermission(activity, Manifest.permission.CAMERA,
                            1000, permission -> {
                                if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    activity.onRequestPermissionsResult(1000,
                                            new String[]{Manifest.permission.CAMERA},
                                            new int[]{PackageManager.PERMISSION_DENIED});
                                }
                            });
                    return false;
                }
                if (!PermissionHelper.hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    PermissionManager.requestPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            1002, permission -> {
                                if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    activity.onRequestPermissionsResult(1002,
                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            new int[]{PackageManager.PERMISSION_DENIED});
                                }
                            });
                    return false;
                }
                showChoicDialog(activity, valueCallback);
                return true;
        }
        // TYPE_FILE, or any category not handled above, opens the generic chooser.
        WebUploadManager.getInstance().openFileChooser(activity, valueCallback);
        return true;
    }

    /**
     * 选择拍照或从相册获取图片
     */
    private void showChoicDialog(final Activity activity, final ValueCallback mUploadMessage) {
        // Item order matters: onClick treats index 0 as take photo and index 1 as open gallery.
        String[] items = new String[]{"拍照", "从相册获取"};
        // Reset before showing, because the flag is instance state left over from any earlier
        // dialog.
        imageBtnClicked = false;
        new AlertDialog.Builder(activity).setTitle("选择方式").setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int i) {
                // Set before the dialog dismisses itself after the item tap, so the dismiss
                // listener leaves the callback to WebUploadManager.
                imageBtnClicked = true;
                if (i == 0) {
                    WebUploadManager.getInstance().takePhoto(activity, mUploadMessage);
                } else if (i == 1) {
                    WebUploadManager.getInstance().openGallery(activity, mUploadMessage);
                }
            }
        }).setOnDismissListener(dialog -> {
            // A back press or outside tap dismisses without a pick; the callback is then emptied
            // so the page's chooser completes.
            if (!imageBtnClicked) {
                resetValueCallback(mUploadMessage);
            }
        }).show();
    }


    /**
     * Picks the empty value's shape by API level: Uri[] on API 21 and above, matching
     * onShowFileChooser, otherwise Uri.EMPTY, matching the legacy overloads.
     */
    private void resetValueCallback(ValueCallback valueCallback) {
        if (valueCallback != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                valueCallback.onReceiveValue(new Uri[]{});
            } else {
                valueCallback.onReceiveValue(Uri.EMPTY);
            }
        }
    }

    // 默认实现一个View
    @Nullable
    @Override
    public View getVideoLoadingProgressView() {
        // Supplies an empty, full-size FrameLayout as the placeholder WebView shows while a video
        // loads.
        Activity activity = getActivity();
        // Falls back to the application context once the Activity is gone.
        FrameLayout frameLayout = new FrameLayout(activity == null ? App.get() : activity);
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return frameLayout;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // Passes the current Activity, which may be null, plus the overridable support flag; all
        // full-screen handling happens inside FullScreenManager.
        fullScreenManager.showCustomView(getActivity(), view, callback, isSupportShowCustomView());
    }

    @Override
    public void onHideCustomView() {
        // Also hands over the WebView read from the weak reference, which may be null.
        fullScreenManager.hideCustomView(getActivity(), getWebView(), isSupportShowCustomView());
    }

    /**
     * Subclass hook passed to both custom-view calls; this base class returns true.
     */
    protected boolean isSupportShowCustomView() {
        return true;
    }
}
