/*
 * Routes bridge requests that share a host prefix to child routers registered by sub-path. process
 * strips the host's length from the request path, drops any query and one trailing slash, and
 * dispatches to the matching child. When no child matches, or params is null, the callback gets
 * 404.
 */
package com.norvarel.qukan.bridge;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

@Keep
public class AbsHostRouterComponent implements IBridgeComponent.IRouter{

    private String host;
    private int hostLength;
    private Map<String, IBridgeComponent.IRouter> children = new HashMap<>();

    public AbsHostRouterComponent(@NonNull String host){
        this.host = host;
        this.hostLength = host.length();
    }

    public String getHost(){
        return host;
    }

    /**
     * Keys must match the stripped form that getChildBridge produces, such as "/list" with no
     * query or trailing slash; a repeated path replaces the earlier child.
     */
    protected final void addChild(String path, IBridgeComponent.IRouter bridge) {
        children.put(path, bridge);
    }

    @Override
    public final void process(IBridgeComponent.IView view, IBridgeComponent.IParams params, IBridgeComponent.ICallback callback) {
        IBridgeComponent.IRouter router = getChildBridge(params == null ? null : params.path());
        if (router != null) {
            router.process(view, params, callback);
        } else {
            if (callback != null) {
                callback.callback(404, null);
            }
        }
    }

    private IBridgeComponent.IRouter getChildBridge(String path){
        if (path == null || path.length() <= hostLength) {
            return null;
        }
        path = path.substring(hostLength);
        int paramsPos = path.indexOf("?");
        if (paramsPos == 0) {
            return null;
        }
        if (paramsPos > 0) {
            path = path.substring(0, paramsPos);
        }
        int  lastPos = path.length() - 1;
        // A remainder of one character or less, such as "/", has no child.
        if (lastPos <= 0) {
            return null;
        }
        if (path.charAt(lastPos) == '/') {
            path = path.substring(0, lastPos);
        }

        return children.get(path);
    }
}
