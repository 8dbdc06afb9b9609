// Stand-in for the Alibaba Cloud HTTPDNS SDK (not served): the service interface its callers use.
package com.alibaba.sdk.android.httpdns;

import java.util.ArrayList;

public interface HttpDnsService {

    void enableIPv6(boolean enable);

    String getIPv6ByHostAsync(String host);

    String getIpByHostAsync(String host);

    String[] getIpsByHostAsync(String host);

    void setCachedIPEnabled(boolean enable);

    void setExpiredIPEnabled(boolean enable);

    void setHTTPSRequestEnabled(boolean enable);

    void setLogEnabled(boolean enable);

    void setPreResolveAfterNetworkChanged(boolean enable);

    void setPreResolveHosts(ArrayList<String> hosts);

    void setTimeoutInterval(int timeoutInterval);
}
