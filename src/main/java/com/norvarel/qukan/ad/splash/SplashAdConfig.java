/*
 * Stores the open-screen ad settings in PreferenceUtil and rebuilds them as a SplashAdConfigModel,
 * then decides whether an ad may be shown now. setSplashAdConfigModel writes each field of the
 * server entity under a fixed key, or turns the enable state off. getSplashAdConfigModel reads
 * those keys back and returns null while the state is off. checkPrecondition takes that model and
 * applies two gates: a cooldown since the last show, and a number of days to skip after install.
 */
package com.norvarel.qukan.ad.splash;

import android.content.Context;

import com.norvarel.framework.core.utils.AppUtil;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.qukan.ad.ADModel;

import java.util.Calendar;

public class SplashAdConfig {
    /**
     * Plain value holder filled by getSplashAdConfigModel; SplashAd reads slotId, videoSlotId and
     * isMulti from it to choose its request.
     */
    public static class SplashAdConfigModel {
        public SplashAdConfigModel(String slotId, int countDown, int requestCountDown, int colddown, int skipDay) {
            this.slotId = slotId;
            this.countdown = countDown;
            this.requestCountDown = requestCountDown;
            this.colddown = colddown;
            this.skipDay = skipDay;
        }

        /**
         * 广告位id
         */
        public String slotId;
        /**
         * 图片展示的时长
         */
        public int countdown;
        /**
         * 超时时间
         */
        public int requestCountDown;

        public int videoCountdown;
        public String videoSlotId;
        /**
         * Cooldown in seconds; checkPrecondition multiplies it by 1000 to compare against the last
         * show time in milliseconds.
         */
        public int colddown;
        /**
         * Number of days, counted from midnight of the install day, during which checkPrecondition
         * refuses to show.
         */
        public int skipDay;
        public String logoUrl;
        public int enable_csj_openscreen;
        public long enable_csj_openscreen_on;
        public long enable_csj_openscreen_off;
        public String CsjSlotid;
        /**
         * True sends SplashAd down the multi-slot request path instead of the single-slot one.
         */
        public boolean isMulti;

        public void setVideoConfig(String videoSlotId, int videoCountdown) {
            this.videoSlotId = videoSlotId;
            this.videoCountdown = videoCountdown;
        }

        public void setUrl(String logoUrl) {
            this.logoUrl = logoUrl;
        }

        public void setEnable_csj_openscreen(int enable_csj_openscreen) {
            this.enable_csj_openscreen = enable_csj_openscreen;
        }

        public void setEnable_csj_openscreen_on(long enable_csj_openscreen_on) {
            this.enable_csj_openscreen_on = enable_csj_openscreen_on;
        }

        public void setEnable_csj_openscreen_off(long enable_csj_openscreen_off) {
            this.enable_csj_openscreen_off = enable_csj_openscreen_off;
        }

        public void setCsjSlotid(String csjSlotid) {
            CsjSlotid = csjSlotid;
        }

        public void setMulti(boolean multi) {
            isMulti = multi;
        }
    }

    /**
     * Returns null when the stored state is false or was never set, since it defaults to false.
     * Otherwise each missing key falls back to an empty string or zero.
     */
    public static SplashAdConfigModel getSplashAdConfigModel(Context context) {
        Boolean state = (Boolean) PreferenceUtil.getParam(context, "key_open_ad_state",
                false);
        if (!state) {
            return null;
        } else {
            String openAdSlotId = (String) PreferenceUtil.getParam(context, "key_open_ad_id",
                    "");
            int openAdCountDown = (int) PreferenceUtil.getParam(context, "key_open_ad_countdown",
                    0);
            String openVideoAdSlotId = (String) PreferenceUtil.getParam(context, "key_open_video_ad_id",
                    "");
            int openVideoAdCountDown = (int) PreferenceUtil.getParam(context, "key_open_ad_video_countdown", 0);
            int openAdRequestCountDown = (int) PreferenceUtil.getParam(context, "key_open_ad_request_countdown",
                    0);
            int colddown = (int) PreferenceUtil.getParam(context, "key_splash_ad_cold_down",
                    0);
            int skipDay = (int) PreferenceUtil.getParam(context, "key_splash_ad_skip_day",
                    0);
            String url = (String) PreferenceUtil.getParam(context, "key_splash_logoUrl", "");
            int enable_csj_openscreen = (int) PreferenceUtil.getParam(context, "enable_csj_openscreen",
                    0);
            // The on/off values are stored as strings and parsed with Long.parseLong below. The
            // default "0" gives 0, and a stored non-numeric string throws NumberFormatException.
            String enable_csj_openscreen_on = (String) PreferenceUtil.getParam(context, "enable_csj_openscreen_on", "0");
            String enable_csj_openscreen_off = (String) PreferenceUtil.getParam(context, "enable_csj_openscreen_off", "0");
            String CsjSlotid = (String) PreferenceUtil.getParam(context, "CsjSlotid", "");
            boolean isMulti= (boolean) PreferenceUtil.getParam(context, "ismulti", false);
            SplashAdConfigModel sp = new SplashAdConfigModel(openAdSlotId, openAdCountDown, openAdRequestCountDown,
                    colddown, skipDay);
            sp.setVideoConfig(openVideoAdSlotId, openVideoAdCountDown);
            sp.setUrl(url);
            sp.setEnable_csj_openscreen(enable_csj_openscreen);
            sp.setEnable_csj_openscreen_on(Long.parseLong(enable_csj_openscreen_on));
            sp.setEnable_csj_openscreen_off(Long.parseLong(enable_csj_openscreen_off));
            sp.setCsjSlotid(CsjSlotid);
            sp.setMulti(isMulti);

            return sp;

        }
    }

