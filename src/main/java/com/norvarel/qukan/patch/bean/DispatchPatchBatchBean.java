package com.norvarel.qukan.patch.bean;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The patch list for one app version, as pulled from the server and cached (toJsonQuality).
 */
public class DispatchPatchBatchBean {

    public final String applyVersionName;
    public final int applyVersionCode;
    public final List<DispatchPatchBean> patchBeanList = new LinkedList<>();

    public DispatchPatchBatchBean(String applyVersionName, int applyVersionCode) {
        this.applyVersionName = applyVersionName;
        this.applyVersionCode = applyVersionCode;
    }

    /**
     * Reads what toJsonQuality wrote.
     */
    public DispatchPatchBatchBean(JSONObject json) throws JSONException {
        this(json.getString("applyVersionName"), json.getInt("applyVersionCode"));
        JSONArray patches = json.getJSONArray("patches");
        for (int i = 0; i < patches.length(); i++) {
            patchBeanList.add(new DispatchPatchBean(patches.getJSONObject(i)));
        }
    }

    public int getCount() {
        return patchBeanList.size();
    }

    /**
     * Patch name to version.
     */
    public Map<String, String> getPatchVersionMap() {
        Map<String, String> map = new HashMap<>();
        for (DispatchPatchBean bean : patchBeanList) {
            map.put(bean.patchName, bean.patchVersion);
        }
        return map;
    }

    /**
     * The patches whose names are given, in list order.
     */
    public List<DispatchPatchBean> query(Collection<String> patchNames) {
        List<DispatchPatchBean> result = new LinkedList<>();
        for (DispatchPatchBean bean : patchBeanList) {
            if (patchNames.contains(bean.patchName)) {
                result.add(bean);
            }
        }
        return result;
    }

    /**
     * The JSON text of this list, or "" when it cannot be written.
     */
    public String toJsonQuality() {
        try {
            JSONObject json = new JSONObject();
            json.put("applyVersionName", applyVersionName);
            json.put("applyVersionCode", applyVersionCode);
            JSONArray patches = new JSONArray();
            for (DispatchPatchBean bean : patchBeanList) {
                patches.put(bean.toJSONObject());
            }
            json.put("patches", patches);
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }
}
