package com.fr.dp.util;

import java.util.regex.Pattern;

/**
 * IPv4 address and CIDR range checks.
 */
public final class IPUtil {

    private static final Pattern IPV4 = Pattern.compile(
            "^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");

    private IPUtil() {
    }

    public static boolean isValidIp(String ip) {
        return ip != null && IPV4.matcher(ip.trim()).matches();
    }

    /**
     * Whether the text is "address/prefix" with a prefix from 0 to 32, e.g. "10.0.0.0/8".
     */
    public static boolean isValidCidr(String cidr) {
        if (cidr == null) {
            return false;
        }
        String[] parts = cidr.trim().split("/");
        if (parts.length != 2 || !isValidIp(parts[0])) {
            return false;
        }
        try {
            int prefix = Integer.parseInt(parts[1]);
            return prefix >= 0 && prefix <= 32;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Whether the address lies in the CIDR range.
     */
    public static boolean isIpInRange(String ip, String cidr) {
        if (!isValidIp(ip) || !isValidCidr(cidr)) {
            return false;
        }
        String[] parts = cidr.trim().split("/");
        int prefix = Integer.parseInt(parts[1]);
        long mask = prefix == 0 ? 0L : (0xFFFFFFFFL << (32 - prefix)) & 0xFFFFFFFFL;
        return (toLong(ip) & mask) == (toLong(parts[0]) & mask);
    }

    private static long toLong(String ip) {
        long result = 0;
        for (String part : ip.trim().split("\\.")) {
            result = (result << 8) | Integer.parseInt(part);
        }
        return result;
    }
}
