package com.solberix.spider.config;

import com.solberix.config.ClientConfig;
import com.solberix.config.ClientPropertyKey;

/**
 * Typed reads of spider client settings.
 */
public class ClientConfigManager {

    private ClientConfigManager() {
    }

    /**
     * Bytes of row values one deletion criteria may hold before it is executed (default 128m).
     */
    public static long deletionCriteriaSizePerExecutrion() {
        return ClientConfig.INSTANCE.getSizeInBytes(ClientPropertyKey.DELETION_CRITERIA_SIZE_PER_EXECUTION);
    }
}
