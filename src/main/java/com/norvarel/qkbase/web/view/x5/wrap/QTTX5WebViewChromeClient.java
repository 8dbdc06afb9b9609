/*
 * Connects a web page's file-upload, camera and full-screen video requests to native Android
 * handling. All three file-chooser entry points go through doFileChooserAction. It sorts the
 * page's accept types into file, image or video, checks the permissions each one needs, and then
 * hands the callback to WebUploadManager. If the work cannot start, the callback is answered with
 * an empty result so the page's request does not stay pending. Image requests first show a
 * two-item dialog, and a shared flag decides whether dismissing that dialog should clear the
 * callback.
 */
package com.norvarel.qkbase.web.view.x5.wrap;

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
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.util.ContextUtil;
import com.norvarel.framework.web.support.PermissionHelper;
import com.norvarel.framework.web.support.WebUploadManager;
import com.norvarel.framework.x5.bridge.base.jspackage.IFileChooser;
import com.norvarel.framework.x5.bridge.base.jspackage.IPEWebChromeClientWrapper;
import com.norvarel.framework.x5.support.FullScreenManager;
import com.norvarel.qkbase.permission.PermissionExplainLitener;
import com.norvarel.qkbase.permission.PermissionManager;
import com.norvarel.qu.open.web.bridge.basic.DefaultX5ChromeClient;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.lang.ref.WeakReference;

public class QTTX5WebViewChromeClient extends IPEWebChromeClientWrapper implements DefaultX5ChromeClient.FileChooser, IFileChooser {


    public final static int TYPE_FILE = 0;
    public final static int TYPE_IMAGE = 1;
    public final static int TYPE_VIDEO = 2;

    /**
     * Held weakly so this client does not keep the WebView alive; every getter below can therefore
     * return null once it is collected.
     */
    private WeakReference<WebView> reference;
    /**
     * Set to false each time the image dialog opens and to true when an item is picked; the
     * dismiss listener reads it to tell a pick from a cancel.
     */
    private boolean imageBtnClicked = false;
    private FullScreenManager fsm;

    public QTTX5WebViewChromeClient(WebView webView) {
        this.reference = new WeakReference<>(webView);
        this.fsm = new FullScreenManager();
    }

    protected final WebView getWebView() {
        return reference.get();
    }

    protected final Context getContext() {
        WebView webView = getWebView();
        return webView == null ? null : webView.getContext();
    }

    protected final Activity getActivity() {
        return ContextUtil.getActivity(getWebView());
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> callback, String acceptType, String capture) {
        // The single accept type is wrapped in an array so the same classification as
        // onShowFileChooser applies.
        boolean result = doFileChooserAction(new String[]{acceptType}, callback);
        // A false result means nothing will answer the callback later (no activity, or a
        // permission request was started), so it is answered now with Uri.EMPTY.
        if (!result && callback != null) {
            callback.onReceiveValue(Uri.EMPTY);
        }
    }

