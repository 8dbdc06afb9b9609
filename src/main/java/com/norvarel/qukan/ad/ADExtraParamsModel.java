/*
 * Builds the extra targeting parameters sent with an ad request. The constructor sets channel and
 * a first-page flag, then reads location, network state and cached user extras from ADExtrasCache;
 * Gson then serializes the annotated fields.
 */
package com.norvarel.qukan.ad;

import android.app.Application;

import com.google.gson.annotations.SerializedName;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.location.LocationResolver;
import com.norvarel.framework.core.utils.NetworkUtil;
import com.norvarel.framework.core.utils.StringUtil;

import java.io.Serializable;
import java.util.List;

public class ADExtraParamsModel implements Serializable {

    // 当前请求的频道
    @SerializedName("channel")
    private String channel;
    // 是否是首页请求广告
    @SerializedName("firstpage")
    private int firstpage;
    @SerializedName("isp")
    private String isp;
    @SerializedName("age")
    private int age;
    @SerializedName("sex")
    private int sex;

    @SerializedName("keyword")
    private List<String> keyword;
    @SerializedName("lat")
    private double lat;
    @SerializedName("lon")
    private double lon;
    @SerializedName("network")
    private int network;

    /**
     * Marked transient, so neither Gson nor Java serialization writes it; it lives only in memory
     * through its setter and getter.
     */
    private transient int requestCount;

    public ADExtraParamsModel(String channel, boolean isFirstpage) {
        this.channel = channel;
        this.firstpage = isFirstpage ? 1 : 0;
        Application context = App.get();
        // Without an application context only channel and firstpage are set, and every other field
        // keeps its default of 0 or null.
        if (context == null) {
            return;
        }
        double[] location = LocationResolver.getBDLocation(context);
        int network = 0;
        int networkType = NetworkUtil.getNetworkState(context);
        // Network states 1 to 4 pass through unchanged; any other value leaves network at 0.
        switch (networkType) {
            case 1:
                network = 1;
                break;
            case 2:
                network = 2;
                break;
            case 3:
                network = 3;
                break;
            case 4:
                network = 4;
                break;
        }
        String mccMnc = ADExtrasCache.getExtra("MCCMNC");
        isp = mccMnc;
        age = StringUtil.getInt(ADExtrasCache.getExtra("user_age"));
        // The cached sex code is swapped: 1 becomes 2 and 2 becomes 1, while anything else,
        // including a missing extra, becomes 0.
        switch (StringUtil.getInt(ADExtrasCache.getExtra("user_sex"))) {
            case 1:
                sex = 2;
                break;
            case 2:
                sex = 1;
                break;
            default:
                sex = 0;
                break;
        }
        this.network = network;
        lat = location[0];
        lon = location[1];

    }

    public String getChannel() {
        return channel;
    }

    public int getFirstpage() {
        return firstpage;
    }

    public void setRequestCount(int requestCount) {
        this.requestCount = requestCount;
    }

    public int getRequestCount() {
        return requestCount;
    }

    /**
     * Positions 0 to 6 count as first page; for example 6 gives true and 7 gives false.
     */
    public static boolean isFirstPage(int position) {
        return position < 7;
    }
}
