package com.norvarel.qukan.utils.http;

import android.support.annotation.Nullable;

import java.util.List;

/**
 * HttpDNS lookups and their settings. Lookups may return null when there is no answer.
 */
public interface IHttpdnsService {

    void init();

    void setLogEnabled(boolean enabledLog);

    void setPreResolveHosts(List<String> hosts);

    @Nullable
    String lookupIp(String host);

    @Nullable
    String[] lookupIps(String host);

    @Nullable
    String[] lookupIpv4Ips(String host);

    void setExpiredIPEnabled(boolean enable);

    void setCachedIPEnabled(boolean enable);

    void setPreResolveAfterNetworkChanged(boolean enable);

    void setTimeoutInterval(int timeoutInterval);

    void setHTTPSRequestEnabled(boolean enable);
}
