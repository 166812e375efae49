/*
 * Looks up the DamListener kept under a bottle name in a concurrent map, returning an empty
 * Optional when none is present.
 */
package com.lorbenex.polars.lake.expand;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DamListenerManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(DamListenerManager.class);

    private final Map<String, DamListener> listenerMap = new ConcurrentHashMap<>();

    /**
     * ConcurrentHashMap rejects null keys, so a null bottleName throws NullPointerException
     * instead of yielding an empty Optional.
     */
    public Optional<DamListener> getListener(String bottleName) {
        return Optional.ofNullable(listenerMap.get(bottleName));
    }
}
