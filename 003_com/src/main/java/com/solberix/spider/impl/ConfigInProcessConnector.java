/*
 * Changes a setting directly in the local ClientConfig singleton, returning true only when the
 * stored value actually changed.
 */
package com.solberix.spider.impl;

import com.solberix.config.ClientConfig;
import com.solberix.spider.api.ConfigConnector;
import com.fr.log.FineLoggerFactory;

import java.util.Objects;

public class ConfigInProcessConnector implements ConfigConnector {

    @Override
    public boolean modifyProperty(String key, String value) {
        try {
            String oldValue = ClientConfig.INSTANCE.get(key);
            // Equal values, including both null, are not written and return false, though the same
            // info line is logged.
            if (Objects.equals(oldValue, value)) {
                FineLoggerFactory.getLogger().info("modify spider property, key: {}, value: {}", key, value);
                return false;
            }
            ClientConfig.INSTANCE.set(key, value);
            FineLoggerFactory.getLogger().info("modify spider property, key: {}, value: {}", key, value);
            return true;
        } catch (Exception e) {
            // Any exception is logged and reported as false, the same as an unchanged value.
            FineLoggerFactory.getLogger().error("exception happens while modify spider property", e);
            return false;
        }
    }
}
