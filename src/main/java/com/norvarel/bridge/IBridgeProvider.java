package com.norvarel.bridge;

import android.content.Context;

import com.norvarel.bridge.base.IH5Bridge;

/**
 * Service the host app provides to the bridge functions.
 */
public interface IBridgeProvider {

    Context getContext();

    IH5Bridge getH5bridge();

    /**
     * The id the business gives its native pages.
     */
    String getNativeId();

    /**
     * The web activity to open for the given id.
     */
    Class getWebViewActivityClassForIntent(int id);

    String getInnoPackageName();
}
