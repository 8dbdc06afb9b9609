/*
 * Connects WebView upload requests to Android pickers. openFileChooser, takePhoto, openGallery and
 * recordVideo each store the page's ValueCallback in the shared singleton and start an activity
 * with their own request code. The host activity must forward onActivityResult, which routes by
 * request code and API level to a handler that answers with a Uri array on Lollipop and later, or
 * a single Uri before it. Each handler, and resetValueCallback after a launch failure, answers
 * once and then clears the callback and the saved photo URI.
 */
package com.norvarel.framework.web.support;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.webkit.ValueCallback;

import com.norvarel.framework.core.utils.MsgUtil;

import java.io.File;

/**
 * 上传管理
 */
public class WebUploadManager {
    /**
     * The host activity passes these request codes back through onActivityResult. The video code
     * is routed separately from the file and photo codes.
     */
    public static final int FILE_CHOOSER_RESULT_CODE = 1632;
    public static final int PHOTO_CHOOSER_RESULT_CODE = 1633;
    public static final int VIDEO_CHOOSER_RESULT_CODE = 1634;
    public static final String DIR_TEMP = ".temp";
    private static WebUploadManager instance;
    /**
     * Receives a Uri[] on Lollipop and later and a single Uri before; null means no request is
     * waiting.
     */
    public ValueCallback valueCallback;

    private WebUploadManager() {

    }

    public static WebUploadManager getInstance() {
        if (instance == null) {
            instance = new WebUploadManager();
        }
        return instance;
    }


    /**
     * Holds the file URI that takePhoto hands to the camera, used when the camera returns no data.
     */
    private Uri currentPhotoFileUri = null;

    public void openFileChooser(Context context, ValueCallback uploadMsgs) {
        valueCallback = uploadMsgs;
        // The context must be an Activity, because the chooser is started for a result.
        Activity activity = (Activity) context;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        try {
            activity.startActivityForResult(Intent.createChooser(i, "浏览"), FILE_CHOOSER_RESULT_CODE);
        } catch (Exception e) {
            e.printStackTrace();
            MsgUtil.shortToast("无法打开,请联系客服");
        }
    }

