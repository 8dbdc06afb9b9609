/*
 * Passes a web page's file-upload request to the system content picker and returns the picked file
 * URIs to the waiting callback. openFileChooser stores the callback and starts a chooser for any
 * openable type with a fixed request code. The hosting Activity must forward its onActivityResult
 * here so the result reaches that callback, which is then cleared. The singleton holds one waiting
 * callback at a time, so a second openFileChooser replaces the first.
 */
package com.norvarel.framework.x5.support;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.norvarel.framework.core.utils.MsgUtil;
import com.tencent.smtt.sdk.ValueCallback;

public class WebUploadManager {
    private static WebUploadManager instance;

    /**
     * Request code that onActivityResult matches to pick out this chooser's result.
     */
    public final int FILE_CHOOSER_RESULT_CODE = 1632;
    public ValueCallback valueCallback;

    private WebUploadManager() {

    }

    public static WebUploadManager getInstance() {
        if (instance == null) {
            instance = new WebUploadManager();
        }
        return instance;
    }

    public void openFileChooser(Context context, ValueCallback uploadFile) {
        valueCallback = uploadFile;

        // The context must be an Activity, or the cast throws ClassCastException.
        Activity activity = (Activity) context;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        try {
            // If the chooser cannot start, the exception is caught and a toast is shown; the
            // stored callback stays set.
            activity.startActivityForResult(
                    Intent.createChooser(i, "浏览"),
                    FILE_CHOOSER_RESULT_CODE);
        } catch (Exception e) {
            e.printStackTrace();
            MsgUtil.shortToast("无法打开,请联系客服");
        }
    }

    public void onActivityResult(Context context, int requestCode, int resultCode, Intent intent) {
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            if (valueCallback == null) {
                return;
            }
            // result is null when the picker was cancelled or returned no intent. From Lollipop
            // on, result is not used and the intent is read again for multiple files. Below
            // Lollipop, a null result leaves the callback waiting.
            Uri result = intent == null || resultCode != Activity.RESULT_OK ? null
                    : intent.getData();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                onActivityResultAboveL(resultCode, intent);
            } else if (result != null) {
                valueCallback.onReceiveValue(result);
                valueCallback = null;
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int resultCode, Intent intent) {
        Uri[] results = null;
        // A cancelled or empty result still answers the callback, with null, and then clears it.
        if (resultCode != Activity.RESULT_OK || intent == null) {
            valueCallback.onReceiveValue(results);
            valueCallback = null;
            return;
        }
        String dataString = intent.getDataString();
        ClipData clipData = intent.getClipData();
        // Multi-select fills one URI per clip item. If the intent also carries a data string, a
        // single-element array replaces that list: two clip items plus a data string give one URI.
        if (clipData != null) {
            results = new Uri[clipData.getItemCount()];
            for (int i = 0; i < clipData.getItemCount(); i++) {
                ClipData.Item item = clipData.getItemAt(i);
                results[i] = item.getUri();
            }
        }
        if (dataString != null) {
            results = new Uri[]{Uri.parse(dataString)};
        }
        valueCallback.onReceiveValue(results);
        valueCallback = null;
    }
}