    /**
     * A null model or a null open-screen entity only writes the state as false and leaves the
     * other keys as they were. getSplashAdConfigModel ignores those keys while the state is false.
     */
    public static void setSplashAdConfigModel(Context context, ADModel adModel) {
        if (adModel == null) {
            // 停用启动广告
            PreferenceUtil.setParam(context, "key_open_ad_state", false);
        } else {
            ADModel.OpenScreenEntity openScreenEntity = adModel.getOpenScreen();
            if (openScreenEntity != null) {
                PreferenceUtil.setParam(context, "key_open_ad_id", openScreenEntity.getSlotId());
                PreferenceUtil.setParam(context, "key_open_video_ad_id", openScreenEntity.getVideoSlotId());
                // The enable flag comes from the entity itself, so a present entity can still turn
                // the ad off.
                PreferenceUtil.setParam(context, "key_open_ad_state", openScreenEntity.isEnable());
                PreferenceUtil.setParam(context, "key_open_ad_countdown", openScreenEntity.getCountdown());
                PreferenceUtil.setParam(context, "key_open_ad_video_countdown", openScreenEntity.getVideoCountdown());
                PreferenceUtil.setParam(context, "key_open_ad_request_countdown", openScreenEntity.getRequestCountDown());
                PreferenceUtil.setParam(context, "key_splash_ad_cold_down", openScreenEntity.getColddown());
                PreferenceUtil.setParam(context, "key_splash_ad_skip_day", openScreenEntity.getSkipDay());
                PreferenceUtil.setParam(context, "key_splash_logoUrl", openScreenEntity.getLogoUrl());
                PreferenceUtil.setParam(context, "enable_csj_openscreen", openScreenEntity.getEnable_csj_openscreen());
                PreferenceUtil.setParam(context, "enable_csj_openscreen_on", openScreenEntity.getEnable_csj_openscreen_on());
                PreferenceUtil.setParam(context, "enable_csj_openscreen_off", openScreenEntity.getEnable_csj_openscreen_off());
                PreferenceUtil.setParam(context, "CsjSlotid", openScreenEntity.getCsjSlotid());
                PreferenceUtil.setParam(context, "ismulti", openScreenEntity.getIsMulti());
            } else {
                PreferenceUtil.setParam(context, "key_open_ad_state", false);
            }
        }
    }

    /**
     * 功能描述： 判断前置条件
     *
     * @param context
     * @param adModel
     * @return
     */
    public static boolean checkPrecondition(Context context, SplashAdConfigModel adModel) {
        if (adModel == null) {
            return false;
        }
        // Example: a last show at 10:00:00 with colddown 300 gives 10:05:00, so a check at 10:03
        // returns false. With no recorded show, the default 0 puts the limit at the epoch plus the
        // cooldown, which passes. colddown * 1000 is computed as an int before it is added to the
        // long, so values above 2147483 seconds wrap.
        Calendar after = Calendar.getInstance();

        // 获取上一次启动广告展现的时间
        long lastShowTime = (long) PreferenceUtil.getParam(context, "key_splash_ad_show_begin", 0L);
        after.setTimeInMillis(lastShowTime + adModel.colddown * 1000);
        if (after.after(Calendar.getInstance())) return false;


        // An install time of zero or below skips the day gate and allows the ad.
        long installTime = AppUtil.getAppFirstInstallTime(context);
        if (installTime <= 0) {
            return true;
        } else {
            // The install time is moved to midnight of its day, with the milliseconds field kept,
            // and skipDay days are added. Example: installed at 15:00 on day D with skipDay 2, the
            // ad is allowed from 00:00 on D+2. skipDay 0 allows it at once.
            Calendar fai = Calendar.getInstance();
            fai.setTimeInMillis(installTime);
            fai.set(Calendar.HOUR_OF_DAY, 0);
            fai.set(Calendar.MINUTE, 0);
            fai.set(Calendar.SECOND, 0);
            fai.add(Calendar.DAY_OF_YEAR, adModel.skipDay);
            return !(System.currentTimeMillis() < fai.getTimeInMillis());
        }
    }
}
