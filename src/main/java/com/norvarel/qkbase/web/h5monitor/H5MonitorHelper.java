/*
 * Keeps two JSON-array lists in MmkvUtil storage: integer cids under one key and raw JSON-object
 * strings under another. The put methods read the stored array, append the value only if it is
 * absent, and rewrite the whole array. The query methods parse the array again on every call. URL
 * lookups cut off the query string and compare the result for exact equality with each stored
 * object's "url" field; getTargetUrlsKey returns that entry's "key" field. A lookup can only hit
 * after putJsonString has stored a matching entry, and nothing here ever removes one.
 */
package com.norvarel.qkbase.web.h5monitor;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.core.utils.MmkvUtil;
import com.norvarel.platform.log.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class H5MonitorHelper {

    private static final String TAG="H5MonitorHelper";

    /**
     * Taken when the singleton is built. The put methods fetch it again if it is null, but the
     * query methods use it directly.
     */
    private MmkvUtil mmkv = MmkvUtil.getInstance();

    private H5MonitorHelper() {
    }

    public static class SingletonHolder {
        /**
         * Created when the holder class is first loaded, which happens on the first getInstance
         * call, so the JVM's class initialization builds exactly one instance.
         */
        private static H5MonitorHelper instance = new H5MonitorHelper();

        private SingletonHolder() {
        }
    }

    public static H5MonitorHelper getInstance() {
        return H5MonitorHelper.SingletonHolder.instance;
    }

    /**
     * cid 入缓存
     *
     * @param cid
     */
    public void putCidInteger(Integer cid) {
        if (mmkv == null) {
            mmkv = MmkvUtil.getInstance();
        }
        if (cid == null) {
            return;
        }

        String sp = mmkv.getString("h5_monitor_mmkv_cid_key");
        // An empty store starts a fresh one-element list. For example, putCidInteger(5) stores
        // "[5]", then putCidInteger(7) stores "[5,7]", and a second putCidInteger(5) leaves
        // "[5,7]" unchanged.
        if (TextUtils.isEmpty(sp)) {

            List<Integer> list = new ArrayList<Integer>();
            list.add(cid);
            String json = JSONUtils.toJSON(list);
            mmkv.putString("h5_monitor_mmkv_cid_key", json);
        } else {
            List<Integer> list = JSONUtils.toListObj(sp, Integer.class);
            // If the stored text does not parse into a list, the new cid is dropped and storage is
            // left as it was.
            if (list != null) {
                if (!list.contains(cid)) {
                    list.add(cid);
                    String json = JSONUtils.toJSON(list);
                    mmkv.putString("h5_monitor_mmkv_cid_key", json);
                }
            }
        }
    }

    /**
     * 判断 cid 是否在缓存中
     *
     * @param cid
     */
    public boolean isHitH5MonitorCid(Integer cid) {
        if (cid == null) {
            return false;
        }
        String sp = mmkv.getString("h5_monitor_mmkv_cid_key");
        if (TextUtils.isEmpty(sp)) {
            return false;
        } else {
            List<Integer> list = JSONUtils.toListObj(sp, Integer.class);
            // List.contains compares with equals, so a boxed Integer matches by value, not by
            // identity.
            if (list != null && list.contains(cid)) {
                LogUtils.d("h5monitor", "命中了cid=" + cid);
                return true;
            } else {
                LogUtils.d("h5monitor", "没命中了cid=" + cid);
                return false;
            }
        }
    }


    public void putJsonString(String jsonStr) {
        if (mmkv == null) {
            mmkv = MmkvUtil.getInstance();
        }
        // Null or empty input is ignored, so the stored list never gains an empty entry from this
        // method.
        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }


        LogUtils.d("h5monitor", "json str=" + jsonStr);
        String mmkvCache = mmkv.getString("h5_monitor_mmkv_key");
        if (TextUtils.isEmpty(mmkvCache)) {
            //缓存的对象为空，直接缓存

            List<String> list = new ArrayList<String>();
            list.add(jsonStr);
            String json = JSONUtils.toJSON(list);
            mmkv.putString("h5_monitor_mmkv_key", json);
        } else {
            List<String> list = JSONUtils.toListObj(mmkvCache, String.class);
            if (list != null) {
                // Duplicates are found by exact string equality, so the same JSON object written
                // with different key order or spacing is stored twice.
                if (!list.contains(jsonStr)) {
                    list.add(jsonStr);
                    String json = JSONUtils.toJSON(list);
                    mmkv.putString("h5_monitor_mmkv_key", json);
                }
            }
        }
    }

    /**
     * 判断url是否需要监控页面
     */
    public boolean isHitH5MonitorUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        if (url != null) {
            // Only the part before the first "?" is compared, so "a/b?x=1" becomes "a/b". A "#"
            // fragment with no "?" before it stays in the compared url.
            int index = url.indexOf("?");
            if (-1 != index) {
                url = url.substring(0, index);
            }
        } else {
            url = "";
        }
        String sp = mmkv.getString("h5_monitor_mmkv_key");
        if (TextUtils.isEmpty(sp)) {
            return false;
        }
        LogUtils.d("h5monitor", "isHitH5MonitorUrl sp=" + sp);
        List<String> list = JSONUtils.toListObj(sp, String.class);
        if (list == null || list.isEmpty()) {
            return false;
        }
        for (String next : list) {
            LogUtils.d("h5monitor,next=" + next);
            if (TextUtils.isEmpty(next)) {
                continue;
            }
            try {
                // Every stored entry must parse as a JSON object. A malformed entry is printed and
                // skipped, and the loop goes on. optString returns "" for a missing "url", so such
                // entries are skipped too.
                JSONObject jo = new JSONObject(next);
                String targetUrl = jo.optString("url");

                if (TextUtils.isEmpty(targetUrl)) {
                    continue;
                }
                // The first matching entry in insertion order decides the result.
                if (targetUrl.equals(url)) {
                    return true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 拿到对应key
     */
    public String getTargetUrlsKey(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        if (url != null) {
            int index = url.indexOf("?");
            if (-1 != index) {
                url = url.substring(0, index);
            }
        } else {
            url = "";
        }
        String sp = mmkv.getString("h5_monitor_mmkv_key");
        if (TextUtils.isEmpty(sp)) {
            return "";
        }
        List<String> list = JSONUtils.toListObj(sp, String.class);
        if (list == null || list.isEmpty()) {
            return "";
        }
        for (String next : list) {
            LogUtils.d("h5monitor,getTargetUrlsKey next=" + next);
            if (TextUtils.isEmpty(next)) {
                continue;
            }
            try {
                JSONObject jo = new JSONObject(next);
                String targetUrl = jo.optString("url");
                // optString gives "" when "key" is missing, so a matched entry without a key
                // returns the same value as no match at all.
                String key = jo.optString("key");

                if (TextUtils.isEmpty(targetUrl)) {
                    continue;
                }
                if (targetUrl.equals(url)) {
                    LogUtils.d("h5monitor","===key="+key);
                    return key;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

}
