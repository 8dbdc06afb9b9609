/*
 * Maps a union string to an ad source: case-insensitive "baidu" gives BaiDu, anything else, null
 * included, gives AdsAd.
 */
package com.norvarel.qukan.ad;

public enum AdTypeEnum  {
    AdsAd,
    BaiDu,
    CPC_SDK;

    public static AdTypeEnum parseByType(String value){
        if("baidu".equalsIgnoreCase(value)){
            return BaiDu;
        }else{
            return AdsAd;
        }
    }

}
