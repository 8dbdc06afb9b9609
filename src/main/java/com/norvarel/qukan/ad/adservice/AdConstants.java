/*
 * Shared ad constants: slot IDs for image recommendation, feed video and CPC placements, the ad
 * type string "baidu", a flag key for large brand ads, a bottom banner position value and the
 * monitoring configuration URL.
 */
package com.norvarel.qukan.ad.adservice;

public class AdConstants {

    public static final String SOLAT_ID_IMAGE_RECOMMED_LAST_AD = "7398689";
    public static final String SOLAT_ID_IMAGE_RECOMMED_LIST_AD = "7679041";
    public static final String SOLAT_ID_FEEDS_VIDEO_AD = "7067108";
    public static final String SOLAT_ID_CPC_MARKETD = "7390400";
    public static final String AD_TYPE_BD = "baidu";

    //产品大图展示广告标志
    public static final String IS_FANCY_BRAND_AD = "isFancyBrandAd";
    // Banner 位置在底部
    public static final int BOTTOMING = 2;
    //monitor配置文件
    public static final String MMA_CONFIG_URL_03 = "https://cdn.ads-service.example/nsdk/res/config/qukancfg/mmasdkconfig03.xml";
}
