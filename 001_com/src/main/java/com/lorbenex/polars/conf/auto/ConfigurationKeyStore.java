/*
 * Exact-match storage of values by ConfigurationKey; AutoConfigurationServer layers wildcard
 * fallback on top, with up to three exact lookups per read.
 */
package com.lorbenex.polars.conf.auto;

import java.util.Iterator;
import java.util.Optional;

/**
 * {@link ConfigurationKey}的存储区
 *
 */
public interface ConfigurationKeyStore {
    Optional<String> getValue(ConfigurationKey key);

    void setValue(ConfigurationKey key, String value);

    void deleteConfig(ConfigurationKey key);

    Iterator<ConfigurationKey> getKeys();
}
