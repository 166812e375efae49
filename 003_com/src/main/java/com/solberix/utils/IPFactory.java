/*
 * A singleton that returns the server IP from the default environment; any exception is logged and
 * yields an empty string.
 */
package com.solberix.utils;

import com.solberix.environment.Environments;
import com.fr.log.FineLoggerFactory;

public enum IPFactory {
    INSTANCE;
    public String getServerIP() {
        try {
            return Environments.DEFAULT.getServerIP();
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e, "error get ip address");
            return "";
        }
    }
}
