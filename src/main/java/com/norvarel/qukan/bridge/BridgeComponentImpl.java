/*
 * Keeps a locked table of routers and runs every request through a wrapper that applies remembered
 * and live redirects. register stores each router inside a RouterWrapper, so getRouter hands back
 * the wrapper. The wrapper's process first checks redirectMaps for a remembered 301 target, then
 * calls the chosen router with a weakly held view, a ParamsWrapper carrying the effective path,
 * and a RedirectCallback. That callback follows 301 and 302 answers by looking up the new target
 * and processing again; it remembers 301 targets and records visited paths so that a loop is
 * passed to the caller instead of followed.
 */
package com.norvarel.qukan.bridge;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.norvarel.framework.core.common.App;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 *
 * <p>同一个 path 不能注册不同类型的 IRouter，否则注册失败并返回 false</p>
 * 可用作路由表
 */
class BridgeComponentImpl implements IBridgeComponent {
    private static final String TAG = "BridgeComponentImpl";
    /**
     * Read and written only inside synchronized blocks on this map.
     */
    private final Map<String, RouterWrapper> routerMap = new HashMap<>();
    /**
     * Maps a source path to its target for permanent redirects. RedirectCallback writes it and
     * RouterWrapper reads it without holding the routerMap lock.
     */
    private final Map<String, String> redirectMaps = new ConcurrentHashMap<>();

    @Override
    public boolean register(String path, IRouter router){
        // A null router or an empty path is rejected with false before any lookup.
        if (router == null || TextUtils.isEmpty(path)) {
            return false;
        }
        synchronized (routerMap){
            // Entries are stored under BridgeUtil.getHost(path), the key getRouter looks up.
            // The debug log shows when it differs from the raw path.
            final String host = BridgeUtil.getHost(path);
            if (TextUtils.isEmpty(host)) {
                if (App.isDebug()) {
                    Log.e(TAG, "register: ", new Exception("path invalidate and path mast be start with [QttBridge://]:" + path));
                }
                return false;
            }
            if (App.isDebug() && !TextUtils.equals(host, path)) {
                Log.e(TAG, "register: " + "path " + path + "\n" + "convert to " + host);
            }
            // In debug builds an existing entry is logged with a stack trace. It is replaced only
            // when the new router has the same class name; otherwise registration fails and the
            // old entry stays.
            RouterWrapper localRouter = routerMap.get(host);
            if (localRouter != null && App.isDebug()) {
                Log.e(TAG, "register: ", new Exception());
            }
            if (localRouter != null && !router.getClass().getName().equals(localRouter.router.getClass().getName())) {
                return false;
            }
            // Because of the wrapping, getRouter never returns the raw router, so every call made
            // through the table gets redirect handling.
            routerMap.put(host, new RouterWrapper(this, router));
        }
        return true;
    }

    @Override
    public IRouter getRouter(String path) {
        synchronized (routerMap){
            return routerMap.get(BridgeUtil.getHost(path));
        }
    }

    /**
     * Holds the caller's Context and View weakly, so keeping this object does not keep them
     * reachable. Each getter returns null once its referent is collected, or if it was null to
     * begin with.
     */
    private static class WeakView implements IView {
        private final Reference<Context> contextWrapper;
        private final Reference<View> viewWrapper;

        public WeakView(IView view){
            Context context = view == null ? null : view.getContext();
            View v = view == null ? null : view.getView();
            contextWrapper = context == null ? null : new WeakReference<>(context);
            viewWrapper = v == null ? null : new WeakReference<>(v);
        }

        @Override
        public Context getContext() {
            return contextWrapper == null ? null : contextWrapper.get();
        }

        @Override
        public View getView() {
            return viewWrapper == null ? null : viewWrapper.get();
        }
    }

    private static class RedirectCallback implements ICallback{
        private final BridgeComponentImpl impl;
        private final IView view;
        private final IParams params;
        private final ICallback callback;
        private final String path;
        private final List<String> redirectList;

        private RedirectCallback(BridgeComponentImpl impl, IView view, IParams params, ICallback callback, String path, List<String> redirectList){
            this.impl = impl;
            this.view = view;
            this.params = params;
            this.callback = callback;
            this.path = path;
            this.redirectList = redirectList;
        }

        /**
         * When the callback is already a RedirectCallback, as when a redirect target is being
         * processed, the new callback reuses its client callback and its visited list. The whole
         * chain is then tracked in one list, and the client is never wrapped twice.
         */
        public static ICallback create(BridgeComponentImpl impl, IView view, IParams params, ICallback callback, String path){
            if (callback instanceof RedirectCallback) {
                RedirectCallback source = (RedirectCallback)callback;
                List<String> list = source.redirectList;
                return new RedirectCallback(impl, view, params, source.callback, path, list);
            } else {
                return new RedirectCallback(impl, view, params, callback, path, new ArrayList<>());
            }
        }

        @Override
        public void callback(int code, String uri) {
            if (code == 301 || code == 302) {
                String srcPath = BridgeUtil.getPath(path);
                String redirect = BridgeUtil.getPath(uri);
                // Nothing further is followed when the target is empty, equals the source, or was
                // already visited in this chain; the caller receives the original code and uri.
                if (TextUtils.isEmpty(redirect) || TextUtils.isEmpty(srcPath) || TextUtils.equals(srcPath, redirect) || redirectList.contains(redirect)){
                    if (callback != null) {
                        callback.callback(code, uri);
                    }
                    return;
                }
                redirectList.add(redirect);
                // only permanent redirects are remembered for later calls
                if (code == 301){
                    impl.redirectMaps.put(srcPath, redirect);
                }
                IRouter router = impl.getRouter(redirect);
                if (router != null) {
                    // The part of path beyond srcPath's length is appended to the target, so a
                    // suffix such as a query carries over. Passing this keeps the same visited
                    // list when the target's wrapper creates its own callback.
                    router.process(view, new ParamsWrapper(redirect + path.substring(srcPath.length()), params), this);
                } else {
                    if (callback != null) {
                        callback.callback(code, uri);
                    }
                }
            } else {
                if (callback != null) {
                    callback.callback(code, uri);
                }
            }
        }
    }

