/*
 * Exposes the Alibaba HttpDns service through IHttpDnsApi as a process-wide singleton. The private
 * constructor obtains the service once from the application context and keeps it in a final field.
 * Each method re-reads that field and returns null or does nothing if it is null; otherwise it
 * hands its argument to the matching service call. Host lookups use the service's asynchronous
 * variants.
 */
package com.norvarel.qukan.httpdns;

import android.content.Context;

import com.alibaba.sdk.android.httpdns.HttpDns;
import com.alibaba.sdk.android.httpdns.HttpDnsService;

import java.util.ArrayList;
import java.util.List;

public class AliHttpDnsManager implements IHttpDnsApi {

    private final HttpDnsService service;
    private static AliHttpDnsManager instance;
    private final static Object lock = new Object();

    private AliHttpDnsManager(Context context
    ) {
        this.service = HttpDns.getService(
                context, "YOUR_ACCOUNT_ID", "YOUR_SECRET_KEY");
    }

    private HttpDnsService getService() {
        return this.service;
    }

    // 单例
    public static AliHttpDnsManager getInstance(Context context) {
        // Unlocked fast path. The repeated check under the lock stops two racing first callers
        // from creating two services. Once the instance exists, later callers' contexts are
        // ignored.
        if (instance != null) {
            return instance;
        }
        synchronized (lock) {
            if (instance != null) {
                return instance;
            }
            // Only the application context is handed to the service, so an Activity passed in is
            // not kept alive by the singleton.
            instance = new AliHttpDnsManager(context.getApplicationContext());
            return instance;
        }
    }

    @Override
    public void enableIPv6(boolean enable) {
        HttpDnsService service = getService();
        if (service != null) {
            service.enableIPv6(enable);
        }
    }

    @Override
    public String getIPv6ByHostAsync(String hostName) {
        HttpDnsService service = getService();
        // Returns null when the service is missing; otherwise returns whatever the service's async
        // lookup returns.
        return service == null ? null : service.getIPv6ByHostAsync(hostName);
    }

    @Override
    public String lookupIp(final String host) {
        HttpDnsService service = getService();
        return service == null ? null : service.getIpByHostAsync(host);
    }

    @Override
    public String[] lookupIps(final String host) {
        HttpDnsService service = getService();
        return service == null ? null : service.getIpsByHostAsync(host);
    }

    @Override
    public void setCachedIPEnabled(boolean enable) {
        HttpDnsService service = getService();
        if (service != null) {
            service.setCachedIPEnabled(enable);
        }
    }

    @Override
    public void setExpiredIPEnabled(boolean enable) {
        HttpDnsService service = getService();
        if (service != null) {
            service.setExpiredIPEnabled(enable);
        }
    }

    @Override
    public void setHTTPSRequestEnabled(boolean enable) {
        HttpDnsService service = getService();
        if (service != null) {
            service.setHTTPSRequestEnabled(enable);
        }
    }

    @Override
    public void setLogEnabled(boolean enable) {
        HttpDnsService service = getService();
        if (service != null) {
            service.setLogEnabled(enable);
        }
    }

    @Override
    public void setPreResolveAfterNetworkChanged(boolean enable) {
        HttpDnsService service = getService();
        if (service != null) {
            service.setPreResolveAfterNetworkChanged(enable);
        }
    }

    @Override
    public void setPreResolveHosts(List<String> hosts) {
        HttpDnsService service = getService();
        if (service != null && hosts != null) {
            // The service call takes an ArrayList, so an ArrayList is passed as is and any other
            // List is copied into one. A null list is ignored.
            if (hosts instanceof ArrayList<?>) {
                service.setPreResolveHosts(
                        (ArrayList<String>) hosts);
            } else {
                service.setPreResolveHosts(
                        new ArrayList<>(hosts));
            }
        }
    }

    @Override
    public void setTimeoutInterval(int interval) {
        HttpDnsService service = getService();
        if (service != null) {
            // Passed through unchanged; no range check is made here.
            service.setTimeoutInterval(interval);
        }
    }

}
