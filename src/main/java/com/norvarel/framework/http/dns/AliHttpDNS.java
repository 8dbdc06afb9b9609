/*
 * Resolves host names through the HttpDns SDK, offered both as a plain string lookup and as an
 * OkHttp Dns. initManager creates the shared service, and setIpv6List supplies the host list both
 * lookups test membership in, so both should run before any lookup. For a listed host on a device
 * found to reach IPv6, lookups return the IPv6 and IPv4 answers together; otherwise only IPv4.
 * IPv6 support is probed once and cached until a connectivity broadcast clears it.
 */
package com.norvarel.framework.http.dns;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.httpdns.HttpDns;
import com.alibaba.sdk.android.httpdns.HttpDnsService;
import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.log.Logger;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.core.utils.NetworkUtil;
import com.norvarel.framework.core.utils.PreferenceUtil;
import com.norvarel.framework.http.napi.Dns;
import com.norvarel.qukan.report.impl.TrackerReportService;
import com.norvarel.qukan.httpdns.QkHttpDns;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class AliHttpDNS implements Dns {

    /**
     * Dropping the cached IPv6 verdict whenever the device reconnects makes the next lookup of a
     * listed host probe again on the new network.
     */
    protected AliHttpDNS(Context context) {
        App.get().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (NetworkUtil.isNetworkConnected(context)) {
                    mIsDeviceSupportIpv6 = null;
                }
            }
        }, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
    }


    protected void initManager(Context context, DNSConfigModel configModel) {
        try {
            // Without a passed config, the one saved in preferences is parsed; if it is absent or
            // parses to null, a config with useDNS false is used.
            if (configModel == null) {
                String json = (String) PreferenceUtil.getParam(context, "key_dns_configs", "");
                if (QttHttpDNS.DEBUG)
                    Log.e("QttHttpDNS", "AliHttpDNS initManager  json:" + json);
                if (!TextUtils.isEmpty(json)) {
                    configModel = JSONUtils.toObj(json, DNSConfigModel.class);
                }
                if (configModel == null)
                    configModel = new DNSConfigModel(false, null, null);
            }
            // Returning here leaves httpDnsService as it was, null unless an earlier call set it,
            // so lookup returns null and okDns uses the system resolver.
            if (!configModel.useDNS) return;

            httpDnsService = HttpDns.getService(context, "YOUR_ACCOUNT_ID", "YOUR_SECRET_KEY");
            //开启ipv6开关
            httpDnsService.enableIPv6(true);
            // Asks the service to re-resolve after network changes, and queues the configured
            // hosts for resolution ahead of first use.
            httpDnsService.setPreResolveAfterNetworkChanged(true);
            if (configModel.preResolveHosts != null && configModel.preResolveHosts.length > 0) {
                ArrayList<String> preResolveHosts = new ArrayList<>(Arrays.asList(configModel.preResolveHosts));
                httpDnsService.setPreResolveHosts(preResolveHosts);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String[] lookup(String hostName) {
        if (TextUtils.isEmpty(hostName)) {
            Logger.e("lookup failed: host is empty.");
            return null;
        }
        if (httpDnsService == null) {
            if (QttHttpDNS.DEBUG)
                Log.e("QttHttpDNS", "httpDnsService is null for hostName:" + hostName);
            return null;
        }

        // An empty answer from either call counts as no result; an IPv6-listed host on an IPv6
        // device needs both addresses, otherwise nothing is returned.
        String[] ips = new String[0];
        try {
            if (mIpv6List.contains(hostName) && isDeviceInIPv6(false, hostName)) {
                String ipv6 = httpDnsService.getIPv6ByHostAsync(hostName);
                String ipv4 = httpDnsService.getIpByHostAsync(hostName);
                if (QttHttpDNS.DEBUG)
                    Log.e("QttHttpDNS", "AliHttpDns okDns lookup ipv6:" + ipv6 + ", ipv4:" + ipv4 + " for hostName:" + hostName);

                if (!TextUtils.isEmpty(ipv6) && !TextUtils.isEmpty(ipv4))
                    ips = new String[]{ipv6, ipv4};
            } else {
                String ipv4 = httpDnsService.getIpByHostAsync(hostName);
                if (QttHttpDNS.DEBUG && mIpv6List.contains(hostName))
                    Log.e("QttHttpDNS", "AliHttpDns okDns lookup ipv4 -- :" + ipv4 + ", hostName:" + hostName);

                if (!TextUtils.isEmpty(ipv4))
                    ips = new String[]{ipv4};
            }
        } catch (Exception e) {
            // Any exception from the service or the probe yields null instead of propagating.
            e.printStackTrace();
            return null;
        }

        if (ips == null || ips.length == 0) {
            Logger.e("buildIpHostRequest: query ip failed." + hostName);
            return null;
        }

        if (TextUtils.isEmpty(ips[0])) {
            return null;
        }

        return ips;
    }


    private static AliHttpDNS INSTANCE;
    /**
     * Static, so the service created by initManager is shared by both lookup paths.
     */
    private static HttpDnsService httpDnsService;
    /**
     * Hosts that may be answered with IPv6; null until setIpv6List runs.
     */
    private List<String> mIpv6List = null;
    /**
     * Cached probe result, where null means not yet probed on this network; set by isDeviceInIPv6
     * and cleared by the connectivity receiver.
     */
    private Boolean mIsDeviceSupportIpv6 = null;

    /**
     * Double-checked creation under the class lock; later calls ignore the argument.
     */
    public static AliHttpDNS getInstance(Context context) {
        if (INSTANCE == null)
            synchronized (AliHttpDNS.class) {
                if (INSTANCE == null) {
                    INSTANCE = new AliHttpDNS(context);
                }
            }
        return INSTANCE;
    }

    public okhttp3.Dns getOkDns() {
        return okDns;
    }

    private okhttp3.Dns okDns = new okhttp3.Dns() {

        // Any case the service cannot answer, whether an empty host, no service, no address or an
        // exception, ends in OkHttp's system resolver, so requests still resolve when the service
        // is off.
        @Override
        public List<InetAddress> lookup(String hostName) throws UnknownHostException {
            try {
                if (TextUtils.isEmpty(hostName)) {
                    Logger.e("lookup failed: host is empty.");
                    return SYSTEM.lookup(hostName);
                }
                if (httpDnsService == null) {
                    return SYSTEM.lookup(hostName);
                }
                String[] ips = new String[0];
                if (QttHttpDNS.DEBUG)
                    Log.e("QttHttpDNS", "AliHttpDns okDns lookup mIpv6List:" + mIpv6List + ", hostName:" + hostName);
                if (mIpv6List.contains(hostName) && isDeviceInIPv6(false, hostName)) {
                    String ipv6 = httpDnsService.getIPv6ByHostAsync(hostName);
                    if (QttHttpDNS.DEBUG)
                        Log.e("QttHttpDNS", "AliHttpDns okDns lookup ipv6:" + ipv6 + ", hostName:" + hostName);
                    String ipv4 = httpDnsService.getIpByHostAsync(hostName);
                    if (!TextUtils.isEmpty(ipv6) && !TextUtils.isEmpty(ipv4))
                        ips = new String[]{ipv6, ipv4};
                } else {
                    String ipv4 = httpDnsService.getIpByHostAsync(hostName);
                    if (!TextUtils.isEmpty(ipv4))
                        ips = new String[]{ipv4};
                }

                if (ips == null || ips.length == 0) {
                    Logger.e("buildIpHostRequest: query ip failed." + hostName);
                    return SYSTEM.lookup(hostName);
                }
                // InetAddress.getByName parses an IP literal without a network lookup, and the
                // IPv6 address comes first when both were found.
                List<InetAddress> inetAddresses = new ArrayList<>();
                for (String ip : ips) {
                    inetAddresses.add(InetAddress.getByName(ip));
                }
                return inetAddresses;
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 兜底走系统调用
            return okhttp3.Dns.SYSTEM.lookup(hostName);
        }
    };

    /**
     * 需要ipv6地址的域名列表
     */
    protected void setIpv6List(List<String> ipv6List) {
        // Null becomes an empty list, so contains checks always run on a list.
        mIpv6List = ipv6List == null ? new ArrayList<>() : ipv6List;
    }


    /**
     * Both callers pass false for mandatory. Hosts outside the IPv6 list return false without
     * caching. A probe resolves the host's IPv6 address and asks which local address would reach
     * it; only a local address containing ':' and longer than two characters counts as support,
     * which rules out the wildcard "::". The verdict is cached and reported as an event, while a
     * host with no IPv6 answer returns false uncached.
     */
    private boolean isDeviceInIPv6(boolean mandatory, String httpHost) {
        //非强制时使用缓存结果，网络变化时缓存被清空
        if (mandatory || mIsDeviceSupportIpv6 == null) {
            if (!mIpv6List.contains(httpHost)) {
                return false;
            }
            String ipv6Addr = QkHttpDns.getApi(App.get()).getIPv6ByHostAsync(httpHost);

            if (QttHttpDNS.DEBUG)
                Log.e("QttHttpDNS", "isDeviceInIPv6  find ipv6Addr:" + ipv6Addr + " for host:" + httpHost);
            if (!TextUtils.isEmpty(ipv6Addr)) {
                String ipv6Host = getIPv6ByAddress(ipv6Addr);
                if (QttHttpDNS.DEBUG)
                    Log.e("QttHttpDNS", "isDeviceInIPv6  getIPv6ByAddress ipv6Host:" + ipv6Host);
                if (!TextUtils.isEmpty(ipv6Host) && ipv6Host.contains(":") && ipv6Host.length() > 2) {
                    //ok 测试连接ipv6 服务端
                    mIsDeviceSupportIpv6 = true;//连接成功
                    if (QttHttpDNS.DEBUG)
                        Log.e("QttHttpDNS", "isDeviceInIPv6  ipv6：true");
                    TrackerReportService.delay().onEvent(667002, buildReportParam(true, httpHost));
                    return true;
                } else {
                    //连接服务端失败
                    mIsDeviceSupportIpv6 = false;
                    TrackerReportService.delay().onEvent(667002, buildReportParam(false, httpHost));
                    if (QttHttpDNS.DEBUG)
                        Log.e("QttHttpDNS", "isDeviceInIPv6  ipv6：false");
                    return false;
                }
            }
            return false;
        } else {
            if (QttHttpDNS.DEBUG)
                Log.e("QttHttpDNS", "isDeviceInIPv6  mIsDeviceSupportIpv6:" + mIsDeviceSupportIpv6 + " from cache");
        }
        return mIsDeviceSupportIpv6;
    }

    /**
     * Connecting a DatagramSocket sends no packet but fixes a route, so getLocalAddress gives the
     * device address used to reach the given host; any IOException gives "", and the socket is
     * closed in every case.
     */
    private String getIPv6ByAddress(String ipv6Host) {
        DatagramSocket sock = null;
        try {
            InetAddress en = InetAddress.getByName(ipv6Host);
            sock = new DatagramSocket();
            sock.connect(en, 80);
            if (QttHttpDNS.DEBUG)
                Log.e("QttHttpDNS", "QttHttpDNS getIPv6ByAddress ipv6Host:" + ipv6Host + " conn success, hostAddress:" + sock.getLocalAddress().getHostAddress());
            return sock.getLocalAddress().getHostAddress();
        } catch (IOException e) {
            e.printStackTrace();
            if (QttHttpDNS.DEBUG)
                Log.e("QttHttpDNS", "QttHttpDNS getIPv6ByAddress fail ipv6Host:" + ipv6Host + ", e.msg:" + e.getMessage());
        } finally {
            if (sock != null)
                try {
                    sock.close();
                } catch (Exception ee) {
                    //ignore;
                }
        }
        return "";
    }

    /**
     * Builds the event payload: fixed cmd, action and metric codes, plus ipv6 as 1 or 0 and the
     * probed host.
     */
    private Map<String, Object> buildReportParam(boolean support, String httpHost) {
        Map<String, Object> params = new HashMap<>();
        params.put("cmd", 667002);
        params.put("action", 2);
        params.put("metric", 3003);
        params.put("ipv6", support ? 1 : 0);
        params.put("host", httpHost);
        return params;
    }

}
