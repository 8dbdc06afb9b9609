/*
 * Asks the plugin platform which plugins this device should have and passes the answer to
 * AndPluginManager. getCloudPlugin starts a worker thread that builds the query URL through
 * getQueryUrl and getUrlQueryMap and fetches it with networkQuery. The response is parsed by
 * handle or handleV2, chosen by the manager's V2 switch, and both end in dealPlatformApiResponse.
 * That method narrows the list to targetPluginNames when any are set and reports each target
 * missing from the answer through callback.onFailed. It then hands the result to the manager's
 * getLocalPlugin and provide. Network and parse errors all fall into its failure branch.
 */
package com.norvarel.qukan.plugin.remote;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.qukan.plugin.AndPluginManager;
import com.norvarel.qukan.plugin.Configure;
import com.norvarel.qukan.plugin.InstalledPlugin;
import com.norvarel.qukan.plugin.RemotePlugin;
import com.norvarel.qukan.plugin.RemotePluginManager;
import com.norvarel.qukan.plugin.framework.InstalledPluginManager;
import com.norvarel.qukan.plugin.task.RemoteConfig;
import com.norvarel.qukan.plugin.utils.EnvUtil;
import com.norvarel.qukan.plugin.utils.NetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlatformPluginFetcher extends AbsPluginFetcher {

    private static final String TAG = "PlatformPluginFetcher";


    public static final String HOST_DEV = "http://plugin-dev.example";
    public static final String HOST_PROD = "https://plugin.example";
    //plugin short url
    public static final String CLOUD_PLUGIN_PATH = "/api/v1/app/plugin/getcloudspkg";
    public static final String CLOUD_PLUGIN_PATH_V2 = "/api/v2/app/plugin/getcloudspkg";


    /**
     * Gives a fetcher with an empty target list and no callback, so the response is never filtered
     * and no onFailed calls are made.
     */
    public static PlatformPluginFetcher obtain() {
        return new PlatformPluginFetcher();
    }

    public PlatformPluginFetcher(List<String> targetPluginNames, IPluginFetchCallback callback) {
        super(targetPluginNames, callback);
    }

    public PlatformPluginFetcher() {
        super(new ArrayList<String>(), null);
    }


    /**
     * Does nothing at all, not even a callback, on SDK levels below 14 or above 29. platformId is
     * read on the calling thread and becomes the last path segment of the query URL.
     */
    @Override
    public void getCloudPlugin(final Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            AndPluginManager manager = AndPluginManager.getInstance();
            if (manager != null && manager.getConfigure() != null) {
                final String platformId = manager.getConfigure().platformId;
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String response = queryRemotePluginConfiguration(context, platformId);
                        if (AndPluginManager.getInstance().getSwitchV2()) {
                            handleV2(response);
                        } else {
                            handle(response);
                        }
                    }
                });
                thread.setName("pl_fetch");
                thread.start();
            } else {
                Log.e(TAG, "getCloudPlugin: ", EnvUtil.getNotInitializedException());
            }
        }
    }


    /**
     * Expects a top-level code and a data string holding a JSON array of RemotePlugin, where code
     * 0 means success. networkQuery returns an empty string on error. Parsing that string makes
     * new JSONObject throw, which lands in the catch and reports failure with a null list.
     */
    private void handle(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            int code = jsonObject.getInt("code");
            String data = jsonObject.getString("data");
            List<RemotePlugin> remotePlugins = new ArrayList<>();
            if (!TextUtils.isEmpty(data)) {
                remotePlugins = (List<RemotePlugin>) new Gson().fromJson(data, new TypeToken<List<RemotePlugin>>() {
                }.getType());
            }
            dealPlatformApiResponse(remotePlugins, code == 0);
        } catch (Exception e) {
            e.printStackTrace();
            dealPlatformApiResponse(null, false);
        }
    }

    /**
     * Works like handle, but data is an object whose list and config entries must both be present,
     * or getString throws and the call fails. A non-empty config is stored in RemotePluginManager
     * before the list is handled, even when code is not 0.
     */
    private void handleV2(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            int code = jsonObject.getInt("code");
            JSONObject data = jsonObject.getJSONObject("data");
            String listDataString = data.getString("list");
            String configDataString = data.getString("config");
            List<RemotePlugin> remotePlugins = new ArrayList<>();
            if (!TextUtils.isEmpty(listDataString)) {
                remotePlugins = (List<RemotePlugin>) new Gson().fromJson(listDataString, new TypeToken<List<RemotePlugin>>() {
                }.getType());
            }
            if (!TextUtils.isEmpty(configDataString)) {
                RemoteConfig remoteConfig = (RemoteConfig) new Gson().fromJson(configDataString, new TypeToken<RemoteConfig>() {
                }.getType());
                RemotePluginManager.getInstance().setRemoteConfig(remoteConfig);
            }
            dealPlatformApiResponse(remotePlugins, code == 0);
        } catch (Exception e) {
            e.printStackTrace();
            dealPlatformApiResponse(null, false);
        }
    }


    /**
     * On success without filtering, the whole list goes to getLocalPlugin and provide, even if
     * empty. With filtering, the list is scanned from the end, so matches come out reversed. For
     * remote [A, B, C] and targets [C, A, D], the kept list is [C, A], D gets onFailed, and both
     * manager calls run. If no target matches, provide is skipped. On failure, every target gets
     * onFailed, getLocalPlugin receives an empty list and provide is not called.
     */
    protected void dealPlatformApiResponse(List<RemotePlugin> remotePlugins, boolean success) {
        AndPluginManager manager = AndPluginManager.getInstance();
        if (manager == null) {
            return;
        }
        List<RemotePlugin> needInstallList = new ArrayList<>();
        boolean needToFilter = true;
        if (targetPluginNames == null || targetPluginNames.size() <= 0) {
            needToFilter = false;
        }
        if (success && remotePlugins != null) {
            needInstallList.addAll(remotePlugins);
            List<RemotePlugin> needInstallListTemp;
            if (needToFilter) {
                needInstallListTemp = new ArrayList<>();
                for (int i = needInstallList.size() - 1; i >= 0; i--) {
                    RemotePlugin remotePlugin = needInstallList.get(i);
                    if (remotePlugin != null && !TextUtils.isEmpty(remotePlugin.name)) {
                        // A target name listed twice adds the same plugin twice, since the inner
                        // loop does not stop at the first match.
                        for (String targetName : targetPluginNames) {
                            if (remotePlugin.name.equals(targetName)) {
                                needInstallListTemp.add(remotePlugin);
                            }
                        }
                    }
                }
            } else {
                needInstallListTemp = needInstallList;
            }
            if (needToFilter) {
                Log.d(TAG, "onResponse: ");
                Set<String> set = new HashSet<>();
                for (RemotePlugin remotePlugin : needInstallListTemp) {
                    set.add(remotePlugin.name);
                }
                // removeAll drops every copy of a found name, and a missing name listed twice gets
                // two onFailed calls.
                List<String> subList = new ArrayList<>(targetPluginNames);
                subList.removeAll(set);
                for (String s : subList) {
                    if (callback != null) {
                        callback.onFailed(s);
                    }
                }
            }
            manager.getLocalPlugin(needInstallListTemp);
            if (!needToFilter || !needInstallListTemp.isEmpty()) {
                manager.provide(needInstallListTemp);
            }
        } else {

            if (callback != null && targetPluginNames != null && targetPluginNames.size() > 0) {
                for (String targetName : targetPluginNames) {
                    callback.onFailed(targetName);
                }
            }
            manager.getLocalPlugin(needInstallList);
        }
    }

    /**
     * Any exception while building the URL becomes an empty response string, which handle then
     * treats as failure. Parameters are appended in HashMap iteration order, which is not fixed.
     */
    protected String queryRemotePluginConfiguration(final Context context, final String packageId) {
        try {
            Uri uri = getQueryUrl(packageId);
            Uri.Builder builder = uri.buildUpon();
            Map<String, String> urlParamsMap = getUrlQueryMap(context);
            if (urlParamsMap != null) {
                for (String key : urlParamsMap.keySet()) {
                    builder.appendQueryParameter(key, urlParamsMap.get(key));
                }
            }
            return networkQuery(builder.build().toString());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

    }

    /**
     * Returns the download result, or an empty string if NetUtil.download throws.
     */
    protected String networkQuery(String urlString) {
        String result = "";
        try {
            result = NetUtil.download(urlString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns an empty map, and so a URL with no parameters, when the manager or its configure is
     * missing. A missing deviceId or dtu is logged with a stack trace and its key is left out, but
     * the query still runs.
     */
    protected Map<String, String> getUrlQueryMap(Context context) {
        Map<String, String> map = new HashMap<>();
        AndPluginManager manager = AndPluginManager.getInstance();
        if (manager != null) {
            Configure configure = manager.getConfigure();
            if (configure != null) {
                map.put("os", "" + Build.VERSION.SDK_INT);
                map.put("ma", EnvUtil.getDeviceBrand());
                map.put("versionName", EnvUtil.getAppVersionName(context));
                map.put("sdk_info", compositeSdkStrs());
                map.put("plugin_info", compositePluginStrs());
                String deviceCode = configure.deviceId;
                if (TextUtils.isEmpty(deviceCode)) {
                    Log.e(TAG, "getUrlQueryMap: ", new Exception("important!!! deviceId not configured!!!!"));
                } else {
                    map.put("deviceCode", deviceCode);
                }
                String dtu = configure.dtu;
                if (TextUtils.isEmpty(dtu)) {
                    Log.e(TAG, "getUrlQueryMap: ", new Exception("important!!! dtu not configured!!!!"));
                } else {
                    map.put("dtu", dtu);
                }
                // These overwrite the EnvUtil values put above, so a non-empty configured
                // versionName or brand takes priority over what the device reports.
                if (!TextUtils.isEmpty(configure.appVersionName)) {
                    map.put("versionName", configure.appVersionName);
                }
                if (!TextUtils.isEmpty(configure.brand)) {
                    map.put("ma", configure.brand);
                }
                return map;
            }
        }
        Log.e(TAG, "getUrlQueryMap: ", EnvUtil.getNotInitializedException());
        return map;
    }

    /**
     * Builds a JSON array of plugin_name and plugin_version pairs for the latest installed version
     * of each plugin. A null map gives an empty string rather than "[]", and an uninitialized
     * manager gives "[]". A JSONException ends the loop, leaving the entries written so far.
     */
    protected String compositePluginStrs() {
        JSONArray array = new JSONArray();
        AndPluginManager manager = AndPluginManager.getInstance();
        if (manager != null && manager.getConfigure() != null) {
            Map<String, InstalledPlugin> sdkMap = InstalledPluginManager.getInstance().getAllLatest();
            if (sdkMap == null) {
                return "";
            }
            try {
                for (Map.Entry<String, InstalledPlugin> s : sdkMap.entrySet()) {
                    JSONObject object = new JSONObject();
                    object.put("plugin_name", s.getKey());
                    object.put("plugin_version", s.getValue().version);
                    array.put(object);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Log.e(TAG, "compositeSdkStrs: ", EnvUtil.getNotInitializedException());
        }
        return array.toString();

    }

    /**
     * Chooses HOST_DEV only when debug is set, and the V2 path only when the manager's switch is
     * on. With debug off, the switch on and packageId p1, the result is HOST_PROD +
     * CLOUD_PLUGIN_PATH_V2 + "/p1". handleV2 must see the same switch value to parse the matching
     * response format.
     */
    protected Uri getQueryUrl(String packageId) {
        AndPluginManager pluginManager = AndPluginManager.getInstance();
        String url = (pluginManager != null && pluginManager.getConfigure() != null && pluginManager.getConfigure().debug ? HOST_DEV : HOST_PROD)
                + (AndPluginManager.getInstance().getSwitchV2() ? CLOUD_PLUGIN_PATH_V2 : CLOUD_PLUGIN_PATH) + "/" + packageId;
        return Uri.parse(url);
    }


    /**
     * Unlike compositePluginStrs, the try sits inside the loop, so an entry that fails is skipped
     * and the rest are still written.
     */
    protected String compositeSdkStrs() {
        JSONArray array = new JSONArray();
        AndPluginManager manager = AndPluginManager.getInstance();
        if (manager != null && manager.getConfigure() != null) {
            Map<String, String> sdkMap = manager.getSdkVersionMap();
            for (Map.Entry<String, String> s : sdkMap.entrySet()) {
                try {
                    JSONObject object = new JSONObject();
                    object.put("sdk_name", s.getKey());
                    object.put("sdk_version", s.getValue());
                    array.put(object);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            Log.e(TAG, "compositeSdkStrs: ", EnvUtil.getNotInitializedException());
        }
        return array.toString();
    }

}
