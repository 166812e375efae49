/*
 * Resolves the machine name once, during class initialization, and getHostName returns it from
 * then on. The reachability checks resolve a name and probe it with InetAddress.isReachable, using
 * either the caller's timeout in milliseconds or the 5000 ms default.
 */
package com.fr.dp.etl.utils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Random;

public class HostUtils {
    private static Random rand = new Random();
    /**
     * Assigned in static initialization, so the lookup and its fallback run when the class is
     * first used.
     */
    private static final String HOST_NAME = HostUtils.initHostName();
    private static final int TIME_OUT_MILL = 5000;

    /**
     * 获取当前计算机名称
     *
     * @return 计算机名称
     */
    public static String getHostName() {
        return HOST_NAME;
    }

    public static boolean isHostNameReachable(String hostname, int timeout) throws Exception {
        InetAddress inet = InetAddress.getByName(hostname);
        if (inet.isReachable(timeout)) {
            return true;
        }
        return false;
    }

    public static boolean isHostNameReachable(String hostname) throws Exception {
        InetAddress inet = InetAddress.getByName(hostname);
        if (inet.isReachable(TIME_OUT_MILL)) {
            return true;
        }
        return false;
    }

    private static String initHostName() {
        // When the COMPUTERNAME environment variable is set, it is used without a network lookup.
        if (System.getenv("COMPUTERNAME") != null) {
            return System.getenv("COMPUTERNAME");
        } else {
            return getHostNameForLiunx();
        }
    }

    private static String getHostNameForLiunx() {
        try {
            return (InetAddress.getLocalHost()).getHostName();
        } catch (UnknownHostException uhe) {
            // 异常信息形如 "主机名: 原因"，取冒号前的主机名
            String host = uhe.getMessage();
            // If the lookup fails, the text before the first colon of the message is used, so
            // "box1: Name or service not known" yields "box1"; with no colon, or a colon at index
            // 0, "UnknownHost" is returned.
            if (host != null) {
                int colon = host.indexOf(':');
                if (colon > 0) {
                    return host.substring(0, colon);
                }
            }
            return "UnknownHost";
        }
    }

}
