// Stand-in for the iclicash ad SDK's browser helpers (not served). The JavaScript bridge belongs
// to the SDK's ad pages, which do not exist here: no interface object is offered (callers then add
// none) and no bridge is attached.
package com.iclicash.advlib.ui.front;

import android.content.Context;

import com.iclicash.advlib.__remote__.framework.Ch4omeFw;

import java.util.Map;

public class ADBrowser {

    public static Object getADJavaScriptInterface(Context context, Ch4omeFw.ICh4omeLike chromeLike) {
        return null;
    }

    public static void attachJSBridge(Context context, Map<String, Object> bridges) {
    }
}
