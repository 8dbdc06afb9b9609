/*
 * Forwards console, progress and title events from the WebView to the BaseWebViewManager, shows
 * custom views through FullScreenManager, and turns JavaScript alerts into toasts. File upload
 * requests, from the legacy openFileChooser overloads and from onShowFileChooser, go through
 * doFileChooserAction. That method picks image, video or generic file mode from the accept types,
 * checks runtime permissions and passes the callback to WebUploadManager. When no chooser is
 * started, the callback gets an empty result instead.
 */
package com.norvarel.framework.web.base;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.norvarel.framework.core.utils.MsgUtil;
import com.norvarel.framework.web.support.FullScreenManager;
import com.norvarel.framework.web.support.PermissionHelper;
import com.norvarel.framework.web.support.WebUploadManager;

public class BaseWebChromeClientWrapper extends WebChromeClient {

    /**
     * Modes returned by getAcceptType to choose the upload flow.
     */
    public static final int TYPE_FILE = 0;
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;

    protected Context context;
    protected BaseWebViewManager wm;
    private FullScreenManager fsm;
    /**
     * Records whether the open choice dialog received an item tap, so its dismiss listener can
     * tell a cancel from a pick.
     */
    private boolean imageBtnClicked = false;

    public BaseWebChromeClientWrapper(BaseWebViewManager manager) {
        this.wm = manager;
        // The context comes from the web view at construction; permission checks and the choice
        // dialog run only when it is an Activity.
        this.context = wm.getWebView().getContext();
        fsm = new FullScreenManager();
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

    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        openFileChooser(uploadMsg, "*/*");
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        openFileChooser(uploadMsg, acceptType, null);
    }

    public void openFileChooser(ValueCallback<Uri> callback, String types, String capture) {
        // false means no chooser was started, for example because a permission was just requested,
        // so the callback gets Uri.EMPTY.
        if (!doFileChooserAction(context, new String[]{types}, callback) && callback != null) {
            callback.onReceiveValue(Uri.EMPTY);
        }
    }


    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // With no params, type detection and permission checks are skipped and the generic chooser
        // opens directly.
        if (fileChooserParams == null) {
            WebUploadManager.getInstance().openFileChooser(context, filePathCallback);
        } else {
            if (!doFileChooserAction(context, fileChooserParams.getAcceptTypes(), filePathCallback) && filePathCallback != null) {
                filePathCallback.onReceiveValue(new Uri[0]);
            }
        }
        // Always returns true, so WebView expects this client to answer filePathCallback.
        return true;
    }

    private int getAcceptType(String[] acceptTypes) {
        if (acceptTypes == null || acceptTypes.length == 0) {
            return TYPE_FILE;
        }
        for (String acceptType : acceptTypes) {
            if (TextUtils.isEmpty(acceptType)) {
                continue;
            }
            else if (acceptType.startsWith("image/*")) {
                return TYPE_IMAGE;
            } else if (acceptType.startsWith("video/*")) {
                return TYPE_VIDEO;
            }
        }
        return TYPE_FILE;
    }

    /**
     * 打开本地文件选择器，图片类型可选择拍照或相册
     */
    private boolean doFileChooserAction(Context context, String[] acceptTypes, final ValueCallback callback) {
        if (context == null) {
            return false;
        }

        if (context instanceof Activity) {
            final Activity activity = (Activity) context;
            switch (getAcceptType(acceptTypes)) {
                case TYPE_IMAGE:
                    // Image mode needs CAMERA and then WRITE_EXTERNAL_STORAGE. Each missing
                    // permission is requested with its own request code (1000, 1002) and returns
                    // false, so no chooser opens in this call.
                    if (!PermissionHelper.hasPermission(activity, Manifest.permission.CAMERA)) {

                        PermissionHelper.requestPermission(
                                activity,
                                1000,
                                Manifest.permission.CAMERA);
                        return false;
                    }

                    if (!PermissionHelper.hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        PermissionHelper.requestPermission(
                                activity,
                                1002,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        return false;
                    }
                    showChoicDialog(activity, callback);
                    break;
                case TYPE_VIDEO:
                    // Video mode needs CAMERA and then RECORD_AUDIO, requested with codes 1000 and
                    // 1001.
                    if (!PermissionHelper.hasPermission(activity, Manifest.permission.CAMERA)) {
                        PermissionHelper.requestPermission(
                                activity,
                                1000,
                                Manifest.permission.CAMERA);
                        return false;
                    }
                    if (!PermissionHelper.hasPermission(activity, Manifest.permission.RECORD_AUDIO)) {
                        PermissionHelper.requestPermission(
                                activity,
                                1001,
                                Manifest.permission.RECORD_AUDIO);
                        return false;
                    }

                    WebUploadManager.getInstance().recordVideo(activity, callback);
                    break;
                case TYPE_FILE:
                default:
                    WebUploadManager.getInstance().openFileChooser(activity, callback);
                    break;
            }
        } else {
            // A non-Activity context skips type detection and permission checks and uses the
            // generic chooser.
            WebUploadManager.getInstance().openFileChooser(context, callback);
        }
        return true;
    }


    public void showChoicDialog(final Activity activity, final ValueCallback callback) {

        final String[] itemsNoStrict = new String[]{"拍照", "从相册获取"};

        // Reset before showing, so a tap in an earlier dialog cannot hide a cancel in this one.
        imageBtnClicked = false;
        new AlertDialog.Builder(context)
                .setTitle("选择方式")
                .setItems(itemsNoStrict, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        imageBtnClicked = true;
                        if (which == 0) {
                            WebUploadManager.getInstance().takePhoto(activity, callback);
                        } else if (which == 1) {
                            WebUploadManager.getInstance().openGallery(activity, callback);
                        }
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Dismiss also fires after an item tap, so the flag makes sure only a
                        // dismissal without a pick sends the empty result.
                        if (!imageBtnClicked) {
                            resetValueCallback(callback);
                        }
                    }
                }).show();
    }

    private void resetValueCallback(ValueCallback callback) {
        if (callback == null) {
            return;
        }
        // Picks the value type by SDK level: Uri[] on Lollipop and above, and a single Uri below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            callback.onReceiveValue(new Uri[0]);

        } else {
            callback.onReceiveValue(Uri.EMPTY);

        }
    }

    @Nullable
    @Override
    public View getVideoLoadingProgressView() {
        // An empty full-size FrameLayout is used as the video loading view.
        FrameLayout frameLayout = new FrameLayout(wm.getActivity());
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return frameLayout;
    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // Subclasses can override isSupportShowCustomView; its value is passed to both the show
        // and the hide call, so they stay consistent.
        fsm.showCustomView(wm.getActivity(), view, callback, isSupportShowCustomView());
    }

    @Override
    public void onHideCustomView() {
        fsm.hideCustomView(wm.getActivity(), wm.getWebView(), isSupportShowCustomView());
    }

    /**
     * 是否支持全屏显示自定义视图
     */
    public boolean isSupportShowCustomView() {
        return true;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // 以 Toast 显示提示内容，并直接确认
        MsgUtil.shortToast(message);
        // Confirming right away lets the script go on, and returning true stops WebView from
        // showing its own dialog.
        result.confirm();
        return true;
    }

}
