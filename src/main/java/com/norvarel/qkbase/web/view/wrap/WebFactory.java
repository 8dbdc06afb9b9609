/*
 * Chooses between QWrapScrollWebView and WrapScrollWebView for a URL using the q_runtime_type
 * feature switch and its JSON config, and builds CallProxy instances for the chosen runtime. The
 * config object, publish level and ignore list are read once and cached in static fields for the
 * life of the process, so later config updates are not seen. Only the enable flag keeps being
 * re-read while it is off.
 */
package com.norvarel.qkbase.web.view.wrap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norvarel.framework.core.service.QKServiceManager;
import com.norvarel.framework.router.support.RouteParams;
import com.norvarel.framework.util.CallProxy;
import com.norvarel.qukan.bizswitch.ISwitchService;
import com.norvarel.qukan.bizswitch.model.FeaturesItemModel;

import java.util.ArrayList;
import java.util.List;

public class WebFactory {

    public static final String FIELD_URL = "field_url";
    /**
     * 空链接占位
     */
    private static final String EMPTY = "EMPTY";
    /**
     * 全部
     */
    private static final String ALL = "all_v3";
    /**
     * 链接
     */
    private static final String LINK = "link_v3";
    /**
     * 白名单
     */
    private static final String IGNORE = "ignore";
    /**
     * 发布级别
     */
    private static final String LEVEL = "level";
    /**
     * 未发布
     */
    private static final String NONE = "none";

    private static final String Q_RUNTIME_TYPE = "q_runtime_type";
    private static final String FOR_Q_RUNTIME = "for_q_runtime";

    /**
     * Each cache starts null, meaning not yet read.
     */
    private static String forQRuntime;
    private static Boolean qSwitch;
    private static String qSwitchLevel;
    private static JsonObject config;
    private static List<String> ignoreUrls;

    private static boolean isQSwitchOpen() {
        // Only a true result ends the lookup; while the switch is off or missing, each call asks
        // the switch service again. It counts as on only when enable equals 1.
        if (!Boolean.TRUE.equals(qSwitch)) {
            ISwitchService switchService = QKServiceManager.get(ISwitchService.class);
            FeaturesItemModel item = switchService.getFeaturesItem(Q_RUNTIME_TYPE);
            qSwitch = item != null && item.enable == 1;
        }
        return Boolean.TRUE.equals(qSwitch);
    }

    private static boolean isQSwitchOpenAll() {
        if (isQSwitchOpen()) {
            return checkQLevel(ALL);
        }
        return false;
    }

    private static boolean checkQLevel(String level) {
        // A missing or empty level becomes none, which matches neither all_v3 nor link_v3, so no
        // level check then passes.
        if (null == qSwitchLevel) {
            JsonElement levelObj = getConfigObject().get(LEVEL);
            String levelStr = levelObj == null ? null : levelObj.getAsString();
            qSwitchLevel = TextUtils.isEmpty(levelStr) ? NONE : levelStr;
        }
        return TextUtils.equals(qSwitchLevel, level);
    }

    public static boolean isForQRuntime() {
        if (null == forQRuntime) {
            JsonElement levelObj = getConfigObject().get(FOR_Q_RUNTIME);
            String levelStr = levelObj == null ? null : levelObj.getAsString();
            forQRuntime = levelStr;
        }
        // True unless the config value is exactly 0; an absent key stays null, counts as true, and
        // is looked up again on each call.
        return !TextUtils.equals(forQRuntime, "0");
    }

    private static JsonObject getConfigObject() {
        if (null == config) {
            ISwitchService switchService = QKServiceManager.get(ISwitchService.class);
            FeaturesItemModel item = switchService.getFeaturesItem(Q_RUNTIME_TYPE);
            // An empty object stands in for a missing config so later get lookups return null; it
            // is cached too, so a config arriving later is not read.
            config = (item == null ? null : item.getConfig());
            if (config == null) {
                config = new JsonObject();
            }
        }
        return config;
    }

    public static boolean ignore(Context context, String url) {
        // With no URL, the route URL from the activity's intent is used, and failing that the
        // EMPTY marker, so matching runs on a non-empty string.
        if (TextUtils.isEmpty(url)) {
            url = getTargetUrl(context);
            if (TextUtils.isEmpty(url)) {
                url = EMPTY;
            }
        }
        List<String> ignoreUrls = WebFactory.ignoreUrls;
        if (null == ignoreUrls) {
            ignoreUrls = new ArrayList<>();
            JsonElement ignore = getConfigObject().get(IGNORE);
            final JsonArray ignoreList = ignore != null && ignore.
                    isJsonArray() ? ignore
                    .getAsJsonArray() : null;
            if (ignoreList != null) {
                final int size = ignoreList.size();
                for (int i = 0; i < size; i++) {
                    ignoreUrls.add(ignoreList.get(i).getAsString());
                }
            }
            WebFactory.ignoreUrls = ignoreUrls;
        }
        if (ignoreUrls.isEmpty()) {
            return false;
        }
        for (String item : ignoreUrls) {
            if (TextUtils.isEmpty(item)) {
                continue;
            }
            if (url.contains(item)) {
                return true;
            }
        }
        return false;
    }

    private static String getTargetUrl(Context context) {
        Activity activity = null;
        // Only a context that is itself an Activity yields a URL; any other context gives null.
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        if (activity == null) {
            return null;
        }
        Intent intent = activity.getIntent();
        if (intent == null) {
            return null;
        }
        RouteParams params = RouteParams.getInstance(intent);
        return params.getString(FIELD_URL);
    }

    public static boolean isWebLoadAb() {
        return false;
    }

    public static void setWebLoadAb(boolean ab) {
    }

    public static boolean isQWitchOpenLink(String url) {
        if (!isQSwitchOpen()) {
            return false;
        }
        // Level all_v3 accepts any URL, even an empty one; level link_v3 needs QRuntimeType=1 in
        // the query, so ?QRuntimeType=1 passes while 0 or absent fails.
        if (checkQLevel(ALL)) {
            return true;
        }
        if (!TextUtils.isEmpty(url) && checkQLevel(LINK)) {
            try {
                Uri uri = Uri.parse(url);
                String value = uri.getQueryParameter("QRuntimeType");
                return TextUtils.equals(value, "1");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public static boolean isExperiment() {
        return false;
    }

    public static WebView createWebView(final Context context, final String url) {
        WebView web;
        // The ignore list is consulted only after the link check passes.
        if (isQWitchOpenLink(url) && !ignore(context, url)) {
            web = new QWrapScrollWebView(context);
        } else {
            web = new WrapScrollWebView(context);
        }
        return web;
    }

    public static CallProxy createCallProxy(){
        // Creates a new proxy on each call, configured by isForQRuntime; QWrapScrollWebView keeps
        // its own instance.
        return new CallProxy(WebFactory.isForQRuntime());
    }
}
