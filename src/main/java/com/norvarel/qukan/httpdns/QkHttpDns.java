package com.norvarel.qukan.httpdns;

import android.content.Context;

public class QkHttpDns {

    public static IHttpDnsApi getApi(Context context) {
        return AliHttpDnsManager.getInstance(context);
    }
}
