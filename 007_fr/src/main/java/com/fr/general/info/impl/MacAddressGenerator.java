/*
 * Lists the hardware addresses of the machine's network interfaces as upper-case hex bytes joined
 * by hyphens. Loopback and virtual interfaces and those without an address are skipped, and
 * duplicates are dropped while discovery order is kept.
 */
package com.fr.general.info.impl;

import java.io.IOException;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

/**
 * MAC addresses of the machine's network interfaces.
 */
public class MacAddressGenerator {

    /**
     * Addresses like "00-1A-2B-3C-4D-5E" of the physical (not loopback, not virtual) interfaces.
     */
    public String[] generate() throws IOException {
        List<String> addresses = new ArrayList<String>();
        Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
        // The null check ends the loop with an empty array when no enumeration is returned.
        while (interfaces != null && interfaces.hasMoreElements()) {
            NetworkInterface network = interfaces.nextElement();
            if (network.isLoopback() || network.isVirtual()) {
                continue;
            }
            byte[] mac = network.getHardwareAddress();
            if (mac == null || mac.length == 0) {
                continue;
            }
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < mac.length; i++) {
                if (i > 0) {
                    sb.append('-');
                }
                // %02X pads each byte to two upper-case hex digits; a negative byte such as -1
                // prints as FF, because the formatter treats the Byte as unsigned.
                sb.append(String.format(Locale.ENGLISH, "%02X", mac[i]));
            }
            String address = sb.toString();
            if (!addresses.contains(address)) {
                addresses.add(address);
            }
        }
        return addresses.toArray(new String[0]);
    }
}
