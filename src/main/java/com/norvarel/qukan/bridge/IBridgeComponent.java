package com.norvarel.qukan.bridge;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.view.View;

import java.util.Set;

/**
 * Routing table of "QttBridge://host/path?query" calls: a router registered for a host answers the
 * calls under it.
 */
@Keep
public interface IBridgeComponent {

    boolean register(String path, IRouter router);

    IRouter getRouter(String path);

    interface IRouter {
        void process(IView view, IParams params, ICallback callback);
    }

    /**
     * Where the call came from.
     */
    interface IView {
        Context getContext();

        View getView();
    }

    interface IParams {
        int size();

        /**
         * The full call, "QttBridge://host/path?query".
         */
        @NonNull
        String path();

        Set<String> names();

        <T> T value(String name, Class<T> type);
    }

    /**
     * code is HTTP-like: 200 done, 301/302 redirect to uri, 404 no router.
     */
    interface ICallback {
        void callback(int code, String uri);
    }
}
