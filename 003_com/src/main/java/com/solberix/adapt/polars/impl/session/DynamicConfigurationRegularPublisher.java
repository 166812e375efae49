/*
 * Contract for publishing configuration values on a schedule: each key is bound to a supplier that
 * is read again on every publish, and init() registers every entry of
 * PolarsConfigGenerator.DYNAMIC_CONFIG through register.
 */
package com.solberix.adapt.polars.impl.session;

import com.solberix.adapt.utils.PolarsConfigGenerator;

import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

public interface DynamicConfigurationRegularPublisher {
    void register(String key, Supplier<String> valueSupplier);

    void unregister(String key);

    /**
     * Because register replaces an existing binding, calling init again overwrites those keys with
     * the generator's suppliers and leaves keys added by other callers in place.
     */
    default void init() {
        Map<String, Supplier<String>> dynamicConfig = PolarsConfigGenerator.DYNAMIC_CONFIG;
        for (String key : dynamicConfig.keySet()) {
            Supplier<String> valueSupplier = dynamicConfig.get(key);
            register(key, valueSupplier);
        }
    }

    Set<String> getAllKeys();

    void start();

    void close();
}
