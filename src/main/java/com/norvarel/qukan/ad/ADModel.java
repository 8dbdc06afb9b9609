/*
 * Gson-mapped ad configuration. The top level holds open-screen and video-ending settings plus
 * per-placement lists and banners, each mapped to a nested entity class. AdConfigManager keeps one
 * instance and sorts its ADEntity lists by position.
 */
package com.norvarel.qukan.ad;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ADModel implements Serializable {

    public static final int DEFAULT_REQUEST_COUNT_DOWN = 3;

    public static class ADEntity implements Serializable {
        private static final long serialVersionUID = 5675544201633540064L;
        @SerializedName("position")
        private int position;
        @SerializedName("slotId")
        public String slotId;
        @SerializedName("count")
        public int count;

        /**
         * A position of zero or below, including an absent JSON field, reads as 1, so such entries
         * sort first in AdConfigManager.
         */
        public int getPosition() {
            if (this.position <= 0) {
                return 1;
            }
            return position;
        }

    }

    /**
     * Unlike ADEntity, position here is a list and is exposed raw, with no clamping.
     */
    public static class ADTypeEntity implements Serializable {
        @SerializedName("position")
        public List<Integer> position;
        @SerializedName("slotId")
        public String slotId;
        @SerializedName("count")
        public int count;
    }

    /**
     * Field initializers act as defaults. Gson builds this class through its no-argument
     * constructor, so keys missing from the JSON leave requestCountDown at 3, colddown at 7200,
     * skipDay at 3 and skipEnable at 1.
     */
    public static class OpenScreenEntity implements Serializable {

        @SerializedName("request_countdown")
        private int requestCountDown = DEFAULT_REQUEST_COUNT_DOWN;
        @SerializedName("enable")
        private int enable;
        @SerializedName("slotId")
        private String slotId;
        @SerializedName("countdown")
        private int countdown;
        @SerializedName("colddown")
        private int colddown = 60 * 60 * 2;
        @SerializedName("skip_day")
        private int skipDay = 3;
        @SerializedName("skip_enable")
        private int skipEnable = 1;
        @SerializedName("video_slotId")
        private String videoSlotId;
        @SerializedName("video_countdown")
        private int videoCountdown;
        @SerializedName("logoUrl")
        private String logoUrl;
        @SerializedName("enable_csj_openscreen")
        private int enable_csj_openscreen;
        @SerializedName("enable_csj_openscreen_on")
        private String enable_csj_openscreen_on;
        @SerializedName("enable_csj_openscreen_off")
        private String enable_csj_openscreen_off;
        @SerializedName("CsjSlotid")
        private String CsjSlotid;
        @SerializedName("isMulti")
        private boolean isMulti;

        public int getCountdown() {
            return countdown;
        }

        public int getRequestCountDown() {
            return requestCountDown;
        }

        /**
         * Only the exact value 1 enables; 0, which is the default, or any other number reads as
         * disabled.
         */
        public boolean isEnable() {
            return enable == 1;
        }

        public String getSlotId() {
            return slotId;
        }

        /**
         * Because skipEnable defaults to 1, skipping stays enabled unless the JSON sends another
         * value.
         */
        public boolean isSkipEnable() {
            return skipEnable == 1;
        }

        public int getColddown() {
            return colddown;
        }

        public int getSkipDay() {
            return skipDay;
        }

        public String getVideoSlotId() {
            return videoSlotId;
        }

        public int getVideoCountdown() {
            return videoCountdown;
        }

        public String getLogoUrl() {
            return logoUrl;
        }

        /**
         * Returned as the raw int; unlike isEnable, no comparison against 1 is made here.
         */
        public int getEnable_csj_openscreen() {
            return enable_csj_openscreen;
        }

        public String getEnable_csj_openscreen_on() {
            return enable_csj_openscreen_on;
        }

        public String getEnable_csj_openscreen_off() {
            return enable_csj_openscreen_off;
        }

        public String getCsjSlotid() {
            return CsjSlotid;
        }

        /**
         * isMulti is a JSON boolean, unlike the int flags above, and stays false when absent.
         */
        public boolean getIsMulti() {
            return isMulti;
        }
    }


    /**
     * openScreen and videoEndingAds use the same entity type, so both share its defaults and
     * getters.
     */
    @SerializedName("openScreen")
    private OpenScreenEntity openScreen;

    @SerializedName("video_ending_ads_info")
    private OpenScreenEntity videoEndingAds;

    /**
     * 历史推送
     */
    @SerializedName("hour_hot")
    public List<ADEntity> hourHots;

    /**
     * 首页评论页推送广告
     */
    @SerializedName("comment_banner")
    public List<ADEntity> commentBanners;
    /**
     * 阅读页评论页推送广告
     */
    @SerializedName("hot_comment_banner")
    public List<ADEntity> hotCommentBanners;

    /**
     * banner广告
     */
    @SerializedName("article_banner")
    public ADTypeEntity articleBanner;
    /**
     * 视频详情banner
     */
    @SerializedName("video_banner")
    public ADTypeEntity video_banner;

    public OpenScreenEntity getOpenScreen() {
        return openScreen;
    }


    public OpenScreenEntity getVideoEndingAds() {
        return videoEndingAds;
    }

    private static final long serialVersionUID = -7361186860312119161L;
}
