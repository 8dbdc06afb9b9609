package com.norvarel.qkbase.web;

import android.content.Context;
import android.view.View;

import com.norvarel.framework.core.service.QkServiceDeclare;
import com.norvarel.qukan.web.IBridgeInf;
import com.norvarel.qukan.web.IH5LocaleBridge;
import com.norvarel.qukan.web.ViewH5LocaleBridge;

/**
 * Makes the IH5LocaleBridge a web view registers for its page (see addJSCallback).
 */
@QkServiceDeclare(api = IBridgeFactoryService.class, singleton = true)
public class BridgeFactoryService implements IBridgeFactoryService {

    /**
     * No page of this app asks for a bridge by URL.
     */
    @Override
    public IBridgeInf createUrlBridge(Context context, String url) {
        return null;
    }

    @Override
    public IBridgeInf createUrlBridge(View view, String url) {
        return null;
    }

    @Override
    public IH5LocaleBridge createH5LocalBridge(View view) {
        return new ViewH5LocaleBridge(view);
    }
}
