package com.norvarel.framework.http.dns;

/**
 * HttpDNS settings, kept as JSON under "key_dns_configs".
 */
public class DNSConfigModel {

    public boolean useDNS;
    public String[] preResolveHosts;
    /**
     * Hosts that may be reached over IPv6.
     */
    public String[] ipv6Hosts;

    public DNSConfigModel(boolean useDNS, String[] preResolveHosts, String[] ipv6Hosts) {
        this.useDNS = useDNS;
        this.preResolveHosts = preResolveHosts;
        this.ipv6Hosts = ipv6Hosts;
    }
}