    private static class RouterWrapper implements IRouter {
        private BridgeComponentImpl impl;
        @NonNull
        private IRouter router;

        private RouterWrapper(BridgeComponentImpl impl, @NonNull IRouter router) {
            this.impl = impl;
            this.router = router;
        }

        /**
         * params must be non-null, because its path is read unconditionally.
         */
        @Override
        public void process(IView view, IParams params, ICallback callback) {
            IRouter router = this.router;
            String href = BridgeUtil.getPath(params.path());
            String redirect = getRedirectPath(params);
            IRouter redirectRouter = impl.getRouter(redirect);
            WeakView innerView = new WeakView(view);
            // A remembered redirect is used only when both paths are non-empty and the target has
            // a router. The target path keeps the original's suffix after href, and the callback's
            // source becomes the target; otherwise the registered router runs with the original
            // path.
            if (!TextUtils.isEmpty(href) && !TextUtils.isEmpty(redirect) && redirectRouter != null) {
                ParamsWrapper p = new ParamsWrapper(redirect + params.path().substring(href.length()), params);
                redirectRouter.process(innerView, p, RedirectCallback.create(impl, innerView, p, callback, redirect));
            } else {
                ParamsWrapper p = new ParamsWrapper(params.path(), params);
                router.process(innerView, p, RedirectCallback.create(impl, innerView, p, callback, p.path()));
            }
        }

        /**
         * Resolves the end of a remembered chain. With a→b and b→c, path a yields b, the list
         * grows to [b, c], and c, which has no further entry, is returned. With a→b and b→a, the
         * list reaches [b, a], the next step gives b, which is already listed, and the result is
         * null.
         */
        private String getRedirectPath(IParams params){
            if (impl.redirectMaps.isEmpty()) {
                return null;
            }
            String path = BridgeUtil.getPath(params.path());
            if (TextUtils.isEmpty(path)) {
                return null;
            }
            String redirect = impl.redirectMaps.get(path);
            if (TextUtils.isEmpty(redirect)) {
                return null;
            }
            if (TextUtils.isEmpty(impl.redirectMaps.get(redirect))) {
                return redirect;
            }
            // follow the redirect chain, giving up on a cycle
            List<String> redirectList = new ArrayList<>();
            redirectList.add(redirect);
            while (true) {
                redirect = impl.redirectMaps.get(redirect);
                if (TextUtils.isEmpty(redirect)) {
                    return redirectList.get(redirectList.size() - 1);
                }
                if (redirectList.contains(redirect)) {
                    return null;
                }
                redirectList.add(redirect);
            }
        }
    }

    /**
     * Replaces the path a router sees, while names, size and stored values come from the wrapped
     * params, which may be null.
     */
    private static class ParamsWrapper implements IParams{
        private String path;
        private IParams params;

        private ParamsWrapper(String path, IParams params) {
            this.path = path;
            this.params = params;
        }

        @Override
        public int size() {
            return params != null ? params.size() : 0;
        }

        @NonNull
        @Override
        public String path() {
            return path;
        }

        @Override
        public Set<String> names() {
            return params != null ? params.names() : null;
        }

        @Override
        public <T> T value(String name, Class<T> type) {
            //如果origin包含了此参数，强制使用originParams的参数
            if (!checkName(name)) {
                // A name absent from the wrapped params is read from the query of this wrapper's
                // path. An empty or missing value falls through to the wrapped params.
                String value = getValueFromUrl(name, path);
                if (!TextUtils.isEmpty(value)) {
                    return (T) BridgeUtil.parse(value, type);
                }
            }
            // Without wrapped params, the result is whatever BridgeUtil.parse returns for null and
            // the type.
            if (params == null) {
                return (T) BridgeUtil.parse(null, type);
            }
            return params.value(name, type);
        }

        private boolean checkName(String name) {
            Set<String> names = names();
            if (names != null) {
                for (String key : names) {
                    if (TextUtils.equals(name, key)) {
                        return true;
                    }
                }
            }
            return false;
        }

        /**
         * Returns the first matching value, undecoded. For "x?a=1&b&c=" the pieces are a=1, b, c=
         * and 1=1. b has no '=' and is skipped, and key a gives "1". Key c yields null, because
         * split drops the empty trailing value. Because "1=1" is appended, key "1" with no earlier
         * match yields "1".
         */
        private static String getValueFromUrl(String key, String url) {
            if (url == null || url.length() == 0) {
                return null;
            }
            int pos = url.indexOf("?");
            if (pos < 0 || url.length() <= pos + 1) {
                return null;
            }
            url = url.substring(pos + 1) + "&1=1";
            String[] params = url.split("&");
            for (String p : params) {
                if (!p.contains("=")) {
                    continue;
                }
                String[] pair = p.split("=");
                // A piece made only of '=' splits into an empty array.
                if (pair.length < 1) {
                    continue;
                }
                if (TextUtils.equals(pair[0], key)) {
                    return pair.length > 1 ? pair[1] : null;
                }
            }
            return null;
        }

    }
}
