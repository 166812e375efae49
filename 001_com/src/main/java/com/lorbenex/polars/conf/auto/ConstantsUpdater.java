/*
 * Collects each synced key/value of a round into a Properties buffer. When the round ends, it
 * pushes the buffer into the system Configuration and then refreshes Constants from it. The buffer
 * is cleared afterwards, so the next round starts empty.
 */
package com.lorbenex.polars.conf.auto;

import com.lorbenex.polars.conf.Configuration;
import com.lorbenex.polars.utils.Constants;

import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConstantsUpdater extends DiffConfigurationConsumer {
    private static final Logger LOGGER = LoggerFactory.getLogger(ConstantsUpdater.class);
    private Properties properties = new Properties();
    private static final long INTERVAL = 2 * 3600 * 1000; // 2hour
    private long lastTimestamp = System.currentTimeMillis();
    private final Configuration systemConfiguration;

    public ConstantsUpdater(Configuration systemConfiguration) {
        this.systemConfiguration = systemConfiguration;
    }

    @Override
    protected void diffItem(String key, String oldValue, String newValue) {

    }

    @Override
    protected void newItem(String key, String newValue) {

    }

    @Override
    protected void consumeItem0(String key, String newValue) {
        // Properties rejects null keys and values with NullPointerException.
        properties.put(key, newValue);
    }

    @Override
    public void end() {
        // Configuration is updated before Constants.update reads it; if either call throws, clear
        // is skipped and this round's items carry into the next round.
        systemConfiguration.update(properties);
        Constants.update(systemConfiguration, false);
        properties.clear();
    }
}
