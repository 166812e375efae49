package com.solberix.utils;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Local network identity.
 */
public final class NetworkAddressUtils {

    private NetworkAddressUtils() {
    }

    /**
     * The local host name; "localhost" when it cannot be resolved.
     */
    public static String getLocalHostName() {
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
            return "localhost";
        }
    }
}
