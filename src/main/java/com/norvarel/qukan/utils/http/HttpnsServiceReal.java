/*
 * Real HttpDNS service that delegates to the QkHttpDns API, configured from the "scx_httpdns"
 * feature's config object. init must run first: it applies the cache, expiry, network-change and
 * pre-resolve options, enables IPv6, and loads the per-host IPv6 list. Lookups for hosts in that
 * list first try an IPv6 address, which is used only when isDeviceInIPv6 confirms that the device
 * routes IPv6; otherwise they fall back to the regular lookup. That confirmation is cached in
 * mIsDeviceSupportIpv6, which a connectivity receiver clears on reconnect and lookupIpv4Ips forces
 * to false.
 */
package com.norvarel.qukan.utils.http;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.service.QKServiceManager;
import com.norvarel.framework.core.utils.NetworkUtil;
import com.norvarel.qukan.bizswitch.ISwitchService;
import com.norvarel.qukan.bizswitch.model.FeaturesItemModel;
import com.norvarel.qukan.httpdns.IHttpDnsApi;
import com.norvarel.qukan.httpdns.QkHttpDns;
import com.norvarel.qukan.report.impl.ReportServiceSwitch;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class HttpnsServiceReal implements IHttpdnsService {
    private static final boolean DEBUG = false;
    private static final String SCX_HTTPDNS = "scx_httpdns";

    private static final String EXPIRED_IP = "expiredIp";
    private static final String CACHED_IP = "cachedIp";
    private static final String AUTO_CHANGE = "autoChange";
    private static final String HOST_LIST = "preHostList";

    private static final String IPV6_ENABLE = "ipv6Enable";
    private static final String IPV6_LIST = "ipv6List";
    /**
     * Stays null until init reads ipv6List from the config, and while null every lookup takes the
     * regular path.
     */
    private List<String> ipv6List = null;

    private Context getCtx() {
        return App.get();
    }

    /**
     * Three states: null means unknown and is checked again, while true or false is reused until
     * reset.
     */
    private Boolean mIsDeviceSupportIpv6 = null;

    /**
     * Does nothing unless the feature item exists, has enable 1 and carries a config object, so
     * ipv6List stays null in those cases.
     */
    @Override
    public void init() {
        FeaturesItemModel item = QKServiceManager.get(ISwitchService.class).getFeaturesItem(SCX_HTTPDNS);
        if (item == null || item.enable != 1) {
            return;
        }
        JsonObject config = item.getConfig();
        if (config == null) {
            return;
        }
        IHttpDnsApi api = QkHttpDns.getApi(getCtx());
        api.setLogEnabled(App.isDebug());
        api.setCachedIPEnabled(isChildEnable(config, CACHED_IP));
        api.setPreResolveAfterNetworkChanged(isChildEnable(config, AUTO_CHANGE));
        api.setExpiredIPEnabled(isChildEnable(config, EXPIRED_IP));
        List<String> hosts = getList(config, HOST_LIST);
        if (hosts != null && hosts.size() > 0) {
            api.setPreResolveHosts(hosts);
        }
        api.enableIPv6(isChildEnable(config, IPV6_ENABLE));
        // Set on each call to init, and each call also registers another connectivity receiver.
        ipv6List = getList(config, IPV6_LIST);

        // forget the cached IPv6 state whenever the network reconnects
        getCtx().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Clearing the cache only on a connected state means the next IPv6 lookup
                // re-probes on the new network.
                if (NetworkUtil.isNetworkConnected(context))
                    mIsDeviceSupportIpv6 = null;
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Converts every element with getAsString, so a number such as 5 becomes "5". An empty array
     * gives an empty list, not null.
     */
    private List<String> getList(JsonObject config, String key) {
        if (config == null) {
            return null;
        }
        JsonElement element = config.get(key);
        if (element == null || !element.isJsonArray()) {
            return null;
        }
        ArrayList<String> hostList = new ArrayList<>();
        for (JsonElement subElement : element.getAsJsonArray()) {
            String host = subElement.getAsString();
            hostList.add(host);
        }
        return hostList;
    }

    /**
     * Only a JSON number equal to 1 counts as enabled; the string "1" or true gives false, unlike
     * DnsWrapper's parsing, which accepts "1".
     */
    private boolean isChildEnable(JsonObject config, String child) {
        if (config == null) {
            return false;
        }
        JsonElement element = config.get(child);
        if (element == null || !element.isJsonPrimitive()) {
            return false;
        }
        JsonPrimitive primitive = element.getAsJsonPrimitive();
        if (primitive == null || !primitive.isNumber()) {
            return false;
        }
        return primitive.getAsInt() == 1;
    }

    @Override
    public void setLogEnabled(boolean enabledLog) {
        QkHttpDns.getApi(getCtx()).setLogEnabled(enabledLog);
    }

    @Override
    public void setPreResolveHosts(List<String> hosts) {
        QkHttpDns.getApi(getCtx()).setPreResolveHosts(hosts);
    }

    @Nullable
    @Override
    public String lookupIp(String host) {
        String ip = null;
        // hosts configured for IPv6 try an IPv6 address first
        if (null != ipv6List && ipv6List.contains(host)) {
            ip = QkHttpDns.getApi(getCtx()).getIPv6ByHostAsync(host);
            // use it only if the device is on an IPv6 network
            Boolean isInIPv6 = isDeviceInIPv6(false, host);
            // The probe returns a plain boolean, so isInIPv6 is never null, and an empty IPv6
            // answer falls through to the regular lookup.
            if (isInIPv6 != null && isInIPv6 && null != ip && 0 < ip.length()) {
                return ip;
            }
        }

        // fall back to the regular lookup
        ip = QkHttpDns.getApi(getCtx()).lookupIp(host);
        return ip;
    }

    /**
     * Builds the event payload: fixed cmd, action and metric fields, ipv6 set to 1 or 0, and the
     * host. The same event id is passed to onEvent.
     */
    private Map<String,Object> buildReportParam(boolean isIPV6, String host) {
        Map<String, Object> param = new HashMap<>();
        param.put("cmd", 667002);
        param.put("action", 2);
        param.put("metric", 3003);
        param.put("ipv6", isIPV6? 1 : 0);
        param.put("host", host);
        return param;
    }

    @Nullable
    @Override
    public String[] lookupIps(String host) {
        String[] Ips = null;
        // hosts configured for IPv6 try an IPv6 address first
        if (null != ipv6List && ipv6List.contains(host)) {
            String ips = QkHttpDns.getApi(getCtx()).getIPv6ByHostAsync(host);
            // use it only if the device is on an IPv6 network
            Boolean isInIPv6 = isDeviceInIPv6(false, host);
            // When IPv6 is chosen, the result is a one-element array holding that single IPv6
            // address.
            if (isInIPv6 != null && isInIPv6 && null != ips && 0 < ips.length())
                Ips = new String[]{ips};
            else
                return QkHttpDns.getApi(getCtx()).lookupIps(host);
        } else
            return QkHttpDns.getApi(getCtx()).lookupIps(host);
        return Ips;
    }

    /**
     * Setting the cache to false makes later lookups of IPv6-listed hosts use the regular path
     * until a reconnect clears it.
     */
    @Nullable
    @Override
    public String[] lookupIpv4Ips(String host) {
        mIsDeviceSupportIpv6 = false; // treat the device as not being on an IPv6 network
        return QkHttpDns.getApi(getCtx()).lookupIps(host);
    }

    @Override
    public void setExpiredIPEnabled(boolean enable) {
        QkHttpDns.getApi(getCtx()).setExpiredIPEnabled(enable);
    }

    @Override
    public void setCachedIPEnabled(boolean enable) {
        QkHttpDns.getApi(getCtx()).setCachedIPEnabled(enable);
    }

    @Override
    public void setPreResolveAfterNetworkChanged(boolean enable) {
        QkHttpDns.getApi(getCtx()).setPreResolveAfterNetworkChanged(enable);
    }

    @Override
    public void setTimeoutInterval(int timeoutInterval) {
        QkHttpDns.getApi(getCtx()).setTimeoutInterval(timeoutInterval);
    }

    @Override
    public void setHTTPSRequestEnabled(boolean enable) {
        QkHttpDns.getApi(getCtx()).setHTTPSRequestEnabled(enable);
    }

    private boolean checkLollipop() {
        return Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    /*
     * checks whether the device is on an IPv6 network; the result is cached unless isForce is set
     */
    private boolean isDeviceInIPv6(boolean isForce, String host) {
        // reuse the cached result
        if (!isForce && null != mIsDeviceSupportIpv6)
            return mIsDeviceSupportIpv6;

        // check the network environment now
        String myIp = QkHttpDns.getApi(getCtx()).getIPv6ByHostAsync(host);
        // no IPv6 answer yet: leave the cache unset so a later lookup checks again
        if (TextUtils.isEmpty(myIp)) {
            // Returning without caching means the probe runs again on the next lookup, and no
            // report is sent.
            return false;
        }
        myIp = getIPv6ByAddress(myIp);
        // A local address containing ':' means the route to the IPv6 target goes out over an IPv6
        // interface. Each cache write is followed by one report, so a report goes out once per
        // probe, not once per lookup.
        if (!TextUtils.isEmpty(myIp) && myIp.contains(":") && myIp.length() > 2) { // device is in ipv6 network
            mIsDeviceSupportIpv6 = true;
            // report
            ReportServiceSwitch.delay().onEvent(667002, buildReportParam(true, host));
            return true;
        } else { // device is NOT in ipv6 network
            mIsDeviceSupportIpv6 = false;
            // report
            ReportServiceSwitch.delay().onEvent(667002, buildReportParam(false, host));
            return false;
        }
    }

    /**
     * Resolves the address literal, then connects a UDP socket to port 80 on it. A UDP connect
     * sends no packets but makes the system pick a local source address, which is returned. It
     * returns "" when any IOException occurs, and the caller caches that as false.
     */
    private String getIPv6ByAddress(String host) {
        DatagramSocket socket = null;
        try {
            final InetAddress address = InetAddress.getByName(host);
            socket = new DatagramSocket();
            socket.connect(address, 80);
            return socket.getLocalAddress().getHostAddress();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (socket != null) {
                try {
                    socket.close();
                } catch (Exception ignored) {
                }
            }
        }
        return "";
    }
}
