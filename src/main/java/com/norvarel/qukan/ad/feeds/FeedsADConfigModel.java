/*
 * Gson-mapped feed ad config for one cid, holding three string arrays read by the JSON names in
 * @SerializedName; only slot_id and isMultisdk have getters, and cpc_ad is reached through its
 * public field.
 */
package com.norvarel.qukan.ad.feeds;

import com.google.gson.annotations.SerializedName;

public class FeedsADConfigModel {
    @SerializedName("cid")
    public String cid;
    @SerializedName("slot_id")
    public String[] slotIds;
    @SerializedName("isMultisdk")
    public String[] isMultisdk;
    @SerializedName("cpc_ad")
    public String[] cpcAds;

    public String getCid() {
        return cid;
    }

    public String[] getSlotIds() {
        return slotIds;
    }

    public String[] getIsMultisdk() {
        return isMultisdk;
    }
}
