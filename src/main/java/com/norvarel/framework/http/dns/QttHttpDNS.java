package com.norvarel.framework.http.dns;

import android.content.Context;
import android.text.TextUtils;

import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.core.utils.PreferenceUtil;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Switch for resolving hosts through HttpDNS instead of the system resolver. It is off until
 * openDns; NAPIModule asks isEnableDns for every host it resolves.
 */
public class QttHttpDNS {

    public static boolean DEBUG = false;

    private static volatile QttHttpDNS instance;

    private final Context context;
    private volatile boolean enableDns;

    private QttHttpDNS(Context context) {
        this.context = context.getApplicationContext();
    }

    public static QttHttpDNS getInstance(Context context) {
        if (instance == null) {
            synchronized (QttHttpDNS.class) {
                if (instance == null) {
                    instance = new QttHttpDNS(context);
                }
            }
        }
        return instance;
    }

    public boolean isEnableDns() {
        return enableDns;
    }

    /**
     * Turns HttpDNS on, with the pre-resolve and IPv6 host lists of the stored config if any.
     */
    public synchronized void openDns(Context context) {
        DNSConfigModel stored = null;
        String json = (String) PreferenceUtil.getParam(context, "key_dns_configs", "");
        if (!TextUtils.isEmpty(json)) {
            stored = JSONUtils.toObj(json, DNSConfigModel.class);
        }
        DNSConfigModel config = new DNSConfigModel(true,
                stored == null ? null : stored.preResolveHosts,
                stored == null ? null : stored.ipv6Hosts);
        AliHttpDNS dns = AliHttpDNS.getInstance(context);
        dns.setIpv6List(config.ipv6Hosts == null ? null : new ArrayList<>(Arrays.asList(config.ipv6Hosts)));
        dns.initManager(context, config);
        enableDns = true;
    }

    /**
     * The resolver to use while HttpDNS is on; it falls back to the system resolver itself.
     */
    public okhttp3.Dns okDns() {
        return AliHttpDNS.getInstance(context).getOkDns();
    }
}
