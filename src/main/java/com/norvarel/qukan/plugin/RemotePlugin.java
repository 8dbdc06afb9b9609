/*
 * Describes one downloadable plugin build as the server sends it, and decides whether it fits a
 * given host app and SDK version. The @SerializedName keys let Gson fill the public fields, while
 * fromJson and toJson read and write a hand-built JSON form. hostVersion() and sdkVersion() join
 * the allowed versions into comma-terminated strings and cache them, and checkVersions then looks
 * for a whole entry in those strings. group() buckets a list by plugin name and orders each bucket
 * with PluginComparator.
 */
package com.norvarel.qukan.plugin;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.norvarel.qukan.plugin.strategy.PluginComparator;
import com.norvarel.qukan.plugin.utils.PluginLogUtil;
import com.norvarel.qukan.plugin.utils.Preconditions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 外部插件对象
 */
public class RemotePlugin implements Serializable {

  public String name;
  public String version;
  public int length;
  public String md5;
  public String url;
  /**
   * Only the value 1 counts as hot load in isHotLoad(); fromJson never sets this field, so plugins
   * built there keep 0.
   */
  @SerializedName("load_type")
  public int loadType;
  @SerializedName("apply_app_version")
  public String[] applyAppVersions;
  @SerializedName("apply_sdk_version")
  public String[] applySdkVersions;
  @SerializedName("has_patch_pkg")
  public boolean hasPatchPkg;
  @SerializedName("patch_md5")
  public String patchMd5;
  @SerializedName("patch_pkg_url")
  public String patchPkgUrl;
  @SerializedName("p2p_type")
  public int p2pType = 0;
  @SerializedName("base_patch")
  public String basePatch;
  @SerializedName("is_delay_download")
  public boolean delayDownload;

  /**
   * Caches of the comma-joined lists built by hostVersion() and sdkVersion(); they are not
   * transient, so they travel with a serialized plugin, and once non-empty they are not rebuilt if
   * the arrays change.
   */
  private String hostVersion;
  private String hostSdkVersion;

  /**
   * 判断当前插件版本是否适用于指定宿主版本
   *
   * @param hostAppVersion 指定宿主版本号
   */
  public boolean isApplyToCurrentApp(String hostAppVersion) {

    // A null or empty list matches no host version at all.
    if (applyAppVersions == null || applyAppVersions.length <= 0) {
      return false;
    }

    for (String version : applyAppVersions) {
      // TextUtils.equals compares exact strings and treats two nulls as equal, so no prefix or
      // range matching is done.
      if (TextUtils.equals(version, hostAppVersion)) {
        return true;
      }
    }
    return false;
  }

