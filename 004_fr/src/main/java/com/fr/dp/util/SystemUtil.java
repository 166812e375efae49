/*
 * Static helpers for host facts and size units. They list the IPv4 addresses of active,
 * non-loopback network interfaces, or return one address taken from an environment variable
 * instead. They also tell whether the OS is Windows and convert between bytes, KB, MB and GB in
 * steps of 1024. The methods share no state, and toB chains BToKB and KBToMB to turn a byte count
 * into text.
 */
package com.fr.dp.util;

import com.fr.dp.exception.CommonErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.third.org.apache.commons.lang3.SystemUtils;

import java.net.Inet4Address;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class SystemUtil {

    /**
     * 1024^3 = 1073741824 still fits in an int, so the int product is exact before it widens to
     * long.
     */
    public static final long GB_BYTE_SIZE = 1024 * 1024 * 1024;

    public static final long GB_MB_SIZE = 1024;

    public static final long MB_BYTE_SIZE = 1024 * 1024;

    public static final long KB_BYTE_SIZE = 1024;

    public static final long MB_KB_SIZE = 1024;

    /**
     * 获取所有服务器网卡上可以对外展示的ip列表
     */
    public static List<String> getLocalIpByNetCard() {
        List<String> ips = new ArrayList<>();
        try {
            // an address set in the environment takes precedence over the network cards
            String external_addr = System.getenv("gpload.external_addr");
            if (StringUtils.isNotEmpty(external_addr)) {
                ips.add(external_addr);
                return ips;
            }
            // Each up, non-loopback interface may add several IPv4 addresses, and IPv6 ones are
            // dropped, so the result can be empty.
            for (Enumeration<NetworkInterface> e = NetworkInterface.getNetworkInterfaces(); e.hasMoreElements(); ) {
                NetworkInterface item = e.nextElement();
                if (item.isLoopback() || !item.isUp()) {
                    continue;
                }
                for (InterfaceAddress addresses : item.getInterfaceAddresses()) {
                    if (addresses.getAddress() instanceof Inet4Address) {
                        ips.add(addresses.getAddress().getHostAddress());
                    }
                }
            }
        } catch (SocketException e) {
            // A failure to enumerate interfaces is rethrown as the project exception with
            // GET_LOCAL_IP_ERROR.
            throw FineDPException.asException(CommonErrorCode.GET_LOCAL_IP_ERROR, e);
        }

        return ips;
    }

    /**
     * 判断是否是windows系统。
     */
    public static boolean isWindows() {
        return SystemUtils.IS_OS_WINDOWS;
    }

    public static long byteToGB(long num){
        // Integer division truncates: 1610612736 bytes (1.5 GB) gives 1.
        return num / GB_BYTE_SIZE;
    }

    public static double MBToByte(double mb) {
        return mb * MB_BYTE_SIZE;
    }

    public static double MBToGB(double mb) {
        return (mb / MB_KB_SIZE);
    }

    public static double KBToByte(double kb) {
        return kb * KB_BYTE_SIZE;
    }

    public static double KBToMB(double kb) {
        return (kb / MB_KB_SIZE);
    }

    /**
     * byte转成KB
     */
    public static double BToKB(long bytes) {
        return bytes / (double)KB_BYTE_SIZE;
    }

    public static String toB(long bytes) {
        double kb = BToKB(bytes);
        // Under 1024 KB the result stays in KB, e.g. 2048 bytes gives "2.0KB", while 3145728 bytes
        // is 3072 KB and gives "3.0MB".
        if (kb < KB_BYTE_SIZE) {
            return kb + "KB";
        } else {
            return KBToMB(kb) + "MB";
        }
    }
}
