package com.norvarel.qukan.patch.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One patch the server hands out: where to get it and how to check it.
 */
public class DispatchPatchBean {

    public final String patchName;
    public final String patchVersion;
    public final long patchID;
    public final long strategyID;
    public final String patchUrl;
    public final String patchMd5;
    /**
     * Size of the patch file in bytes.
     */
    public final long length;
    /**
     * Installed with a download at startup too, not only when already on disk.
     */
    public final boolean force;

    private DispatchPatchBean(String patchName, String patchVersion, long patchID, long strategyID,
                              String patchUrl, String patchMd5, long length, boolean force) {
        this.patchName = patchName;
        this.patchVersion = patchVersion;
        this.patchID = patchID;
        this.strategyID = strategyID;
        this.patchUrl = patchUrl;
        this.patchMd5 = patchMd5;
        this.length = length;
        this.force = force;
    }

    /**
     * name and version are required.
     */
    public DispatchPatchBean(JSONObject json) throws JSONException {
        this(json.getString("name"), json.getString("version"), json.optLong("pkgId"), json.optLong("sid"),
                json.optString("url"), json.optString("md5"), json.optLong("size"), json.optBoolean("force"));
    }

    /**
     * A bean for a patch that comes with the app rather than from the server.
     */
    public static DispatchPatchBean mock(String patchName, String patchVersion, long patchID, long strategyID) {
        return new DispatchPatchBean(patchName, patchVersion, patchID, strategyID, "", "", 0, false);
    }

    JSONObject toJSONObject() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("name", patchName);
        json.put("version", patchVersion);
        json.put("pkgId", patchID);
        json.put("sid", strategyID);
        json.put("url", patchUrl);
        json.put("md5", patchMd5);
        json.put("size", length);
        json.put("force", force);
        return json;
    }
}
