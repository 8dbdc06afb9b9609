/*
 * Holds the identifiers of one ad report (slot, ad id, pvid, union and a list of imps strings) and
 * converts it to and from a JSONObject keyed by the FILED_ constants. toJSON and parse reverse
 * each other, except that missing values come back as empty strings and an empty imps list comes
 * back as null.
 */
package com.norvarel.qukan.ad.report;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdsReportModel implements Serializable {

    /**
     * serializable id
     */
    private static final long serialVersionUID = 2641778979325131244L;

    private String adid;

    private String slot;

    private String pvid;

    private String union;

    private String[] imps;

    public static final String FILED_ADID = "adid";

    public static final String FILED_SLOT = "slot";

    public static final String FILED_PVID = "pvid";

    public static final String FILED_UNION = "union";

    public static final String FILED_IMPS = "r_imps";

    public static final String ACTION_CLICK = "click";
    public static final String ACTION_SHOW = "show";
    public static final String ACTION_REQUEST_SUCCESS = "download";

    public AdsReportModel(String slot, String adid, String pvid, String union, String[] imps) {
        this.adid = adid;
        this.slot = slot;
        this.pvid = pvid;
        this.union = union;
        this.imps = imps;
    }

    /**
     * r_imps is always written, as an empty array when imps is null or empty. JSONObject.put drops
     * a key whose value is null, so parse later reads that field as an empty string; a null slot
     * produces no slot key and parses back to an empty slot.
     */
    public JSONObject toJSON() throws JSONException {
        JSONObject object = new JSONObject();
        object.put(FILED_SLOT, slot);
        object.put(FILED_ADID, adid);
        object.put(FILED_PVID, pvid);
        object.put(FILED_UNION, union);
        JSONArray array = new JSONArray();
        if (imps != null && imps.length > 0) {
            for (String imp : imps) {
                array.put(imp);
            }
        }
        object.put(FILED_IMPS, array);
        return object;
    }

    public static AdsReportModel parse(JSONObject object) {
        String slot = object.optString(FILED_SLOT);
        String adid = object.optString(FILED_ADID);
        String pvid = object.optString(FILED_PVID);
        String union = object.optString(FILED_UNION);
        String[] imps = null;
        JSONArray array = object.optJSONArray(FILED_IMPS);
        // An absent or empty r_imps array leaves imps null, so an empty array written by toJSON
        // comes back as null.
        if (array != null && array.length() > 0) {
            imps = new String[array.length()];
            for (int i = 0, len = imps.length; i < len; i++) {
                imps[i] = array.optString(i);
            }
        }
        return new AdsReportModel(slot, adid, pvid, union, imps);
    }


    public String getAdid() {
        return adid;
    }

    public String getSlot() {
        return slot;
    }

    public String getPvid() {
        return pvid;
    }

    public void setPvid(String pvid) {
        this.pvid = pvid;
    }

    public String getUnion() {
        return union;
    }

    public String[] getImps() {
        return imps;
    }
}
