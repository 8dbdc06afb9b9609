package com.norvarel.qukan.web;

import android.view.View;

/**
 * Service holding the IH5LocaleBridge of each web page, found again from the page's view.
 */
public interface IH5LocaleBridgeList {

    void addBridge(IH5LocaleBridge bridge);

    /**
     * The bridge of the page shown in view, or null.
     */
    IH5LocaleBridge getLocaleBridge(View view);
}
