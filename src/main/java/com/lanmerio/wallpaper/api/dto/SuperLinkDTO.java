/*
 * Describes the super_link block of the global config, decoded by Gson. Lombok's @Data generates
 * getters, setters, equals, hashCode and toString at compile time, alongside the public fields.
 */
package com.lanmerio.wallpaper.api.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.Data;

@Data
public class SuperLinkDTO implements Serializable {

    @SerializedName("type")
    public int type;
    @SerializedName("page")
    public String page;
    @SerializedName("image_url")
    public String imageUrl;
    @SerializedName("info")
    public Info info;

    @Data
    public static class Info implements Serializable {
        @SerializedName("account_id")
        public String accountId;
        @SerializedName("campaign_id")
        public String campaignId;
        @SerializedName("adgroup_id")
        public String adgroupId;
        @SerializedName("ad_id")
        public String adId;
        @SerializedName("channel_id")
        public String channelId;
        @SerializedName("report_time")
        public String reportTime;
        @SerializedName("category_id")
        public String categoryId;
        @SerializedName("product_id")
        public String productId;
        @SerializedName("extension_id")
        public String extensionId;
        @SerializedName("platform")
        public String platform;


    }
}