    @Override
    public void openFileChooser(ValueCallback callback, String acceptType) {
        boolean result = doFileChooserAction(new String[]{acceptType}, callback);
        if (!result && callback != null) {
            callback.onReceiveValue(Uri.EMPTY);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        Activity activity = getActivity();
        // Returning false here leaves the callback untouched and tells the WebView this client did
        // not take the request.
        if (activity == null) {
            return false;
        }

        if (fileChooserParams == null) {
            WebUploadManager.getInstance().openFileChooser(activity, filePathCallback);
            return true;
        }
        // From here on the method always returns true, because the callback is either passed on or
        // answered right away with an empty array.
        boolean result = doFileChooserAction(fileChooserParams.getAcceptTypes(), filePathCallback);
        if (!result && filePathCallback != null) {
            filePathCallback.onReceiveValue(new Uri[0]);
        }
        return true;
    }

    private int getAcceptType(String[] acceptTypes) {
        if (acceptTypes == null || acceptTypes.length == 0) return TYPE_FILE;

        for (String type : acceptTypes) {
            if (TextUtils.isEmpty(type)) continue;
            if (type.startsWith("image/*")) return TYPE_IMAGE;
            if (type.startsWith("video/*")) return TYPE_VIDEO;
        }
        return TYPE_FILE;
    }

    private boolean doFileChooserAction(String[] acceptTypes, ValueCallback valueCallback) {
        Activity activity = getActivity();
        if (activity == null) {
            return false;
        }
        // A null array skips classification and permission checks and opens the generic chooser.
        if (acceptTypes == null) {
            WebUploadManager.getInstance().openFileChooser(activity, valueCallback);
            return true;
        }
        switch (getAcceptType(acceptTypes)) {
            case TYPE_IMAGE:
                // At most one permission is requested per call: camera first, then storage. Each
                // missing one ends the call with false, so the next upload attempt checks the next
                // permission.
                if (!PermissionHelper.hasPermission(activity, Manifest.permission.CAMERA)) {
                    PermissionManager.requestPermission(activity, Manifest.permission.CAMERA, 1000, (PermissionExplainLitener) permission -> {
                        // When the user is shown the permission explanation, a denied result with
                        // the same request code is forwarded to the activity on API 23 and later.
                        if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            activity.onRequestPermissionsResult(1000, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
                        }
                    });
                    return false;
                }
                if (!PermissionHelper.hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    PermissionManager.requestPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, 1002, (PermissionExplainLitener) permission -> {
                        if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            activity.onRequestPermissionsResult(1002, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
                        }
                    });
                    return false;
                }
                // Returns true although the callback is still unanswered; the dialog's click or
                // dismiss handlers answer it.
                showChoicDialog(activity, valueCallback);
                return true;
            case TYPE_VIDEO:
                if (!PermissionHelper.hasPermission(activity, Manifest.permission.CAMERA)) {
                    PermissionManager.requestPermission(activity, Manifest.permission.CAMERA, 1000, (PermissionExplainLitener) permission -> {
                        if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            activity.onRequestPermissionsResult(1000, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
                        }
                    });
                    return false;
                }
                // Video needs both camera and microphone. Each has its own request code (1000 and
                // 1001), checked in that order.
                if (!PermissionHelper.hasPermission(activity, Manifest.permission.RECORD_AUDIO)) {
                    PermissionManager.requestPermission(activity, Manifest.permission.RECORD_AUDIO, 1001, (PermissionExplainLitener) permission -> {
                        if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            activity.onRequestPermissionsResult(1001, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_DENIED});
                        }
                    });
                    return false;
                }
                WebUploadManager.getInstance().recordVideo(activity, valueCallback);
                break;
            case TYPE_FILE:
            default:
                WebUploadManager.getInstance().openFileChooser(activity, valueCallback);
                break;
        }
        return true;
    }

    private void showChoicDialog(Activity activity, ValueCallback valueCallback) {
        String[] items = new String[]{"拍照", "从相册获取"};
        // Reset before showing, since the flag is an instance field shared by every dialog this
        // client opens.
        imageBtnClicked = false;
        new AlertDialog.Builder(activity)
                .setTitle("选择方式")
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Set before the upload manager call, because a list dialog dismisses
                        // itself after an item click and the dismiss listener would otherwise
                        // clear the callback.
                        imageBtnClicked = true;
                        // Item index 0 opens the camera and index 1 opens the gallery, matching
                        // the order of the items array.
                        if (which == 0) WebUploadManager.getInstance().takePhoto(activity, valueCallback);
                        if (which == 1) WebUploadManager.getInstance().openGallery(activity, valueCallback);
                    }
                })
                .setOnDismissListener(dialog -> {
                    if (!imageBtnClicked) {
                        resetValueCallback(valueCallback);
                    }
                }).show();
    }

    /**
     * Answers with the shape each entry point expects: a Uri array on Lollipop and later (the
     * onShowFileChooser callback), and a single Uri.EMPTY before that (openFileChooser).
     */
    private void resetValueCallback(ValueCallback valueCallback) {
        if (valueCallback == null) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            valueCallback.onReceiveValue(new Uri[0]);
        } else {
            valueCallback.onReceiveValue(Uri.EMPTY);
        }
    }

    @Nullable
    @Override
    public View getVideoLoadingProgressView() {
        Context context = getActivity();
        // Returns an empty, full-size frame as the loading view. When no activity is reachable it
        // falls back to the application context.
        FrameLayout frameLayout = new FrameLayout(context == null ? App.get() : context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        frameLayout.setLayoutParams(params);
        return frameLayout;
    }

    @Override
    public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
        // Full-screen enter and exit are both handed to the same FullScreenManager. Subclasses can
        // override isSupportShowCustomView to change its behaviour.
        fsm.showCustomView(getActivity(), view, customViewCallback,isSupportShowCustomView());
    }

    @Override
    public void onHideCustomView() {
        fsm.hideCustomView(getActivity(), getWebView(),isSupportShowCustomView());
    }

    protected boolean isSupportShowCustomView() {
        return true;
    }
}
