package com.norvarel.framework.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.norvarel.framework.router.matcher.PluginFragmentExplicitMatcher;
import com.norvarel.framework.router.template.RouteTable;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * URI router. initialize loads, for each registered module, the generated
 * "com.norvarel.framework.router.&lt;Module&gt;RouteTable" and runs "&lt;Module&gt;Extends.init()".
 * build(uri).with(..).addFlags(..).go(context) starts the activity mapped to the URI, matched
 * without its query, with the query parameters as String extras. getFragment gives the fragment a
 * loaded plugin maps the URI to (MatcherRegistry).
 */
public class Router {

    private static final String TAG = "Router";
    private static final String PACKAGE = "com.norvarel.framework.router.";

    private static final Map<String, Class<?>> ROUTES = new ConcurrentHashMap<>();

    private final RouteRequest request;

    private Router(RouteRequest request) {
        this.request = request;
    }

    public static synchronized void initialize(Configuration configuration) {
        for (String module : configuration.modules) {
            String prefix = PACKAGE + Character.toUpperCase(module.charAt(0)) + module.substring(1);
            try {
                RouteTable table = (RouteTable) Class.forName(prefix + "RouteTable").newInstance();
                table.handle(ROUTES);
            } catch (ClassNotFoundException e) {
                Log.w(TAG, "no route table for module " + module);
            } catch (Exception e) {
                Log.e(TAG, "route table of " + module + " failed", e);
            }
            try {
                Method init = Class.forName(prefix + "Extends").getMethod("init");
                init.invoke(null);
            } catch (ClassNotFoundException e) {
                Log.w(TAG, "no extends for module " + module);
            } catch (Exception e) {
                Log.e(TAG, "extends of " + module + " failed", e);
            }
        }
    }

    public static Router build(String uri) {
        return new Router(new RouteRequest(uri == null ? Uri.EMPTY : Uri.parse(uri)));
    }

    public Router with(Bundle bundle) {
        if (bundle != null) {
            request.extras.putAll(bundle);
        }
        return this;
    }

    public Router with(String key, Serializable value) {
        request.extras.putSerializable(key, value);
        return this;
    }

    public Router addFlags(int flags) {
        request.flags |= flags;
        return this;
    }

    public Router requestCode(int requestCode) {
        request.requestCode = requestCode;
        return this;
    }

    /**
     * Does nothing (besides a log line) when no activity is mapped to the URI. A request code is
     * honoured only when the context is an Activity.
     */
    public void go(Context context) {
        if (context == null) {
            return;
        }
        Uri uri = request.uri;
        Class<?> target = ROUTES.get(routeKey(uri));
        if (target == null) {
            Log.w(TAG, "no route for " + uri);
            return;
        }
        Intent intent = new Intent(context, target);
        if (uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) {
                intent.putExtra(name, uri.getQueryParameter(name));
            }
        }
        intent.putExtras(request.extras);
        intent.addFlags(request.flags);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (request.requestCode >= 0) {
                activity.startActivityForResult(intent, request.requestCode);
            } else {
                activity.startActivity(intent);
            }
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * The fragment of the first plugin matcher that knows the whole URI, with the extras as its
     * arguments; null when none does.
     */
    public Object getFragment(Context context) {
        for (PluginFragmentExplicitMatcher matcher : MatcherRegistry.getPluginFragmentExplicitMatcher()) {
            String className = matcher.match(context, request.uri, request);
            if (className != null) {
                return matcher.generate(className, request.extras);
            }
        }
        return null;
    }

    /**
     * The URI without query and fragment, e.g. "heartbeatwp://app/bottom_tab?tab=1" gives
     * "heartbeatwp://app/bottom_tab".
     */
    private static String routeKey(Uri uri) {
        String text = uri.toString();
        int end = text.length();
        int query = text.indexOf('?');
        if (query >= 0) {
            end = query;
        }
        int fragment = text.indexOf('#');
        if (fragment >= 0 && fragment < end) {
            end = fragment;
        }
        return text.substring(0, end);
    }
}
