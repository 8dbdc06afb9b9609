package com.norvarel.qu.open.web.bridge.basic;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

/**
 * Chrome client of the q-runtime's WebView.
 */
public class DefaultWebChromeClient extends WebChromeClient {

    /**
     * Implemented by chrome clients that take the file chooser calls of old WebViews.
     */
    public interface FileChooser {

        void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType);

        void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture);
    }
}
