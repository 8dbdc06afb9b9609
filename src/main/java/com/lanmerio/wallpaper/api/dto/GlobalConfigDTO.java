/*
 * Holds the configuration returned by the cold-start endpoint, filled by Gson through the
 * @SerializedName keys on the fields rather than through the setters. The nested UpgradeDTO and
 * OpenScreenAdDTO carry the upgrade and screen-ad blocks, and OpenScreenAdDTO is reused for both
 * the open-screen and lock-screen ads. Keys missing from the JSON leave the Java defaults of 0,
 * false or null, so the object getters can return null.
 */
package com.lanmerio.wallpaper.api.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GlobalConfigDTO implements Serializable {

    @SerializedName("flag_sh")
    private int flagSh;
    @SerializedName("ad_enable")
    private boolean adEnable;
    /**
     * The JSON key super_link maps to a field named superLinkDTO, so its accessors are
     * getSuperLinkDTO and setSuperLinkDTO.
     */
    @SerializedName("super_link")
    private SuperLinkDTO superLinkDTO;
    /**
     * oss_url is kept as a raw string; no parsing or validation happens here.
     */
    @SerializedName("oss_url")
    private String ossUrl;
    @SerializedName("open_screen_ad")
    private OpenScreenAdDTO openScreenAd;
    @SerializedName("upgrade")
    private UpgradeDTO upgrade;
    /**
     * Same two-field shape as openScreenAd, an enable flag and an id, parsed from its own key.
     */
    @SerializedName("lock_screen_ad")
    private OpenScreenAdDTO lockScreenAd;

    public SuperLinkDTO getSuperLinkDTO() {
        return superLinkDTO;
    }

    public void setSuperLinkDTO(SuperLinkDTO superLinkDTO) {
        this.superLinkDTO = superLinkDTO;
    }

    public int getFlagSh() {
        return flagSh;
    }

    public void setFlagSh(int flagSh) {
        this.flagSh = flagSh;
    }

    public String getOssUrl() {
        return ossUrl;
    }

    public void setOssUrl(String ossUrl) {
        this.ossUrl = ossUrl;
    }

    /**
     * If the whole block is missing, this returns null rather than an instance with enable set to
     * false, so callers check for null before calling isEnable.
     */
    public OpenScreenAdDTO getOpenScreenAd() {
        return openScreenAd;
    }

    public void setOpenScreenAd(OpenScreenAdDTO openScreenAd) {
        this.openScreenAd = openScreenAd;
    }

    public UpgradeDTO getUpgrade() {
        return upgrade;
    }

    public void setUpgrade(UpgradeDTO upgrade) {
        this.upgrade = upgrade;
    }

    public boolean isAdEnable() {
        return adEnable;
    }

    public void setAdEnable(boolean adEnable) {
        this.adEnable = adEnable;
    }

    public OpenScreenAdDTO getLockScreenAd() {
        return lockScreenAd;
    }

    public void setLockScreenAd(OpenScreenAdDTO lockScreenAd) {
        this.lockScreenAd = lockScreenAd;
    }

    /**
     * Upgrade block holding version strings, a url, an md5 and info text, with dtu and platform
     * kept as given; every value is a String except is_force.
     */
    public static class UpgradeDTO implements Serializable {

        @SerializedName("dtu")
        private String dtu;
        @SerializedName("old_version")
        private String oldVersion;
        @SerializedName("new_version")
        private String newVersion;
        @SerializedName("url")
        private String url;
        @SerializedName("md5")
        private String md5;
        @SerializedName("info")
        private String info;
        /**
         * The force flag is an int, not a boolean; Gson reads a JSON number here, and a missing
         * key gives 0.
         */
        @SerializedName("is_force")
        private int isForce;
        @SerializedName("platform")
        private String platform;
        public String getPlatform() {
            return platform;
        }

        public void setPlatform(String platform) {
            this.platform = platform;
        }

        public String getDtu() {
            return dtu;
        }

        public void setDtu(String dtu) {
            this.dtu = dtu;
        }

        public String getOldVersion() {
            return oldVersion;
        }

        public void setOldVersion(String oldVersion) {
            this.oldVersion = oldVersion;
        }

        public String getNewVersion() {
            return newVersion;
        }

        public void setNewVersion(String newVersion) {
            this.newVersion = newVersion;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getMd5() {
            return md5;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        public int getIsForce() {
            return isForce;
        }

        public void setIsForce(int isForce) {
            this.isForce = isForce;
        }
    }

    public static class OpenScreenAdDTO implements Serializable {

        @SerializedName("enable")
        private boolean enable;
        @SerializedName("id")
        private String id;

        public boolean isEnable() {
            return enable;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
