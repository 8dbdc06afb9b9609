package com.norvarel.qu.open.web.bridge.basic;

import android.net.Uri;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;

/**
 * Chrome client of the q-runtime's X5 WebView.
 */
public class DefaultX5ChromeClient extends WebChromeClient {

    /**
     * Implemented by X5 chrome clients that take the file chooser calls of old kernels.
     */
    public interface FileChooser {

        void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType);

        void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture);
    }
}
