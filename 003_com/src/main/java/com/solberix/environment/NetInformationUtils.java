/*
 * Suppliers of the server's IP address and host name, each run through TimeoutTask with a fixed
 * limit.
 */
package com.solberix.environment;

import com.solberix.utils.NetworkAddressUtils;
import com.solberix.utils.TimeoutTask;
import com.fr.log.FineLoggerFactory;

class NetInformationUtils {

    /**
     * Limit of 60 * 1000 handed to TimeoutTask for each lookup.
     */
    private static final int DEFAULT_TIMEOUT = 60 * 1000;

    static String getServerIP() {
        try {
            return TimeoutTask.run(NetworkAddressUtils::getLocalIpAddress, DEFAULT_TIMEOUT);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e, "error get ip address");
            return null;
        }
    }

    static String getServerHostName() {
        try {
            return TimeoutTask.run(NetworkAddressUtils::getLocalHostName, DEFAULT_TIMEOUT);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e, "error get host name");
            return null;
        }
    }
}
