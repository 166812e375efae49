/*
 * Keeps configuration text in memory in a plain HashMap keyed by the service and node name joined
 * with an underscore, so service "a" and node "b" use the key "a_b". A missing entry reads as an
 * empty Optional.
 */
package com.lorbenex.polars.conf;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MemoryConfigurationManager implements ConfigurationManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(MemoryConfigurationManager.class);
    private final Map<String, String> kv = new HashMap<>();

    private String getKey(String service, String nodeName) {
        return service + "_" + nodeName;
    }

    @Override
    public Optional<String> getConfiguration(String service, String nodeName) {
        return Optional.ofNullable(kv.get(getKey(service, nodeName)));
    }

    @Override
    public void setConfiguration(String service, String nodeName, String config) {
        kv.put(getKey(service, nodeName), config);
    }

    @Override
    public void removeConfiguration(String service, String nodeName) {
        kv.remove(getKey(service, nodeName));
    }
}
