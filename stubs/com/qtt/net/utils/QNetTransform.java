// Stand-in for the network library's URL transform (not served). Without its own transport the URL
// is used as given; v4() tells whether this device has a usable IPv4 address.
package com.qtt.net.utils;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;

public class QNetTransform {

    public static URL createURL(String url) throws IOException {
        return new URL(url);
    }

    public static boolean v4() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            // null when the device has no network interface at all
            if (interfaces == null) {
                return false;
            }
            for (NetworkInterface nif : Collections.list(interfaces)) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return true;
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return false;
    }
}
