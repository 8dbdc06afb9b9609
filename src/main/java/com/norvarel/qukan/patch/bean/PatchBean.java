package com.norvarel.qukan.patch.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The MANIFEST.MF inside a patch zip: what it contains and how to start it.
 */
public class PatchBean {

    public final int type;
    public final String name;
    public final String version;
    /**
     * The dex files, merged into one string as ValueUtil.expend reads it.
     */
    public final String dexName;
    public final String dexMd5;
    /**
     * Folder of native libraries inside the patch, empty when it has none.
     */
    public final String nativeLibPath;
    public final String entryClass;
    public final String entryMethod;

    /**
     * name, version and dexName are required.
     */
    public PatchBean(JSONObject json) throws JSONException {
        type = json.optInt("type", 0);
        name = json.getString("name");
        version = json.getString("version");
        dexName = json.getString("dexName");
        dexMd5 = json.optString("dexMd5");
        nativeLibPath = json.optString("nativeLibPath");
        entryClass = json.optString("entryClass");
        entryMethod = json.optString("entryMethod");
    }
}
