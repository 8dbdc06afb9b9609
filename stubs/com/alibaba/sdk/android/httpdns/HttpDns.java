// Stand-in for the Alibaba Cloud HTTPDNS SDK (not served). Instead of asking the HTTPDNS servers,
// hosts are resolved with the system resolver (java.net.InetAddress) on a background thread.
// As in the SDK, the *Async lookups never block: they answer from the cache, or return null and
// start a resolution whose result later calls will see.
package com.alibaba.sdk.android.httpdns;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpDns {

    private static final Map<String, HttpDnsService> SERVICES = new ConcurrentHashMap<>();

    public static synchronized HttpDnsService getService(Context context, String accountId, String secretKey) {
        HttpDnsService service = SERVICES.get(accountId);
        if (service == null) {
            service = new Resolver();
            SERVICES.put(accountId, service);
        }
        return service;
    }

    private static class Resolver implements HttpDnsService {
        private static final String TAG = "HttpDns";
        // The system resolver gives no TTL, so each answer is kept for this long.
        private static final long TTL_MS = 60_000;

        private final ExecutorService executor = Executors.newSingleThreadExecutor();
        private final Map<String, Entry> cache = new ConcurrentHashMap<>();
        private final Map<String, Boolean> pending = new ConcurrentHashMap<>();
        private volatile boolean ipv6Enabled;
        private volatile boolean expiredIpEnabled;
        private volatile boolean logEnabled;

        @Override
        public void enableIPv6(boolean enable) {
            ipv6Enabled = enable;
        }

        @Override
        public String getIPv6ByHostAsync(String host) {
            if (!ipv6Enabled) {
                return null;
            }
            Entry entry = lookup(host);
            return entry == null || entry.ipv6.isEmpty() ? null : entry.ipv6.get(0);
        }

        @Override
        public String getIpByHostAsync(String host) {
            String[] ips = getIpsByHostAsync(host);
            return ips == null || ips.length == 0 ? null : ips[0];
        }

        @Override
        public String[] getIpsByHostAsync(String host) {
            Entry entry = lookup(host);
            return entry == null ? null : entry.ipv4.toArray(new String[0]);
        }

        // Answers are kept in memory only; there is no disk cache to switch.
        @Override
        public void setCachedIPEnabled(boolean enable) {
        }

        @Override
        public void setExpiredIPEnabled(boolean enable) {
            expiredIpEnabled = enable;
        }

        // No HTTP request is made, so there is no scheme to choose.
        @Override
        public void setHTTPSRequestEnabled(boolean enable) {
        }

        @Override
        public void setLogEnabled(boolean enable) {
            logEnabled = enable;
        }

        // Expired answers are resolved again on the next lookup, whatever the network did.
        @Override
        public void setPreResolveAfterNetworkChanged(boolean enable) {
        }

        @Override
        public void setPreResolveHosts(ArrayList<String> hosts) {
            for (String host : hosts) {
                resolveLater(host);
            }
        }

        // The system resolver applies its own timeout.
        @Override
        public void setTimeoutInterval(int timeoutInterval) {
        }

        private Entry lookup(String host) {
            Entry entry = cache.get(host);
            boolean expired = entry != null && SystemClock.elapsedRealtime() > entry.expiresAt;
            if (entry == null || expired) {
                resolveLater(host);
            }
            if (expired && !expiredIpEnabled) {
                return null;
            }
            return entry;
        }

        private void resolveLater(final String host) {
            if (pending.put(host, Boolean.TRUE) != null) {
                return;
            }
            executor.execute(() -> {
                try {
                    Entry entry = new Entry();
                    for (InetAddress address : InetAddress.getAllByName(host)) {
                        if (address instanceof Inet4Address) {
                            entry.ipv4.add(address.getHostAddress());
                        } else if (address instanceof Inet6Address) {
                            entry.ipv6.add(address.getHostAddress());
                        }
                    }
                    entry.expiresAt = SystemClock.elapsedRealtime() + TTL_MS;
                    cache.put(host, entry);
                    if (logEnabled) {
                        Log.d(TAG, host + " -> " + entry.ipv4 + " " + entry.ipv6);
                    }
                } catch (UnknownHostException e) {
                    if (logEnabled) {
                        Log.d(TAG, "resolve failed: " + host);
                    }
                } finally {
                    pending.remove(host);
                }
            });
        }
    }

    private static class Entry {
        final List<String> ipv4 = new ArrayList<>();
        final List<String> ipv6 = new ArrayList<>();
        long expiresAt;
    }
}