  public static RemotePlugin fromJson(String pluginJson) {
    try {
      // Malformed input or a missing required key raises JSONException, which is caught below and
      // turns into a null result.
      JSONObject jsonObject = new JSONObject(pluginJson);
      // getString is strict, so a missing name or version fails the parse, whereas the optional
      // fields below fall back to defaults.
      String name = jsonObject.getString("name");
      String version = jsonObject.getString("version");

      if (TextUtils.isEmpty(name) || TextUtils.isEmpty(version)) {
        return null;
      }

      RemotePlugin remotePlugin = new RemotePlugin();
      remotePlugin.name = name;
      remotePlugin.version = version;
      remotePlugin.md5 = jsonObject.optString("md5");
      remotePlugin.url = jsonObject.optString("url");
      remotePlugin.hasPatchPkg = jsonObject.optBoolean("has_patch_pkg", false);
      remotePlugin.patchMd5 = jsonObject.optString("patch_md5");
      remotePlugin.patchPkgUrl = jsonObject.optString("patch_pkg_url");
      // This reads the camelCase key written by toJson, not the apply_app_version key used by the
      // Gson mapping.
      JSONArray applyAppVersions = jsonObject.optJSONArray("applyAppVersions");

      remotePlugin.p2pType = jsonObject.optInt("p2p_type", 0);

      remotePlugin.basePatch = jsonObject.optString("base_patch", "");

      remotePlugin.delayDownload = jsonObject.optBoolean("is_delay_download", false);

      // An absent or empty array leaves applyAppVersions null, so isApplyToCurrentApp returns
      // false and hostVersion() yields an empty string.
      if (applyAppVersions != null && applyAppVersions.length() > 0) {
        List<String> appVersions = new ArrayList<>();
        for (int i = 0; i < applyAppVersions.length(); i++) {
          appVersions.add(applyAppVersions.getString(i));
        }
        remotePlugin.applyAppVersions = appVersions.toArray(new String[0]);
      }

      return remotePlugin;
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return null;
  }

  /**
   * Writes the same keys that fromJson reads, so a plugin survives a round trip through these two
   * methods; length, loadType and the SDK versions are not written.
   */
  public String toJson() {
    JSONObject jsonObject = new JSONObject();
    try {

      jsonObject.put("name", name);
      jsonObject.put("version", version);
      jsonObject.put("md5", md5);
      jsonObject.put("url", url);
      jsonObject.put("has_patch_pkg", hasPatchPkg);
      jsonObject.put("patch_pkg_url", patchPkgUrl);
      jsonObject.put("patch_md5", patchMd5);
      jsonObject.put("p2p_type", p2pType);
      jsonObject.put("base_patch", basePatch);
      jsonObject.put("is_delay_download", delayDownload);

      if (applyAppVersions != null && applyAppVersions.length > 0) {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < applyAppVersions.length; i++) {
          jsonArray.put(i, applyAppVersions[i]);
        }
        jsonObject.put("applyAppVersions", jsonArray);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return jsonObject.toString();
  }

  @Override
  public String toString() {
    return name + "-" + version;
  }

  public boolean isLocal() {
    return false;
  }

  public boolean isHotLoad() {
    return loadType == 1;
  }

  public String hostVersion() {
    if (!TextUtils.isEmpty(hostVersion)) {
      return hostVersion;
    }

    if (applyAppVersions == null || applyAppVersions.length == 0) {
      hostVersion = "";
      return hostVersion;
    }

    // Every entry, including the last, is followed by a comma: {"1.0","1.1"} becomes "1.0,1.1,",
    // which matchesEntry relies on.
    StringBuilder builder = new StringBuilder();
    for (String applyAppVersion : applyAppVersions) {
      builder.append(applyAppVersion).append(",");
    }

    hostVersion = builder.toString();
    return hostVersion;
  }

  public String sdkVersion() {
    if (!TextUtils.isEmpty(hostSdkVersion)) {
      return hostSdkVersion;
    }

    if (applySdkVersions == null || applySdkVersions.length == 0) {
      hostSdkVersion = "";
      return hostSdkVersion;
    }

    StringBuilder builder = new StringBuilder();
    for (String applySdkVersion : applySdkVersions) {
      builder.append(applySdkVersion).append(",");
    }

    hostSdkVersion = builder.toString();
    return hostSdkVersion;
  }

  public boolean extraVersion(String pluginName, String pluginVersion, String currentAppVersion,
      String currentSdkVersion) {
    try {
      // hostVersion() is passed to the same check as the arguments; the call also fills the cache
      // that checkVersions reads next.
      Preconditions.checkNotEmpty(pluginName, pluginVersion, currentAppVersion, this.name,
          this.version, this.hostVersion());
      return this.name.equals(pluginName) && this.version.equals(pluginVersion) && checkVersions(
          currentAppVersion, currentSdkVersion);
    } catch (RuntimeException e) {
      e.printStackTrace();
    }
    return false;
  }

  /**
   * Matching looks for a whole entry in the comma-joined lists, so it is an exact entry match,
   * not a substring test. An empty SDK list only matches an empty currentSdkVersion. A null current
   * version throws, and extraVersion catches it.
   */
  private boolean checkVersions(String currentAppVersion, String currentSdkVersion) {

    String hostAppVersions = hostVersion();
    String hostSdkVersions = sdkVersion();

    if (TextUtils.isEmpty(hostAppVersions) && TextUtils.isEmpty(hostSdkVersions)) {
      PluginLogUtil.e("QkAndPlugin", "params[currentAppVersion,currentSdkVersion] is illegal");
      return false;
    }

    return matchesEntry(hostAppVersions, currentAppVersion)
        && matchesEntry(hostSdkVersions, currentSdkVersion);
  }

  private static boolean matchesEntry(String joined, String value) {
    if (value.isEmpty()) {
      return joined.isEmpty();
    }
    // Prefixing a comma makes every entry comma-wrapped: joined "1.0,1.1," with value "1.1" tests
    // ",1.0,1.1,".contains(",1.1,"), which is true, while value "1" looks for ",1," and fails.
    return ("," + joined).contains("," + value + ",");
  }

  /**
   * Buckets keep the order in which each name first appears: [a-1, b-1, a-2] gives [[a-1, a-2],
   * [b-1]] before sorting. A null or empty input yields an empty list, never null.
   */
  public static List<List<RemotePlugin>> group(List<RemotePlugin> rawPlugins) {
    List<List<RemotePlugin>> resultPlugins = new ArrayList<>();
    if (rawPlugins == null || rawPlugins.isEmpty()) {
      return resultPlugins;
    }

    for (RemotePlugin rawPlugin : rawPlugins) {
      List<RemotePlugin> groupPlugins = getRemoteList(resultPlugins, rawPlugin);
      if (groupPlugins == null) {
        groupPlugins = new ArrayList<>();
        groupPlugins.add(rawPlugin);
        resultPlugins.add(groupPlugins);
      } else {
        groupPlugins.add(rawPlugin);
      }
    }

    PluginComparator comparator = new PluginComparator();
    for (List<RemotePlugin> remotePlugins : resultPlugins) {
      // Buckets of one need no sort; larger ones are sorted in place.
      if (remotePlugins != null && remotePlugins.size() > 1) {
        Collections.sort(remotePlugins, comparator);
      }
    }

    return resultPlugins;
  }

  /**
   * Linear scan against the first plugin of each bucket, since all members of a bucket share one
   * name; the incoming plugin's name must be non-null.
   */
  private static List<RemotePlugin> getRemoteList(List<List<RemotePlugin>> resultPlugins,
      RemotePlugin remotePlugin) {
    if (resultPlugins == null || resultPlugins.size() == 0) {
      return null;
    }
    for (final List<RemotePlugin> plugins : resultPlugins) {
      if (plugins == null || plugins.size() <= 0) {
        continue;
      }
      if (remotePlugin.name.equals(plugins.get(0).name)) {
        return plugins;
      }
    }
    return null;
  }
}
