/*
 * Finds the interface named wlan0 and formats its hardware address as colon-separated uppercase
 * hex pairs. Falls back to UNKNOWN when that interface is absent, has no address, or the lookup
 * throws.
 */
package com.basic.modular.util;

import java.net.NetworkInterface;
import java.util.Collections;

public class MacAddressUtil {

    private static final String UNKNOWN = "02:00:00:00:00:00";

    /** The wlan0 hardware address, or the placeholder Android reports when it is hidden. */
    public static String getMacAddress() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(ni.getName())) continue;
                byte[] mac = ni.getHardwareAddress();
                if (mac == null || mac.length == 0) return UNKNOWN;
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) sb.append(':');
                    // Each byte prints as two hex digits: 10 gives "0A", and -1 gives "FF".
                    sb.append(String.format("%02X", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            LogUtil.e("MacAddressUtil", e.toString());
        }
        return UNKNOWN;
    }
}
