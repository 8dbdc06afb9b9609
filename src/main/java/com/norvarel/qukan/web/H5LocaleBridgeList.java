package com.norvarel.qukan.web;

import android.view.View;
import android.view.ViewParent;

import com.norvarel.framework.core.service.QkServiceDeclare;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The bridges of the open web pages. A bridge answers for its page's view and every view inside
 * it, so an API handler finds it from the WebView the call came from; bridges whose view is gone
 * are dropped.
 */
@QkServiceDeclare(api = IH5LocaleBridgeList.class, singleton = true)
public class H5LocaleBridgeList implements IH5LocaleBridgeList {

    private final List<ViewH5LocaleBridge> bridges = new CopyOnWriteArrayList<>();

    @Override
    public void addBridge(IH5LocaleBridge bridge) {
        for (ViewH5LocaleBridge added : bridges) {
            if (added.getView() == null) {
                bridges.remove(added);
            }
        }
        if (bridge instanceof ViewH5LocaleBridge && !bridges.contains(bridge)) {
            bridges.add((ViewH5LocaleBridge) bridge);
        }
    }

    @Override
    public IH5LocaleBridge getLocaleBridge(View view) {
        for (Object v = view; v instanceof View; v = ((View) v).getParent()) {
            // The newest bridge of a view wins.
            for (int i = bridges.size() - 1; i >= 0; i--) {
                if (bridges.get(i).getView() == v) {
                    return bridges.get(i);
                }
            }
        }
        return null;
    }
}
