package com.norvarel.framework.x5.bridge.base.jspackage;

import android.net.Uri;

import com.tencent.smtt.sdk.ValueCallback;

/**
 * Implemented by X5 chrome clients that take the file chooser calls of old kernels.
 */
public interface IFileChooser {

    void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType);

    void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture);
}
