/*
 * Looks for the device's own IPv4 address by scanning the network interfaces in the order the
 * platform lists them.
 */
package com.gallano.ljxzh5.mcfx.nearme.mi.utils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class IpUtils {

    /**
     * This device's first non-loopback IPv4 address, or null when it has none.
     */
    public static String getIpAddressString() {
        try {
            // The first match is returned, with no preference for Wi-Fi or mobile interfaces.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    // IPv6 addresses and 127.x loopback addresses are skipped; other IPv4
                    // addresses, such as link-local ones, are accepted.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return null;
    }
}
