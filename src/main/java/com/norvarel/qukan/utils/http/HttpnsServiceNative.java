/*
 * Singleton facade over the HttpDNS service that picks its implementation once, by Android API
 * level, when the class initializes. Every method forwards its arguments and result unchanged to
 * that chosen delegate, so behavior depends only on which delegate was built.
 */
package com.norvarel.qukan.utils.http;

import android.os.Build;
import android.support.annotation.Nullable;

import java.util.List;

public class HttpnsServiceNative implements IHttpdnsService {

    /**
     * Created eagerly at class initialization, and the private constructor keeps it the only
     * instance.
     */
    public static final IHttpdnsService INSTANCE = new HttpnsServiceNative();

    private final IHttpdnsService mService;

    private HttpnsServiceNative() {
        // LOLLIPOP_MR1 is API 22, so devices on 22 or lower get the no-op service and devices on
        // 23 or higher get the real one.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            mService = new HttpnsServiceEmpty();
        } else {
            mService = new HttpnsServiceReal();
        }
    }

    @Override
    public void init() {
        mService.init();
    }

    @Override
    public void setLogEnabled(boolean enabledLog) {
        mService.setLogEnabled(enabledLog);
    }

    @Override
    public void setPreResolveHosts(List<String> hosts) {
        mService.setPreResolveHosts(hosts);
    }

    @Nullable
    @Override
    public String lookupIp(String host) {
        return mService.lookupIp(host);
    }

    @Nullable
    @Override
    public String[] lookupIps(String host) {
        return mService.lookupIps(host);
    }

    @Nullable
    @Override
    public String[] lookupIpv4Ips(String host) {
        return mService.lookupIpv4Ips(host);
    }

    @Override
    public void setExpiredIPEnabled(boolean enable) {
        mService.setExpiredIPEnabled(enable);
    }

    @Override
    public void setCachedIPEnabled(boolean enable) {
        mService.setCachedIPEnabled(enable);
    }

    @Override
    public void setPreResolveAfterNetworkChanged(boolean enable) {
        mService.setPreResolveAfterNetworkChanged(enable);
    }

    @Override
    public void setTimeoutInterval(int timeoutInterval) {
        mService.setTimeoutInterval(timeoutInterval);
    }

    @Override
    public void setHTTPSRequestEnabled(boolean enable) {
        mService.setHTTPSRequestEnabled(enable);
    }
}
