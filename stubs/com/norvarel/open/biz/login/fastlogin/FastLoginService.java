// Stand-in for the carrier one-click sign-in SDK (not to be had): no SIM number is known.
package com.norvarel.open.biz.login.fastlogin;

/**
 * Carrier one-click sign-in. It needs the carrier's SDK to read the SIM's masked number; this
 * build has none, so no number is known and one-click sign-in is not offered.
 */
public class FastLoginService {

    private static final FastLoginService INSTANCE = new FastLoginService();

    private FastLoginService() {
    }

    public static FastLoginService get() {
        return INSTANCE;
    }

    /**
     * The SIM's number as the carrier gives it (11 characters), or null when unknown, which is
     * always the case without a carrier SDK.
     */
    public String getSecurityphone() {
        return null;
    }
}
