/*
 * No-op IHttpdnsService that HttpnsServiceNative picks on API level 22 and below. Every setter and
 * init does nothing, the two general lookups return null, and the IPv4 lookup returns an empty
 * array.
 */
package com.norvarel.qukan.utils.http;

import android.support.annotation.Nullable;

import java.util.List;

class HttpnsServiceEmpty implements IHttpdnsService {
    @Override
    public void init() {
    }

    @Override
    public void setLogEnabled(boolean enabledLog) {
    }

    @Override
    public void setPreResolveHosts(List<String> hosts) {
    }

    @Nullable
    @Override
    public String lookupIp(String host) {
        return null;
    }

    @Nullable
    @Override
    public String[] lookupIps(String host) {
        // A null here makes DnsWrapper's HttpDNS path return null for the host.
        return null;
    }

    @Nullable
    @Override
    public String[] lookupIpv4Ips(String host) {
        // Returns an empty array instead of null, so callers that loop over the result see zero
        // addresses.
        return new String[0];
    }

    @Override
    public void setExpiredIPEnabled(boolean enable) {
    }

    @Override
    public void setCachedIPEnabled(boolean enable) {
    }

    @Override
    public void setPreResolveAfterNetworkChanged(boolean enable) {
    }

    @Override
    public void setTimeoutInterval(int timeoutInterval) {
    }

    @Override
    public void setHTTPSRequestEnabled(boolean enable) {
    }
}
