/*
 * Runs one sync round: reads every synced key for a fixed group and node from a
 * ConfigurationServer and feeds the values it finds to a consumer between start and end.
 */
package com.lorbenex.polars.conf.auto;

import java.util.Optional;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfigurationReader {
    private static final Logger LOGGER = LoggerFactory.getLogger(ConfigurationReader.class);
    private final ConfigurationServer store;
    private final String groupName;
    private final String nodeName;

    public ConfigurationReader(ConfigurationServer store, String groupName, String nodeName) {
        this.store = store;
        this.groupName = groupName;
        this.nodeName = nodeName;
    }

    public void consume(ConfigurationConsumer keyValueConsumer) {
        // The snapshot is taken before start, so a key resumed during the round waits for the next
        // round.
        Set<String> allSyncConfigKeys = store.getAllSyncConfigKeys();
        // start sits outside the try, so if it throws, end is not called.
        keyValueConsumer.start();
        try {
            for (String key : allSyncConfigKeys) {
                //这里不使用getKeys，只消费需要同步的key
                Optional<String> v = store.getValue(groupName, nodeName, key);
                if (v.isPresent()) {
                    try {
                        keyValueConsumer.consumeItem(key, v.get());
                    } catch (Exception e) {
                        //忽略单个key的异常
                        LOGGER.warn("key:[{}] value:[{}] got error", key, v.get(), e);
                    }
                } else {
                    LOGGER.warn("the key:[{}] not exist", key);
                }
            }
        } finally {
            // Runs even when a getValue call throws, so the consumer can apply what it has
            // collected; errors thrown by end propagate to the caller.
            keyValueConsumer.end();
        }
    }
}