    public void takePhoto(Activity activity, ValueCallback valueCallback) {
        this.valueCallback = valueCallback;
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File dir1 = Environment.getExternalStoragePublicDirectory(DIR_TEMP);
            if (!dir1.exists()) {
                dir1.mkdir();
            }
            File dir = new File(dir1, "temp_pic_" + System.currentTimeMillis() + ".jpg");
            // From API 24 the file is shared as a content URI through FileProvider, whose
            // authority is the package name plus ".dwebview.fileProvider" and must match a
            // provider the app declares. Older versions pass a plain file URI.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                String authority = activity.getApplicationContext().getPackageName() + ".dwebview.fileProvider";
                Uri dataUri = FileProvider.getUriForFile(activity, authority, dir);
                currentPhotoFileUri = FileProvider.getUriForFile(activity, authority, dir);
                activity.grantUriPermission(activity.getPackageName(), dataUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, dataUri);
            } else {
                currentPhotoFileUri = Uri.fromFile(dir);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(dir));
            }
            activity.startActivityForResult(intent, PHOTO_CHOOSER_RESULT_CODE);
        } catch (Exception e) {
            e.printStackTrace();
            resetValueCallback();
        }
    }

    public void openGallery(Activity activity, ValueCallback valueCallback) {
        this.valueCallback = valueCallback;
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        try {
            activity.startActivityForResult(Intent.createChooser(intent, "选择图片"), PHOTO_CHOOSER_RESULT_CODE);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            resetValueCallback();
        }
    }

    public void recordVideo(Activity activity, ValueCallback valueCallback) {
        this.valueCallback = valueCallback;
        try {
            Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            // Quality 1 asks the camera for high-quality video.
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
            activity.startActivityForResult(intent, VIDEO_CHOOSER_RESULT_CODE);
        } catch (Exception e) {
            e.printStackTrace();
            resetValueCallback();
        }
    }

    public void onActivityResult(Context context, int requestCode, int resultCode, Intent i) {
        // Results that arrive with no pending callback are ignored, and request codes not listed
        // below fall through without an answer.
        if (null == valueCallback) return;
        switch (requestCode) {
            case VIDEO_CHOOSER_RESULT_CODE:
                // On Lollipop and later, video results go to the handler that reads only getData,
                // while file and photo results also consider ClipData and the saved photo URI.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    onActivityResultAboveL(requestCode, resultCode, i);
                } else {
                    onActivityResult(requestCode, resultCode, i);
                }
                break;
            case FILE_CHOOSER_RESULT_CODE:
            case PHOTO_CHOOSER_RESULT_CODE:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    onActivityResultFileAboveL(requestCode, resultCode, i);
                } else {
                    onActivityResult(requestCode, resultCode, i);
                }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultFileAboveL(int requestCode, int resultCode, Intent intent) {
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            // When the camera writes to EXTRA_OUTPUT it can return no intent, or one without data,
            // so the saved file URI is used instead.
            if (requestCode == PHOTO_CHOOSER_RESULT_CODE && (intent == null || (currentPhotoFileUri != null
                    && intent.getData() == null && intent.getClipData() == null))) {
                results = new Uri[]{currentPhotoFileUri};
            } else {
                if (intent != null) {
                    String dataString = intent.getDataString();
                    ClipData clipData = intent.getClipData();
                    // Multiple selections arrive as ClipData, so three picked files give a
                    // three-element array.
                    if (clipData != null) {
                        results = new Uri[clipData.getItemCount()];
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            ClipData.Item item = clipData.getItemAt(i);
                            results[i] = item.getUri();
                        }
                    }
                    // A data string, when present, replaces any ClipData array with a single URI.
                    if (dataString != null)
                        results = new Uri[]{Uri.parse(dataString)};
                }
            }
        }
        // A cancelled or empty result is answered with an empty array rather than null.
        if (results == null) {
            this.valueCallback.onReceiveValue(new Uri[0]);
        } else {
            this.valueCallback.onReceiveValue(results);
        }
        this.valueCallback = null;
        currentPhotoFileUri = null;
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        Uri[] results = null;
        // Only a successful result with a data URI counts; anything else is answered with an empty
        // array.
        if (intent != null && resultCode == Activity.RESULT_OK) {
            Uri result = intent.getData();
            if (result != null) {
                results = new Uri[]{result};
            }
        }
        if (results == null) {
            this.valueCallback.onReceiveValue(new Uri[0]);
        } else {
            this.valueCallback.onReceiveValue(results);
        }
        this.valueCallback = null;
        currentPhotoFileUri = null;
    }

    /**
     * The pre-Lollipop path delivers one Uri. A photo result without data falls back to the saved
     * file URI, and an empty result is sent as Uri.EMPTY.
     */
    private void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Uri result = null;
        if (resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                result = intent.getData();
            }
            if (requestCode == PHOTO_CHOOSER_RESULT_CODE && result == null) {
                result = currentPhotoFileUri;
            }
        }
        if (result == null) {
            this.valueCallback.onReceiveValue(Uri.EMPTY);
        } else {
            this.valueCallback.onReceiveValue(result);
        }
        this.valueCallback = null;
        currentPhotoFileUri = null;
    }

    /**
     * Answers a pending callback with the empty value its API level expects, so a failed launch
     * still returns a result to the page.
     */
    private void resetValueCallback() {
        if (null == valueCallback) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.valueCallback.onReceiveValue(new Uri[0]);
        } else {
            this.valueCallback.onReceiveValue(Uri.EMPTY);
        }
        valueCallback = null;
        currentPhotoFileUri = null;
    }
}
